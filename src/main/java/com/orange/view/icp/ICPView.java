/*
 * Adds a translucent label to the bottom center of the current activity's content and removes it
 * again. The label shows white text read from the saved icpCode preference. A single static field
 * tracks the label, so at most one is attached at a time through this class.
 */
package com.orange.view.icp;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.orange.core.datasave.SharedPreferencesUtils;
import com.orange.core.utils.ContextUtil;

/**
 * 在当前Activity底部显示激活时保存的ICP备案号
 */
public class ICPView {
    private static TextView icpView;

    public static void createICP() {
        // Detaches any earlier label first, so repeated calls replace it instead of stacking a
        // second one.
        destroyICP();
        Activity activity = ContextUtil.getCurrentActivity();
        icpView = new TextView(activity);
        icpView.setText(SharedPreferencesUtils.getString("icpCode"));
        icpView.setTextColor(Color.WHITE);
        // Alpha 0x99 is 153 of 255, roughly 60% opaque black behind the white text.
        icpView.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        activity.addContentView(icpView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public static void destroyICP() {
        // The label is removed through whatever parent it has; if it is already detached, the
        // field is simply cleared.
        if (icpView != null && icpView.getParent() != null) {
            ((ViewGroup) icpView.getParent()).removeView(icpView);
        }
        icpView = null;
    }
}
