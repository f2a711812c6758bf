/*
 * Stand-in for okhttp-finalteam's BaseHttpRequestCallback (no registry serves it): the callback
 * base; T is the type the answer's JSON is parsed into (a raw callback gets the JSON string).
 */
package cn.finalteam.okhttpfinal;

public class BaseHttpRequestCallback<T> {
    public void onSuccess(T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }
}
