/*
 * Robolectric tests that call GameSDK as a game would, against a local SdkServer and a stubbed UC
 * channel SDK provided by SdkTestBase. Each test checks listener events, dialogs, views, started
 * intents or what the server recorded. Two helpers support them: one finds a TextView by exact
 * text in a view tree, and one builds a RoleInfo with fixed server and name values. Tests that
 * stop the server, or restart it under another app id, restore APPID in a finally block so a
 * failed wait cannot leave later tests without a working server.
 */
package com.orange.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.orange.channel.cnsdk.UCPayManager;
import com.orange.core.bean.RoleInfo;
import com.orange.core.oaid.OaidHelper;
import com.orange.core.utils.ContextUtil;
import com.orange.sdk.util.SdkHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;
import stub.SdkServer;

/** Each SDK call as a game makes it, against the server and channel stand-ins. */
public class GameSdkTest extends SdkTestBase {

    /**
     * Depth-first search returning the first TextView whose text equals text exactly, or null.
     * Buttons match too, since they extend TextView; this is how the web view's close button is
     * found.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds a role on server s1 with the given id and level; the name contains a space and
     * non-ASCII text, and its URL-encoded form is asserted in the role report test.
     */
    RoleInfo role(String roleId, int level) {
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId(roleId);
        role.setRoleName("勇者 A");
        role.setRoleLevel(level);
        role.setRoleCTime(1700000000L);
        return role;
    }

    @Test
    public void initActivatesStoresIcpAndShowsIt() throws Exception {
        // After init succeeds, the SDK must return the activation icp and show a label with that
        // text in the content view.
        GameActivity activity = launchGame();
        sdk.init(listener);
        waitFor(() -> events.contains("initSuccess"));
        assertEquals(ICP, sdk.getICP());
        assertNotNull(findText(activity.findViewById(android.R.id.content), ICP));
    }

