package com.syvitia.sdk.error;

/**
 * The result error of the general payments (WeChat, Alipay, cashier desk): none, or a remote error
 * with its cause.
 */
public class IGGError {

    private final boolean occurred;
    private final Exception cause;

    /**
     * Private, so errors come only from the factories. none() and NoneError() each return a new
     * object, so test with isNone, not ==.
     */
    private IGGError(boolean occurred, Exception cause) {
        this.occurred = occurred;
        this.cause = cause;
    }

    public static IGGError NoneError() {
        return new IGGError(false, null);
    }

    public static IGGError none() {
        return NoneError();
    }

    public static IGGError remoteError(Exception cause) {
        return new IGGError(true, cause);
    }

    public boolean isOccurred() {
        return occurred;
    }

    public boolean isNone() {
        return !occurred;
    }
}
