/*
 * Hosts a Rexxar web view page and acts as its native side. The page address and an integer page
 * type arrive as intent extras, and the type decides which header controls show and what the
 * right-hand button does. The loaded page reaches the activity through EventBus events, which
 * onDataSynEvent dispatches by type string to image picking and upload, generic POST requests,
 * payment hand-off, preference writes, book reading, live-stream lookup and third-party account
 * binding; results go back to the page through callFunction. Fields carry state between these
 * paths: the picked-file lists and upload index, the exam countdown counters, the saved order
 * number checked on resume, and the reload flags set in onPause and onPageFinished. EventBus is
 * registered in onResume and unregistered in onPause, so events reach this instance only while it
 * is in the foreground.
 */
package com.cyviro.honeybee.activity.container;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.douban.rexxar.view.RexxarWebView;
import com.douban.rexxar.view.RexxarWebViewClient;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.index.CommonListActivity;
import com.cyviro.honeybee.activity.login.BindThirdActivity;
import com.cyviro.honeybee.activity.login.LoginActivity;
import com.cyviro.honeybee.activity.streaming.LiveActivity;
import com.cyviro.honeybee.base.BaseActivity;
import com.cyviro.honeybee.itf.BookResultListener;
import com.cyviro.honeybee.itf.OnPermissionsResultListener;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.model.EventBean;
import com.cyviro.honeybee.net.retrofit.request.BookInfoRequest;
import com.cyviro.honeybee.net.retrofit.request.BuyBookRequest;
import com.cyviro.honeybee.net.retrofit.request.CommonPostRequest;
import com.cyviro.honeybee.net.retrofit.request.LiveListRequest;
import com.cyviro.honeybee.net.retrofit.request.PagersRequest;
import com.cyviro.honeybee.net.retrofit.request.ThirdLoginRequest;
import com.cyviro.honeybee.net.retrofit.request.UpdateUserinfoRequest;
import com.cyviro.honeybee.net.retrofit.request.UploadRequest;
import com.cyviro.honeybee.util.BookUtil;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.cyviro.honeybee.util.gjson.JsonHelp;
import com.cyviro.honeybee.util.pay.Base64;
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
import com.netease.neliveplayer.playerkit.sdk.PlayerManager;
import com.netease.neliveplayer.playerkit.sdk.model.SDKInfo;
import com.netease.neliveplayer.playerkit.sdk.model.SDKOptions;
import com.netease.neliveplayer.proxy.config.NEPlayerConfig;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

/**
 * webview容器
* */

public class CommonWebActivity extends BaseActivity implements SelectPicturePopupWindow.OnSelectedListener{
    //头部
    @BindView(R.id.common_title_ll_return)
    LinearLayout llreturn;
    @BindView(R.id.common_title_tv)
    TextView tvtitle;
    @BindView(R.id.common_llright)
    LinearLayout llright;
    @BindView(R.id.common_tv_right)
    TextView tvright;
    @BindView(R.id.commwebview_rltop)
    RelativeLayout rltop;
    //内容
    @BindView(R.id.fragment1_webview)
    RexxarWebView webview;

    // 页面类型
    private int pagetype = 0;
    /**
     * Raw page address from the "param" extra; getParamJson decodes it, and onResume tests it for
     * substrings to decide whether to resend parameters or report payment state.
     */
    private String url;
    /**
     * Decoded copy of url, rewritten on every getParamJson call.
     */
    private String urlparams;
    /**
     * Index into filearray of the file being uploaded; toNetImage advances it after each
     * successful upload until it reaches the last element.
     */
    private int fileindex = 0;
    /**
     * Collects the upload results joined by the "^_^!!" separator; toSave hands it on and then
     * resets it to empty.
     */
    private String strimages = "";
    private SelectPicturePopupWindow  mSelectPicturePopupWindow;
    /**
     * Parsed from the "page_params" extra; if that text is not valid JSON the field keeps a fresh
     * empty object instead of failing.
     */
    private JSONObject joparams = new JSONObject();
    /**
     * Spaces out the chained uploads: runUpImage is posted on it 100 ms after each success.
     */
    private Handler handler = new Handler();
    /**
     * Object passed to toSave once the last file in the chain has uploaded.
     */
    private JSONObject savejo = new JSONObject();
    /**
     * Paths of picked images, kept in step with filearrayRe: every add and remove in this class
     * touches both at the same index, so an id sent to the page stays valid for both lists.
     */
    private List<String> filearray = new ArrayList<>();
    private List<String> filearrayRe = new ArrayList<>();
    /**
     * Target file of the camera capture; it is built before the capture intent starts and read
     * again in onActivityResult, so it must not change while the camera is open.
     */
    private String takePhotoPath = "";
    /**
     * Set once a change_timetitle event starts the countdown, so later events of that type cannot
     * restart it within this instance.
     */
    private boolean time_start = false; //说明倒计时有没初始化
    /**
     * While true, timerun keeps rescheduling itself every second but leaves the remaining time
     * untouched.
     */
    private boolean time_paush = false; //说明倒计时有没暂停
    /**
     * Created lazily by changePageTime; onDestroy removes timerun from it and clears it.
     */
    private Handler timehandler = null;
    /**
     * Set by every onPause, so the following onResume resends the URL parameters to a page that
     * has already finished loading.
     */
    private boolean webview_needreload = false;
    /**
     * Set in onPageFinished; until then onResume makes no calls into the page.
     */
    private boolean webview_loadingover = false; //表示除url 调用刷新的条件

    /**
     * Saved from a buybook event; on the next resume of a page whose url contains "page/zhifu" it
     * is sent through payState and cleared, so each order is reported once.
     */
    private String orderno = ""; //用于保存支付回调中的orderno
    /**
     * Image address from a setShareImg event; the page-type 200 share button shows a toast and
     * stops while this is empty.
     */
    private String shareImage = "";

    //是否有必需的权限
    private boolean bPermission2 = false;
    private final int WRITE_PERMISSION_REQ_CODE = 100;  //请求权限码
    /**
     * Request code used by checkPublishPermission2 and matched again in
     * onRequestPermissionsResult.
     */
    private final int WRITE_PERMISSION_REQ_CODE2 = 200;  //请求权限码

