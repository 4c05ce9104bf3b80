/*
 * Checks that IGGLogger for the EU data center sends a login log and an ad log, each reporting
 * success through its callback. The recorded requests must hit loginlog.php and adlog.php on the
 * EU collector host, with the logged-in player's IGG id as userid.
 */
package com.syvitia.sdk.log;

import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.error.IGGException;

import org.junit.Test;

import standin.StandInServer;

public class IGGLoggerTest extends SdkTestBase {

    @Test
    public void loginAndAdLogsReachTheCollectorWithThePlayersId() {
        String iggId = guestLogin().getIGGId();
        IGGLogger logger = new IGGLogger(IGGSDKConstant.IGGIDC.EU);
        final IGGException[] got = new IGGException[1];
        // "spring_sale" is expected as ad_str on the request, and "ad-7" as ADId for the ad log
        // below.
        logger.loginLog("spring_sale", "guest", e -> got[0] = e);
        waitFor(() -> got[0] != null);
        assertTrue(got[0].toString(), got[0].isNone());

        // Reset so the wait below ends only on the ad log's own callback.
        got[0] = null;
        logger.adLog("adx", "ad-7", e -> got[0] = e);
        waitFor(() -> got[0] != null);
        assertTrue(got[0].toString(), got[0].isNone());
        // Requests are matched by content anywhere in the server's request log, not by position.
        assertTrue(StandInServer.seen.stream().anyMatch(line -> line.startsWith("server GET collect.eu.example/loginlog.php")
                && line.contains("userid=" + iggId) && line.contains("ad_str=spring_sale")));
        assertTrue(StandInServer.seen.stream().anyMatch(line -> line.startsWith("server GET collect.eu.example/adlog.php")
                && line.contains("userid=" + iggId) && line.contains("ADId=ad-7")));
    }
}
