/*
 * A person as parsed by Gson; it is also the JSON that AppHelper keeps for the signed-in user.
 */
package com.pd.hisw.pudongapplication.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String id;
    private String name;
    /**
     * Kept as a string and shown wrapped as 第…号.
     */
    private String no;
    private String photo;
    private String score;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNo() {
        return no;
    }

    public String getPhoto() {
        return photo;
    }

    public String getScore() {
        return score;
    }

    /**
     * score is the only field with a setter.
     */
    public void setScore(String score) {
        this.score = score;
    }
}
