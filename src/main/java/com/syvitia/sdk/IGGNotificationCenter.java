package com.syvitia.sdk;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class implements an observation pattern that provides a mechanism for
 * notification to be passed between a notification poster and a notification observer.
 * <p>
 * Observers are registered by notification name and are called when a notification
 * with that name is posted.
 * Use the method removeObserver to unsubscribe.
 * The clearObservers method will remove all registered observers by name.
 *
 */
public class IGGNotificationCenter {

    /**
     * The Observer interface forces its implementation to declare
     * notification's mapping with its corresponding handling methods
     */
    public static interface Observer {

        /**
         * Map a notification event to a corresponding handling method for observer
         */
        void onNotification(IGGNotification notification);
    }

    /**
     * Holds one list per name; a plain HashMap with no locking, so add, remove and post are all
     * expected on one thread.
     */
    private HashMap<String, ArrayList<Observer>> observersByName;
    private static IGGNotificationCenter instance = null;

    /**
     * Lazily created and not synchronized; concurrent first calls can create separate centers that
     * each hold different observers.
     */
    public static IGGNotificationCenter sharedInstance() {
        if (instance == null) {
            instance = new IGGNotificationCenter();
        }
        return instance;
    }

    public IGGNotificationCenter() {
        observersByName = new HashMap<String, ArrayList<Observer>>();
    }

    /**
     * Add an observer to subscribe to notification events
     *
     * @param aName     The notification's name in String type
     * @param observer  Custom subscriber that must implement the IGGNotificationCenter.Observer interface
     */
    public void addObserver(String aName, IGGNotificationCenter.Observer observer) {
        // Duplicate registrations of the same observer under one name are ignored, so it is called
        // once per post.
        if (!observersByName.containsKey(aName)) {
            observersByName.put(aName, new ArrayList<Observer>());
        }
        if (!observersByName.get(aName).contains(observer)) {
            observersByName.get(aName).add(observer);
        }
    }

    /**
     * Remove registered observer from observing notification events
     *
     * @param aName     The notification's name in String type
     * @param observer  The un-registered observer
     */
    public void removeObserver(String aName, IGGNotificationCenter.Observer observer) {
        if (observersByName.containsKey(aName)) {
            if (observersByName.get(aName).contains(observer)) {
                observersByName.get(aName).remove(observer);
            }
        }
    }

    /**
     * Unregister all observers by the given name
     *
     * @param aName  the notification's name in String type
     */
    public void clearObservers(String aName) {
        // The whole list for the name is dropped, and a later addObserver starts a new empty one.
        if (observersByName.containsKey(aName)) {
            observersByName.remove(aName);
        }
    }

    /**
     * Post a notification to all observers registered under its name
     *
     * @param notification  The post object used to broadcast to all registered observers
     */
    public void postNotification(IGGNotification notification) {
        // Posting a name with no observers does nothing. Observers must not add or remove
        // observers for the same name inside onNotification, or the loop throws
        // ConcurrentModificationException.
        if (observersByName.containsKey(notification.getName())) {
            for (Observer o : observersByName.get(notification.getName())) {
                o.onNotification(notification);
            }
        }
    }
}
