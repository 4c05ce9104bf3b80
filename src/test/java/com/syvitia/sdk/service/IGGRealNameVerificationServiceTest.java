package com.syvitia.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationState;

import org.junit.Test;

import standin.ServiceRoutes;

public class IGGRealNameVerificationServiceTest extends SdkTestBase {

    /**
     * Shared by request and the test: [0] is the error and [1] the result. The listener sets the
     * result first, so it is ready once [0] is set.
     */
    private final Object[] got = new Object[2];

    @Test
    public void eachStateTheServerGivesIsReported() throws Exception {
        IGGRealNameVerificationState[] states = {
                IGGRealNameVerificationState.IGGRealNameVerificationUnauthorized,
                IGGRealNameVerificationState.IGGRealNameVerificationSumbitted,
                IGGRealNameVerificationState.IGGRealNameVerificationAuthorized,
                IGGRealNameVerificationState.IGGRealNameVerificationDenied};
        for (int state = -1; state <= 2; state++) {
            // Only state 1 gets 0 as the fifth value, and only that state expects isMinor to be
            // true; state -1 maps to states[0], which is Unauthorized.
            ServiceRoutes.setRealNameState("google", GAME_ID, "device-1", state, state == 1 ? 0 : null);
            request("device-1");
            assertTrue(got[0].toString(), ((IGGException) got[0]).isNone());
            IGGRealNameVerificationResult result = (IGGRealNameVerificationResult) got[1];
            assertEquals(states[state + 1], result.getState());
            assertEquals(state == 1, result.isMinor());
        }

        request("device-unknown");
        assertEquals("290103", ((IGGException) got[0]).getCode());
        assertEquals("4000", ((IGGException) got[0]).getUnderlyingException().getCode());
        assertNull(got[1]);
    }

    private void request(String deviceId) {
        got[0] = null;
        new IGGRealNameVerificationService().requestState("google", GAME_ID, deviceId, (e, result) -> { got[1] = result; got[0] = e; });
        waitFor(() -> got[0] != null);
    }
}
