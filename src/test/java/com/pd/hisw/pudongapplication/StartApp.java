/*
 * Clears any saved user, signs in through the login form, opens the main screen from the intent
 * the login started, and prints its tab titles and notice rows to the console.
 */
package com.pd.hisw.pudongapplication;

import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pd.hisw.pudongapplication.activity.LoginActivity;
import com.pd.hisw.pudongapplication.activity.MainActivity;
import com.pd.hisw.pudongapplication.application.AppHelper;
import com.pd.hisw.pudongapplication.entity.NoticeDetailBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's host here (README): the server replacement, then the launcher, signed in with
 * -Daccount / -Dpassword (weiyuan / 123456), and what the main screen shows.
 */
public class StartApp extends ServerTestBase {
    @Test
    public void start() throws Exception {
        // Without a saved user the login screen shows its form instead of going straight on.
        AppHelper.saveUserInfo(RuntimeEnvironment.getApplication(), null);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.account)).setText(System.getProperty("account", "weiyuan"));
        ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("password", "123456"));
        login.findViewById(R.id.login).performClick();
        // The login reply arrives asynchronously; the screen finishing marks a successful sign-in.
        waitFor(login::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ListAdapter rows = ((ListView) main.findViewById(R.id.listview)).getAdapter();
        // Rows are read from position 1, so more than one row means at least one notice has
        // loaded.
        waitFor(() -> rows.getCount() > 1);
        TabLayout tabs = main.findViewById(R.id.tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("[" + tabs.getTabAt(i).getText() + "]");
        }
        for (int i = 1; i < rows.getCount(); i++) {
            NoticeDetailBean bean = (NoticeDetailBean) rows.getItem(i);
            // An isread of "0" marks the notice as unread.
            System.out.println(bean.getTitle() + ("0".equals(bean.getIsread()) ? "  未读" : ""));
        }
    }
}
