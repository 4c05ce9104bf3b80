/*
 * A dialog that hosts a WebView: close icon, page URL and close listener are set before show, and
 * onCreate applies them and starts loading. Navigation stays inside the view except for iggsdk
 * links, and every dismissal, whatever triggers it, reaches the listener through the dismiss
 * listener.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syvitia.sdk.R;

/**
 * 显示网页的对话框，拦截iggsdk:链接用于关闭对话框
 *
 */
public class IGGWebViewer extends Dialog implements View.OnClickListener {
    private static final String TAG = "IGGWebViewer";
    private String url;
    private WebView webView;
    private IGGWebViewerListener listener;
    private RelativeLayout backButtonLayout;
    private ImageView backIcon;
    private int closeIconVisible = View.VISIBLE;
    /**
     * Defaults used when a caller never sets them or passes a resource ID that cannot be loaded.
     */
    private int closeIconResId = R.drawable.webviewer_close;
    private ProgressBar progressBar;

    public IGGWebViewer(@NonNull Context context) {
        super(context);
    }

    public IGGWebViewer(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected IGGWebViewer(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_viewer);
        backButtonLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        progressBar = (ProgressBar) findViewById(R.id.pb_web_content_load_progress);
        webView = (WebView) findViewById(R.id.wv_auth_content);
        // Applied here on first show, so setters called after show do not change the visible
        // dialog.
        backButtonLayout.setVisibility(closeIconVisible);
        backIcon.setBackgroundResource(closeIconResId);
        backButtonLayout.setOnClickListener(this);

        // 默认允许JS
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri.getScheme().equals("iggsdk")) {
                    if (uri.getAuthority().equals("account.emailauthentication")) {
                        String method = uri.getPath().replace("/", "");
                        if (method.equals("close_actived_dialog")) {
                            dismiss();
                        }
                    }
                } else {
                    // Every other URL loads in this same WebView, and returning true keeps the
                    // system from handling it elsewhere.
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar hides; any lower value shows it again if hidden, so a new page
                // load brings it back.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });
        // Close button, iggsdk close link, back-key cancel and a dismiss by the owner all end
        // here, so the owner hears of each close from one place.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        webView.loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Only the back layout registers this listener, so its clicks always pass the ID check.
        if (v.getId() == R.id.rl_back) {
            this.dismiss();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIGGWebViewerListener(IGGWebViewerListener listener) {
        this.listener = listener;
    }

    public void setCloseIconVisible(int closeIconVisible) {
        this.closeIconVisible = closeIconVisible;
    }

    /**
     * Keeps the ID only if the drawable loads: passing 0, for example, throws from getDrawable, is
     * caught and leaves the default close icon.
     */
    public void setCloseIconResId(int closeIconResId) {
        try {
            getContext().getResources().getDrawable(closeIconResId);
            this.closeIconResId = closeIconResId;
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public interface IGGWebViewerListener {
        void onClose();
    }
}
