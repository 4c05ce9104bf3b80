package com.syvitia.sdk.account.socialcircle;

import android.util.Log;

import com.syvitia.util.Sex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于登录主体用户与社交平台关系主体对应的一个用户。主要是在同步社交平台用户信息的时候用到。
 */
public class IGGAcceptedNetworkUser {
    private static final String TAG = "IGGAcceptedNetworkUser";

    /**
     * 各平台对应的唯一ID，生成的情况由client进行保证。
     */
    public String uniqueId;

    /**
     * 各平台对应的昵称。
     */
    public String nickName;

    /**
     * 用于记录一些额外的信息。
     */
    public ExtraInfo extraInfo;

    /**
     * convertArrayToJson never reads this field, so the network is not part of the uploaded
     * payload.
     */
    public IGGAcceptedNetwork acceptedNetwork;

    /**
     * 封装接口。生成一个对应一个mobile contact的用户。
     *
     * @param fullName     名字
     * @param mobileNumber 电话号码
     * @return 生成的对象。
     */
    public static IGGAcceptedNetworkUser mobileContactUser(String fullName, String mobileNumber) {
        // Only the id and nickname are filled in; extraInfo and acceptedNetwork stay null, so the
        // payload gets an empty info object.
        IGGAcceptedNetworkUser mobileUser = new IGGAcceptedNetworkUser();
        mobileUser.uniqueId = mobileNumber;
        mobileUser.nickName = fullName;
        return mobileUser;
    }

    /**
     * 设置扩展属性，为空或没有数据时不设置。
     *
     * @param extraInfo 添加的扩展信息
     */
    public void setExtraInfo(ExtraInfo extraInfo) {
        // A null or empty ExtraInfo is ignored and any earlier value is kept, so this setter can
        // never clear extraInfo.
        if (extraInfo == null || !extraInfo.isValid()) {
            Log.w(TAG, "extraInfo is invalid!");
            return;
        }
        this.extraInfo = extraInfo;
    }

    /**
     * 设置当前用户属于什么社交网络
     *
     * @param acceptedNetwork 要设置的社交网络对象
     */
    public void setAcceptedNetwork(IGGAcceptedNetwork acceptedNetwork) {
        this.acceptedNetwork = acceptedNetwork;
    }

    /**
     * 取得当前用户对应的社交网络
     *
     * @return 对应的社交网络对象。
     */
    public IGGAcceptedNetwork getAcceptedNetwork() {
        return acceptedNetwork;
    }

