package com.pd.hisw.pudongapplication.http;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.pd.hisw.pudongapplication.application.AppHelper;
import com.pd.hisw.pudongapplication.application.MyApplication;
import com.pd.hisw.pudongapplication.entity.UserInfo;

public class HttpHelper {
    /**
     * The server; the system property "server.url" points it elsewhere.
     */
    public static String baseUrl = System.getProperty("server.url", "http://localhost:8080/");

    /**
     * Posts to baseUrl + url (which ends with '?') and names the signed-in user as userId.
     */
    public static void post(String url, RequestParams params, BaseHttpRequestCallback callback) {
        UserInfo user = AppHelper.getUserInfo(MyApplication.context);
        HttpRequest.post(baseUrl + url + "userId=" + (user == null ? "" : user.getId()), params, callback);
    }
}
