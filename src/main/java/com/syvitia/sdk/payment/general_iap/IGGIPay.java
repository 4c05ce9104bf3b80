/*
 * Payment channel entry point; an implementation reports its outcome through the listener.
 */
package com.syvitia.sdk.payment.general_iap;

import com.syvitia.sdk.payment.bean.IGGGameItem;

/**
 * 各支持渠道基类
 * 
 *
 */
public interface IGGIPay {
	
	public void pay(IGGGameItem currentItem,IGGPayResultListener listener);

}
