package com.synodex.klink;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.parse.Parse;
import com.synodex.klink.eventBus.BusDriver;
import com.synodex.klink.userData.User;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the backend replacement, started once in-process on a
 * free loopback port and handed to the app through the klink.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KlinkTestBase {

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("klink.server", server.baseUrl());
        }
    }

    /**
     * The app initialises Parse once per process; Robolectric makes a new application for every
     * test in the same class loader, so the SDK is reset between tests. The User singleton keeps
     * its in-memory Facebook fields, which are reset too.
     */
    /**
     * ButterKnife lets one click through until the main looper runs its re-enable step, and the
     * app's bus outlives the activities of earlier tests, which are never destroyed: each test
     * starts with clicks enabled and no subscribers.
     */
    @Before
    public void enableClicksAndEmptyBus() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ((Map<?, ?>) ReflectionHelpers.getField(BusDriver.getBus(), "handlersByType")).clear();
    }

    @After
    public void resetProcessState() throws Exception {
        Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        try {
            destroy.invoke(null);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // The SDK's command cache fails to stop under Robolectric after it has let go of its
            // queue; the second call then resets the plugins.
            destroy.invoke(null);
        }
        User.getUser().attemptFacebookSignup = false;
        User.getUser().facebookObjectId = null;
    }

    /** A click, then an idle main looper, so that ButterKnife's debounce lets the next one through. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper, where Retrofit, Parse and Picasso call back, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Calls the backend replacement directly, as the operator or a second device would. */
    protected static JsonObject call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty(token.startsWith("master:") ? "X-Parse-Master-Key" : "X-Parse-Session-Token",
                    token.startsWith("master:") ? token.substring(7) : token);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(s.hasNext() ? s.next() : "{}").getAsJsonObject();
        }
    }

    /** Signs a user up through the server's signupUser function and logs in; returns the login answer. */
    protected static JsonObject newUser(String username, String password) throws Exception {
        call("POST", "/functions/signupUser", null, "{\"username\":\"" + username + "\",\"password\":\"" + password
                + "\",\"email\":\"" + username + "@example.com\",\"firstName\":\"First\",\"lastName\":\"Last\"}");
        return call("POST", "/login/", null, "{\"_method\":\"GET\",\"username\":\"" + username + "\",\"password\":\"" + password + "\"}");
    }

    /** Stores a signed-in user in the app, as a login does. */
    protected static void signIn(JsonObject login) {
        User.getUser().setUserTokenAndId(login.get("sessionToken").getAsString(), login.get("objectId").getAsString());
    }

    /** A content provider that only answers queries: it has no types and changes nothing. */
    abstract static class ReadOnlyProvider extends ContentProvider {
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
