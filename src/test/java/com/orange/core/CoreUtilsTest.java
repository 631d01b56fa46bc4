/*
 * Robolectric tests that exercise ContextUtil, PermissionManager, DeviceInfoUtil and ResourceUtil
 * through a game activity launched by SdkTestBase. The activity test covers tracking two
 * activities, restarting into the launch class and exiting. The permission tests follow three
 * paths: request then grant, denial leading to the settings dialog and a re-check on resume, and
 * denial closed with the negative button. The remaining tests check device readings on a fixed
 * screen configuration and the fallbacks for missing resources.
 */
package com.orange.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import com.orange.core.resource.ResourceUtil;
import com.orange.core.utils.ContextUtil;
import com.orange.sdk.SdkTestBase;
import com.orange.view.permission.PermissionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

import cn.uc.paysdk.common.utils.DeviceInfoUtil;

/** ContextUtil, PermissionManager, DeviceInfoUtil and ResourceUtil as the SDK uses them. */
public class CoreUtilsTest extends SdkTestBase {
    /**
     * Camera permission constant shared by the grant and settings-page tests.
     */
    private static final String CAMERA = PermissionManager.CAMERA;

    @Test
    public void contextUtilTracksActivitiesExitsAndRestarts() throws Exception {
        // The game is launched before the plain activity, so the current activity becomes the
        // newest while the game activity stays the game.
        GameActivity game = launchGame();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(other, ContextUtil.getCurrentActivity());
        assertSame(game, ContextUtil.getGameActivity());
        // The test app's own package must count as installed, and an unknown package must not.
        assertTrue(ContextUtil.hasAppInDevice(RuntimeEnvironment.getApplication().getPackageName()));
        assertFalse(ContextUtil.hasAppInDevice("com.example.not.installed"));

        // With the launch class set, restart is expected to start GameActivity in a new task from
        // the current activity and kill this process.
        ContextUtil.setLaunchActivityClazz(GameActivity.class);
        ContextUtil.restartApplication();
        Intent restart = shadowOf(other).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Exit must finish both tracked activities, not only the game one.
        ContextUtil.exitGame();
        assertTrue(game.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void manifestPermissionsFoldReadIntoWrite() {
        launchGame();
        assertEquals(Arrays.asList(PermissionManager.WRITE_EXTERNAL_STORAGE, PermissionManager.READ_PHONE_STATE),
                PermissionManager.getManifestPermissions(true));
    }

    @Test
    public void permissionRequestedThenGranted() {
        GameActivity activity = launchGame();
        final Boolean[] granted = {null};
        // The first check only issues the system request; the callback stays untouched because no
        // result exists yet.
        PermissionManager.getInstance().checkAndRequest(activity, CAMERA, result -> granted[0] = result);
        assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(granted[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // Once the permission is granted, a second check calls back TRUE immediately without
        // another request.
        PermissionManager.getInstance().checkAndRequest(activity, CAMERA, result -> granted[0] = result);
        assertEquals(Boolean.TRUE, granted[0]);
        assertTrue(PermissionManager.getInstance().checkPermission(activity, CAMERA));
    }

    @Test
    public void deniedForeverGoesToSettingsAndReturnIsChecked() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        final Boolean[] granted = {null};
        // Two requests without a grant: the second is treated as permanently denied and shows a
        // dialog with the reason and settings path.
        PermissionManager.getInstance().checkAndRequest(activity, CAMERA, result -> granted[0] = result);
        PermissionManager.getInstance().checkAndRequest(activity, CAMERA, result -> granted[0] = result);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = message(dialog);
        assertTrue(message, message.startsWith("相机权限用于扫码和拍照。\n请在设置中开启相机权限。"));
        assertTrue(message, message.endsWith("请在 设置-应用-游戏-权限 中开启"));
        // The positive button must open this app's details page in system settings.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // The permission is granted while the user is away; pause and resume, then running the
        // main looper, lets the pending check report TRUE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, granted[0]);
    }

    @Test
    public void deniedForeverAndClosedReportsDenied() {
        GameActivity activity = launchGame();
        final Boolean[] granted = {null};
        PermissionManager.getInstance().checkAndRequest(activity, PermissionManager.RECORD_AUDIO, result -> granted[0] = result);
        PermissionManager.getInstance().checkAndRequest(activity, PermissionManager.RECORD_AUDIO, result -> granted[0] = result);
        // The negative button closes the settings dialog and reports FALSE for the audio request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(Boolean.FALSE, granted[0]);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void deviceInfoReadsScreenGlModelAndIds() {
        Activity activity = launchGame();
        FeatureInfo gl = new FeatureInfo();
        // reqGlEsVersion keeps the major version in its high 16 bits, so this feature gives a GL
        // ES major version of 3.
        gl.reqGlEsVersion = 0x00030002;
        shadowOf(activity.getPackageManager()).addSystemAvailableFeature(gl);
        // 360x640 dp at xhdpi, a scale of 2, gives 720x1280 pixels and a density of 2.0.
        assertEquals("720x1280", DeviceInfoUtil.getScreenPixels(activity));
        assertEquals(2.0f, DeviceInfoUtil.getScreenDpi(activity), 0f);
        assertEquals(3, DeviceInfoUtil.getVersionFromPackageManager(activity));
        assertEquals(Build.MODEL, DeviceInfoUtil.getPhoneStyle(activity));
        assertFalse(Build.MODEL.isEmpty());
        // Identifier getters are expected to return these fixed values here: a fixed MAC string
        // and empty IMEI and IMSI.
        assertEquals("02:00:00:00:00:00", DeviceInfoUtil.getMACAddress(activity));
        assertEquals("", DeviceInfoUtil.getIMEICode(activity));
        assertEquals("", DeviceInfoUtil.getIMSICode(activity));
    }

    @Test
    public void missingResourcesGiveTheirDefaults() {
        // Missing names fall back to an empty string, the supplied boolean default, a null integer
        // and a null array.
        assertEquals("", ResourceUtil.findStringByName("no_such_string"));
        assertTrue(ResourceUtil.findBoolByName("no_such_bool", true));
        assertNull(ResourceUtil.findIntegerByName("no_such_integer"));
        assertNull(ResourceUtil.findStringArrayByName("no_such_array"));
        // An existing integer resource returns its value, which is expected to be 6 here.
        assertEquals(Integer.valueOf(6), ResourceUtil.findIntegerByName("activity_screen_orientation"));
    }
}
