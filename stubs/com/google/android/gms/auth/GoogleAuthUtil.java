// Stand-in for Google Play services' GoogleAuthUtil (play-services-auth): the device holds one
// Google account, given by the system property standin.google.account (default
// player@mail.example). getToken gives that account a token computed from the account, the
// scope and how often such a token was invalidated; other accounts fail. No network. The token
// starts with the account in base64, so the stand-in server can tell whose it is, as Google's
// token info tells the real server.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleAuthUtil {

    /** account + " " + scope of each token handed out */
    private static final Map<String, String> grantOfToken = new HashMap<>();
    /** times the tokens of an account + scope were invalidated */
    private static final Map<String, Integer> invalidations = new HashMap<>();

    /**
     * Runs on the main thread too; Play services throws IllegalStateException there.
     */
    public static synchronized String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            throw new GooglePlayServicesAvailabilityException("GooglePlayServicesNotAvailable", null);
        }
        if (accountName == null || !accountName.equals(System.getProperty("standin.google.account", "player@mail.example"))) {
            throw new GoogleAuthException("BadUsername");
        }
        String grant = accountName + " " + scope;
        int generation = invalidations.getOrDefault(grant, 0);
        String token = "ya29." + Base64.getUrlEncoder().encodeToString(accountName.getBytes(StandardCharsets.UTF_8)) + "." + UUID.nameUUIDFromBytes((grant + " " + generation).getBytes(StandardCharsets.UTF_8));
        grantOfToken.put(token, grant);
        return token;
    }

    public static synchronized void invalidateToken(Context context, String token) {
        String grant = grantOfToken.remove(token);
        if (grant != null) {
            invalidations.merge(grant, 1, Integer::sum);
        }
    }
}
