package com.syvitia.sdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.bean.IGGMobileDeviceInfo;
import com.syvitia.sdk.error.IGGException;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import standin.PushRoutes;
import standin.StandInServer;

public class IGGMobileDeviceServiceTest extends SdkTestBase {

    /**
     * Registers regId for iggId with type "3" and an empty fourth argument, then blocks until the
     * listener gives its exception; success also arrives as an IGGException, with code "0".
     */
    private IGGException registerDevice(String regId, String iggId) {
        final AtomicReference<IGGException> error = new AtomicReference<IGGException>();
        new IGGMobileDeviceService().registerDevice("3", regId, iggId, "", e -> error.set(e));
        waitFor(() -> error.get() != null);
        return error.get();
    }

    @Test
    public void updateRegisterDeviceMovesTheDeviceToItsNewId() {
        String iggId = guestLogin().getIGGId();
        assertEquals("0", registerDevice("reg-old", iggId).getCode());

        IGGMobileDeviceInfo device = new IGGMobileDeviceInfo();
        device.setRegId("reg-old");
        final AtomicReference<IGGException> error = new AtomicReference<IGGException>();
        // Moves the registration from the device's old id to reg-new, and the iggid stays with it.
        new IGGMobileDeviceService().updateRegisterDevice(device, "reg-new", "1", e -> error.set(e));
        waitFor(() -> error.get() != null);
        assertEquals("0", error.get().getCode());
        assertFalse(PushRoutes.devices.containsKey("reg-old"));
        assertEquals(iggId, PushRoutes.devices.get("reg-new").get("iggid"));

        final AtomicReference<IGGException> unregistered = new AtomicReference<IGGException>();
        new IGGMobileDeviceService().unregisterDevice("reg-new", e -> unregistered.set(e));
        waitFor(() -> unregistered.get() != null);
        assertEquals("0", unregistered.get().getCode());
        assertFalse(PushRoutes.devices.containsKey("reg-new"));
    }

    @Test
    public void updateUserSetsTheTypesLoadMessageTypesReturns() {
        String iggId = guestLogin().getIGGId();
        final AtomicReference<IGGException> error = new AtomicReference<IGGException>();
        new IGGMobileDeviceService().updateUser("2,5", e -> error.set(e));
        waitFor(() -> error.get() != null);
        assertEquals("0", error.get().getCode());
        assertEquals("2,5", PushRoutes.users.get(GAME_ID + ":" + iggId).get("mt_ids"));

        final AtomicReference<String[]> types = new AtomicReference<String[]>();
        new IGGMobileDeviceService().loadMessageTypes((e, t) -> types.set(t));
        waitFor(() -> types.get() != null);
        assertArrayEquals(new String[]{"2", "5"}, types.get());
    }

    @Test
    public void requestErrorsAreMapped() {
        String iggId = guestLogin().getIGGId();
        // Stopping the server makes both requests below fail.
        StandInServer.stop();
        IGGException error = registerDevice("reg-lost", iggId);
        assertEquals("211002", error.getCode());
        assertEquals("4000", error.getUnderlyingException().getCode());

        final AtomicReference<IGGException> typesError = new AtomicReference<IGGException>();
        new IGGMobileDeviceService().loadMessageTypes((e, t) -> typesError.set(e));
        waitFor(() -> typesError.get() != null);
        assertEquals("4000", typesError.get().getCode());
    }
}
