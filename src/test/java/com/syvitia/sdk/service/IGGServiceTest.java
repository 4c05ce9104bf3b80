package com.syvitia.sdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.SdkTestBase;
import com.syvitia.sdk.error.IGGException;

import org.json.JSONObject;
import org.junit.Test;

import standin.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class IGGServiceTest extends SdkTestBase {

    /**
     * Holds the body of the last request to the served page; it stays null until a request
     * arrives.
     */
    private final AtomicReference<byte[]> received = new AtomicReference<byte[]>();

    /** A stand-in page that answers the body with no Content-Type and keeps the request body. */
    private String serve(byte[] answer) {
        StandInServer.route("cgi.vendor.example", "/answer", r -> {
            received.set(r.body);
            return StandInServer.Answer.bytes(answer, null);
        });
        return "http://cgi.vendor.example/answer";
    }

    @Test
    public void getCGIRequestsHandBackTheObjectTheirNameSays() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("m_id", "1000001");
        params.put("m_game_id", GAME_ID);
        final AtomicReference<JSONObject> flat = new AtomicReference<JSONObject>();
        final AtomicReference<JSONObject> unflat = new AtomicReference<JSONObject>();
        new IGGService().CGIGetRequestForFlatStruct(IGGURLHelper.getCGIURL("/iggaccount/CheckHasBind"), params, (e, json, raw) -> flat.set(json));
        new IGGService().CGIGetRequest(IGGURLHelper.getCGIURL("/iggaccount/CheckHasBind"), params, (e, json, raw) -> unflat.set(json));
        waitFor(() -> flat.get() != null && unflat.get() != null);
        // For the same URL and parameters, the flat form gives an object keyed "0" and the other
        // form gives one keyed "return".
        assertTrue(flat.get().toString(), flat.get().has("0"));
        assertTrue(unflat.get().toString(), unflat.get().has("return"));
    }

    @Test
    public void aDownloadAnsweredWithoutContentTypeReachesTheListener() throws Exception {
        String url = serve("record".getBytes(StandardCharsets.UTF_8));
        final Object[] got = new Object[3];
        new IGGService().DownloadFileRequest(url, "record.bin", new File(app.getCacheDir(), "dl").getPath(), (e, raw, file) -> {
            got[0] = e;
            got[1] = raw;
            got[2] = file;
        });
        waitFor(() -> got[0] != null);
        assertTrue(((IGGException) got[0]).isNone());
        // The download succeeds, but no file is handed to the listener, so its third value stays
        // null.
        assertNull(got[2]);
    }

    @Test
    public void postJSONRequestSendsTheTextAsUTF8() throws Exception {
        String url = serve("{}".getBytes(StandardCharsets.UTF_8));
        // The text holds non-ASCII characters, including CJK, so its UTF-8 bytes differ from any
        // one-byte encoding.
        String json = "{\"name\":\"Zoë 陈\"}";
        final AtomicReference<IGGException> error = new AtomicReference<IGGException>();
        new IGGService().postJSONRequest(url, json, (e, status, raw) -> error.set(e));
        waitFor(() -> error.get() != null);
        assertTrue(error.get().isNone());
        assertArrayEquals(json.getBytes(StandardCharsets.UTF_8), received.get());
    }
}
