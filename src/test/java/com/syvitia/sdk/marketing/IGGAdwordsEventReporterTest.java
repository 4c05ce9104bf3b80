/*
 * Drives an IGGAdwordsEventReporter built with IGGIDC.SG against the StandInServer. One test
 * reports an installation, then a sign-up for a freshly logged-in guest, and checks the request
 * log; the other passes invalid IGG IDs and expects a throw.
 */
package com.syvitia.sdk.marketing;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.error.IGGException;

import org.junit.Test;

import standin.StandInServer;

public class IGGAdwordsEventReporterTest extends SdkTestBase {

    /**
     * One-slot holder that lets the asynchronous callbacks hand their IGGException back to the
     * test thread; it is reset to null before each report so waitFor sees only the new answer.
     */
    private final IGGException[] got = new IGGException[1];
    private final IGGAdwordsEventReporter reporter = new IGGAdwordsEventReporter(IGGSDKConstant.IGGIDC.SG);

    @Test
    public void installationAndSigningUpReachTheCollector() throws Exception {
        reporter.reportInstallation(e -> got[0] = e);
        waitFor(() -> got[0] != null);
        assertTrue(got[0].toString(), got[0].isNone());

        got[0] = null;
        String iggId = guestLogin().getIGGId();
        reporter.reportSigningUp(iggId, e -> got[0] = e);
        waitFor(() -> got[0] != null);
        assertTrue(got[0].toString(), got[0].isNone());
        // The sign-up must reach the collector as a GET carrying event_type=signup, this guest's
        // iggid and an adid parameter, whose value is not checked.
        assertTrue(StandInServer.seen.stream().anyMatch(line -> line.startsWith("server GET collect.sg.vendor.example/google_ad_words_callback.php")
                && line.contains("event_type=signup") && line.contains("iggid=" + iggId) && line.contains("adid=")));
    }

    @Test
    public void anEmptyOrNonNumericIggIdIsRefused() {
        // Both the empty ID and the one with letters must throw from reportSigningUp itself. fail
        // throws an AssertionError, which catch (Exception) does not swallow, so a callback or a
        // normal return still fails the test.
        for (String iggId : new String[]{"", "12ab"}) {
            try {
                reporter.reportSigningUp(iggId, e -> fail("reported " + iggId));
                fail("accepted " + iggId);
            } catch (Exception expected) {
            }
        }
    }
}
