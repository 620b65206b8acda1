/*
 * Hosts a Rexxar web view. After ButterKnife binds the webview field, onCreate registers four
 * native widgets and two container APIs, sets a default web view client and loads a route URI. The
 * pull-to-refresh listener only switches refresh off and back on, and reloads nothing.
 */
package com.cyviro.honeybee.activity.test;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.douban.rexxar.route.RouteManager;
import com.douban.rexxar.view.RexxarWebView;
import com.douban.rexxar.view.RexxarWebViewClient;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.base.BaseActivity;
import com.cyviro.honeybee.webcontainerapi.FrodoContainerAPIs;
import com.cyviro.honeybee.widget.AlertDialogWidget;
import com.cyviro.honeybee.widget.PullToRefreshWidget;
import com.cyviro.honeybee.widget.TitleWidget;
import com.cyviro.honeybee.widget.ToastWidget;

/**
 *
 * Description:使用的是Rexxar框架
 */
public class TestWebUIActivity extends BaseActivity {
    @BindView(R.id.webView)
    RexxarWebView webview;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testwebui_layout);
        // Must follow setContentView, because binding looks up R.id.webView in the layout set
        // there.
        ButterKnife.bind(this);
         webview.addRexxarWidget(new TitleWidget());
         webview.addRexxarWidget(new AlertDialogWidget());
         webview.addRexxarWidget(new ToastWidget());
         webview.addRexxarWidget(new PullToRefreshWidget());

        // 添加JsApi
        webview.addContainerApi(new FrodoContainerAPIs.LocationAPI());
        webview.addContainerApi(new FrodoContainerAPIs.LogAPI());
        
        // The empty anonymous subclass keeps the default RexxarWebViewClient behaviour.
        webview.setWebViewClient(new RexxarWebViewClient() {

        });
        // The returned routes are not used here.
        RouteManager.getInstance().getRoutes();

         // The widgets and APIs are registered before this load, so the page can call them as soon
         // as it runs.
         webview.loadUri("cg://my.douban.com/rexxar_demo");

        webview.setOnRefreshListener(new RexxarWebView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webview.enableRefresh(false);
                webview.enableRefresh(true);
            }
        });
    }
}
