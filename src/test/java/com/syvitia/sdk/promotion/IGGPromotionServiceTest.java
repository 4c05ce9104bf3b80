/*
 * Walks IGGPromotionService through one guest's showcases: initialize, load a showcase, dismiss it
 * once so it is offered again, dismiss it forever so the next one comes, then dismiss that one
 * forever until loading fails. load() and assertNone() share got, where slot 0 holds the
 * callback's IGGException and slot 1 the loaded showcase.
 */
package com.syvitia.sdk.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.promotion.model.IGGShowcase;

import org.junit.Test;

public class IGGPromotionServiceTest extends SdkTestBase {

    /**
     * Slot 0 is the error, where null means no answer yet; slot 1 is the showcase.
     */
    private final Object[] got = new Object[2];

    @Test
    public void aShowcaseWithItsRewardIsOfferedUntilDismissedForever() {
        // Fixes the device's ANDROID_ID so the service sees a known device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b47d68");
        IGGPromotionService promotion = new IGGPromotionService(GAME_ID, guestLogin().getIGGId());
        promotion.initialize(app, (e, service) -> got[0] = e);
        // initialize answers through its callback, and assertNone waits for that answer and
        // requires no error.
        assertNone();

        IGGShowcase showcase = load(promotion);
        assertEquals(101, showcase.getId());
        assertEquals("Castle Defense", showcase.getTitle());
        assertEquals(200, showcase.getReward().getPointsAwarded());
        assertEquals("chips", showcase.getReward().getRewardName());
        assertEquals("com.example.castledefense", showcase.getTargetApp());
        assertEquals("http://app-promotion.sdkvendor.example/click/101", showcase.getTargetURL());

        promotion.onDismiss(showcase, e -> got[0] = e);
        assertNone();
        // A plain dismiss leaves showcase 101 to be offered again.
        assertEquals(101, load(promotion).getId());

        promotion.onDismissForever(showcase, e -> got[0] = e);
        assertNone();
        IGGShowcase next = load(promotion);
        // After a forever dismiss the next load gives showcase 102.
        assertEquals(102, next.getId());

        promotion.onDismissForever(next, e -> got[0] = e);
        assertNone();
        // Reset before loading so waitFor sees only this load's answer.
        got[0] = null;
        promotion.loadShowcase((e, s) -> { got[1] = s; got[0] = e; });
        waitFor(() -> got[0] != null);
        assertNull(got[1]);
        // With both showcases dismissed forever, no showcase is given, and the error wraps an
        // underlying error with code 30001.
        assertEquals("30001", ((IGGException) got[0]).getUnderlyingException().getCode());
    }

    private IGGShowcase load(IGGPromotionService promotion) {
        promotion.loadShowcase((e, s) -> { got[1] = s; got[0] = e; });
        assertNone();
        // The callback sets got[1] before got[0], so once assertNone sees the error the showcase
        // is already stored.
        return (IGGShowcase) got[1];
    }

    private void assertNone() {
        waitFor(() -> got[0] != null);
        assertTrue(got[0].toString(), ((IGGException) got[0]).isNone());
        // Cleared so the next wait sees only the next answer.
        got[0] = null;
    }
}
