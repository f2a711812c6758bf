/*
 * Stand-in for okhttp-finalteam's HttpRequest (no registry serves it): a form POST through OkHttp,
 * the answer parsed with Gson into the callback's type argument; callbacks run on the main looper.
 */
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The library's callback also gets onStart before the request and onFinish after it, but this
     * stub never calls either; it only calls onSuccess or onFailure, and always through the main
     * looper.
     */
    public static void post(String url, RequestParams params, final BaseHttpRequestCallback callback) {
        Request request = new Request.Builder().url(url).post(params.toBody()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, 0, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body().string();
                if (!response.isSuccessful()) {
                    fail(callback, response.code(), response.message());
                    return;
                }
                Type superType = callback.getClass().getGenericSuperclass();
                final Object result = superType instanceof ParameterizedType
                        ? new Gson().fromJson(body, ((ParameterizedType) superType).getActualTypeArguments()[0])
                        : body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    private static void fail(final BaseHttpRequestCallback callback, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
            }
        });
    }
}
