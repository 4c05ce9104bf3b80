/*
 * Checks that the URL bundle builds forum, live chat, payment live chat and service links for the
 * SG regional center, each carrying the current session's access key and IGG id. The game URL
 * pattern has a %s slot for the section, filled per link, and the player query is appended. Only
 * the forum link is compared whole; the others are compared by prefix, up to their version or
 * dev_ver part.
 */
package com.syvitia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.account.IGGAccountSession;

import org.junit.Test;

public class IGGURLBundleTest extends SdkTestBase {

    @Test
    public void linksCarryTheSessionsKeyAndId() {
        IGGAccountSession session = guestLogin();
        IGGSDK.sharedInstance().setRegionalCenter(IGGSDKConstant.IGGIDC.SG);
        IGGURLBundle links = IGGURLBundle.sharedInstance();
        String game = "http://goto-sg.vendor.example/game/%s/" + GAME_ID;
        // Example: the forum link is the pattern with "forum" in the slot, then "?signed_key="
        // plus the key, then "&uid=" plus the IGG id.
        String player = "?signed_key=" + session.getAccesskey() + "&uid=" + session.getIGGId();
        assertEquals(String.format(game, "forum") + player, links.forumURL());
        assertTrue(links.livechatURL().startsWith(String.format(game, "livechat") + player
                + "&username=" + session.getIGGId() + "&game_info=version%3A"));
        assertTrue(links.paymentLivechatURL().startsWith(String.format(game, "livechat") + "/payment" + player
                + "&username=" + session.getIGGId() + "&game_info=version%3A"));
        assertTrue(links.serviceURL().startsWith(String.format(game, "service")
                + "?mobile=1&login=1&signed_key=" + session.getAccesskey() + "&dev_ver="));
    }
}
