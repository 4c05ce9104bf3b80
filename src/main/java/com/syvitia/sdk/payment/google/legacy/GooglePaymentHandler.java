/*
 * Drives Google in-app billing through four IabHelper instances, reporting outcomes to an
 * IGGPurchaseListener: one for inventory queries, one for purchases and two for consumption.
 * initialize must come first; it creates the poll timer and starts setup of every helper. Only
 * after the fourth successful setup does the handler build a TransactionsManager, register for
 * purchase-update broadcasts, mark itself initialized, schedule periodic inventory polling and run
 * a first query. Polls, broadcasts and the first query share one gate, so at most one inventory
 * query runs at a time, and any unconsumed purchases it finds are queued on the
 * TransactionsManager.
 */
package com.syvitia.sdk.payment.google.legacy;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.android.trivialdrives.util.IabBroadcastReceiver;
import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.IabResult;
import com.android.trivialdrives.util.Inventory;
import com.android.trivialdrives.util.Purchase;
import com.android.trivialdrives.util.SkuDetails;
import com.syvitia.sdk.IGGGameDelegate;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.bean.IGGCharacter;
import com.syvitia.sdk.bean.IGGServerInfo;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.GameItemsListener;
import com.syvitia.sdk.payment.IGGPaymentDeliveryState;
import com.syvitia.sdk.payment.IabHelperFactory;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.bean.IGGPaymentPayload;
import com.syvitia.sdk.payment.google.IGGPayment;
import com.syvitia.sdk.payment.google.cache.CacheLoadingManager;
import com.syvitia.sdk.payment.google.transaction.TransactionsManager;
import com.syvitia.sdk.payment.utils.IGGPaymentStorage;
import com.syvitia.util.MD5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class GooglePaymentHandler extends BaseGooglePaymentHandler
{

	private static final String TAG = "IGGPaymentNew";

	/**
	 * Request code handed to launchPurchaseFlow for the purchase activity result.
	 */
	public static final int REQUEST_CODE = 53714;
	
	/**
	 * Order-type values written into the purchase payload: "5" when started by fraudPay, "1" when
	 * started by pay.
	 */
	public static final String ORDER_TYPE_FRAUD_REPAY = "5";
	public static final String ORDER_TYPE_NORMAL = "1";
	
	/**
	 * Set only after all four helper setups succeed; it gates startPurchase and
	 * startInventoryQuery and is what isAvailable reports.
	 */
	private AtomicBoolean initialized = new AtomicBoolean(false);
	
	/**
	 * Counts successful setup callbacks; a failed setup never increments it, so one failure keeps
	 * the handler uninitialized.
	 */
	private AtomicInteger helperSetupCount = new AtomicInteger(0);
	
	private IGGSDKConstant.PaymentType paymentType;
	
	/**
	 * Written by pay or fraudPay just before startPurchase reads them to build the payload.
	 */
	private IGGSDKConstant.orderType orderType;
	private String rmId;
	
	private IGGPayment.IGGPurchaseListener purchaseListener;
	
	private Activity activity = null;
	private String iggId;
	private String gameId;
	private IabBroadcastReceiver broadcastReceiver;
	
	private TransactionsManager purchaseManager;
	
	/**
	 * Created in initialize, first scheduled after setup completes, replaced by setRetryInterval2
	 * and cancelled in finalize.
	 */
	private TimerTask retryTask;
	private Timer retryTimer;
	
	private IabHelper inventoryHelper = null;
	
	private IabHelper consumeHelper = null;
	
	private IabHelper secondaryConsumeHelper = null;
	
	private IabHelper purchaseHelper = null;
	
	/**
	 * True while no inventory query is in flight. startInventoryQuery clears it, and the query
	 * callback or any caught exception sets it back.
	 */
	private AtomicBoolean inventoryIdle = new AtomicBoolean(true);
	
	/**
	 * Set by finalize so setup callbacks arriving afterwards are ignored.
	 */
	private boolean disposed = false;
	
	/**
	 * Only stores values; no billing work starts until initialize is called.
	 */
	public GooglePaymentHandler(Activity activity, IGGSDKConstant.PaymentType paymentType, 
			String gameId, String iggId)
	{
		super();
		this.gameId = gameId;
		this.iggId = iggId;
		this.paymentType = paymentType;
		this.activity = activity;
	}

	@Override
	public void initialize(IGGPayment.IGGPurchaseListener listener){
		Log.i(TAG, "IGGPaymentNew initialize.");
		this.purchaseListener = listener;
		// Task and timer must exist before setup starts, because the final setup callback
		// schedules them.
		retryTask = new InventoryPollTask();
		retryTimer = new Timer();
		Log.i(TAG, "key:" + IGGSDK.sharedInstance().getPaymentKey());
		initHelpers();
		Log.i(TAG, "IGGPaymentNew initialize consummately.");
	}
	
	/**
	 * Each helper reports back through this handler's onIabSetupFinished, which counts the
	 * successes.
	 */
	private void initHelpers(){
		consumeHelper = createHelper(this.activity, IGGSDK.sharedInstance().getPaymentKey(), this.paymentType);
		consumeHelper.startSetup(this);
		
		secondaryConsumeHelper = createHelper(this.activity, IGGSDK.sharedInstance().getPaymentKey(), this.paymentType);
		secondaryConsumeHelper.startSetup(this);
		
		purchaseHelper = createHelper(this.activity, IGGSDK.sharedInstance().getPaymentKey(), this.paymentType);
		purchaseHelper.startSetup(this);
		
		initInventoryHelper();
	}
	
	/**
	 * Builds the inventory helper the same way createHelper does, but inline.
	 */
	private void initInventoryHelper(){
		Log.d(TAG, IGGSDK.sharedInstance().getPaymentKey());
		inventoryHelper = IabHelperFactory.create(this.paymentType);
		inventoryHelper.setContext(this.activity);
		inventoryHelper.setSignatureBase64(IGGSDK.sharedInstance()
				.getPaymentKey());
		inventoryHelper.enableDebugLogging(true);
		Log.d(TAG, "Try to Starting IAP setup.");
		inventoryHelper.startSetup(this);
		Log.d(TAG, "out initPayHelper");
	}
	
	private IabHelper createHelper(Context context, String signatureBase64, IGGSDKConstant.PaymentType paymentType){
		IabHelper helper = IabHelperFactory.create(paymentType);
		helper.setContext(context);
		helper.setSignatureBase64(signatureBase64);
		helper.enableDebugLogging(true);
		return helper;
	}
	
	@Override
	public void onIabSetupFinished(IabResult result) {
		if(!disposed){
			Log.d(TAG, "in onIabSetupFinished");
			// A failed setup reports to the listener and returns without counting, so the later
			// steps never run.
			if (!result.isSuccess()) {
				Log.e(TAG, "Problem setting up in-app billing(instance of QueryHelper): " + result);
				Log.e(TAG, "Payment initialization failed,Please check install a new version of Google Play and make sure your system version largers than 2.2 please and " +
						" whether the network is limited and whether this configuration google play account");
				if(purchaseListener!=null){
					purchaseListener.onIGGPurchasePreparingFinished(toException(result));
				}
				return;
			}
			Log.i(TAG, "QueryHelper startSetup Success");
			if(inventoryHelper != null && consumeHelper != null && purchaseHelper != null){
				Log.i(TAG, "helperSetupCount:" + helperSetupCount.get());
				// All four helpers have finished their setup
				if(helperSetupCount.addAndGet(1) == 4){
					// The manager exists before initialized is set, so startPurchase, which checks
					// initialized first, always finds it.
					purchaseManager = new TransactionsManager(this);
					purchaseManager.init();
					if(purchaseListener!=null){
						purchaseListener.onIGGPurchasePreparingFinished(IGGException.noneException());
					}
					// Null check keeps the receiver from being registered twice.
					if(broadcastReceiver == null){
						Log.e(TAG,"iabBroadcastReceiver register");
						broadcastReceiver = new IabBroadcastReceiver(this);
						IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
						IGGSDK.sharedInstance().getApplication().registerReceiver(broadcastReceiver, broadcastFilter);
					}
					Log.d(TAG, "Setup successful. Querying inventory.");
					// Must be set before the first startInventoryQuery below, which silently does
					// nothing while uninitialized.
					initialized.set(true);
					IGGPaymentStorage store = new IGGPaymentStorage( IGGSDK.sharedInstance().getApplication());
					// Interval is in seconds, and 0 is replaced by 30. Example: a stored 0 makes
					// the first poll fire after 30000 ms and then every 30000 ms.
					int interval = store.currentRetryInterval();
					if(interval == 0){
						interval = 30;
					}
					retryTimer.schedule(retryTask, interval*1000, interval*1000);
					try {
						this.startInventoryQuery();
					} catch (Exception e) {
						// Restores the idle flag so a later poll or broadcast can query again.
						inventoryIdle.set(true);
						Log.e(TAG, e.getMessage());
						Log.e(TAG, "Error querying inventory. Another async operation in progress.");
					}
					Log.d(TAG, "out onIabSetupFinished");
				}
			}
			
		}
	}
	
	/**
	 * Tears down in order: marks disposed, drops the listener, unregisters the broadcast receiver,
	 * stops polling, stops the transaction manager and disposes all helpers. Receiver errors are
	 * only printed, so the later steps still run.
	 */
	@Override
	public void finalize(){
		Log.d(TAG, "destroy.");
		disposed = true;
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		this.purchaseListener = null;
		try{
			if (broadcastReceiver != null) {
				IGGSDK.sharedInstance().getApplication().unregisterReceiver(broadcastReceiver);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		this.cancelRetryTimer();
		purchaseManager.stop();
		this.disposeHelpers();
	}
	
	/**
	 * A cancelled TimerTask and Timer cannot be reused, so both are dropped here.
	 */
	private void cancelRetryTimer(){
		retryTask.cancel();
		retryTimer.cancel();
		retryTask = null;
		retryTimer = null;
	}
	
	private void disposeHelpers(){
		Log.d(TAG, "Destroying helper.");
		if(inventoryHelper != null){
			inventoryHelper.disposeWhenFinished();
			inventoryHelper = null;
		}
		if(consumeHelper != null){
			consumeHelper.disposeWhenFinished();
			consumeHelper = null;
		}
		if(secondaryConsumeHelper != null){
			secondaryConsumeHelper.disposeWhenFinished();
			secondaryConsumeHelper = null;
		}
		if(purchaseHelper != null){
			purchaseHelper.disposeWhenFinished();
			purchaseHelper = null;
		}
	}

	@Override
	public void fraudPay(String strSku, String strRemarkId) {
		this.orderType = IGGSDKConstant.orderType.FRAUD_REPAY;
		this.rmId = strRemarkId;
		startPurchase(strSku);
	}
	
	@Override
	public void pay(String strSku) {
		this.orderType = IGGSDKConstant.orderType.NORMAL;
		this.rmId = "";
		startPurchase(strSku);
	}
	
	/**
	 * If a pending purchase already has this SKU, it is processed again instead of being bought.
	 * Otherwise a new purchase flow is launched. A busy purchase helper yields error 120304 with
	 * 101, and an exception while launching yields 120304 with 301. Calling before initialization
	 * yields 120303.
	 */
	private void startPurchase(String strSku){
		if (!isInitialized()) {
			if(purchaseListener != null){
				purchaseListener.onIGGPurchaseStartingFinished(IGGExceptionUtils
						.instanceIGGException("120303", "10", 101));
			}
			return;
		}
		
		boolean exist = false;
		Purchase entity = null;
		List<Purchase> purchaseList = purchaseManager.getPendingPurchases();
		
		// Linear scan; entity is used only when exist is true, so its value after a full scan
		// without a match never matters.
		for (Iterator<Purchase> it = purchaseList.iterator(); it.hasNext();) {
			entity = it.next();
			Log.e(TAG,"The last  unconsumed product ID:"+entity.getSku());
			if (entity.getSku().equals(strSku)) {
				exist = true;
				break;
			}
		}
		
		if (exist) {
			Log.d(TAG,"you have by the item just post to igg" + strSku);
			this.purchaseManager.processTransaction(entity);
		} else {
			Log.d(TAG,"try to buy flow "+strSku);
			// With no purchase helper the failure is only logged and no listener is called.
			if(this.purchaseHelper != null){
				if(this.purchaseHelper.isAsyncInProgress()){
					Log.e(TAG,"There is  reasons: Last orders are consuming,please wait retry");
					if(purchaseListener!=null){
						purchaseListener.onIGGPurchaseStartingFinished(IGGExceptionUtils
								.instanceIGGException("120304", "10", 101));
				}
					return;
				}
				try {
					// The payload carries the character and server ids when the game delegate
					// supplies them, plus the IGG id, the order type and, for fraud repayments,
					// the remark id.
					IGGPaymentPayload payload = new IGGPaymentPayload();

					IGGGameDelegate gameDelegate = IGGSDK.sharedInstance().getGameDelegate();
					IGGCharacter character = null;
					if (gameDelegate != null) {
						character = gameDelegate.getCharacter();
					}
					if (character != null && character.getCharId() != null) {
						payload.setCharacterId(character.getCharId());
					}
					IGGServerInfo serverInfo = null;
					if (gameDelegate != null) {
						serverInfo = gameDelegate.getServerInfo();
					}
					if (serverInfo != null && serverInfo.getServerId() != null) {
						payload.setServerId(serverInfo.getServerId());
					}

					payload.setIggId(iggId);

					if (this.orderType == IGGSDKConstant.orderType.FRAUD_REPAY) {
						payload.setOrderType(ORDER_TYPE_FRAUD_REPAY);
						payload.setRmId(this.rmId);
					} else {
						payload.setOrderType(ORDER_TYPE_NORMAL);
					}

					// The account ID sent to Google Play is an MD5 hash of the IGG ID
					Bundle extra = new Bundle();
					// The hashed input is the IGG id prefixed with "IGGID:".
					extra.putString("accountId", new MD5()
					.getMD5ofStr("IGGID:" + iggId));

					// Passing this as listener routes the outcome to onIabPurchaseFinished.
					purchaseHelper.launchPurchaseFlow(this.activity, strSku, REQUEST_CODE,
							this, payload.serialize(), extra);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
					if(purchaseListener!=null){
						purchaseListener.onIGGPurchaseFailed(
								IGGExceptionUtils.instanceIGGException("120304",
										"10", 301), IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE, null);
					}
				}
			}else{
				Log.e(TAG,"There is reasons: Payment initialization failed");
			}
		}
		Log.d(TAG,"out pay");
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		Log.d(TAG,"Purchase finished: " + result+ ", purchase: " + purchase);
		if (result.isFailure()) {
			Log.e(TAG,"Error purchasing: " + result);
			if(purchaseListener!=null){
				if(result.getResponse() == -1005){
					purchaseListener.onIGGPurchaseFailed(
							toException(result), IGGPayment.IGGPurchaseFailureType.IAB_CANCELED,purchase);
				}else{
					purchaseListener.onIGGPurchaseFailed(
							toException(result), IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE,purchase);
				}
			}
			return;
		}
		Log.d(TAG,"Purchase successful try to post to igg");
		this.purchaseManager.processTransaction(purchase);
		Log.d(TAG,"out OnIabPurchaseFinishedListener");
	}

	@Override
	public void deliverPurchase(Purchase purchase, IGGPaymentDeliveryState stateCode) {
		if(purchaseListener!=null){
			IGGPaymentGatewayResult itemInfo = null;
			if (stateCode != null) {
				Log.d(TAG, "item purchase state:" + stateCode);
				List<IGGGameItem> gameItems = CacheLoadingManager.getInstance()
						.getItems();
				if (gameItems != null && gameItems.size() != 0) {
					int itemId = 0;
					try {
						itemId = Integer.parseInt(purchase.getSku());
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.d(TAG, "itemId:" + itemId);
					for (IGGGameItem item : gameItems) {
						if (item.getId() == itemId) {
							Log.d(TAG, "item type:" + item.getType());
							itemInfo = new IGGPaymentGatewayResult();
							itemInfo.setDeliveryState(stateCode);
							itemInfo.setItem(item);
							break;
						}
					}
				}
			}
			purchaseListener.onIGGPurchaseFinished(
			IGGException.noneException(), purchase, itemInfo);
		}
	}

	@Override
	public void notifyPurchaseFailed(IGGException e,
			IGGPayment.IGGPurchaseFailureType stateCode, Purchase purchase) {
		if(purchaseListener!=null){
			purchaseListener.onIGGPurchaseFailed(e, stateCode, purchase);
		}
	}
	
	@Override
	public void queryInventoryAsync(final ArrayList<IGGGameItem> items,final GameItemsListener listener){
		Log.i(TAG, "IGGNewPayment--queryInventoryAsync");
		ArrayList<String> inAppItems = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			inAppItems.add(String.valueOf(items.get(i).getId()));
		}
		inventoryHelper.queryInventoryAsync(inAppItems,
				new IabHelper.QuerySkuDetailsFinishedListener() {
			@Override
			public void onQuerySkuDetailsFinished(
					IabResult result, List<SkuDetails> itemInfo) {
				if (itemInfo == null) {
					listener.onGameItemsReceived(toException(result), null);
				} else {
					for (SkuDetails itemPurchaseInfo : itemInfo) {
						for (int i = 0; i < items.size(); i++) {
							IGGGameItem item = items.get(i);
							if (String.valueOf(item.getId()).equals(
									itemPurchaseInfo.getSku())) {
								Log.i("queryInventoryAsync",
										"SkuDetails ID： "
												+ itemPurchaseInfo
												.getSku());
								Log.i("queryInventoryAsync",
										"SkuDetails Price： "
												+ itemPurchaseInfo
												.getPrice());
								item.getPurchase()
								.setGooglePlayCurrencyPrice(
										itemPurchaseInfo
										.getPrice());
								item.getPurchase()
								.setGooglePlayPriceCurrencyCode(
										itemPurchaseInfo
										.getmCurrencyCode());
							}
						}
					}
					listener.onGameItemsReceived(IGGException
							.noneException(), items);
				}
			}
		});
	}

	/**
	 * Both outcomes restore the idle flag; on success every purchase found is queued for
	 * processing.
	 */
	@Override
	public void onQueryInventoryFinished(IabResult result,
			Inventory inventory) {
		Log.d(TAG,"in QueryInventoryFinishedListener");
		if (result.isFailure()) {
			Log.e(TAG,"Failed to query inventory: " + result);
			Log.e(TAG,"Last items consumed failure,Please Check whether the network is limited");
			inventoryIdle.set(true);
			return;
		} else {
			List<Purchase> purchasedList = inventory.getAllPurchases();
			if (purchasedList.size() > 0) {
				purchaseManager.enqueueAll(purchasedList);
			}
			inventoryIdle.set(true);
			Log.d(TAG,"out QueryInventoryFinishedListener");
		}
	}

	@Override
	public void onPaymentResult(boolean success,
			IGGPaymentDeliveryState deliveryState, Purchase purchase, int responseCode) {
		//Do nothing
		
	}
	
	@Override
	public void consumePurchase(Purchase mPurchased,
			IabHelper.OnConsumeFinishedListener mConsumeFinishedListener) {
		if (mPurchased != null) {
			try {
				consumeHelper.consumeAsync(mPurchased,
						mConsumeFinishedListener);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void consumePurchaseSecondary(Purchase mPurchased,
			IabHelper.OnConsumeFinishedListener mConsumeFinishedListener) {
		if (mPurchased != null) {
			try {
				secondaryConsumeHelper.consumeAsync(mPurchased,
						mConsumeFinishedListener);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Consume results go to the listener passed to consumePurchase, so nothing happens here.
	 */
	@Override
	public void onConsumeFinished(Purchase purchase,
			IabResult result) {
		
	}
	
	@Override
	public synchronized void setRetryInterval2(int seconds){
		
		if(retryTask!=null&& retryTimer!=null){
			this.retryTask.cancel();
			this.retryTimer.cancel();
			Log.i(TAG, "retryInterval:" + seconds);
			this.retryTask = new InventoryPollTask();
			this.retryTimer = new Timer();
			this.retryTimer.schedule(
					retryTask, seconds*1000, seconds*1000);
		}
	}
	
	/**
	 * Runs on the Timer thread, not the UI thread, each period.
	 */
	private class InventoryPollTask extends TimerTask {
		@Override
		public void run() {
			try {
				Log.i(TAG,"Polling query the list that is not consumed");
				startInventoryQuery();
			} catch (Exception e) {
				inventoryIdle.set(true);
				Log.e(TAG, e.getMessage());
				Log.e(TAG, "QueryInventoryTask Error querying inventory. Another async operation in progress.");
			}
		}
	}
	
	/**
	 * Returns silently when uninitialized or a query is already running. The flag is cleared
	 * before the call, so the callback or the caller's catch must set it back.
	 */
	private void startInventoryQuery()throws IabHelper.IabAsyncInProgressException{
		if(isInitialized()&&inventoryIdle.get()){
			inventoryIdle.set(false);
			inventoryHelper.queryInventoryAsync(this);
		}
	}
	
	@Override
	public void receivedBroadcast() {
		Log.e(TAG,"Received broadcast notification. Querying inventory.");
		try {
			startInventoryQuery();
		} catch (IabHelper.IabAsyncInProgressException e1) {
			inventoryIdle.set(true);
			Log.e(TAG,"**** TrivialDrive Error: Error querying inventory. Another async operation in progress.");
		}
	}

	
	/**
	 * Logs on every false result. isAvailable reads the same flag without logging.
	 */
	private synchronized boolean isInitialized(){
		if(!initialized.get()){
			Log.e(TAG,"Please google play Payment initialized successfully, then initiate purchase");
			return false;
		}
		return true;
	}
	@Override
	public IGGSDKConstant.PaymentType getPaymentType() {
		return paymentType;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public String getGameId() {
		return gameId;
	}

	@Override
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	@Override
	public String getIggId() {
		return iggId;
	}

	@Override
	public void setIggId(String iggId) {
		this.iggId = iggId;
	}
	
	@Override
	public boolean isAvailable(){
		return initialized.get();
	}

	@Override
	public IabHelper getIABHelper() {
		return this.purchaseHelper;
	}
}
