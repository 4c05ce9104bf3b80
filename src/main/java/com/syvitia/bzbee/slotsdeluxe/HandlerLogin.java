/*
 * Answers three local platform request messages, login, account bind and friend list, that MsgMgr
 * routes to this handler, and replies to each by sending a matching response message back through
 * MsgMgr, usually from a callback that runs later. Each request is decoded from its
 * RawDataInputStream and then routed on its platform id. Id 1 goes through FBUtils, while the
 * other login and bind ids open web dialogs through the SlotsDeluxe activity and map the dialog
 * outcome onto RESULT_SUCCESS, RESULT_USER_CANCEL or RESULT_FAILED. Requests with ids outside the
 * handled cases get no reply.
 */
package com.syvitia.bzbee.slotsdeluxe;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.syvitia.bzbee.slotsdeluxe.msgs.IMsgHandler;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgIds;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgMgr;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgPlatformBindRequest;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgPlatformBindResponse;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgPlatformFriendsRequest;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgPlatformFriendsResponse;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgPlatformLoginRequest;
import com.syvitia.bzbee.slotsdeluxe.msgs.MsgPlatformLoginResponse;
import com.syvitia.bzbee.slotsdeluxe.utils.FBUtils;
import com.syvitia.bzbee.slotsdeluxe.utils.RawDataInputStream;

import java.util.ArrayList;

public class HandlerLogin extends IMsgHandler
{
	public static final String TAG = "HandlerLogin";

	/**
	 * Eagerly built singleton, so its constructor, and with it the handler registration, runs once
	 * when the class is initialised.
	 */
	private static HandlerLogin 						s_Instance 		= new HandlerLogin();
	/**
	 * Stays null until initialize is called, and the bind and web-login paths dereference it, so
	 * initialize must run before any such request arrives.
	 */
	private SlotsDeluxe									m_Activity 		= null;

