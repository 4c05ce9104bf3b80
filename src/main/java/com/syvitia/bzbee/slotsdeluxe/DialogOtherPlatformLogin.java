/*
 * Shows a login web page in a full-screen dialog and reports the outcome to a listener. startLoad
 * stores the listener and loads the page. The inner WebViewClient upgrades an http result address
 * to https, and when an https result page finishes it passes the text after the result prefix to
 * notifyResult, which dismisses the dialog and calls the listener. Pressing back reports
 * USER_CANCEL instead; the listener is cleared after either report, so it fires at most once per
 * startLoad.
 */
package com.syvitia.bzbee.slotsdeluxe;

import android.app.Dialog;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DialogOtherPlatformLogin extends Dialog {

	private WebView m_webView = null;
	private OnDialogOtherPlatformLoginListener m_listener = null;
	
	
	/**
	 * Result codes passed to onResult; on cancel signedKey is null and msg carries a text, while a
	 * finished result page gives SUCCESS with a null msg.
	 */
	public interface OnDialogOtherPlatformLoginListener {
		int SUCCESS = 0;
		int FAILED = 1;
		int USER_CANCEL = 2;
		void onResult(String signedKey, int code, String msg);
	}
	
	/**
	 * Window features must be requested before content is set, which is why they are applied here,
	 * ahead of onCreate.
	 */
	public DialogOtherPlatformLogin(Context context) {
		super(context, R.style.myDialogTheme);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);        //no title
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); //full screen
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_web_view);
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		Display dis = dialogWindow.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Sizes the window to 90% of each display dimension, e.g. a 1080x1920 display gives
		// 972x1728; onStart later replaces this with MATCH_PARENT.
		p.height = (int) (dis.getHeight() * 0.9);
		p.width = (int) (dis.getWidth() * 0.9);
		dialogWindow.setAttributes(p);
		
		m_webView = (WebView) findViewById(R.id.webView1);
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
		m_webView.setWebViewClient(new WebViewClientOtherPlatformLogin(this));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		WindowManager.LayoutParams params =getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
	}

	/**
	 * After the dialog handles back, a pending listener gets USER_CANCEL and is cleared, so a
	 * later notifyResult cannot report a second time.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		if (m_listener != null) {
			m_listener.onResult(null, OnDialogOtherPlatformLoginListener.USER_CANCEL, "user canceled login");
			m_listener = null;
		}
	}
	


	/**
	 * Must run after onCreate, because m_webView is assigned there; with bClearCache true, cookies
	 * and the WebView cache are wiped first so the page starts without a previous session.
	 */
	public void startLoad(String url, OnDialogOtherPlatformLoginListener listener, boolean bClearCache) {
		m_listener = listener;
		
		m_webView.clearView();
		
		if (bClearCache) {
			CookieSyncManager.createInstance(getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			m_webView.clearCache(true);
		}
    	m_webView.loadUrl(url);
    }
	
	/**
	 * Dismisses before reporting, and reports only if no result has been delivered since
	 * startLoad.
	 */
	public void notifyResult(String signedKey, int code) {
		this.dismiss();
		if (m_listener != null) {
			m_listener.onResult(signedKey, code, null);
			m_listener = null;
		}
	}
	
    public class WebViewClientOtherPlatformLogin extends WebViewClient {
        private final static String TAG = "WebViewClientOtherPlatformLogin";
        private final static String RESULT_URL = "http://passport.example/account/login/return.php?signed_key=";
        private final static String RESULT_URL_SSL = "https://passport.example/account/login/return.php?signed_key=";
        private DialogOtherPlatformLogin m_dlgParent = null;
        
        public WebViewClientOtherPlatformLogin(DialogOtherPlatformLogin dlgParent) {
        	m_dlgParent = dlgParent;
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        	handler.cancel();
        }
        
        /**
         * An http result URL is reloaded as the same path and query over https, e.g. the http
         * prefix followed by abc becomes the https prefix followed by abc; returning true stops
         * the http form from loading.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith(RESULT_URL)) {
            	view.loadUrl(RESULT_URL_SSL + url.substring(RESULT_URL.length()));
            	return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
        
        @Override       
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
            
            // Logs only the part before the first '?', keeping the query out of the log.
            Log.d(TAG, url.split("\\?")[0]);
            if (url.startsWith(RESULT_URL_SSL)){
            	String signedKey = url.substring(url.indexOf(RESULT_URL_SSL)+RESULT_URL_SSL.length(), url.length());
            	m_dlgParent.notifyResult(signedKey, OnDialogOtherPlatformLoginListener.SUCCESS);
            }            
        }
   }
}
