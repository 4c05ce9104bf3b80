/*
 * Checks IGGSocialCircle friend registration and suggestions on the "guest" network. A guest
 * account on another device id plays the friend, and the player registers it as a mobile contact
 * twice: once successfully, then with error 112006. The test counts /platform_friend/add requests
 * in the server's request log, seen. findPeoplePlayerMayKnow is then called twice. The first
 * answer comes from the server; for the second, the server replies "not modified" and the listener
 * gets the cached answer, which the test overwrites in between.
 */
package com.syvitia.sdk.account.socialcircle;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.error.IGGException;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

public class IGGSocialCircleTest extends SdkTestBase {

    private final List<String> answer = new ArrayList<String>();
    /**
     * Turns each callback into one string: "none" or the error code, then for each suggestion its
     * IGG id and, for each source network, the network name and that connection's nickname.
     */
    private final IGGSocialCircleListener listener = new IGGSocialCircleListener() {
        public void onRegisteringFinished(IGGException error) {
            answer.add(error.isNone() ? "none" : error.getCode());
        }

        public void onFindingFinished(IGGException error, List<IGGSocialCircleSuggestion> suggestions) {
            StringBuilder found = new StringBuilder(error.isNone() ? "none" : error.getCode());
            for (IGGSocialCircleSuggestion suggestion : suggestions) {
                found.append(" ").append(suggestion.getIggId());
                for (IGGAcceptedNetwork network : suggestion.sourceNetworks()) {
                    found.append(":").append(network.name).append(":").append(suggestion.getConnecton(network).getNickname());
                }
            }
            answer.add(found.toString());
        }
    };

    @Test
    public void friendsAreRegisteredOnceAndSuggestedWithTheETagCache() {
        // The friend's platform account: a guest account on another device (network "guest").
        String own = IGGSDK.sharedInstance().getDeviceRegisterId();
        IGGSDK.sharedInstance().setDeviceRegisterId("aid=circle-friend");
        String friend = guestLogin().getIGGId();
        IGGSDK.sharedInstance().setDeviceRegisterId(own);
        IGGAccountSession player = guestLogin();
        IGGAcceptedNetwork network = new IGGAcceptedNetwork();
        network.name = "guest";
        ArrayList<IGGAcceptedNetworkUser> users = new ArrayList<IGGAcceptedNetworkUser>();
        users.add(IGGAcceptedNetworkUser.mobileContactUser("Дарья", "aid=circle-friend"));
        IGGSocialCircle circle = new IGGSocialCircle();
        assertEquals("none", call(() -> circle.registerFriends(network, users, listener)));
        assertEquals("112006", call(() -> circle.registerFriends(network, users, listener)));
        // A count of one add request across both calls shows the repeat was refused without
        // sending a second one.
        assertEquals(1, StandInServer.seen.stream().filter(s -> s.contains("/platform_friend/add")).count());

        // Traced: one suggestion, the friend's IGG id, found through network "guest" under the
        // nickname "Дарья" given at registration.
        assertEquals("none " + friend + ":guest:Дарья", call(() -> circle.findPeoplePlayerMayKnow(listener)));
        // The server answers the second call "not modified": the cached answer is what is read.
        app.getSharedPreferences("social_circle_" + player.getIGGId(), Context.MODE_PRIVATE).edit()
                .putString("find_people_player_may_know_value", "{\"error\":{\"code\":0},\"data\":{\"_version\":1,"
                        + "\"suggest_list\":[{\"iggid\":\"cached\",\"connection\":[]}]}}").commit();
        // The overwritten cache holds iggid "cached" with no connections, so "none cached" shows
        // the result came from the player's preferences and not a fresh server answer.
        assertEquals("none cached", call(() -> circle.findPeoplePlayerMayKnow(listener)));
    }

    /**
     * Clears answer, runs the request and returns the first recorded result, so each request must
     * report into listener.
     */
    private String call(Runnable request) {
        answer.clear();
        request.run();
        waitFor(() -> !answer.isEmpty());
        return answer.get(0);
    }
}
