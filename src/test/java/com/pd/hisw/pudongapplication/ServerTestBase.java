package com.pd.hisw.pudongapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pd.hisw.pudongapplication.application.AppHelper;
import com.pd.hisw.pudongapplication.entity.UserInfo;
import com.pd.hisw.pudongapplication.http.HttpHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the server replacement on a free port for each test, signed in as user "1" (张委员).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected HttpServer server;
    protected String baseUrl;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        HttpHelper.baseUrl = baseUrl;
        signIn("1");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected static void signIn(String id) {
        AppHelper.saveUserInfo(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"id\":\"" + id + "\"}", UserInfo.class));
    }

    /**
     * Runs the main looper until the condition holds (answers arrive on it from OkHttp's threads).
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Taps the button and starts the screen it asks for. */
    protected static <T extends Activity> T open(Activity from, int button, Class<T> cls) throws Exception {
        from.findViewById(button).performClick();
        return started(from, cls);
    }

    /** Starts the screen that the activity asked for. */
    protected static <T extends Activity> T started(Activity from, Class<T> cls) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the picker's result back to the screen that started it. */
    protected static void back(Activity from, Activity picker) throws Exception {
        waitFor(picker::isFinishing);
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Waits for the list's rows, then taps row i. */
    protected static void tapRow(Activity picker, int i) throws Exception {
        ListView list = picker.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        list.performItemClick(null, i, i);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
