/*
 * Exercises email authentication after a guest login made before each test: sending a verification
 * code, checking whether an address is free or bound to an account, and keeping the history email.
 * The helpers send and check clear the shared answer list, start the asynchronous call, wait until
 * the callback has filled the list and hand back what it received. Each test therefore reads
 * answers in the order of its calls.
 */
package com.syvitia.sdk.account.emailauthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.account.emailauthentication.IGGAccountEmailAuthentication.IGGCandidateState;
import com.syvitia.sdk.error.IGGException;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class IGGAccountEmailAuthenticationTest extends SdkTestBase {

    /**
     * Holds one callback's arguments in order: error then result for send, and error code or
     * "none", state, candidate for check.
     */
    private final List<Object> answer = new ArrayList<Object>();

    @Before
    public void login() {
        guestLogin();
    }

    @Test
    public void sendVerificationCodeCountsDownAndResendsWithALongerCountdown() {
        IGGAccountEmailAuthentication auth = new IGGAccountEmailAuthentication(app);
        IGGEmailVerficationCodeSenderResult result = send(auth, "code.player@mail.example");
        assertEquals(60, result.getCountdown());
        final List<Long> ticks = new ArrayList<Long>();
        result.getCountdownTimer().start(new IGGEmailVerficationCodeResendingCountdownTimer.IGGEmailVerficationCodeResendingCountdownTimerListener() {
            public void onFinish() {
                ticks.add(-1L);
            }

            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }
        });
        // Idling the main looper for 61 seconds of virtual time runs the 60-second countdown past
        // its end, so every tick and the final onFinish have been delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // onFinish adds -1 as a marker, so a last entry of -1 shows the countdown finished after
        // its ticks; the first tick is at most 60000 ms.
        assertTrue(ticks.toString(), ticks.size() > 50 && ticks.get(0) <= 60000 && ticks.get(ticks.size() - 1) == -1L);
        // A second send to the same address is expected to get a countdown of 120 rather than 60.
        assertEquals(120, send(auth, "code.player@mail.example").getCountdown());
    }

    @Test
    public void checkCandidateTellsWhereTheEmailIsBound() {
        check(new IGGAccountEmailAuthentication(app), "nobody.yet@mail.example");
        // An address bound to no account comes back AVALIABLE with an empty candidate.
        assertEquals("[none, AVALIABLE, ]", answer.toString());
        check(new IGGAccountEmailAuthentication(app), "ann.lee@mail.example");
        assertEquals("[none, AVALIABLE_BOUND_IN_OTHER_GAME, 2000001]", answer.toString());
        // Changing the SDK's game id changes the state reported for the same address and candidate
        // from AVALIABLE_BOUND_IN_OTHER_GAME to UNAVAIABLE.
        IGGSDK.sharedInstance().setGameId("1051029902");
        check(new IGGAccountEmailAuthentication(app), "ann.lee@mail.example");
        assertEquals("[none, UNAVAIABLE, 2000001]", answer.toString());
    }

    @Test
    public void historyEmailIsKept() {
        new IGGAccountEmailAuthentication(app).setHistoryEmail("kept@mail.example");
        // Read through a second, fresh instance, so the value must be kept outside the object that
        // set it.
        assertEquals("kept@mail.example", new IGGAccountEmailAuthentication(app).getHistoryEmail());
    }

    private IGGEmailVerficationCodeSenderResult send(IGGAccountEmailAuthentication auth, String email) {
        answer.clear();
        auth.sendVerificationCode(email, (e, r) -> {
            answer.add(e);
            answer.add(r);
        });
        waitFor(() -> !answer.isEmpty());
        // The error is asserted to be none before the result is cast, so a failed send fails here
        // with its own message.
        assertTrue(((IGGException) answer.get(0)).isNone());
        return (IGGEmailVerficationCodeSenderResult) answer.get(1);
    }

    private void check(IGGAccountEmailAuthentication auth, String email) {
        answer.clear();
        auth.checkCandidate(email, (e, state, candidate) -> {
            answer.add(e.isNone() ? "none" : e.getCode());
            answer.add(state);
            answer.add(candidate);
        });
        waitFor(() -> !answer.isEmpty());
    }
}
