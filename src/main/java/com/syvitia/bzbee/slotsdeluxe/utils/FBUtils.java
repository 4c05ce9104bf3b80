/*
 * Wraps Facebook SDK login and Graph API queries behind one shared instance. initialize must run
 * first: it stores the activity, starts the SDK and registers a login callback with a
 * CallbackManager, and the hosting activity has to forward its results through onActivityResult so
 * that callback fires. login stores the caller's LoginResultHandler in a field that the registered
 * callback reads and clears, so only one pending login handler is held at a time. Each query
 * method builds an asynchronous Graph request with the current access token and turns the JSON
 * reply into AppFriend, MeInfo or AppRequest objects handed to the caller's callback.
 */
package com.syvitia.bzbee.slotsdeluxe.utils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syvitia.bzbee.slotsdeluxe.SlotsDeluxe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBUtils
{
	
	public class AppFriend
	{
		public String id;
		public String name;
		/**
		 * Built from the id with a fixed 128x128 size in getAppFriends, but read from the reply's
		 * picture data in getInvitableFriends.
		 */
		public String picUrl;
	}

	public class MeInfo
	{
		public String id;
		public String name;
		public String picUrl;
		/**
		 * The raw string of the access token that is current when the reply arrives.
		 */
		public String token;
	}

	/**
	 * Gets one outcome per login; onError may receive null when the profile tracker reports no
	 * profile.
	 */
	public interface LoginResultHandler
	{
		public void onSucess(AccessToken token, Profile profile);
		public void onCancel();
		public void onError(FacebookException error);
	}
	
	public interface Callback
	{
		public void onSuccess();
		public void onError(String message);
		public void onCancel();
	}
	
	public interface Callback2
	{
		public void onSuccess();
		public void onError(String message);
	}

	public interface GetMeInfoCallback
	{
		public void onSuccess(MeInfo meInfo);
		public void onError(String message);
	}
	
	/**
	 * Set only while a successful login waits for its profile to load, and cleared on the first
	 * profile change.
	 */
	private ProfileTracker m_profileTracker;
	private static final String TAG = "FBUtils";
	/**
	 * Created when the class loads, so getInstance never returns null, though initialize still has
	 * to be called on it.
	 */
	private static FBUtils s_instance = new FBUtils();
	/**
	 * Pending login handler, read by the callback registered in initialize and cleared after
	 * success, cancel or error is delivered.
	 */
	private LoginResultHandler m_loginResultHandler;
	
	private SlotsDeluxe m_activity = null;
	
	public static FBUtils getInstance()
	{
		return s_instance;
	}
	
	public static void init()
	{
		
	}
	private CallbackManager m_callbackManager;
	
	
	/**
	 * True only when a current token exists and has not expired; the same test as isLogin, but
	 * usable without the instance.
	 */
	public static boolean hasFacebookCache()
	{
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token!=null && !token.isExpired())
		{
			return true;
		}
		return false;
	}

	/**
	 * Must run before login and onActivityResult, which use m_activity and m_callbackManager set
	 * here; always returns true.
	 */
	public boolean initialize(SlotsDeluxe activity)
	{
		m_activity = activity;
		FacebookSdk.sdkInitialize(activity.getApplicationContext());
		m_callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(m_callbackManager,new FacebookCallback<LoginResult>(){
			
			@Override
			public void onSuccess(final LoginResult loginResult)
			{
				// A successful login can arrive before the profile is loaded, so the handler is
				// called at once only when a profile is already present.
				Profile profile = Profile.getCurrentProfile();
				if (profile!=null)
				{
					if (m_loginResultHandler!=null)
					{
						m_loginResultHandler.onSucess(loginResult.getAccessToken(),profile);
						m_loginResultHandler = null;
					}
					
				}
				else
				{
					// profile not loaded yet, wait until it changes
					m_profileTracker = new ProfileTracker()
					{
						// Stops and drops the tracker before reporting, so only the first profile
						// change after this login reaches the handler.
						protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
						{
							if (m_profileTracker!=null)
							{
								m_profileTracker.stopTracking();
								m_profileTracker = null;
							}
							if (m_loginResultHandler!=null)
							{
								Profile.getCurrentProfile();
								if (currentProfile!=null)
								{
									m_loginResultHandler.onSucess(loginResult.getAccessToken(),Profile.getCurrentProfile());
									m_loginResultHandler = null;
								}
								else
								{
									// The profile changed to null, so an error with no exception
									// is reported.
									m_loginResultHandler.onError(null);
									m_loginResultHandler = null;
								}
							}
						}
					};
					m_profileTracker.startTracking();
				}
			}

			@Override
			public void onCancel()
			{
				if (m_loginResultHandler!=null)
				{
					m_loginResultHandler.onCancel();
				}
				// Cleared even when no handler was set.
				m_loginResultHandler = null;
			}

			@Override
			public void onError(FacebookException exception)
			{
				if (m_loginResultHandler!=null)
				{
					m_loginResultHandler.onError(exception);
					m_loginResultHandler = null;
				}
			}
		});
		return true;
	}
	
	/**
	 * Has to be called from the activity's result handling, or the login flow never reaches the
	 * callback registered in initialize; returns whether the callback manager consumed the result.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		return m_callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	public interface GetFriendsCallback
	{
		public void onSuccess(ArrayList<AppFriend> friends);
		public void onError(String message);
	}
	
	public void getAppFriends(final GetFriendsCallback callback)
	{
		GraphRequest.GraphJSONArrayCallback graphCallback = new GraphRequest.GraphJSONArrayCallback()
		{
		    public void onCompleted(JSONArray array, GraphResponse response)
		    {
	        	if (response.getError()!=null)
	        	{
	    			Log.d(TAG,"getAppFriends-onCompleted err: "+response.getError().toString());
	        		callback.onError(response.getError().toString());
	        	}
	        	else
	        	{
		        	ArrayList<AppFriend> friends = new ArrayList<AppFriend>();
					for (int i = 0; i < array.length(); i++)
					{
			            // A malformed entry is printed and skipped; the other friends are still
			            // returned.
			            try
						{
							JSONObject jo = (JSONObject) array.get(i);
							
							AppFriend f = new AppFriend();
							f.id = jo.optString("id");
							f.name = jo.optString("name");
							// The picture address is derived from the id rather than read from the
							// reply, which only requests id and name.
							f.picUrl = String.format("http://graph.facebook.com/v2.0/%s/picture?width=128&height=128",f.id);
							friends.add(f);
						}
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
					callback.onSuccess(friends);
	        	}
		    }
		};
		GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),graphCallback);
		Bundle params = new Bundle();
		params.putString("fields", "id,name");
		request.setParameters(params);
		request.executeAsync();
	}
	
	public void getInvitableFriends(final GetFriendsCallback callback)
	{
        Bundle params = new Bundle();
        // Asking for the picture at width 128 makes the reply carry picture.data.url, which the
        // loop reads.
        params.putString("fields", "id,name,picture.width(128)");
		GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(),"/me/invitable_friends",params,HttpMethod.GET,new GraphRequest.Callback(){
			@Override
			public void onCompleted(GraphResponse res)
			{
	        	if (res.getError()!=null)
	        	{
	        		callback.onError(res.getError().toString());
	        	}
	        	else
	        	{
		        	ArrayList<AppFriend> friends = new ArrayList<AppFriend>();
		        	// One JSON failure, such as a missing data or picture field, ends the loop,
		        	// but the friends parsed before it are still passed to onSuccess.
		        	try
					{
						JSONArray array = res.getJSONObject().getJSONArray("data");

						for (int i = 0; i < array.length(); i++)
						{
							JSONObject jo = (JSONObject) array.get(i);
							AppFriend f = new AppFriend();
							f.id = jo.optString("id");
							f.name = jo.optString("name");
							f.picUrl = jo.getJSONObject("picture").getJSONObject("data").optString("url");
							friends.add(f);
						}
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					callback.onSuccess(friends);
	        	}
			}
		});
		graphRequest.executeAsync();
	}
	
	public void getMeInfo(final GetMeInfoCallback callback)
	{
		GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),new GraphRequest.GraphJSONObjectCallback()
		{
			@Override
			public void onCompleted(JSONObject user, GraphResponse response)
			{
				if (response.getError()!=null)
	        	{
	    			Log.d(TAG,"getMeInfo-onCompleted err: "+response.getError().toString());
	        		callback.onError(response.getError().toString());
	        	}
	        	else
	        	{
					MeInfo meInfo = new MeInfo();
					meInfo.id = user.optString("id");
					meInfo.name = user.optString("name");
					meInfo.token = AccessToken.getCurrentAccessToken().getToken();
					meInfo.picUrl = String.format("http://graph.facebook.com/v2.0/%s/picture?width=128&height=128",meInfo.id);
					callback.onSuccess(meInfo);
	        	}
			}
		});
		Bundle params = new Bundle();
		params.putString("fields", "id,name");
		request.setParameters(params);
		request.executeAsync();
	}
	
	/**
	 * With byForce the cached token and profile are cleared and the login dialog always opens;
	 * otherwise a cached token plus profile reports success at once without the dialog.
	 */
	public void login(final LoginResultHandler callback, boolean byForce)
	{
		m_loginResultHandler = callback;
		if (byForce)
		{
			AccessToken.setCurrentAccessToken(null);
			Profile.setCurrentProfile(null);
			internalLogin();
			return;
		}
		
		if (AccessToken.getCurrentAccessToken()!=null && Profile.getCurrentProfile()!=null)
		{
			if (m_loginResultHandler!=null)
			{
				m_loginResultHandler.onSucess(AccessToken.getCurrentAccessToken(),Profile.getCurrentProfile());
			}
		}
		else
		{
			internalLogin();
		}
		
	}
	
	private void internalLogin()
	{
		// Requests read access to the public profile and the friend list.
		List<String> permissionNeeds = Arrays.asList("public_profile","user_friends");
		LoginManager.getInstance().logInWithReadPermissions(m_activity, permissionNeeds);
	}
	
	public void logout()
	{
		LoginManager.getInstance().logOut();
	}
	
	public boolean isLogin()
	{
		final AccessToken token = AccessToken.getCurrentAccessToken();
		return ((null != token) && (!token.isExpired()));
	}
	
	public String getUserId()
	{
		final AccessToken token = AccessToken.getCurrentAccessToken();
		// Returns null when there is no token or it has expired.
		return (((null != token) && (!token.isExpired())) ? token.getUserId() : null);
	}
	
	public void sendAppRequest(String id, String title, String msg, String data, final Callback callback)
	{
		
	}
	/**
	 * Fields are package-private and filled only by getAppRequests.
	 */
	public class AppRequest
	{
		String id;
		String from_id;
		String from_icon;
		String from_name;
		String title;
		String message;
		String data;
	}
	
	public interface GetAppRequestsCallback
	{
		public void onSuccess(ArrayList<AppRequest> requests);
		public void onError(String message);
	}
	public void getAppRequests(final GetAppRequestsCallback callback)
	{
		Bundle params = new Bundle();
        params.putString("fields", "id,title,message,data,from");
		GraphRequest graphRequest = new GraphRequest(
			AccessToken.getCurrentAccessToken(),
			"/me/apprequests",
			params,
			HttpMethod.GET,
			new GraphRequest.Callback()
				{
					public void onCompleted(GraphResponse res)
					{
						if (res.getError()!=null)
						{
								
							callback.onError(res.getError().toString());
							
						}
						else
						{
							ArrayList<AppRequest> requests = new ArrayList<AppRequest>();
							try
							{
								JSONArray array = res.getJSONObject().getJSONArray("data");

								for (int i = 0; i < array.length(); i++)
								{
									JSONObject jo = (JSONObject) array.get(i);
									AppRequest r = new AppRequest();
									r.id = jo.optString("id");
									
									// A missing sender object is replaced by an empty one, so
									// from_id and from_name become empty strings instead of
									// failing the parse.
									JSONObject from = jo.optJSONObject("from");
									if (from == null)
										from = new JSONObject();
									r.from_id = from.optString("id");
									r.from_name = from.optString("name");
									// The icon address is derived from the sender id, which is
									// empty when the request has no sender.
									r.from_icon = String.format("http://graph.facebook.com/v2.0/%s/picture?width=128&height=128",r.from_id);
									
									r.title = jo.optString("title");
									r.message = jo.optString("message");
									r.data = jo.optString("data");
									
									requests.add(r);
								}
							}
							catch (JSONException e) 
							{
								e.printStackTrace();
							}
							callback.onSuccess(requests);
						}
					}
				}
		);
		graphRequest.executeAsync();
	}
	

	/**
	 * Sends a DELETE for the object whose path is the given id and reports only success or the
	 * error text.
	 */
	public void deleteAppRequest(String id, final Callback2 callback)
	{
		GraphRequest graphRequest = new GraphRequest(
			AccessToken.getCurrentAccessToken(),
			"/"+id,
			null,
			HttpMethod.DELETE,
			new GraphRequest.Callback()
				{
					public void onCompleted(GraphResponse res)
					{
						if (res.getError()!=null)
						{
								
							callback.onError(res.getError().toString());
							
						}
						else
						{
							callback.onSuccess();
						}
					}
				}
		);
		graphRequest.executeAsync();
	}
	

}
