/*
 * Checks account transfer between two devices with IGGAccountTransferAgent. A profile registered
 * from the source account yields a transfer token readable as three groups of four word
 * characters, and an expiration countdown near 1800 seconds. The target account then looks the
 * registration up by token, reads back the profile and transfers it. The transfer succeeds once
 * and gives 111809 on a repeat, after which logging in on the target device returns the source's
 * IGG id. The second test checks the countdown for an expiry thirty days ahead.
 */
package com.syvitia.sdk.account.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.error.IGGException;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class IGGAccountTransferAgentTest extends SdkTestBase {

    @Test
    public void registeredProfileIsReadAndTakenOverOnce() {
        IGGAccountSession source = loginOn("aid=transfer-source");
        IGGAccountTransferAgent agent = new IGGAccountTransferAgent(GAME_ID);
        IGGAccountTransferRegistrationProfile profile = new IGGAccountTransferRegistrationProfile();
        profile.setName("Ann");
        profile.setVersion(3);
        profile.setIGGId(source.getIGGId());
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("level", "12");
        profile.setExtra(extra);
        IGGAccountTransferRegistration registration = register(l -> agent.registerForTransfer(new IGGAccountTransferParticipator(), profile, l));
        // The readable form is three groups of four word characters separated by single spaces;
        // the token itself is the failure message.
        assertTrue(registration.readableTransferToken(), registration.readableTransferToken().matches("\\w{4} \\w{4} \\w{4}"));
        // the transfer key takes the account over: no log carries it
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(registration.getTransferToken())));
        final List<Integer> ticks = new ArrayList<Integer>();
        registration.getCountdownTimer().start(new IGGAccountTransferRegistrationExpirationCountdownTimerListener() {
            public void tick(int seconds) {
                ticks.add(seconds);
            }

            public void expired() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // idle runs only work due now, so the first tick is read; it must lie between 1791 and
        // 1800 seconds, allowing a few seconds between registration and the tick.
        assertTrue(ticks.toString(), ticks.get(0) > 1790 && ticks.get(0) <= 1800);
        // The same agent is used again after stop, for the lookup and the transfer below.
        agent.stop();

        IGGAccountSession target = loginOn("aid=transfer-target");
        String token = registration.getTransferToken();
        // The lookup runs while the target account is the one last logged in.
        IGGAccountTransferRegistration found = register(l -> agent.registrationOf(token, new IGGAccountTransferParticipator(), l));
        // Traced: name Ann, version 3, the source's IGG id and the extra map {level=12}, all as
        // registered.
        assertEquals("Ann 3 " + source.getIGGId() + " {level=12}", found.accountProfile().getName() + " " + found.accountProfile().getVersion()
                + " " + found.accountProfile().getIGGId() + " " + found.accountProfile().getExtra());
        assertEquals("none", transfer(agent, found));
        // Transferring the same registration a second time is refused with 111809.
        assertEquals("111809", transfer(agent, found));
        // A new login on the target device now returns the source's IGG id, while the target
        // session from before the transfer held a different one.
        assertEquals(source.getIGGId(), loginOn("aid=transfer-target").getIGGId());
        assertNotEquals(source.getIGGId(), target.getIGGId());
    }

    @Test
    public void countdownTicksTheSecondsOfAFarExpiry() {
        final List<Integer> ticks = new ArrayList<Integer>();
        IGGAccountTransferRegistrationExpirationCountdownTimer timer = new IGGAccountTransferRegistrationExpirationCountdownTimer(
                new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        timer.start(new IGGAccountTransferRegistrationExpirationCountdownTimerListener() {
            public void tick(int seconds) {
                ticks.add(seconds);
            }

            public void expired() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        timer.stop();
        // The first tick must lie between 2591991 and 2592000 seconds.
        assertTrue(ticks.toString(), ticks.get(0) > 30 * 24 * 3600 - 10 && ticks.get(0) <= 30 * 24 * 3600);
    }

    /**
     * Swaps the device register id only for one guest login and restores it, so each device id
     * gets its own account while later calls see the original id.
     */
    private IGGAccountSession loginOn(String device) {
        String own = IGGSDK.sharedInstance().getDeviceRegisterId();
        IGGSDK.sharedInstance().setDeviceRegisterId(device);
        IGGAccountSession session = guestLogin();
        IGGSDK.sharedInstance().setDeviceRegisterId(own);
        return session;
    }

    /**
     * Waits for the listener, asserts the error is none with the error text as the failure
     * message, and returns the registration.
     */
    private IGGAccountTransferRegistration register(java.util.function.Consumer<IGGAccountTransferAgent.IGGAccountTransferRegistrationListener> call) {
        final List<Object> answer = new ArrayList<Object>();
        call.accept((e, r) -> {
            answer.add(e);
            answer.add(r);
        });
        waitFor(() -> !answer.isEmpty());
        assertTrue(answer.get(0).toString(), ((IGGException) answer.get(0)).isNone());
        return (IGGAccountTransferRegistration) answer.get(1);
    }

    private String transfer(IGGAccountTransferAgent agent, IGGAccountTransferRegistration registration) {
        final List<String> answer = new ArrayList<String>();
        // Records "none" or the error code from the transfer callback.
        agent.transfer(registration, new IGGAccountTransferParticipator(), e -> answer.add(e.isNone() ? "none" : e.getCode()));
        waitFor(() -> !answer.isEmpty());
        return answer.get(0);
    }
}
