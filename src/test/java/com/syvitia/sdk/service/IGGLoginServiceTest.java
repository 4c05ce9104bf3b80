/*
 * Logs in with a Google token while the guest string's gaid entry is empty, and expects success
 * with an IggId in the result.
 */
package com.syvitia.sdk.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.bean.IGGLoginInfo;
import com.syvitia.sdk.error.IGGException;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class IGGLoginServiceTest extends SdkTestBase {

    @Test
    public void googleLoginTakesTheDeviceIdFromAGuestWithAnEmptyEntry() throws Exception {
        IGGLoginInfo info = new IGGLoginInfo();
        info.setGooglePlusToken("player@mail.example.tok1");
        // The gaid entry is empty and aid has a value, and the login must still succeed with this
        // guest string.
        info.setGuest("gaid=,aid=c0c8b37b060a2220");
        info.setKey("" + System.currentTimeMillis());
        info.setKeepTime(3600);
        final AtomicReference<IGGException> error = new AtomicReference<IGGException>();
        final AtomicReference<Map<String, Object>> result = new AtomicReference<Map<String, Object>>();
        new IGGLoginService().thirdAccountLogin(info, (e, r) -> {
            result.set(r);
            error.set(e);
        });
        // The test waits on the error rather than the result because the listener sets the error
        // last, so the result is already there once the error is seen; isNone marks success.
        waitFor(() -> error.get() != null);
        assertTrue(error.get().toString(), error.get().isNone());
        assertNotNull(result.get().get("IggId"));
    }
}
