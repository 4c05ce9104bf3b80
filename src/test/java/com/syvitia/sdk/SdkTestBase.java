package com.syvitia.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGDeviceGuest;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.error.IGGException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in servers and sets the SDK up as a game does: application, game id, secret
 * key, initialize.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    public static final String GAME_ID = "1052019902";
    protected Application app;

    @Before
    public void startSdk() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        IGGAccountSession.currentSession = null;
        IGGSDK sdk = IGGSDK.sharedInstance();
        sdk.setApplication(app);
        sdk.setGameId(GAME_ID);
        sdk.setSecretKey("stand-in-secret");
        sdk.setDeviceRegisterId(null); // an id left from an earlier test would end the wait below early
        final boolean[] finished = {false};
        sdk.initialize(() -> finished[0] = true);
        waitFor(() -> finished[0] && sdk.getDeviceRegisterId() != null);
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Runs the main looper, letting background work go on, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs in as the device's guest; the session is current afterwards. */
    protected IGGAccountSession guestLogin() {
        final AtomicReference<IGGException> error = new AtomicReference<IGGException>();
        new IGGAccountLogin().loginAsGuest(new IGGDeviceGuest(), new IGGLoginListener() {
            public void onLocalSessionExpired(boolean forced, IGGAccountSession localSession) {
            }

            public void onLoginFinished(IGGException exception, IGGAccountSession session) {
                error.set(exception);
            }
        });
        waitFor(() -> error.get() != null);
        assertTrue(error.get().toString(), error.get().isNone());
        return IGGAccountSession.currentSession;
    }
}
