/*
 * Carries one push message's text, queue id, display flag and state as plain fields. Only the
 * message text can be read back here, and every field is null until its setter runs.
 */
package com.syvitia.sdk.bean;

/**
 * A push message as the message center hands it to its listeners.
 */
public class IGGPushCommonMessageInfo {

    private String message;
    private String mqId;
    private String display;
    private String messageState;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMqId(String mqId) {
        this.mqId = mqId;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setMessageState(String messageState) {
        this.messageState = messageState;
    }
}
