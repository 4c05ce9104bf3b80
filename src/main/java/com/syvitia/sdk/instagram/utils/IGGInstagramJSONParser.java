package com.syvitia.sdk.instagram.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**By calling getJSONFromUrlByGet() to get the result which is from Instagram Server.
 */
public class IGGInstagramJSONParser {

    static JSONObject jObj = null;
    static String json = "";

    /**
     * Get data from Instagram Server by sending a GET request to the given URL.
     *
     * @param url Set the URL of Instagram Server. Add access token behide of url
     * @return The json value of server's response, or null if it cannot be parsed
     */
    public JSONObject getJSONFromUrlByGet(final String url) {
        InputStream is = null;
        HttpURLConnection connection = null;
        try {
            URL _url = new URL(url);
            connection = (HttpURLConnection) _url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.connect();
            is = connection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String result = "";
        try {
            // If the connection step failed, is is still null; a null stream throws here and is
            // logged, leaving result empty.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets "\n" back; the JSON parser
                // ignores that whitespace.
                sb.append(line + "\n");
            }
            is.close();
            result = sb.toString();
            Log.i("JSONParser", "tmpJson:" + result);
        } catch (Exception e) {
            Log.e("JSONParser", "Error converting result " + e.toString());
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        JSONObject jsonObject;
        try {
            // An empty result (failed connection or read) does not parse, so this path returns
            // null rather than throwing.
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            Log.e("JSONParser", "Error parsing data " + e.toString());
            jsonObject = null;
        }
        return jsonObject;
    }
}
