/*
 * Drives the game side of the SDK from one activity. onCreate registers the activity with the SDK,
 * initialises it with the listener and shows the splash, whose callback starts login. The SDK then
 * answers through the listener. On login success the listener reports a role, sends an event,
 * starts a payment, closes the splash and opens a web page, so one login walks through the main
 * SDK calls. The lifecycle, activity result, permission and back-key callbacks are handed to the
 * SDK unchanged.
 */
package com.orange.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.orange.core.bean.RoleInfo;
import com.orange.sdk.GameSDK;
import com.orange.sdk.listener.SdkListener;

import java.util.HashMap;
import java.util.Map;

/** An example game: it does the game's part of the SDK calls and no more. */
public class ExampleGameActivity extends Activity {
    /**
     * Shared SDK object; every call in this class goes through it.
     */
    private final GameSDK sdk = GameSDK.getInstance();

    private final SdkListener listener = new SdkListener() {
        @Override
        public void initSuccess() {
            System.out.println("SdkListener.initSuccess");
        }

        @Override
        public void loginSuccess(String userId, String sign) {
            System.out.println("SdkListener.loginSuccess userId=" + userId + " sign=" + sign);
            // A fresh role with fixed sample values is built on each login success, and the same
            // object is sent for role creation and for server login.
            RoleInfo role = new RoleInfo();
            role.setServerId("s1");
            role.setServerName("一区");
            role.setRoleId("role-1");
            role.setRoleName("勇者");
            role.setRoleLevel(1);
            // Creation time in seconds, for example 12345678 ms becomes 12345.
            role.setRoleCTime(System.currentTimeMillis() / 1000);
            sdk.createRole(role);
            sdk.loginService(role);
            // the SDK adds the role's fields to this map
            Map<String, String> args = new HashMap<>();
            args.put("from", "example");
            sdk.trackEvent("enter_game", args);
            sdk.payment("example-order-1", "gem_60", "6.00");
            sdk.closeSplash();
            sdk.openWebView("公告", "https://example.com/notice");
        }

        @Override
        public void loginOut() {
            System.out.println("SdkListener.loginOut");
        }

        @Override
        public void paymentFinish(String gameOrderId) {
            System.out.println("SdkListener.paymentFinish " + gameOrderId);
        }

        @Override
        public void webviewFinish() {
            System.out.println("SdkListener.webviewFinish");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.setGameActivity(this);
        sdk.init(listener);
        sdk.showSplash(this, () -> sdk.login());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onActivityNewIntent(this, intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onActivityRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * super is not called, so the back key does not finish the activity here; it finishes only if
     * something else finishes it.
     */
    @Override
    public void onBackPressed() {
        sdk.onBackPressed();
    }
}
