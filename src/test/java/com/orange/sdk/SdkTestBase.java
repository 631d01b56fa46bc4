/*
 * Base setup for Robolectric tests of GameSDK. Before each test it clears ContextUtil's singleton
 * and game activity class, points ContextUtil at the Robolectric application, and starts the local
 * SdkServer on port 18765 if none is running yet. Each test launches GameActivity, which registers
 * itself with GameSDK in onCreate, and the listener records every callback as a string in events.
 * waitFor and idle run the main looper, where the channel SDK posts its answers. startAndLogin
 * calls init, showSplash and login in that order and returns once a login has been recorded.
 */
package com.orange.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.orange.core.utils.ContextUtil;
import com.orange.sdk.listener.SdkListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import cn.uc.gamesdk.UCGameSdk;
import stub.SdkServer;

/** Shared setup: the server stand-in on sdk_url's port, a game activity and a recording listener. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Must match the appid the server was started with, because the server answers any request
     * with a different appid with code 1001.
     */
    static final String APPID = "10001";
    static final String ICP = "ICP-TEST-1";
    /**
     * Static, so one server is shared across tests; startServer replaces it, for example to run
     * under another appid.
     */
    static SdkServer server;

    final GameSDK sdk = GameSDK.getInstance();
    /**
     * Entries arrive in callback order, such as "loginSuccess:U1". The copy-on-write list lets
     * userId() and the waitFor conditions iterate over it while callbacks append.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    final SdkListener listener = new SdkListener() {
        public void initSuccess() { events.add("initSuccess"); }
        // The sign is dropped and only the user id is kept, which userId() parses back out.
        public void loginSuccess(String userId, String sign) { events.add("loginSuccess:" + userId); }
        public void loginOut() { events.add("loginOut"); }
        public void paymentFinish(String gameOrderId) { events.add("paymentFinish:" + gameOrderId); }
        public void webviewFinish() { events.add("webviewFinish"); }
    };

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Because registration happens in onCreate, launchGame's setup() hands the activity to
            // GameSDK before a test calls init.
            GameSDK.getInstance().setGameActivity(this);
        }
    }

    /** Static state lives on between the tests of one sandbox: start each test from a new ContextUtil. */
    @Before
    public void resetStatics() throws Exception {
        set(ContextUtil.class, null, "instance", null);
        // Clears the game activity class left over from an earlier test in the same sandbox.
        ContextUtil.GAMEACTIVITYCLAZZ = null;
        ContextUtil.setApplication(RuntimeEnvironment.getApplication());
        if (server == null) {
            startServer(APPID);
        }
    }

    static void startServer(String appid) throws Exception {
        // The new server binds the same port, so the old one must release it first.
        if (server != null) {
            server.stop();
        }
        server = new SdkServer(18765, appid, ICP);
        server.start();
    }

    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // Needed for private fields such as ContextUtil.instance and UCGameSdk.initialised. A null
        // target sets a static field.
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Runs the main looper (advancing its clock) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds. Each one advances the looper clock by 50 ms and sleeps 10 ms of
        // real time so other threads can progress. That gives about 25 s of looper time before the
        // test fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The condition is checked once more here, so a condition met in the last round still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static void idle() throws InterruptedException {
        // Runs a fixed 30 rounds (1.5 s of looper time) with no condition, so late posts are
        // delivered before a test asserts.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    protected static String message(android.app.AlertDialog dialog) {
        // The dialog must be showing with a message; the text is read from the platform message
        // view.
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected GameActivity launchGame() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** init, channel init through the splash, login: the game's own order of calls. */
    GameActivity startAndLogin() throws Exception {
        set(UCGameSdk.class, UCGameSdk.defaultSdk(), "initialised", false);
        // The channel SDK's initialised flag was just cleared, so its login fails unless this test
        // runs init again.
        GameActivity activity = launchGame();
        sdk.init(listener);
        final boolean[] splashDone = {false};
        // A one-element array, because the lambda can only capture an effectively final variable.
        sdk.showSplash(activity, () -> splashDone[0] = true);
        // Waits for both the splash callback and initSuccess, since either may come first.
        waitFor(() -> splashDone[0] && events.contains("initSuccess"));
        sdk.login();
        waitFor(() -> userId() != null);
        return activity;
    }

    String userId() {
        // The first recorded login wins; if there is none, the method returns null.
        for (String e : events) {
            if (e.startsWith("loginSuccess:")) {
                return e.substring("loginSuccess:".length());
            }
        }
        return null;
    }
}
