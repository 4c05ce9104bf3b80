/*
 * Loads payment items and requests order serial numbers by wrapping IGGPaymentService. loadItems
 * creates the payment service and stores it in a field that getOrderNumber then uses, so loadItems
 * must be called before getOrderNumber on the same instance. Item JSON is turned into IGGGameItem
 * objects here, while serials pass through as plain strings.
 */
package com.syvitia.sdk.service;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.bean.IGGGameItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IGGMycardOrderInfoService{
	/**
	 * Set by loadItems and replaced by a new instance on every loadItems call.
	 */
	private IGGPaymentService paymentService;
	
	public interface PaymentItemsListener{
		void onPaymentItemsLoadFinished(IGGException e, List<IGGGameItem> list);
	}
	
	public void loadItems(String regionId, String currency, final PaymentItemsListener listener){
		paymentService = new IGGPaymentService();
		paymentService.loadItems(regionId, currency, new IGGPaymentService.PaymentItemsListener(){
			@Override
			public void onPaymentItemsLoadFinished(IGGException e, String str) {
				if(e.isOccurred()){
					listener.onPaymentItemsLoadFinished(e, null);
				}else{
					ArrayList<IGGGameItem> list = new ArrayList<IGGGameItem>();
					try {
						// The item list is a JSON-array string stored in data.card_data, so it is
						// parsed twice: first the response object, then that string. A failure at
						// any step reports 120101 with detail 301 and no list, discarding items
						// already built.
						JSONArray array = new JSONArray(new JSONObject(str).getJSONObject("data").getString("card_data"));
						for(int i=0; i<array.length(); i++){
							list.add(IGGGameItem.createFromJSON(array.getJSONObject(i)));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						listener.onPaymentItemsLoadFinished(IGGExceptionUtils.instanceIGGException("120101","10",301), null);
						return;
					}
					// Success forwards the payment service's non-error exception with the full
					// list, which is empty if card_data held "[]".
					listener.onPaymentItemsLoadFinished(e, list);
				}
			}			
		});
	}
	
	
	public interface PaymentItemsOrdersSerialListener{
		void onPaymentItemsOrdersSerialFinished(String serial);
	}
	
	
	/**
	 * Overload that sends an empty item name and description.
	 */
	public void getOrderNumber(String itemId, int price, int quantity, PaymentItemsOrdersSerialListener listener){
		getOrderNumber(itemId, price, quantity, "", "", listener);
	}
	
	public void getOrderNumber(String itemId, int price, int quantity, String itemName, String itemDesc, final PaymentItemsOrdersSerialListener listener){
		paymentService.getOrdersSerialNumber(itemId, price, quantity, itemName, itemDesc, new IGGPaymentService.PaymentItemsOrdersSerialListener(){

			@Override
			public void onPaymentItemsOrdersSerialFinished(IGGException e, String serial) {
				// A null serial becomes an empty string and the payment error is not forwarded, so
				// an empty serial is the caller's only sign that none came back.
				if(serial == null){
					serial = "";
				}
				
				listener.onPaymentItemsOrdersSerialFinished(serial);
			}
			
		});
	}

}
