/*
 * Shows the password-modification web page in an IGGWebViewer built anew on each show, with the
 * proxy's access key, game ID and language in the query string. Close-icon settings and the close
 * listener are handed to the viewer before it shows, and the viewer's close is relayed to this
 * object's listener.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.content.Context;
import android.view.Window;

public class IGGEmailPasswordModificationDialog {

    private static final String TAG = "EmailPasswordModification";
    private int closeIconVisible;
    private int closeIconResId;
    private Context context;
    private IGGWebViewer webViewer;
    private IGGEmailPasswordDialogCompatProxy compatProxy;
    private IGGEmailPasswordDialogListener listener;

    public IGGEmailPasswordModificationDialog(Context context) {
        // Defaults to the proxy that reads the current session; setCompatProxy can replace it
        // before show.
        compatProxy = new IGGEmailPasswordModificationDefaultCompatProxy();
        this.context = context;
    }

    public void setCompatProxy(IGGEmailPasswordDialogCompatProxy compatProxy) {
        this.compatProxy = compatProxy;
    }

    public void setListener(IGGEmailPasswordDialogListener listener) {
        this.listener = listener;
    }

    public void setCloseIconVisible(int closeIconVisible) {
        this.closeIconVisible = closeIconVisible;
    }

    public void setCloseIconResId(int closeIconResId) {
        this.closeIconResId = closeIconResId;
    }

    public void show() {
        webViewer = new IGGWebViewer(context);
        webViewer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webViewer.setCancelable(true);
        String url = "https://passport.game-account.example/game/change_password.php?signed_key=" + this.compatProxy.getAccessKey() + "&gameid=" + this.compatProxy.getGameId() + "&lang=" + this.compatProxy.getLang();
        webViewer.setUrl(url);
        // These must be set before the viewer's show, since it reads them in onCreate; an unset
        // resource ID of 0 fails the viewer's drawable check and leaves its default icon.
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

    public void close() {
        if (webViewer != null && webViewer.isShowing()) {
            webViewer.dismiss();
        }
    }


}
