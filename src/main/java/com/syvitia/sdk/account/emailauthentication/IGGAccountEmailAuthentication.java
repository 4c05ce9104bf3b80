/*
 * Sends email verification codes and checks whether an email can be used, each as a POST through a
 * retrying CGI service whose outcome is mapped to account error codes and handed to a caller's
 * listener. Credentials come from a compat proxy and are cached in fields, so they change only
 * when the constructor, init or setCompatProxy reads them. A successful send flips a per-instance
 * flag that later sends report as a resend. The last email can also be stored and read back from
 * local storage.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.content.Context;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.emailauthentication.compat.IGGEmailVerficationCodeSenderCompatDefaultProxy;
import com.syvitia.sdk.account.emailauthentication.compat.IGGEmailVerficationCodeSenderCompatProxy;
import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.IGGCGIRequestRetryService;
import com.syvitia.util.LocalStorage;
import com.syvitia.util.MD5;
import com.syvitia.sdk.service.IGGService;

import java.util.HashMap;

import org.json.JSONObject;

public class IGGAccountEmailAuthentication {

    private static final String TAG = "VerficationCodeSender";

    private static final String HISTORY_STORAGE_NAME = "igg_email_verficationcode_history";
    private static final String EMAIL = "email";
    /**
     * False until a send on this instance succeeds, then true with nothing shown to reset it, so
     * the first request sends resend=0 and every request after a success sends 1.
     */
    private boolean resendFlag = false;
    private IGGEmailVerficationCodeSenderCompatProxy compatProxy;
    /**
     * Requests read these cached fields, never the proxy, so later changes in the proxy's values
     * need init or setCompatProxy.
     */
    private String secretKey;
    private String accessKey;
    private String gameId;
    /**
     * Store opened under the history name; getHistoryEmail and setHistoryEmail use it with the
     * single key EMAIL.
     */
    private LocalStorage historyStorage;

    public IGGAccountEmailAuthentication(Context context) {
        compatProxy = new IGGEmailVerficationCodeSenderCompatDefaultProxy();
        secretKey = compatProxy.getSecretKey();
        accessKey = compatProxy.getAccesskey();
        gameId = compatProxy.getGameId();
        historyStorage = new LocalStorage(context, HISTORY_STORAGE_NAME);
    }

    /**
     * 从当前的兼容代理重新读取密钥、访问key和游戏ID
     */
    public void init() {
        secretKey = compatProxy.getSecretKey();
        accessKey = compatProxy.getAccesskey();
        gameId = compatProxy.getGameId();
    }

    public void sendVerificationCode(String email, final IGGEmailVerficationCodeSenderListener listener) {
        requestVerificationCode(email, listener);
    }

    /**
     * The listener gets either a mapped error with a null result, or the none exception with a
     * result holding the countdown.
     */
    private void requestVerificationCode(final String email, final IGGEmailVerficationCodeSenderListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("signed_key", accessKey);
        params.put("email", email);
        params.put("m_game_id", gameId);
        params.put("resend", resendFlag ? "1" : "0");

        // Sent as m_key and also the last part of the signed string, so each call signs a
        // different input.
        long mKey = System.currentTimeMillis();
        params.put("m_key", "" + mKey);

        Log.i("IGGService", "MD5 RawStr:" + email + accessKey + gameId + mKey);
        // Digest of email, access key, game ID, secret key and timestamp joined in that order with
        // no separators; changing the order or the parts changes the digest.
        params.put("m_data", new MD5().getMD5ofStr(email + accessKey + gameId + secretKey + mKey));

        Log.i("IGGService", "md5:" + new MD5().getMD5ofStr(email + accessKey + gameId + secretKey + mKey));
        IGGCGIRequestRetryService service = new IGGCGIRequestRetryService();
        service.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        service.postCGIRequestForFlatStruct(IGGURLHelper.getCGIURL("/public/sendVerificationCodeEmail"), params,
                new IGGCGIRequestRetryService.IGGRequestListener() {
                    @Override
                    public void onIGGRequestFinished(IGGException exception, JSONObject response, String rawResponse) {
                        if (exception.isOccurred()) {
                            listener.onSend(mapSendError(exception), null);
                        } else {
                            Log.i(TAG, "requestVerficationCode: " + rawResponse);
                            int countdown = 0;
                            try {
                                // A missing countdown stays 0, which later gives a timer that
                                // finishes at once, since 0 ms is under one second.
                                if(response.has("countdown")) {
                                    countdown = response.getInt("countdown");
                                }

                                IGGEmailVerficationCodeSenderResult result = new IGGEmailVerficationCodeSenderResult();
                                result.setCountdown(countdown);
                                // Set only after the result is built, so a send that fails to
                                // parse leaves the next request marked as a first send.
                                resendFlag = true;
                                listener.onSend(IGGException.noneException(), result);
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onSend(
                                        IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.EMAIL_VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA, "20", 301),
                                        null
                                );
                            }
                        }
                    }
                });
    }

    /**
     * Swapping the proxy also refreshes the cached credentials at once, so no separate init call
     * is needed.
     */
    public void setCompatProxy(IGGEmailVerficationCodeSenderCompatProxy compatProxy) {
        this.compatProxy = compatProxy;
        secretKey = this.compatProxy.getSecretKey();
        accessKey = this.compatProxy.getAccesskey();
        gameId = this.compatProxy.getGameId();
    }

    /**
     * Network code maps to the network error with 32, empty or malformed data to the remote-data
     * error with 20, anything else to the business error with 10; the original code rides along as
     * the underlying exception. The code must be a decimal integer string, as Integer.parseInt
     * requires.
     */
    private IGGException mapSendError(IGGException exception) {
        IGGException originException = null;
        originException = IGGException.exception(exception.getCode());

        IGGException mappedException;
        switch (Integer.parseInt(exception.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                mappedException = (IGGException.exception(IGGAccountErrorCode.EMAIL_VERIFICATIONCODE_ERROR_FOR_SYSTEM_NETWORK, "32")).underlyingException(originException);
                break;
            case IGGService.REMOTE_DATA_EMPTY_ERROR:
                mappedException = (IGGException.exception(IGGAccountErrorCode.EMAIL_VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA, "20")).underlyingException(originException);
                break;
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                mappedException = (IGGException.exception(IGGAccountErrorCode.EMAIL_VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA, "20")).underlyingException(originException);
                break;
            default:
                mappedException = (IGGException.exception(IGGAccountErrorCode.EMAIL_VERIFICATIONCODE_ERROR_FOR_BUSINESS, "10")).underlyingException(originException);
                break;
        }

        return mappedException;
    }

    /**
     * Posts only access key, game ID and email, with no timestamp or digest, and reports a state
     * plus a candidate string.
     */
    public void checkCandidate(String email, final IGGCheckEmailAvailableListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("signed_key", accessKey);
        params.put("email", email);
        params.put("m_game_id", gameId);

        IGGCGIRequestRetryService service = new IGGCGIRequestRetryService();
        service.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());
        service.postCGIGeneralRequest(IGGURLHelper.getCGIURL("/public/checkEmail"),
                params, new IGGCGIRequestRetryService.IGGRequestListener() {
                    @Override
                    public void onIGGRequestFinished(IGGException exception, JSONObject response, String rawResponse) {
                        if (exception.isOccurred()) {
                            Log.i(TAG, "ErrorCode: " + exception.getCode());
                            // A failed request always reports UNAVAIABLE with an empty candidate,
                            // so callers must check the exception before trusting the state.
                            listener.onChecked(mapCheckError(exception), IGGCandidateState.UNAVAIABLE, "");
                        } else {
                            Log.i(TAG, "requestVerficationCode: " + rawResponse);
                            try {
                                // The raw text is parsed again instead of using response; a
                                // missing or non-numeric errCode throws and lands in the catch
                                // below.
                                JSONObject jsonObject = new JSONObject(rawResponse);
                                int errCode;
                                String errCodeStr = jsonObject.getString("errCode");
                                Log.i(TAG, "errCode:" + errCodeStr);
                                errCode = Integer.parseInt(errCodeStr);
                                // For example, 0 gives AVALIABLE with "", 100020 gives
                                // AVALIABLE_BOUND_IN_OTHER_GAME with result.boundIggId, and 100021
                                // gives UNAVAIABLE with result.iggIdInGame.
                                if (errCode == 0) {
                                    listener.onChecked(IGGException.noneException(), IGGCandidateState.AVALIABLE, "");
                                } else if (errCode == 100020) {
                                    String result = jsonObject.getJSONObject("result").getString("boundIggId");

                                    listener.onChecked(IGGException.noneException(), IGGCandidateState.AVALIABLE_BOUND_IN_OTHER_GAME, result);
                                } else if (errCode == 100021) {
                                    String result = jsonObject.getJSONObject("result").getString("iggIdInGame");

                                    listener.onChecked(IGGException.noneException(), IGGCandidateState.UNAVAIABLE, result);
                                } else {
                                    IGGException originError = IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.EMAIL_AVAILABLE_CHECK_ERROR_FOR_BUSINESS, "20", errCode);

                                    listener.onChecked(
                                            originError,
                                            IGGCandidateState.UNAVAIABLE, ""
                                    );
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // IGGException: 111619
                                listener.onChecked(
                                        IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.EMAIL_AVAILABLE_CHECK_ERROR_FOR_REMOTE_DATA, "20", 301),
                                        IGGCandidateState.UNAVAIABLE, ""
                                );
                            }
                        }
                    }
                });
    }

    /**
     * Same mapping as mapSendError with the availability-check codes, except unmatched codes map
     * to the unknown error with 10.
     */
    private IGGException mapCheckError(IGGException exception) {
        IGGException originException;

        originException = IGGException.exception(exception.getCode());

        IGGException mappedException;
        switch (Integer.parseInt(exception.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                mappedException = (IGGException.exception(IGGAccountErrorCode.EMAIL_AVAILABLE_CHECK_ERROR_FOR_SYSTEM_NETWORK, "32")).underlyingException(originException);
                break;
            case IGGService.REMOTE_DATA_EMPTY_ERROR:
                mappedException = (IGGException.exception(IGGAccountErrorCode.EMAIL_AVAILABLE_CHECK_ERROR_FOR_REMOTE_DATA, "20")).underlyingException(originException);
                break;
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                mappedException = (IGGException.exception(IGGAccountErrorCode.EMAIL_AVAILABLE_CHECK_ERROR_FOR_REMOTE_DATA, "20")).underlyingException(originException);
                break;
            default:
                mappedException = (IGGException.exception(IGGAccountErrorCode.EMAIL_AVAILABLE_CHECK_ERROR_FOR_UNKNOW, "10")).underlyingException(originException);
                break;
        }

        return mappedException;
    }

    public String getHistoryEmail() {
        return historyStorage.readString(EMAIL);
    }

    public void setHistoryEmail(String email) {
        historyStorage.writeString(EMAIL, email);
    }

    /**
     * The candidate is boundIggId or iggIdInGame for the two matching server codes, and empty in
     * every other case.
     */
    public interface IGGCheckEmailAvailableListener {
        void onChecked(IGGException exception, IGGCandidateState state, String candidate);
    }

    public enum IGGCandidateState {

        /**
         * 邮箱可用
         */
        AVALIABLE,
        /**
         * 邮箱可用，但已在其他游戏中绑定
         */
        AVALIABLE_BOUND_IN_OTHER_GAME,
        /**
         * 邮箱存在不可用
         */
        UNAVAIABLE,
    }
}
