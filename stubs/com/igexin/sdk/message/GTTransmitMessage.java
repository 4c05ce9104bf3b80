// Stand-in for the GeTui SDK's GTTransmitMessage: a transmitted (pass-through) message, handed to
// GTIntentService.onReceiveMessageData. Only getPayload() is called.
package com.igexin.sdk.message;

public class GTTransmitMessage {

	private final byte[] payload;

	public GTTransmitMessage(byte[] payload) {
		this.payload = payload;
	}

	public byte[] getPayload() {
		return payload;
	}
}
