package com.syvitia.sdk;

import com.syvitia.sdk.IGGSDKConstant.IGGFamily;
import com.syvitia.sdk.IGGSDKConstant.IGGIDC;

/**
 * This class provides service to get IGG SDK storage URL
 *
 */
public class IGGStorage {

    private IGGIDC idc;

    /**
     * Constructor of IGGStorage
     */
    public IGGStorage(IGGIDC idc) {
        this.idc = idc;
    }

    /**
     * Returns the IGGIDC node set in constructor
     *
     * @return Return node (SND, TW, SG, EU)
     */
    public IGGIDC getNode() {
        return idc;
    }


    /**
     * Depending on the specified node (SND, TW, SG, EU), returns the corresponding API URL
     *
     * @param fragment The fragment path of the API
     * @return The URL
     */
    public String getAPIURL(String fragment) {
        // An IGGIDC outside these cases leaves the head empty, so the bare fragment is returned. A
        // null idc throws NullPointerException at the switch.
        String intlHead = "";
        switch (idc) {
            case SND:
                intlHead = IGGURLHelper.getHttpHead() + "snd-storage.gamesdk.example/";
                break;
            case TW:
                // Only TW has a separate FP-family host; the family is read on every call, not
                // fixed at construction.
                intlHead = IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ? IGGURLHelper.getHttpHead() + "tw-storage.partnergames.example/" : IGGURLHelper.getHttpHead() + "tw-storage.gamesdk.example/";
                break;
            case SG:
                intlHead = IGGURLHelper.getHttpHead() + "sg-storage.gamesdk.example/";
                break;
            case EU:
                intlHead = IGGURLHelper.getHttpHead() + "eu-storage.gamesdk.example/";
                break;
            default:
                break;
        }

        return intlHead + fragment;
    }

}
