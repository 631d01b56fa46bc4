// Stand-in for the channel SDK's "not initialised" exception.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