    /**
     * The live fields below are filled from the first entry of the live-list response in toLive
     * and passed on to LiveActivity.
     */
    private String pushurl = "";
    private String liveurl = "";
    private String playurl = "";
    private String videourl = "";
    private String livetitle;
    private int livestatus;
    private String roomId;
    private String roomCreator;
    private String roomName;
    private String roomBroadcastUrl;
    private String updatetime;
    private String cvid;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_commonweb);
        ButterKnife.bind(this);
        initview();
    }


    /**
     * Registers widgets and container APIs, reads the intent extras, starts loading, installs the
     * page client, then sets up the header for the page type.
     */
    public void initview(){
        // Widgets and container APIs are added before loadUri so they are in place when the page
        // starts making requests.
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

        // This client is replaced further down by one that overrides onPageFinished; only the
        // later one stays in effect.
        webview.setWebViewClient(new RexxarWebViewClient(){});
        // Pull-to-refresh is turned off; if the listener still fires it only clears the refreshing
        // state.
        webview.enableRefresh(false);
        webview.setOnRefreshListener(new RexxarWebView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("webview onrefresh", "");
                webview.setRefreshing(false);
            }
        });
        // A missing extra gives 0, which matches none of the branches below and so lands in the
        // final else that hides the right button.
        pagetype = getIntent().getIntExtra("pagetype", 0);
        String temp = getIntent().getStringExtra("page_params");
        if (!Tools.isEmptyString(temp)){
            try {
                joparams = new JSONObject(temp);
            } catch (JSONException je){
                joparams = new JSONObject();
            }
        }

        url = getIntent().getStringExtra("param");
        // With no "param" extra nothing is loaded and url stays null or empty, which getParamJson
        // and onResume both check for.
        if (!StringUtil.isEmpty(url)){
            webview.loadUri(url);
        }

        webview.setWebViewClient(new RexxarWebViewClient(){
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                super.onPageFinished(view, loadedUrl);
                // A page whose title contains "tileizhenghe" keeps the header text set elsewhere,
                // such as the countdown written by timerun.
                if (!view.getTitle().contains("tileizhenghe")){
                    tvtitle.setText(view.getTitle());
                }
                // The stored login id is pushed to every page that finishes loading, but only when
                // one is present.
                String objectid = SharedPreferencesUtil.init().getString("loginid", "");
                if (!Tools.isEmptyString(objectid)){
                    webview.callFunction("set_curuser_id", objectid);
                }
                // The page is marked as loaded before its parameters are sent, which allows later
                // onResume calls to talk to it.
                webview_loadingover = true;

                getParamJson();
            }
        });

        // The page type picks the header layout; for example type 22 shows the return control and
        // labels the right button "图", while 333, 88, 89, 400, 401 and 403 hide the whole top bar.
        if (pagetype == 1){
            llright.setVisibility(View.VISIBLE);
        } else if (pagetype == 22){
            llreturn.setVisibility(View.VISIBLE);
            tvright.setText("图");
        } else if (pagetype == 55){
            llreturn.setVisibility(View.VISIBLE);
            tvright.setText("纠错");
            // Resets the shared flag in Constant, which is separate from this instance's own
            // time_start field.
            Constant.time_start = false;
        } else if (pagetype == 66){
            llreturn.setVisibility(View.VISIBLE);
            tvright.setText("提交");
        } else if (pagetype == 200){
            llright.setVisibility(View.VISIBLE);
            tvright.setText("分享");
        } else if (pagetype == 333){
            rltop.setVisibility(View.GONE);
        } else if (pagetype == 88){
            rltop.setVisibility(View.GONE);
        } else if (pagetype == 89){
            rltop.setVisibility(View.GONE);
        } else if (pagetype == 400){
            rltop.setVisibility(View.GONE);
        } else if (pagetype == 401){
            rltop.setVisibility(View.GONE);
        } else if (pagetype == 403){
            rltop.setVisibility(View.GONE);
        } else {
            llright.setVisibility(View.GONE);
        }

    }

    //点击无论是物理按键还是虚拟按键都需要调用这个函数
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On page type 55, back while the countdown is running asks the page to submit the paper
        // and consumes the key. Example: with 600 seconds in total and 590 left, 0 < 590 < 600, so
        // the paper is submitted and the activity does not close. Before the first tick (600 left)
        // or after time runs out (0 left) back works normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //试卷倒计时进行中时，返回即交卷
            if (pagetype == 55){
                if (pagecurtime > 0 && pagealltime > 0 && pagecurtime < pagealltime){
                    if (webview != null){
                        webview.callFunction("submit_paper");
                        return false;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Handles both header controls: the return control and the right-hand button, whose action
     * depends on the page type.
     */
    @OnClick({R.id.common_llright,R.id.common_title_ll_return})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.common_title_ll_return:
                // Uses the same running-countdown test as onKeyDown, so the header return control
                // behaves like the hardware back key on an exam page.
                if (pagetype == 55){
                    if (pagecurtime > 0 && pagealltime > 0 && pagecurtime < pagealltime){
                        if (webview != null){
                            webview.callFunction("submit_paper");
                            return;
                        }
                    }
                }
                finish();
                break;
            case R.id.common_llright:
                 // The right button either calls into the current page (types 1, 22, 66) or opens
                 // another container page (types 55, 124), or shares an image (type 200).
                 if (pagetype == 1){
                    webview.callFunction("getFormData");
                } else if (pagetype == 22){
                    webview.callFunction("openPhoto");
                }  else if (pagetype == 55){
                    // The type-55 button opens a new container on the "jiucuo" page as type 66,
                    // whose own right button then calls jiucuo_tijiao.
                    Intent intent  = new Intent(view.getContext(), CommonWebActivity.class);
                    String reUrl = "cg://app.example/page/" + "jiucuo";
                    intent.putExtra("param", reUrl);
                    intent.putExtra("pagetype", 66);
                    view.getContext().startActivity(intent);

                } else if (pagetype == 66){
                    webview.callFunction("jiucuo_tijiao");

                } else if (pagetype == 124){
                     // Builds the subject-list address from the stored type key and value and
                     // opens it as page type 125.
                     String book_value = SharedPreferencesUtil.init().getString("settypevalue", "");
                     String book_type = SharedPreferencesUtil.init().getString("settypekey", "");
                     Intent intent  = new Intent(view.getContext(), CommonWebActivity.class);
                     String reUrl = "cg://app.example/page/subjectList?book_value=" + book_value + "&book_type=" + book_type;
                     intent.putExtra("param", reUrl);
                     intent.putExtra("pagetype", 125);
                     view.getContext().startActivity(intent);

                 } else if (pagetype == 200){
                     // Sharing needs an image address from an earlier setShareImg event.
                     if (Tools.isEmptyString(shareImage)){
                         showToast("未找到图书");
                         return;
                     }
                     String path = Constant.commonPath + "/screenflower/screenshot.png";
                     UMImage imagetemp = new UMImage(view.getContext(), shareImage);
                     // Offers WeChat and WeChat Moments as targets; the outcome is reported to
                     // shareListener.
                     new ShareAction((Activity)view.getContext())
                             .withMedia(imagetemp)
                             .setDisplayList( SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                             .setCallback(shareListener)
                             .open();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // After coming back from another screen (needreload set by onPause) and once the page has
        // loaded, the parameters are sent again unless the url is an exam page.
        if (webview != null && webview_loadingover && webview_needreload){
            if (url == null || !url.contains("page/tileizhenghe")){
                getParamJson();
            }
        }
        // After returning from a payment app, a payment page receives the saved order number once,
        // then the number is cleared.
        if (webview != null && webview_loadingover){
            if (url != null && url.contains("page/zhifu")){
                if (!StringUtil.isEmpty(orderno)){
                    webview.callFunction("payState", orderno);
                    orderno = "";
                }
            }
        }

        // The type-124 header shows the subject name stored by setBook or setType events, or a
        // prompt to set one when it is empty.
        if (pagetype == 124){
            String book_value = SharedPreferencesUtil.init().getString("setbookvalue", "");
            llright.setVisibility(View.VISIBLE);
            if (Tools.isEmptyString(book_value)){
                tvright.setText("设置学科");
            } else {
                tvright.setText(book_value);
            }
        } else if(pagetype == 55){
            rltop.setVisibility(View.GONE);
        }  else if (pagetype == 88){
            rltop.setVisibility(View.GONE);
        } else if (pagetype == 89){
            rltop.setVisibility(View.GONE);
        } else if (pagetype == 400){
            rltop.setVisibility(View.GONE);

        } else if (pagetype == 401){
            rltop.setVisibility(View.GONE);

        } else if (pagetype == 403){
            rltop.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(pagetype == 55){
            rltop.setVisibility(View.VISIBLE);
        } else if (pagetype == 400){
            rltop.setVisibility(View.VISIBLE);
        }
        webview_needreload = true;
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timehandler != null){
            timehandler.removeCallbacks(timerun);
            timehandler = null;
        }
        if (webview != null) {
            webview.destroy();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventBean bean) {
        // Type "2" removes a picked image by index from both lists, and only when the index is in
        // range. Example: with two files held, "1" removes the second one and "2" is ignored.
        if (bean != null && "2".equals(bean.getType())) {
            String deleteindex = bean.getDeleteid();
            if (filearray.size() > 0 && deleteindex.length() > 0 && Integer.parseInt(deleteindex) <= (filearray.size() - 1)){
                filearray.remove(Integer.parseInt(deleteindex));
                filearrayRe.remove(Integer.parseInt(deleteindex));
            }

        } else if (bean != null && "1".equals(bean.getType())) {
            //选择图片
            chooseImage();
        } else if (bean != null && "3".equals(bean.getType())) {
            //通用post请求
            JSONObject jo = bean.getFormdata();
            if (jo != null){
                try {
                    HashMap<String, String> params = (HashMap<String, String>) JsonHelp.jsonToMap(jo.toString());
                    String url = jo.optString("request_url", "");
                    toCommonPostRequest(url,params);
                } catch (Exception e){
                    showToast("接口请求异常，请重试");
                }

            } else {
                showToast("数据异常，请重试");
            }

        } else if (bean != null && "send_data".equals(bean.getType())) {
            //web端发送的数据
            JSONObject jo = bean.getFormdata();
            if (jo != null){
                String type = jo.optString("type", "");
                // The countdown is started at most once per instance. With an alltime of 0 or less
                // no countdown runs; the header is set from the page title three seconds later
                // instead, unless the title contains the exam marker.
                if (!Tools.isEmptyString(type) && "change_timetitle".equals(type) && !time_start){
                    //改变title,倒计时
                    int time = jo.optInt("alltime", 0);
                    if (time > 0){
                        changePageTime(time);
                        time_start = true;
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (webview != null && webview.getWebView() != null  && !webview.getWebView().getTitle().contains("tileizhenghe")){
                                    tvtitle.setText(webview.getWebView().getTitle());
                                }
                            }
                        }, 3000);
                    }
                }

                // An ispause of 1 pauses the countdown; any other value, including a missing one,
                // resumes it.
                if (!Tools.isEmptyString(type) && "time_pause".equals(type)){
                    //暂停
                    int ispause = jo.optInt("ispause", 0);
                    if (ispause == 1){
                        time_paush = true;
                    } else {
                        time_paush = false;
                    }
                }

                // The payment data is Base64. For alipay the decoded text is opened as a URI with
                // ACTION_VIEW, and for wechat the decoded JSON goes to invokeWxPay. The order
                // number is saved whatever the pay type, for onResume to report.
                if (!Tools.isEmptyString(type) && "buybook".equals(type)){
                    //支付
                    String paydata = jo.optString("bookdata", "");
                    String paytype = jo.optString("paytype", "");
                    orderno = jo.optString("orderno", "");
                    if ("alipay".equals(paytype)){
                        //支付宝支付
                        String result = new String(Base64.decode(paydata));
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(result);
                        intent.setData(content_url);
                        startActivity(intent);
                    } else if ("wechat".equals(paytype)){
                        //微信支付
                        invokeWxPay(new String(Base64.decode(paydata)));
                    }

                }
 
                // Stores the subject key and name from key3 and value3 and the type keys from key2
                // and key1, defaulting keys to "0", then closes so the previous screen's onResume
                // reads the new values.
                if (!Tools.isEmptyString(type) && "setBook".equals(type)){
                     //设置学科
                     String key3 = jo.optString("key3", "0");
                     String value3 = jo.optString("value3", "");
                     String key2 = jo.optString("key2", "0");
                     String key1 = jo.optString("key1", "0");
                     SharedPreferencesUtil.init().commitString("setbookkey",key3);
                     SharedPreferencesUtil.init().commitString("setbookvalue",value3);
                     //设置行业
                     SharedPreferencesUtil.init().commitString("settypekey",key2);
                     SharedPreferencesUtil.init().commitString("settypekeyp",key1);
                     finish();
                 }

                // Like setBook, but it also stores settypevalue, which the type-124 button and
                // intoSetType later put into the subject-list address.
                if (!Tools.isEmptyString(type) && "setType".equals(type)){
                    //设置行业
                    String key = jo.optString("key", "");
                    String value = jo.optString("value", "");
                    String key1 = jo.optString("key1", "");
                    String value2 = jo.optString("value2", "");
                    SharedPreferencesUtil.init().commitString("setbookkey",key1);
                    SharedPreferencesUtil.init().commitString("setbookvalue",value2);
                    SharedPreferencesUtil.init().commitString("settypekey",key);
                    SharedPreferencesUtil.init().commitString("settypevalue",value);
                    finish();

                }


                // The path is joined onto getFileUrl() with "/". If the file is gone a dialog is
                // shown and the method returns, ending all handling of this event.
                if (!Tools.isEmptyString(type) && "localvedio".equals(type)){
                    //打开本地视频
                    String fileurl = jo.optString("url", "");
                    if (!Tools.isEmptyString(fileurl)){
                        String fileurlnew = getFileUrl() + "/" + fileurl;
                        File file = new File(fileurlnew);
                        if (!file.exists()){
                            showDialog("本地缓存已删除");
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(fileurlnew),"video/mp4");
                        startActivity(intent);
                    } else {
                        showDialog("本地缓存已删除");
                    }
                }

                // Takes a comma-separated list of file names and drops every matching entry from
                // the stored local_vedio list, then writes the list back. Only list entries are
                // changed here; no file is deleted. Stored text that fails to parse counts as an
                // empty list.
                if (!Tools.isEmptyString(type) && "deletevedio".equals(type)){
                    //删除本地视频
                    String fileurl = jo.optString("url", "");
                    Tools.showNet2Dialog(this);
                    if (!Tools.isEmptyString(fileurl)){
                        String[] deletespilt = fileurl.split(",");
                        String listStrings = SharedPreferencesUtil.init().getString("local_vedio","");
                        JSONArray jsarray = new JSONArray();
                        if (!Tools.isEmptyString(listStrings)){
                            //取出列表
                            try {
                                jsarray = new JSONArray(listStrings);
                            } catch (JSONException je){

                            }
                        }

                        for (int i = 0; i<deletespilt.length; i++){
                            String filename = deletespilt[i];
                            if (!Tools.isEmptyString(filename)){
                                for (int j = 0; j<jsarray.length(); j++){
                                   JSONObject jo_temp = jsarray.optJSONObject(j);
                                    if (jo_temp != null && jo_temp.optString("filename", "").equals(filename)){
                                        jsarray.remove(j);
                                    }
                                }
                            }
                        }
                        SharedPreferencesUtil.init().commitString("local_vedio", jsarray.toString());
                        Tools.dismissNet2Dialog();
                    } else {
                        showDialog("本地缓存已删除");
                    }
                }

                if (!Tools.isEmptyString(type) && "finish".equals(type)){
                    //finish 本页面
                    finish();
                }

                // Opens the list screen with the book id and its PDF address as book_url, passed
                // as the "params" extra with page type 0.
                if (!Tools.isEmptyString(type) && "bookOrderList".equals(type)){
                    Intent intent = new Intent(this, CommonListActivity.class);
                    JSONObject jotemp = new JSONObject();
                    try {
                        jotemp.put("book_id",jo.optString("book_id", ""));
                        jotemp.put("book_url",jo.optString("book_pdf", ""));
                    } catch (JSONException je){

                    }
                    intent.putExtra("params", jotemp.toString());
                    intent.putExtra("pagetype", 0);
                    startActivity(intent);
                }

                 if (!Tools.isEmptyString(type) && "setShareImg".equals(type)){
                     //分享图片赋值
                     shareImage = jo.optString("url", "");
                 }

                // Reading is decided by price and purchase state inside toReadBook.
                if (!Tools.isEmptyString(type) && "readBook".equals(type)){
                    //阅读书籍
                    toReadBook(jo);
                }

                 // Does the same as the type-124 right button: opens the subject-list page built
                 // from the stored type values as type 125.
                 if (!Tools.isEmptyString(type) && "intoSetType".equals(type)){
                     //进入学科选择页面
                     String book_value = SharedPreferencesUtil.init().getString("settypevalue", "");
                     String book_type = SharedPreferencesUtil.init().getString("settypekey", "");
                     Intent intent  = new Intent(this, CommonWebActivity.class);
                     String reUrl = "cg://app.example/page/subjectList?book_value=" + book_value + "&book_type=" + book_type;
                     intent.putExtra("param", reUrl);
                     intent.putExtra("pagetype", 125);
                     startActivity(intent);
                 }

                if (!Tools.isEmptyString(type) && "finish".equals(type)){
                    finish();
                }

            }
        } else if (bean != null && "click_monikaochang".equals(bean.getType())) {
            // Looks up papers of type "5" and opens the first one found as an exam page.
            getPagerIdToPager("5");
        } else if (bean != null && "4".equals(bean.getType())) {
            // Closes only the instance whose current page address equals the stored
            // event_bus_viewurl, so one broadcast closes just the matching screen.
            if (SharedPreferencesUtil.init().getString("event_bus_viewurl","0").equals(webview.getWebView().getUrl())){
                finish();
            }

        } else if (bean != null && "402".equals(bean.getType())) {
            //直播
            if (bean.getFormdata() != null){
                // Live entry: the player SDK is set up every time. If any permission is missing
                // the request is made and the method returns, so the user has to start the action
                // again after granting.
                String live_subid = bean.getFormdata().optString("subdir_id");
                //验证权限（SD卡写，相机，电话状态，定位）
                initPlayer();
                bPermission2 = checkPublishPermission2();
                if (!bPermission2) {
                    showToast("请先允许app所需要的权限");
                    bPermission2 = checkPublishPermission2();
                    return;
                }
                // When the player's native libraries load at run time, the stream cannot open
                // until NELivePlayer reports them ready.
                if (config != null && config.dynamicLoadingConfig != null && config.dynamicLoadingConfig.isDynamicLoading) {
                    // 异步加载，播放器需要等待So库加载成功以后才能使用
                    if (!NELivePlayer.isDynamicLoadReady()) {
                        showToast("请等待加载so文件");
                        return;
                    }
                }
                toLive(live_subid);

            }

        } else if (bean != null && "refresh_view".equals(bean.getType())) {
            if (webview != null){
                getParamJson();
            }
        } else if (bean != null && "bind_third".equals(bean.getType())) {
            if (bean.getFormdata() != null){
                String logintype = bean.getFormdata().optString("type");
                SHARE_MEDIA  platform = SHARE_MEDIA.QQ;
                if ("qq".equals(logintype)){
                    platform  = SHARE_MEDIA.QQ;
                }else if ("wx".equals(logintype)){
                    platform  = SHARE_MEDIA.WEIXIN;
                } else if ("weibo".equals(logintype)){
                    platform  = SHARE_MEDIA.SINA;
                }

                UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        if (data != null){
                            Constant.thirdUserInfo = data;
                            toUserThird(logintype, data.get("uid"));
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {

                    }
                });
            }

        }

    }

    /**
     * Only a successful share gives feedback (a toast); start, error and cancel are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(CommonWebActivity.this,"分享成功了",Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    //支付宝支付
    public void payV2(final String url) {
        // PayTask.payV2 blocks until the payment flow ends, so it runs on its own thread and its
        // result map is handed to mHandler with SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(CommonWebActivity.this);
                Map<String, String> result = alipay.payV2(url, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created as a field of the activity, so its messages are handled on the main thread, where
     * toasts are allowed. Any status other than "9000", a cancel included, shows the failure
     * toast.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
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
        };
    };

    /**
     * Copies the server-signed fields from the JSON into a PayReq and sends it after registering
     * the app id. A null argument does nothing, and JSON that fails to parse is dropped without
     * any message.
     */
    private void invokeWxPay(String json) {
        if (json != null) {
            try {
                JSONObject jo = new JSONObject(json);
                IWXAPI api = WXAPIFactory.createWXAPI(this, null);
                api.registerApp(jo.optString("appid"));

                PayReq request = new PayReq();
                request.appId = jo.optString("appid");
                request.partnerId = jo.optString("partnerid");
                request.prepayId = jo.optString("prepayid");
                request.packageValue = jo.optString("package");
                request.nonceStr = jo.optString("noncestr");
                request.timeStamp = jo.optString("timestamp");
                request.sign = jo.optString("sign");
                api.sendReq(request);
            } catch (JSONException e) {
            }
        }
    }


    /**
     * Posts to the UI thread so the popup can be built whichever thread calls this; the user's
     * choice comes back to OnSelected on this activity.
     */
    public void chooseImage(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSelectPicturePopupWindow = new SelectPicturePopupWindow(CommonWebActivity.this);
                mSelectPicturePopupWindow.setOnSelectedListener(CommonWebActivity.this);
                mSelectPicturePopupWindow.showPopupWindow(CommonWebActivity.this);
            }
        });
    }


    /**
     * Only page type 33 acts: the joined upload result becomes the new avatar, and strimages is
     * cleared so the next upload chain starts empty.
     */
    public void toSave(JSONObject jo){
        if (pagetype == 33){
            //修改头像
            toUpdateInfo(strimages);
            strimages = "";
        }
    }

    /**
     * Passes the whole decoded address, not only its query, to the page's getParams, and only when
     * it contains "?". Example: an address ending "page/x?id%3D5" decodes to "page/x?id=5" and is
     * sent whole.
     */
    public void getParamJson(){
        if (!Tools.isEmptyString(url)){
            urlparams = Uri.decode(url);
            //带有?参数时传给web端
            if (!Tools.isEmptyString(urlparams)){
                if (urlparams.contains("?")){
                    webview.callFunction("getParams", urlparams);
                }
            }
        }
    }


    /**
     * Index 0 takes a photo, 1 opens the gallery and 2 only closes the popup.
     */
    @Override
    public void OnSelected(View v, int index) {
        switch (index) {
            case 0:
                //相机
                takePhoto();
                break;
            case 1:
                //相册
                takeImages();
                break;
            case 2:
                //取消
                mSelectPicturePopupWindow.dismissPopupWindow();
                break;
            default:
                break;
        }

    }



    /**
     * From API 23 the storage permission is requested first and the camera permission inside its
     * success callback, so capture starts only when both are granted. Each failure shows its own
     * toast.
     */
    private void takePhoto() {
        if (Build.VERSION.SDK_INT >= 23) {
            // 检测读写权限
            requestReqCodePermission(new OnPermissionsResultListener() {
                @Override
                public void onResult() {

                    requestReqCameraPermission(new OnPermissionsResultListener() {
                        @Override
                        public void onResult() {
                            mSelectPicturePopupWindow.dismissPopupWindow();
                            // The name is the current time in milliseconds followed by
                            // "takeimg.jpg", under temp/takephoto in the common path.
                            takePhotoPath = Constant.commonPath + "/temp/takephoto/"  + System.currentTimeMillis() + "takeimg.jpg";
                            // The parent folder is created so the camera app has somewhere to
                            // write; on API 23 and above the file is shared through the
                            // FileProvider authority shown.
                            new File(takePhotoPath).getParentFile().mkdirs();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri uri = FileProvider.getUriForFile(CommonWebActivity.this, "com.cyviro.honeybee.provider", new File(takePhotoPath));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                            startActivityForResult(intent, Constant.CAMERA_RESULT_CODE);

                        }

                        @Override
                        public void onFail() {
                            showToast("需要赋予相机权限才能进行下一步");
                        }
                    });


                }

                @Override
                public void onFail() {
                    showToast("需要赋予存储权限才能进行下一步");
                }
            });
        } else {
            // Below API 23 a plain file URI is passed and no folder is created first.
            mSelectPicturePopupWindow.dismissPopupWindow();
            takePhotoPath = Constant.commonPath + "/temp/takephoto/"  + System.currentTimeMillis() + "takeimg.jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(takePhotoPath)));
            startActivityForResult(intent, Constant.CAMERA_RESULT_CODE);
        }
    }

    /**
     * Uses the same storage-then-camera permission chain as takePhoto before opening the image
     * picker.
     */
    private void takeImages() {
        if (Build.VERSION.SDK_INT >= 23) {
            // 检测读写权限
            requestReqCodePermission(new OnPermissionsResultListener() {
                @Override
                public void onResult() {

                    requestReqCameraPermission(new OnPermissionsResultListener() {
                        @Override
                        public void onResult() {
                            mSelectPicturePopupWindow.dismissPopupWindow();
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, Constant.GALLERY_REQUEST_CODE);

                        }

                        @Override
                        public void onFail() {
                            showToast("需要赋予相机权限才能进行下一步");
                        }
                    });


                }

                @Override
                public void onFail() {
                    showToast("需要赋予存储权限才能进行下一步");
                }
            });
        } else {
            mSelectPicturePopupWindow.dismissPopupWindow();
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, Constant.GALLERY_REQUEST_CODE);
        }

    }

    /**
     * Handles results from the camera and the gallery; results that are cancelled or carry other
     * request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.CAMERA_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            Tools.getNewFile(this,takePhotoPath);
            // Page type 33 (avatar) replaces both lists with the new photo and uploads it at once
            // instead of adding it to the page.
            if (pagetype == 33){
                filearray = new ArrayList<>();
                filearrayRe = new ArrayList<>();
                filearray.add(takePhotoPath);
                filearrayRe.add(takePhotoPath);
                toUpImage();
                return;
            } else {

                // Other page types keep up to three images; the page is told the new image's id,
                // which is its list index. Example: with two held, the third is added with id "2",
                // and a fourth is ignored.
                if (filearray.size() < 3){
                    filearray.add(takePhotoPath);
                    filearrayRe.add(takePhotoPath);
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("id", (filearray.size() - 1) + "");
                        jo.put("path", "content://com.packagename" + takePhotoPath);
                    } catch (JSONException je){

                    }
                    webview.callFunction("addImg", jo.toString());
                }
            }
        }

        if (requestCode == Constant.GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK ){

            handleCropResult(data);
        }

    }

    /**
     * Takes the picked URI's real path and copies it through Tools.getNewFile under a timestamped
     * name. With no URI it falls back to a bitmap in the "data" extra, which is first inserted
     * into the media store to get one.
     */
    private void handleCropResult(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                File file = Tools.getNewFile(this,Tools.getRealPathFromURI(this, uri), System.currentTimeMillis() + "takeimg");
                // Same split as the camera path: type 33 uploads a single file straight away, and
                // other types append up to three and notify the page.
                if (pagetype == 33){
                    filearray = new ArrayList<>();
                    filearrayRe = new ArrayList<>();
                    filearray.add(file.getAbsolutePath());
                    filearrayRe.add(file.getAbsolutePath());
                    toUpImage();
                } else {

                    if (filearray.size() < 3){
                        filearray.add(file.getAbsolutePath());
                        filearrayRe.add(file.getAbsolutePath());
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("id", (filearray.size() - 1) + "");
                            jo.put("path", "content://com.packagename" + file.getAbsolutePath());
                        } catch (JSONException je){

                        }
                        webview.callFunction("addImg", jo.toString());
                    }
                }
            } else {
                // if it's a bitmap, we need to save it somewhere and return it's Uri;
                Bundle bundle = data.getExtras();
                if (bundle != null){
                    Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
                    uri = Uri.parse(MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, null, null));
                    if (uri != null) {
                        File file = Tools.getNewFile(this,Tools.getRealPathFromURI(this, uri), System.currentTimeMillis() + "takeimg.jpg");
                        if (pagetype == 33){
                            filearray = new ArrayList<>();
                            filearrayRe = new ArrayList<>();
                            filearray.add(file.getAbsolutePath());
                            filearrayRe.add(file.getAbsolutePath());
                            toUpImage();
                        } else {

                            if (filearray.size() < 3){
                                filearray.add(file.getAbsolutePath());
                                filearrayRe.add(file.getAbsolutePath());
                                JSONObject jo = new JSONObject();
                                try {
                                    jo.put("id", (filearray.size() - 1) + "");
                                    jo.put("path", "content://com.packagename" + file.getAbsolutePath());
                                } catch (JSONException je){

                                }
                                webview.callFunction("addImg", jo.toString());
                            }
                        }
                    }
                }

            }

        }
    }


    /**
     * Lets toNetImage schedule the next upload through handler rather than starting it inside the
     * request callback.
     */
    Runnable runUpImage = new Runnable() {
        @Override
        public void run() {
            toUpImage();
        }
    };

    /**
     * Uploads only the file at fileindex; the next one is started from toNetImage's success
     * callback.
     */
    public void toUpImage(){
        List<File> files = new ArrayList<File>();
        files.add(new File(filearray.get(fileindex)));
        toNetImage(files);
        Tools.showNetDialog(this);
    }


    /**
     * 图片上传
     */
    public void toNetImage(List<File> files) {
        // On each success the result is appended with "^_^!!" after every item except the last,
        // fileindex moves on and the next upload runs 100 ms later. After the last one toSave is
        // called. Example: three files answering a, b, c give "a^_^!!b^_^!!c". A response without
        // success "true" stops the chain.
        baserequest = new UploadRequest(files, new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jo) {

                if (jo != null) {
                    if ("true".equals(jo.optString("success"))) {
                        String result = jo.optString("data");
                        if (!Tools.isEmptyString(result)){
                            if (fileindex == filearray.size() -1){
                                strimages = strimages + result;
                            } else {
                                strimages = strimages + result + "^_^!!";
                            }
                        }

                        if (fileindex < (filearray.size() -1)){
                            fileindex ++;
                            handler.postDelayed(runUpImage, 100);
                        } else {
                            toSave(savejo);
                        }

                    }
                }
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.e("我是上传图片接口的失败：" + e.getMessage());
            }
        }, this);
    }

    /**
     * 通用post请求，结果回调给web端
     */
    public void toCommonPostRequest(String url, final HashMap<String, String> params) {
        // The flag passed last to CommonPostRequest is false only for addresses containing
        // questionIsCollection.
        boolean jiazai = true;
        if (url != null && url.contains("questionIsCollection")){
            jiazai = false;
        }
        // getLocalVedio is answered from the stored local list without a network call, echoing
        // callbacktype, through the same successPostCallBack the network path uses.
        if (url != null && url.contains("getLocalVedio")){
            String listStrings = SharedPreferencesUtil.init().getString("local_vedio","");
            JSONArray jsarray = new JSONArray();
            if (!Tools.isEmptyString(listStrings)){
                //取出列表
                try {
                    jsarray = new JSONArray(listStrings);
                } catch (JSONException je){

                }
            }
            JSONObject jo_temp = new JSONObject();
            try {
                jo_temp.put("list", jsarray);
                jo_temp.put("callbacktype",params.get("callbacktype"));
            } catch (JSONException je){

            }
            //直接回调h5
            if (webview != null){
                webview.callFunction("successPostCallBack", jo_temp.toString());
            }
            return;
        }
        baserequest = new CommonPostRequest(url, params, new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                // callbacktype is copied onto the response so the page can tell which of its
                // requests this answer belongs to.
                if (!Tools.isEmptyString(params.get("callbacktype"))){
                    try {
                        jo.put("callbacktype",params.get("callbacktype"));
                    } catch (JSONException je){

                    }
                }
                if (webview != null){
                    webview.callFunction("successPostCallBack", jo.toString());
                }

            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.e("我是commitPost 接口失败：" + e.getMessage());
            }
        }, this, jiazai);
    }

    /**
     * 跳转到试卷
     */
    public void getPagerIdToPager(final String type){
        // Requests papers with the arguments "20" and the given type. For types "1" and "5" the
        // first entry's id opens an exam page as type 55; other types do nothing on success. A
        // login prompt closes this screen and opens the login screen.
        baserequest = new PagersRequest(
                "", "20", type, "", "", new RetrofitResultListener() {

            @Override
            public void onSuccess(JSONObject jo) {
                if (jo != null) {
                    if ("true".equals(jo.optString("success", ""))){
                        if ("1".equals(type) || "5".equals(type)){
                            JSONArray jsonarray = jo.optJSONArray("data");
                            if (jsonarray != null && jsonarray.length() > 0){
                                JSONObject jotemp = jsonarray.optJSONObject(0);
                                if (jotemp != null){
                                    String pagerid =  jotemp.optString("id", "");
                                    Intent intent  = new Intent(CommonWebActivity.this, CommonWebActivity.class);
                                    String reUrl = "cg://app.example/page/tileizhenghe?id=" + pagerid;
                                    intent.putExtra("param", reUrl);
                                    intent.putExtra("pagetype", 55);
                                    startActivity(intent);
                                }


                            } else {
                                showToast("未找到数据");
                            }
                        }

                    } else {
                        showDialog("请检查您的网络!", "确定", null);
                    }
                }
            }

            @Override
            public void onLogin() {
                finish();
                Intent intent = new Intent(CommonWebActivity.this, LoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(Throwable e) {
                //错误处理
                Logger.d("访问网络失败" + e.getMessage());
            }
        }, this);
    }

    /**
     * 第三方登录
     *
     * @param type            类型
     * @param openId          授权id
     */
    public void toUserThird(final String type, String openId) {
        // The response is saved before it is checked. A success with a data object means this
        // account is already tied to another phone number, so a dialog is shown; without data the
        // bind screen opens with into_type 1.
        baserequest = new ThirdLoginRequest(
                type, openId, new RetrofitResultListener() {

            @Override
            public void onSuccess(JSONObject jo) {
                Logger.d("我是Third接口返回的json：" + jo.toString());
                if (jo != null && jo.optString("success").equals("true")) {
                    //保存登录结果信息
                    SharedPreferencesUtil.init().commitString("login_response_info", jo.toString());
                    JSONObject jo_user = jo.optJSONObject("data");
                    if (jo_user != null) {
                        String typestr = "";
                        if("qq".equals(type)){
                            typestr = "QQ";
                        }else if("wx".equals(type)){
                            typestr = "微信";
                        }else if("weibo".equals(type)){
                            typestr="新浪微博";
                        }
                        showDialog("此"+typestr+"已经被绑定其他手机号");
                    } else {
                        Intent intent = new Intent(CommonWebActivity.this, BindThirdActivity.class);
                        intent.putExtra("into_type", 1);
                        intent.putExtra("logintype", type);
                        startActivity(intent);
                    }
                } else {
                    showToast(jo.optString("message"));
                }
            }

            @Override
            public void onLogin() {
                showToast("绑定失败");
            }

            @Override
            public void onError(Throwable e) {
                Logger.e("我是登录接口的失败：" + e.getMessage());
                showToast("绑定失败");
            }
        }, this);

    }

    /**
     * 修改个人信息
     */
    public void toUpdateInfo(String icon) {
        // Sends only the icon value; after a success the page parameters are sent again so the
        // page can show the new avatar.
        baserequest = new UpdateUserinfoRequest(
                icon,null,null, new RetrofitResultListener() {

            @Override
            public void onSuccess(JSONObject jo) {
                if (jo != null) {
                    if ("true".equals(jo.optString("success", ""))){
                        showToast("修改头像成功");
                        getParamJson();
                    }
                }
            }

            @Override
            public void onLogin() {
            }
            @Override
            public void onError(Throwable e) {
                Logger.e("我是commitPost 接口失败：" + e.getMessage());
            }
        }, this);
    }




    /**
     * 显示软键盘
     */
    public void showkeyBoard(EditText et) {
//获取焦点
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        // The field has to be focusable and focused before showSoftInput is called, or the
        // keyboard has no view to attach to.
        et.requestFocus();
//第一个参数为context上下文，第二个参数为软件盘如何的特性，这个是软键盘显示，第一个为确定的特性
        InputMethodManager inputManager = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
    }


    /**
     * Seconds left and total seconds of the exam countdown; onKeyDown and the return control treat
     * the countdown as running only while 0 < left < total.
     */
    int pagecurtime  = 0;
    int pagealltime = 0;
    // 显示总时
    public void changePageTime(int time) {
        // Both counters start at the given time and the first tick is one second later; a time of
        // 0 or less only sets the header text.
        if (timehandler == null){
            timehandler = new Handler();
        }
        pagecurtime = time;
        pagealltime = time;
        if (pagecurtime > 0){
            timehandler.postDelayed(timerun, 1 * 1000);
        } else {
            tvtitle.setText("试卷");
        }
    }

    /**
     * Each tick takes one second off and shows it as mm:ss, then sends the used seconds to the
     * page. Example: total 125, first tick leaves 124, so fen 2 and miao 4 show "02:04" with
     * usertime 1. At 0 it stops and calls timeover_submit; while paused it only reschedules.
     */
    Runnable timerun = new Runnable() {
        @Override
        public void run() {
            if (!time_paush){
                if (pagecurtime > 0){
                    pagecurtime --;
                    int fen = pagecurtime/60;
                    int miao = pagecurtime%60;
                    String fen_temp = fen < 10 ? "0" + fen : fen + "";
                    String miao_temp = miao < 10 ? "0" + miao : miao + "";
                    tvtitle.setText("倒计时 " + fen_temp + ":" + miao_temp);
                    if (webview != null){
                        // Written like a query string behind a dummy "xx?" prefix, so the page can
                        // read usertime and showtime as URL parameters.
                        String callbackdata = "xx?usertime=" +  (pagealltime-pagecurtime)  + "&showtime=" + fen_temp + ":" + miao_temp;
                        webview.callFunction("setUse_time", callbackdata);
                    }
                    timehandler.postDelayed(this, 1 * 1000);
                } else {
                    timehandler.removeCallbacks(this);
                    if (webview != null){
                        webview.callFunction("timeover_submit");
                    }
                }
            } else {
                timehandler.postDelayed(this, 1 * 1000);
            }
        }
    };

    /**
     * 阅读书籍  pdf
     * @param jo
     */
    public void toReadBook(final JSONObject jo){
        // A book with a non-zero price and is_buy other than 1 goes to buyBook. Otherwise
        // read_book_type 1 (also the default) opens the PDF at the stored readpdf_page_num, and
        // any other type fetches book details first and then opens the text book.
        if (jo != null) {
            int is_buy = jo.optInt("is_buy", 0);
            String bookid = jo.optString("book_id", "");
            if ((jo.optDouble("book_price",0) != 0 && is_buy != 1)) {
                //收费，未购买
                buyBook(bookid);
            } else {
                //免费或购买
                JSONObject paramsJo = new JSONObject();
                try {
                    paramsJo.put("book_url", jo.optString("book_pdf",""));
                    paramsJo.put("book_text_file", jo.optString("book_text_file", ""));
                    paramsJo.put("book_id", jo.optString("book_id",""));
                    paramsJo.put("book_name", jo.optString("book_name"));
                    paramsJo.put("word_num", "1");
                    paramsJo.put("open_last", "1");
                } catch (JSONException je) {

                }
                String bookname = jo.optString("book_name", "");
                //找到页数
                //1是pdf
                if (jo.optInt("read_book_type", 1) == 1) {
                    // Shows a loading dialog with a 30000 argument; it is dismissed by both the
                    // success and error callbacks.
                    Tools.showNetDialog(this, 30000);
                    String pagenum = SharedPreferencesUtil.init().getString("readpdf_page_num", "0");
                    BookUtil.init().openBook(this, jo.optString("book_id", ""), Integer.valueOf(pagenum), jo.optString("book_pdf",""), bookname, paramsJo, new BookResultListener() {
                        @Override
                        public void openSuccess(String path) {
                            Tools.dismissNet2Dialog();
                        }

                        @Override
                        public void error(String path) {
                            Tools.dismissNet2Dialog();
                        }
                    });
                } else {
                    //获取书籍详情
                    getBookInfo(jo.optString("book_id", ""), paramsJo);
                }
            }
        }
    }

    /**
     * 购买书籍
     * @param bookid
     */
    public void buyBook(String bookid){
        // On success the page is reloaded so it shows the purchase. On failure, a response with
        // data shows its message and opens the "chongzhi" page; without data only a dialog with
        // the message is shown.
        baserequest = new BuyBookRequest(
                bookid, new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (jo != null) {
                    if ("true".equals(jo.optString("success", ""))) {
                        showToast(jo.optString("message", ""));
                        webview.reload();
                    } else {
                        if (jo.opt("data") != null){
                            showToast(jo.optString("message", ""));
                            Intent intent = new Intent(CommonWebActivity.this, CommonWebActivity.class);
                            String reUrl = "cg://app.example/page/" + "chongzhi";
                            intent.putExtra("param", reUrl);
                            startActivity(intent);
                        } else {
                            showDialog(jo.optString("message", ""));
                        }
                    }
                }
            }

            @Override
            public void onLogin() {
                finish();
                Intent intent1 = new Intent(CommonWebActivity.this, LoginActivity.class);
                startActivity(intent1);
            }

            @Override
            public void onError(Throwable e) {
                //错误处理
                Logger.d("访问网络失败" + e.getMessage());
            }
        }, this);
    }


    /**
     * The joparams parameter hides the field of the same name. The first entry of the response is
     * opened as a text book at the stored readtext_page_num.
     */
    public void getBookInfo(String bookid, final JSONObject joparams) {
        baserequest = new BookInfoRequest(
                bookid, new RetrofitResultListener() {

            @Override
            public void onSuccess(JSONObject jo) {
                if (jo != null) {
                    if ("true".equals(jo.optString("success", ""))) {
                        //书籍成功

                        JSONArray jsonarray = jo.optJSONArray("data");
                        if (jsonarray != null && jsonarray.length() > 0){
                            JSONObject jo_book = jsonarray.optJSONObject(0);
                            if (jo_book != null){
                                Tools.showNetDialog(CommonWebActivity.this, 30000);
                                String pagenum = SharedPreferencesUtil.init().getString("readtext_page_num", "0");
                                BookUtil.init().openTextBook(CommonWebActivity.this, jo_book.optString("id", ""), Integer.valueOf(pagenum), jo_book.optString("book_text_file",""), jo_book.optString("book_name",""), joparams, jo_book, new BookResultListener() {
                                    @Override
                                    public void openSuccess(String path) {
                                        Tools.dismissNet2Dialog();
                                    }

                                    @Override
                                    public void error(String path) {
                                        Tools.dismissNet2Dialog();
                                    }
                                });
                            }
                        }

                    } else {
                        showDialog("请检查您的网络!", "确定", null);
                    }
                }

            }

            @Override
            public void onLogin() {
                finish();
                Intent intent = new Intent(CommonWebActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            @Override
            public void onError(Throwable e) {
                //错误处理
                Logger.d("访问网络失败" + e.getMessage());
            }
        }, this);
    }


    //判断是否有权限(SD卡写，相机，电话状态，定位)
    private boolean checkPublishPermission2() {
        // Collects whichever of the five permissions are missing, requests them all at once under
        // code 200 and returns false. It returns true below API 23 or when nothing is missing; the
        // grant result lands in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<String>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        WRITE_PERMISSION_REQ_CODE2);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_PERMISSION_REQ_CODE2: {
                // Any single denial returns early, so bPermission2 is set only when no result is a
                // denial.
                for (int ret : grantResults) {
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                bPermission2 = true;
                break;
            }

            default:
                break;
        }
    }

    /**
     * Posts the data as a JSON body with a 5-second connect timeout. It returns true only for HTTP
     * 200; every exception is logged and gives false.
     */
    private boolean sendData(String url, String data) {
        boolean hasSend = false;
        int code = 0;
        try {
            URL recUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) recUrl.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream output = urlConnection.getOutputStream();
            output.write(data.getBytes());
            code = urlConnection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                Log.i("CommonWeb", " sendData finished,data:" + data);
            } else {
                Log.i("CommonWeb", " sendData, response: " + code);
            }
        }catch (IOException e){
            Log.e("CommonWeb","sendData, recv code is error: " + e.getMessage());
        }catch (Exception e){
            Log.e("CommonWeb","sendData, recv code is error2: " + e.getMessage());
        }
        return code == HttpURLConnection.HTTP_OK ? true : hasSend;
    }


    //=======================直播============================

    NELivePlayer.OnDataUploadListener mOnDataUploadListener = new NELivePlayer.OnDataUploadListener() {

        // Forwards the player's statistics to sendData and reports them as handled, whatever
        // sendData returns.
        @Override
        public boolean onDataUpload(String serverUrl, String data) {
            Log.d("CommonWebActivity", "onDataUpload url:" + serverUrl + ", data:" + data);
            sendData(serverUrl, data);
            return true;
        }

        // Document uploads are only logged; returning false reports them as not handled.
        @Override
        public boolean onDocumentUpload(String serverUrl, Map<String, String> params, Map<String, String> filePaths) {
            Log.d("CommonWebActivity","onDataUpload url:" + serverUrl + ", params:" + params + ",filepaths:" + filePaths);
            return false;
        }
    };

    /**
     * Built by initPlayer and read by the "402" branch to check whether the native libraries are
     * loaded at run time.
     */
    private SDKOptions config;
    /***
     * 判断是否支持硬件解码264/265的回调函数
     */
    NELivePlayer.OnSupportDecodeListener mOnSupportDecodeListener = new NELivePlayer.OnSupportDecodeListener() {

        // Only logs whether hardware decoding is supported.
        @Override
        public void onSupportDecode(boolean isSupport) {
            Log.d("CommonWebActivity", "是否支持H265硬件解码 onSupportDecode isSupport:" + isSupport);
        }
    };

    /**
     * Builds fresh options with both listeners on every call and initialises PlayerManager with
     * them.
     */
    private void initPlayer() {
        config = new SDKOptions();
        // 上传数据
        config.dataUploadListener = mOnDataUploadListener;
        // 判断是否支持硬件解码264/265
        config.supportDecodeListener = mOnSupportDecodeListener;

        config.privateConfig = new NEPlayerConfig();

        PlayerManager.init(this, config);
        SDKInfo info = PlayerManager.getSDKInfo(this);
        Log.i("ZHIBO：","NESDKInfo:version"+ info.version+",deviceId:"+info.deviceId);
    }

    public void toLive(String id){
        SharedPreferencesUtil.init().getString("loginid", "");
        // Looks up the live entry for the given folder id; only the first entry's fields are kept,
        // and the branch below reads livestatus as it stands after that.
        baserequest = new LiveListRequest(id,new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (jo != null) {
                    if ("true".equals(jo.optString("success", ""))) {
                        JSONArray jsonarray = jo.optJSONArray("data");
                        if (jsonarray != null && jsonarray.length() > 0){
                            JSONObject jotemp = jsonarray.optJSONObject(0);
                            if (jotemp != null){
                                pushurl = jotemp.optString("push_url");
                                playurl = jotemp.optString("play_url");
                                videourl = jotemp.optString("vedio_url");
                                liveurl = jotemp.optString("live_url");
                                roomId = jotemp.optString("chatroom_id");
                                roomBroadcastUrl = jotemp.optString("live_url");
                                roomName =  jotemp.optString("chatroom_name");
                                roomCreator = jotemp.optString("teacher_mobile");
                                livetitle = jotemp.optString("title");
                                livestatus = jotemp.optInt("status", 0);
                                updatetime = jotemp.optString("updated_at");
                                cvid = jotemp.optString("id");
                            }

                        }


                        if (livestatus == 0){
                            showDialog("直播尚未开始");
                        }else if (livestatus == 1){
                            Intent intent = new Intent(CommonWebActivity.this, LiveActivity.class);
                            intent.putExtra("media_type", "livestream");
                            intent.putExtra("decode_type","software");
                            intent.putExtra("videoPath", liveurl);
                            intent.putExtra("roomId", roomId);
                            intent.putExtra("roomName", roomName);
                            intent.putExtra("roomBroadcastUrl", roomBroadcastUrl);
                            intent.putExtra("roomCreator", roomCreator);
                            intent.putExtra("livetitle", livetitle);
                            startActivity(intent);
                        } else if (livestatus == 2){
                            //跳转回放页面
                            if (!Tools.isEmptyString(playurl)){
                                todownfile(playurl,cvid + ".mp4", livetitle, "2", updatetime);
                            }
                            Intent intent = new Intent(CommonWebActivity.this, LiveActivity.class);
                            intent.putExtra("media_type", "livestream");
                            intent.putExtra("decode_type","software");
                            intent.putExtra("videoPath",playurl);
                            intent.putExtra("roomId", roomId);
                            intent.putExtra("roomName", roomName);
                            intent.putExtra("roomBroadcastUrl", roomBroadcastUrl);
                            intent.putExtra("roomCreator", roomCreator);
                            intent.putExtra("livetitle", livetitle);
                            startActivity(intent);
                        } else if (livestatus == 3){
                            if (!Tools.isEmptyString(playurl)){
                                todownfile(playurl,cvid + ".mp4", livetitle, "3", updatetime);
                            }
                            Intent intent = new Intent(CommonWebActivity.this, LiveActivity.class);
                            intent.putExtra("media_type", "livestream");
                            intent.putExtra("decode_type","software");
                            intent.putExtra("videoPath",videourl);
                            intent.putExtra("roomId", roomId);
                            intent.putExtra("roomName", roomName);
                            intent.putExtra("roomBroadcastUrl", roomBroadcastUrl);
                            intent.putExtra("roomCreator", roomCreator);
                            intent.putExtra("livetitle", livetitle);
                            startActivity(intent);
                        }

                    } else {
                        showDialog("请检查您的网络!", "确定", null);
                    }
                }
            }
            @Override
            public void onLogin() {
                finish();
                Intent intent = new Intent(CommonWebActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            @Override
            public void onError(Throwable e) {
                //错误处理
                Logger.d("访问网络失败" + e.getMessage());
            }
        },this);
    }
}
