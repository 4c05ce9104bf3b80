/*
 * Bridges in-game billing messages to the IGG payment SDK. A single instance registers for
 * billing-request messages when it is created. initialize binds the activity and, if an earlier
 * updateIggPayment cached credentials, rebuilds the payment object from them. updateIggPayment
 * must run before any purchase can start: it caches the ids, sets the payment key, and creates the
 * payment object with a listener that turns each purchase outcome into a MsgBillingResponse sent
 * back through MsgMgr. onRequestBilling starts a payment for the requested item, and
 * onActivityResult passes activity results to the payment's IAB helper.
 */
package com.syvitia.bzbee.slotsdeluxe;

import android.content.Intent;
import android.util.Log;

import com.android.trivialdrives.util.Purchase;
import com.syvitia.bzbee.slotsdeluxe.msgs.IMsgHandler;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgBillingRequest;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgBillingResponse;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgIds;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgMgr;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.configure.IGGPaymentConfigure;
import com.syvitia.sdk.payment.google.IGGPayment;

public class HandlerBilling extends IMsgHandler
{
	/**
	 * Created when the class loads; its constructor registers it with MsgMgr, so billing requests
	 * reach this object from then on.
	 */
	private static HandlerBilling s_Instance = new HandlerBilling();
	
	public static HandlerBilling getInstance()
	{
		return s_Instance;
	}	
	
	private SlotsDeluxe m_Activity = null;
	private	IGGPayment m_IggPayment = null;
	/**
	 * Survives disposeIggPayment, so initialize can rebuild the payment object with the last
	 * credentials given.
	 */
	public	IggPaymentCache m_IggPaymentCache = null;
	
	/**
	 * Status codes. The response texts below begin with the same digits, written there as
	 * literals.
	 */
	public final static String NO_ERROR = "0";
	public final static String ERR_NOT_AVAILABLE = "1";	
	public final static String ERR_FAILED = "2";
	
