/*
 * Builds the URLs of the game's support web pages (forum, live chat, payment live chat and
 * service) on a host chosen by the SDK's regional center and family. Each URL joins the game id
 * from IGGSDK with query parameters. The access key and id come from the current account session,
 * and live chat also gets an encoded block of device and app details. One shared instance, made on
 * the first call, holds the host for every later call.
 */
package com.syvitia.sdk;

import android.net.Uri;
import android.util.Log;

import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.util.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IGGURLBundle
{
	private static IGGURLBundle instance;
	private String baseUrl;
	
	/**
	 * The host and its http or https scheme are fixed here, once. For example, TW with the FP
	 * family gives the goto.regional.example host, while TW with any other family gives goto-tw.
	 */
	private IGGURLBundle() {
		
		switch ( IGGSDK.sharedInstance().getRegionalCenter() ) {
			case SND: {
                this.baseUrl = IGGURLHelper.getHttpHead() +"goto.vendor.example";
                break;
            }
            case TW: {
            	if ( IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP ) {
            		this.baseUrl = IGGURLHelper.getHttpHead() +"goto.regional.example";
            	}else{
            		this.baseUrl = IGGURLHelper.getHttpHead() +"goto-tw.vendor.example";            		
            	}
                break;
            }
            case SG: {
                this.baseUrl = IGGURLHelper.getHttpHead() +"goto-sg.vendor.example";
                break;
            }
            case EU: {
                this.baseUrl = IGGURLHelper.getHttpHead() +"goto-eu.vendor.example";
                break;
            }
            default: {
                this.baseUrl = IGGURLHelper.getHttpHead() +"goto.vendor.example";
                break;
            }
        }
    }
	
	/**
	 * Because the instance is kept, a later change of region, family or scheme setting does not
	 * change baseUrl.
	 */
	public static IGGURLBundle sharedInstance() {
		
		if ( instance == null )
			instance = new IGGURLBundle();
		
		return instance;
	}
	
	public String forumURL() {
		
		String url = this.baseUrl + "/game/forum/"+IGGSDK.sharedInstance().getGameId();
		
		// With no current session, both signed_key and uid are sent with empty values.
		url += "?signed_key=" +accessKeyParam();
		url += "&uid=" +iggIdParam();
		return url;
	}
	
	public String livechatURL() {
		
		String url = this.baseUrl + "/game/livechat/"+IGGSDK.sharedInstance().getGameId();
		
		url += "?signed_key=" +accessKeyParam();
		url += "&uid=" +iggIdParam();
		// username repeats the id already sent as uid.
		url += "&username=" +iggIdParam();
		url += "&game_info=" +encodedGameInfo();
		return url;
	}
	public String paymentLivechatURL() {
		
		String url = this.baseUrl + "/game/livechat/"+IGGSDK.sharedInstance().getGameId()+"/payment";
		
		url += "?signed_key=" +accessKeyParam();
		url += "&uid=" +iggIdParam();
		url += "&username=" +iggIdParam();
		url += "&game_info=" +encodedGameInfo();
		return url;
	}
	public String serviceURL() {
		
		String url = this.baseUrl + "/game/service/" +IGGSDK.sharedInstance().getGameId();
		
		url += "?mobile=1";
		url += "&login=1";
		url += "&signed_key=" +accessKeyParam();
		// The device model is percent-encoded here, but the app version name on the next line is
		// appended as it is.
		url += "&dev_ver=" +Uri.encode(android.os.Build.MODEL);

        String appVercode = DeviceUtil.getAppVersionName(IGGSDK.sharedInstance().getApplication());
		url += "&game_ver=" + appVercode;
		url += "&l=";
		return url;
	}
	
	private String iggIdParam() {
        return IGGAccountSession.currentSession==null? "": IGGAccountSession.currentSession.getIGGId();
    }
	private String accessKeyParam() {
		return IGGAccountSession.currentSession==null? "": IGGAccountSession.currentSession.getAccesskey();
	}
	/**
	 * For example, "version:1.2#34;device:Maker,Model,<display>;os:android,10;network:<state>," is
	 * built, then URL-encoded as a whole so that ':', ';', '#' and ',' become percent escapes.
	 */
	private String encodedGameInfo() {
		
		String info = "";
		String appVercode = DeviceUtil.getAppVersionName(IGGSDK.sharedInstance().getApplication());
		info += "version:" +appVercode+ "#"+ DeviceUtil.getAppVersionCode(IGGSDK.sharedInstance().getApplication()) +";";
		info += "device:" +android.os.Build.MANUFACTURER+","+android.os.Build.MODEL+","+DeviceUtil.getDeviceDisplay(IGGSDK.sharedInstance().getApplication())+";";
		info += "os:android,"+android.os.Build.VERSION.RELEASE+";";
		info += "network:" +DeviceUtil.getNetworkState(IGGSDK.sharedInstance().getApplication())+",";

		Log.e("getGameInfo", "info:" + info);
		
		String result = "";
		try {
			result = URLEncoder.encode(info, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			System.err.println(e);
		}
	    return result;
	}
}
