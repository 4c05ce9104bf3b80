/*
 * Looks up which IGG accounts belong to given user ids on one third-party network, for the player
 * who is logged in. Both find overloads check that the session has a login type and access key,
 * and throw RuntimeException if not. They then hand a comma-separated id string to
 * requestRelationships. That method posts the access key, game id, network name and ids to a CGI
 * endpoint. The asynchronous callback either turns the reply into IGGAccountRelationship objects
 * or passes a mapped error to the listener, with a null list.
 */
package com.syvitia.sdk.account.socialcircle;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.IGGCGIRequestRetryService;
import com.syvitia.sdk.service.IGGService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在登录了主体用户时，用于找寻与主体用户对应的社交平台用户所对应的IGG账号。
 */
public class IGGAccountRelationshipFinder {
    private static final String TAG = "RelationshipFinder";

    private IGGAccountSession session;
    private IGGAcceptedNetwork network;

    /**
     * 构造器不需要外部调用。实例化由IGGSDK内部进行。
     *
     * @param session 当前用户session
     * @param network 搜索的社交网络
     */
    public IGGAccountRelationshipFinder(IGGAccountSession session, IGGAcceptedNetwork network) {
        this.session = session;
        this.network = network;
    }

    /**
     * 根据一个社交网络中的用户id来找到对应IGG的用户。
     *
     * @param thirdPlatformAccountId 从指定的社交网络中获得的用户id。
     * @param listener 用于获取查询结果
     */
    public void find(String thirdPlatformAccountId,
                     IGGAccountRelationshipFinderListener listener) {
        //前检查
        if (session == null || session.getLoginType() == null || session.getAccesskey() == null) {
            throw new RuntimeException("param session error.");
        }
        // Only null is rejected here; an empty string is passed on to the request unchanged.
        if (thirdPlatformAccountId == null) {
            throw new RuntimeException("param thirdPlatformAccountId empty.");
        }

        requestRelationships(thirdPlatformAccountId, listener);
    }

    /**
     * 根据一组社交网络中的用户id来检索对应的IGG用户。
     *
     * @param thirdPlatformAccountIds 要找的同一社交网络中的用户的id数组。
     * @param listener 用于获取查询结果
     */
    public void find(List<String> thirdPlatformAccountIds,
                     IGGAccountRelationshipFinderListener listener) {
        //前检查
        if (session == null || session.getLoginType() == null || session.getAccesskey() == null) {
            throw new RuntimeException("param session error.");
        }
        // An empty list is rejected up front, so the builder below always holds at least one
        // trailing comma for deleteCharAt to remove.
        if (thirdPlatformAccountIds == null || thirdPlatformAccountIds.size() == 0) {
            throw new RuntimeException("param thirdPlatformAccountIds empty.");
        }
        StringBuilder tpUids = new StringBuilder("");
        for (String tpUid : thirdPlatformAccountIds) {
            // Ids are joined with no escaping. For example, ["a","b","c"] becomes "a,b,c," and
            // then "a,b,c" once the last comma is removed. An id that itself contains a comma
            // would be read as two ids.
            tpUids.append(tpUid).append(",");
        }

        tpUids.deleteCharAt(tpUids.length() - 1);
        requestRelationships(tpUids.toString(), listener);
    }

