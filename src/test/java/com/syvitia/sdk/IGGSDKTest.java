/*
 * Checks that the device register id resolved by initialize stays the same across starts, even
 * after the stored device UID is overwritten with values the id filters reject. It also checks
 * that a guest login yields a valid current session with an IGG id. Each test reads the id set up
 * by the base class's @Before start, then calls startSdk again, which clears the id and waits for
 * initialize to resolve it anew.
 */
package com.syvitia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.account.IGGAccountSession;

import org.junit.Test;

public class IGGSDKTest extends SdkTestBase {

    @Test
    public void initializeResolvesTheSameDeviceIdOnEveryStart() throws Exception {
        String first = IGGSDK.sharedInstance().getDeviceRegisterId();
        assertFalse(first.isEmpty());
        startSdk();
        assertEquals(first, IGGSDK.sharedInstance().getDeviceRegisterId());
    }

    @Test
    public void aStoredIdWhosePartsTheFiltersRejectIsMadeAgain() throws Exception {
        String first = IGGSDK.sharedInstance().getDeviceRegisterId();
        // The stored UID is replaced with a mac part and an aid part; the test expects the next
        // start to reject it and arrive again at the first id.
        new IGGDeviceStorage(app).setDeviceUID("mac=02:00:00:00:00:00,aid=0000000000000000");
        startSdk();
        assertEquals(first, IGGSDK.sharedInstance().getDeviceRegisterId());
    }

    @Test
    public void aRestoredSessionsStoredMacTheFilterRejectsIsMadeAgain() throws Exception {
        String first = IGGSDK.sharedInstance().getDeviceRegisterId();
        // Logging in first saves a session, so the following start has a session to restore
        // alongside the overwritten UID.
        guestLogin();
        new IGGDeviceStorage(app).setDeviceUID("02:00:00:00:00:00");
        startSdk();
        assertEquals(first, IGGSDK.sharedInstance().getDeviceRegisterId());
    }

    @Test
    public void guestLoginMakesACurrentSession() {
        IGGAccountSession session = guestLogin();
        assertNotNull(session.getIGGId());
        assertTrue(session.isValid());
    }
}
