/*
 * Reply carrying a list of notices, nested under data.list.
 */
package com.pd.hisw.pudongapplication.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeListBean implements Serializable {
    private int code;
    private String msg;
    private NoticeList data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public NoticeList getData() {
        return data;
    }

    /**
     * Wraps the list the server puts under data.list; MettingAdapter passes getList on to its
     * listener.
     */
    public static class NoticeList implements Serializable {
        private ArrayList<NoticeDetailBean> list;

        public ArrayList<NoticeDetailBean> getList() {
            return list;
        }
    }
}
