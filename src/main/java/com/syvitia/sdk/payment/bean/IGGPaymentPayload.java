package com.syvitia.sdk.payment.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The developer payload of a store purchase. The store hands it back inside the purchase data, so
 * the gateway learns the buyer, character, server and order type from it. Unset fields are left
 * out.
 */
public class IGGPaymentPayload {

    private String characterId;
    private String serverId;
    private String iggId;
    private String orderType;
    private String rmId;

    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setIggId(String iggId) {
        this.iggId = iggId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setRmId(String rmId) {
        this.rmId = rmId;
    }

    /**
     * The payload as JSON, e.g. {"iggId":"123","orderType":"1"}.
     */
    public String serialize() throws JSONException {
        // JSONObject.put with a null value removes the key, which is how unset fields are left
        // out; with nothing set the result is {}.
        JSONObject json = new JSONObject();
        // The JSON key is charId, not characterId. The keys are what the store hands back, so
        // renaming a field must not change its key.
        json.put("charId", characterId);
        json.put("serverId", serverId);
        json.put("iggId", iggId);
        json.put("orderType", orderType);
        json.put("rmId", rmId);
        return json.toString();
    }
}
