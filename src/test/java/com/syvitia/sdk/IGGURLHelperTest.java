/*
 * Checks that initMaps fills the per-region hosts from the application's manifest metadata, and
 * that getCRMApiURL picks a host by the SDK's regional center and family. Each test resets the
 * region, and the family where changed, in finally, because the SDK singleton is shared with later
 * tests.
 */
package com.syvitia.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class IGGURLHelperTest extends SdkTestBase {

    @Test
    public void initMapsReadsTheHostsFromTheManifest() {
        IGGURLHelper.initMaps(app);
        IGGSDK sdk = IGGSDK.sharedInstance();
        sdk.setRegionalCenter(IGGSDKConstant.IGGIDC.EU);
        assertEquals("http://crm-eu.vendor.example", IGGURLHelper.getCRMApiURL());
        sdk.setRegionalCenter(IGGSDKConstant.IGGIDC.TW);
        // With the TW center and the FP family, the test expects a CRM host from a different entry
        // than the one used under the default family.
        sdk.setFamily(IGGSDKConstant.IGGFamily.FP);
        try {
            assertEquals("http://crm-tw.regional.example", IGGURLHelper.getCRMApiURL());
        } finally {
            sdk.setFamily(IGGSDKConstant.IGGFamily.IGG);
            sdk.setRegionalCenter(null);
        }
    }

    @Test
    public void initMapsKeepsTheBuiltInHostOfAKeyTheManifestLacks() {
        // Removing the EU key from the Robolectric package info's metadata before initMaps checks
        // that a missing key does not clear the entry: the same EU host is still returned.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove(IGGURLHelper.EU_IDC);
        IGGURLHelper.initMaps(app);
        IGGSDK.sharedInstance().setRegionalCenter(IGGSDKConstant.IGGIDC.EU);
        try {
            assertEquals("http://crm-eu.vendor.example", IGGURLHelper.getCRMApiURL());
        } finally {
            IGGSDK.sharedInstance().setRegionalCenter(null);
        }
    }
}
