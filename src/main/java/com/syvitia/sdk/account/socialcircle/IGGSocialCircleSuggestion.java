package com.syvitia.sdk.account.socialcircle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one suggested user and the social accounts the suggestion comes from. Connections may stay
 * null, and both readers treat null and empty the same way.
 */
public class IGGSocialCircleSuggestion {
    /**
     * Suggested user's IGGID.
     */
    private String iggId;

    /**
     * A collection of social network information.
     */
    private List<Connection> connections;

    /**
     * Gets IGGID.
     *
     * @return IGGID
     */
    public String getIggId() {
        return iggId;
    }

    /**
     * Sets IGGID.
     *
     * @param iggId IGGID
     */
    public void setIggId(String iggId) {
        this.iggId = iggId;
    }

    /**
     * Stores the given list as is, so later changes to it show through sourceNetworks() and
     * getConnecton().
     */
    void setConnections(List<Connection> connections) {
        this.connections = connections;
    }

    /**
     * Gets the social account that qualifies for suggestion.
     *
     * @return The social account that qualifies for suggestion
     */
    public List<IGGAcceptedNetwork> sourceNetworks() {
        // A new list on every call, one entry per connection in list order, with duplicates kept.
        // It is empty rather than null when there are no connections.
        List<IGGAcceptedNetwork> networks = new ArrayList<IGGAcceptedNetwork>();
        if (connections != null && connections.size() > 0) {
            for (Connection connection : connections) {
                networks.add(connection.network);
            }
        }
        return networks;
    }

    /**
     * Obtains the social account information brought in by the suggestion. <br>
     * Returns null if the suggestion has no connection for the given network.
     *
     * @param network The type of the social network
     * @return The social account information
     */
    public Connection getConnecton(IGGAcceptedNetwork network) {
        if (connections != null && connections.size() > 0) {
            for (Connection connection : connections) {
                // Matches on the network name, not on object identity, and the first match wins. A
                // null network argument throws NullPointerException.
                if (connection.network.name.equals(network.name)) {
                    return connection;
                }
            }
        }
        return null;
    }

    /**
     * Social account information
     *
     * @see IGGAcceptedNetwork
     */
    public static class Connection {
        /**
         * Social network
         */
        private IGGAcceptedNetwork network;
        /**
         * Nickname
         */
        private String nickname;

        public Connection(IGGAcceptedNetwork network, String nickname) {
            this.network = network;
            this.nickname = nickname;
        }

        /**
         * Gets social network
         *
         * @return Social network
         */
        public IGGAcceptedNetwork getNetwork() {
            return network;
        }

        /**
         * Gets nickname
         *
         * @return Nickname
         */
        public String getNickname() {
            return nickname;
        }
    }
}
