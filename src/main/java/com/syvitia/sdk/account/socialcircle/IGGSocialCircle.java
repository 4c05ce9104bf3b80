/*
 * Entry point for three social-circle features: building a relationship finder, uploading a
 * player's platform friends, and fetching people the player may know. Every request gets its
 * context, device id, signing key and session from the replaceable proxy at the moment it runs.
 * State is kept in one SharedPreferences file per IGG account, named social_circle_ plus the IGG
 * id. That file holds the ids already uploaded for each network, and the last suggestion reply
 * with its ETag. Uploads and suggestion requests are signed with an MD5 over their parameters in a
 * fixed order, followed by the private key.
 */
package com.syvitia.sdk.account.socialcircle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 连接社交圈功能入口类。
 * <h1>支持条件</h1>
 * 该功能只在游戏有开通账号整合服务(UMS)以及用户的账号都是使用IGG账号的情况下才能使用
 */
public class IGGSocialCircle {
    private static final String TAG = "IGGSocialCircle";

    private static final String SOCIAL_CIRCLE_PREFS_PREFIX = "social_circle_";
    private static final String LAST_UPLOAD_USERS_KEY_PREFIX = "last_upload_users_";
    private static final String PLAYER_MAY_KNOW_ETAG_KEY = "find_people_player_may_know_etag";
    private static final String PLAYER_MAY_KNOW_VALUE_KEY = "find_people_player_may_know_value";

    /**
     * Defaults to the SDK-backed proxy; setProxy replaces it, and the new proxy is used from the
     * next request on.
     */
    private IGGSocialCircleCompatProxy proxy = new IGGSocialCircleCompatDefaultProxy();
    private IGGService service = new IGGService();//用于发送请求的服务

    /**
     * 设置提供上下文、设备与会话信息的代理。
     *
     * @param proxy 要使用的代理
     * @exclude
     */
    public void setProxy(IGGSocialCircleCompatProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * 生成一个用于在指定社交网络中查找对应IGG账号的查找器。
     *
     * @param network 用于告诉游戏服务器当前是哪个社交平台
     * @return {@link IGGAccountRelationshipFinder}
     */
    public IGGAccountRelationshipFinder findFriendsComeFrom(IGGAcceptedNetwork network) {
        return new IGGAccountRelationshipFinder(proxy.playerSession(), network);
    }

    /**
     * 向游戏服务器上传一组连接。
     *
     * @param acceptedNetwork 用于告诉游戏服务器当前是哪个社交平台
     * @param users           要进行关联的平台用户列表
     * @param listener        用于返回结果
     */
    public void registerFriends(final IGGAcceptedNetwork acceptedNetwork,
                                final ArrayList<IGGAcceptedNetworkUser> users,
                                final IGGSocialCircleListener listener) {

        // An empty network name is reported to the listener with code 100 and no request is sent.
        // A null listener throws NullPointerException here instead.
        if (acceptedNetwork == null || TextUtils.isEmpty(acceptedNetwork.name)) {
            listener.onRegisteringFinished(
                    IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.REGISTER_FRIENDS_ERROR_FOR_TYPE_EMPTY,
                            "10",
                            100));
            return;
        }

        /*
         * 过滤掉已经提交过的数据
         */
        final ArrayList<IGGAcceptedNetworkUser> filteredUsers = filterNewUsers(acceptedNetwork.name, users);
        if (filteredUsers == null || filteredUsers.size() == 0) {
            listener.onRegisteringFinished(
                    IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.REGISTER_FRIENDS_ERROR_FOR_FRIENDS_EMPTY,
                            "10",
                            101));
            return;
        }

        /*
         * 为请求构造参数
         */
        HashMap<String, String> params = new HashMap<>();
        params.put("type", acceptedNetwork.name);
        params.put("access_token", proxy.playerSession().getAccesskey());
        // Unix time in seconds; integer division drops the milliseconds, so 1234567890123 ms
        // becomes "1234567890".
        String timeStamp = "" + System.currentTimeMillis() / 1000;
        params.put("timestamp", timeStamp);
        params.put("device_id", proxy.getDeviceId());
        // This exact string is both sent as platform_friends and included in the signed data, so
        // the two must come from this one conversion.
        String convertedUserJson = IGGAcceptedNetworkUser.convertArrayToJson(filteredUsers);

        params.put("platform_friends", convertedUserJson);

        // Parameters are joined as key=value in alphabetical key order, separated by "&". The
        // private key is appended directly after the type value with no separator, and the values
        // are not URL-encoded. Reordering these pieces or adding a separator changes the digest.
        String rawData = "access_token=" + proxy.playerSession().getAccesskey()
                + "&"
                + "device_id=" + proxy.getDeviceId()
                + "&"
                + "platform_friends=" + convertedUserJson
                + "&"
                + "timestamp=" + timeStamp
                + "&"
                + "type=" + acceptedNetwork.name
                + proxy.getPrivateKey();

