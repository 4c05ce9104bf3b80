/*
 * Default proxy that reads each value from the IGGSDK singleton on every call. The session comes
 * from the static IGGAccountSession.currentSession, so it always reflects whoever is logged in at
 * that moment.
 */
package com.syvitia.sdk.account.socialcircle;

import android.content.Context;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;

/**
 * @exclude
 */
public class IGGSocialCircleCompatDefaultProxy implements IGGSocialCircleCompatProxy {

    @Override
    public String getDeviceId() {
        return IGGSDK.sharedInstance().getDeviceRegisterId();
    }

    @Override
    public String getPrivateKey() {
        return IGGSDK.sharedInstance().getSecretKey();
    }

    @Override
    public Context getContext() {
        return IGGSDK.sharedInstance().getApplication();
    }

    @Override
    public IGGAccountSession playerSession() {
        return IGGAccountSession.currentSession;
    }
}
