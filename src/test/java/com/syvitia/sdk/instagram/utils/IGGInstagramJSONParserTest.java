/*
 * Checks IGGInstagramJSONParser.getJSONFromUrlByGet: a GET to the promotion API returns its JSON,
 * a missing path returns null, and a UTF-8 body with non-ASCII characters is decoded whole.
 */
package com.syvitia.sdk.instagram.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syvitia.sdk.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class IGGInstagramJSONParserTest extends SdkTestBase {

    @Test
    public void theJsonAnUrlAnswersOrNull() throws Exception {
        String api = "http://app-promotion.sdkvendor.example/app-install/client-api.php";
        JSONObject json = new IGGInstagramJSONParser().getJSONFromUrlByGet(api + "?gid=" + GAME_ID + "&uid=1&action=fetch-promotion");
        // The promotion answer is expected to carry error 0 and a result with id 101.
        assertEquals(0, json.getInt("error"));
        assertEquals(101, json.getJSONObject("result").getInt("id"));
        // For a path the server does not have, null is returned instead of an exception.
        assertNull(new IGGInstagramJSONParser().getJSONFromUrlByGet(api + "/missing"));
    }

    @Test
    public void namesInUtf8ComeBackWhole() throws Exception {
        // The file server answers the bytes of name: here a JSON text in UTF-8.
        String text = "{\"full_name\":\"Zoë 李明\"}";
        String url = "http://cgi.example/slot/files/get.php?name=" + URLEncoder.encode(text, "UTF-8")
                + "&size=" + text.getBytes(StandardCharsets.UTF_8).length;
        assertEquals("Zoë 李明", new IGGInstagramJSONParser().getJSONFromUrlByGet(url).getString("full_name"));
    }
}
