/*
 * Exercises IGGAccountLogin against StandInServer: the automatic login that starts as a guest and
 * later restores or renews the saved session, guest logins, third-party and Google Play logins,
 * IGG account register and login, and how server errors reach listeners. The static helpers, also
 * used by the bind tests, start a call with one Got listener and wait for its answer.
 * assertSession then checks the current session and its login type, and that restoreAsCurrent
 * brings back a valid session with the same IGG id. assertError compares both the mapped code and
 * the underlying server code.
 */
package com.syvitia.sdk.account;

import static com.syvitia.sdk.IGGSDKConstant.IGGLoginType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.error.IGGException;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.function.Consumer;

import standin.StandInServer;

public class IGGAccountLoginTest extends SdkTestBase {

    private final IGGAccountLogin login = new IGGAccountLogin();

    /** Takes the answer of any of the login listeners. */
    static class Got implements IGGLoginListener, IGGAccountLogin.IGGLoginListener,
            IGGAccountLogin.IGGRegisterListener, IGGAccountLogin.SwitchLoginListener {
        /**
         * Every listener method routes through done, which sets error last; a non-null error is
         * what got waits for, and a none exception marks success.
         */
        IGGException error;
        IGGAccountSession session;
        /** The result code of an IGG account login, the IGG id of a register. */
        String value;
        /**
         * Set only by onLocalSessionExpired, to its forced flag; that callback also counts as an
         * answer with a none error.
         */
        boolean expired;

        public void onLocalSessionExpired(boolean forced, IGGAccountSession s) {
            expired = forced;
            done(IGGException.noneException(), s, null);
        }

        public void onLoginFinished(IGGException e, IGGAccountSession s) {
            done(e, s, null);
        }

        public void onLoginFinished(IGGException e, IGGAccountSession s, String resultCode, String errMsg) {
            done(e, s, resultCode);
        }

        /**
         * The register answer carries no session, so the current session at that moment is
         * recorded, and value takes the new IGG id.
         */
        public void onRegisterFinished(IGGException e, String iggId, String resultCode, String errMsg) {
            done(e, IGGAccountSession.currentSession, iggId);
        }

        public void onSwitchLoginFinished(IGGException e, IGGAccountSession s, boolean isNewAccount) {
            done(e, s, null);
        }

        private void done(IGGException e, IGGAccountSession s, String v) {
            session = s;
            value = v;
            error = e;
        }
    }

    /** Starts a call with a fresh listener and waits for its answer. */
    static Got got(Consumer<Got> call) {
        Got got = new Got();
        call.accept(got);
        waitFor(() -> got.error != null);
        return got;
    }

    /** Asserts the login made a current session of the type, saved for the next start; gives its IGG id. */
    static String assertSession(IGGSDKConstant.IGGLoginType type, Got got) {
        // The error text is the failure message, so an unexpected server error shows its codes.
        assertTrue(got.error.toString(), got.error.isNone());
        assertSame(IGGAccountSession.currentSession, got.session);
        assertEquals(type, got.session.getLoginType());
        // restoreAsCurrent reads the session back from storage, which checks that the login also
        // saved it for the next start.
        IGGAccountSession saved = IGGAccountSession.restoreAsCurrent();
        assertTrue(saved.isValid());
        assertEquals(type, saved.getLoginType());
        assertEquals(got.session.getIGGId(), saved.getIGGId());
        return saved.getIGGId();
    }

    static void assertError(String code, String serverCode, IGGException error) {
        assertEquals(code, error.getCode());
        assertEquals(serverCode, error.getUnderlyingException().getCode());
    }

    @Test
    public void loginStartsAsGuestThenRestoresOrRenewsTheSavedSession() {
        // With a null token supplier and no saved session, the login is expected to make a guest
        // session.
        Got first = got(l -> login.login(l, null));
        String guest = assertSession(GUEST, first);
        // Clearing only the in-memory session leaves the saved one, so the second login is
        // expected to give the same IGG id and the same key.
        IGGAccountSession.currentSession = null;
        Got restored = got(l -> login.login(l, null));
        assertEquals(guest, assertSession(GUEST, restored));
        assertEquals(first.session.getAccesskey(), restored.session.getAccesskey());

        // past its expiry the key is checked with the server, which renews it
        IGGAccountSession.quickCreate(GUEST, guest, restored.session.getAccesskey(), false, "2000-01-01 00:00:00", "", "");
        Got renewed = got(l -> login.login(l, null));
        assertTrue(renewed.expired);
        assertFalse(got(l -> login.login(l, null)).expired);

        // a Facebook token from the game replaces the guest session
        Got facebook = got(l -> login.login(l, () -> new IGGFaceBookPlatformAccessToken("fb-delegate", "fb-token")));
        assertNotEquals(guest, assertSession(FACEBOOK, facebook));
    }

