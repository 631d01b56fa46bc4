/*
 * Receives whether a requested permission ended up granted.
 */
package com.orange.view.permission;

public interface PermissionListener {
    void requestPermissionResult(boolean granted);
}
