/*
 * Gson-filled reply with a code (0 for success), a msg and one UserInfo in data, as read by
 * UserInfo2Activity.
 */
package com.pd.hisw.pudongapplication.entity;

import java.io.Serializable;

public class LoginBean implements Serializable {
    private int code;
    private String msg;
    private UserInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserInfo getData() {
        return data;
    }
}
