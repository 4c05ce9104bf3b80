package com.syvitia.sdk.bean;

/**
 * The game server the player is on, supplied by the game delegate; payments send its id.
 */
public class IGGServerInfo {

    private String serverId;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
