/*
 * Hosts a RexxarWebView that shows the book index page for the subject key saved in shared
 * preferences, and bridges that page to native code. Native widgets and container APIs are
 * registered before the page loads. When a page finishes loading, the logged-in user id and the
 * decoded page URL are pushed into it through callFunction. The page talks back by posting
 * EventBean events, which onDataSynEvent receives only between onResume and onPause and routes to
 * form posts, book purchase, reading or the share image. Replies from CommonPostRequest,
 * BuyBookRequest and BookInfoRequest either call back into the page, reload it or open other
 * screens.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.douban.rexxar.view.RexxarWebView;
import com.douban.rexxar.view.RexxarWebViewClient;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.container.CommonWebActivity;
import com.cyviro.honeybee.activity.index.CommonListActivity;
import com.cyviro.honeybee.activity.login.LoginActivity;
import com.cyviro.honeybee.base.BaseFragment;
import com.cyviro.honeybee.itf.BookResultListener;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.model.EventBean;
import com.cyviro.honeybee.net.retrofit.request.BookInfoRequest;
import com.cyviro.honeybee.net.retrofit.request.BuyBookRequest;
import com.cyviro.honeybee.net.retrofit.request.CommonPostRequest;
import com.cyviro.honeybee.util.BookUtil;
import com.cyviro.honeybee.util.Constant;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTab6 extends BaseFragment {

    /**
     * Set in onCreateView and released in onDestroyView; the bound fields below are null after
     * unbind.
     */
    Unbinder unbinder;
    @BindView(R.id.fragment7_webview)
    RexxarWebView webview;
    /**
     * Host activity, captured in onActivityCreated and used as the context for toasts, intents,
     * requests and book opening.
     */
    private Activity mactivity;
    /**
     * Only set in initview once a subject key exists; it stays null otherwise, which getParamJson
     * and onResume check for.
     */
    private String url;
    private int pagetype = 0;
    private String urlparams;
    private SelectPicturePopupWindow mSelectPicturePopupWindow;
    /**
     * filearray and filearrayRe are handled as parallel lists: a delete event removes the same
     * index from both, so they must stay the same length.
     */
    private List<String> filearray = new ArrayList<>();
    private List<String> filearrayRe = new ArrayList<>();
    private String takePhotoPath = "";
    private JSONObject joparams = new JSONObject();
    /**
     * Set true by the first change_timetitle message; later ones leave it unchanged.
     */
    private boolean time_start = false;
    /**
     * Message.what value that mHandler treats as a payment result.
     */
    private static final int SDK_PAY_FLAG = 1;
    @BindView(R.id.common_llright)
    LinearLayout llright;
    /**
     * Image URL to share, filled by a setShareImg message from the page; while it is empty the
     * share button only shows a toast.
     */
    private String shareImage = "";
    @BindView(R.id.common_tv_right)
    TextView tvright;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragmenttab7, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mactivity = getActivity();
        initview();
    }

    /**
     * Registers the native widgets and container APIs first so they are in place before loadUri,
     * then loads the book index for the stored subject key.
     */
    public void initview() {
        //插入原生模块
        webview.addRexxarWidget(new TitleWidget());//插入 title 的模块
        webview.addRexxarWidget(new AlertDialogWidget());//插入 alertdialog 的模块
        webview.addRexxarWidget(new ToastWidget());//插入 toast 的模块
        webview.addRexxarWidget(new IntentWidget());//插入 intent 的模块
        webview.addRexxarWidget(new PullToRefreshWidget());//插入 pulltorefresh 的模块
        webview.addRexxarWidget(new GetFormDataWidget());//插入 get_form_data 的模块
        webview.addRexxarWidget(new SendDataWidget());//插入 send_data 的模块
        webview.addRexxarWidget(new ChooseUpImageWidget());//插入 chooseUpImageWidget 的模块
        //注册容器api，供 H5 使用
        webview.addContainerApi(new FrodoContainerAPIs.LocationAPI());
        webview.addContainerApi(new FrodoContainerAPIs.LogAPI());

        // Placeholder client that the one set further down replaces; when no subject key is stored
        // the method returns first, so this empty client stays.
        webview.setWebViewClient(new RexxarWebViewClient() {

        });

        // Pull-to-refresh is off; if a refresh still fires, the listener only ends the refreshing
        // state.
        webview.enableRefresh(false);
        webview.setOnRefreshListener(new RexxarWebView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("webview onrefresh", "");
                webview.setRefreshing(false);
            }
        });
        if (!Tools.isEmptyString("")) {
            try {
                joparams = new JSONObject("");
            } catch (JSONException e) {
                joparams = new JSONObject();
            }
        }
        // With no subject key saved the method returns here, so no page is loaded and url stays
        // null.
        String setkey = SharedPreferencesUtil.init().getString("setbookkey", "");
        if (Tools.isEmptyString(setkey)) {
            showToast("请先去首页设置学科");
            return;
        }
        url = "cg://app.example/page/bookIndex?book_id=" + setkey;
        if (!StringUtil.isEmpty(url)) {
            webview.loadUri(url);
        }

        // Replaces the earlier client; after every finished page it sends the logged-in user id to
        // set_curuser_id, when one is stored, and then the URL parameters through getParamJson.
        webview.setWebViewClient(new RexxarWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String curuser_id = SharedPreferencesUtil.init().getString("loginid", "");
                if (!Tools.isEmptyString(curuser_id)) {
                    webview.callFunction("set_curuser_id", curuser_id);
                }
                getParamJson();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind() clears the bound field, so keep a reference for destroy()
        RexxarWebView boundWebview = webview;
        // Clearing the bindings nulls webview, llright and tvright and removes the click listener,
        // so webview cannot be used after this line.
        unbinder.unbind();
        mactivity = getActivity();
        if (boundWebview != null) {
            boundWebview.destroy();
        }
    }

    /**
     * Sends the whole decoded URL, not just its query, to the page's getParams function, and only
     * when it contains '?', which the book index URL built in initview always does.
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
     * Handles payment results: msg.obj must be a Map<String,String> for the unchecked cast, and
     * any status other than the success code shows the retry toast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        showToast("支付成功");
                    } else {
                        showToast("支付失败，请重试");
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Only a completed share gives feedback; start, error and cancel are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(mactivity, "分享成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registration here and unregistration in onPause must stay paired, because EventBus
        // rejects registering the same subscriber twice; events therefore only arrive while the
        // fragment is resumed.
        EventBus.getDefault().register(this);

        String setkey = SharedPreferencesUtil.init().getString("setbookkey", "");
        if (Tools.isEmptyString(setkey)) {
            showToast("请先去首页设置学科");
            return;
        }
        // Reloads only when no URL was set by initview; a page that was already loaded is left as
        // it is.
        if (webview != null) {
            if (Tools.isEmptyString(url)) {
                webview.reload();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventBean event) {
        if (event != null && "2".equals(event.getType())) {//删除
            String deleteid = event.getDeleteid();
            // deleteid must be numeric text or parseInt throws. Example: with three entries and
            // deleteid 1, 1 <= 2 so index 1 is removed from both lists, while deleteid 3 is
            // ignored.
            if (filearray.size() > 0 && deleteid.length() > 0 && Integer.parseInt(deleteid) <= filearray.size() - 1) {
                filearray.remove(Integer.parseInt(deleteid));
                filearrayRe.remove(Integer.parseInt(deleteid));
            }
        } else if (event != null && "3".equals(event.getType())) {
            JSONObject formdata = event.getFormdata();
            if (formdata != null) {
                try {
                    // The whole form, request_url included, is converted to a string map and sent
                    // as the request parameters; any failure in the conversion or in setting up
                    // the request shows the retry toast.
                    HashMap<String, String> hashMap = (HashMap<String, String>) JsonHelp.jsonToMap(formdata.toString());
                    toCommonPostRequest(formdata.optString("request_url", ""), hashMap);
                } catch (Exception ex) {
                    showToast("接口请求异常，请重试");
                }
            } else {
                showToast("数据异常，请重试");
            }
        } else if (event != null && "send_data".equals(event.getType())) {
            JSONObject formdata = event.getFormdata();
            if (formdata != null) {
                String type = formdata.optString("type", "");
                if (!Tools.isEmptyString(type)) {
                    if ("change_timetitle".equals(type)) {
                        if (!time_start) {
                            int alltime = formdata.optInt("alltime", 0);
                            time_start = true;
                        }
                    }
                }
                // Opens CommonListActivity with a JSON string extra holding book_id and the
                // book_pdf value under book_url, plus pagetype 0.
                if (!Tools.isEmptyString(type) && "bookOrderList".equals(type)) {
                    Intent hometoorder = new Intent(mactivity, CommonListActivity.class);
                    JSONObject jop = new JSONObject();
                    try {
                        jop.put("book_id", formdata.optString("book_id", ""));
                        jop.put("book_url", formdata.optString("book_pdf", ""));
                    } catch (JSONException e) {

                    }
                    hometoorder.putExtra("params", jop.toString());//参数params
                    hometoorder.putExtra("pagetype", 0);//参数pagetype
                    mactivity.startActivity(hometoorder);
                }
                if (!Tools.isEmptyString(type) && "setShareImg".equals(type)) {
                    shareImage = formdata.optString("url", "");
                }
                if (!Tools.isEmptyString(type) && "readBook".equals(type)) {
                    toReadBook(formdata);
                }
            }
        } else if (event != null && "click_monikaochang".equals(event.getType())) {

        }
    }

    /**
     * Posts params to request_url; the last constructor argument is false for URLs containing
     * questionIsCollection and true for all others, a null URL included.
     */
    public void toCommonPostRequest(String request_url, HashMap<String, String> params) {
        boolean is_login = true;
        if (request_url != null && request_url.contains("questionIsCollection")) {
            is_login = false;
        }
        baserequest = new CommonPostRequest(request_url, params, new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Copies the caller's callbacktype into the reply so successPostCallBack receives
                // back the tag the page sent; if the put fails, the reply goes on without it.
                if (!Tools.isEmptyString(params.get("callbacktype"))) {
                    try {
                        response.put("callbacktype", params.get("callbacktype"));
                    } catch (JSONException e) {

                    }
                }
                // The view may already be unbound when the reply arrives, hence the null check.
                if (webview != null) {
                    webview.callFunction("successPostCallBack", response.toString());
                }

            }

            @Override
            public void onError(Throwable throwable) {
                Logger.e("我是commitPost 接口失败：" + throwable.getMessage());
            }

            @Override
            public void onLogin() {
            }
        }, mactivity, is_login);
    }

    /**
     * Shares shareImage as an image to the two listed share targets; view.getContext() must be an
     * Activity for the cast to succeed.
     */
    @OnClick(R.id.common_llright)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.common_llright://分享本界面
                if (Tools.isEmptyString(shareImage)) {
                    showToast("未找到图书");
                } else {

                    String imgurl = Constant.commonPath + "/screenflower/screenshot.png";
                    UMImage image = new UMImage(view.getContext(), shareImage);
                    new ShareAction((Activity) view.getContext()).withMedia(image).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).open();
                }
                break;
        }
    }

    /**
     * Chooses between buying and reading: a nonzero book_price with is_buy other than 1 starts
     * buyBook, otherwise the book opens. Example: price 9.9 with is_buy 0 buys, while price 0 or
     * is_buy 1 reads.
     */
    public void toReadBook(JSONObject formdata) {
        if (formdata != null) {
            int is_buy = formdata.optInt("is_buy", 0);
            String book_id = formdata.optString("book_id", "");
            if (formdata.optDouble("book_price", 0) != 0 && is_buy != 1) {//需要购买且没有购买
                buyBook(book_id);
            } else {//购买过或免费
                // Reading parameters handed to the opener, with word_num and open_last fixed to 1.
                JSONObject jop_rea = new JSONObject();
                try {
                    jop_rea.put("book_url", formdata.optString("book_pdf", ""));
                    jop_rea.put("book_id", formdata.optString("book_id", ""));
                    jop_rea.put("book_text_file", formdata.optString("book_text_file", ""));
                    jop_rea.put("book_name", formdata.optString("book_name"));
                    jop_rea.put("word_num", "1");
                    jop_rea.put("open_last", "1");
                } catch (JSONException ex) {

                }
                String book_title = formdata.optString("book_name", "");
                // read_book_type 1, which is also the default when the field is absent, opens the
                // PDF directly; any other value fetches book info first and opens the text file.
                if (formdata.optInt("read_book_type", 1) == 1) {
                    Tools.showNetDialog(mactivity, 30000);
                    // The saved page must be numeric text, or Integer.valueOf throws before the
                    // book opens; the loading dialog is dismissed on both success and error.
                    String cur_page = SharedPreferencesUtil.init().getString("readpdf_page_num", "0");
                    BookUtil.init().openBook(mactivity,formdata.optString("book_id", ""),Integer.valueOf(cur_page),formdata.optString("book_pdf", ""), book_title, jop_rea, new BookResultListener() {
                        @Override
                        public void openSuccess(String bookid) {
                            Tools.dismissNet2Dialog();
                        }

                        @Override
                        public void error(String error) {
                            Tools.dismissNet2Dialog();
                        }
                    });
                } else {
                    getBookInfo(formdata.optString("book_id", ""), jop_rea);
                }
            }
        }
    }

    /**
     * Requests a purchase: success reloads the page, a failure carrying data opens the chongzhi
     * web page after a toast, and a failure without data shows the message in a dialog.
     */
    public void buyBook(String book_id) {
        baserequest = new BuyBookRequest(book_id, new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    // success is read with optString, so a boolean true or the string true both
                    // match.
                    if ("true".equals(response.optString("success", ""))) {
                        showToast(response.optString("message", ""));
                        if (webview != null) {
                            webview.reload();
                        }
                    } else {
                        if (response.opt("data") != null) {
                            showToast(response.optString("message", ""));
                            Intent zhenti = new Intent(mactivity, CommonWebActivity.class);
                            zhenti.putExtra("param", "cg://app.example/page/" + "chongzhi");
                            mactivity.startActivity(zhenti);
                        } else {
                            showDialog(response.optString("message", ""), "确定", null);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.d("访问网络失败" + throwable.getMessage());
            }

            @Override
            public void onLogin() {
                // Finishes the host activity before login opens, and the start goes through the
                // fragment rather than through mactivity.
                mactivity.finish();
                Intent toLogin = new Intent(mactivity, LoginActivity.class);
                FragmentTab6.this.startActivity(toLogin);
            }
        }, mactivity);
    }

    /**
     * Fetches book info and opens the first entry of the data array as a text book, using its id,
     * book_text_file and book_name and the saved text page; an empty array or a first entry that
     * is not an object does nothing.
     */
    public void getBookInfo(String book_id, JSONObject jop) {
        baserequest = new BookInfoRequest(book_id, new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    if ("true".equals(response.optString("success", ""))) {
                        JSONArray data = response.optJSONArray("data");
                        if (data != null && data.length() > 0) {
                            JSONObject dataob = data.optJSONObject(0);
                            if (dataob != null) {
                                Tools.showNetDialog(mactivity, 30000);
                                String cur_text_page = SharedPreferencesUtil.init().getString("readtext_page_num", "0");
                                BookUtil.init().openTextBook(mactivity, dataob.optString("id", ""),Integer.valueOf(cur_text_page),dataob.optString("book_text_file", ""), dataob.optString("book_name", ""), jop, dataob, new BookResultListener() {
                                    @Override
                                    public void openSuccess(String bookid) {
                                        Tools.dismissNet2Dialog();
                                    }

                                    @Override
                                    public void error(String error) {
                                        Tools.dismissNet2Dialog();
                                    }
                                });
                            }
                        }
                    } else {
                        // Any reply whose success is not true shows this same dialog, whatever
                        // message it carries.
                        showDialog("请检查您的网络!", "确定", null);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.d("访问网络失败" + throwable.getMessage());
            }

            @Override
            public void onLogin() {
                // Unlike buyBook, the host activity is not finished before login opens.
                Intent toLogin = new Intent(mactivity, LoginActivity.class);
                FragmentTab6.this.startActivity(toLogin);
            }
        }, mactivity);
    }

}
