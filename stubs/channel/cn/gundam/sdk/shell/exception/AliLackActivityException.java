// Stand-in for the channel SDK's "no activity" exception.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
