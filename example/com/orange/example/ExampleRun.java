/*
 * Starts a local SDK server on the port named in the sdk_url resource and launches the example
 * game in Robolectric. It pumps the main looper until a dialog that is not an AlertDialog is
 * showing and the server holds an order, printing each alert message once along the way. It then
 * clicks the text 关闭 in that dialog, presses back and waits for the activity to finish. Last it
 * prints what the server recorded: roles, tracks and each order with its paid flag. main runs this
 * through JUnit and exits with 0 on success and 1 otherwise.
 */
package com.orange.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.core.resource.ResourceUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stub.SdkServer;

/**
 * Runs the example game under Robolectric against the server stand-in and prints what happens.
 * Not a test: JUnit is only the way into Robolectric's sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    /**
     * Alert dialogs already printed; HashSet.add returns false for one seen before, so each
     * message is printed once.
     */
    private final Set<Dialog> printed = new HashSet<>();

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The port comes from sdk_url so that the SDK's requests reach this server; a URL with no
        // explicit port gives -1.
        SdkServer server = new SdkServer(Uri.parse(ResourceUtil.findStringByName("sdk_url")).getPort(), "10001", "京ICP备00000000号-1");
        server.start();
        // setup() drives the activity through create, start and resume, so onCreate's init and
        // splash calls have already run.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        loop(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof AlertDialog) && !server.orders.isEmpty());
        // Always runs all 100 rounds, giving posted tasks and background requests time to finish.
        loop(() -> false);
        System.out.println("closing the web view");
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭").performClick();
        loop(() -> false);
        System.out.println("back pressed");
        game.onBackPressed();
        loop(game::isFinishing);
        System.out.println("exit: game activity finishing=" + game.isFinishing());
        System.out.println("server roles: " + server.roles);
        System.out.println("server tracks: " + server.tracks);
        for (String id : server.orders.keySet()) {
            System.out.println("server order " + id + " paid=" + server.orders.get(id).paid + " " + server.orders.get(id).request);
        }
        server.stop();
    }

    /** Runs the main looper until the condition holds, or for a second when it stays false. */
    private void loop(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, each advancing the looper clock by 50 ms and sleeping 10 ms of real
        // time. A condition that stays false therefore costs 5 s of looper time and about 1 s of
        // wall time. The sleep lets request threads post their results onto the main queue.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && printed.add(dialog)) {
                    System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
                }
            }
        }
    }

    /**
     * Depth-first search from view for the first TextView whose text equals text; contentEquals
     * also matches styled text. Returns null when no view matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
