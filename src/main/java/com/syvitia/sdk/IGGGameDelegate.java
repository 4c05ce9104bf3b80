package com.syvitia.sdk;

import com.syvitia.sdk.bean.IGGCharacter;
import com.syvitia.sdk.bean.IGGServerInfo;

/**
 * This interface is used to access basic game's role data,
 * providing two methods of getting game server and role
 * information.
 */
public interface IGGGameDelegate {

    /**
     * Get role information of the game program
     *
     * @return Role information
     */
    IGGCharacter getCharacter();

    /**
     * Get game server information
     *
     * @return Server information
     */
    IGGServerInfo getServerInfo();
}
