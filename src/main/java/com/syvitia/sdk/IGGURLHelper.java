package com.syvitia.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant.CDNType;
import com.syvitia.sdk.IGGSDKConstant.IGGAppConfigContentFormat;
import com.syvitia.sdk.IGGSDKConstant.IGGFamily;
import com.syvitia.sdk.IGGSDKConstant.IGGIDC;
import com.syvitia.sdk.IGGSDKConstant.PayDNS;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides functions for retrieving URLs of several services
 * and handling of construction of URL requests.
 * 
 */
public class IGGURLHelper {

	private static final String TAG = "IGGURLHelper";
	// Host meta-data keys
	public static final String IGG_FAMILY_HOST = "igg_family_host";
	public static final String FP_FAMILY_HOST = "fp_family_host";
	public static final String TW_IDC = "tw_idc";
	public static final String SG_IDC = "sg_idc";
	public static final String EU_IDC = "eu_idc";
	/**
	 * These maps are private, so only getCRMApiURL in this class reads them. The static defaults
	 * apply until initMaps replaces them from manifest meta-data.
	 */
	private static Map<IGGFamily, String> familyHostMap = new HashMap<IGGFamily, String> ();
	private static Map<IGGIDC, String> idcHostMap = new HashMap<IGGIDC, String> ();
	
    static {
    	familyHostMap.put(IGGFamily.IGG, "vendor.example");
    	familyHostMap.put(IGGFamily.FP, "regional.example");
    	// Each fragment carries its own dash and dot so it fits between "crm" and a family host,
    	// e.g. "crm" + "-tw." + "vendor.example" gives "crm-tw.vendor.example".
    	idcHostMap.put(IGGIDC.TW, "-tw.");
    	idcHostMap.put(IGGIDC.SG, "-sg.");
    	idcHostMap.put(IGGIDC.EU, "-eu.");
    }
    
    /**
     * initMaps - initialize family host and idc host
     */
    public static void initMaps(Context context) {
		// If the package lookup fails, the maps keep their previous contents, because clearing
		// happens only after the lookup succeeds.
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A host the manifest does not give keeps its built-in value.
			Bundle metaData = info.metaData == null ? new Bundle() : info.metaData;
			// Every key is put back right after the clear, so no lookup in getCRMApiURL finds a
			// missing key once this returns.
			familyHostMap.clear();
			idcHostMap.clear();
			
			familyHostMap.put(IGGFamily.IGG, metaData.getString(IGG_FAMILY_HOST, "vendor.example"));
			familyHostMap.put(IGGFamily.FP, metaData.getString(FP_FAMILY_HOST, "regional.example"));
			idcHostMap.put(IGGIDC.TW, metaData.getString(TW_IDC, "-tw."));
			idcHostMap.put(IGGIDC.SG, metaData.getString(SG_IDC, "-sg."));
			idcHostMap.put(IGGIDC.EU, metaData.getString(EU_IDC, "-eu."));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
    }
    
    // CGI DNS types
    public static final int HTTPS_CGI_IGG_DNS = 1;
    /**
     * Selects the host in getCGIURL(String, int). 1 and 3 use HTTPS, 2 and 4 use HTTP, and 3 and 4
     * use the standby host.
     */
    public static final int HTTP_CGI_IGG_DNS = 2;
    public static final int HTTPS_STANDBY_CGI_IGG_DNS = 3;
    public static final int HTTP_STANDBY_CGI_IGG_DNS = 4;
	/**
	 * Provides URL for device register API
	 * 
	 * @return Device register API URL
	 */
	public static String getDeviceRegisterAPI(String path) {
		
		String DNSName = (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP)?
				getHttpHead() + "push.regional.example":
				getHttpHead() + "push.vendor.example";
    	
		// path is appended verbatim, so it needs its own leading "/". String.concat throws
		// NullPointerException on a null path.
		return DNSName.concat(path);
	}

