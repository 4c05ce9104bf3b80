/*
 * Routes messages between Java and the side reached through DataLayer. Outgoing messages are
 * framed as a short equal to the toBytes length plus 2, followed by those bytes. Incoming frames
 * enter through sendDataToJava, which strips the length and id and hands the remaining reader to
 * recvMessage. That method looks the id up in the map filled by registerMessage and posts to the
 * stored handler; unregistered ids are dropped.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import android.os.Message;

import com.syvitia.bzbee.slotsdeluxe.DataLayer;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MsgMgr {
	private static MsgMgr s_instance = new MsgMgr();
	private Map<Integer, MethodInfo> m_MsgMap = new HashMap<Integer, MethodInfo>();

	public static MsgMgr getInstance() {
		return s_instance;
	}

	public boolean initialize() {
		return true;
	}

	public class MethodInfo {
		public IMsgHandler handler = null;
		public Method method = null;

		public MethodInfo(IMsgHandler handler, Method method) {
			this.handler = handler;
			this.method = method;
		}
	}

	public class MsgParam {
		public int msgId = 0;
		public RawDataInputStream dataReader = null;
		public MethodInfo info = null;

		public MsgParam(int msgId, RawDataInputStream dataReader, MethodInfo info) {
			this.msgId = msgId;
			this.dataReader = dataReader;
			this.info = info;
		}
	}

	public void sendMessage(IMsgBase msg) {
		RawDataOutputStream dataWriter = new RawDataOutputStream();
		// toBytes returns null when pack fails, and then bytes.length throws.
		byte[] bytes = msg.toBytes();
		// Example: if toBytes yields 8 bytes, the prefix is 10. A frame above 32767 does not fit
		// the short and wraps to a negative value.
		dataWriter.writeShort((short) (bytes.length + 2));
		dataWriter.writeBytes(bytes);
		byte[] bytesToSend = dataWriter.getBytes();
		DataLayer.sendDataToCpp(bytesToSend);
	}
	
	/**
	 * Same framing as sendMessage; only the DataLayer entry point differs.
	 */
	public void invokeMsg(IMsgBase msg) {
		RawDataOutputStream dataWriter = new RawDataOutputStream();
		byte[] bytes = msg.toBytes();
		dataWriter.writeShort((short) (bytes.length + 2));
		dataWriter.writeBytes(bytes);
		byte[] bytesToSend = dataWriter.getBytes();
		DataLayer.invokeMsg(bytesToSend);
	}

	/**
	 * Returns false for an unregistered id. Otherwise it returns the handler's sendMessage result,
	 * with the id, reader and MethodInfo packed into a MsgParam as Message.obj.
	 */
	public boolean recvMessage(int msgId, RawDataInputStream dataReader) {
		MethodInfo info = m_MsgMap.get(msgId);
		boolean sendRet = false;
		if (info == null) {
			sendRet = false;
		} else {
			// the registered handler processes the message on its own thread
			MsgParam param = new MsgParam(msgId, dataReader, info);
			Message message = new Message();
			message.obj = param;
			sendRet = info.handler.sendMessage(message);
		}
		return sendRet;
	}

	/**
	 * Looks up a public method named methodName taking (int, RawDataInputStream). An existing
	 * entry for msgId is replaced and the call still returns true; false means only that the
	 * lookup threw.
	 */
	public boolean registerMessage(int msgId, IMsgHandler handler,
			String methodName) {
		boolean methodRet = false;
		try {
			Class<?> cls = handler.getClass();
			Method method = cls.getMethod(methodName,
					new Class[] { int.class, RawDataInputStream.class });
			MethodInfo info = new MethodInfo(handler, method);
			MethodInfo oldInfo = m_MsgMap.get(msgId);
			if (oldInfo != null) {
				methodRet = false;
			}
			m_MsgMap.put(msgId, info);
			methodRet = true;
		} catch (SecurityException e) {
			e.printStackTrace();
			methodRet = false;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			methodRet = false;
		}

		return methodRet;
	}

	public void clear() {
		m_MsgMap.clear();
	}

	public static void sendDataToJava(byte[] bytes) {
		RawDataInputStream dataReader = new RawDataInputStream(bytes);
		// skip the length prefix
		dataReader.readShort();
		// After this read the reader sits at the payload start, which is where each message's
		// unpack begins.
		int msgId = dataReader.readShort();
		MsgMgr.getInstance().recvMessage(msgId, dataReader);
	}
}
