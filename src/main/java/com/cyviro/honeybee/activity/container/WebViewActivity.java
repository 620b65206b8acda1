/*
 * Shows one web page in an in-app WebView under a title bar with a progress bar. onCreate inflates
 * the layout, lets init look up the views and wire the return button, and then reads the "title"
 * and "url" intent extras. It configures the WebView settings and clients before loading the url.
 * Link clicks load inside the same WebView, load progress drives the bar, and both the hardware
 * back key and the title-bar return step back through page history before the activity closes.
 */
package com.cyviro.honeybee.activity.container;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.base.BaseActivity;

/**
 * 打开网页界面
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;

    private ProgressBar pb;
    private TextView tv_title_name;
    private LinearLayout tv_title_back;
    private String titleName;
    private String rootUrl;
    private String strShare;
    Bundle bundle;
    private String placeholderText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);
        // init must follow setContentView, because findViewById can only see views after
        // inflation. It must also precede setText below, since it assigns tv_title_name.
        init();
        Intent intent = getIntent();
        titleName = intent.getStringExtra("title");
        rootUrl = intent.getStringExtra("url");
        System.out.println("url:" + rootUrl);
        tv_title_name.setText(titleName);
        // webView is null when the layout has no R.id.webview. In that case the title still shows
        // but nothing is configured or loaded.
        if (webView != null) {
            try {
                WebSettings webSettings = webView.getSettings();
                webSettings.getUserAgentString();
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setUseWideViewPort(true);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webSettings.setJavaScriptEnabled(true);//启用JS
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//启用或禁用JavaScript打开窗口在测试启用。默认为false。
                // With these three flags off, pages cannot read local files, and file URLs cannot
                // reach other origins.
                webSettings.setAllowFileAccess(false);
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(false);//不启用内置缩放控件
                webSettings.setDisplayZoomControls(false);//不显示webview缩放按钮
                webSettings.setLoadWithOverviewMode(true);//适应内容大小
                webSettings.setUseWideViewPort(true);//适应屏幕
                webSettings.setDomStorageEnabled(true); // 打开本地缓存提供JS调用
                webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
                webSettings.setAppCacheEnabled(false);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // 设置不用系统浏览器打开,直接显示在当前Webview
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        System.out.println("--------wap url-----"+url);
                        view.loadUrl(url);
                        return true;
                    }
                });
                // 设置WebChromeClient用来显示进度条
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // At 100 the bar is set GONE, and the next page's progress shows it
                        // again.
                        if (newProgress == 100) {
                            pb.setVisibility(View.GONE);
                        } else {
                            // The bar is made visible again only when the earlier page hid it at
                            // 100.
                            if (View.VISIBLE != pb.getVisibility()) {
                                pb.setVisibility(View.VISIBLE);
                            }
                            pb.setProgress(newProgress);
                        }
                        super.onProgressChanged(view, newProgress);
                    }
                });
                webSettings.setSavePassword(false);
                webView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only the key-down of BACK is consumed, and only when there is page
                        // history. Returning false lets the activity's normal back handling close
                        // the screen.
                        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                                && (keyCode == KeyEvent.KEYCODE_BACK)) {
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                        }
                        return false;
                    }
                });
                // The load comes last, after the clients and the key listener are attached, so the
                // first page's progress and links are handled by them.
                webView.loadUrl(rootUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init() {
        webView = (WebView) findViewById(R.id.webview);
        pb = (ProgressBar) findViewById(R.id.pb);
        tv_title_name = (TextView) findViewById(R.id.common_title_tv);
        tv_title_back = (LinearLayout) findViewById(R.id.common_title_ll_return);
        tv_title_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The return button mirrors the back key: it steps back in page history if possible
            // and otherwise finishes the activity.
            case R.id.common_title_ll_return: {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
            break;
            default:
                break;
        }
    }
}
