/*
 * Routes in-app navigation requests from a WebView. A page asks for a native screen by loading a
 * URL whose path is /widget/goto, with a URL-encoded target after "param=". handle decodes that
 * target. A target holding "page/local/<name>" runs the branch for that name: it starts an
 * Activity with extras, posts an EventBean on the default EventBus, or opens the share panel. Any
 * other target goes unchanged to CommonWebActivity. Several branches read values stored through
 * SharedPreferencesUtil, such as the selected book key and name or the login id.
 */
package com.cyviro.honeybee.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.douban.rexxar.view.RexxarWidget;
import com.cyviro.honeybee.MyApplication;
import com.cyviro.honeybee.activity.container.CommonWebActivity;
import com.cyviro.honeybee.activity.container.WebViewActivity;
import com.cyviro.honeybee.activity.index.AboutInfoActivity;
import com.cyviro.honeybee.activity.index.ArticleActivity;
import com.cyviro.honeybee.activity.index.CommonListActivity;
import com.cyviro.honeybee.activity.index.MemoryList;
import com.cyviro.honeybee.activity.index.OpinionBackActivity;
import com.cyviro.honeybee.activity.index.ZhengZaiJianshe;
import com.cyviro.honeybee.activity.login.LoginActivity;
import com.cyviro.honeybee.activity.login.WangJiMiMaActivity;
import com.cyviro.honeybee.activity.streaming.ZhiBoActivity;
import com.cyviro.honeybee.model.EventBean;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugged into the Rexxar WebView layer as a RexxarWidget: getPath supplies the path that handle
 * compares each URL against, and handle returns true when it has dealt with the URL.
 */
public class IntentWidget implements RexxarWidget {
    final static String TAG = IntentWidget.class.getSimpleName();
    /**
     * Marker searched for in the raw URL; the encoded target starts one character after it, past
     * the '='.
     */
    static final String PARAM = "param";
    /**
     * Built once in the constructor and reused by every share_html request; only onResult does
     * anything.
     */
    private UMShareListener shareListener;
    /**
     * Overwritten on every handle call, so it always holds the context of the WebView that made
     * the most recent request.
     */
    private Context mcontext;

    /**
     * Only prepares the share callback; mcontext is still null here and is first set by handle.
     */
    public IntentWidget() {
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {

            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                // Uses mcontext at callback time, so the toast is shown with the context of
                // whichever WebView last called handle.
                Toast.makeText(mcontext, "分享成功了", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA media) {

            }
        };
    }