	/**
	 * Provides URL for CGI API
	 * 
	 * @return CGI API URL
	 */
	public static String getCGIURL(String path) {
		// FP always uses port 9000 with the getHttpHead scheme and ignores the UMS transport flag.
		if (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP)
			return (getHttpHead() + "cgi.regional.example:9000").concat(path);

		boolean isAccountApiUseHttps = IGGSDK.sharedInstance().isUMSTransportSecurityEnabled();
		Log.e(TAG, "isAccountApiUseHttps:" + isAccountApiUseHttps);
		// For non-FP families the UMS flag alone picks the scheme, and isSwitchHttps is not
		// consulted. HTTPS goes to the main host with no port, HTTP to port 9000.
		if (isAccountApiUseHttps) {
			return getCGIURL(path, HTTPS_CGI_IGG_DNS);
		}
		return "http://cgi.vendor.example:9000".concat(path);
	}

	/**
	 * Provides URL for CGI API
	 * 
	 * @param path e.g. /sdk/register
	 * @param type 1: HTTPS main host 2: HTTP main host 3: HTTPS standby host 4: HTTP standby host
	 * @return CGI API URL
	 */
	public static String getCGIURL(String path, int type) {
		
		// An unlisted type leaves the host empty, so only the path comes back, e.g. type 0 with
		// "/sdk/register" returns "/sdk/register".
		String DNSName = "";
		switch(type){
			case HTTPS_CGI_IGG_DNS:
				DNSName = "https://cgi.vendor.example";
				break;
			case HTTP_CGI_IGG_DNS:
				DNSName ="http://cgi.vendor.example";
				break;
			case HTTPS_STANDBY_CGI_IGG_DNS:
				DNSName ="https://standby-cgi.vendor.example";
				break;
			case HTTP_STANDBY_CGI_IGG_DNS:
				DNSName ="http://standby-cgi.vendor.example";
				break;
			default:
				break;
		}

		return DNSName.concat(path);
	}
	
	/**
	 * Provides URL for CRM API
	 * 
	 * @return CRM API URL
	 */
	public static String getCRMApiURL(){
		
		// A null center, or one not listed below, keeps this generic host.
		String DNSName = getHttpHead() +"crm.vendor.example";
		IGGIDC regionalCenter = IGGSDK.sharedInstance().getRegionalCenter();
		if (regionalCenter != null)
		{
	        switch ( regionalCenter ) {
	            case SND: {
	            	DNSName = getHttpHead() +"crm-snd.vendor.example";
	                break;
	            }
	            case TW: {
	            	// TW, SG and EU hosts are built from the maps, so manifest meta-data can
	            	// change them. SG and EU use the IGG family host even for FP.
	            	if ( IGGSDK.sharedInstance().getFamily() == IGGFamily.FP )
		            	DNSName = getHttpHead() + "crm" + idcHostMap.get(IGGIDC.TW) + familyHostMap.get(IGGFamily.FP);
	            	else
		            	DNSName = getHttpHead() + "crm" + idcHostMap.get(IGGIDC.TW) + familyHostMap.get(IGGFamily.IGG);
	                break;
	            }
	            case SG: {
	            	DNSName = getHttpHead() + "crm" + idcHostMap.get(IGGIDC.SG) + familyHostMap.get(IGGFamily.IGG);
	                break;
	            }
	            case EU: {
	            	DNSName = getHttpHead() + "crm" + idcHostMap.get(IGGIDC.EU) + familyHostMap.get(IGGFamily.IGG);
	                break;
	            }
	            default: {
	                break;
	            }
	        }
	    }
		
		Log.i(TAG, "CRM-Api-Host:" + DNSName);
		return DNSName;
	}
	
	
	/**
	 * Provides URL which can be used for fetching application configuration.
	 * 
	 * @param configName
	 *            Name of the configuration that will be fetched.
	 * @param format
	 *            Configuration file format
	 * @param cdnType
	 *            Static or dynamic CDN address
	 * @return Application configuration URL
	 */
	public static String getAppConfigURL(String configName, IGGAppConfigContentFormat format, CDNType cdnType) {

		String DNSName = "";
		// A null cdnType throws NullPointerException. An unlisted value leaves the host empty, so
		// the URL starts with "/appconf/".
		switch (cdnType) {
			case STATIC_ADDRESS:
				if (IGGSDK.sharedInstance().getRegionalCenter() == IGGIDC.TW) {
					if (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP)
						DNSName = getHttpHead() +"config-tw.regional.example";
					else
						DNSName = getHttpHead() +"config.vendor.example";
				} else {
					DNSName = getHttpHead() +"config.vendor.example";
				}
				break;
			case DYNAMIC_ADDRESS:
				if (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP)
					DNSName = getHttpHead() +"standby-config.regional.example";
				else
					DNSName = getHttpHead() +"standby-config.vendor.example";
				break;
			default:
				break;
		}

		return buildAppConfigURL(DNSName, configName, format);
	}
	
