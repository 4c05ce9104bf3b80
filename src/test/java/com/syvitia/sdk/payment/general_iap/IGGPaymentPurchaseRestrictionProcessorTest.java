/*
 * Runs IGGPaymentPurchaseRestrictionProcessor for item 2001 under several IGG IDs and restrictions
 * and checks the limitation bits it reports. process() builds a processor, waits until its
 * callback has set an error, and returns the bits the callback gave.
 */
package com.syvitia.sdk.payment.general_iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseRestriction;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class IGGPaymentPurchaseRestrictionProcessorTest extends SdkTestBase {

    /**
     * An AtomicReference so that the callback thread's write is visible to the test thread polling
     * it.
     */
    private final AtomicReference<IGGError> error = new AtomicReference<IGGError>();

    /** The rules of stubs/payment-limits.json: 9000001 limited, 9000002 spent 68, two accounts a device. */
    @Test
    public void processAnswersTheLimitBits() {
        IGGPaymentPurchaseRestriction off = new IGGPaymentPurchaseRestriction(false, 0);
        assertEquals(0, process("9000002", off));
        assertTrue(error.get().isNone());
        // 9000002 has spent 68, so a cap of 100 leaves it under (0) and a cap of 50 puts it over,
        // which sets bit 4.
        assertEquals(0, process("9000002", new IGGPaymentPurchaseRestriction(true, 100)));
        assertEquals(4, process("9000002", new IGGPaymentPurchaseRestriction(true, 50)));
        // Each rule sets its own bit: 1 for the limited account 9000001, 2 for 9000003 under the
        // device rule.
        assertEquals(1, process("9000001", off));
        assertEquals(2, process("9000003", off));

        // An empty IGG ID gives -1 with an occurred error instead of bits.
        assertEquals(-1, process("", off));
        assertTrue(error.get().isOccurred());
    }

    private int process(String iggId, IGGPaymentPurchaseRestriction restriction) {
        final int[] limitation = new int[1];
        // Cleared first because waitFor treats any non-null error, even a none error, as the
        // answer.
        error.set(null);
        new IGGPaymentPurchaseRestrictionProcessor(GAME_ID, iggId, 2001, restriction).process((bits, e) -> {
            limitation[0] = bits;
            error.set(e);
        });
        waitFor(() -> error.get() != null);
        return limitation[0];
    }
}
