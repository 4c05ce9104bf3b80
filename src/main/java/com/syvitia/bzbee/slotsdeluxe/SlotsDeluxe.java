/*
 * Hosts the game in a Cocos2dx activity and wires platform services around it. onCreate runs the
 * super setup, then initialises preferences, the message manager, crash reporting, FBUtils and the
 * handler singletons in a fixed order, and finally records package, version, device model, CPU ABI
 * and a private dump directory in DataLayer. Activity results go to FBUtils and HandlerBilling, a
 * permission answer for request code 100 starts device-info collection, and onDestroy terminates
 * handlers before the activity goes away. The rest lays a lazily built full-screen WebView or a
 * centred spinner over the game, and opens the bind and login dialogs.
 */
package com.syvitia.bzbee.slotsdeluxe;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.syvitia.bzbee.slotsdeluxe.msgs.MsgMgr;
import com.syvitia.bzbee.slotsdeluxe.utils.DeviceUtil;
import com.syvitia.bzbee.slotsdeluxe.utils.FBUtils;
import com.syvitia.bzbee.slotsdeluxe.utils.PreferencesMgr;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SlotsDeluxe extends Cocos2dxActivity
{
	private WebView m_webView = null;
	private ProgressBar m_loading = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Preferences first: HandlerMisc reads them while it initialises. Loading the handler
		// classes registers their message ids.
		PreferencesMgr.getInstance().initialize(this);
		MsgMgr.getInstance().initialize();
		CrashReporter.initialize(this);
		FBUtils.getInstance().initialize(this);
		HandlerMisc.getInstance().initialize(this);
		HandlerLogin.getInstance().initialize(this);
		HandlerBilling.getInstance().initialize(this);
		HandlerLoadFile.getInstance().initialize(this);

		DataLayer.setPackageName(getPackageName());
		DataLayer.setVersionName(DeviceUtil.getApkVersionName(this));
		DataLayer.setDeviceModel(Build.MODEL);
		DataLayer.setCUPType(Build.CPU_ABI);
		// getDir creates the private directory when it is missing, so the path handed to DataLayer
		// exists before anything writes a dump there.
		DataLayer.setDumpFilePath(getDir("dump", MODE_PRIVATE).getAbsolutePath());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches both receivers, FBUtils first; nothing here filters by request
		// code.
		FBUtils.getInstance().onActivityResult(requestCode, resultCode, data);
		HandlerBilling.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Collected whatever the answer; without a permission that id is simply not available.
		if (requestCode == 100)
		{
			HandlerMisc.getInstance().collectDeviceInfo();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Handlers are stopped before super.onDestroy, while the activity they were given is still
		// alive.
		HandlerMisc.getInstance().terminate();
		HandlerBilling.getInstance().terminate();
		HandlerGcm.getInstance().terminate();
		super.onDestroy();
	}

	/**
	 * Asks for the permissions device-info collection needs (phone state for the device id,
	 * storage for the external id copy). Returns true when it asked; the answer then arrives in
	 * onRequestPermissionsResult.
	 */
	public boolean requestPermissionsIfNeed(int requestCode)
	{
		// Below API 23 permissions are granted at install time, so there is nothing to ask and
		// callers get false.
		if (Build.VERSION.SDK_INT < 23)
			return false;
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE })
		{
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		// With everything granted no request is made and false tells the caller not to wait for
		// onRequestPermissionsResult.
		if (missing.isEmpty())
			return false;
		// Only the missing ones are asked for: if phone state is granted but storage is not, the
		// array holds just the storage permission.
		requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
		return true;
	}

	// in-app web view over the game
	public void showWeb(String url)
	{
		// The view is built once and reused, so a second call only loads the new url into it.
		if (m_webView == null)
		{
			m_webView = new WebView(this);
			m_webView.getSettings().setJavaScriptEnabled(true);
			m_webView.setWebViewClient(new WebViewClient());
			addContentView(m_webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		m_webView.loadUrl(url);
	}

	public void closeWeb()
	{
		if (m_webView != null)
		{
			((ViewGroup) m_webView.getParent()).removeView(m_webView);
			m_webView.destroy();
			m_webView = null;
		}
	}

	public void showLoading()
	{
		// Like the web view, the spinner is built once; hideLoading sets it GONE so it takes no
		// layout space.
		if (m_loading == null)
		{
			m_loading = new ProgressBar(this);
			m_loading.setIndeterminate(true);
			addContentView(m_loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		m_loading.setVisibility(View.VISIBLE);
	}

	public void hideLoading()
	{
		if (m_loading != null)
			m_loading.setVisibility(View.GONE);
	}

	public void startPlatformBind(String url, boolean flag, DialogPlatformBind.OnDialogPlatformBindListener listener, boolean clearCache)
	{
		// Each call makes a new dialog and shows it before startLoad begins loading the url.
		DialogPlatformBind dialog = new DialogPlatformBind(this);
		dialog.show();
		dialog.startLoad(url, listener, clearCache);
	}

	public void startOtherPlatformLogin(String url, DialogOtherPlatformLogin.OnDialogOtherPlatformLoginListener listener, boolean clearCache)
	{
		DialogOtherPlatformLogin dialog = new DialogOtherPlatformLogin(this);
		dialog.show();
		dialog.startLoad(url, listener, clearCache);
	}
}
