/*
 * Checks the web-page dialogs of IGGEmailPasswordDialogManager, which shows the password change
 * and reset pages in an IGGWebViewer dialog. The first test reads the URL each page loads, built
 * from the session's access key, the game id and the default language. It then closes the dialogs
 * both through the in-page close link and through closeActivedDialog. The second test closes
 * dialogs by the back button and by the close link on one activity, then destroys that activity.
 * It expects each later show call to build its dialog on the new activity.
 */
package com.syvitia.sdk.account.emailauthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.syvitia.sdk.R;
import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.account.IGGAccountSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

public class IGGEmailPasswordDialogManagerTest extends SdkTestBase {

    @Test
    public void passwordDialogsShowTheirPagesAndClose() {
        IGGAccountSession session = guestLogin();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IGGEmailPasswordDialogManager manager = IGGEmailPasswordDialogManager.sharedInstance();
        String lang = Locale.getDefault().getLanguage();

        manager.showPasswordModificationDialog(activity, View.VISIBLE);
        IGGWebViewer viewer = (IGGWebViewer) ShadowDialog.getLatestDialog();
        WebView page = viewer.findViewById(R.id.wv_auth_content);
        // The change page carries the session's access key as signed_key; the reset URL below has
        // only lang and gameid, in the other order.
        assertEquals("https://passport.game-account.example/game/change_password.php?signed_key="
                + session.getAccesskey() + "&gameid=" + GAME_ID + "&lang=" + lang, shadowOf(page).getLastLoadedUrl());
        // The page's WebViewClient is handed the iggsdk close link as though the page navigated to
        // it, and the dialog is expected to close.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "iggsdk://account.emailauthentication/close_actived_dialog");
        assertFalse(viewer.isShowing());

        manager.showPasswordRetrieveDialog(activity, View.GONE);
        viewer = (IGGWebViewer) ShadowDialog.getLatestDialog();
        page = viewer.findViewById(R.id.wv_auth_content);
        assertEquals("https://passport.game-account.example/game/reset_password.php?lang=" + lang + "&gameid=" + GAME_ID,
                shadowOf(page).getLastLoadedUrl());
        // The int passed to the show method sets the visibility of the back control rl_back, so
        // GONE hides it.
        assertEquals(View.GONE, viewer.findViewById(R.id.rl_back).getVisibility());
        assertTrue(viewer.isShowing());
        manager.closeActivedDialog();
        assertFalse(viewer.isShowing());
    }

    @Test
    public void dialogsTheUserClosedShowAgainOnTheNewActivity() {
        guestLogin();
        IGGEmailPasswordDialogManager manager = IGGEmailPasswordDialogManager.sharedInstance();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        manager.showPasswordModificationDialog(first.get(), View.VISIBLE);
        IGGWebViewer viewer = (IGGWebViewer) ShadowDialog.getLatestDialog();
        // Clicking rl_back is the user closing the modification dialog by hand.
        viewer.findViewById(R.id.rl_back).performClick();
        manager.showPasswordRetrieveDialog(first.get(), View.VISIBLE);
        viewer = (IGGWebViewer) ShadowDialog.getLatestDialog();
        WebView page = viewer.findViewById(R.id.wv_auth_content);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "iggsdk://account.emailauthentication/close_actived_dialog");
        // Runs any work posted to the main looper, such as a dismiss, before the first activity is
        // torn down.
        shadowOf(Looper.getMainLooper()).idle();
        first.pause().stop().destroy();

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        manager.showPasswordModificationDialog(second, View.VISIBLE);
        // Dialog contexts are wrappers, so the base context is compared; finding the second
        // activity there shows no dialog tied to the destroyed first activity was reused.
        assertSame(second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        manager.showPasswordRetrieveDialog(second, View.VISIBLE);
        assertSame(second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        // Closing at the end leaves no dialog showing, since the manager obtained from
        // sharedInstance may outlive this test.
        manager.closeActivedDialog();
    }
}
