package com.syvitia.sdk.instagram.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syvitia.sdk.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;

public class IGGInstagramJSONParserTest extends SdkTestBase {

    @Test
    public void theJsonAnUrlAnswersOrNull() throws Exception {
        String api = "http://app-promotion.sdkvendor.example/app-install/client-api.php";
        JSONObject json = new IGGInstagramJSONParser().getJSONFromUrlByGet(api + "?gid=" + GAME_ID + "&uid=1&action=fetch-promotion");
        assertEquals(0, json.getInt("error"));
        assertEquals(101, json.getJSONObject("result").getInt("id"));
        assertNull(new IGGInstagramJSONParser().getJSONFromUrlByGet(api + "/missing"));
    }
}
