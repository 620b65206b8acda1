/*
 * Hosts a Rexxar web page in a tab. Once the activity exists, it registers native widgets and
 * container APIs on the bound web view and loads the mine page. When the page finishes loading, it
 * pushes the stored login id into the page through JavaScript calls. The view binding fills the
 * web view field in onCreateView and clears it in onDestroyView, so the web view is only usable
 * between those two callbacks. Each resume reloads the page, which runs the page-finished hook
 * again.
 */
package com.cyviro.honeybee.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.douban.rexxar.route.RouteManager;
import com.douban.rexxar.view.RexxarWebView;
import com.douban.rexxar.view.RexxarWebViewClient;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.base.BaseFragment;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.cyviro.honeybee.webcontainerapi.FrodoContainerAPIs;
import com.cyviro.honeybee.widget.AlertDialogWidget;
import com.cyviro.honeybee.widget.ChooseUpImageWidget;
import com.cyviro.honeybee.widget.GetFormDataWidget;
import com.cyviro.honeybee.widget.IntentWidget;
import com.cyviro.honeybee.widget.PullToRefreshWidget;
import com.cyviro.honeybee.widget.TitleWidget;
import com.cyviro.honeybee.widget.ToastWidget;

public class FragmentTab3 extends BaseFragment {
    @BindView(R.id.fragment4_webview)
    RexxarWebView webview;
    /**
     * Returned by bind in onCreateView and released exactly once, in onDestroyView.
     */
    Unbinder unbinder;
    private Activity mactivity;
    private boolean loadover = false;

    /**
     * Inflates the tab layout and binds the web view field, which initView later dereferences.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.layout_fragmenttab4, container,
                false);
        unbinder = ButterKnife.bind(this, rootview);
        return rootview;
    }

    /**
     * Runs after onCreateView, so the bound web view exists when initView configures it.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mactivity = getActivity();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Widgets and container APIs are registered before loadUri below, so they are already in
        // place when the page starts loading.
        webview.addRexxarWidget(new TitleWidget());
        webview.addRexxarWidget(new AlertDialogWidget());
        webview.addRexxarWidget(new ToastWidget());
        webview.addRexxarWidget(new IntentWidget());
        webview.addRexxarWidget(new PullToRefreshWidget());
        webview.addRexxarWidget(new GetFormDataWidget());
        webview.addRexxarWidget(new ChooseUpImageWidget());
        webview.addContainerApi(new FrodoContainerAPIs.LocationAPI());
        webview.addContainerApi(new FrodoContainerAPIs.LogAPI());
        // The later setWebViewClient call replaces this client, so only that one's onPageFinished
        // takes effect.
        webview.setWebViewClient(new RexxarWebViewClient() {
        });
        RouteManager.getInstance().getRoutes();
        webview.loadUri("cg://cyviro.com/page/mine.html");

        webview.enableRefresh(false);//禁用下拉刷新
        webview.setOnRefreshListener(new RexxarWebView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("webview onrefresh", "");
            }
        });
        // After each load, the login id saved under "loginid" is sent to set_curuser_id only when
        // non-empty, while getParams is always called; with no id stored it receives "xxx?id=".
        webview.setWebViewClient(new RexxarWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String loginId = SharedPreferencesUtil.init().getString("loginid", "");
                if (!Tools.isEmptyString(loginId)) {
                    webview.callFunction("set_curuser_id", loginId);
                }
                webview.callFunction("getParams", "xxx?id=" + loginId);
                loadover = true;
            }
        });
        webview.setScrollbarFadingEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webview != null) {
            // Reloading on every resume re-runs onPageFinished, so the page is given the currently
            // stored login id again.
            webview.reload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls webview and may run only once per bind; a second call throws
        // IllegalStateException. A reference is kept for destroy().
        RexxarWebView boundWebview = webview;
        unbinder.unbind();
        mactivity = getActivity();
        if (boundWebview != null) {
            boundWebview.destroy();
        }
    }

}
