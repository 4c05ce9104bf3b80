/*
 * Checks that IGGAccountRelationshipFinder maps platform ids of a network to the IGG ids bound to
 * them. A guest login under another device id binds "aid=finder-friend" to a second account. The
 * player then logs in again under its own device id before searching the "guest" network, once
 * with a single id and once with a list.
 */
package com.syvitia.sdk.account.socialcircle;

import static org.junit.Assert.assertEquals;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.SdkTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IGGAccountRelationshipFinderTest extends SdkTestBase {

    @Test
    public void findGivesTheIGGIdsOfBoundPlatformIds() {
        // A platform id bound earlier: the guest account of another device (network "guest").
        String own = IGGSDK.sharedInstance().getDeviceRegisterId();
        // The device register id is swapped only for this login and then put back, so the player's
        // guest login below gets a different account.
        IGGSDK.sharedInstance().setDeviceRegisterId("aid=finder-friend");
        String friend = guestLogin().getIGGId();
        IGGSDK.sharedInstance().setDeviceRegisterId(own);
        guestLogin();
        IGGAcceptedNetwork network = new IGGAcceptedNetwork();
        network.name = "guest";
        IGGAccountRelationshipFinder finder = new IGGSocialCircle().findFriendsComeFrom(network);
        final List<String> answer = new ArrayList<String>();
        IGGAccountRelationshipFinder.IGGAccountRelationshipFinderListener listener = (e, relationships) -> {
            // Each finished call becomes one line, "none" or the error code followed by id=IGG id
            // pairs, so the size of answer counts finished calls.
            StringBuilder found = new StringBuilder(e.isNone() ? "none" : e.getCode());
            for (IGGAccountRelationship relationship : relationships) {
                found.append(" ").append(relationship.getRelationshipId()).append("=").append(relationship.getIGGId());
            }
            answer.add(found.toString());
        };
        finder.find("aid=finder-friend", listener);
        waitFor(() -> answer.size() == 1);
        // "aid=nobody" is bound to no account and is expected to add no relationship, so the list
        // call gives the same single pair as the first call.
        finder.find(Arrays.asList("aid=nobody", "aid=finder-friend"), listener);
        waitFor(() -> answer.size() == 2);
        assertEquals("[none aid=finder-friend=" + friend + ", none aid=finder-friend=" + friend + "]", answer.toString());
    }
}
