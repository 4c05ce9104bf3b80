package com.syvitia.sdk;

/**
 * A notification posted through IGGNotificationCenter to the observers of its name.
 */
public class IGGNotification {

    /**
     * Observers are matched on this name. The sender is kept but has no getter here.
     */
    private final String name;
    private final Object sender;

    public IGGNotification(String name, Object sender) {
        this.name = name;
        this.sender = sender;
    }

    public String getName() {
        return name;
    }
}
