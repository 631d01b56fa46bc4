/*
 * Opens a full-screen dialog on the current activity. A dark bar holds a title that takes the
 * spare width and a close button; below it, a WebView fills the rest and loads the url with
 * JavaScript enabled. A one-element array records whether the close button caused the dismissal,
 * and the dismiss listener passes that flag to the caller.
 */
package com.orange.view.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.core.utils.ContextUtil;
import com.orange.view.webview.listener.WebViewClosedListener;

/**
 * 全屏网页弹窗：标题、关闭按钮和加载url的WebView，关闭时回调closed(是否用户点击关闭)
 */
public class DefaultWebView {
    public static void openWebView(String title, String url, final WebViewClosedListener listener) {
        Activity activity = ContextUtil.getCurrentActivity();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // An array rather than a plain boolean, because the anonymous click listener may only
        // capture effectively final locals but still has to change the value.
        final boolean[] userClose = {false};

        LinearLayout bar = new LinearLayout(activity);
        bar.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        // Width 0 with weight 1 gives the title all the width the close button leaves.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss() so the dismiss listener already sees true when it runs.
                userClose[0] = true;
                dialog.dismiss();
            }
        });
        bar.addView(close);

        WebView webView = new WebView(activity);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        // Height 0 with weight 1 makes the WebView fill all the space below the bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        dialog.setContentView(root);
        // Dialogs are cancelable by default, so the back key also lands here, and in that case it
        // reports false.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.closed(userClose[0]);
                }
            }
        });
        dialog.show();
    }
}
