/*
 * Sends CGI requests through a shared IGGService and, when an attempt reports an error, re-sends
 * it up to three more times to URLs rebuilt by IGGURLHelper with domain indexes 2, 3 and 4. Each
 * public entry point picks one IGGService call flavour (POST or GET, flat or unflat structure, or
 * general) and builds a nested chain of RetryStep callbacks, one for each later attempt. Every
 * attempt's callback goes to handleResponse, which either runs the next step or passes the result
 * to the caller's IGGRequestListener. The caller's listener is called only from handleResponse,
 * and only when no further step runs. The useRetry flag can be changed at any time and is read at
 * each of these decisions.
 */
package com.syvitia.sdk.service;

import android.util.Log;

import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class IGGCGIRequestRetryService {
    /**
     * Log tag used by buildRetryURL for its protocol, host, path and rebuilt URL messages.
     */
    private static final String TAG = "RequestRetry";

    /**
     * Read when each response arrives, not when the request starts. Turning it off mid-chain
     * therefore stops retrying at the next failed attempt and delivers that attempt's error.
     */
    private boolean useRetry = true;
    /**
     * A single service instance per retry service, shared by every attempt of every chain this
     * object starts.
     */
    private IGGService service = new IGGService();

    /**
     * Traced for a request that keeps failing, there are four attempts. The first goes to cgi as
     * given with 5000 ms connect and read timeouts. The second goes to domain index 2 with 3000
     * ms, the third to index 3 with 5000 ms, and the fourth to index 4 with 3000 ms. A success at
     * any attempt ends the chain there.
     */
    public void postCGIRequestForUnflatStruct(String cgi, HashMap<String, String> params, IGGRequestListener listener) {
        sendCGIRequest(cgi, params, 5000, 5000, listener, new RetryStep() {
            @Override
            public void retry(String retryCgi, HashMap<String, String> retryParams, IGGRequestListener retryListener) {
                // Each retry URL is rebuilt from the URL that just failed (retryCgi), not from the
                // original cgi. Only the path and query carry over through buildRetryURL.
                sendCGIRequest(buildRetryURL(retryCgi, 2), retryParams, 3000, 3000, retryListener, new RetryStep() {
                    @Override
                    public void retry(String retry2Cgi, HashMap<String, String> retry2Params, IGGRequestListener retry2Listener) {
                        sendCGIRequest(buildRetryURL(retry2Cgi, 3), retry2Params, 5000, 5000, retry2Listener, new RetryStep() {

                            @Override
                            public void retry(String retry3Cgi, HashMap<String, String> retry3Params, IGGRequestListener retry3Listener) {
                                // A null next marks the end of the chain, so handleResponse
                                // delivers this attempt's result to the listener even if it
                                // failed.
                                sendCGIRequest(buildRetryURL(retry3Cgi, 4), retry3Params, 3000, 3000, retry3Listener, null);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Captures this attempt's URL, params, listener and next step in the callback. handleResponse
     * can then relaunch the same params against a new URL or report to the caller.
     */
    private void sendCGIRequest(final String cgi, final HashMap<String, String> params, int connTimeoutMs, int readTimeoutMs, final IGGRequestListener listener, final RetryStep next) {
        service.CGIRequest(cgi, params, connTimeoutMs, readTimeoutMs, new IGGService.CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGException error, JSONObject response, String msg) {
                handleResponse(cgi, params, listener, error, response, msg, next);
            }
        });
    }

    /**
     * Same four-attempt schedule and timeouts as postCGIRequestForUnflatStruct, but every attempt
     * goes through IGGService.CGIRequestForFlatStruct.
     */
    public void postCGIRequestForFlatStruct(String cgi, final HashMap<String, String> params, final IGGRequestListener listener) {
        sendFlatStructRequest(cgi, params, 5000, 5000, listener, new RetryStep() {
            @Override
            public void retry(String retryCgi, HashMap<String, String> retryParams, IGGRequestListener retryListener) {
                sendFlatStructRequest(buildRetryURL(retryCgi, 2), retryParams, 3000, 3000, retryListener, new RetryStep() {
                    @Override
                    public void retry(String retry2Cgi, HashMap<String, String> retry2Params, IGGRequestListener retry2Listener) {
                        sendFlatStructRequest(buildRetryURL(retry2Cgi, 3), retry2Params, 5000, 5000, retry2Listener, new RetryStep() {
                            @Override
                            public void retry(String retry3Cgi, HashMap<String, String> retry3Params, IGGRequestListener retry3Listener) {
                                sendFlatStructRequest(buildRetryURL(retry3Cgi, 4), retry3Params, 3000, 3000, retry3Listener, null);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Works like sendCGIRequest, but calls the flat-structure POST method of the service.
     */
    private void sendFlatStructRequest(final String cgi, final HashMap<String, String> params, int connTimeout, int readTimeout, final IGGRequestListener listener, final RetryStep next) {
        service.CGIRequestForFlatStruct(cgi, params, connTimeout, readTimeout, new IGGService.CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGException error, JSONObject response, String msg) {
                handleResponse(cgi, params, listener, error, response, msg, next);
            }
        });
    }

    /**
     * Same four-attempt schedule, with each attempt issued through IGGService.CGIGetRequest.
     */
    public void getCGIRequestForUnflatStruct(String cgi, HashMap<String, String> params, IGGRequestListener listener) {
        sendGetRequest(cgi, params, 5000, 5000, listener, new RetryStep() {
            @Override
            public void retry(String retryCgi, HashMap<String, String> retryParams, IGGRequestListener retryListener) {
                sendGetRequest(buildRetryURL(retryCgi, 2), retryParams, 3000, 3000, retryListener, new RetryStep() {
                    @Override
                    public void retry(String retry2Cgi, HashMap<String, String> retry2Params, IGGRequestListener retry2Listener) {
                        sendGetRequest(buildRetryURL(retry2Cgi, 3), retry2Params, 5000, 5000, retry2Listener, new RetryStep() {
                            @Override
                            public void retry(String retry3Cgi, HashMap<String, String> retry3Params, IGGRequestListener retry3Listener) {
                                sendGetRequest(buildRetryURL(retry3Cgi, 4), retry3Params, 3000, 3000, retry3Listener, null);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The service call here is given only the URL, the params and the callback. connTimeout and
     * readTimeout are accepted so every chain has the same step signature.
     */
    private void sendGetRequest(final String cgi, final HashMap<String, String> params, int connTimeout, int readTimeout, final IGGRequestListener listener, final RetryStep next) {
        service.CGIGetRequest(cgi, params, new IGGService.CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGException error, JSONObject response, String msg) {
                handleResponse(cgi, params, listener, error, response, msg, next);
            }
        });
    }

    /**
     * Same four-attempt schedule, with each attempt issued through
     * IGGService.CGIGetRequestForFlatStruct.
     */
    public void getCGIRequestForFlatStruct(String cgi, HashMap<String, String> params, IGGRequestListener listener) {
        sendGetFlatStructRequest(cgi, params, 5000, 5000, listener, new RetryStep() {
            @Override
            public void retry(String retryCgi, HashMap<String, String> retryParams, IGGRequestListener retryListener) {
                sendGetFlatStructRequest(buildRetryURL(retryCgi, 2), retryParams, 3000, 3000, retryListener, new RetryStep() {
                    @Override
                    public void retry(String retry2Cgi, HashMap<String, String> retry2Params, IGGRequestListener retry2Listener) {
                        sendGetFlatStructRequest(buildRetryURL(retry2Cgi, 3), retry2Params, 5000, 5000, retry2Listener, new RetryStep() {

                            @Override
                            public void retry(String retry3Cgi, HashMap<String, String> retry3Params, IGGRequestListener retry3Listener) {
                                sendGetFlatStructRequest(buildRetryURL(retry3Cgi, 4), retry3Params, 3000, 3000, retry3Listener, null);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * As in sendGetRequest, the service call receives only the URL, the params and the callback.
     */
    private void sendGetFlatStructRequest(final String cgi, final HashMap<String, String> params, int connTimeout, int readTimeout, final IGGRequestListener listener, final RetryStep next) {
        service.CGIGetRequestForFlatStruct(cgi, params, new IGGService.CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGException error, JSONObject response, String msg) {
                handleResponse(cgi, params, listener, error, response, msg, next);
            }
        });
    }

    /**
     * Same four-attempt schedule, with each attempt issued through IGGService.CGIGeneralRequest.
     */
    public void postCGIGeneralRequest(String cgi, HashMap<String, String> params, IGGRequestListener listener) {
        sendGeneralRequest(cgi, params, 5000, 5000, listener, new RetryStep() {
            @Override
            public void retry(String retryCgi, HashMap<String, String> retryParams, IGGRequestListener retryListener) {
                sendGeneralRequest(buildRetryURL(retryCgi, 2), retryParams, 3000, 3000, retryListener, new RetryStep() {
                    @Override
                    public void retry(String retry2Cgi, HashMap<String, String> retry2Params, IGGRequestListener retry2Listener) {
                        sendGeneralRequest(buildRetryURL(retry2Cgi, 3), retry2Params, 5000, 5000, retry2Listener, new RetryStep() {
                            @Override
                            public void retry(String retry3Cgi, HashMap<String, String> retry3Params, IGGRequestListener retry3Listener) {
                                sendGeneralRequest(buildRetryURL(retry3Cgi, 4), retry3Params, 3000, 3000, retry3Listener, null);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Passes the schedule's timeouts on to CGIGeneralRequest and routes the outcome to
     * handleResponse.
     */
    private void sendGeneralRequest(final String cgi, final HashMap<String, String> params, int connTimeout, int readTimeout, final IGGRequestListener listener, final RetryStep next) {
        service.CGIGeneralRequest(cgi, params, connTimeout, readTimeout, new IGGService.CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGException error, JSONObject response, String msg) {
                handleResponse(cgi, params, listener, error, response, msg, next);
            }
        });
    }

    /**
     * Same four-attempt schedule, with each attempt issued through
     * IGGService.CGIGeneralGetRequest.
     */
    public void getCGIGeneralRequest(String cgi, HashMap<String, String> params, IGGRequestListener listener) {
        sendGeneralGetRequest(cgi, params, 5000, 5000, listener, new RetryStep() {
            @Override
            public void retry(String retryCgi, HashMap<String, String> retryParams, IGGRequestListener retryListener) {
                sendGeneralGetRequest(buildRetryURL(retryCgi, 2), retryParams, 3000, 3000, retryListener, new RetryStep() {
                    @Override
                    public void retry(String retry2Cgi, HashMap<String, String> retry2Params, IGGRequestListener retry2Listener) {
                        sendGeneralGetRequest(buildRetryURL(retry2Cgi, 3), retry2Params, 5000, 5000, retry2Listener, new RetryStep() {
                            @Override
                            public void retry(String retry3Cgi, HashMap<String, String> retry3Params, IGGRequestListener retry3Listener) {
                                sendGeneralGetRequest(buildRetryURL(retry3Cgi, 4), retry3Params, 3000, 3000, retry3Listener, null);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Passes the schedule's timeouts on to CGIGeneralGetRequest and routes the outcome to
     * handleResponse.
     */
    private void sendGeneralGetRequest(final String cgi, final HashMap<String, String> params, int connTimeout, int readTimeout, final IGGRequestListener listener, final RetryStep next) {
        service.CGIGeneralGetRequest(cgi, params, connTimeout, readTimeout, new IGGService.CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGException error, JSONObject response, String msg) {
                handleResponse(cgi, params, listener, error, response, msg, next);
            }
        });
    }

    /**
     * The single decision point shared by all six chains. error is dereferenced unconditionally,
     * so every service callback must supply a non-null IGGException, even for a success.
     */
    private void handleResponse(String retryCgi, HashMap<String, String> retryParams, IGGRequestListener retryListener, IGGException error, JSONObject response, String msg, RetryStep next) {
        // All three conditions must hold to retry. On success, with retry disabled, or at the last
        // step, this attempt's error, response and msg go to the listener unchanged. The response
        // and msg of an attempt that was retried are dropped.
        if (error.isOccurred() && useRetry && next != null) {
            next.retry(retryCgi, retryParams, retryListener);
        } else {
            retryListener.onIGGRequestFinished(error, response, msg);
        }
    }

    /**
     * One link of a chain. Each implementation issues the next attempt with its own timeouts and
     * domain index, and passes the link after it, or null for the last.
     */
    private interface RetryStep {
        void retry(String retryCgi, HashMap<String, String> retryParams, IGGRequestListener retryListener);
    }

    private String buildRetryURL(String url, int domainIndex) {
        String retryURL = "";
        try {
            // new URL throws MalformedURLException for a string with no known protocol. This
            // includes a value returned by an earlier failed rebuild in the same chain, so the
            // rebuild fails again.
            URL failedUrl = new URL(url);
            String protocol = failedUrl.getProtocol();
            String host = failedUrl.getHost();
            String path = failedUrl.getPath();
            String query = failedUrl.getQuery();

            Log.i(TAG, "protocol:" + protocol + ",host:" + host + ",path:" + path);
            // URL.getQuery() returns null when there is no query; the path is then used alone.
            retryURL = IGGURLHelper.getCGIURL(query == null ? path : path + "?" + query, domainIndex);
            Log.i(TAG, "retryURL:" + retryURL);
        } catch (Exception e) {
            // Any exception from parsing or from getCGIURL is printed and swallowed. The method
            // then returns whatever retryURL held, and the caller still sends the retry to that
            // value.
            e.printStackTrace();
        }
        return retryURL;
    }

    /**
     * Takes effect at the next handleResponse decision, including for chains that are already in
     * flight.
     */
    public void setUseRetry(boolean flag) {
        useRetry = flag;
    }

    /**
     * Callback supplied by the caller. It is given the error, response and msg of the attempt that
     * ended the chain.
     */
    public interface IGGRequestListener {
        void onIGGRequestFinished(IGGException error, JSONObject response, String msg);
    }
}
