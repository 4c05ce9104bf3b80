/*
 * Checks the account session lifecycle. A session made by quickCreate is read back by
 * restoreAsCurrent and is the same object as currentSession until invalidateCurrentSession clears
 * it. After that, restoring yields an invalid session with login type NONE. The second test drives
 * verifyIfNeed, whose callback reports expired, relogged and the session. An unexpired session is
 * answered at once. An expired one whose key the server never issued is answered later, ends the
 * session and leaves nothing to restore.
 */
package com.syvitia.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.IGGSDKConstant.IGGLoginType;
import com.syvitia.sdk.SdkTestBase;

import org.junit.Test;

public class IGGAccountSessionTest extends SdkTestBase {

    @Test
    public void aCreatedSessionIsRestoredUntilInvalidated() {
        IGGAccountSession.quickCreate(IGGLoginType.FACEBOOK, "1000123", "key123", true,
                IGGAccountLogin.getExpireTime(), "fb-token", "fb-user");
        IGGAccountSession restored = IGGAccountSession.restoreAsCurrent();
        assertSame(restored, IGGAccountSession.currentSession);
        assertTrue(restored.isValid());
        assertEquals(IGGLoginType.FACEBOOK, restored.getLoginType());
        assertEquals("1000123", restored.getIGGId());
        assertEquals("key123", restored.getAccesskey());
        assertEquals("fb-user", restored.getThirdPlatformId());

        // invalidateCurrentSession returns the session it ended, already marked invalid.
        assertFalse(IGGAccountSession.invalidateCurrentSession().isValid());
        assertNull(IGGAccountSession.currentSession);
        IGGAccountSession empty = IGGAccountSession.restoreAsCurrent();
        assertFalse(empty.isValid());
        assertEquals(IGGLoginType.NONE, empty.getLoginType());
    }

    @Test
    public void anUnexpiredSessionIsKeptAndAnExpiredKeyTheServerRefusesEndsIt() {
        // Slots 0 to 2 hold expired, relogged and session. The second callback writes slot 0 last,
        // so once slot 0 is non-null all three are set.
        final Object[] got = new Object[3];
        IGGAccountSession live = IGGAccountSession.quickCreate(IGGLoginType.GUEST, "1000124", "key124", false,
                IGGAccountLogin.getExpireTime(), "", "");
        live.verifyIfNeed((expired, relogged, session) -> { got[0] = expired; got[1] = relogged; got[2] = session; });
        // Read without waiting: for a session whose expire time is the one getExpireTime gives
        // now, the callback is expected before verifyIfNeed returns.
        assertEquals(false, got[0]);
        assertEquals(false, got[1]);
        assertSame(live, got[2]);

        // Cleared so the wait below only ends on the second callback.
        got[0] = null;
        IGGAccountSession old = IGGAccountSession.quickCreate(IGGLoginType.GUEST, "1000125", "never-issued", false,
                "2000-01-01 00:00:00", "", "");
        // Made current by hand because the last assertion expects verification of this session to
        // leave nothing for restoreAsCurrent.
        IGGAccountSession.currentSession = old;
        // A past expire time alone does not make the session invalid; it turns invalid only after
        // the server refuses it during verification.
        assertTrue(old.isValid());
        old.verifyIfNeed((expired, relogged, session) -> { got[1] = relogged; got[2] = session; got[0] = expired; });
        waitFor(() -> got[0] != null);
        assertEquals(true, got[0]);
        assertEquals(false, got[1]);
        assertFalse(((IGGAccountSession) got[2]).isValid());
        assertFalse(IGGAccountSession.restoreAsCurrent().isValid());
    }
}
