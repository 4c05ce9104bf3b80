/*
 * Supplies device id, signing key, Android context and current session; IGGSocialCircle asks for
 * each value at request time.
 */
package com.syvitia.sdk.account.socialcircle;

import android.content.Context;

import com.syvitia.sdk.account.IGGAccountSession;

/**
 * 为社交圈功能提供设备ID、私钥、上下文与当前会话。
 * @exclude
 */
public interface IGGSocialCircleCompatProxy {
    String getDeviceId();
    String getPrivateKey();
    Context getContext();

    IGGAccountSession playerSession();
}
