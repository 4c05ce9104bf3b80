// Stand-in for the Facebook SDK's LoginManager, a sign-in stand-in: no Facebook app, page or
// network. A login signs in the one local user given by the system properties fb.user.id,
// fb.user.name (default: the id) and fb.user.token (default: "local-token-" + the id): it sets
// the current AccessToken and Profile and reports success to the registered callback on the main
// thread, as the SDK does after its login activity returns. With no fb.user.id set the login is
// canceled.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager sInstance = new LoginManager();

    private FacebookCallback<LoginResult> callback = null;

    public static LoginManager getInstance() {
        return sInstance;
    }

    /**
     * callbackManager is ignored; the SDK reports results only through it from onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Ignores activity and permissions; the SDK opens a login activity.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> listener = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String userId = System.getProperty("fb.user.id", "");
                if (userId.isEmpty()) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    return;
                }
                AccessToken token = new AccessToken(System.getProperty("fb.user.token", "local-token-" + userId), userId);
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(userId, System.getProperty("fb.user.name", userId)));
                if (listener != null) {
                    listener.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
