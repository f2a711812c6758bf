/*
 * Base for the app's screens. It holds the Activity as context and offers a short toast helper and
 * one shared loading dialog.
 */
package com.pd.hisw.pudongapplication.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Screens look up their views in findView, set listeners in setListener and fill them in init.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;
    private ProgressDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set right after super, so subclasses can use it from the start of their own
        // onCreate.
        context = this;
    }

    public abstract void findView();

    public abstract void setListener();

    public abstract void init();

    public void Toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadDialog(String msg) {
        // The dialog is made once and reused; later calls only change its message.
        if (loadDialog == null) {
            loadDialog = new ProgressDialog(context);
            // It cannot be cancelled, so every showLoadDialog must be matched by a
            // dismissLoadDialog.
            loadDialog.setCancelable(false);
        }
        loadDialog.setMessage(msg);
        loadDialog.show();
    }

    public void dismissLoadDialog() {
        // Does nothing if showLoadDialog was never called.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