    /**
     * Returns false for an empty URL or a different path, so the URL is left to other handling.
     * Once the path matches it returns true even when the target is empty or names no known
     * branch, so such requests are consumed without any effect.
     */
    @Override
    public boolean handle(final WebView webView, String url) {
        // An empty or null URL is never treated as a widget call.
        if (TextUtils.isEmpty(url))
            return false;
        // Stored before any branch runs so that the share callback can show its toast later.
        mcontext = webView.getContext();
        Uri uri = Uri.parse(url);
        // Only the path is compared, so scheme, host and query do not affect whether this widget
        // claims the URL.
        if (TextUtils.equals(uri.getPath(), getPath())) {
            // indexOf finds the first "param" in the URL. For a URL ending
            // "goto?param=page%2Flocal%2Fjiucuo", the substring starts 5+1 characters later, and
            // Uri.decode gives "page/local/jiucuo". Everything up to the end of the URL is taken,
            // so later query pairs stay inside the target.
            int start = url.indexOf(PARAM);
            String param = Uri.decode(url.substring(start + PARAM.length() + 1));
            // A matched URL with nothing after "param=" is swallowed: true is returned and nothing
            // is started.
            if (Tools.isEmptyString(param))
                return true;
            // Targets under "page/local/" are dispatched by name below. All other targets fall
            // through to the final else and open in CommonWebActivity.
            if (param.contains("page/local/")) {
                int startLocal = param.indexOf("/local/");
                // Text after the first "/local/" is the local name. For
                // "page/local/tileizhenghe?cid=7", parlocal starts as "tileizhenghe?cid=7".
                String parlocal = param.substring(startLocal + "/local/".length());
                String param_id = "";
                // Splits at '?': param_id takes the text after the last '?' ("cid=7") and parlocal
                // keeps the text before the first one ("tileizhenghe"). Without a '?', param_id
                // stays "", and branches that cut param_id simply get "".
                if (parlocal.contains("?")) {
                    param_id = parlocal.substring(parlocal.lastIndexOf("?") + 1, parlocal.length());
                    parlocal = parlocal.substring(0, parlocal.indexOf("?"));
                }

                // Stored login name and password are overwritten with empty strings before
                // LoginActivity starts, so the login screen is reached with those credentials
                // cleared.
                if ("login".equals(parlocal)) {
                    //清除用户信息
                    SharedPreferencesUtil.init().commitString("loginname", "");
                    SharedPreferencesUtil.init().commitString("loginpwd", "");
                    // Sets the JPush alias to an empty string, with 1 as the sequence number,
                    // through the platform push library.
                    JPushInterface.setAlias(mcontext, 1, "");
                    Intent intent = new Intent(webView.getContext(), LoginActivity.class);
                    webView.getContext().startActivity(intent);
                } else if ("webview".equals(parlocal)) {
                    String webview_url = "";
                    String title="";
                    // Parses the whole decoded target, not parlocal. For
                    // "page/local/webview?url=U&title=T", the URL runs from just after
                    // "/webview?url=" up to "&title=" ("U") and the title is everything after
                    // "&title=" ("T"). Without "&title=" the URL runs to the end.
                    if (param.indexOf("&title=") > 0) {
                        webview_url = param.substring(param.indexOf("/webview?url") + "/webview?url".length() + 1, param.indexOf("&title="));
                        title = param.substring(param.indexOf("&title=")+"&title=".length());
                    } else {
                        webview_url = param.substring(param.indexOf("/webview?url") + "/webview?url".length() + 1);
                    }
                    Intent intent = new Intent(webView.getContext(), WebViewActivity.class);
                    // A missing or empty title falls back to the application name taken from
                    // MyApplication.
                    if(Tools.isEmptyString(title)){
                        title = Tools.getAppName(MyApplication.getInstance());
                    }
                    intent.putExtra("title", title);
                    intent.putExtra("url", webview_url);
                    webView.getContext().startActivity(intent);
                } else if ("tab1_jiyibaodian".equals(parlocal)) {
                    Intent intent = new Intent(webView.getContext(), MemoryList.class);
                    webView.getContext().startActivity(intent);
                } else if ("tab1_kaoshixinxi".equals(parlocal)) {
                    Intent intent = new Intent(webView.getContext(), ArticleActivity.class);
                    intent.putExtra("position", "notice");
                    intent.putExtra("title", "考试信息");
                    webView.getContext().startActivity(intent);
                } else if ("tab1_xuexijineng".equals(parlocal)) {
                    Intent intent = new Intent(webView.getContext(), ArticleActivity.class);
                    intent.putExtra("title", "学习技能");
                    intent.putExtra("position", "learning skills");
                    webView.getContext().startActivity(intent);
                } else if ("tab1_huiyuanzhongxin".equals(parlocal)) {
                    Intent intent = new Intent(webView.getContext(), ZhengZaiJianshe.class);
                    intent.putExtra("title", "敬请期待");
                    webView.getContext().startActivity(intent);
                } else if ("tab1_hexinkaodian".equals(parlocal)) {
                    // Needs a book key already stored under "setbookkey". If none is stored, only
                    // a toast is shown and no screen opens.
                    String bookid = SharedPreferencesUtil.init().getString("setbookkey", "");
                    if (Tools.isEmptyString(bookid)) {
                        Toast.makeText(webView.getContext(), "请先去首页设置学科", Toast.LENGTH_LONG).show();
                    } else {
                        // Written before startActivity, so the bookIndex page opened here sees
                        // BOOKLIST_ISFROM_INDEX as 0.
                        Constant.BOOKLIST_ISFROM_INDEX = 0;
                        Intent intent = new Intent(webView.getContext(), CommonWebActivity.class);
                        intent.putExtra("param", "cg://cyviro.com/page/bookIndex?book_id=" + bookid);
                        intent.putExtra("pagetype", 200);
                        webView.getContext().startActivity(intent);
                    }

                } else if ("tab1_gaofentiku".equals(parlocal)) {
                    // The stored login id, possibly "", is appended unencoded as the id query
                    // value of the gaofentiku page.
                    String mloginID = SharedPreferencesUtil.init().getString("loginid", "");
                    Intent mIntent = new Intent(webView.getContext(), CommonWebActivity.class);
                    mIntent.putExtra("pagetype", 124);
                    mIntent.putExtra("param", "cg://cyviro.com/page/gaofentiku?id=" + mloginID);
                    webView.getContext().startActivity(mIntent);
                }else if ("tab1_yatimijuan".equals(parlocal)) {
                    // The stored book key is wrapped as {"book_id": key} and passed as the
                    // "params" extra; the stored book name, when present, replaces the default
                    // list title.
                    String bookid = SharedPreferencesUtil.init().getString("setbookkey", "");
                    String bookname = SharedPreferencesUtil.init().getString("setbookvalue", "");
                    JSONObject jso = new JSONObject();
                    try {
                        jso.put("book_id", bookid);
                    } catch (JSONException e) {

                    }
                    Intent intent = new Intent(webView.getContext(), CommonListActivity.class);
                    intent.putExtra("pagetype", 14);
                    intent.putExtra("pagetype_papertype", 14);
                    intent.putExtra("params", jso.toString());
                    intent.putExtra("ctitle", "押题密卷");
                    // A second putExtra under the same key replaces the first, so a stored book
                    // name wins over the fixed title.
                    if (!Tools.isEmptyString(bookname))
                        intent.putExtra("ctitle", bookname);
                    webView.getContext().startActivity(intent);
                } else if ("tab1_zhiboketang".equals(parlocal)) {
                    String mloginID = SharedPreferencesUtil.init().getString("loginid", "");
                    Intent mIntent = new Intent(webView.getContext(), CommonWebActivity.class);
                    mIntent.putExtra("pagetype", 400);
                    mIntent.putExtra("param", "cg://cyviro.com/page/" + "courseList");
                    webView.getContext().startActivity(mIntent);
                } else if ("tab1_zhiboketang_details".equals(parlocal)) {
                    // Takes everything after "subject_id" plus one character for '='; for param_id
                    // "subject_id=12" this yields "12".
                    String subjectId = param_id.substring(param_id.indexOf("subject_id") + "subject_id".length() + 1, param_id.length());
                    String mloginID = SharedPreferencesUtil.init().getString("loginid", "");
                    Intent mIntent = new Intent(webView.getContext(), CommonWebActivity.class);
                    mIntent.putExtra("pagetype", 401);
                    mIntent.putExtra("param", "cg://cyviro.com/page/courseSuggest?subject_id=" + subjectId);
                    webView.getContext().startActivity(mIntent);
                } else if ("tab1_zhibocache".equals(parlocal)) {
                    String mloginID = SharedPreferencesUtil.init().getString("loginid", "");
                    Intent mIntent = new Intent(webView.getContext(), CommonWebActivity.class);
                    mIntent.putExtra("pagetype", 403);
                    mIntent.putExtra("param", "cg://cyviro.com/page/" + "courseCache");
                    webView.getContext().startActivity(mIntent);
                } else if ("mine_minelive_html".equals(parlocal)) {
                    Intent intent = new Intent(webView.getContext(), ZhiBoActivity.class);
                    intent.putExtra("title", "开始直播");
                    webView.getContext().startActivity(intent);
                } else if ("tab1_zhibo_tolive".equals(parlocal)) {
                    // For param_id "subdir_id=3" this yields "3". No Activity is started; the id
                    // is sent to EventBus subscribers as an EventBean of type "402" with
                    // {"subdir_id":"3"}.
                    String subdir_id = param_id.substring(param_id.indexOf("subdir_id") + "subdir_id".length() + 1, param_id.length());
                    EventBean eventBean = new EventBean();
                    eventBean.setType("402");
                    JSONObject jso = new JSONObject();
                    try {
                        jso.put("subdir_id", subdir_id);
                    } catch (JSONException e) {

                    }
                    eventBean.setFormdata(jso);
                    EventBus.getDefault().post(eventBean);
                } else if ("tab1_tushushangcheng".equals(parlocal)) {
                    Intent intent = new Intent(webView.getContext(), ZhengZaiJianshe.class);
                    intent.putExtra("title", "敬请期待");
                    webView.getContext().startActivity(intent);
                } else if ("tab2_jingqingqidai".equals(parlocal)) {
                    Intent intent = new Intent(webView.getContext(), ZhengZaiJianshe.class);
                    intent.putExtra("title", "敬请期待");
                    webView.getContext().startActivity(intent);
                } else if ("details_pinglun".equals(parlocal)) {
                    // Cut from the whole target after "/details_pinglun?id" plus '='. Anything
                    // after the id, such as further pairs, stays in it.
                    String id = param.substring(param.indexOf("/details_pinglun?id") + "/details_pinglun?id".length() + 1);
                    Intent interPinglun = new Intent(webView.getContext(), CommonWebActivity.class);
                    JSONObject jso = new JSONObject();
                    try {
                        jso.put("id", id);
                        // The id reaches the comment page as JSON in "page_params"; if building
                        // the JSON fails, an empty string is sent instead.
                        interPinglun.putExtra("page_params", jso.toString());
                    } catch (JSONException e) {
                        interPinglun.putExtra("page_params", "");
                    }
                    interPinglun.putExtra("param", "cg://cyviro.com/page/" + "pinglun");
                    interPinglun.putExtra("pagetype", 4);
                    webView.getContext().startActivity(interPinglun);
                } else if ("error_question".equals(parlocal)) {
                    String mloginID = SharedPreferencesUtil.init().getString("loginid", "");
                    Intent mIntent = new Intent(webView.getContext(), CommonWebActivity.class);
                    mIntent.putExtra("param", "cg://cyviro.com/page/" + "error_question" + "?id=" + mloginID);
                    webView.getContext().startActivity(mIntent);
                } else if ("finish".equals(parlocal)) {
                    // The current page URL is committed under "event_bus_viewurl" before the type
                    // "4" event is posted. A subscriber that reads that key on receipt therefore
                    // finds this page's URL.
                    String viewurl = webView.getUrl();
                    SharedPreferencesUtil.init().commitString("event_bus_viewurl", viewurl);
                    EventBean eventBean = new EventBean();
                    eventBean.setType("4");
                    eventBean.setFormdata(null);
                    EventBus.getDefault().post(eventBean);
                } else if ("mine_gerenxinxi_html".equals(parlocal)) {
                    String mloginID = SharedPreferencesUtil.init().getString("loginid", "");
                    Intent mIntent = new Intent(webView.getContext(), CommonWebActivity.class);
                    mIntent.putExtra("param", "cg://cyviro.com/page/" + "gerenxinxii" + "?id=" + mloginID);
                    mIntent.putExtra("pagetype", 33);
                    webView.getContext().startActivity(mIntent);
                } else if ("jiucuo".equals(parlocal)) {
                    Intent mIntent = new Intent(webView.getContext(), CommonWebActivity.class);
                    mIntent.putExtra("param", "cg://cyviro.com/page/" + "jiucuo");
                    mIntent.putExtra("pagetype", 66);
                    webView.getContext().startActivity(mIntent);
                } else if ("gerenxinxi_xiugai_nicheng_shoujihao".equals(parlocal)) {
                    String mloginID = SharedPreferencesUtil.init().getString("loginid", "");
                    Intent mIntent = new Intent(webView.getContext(), CommonWebActivity.class);
                    mIntent.putExtra("param", "cg://cyviro.com/page/" + "gerenxinxinichengshoujihao" + "?id=" + mloginID);
                    webView.getContext().startActivity(mIntent);
                } else if ("gerenxinxi_xiugai_nicheng_shoujihao".equals(parlocal)) {
                    String mloginID = SharedPreferencesUtil.init().getString("loginid", "");
                    Intent mIntent = new Intent(webView.getContext(), CommonWebActivity.class);
                    mIntent.putExtra("param", "cg://cyviro.com/page/" + "gerenxinxinichengshoujihao" + "?id=" + mloginID);
                    webView.getContext().startActivity(mIntent);
                } else if ("gerenxinxi_xiugai_nicheng_password".equals(parlocal)) {
                    Intent intent = new Intent(webView.getContext(), WangJiMiMaActivity.class);
                    webView.getContext().startActivity(intent);
                } else if ("gerenxinxi_xiugai_nicheng_weixin".equals(parlocal)) {
                    // Reads the value after "state=" in param_id. Only "0" posts a "bind_third"
                    // event, with type "wx" here, and any other value does nothing. The QQ and
                    // sina branches below follow the same rule with "qq" and "weibo".
                    String state = param_id.substring(param_id.indexOf("state=") + "state=".length(), param_id.length());
                    if ("0".equals(state)) {
                        EventBean eventBean = new EventBean();
                        eventBean.setType("bind_third");
                        JSONObject jso = new JSONObject();
                        try {
                            jso.put("type", "wx");
                        } catch (JSONException e) {

                        }
                        eventBean.setFormdata(jso);
                        EventBus.getDefault().post(eventBean);
                    }
                } else if ("gerenxinxi_xiugai_nicheng_QQ".equals(parlocal)) {
                    String state = param_id.substring(param_id.indexOf("state=") + "state=".length(), param_id.length());
                    if ("0".equals(state)) {
                        EventBean eventBean = new EventBean();
                        eventBean.setType("bind_third");
                        JSONObject jso = new JSONObject();
                        try {
                            jso.put("type", "qq");
                        } catch (JSONException e) {

                        }
                        eventBean.setFormdata(jso);
                        EventBus.getDefault().post(eventBean);
                    }
                } else if ("gerenxinxi_xiugai_nicheng_sina".equals(parlocal)) {
                    String state = param_id.substring(param_id.indexOf("state=") + "state=".length(), param_id.length());
                    if ("0".equals(state)) {
                        EventBean eventBean = new EventBean();
                        eventBean.setType("bind_third");
                        JSONObject jso = new JSONObject();
                        try {
                            jso.put("type", "weibo");
                        } catch (JSONException e) {

                        }
                        eventBean.setFormdata(jso);
                        EventBus.getDefault().post(eventBean);
                    }
                } else if ("mine_chongzhi_html".equals(parlocal)) {
                    String mloginID = SharedPreferencesUtil.init().getString("loginid", "");
                    Intent mIntent = new Intent(webView.getContext(), CommonWebActivity.class);
                    mIntent.putExtra("param", "cg://cyviro.com/page/" + "chongzhi");
                    webView.getContext().startActivity(mIntent);
                } else if ("chongzhi_querenchongzhi".equals(parlocal)) {
                    // For param_id "amount=50" this yields "50", which is forwarded unchanged as
                    // the amount query of the zhifu page.
                    String numberString = param_id.substring(param_id.indexOf("amount") + "amount".length() + 1, param_id.length());
                    String mloginID = SharedPreferencesUtil.init().getString("loginid", "");
                    Intent mIntent = new Intent(webView.getContext(), CommonWebActivity.class);
                    mIntent.putExtra("pagetype", 100);
                    mIntent.putExtra("param", "cg://cyviro.com/page/zhifu?amount=" + numberString);
                    webView.getContext().startActivity(mIntent);
                } else if ("news".equals(parlocal)) {
                    Intent mIntent = new Intent(webView.getContext(), CommonWebActivity.class);
                    mIntent.putExtra("param", "cg://cyviro.com/page/" + "news");
                    mIntent.putExtra("pagetype", 129);
                    webView.getContext().startActivity(mIntent);
                } else if ("pay_submit".equals(parlocal)) {
                    String param_pay_submit = param.substring(param.indexOf("?amount=") + "?amount=".length(), param.indexOf("&pay_type="));
                    String param_type = param.substring(param.indexOf("&pay_type=") + "&pay_type=".length());
                } else if ("mine_zhangdan_html".equals(parlocal)) {
                    // The following list branches differ only in the pagetype extra sent to
                    // CommonListActivity; each passes no other data.
                    Intent mIntent = new Intent(webView.getContext(), CommonListActivity.class);
                    mIntent.putExtra("pagetype", 15);
                    webView.getContext().startActivity(mIntent);
                } else if ("mine_mydingdan_html".equals(parlocal)) {
                    Intent mIntent = new Intent(webView.getContext(), CommonListActivity.class);
                    mIntent.putExtra("pagetype", 16);
                    webView.getContext().startActivity(mIntent);
                } else if ("mine_myshoucang_html".equals(parlocal)) {
                    Intent mIntent = new Intent(webView.getContext(), CommonListActivity.class);
                    mIntent.putExtra("pagetype", 18);
                    webView.getContext().startActivity(mIntent);
                } else if ("mine_myjiucuo_html".equals(parlocal)) {
                    Intent mIntent = new Intent(webView.getContext(), CommonListActivity.class);
                    mIntent.putExtra("pagetype", 17);
                    webView.getContext().startActivity(mIntent);
                } else if ("mine_myyijian_html".equals(parlocal)) {
                    Intent mIntent = new Intent(webView.getContext(), OpinionBackActivity.class);
                    webView.getContext().startActivity(mIntent);
                } else if ("mine_mineaboutmine_html".equals(parlocal)) {
                    Intent intent = new Intent(webView.getContext(), AboutInfoActivity.class);
                    webView.getContext().startActivity(intent);
                } else if ("zhangjietongbu_gaofentiku".equals(parlocal)) {
                    // Same pattern as tab1_yatimijuan: the book key goes in as JSON "params" and a
                    // stored book name overrides the fixed title. The second "params" put below
                    // writes the same value again.
                    String bookid = SharedPreferencesUtil.init().getString("setbookkey", "");
                    String bookname = SharedPreferencesUtil.init().getString("setbookvalue", "");
                    JSONObject jso = new JSONObject();
                    try {
                        jso.put("book_id", bookid);
                    } catch (JSONException e) {

                    }
                    Intent mIntent = new Intent(webView.getContext(), CommonListActivity.class);
                    mIntent.putExtra("pagetype_papertype", 8);
                    mIntent.putExtra("pagetype", 8);
                    mIntent.putExtra("ctitle", "章节同步");
                    mIntent.putExtra("params", jso.toString());
                    if (!Tools.isEmptyString(bookname))
                        mIntent.putExtra("ctitle", bookname);
                    mIntent.putExtra("params", jso.toString());
                    webView.getContext().startActivity(mIntent);
                } else if ("linianzhenti_gaofentiku".equals(parlocal)) {
                    String bookid = SharedPreferencesUtil.init().getString("setbookkey", "");
                    String bookname = SharedPreferencesUtil.init().getString("setbookvalue", "");
                    JSONObject jso = new JSONObject();
                    try {
                        jso.put("book_id", bookid);
                    } catch (JSONException e) {

                    }
                    Intent mIntent = new Intent(webView.getContext(), CommonListActivity.class);
                    mIntent.putExtra("pagetype_papertype", 9);
                    mIntent.putExtra("pagetype", 9);
                    mIntent.putExtra("ctitle", "历年真题");
                    mIntent.putExtra("params", jso.toString());
                    if (!Tools.isEmptyString(bookname))
                        mIntent.putExtra("ctitle", bookname);
                    webView.getContext().startActivity(mIntent);
                } else if ("meiriyilian_gaofentiku".equals(parlocal)) {
                    String bookid = SharedPreferencesUtil.init().getString("setbookkey", "");
                    String bookname = SharedPreferencesUtil.init().getString("setbookvalue", "");
                    JSONObject jso = new JSONObject();
                    try {
                        jso.put("book_id", bookid);
                    } catch (JSONException e) {

                    }
                    Intent mIntent = new Intent(webView.getContext(), CommonListActivity.class);
                    mIntent.putExtra("pagetype_papertype", 10);
                    mIntent.putExtra("pagetype", 10);
                    mIntent.putExtra("ctitle", "每日一练");
                    mIntent.putExtra("params", jso.toString());
                    if (!Tools.isEmptyString(bookname))
                        mIntent.putExtra("ctitle", bookname);
                    webView.getContext().startActivity(mIntent);
                } else if ("zhuanxianglianxi_gaofentiku".equals(parlocal)) {
                    String bookid = SharedPreferencesUtil.init().getString("setbookkey", "");
                    String bookname = SharedPreferencesUtil.init().getString("setbookvalue", "");
                    JSONObject jso = new JSONObject();
                    try {
                        jso.put("book_id", bookid);
                    } catch (JSONException e) {

                    }
                    Intent mIntent = new Intent(webView.getContext(), CommonListActivity.class);
                    mIntent.putExtra("pagetype_papertype", 11);
                    mIntent.putExtra("pagetype", 11);
                    mIntent.putExtra("ctitle", "专线练习");
                    mIntent.putExtra("params", jso.toString());
                    if (!Tools.isEmptyString(bookname))
                        mIntent.putExtra("ctitle", bookname);
                    webView.getContext().startActivity(mIntent);
                } else if ("monikaochang_gaofentiku".equals(parlocal)) {
                    String bookid = SharedPreferencesUtil.init().getString("setbookkey", "");
                    String bookname = SharedPreferencesUtil.init().getString("setbookvalue", "");
                    JSONObject jso = new JSONObject();
                    try {
                        jso.put("book_id", bookid);
                    } catch (JSONException e) {

                    }
                    Intent mIntent = new Intent(webView.getContext(), CommonListActivity.class);
                    mIntent.putExtra("pagetype_papertype", 19);
                    mIntent.putExtra("pagetype", 19);
                    mIntent.putExtra("ctitle", "模拟考场");
                    mIntent.putExtra("params", jso.toString());
                    if (!Tools.isEmptyString(bookname))
                        mIntent.putExtra("ctitle", bookname);
                    webView.getContext().startActivity(mIntent);
                } else if ("more_jilu_gaofentiku".equals(parlocal)) {
                    Intent mIntent = new Intent(webView.getContext(), CommonListActivity.class);
                    mIntent.putExtra("pagetype", 13);
                    webView.getContext().startActivity(mIntent);
                } else if ("tileizhenghe".equals(parlocal)) {
                    // Skips "cid" (3 characters) plus '='. For param_id "cid=7" the id passed on
                    // is "7".
                    String cidString = param_id.substring(param_id.indexOf("cid") + 3 + 1, param_id.length());
                    Intent mIntent_tileizhenghe = new Intent(webView.getContext(), CommonWebActivity.class);
                    mIntent_tileizhenghe.putExtra("param", "cg://cyviro.com/page/" + "tileizhenghe" + "?id=" + cidString);
                    mIntent_tileizhenghe.putExtra("pagetype", 55);
                    webView.getContext().startActivity(mIntent_tileizhenghe);
                } else if ("searchbook".equals(parlocal)) {
                    // Everything after "searchhot=" is copied into the new page's query without
                    // re-encoding.
                    String hotString = param_id.substring(param_id.indexOf("searchhot=") + "searchhot=".length(), param_id.length());
                    Intent mIntent = new Intent(webView.getContext(), CommonWebActivity.class);
                    mIntent.putExtra("param", "cg://cyviro.com/page/" + "searchbook" + "?searchhot=" + hotString);
                    webView.getContext().startActivity(mIntent);
                } else if ("cepingbaogao".equals(parlocal)) {
                    // Publishes the current URL and the type "4" event first, in the same order as
                    // the finish branch, and then opens the report page.
                    String viewurl = webView.getUrl();
                    SharedPreferencesUtil.init().commitString("event_bus_viewurl", viewurl);
                    EventBean eventBean = new EventBean();
                    eventBean.setType("4");
                    eventBean.setFormdata(null);
                    EventBus.getDefault().post(eventBean);

                    // For param_id "pager_id=5" this yields "5", which is sent on as the paper_id
                    // query value.
                    String pager_id = param_id.substring(param_id.indexOf("pager_id") + "pager_id".length() + 1, param_id.length());
                    Intent intent = new Intent(webView.getContext(), CommonWebActivity.class); // CommonWebActivity
                    intent.putExtra("param", "cg://cyviro.com/page/" + "cepingbaogao" + "?paper_id=" + pager_id);
                    intent.putExtra("pagetype", 77);
                    webView.getContext().startActivity(intent);
                } else if ("bookIndex".equals(parlocal)) {
                    String viewurl = webView.getUrl();
                    SharedPreferencesUtil.init().commitString("event_bus_viewurl", viewurl);
                    EventBean eventBean = new EventBean();
                    eventBean.setType("4");
                    eventBean.setFormdata(null);
                    EventBus.getDefault().post(eventBean);

                    // Takes the text after "book_id=", so "book_id=9" becomes "9"; the page then
                    // opens with pagetype 200, as the tab1_hexinkaodian branch does.
                    String book_id = param_id.substring(param_id.indexOf("book_id=") + "book_id=".length(), param_id.length());
                    Intent intent = new Intent(webView.getContext(), CommonWebActivity.class); // CommonWebActivity
                    intent.putExtra("param", "cg://cyviro.com/page/" + "bookIndex" + "?book_id=" + book_id);
                    intent.putExtra("pagetype", 200);
                    webView.getContext().startActivity(intent);
                } else if ("cepingbaogao_jixuzuoti".equals(parlocal)) {
                    String viewurl = webView.getUrl();
                    SharedPreferencesUtil.init().commitString("event_bus_viewurl", viewurl);
                    EventBean eventBean = new EventBean();
                    eventBean.setType("4");
                    eventBean.setFormdata(null);
                    EventBus.getDefault().post(eventBean);

                    // Unlike cepingbaogao, the paper id here opens the tileizhenghe page as its
                    // id, with the same pagetype as the tileizhenghe branch.
                    String pager_id = param_id.substring(param_id.indexOf("pager_id") + "pager_id".length() + 1, param_id.length());
                    Intent intent = new Intent(webView.getContext(), CommonWebActivity.class); // CommonWebActivity
                    intent.putExtra("param", "cg://cyviro.com/page/" + "tileizhenghe" + "?id=" + pager_id);
                    intent.putExtra("pagetype", 55);
                    webView.getContext().startActivity(intent);
                } else if ("cepingbaogao_cuotijiexi".equals(parlocal)) {
                    String pager_id = param_id.substring(param_id.indexOf("pager_id") + "pager_id".length() + 1, param_id.length());
                    Intent intent = new Intent(webView.getContext(), CommonWebActivity.class); // CommonWebActivity
                    intent.putExtra("param", "cg://cyviro.com/page/" + "jiexiye_banner" + "?paper_id=" + pager_id + "&type=1");// type=1 只看错题
                    intent.putExtra("pagetype", 88);
                    webView.getContext().startActivity(intent);
                } else if ("cepingbaogao_quanbujiexi".equals(parlocal)) {
                    String pager_id = param_id.substring(param_id.indexOf("pager_id") + "pager_id".length() + 1, param_id.length());
                    Intent intent = new Intent(webView.getContext(), CommonWebActivity.class); // CommonWebActivity
                    intent.putExtra("param", "cg://cyviro.com/page/" + "jiexiye_banner" + "?paper_id=" + pager_id + "&type=0");// type=0 全部解析
                    intent.putExtra("pagetype", 89);
                    webView.getContext().startActivity(intent);
                } else if ("share_html".equals(parlocal)) {
                    // Saving the screenshot must come first, because the next lines decode the
                    // image file from that fixed path. The WebView's context has to be an Activity
                    // for these casts.
                    Tools.saveCurrentImage((Activity) webView.getContext());
                    String imagePath = Constant.commonPath + "/screenflower/screenshot.png";
                    // The decoded screenshot bitmap becomes the shared media; the share panel
                    // offers the five platforms listed.
                    UMImage image = new UMImage(webView.getContext(), BitmapFactory.decodeFile(imagePath));
                    new ShareAction((Activity) webView.getContext()).withMedia(image)
                            .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener).open();
                } else if ("subjectList".equals(parlocal)) {
                    // The stored type keys default to "0" when never set. The four stored values
                    // are joined into the subjectList query unencoded, so a book name containing
                    // '&' or '=' changes how that query splits.
                    String bookid = SharedPreferencesUtil.init().getString("setbookkey", "");
                    String bookname = SharedPreferencesUtil.init().getString("setbookvalue", "");
                    String type_key = SharedPreferencesUtil.init().getString("settypekey", "0");
                    String type_keyp = SharedPreferencesUtil.init().getString("settypekeyp", "0");
                    Intent intent = new Intent(webView.getContext(), CommonWebActivity.class);
                    intent.putExtra("param", "cg://cyviro.com/page/" + "subjectList" + "?key1=" + type_keyp + "&key2=" + type_key + "&key3=" + bookid + "&value3=" + bookname);
                    intent.putExtra("pagetype", 125);
                    webView.getContext().startActivity(intent);
                } else if ("questAsk".equals(parlocal)) {
                    // Posts the same stored-URL and type "4" event as finish before opening the
                    // questAsk page.
                    String viewurl = webView.getUrl();
                    SharedPreferencesUtil.init().commitString("event_bus_viewurl", viewurl);
                    EventBean eventBean = new EventBean();
                    eventBean.setType("4");
                    eventBean.setFormdata(null);
                    EventBus.getDefault().post(eventBean);

                    Intent mIntent = new Intent(webView.getContext(), CommonWebActivity.class);
                    mIntent.putExtra("param", "cg://cyviro.com/page/" + "questAsk");
                    mIntent.putExtra("pagetype", 126);
                    webView.getContext().startActivity(mIntent);
                }
            } else {
                // A target outside "page/local/" is handed over whole, already decoded, as the
                // page's "param" extra.
                Intent intent = new Intent(webView.getContext(), CommonWebActivity.class);
                intent.putExtra("param", param);
                webView.getContext().startActivity(intent);
            }
            // Reached for every URL on this widget's path, matched or not, so the caller treats
            // the request as handled.
            return true;
        }

        // URLs on other paths are left for other handlers.
        return false;
    }

    /**
     * The action argument is ignored; every action maps to CommonWebActivity.
     */
    public Class getClassByAction(String action) {
        return CommonWebActivity.class;
    }


    /**
     * Copies each named query value of data into intent extras under the same key. Nothing is
     * added when params is null or empty.
     */
    public void addIntentParam(Intent intent, Set<String> params, Uri data) {
        if (params == null || params.size() == 0)
            return;
        // Keys are cast back from Object, so every element of params must be a String.
        Object[] pa = params.toArray();
        if (pa == null || pa.length == 0)
            return;
        for (int i = 0; i < pa.length; i++) {
            String key = (String) pa[i];
            // getQueryParameter looks the value up by key, and Uri.decode is applied to the result
            // before it is stored.
            intent.putExtra(key, Uri.decode(data.getQueryParameter(key)));
        }
    }


    /**
     * handle compares each URL's path with this value; only exact matches are processed.
     */
    @Override
    public String getPath() {
        return "/widget/goto";
    }
}
