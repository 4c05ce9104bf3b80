// Stand-in for the Facebook SDK's GraphRequest: answers from local data, no network. With the
// current user's token it serves "me" (the id, and the name of the current Profile) and
// "me/friends" (that user's friends from the data file named by the system property
// fb.friends.file, default stubs/facebook-friends.json: a JSON object mapping a user id to an
// array of {"id", "name"} objects). Any other path, or no token, answers an error. As in the SDK,
// executeAsync delivers the response on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject json = response.getJSONObject();
                callback.onCompleted(json == null ? null : json.optJSONArray("data"), response);
            }
        });
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        // Parameters are kept but answer never reads them, so fields or limit change nothing,
        // unlike the Graph API.
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answer();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookException("no access token"));
        }
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        String userId = accessToken.getUserId();
        try {
            if (httpMethod == HttpMethod.GET && path.equals("me")) {
                Profile profile = Profile.getCurrentProfile();
                JSONObject me = new JSONObject();
                me.put("id", userId);
                // Without a current Profile for this user the name is empty, where the Graph API
                // gives the user's name.
                me.put("name", profile != null && userId.equals(profile.getId()) ? profile.getName() : "");
                return new GraphResponse(me, null);
            }
            if (httpMethod == HttpMethod.GET && path.equals("me/friends")) {
                String file = System.getProperty("fb.friends.file", "stubs/facebook-friends.json");
                // The file is read again for each request, on the main thread; a missing or
                // malformed file answers a FacebookException, not a network error.
                JSONObject all = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
                JSONArray friends = all.optJSONArray(userId);
                JSONObject result = new JSONObject();
                result.put("data", friends == null ? new JSONArray() : friends);
                return new GraphResponse(result, null);
            }
        } catch (IOException | JSONException e) {
            return new GraphResponse(null, new FacebookException(e.toString()));
        }
        return new GraphResponse(null, new FacebookException("not served by the stand-in: " + httpMethod + " /" + path));
    }
}
