/*
 * Describes a file to load through an id, a remote URL and a local path, read from a stream at
 * construction; pack and unpack move the three strings in that order.
 */
package com.syvitia.bzbee.slotsdeluxe.msgs;

import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataOutputStream;

public class MsgRequestLoaderFile extends IMsgBase {
	public MsgRequestLoaderFile(RawDataInputStream ris) {
		super(MsgIds.MSG_LOC_REQUEST_LOAD_FILE);
		fromBytes(ris);
	}
	
	@Override
	public boolean unpack(RawDataInputStream ris) {
		// Reading order id, remote URL, local path must match pack.
		strFileId = ris.readString();
		strFileRemoteUrl = ris.readString();
		fileLocalPath = ris.readString();
		return false;
	}

	@Override
	public boolean pack(RawDataOutputStream ros) {
		ros.writeString(strFileId);
		ros.writeString(strFileRemoteUrl);
		ros.writeString(fileLocalPath);
		return false;
	}
	public String strFileId;
	public String strFileRemoteUrl;
	public String fileLocalPath;
}
