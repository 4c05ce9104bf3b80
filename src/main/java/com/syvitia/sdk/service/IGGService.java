/*
 * Sends HTTP GET, form POST, JSON POST and multipart upload requests with HttpURLConnection, and
 * downloads files, each as an AsyncTask submitted to one shared static thread pool. Each request
 * method does its network work in doInBackground and packs the outcome into a string-keyed map
 * (statuscode, rawresponse and iggerror, plus headers, ETag or file in some methods);
 * onPostExecute unpacks that map into one listener callback. The CGI methods sit on top of the
 * header-delegate GET and the encoded form POST: they strip a fixed 32-character tail from the
 * body, parse the rest as JSON and turn errCode values into IGGException codes. The static gameId
 * and appVersionName feed the User-Agent header for urls that contain an entry of TRUSTED_DOMAINS,
 * so they must be set before such requests for the values to appear. Most request methods catch
 * every Exception and report it, like any non-200 status, as SYSTEM_NETWORK_ERROR with status code
 * 0.
 */
package com.syvitia.sdk.service;

import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.util.AsyncTask;
import com.syvitia.util.FileHelper;
import com.syvitia.util.VersionUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * HTTP/HTTPS请求服务，提供GET、POST请求机制，以及CGI，用于处理网络请求
 */
public class IGGService
{
    /**
     * Error codes are passed to IGGException.exception as decimal strings, so
     * ""+SYSTEM_NETWORK_ERROR gives "4000"; this code covers transport failures, bad URLs and
     * every status other than 200 in the request methods.
     */
    public final static int SYSTEM_NETWORK_ERROR = 4000;
    /**
     * Used by the CGI paths when a successful response carries a null body; CGIGeneralRequest
     * reports that same case with REMOTE_DATA_FORMAT_ERROR instead.
     */
    public final static int REMOTE_DATA_EMPTY_ERROR = 5000;
    /**
     * Used for a body shorter than 32 characters, text that does not parse as JSON, an absent or
     * null errCode, or a result object that is absent or not an object.
     */
    public final static int REMOTE_DATA_FORMAT_ERROR = 5001;

    // defines for posting files to server
    private static final String TWO_DASHES = "--";
    /**
     * Multipart delimiter for the postRequest overload that takes files. Each part starts with
     * TWO_DASHES plus this value, giving seven leading dashes in the body, and the closing line
     * appends TWO_DASHES again; the Content-Type header names the value without the extra two
     * dashes.
     */
    public static final String BOUNDARY = "-----igg---sdk";
    /**
     * Multipart framing and HTTP header lines require CRLF line ends, not a bare newline.
     */
    private static final String CRLF = "\r\n";

    /**
     * Constant that indicates how long to wait for server to respond before timing out. 15 seconds.
     */
    public static final int CONNECTION_TIMEOUT_DELAY = 15*1000;

    /**
     * Constant that indicates how long to wait between packets sent back to the client before
     * considering it dead. 15 seconds.
     */
    public static final int SO_TIMEOUT_DELAY = 15*1000;

    //-----------------Adds thread pool for sending request-----------------------