    @Test
    public void initFailureShowsRetryDialogThatRepeatsActivation() throws Exception {
        GameActivity activity = launchGame();
        // Activation fails while the server is down; finally restarts it even if the dialog never
        // appears.
        server.stop();
        try {
            sdk.init(listener);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            startServer(APPID);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Error messages shown for init carry a trailing (SDK) marker.
        assertTrue(message(dialog).endsWith("(SDK)"));
        // The negative button must leave the dialog open and start Wi-Fi settings; the positive
        // button repeats activation and closes the dialog once it succeeds.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> events.contains("initSuccess"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void serverRefusingActivationShowsItsMessage() throws Exception {
        launchGame();
        // A server started for a different app id refuses activation; its message plus the (SDK)
        // marker is shown and initSuccess never fires.
        startServer("another-app");
        try {
            sdk.init(listener);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            startServer(APPID);
        }
        assertEquals("appid error(SDK)", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertFalse(events.contains("initSuccess"));
    }

    @Test
    public void splashWaitsForChannelInitThenFinishesAndCloses() throws Exception {
        set(UCGameSdk.class, UCGameSdk.defaultSdk(), "initialised", false);
        // The channel SDK is marked uninitialised beforehand, so the splash finish must wait for
        // channel init; the view showing the app name stays until closeSplash.
        GameActivity activity = launchGame();
        final boolean[] finished = {false};
        sdk.showSplash(activity, () -> finished[0] = true);
        waitFor(() -> finished[0]);
        String appName = activity.getString(R.string.app_name);
        assertNotNull(findText(activity.findViewById(android.R.id.content), appName));
        sdk.closeSplash();
        assertNull(findText(activity.findViewById(android.R.id.content), appName));
    }

    @Test
    public void setGameActivityRecordsItAndSkipsCrashReporterWithoutAppId() {
        // Launching records the game activity; because no crash-reporter app id is configured, a
        // gamelog message must mention the missing bugly_appid key.
        GameActivity activity = launchGame();
        assertEquals(activity, ContextUtil.getGameActivity());
        assertTrue(ContextUtil.isGameActivity(GameActivity.class));
        boolean skipped = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gamelog")) {
            skipped |= item.msg.contains("bugly_appid");
        }
        assertTrue(skipped);
    }

    @Test
    public void fullScreenAndHiddenNavigationChangeTheWindow() {
        GameActivity activity = launchGame();
        // Both calls must change the window: a fullscreen flag on the window attributes and
        // hide-navigation on the decor view.
        sdk.requestFullScreen(activity);
        sdk.hideNavigationBar(activity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void loginChecksTheChannelSessionOnTheServer() throws Exception {
        // The stub server issues user ids starting with U, so a matching id shows the channel
        // session was checked on the server.
        startAndLogin();
        assertTrue(userId().startsWith("U"));
    }

    @Test
    public void loginRefusedByServerShowsDialogWhoseRetryLogsIn() throws Exception {
        startAndLogin();
        events.clear();
        // A server for another app refuses the next login with appid error; the dialog's positive
        // button, pressed after APPID is restored, must log in again.
        startServer("another-app");
        try {
            sdk.login();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "appid error".equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        } finally {
            startServer(APPID);
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> userId() != null);
    }

    @Test
    public void loginBeforeChannelInitShowsNotInitialisedDialog() throws Exception {
        set(UCGameSdk.class, UCGameSdk.defaultSdk(), "initialised", false);
        // With the channel uninitialised, login shows the not-initialised message ending in code
        // -2.
        launchGame();
        sdk.login();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("未初始化，或初始化异常(-2)", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void gameAndChannelLogoutEachTellTheGameOnce() throws Exception {
        GameActivity activity = startAndLogin();
        // SDK logout fires loginOut once; after a second login, a logout from the channel side
        // fires it once more, so the total count is exactly two.
        sdk.loginOut();
        idle();
        assertEquals(1, Collections.frequency(events, "loginOut"));
        sdk.login();
        waitFor(() -> events.stream().filter(e -> e.startsWith("loginSuccess:")).count() == 2);
        UCGameSdk.defaultSdk().logout(activity, null);
        idle();
        assertEquals(2, Collections.frequency(events, "loginOut"));
    }

    @Test
    public void rolesReachChannelAndEnterServerReachesServer() throws Exception {
        startAndLogin();
        // All three role calls reach the channel, whose last role data is the level 3 call with
        // the level as a long; only loginService reports to the server.
        sdk.createRole(role("r1", 1));
        sdk.roleLevelUp(role("r1", 2));
        sdk.loginService(role("r1", 3));
        SDKParams last = UCGameSdk.defaultSdk().getLastRoleData();
        assertEquals("r1", last.get("roleId"));
        assertEquals(3L, last.get("roleLevel"));
        waitFor(() -> server.roles.containsKey(userId()));
        // idle lets any further pending report land before the test checks there is exactly one
        // record, with level 3 and the URL-encoded name.
        idle();
        List<JsonObject> reports = server.roles.get(userId());
        assertEquals(1, reports.size());
        assertEquals("3", reports.get(0).get("level").getAsString());
        assertEquals("%E5%8B%87%E8%80%85+A", reports.get(0).get("rolename").getAsString());
    }

    @Test
    public void lifecycleCallsReachTheChannelAndPermissionResults() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        // These lifecycle calls only have to pass without error; the permission result passed
        // through the SDK with grant code 0 must resolve the pending request as TRUE.
        sdk.onActivityNewIntent(activity, new Intent());
        sdk.onActivityRestart(activity);
        sdk.onActivityResult(activity, 1, 0, null);
        final Boolean[] granted = {null};
        com.orange.view.permission.PermissionManager.getInstance()
                .checkAndRequest(activity, "android.permission.RECORD_AUDIO", result -> granted[0] = result);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        sdk.onRequestPermissionsResult(activity, requestCode, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{0});
        assertEquals(Boolean.TRUE, granted[0]);
        // Destroying the game activity must clear the game activity in ContextUtil.
        controller.destroy();
        assertNull(ContextUtil.getGameActivity());
    }

    @Test
    public void backPressedExitsThroughTheChannel() throws Exception {
        GameActivity activity = launchGame();
        idle();
        // Back press goes through the channel's exit path and must end with the game activity
        // finishing.
        sdk.onBackPressed();
        waitFor(activity::isFinishing);
    }

    @Test
    public void paymentEndsInPaymentFinishAndRefusesRepeats() throws Exception {
        startAndLogin();
        sdk.loginService(role("r9", 9));
        // The repeated game order id finishes at once, before the first payment's server round
        // trip, so one paymentFinish is already recorded; the first one adds the second later.
        sdk.payment("G-pay", "p1", "6.00");
        sdk.payment("G-pay", "p1", "6.00");
        assertEquals(1, Collections.frequency(events, "paymentFinish:G-pay"));
        waitFor(() -> Collections.frequency(events, "paymentFinish:G-pay") == 2);
        SdkServer.Order order = null;
        String orderId = null;
        // Exactly one server order carries G-pay, and it must hold the role id from loginService
        // and the logged-in user id.
        for (Map.Entry<String, SdkServer.Order> e : server.orders.entrySet()) {
            if ("G-pay".equals(e.getValue().request.get("gameOrderId").getAsString())) {
                assertNull(order);
                order = e.getValue();
                orderId = e.getKey();
            }
        }
        assertEquals("r9", order.request.get("roleid").getAsString());
        assertEquals(userId(), order.request.get("uid").getAsString());
        // Marking the stub order paid and checking its status through the channel pay manager must
        // yield a third paymentFinish.
        order.paid = true;
        UCPayManager.instance().checkPayStatus(orderId, false);
        waitFor(() -> Collections.frequency(events, "paymentFinish:G-pay") == 3);
    }

    @Test
    public void paymentWithoutLoginFailsAndCanBeRetried() throws Exception {
        startAndLogin();
        sdk.loginService(role("r2", 1));
        // A new login is in flight, so this payment is refused at once and no server order for
        // G-nologin exists; after the second loginSuccess the same id goes through.
        sdk.login();
        sdk.payment("G-nologin", "p1", "1.00");
        assertTrue(events.contains("paymentFinish:G-nologin"));
        idle();
        for (SdkServer.Order order : server.orders.values()) {
            assertFalse("G-nologin".equals(order.request.get("gameOrderId").getAsString()));
        }
        waitFor(() -> events.stream().filter(e -> e.startsWith("loginSuccess:")).count() == 2);
        sdk.payment("G-nologin", "p1", "1.00");
        waitFor(() -> Collections.frequency(events, "paymentFinish:G-nologin") == 2);
        boolean created = false;
        for (SdkServer.Order order : server.orders.values()) {
            created |= "G-nologin".equals(order.request.get("gameOrderId").getAsString());
        }
        assertTrue(created);
    }

    @Test
    public void openBrowserStartsViewIntent() {
        GameActivity activity = launchGame();
        // The url must be sent as the data of an ACTION_VIEW intent.
        sdk.openBrowser("https://example.com/");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/", intent.getDataString());
    }

    @Test
    public void webViewShowsPageAndCloseReportsFinish() {
        launchGame();
        sdk.init(listener);
        // The close button is found by its text; clicking it dismisses the dialog and, once the
        // looper runs, the game receives webviewFinish.
        sdk.openWebView("公告", "https://example.com/notice");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView close = findText(dialog.getWindow().getDecorView(), "关闭");
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("webviewFinish"));
    }

    @Test
    public void trackEventCarriesRoleAndSkipsEmptyName() throws Exception {
        startAndLogin();
        sdk.loginService(role("r5", 5));
        Map<String, String> args = new HashMap<>();
        args.put("k", "v");
        // The empty name is dropped, so only level_up reaches the server; extData then holds the
        // role's server id, role id and level from loginService beside the caller's k.
        sdk.trackEvent("", args);
        sdk.trackEvent("level_up", args);
        waitFor(() -> server.tracks.containsKey(userId()));
        idle();
        List<JsonObject> tracks = server.tracks.get(userId());
        assertEquals(1, tracks.size());
        JsonObject ext = tracks.get(0).getAsJsonObject("extData");
        assertEquals("level_up", tracks.get(0).get("eventName").getAsString());
        assertEquals("s1", ext.get("serverId").getAsString());
        assertEquals("r5", ext.get("roleId").getAsString());
        assertEquals("5", ext.get("roleLevel").getAsString());
        assertEquals("v", ext.get("k").getAsString());
    }

    @Test
    public void exitDialogCancelKeepsGameSubmitExits() {
        GameActivity activity = launchGame();
        // In this dialog the positive button cancels the exit and clears the showing flag, while
        // the negative button exits and finishes the game.
        SdkHelper.showSdkExitDialog();
        assertTrue(SdkHelper.exitDialogShowing.get());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SdkHelper.exitDialogShowing.get());
        assertFalse(activity.isFinishing());
        SdkHelper.showSdkExitDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gpcReachesTheServer() throws Exception {
        launchGame();
        sdk.init(listener);
        waitFor(() -> events.contains("initSuccess"));
        // The GPC call must be recorded by the server under this device's OAID.
        SdkHelper.sdkGpc();
        waitFor(() -> server.gpc.containsKey(OaidHelper.getOaid()));
    }
}
