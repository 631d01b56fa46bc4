// Stand-in for the channel SDK's event receiver base class (tests and local builds).
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
