/*
 * Shows a small centered dialog where the user picks Alipay or WeChat Pay for one game item. It
 * then runs the optional purchase restriction check and the chosen payment, and returns an
 * IGGPayResultCode to the launching activity through payFinish. The item, WeChat app ID and
 * restriction come from the launch intent and are reread on each resume. Alipay results arrive
 * through the IGGAliPay listener. WeChat results arrive as a broadcast; its receiver, registered
 * in onCreate and unregistered in onDestroy, forwards them to the listener held by the current
 * IGGWXPay, which then calls payFinish.
 */
package com.syvitia.sdk.payment.general_iap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.generalpayment.R;
import com.syvitia.sdk.payment.bean.IGGCurrency;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseRestriction;
import com.syvitia.sdk.payment.general.alipay.IGGAliPay;
import com.syvitia.sdk.payment.general.wxpay.IGGWXPay;

public class IGGCashierDeskActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "CashierDesk";

	private IGGGameItem currentItem;

	private RelativeLayout alipay;
	private RelativeLayout wxpay;

	private ImageView alipaySelect;
	private ImageView wxpaySelect;

	private TextView cancel;
	private TextView payOp;
	private TextView itemName;

	/**
	 * True when Alipay is chosen; payInternal reads it to pick the channel.
	 */
	private boolean isAliPay;

	private BroadcastReceiver receiver;

	/**
	 * Channel used by the last payment; the WeChat receiver needs it to find the listener.
	 */
	private IGGIPay pay;

	private String appId;

	private IGGPaymentPurchaseRestriction restriction;

	/**
	 * Intent extra keys shared with IGGCashierDesk, which fills them.
	 */
	static final String CURRENT_ITEM_KEY = "current_item";

	static final String WX_APPID_KEY = "wx_app_id";
	
	static final String PURCHASE_RESTRICTION_KEY = "purchase_restriction";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		/** 设置对话框无标题 **/
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.cashier_desk);

		itemName = (TextView) this.findViewById(R.id.tv_product_name);
		alipay = (RelativeLayout) this.findViewById(R.id.rl_alipay);
		wxpay = (RelativeLayout) this.findViewById(R.id.rl_wxpay);

		alipaySelect = (ImageView) this.findViewById(R.id.iv_alipay_select);
		wxpaySelect = (ImageView) this.findViewById(R.id.iv_wxpay_select);

		cancel = (TextView) this.findViewById(R.id.tv_cancel);
		payOp = (TextView) this.findViewById(R.id.tv_pay);

		/** 初始设置支付宝为选项 **/
		alipaySelect.setVisibility(View.VISIBLE);
		wxpaySelect.setVisibility(View.INVISIBLE);

		/** 初始化当前选择为支付宝 **/
		isAliPay = true;

		/** 设置支付宝和微信支付的OnClickListener **/
		alipay.setOnClickListener(this);
		wxpay.setOnClickListener(this);

		/** 设置下方的取消和支付的OnClickListener **/
		cancel.setOnClickListener(this);
		payOp.setOnClickListener(this);

		// Removes the decor padding and sizes the window to its content, centered, so it shows as
		// a dialog. dispatchTouchEvent treats touches outside these bounds as a cancel.
		Window win = this.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);

		receiver = new WXPayResultBroadcastReceiver();

		IntentFilter intentFilter = new IntentFilter(IGGWXPay.PAY_RESULT_SEND_ACTION);

		// The result comes from this app's WeChat pay entry screen; the receiver is not exported from
		// API 33 on, and before that takes it only from senders holding this app's signature permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, intentFilter, getPackageName() + IGGWXPay.PAY_RESULT_PERMISSION_SUFFIX, null);
		}

	}

	@Override
	protected void onResume() {

		super.onResume();

		/** 获取传入结构体中包含的支付道具结构体 **/
		currentItem = (IGGGameItem) getIntent().getSerializableExtra(
				CURRENT_ITEM_KEY);

		// Extras are read on every resume, so the fields match the launch intent.
		appId = getIntent().getStringExtra(WX_APPID_KEY);

		restriction = (IGGPaymentPurchaseRestriction) getIntent()
				.getSerializableExtra(PURCHASE_RESTRICTION_KEY);

		// Shown when setting RMB or formatting the price throws.
		String price = "Unknown";

		try {
			currentItem.getPurchase().setCurrency(IGGCurrency.Currency.RMB);
			price = currentItem.getPurchase().getFormattedPrice();
		} catch (Exception e) {
			e.printStackTrace();
		}

		/** 初始设置底部的支付价格 **/
		payOp.setText(getString(R.string.pay) + "(￥" + price + ")");

		/** 初始化产品名称 **/
		itemName.setText(currentItem.getTitle());

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// unregisterReceiver throws when the receiver is not registered; catching that lets
		// destruction finish.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// The ids are distinct, so at most one branch runs; the two option rows only toggle the
		// check marks and isAliPay.
		int id = v.getId();

		if (id == R.id.rl_alipay) {

			/** 点击支付宝选项切换到支付宝支付 **/
			alipaySelect.setVisibility(View.VISIBLE);
			wxpaySelect.setVisibility(View.INVISIBLE);
			isAliPay = true;

		}

		if (id == R.id.rl_wxpay) {

			/** 点击微信支付选项切换到微信支付 **/
			alipaySelect.setVisibility(View.INVISIBLE);
			wxpaySelect.setVisibility(View.VISIBLE);
			isAliPay = false;

		}

		if (id == R.id.tv_cancel) {
			payFinish(IGGPayResultCode.IGGPaymentPurchaseCancel);
		}

		if (id == R.id.tv_pay) {
			pay();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// A touch outside the decor view's hit rectangle ends the screen with Cancel; the event is
		// still dispatched afterwards.
		Rect dialogBounds = new Rect();
		getWindow().getDecorView().getHitRect(dialogBounds);
		if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
			// 如果点击的位置在对话框外部，则返回取消支付
			payFinish(IGGPayResultCode.IGGPaymentPurchaseCancel);
			Log.i(TAG, "outside touch");
		} else {
			Log.i(TAG, "inside touch");
		}

		return super.dispatchTouchEvent(ev);

	}

	private void pay() {

		// Without a restriction, payment starts at once; otherwise the processor decides first.
		if (null != restriction) {
			IGGPaymentPurchaseRestrictionProcessor processor = new IGGPaymentPurchaseRestrictionProcessor(
					IGGSDK.sharedInstance().getGameId(),
					IGGAccountSession.currentSession.getIGGId(),
					currentItem.getId(), restriction);
			processor.process(new IGGPaymentPurchaseRestrictionProcessor.IGGPaymentPurchaseRestrictionProcessResultListener() {

				@Override
				public void onFinished(int purchaseLimitation, IGGError error) {
					if (error.isOccurred()) {
						payFinish(IGGPayResultCode.IGGPaymentErrorRestrictionCheckingFailed);
					}

					else {
						// Any nonzero flag value blocks; only zero continues to payment.
						if (purchaseLimitation != 0) {
							payFinish(IGGPayResultCode.IGGPaymentErrorPurchaseLimitation);
						}

						else {
							payInternal();
						}
					}
				}
			});
		}

		else {

			payInternal();
		}

	}

	private void payInternal() {

		// A new channel object is created on each payment and kept in pay for the receiver.
		if (isAliPay) {

			pay = new IGGAliPay(IGGCashierDeskActivity.this,
					IGGAccountSession.currentSession.getIGGId());

		}

		else {

			// appId is the value passed to IGGCashierDesk, possibly null.
			pay = new IGGWXPay(this,
					IGGAccountSession.currentSession.getIGGId(), appId);

		}

		pay.pay(currentItem, new IGGPayResultListener() {

			@Override
			public void onPayFinish(IGGError error, IGGPayResult result) {
				// Both success and failure show a toast and finish the screen; for WeChat this
				// runs when the broadcast arrives.
				if (error.isNone()) {
					Toast.makeText(IGGCashierDeskActivity.this, "pay ok",
							Toast.LENGTH_SHORT).show();
					payFinish(IGGPayResultCode.IGGPaymentPurchaseSuccess);
				}

				else {
					Toast.makeText(IGGCashierDeskActivity.this, "pay error",
							Toast.LENGTH_SHORT).show();
					payFinish(IGGPayResultCode.IGGPaymentPurchaseFailed);
				}

			}
		});
	}

	/**
	 * Always reports RESULT_OK with the outcome code as an extra, then closes; callers must read
	 * PAY_RESULT_CODE_KEY.
	 */
	public void payFinish(int resultCode) {
		Intent intent = new Intent();
		intent.putExtra(IGGCashierDesk.PAY_RESULT_CODE_KEY, resultCode);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	/**
	 * Turns the WeChat result broadcast into a listener call on the current IGGWXPay.
	 */
	private class WXPayResultBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent
					.getBundleExtra(IGGWXPay.PAY_RESULT_BUNDLE);

			IGGWXPay.WXPayResp resp = new IGGWXPay.WXPayResp();
			// fromBundle fills errCode, errStr, transaction and openId from the bundle sent with
			// the broadcast.
			resp.fromBundle(bundle);
			
			Log.i(TAG, "errCode:" + resp.errCode + ",errStr:" + resp.errStr
					+ ",transaction:" + resp.transaction + ",openId:"
					+ resp.openId);

			// Results are dropped unless the last payment used WeChat and its listener is set.
			if (null != pay && pay instanceof IGGWXPay) {

				Log.i(TAG, "pay != null && pay instanceof IGGWXPay");
				
				IGGPayResultListener listener = ((IGGWXPay)pay).getIGGPayResultListener();

				if (null != listener) {
					
					Log.i(TAG, "listener != null");
					
					// An errCode of 0 counts as success; any other value becomes a remote error,
					// which payInternal maps to PurchaseFailed.
					if (resp.errCode == 0) {
						listener.onPayFinish(IGGError.NoneError(), null);
					}
					
					else {
						listener.onPayFinish(IGGError.remoteError(null), null);
					}
				}

			}
		}
	}

}
