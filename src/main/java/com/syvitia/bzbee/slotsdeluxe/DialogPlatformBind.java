/*
 * Shows an account-binding web page in a full-screen dialog and reports the bind result to a
 * listener. startLoad sets the listener and loads the page. The inner WebViewClient compares each
 * finished page URL against fixed success and failure addresses, in both http and https form, and
 * calls notifyResult, which dismisses the dialog and reports. Back reports USER_CANCEL; after any
 * report the listener is cleared, so it fires at most once per startLoad.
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

public class DialogPlatformBind extends Dialog {

	private WebView m_webView = null;
	private OnDialogPlatformBindListener m_listener = null;
	
	
	/**
	 * Codes for onResult; msg is null for SUCCESS and FAILED and carries a text only on
	 * USER_CANCEL.
	 */
	public interface OnDialogPlatformBindListener {
		int SUCCESS = 0;
		int FAILED = 1;
		int USER_CANCEL = 2;
		void onResult(int code, String msg);
	}
	
	/**
	 * Window features are requested here because they must be set before onCreate installs the
	 * content view.
	 */
	public DialogPlatformBind(Context context) {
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
		// Sizes the window to 90% of each display dimension, e.g. 1080x1920 gives 972x1728, until
		// onStart widens it to MATCH_PARENT.
		p.height = (int) (dis.getHeight() * 0.9);
		p.width = (int) (dis.getWidth() * 0.9);
		dialogWindow.setAttributes(p);
		
		m_webView = (WebView) findViewById(R.id.webView1);
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
		m_webView.setWebViewClient(new WebViewClientPlatformBind(this));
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
	 * Reports USER_CANCEL only if no result was delivered yet, then clears the listener so nothing
	 * fires twice.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		if (m_listener != null) {
			m_listener.onResult(OnDialogPlatformBindListener.USER_CANCEL, "user canceled login");
			m_listener = null;
		}
	}
	

	
	/**
	 * Must run after onCreate, since m_webView is assigned there; bClearCache wipes cookies and
	 * the WebView cache before loading.
	 */
	public void startLoad(String url, OnDialogPlatformBindListener listener, boolean bClearCache) {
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
	 * Dismisses first, then reports once; later calls find the listener cleared and do nothing
	 * beyond dismissing.
	 */
	public void notifyResult(int code) {
		this.dismiss();
		if (m_listener != null) {
			m_listener.onResult(code, null);
			m_listener = null;
		}
	}
	
    public class WebViewClientPlatformBind extends WebViewClient {
        private final static String TAG = "WebViewClientPlatformBind";
        private DialogPlatformBind m_dlgParent = null;
        public WebViewClientPlatformBind(DialogPlatformBind dlgParent) {
        	m_dlgParent = dlgParent;
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        	handler.cancel();
        }
        
        
        @Override       
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
            
            Log.d(TAG, url.split("\\?")[0]);
            final String result_success_url = "http://passport.example/account/return/bind_account.php?result=1";
            final String result_success_url_ssl = "https://passport.example/account/return/bind_account.php?result=1";
            if (url.compareTo(result_success_url) == 0){
            	m_dlgParent.notifyResult(OnDialogPlatformBindListener.SUCCESS);
            }else if (url.compareTo(result_success_url_ssl) == 0){
            	m_dlgParent.notifyResult(OnDialogPlatformBindListener.SUCCESS);
            }else{
            	// Failure addresses, differing from the success ones only in result=0, are checked
            	// only after both success forms failed to match.
            	final String result_failed_url = "http://passport.example/account/return/bind_account.php?result=0";
                final String result_failed_url_ssl = "https://passport.example/account/return/bind_account.php?result=0";
            	if (url.compareTo(result_failed_url) == 0){
                	m_dlgParent.notifyResult(OnDialogPlatformBindListener.FAILED);
                }else if (url.compareTo(result_failed_url_ssl) == 0){
                	m_dlgParent.notifyResult(OnDialogPlatformBindListener.FAILED);
                }
            }
        }
   }
}
