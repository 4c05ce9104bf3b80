/*
 * Process-wide holder for at most one modification dialog and one retrieve dialog, with all access
 * guarded by the instance monitor. Show methods build a dialog only when none is held and attach a
 * DialogRelease; close methods dismiss and drop it. A dismissal by the user also clears the field
 * through that listener, so a later show builds a fresh dialog.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.content.Context;

public class IGGEmailPasswordDialogManager {

    private static final String TAG = "EmailPasswordDialogManager";
    private static IGGEmailPasswordDialogManager sharedInstanceHolder = null;
    private IGGEmailPasswordModificationDialog modificationDialog;
    private IGGEmailPasswordRetrieveDialog retrieveDialog;

    private IGGEmailPasswordDialogManager() {
    }

    public synchronized static IGGEmailPasswordDialogManager sharedInstance() {
        if (sharedInstanceHolder == null) {
            sharedInstanceHolder = new IGGEmailPasswordDialogManager();
        }
        return sharedInstanceHolder;
    }

    /**
     * A second call while a dialog is held reuses it, keeping the first call's context, and only
     * updates the close-icon visibility before showing again.
     */
    public synchronized void showPasswordModificationDialog(Context context, int closeIconVisible) {
        if (modificationDialog == null) {
            modificationDialog = new IGGEmailPasswordModificationDialog(context);
            modificationDialog.setListener(new DialogRelease(modificationDialog));
        }
        modificationDialog.setCloseIconVisible(closeIconVisible);
        modificationDialog.show();
    }

    public synchronized void closePasswordModificationDialog() {
        if (modificationDialog != null) {
            modificationDialog.close();
            modificationDialog = null;
        }
    }

    public synchronized void showPasswordRetrieveDialog(Context context, int closeIconVisible) {
        if (retrieveDialog == null) {
            retrieveDialog = new IGGEmailPasswordRetrieveDialog(context);
            retrieveDialog.setListener(new DialogRelease(retrieveDialog));
        }
        retrieveDialog.setCloseIconVisible(closeIconVisible);
        retrieveDialog.show();
    }

    public synchronized void closePasswordRetrieveDialog() {
        if (retrieveDialog != null) {
            retrieveDialog.close();
            retrieveDialog = null;
        }
    }

    /**
     * Closes both kinds; a null field is skipped by each close method.
     */
    public synchronized void closeActivedDialog() {
        closePasswordModificationDialog();
        closePasswordRetrieveDialog();
    }

    /**
     * Lets a dialog go when it closes, also when the user closes it, so the next show builds it
     * with that show's context.
     */
    private class DialogRelease implements IGGEmailPasswordDialogListener {
        private final Object dialog;

        DialogRelease(Object dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClose() {
            synchronized (IGGEmailPasswordDialogManager.this) {
                // Compares by identity so a late callback from a dialog that was already replaced
                // cannot clear the newer one, whether it arrives during close or afterwards.
                if (modificationDialog == dialog) {
                    modificationDialog = null;
                }
                if (retrieveDialog == dialog) {
                    retrieveDialog = null;
                }
            }
        }
    }
}
