/*
 * Holds at most one progress dialog in a static field. showDialog does nothing when the activity
 * is missing or finishing, or when a dialog is already visible. hiddenDialog dismisses the dialog
 * and forgets it.
 */
package com.orange.view.loading;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 登录校验时的加载框，可按返回键关闭
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void showDialog(Activity activity) {
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        // The two true flags make it indeterminate and cancelable; a back-key cancel leaves the
        // field set, but isShowing then reports false, so a later showDialog works again.
        dialog = ProgressDialog.show(activity, null, "加载中...", true, true);
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void hiddenDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