    private void requestRelationships(String thirdPlatformAccountIds, final IGGAccountRelationshipFinderListener listener) {
        // network.name is used as s_type and is not checked, so a null network throws
        // NullPointerException here, before any request is made.
        String srcType = this.network.name;

        String tpIdURL = IGGURLHelper.getCGIURL("/public/GetMIDBy3rdIdBatch");
        Log.i(TAG, "URL:" + tpIdURL);

        HashMap<String, String> params = new HashMap<>();
        params.put("access_key", this.session.getAccesskey());
        params.put("m_game_id", IGGSDK.sharedInstance().getGameId());
        params.put("s_type", srcType);
        params.put("b_key", thirdPlatformAccountIds);

        IGGCGIRequestRetryService service = new IGGCGIRequestRetryService();
        // Retrying is turned on or off to follow the SDK's UMS transport-security flag.
        service.setUseRetry(IGGSDK.sharedInstance().isUMSTransportSecurityEnabled());

        service.postCGIRequestForUnflatStruct(tpIdURL,
                params,
                new IGGCGIRequestRetryService.IGGRequestListener() {

                    @Override
                    public void onIGGRequestFinished(IGGException error, JSONObject resultJSONObject, String response) {
                        if (error.isOccurred()) {
                            Log.w(TAG, "find thirdPlatformAccountIds request failed: " + response);
                            listener.onFindingFinished(mapErrorCode(error), null);
                        } else {
                            Log.i(TAG, "find thirdPlatformAccountIds request : " + response);
                            try {
                                List<IGGAccountRelationship> iggAccountRelationships = new ArrayList<IGGAccountRelationship>();

                                // Expects a reply shaped like {"result":{"0":{"tp1":"igg1"}}}.
                                // Each key in the inner object is a third-party id and its value
                                // is the matched IGG id. Ids the server did not match are simply
                                // missing, so the list can be shorter than the input, or empty.
                                JSONObject relationsJSONObject = new JSONObject(response).getJSONObject("result").getJSONObject("0");
                                Iterator<?> keys = relationsJSONObject.keys();
                                while (keys.hasNext()) {
                                    // The key is read back through getRelationshipId on the next
                                    // line, so the platform id and the IGG id stay paired.
                                    IGGAccountRelationship relationship = IGGAccountRelationship.relationship(network, (String) keys.next());
                                    relationship.setIGGId(relationsJSONObject.getString(relationship.getRelationshipId()));
                                    iggAccountRelationships.add(relationship);
                                }
                                listener.onFindingFinished(IGGException.noneException(), iggAccountRelationships);
                            } catch (JSONException e) {
                                Log.w(TAG, "find thirdPlatformAccountIds JSONException: " + e.getMessage());
                                e.printStackTrace();
                                // Any missing "result" or "0" object, or a value that is not a
                                // string, ends up here as a remote-data error, and none of the
                                // partly built list is delivered.
                                listener.onFindingFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.RELATIONSHIP_FIND_ERROR_FOR_REMOTE_DATA,
                                        "20",
                                        301),
                                        null);
                            }
                        }
                    }
                });
    }

    /**
     * Expects a numeric code, because parseInt throws NumberFormatException for anything else.
     * Network failures map to the system-network code with "32", empty or badly formed replies
     * both map to remote-data with "20", and every other value maps to unknown with "10". The
     * original error is kept as the underlying exception.
     */
    private IGGException mapErrorCode(IGGException error) {
        IGGException ret = IGGException.exception(error.getCode());
        switch (Integer.parseInt(error.getCode())) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                ret = IGGException.exception(IGGAccountErrorCode.RELATIONSHIP_FIND_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(ret);
                break;
            case IGGService.REMOTE_DATA_EMPTY_ERROR:
                ret = IGGException.exception(IGGAccountErrorCode.RELATIONSHIP_FIND_ERROR_FOR_REMOTE_DATA, "20").underlyingException(ret);
                break;
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                ret = IGGException.exception(IGGAccountErrorCode.RELATIONSHIP_FIND_ERROR_FOR_REMOTE_DATA, "20").underlyingException(ret);
                break;
            default:
                ret = IGGException.exception(IGGAccountErrorCode.RELATIONSHIP_FIND_ERROR_FOR_UNKNOW, "10").underlyingException(ret);
                break;
        }
        return ret;
    }

    /**
     * 在好友列表中找到对应的IGG账号信息的结果回调。<br/>
     */
    public interface IGGAccountRelationshipFinderListener {

        /**
         * 查询结束时。
         *
         * @param error 返回结果，若没有任何错误可以使用IGGException.isNone()检查。
         * @param relationshipList 查询的结果。
         */
        public void onFindingFinished(IGGException error, List<IGGAccountRelationship> relationshipList);
    }
}