	/**
	 * Provides URL for fetching application configuration from the S&D
	 * configuration host.
	 * 
	 * @param configName
	 *            Name of the configuration that will be fetched.
	 * @param format
	 *            Configuration file format
	 * @return Application configuration URL
	 */
	public static String getAppConfigURL(String configName, IGGAppConfigContentFormat format) {
		// Only TW combined with FP gets the regional host. Every other case uses the common one.
		String DNSName = (IGGSDK.sharedInstance().getRegionalCenter() == IGGIDC.TW) ?
				(IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ? (getHttpHead() + "config-snd.regional.example") : (getHttpHead() + "config-snd.vendor.example"))
				: (getHttpHead() +"config-snd.vendor.example");

		return buildAppConfigURL(DNSName, configName, format);
	}

	private static String buildAppConfigURL(String DNSName, String configName, IGGAppConfigContentFormat format){
		String url = String.format("%s/appconf/%s/%s", DNSName, IGGSDK.sharedInstance().getGameId(), configName);

		switch (format) {
			case JSON:
				url += ".json";
				break;
			case XML:
				url += ".xml";
				break;
		}

		url += "?hv=2";
		return url;
	}
	
	/**
	 * Provides URL for centralized real name verification system.
	 * 
	 * @param signedKey
	 * @param iggId
	 * @param gameId
	 * @return real name verification system URL
	 */
	public static String getRealNameVerificationURL(String signedKey, String iggId, String gameId){
		// Empty arguments are only logged. The URL is still built with an empty segment, e.g.
		// "/get-verify-state//123/456". Values are inserted without encoding.
		if(TextUtils.isEmpty(signedKey)){
			Log.e(TAG, "signedKey is empty!");
		}
		if(TextUtils.isEmpty(iggId)){
			Log.e(TAG, "iggId is empty!");
		}
		if(TextUtils.isEmpty(gameId)){
			Log.e(TAG, "gameId is empty!");
		}
		
		// getHttpHead already ends in "//", so the host follows %s directly.
		String url = String.format("%sverify.realname.example/api/v1/get-verify-state/%s/%s/%s", getHttpHead(), signedKey, iggId, gameId);
		Log.i(TAG, "RealNameVerificationURL for gameId:" + gameId);
		return url;
	}
	
	/**
	 * Provides URL for fetching in-app products API
	 * 
	 * @return Product API URL
	 */
	public static String getProductAPI() {
		return (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP) ?
				(getHttpHead() +"pay.regional.example/api/get_game_card.php") :
				(getHttpHead() +"pay-fb.vendor.example/api/get_game_card.php");
	}

	/**
	 * Provides URL for fetching player's payment limit state
	 * 
	 * @return Payment limit state URL
	 */
	public static String getPaymentLimitStateAPI() {
		return (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP) ?
				(getHttpHead() +"pay.regional.example/api/get_user_limit.php") :
				(getHttpHead() +"pay-fb.vendor.example/api/get_user_limit.php");
	}

