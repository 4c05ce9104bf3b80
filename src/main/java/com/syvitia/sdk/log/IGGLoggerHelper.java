package com.syvitia.sdk.log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;

/** This is a helper class for IGGLogger which has all URLs of the logger.
 */
public class IGGLoggerHelper {

    /**
     * Return the String value of ADXLogAPI by IGGIDC .
     * @param iggIdc Set the zone which the server stands in
     */
    public static String ADXLogAPI(IGGSDKConstant.IGGIDC iggIdc) {
        String ADLogAPI = "";
        // Every IGGIDC value not listed here leaves the URL empty, and the request is then made
        // with an empty URL.
        switch (iggIdc) {
            case EU: {
                ADLogAPI = IGGURLHelper.getHttpHead() + "collect.eu.example/adlog.php";
                break;
            }
            case SG: {
                ADLogAPI = IGGURLHelper.getHttpHead() + "collect.sg.example/adlog.php";
                break;
            }
            case TW: {
                // Under TW, the FP family is sent to the partner collector rather than the TW one;
                // the same split is made in loginLogAPI.
                if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
                    ADLogAPI = IGGURLHelper.getHttpHead() + "collect.partner.example/adlog.php";
                } else {
                    ADLogAPI = IGGURLHelper.getHttpHead() + "collect.tw.example/adlog.php";
                }
                break;
            }
            case SND: {
                ADLogAPI = IGGURLHelper.getHttpHead() + "collect.snd.example/adlog.php";
                break;
            }
        }
        return ADLogAPI;
    }

    /**
     * Return the String value of loginLogAPI by IGGIDC .
     * @param iggIdc Set the zone which the server stands in
     */
    public static String loginLogAPI(IGGSDKConstant.IGGIDC iggIdc) {
        String loginLogAPI = "";
        switch (iggIdc) {
            case EU: {
                loginLogAPI = IGGURLHelper.getHttpHead() + "collect.eu.example/loginlog.php";
                break;
            }
            case SG: {
                loginLogAPI = IGGURLHelper.getHttpHead() + "collect.sg.example/loginlog.php";
                break;
            }
            case TW: {
                if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
                    loginLogAPI = IGGURLHelper.getHttpHead() + "collect.partner.example/loginlog.php";
                } else {
                    loginLogAPI = IGGURLHelper.getHttpHead() + "collect.tw.example/loginlog.php";
                }
                break;
            }
            case SND: {
                loginLogAPI = IGGURLHelper.getHttpHead() + "collect.snd.example/loginlog.php";
                break;
            }
        }
        return loginLogAPI;
    }
}
