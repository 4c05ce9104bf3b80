/*
 * Lets the host request device-ID permissions, taking a callback to continue afterwards.
 */
package com.syvitia.sdk;

public interface IGGDevicePermissionsDelegate {

    void requestDeviceIdPermissions(Runnable callback);

}
