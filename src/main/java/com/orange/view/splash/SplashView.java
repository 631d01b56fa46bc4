/*
 * Covers the given activity's content with a full-size orange view showing the app name. After
 * SHOW_MILLIS it calls the listener but does not remove the view; removal is left to closeSplash.
 * A static field tracks the single view, and each new show closes any earlier one first.
 */
package com.orange.view.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.core.resource.ResourceUtil;
import com.orange.core.utils.RunnableHandler;

/**
 * SDK闪屏：覆盖在游戏Activity上的纯色视图，展示一段时间后通知结束，closeSplash()时移除
 */
public class SplashView {
    /**
     * Delay in milliseconds between adding the view and calling the finish listener.
     */
    private static final long SHOW_MILLIS = 1500;
    private static TextView splashView;

    public interface SplashFinishListener {
        void splashFinish();
    }

    public static void showSplashView(Activity activity, final SplashFinishListener listener) {
        closeSplash();
        splashView = new TextView(activity);
        splashView.setBackgroundColor(Color.rgb(0xE6, 0x6A, 0x00));
        splashView.setTextColor(Color.WHITE);
        splashView.setTextSize(28);
        splashView.setGravity(Gravity.CENTER);
        splashView.setText(ResourceUtil.getAppName());
        activity.addContentView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The callback still fires if closeSplash ran in the meantime, and it never removes the
        // view itself.
        RunnableHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.splashFinish();
                }
            }
        }, SHOW_MILLIS);
    }

    public static void closeSplash() {
        // The view is detached through its current parent; the field is cleared even if the view
        // was never attached.
        if (splashView != null && splashView.getParent() != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        splashView = null;
    }
}
