/*
 * showDownLoadFileDialog asks before anything is fetched. On 下载, downLoadFile shows a horizontal
 * progress dialog and runs the request on a new thread. That thread streams the body into a file
 * named after the url's last path part and posts percentages back to the UI thread. It ends with
 * one toast that names the saved path or reports failure. Every UI update goes through
 * runOnUiThread of the given activity.
 */
package com.pd.hisw.pudongapplication.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file into the app's files folder, with a progress dialog.
 */
public class UpdateManager {
    private Context context;
    private Activity activity;
    private ProgressDialog progressDialog;

    public UpdateManager(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Asks first; a null url (nothing picked) only shows a toast.
     */
    public void showDownLoadFileDialog(int type, final String url) {
        if (url == null) {
            Toast.makeText(context, "请先选择要下载的附件", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("提示!")
                .setMessage("确定下载该附件?")
                .setNegativeButton("取消", null)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downLoadFile(url);
                    }
                }).show();
    }

    private void downLoadFile(final String url) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载...");
        progressDialog.show();
        // The file takes the text after the last '/'; for example, "a/b/report.pdf" saves as
        // report.pdf, and a url without '/' uses the whole url. An existing file of that name is
        // overwritten.
        final File file = new File(context.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
        // execute blocks, so the call runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg;
                // try-with-resources closes the response whether the copy succeeds or fails.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    // A non-2xx status becomes an exception, so it ends in the same 下载失败 toast.
                    if (!response.isSuccessful()) {
                        throw new Exception(response.message());
                    }
                    // contentLength is -1 when the server sends no length.
                    final long total = response.body().contentLength();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[4096];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // The product is computed as a long, so large files do not overflow.
                            // For example, 4096 of 8192 bytes gives 50, and an unknown length
                            // shows 100 at once.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 100;
                            // The dialog is touched only on the UI thread, with at most one post
                            // per read of up to 4096 bytes.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(percent);
                                }
                            });
                        }
                    }
                    msg = "附件已保存到" + file.getAbsolutePath();
                } catch (Exception e) {
                    // Any error in the request, the read or the write gives this same message.
                    msg = "下载失败";
                }
                // The inner Runnable needs an effectively final copy, since msg is assigned in two
                // branches.
                final String result = msg;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