        Log.i(TAG, "sign UP:" + new MD5().getMD5ofStr(rawData));

        // The hex digest is lowercased before being sent; only this lowercased form goes into the
        // request.
        String sign = new MD5().getMD5ofStr(rawData).toLowerCase();
        Log.i(TAG, "sign:" + sign);

        params.put("sign", sign);

        /**
         * 向社交点URL发出请求
         */
        service.postRequest(IGGURLHelper.getSocialCircleAPI()
                        + "/platform_friend/add",
                params,
                new IGGService.GeneralRequestListener() {

                    @Override
                    public void onGeneralRequestFinished(IGGException error, Integer responseStatus, String resultJson) {
                        // Transport success is not enough: the reply body must carry error.code 0
                        // before the upload counts as done.
                        if (error.isNone()) {
                            try {
                                JSONObject respJsonObj = new JSONObject(resultJson);
                                JSONObject errObj = respJsonObj.getJSONObject("error");
                                int errorCode = errObj.getInt("code");

                                if (errorCode == 0) {
                                    // Ids are recorded only after the server accepts them, so a
                                    // failed upload leaves them unrecorded and they are sent again
                                    // on the next call.
                                    saveUploadedUsers(filteredUsers, acceptedNetwork);
                                    listener.onRegisteringFinished(IGGException.noneException());
                                } else {
                                    // Any non-zero server code is reported with the same fixed
                                    // code 101 used for an empty friend list, and the server's own
                                    // code is not passed on.
                                    listener.onRegisteringFinished(
                                            IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.REGISTER_FRIENDS_ERROR_FOR_UNKNOW,
                                                    "10",
                                                    101));
                                }
                            } catch (Exception e) {
                                listener.onRegisteringFinished(
                                        IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.REGISTER_FRIENDS_ERROR_FOR_REMOTE_DATA,
                                                "10",
                                                102));
                            }
                        } else {
                            listener.onRegisteringFinished(mapRegisterError(error));
                        }
                    }
                }
        );
    }

    /*
     * 过滤掉已经提交过的数据
     */
    private ArrayList<IGGAcceptedNetworkUser> filterNewUsers(String networkName, ArrayList<IGGAcceptedNetworkUser> users) {
        // Users with the same uniqueId in one batch are all kept, because only previously saved
        // ids are checked, not ids earlier in the same list.
        ArrayList<IGGAcceptedNetworkUser> filteredUsers = new ArrayList<IGGAcceptedNetworkUser>();
        try {
            for (IGGAcceptedNetworkUser user : users) {
                // wasUploaded reads and parses the stored array again for every user, so a batch
                // of n users costs n reads.
                if (!wasUploaded(networkName, user.uniqueId)) {
                    filteredUsers.add(user);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filteredUsers;
    }

    /*
     * 读取当前用户在指定渠道是否曾经提交过某一社交平台用户ID。
     */
    private boolean wasUploaded(String acceptedNetwork, String tpUID) {
        // Any failure, such as a missing context or a corrupt stored string, leaves the result
        // false, so the user is treated as new and uploaded again.
        boolean isUploaded = false;
        try {
            Context context = proxy.getContext();
            SharedPreferences preference = context.getSharedPreferences(SOCIAL_CIRCLE_PREFS_PREFIX + proxy.playerSession().getIGGId(), Context.MODE_PRIVATE);
            // The key is last_upload_users_ plus the network name, so each network keeps its own
            // list within the account's file.
            JSONArray array = new JSONArray(preference.getString(LAST_UPLOAD_USERS_KEY_PREFIX + acceptedNetwork, "[]"));

            int len = array.length();
            for (int i = 0; i < len; i++) {
                if (array.getString(i).equals(tpUID)) {
                    isUploaded = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUploaded;
    }

    /*
     * 保存指定第三方渠道已上传的用户。
     */
    private void saveUploadedUsers(ArrayList<IGGAcceptedNetworkUser> users, IGGAcceptedNetwork acceptedNetwork) {
        if (users != null && users.size() > 0) {
            Context context = proxy.getContext();
            SharedPreferences preference = context.getSharedPreferences(SOCIAL_CIRCLE_PREFS_PREFIX + proxy.playerSession().getIGGId(), Context.MODE_PRIVATE);

            //读取已保存的列表并追加新上传的用户
            JSONArray array;
            try {
                // New ids are appended to the stored array without checking for duplicates, and
                // the list only grows.
                array = new JSONArray(preference.getString(LAST_UPLOAD_USERS_KEY_PREFIX + acceptedNetwork.name, "[]"));
                for (IGGAcceptedNetworkUser user : users) {
                    array.put(user.uniqueId);
                }
                String prefrenceKey = LAST_UPLOAD_USERS_KEY_PREFIX + acceptedNetwork.name;
                // commit writes synchronously, so the record is on disk before the listener hears
                // about success.
                preference.edit().putString(prefrenceKey, array.toString()).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private IGGException mapRegisterError(IGGException error) {

        // Non-numeric codes are caught and leave errorCode at 0, which then goes through the
        // switch like any other value. The mapping itself matches the finder's: network failures
        // give "32", empty or badly formed replies give "20", and everything else gives "10".
        IGGException ret = IGGException.exception(error.getCode() + "");
        int errorCode = 0;
        try {
            errorCode = Integer.valueOf(error.getCode());
        } catch (Exception ex) {
            //not number code
            ex.printStackTrace();
        }
        switch (errorCode) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                ret = IGGException.exception(IGGAccountErrorCode.REGISTER_FRIENDS_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(ret);
                break;
            case IGGService.REMOTE_DATA_EMPTY_ERROR:
                ret = IGGException.exception(IGGAccountErrorCode.REGISTER_FRIENDS_ERROR_FOR_REMOTE_DATA, "20").underlyingException(ret);
                break;
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                ret = IGGException.exception(IGGAccountErrorCode.REGISTER_FRIENDS_ERROR_FOR_REMOTE_DATA, "20").underlyingException(ret);
                break;

            default:
                ret = IGGException.exception(IGGAccountErrorCode.REGISTER_FRIENDS_ERROR_FOR_UNKNOW, "10").underlyingException(ret);
                break;
        }
        return ret;
    }

    /**
     * 查找玩家可能认识的人。<br/>
     * 请求会带上上次保存的ETag，资源未更新时使用本地缓存的结果。
     *
     * @param listener 负责返回请求结果。
     */
    public void findPeoplePlayerMayKnow(final IGGSocialCircleListener listener) {

        //从pref中取得上次保存的ETag
        Context context = proxy.getContext();
        // The first call, or a call after the data has been cleared, sends an empty ETag.
        SharedPreferences preference = context.getSharedPreferences(SOCIAL_CIRCLE_PREFS_PREFIX + proxy.playerSession().getIGGId(), Context.MODE_PRIVATE);
        String valueETag = preference.getString(PLAYER_MAY_KNOW_ETAG_KEY, "");

        Log.i(TAG, "valueETag:" + valueETag);

        /**
         * 为请求构造参数
         */
        final HashMap<String, String> params = new HashMap<>();
        params.put("access_token", proxy.playerSession().getAccesskey());
        String timeStamp = "" + System.currentTimeMillis() / 1000;
        params.put("timestamp", timeStamp);
        params.put("device_id", proxy.getDeviceId());

        // The same signing rule as registerFriends, with three parameters in alphabetical order
        // and the private key appended directly after the timestamp.
        String rawData = "access_token=" + proxy.playerSession().getAccesskey()
                + "&"
                + "device_id=" + proxy.getDeviceId()
                + "&"
                + "timestamp=" + timeStamp
                + proxy.getPrivateKey();

        Log.i(TAG, "sign UP:" + new MD5().getMD5ofStr(rawData));

        String sign = new MD5().getMD5ofStr(rawData).toLowerCase();
        Log.i(TAG, "sign:" + sign);

        params.put("sign", sign);

        /**
         * 向社交点URL发出请求
         */
        service.getRequest(IGGURLHelper.getSocialCircleAPI()
                        + "/suggest/get",
                params,
                valueETag,
                new IGGService.GetRequestWithETagListener() {

                    @Override
                    public void onFinished(IGGException error, boolean isSourceUpdate, String retETag, String resultJson) {

                        Log.i(TAG, "retETag:" + retETag);

                        if (error.isNone()) {
                            try {
                                Log.i(TAG, "isSourceUpdate:" + isSourceUpdate);
                                // The new ETag and the reply are stored before the reply is
                                // parsed, so a badly formed reply is cached just as it was
                                // received.
                                if (isSourceUpdate) {//资源有更新，缓存新的ETag与数据
                                    Context context = proxy.getContext();
                                    SharedPreferences.Editor editor = context.getSharedPreferences(SOCIAL_CIRCLE_PREFS_PREFIX + proxy.playerSession().getIGGId(), Context.MODE_PRIVATE).edit();
                                    editor.putString(PLAYER_MAY_KNOW_ETAG_KEY, retETag);
                                    editor.putString(PLAYER_MAY_KNOW_VALUE_KEY, resultJson);
                                    editor.commit();
                                } else {
                                    //资源未更新，读取缓存的数据
                                    Context context = proxy.getContext();
                                    SharedPreferences preference = context.getSharedPreferences(SOCIAL_CIRCLE_PREFS_PREFIX + proxy.playerSession().getIGGId(), Context.MODE_PRIVATE);
                                    // With nothing cached, this gives an empty string, which fails
                                    // to parse below and is reported as a remote-data error with
                                    // code 103.
                                    resultJson = preference.getString(PLAYER_MAY_KNOW_VALUE_KEY, "");
                                }

                                Log.i(TAG, "ret:" + resultJson);

                                JSONObject respJsonObj = new JSONObject(resultJson);
                                JSONObject errObj = respJsonObj.getJSONObject("error");
                                int errorCode = errObj.getInt("code");

                                if (errorCode == 0) {
                                    List<IGGSocialCircleSuggestion> sugestions = new ArrayList<IGGSocialCircleSuggestion>();

                                    JSONObject dataObj = respJsonObj.getJSONObject("data");
                                    // The version is read before the switch; a reply without
                                    // "_version" fails here and counts as a remote-data error.
                                    int version = dataObj.getInt("_version");

                                    // Only version 1 is parsed. Any other version returns success
                                    // with an empty suggestion list.
                                    switch (version) {
                                        case 1:
                                            JSONArray suggestList = respJsonObj.getJSONObject("data")
                                                    .getJSONArray("suggest_list");
                                            int len = suggestList.length();
                                            for (int i = 0; i < len; i++) {
                                                JSONObject suggestionJson = suggestList.getJSONObject(i);

                                                IGGSocialCircleSuggestion sugestion = new IGGSocialCircleSuggestion();
                                                sugestion.setIggId(suggestionJson.getString("iggid"));

                                                List<IGGSocialCircleSuggestion.Connection> connections = new ArrayList<IGGSocialCircleSuggestion.Connection>();
                                                JSONArray connectionsJSONArray = suggestionJson.getJSONArray("connection");
                                                int jsonArrayLength = connectionsJSONArray.length();
                                                for (int j = 0; j < jsonArrayLength; j++) {
                                                    JSONObject conn = connectionsJSONArray.getJSONObject(j);
                                                    // A new IGGAcceptedNetwork is built for every
                                                    // connection, so two connections from the same
                                                    // platform do not share one network object.
                                                    IGGAcceptedNetwork type = new IGGAcceptedNetwork();
                                                    type.name = conn.getString("type");

                                                    IGGSocialCircleSuggestion.Connection connection = new IGGSocialCircleSuggestion.Connection(type, conn.getString("nickname"));
                                                    connections.add(connection);
                                                }
                                                sugestion.setConnections(connections);
                                                sugestions.add(sugestion);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    listener.onFindingFinished(IGGException.noneException(), sugestions);
                                } else {
                                    // Unlike registerFriends, the non-zero server code is passed
                                    // through as the third argument.
                                    listener.onFindingFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.FIND_PEOPLE_PLAYER_ERROR_FOR_UNKNOW,
                                            "10",
                                            errorCode),
                                            null);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                listener.onFindingFinished(IGGExceptionUtils.instanceIGGException(IGGAccountErrorCode.FIND_PEOPLE_PLAYER_ERROR_FOR_REMOTE_DATA,
                                        "10",
                                        103),
                                        null);
                            }
                        } else {
                            listener.onFindingFinished(mapFindError(error), null);
                        }
                    }
                });
    }

    private IGGException mapFindError(IGGException error) {

        // Works like mapRegisterError, but maps to the FIND_PEOPLE_PLAYER error codes.
        IGGException ret = IGGException.exception(error.getCode() + "");
        int errorCode = 0;
        try {
            errorCode = Integer.valueOf(error.getCode());
        } catch (Exception ex) {
            //not number code
            ex.printStackTrace();
        }
        switch ((errorCode)) {
            case IGGService.SYSTEM_NETWORK_ERROR:
                ret = IGGException.exception(IGGAccountErrorCode.FIND_PEOPLE_PLAYER_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(ret);
                break;
            case IGGService.REMOTE_DATA_EMPTY_ERROR:
                ret = IGGException.exception(IGGAccountErrorCode.FIND_PEOPLE_PLAYER_ERROR_FOR_REMOTE_DATA, "20").underlyingException(ret);
                break;
            case IGGService.REMOTE_DATA_FORMAT_ERROR:
                ret = IGGException.exception(IGGAccountErrorCode.FIND_PEOPLE_PLAYER_ERROR_FOR_REMOTE_DATA, "20").underlyingException(ret);
                break;

            default:
                ret = IGGException.exception(IGGAccountErrorCode.FIND_PEOPLE_PLAYER_ERROR_FOR_UNKNOW, "10").underlyingException(ret);
                break;
        }
        return ret;
    }
}
