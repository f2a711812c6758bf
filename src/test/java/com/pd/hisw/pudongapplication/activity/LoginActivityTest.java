/*
 * Signs in through the login form against the stub server: valid credentials save the user and
 * start the main screen, a saved user skips the form on the next launch, and empty fields or a
 * wrong password are refused with nothing saved.
 */
package com.pd.hisw.pudongapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.ServerTestBase;
import com.pd.hisw.pudongapplication.application.AppHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTestBase {

    private void login(LoginActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.account)).setText(name);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    @Test
    public void signInSavesTheUserAndOpensTheMainScreen() throws Exception {
        // Clearing the saved user makes the form show instead of the main screen.
        AppHelper.saveUserInfo(org.robolectric.RuntimeEnvironment.getApplication(), null);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        login(activity, "weiyuan", "123456");
        // Finishing marks the asynchronous sign-in as done.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("张委员", AppHelper.getUserInfo(activity).getName());

        // A saved user goes straight on.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        AppHelper.saveUserInfo(org.robolectric.RuntimeEnvironment.getApplication(), null);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        login(activity, "weiyuan", "");
        // Empty fields are refused at once, without waiting for the server.
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
        login(activity, "weiyuan", "wrong");
        // A wrong password is refused only after the server answers, so the toast is awaited.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, AppHelper.getUserInfo(activity));
    }
}
