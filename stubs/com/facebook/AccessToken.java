// Stand-in for the Facebook SDK's AccessToken: the signed-in user's token, as the LoginManager
// stand-in makes it for the local user. It never expires.
package com.facebook;

public final class AccessToken {

    private static AccessToken sCurrent = null;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public boolean isExpired() {
        return false;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
