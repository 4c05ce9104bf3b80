/*
 * Defines the contract for a Google billing payment handler. It receives every IabHelper callback
 * (setup, inventory query, purchase, consume), purchase-update broadcasts and gateway purchase
 * results. It declares the operations a concrete handler must supply. Its one shared routine turns
 * an IabResult into an IGGException, so the failure paths that use it hand listeners errors in the
 * same shape.
 */
package com.syvitia.sdk.payment.google.legacy;

import android.app.Activity;

import com.android.trivialdrives.util.IabBroadcastReceiver;
import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Purchase;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.GameItemsListener;
import com.syvitia.sdk.payment.IGGPaymentDeliveryState;
import com.syvitia.sdk.payment.IGGPaymentGateway;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.google.IGGPayment;

import java.util.ArrayList;

public abstract class BaseGooglePaymentHandler implements IabBroadcastReceiver.IabBroadcastListener,
IabHelper.OnConsumeFinishedListener,
IabHelper.OnIabPurchaseFinishedListener,
IabHelper.OnIabSetupFinishedListener,
IabHelper.QueryInventoryFinishedListener,
IGGPaymentGateway.PurchaseResultListener
{
    /**
     * Only delegates to the superclass; GooglePaymentHandler overrides it with its teardown and
     * still calls up to this.
     */
    @Override
	public void finalize() throws Throwable {
		super.finalize();
	}
    
    /**
     * Starts from code 120301. For a non-null result, response codes -1000 to -1008 and -1010
     * become 120302, while -1011 and -1012 become 120104, each carrying the raw response. Any
     * other response keeps 120301, and the raw response as a string is attached as the underlying
     * exception. A null result returns bare 120301. Example: response -1005 gives 120302 with
     * underlying exception "-1005".
     */
    protected IGGException toException(IabResult res){
		IGGException iggException = IGGException.exception("120301", "20");
		if(res != null){
			IGGException business = IGGException.exception("" + res.getResponse());
			switch(res.getResponse()){
            case -1006: 
            case -1007: 
            case -1008: 
            case -1001: 
            case -1002: 
            case -1003: 
            case -1000: 
            case -1010: 
            case -1004: 
            case -1005: 
                iggException = IGGExceptionUtils.instanceIGGException("120302", "20", res.getResponse());
                break;
            case -1011:
            case -1012: 
                iggException = IGGExceptionUtils.instanceIGGException("120104", "20", res.getResponse());
                break;
			}
			iggException.underlyingException(business);
		}
		return iggException;
    }
	
	/**
	 * 初始化gateway
	 * 
	 * @param listener 监听器
	 */
	public abstract void initialize(IGGPayment.IGGPurchaseListener listener);
	
	/**
	 * 添加购买
	 * 
	 * @param sku 购买项SKU
	 */
	public abstract void pay(String sku);
	
	/**
	 * 添加补刷单购买
	 * 
	 * @param sku 购买项
	 */
	public abstract void fraudPay(String sku, String strRemarkId);
	
	/**
	 * 查询可购买项信息
	 * 
	 * @param items 查询列表
	 * @param listener 监听器，用来接收查询返回结果
	 */
	public abstract void queryInventoryAsync(final ArrayList<IGGGameItem> items, final GameItemsListener listener);

	/**
	 * Consumes on one helper while consumePurchaseSecondary uses another in the concrete handler,
	 * so two consumptions can run at the same time.
	 */
	public abstract void consumePurchase(final Purchase mPurchased,
			final IabHelper.OnConsumeFinishedListener mConsumeFinishedListener);
	
	
	
	public abstract void consumePurchaseSecondary(final Purchase mPurchased,
			final IabHelper.OnConsumeFinishedListener mConsumeFinishedListener);
	
	/**
	 * 单位秒，查看未消费的间隔时间
	 */
	public abstract void setRetryInterval2(final int seconds);
	
	/**
	 * Reports a processed purchase to the purchase listener; notifyPurchaseFailed below is its
	 * failure counterpart.
	 */
	public abstract void deliverPurchase(Purchase mPurchased,
			IGGPaymentDeliveryState deliveryState);
	
	public abstract void notifyPurchaseFailed(IGGException e,
			IGGPayment.IGGPurchaseFailureType state, Purchase purchase);
	
	public abstract boolean isAvailable();
	
	public abstract IGGSDKConstant.PaymentType getPaymentType();
	
	public abstract Activity getActivity();
	
	public abstract String getGameId();
	
	public abstract void setGameId(String gameId);
	
	public abstract String getIggId();
	
	public abstract void setIggId(String iggId);
	
	/**
	 * In GooglePaymentHandler this returns the helper that launches purchase flows, not the
	 * inventory or consume helpers.
	 */
	public abstract IabHelper getIABHelper();
}
