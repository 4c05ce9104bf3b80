package com.syvitia.sdk.payment;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGGameItem;

import java.util.List;

/**
 * Callback for game item requests. Check the exception before using gameItems.
 */
public interface GameItemsListener {
	
	/**
	 * This method is called whenever a game item request finishes.
	 * 
	 * @param exception
	 *            the result state of the request.
	 * @param gameItems
	 *            a list of requested game items. 
	 */
	public void onGameItemsReceived(IGGException exception,
			List<IGGGameItem> gameItems);
}
