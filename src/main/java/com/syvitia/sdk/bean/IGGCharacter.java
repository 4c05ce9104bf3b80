package com.syvitia.sdk.bean;

/**
 * The player's character in the game, supplied by the game delegate; payments send its id.
 */
public class IGGCharacter {

    private String charId;
    /**
     * Name and level are stored but have no getters here. Only the id is read back.
     */
    private String charName;
    private String level;

    public String getCharId() {
        return charId;
    }

    public void setCharId(String charId) {
        this.charId = charId;
    }

    public void setCharName(String charName) {
        this.charName = charName;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
