/*
 * Callback reporting a closed web view; userClose says whether the user closed it.
 */
package com.orange.view.webview.listener;

public interface WebViewClosedListener {
    void closed(boolean userClose);
}
