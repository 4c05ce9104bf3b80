// Stand-in for the Facebook SDK's CallbackManager. The LoginManager stand-in answers a login
// without a Facebook activity, so no activity result belongs to the SDK and onActivityResult
// answers false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
