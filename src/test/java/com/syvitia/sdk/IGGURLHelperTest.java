package com.syvitia.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IGGURLHelperTest extends SdkTestBase {

    @Test
    public void initMapsReadsTheHostsFromTheManifest() {
        IGGURLHelper.initMaps(app);
        IGGSDK sdk = IGGSDK.sharedInstance();
        sdk.setRegionalCenter(IGGSDKConstant.IGGIDC.EU);
        assertEquals("http://crm-eu.vendor.example", IGGURLHelper.getCRMApiURL());
        sdk.setRegionalCenter(IGGSDKConstant.IGGIDC.TW);
        sdk.setFamily(IGGSDKConstant.IGGFamily.FP);
        try {
            assertEquals("http://crm-tw.regional.example", IGGURLHelper.getCRMApiURL());
        } finally {
            sdk.setFamily(IGGSDKConstant.IGGFamily.IGG);
            sdk.setRegionalCenter(null);
        }
    }
}
