/*
 * A contact group record filled by Gson, with id, name and workflag; nothing here sets them.
 */
package com.pd.hisw.pudongapplication.entity;

import java.io.Serializable;

public class ContactBean implements Serializable {
    private String id;
    private String name;
    private String workflag;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWorkflag() {
        return workflag;
    }
}