    private static final int DEFAULT_ONE = 1;
    /**
     * Read once when the class loads, and both pool sizes below derive from it. Example: with 4
     * processors the core size is 5 and the maximum is 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + DEFAULT_ONE;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + DEFAULT_ONE;
    /**
     * Bounded to 128 waiting tasks. ThreadPoolExecutor creates threads beyond the core size only
     * once this queue is full, so with 4 processors the pool runs 5 threads, queues up to 128 more
     * requests, then grows to 9 threads; a submission after that is rejected by the executor's
     * default policy with RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);
    /**
     * Names each pool thread "AsyncTask #n"; n comes from an AtomicInteger held by this one
     * factory, so concurrent thread creation never hands out the same number twice.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AsyncTask #" + threadCounter.getAndIncrement());
        }
    };

    /**
     * Shared by every IGGService instance and every request method. Threads above the core size
     * exit after one idle second, while core threads stay alive because core timeout is not
     * enabled.
     */
    @SuppressWarnings("rawtypes")
    private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);


    /**
     * Interface which defines HTTP request listener
     */
    public interface GeneralRequestListener
    {
        /**
         * Called once per GET, form POST, JSON POST or multipart upload. On success statusCode is
         * 200 and rawResponse holds the body; on every failure path in this class statusCode is 0
         * and rawResponse is null.
         */
        void onGeneralRequestFinished(IGGException error, Integer statusCode, String rawResponse);
    }

    /**
     * Interface which defines CGI request listener
     */
    public interface CGIRequestListener
    {
        /**
         * jsonObject is non-null only on success, and which object it is depends on the caller:
         * the result object, result.0, or the whole parsed body. rawResponse is either the
         * stripped or the unstripped body, depending on the path and the outcome.
         */
        void onCGIRequestFinished(IGGException error, JSONObject jsonObject, String rawResponse);
    }

    /**
     * Interface which defines download HTTP request listener
     */
    public interface DownloadRequestListener
    {
        /**
         * file is set only when the body was written to disk; rawResponse carries a short status
         * text or an exception message, and error stays the none value even when nothing was saved
         * because of the content type or a failed write.
         */
        void onDownloadRequestFinished(IGGException error, String rawResponse, File file);
    }

    /**
     * Interface which defines get headers request listener
     */
    public interface HeadersRequestListener
    {
        /**
         * heads is the complete response header map after a 200 and null on every other outcome.
         */
        void onHeadersRequestFinished(IGGException error, Map<String, List<String>> heads, String rawResponse);
    }

    /**
     *
     * Interface which defines get request with ETag listener
     */
    public interface GetRequestWithETagListener
    {
        /**
         * isSourceUpdate is true only after a 200; a 304 gives false with the none error and a
         * null rawResponse. etag is whatever ETag header the response carried, or null after an
         * exception.
         */
        void onFinished(IGGException error, boolean isSourceUpdate, String etag, String rawResponse);
    }

    /**
     * Interface which provides request headers.
     */
    public interface HeaderDelegate
    {
        /**
         * Called once per request from inside doInBackground; each returned entry becomes a
         * request property, and a null or empty map adds nothing.
         */
        HashMap<String, String> getHeader();
    }

    /**
     * Static, so one value is shared by every instance and every request. It forms the start of
     * the User-Agent built by buildUserAgent, and with the empty default that header begins with a
     * slash.
     */
    private static String gameId = "";
    private static String appVersionName= "";

    /**
     * buildUserAgent reads this field each time a request runs, so the new value needs no other
     * refresh step.
     */
    public static void setAppVersionName(String appVersionName)
    {
        IGGService.appVersionName = appVersionName;
    }

    /**
     * Like appVersionName, read by buildUserAgent when each request runs.
     */
    public static void setGameId(String gameId)
    {
        IGGService.gameId = gameId;
    }

    private static final String TAG = "IGGService";

    /**
     * Host names whose presence in a url decides whether buildUserAgent returns a non-empty
     * User-Agent. Filled once in the static block below; nothing in this class changes it
     * afterwards.
     */
    private static final List<String> TRUSTED_DOMAINS;
    static
    {
        TRUSTED_DOMAINS = new ArrayList<String>();
        TRUSTED_DOMAINS.add("vendor.example");
        TRUSTED_DOMAINS.add("vendor-net.example");
        TRUSTED_DOMAINS.add("vendor-alt.example");
        TRUSTED_DOMAINS.add("partner.example");
        TRUSTED_DOMAINS.add("portal.example");
    }

    /**
     * Returns the composed agent when any entry of TRUSTED_DOMAINS occurs as a substring anywhere
     * in url, including its path or query, and an empty string otherwise. Example: with gameId G
     * and appVersionName 1.0 the result is G/1.0, a space, the http.agent system property, then
     * IGGSDK/ and the VersionUtil value; if http.agent is unset, concatenation inserts the text
     * null.
     */
    private String buildUserAgent(String url)
    {
        String userAgent = "";
        for (String td : TRUSTED_DOMAINS)
        {
            if (url.contains(td))
            {
                Log.i(TAG, url + " contains " + td);
                userAgent = gameId + "/" + appVersionName + " " + System.getProperty("http.agent") + " IGGSDK/" + VersionUtil.getIGGSDKVersion();
                // The composed value does not depend on which entry matched, so stopping at the
                // first match only saves work and extra log lines.
                break;
            }
        }
        return userAgent;
    }

    /**
     * The test is on url, not on the agent, so a non-empty url that matches no entry still gets an
     * explicit empty User-Agent property.
     */
    private void applyUserAgent(String url, HttpURLConnection connection)
    {
        String userAgent = buildUserAgent(url);
        if(!TextUtils.isEmpty(url))
        {
            Log.i(TAG, url + ":" + userAgent);
            connection.setRequestProperty("User-Agent", userAgent);
        }
    }

    /**
     * get方法请求
     *
     * @param url url地址
     * @param params 参数
     * @param listener {@link GeneralRequestListener}
     */
    public void getRequest(final String url, final HashMap<String, String> params, final GeneralRequestListener listener)
    {
        // Runs on THREAD_POOL_EXECUTOR. doInBackground catches every Exception and always returns
        // the result map, and onPostExecute passes that map's three entries to the listener.
        new AsyncTask<Object, Integer, Object>()
        {
            @Override
            protected Object doInBackground(Object... args)
            {
                // The query is built by concatenation: each key is appended as it is, each value
                // is URL-encoded as UTF-8, and every pair is followed by an ampersand.
                String parameterStr = "";
                HttpURLConnection connection = null;
                // doInBackground and onPostExecute share their result only through this map, keyed
                // by statuscode, rawresponse and iggerror; a key spelled differently on one side
                // simply reads as null on the other.
                Map<String, Object> result = new HashMap<String, Object>();
                try
                {

                    URL requestUrl = null;
                    // A null params sends the url unchanged. A null value inside params makes
                    // URLEncoder.encode throw, and the generic catch reports SYSTEM_NETWORK_ERROR
                    // before any connection is opened.
                    if (params != null)
                    {
                        // HashMap iteration order is unspecified, so the order of pairs in the
                        // query is not fixed.
                        Iterator<String> keyIter = params.keySet().iterator();
                        while (keyIter.hasNext())
                        {
                            String key = keyIter.next();
                            parameterStr += key +"="+URLEncoder.encode(params.get(key),"utf-8")+"&";
                        }

                    }
                    String realUrl = url;
                    if (!parameterStr.equals(""))
                    {
                        // Drops the trailing ampersand. Example: url path?x=1 with params {b: "c
                        // d"} encodes the value as c+d, and realUrl becomes path?x=1&b=c+d.
                        parameterStr = parameterStr.substring(0, parameterStr.length() - 1);
                        // Joined with '&' when url already carries a query string.
                        realUrl = url + (url.contains("?") ? "&" : "?") + parameterStr;
                    }

                    requestUrl = new URL(realUrl);
                    // openConnection does not contact the server; the properties set next only
                    // take effect when connect runs.
                    connection = (HttpURLConnection) requestUrl.openConnection();

                    // Matching uses the url before parameters are appended, so a parameter value
                    // can never make an entry of TRUSTED_DOMAINS match.
                    applyUserAgent(url, connection);

                    // This overload always uses the 15-second defaults; the overloads that take
                    // timeout arguments apply the caller's values instead.
                    connection.setConnectTimeout(CONNECTION_TIMEOUT_DELAY);
                    connection.setReadTimeout(SO_TIMEOUT_DELAY);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Charset", "UTF-8");
                    // Starts request
                    connection.connect();

                    Log.i(TAG, "GeneralRequestListener Start requesting: " + connection.getURL());

                    // Blocks until the status line arrives or the read timeout expires; a timeout
                    // throws and ends in the generic catch.
                    int statusCode = connection.getResponseCode();

                    // Only 200 counts as success. Any other code, including other 2xx codes and
                    // 304, is stored as statuscode 0 with SYSTEM_NETWORK_ERROR, so the listener
                    // never sees the actual failing status.
                    if (statusCode == HttpURLConnection.HTTP_OK)
                    {

                        result.put("statuscode", statusCode);
                        result.put("rawresponse", FileHelper.readStream(connection.getInputStream()));
                        // noneException marks success; the CGI wrappers test the error with
                        // isOccurred before they look at the status code.
                        result.put("iggerror", IGGException.noneException());
                        return result;
                    } else {
                        result.put("statuscode", 0);
                        result.put("rawresponse", null);
                        result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                        return result;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    result.put("statuscode", 0);
                    result.put("rawresponse", null);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    result.put("statuscode", 0);
                    result.put("rawresponse", null);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                }
                finally
                {
                    // Runs after the return value has been built, so the body has already been
                    // read into a String before the connection is released.
                    if (connection != null)
                        connection.disconnect();
                }
            }

            @Override
            protected void onPostExecute(Object result)
            {
                @SuppressWarnings("unchecked")
                Map<String, Object> retrunVal = (Map<String, Object>) result;
                // statuscode is stored boxed, so the listener receives an Integer that is either
                // 200 or 0.
                Integer statusCode = (Integer)retrunVal.get("statuscode");
                IGGException error = (IGGException)retrunVal.get("iggerror");
                String responseString = null;
                // The null check only guards the cast; an absent or null entry already reads as
                // null, so responseString is null on every failure path.
                if (retrunVal.get("rawresponse") != null)
                    responseString = (String)retrunVal.get("rawresponse");

                // A null listener throws here, after the request has already been sent and
                // answered.
                listener.onGeneralRequestFinished(error, statusCode, responseString);

            }
        }.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * get方法请求
     *
     * @param url url地址
     * @param params 参数
     * @param etag
     * @param listener {@link GetRequestWithETagListener}
     */
    public void getRequest(final String url, final HashMap<String, String> params, final String etag, final GetRequestWithETagListener listener) {
        // Uses the 15-second connect and read timeouts.
        getRequest(url, params, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, etag, listener);
    }

    /**
     * get方法请求
     *
     * @param url url地址
     * @param params 参数
     * @param connectTimeout
     * @param readTimeout
     * @param etag
     * @param listener {@link GetRequestWithETagListener}
     */
    public void getRequest(final String url, final HashMap<String, String> params, final int connectTimeout, final int readTimeout, final String etag, final GetRequestWithETagListener listener)
    {
        // Unlike the plain GET, this path treats 304 Not Modified as a success, so a caller can
        // keep its cached copy when the server reports no change.
        new AsyncTask<Object, Integer, Object>()
        {
            @Override
            protected Object doInBackground(Object... args)
            {
                String parameterStr = "";
                HttpURLConnection connection = null;
                Map<String, Object> result = new HashMap<String, Object>();
                try 
                {

                    URL requestUrl = null;
                    if (params != null)
                    {
                        Iterator<String> keyIter = params.keySet().iterator();
                        while (keyIter.hasNext())
                        {
                            String key = keyIter.next();
                            parameterStr += key +"="+URLEncoder.encode(params.get(key),"utf-8")+"&";
                        }
                    }
                    String realUrl = url;
                    if (!parameterStr.equals(""))
                    {
                        parameterStr = parameterStr.substring(0, parameterStr.length() - 1);
                        realUrl = url + (url.contains("?") ? "&" : "?") + parameterStr;
                    }
                    requestUrl = new URL(realUrl);
                    connection = (HttpURLConnection) requestUrl.openConnection();

                    applyUserAgent(url, connection);
                    connection.setConnectTimeout(connectTimeout);
                    connection.setReadTimeout(readTimeout);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Charset", "UTF-8");
                    if (etag != null)
                    {
                        connection.setRequestProperty("If-None-Match", etag); // the ETag value that remote server returns last time
                    }
                    else
                    {
                        connection.setRequestProperty("If-None-Match", ""); // no ETag known, sends an empty one
                    }

                    // Read before connect, so it names the url built above, with the parameters
                    // appended.
                    final String newURL = connection.getURL().toString();
                    Log.i(TAG, "Get request: " + newURL);

                    // Starts request
                    connection.connect();

                    int statusCode = connection.getResponseCode();
                    Log.e(TAG, "getRequest responseCode:" + statusCode);

                    // Every response header is logged whatever the status, before the status is
                    // tested.
                    Map<String, List<String>> map = connection.getHeaderFields();
                    for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                        Log.e(TAG, "Key : " + entry.getKey() + " ,Value : " + entry.getValue());
                    }

                    // Read before the status test, so the map carries the server's ETag after a
                    // 200, a 304 or any other status alike; it is null when the response has no
                    // such header.
                    String newetag = connection.getHeaderField("ETag");
                    Log.i(TAG, "ETag:" + newetag);
                    result.put("ETag", newetag);

                    if (statusCode == HttpURLConnection.HTTP_OK)
                    {
                        String remoteData = FileHelper.readStream(connection.getInputStream());
                        Log.i(TAG, "Get reponse(" + newURL + "):" + remoteData);
                        result.put("rawresponse", remoteData);
                        result.put("isSourceUpdate", true); // returns true value when the source re-downloads directly from remote server
                        result.put("iggerror", IGGException.noneException());
                        return result;
                    } else if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                        result.put("rawresponse", null);
                        result.put("isSourceUpdate", false); // returns false value when the source is not modified
                        result.put("iggerror", IGGException.noneException());
                        return result;
                    }

                    // Any status other than 200 or 304 ends here, with the ETag already stored
                    // above.
                    result.put("rawresponse", null);
                    result.put("isSourceUpdate", false);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    result.put("rawresponse", null);
                    // ETag is set explicitly because the exception may come after the header was
                    // already stored; the listener then receives null rather than that value.
                    result.put("ETag", null);
                    result.put("isSourceUpdate", false);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    result.put("rawresponse", null);
                    result.put("ETag", null);
                    result.put("isSourceUpdate", false);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                }
                finally
                {
                    if (connection != null)
                        connection.disconnect();
                }
            }

            @Override
            protected void onPostExecute(Object result)
            {
                @SuppressWarnings("unchecked")
                Map<String, Object> retrunVal = (Map<String, Object>) result;

                IGGException error = (IGGException)retrunVal.get("iggerror");
                String theETag = (String)retrunVal.get("ETag");
                // Unboxing cannot meet null here, because every return path above stores a Boolean
                // under isSourceUpdate.
                boolean isSourceUpdate = (Boolean)retrunVal.get("isSourceUpdate");
                String remoteData = (String)retrunVal.get("rawresponse");

                listener.onFinished(error, isSourceUpdate, theETag, remoteData); // callback
            }
        }.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * get方法请求，delegate添加自定义header
     *
     * @param url url地址
     * @param params 参数
     * @param delegate
     * @param listener {@link GeneralRequestListener}
     */
    public void getRequest(final String url, final HashMap<String, String> params, HeaderDelegate delegate, final GeneralRequestListener listener)
    {
        // Defaults both timeouts to 15 seconds; a null delegate is accepted and adds no headers.
        getRequest(url, params, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, delegate, listener);
    }

    /**
     * get方法请求，delegate添加自定义header
     *
     * @param url url地址
     * @param params 参数
     * @param connectTimeout
     * @param readTimeout
     * @param headerDelegate
     * @param listener {@link GeneralRequestListener}
     */
    public void getRequest(final String url, final HashMap<String, String> params, final int connectTimeout, final int readTimeout, final HeaderDelegate headerDelegate, final GeneralRequestListener listener)
    {
        // Same flow as the first getRequest, with caller-chosen timeouts and extra headers from
        // headerDelegate; getCGIRequest and CGIGeneralGetRequest both send their requests through
        // this overload.
        new AsyncTask<Object, Integer, Object>()
        {
            @Override
            protected Object doInBackground(Object... args)
            {
                String parameterStr = "";
                HttpURLConnection connection = null;
                Map<String, Object> result = new HashMap<String, Object>();
                try
                {

                    URL requestUrl = null;
                    if (params != null)
                    {
                        Iterator<String> keyIter = params.keySet().iterator();
                        while (keyIter.hasNext())
                        {
                            String key = keyIter.next();
                            parameterStr += key +"="+URLEncoder.encode(params.get(key),"utf-8")+"&";
                        }
                    }
                    String realUrl = url;
                    if (!parameterStr.equals(""))
                    {
                        parameterStr = parameterStr.substring(0, parameterStr.length() - 1);
                        realUrl = url + (url.contains("?") ? "&" : "?") + parameterStr;
                    }

                    requestUrl = new URL(realUrl);
                    connection = (HttpURLConnection) requestUrl.openConnection();

                    applyUserAgent(url, connection);
                    connection.setConnectTimeout(connectTimeout);
                    connection.setReadTimeout(readTimeout);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Charset", "UTF-8");

                    Log.i(TAG, "GeneralRequestListener Start requesting: " + connection.getURL());

                    // Add header
                    if (headerDelegate != null)
                    {
                        // The delegate is asked inside doInBackground, when the request runs, not
                        // when getRequest is called. Its headers are set after User-Agent and
                        // Charset, so an entry with either name replaces the earlier value.
                        HashMap<String, String> sendHeaders = headerDelegate.getHeader();
                        if (sendHeaders != null && sendHeaders.size() > 0)
                        {
                            for (String key : sendHeaders.keySet()) {
                                Log.i(TAG, "getRequest sendHeaders:" + key + "=>" + sendHeaders.get(key));
                                connection.setRequestProperty(key, sendHeaders.get(key));
                            }
                        }
                    }

                    // Starts request
                    connection.connect();

                    // statuscode, rawresponse and iggerror below follow the same rule as the first
                    // getRequest: only 200 keeps the body.
                    int statusCode = connection.getResponseCode();
                    Log.e(TAG, "getRequest responseCode:" + statusCode);

                    if (statusCode == HttpURLConnection.HTTP_OK)
                    {
                        result.put("statuscode", statusCode);
                        result.put("rawresponse", FileHelper.readStream(connection.getInputStream()));
                        result.put("iggerror", IGGException.noneException());
                        return result;
                    } else {
                        result.put("statuscode", 0);
                        result.put("rawresponse", null);
                        result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                        return result;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    result.put("statuscode", 0);
                    result.put("rawresponse", null);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    result.put("statuscode", 0);
                    result.put("rawresponse", null);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                }
                finally
                {
                    if (connection != null)
                        connection.disconnect();
                }
            }

            @Override
            protected void onPostExecute(Object result)
            {
                @SuppressWarnings("unchecked")
                Map<String, Object> retrunVal = (Map<String, Object>) result;
                Integer statusCode = (Integer)retrunVal.get("statuscode");
                IGGException error = (IGGException)retrunVal.get("iggerror");
                String responseString = null;
                if (retrunVal.get("rawresponse") != null)
                    responseString = (String)retrunVal.get("rawresponse");

                listener.onGeneralRequestFinished(error, statusCode, responseString);
            }
        }.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * get方法请求，监听方法返回responseHeaders
     *
     * @param url url地址
     * @param params 参数
     * @param listener {@link HeadersRequestListener}
     */
    public void getRequest(final String url, final HashMap<String, String> params, final HeadersRequestListener listener)
    {
        // Passes CONNECTION_TIMEOUT_DELAY as the read timeout; the target overload fixes the
        // connect timeout at the same 15 seconds.
        getRequest(url, params, CONNECTION_TIMEOUT_DELAY, listener);
    }

    /**
     * get方法请求，监听方法返回responseHeaders
     *
     * @param url url地址
     * @param params 参数
     * @param readTimeout
     * @param listener {@link HeadersRequestListener}
     */
    public AsyncTask getRequest(final String url, final HashMap<String, String> params, final int readTimeout, final HeadersRequestListener listener)
    {
        // Returns the task after submitting it, unlike the other request methods, so the caller
        // holds a handle on the running request.
        AsyncTask task = new AsyncTask<Object, Integer, Object>()
        {
            @Override
            protected Object doInBackground(Object... args)
            {
                String parameterStr = "";
                HttpURLConnection connection = null;
                Map<String, Object> result = new HashMap<String, Object>();
                try
                {

                    URL requestUrl = null;
                    if (params != null)
                    {
                        Iterator<String> keyIter = params.keySet().iterator();
                        while (keyIter.hasNext())
                        {
                            String key = keyIter.next();
                            parameterStr += key +"="+URLEncoder.encode(params.get(key),"utf-8")+"&";
                        }
                    }
                    String realUrl = url;
                    if (!parameterStr.equals(""))
                    {
                        parameterStr = parameterStr.substring(0, parameterStr.length() - 1);
                        realUrl = url + (url.contains("?") ? "&" : "?") + parameterStr;
                    }
                    requestUrl = new URL(realUrl);
                    connection = (HttpURLConnection) requestUrl.openConnection();

                    applyUserAgent(url, connection);
                    // The connect timeout is always the 15-second default here; only the read
                    // timeout follows the argument.
                    connection.setConnectTimeout(CONNECTION_TIMEOUT_DELAY);
                    // A readTimeout of 0 falls back to 15 seconds instead of passing through,
                    // where HttpURLConnection.setReadTimeout would treat 0 as no timeout at all.
                    if (readTimeout != 0)
                    {
                        Log.i(TAG, "getRequest timeOut:" + readTimeout);
                        connection.setReadTimeout(readTimeout);
                    }else{
                        Log.i(TAG, "getRequest timeOut:" + CONNECTION_TIMEOUT_DELAY);
                        connection.setReadTimeout(CONNECTION_TIMEOUT_DELAY);
                    }
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Charset", "UTF-8");

                    final String newURL = connection.getURL().toString();
                    Log.i(TAG, "Get request: " + newURL);

                    // Starts request
                    connection.connect();

                    int statusCode = connection.getResponseCode();
                    Log.e(TAG, "getRequest responseCode:" + statusCode);

                    // The header map is taken before the status test but is handed to the listener
                    // only after a 200; other statuses store null under headers.
                    Map<String, List<String>> map = connection.getHeaderFields();
                    for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                        Log.e(TAG, "Key : " + entry.getKey() + " ,Value : " + entry.getValue());
                    }

                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        result.put("statuscode", statusCode);

                        String remoteData = FileHelper.readStream(connection.getInputStream());
                        Log.i(TAG, "Get reponse(" + newURL + "):" + remoteData);
                        result.put("rawresponse", remoteData);
                        result.put("headers", map);
                        result.put("iggerror", IGGException.noneException());
                        return result;
                    }

                    result.put("statuscode", 0);
                    result.put("rawresponse", null);
                    result.put("headers", null);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    result.put("statuscode", 0);
                    result.put("rawresponse", null);
                    result.put("headers", null);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                } catch (IOException e) {
                    e.printStackTrace();
                    result.put("statuscode", 0);
                    result.put("rawresponse", null);
                    result.put("headers", null);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    result.put("statuscode", 0);
                    result.put("rawresponse", null);
                    result.put("headers", null);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                }
                finally
                {
                    if (connection != null)
                        connection.disconnect();
                }
            }

            @Override
            protected void onPostExecute(Object result)
            {
                @SuppressWarnings("unchecked")
                Map<String, Object> retrunVal = (Map<String, Object>) result;
                IGGException error = (IGGException)retrunVal.get("iggerror");
                String responseString = null;
                if (retrunVal.get("rawresponse") != null)
                    responseString = (String)retrunVal.get("rawresponse");
                // The cast is unchecked; it holds because only the output of getHeaderFields is
                // ever stored under headers.
                Map<String, List<String>> headers = null;
                if (retrunVal.get("headers") != null)
                    headers = (Map<String, List<String>>)retrunVal.get("headers");

                listener.onHeadersRequestFinished(error, headers, responseString);

            }
        };

        task.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
        return task;
    }

    /**
     * post方法请求，delegate添加自定义header，监听方法返回responseHeaders
     *
     * @param url
     * @param params
     * @param readTimeout
     * @param headerDelegate
     * @param listener {@link HeadersRequestListener}
     */
    public void postRequest(final String url, final HashMap<String, String> params, final int readTimeout, final HeaderDelegate headerDelegate, final HeadersRequestListener listener)
    {
        // Form POST that also returns the response headers; the body is the params joined as
        // key=value pairs with ampersands and written as UTF-8.
        new AsyncTask<Object, Integer, Object>()
        {
            @Override
            protected Object doInBackground(Object... args)
            {
                String parameterStr = "";
                HttpURLConnection connection = null;
                Map<String, Object> result = new HashMap<String, Object>();
                try
                {
                    URL requestUrl = new URL(url);
                    connection = (HttpURLConnection) requestUrl.openConnection();

                    applyUserAgent(url, connection);
                    connection.setConnectTimeout(CONNECTION_TIMEOUT_DELAY);
                    if (readTimeout != 0)
                    {
                        Log.i(TAG, "postRequest timeOut:" + readTimeout);
                        connection.setReadTimeout(readTimeout);
                    }else{
                        Log.i(TAG, "postRequest timeOut:" + CONNECTION_TIMEOUT_DELAY);
                        connection.setReadTimeout(CONNECTION_TIMEOUT_DELAY);
                    }
                    connection.setRequestMethod("POST");

                    // The delegate headers below are applied after these, so a delegate entry
                    // named Content-Type or Charset replaces these values.
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Charset", "UTF-8");


                    // Add header
                    if (headerDelegate != null)
                    {
                        HashMap<String, String> sendHeaders = headerDelegate.getHeader();
                        if (sendHeaders != null && sendHeaders.size() > 0)
                        {
                            for (String key : sendHeaders.keySet()) {
                                Log.i(TAG, "postRequest sendHeaders:" + key + "=>" + sendHeaders.get(key));
                                connection.setRequestProperty(key, sendHeaders.get(key));
                            }
                        }
                    }

                    // doOutput must be true before getOutputStream is called, otherwise
                    // HttpURLConnection refuses to open a body stream.
                    connection.setDoOutput(true);
                    connection.setInstanceFollowRedirects(true);

                    // Neither keys nor values are URL-encoded in this overload, and a null value
                    // is concatenated as the text null. Example: {a: "x&y"} gives the body a=x&y,
                    // with the ampersand in the value sent as written.
                    if (params != null)
                    {
                        Iterator<String> keyIter = params.keySet().iterator();
                        while (keyIter.hasNext())
                        {
                            String key = keyIter.next();
                            parameterStr += key +"="+params.get(key)+"&";
                        }
                    }
                    // An empty or null params leaves parameterStr empty, and an empty body is
                    // still written below.
                    if (!parameterStr.equals(""))
                    {
                        parameterStr = parameterStr.substring(0, parameterStr.length() - 1);
                    }

                    final String newURL = connection.getURL().toString();
                    Log.i(TAG, "post request: " + newURL);
                    Log.i(TAG, "post request parametersStr(" + newURL + "):" + parameterStr);

                    // form parameters
                    byte[] data = (new String(parameterStr)).getBytes("UTF-8");

                    // Opening the output stream connects the request, so every request property
                    // must be set before this line.
                    OutputStream outstream = connection.getOutputStream();
                    outstream.write(data);
                    outstream.flush();
                    outstream.close();

                    // Reading the status ends the upload and waits for the response within the
                    // read timeout.
                    int statusCode = connection.getResponseCode();
                    Log.e(TAG, "postRequest responseCode:" + statusCode);

                    if (statusCode == HttpURLConnection.HTTP_OK)
                    {
                        // Headers are read only on a 200, so every other outcome returns headers
                        // as null.
                        Map<String, List<String>> map = connection.getHeaderFields();
                        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                            Log.e(TAG, "Key : " + entry.getKey() + " ,Value : " + entry.getValue());
                        }

                        result.put("statuscode", statusCode);

                        String remoteData = FileHelper.readStream(connection.getInputStream());
                        Log.i(TAG, "post reponse(" + newURL + "):" + remoteData);
                        result.put("rawresponse", remoteData);

                        result.put("headers", map);
                        result.put("iggerror", IGGException.noneException());
                        return result;
                    } else {
                        result.put("statuscode", 0);
                        result.put("rawresponse", null);
                        result.put("headers", null);
                        result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                        return result;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    result.put("statuscode", 0);
                    result.put("rawresponse", null);
                    result.put("headers", null);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    result.put("statuscode", 0);
                    result.put("rawresponse", null);
                    result.put("headers", null);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                }
                finally
                {
                    if (connection != null)
                        connection.disconnect();
                }
            }

            @Override
            protected void onPostExecute(Object result)
            {
                @SuppressWarnings("unchecked")
                Map<String, Object> retrunVal = (Map<String, Object>) result;
                IGGException error = (IGGException)retrunVal.get("iggerror");
                String responseString = null;
                if (retrunVal.get("rawresponse") != null)
                    responseString = (String)retrunVal.get("rawresponse");
                Map<String, List<String>> heads = null;
                if (retrunVal.get("headers") != null) {
                    heads = (Map<String, List<String>>) retrunVal.get("headers");
                }

                listener.onHeadersRequestFinished(error, heads, responseString);

            }
        }.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * post方法请求，
     *
     * @param url
     * @param params
     * @param readTimeout
     * @param listener {@link GeneralRequestListener}
     */
    public void postRequest(final String url, final HashMap<String, String> params, final int readTimeout, final GeneralRequestListener listener)
    {
        // Keeps the 15-second connect timeout and forwards readTimeout, where 0 again means 15
        // seconds.
        postRequest(url, params, CONNECTION_TIMEOUT_DELAY, readTimeout, listener);
    }

    /**
     * post方法请求，
     *
     * @param url
     * @param params
     * @param connectTimeout
     * @param readTimeout
     * @param listener  {@link GeneralRequestListener}
     */
    public void postRequest(final String url, final HashMap<String, String> params, final int connectTimeout, final int readTimeout, final GeneralRequestListener listener)
    {
        // The form POST used by postCGIRequest and CGIGeneralRequest; values are URL-encoded as
        // UTF-8, keys are not.
        new AsyncTask<Object, Integer, Object>()
        {
            @Override
            protected Object doInBackground(Object... args) 
            {
                String parameterStr = "";
                HttpURLConnection connection = null;
                Map<String, Object> result = new HashMap<String, Object>();
                try
                {
                    URL requestUrl = new URL(url);
                    connection = (HttpURLConnection) requestUrl.openConnection();

                    applyUserAgent(url, connection);
                    connection.setConnectTimeout(connectTimeout);
                    // 0 selects 15 seconds rather than an unlimited read.
                    if (readTimeout != 0)
                    {
                        Log.i(TAG, "postRequest timeOut:" + readTimeout);
                        connection.setReadTimeout(readTimeout);
                    }else{
                        Log.i(TAG, "postRequest timeOut:" +CONNECTION_TIMEOUT_DELAY);
                        connection.setReadTimeout(CONNECTION_TIMEOUT_DELAY);
                    }
                    connection.setRequestMethod("POST");

                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Charset", "UTF-8");

                    connection.setDoOutput(true);
                    connection.setInstanceFollowRedirects(true);

                    String newURL = connection.getURL().toString();
                    Log.i(TAG, "post request:" + newURL);

                    if (params != null)
                    {
                        Iterator<String> keyIter = params.keySet().iterator();
                        while (keyIter.hasNext())
                        {
                            String key = keyIter.next();
                            // Null values skip URLEncoder.encode, which would throw, and are
                            // written as the text null. Example: {a: "x&y", b: null} gives
                            // a=x%26y&b=null, in whatever order the HashMap yields the keys.
                            if (params.get(key) != null)
                            {
                                parameterStr += key +"="+URLEncoder.encode(params.get(key),"utf-8")+"&";
                            }else{
                                parameterStr += key +"="+params.get(key)+"&";
                            }

                        }
                    }
                    if (!parameterStr.equals(""))
                    {
                        parameterStr = parameterStr.substring(0, parameterStr.length() - 1);
                    }
                    Log.i(TAG, "post request parametersStr(" + newURL + "):" + parameterStr);

                    // form parameters
                    byte[] data = (new String(parameterStr)).getBytes("UTF-8");

                    OutputStream outstream = connection.getOutputStream();
                    outstream.write(data);
                    outstream.flush();
                    outstream.close();

                    int statusCode = connection.getResponseCode();
                    Log.e(TAG, "postRequest responseCode:" + statusCode);

                    if (statusCode == HttpURLConnection.HTTP_OK)
                    {
                        result.put("statuscode", statusCode);

                        String remoteData = FileHelper.readStream(connection.getInputStream());
                        // The body stays out of the log on this path, though it is still returned
                        // in full.
                        Log.i(TAG, "post reponse(" + newURL + "): <hidden>");
                        result.put("rawresponse", remoteData);
                        result.put("iggerror", IGGException.noneException());
                        return result;
                    } else {
                        result.put("statuscode", 0);
                        result.put("rawresponse", null);
                        result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                        return result;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    result.put("statuscode", 0);
                    result.put("rawresponse", null);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    result.put("statuscode", 0);
                    result.put("rawresponse", null);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                }
                finally
                {
                    if (connection != null)
                        connection.disconnect();
                }
            }

            @Override
            protected void onPostExecute(Object result)
            {
                @SuppressWarnings("unchecked")
                Map<String, Object> retrunVal = (Map<String, Object>) result;
                Integer statusCode = (Integer)retrunVal.get("statuscode");
                IGGException error = (IGGException)retrunVal.get("iggerror");
                String responseString = null;
                if (retrunVal.get("rawresponse") != null)
                    responseString = (String)retrunVal.get("rawresponse");

                listener.onGeneralRequestFinished(error, statusCode, responseString);
            }
        }.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * post方法请求，带文件
     *
     * @param url
     * @param params
     * @param files
     * @param readTimeout
     * @param listener {@link GeneralRequestListener}
     */
    public void postRequest(final String url, final HashMap<String, String> params, final HashMap<String, File> files, final int readTimeout, final GeneralRequestListener listener)
    {
        // Multipart upload with the fixed BOUNDARY: each params entry becomes a text part, each
        // files entry a file part named by its map key, and the body ends with the closing
        // delimiter.
        new AsyncTask<Object, Integer, Object>()
        {
            @Override
            protected Object doInBackground(Object... args)
            {
                Map<String, Object> result = new HashMap<String, Object>();
                try
                {

                    URL requestUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
                    applyUserAgent(url, connection);

                    // Connect timeout fixed at 15 seconds; a readTimeout of 0 selects 15 seconds.
                    connection.setConnectTimeout(CONNECTION_TIMEOUT_DELAY);
                    if (readTimeout != 0)
                    {
                        Log.i(TAG, "postRequest timeOut:" + readTimeout);
                        connection.setReadTimeout(readTimeout);
                    }else{
                        Log.i(TAG, "postRequest timeOut:" + CONNECTION_TIMEOUT_DELAY);
                        connection.setReadTimeout(CONNECTION_TIMEOUT_DELAY);
                    }

                    // No request method is set; HttpURLConnection turns its default GET into POST
                    // when an output stream is requested with doOutput true.
                    connection.setUseCaches(false);
                    connection.setDoOutput(true);

                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Cache-Control", "no-cache");
                    // The header names BOUNDARY without the leading TWO_DASHES, while each
                    // delimiter line in the body prefixes them, as multipart framing expects.
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + IGGService.BOUNDARY);

                    // Repeats the earlier setDoOutput call; the second call changes nothing.
                    connection.setDoOutput(true);
                    connection.setDoInput(true);

                    //writes data to server
                    DataOutputStream request = new DataOutputStream(connection.getOutputStream());

                    // Each text part is a delimiter line, a Content-Disposition line, a blank
                    // line, the value bytes and a CRLF. getBytes() encodes the value with the
                    // platform default charset, and a null value throws, failing the whole request
                    // as SYSTEM_NETWORK_ERROR.
                    if (params != null && params.size() > 0)
                    {
                        for (String key : params.keySet())
                        {
                            // writeBytes keeps only the low byte of each char, so header text such
                            // as keys and file names survives unchanged only when every character
                            // fits in one byte.
                            request.writeBytes(IGGService.TWO_DASHES + IGGService.BOUNDARY + IGGService.CRLF);
                            request.writeBytes("Content-Disposition: form-data; name=\"" + key + "\";" + IGGService.CRLF);
                            request.writeBytes(IGGService.CRLF);
                            request.write(params.get(key).getBytes());

                            request.writeBytes(IGGService.CRLF);
                        }
                    }

                    if (files != null && files.size() > 0)
                    {
                        for (String key : files.keySet())
                        {
                            // A null File in the map throws here and fails the whole request
                            // through the catch below.
                            Log.e(TAG, "file name:" + files.get(key).getName());

                            request.writeBytes(IGGService.TWO_DASHES + IGGService.BOUNDARY + IGGService.CRLF);
                            // Only the base name from getName goes into the part header, not the
                            // file's path.
                            request.writeBytes("Content-Disposition: form-data; name=\"" + key + "\";filename=\"" + files.get(key).getName() + "\"" + IGGService.CRLF);
                            request.writeBytes(IGGService.CRLF);

                            FileInputStream fileInputStream = new FileInputStream(files.get(key));
                            try {
                                // The buffer is sized by available() and filled by a single read
                                // call, then written whole into the request stream.
                                byte[] buffers = new byte[fileInputStream.available()];
                                fileInputStream.read(buffers);
                                // copies the file content to the
                                // http stream.
                                request.write(buffers);
                            } finally {
                                // Closing in finally releases the file handle even when the write
                                // to the connection throws.
                                fileInputStream.close();
                            }

                            request.writeBytes(IGGService.CRLF);
                        }
                    }

                    // Written even when both maps are empty, in which case the body holds only
                    // this closing line.
                    request.writeBytes(IGGService.TWO_DASHES + IGGService.BOUNDARY + IGGService.TWO_DASHES + IGGService.CRLF);

                    request.flush();
                    // This method keeps no connection reference outside try and has no finally. On
                    // an exception, neither the connection nor the request stream is closed here.
                    final int statusCode = connection.getResponseCode();
                    Log.e(TAG, "postRequest responseCode:" + statusCode);
                    // As elsewhere, only 200 keeps the body; any other status is stored as 0 with
                    // SYSTEM_NETWORK_ERROR.
                    if (statusCode == HttpURLConnection.HTTP_OK)
                    {

                        result.put("statuscode", statusCode);
                        String response = FileHelper.readStream(connection.getInputStream());
                        Log.i(TAG, "postRequest result:" + response);
                        result.put("rawresponse", response);
                        result.put("iggerror", IGGException.noneException());
                        return result;
                    } else {
                        result.put("statuscode", 0);
                        result.put("rawresponse", null);
                        result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result.put("statuscode", 0);
                    result.put("rawresponse", null);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                }

            }

            @Override
            protected void onPostExecute(Object result)
            {
                @SuppressWarnings("unchecked")
                Map<String, Object> retrunVal = (Map<String, Object>) result;
                Integer statusCode = (Integer)retrunVal.get("statuscode");
                IGGException error = (IGGException)retrunVal.get("iggerror");
                String responseString = null;
                if (retrunVal.get("rawresponse") != null)
                    responseString = (String)retrunVal.get("rawresponse");

                listener.onGeneralRequestFinished(error, statusCode, responseString);
            }
        }.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);

    }

    /**
     * post方法请求，
     *
     * @param url
     * @param params
     * @param listener {@link GeneralRequestListener}
     */
    public void postRequest(final String url, final HashMap<String, String> params, final GeneralRequestListener listener)
    {
        // Both timeouts end up at 15 seconds: CONNECTION_TIMEOUT_DELAY goes in as readTimeout, and
        // the next overload fixes the connect timeout at the same value.
        postRequest(url, params, CONNECTION_TIMEOUT_DELAY,listener);
    }

    /**
     * post方法请求，带文件
     *
     * @param url
     * @param params
     * @param files
     * @param listener {@link GeneralRequestListener}
     */
    public void postRequest(final String url, final HashMap<String, String> params, final HashMap<String, File> files, final GeneralRequestListener listener) {
        // Passes 15 seconds as the read timeout.
        postRequest(url, params, files, CONNECTION_TIMEOUT_DELAY, listener);
    }

    /**
     * post方法请求，json格式
     *
     * @param url
     * @param params
     * @param listener {@link GeneralRequestListener}
     */
    public void postJSONRequest(final String url, final String params, final GeneralRequestListener listener)
    {
        // Passes CONNECTION_TIMEOUT_DELAY as the connect timeout; the read timeout is fixed inside
        // the target method.
        postJSONRequest(url, params, CONNECTION_TIMEOUT_DELAY, listener);
    }

    /**
     * post方法请求，json格式
     *
     * @param url
     * @param params
     * @param connectTimeout
     * @param listener {@link GeneralRequestListener}
     */
    public void postJSONRequest(final String url, final String params, final int connectTimeout, final GeneralRequestListener listener)
    {
        // JSON POST: the params string is sent as the body exactly as given, with Content-Type
        // application/json, and the response is read by the local readFully instead of FileHelper.
        new AsyncTask<Object, Integer, Object>()
        {

            // Copies the stream into memory in 1024-byte chunks and closes it; baos.toString()
            // decodes the collected bytes with the platform default charset.
            final String readFully(InputStream in) throws IOException {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int count = 0;
                while ((count = in.read(buf)) != -1) {
                    baos.write(buf, 0, count);
                }
                in.close();
                String result = baos.toString();
                baos.close();
                return result;
            }

            @Override
            protected Object doInBackground(Object... args)
            {
                HttpURLConnection connection = null;
                Map<String, Object> result = new HashMap<String, Object>();
                try
                {
                    URL requestUrl = new URL(url);
                    connection = (HttpURLConnection) requestUrl.openConnection();
                    applyUserAgent(url, connection);

                    connection.setConnectTimeout(connectTimeout);
                    // Only the connect timeout follows the argument; the read timeout is always 15
                    // seconds.
                    connection.setReadTimeout(CONNECTION_TIMEOUT_DELAY);

                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    // Every request property must be set by this point, because after connect
                    // below a setRequestProperty call throws IllegalStateException.
                    connection.setInstanceFollowRedirects(true);

                    // Starts connect
                    connection.connect();

                    // A null params string logs as null here, then throws at getBytes below and is
                    // reported as SYSTEM_NETWORK_ERROR.
                    Log.i(TAG, "postJSONRequest doInBackground params:" + params);

                    //writes data to server
                    DataOutputStream dop = new DataOutputStream(connection.getOutputStream());

                    // The JSON text is sent as UTF-8.
                    dop.write(params.getBytes("UTF-8"));

                    dop.flush();
                    // Closing the data stream ends the body before the status is read.
                    dop.close();

                    int statusCode = connection.getResponseCode();
                    Log.i(TAG, "postJSONRequest responseCode:" + statusCode);

                    if (statusCode == HttpURLConnection.HTTP_OK)
                    {
                        result.put("statuscode", statusCode);

                        String remoteData = readFully(connection.getInputStream());
                        Log.i(TAG, "postJSONRequest result:" + remoteData);
                        result.put("rawresponse", remoteData);
                        result.put("iggerror", IGGException.noneException());
                        return result;
                    } else {
                        result.put("statuscode", 0);
                        result.put("rawresponse", null);
                        result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                        return result;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    result.put("statuscode", 0);
                    result.put("rawresponse", null);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    result.put("statuscode", 0);
                    result.put("rawresponse", null);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                }
                finally
                {
                    if (connection != null)
                        connection.disconnect();
                }
            }

            @Override
            protected void onPostExecute(Object result)
            {
                @SuppressWarnings("unchecked")
                Map<String, Object> retrunVal = (Map<String, Object>) result;
                Integer statusCode = (Integer)retrunVal.get("statuscode");
                IGGException error = (IGGException)retrunVal.get("iggerror");
                String responseString = null;
                if (retrunVal.get("rawresponse") != null)
                    responseString = (String)retrunVal.get("rawresponse");

                listener.onGeneralRequestFinished(error, statusCode, responseString);
            }
        }.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * post方式CGI的请求
     *
     * @param url
     * @param params
     * @param listener {@link CGIRequestListener}
     */
    public void CGIRequest(final String url, final HashMap<String, String> params, final CGIRequestListener listener)
    {
        // POST CGI with 15-second timeouts; flatStruct false makes the listener receive result.0
        // rather than result itself.
        postCGIRequest(url, params, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, false, listener);
    }
    /**
     * post方式CGI的请求
     *
     * @param url
     * @param params
     * @param connectTimeout
     * @param readTimeout
     * @param listener {@link CGIRequestListener}
     */
    public void CGIRequest(final String url, final HashMap<String, String> params, final int connectTimeout, final int readTimeout, final CGIRequestListener listener)
    {
        // Same as the overload above, with the caller's timeouts.
        postCGIRequest(url, params, connectTimeout, readTimeout, false, listener);
    }

    /**
     * post方式CGI的请求
     *
     * @param url
     * @param params
     * @param listener {@link CGIRequestListener}
     */
    public void CGIRequestForFlatStruct(final String url, final HashMap<String, String> params, final CGIRequestListener listener)
    {
    	// flatStruct true hands the listener the result object itself.
    	postCGIRequest(url, params, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, true, listener);
    }

    /**
     * post方式CGI的请求
     *
     * @param url
     * @param params
     * @param connectTimeout
     * @param readTimeout
     * @param listener {@link CGIRequestListener}
     */
    public void CGIRequestForFlatStruct(final String url, final HashMap<String, String> params,final int connectTimeout, final int readTimeout, final CGIRequestListener listener)
    {
    	// Same as the overload above, with the caller's timeouts.
    	postCGIRequest(url, params, connectTimeout, readTimeout, true, listener);
    }

    /**
     * get方式CGI的请求
     *
     * @param url
     * @param params
     * @param listener {@link CGIRequestListener}
     */
    public void CGIGetRequestForFlatStruct(final String url, final HashMap<String, String> params, final CGIRequestListener listener)
    {
    	// GET form of the flat variant, with both timeouts at 15 seconds.
    	getCGIRequest(url, params, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, true, listener);
    }

    /**
     * get方式CGI的请求
     *
     * @param url
     * @param params
     * @param connectTimeout
     * @param readTimeout
     * @param listener {@link CGIRequestListener}
     */
    public void CGIGetRequestForFlatStruct(final String url, final HashMap<String, String> params, final int connectTimeout, final int readTimeout, final CGIRequestListener listener)
    {
    	// GET form of the flat variant with the caller's timeouts.
    	getCGIRequest(url, params, connectTimeout, readTimeout, true, listener);
    }
    
    /**
     * get方式CGI的请求
     *
     * @param url
     * @param params
     * @param listener {@link CGIRequestListener}
     */
    public void CGIGetRequest(final String url, final HashMap<String, String> params, final CGIRequestListener listener)
    {
    	// GET CGI with 15-second timeouts, returning result.0 to the listener.
    	getCGIRequest(url, params, CONNECTION_TIMEOUT_DELAY, SO_TIMEOUT_DELAY, false, listener);
    }
    
    /**
     * get方式CGI的请求
     *
     * @param url
     * @param params
     * @param connectTimeout
     * @param readTimeout
     * @param listener {@link CGIRequestListener}
     */
    public void CGIGetRequest(final String url, final HashMap<String, String> params, final int connectTimeout, final int readTimeout, final CGIRequestListener listener)
    {
    	// GET CGI with the caller's timeouts, returning result.0 to the listener.
    	getCGIRequest(url, params, connectTimeout, readTimeout, false, listener);
    }
    
    /**
     * get方式CGI的请求
     *
     * @param url
     * @param params
     * @param connectTimeout
     * @param readTimeout
     * @param flatStruct 
     * @param listener {@link CGIRequestListener}
     */
    protected void getCGIRequest(final String url, final HashMap<String, String> params, final int connectTimeout, final int readTimeout, final boolean flatStruct, final CGIRequestListener listener)
    {
        // The null fifth argument with a GeneralRequestListener selects the HeaderDelegate
        // overload of getRequest, not the ETag one, because only that overload takes this listener
        // type; no extra headers are sent.
        getRequest(url, params, connectTimeout, readTimeout, null, new GeneralRequestListener()
        {
            @Override
            public void onGeneralRequestFinished(IGGException error, Integer statusCode, String rawResponse)
            {
                // Transport errors and non-200 statuses arrive here already flagged and are
                // forwarded unchanged, with a null JSON object.
                if (error.isOccurred())
                {
                    Log.e("CGIRequest", "CGIRequest failed responseString:" + rawResponse);
                    listener.onCGIRequestFinished(error, null, rawResponse);
                } else {
                    if (statusCode == HttpURLConnection.HTTP_OK)
                    {
                        // A successful but null body is reported as REMOTE_DATA_EMPTY_ERROR.
                        if (rawResponse == null)
                        {
                            Log.e(TAG, "Can not read response content");
                            listener.onCGIRequestFinished(IGGException.exception(""+REMOTE_DATA_EMPTY_ERROR), null, rawResponse);
                        } else if (rawResponse.length() < 32) {
                            Log.e(TAG, "The length of response content is invalid. Actual length is: " + rawResponse.length());
                            listener.onCGIRequestFinished(IGGException.exception(""+REMOTE_DATA_FORMAT_ERROR), null, rawResponse);
                        } else {
                            // Example: a 45-character body gives jsonData of its first 13
                            // characters, and only those are parsed; the removed tail is not
                            // examined here.
                            String jsonData = rawResponse.substring(0,rawResponse.length() - 32);//去掉末尾32个字符
                            Log.i(TAG, "result:" + jsonData);
                            try {
                                JSONObject jsonObj = new JSONObject(jsonData);
                                // isNull is true both when errCode is absent and when it holds
                                // JSON null; either counts as a malformed reply.
                                if (jsonObj.isNull("errCode"))
                                {
                                    Log.e(TAG, "API business error!");
                                    listener.onCGIRequestFinished(IGGException.exception(""+REMOTE_DATA_FORMAT_ERROR), null, jsonData);
                                } else {
                                    // getInt throws JSONException if errCode is not numeric. That
                                    // case falls into the catch below and is reported as
                                    // REMOTE_DATA_FORMAT_ERROR.
                                    int iggError = jsonObj.getInt("errCode");

                                    // A nonzero errCode becomes the exception code, so errCode 12
                                    // yields IGGException.exception("12"). getString throws when
                                    // errStr is absent, which skips this callback and reaches the
                                    // catch, so the listener gets REMOTE_DATA_FORMAT_ERROR
                                    // instead.
                                    if (iggError != 0) {
                                        Log.e(TAG, jsonObj.getString("errStr"));
                                        listener.onCGIRequestFinished(IGGException.exception(""+iggError), null, jsonData);
                                    } else {
                                        // getJSONObject throws when result, or its key 0, is
                                        // absent or not an object, and the catch reports
                                        // REMOTE_DATA_FORMAT_ERROR. Example for flatStruct false:
                                        // a reply whose result holds an object under key 0 hands
                                        // that inner object to the listener.
                                        if(flatStruct)
                                        {
                                        	listener.onCGIRequestFinished(IGGException.noneException(), jsonObj.getJSONObject("result"), jsonData);
                                        }
                                        else
                                        {
                                        	listener.onCGIRequestFinished(IGGException.noneException(), jsonObj.getJSONObject("result").getJSONObject("0"), jsonData);
                                        }
                                    }
                                }
                            } catch (JSONException je) {
                                // As in the POST path below, a JSON failure is reported as
                                // REMOTE_DATA_FORMAT_ERROR.
                                listener.onCGIRequestFinished(IGGException.exception(""+REMOTE_DATA_FORMAT_ERROR), null, rawResponse);
                            }
                        }
                    } else {
                        // A 200-free outcome that was not flagged as an error is mapped to
                        // SYSTEM_NETWORK_ERROR.
                        Log.e(TAG, "The response status code is " + statusCode + "but not HttpStatus.SC_OK");
                        listener.onCGIRequestFinished(IGGException.exception(""+SYSTEM_NETWORK_ERROR), null, rawResponse);
                    }
                }
            }
        });
    }
    
    /**
     * post方式CGI的请求
     *
     * @param url
     * @param params
     * @param connectTimeout
     * @param readTimeout
     * @param flatStruct
     * @param listener {@link CGIRequestListener}
     */
    protected void postCGIRequest(final String url, final HashMap<String, String> params, final int connectTimeout, final int readTimeout, final boolean flatStruct, final CGIRequestListener listener)
    {
        // Parses exactly like getCGIRequest, but sends through the form POST overload, which
        // URL-encodes values and writes null values as the text null.
        postRequest(url, params, connectTimeout, readTimeout, new GeneralRequestListener()
        {
            @Override
            public void onGeneralRequestFinished(IGGException error, Integer statusCode, String rawResponse)
            {
                if (error.isOccurred())
                {
                    Log.e("CGIRequest", "CGIRequest failed responseString:" + rawResponse);
                    listener.onCGIRequestFinished(error, null, rawResponse);
                } else {
                    if (statusCode == HttpURLConnection.HTTP_OK)
                    {
                        if (rawResponse == null)
                        {
                            Log.e(TAG, "Can not read response content");
                            listener.onCGIRequestFinished(IGGException.exception(""+REMOTE_DATA_EMPTY_ERROR), null, rawResponse);
                        } else if (rawResponse.length() < 32) {
                            Log.e(TAG, "The length of response content is invalid. Actual length is: " + rawResponse.length());
                            listener.onCGIRequestFinished(IGGException.exception(""+REMOTE_DATA_FORMAT_ERROR), null, rawResponse);
                        } else {
                            // Same 32-character strip as the GET path; the errCode paths below
                            // give the listener jsonData, while the JSON failure path gives it the
                            // unstripped rawResponse.
                            String jsonData = rawResponse.substring(0,rawResponse.length() - 32);//去掉末尾32个字符
                            Log.i(TAG, "result:" + jsonData);
                            try {
                                JSONObject jsonObj = new JSONObject(jsonData);
                                if (jsonObj.isNull("errCode"))
                                {
                                    Log.e(TAG, "API business error!");
                                    listener.onCGIRequestFinished(IGGException.exception(""+REMOTE_DATA_FORMAT_ERROR), null, jsonData);
                                } else {
                                    int iggError = jsonObj.getInt("errCode");

                                    // errCode 0 is the only success value; any other integer
                                    // becomes the error code string.
                                    if (iggError != 0) {
                                        Log.e(TAG, jsonObj.getString("errStr"));
                                        listener.onCGIRequestFinished(IGGException.exception(""+iggError), null, jsonData);
                                    } else {
                                        if(flatStruct)
                                        {
                                        	listener.onCGIRequestFinished(IGGException.noneException(), jsonObj.getJSONObject("result"), jsonData);
                                        }
                                        else
                                        {
                                        	listener.onCGIRequestFinished(IGGException.noneException(), jsonObj.getJSONObject("result").getJSONObject("0"), jsonData);
                                        }
                                    }
                                }
                            } catch (JSONException je) {
                                listener.onCGIRequestFinished(IGGException.exception(""+REMOTE_DATA_FORMAT_ERROR), null, rawResponse);
                            }
                        }
                    } else {
                        Log.e(TAG, "The response status code is " + statusCode + "but not HttpStatus.SC_OK");
                        listener.onCGIRequestFinished(IGGException.exception(""+SYSTEM_NETWORK_ERROR), null, rawResponse);
                    }
                }
            }
        });
    }

    /**
     * 发送Post请求，用于请求结果CGI协议不固定的情况
     * @param url
     * @param params
     * @param listener {@link CGIRequestListener}
     */
    public void CGIGeneralRequest(final String url, final HashMap<String, String> params, final CGIRequestListener listener)
    {
        // Both timeouts 15 seconds.
        CGIGeneralRequest(url, params, CONNECTION_TIMEOUT_DELAY,SO_TIMEOUT_DELAY, listener);
    }

    /**
     * 发送Post请求，用于请求结果CGI协议不固定的情况
     *
     * @param url
     * @param params
     * @param connectTimeout
     * @param readTimeout
     * @param listener {@link CGIRequestListener}
     */
    public void CGIGeneralRequest(final String url, final HashMap<String, String> params,final int connectTimeout, final int readTimeout, final CGIRequestListener listener)
    {
        // POSTs like postCGIRequest but checks neither errCode nor result: any body that parses as
        // a JSON object after the 32-character strip is a success, and the listener gets the whole
        // object.
        postRequest(url, params, connectTimeout, readTimeout, new GeneralRequestListener()
        {
            @Override
            public void onGeneralRequestFinished(IGGException error, Integer statusCode, String rawResponse)
            {
                if (error.isOccurred())
                {
                    listener.onCGIRequestFinished(error, null, rawResponse);
                } else {
                    if (statusCode == HttpURLConnection.HTTP_OK)
                    {
                        // Here a null body is reported as REMOTE_DATA_FORMAT_ERROR, whereas the
                        // GET counterpart reports REMOTE_DATA_EMPTY_ERROR.
                        if (rawResponse == null)
                        {
                            Log.e(TAG, "Can not read response content");
                            listener.onCGIRequestFinished(IGGException.exception(""+REMOTE_DATA_FORMAT_ERROR), null, rawResponse);
                        } else if (rawResponse.length() < 32) {
                            Log.e(TAG, "The length of response content is invalid. Actual length is: " + rawResponse.length());
                            listener.onCGIRequestFinished(IGGException.exception(""+REMOTE_DATA_FORMAT_ERROR), null, rawResponse);
                        } else {
                            String jsonData = rawResponse.substring(0,rawResponse.length() - 32);//去掉末尾32个字符
                            Log.i(TAG, "CGIGeneralRequest result: <hidden>");
                            try {
                                JSONObject jsonObj = new JSONObject(jsonData);
                                // The listener receives the unstripped rawResponse, tail included,
                                // next to the object parsed from the stripped text.
                                listener.onCGIRequestFinished(IGGException.noneException(), jsonObj, rawResponse);
                            } catch (JSONException je) {
                                listener.onCGIRequestFinished(IGGException.exception(""+REMOTE_DATA_FORMAT_ERROR), null, rawResponse);
                            }
                        }
                    } else {
                        Log.e(TAG, "The response status code is " + statusCode + "but not HttpStatus.SC_OK");
                        listener.onCGIRequestFinished(IGGException.exception(""+SYSTEM_NETWORK_ERROR), null, rawResponse);
                    }
                }
            }
        });
    }

    /**
     * get方式请求，请求结果没有固定协议格式的情况
     * @param url
     * @param params
     * @param listener {@link CGIRequestListener}
     */
    public void CGIGeneralGetRequest(final String url, final HashMap<String, String> params, final CGIRequestListener listener)
    {
        // Both timeouts 15 seconds.
        CGIGeneralGetRequest(url, params, CONNECTION_TIMEOUT_DELAY,SO_TIMEOUT_DELAY, listener);
    }

    /**
     * get方式请求，请求结果没有固定协议格式的情况
     *
     * @param url
     * @param params
     * @param connectTimeout
     * @param readTimeout
     * @param listener {@link CGIRequestListener}
     */
    public void CGIGeneralGetRequest(final String url, final HashMap<String, String> params,final int connectTimeout, final int readTimeout, final CGIRequestListener listener)
    {
        // GET counterpart of CGIGeneralRequest, sent through the header-delegate getRequest with
        // no delegate.
        getRequest(url, params, connectTimeout, readTimeout, null, new GeneralRequestListener()
        {
            @Override
            public void onGeneralRequestFinished(IGGException error, Integer statusCode, String rawResponse)
            {
                if (error.isOccurred())
                {
                    listener.onCGIRequestFinished(error, null, rawResponse);
                } else {
                    if (statusCode == HttpURLConnection.HTTP_OK)
                    {
                        if (rawResponse == null)
                        {
                            Log.e(TAG, "Can not read response content");
                            listener.onCGIRequestFinished(IGGException.exception(""+REMOTE_DATA_EMPTY_ERROR), null, rawResponse);
                        } else if (rawResponse.length() < 32) {
                            Log.e(TAG, "The length of response content is invalid. Actual length is: " + rawResponse.length());
                            listener.onCGIRequestFinished(IGGException.exception(""+REMOTE_DATA_FORMAT_ERROR), null, rawResponse);
                        } else {
                            String jsonData = rawResponse.substring(0,rawResponse.length() - 32);//去掉末尾32个字符
                            Log.i(TAG, "CGIGeneralRequest result:" + jsonData);
                            try {
                                JSONObject jsonObj = new JSONObject(jsonData);
                                // As in the POST version, the raw body with its tail goes to the
                                // listener with the parsed object.
                                listener.onCGIRequestFinished(IGGException.noneException(), jsonObj, rawResponse);
                            } catch (JSONException je) {
                                listener.onCGIRequestFinished(IGGException.exception(""+REMOTE_DATA_FORMAT_ERROR), null, rawResponse);
                            }
                        }
                    } else {
                        Log.e(TAG, "The response status code is " + statusCode + "but not HttpStatus.SC_OK");
                        listener.onCGIRequestFinished(IGGException.exception(""+SYSTEM_NETWORK_ERROR), null, rawResponse);
                    }
                }
            }
        });
    }

    /**
     * 上传文件
     *
     * @param url
     * @param filePath
     * @param newFileName
     * @param paramsName
     * @param params
     * @param listener {@link GeneralRequestListener}
     */
    public void postFileRequest(final String url, final String filePath, final String newFileName, final String paramsName, final HashMap<String,String> params,final GeneralRequestListener listener) {

        // Uploads one file from filePath plus text fields, using a fresh random boundary on each
        // call instead of the class BOUNDARY constant.
        new AsyncTask<Object, Integer, Object>()
        {
            @Override
            protected Object doInBackground(Object... args)
            {
                HttpURLConnection connection = null;
                Map<String, Object> result = new HashMap<String, Object>();
                try
                {
                    String TWO_HYPHENS = "--";                                        // 定义两个连字符
                    // The same random value goes into the Content-Type header and every delimiter
                    // line, so each request's framing is independent of any other.
                    String BOUNDARY = UUID.randomUUID().toString();                   // 定义分隔边界
                    String CHARSET = "UTF-8";                                         // 定义统一的字符集
                    String newLine = "\r\n";                                          // 定义换行符
                    String PREFIX = TWO_HYPHENS + BOUNDARY + newLine;

                    URL uri = new URL(url);
                    connection = (HttpURLConnection) uri.openConnection();
                    applyUserAgent(url, connection);

                    // Only a 5-second read timeout is set; the connect timeout stays at the
                    // HttpURLConnection default, and neither CONNECTION_TIMEOUT_DELAY nor
                    // SO_TIMEOUT_DELAY is used.
                    connection.setReadTimeout(5000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);// 允许输出输出流
                    connection.setUseCaches(false);// 不允许使用缓存
                    connection.setRequestMethod("POST");// 请求方式
                    connection.setRequestProperty("connection", "keep-alive");
                    connection.setRequestProperty("Charsert", "UTF-8");
                    connection.setRequestProperty("Content-Type", "multipart/form-data;"+"boundary=" + BOUNDARY);

                    StringBuilder sb = new StringBuilder();
                    // params must not be null: entrySet on null throws before anything is sent and
                    // the catch reports SYSTEM_NETWORK_ERROR. Each field part declares UTF-8, but
                    // sb.toString().getBytes() below encodes with the platform default charset.
                    for(Map.Entry<String, String> entry:params.entrySet()){//构建表单字段内容
                        sb.append(TWO_HYPHENS);
                        sb.append(BOUNDARY);
                        sb.append(newLine);
                        sb.append("Content-Disposition: form-data; name=\""+ entry.getKey() +"\""+ newLine);
                        sb.append("Content-Type: text/plain; charset="+CHARSET+ newLine);
                        sb.append("Content-Transfer-Encoding: 8bit"+ newLine);
                        sb.append(newLine);
                        // StringBuilder appends a null value as the text null.
                        sb.append(entry.getValue());
                        sb.append(newLine);
                    }

                    DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                    // All text parts are written in one block before the file part.
                    outputStream.write(sb.toString().getBytes());
                    // Constructing the File does not check that it exists; an absent file surfaces
                    // when FileInputStream opens it below, and the resulting FileNotFoundException
                    // is reported through the generic catch.
                    File file = new File(filePath);
                    if(file!=null)
                    {
                        StringBuilder sb1 = new StringBuilder();
                        sb1.append(PREFIX);
                        // The part's field name comes from paramsName and its filename from
                        // newFileName, so the name of the file at filePath is not sent.
                        sb1.append("Content-Disposition: form-data; name=\""
                                + paramsName + "\"" + "; filename=\"" + newFileName + "\"" + newLine);
                        sb1.append("Content-Type: application/octet-stream; charset="+CHARSET+ newLine);
                        sb1.append(newLine);
                        outputStream.write(sb1.toString().getBytes());

                        InputStream is = new FileInputStream(file);
                        try {
                            // Streams the file in 1024-byte chunks, so the whole file is never
                            // held in memory, unlike the files overload of postRequest.
                            byte[] buffer = new byte[1024];
                            int len = 0;
                            while ((len = is.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, len);
                            }
                        } finally {
                            is.close();
                        }
                        outputStream.write(newLine.getBytes());
                    }


                    // The closing delimiter with trailing dashes marks that no further parts
                    // follow.
                    byte[] end_data =(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + newLine).getBytes();// 请求结束标志
                    outputStream.write(end_data);
                    outputStream.flush();
                    final int statusCode = connection.getResponseCode();// 调用此方法就不必再使用conn.connect()方法
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        String rawResponse = FileHelper.readStream(connection.getInputStream());
                        Log.e(TAG, "rawResponse: " + rawResponse);
                        result.put("statuscode", statusCode);
                        result.put("rawresponse", rawResponse);
                        result.put("iggerror", IGGException.noneException());
                    } else {
                        result.put("statuscode", 0);
                        result.put("rawresponse", null);
                        result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    }

                    // 关闭流
                    outputStream.close();
                    connection.disconnect();
                    return result;

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    result.put("statuscode", 0);
                    result.put("rawresponse", null);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    result.put("statuscode", 0);
                    result.put("rawresponse", null);
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                    return result;
                }
                finally
                {
                    if (connection != null)
                        connection.disconnect();
                }
            }

            @Override
            protected void onPostExecute(Object result)
            {
                @SuppressWarnings("unchecked")
                Map<String, Object> retrunVal = (Map<String, Object>) result;
                Integer statusCode = (Integer)retrunVal.get("statuscode");
                IGGException error = (IGGException)retrunVal.get("iggerror");
                String responseString = null;
                if (retrunVal.get("rawresponse") != null)
                    responseString = (String)retrunVal.get("rawresponse");

                listener.onGeneralRequestFinished(error, statusCode, responseString);
            }
        }.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);

    }


    /**
     * 下载文件
     *
     * @param url
     * @param fileName
     * @param destFilePath
     * @param listener  {@link DownloadRequestListener}
     */
    public void DownloadFileRequest(final String url, final String fileName, final String destFilePath, final DownloadRequestListener listener) {

        // Downloads url and saves the body through FileHelper.writeSDFromInput with destFilePath
        // and fileName, accepting it only when the content type is exactly
        // application/octet-stream.
        new AsyncTask<Object, Integer, Object>()
        {
            @Override
            protected Object doInBackground(Object... args)
            {
                Map<String, Object> result = new HashMap<String, Object>();
                URL uri = null;
                InputStream inputStream = null;
                try
                {
                    uri = new URL(url);
                    // No request method is set, so HttpURLConnection sends its default GET.
                    HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
                    applyUserAgent(url, conn);

                    conn.setConnectTimeout(CONNECTION_TIMEOUT_DELAY);
                    conn.setReadTimeout(SO_TIMEOUT_DELAY);

                    // getInputStream sends the request and throws an IOException for an HTTP error
                    // status of 400 or above; the catch below then reports SYSTEM_NETWORK_ERROR
                    // with the exception message as rawResponse.
                    inputStream = conn.getInputStream();
                    Log.i(TAG, "getContentType=>"+conn.getContentType());

                    // The content type must equal exactly "application/octet-stream". A value
                    // carrying parameters, such as a charset suffix, does not match, nor does a
                    // missing content type.
                    if("application/octet-stream".equals(conn.getContentType()))//如果是text/html说明下载文件失败了。
                    {
                        if (inputStream == null)
                        {
                            result.put("file",null);
                            result.put("rawresponse","inputStream is null");
                            result.put("iggerror", IGGException.noneException());
                        }else{
                            // A null return from writeSDFromInput is reported as a failed download
                            // but still with the none error, so callers must check file rather
                            // than error to know whether anything was saved.
                            File file =FileHelper.writeSDFromInput(destFilePath, fileName,inputStream);;
                            if (file == null)
                            {
                                result.put("file",null);
                                result.put("rawresponse","download file failed");
                                result.put("iggerror", IGGException.noneException());
                            }else{
                                result.put("file",file);
                                result.put("rawresponse","success");
                                result.put("iggerror", IGGException.noneException());
                            }
                        }
                    }else{
                        // Any other content type, including none, produces this text naming
                        // text/html whatever the actual type was; the body is never read and the
                        // error stays the none value.
                        result.put("file",null);
                        result.put("rawresponse","download file failed,ContentType:text/html");
                        result.put("iggerror", IGGException.noneException());
                    }

                } catch (MalformedURLException e) {
                    // MalformedURLException extends IOException, so it must be caught first; both
                    // branches report SYSTEM_NETWORK_ERROR. Exceptions that are not IOExceptions
                    // are not caught in this method and leave doInBackground.
                    Log.e(TAG, "MalformedURLException occured: " + e.getMessage());
                    result.put("file",null);
                    result.put("rawresponse", e.getMessage());
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));

                } catch (IOException e) {
                    Log.e(TAG, "IOException occured: " + e.getMessage());
                    result.put("file",null);
                    result.put("rawresponse", e.getMessage());
                    result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                } finally {
                    // The input stream is closed whether or not the body was saved; a failure to
                    // close overwrites the result with SYSTEM_NETWORK_ERROR even after a
                    // successful save.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, "inputStream occured: " + e.getMessage());
                            result.put("file",null);
                            result.put("rawresponse", e.getMessage());
                            result.put("iggerror", IGGException.exception(""+SYSTEM_NETWORK_ERROR));
                            return result;
                        }
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object result)
            {
                @SuppressWarnings("unchecked")
                Map<String, Object> returnVal = (Map<String, Object>) result;

                // error is the none value on every path without an exception, including failed
                // saves and unexpected content types.
                IGGException error = (IGGException)returnVal.get("iggerror");
                String responseString = null;
                if (returnVal.get("rawresponse") != null)
                    responseString = (String)returnVal.get("rawresponse");

                File file = null;

                if(returnVal.get("file") != null)
                    file = (File)returnVal.get("file");

                listener.onDownloadRequestFinished(error, responseString, file);

            }
        }.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void) null);
    }
}