    @Test
    public void loginAsGuestGivesTheSameGuestTheSameIGGIdWithAFreshKey() {
        Got first = got(l -> login.loginAsGuest(() -> "guest-login-test", l));
        String guest = assertSession(GUEST, first);
        // The same guest name twice gives the same IGG id with a different access key, and a
        // different name gives a different IGG id.
        Got second = got(l -> login.loginAsGuest(() -> "guest-login-test", l));
        assertEquals(guest, assertSession(GUEST, second));
        assertNotEquals(first.session.getAccesskey(), second.session.getAccesskey());
        assertNotEquals(second.session.getIGGId(), assertSession(GUEST, got(l -> login.loginAsGuest(() -> "guest-other", l))));
    }

    @Test
    public void thirdPartyLoginsMakeSessionsOfTheirTypeForTheirPlatformId() {
        String facebook = assertSession(FACEBOOK, got(l -> login.loginWithFacebook("fb-login", "fb-token", l)));
        // A second token for the same platform id still maps to the same IGG id, while a phone
        // number login gives another one.
        assertEquals(facebook, assertSession(FACEBOOK, got(l -> login.loginWithFacebook("fb-login", "fb-token-2", l))));
        assertNotEquals(facebook, assertSession(PHONE_NO, got(l -> login.loginWithMobilePhoneNumber("+15550100", "1234", l))));
        assertSession(WECHAT, got(l -> login.loginWithWeChat("wx-login", l)));
        assertSession(AMAZON, got(l -> login.loginWithAmazon("amzn-login", l)));
        assertSession(TWITTER, got(l -> login.loginWithTwitterAccount("tw-token", "tw-login", "tw-secret", l)));
        assertSession(LINE, got(l -> login.loginWithLineAccount("line-token", "line-login", l)));
        String instagram = assertSession(INSTAGRAM, got(l -> login.loginWithInstagramAccount("ig-token", "ig-login", l)));
        // a new VK account is connected to the current account
        assertEquals(instagram, assertSession(VK, got(l -> login.loginVKAccount("vk-token", "vk-login", l))));
    }

    @Test
    public void loginWithGooglePlayLogsInTheGoogleAccountOfTheDevice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String google = assertSession(GOOGLE_PLAY, got(l -> login.loginWithGooglePlay("player@mail.example", activity, l)));
        assertEquals(google, assertSession(GOOGLE_PLAY, got(l -> login.loginWithGooglePlay("player@mail.example", activity, l))));
    }

    @Test
    public void googlePlayLoginTheServerRefusesIsAnError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the property naming the account being logged in, the test expects a refusal;
        // finally clears the property so it does not reach other tests.
        System.setProperty("standin.google.account", "blocked@mail.example");
        try {
            Got refused = got(l -> login.loginWithGooglePlay("blocked@mail.example", activity, l));
            assertError("110901", "200005", refused.error);
            // A refused login still hands the listener a session, but one that is not valid.
            assertFalse(refused.session.isValid());
        } finally {
            System.clearProperty("standin.google.account");
        }
    }

    @Test
    public void registerIGGAccountThenLogInWithIt() {
        Got registered = got(l -> login.registerIGGAccount("igg-login-test", "pw1", "igg@mail.example", l));
        assertTrue(registered.error.isNone());
        // Registering without the login flag leaves the current session alone, so its id differs
        // from the new account's id.
        assertNotEquals(registered.value, registered.session.getIGGId());
        Got in = got(l -> login.loginWithIGGAccount("igg-login-test", "pw1", l));
        assertEquals(registered.value, assertSession(IGG, in));
        // Here value is the result code of the IGG account login: "0" on success, and "B000" in
        // the failed case below.
        assertEquals("0", in.value);

        // The overload taking true also logs the new account in, so its id becomes the current
        // saved session's id.
        Got loggedIn = got(l -> login.registerIGGAccount("igg-login-test-2", "pw2", "igg2@mail.example", true, l));
        assertEquals(loggedIn.value, assertSession(IGG, loggedIn));
        assertNotEquals(registered.value, loggedIn.value);
    }

    @Test
    public void serverErrorsReachTheListenerAsMappedErrors() {
        Got facebook = got(l -> login.loginWithFacebook("fb-error", "", l));
        assertError("110301", "100002", facebook.error);
        assertFalse(facebook.session.isValid());
        Got igg = got(l -> login.loginWithIGGAccount("nobody", "wrong", l));
        assertError("111001", "100005", igg.error);
        assertEquals("B000", igg.value);
        // over HTTPS an error is retried on the other hosts, the standby host last
        IGGSDK.sharedInstance().setUMSTransportSecurityEnabled(true);
        try {
            assertError("111001", "100005", got(l -> login.loginWithIGGAccount("nobody", "wrong", l)).error);
            assertTrue(StandInServer.seen.stream().anyMatch(l -> l.startsWith("server POST standby-cgi.vendor.example/public/igg_login ")));
        } finally {
            IGGSDK.sharedInstance().setUMSTransportSecurityEnabled(false);
        }
        // The first registration claims the name, so the second with the same details fails with
        // the register error pair.
        got(l -> login.registerIGGAccount("igg-taken", "pw", "taken@mail.example", l));
        assertError("111901", "100002", got(l -> login.registerIGGAccount("igg-taken", "pw", "taken@mail.example", l)).error);
    }
}
