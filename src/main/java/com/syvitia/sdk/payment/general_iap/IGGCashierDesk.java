/*
 * Launches IGGCashierDeskActivity for a result, passing the item, the WeChat app ID and the
 * optional purchase restriction as intent extras.
 */
package com.syvitia.sdk.payment.general_iap;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseRestriction;

/**
 * 一个收银台的类，目前实现的功能是可以让用户选择微信支付、支付宝支付（即目前国内流行的支付方式）(!!! 注意在调用
 * checkout 方法时必须是正常的IGG帐户登陆流程)
 * 
 *
 */
public class IGGCashierDesk {

	/**
	 * Request code for startActivityForResult; the caller matches it in onActivityResult and reads
	 * the outcome under PAY_RESULT_CODE_KEY.
	 */
	public static final int REQUEST_PAY_CODE = 10001;

	public static final String PAY_RESULT_CODE_KEY = "pay_result_code";

	private String wxAppId;

	/**
	 * 收银台的构造函数
	 * 
	 * @param wxAppId
	 *            如果需要使用到微信支付，则必须传入由微信公众平台分配的应用ID，如果不需要使用微信支付，可以传入null
	 */
	public IGGCashierDesk(String wxAppId) {

		this.wxAppId = wxAppId;

	}
	
	public void checkout(Activity activity, IGGGameItem currentItem,IGGPaymentPurchaseRestriction purchaseRestriction) {

		Intent intent = new Intent(activity, IGGCashierDeskActivity.class);

		intent.putExtra(IGGCashierDeskActivity.CURRENT_ITEM_KEY, currentItem);

		intent.putExtra(IGGCashierDeskActivity.WX_APPID_KEY, wxAppId);
		
		intent.putExtra(IGGCashierDeskActivity.PURCHASE_RESTRICTION_KEY, purchaseRestriction);
		
		// The activity always returns RESULT_OK, so the outcome, cancel included, is found only in
		// the extra.
		activity.startActivityForResult(intent, REQUEST_PAY_CODE);

	}

}
