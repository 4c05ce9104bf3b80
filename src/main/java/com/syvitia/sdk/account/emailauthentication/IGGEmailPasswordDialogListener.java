/*
 * Callback a password dialog invokes when its web viewer is dismissed.
 */
package com.syvitia.sdk.account.emailauthentication;

public interface IGGEmailPasswordDialogListener {
    void onClose(); //关闭弹窗时调用的回调函数
}
