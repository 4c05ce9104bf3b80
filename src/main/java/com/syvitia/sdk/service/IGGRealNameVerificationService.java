/*
 * Queries the real-name verification state for a channel, game and device, and reports either an
 * IGGRealNameVerificationResult or a mapped IGGException to the listener. requestState sends a GET
 * through a new IGGService and parses the JSON reply in the callback. On a transport failure it
 * hands the error to mapRequestError, which wraps the original code as the underlying cause of a
 * broader exception.
 */
package com.syvitia.sdk.service;

import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.realname.IGGVerificationStateListener;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationState;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IGGRealNameVerificationService {

	private static final String TAG = "RealNameVerificationService";

	/**
	 * A null listener makes the reply be ignored entirely.
	 */
	public void requestState(String channelId, String gameId, String deviceId, final IGGVerificationStateListener listener) {

		String urlString = IGGURLHelper.getRealNameVerificationURL(channelId, gameId, deviceId);

		// 10000 is passed as the single timeout of this overload, and the returned header map is
		// not used.
		new IGGService().getRequest(urlString, null, 10000, new IGGService.HeadersRequestListener() {

			@Override
			public void onHeadersRequestFinished(IGGException error, Map<String, List<String>> headerFields,
			        String responseString) {

				if (listener != null) {

					if (!error.isOccurred()) {
						try {

							JSONObject json = new JSONObject(responseString);
							IGGRealNameVerificationResult result = new IGGRealNameVerificationResult();

							// Only code 0 is parsed further. Other codes go to IGGExceptionUtils
							// together with the numeric code.
							int statusCode = json.getJSONObject("error").getInt("code");
							if (statusCode == 0) {

								JSONObject data = json.getJSONObject("data");

								IGGRealNameVerificationState state = IGGRealNameVerificationState.IGGRealNameVerificationUnknow;

								// The state codes map as follows: -1 to Unauthorized, 0 to
								// Sumbitted, 1 to Authorized and 2 to Denied. Any other number
								// keeps Unknow.
								switch (data.getInt("state")) {
									case -1:
										state = IGGRealNameVerificationState.IGGRealNameVerificationUnauthorized;
										break;
									case 0:
										state = IGGRealNameVerificationState.IGGRealNameVerificationSumbitted;
										break;
									case 1:
										state = IGGRealNameVerificationState.IGGRealNameVerificationAuthorized;
										break;
									case 2:
										state = IGGRealNameVerificationState.IGGRealNameVerificationDenied;
										break;
									default:
										break;
								}

								result.setState(state);

								// The minor flag is set only when is_adult is present: 0 marks a
								// minor, and any other number, such as 1, marks a non-minor.
								if (data.has("is_adult")) {

									if (data.getInt("is_adult") == 0) {
										result.setMinor(true);
									} else {
										result.setMinor(false);
									}
								}

								listener.onResult(IGGException.noneException(), result);
							} else {

								listener.onResult(IGGExceptionUtils.instanceIGGException("290101", "10", statusCode), null);
							}

						} catch (Exception e) {

							// Any parse failure, including a missing key, is reported as "290104"
							// with "301" as the cause.
							IGGException cause = IGGException.exception("301");
							listener.onResult(
							        IGGException.exception("290104", "20").underlyingException(cause), null);
						}
					} else {

						// 检查异常类型
						listener.onResult(mapRequestError(error), null);
					}
				}
			}
		});
	}

	/**
	 * Converts the request error's code to an int, leaving 0 when the code is not numeric. Network
	 * errors, empty data and format errors get their own codes, and everything else gets the
	 * default; the original code is always attached as the cause.
	 */
	private IGGException mapRequestError(IGGException aError) {

		IGGException cause = IGGException.exception(aError.getCode());
		IGGException err = null;

		int code = 0;

		try {

			code = Integer.parseInt(aError.getCode());
		} catch (Exception e) {

			// Ignore
			e.printStackTrace();
		}

		switch (code) {
			case IGGService.SYSTEM_NETWORK_ERROR:
				err = IGGException.exception("290103", "32").underlyingException(cause);
				break;
			case IGGService.REMOTE_DATA_EMPTY_ERROR:
				err = IGGException.exception("290104", "20").underlyingException(cause);
				break;
			case IGGService.REMOTE_DATA_FORMAT_ERROR:
				err = IGGException.exception("290104", "20").underlyingException(cause);
				break;
			default:
				err = IGGException.exception("290102", "10").underlyingException(cause);
		}

		return err;
	}
}
