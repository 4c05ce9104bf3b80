/*
 * Shows the password-reset web page in a new IGGWebViewer on each show, with only language and
 * game ID in its query, so no account session is needed. Close-icon settings and the listener are
 * passed to the viewer before it shows, and its dismissal is relayed to this object's listener.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.content.Context;
import android.view.Window;

public class IGGEmailPasswordRetrieveDialog {

    private static final String TAG = "EmailPasswordRetrieve";
    /**
     * Left at 0 this equals View.VISIBLE, so the close icon shows unless a caller sets another
     * value.
     */
    private int closeIconVisible;
    private int closeIconResId;
    private Context context;
    private IGGEmailPasswordDialogCompatProxy compatProxy;
    private IGGWebViewer webViewer;
    private IGGEmailPasswordDialogListener listener;

    public IGGEmailPasswordRetrieveDialog(Context context) {
        compatProxy = new IGGEmailPasswordRetrieveDefaultCompatProxy();
        this.context = context;
    }

    public void setCompatProxy(IGGEmailPasswordDialogCompatProxy compatProxy) {
        this.compatProxy = compatProxy;
    }

    public void setCloseIconVisible(int closeIconVisible) {
        this.closeIconVisible = closeIconVisible;
    }

    public void setCloseIconResId(int closeIconResId) {
        this.closeIconResId = closeIconResId;
    }

    public void setListener(IGGEmailPasswordDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        webViewer = new IGGWebViewer(context);
        webViewer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webViewer.setCancelable(true);
        String url = "https://passport.game-account.example/game/reset_password.php?lang=" + this.compatProxy.getLang() + "&gameid=" + this.compatProxy.getGameId();
        webViewer.setUrl(url);
        webViewer.setCloseIconVisible(closeIconVisible);
        webViewer.setCloseIconResId(closeIconResId);
        webViewer.setIGGWebViewerListener(new IGGWebViewer.IGGWebViewerListener() {
            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        webViewer.show();
    }

    /**
     * Dismisses only a showing viewer; before the first show webViewer is null and this does
     * nothing.
     */
    public void close() {
        if (webViewer != null && webViewer.isShowing()) {
            webViewer.dismiss();
        }
    }
}
