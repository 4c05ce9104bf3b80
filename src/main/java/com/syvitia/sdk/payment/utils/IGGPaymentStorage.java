/*
 * Opens a LocalStorage named payment_message and reads or writes one integer, the retry interval,
 * under the key retry_interval; only the write is synchronized on the instance.
 */
package com.syvitia.sdk.payment.utils;

import android.content.Context;

import com.syvitia.util.LocalStorage;

public class IGGPaymentStorage {

	private LocalStorage storage;
	public static final String storagePushName = "payment_message";

	public IGGPaymentStorage(Context context){
		storage = new LocalStorage(context,storagePushName);
	}

	public int currentRetryInterval() {
		return storage.readInt("retry_interval");
	}

	public synchronized void setRetryInterval(int retryInterval){
		 storage.writeInt("retry_interval", retryInterval);
	}
}