	public HandlerBilling()
	{
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_BILLING_REQUEST, this, "onRequestBilling");		
	}
	
	public boolean initialize(SlotsDeluxe activity) 
	{
		m_Activity = activity;
		// Disposing first leaves m_IggPayment null, so the cached call below takes the creation
		// branch and builds a new IGGPayment bound to this activity instead of only updating ids
		// on the old one.
		disposeIggPayment();
		if(m_IggPaymentCache!=null)
			updateIggPayment(m_IggPaymentCache.gameId, m_IggPaymentCache.iggId, m_IggPaymentCache.androidPaymentKey);
		return true;
	}	
	
	class IggPaymentCache
	{
		public String gameId;
		public String iggId;
		public String androidPaymentKey;
	}
	
	public void updateIggPayment(String gameId, String iggId, String androidPaymentKey) 
	{		
		m_IggPaymentCache = new IggPaymentCache();
		m_IggPaymentCache.gameId = gameId;
		m_IggPaymentCache.iggId = iggId;
		m_IggPaymentCache.androidPaymentKey = androidPaymentKey;
		IGGSDK.sharedInstance().setPaymentKey(androidPaymentKey);
		// The first call after construction or disposal builds and initializes the payment object
		// with its listener; later calls only push the new key and ids onto the existing object.
		if(m_IggPayment==null)
		{
			m_IggPayment = new IGGPayment(m_Activity, gameId, iggId);
			m_IggPayment.initialize(new IGGPayment.IGGPurchaseListener() {
				public void onIGGPurchaseStartingFinished(IGGException e) {
					if (e.isOccurred()) {
					}
				}
				public void onIGGPurchasePreparingFinished(IGGException e) {
					if (!e.isOccurred()) {
						// Price lookup from Google Play is switched on only when preparation
						// succeeded, and switched off otherwise.
						IGGPaymentConfigure.sharedInstance().setGetGooglePlayPrice(true);
						Log.d("billing", "iggpayment setup successed");
					} else {
						IGGPaymentConfigure.sharedInstance()
								.setGetGooglePlayPrice(false);
						Log.d("billing", "iggpayment setup failed");
					}
				}
				public void onIGGPurchaseFinished(IGGException e,
						Purchase purchase, IGGPaymentGatewayResult resule) 
				{
					// A null exception counts as success. A failure replies with code 1 and text
					// "2 Failed to finish a purchase"; success replies with code 0 and text "0".
					if (e != null && e.isOccurred()) {
						String state = "2";
						String description = "Failed to finish a purchase";
						MsgBillingResponse msg = new MsgBillingResponse(1,state + " " + description);
						MsgMgr.getInstance().sendMessage(msg);
						Log.d("billing", "onIGGPurchaseFinished with error");
						return;
					}
					String state = "0";
					MsgBillingResponse msg = new MsgBillingResponse(0,state);
					MsgMgr.getInstance().sendMessage(msg);
				}
				
				public void onIGGPurchaseFailed(IGGException theThrowable,
						IGGPayment.IGGPurchaseFailureType errorType,
						Purchase failedPurchase) {
					if (failedPurchase != null) {
						failedPurchase.getSku();				
					}
					// Each failure type maps to its own response code: IGG_GATEWAY and IAB_SETUP
					// to 1, IAB_PURCHASE to 6, IAB_CANCELED to 4. The enum's toString is joined to
					// the description with no space between them, and any other type sends no
					// response.
					if (errorType == IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY) {
						String state = "2";
						String description = "Succeeded to make a purchase, but failed on the communication with IGG Payment Gateway";
						MsgBillingResponse msg = new MsgBillingResponse(1,state + " "+ errorType.toString() +description);
						MsgMgr.getInstance().sendMessage(msg);
						Log.d("billing", "onIGGPurchaseFailed errorType==IGGPurchaseFailureType.IGG_GATEWAY");
					}
					else if(errorType == IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE) {
						String state = "2";
						String description = "Failed to make a purchase";
						MsgBillingResponse msg = new MsgBillingResponse(6,state + " " + errorType.toString() + description);
						MsgMgr.getInstance().sendMessage(msg);
					}
					else if (errorType == IGGPayment.IGGPurchaseFailureType.IAB_CANCELED) {
						String state = "2";
						String description = "cancel to make a purchase";
						MsgBillingResponse msg = new MsgBillingResponse(4,state + " " + errorType.toString() + description);
						MsgMgr.getInstance().sendMessage(msg);
					}
					else if (errorType == IGGPayment.IGGPurchaseFailureType.IAB_SETUP) {
						String state = "2";
						String description = "Failed setup purchase";
						MsgBillingResponse msg = new MsgBillingResponse(1,state + " " + errorType.toString() + description);
						MsgMgr.getInstance().sendMessage(msg);
					}
				}
			});
		}
		else
		{
			IGGSDK.sharedInstance().setPaymentKey(androidPaymentKey);
			m_IggPayment.setGameId(gameId);
			m_IggPayment.setIggId(iggId);
		}		
	}

	
	public void terminate() 
	{
		disposeIggPayment();
	}
	
	private void disposeIggPayment()
	{
		try
		{
			if(m_IggPayment!=null)
			{
				m_IggPayment.finalize();
				m_IggPayment = null;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}		
	}
	
	public void onRequestBilling(int nMsgId, RawDataInputStream dataReader)
	{
		MsgBillingRequest msg = new MsgBillingRequest(dataReader);
		// Without a payment object (before updateIggPayment or after terminate), the request is
		// answered at once with code 1 and text "1(iggpayment is null)". Otherwise the result
		// arrives later through the listener callbacks.
		if(m_IggPayment!=null)
		{
			m_IggPayment.pay(msg.itemId);
		}
		else
		{
		    String state = "1";
			String description = "(iggpayment is null)";
			MsgBillingResponse msgresponse = new MsgBillingResponse(1,state + description);
			MsgMgr.getInstance().sendMessage(msgresponse);
		}		
	}
	
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + (data != null ? data.getExtras() : null));
		// Returns false when there is no payment object, no helper, or the payment is not
		// available; otherwise returns whatever the helper's handleActivityResult reports.
		if (m_IggPayment != null && m_IggPayment.getIABHelper() != null) {
			if (!m_IggPayment.isAvailable()) {
				return false;
			}
			else {
			return m_IggPayment.getIABHelper().handleActivityResult(requestCode, resultCode, data);
			}
		}
		
		return false;		
	}
	
	public static final String TAG = "HandlerBilling";
	
}
