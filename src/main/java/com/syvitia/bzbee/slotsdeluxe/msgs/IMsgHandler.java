package com.syvitia.bzbee.slotsdeluxe.msgs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.InvocationTargetException;

/**
 * Base of the message handlers. Messages from the native side are posted here by MsgMgr and run
 * on the main looper, whichever thread delivered them.
 */
public abstract class IMsgHandler extends Handler {

	public IMsgHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		MsgMgr.MsgParam param = (MsgMgr.MsgParam) msg.obj;
		// This calls handler.method(msgId, dataReader). A reflection failure or an exception
		// thrown by the method is printed, and the message is dropped.
		try {
			param.info.method.invoke(param.info.handler, param.msgId, param.dataReader);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
