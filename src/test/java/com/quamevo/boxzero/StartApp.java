/*
 * Starts the local GameServer and routes HTTP through it. Also polls conditions while running the
 * main looper and fakes a completed Google sign-in. AppTest uses these helpers, and start runs the
 * app once by hand with an email given as a system property.
 */
package com.quamevo.boxzero;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start, as the host: mvn -q test -Dtest=StartApp -Demail=you@mail.example
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static HttpServer server;

    static void startServer() throws Exception {
        // One server per JVM; the proxy properties are set on every call because a test points the
        // port elsewhere.
        if (server == null) {
            server = GameServer.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 500 rounds of 20 ms, about 10 seconds. Idling the main looper lets results posted
        // to the UI thread, such as onPostExecute, run before the next check.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void signIn(MainActivity activity, String email) {
        activity.googleLoginButton.performClick();
        // The OK result carries the account name and a non-empty token, which the sign-in and
        // Firebase classes here treat as success.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email).putExtra(AccountManager.KEY_AUTHTOKEN, "token"));
    }

    @Test
    public void start() throws Exception {
        startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        signIn(activity, System.getProperty("email", "player@mail.example"));
        waitFor(() -> activity.startButton.isShown());
        System.out.println("start button shows: " + activity.startButton.isShown() + ", sign-in button shows: "
                + activity.googleLoginButton.isShown() + ", levels " + GameGlobals.userBoxLevel + "/" + GameGlobals.userNumLevel);
    }
}
