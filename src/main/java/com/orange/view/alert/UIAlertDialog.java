/*
 * Wraps a platform AlertDialog. The Builder writes the message, button texts and listeners into
 * one instance, and each show() call turns them into a fresh non-cancelable dialog. Buttons are
 * added without a platform click listener and are rebound through bindButton after show(). That
 * rebinding is what lets a listener return false and keep the dialog open. The dismiss listener
 * runs on every dismissal, whatever causes it.
 */
package com.orange.view.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.orange.core.utils.CommonUtils;

/**
 * 提示框。消息支持HTML；按钮点击后仅当监听返回true时关闭，监听为空时直接关闭
 */
public class UIAlertDialog {
    private String message;
    private String submitText;
    private String cancelText;
    private DialogItemClickListener submitListener;
    private DialogItemClickListener cancelListener;
    private DialogDismissListener dismissListener;
    /**
     * Replaced on each show(); bindButton and its click handlers act on the most recently shown
     * dialog.
     */
    private AlertDialog dialog;

    public interface DialogItemClickListener {
        /**
         * @return true 关闭提示框
         */
        boolean onClick(UIAlertDialog dialog);
    }

    public interface DialogDismissListener {
        void dialogDismiss();
    }

    /**
     * @return 是否已显示，activity为空或正在结束时不显示
     */
    public boolean show(Activity activity) {
        // A dialog cannot attach a window to a missing or finishing activity, so nothing is built
        // and the caller gets false.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // setCancelable(false) blocks the back key and outside taps, so only the button handlers
        // or a direct dismiss can close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(Html.fromHtml(CommonUtils.readString(message)))
                .setCancelable(false);
        // A null text leaves that button out of the dialog entirely, even when a listener was set
        // for it.
        if (submitText != null) {
            // Null here on purpose: a click listener set through the builder always dismisses the
            // dialog, which would bypass the listener's return value.
            builder.setPositiveButton(submitText, null);
        }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, null);
        }
        dialog = builder.create();
        // Runs for button closes and any other dismiss() alike, so the dismiss listener sees every
        // close exactly as it happens.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null) {
                    dismissListener.dialogDismiss();
                }
            }
        });
        // AlertDialog buttons are only available once the dialog is shown, so both bindButton
        // calls must stay after this line.
        dialog.show();
        bindButton(AlertDialog.BUTTON_POSITIVE, submitListener);
        bindButton(AlertDialog.BUTTON_NEGATIVE, cancelListener);
        return true;
    }

    /**
     * Overrides the button's click handling; a null button is skipped so a missing button does not
     * throw.
     */
    private void bindButton(int which, final DialogItemClickListener listener) {
        Button button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener just closes the dialog. For example, a cancel handler that opens
                // Wi-Fi settings and returns false leaves the dialog showing for a retry.
                if (listener == null || listener.onClick(UIAlertDialog.this)) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Every setter mutates one shared UIAlertDialog, and build() returns that same object, so
     * calling build() twice yields the same instance.
     */
    public static class Builder {
        private final UIAlertDialog alertDialog = new UIAlertDialog();

        public Builder setMessage(String message) {
            alertDialog.message = message;
            return this;
        }

        /**
         * Text and listener are set together; a null text means the submit button is not added at
         * show time.
         */
        public Builder setSubmitClickListener(String text, DialogItemClickListener listener) {
            alertDialog.submitText = text;
            alertDialog.submitListener = listener;
            return this;
        }

        public Builder setCancelClickListener(String text, DialogItemClickListener listener) {
            alertDialog.cancelText = text;
            alertDialog.cancelListener = listener;
            return this;
        }

        public Builder setDismissListener(DialogDismissListener listener) {
            alertDialog.dismissListener = listener;
            return this;
        }

        public UIAlertDialog build() {
            return alertDialog;
        }
    }
}