	/**
	 * Each registration names the public method below that handles that message id, so these
	 * strings must stay in step with the method names.
	 */
	public HandlerLogin()
	{
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_PLATFORM_LOGIN_REQUEST, this, 	"onRequestPlatformLogin");
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_PLATFORM_BIND_REQUEST, this, 	"onRequestPlatformBind");
		MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_PLATFORM_FRIENDS_REQUEST, this, 	"onRequestPlatformFriends");
	}

	public static HandlerLogin getInstance()
	{
		return s_Instance;
	}

	/**
	 * Only stores the activity and always returns true; calling it again replaces the activity
	 * used by later dialogs.
	 */
	public boolean initialize(SlotsDeluxe activity)
	{
		m_Activity = activity;

		return true;
	}

	public void onRequestPlatformLogin(int msgId, RawDataInputStream dataReader)
	{
		final MsgPlatformLoginRequest	msg 		= new MsgPlatformLoginRequest(dataReader);

		switch (msg.m_platformId)
		{
			// Id 1 logs in through the Facebook SDK wrapper instead of a web dialog.
			case 1:
				{
					loginFacebook(msg);
				}
				break;
			case 2:
			case 4:
			case 5:
			case 6:
				{
					// On success the signed key from the dialog fills the access-token slot of the
					// response and the four profile fields stay null.
					requestOtherPlatformLogin(msg.m_platformId, new OnOtherPlatformLoginListener()
					{
						@Override
						public void onSuccess(int platformId, String iggAccessToken)
						{
							MsgPlatformLoginResponse response = new MsgPlatformLoginResponse(msg.m_platformId,
								MsgPlatformLoginResponse.RESULT_SUCCESS, iggAccessToken,
								null, null, null, null);

							MsgMgr.getInstance().sendMessage(response);
						}

						@Override
						public void onFailed(int platformId, int reason, String errorStr)
						{
							// Only a user cancel is reported separately; ERROR_CONNECTION_FAILED,
							// ERROR_LOGIN_FAILED and any other reason all become RESULT_FAILED.
							if (reason == OnOtherPlatformLoginListener.ERROR_USER_CANCEL)
							{
								MsgPlatformLoginResponse response = new MsgPlatformLoginResponse(msg.m_platformId,
									MsgPlatformLoginResponse.RESULT_USER_CANCEL, null,
									null, null, null, null);

								MsgMgr.getInstance().sendMessage(response);
							}
							else
							{
								MsgPlatformLoginResponse response = new MsgPlatformLoginResponse(msg.m_platformId,
									MsgPlatformLoginResponse.RESULT_FAILED, null,
									null, null, null, null);

								MsgMgr.getInstance().sendMessage(response);
							}
						}
					}, msg.forceClearCache());

				}
				break;
			// An unknown platform id is dropped without a response, so the sender gets no reply
			// for it.
			default:
				break;
		}
	}

	public void onRequestPlatformBind(int msgId, RawDataInputStream dataReader)
	{
		final MsgPlatformBindRequest	msg 		= new MsgPlatformBindRequest(dataReader);

		switch (msg.m_platformId)
		{
			case 1:
				{
					// The request's access token is substituted into the bind URL template from
					// Config.
					String strUrl = String.format(Config.FACEBOOK_BIND_IGG,
						msg.m_iggAccessToken).toString();

					// The final flag is false on this path but true on the web-dialog path below;
					// the two paths differ only in their URL template and this flag.
					m_Activity.startPlatformBind(strUrl, true, new DialogPlatformBind.OnDialogPlatformBindListener()
					{
						@Override
						public void onResult(int result, String errorString)
						{
							if (result == DialogPlatformBind.OnDialogPlatformBindListener.SUCCESS)
							{
								// Every bind response echoes the request's id and access token,
								// whatever the outcome, so the receiver can match the reply to its
								// request.
								MsgPlatformBindResponse response = new MsgPlatformBindResponse(msg.m_platformId,
									MsgPlatformBindResponse.RESULT_SUCCESS, msg.m_iggId, msg.m_iggAccessToken);

								MsgMgr.getInstance().sendMessage(response);
							}
							else if (result == DialogPlatformBind.OnDialogPlatformBindListener.USER_CANCEL)
							{
								MsgPlatformBindResponse response = new MsgPlatformBindResponse(msg.m_platformId,
									MsgPlatformBindResponse.RESULT_USER_CANCEL, msg.m_iggId, msg.m_iggAccessToken);

								MsgMgr.getInstance().sendMessage(response);
							}
							else
							{
								MsgPlatformBindResponse response = new MsgPlatformBindResponse(msg.m_platformId,
									MsgPlatformBindResponse.RESULT_FAILED, msg.m_iggId, msg.m_iggAccessToken);

								MsgMgr.getInstance().sendMessage(response);
							}
						}
					}, false);

				}
				break;
			case 2:
			case 4:
			case 5:
			case 6:
				{
					String strFormat = null;

					switch (msg.m_platformId)
					{
						case 2:
							strFormat = Config.GOOGLE_BIND_IGG;
							break;
						case 4:
							strFormat = Config.MSN_BIND_IGG;
							break;
						case 5:
							strFormat = Config.TWITTER_BIND_IGG;
							break;
						case 6:
							strFormat = Config.YAHOO_BIND_IGG;
							break;
					}

					// A missing template is reported at once as RESULT_FAILED, without opening a
					// dialog.
					if (strFormat == null)
					{
						MsgPlatformBindResponse response = new MsgPlatformBindResponse(msg.m_platformId,
							MsgPlatformBindResponse.RESULT_FAILED, msg.m_iggId, msg.m_iggAccessToken);

						MsgMgr.getInstance().sendMessage(response);
					}
					else
					{
						String strUrl = String.format(strFormat, msg.m_iggAccessToken).toString();

						m_Activity.startPlatformBind(strUrl, true, new DialogPlatformBind.OnDialogPlatformBindListener()
						{
							@Override
							public void onResult(int result, String errorString)
							{
								if (result == DialogPlatformBind.OnDialogPlatformBindListener.SUCCESS)
								{
									MsgPlatformBindResponse response = new MsgPlatformBindResponse(msg.m_platformId,
										MsgPlatformBindResponse.RESULT_SUCCESS, msg.m_iggId, msg.m_iggAccessToken);

									MsgMgr.getInstance().sendMessage(response);
								}
								else if (result == DialogPlatformBind.OnDialogPlatformBindListener.USER_CANCEL)
								{
									MsgPlatformBindResponse response = new MsgPlatformBindResponse(msg.m_platformId,
										MsgPlatformBindResponse.RESULT_USER_CANCEL, msg.m_iggId, msg.m_iggAccessToken);

									MsgMgr.getInstance().sendMessage(response);
								}
								else
								{
									MsgPlatformBindResponse response = new MsgPlatformBindResponse(msg.m_platformId,
										MsgPlatformBindResponse.RESULT_FAILED, msg.m_iggId, msg.m_iggAccessToken);

									MsgMgr.getInstance().sendMessage(response);
								}
							}
						}, true);
					}

				}
				break;
			default:
				break;
		}
	}

	public void onRequestPlatformFriends(int msgId, RawDataInputStream dataReader)
	{
		final MsgPlatformFriendsRequest msg = new MsgPlatformFriendsRequest(dataReader);

		switch (msg.m_platformId)
		{
			case 1:
				{
					getFacebookAppFriends(msg);
				}
				break;
			// Ids 3 and 7 are accepted here even though the login and bind handlers ignore them.
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				{
					// not implemented: reply with an empty friend list
					MsgPlatformFriendsResponse msgResp = new MsgPlatformFriendsResponse(msg.m_platformId, msg.m_iggId);
					MsgMgr.getInstance().sendMessage(msgResp);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Callback contract for web-dialog logins; reason is one of the three error codes below.
	 */
	public interface OnOtherPlatformLoginListener
	{
		int		ERROR_CONNECTION_FAILED = 1;
		int		ERROR_USER_CANCEL 		= 2;
		int		ERROR_LOGIN_FAILED 		= 3;

		void	onSuccess(int platformId, String iggAccessToken);
		void	onFailed(int platformId, int reason, String errorStr);
	}

	/**
	 * Picks a fixed login URL for the platform id, opens it in the activity's login dialog and
	 * turns the dialog's result into a single onSuccess or onFailed call; clearCache is passed
	 * through unchanged.
	 */
	private void requestOtherPlatformLogin(	final int 							platformId,
											final OnOtherPlatformLoginListener	listener,
											final boolean						clearCache)
	{
		String strFormat = null;

		switch (platformId)
		{
			case 2:
				strFormat = "https://passport.example/account/connect.php?url=http%3A%2F%2Fpassport.example%2Faccount%2Flogin%2Freturn.php&provider=google";
				break;
			case 4:
				strFormat = "https://passport.example/account/connect.php?url=http%3A%2F%2Fpassport.example%2Faccount%2Flogin%2Freturn.php&provider=msn";
				break;
			case 5:
				strFormat = "https://passport.example/account/connect.php?url=http%3A%2F%2Fpassport.example%2Faccount%2Flogin%2Freturn.php&provider=twitter";
				break;
			case 6:
				strFormat = "https://passport.example/account/connect.php?url=http%3A%2F%2Fpassport.example%2Faccount%2Flogin%2Freturn.php&provider=yahoo";
				break;
		}

		// An unmatched id fails synchronously, before this method returns, with
		// ERROR_LOGIN_FAILED.
		if (strFormat == null)
		{
			listener.onFailed(platformId, OnOtherPlatformLoginListener.ERROR_LOGIN_FAILED, "unknown platform");
		}
		else
		{
			String strUrl = strFormat;
			m_Activity.startOtherPlatformLogin(strUrl, new DialogOtherPlatformLogin.OnDialogOtherPlatformLoginListener()
			{
				@Override
				public void onResult(String signedKey, int result, String errorString)
				{
					if (result == DialogOtherPlatformLogin.OnDialogOtherPlatformLoginListener.SUCCESS)
					{
						// A SUCCESS result with a null or empty signed key is still treated as a
						// failed login.
						if (signedKey != null && signedKey.length() > 0)
						{
							listener.onSuccess(platformId, signedKey);
						}
						else
						{
							listener.onFailed(platformId, OnOtherPlatformLoginListener.ERROR_LOGIN_FAILED, "login failed");
						}
					}
					else if (result == DialogOtherPlatformLogin.OnDialogOtherPlatformLoginListener.USER_CANCEL)
					{
						listener.onFailed(platformId, OnOtherPlatformLoginListener.ERROR_USER_CANCEL, errorString);
					}
					else
					{
						listener.onFailed(platformId, OnOtherPlatformLoginListener.ERROR_LOGIN_FAILED, errorString);
					}
				}
			}, clearCache);
		}
	}

	/**
	 * Unlike the web path, which reads forceClearCache, the cache flag here comes from
	 * forceUsingWeb.
	 */
	private void loginFacebook(final MsgPlatformLoginRequest msg)
	{
		boolean clearCache = msg.forceUsingWeb();

		FBUtils.getInstance().login(new FBUtils.LoginResultHandler()
		{
			@Override
			public void onSucess(AccessToken token, Profile profile)
			{
				// Builds a 128 by 128 profile picture URL from the profile id; for example, an id
				// of 42 gives a URL path of v2.0/42/picture.
				String picUrl = String.format("https://graph.facebook.com/v2.0/%s/picture?width=128&height=128", profile.getId());

				// The access-token slot is null on this path; the response carries the Facebook
				// user id, the SDK token, the display name and the picture URL.
				MsgPlatformLoginResponse response = new MsgPlatformLoginResponse(msg.m_platformId,
					MsgPlatformLoginResponse.RESULT_SUCCESS, null,
					profile.getId(), token.getToken(), profile.getName(), picUrl);

				MsgMgr.getInstance().sendMessage(response);
			}

			@Override
			public void onError(FacebookException exception)
			{
				// SDK errors are mapped to RESULT_FAILED, and the exception's details are not
				// forwarded.
				MsgPlatformLoginResponse response = new MsgPlatformLoginResponse(msg.m_platformId,
					MsgPlatformLoginResponse.RESULT_FAILED, null,
					null, null, null, null);

				MsgMgr.getInstance().sendMessage(response);
			}

			@Override
			public void onCancel()
			{
				MsgPlatformLoginResponse response = new MsgPlatformLoginResponse(msg.m_platformId,
					MsgPlatformLoginResponse.RESULT_USER_CANCEL, null,
					null, null, null, null);

				MsgMgr.getInstance().sendMessage(response);
			}
		}, clearCache);
	}

	/**
	 * Fetches the user's app friends through FBUtils and always replies, with the list filled on
	 * success and left empty on error.
	 */
	private void getFacebookAppFriends(final MsgPlatformFriendsRequest msg)
	{
		FBUtils.getInstance().getAppFriends(new FBUtils.GetFriendsCallback()
		{
			@Override
			public void onSuccess(ArrayList<FBUtils.AppFriend> appFriends)
			{
				// The platform id is written as 1 because this method is only reached for platform
				// id 1.
				MsgPlatformFriendsResponse	msgResp 	= new MsgPlatformFriendsResponse(1, msg.m_iggId);

				// Friends are appended in the order FBUtils returns them.
				for (FBUtils.AppFriend friend : appFriends)
				{
					msgResp.addFriend(friend);
				}

				MsgMgr.getInstance().sendMessage(msgResp);
			}

			@Override
			public void onError(String errStr)
			{
				// An error yields an empty friend list, so the receiver sees it the same way as a
				// user with no app friends.
				MsgPlatformFriendsResponse	msgResp 	= new MsgPlatformFriendsResponse(1, msg.m_iggId);

				MsgMgr.getInstance().sendMessage(msgResp);
			}
		});
	}
}