    /**
     * 供IGGSDK内部使用，生成用于请求参数 platform_friends 的json array。
     *
     * @param acceptedNetworkUsers 要批量转换的数组。
     * @return 直接可用于请求的platform_friends参数的json array。
     */
    public static String convertArrayToJson(ArrayList<IGGAcceptedNetworkUser> acceptedNetworkUsers) {
        // An empty input list gives "[]". Each user is built inside its own try block, so one user
        // that throws does not stop the others. For example, a null uniqueId or nickName throws
        // there and that user is simply left out.
        JSONArray array = new JSONArray();
        if (acceptedNetworkUsers != null && acceptedNetworkUsers.size() >= 0) {
            for (IGGAcceptedNetworkUser user : acceptedNetworkUsers) {
                try {
                    JSONObject object = new JSONObject();
                    // Spaces are stripped from the id, so "+1 555 0100" is sent as "+15550100".
                    // filterNewUsers and saveUploadedUsers in IGGSocialCircle still compare and
                    // store the raw uniqueId.
                    object.put("uid", user.uniqueId.replace(" ", ""));
                    object.put("nickname", escapeUnicode(user.nickName));

                    JSONObject info = new JSONObject();//没有扩展信息时放入空对象而不是null
                    // The info key is always present; an empty object stands in when there is no
                    // extra info.
                    object.put("info", user.extraInfo != null ? user.extraInfo.toJSONObject() : info);
                    array.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString().replace("\\\\", "\\");//还原被转义的反斜杠，使昵称中的\\u转义保持原样
    }

    private static String escapeUnicode(String input) {
        String result = "";

        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            String hex = Integer.toHexString(chars[i]);
            while (hex.length() < 4) {
                hex = "0" + hex;
            }
            result = result + "\\u" + hex;
        }

        Log.i(TAG, "unicodeBytes is: " + result);
        return result;
    }

    /**
     * 用于记录一些额外的信息。
     * 构造这个结构体的时候请使用这个结构体提供的静态方法或指定版本的构造器来构造。
     */
    public static class ExtraInfo {
        /**
         * toJSONObject writes this key into stringValues itself, so it ends up as a normal string
         * field next to the caller's keys.
         */
        private static final String VERSION = "_version";

        private Map<String, String> stringValues = new HashMap<>();
        private Map<String, Map<String, String>> mapValues = new HashMap<>();
        /**
         * Stays 0 when the private constructor is used, until a reserved factory sets it to 1 or
         * 2.
         */
        private int version;

        private ExtraInfo() {

        }

        /**
         * 指定一个版本。
         *
         * @param version 指定的版本。数值要大于2.
         * @throws Exception 版本小于3时抛出异常。
         */
        public ExtraInfo(int version) throws Exception {
            // Values 1 and 2 belong to reservedVersion1 and reservedVersion2. 0 and negatives are
            // also rejected, so callers always get a version of 3 or more.
            if (version < 3) {
                throw new Exception("At least version value is greater than 2!");
            } else {
                this.version = version;
            }
        }

        /**
         * Clearing the key from both maps is what keeps a key in only one of them. Without it,
         * toJSONObject would output the nested map and silently overwrite the string value under
         * the same key.
         */
        private void removeKey(String key) {
            if (stringValues.containsKey(key)) {
                stringValues.remove(key);
            }

            if (mapValues.containsKey(key)) {
                mapValues.remove(key);
            }
        }

        /**
         * 设置string类型的字段的值。
         *
         * @param key   键
         * @param value 值
         */
        public void set(String key, String value) {
            // Calling set with a key that already holds a nested map replaces that map with this
            // string, and the overload below does the reverse.
            removeKey(key);
            stringValues.put(key, value);
        }

        /**
         * 放入一个对象的对象。
         *
         * @param key   键
         * @param value 值
         */
        public void set(String key, Map<String, String> value) {
            removeKey(key);
            mapValues.put(key, value);
        }

        /**
         * 判断这个对象内部是否有数据。
         *
         * @return true 有数据  false 无数据。
         */
        public boolean isValid() {
            // Also true when the only entry is "_version", which toJSONObject has added on an
            // earlier call.
            return stringValues.size() != 0 || mapValues.size() != 0;
        }

        /**
         * 内部用于转换Json
         *
         * @return json对象
         */
        public JSONObject toJSONObject() {
            // The version is stored as a decimal string, so version 3 is sent as "3" and not as a
            // JSON number. The entry stays in stringValues after this call returns.
            stringValues.put(VERSION, "" + version);
            JSONObject jsonObject = mapToJson(stringValues);
            if (mapValues != null && mapValues.size() > 0) {
                Set<String> keys = mapValues.keySet();
                // Each nested map becomes a JSON object under its key. A null map in mapValues
                // becomes an empty object, because mapToJson checks for null.
                for (String objKey : keys) {
                    JSONObject objJson = mapToJson(mapValues.get(objKey));
                    try {
                        jsonObject.put(objKey, objJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return jsonObject;
        }

        /**
         * A failing put only logs, so the returned object can lack that key instead of the whole
         * conversion failing.
         */
        private JSONObject mapToJson(Map<String, String> map) {
            JSONObject json = new JSONObject();
            if (map != null && map.size() > 0) {
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    try {
                        json.put(key, map.get(key));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return json;
        }

        private void setVersion(int version) {
            this.version = version;
        }

        /**
         * 供IGGSDK内部使用。生成一个版本1的ExtraInfo。
         *
         * @param firstName 对应first_name的数据。
         * @param lastName  对应last_name的数据。
         * @return 生成的这个结构体对象。
         */
        public static ExtraInfo reservedVersion1(String firstName, String lastName) {
            // Starts from the private constructor, which skips the version check, so versions 1
            // and 2 can only be made here and in reservedVersion2.
            ExtraInfo info = new ExtraInfo();
            info.setVersion(1);
            info.set("first_name", firstName);
            info.set("last_name", lastName);
            return info;
        }

        /**
         * 供IGGSDK内部使用。生成一个版本2的ExtraInfo，带有性别数据。
         *
         * @param firstName 对应first_name的数据。
         * @param lastName  对应last_name的数据。
         * @param sex       对应的性别数据
         * @return 生成的这个结构体对象。
         */
        public static ExtraInfo reservedVersion2(String firstName, String lastName, Sex sex) {
            ExtraInfo info = new ExtraInfo();
            info.setVersion(2);
            info.set("first_name", firstName);
            info.set("last_name", lastName);
            // The sex is sent as the enum's ordinal position in decimal form, so reordering the
            // Sex constants changes the value sent. A null sex throws NullPointerException here.
            info.set("sex", "" + sex.ordinal());
            return info;
        }
    }
}
