package com.syvitia.sdk.account.emailauthentication.error;

/**
 * 邮件认证码发送错误码。
 *
 * <h3>错误码分配说明</h3>
 * <pre>
 * - 系统差错：100000 ～ 100019
 * - 非法输入：100001 ~ 100009
 * - 业务差错：100020 ~ 100040
 * </pre>
 */
public interface IGGEmailVerficationCodeSendErrorCode {

    /**
     * 两种情况：
     * <br />- 请求时缺少sk。
     * <br />- sk非法。
     */
    int MISSING_SIGNED_KEY = 100001;

    /**
     * 请求时缺少e。
     */
    int MISSING_EMAIL = 100002;

    /**
     * e非法。
     */
    int INVALID_EMAIL = 100003;

    /**
     * 请求时缺少m_game_id。
     */
    int MISSING_M_GAME_ID = 100004;

    /**
     * m_data 无效。
     * 检查是否包含非法字符或格式错误。
     */
    int INVALID_M_DATA = 100008;

    /**
     * Session过期。
     */
    int SESSION_EXPIRED = 100007;

    /**
     * 发送验证码邮件失败。
     */
    int VERIFICATION_CODE_SEND_FAILED = 100010;

    /**
     * 预校验失败。
     * 验证码邮件已被使用到之前的账号、邮件不存在之前的游戏中或验证码邮件不存在。
     */
    int PRE_VALIDATION_FAILED = 100020;

    /**
     * 验证码邮件已经发送，未超过时效，且非超过上限发送次数。
     */
    int ALREADY_SENT = 100021;

    /**
     * 此IP的短时间内发送次数超过上限值。
     */
    int IP_LIMIT = 100022;

    /**
     * 此e在当前游戏已经发送过验证码，且超过最大发送限制次数。
     */
    int EMAIL_LIMIT = 100023;

    /**
     * 此igg id在当前游戏已经发送过验证码，且超过最大发送限制次数。
     */
    int IGGID_LIMIT = 100024;

    /**
     * 此e已被绑定到此游戏之外的igg id上。
     */
    int EMAIL_ALREADY_BIND_OTHER_GAME = 100025;

    /**
     * 此e在当前游戏已经被其他igg id绑定。
     */
    int EMAIL_ALREADY_BIND_THIS_GAME = 100026;

    /**
     * 此igg id已经绑定e。
     */
    int IGGID_HAS_BIND_EMAIL = 100027;

}
