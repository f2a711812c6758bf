package com.pd.hisw.pudongapplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.pd.hisw.pudongapplication.application.AppHelper;
import com.pd.hisw.pudongapplication.entity.UserInfo;
import com.pd.hisw.pudongapplication.http.HttpHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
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
}
