/*
 * Full-screen helpers for an activity window; getInstance ignores its argument and returns one
 * shared instance.
 */
package com.orange.core.screen;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtil {
    public static ScreenUtil getInstance(Activity activity) {
        return ScreenUtilHolder.INSTANCE;
    }

    public void requestFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 沉浸式，隐藏导航栏
     */
    public void hideNavigationBar(Window window) {
        // IMMERSIVE_STICKY brings the bars back briefly on a swipe and then hides them again. The
        // LAYOUT flags lay content out as if the bars were hidden, so it does not jump when they
        // appear.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private static class ScreenUtilHolder {
        private static final ScreenUtil INSTANCE = new ScreenUtil();
    }
}
