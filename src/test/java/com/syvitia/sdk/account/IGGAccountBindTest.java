/*
 * Exercises the bind calls against StandInServer: email, device, existing or new IGG account,
 * third-party platform binds, the bind state query, and platform ids already held by another
 * account. Each case logs in a new guest through newGuest, whose counter gives a guest name not
 * used before in the run. It then calls a bind method through got, which passes one Got listener
 * and waits until it holds an error. Success is judged from the listener's flag and a none error,
 * and for binds that should mark the account, from the hasBind flag in the saved session file.
 */
package com.syvitia.sdk.account;

import static com.syvitia.sdk.account.IGGAccountLoginTest.assertError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGLoginService;
import com.syvitia.util.LocalStorage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class IGGAccountBindTest extends SdkTestBase {

    private final IGGAccountBind bind = new IGGAccountBind();
    private final IGGAccountLogin login = new IGGAccountLogin();
    /**
     * Static and only incremented, so across all test instances in the run every guest name and
     * device id built from it is distinct.
     */
    private static int guests;

    /** Takes the answer of any of the bind listeners. */
    static class Got implements IGGAccountBind.IGGCheckHasBindEmailListener, IGGAccountBind.IGGBindEmailListener,
            IGGAccountBind.CheckDeviceIDBindListener, IGGAccountBind.BindDeviceListener, IGGAccountBind.IGGBindListener,
            IGGAccountBind.BindListener, IGGAccountBind.BindWeChatListener, IGGAccountBind.BindAmazonListener,
            IGGAccountBind.BindVKListener {
        /**
         * done assigns error after the other fields, and got treats a non-null error as the answer
         * having arrived.
         */
        IGGException error;
        boolean ok;
        /** The code, the masked email, or whether the account was already bound. */
        Object code;
        String message;

        /**
         * Both the check-email answer and the bind-email answer put the masked email into code.
         */
        public void onResult(IGGException e, boolean hasBind, String emailWithMask) {
            done(e, hasBind, emailWithMask, null);
        }

        public void onBind(IGGException e, boolean success, String emailWithMask) {
            done(e, success, emailWithMask, null);
        }

        public void onBindFinished(IGGException e, boolean success, String code, String message) {
            done(e, success, code, message);
        }

        /**
         * In this overload code holds the alreadyBound flag as a Boolean, and needRecover is
         * dropped.
         */
        public void onBindFinished(IGGException e, boolean success, boolean alreadyBound, boolean needRecover) {
            done(e, success, alreadyBound, null);
        }

        private void done(IGGException e, boolean success, Object c, String m) {
            ok = success;
            code = c;
            message = m;
            error = e;
        }
    }

    /**
     * Works only for calls whose answer sets a non-null exception; otherwise waitFor fails the
     * test after its 10 s limit.
     */
    private static Got got(Consumer<Got> call) {
        Got got = new Got();
        call.accept(got);
        waitFor(() -> got.error != null);
        return got;
    }

    /** Logs in as a guest no one has been before; gives the access key. */
    private String newGuest() {
        // Pre-increment means the first call gives bind-guest-1; the lambda hands this name to
        // loginAsGuest as its guest source.
        String guest = "bind-guest-" + ++guests;
        IGGAccountLoginTest.assertSession(IGGSDKConstant.IGGLoginType.GUEST, IGGAccountLoginTest.got(l -> login.loginAsGuest(() -> guest, l)));
        return IGGAccountSession.currentSession.getAccesskey();
    }

    /** Whether the saved session is marked bound. */
    private boolean savedBound() {
        // Reads the hasBind key of the file the session is saved to; assertBinds expects false
        // before a bind and true after.
        return new LocalStorage(app, "IGGSDK_session_file").readBoolean("hasBind");
    }

    private void assertBinds(Consumer<Got> call) {
        newGuest();
        assertFalse(savedBound());
        Got got = got(call);
        // Both conditions must hold, so a none error with ok false still fails; the error's text
        // becomes the failure message.
        assertTrue(got.error.toString(), got.error.isNone() && got.ok);
        assertTrue(savedBound());
    }

    @Test
    public void emailIsCheckedAndBound() {
        String key = newGuest();
        // Before any bind the check answers not bound; after bindEmailWithPassword it answers
        // bound, with the masked address in code.
        assertFalse(got(l -> bind.checkHasBindEmail(key, GAME_ID, l)).ok);
        assertTrue(got(l -> bind.bindEmailWithPassword(key, "mail@mail.example", GAME_ID, "pw", l)).ok);
        Got check = got(l -> bind.checkHasBindEmail(key, GAME_ID, l));
        assertTrue(check.ok);
        assertEquals("m****@mail.example", check.code);

        // Binding a second email to the same key is refused with a mapped and underlying code
        // pair, while the answer still reports the masked email already bound. The same address
        // then binds for a fresh guest, so the refusal comes from the account, not the address.
        Got again = got(l -> bind.bindEmailWithVerificationCode(key, "other@mail.example", GAME_ID, "pw", "123456", l));
        assertError("111612", "100027", again.error);
        assertEquals("m****@mail.example", again.code);
        String other = newGuest();
        assertTrue(got(l -> bind.bindEmailWithVerificationCode(other, "other@mail.example", GAME_ID, "pw", "123456", l)).ok);
    }

    @Test
    public void deviceIsCheckedAndBoundToOneAccount() {
        String device = "device-" + ++guests;
        String key = newGuest();
        // For a free device the check answers ok and echoes the device id in message; once bound,
        // it answers not ok with the holder's IGG id in message.
        Got free = got(l -> bind.checkDeviceIDBind(device, l));
        assertTrue(free.ok);
        assertEquals(device, free.message);
        Got bound = got(l -> bind.bindAssessKeytoDevice(key, device, l));
        assertTrue(bound.ok);
        assertEquals("1", bound.code);
        Got held = got(l -> bind.checkDeviceIDBind(device, l));
        assertFalse(held.ok);
        assertEquals(IGGAccountSession.currentSession.getIGGId(), held.message);

        String other = newGuest();
        // A second guest binding the same device gets ok false and code "0", where the first bind
        // gave "1".
        Got taken = got(l -> bind.bindAssessKeytoDevice(other, device, l));
        assertFalse(taken.ok);
        assertEquals("0", taken.code);
    }

    @Test
    public void guestIsBoundToAnExistingOrNewIGGAccount() {
        // parent.value holds the IGG id returned by the register, compared below with the id the
        // guest later logs in to.
        IGGAccountLoginTest.Got parent = IGGAccountLoginTest.got(l -> login.registerIGGAccount("bind-parent", "pw", "parent@mail.example", l));
        newGuest();
        // newGuest has already incremented the counter, so this rebuilds the name of the guest
        // just logged in.
        String guest = "bind-guest-" + guests;
        // The wrong password is refused first, with its code pair; the right one then binds.
        assertError("111303", "100005", got(l -> bind.bindToExistingAccount("bind-parent", "wrong", l)).error);
        assertTrue(got(l -> bind.bindToExistingAccount("bind-parent", "pw", l)).ok);
        // the guest now logs in to the parent account
        IGGAccountLoginTest.Got again = IGGAccountLoginTest.got(l -> login.loginAsGuest(() -> guest, l));
        assertEquals(parent.value, again.session.getIGGId());
        assertTrue(savedBound());

        // After bindToNewAccount, the test expects logging in with the new name and password to
        // give back the guest's own IGG id.
        newGuest();
        String iggId = IGGAccountSession.currentSession.getIGGId();
        assertTrue(got(l -> bind.bindToNewAccount("bind-new", "pw", "new@mail.example", l)).ok);
        assertEquals(iggId, IGGAccountLoginTest.got(l -> login.loginWithIGGAccount("bind-new", "pw", l)).session.getIGGId());
    }

    @Test
    public void thirdPartyBindsMarkTheSessionBound() {
        // Each assertBinds call logs in a new guest, so every platform bind starts from an unbound
        // saved session.
        assertBinds(l -> bind.facebookBind("fb-bind-token", l));
        assertBinds(l -> bind.bindWithMobilePhoneNumber("+15550199", "1234", l));
        assertBinds(l -> bind.bindToWeChat("wx-bind", l));
        assertBinds(l -> bind.bindToAmazonCount("amzn-bind", l));
        assertBinds(l -> bind.bindVKAccount("vk-token", "vk-bind", l));
        assertBinds(l -> bind.bindTwitterAccount("tw-token", "tw-bind", "tw-secret", l));
        assertBinds(l -> bind.bindLineAccount("line-token", "line-bind", l));
        assertBinds(l -> bind.bindInstagramAccount("ig-token", "ig-bind", l));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set only for the Google Play steps and cleared in finally, so it does not reach other
        // tests.
        System.setProperty("standin.google.account", "binder@mail.example");
        try {
            assertBinds(l -> bind.bindToGooglePlay("binder@mail.example", activity, l));
            // the Google account now logs in to the guest's IGG id
            String iggId = IGGAccountSession.currentSession.getIGGId();
            assertEquals(iggId, IGGAccountLoginTest.got(l -> login.loginWithGooglePlay("binder@mail.example", activity, l)).session.getIGGId());
        } finally {
            System.clearProperty("standin.google.account");
        }
    }

    @Test
    public void bindStateTellsWhetherTheAccountHasABind() {
        newGuest();
        String iggId = IGGAccountSession.currentSession.getIGGId();
        List<String> states = new ArrayList<String>();
        // Each answer is recorded as "<error is none> <hasBind>", so the answers before and after
        // the Line bind read "[true false, true true]".
        IGGLoginService.BindStateListener listener = (e, hasBind) -> states.add(e.isNone() + " " + hasBind);
        new IGGLoginService().getBindState(iggId, listener);
        // Waiting for the list size keeps the second query from starting before the first answer
        // is in.
        waitFor(() -> states.size() == 1);
        got(l -> bind.bindLineAccount("line-token", "line-state", l));
        new IGGLoginService().getBindState(iggId, listener);
        waitFor(() -> states.size() == 2);
        assertEquals("[true false, true true]", states.toString());
    }

    @Test
    public void aPlatformIdHeldByAnotherAccountGivesTheAlreadyBoundAnswer() {
        // Each platform id is first logged in on its own, which gives it an account; a new guest
        // then tries to bind the same id.
        IGGAccountLoginTest.got(l -> login.loginWithFacebook("fb-held", "fb-held-token", l));
        newGuest();
        Got facebook = got(l -> bind.facebookBind("fb-held-token", l));
        // Facebook reports this as an error pair with alreadyBound true in code, whereas Line and
        // VK below answer not ok with their own code in code.
        assertError("110304", "10023", facebook.error);
        assertEquals(true, facebook.code);

        IGGAccountLoginTest.got(l -> login.loginWithLineAccount("line-token", "line-held", l));
        newGuest();
        Got line = got(l -> bind.bindLineAccount("line-token", "line-held", l));
        assertFalse(line.ok);
        assertEquals("200242", line.code);

        IGGAccountLoginTest.got(l -> login.loginVKAccount("vk-token", "vk-held", l));
        newGuest();
        Got vk = got(l -> bind.bindVKAccount("vk-token", "vk-held", l));
        assertFalse(vk.ok);
        assertEquals("1001", vk.code);
        // Checks only the last guest, the VK one: the refused bind leaves its saved session
        // unbound.
        assertFalse(savedBound());
    }
}
