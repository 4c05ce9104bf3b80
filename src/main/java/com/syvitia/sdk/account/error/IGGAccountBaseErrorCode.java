package com.syvitia.sdk.account.error;

/**
 * Account功能错误码。
 */
public interface IGGAccountBaseErrorCode {

    /**
     * 登录错误
     */
    public static final int ERROR_FOR_LOGIN_ERROR = 1007;

    /**
     * IGG ID为空
     */
    public static final int ERROR_FOR_IGGID_EMPTY = 1008;

    /**
     * IGG ID转移失败(数据转移部分成功)
     */
    public static final int ERROR_FOR_TRANSFER_BUT_REQUEST_OK = 1009;

}
