// Stand-in for the channel SDK's screen orientation enum.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