	/**
	 * 返回社交圈的URL
	 */
	public static String getSocialCircleAPI() {
		// Always HTTPS, whatever isSwitchHttps says.
		return  "https://friend.vendor.example";

	}
	
	/**
	 * Provides URL for fetching player's payment limit state from the standby
	 * host
	 * 
	 * @return Payment limit state URL on the standby host
	 */
	public static String getStandbyPaymentLimitStateAPI() {
		return (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP) ?
				(getHttpHead() + "standby-pay.regional.example/api/get_user_limit.php"):
				(getHttpHead() + "standby-pay-fb.vendor.example/api/get_user_limit.php");
	}
	
	/**
	 * Provides URL for fetching payment order number
	 * 
	 * @param channelName
	 *            payment channel name (mycard or BlueMobile)
	 * @return Payment order number API URL according to payment channelName
	 */
	public static String getProductOrderNumberAPI(String channelName) {
		String paymentAPI = "";
		// Matching is case-sensitive. Any other channel returns "", and a null channelName throws
		// NullPointerException.
		if( channelName.equals("mycard") ) {
			paymentAPI = (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP) ?
					(getHttpHead() +"pay.regional.example/mycard/get_transaction.php"):
					(getHttpHead() +"pay.payvendor.example/mycard/get_transaction.php");
		} else if( channelName.equals("BlueMobile") ) {
			paymentAPI = (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP) ?
					(getHttpHead() +"pay.regional.example/bluemobile/get_transaction.php"):
					(getHttpHead() +"pay.payvendor.example/bluemobile/get_transaction.php");
		}
		return paymentAPI;
	}
	
	/**
	 * Provides URL for fetching translate API
	 * 
	 * @param idc
	 * @return Translate API URL
	 */
	public static String getTranslateAPI(IGGIDC idc) {
		String transalteAPI = "";
		// A null idc throws NullPointerException. Unlisted centers get the same host as SND.
		switch (idc) {
			case SND:
				transalteAPI = getHttpHead() +"translate.vendor.example/api/translate.php";
				break;
			case TW:
				if ( IGGSDK.sharedInstance().getFamily() == IGGFamily.FP )
					transalteAPI = getHttpHead()+"translate-tw.regional.example/api/translate.php";
				else
					transalteAPI = getHttpHead()+"translate-tw.vendor.example/api/translate.php";
				break;
			case SG:
				transalteAPI = getHttpHead()+"translate-sg.vendor.example/api/translate.php";
				break;
			case EU:
				transalteAPI = getHttpHead()+"translate-eu.vendor.example/api/translate.php";
				break;
			default:
				transalteAPI = getHttpHead()+"translate.vendor.example/api/translate.php";
				break;
		}
		
		return transalteAPI;
	}
	
	/**
	 * Provides URL for fetching WeChat Pay API
	 * 
	 * @return WeChat API URL
	 */
	public static String getWeiXinPayAPI() {
		return (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP) ?
				(getHttpHead() +"pay.regional.example/wechat/create_order.php") :
				(getHttpHead() +"pay.payvendor.example/wechat/create_order.php");
	}
	
	/**
	 * Provides URL for fetching Alipay API
	 * 
	 * @return Alipay API URL
	 */
	public static String getAlipayAPI() {
		return (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP) ?
				(getHttpHead() +"pay.regional.example/alipay_mobile/create_order.php"):
				(getHttpHead() +"pay.payvendor.example/alipay_mobile/create_order.php");
	}
	
