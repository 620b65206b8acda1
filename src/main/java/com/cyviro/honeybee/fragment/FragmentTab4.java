/*
 * Hosts a Rexxar web page in a tab and acts as the native side for it. initview registers widgets
 * and loads a page whose URL carries the stored login id; on page finish it passes the login id
 * and the decoded URL back through JavaScript calls. While resumed, the fragment listens on the
 * default EventBus. Events from the page remove entries from two parallel file lists, forward form
 * data as a POST whose response is handed back to the page, or mark a timer as started. The header
 * button opens a subject-list page in another activity, and its label shows the saved subject
 * value.
 */
package com.cyviro.honeybee.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.douban.rexxar.view.RexxarWebView;
import com.douban.rexxar.view.RexxarWebViewClient;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.container.CommonWebActivity;
import com.cyviro.honeybee.base.BaseFragment;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.model.EventBean;
import com.cyviro.honeybee.net.retrofit.request.CommonPostRequest;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.cyviro.honeybee.util.gjson.JsonHelp;
import com.cyviro.honeybee.util.pay.PayResult;
import com.cyviro.honeybee.view.SelectPicturePopupWindow;
import com.cyviro.honeybee.webcontainerapi.FrodoContainerAPIs;
import com.cyviro.honeybee.widget.AlertDialogWidget;
import com.cyviro.honeybee.widget.ChooseUpImageWidget;
import com.cyviro.honeybee.widget.GetFormDataWidget;
import com.cyviro.honeybee.widget.IntentWidget;
import com.cyviro.honeybee.widget.PullToRefreshWidget;
import com.cyviro.honeybee.widget.SendDataWidget;
import com.cyviro.honeybee.widget.TitleWidget;
import com.cyviro.honeybee.widget.ToastWidget;
import com.nanchen.compresshelper.StringUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTab4 extends BaseFragment {

    @BindView(R.id.fragment6_webview)
    RexxarWebView webview;
    @BindView(R.id.common_llright)
    LinearLayout llright;
    @BindView(R.id.common_tv_right)
    TextView tvright;
    /**
     * Set in onCreateView and released exactly once, in onDestroyView.
     */
    Unbinder unbinder;

    private Activity mactivity;
    private SelectPicturePopupWindow mSelectPicturePopupWindow;
    /**
     * The URL loaded in initview, which getParamJson decodes and forwards; the local names url in
     * onPageFinished and in the form-data branch shadow it.
     */
    private String url;
    private String urlparams;
    private int pagetype = 0;
    /**
     * filearray and filearrayRe are kept index-aligned: a delete event removes the same position
     * from both.
     */
    private List<String> filearray = new ArrayList<>();
    private List<String> filearrayRe = new ArrayList<>();
    private String takePhotoPath = "";
    /**
     * Replaced only when param is non-empty; an unparsable string falls back to an empty object.
     */
    private JSONObject joparams = new JSONObject();

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.layout_fragmenttab6, container,
                false);
        unbinder = ButterKnife.bind(this, rootview);
        return rootview;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mactivity = getActivity();
        initview();
    }

    /**
     * 初始化控件
     */
    public void initview() {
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
        webview.setWebViewClient(new RexxarWebViewClient() {
        });

        webview.enableRefresh(false);//禁用下拉刷新
        // Besides logging, the listener turns the refresh indicator off right away.
        webview.setOnRefreshListener(new RexxarWebView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("webview onrefresh", "");
                webview.setRefreshing(false);
            }
        });
        String param = "";
        if (!Tools.isEmptyString(param)) {
            try {
                joparams = new JSONObject(param);
            } catch (JSONException e) {
                joparams = new JSONObject();
            }
        }
        url = "cg://cyviro.com/page/gaofentiku?id=" + SharedPreferencesUtil.init().getString("loginid", "");
        if (!StringUtil.isEmpty(url)) {
            webview.loadUri(url);
        }
        // This client replaces the empty one set above. After each load it sends the login id when
        // present, then the URL parameters via getParamJson.
        webview.setWebViewClient(new RexxarWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String loginId = SharedPreferencesUtil.init().getString("loginid", "");
                if (!Tools.isEmptyString(loginId)) {
                    webview.callFunction("set_curuser_id", loginId);
                }
                getParamJson();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind() clears the field, so keep the view to destroy it afterwards
        RexxarWebView boundWebview = webview;
        unbinder.unbind();
        mactivity = getActivity();
        if (boundWebview != null) {
            boundWebview.destroy();
        }
    }

    /**
     * Reads the saved subject value and key and opens CommonWebActivity on the subject list route
     * as book_value and book_type, with pagetype 125; with nothing saved, both query values are
     * empty.
     */
    @OnClick(R.id.common_llright)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.common_llright:  /*设置专业*/
                //book_value book_type
                String bookvalue = SharedPreferencesUtil.init().getString("settypevalue", "");
                String booktype = SharedPreferencesUtil.init().getString("settypekey", "");
                Intent intent = new Intent(view.getContext(), CommonWebActivity.class);
                intent.putExtra("param", "cg://cyviro.com/page/subjectList?book_value=" + bookvalue + "&book_type=" + booktype);
                intent.putExtra("pagetype", 125);
                view.getContext().startActivity(intent);
                break;
        }
    }


    /**
     * Delivered on the main thread, so it may touch the web view and show toasts; it only arrives
     * between onResume and onPause, while the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventBean event) {
        if (isHidden()) return; /*隐藏时页面事件交给显示的Tab*/
        //传过来的处理
        if (event != null && "2".equals(event.getType())) { /*2删除图片或者视频*/
            String deleteid = event.getDeleteid();
            // Example: with three entries, id "2" removes the last entry from both lists and id
            // "3" is ignored; the id must parse as an integer or parseInt throws.
            if (filearray.size() > 0 && deleteid.length() > 0 && Integer.parseInt(deleteid) <= filearray.size() - 1) {
                filearray.remove(Integer.parseInt(deleteid));
                filearrayRe.remove(Integer.parseInt(deleteid));
            }
        } else if (event != null && "1".equals(event.getType())) {/*1更换图片或者视频*/

        } else if (event != null && "3".equals(event.getType())) {
            JSONObject formdata = event.getFormdata();
            if (formdata != null) {
                try {
                    // Every key of the form data, request_url included, becomes a request
                    // parameter; any exception while converting or starting the request shows a
                    // retry toast instead of propagating.
                    HashMap quesmap = (HashMap) JsonHelp.jsonToMap(formdata.toString());
                    String url = formdata.optString("request_url", "");
                    toCommonPostRequest(url, quesmap);
                } catch (Exception e) {
                    showToast("接口请求异常，请重试");
                }
            } else {
                showToast("数据异常，请重试");
            }
        } else if (event != null && "send_data".equals(event.getType())) {
            JSONObject formdata = event.getFormdata();/*{"type":"change_timetitle","alltime":78499048}*/
            if (formdata != null) {
                String type = formdata.optString("type", "");
                if (!Tools.isEmptyString(type) && "change_timetitle".equals(type)) {
                    // time_start makes this branch act on the first change_timetitle message only;
                    // later ones are ignored.
                    if (!time_start) {
                        int alltime = formdata.optInt("alltime", 0); /*alltime 毫秒值*/
                        time_start = true;
                    }
                }
            }
        } else if (event != null && "click_monikaochang".equals(event.getType())) { //模拟考场

        }
    }

    /**
     * Called from onPageFinished. Uri.decode reverses percent-escapes, and getParams is called
     * only for a non-empty URL containing "?", which the URL built in initview always has.
     */
    public void getParamJson() {
        if (!Tools.isEmptyString(url)) {
            urlparams = Uri.decode(url);
            if (!Tools.isEmptyString(urlparams) && urlparams.contains("?")) {
                webview.callFunction("getParams", urlparams);
            }
        }
    }


    /**
     * 接口请求-post的方式
     *
     * @param urldata 请求地址
     * @param params  请求参数
     */
    public void toCommonPostRequest(final String urldata, final HashMap<String, String> params) {
        /*zhixiao_getFormDescStr*/
        boolean isTimeOutLogin = true;
        // URLs containing questionIsCollection pass false as the last CommonPostRequest argument;
        // all others pass true.
        if (urldata != null && urldata.contains("questionIsCollection")) {
            isTimeOutLogin = false;
        }

        baserequest = new CommonPostRequest(urldata, params, new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // A callbacktype parameter is copied into the response so the page's
                // successPostCallBack can tell which request answered; a JSONException while
                // adding it is swallowed and the response is sent without it.
                if (!Tools.isEmptyString(params.get("callbacktype"))) {
                    try {
                        data.put("callbacktype", params.get("callbacktype"));
                    } catch (JSONException e) {
                    }
                }
                // webview is null once onDestroyView has unbound, so a response arriving after
                // that is dropped.
                if (webview != null) {
                    webview.callFunction("successPostCallBack", data.toString());
                }
            }

            @Override
            public void onError(Throwable t) {
                // Failures are only logged; the page receives no callback.
                Logger.e("我是commitPost 接口失败：" + t.getMessage());
            }

            @Override
            public void onLogin() {

            }
        }, mactivity, isTimeOutLogin);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause; EventBus throws if the same object is registered
        // twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
        String setbookvalue = SharedPreferencesUtil.init().getString("setbookvalue", "");/*设置专业的value*/
        // The label shows the saved setbookvalue, or a prompt to set the subject when none is
        // saved; this key differs from the two that onViewClicked reads.
        llright.setVisibility(View.VISIBLE);
        if (Tools.isEmptyString(setbookvalue)) {
            tvright.setText("设置学科");
        } else {
            tvright.setText(setbookvalue);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 内存频繁引用，会导致内存泄漏！
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Set by the first change_timetitle message and never cleared in this class.
     */
    private boolean time_start = false;

    /**
     * Runs on the creating thread's Looper. For SDK_PAY_FLAG it wraps msg.obj, which must be a
     * String map, in PayResult and shows a success or failure toast based on its status.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showToast("支付成功");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showToast("支付失败，请重试");
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
}
