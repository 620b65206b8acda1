/*
 * Shows a bundled HTML page from the app assets in a WebView under a title bar. onCreate binds the
 * views, configures the WebView in initview and then loads the page. The two nested clients show a
 * progress dialog while each page loads and, when it finishes, copy the page title into the title
 * bar and call the page's getClientParam function; JavaScript alerts become native dialogs. The
 * back key and a click on the return button both step back through WebView history and close the
 * activity once no history is left. JavaScript can reach a Java object named client.
 */
package com.cyviro.honeybee.mynative;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.base.BaseActivity;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.Tools;

public class NativePageActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.native_layout_tvtitle)
    protected TextView tvtitle;
    @BindView(R.id.native_layout_webview)
    protected WebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_layout);
        // Binding must run before initview, which dereferences tvtitle and webview; before
        // binding, both are still null.
        ButterKnife.bind(this);

        // Settings and clients are installed before loadUrl, so the first page already runs with
        // JavaScript enabled and with the load callbacks in place.
        initview();
        //加载本地页面
        webview.loadUrl("file:///android_asset/nativepage/examples/tab-bar/index.html");
    }

    public void initview() {
        // Cleared here; onPageFinished later fills it with the page's own title.
        tvtitle.setText("");
        final WebSettings settings = webview.getSettings();
        // The client bridge and the javascript: call in onPageFinished both need this.
        settings.setJavaScriptEnabled(true);//支持js
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先加载缓存
        settings.setDomStorageEnabled(true);//开启本地DOM存储
        settings.setDatabaseEnabled(true);  //开启数据库缓存

        settings.setAppCacheEnabled(true); //开启 Application Caches 功能
        // The application cache directory comes from Constant.commonPath.
        settings.setAppCachePath(Constant.commonPath);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持网页通过window.open打开
        settings.setDefaultTextEncodingName("utf-8");//默认字符编码
        webview.setWebViewClient(new MyWebViewClient());//重写WebviewClient设置加载前后的回调函数
        webview.setWebChromeClient(new MyWebChromeClient());//重写WebChromeClient支持js Alert
        // Pages reach the bridge as window.client, for example client.temp(); only methods
        // annotated @JavascriptInterface are exposed.
        webview.addJavascriptInterface(new JsInterface(), "client");//绑定java和js交互的接口
        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one back press acts once and not again on key-up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
                        webview.goBack();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // With no history left, back closes the activity instead of leaving the
                        // first page showing.
                        finish();
                        return true;
                    }
                }
                // Other keys and key-up events return false, so the WebView handles them normally.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Mirrors the back-key logic: step back in history if possible, otherwise finish.
            case R.id.common_title_ll_return:
                if (webview != null && webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
                break;
        }
    }


    /**
     * 重写WebChromeClient辅助WebView处理Javascript的对话框
     * <p>
     * 支持js Alert
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            showDialog(message);

            // Confirming at once lets the page's alert() call return; without a result, the script
            // would stay blocked.
            result.confirm();
            // Returning true tells the WebView the alert was handled, so its built-in dialog is
            // not shown.
            return true;
        }

    }


    /**
     * WebViewClient用来监听网页在加载前/加载后的变化。
     */
    private class MyWebViewClient extends WebViewClient {
        //拦截URL，如果需要给WebView加载的URL做相应处理则复写这个方法，然后返回true表示已经处理
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default returns false, so the WebView loads every link itself rather than
            // handing it off.
            return super.shouldOverrideUrlLoading(view, url);
        }

        //页面加载完成后的回调，比如js的执行等。
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            tvtitle.setText(view.getTitle());
            // Pairs with showNetDialog in onPageStarted, so the dialog closes after each page
            // load.
            Tools.dismissNetDialog();
            // The loaded page must define getClientParam; the argument reaches it as a JavaScript
            // string literal.
            view.loadUrl("javascript: getClientParam('客户端传过来的参数')");//调用网页中的js方法
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Tools.showNetDialog(NativePageActivity.this);
        }
    }


    /***
     * js调用java的接口
     */
    private class JsInterface {

        /*JavascriptInterface是一个注解，必须加上否则js调用不了java的方法
         */
        @JavascriptInterface//必须加上注解
        public void temp() {
        }

    }

}
