// Stand-in for the GeTui SDK's GTCmdMessage: the result of a push command, handed to
// GTIntentService.onReceiveCommandResult. Only getAction() is called.
package com.igexin.sdk.message;

public class GTCmdMessage {

	private final int action;

	public GTCmdMessage(int action) {
		this.action = action;
	}

	public int getAction() {
		return action;
	}

	@Override
	public String toString() {
		return "GTCmdMessage{action=" + action + "}";
	}
}
