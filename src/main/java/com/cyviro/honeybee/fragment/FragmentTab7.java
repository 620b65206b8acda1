/*
 * Hosts a RexxarWebView tab. initView registers its widgets and container APIs and loads the
 * course list once the activity exists. loadover is set when a page finishes and cleared when the
 * view is destroyed, and it decides whether the login id is sent again on resume. lesson holds a
 * matching event from onDataSynEvent until onStop reposts it on EventBus. Registration runs only
 * from onResume to onPause, so events reach this tab only while it is in the foreground.
 */
package com.cyviro.honeybee.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.douban.rexxar.route.RouteManager;
import com.douban.rexxar.view.RexxarWebView;
import com.douban.rexxar.view.RexxarWebViewClient;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.container.CommonWebActivity;
import com.cyviro.honeybee.base.BaseFragment;
import com.cyviro.honeybee.model.EventBean;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.cyviro.honeybee.webcontainerapi.FrodoContainerAPIs;
import com.cyviro.honeybee.widget.AlertDialogWidget;
import com.cyviro.honeybee.widget.ChooseUpImageWidget;
import com.cyviro.honeybee.widget.GetFormDataWidget;
import com.cyviro.honeybee.widget.IntentWidget;
import com.cyviro.honeybee.widget.PullToRefreshWidget;
import com.cyviro.honeybee.widget.SendDataWidget;
import com.cyviro.honeybee.widget.TitleWidget;
import com.cyviro.honeybee.widget.ToastWidget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播课堂 tab: the live-course list page (courseList) in a RexxarWebView. Like the other tabs it
 * hands the stored login id to the page each time the page finishes loading. A lesson tapped here
 * ("402") opens the course-list screen, CommonWebActivity, which checks and opens it.
 */
public class FragmentTab7 extends BaseFragment {
    private RexxarWebView webview;
    /**
     * True once any page has finished loading in the current view. Sending the id before that
     * would have no page to receive it.
     */
    private boolean loadover = false;
    /**
     * Holds an event only between receiving it and the next onStop.
     */
    private EventBean lesson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.layout_fragmenttab_seven, container, false);
        webview = (RexxarWebView) rootview.findViewById(R.id.fragment_tab7_webview);
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        webview.addRexxarWidget(new TitleWidget());
        webview.addRexxarWidget(new AlertDialogWidget());
        webview.addRexxarWidget(new ToastWidget());
        webview.addRexxarWidget(new IntentWidget());
        webview.addRexxarWidget(new PullToRefreshWidget());
        webview.addRexxarWidget(new GetFormDataWidget());
        webview.addRexxarWidget(new SendDataWidget());
        webview.addRexxarWidget(new ChooseUpImageWidget());
        webview.addContainerApi(new FrodoContainerAPIs.LocationAPI());
        webview.addContainerApi(new FrodoContainerAPIs.LogAPI());

        // Pull-to-refresh is off. The listener only clears the spinner if a refresh is ever
        // triggered.
        webview.enableRefresh(false);//禁用下拉刷新
        webview.setOnRefreshListener(new RexxarWebView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("webview onrefresh", "");
                webview.setRefreshing(false);
            }
        });
        webview.setWebViewClient(new RexxarWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadover = true;
                // Every finished load, including reloads, sends the id again.
                sendUserId();
            }
        });
        RouteManager.getInstance().getRoutes();
        webview.loadUri("cg://cyviro.com/page/courseList");

        webview.setScrollbarFadingEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
    }

    /**
     * set_curuser_id(<loginid>), only when a login id is stored.
     */
    private void sendUserId() {
        // webview is null after onDestroyView, so a late call returns here.
        if (webview == null) {
            return;
        }
        String loginId = SharedPreferencesUtil.init().getString("loginid", "");
        // An empty stored id, which also covers no stored value, means nothing is sent to the
        // page.
        if (!Tools.isEmptyString(loginId)) {
            webview.callFunction("set_curuser_id", loginId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the calls paired, since EventBus
        // rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        // A login made while another screen was in front reaches an already loaded page.
        if (loadover) {
            sendUserId();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventBean event) {
        // Hidden tabs ignore the event, so only the visible tab starts the screen.
        if (event != null && "402".equals(event.getType()) && !isHidden()) {
            // The event is kept so it can be posted again in onStop.
            lesson = event;
            Intent intent = new Intent(getActivity(), CommonWebActivity.class);
            intent.putExtra("pagetype", 400);
            intent.putExtra("param", "cg://cyviro.com/page/courseList");
            startActivity(intent);
        }
    }

    /**
     * Home stops once the course-list screen has resumed and registered: the lesson is handed to it.
     */
    @Override
    public void onStop() {
        super.onStop();
        // This fragment unregistered in onPause, so the reposted event does not come back here.
        // Clearing lesson keeps a later stop from posting it again.
        if (lesson != null) {
            EventBus.getDefault().post(lesson);
            lesson = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webview != null) {
            // Nulling webview makes sendUserId return early, and resetting loadover stops a
            // recreated view from sending before its own page loads.
            webview.destroy();
            webview = null;
        }
        loadover = false;
    }
}
