/*
 * Gson-filled reply in the form code, msg and data, where data is a single notice.
 */
package com.pd.hisw.pudongapplication.entity;

import java.io.Serializable;

public class NoticeBean implements Serializable {
    private int code;
    private String msg;
    private NoticeDetailBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public NoticeDetailBean getData() {
        return data;
    }
}
