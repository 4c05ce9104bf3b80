package com.syvitia.sdk;

/**
 * Observers registered through IGGSDK.addValueObservor; currently only "gameId" changes are
 * reported.
 */
public interface IGGSDKObservior {
    /**
     * Called by IGGSDK when an attribute value changes, after subscribing.
     * @param name attribute name
     * @param value attribute new value
     */
    void SDKValueChanged(String name, String value);
}