	/**
	 * Provides URL for fetching WeChat account service API
	 * 
	 * @return WeChat account service API URL
	 */
	public static String getWeChatAPI(String path) {
		// Builds the same URL as getThirdAccoutServiceAPI. concat binds to the literal before the
		// scheme is prefixed, which gives the same result as appending path at the end.
		return (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP) ?
				(getHttpHead() +"login-m.regional.example".concat(path)):
				(getHttpHead() +"login-m.vendor.example".concat(path));
	}
	
	/**
	 * Provides URL for fetching third account service API
	 * 
	 * @return Third account service API URL
	 */
	public static String getThirdAccoutServiceAPI(String path) {
		return (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP) ?
				(getHttpHead() +"login-m.regional.example".concat(path)):
				(getHttpHead() +"login-m.vendor.example".concat(path));
	}
	
	/**
	 * Provides URL of issued building number(渠道号) in the App Rating system
	 * 
	 * @param gameID
	 * @param issueBuilding
	 * @return Building number URL in App Rating system
	 */
	public static String getAppRatingAPI(String gameID, String issueBuilding) {
		// Always plain HTTP. issueBuilding is added only when gameID is present, e.g. ("1001", "")
		// gives ".../appdist/1001" and ("", "7") gives ".../appdist".
		StringBuilder url = new StringBuilder("http://config.vendor.example/appdist");
		if ( !TextUtils.isEmpty(gameID) ) {
			url.append("/"+gameID);
			if ( !TextUtils.isEmpty(issueBuilding) )
				url.append("/"+issueBuilding);
		}
		return url.toString();
	}
	
	/**
	 * Provides URL for the payment gateway API
	 * 
	 * @param payDns
	 * @return Payment gateway API URL
	 */
	public static String getPayGatewayAPI(PayDNS payDns, String path) {
		String payProductURL = "";
		
		// Any PayDNS other than PAY_APP_IGG resolves like PAY_SKYUNION. path follows a "/", so a
		// leading slash in path yields "//".
		switch (payDns) {
			case PAY_SKYUNION:
				payProductURL = (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP) ?
						(getHttpHead()+"pay.regional.example/".concat(path)):
						(getHttpHead()+"pay.payvendor.example/".concat(path));
		        break;
		    case PAY_APP_IGG:
		    	// This host does not depend on the family.
		    	payProductURL =  (getHttpHead()+"pay-app.vendor.example/".concat(path));
		    	break;
		    default:
		    	payProductURL = (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP) ?
						(getHttpHead()+"pay.regional.example/".concat(path)):
						(getHttpHead()+"pay.payvendor.example/".concat(path));
		    	break;
		}
		return payProductURL;
	}
	
	public static String getHttpHead(){
		// The flag is read on every call, so URLs built here follow the current setting, unlike
		// the base host cached in IGGURLBundle.
		return IGGSDK.sharedInstance().isSwitchHttps() ? "https://" : "http://";
	}

	/**
	 * Provides URL for fetching googleadwords API
	 *
	 * @return googleadwords API URL
	 */
	public static String getGoogleAdwordsAPI(IGGIDC idc) {
		String adwordsAPI = "";
		// These hosts separate the region with dots ("collect.tw."), not the dash form used
		// elsewhere. Unlisted centers match SND.
		switch (idc) {
			case SND:
				adwordsAPI = getHttpHead() + "collect.snd.vendor.example/google_ad_words_callback.php";
				break;
			case TW:
				if (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP)
					adwordsAPI = getHttpHead() + "collect.regional.example/google_ad_words_callback.php";
				else
					adwordsAPI = getHttpHead() + "collect.tw.vendor.example/google_ad_words_callback.php";
				break;
			case SG:
				adwordsAPI = getHttpHead() + "collect.sg.vendor.example/google_ad_words_callback.php";
				break;
			case EU:
				adwordsAPI = getHttpHead() + "collect.eu.vendor.example/google_ad_words_callback.php";
				break;
			default:
				adwordsAPI = getHttpHead() + "collect.snd.vendor.example/google_ad_words_callback.php";
				break;
		}

		return adwordsAPI;
	}
}
