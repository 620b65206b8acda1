/*
 * Drives CommonWebActivity pages and the HomeActivity web tabs in Robolectric the way the embedded
 * page would. Each test makes the RexxarWebView's client claim a widget URL (send_data,
 * get_form_data, goto or choose_up_image), then checks what the app does in reply: the JavaScript
 * it loads back into the page, the activities it starts, the preferences it writes, its toasts,
 * and what the test server now holds. Replies to the page are read from the WebView shadow's last
 * loaded URL and unwrapped by arg. Every controller goes into opened, so only one screen is live
 * at a time and all are torn down after each test.
 */
package com.cyviro.honeybee.activity.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyviro.honeybee.AppTestBase;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.HomeActivity;
import com.cyviro.honeybee.activity.index.CommonListActivity;
import com.cyviro.honeybee.activity.login.BindThirdActivity;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.douban.rexxar.view.RexxarWebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Jobs 12-16: page forms, page data events, pictures, buying and sharing, played from the page's side. */
public class PageEventsTest extends AppTestBase {
    /**
     * Prefix of every widget URL the page navigates to; send, form and gotoLocal append the action
     * and the encoded payload to it.
     */
    private static final String W = "douban://rexxar-container/widget/";
    /**
     * Controllers of screens started through start, or added by a test that builds its own;
     * closeScreens drains the list.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Screens that are already destroyed are skipped, so a screen is never taken down twice;
        // the pause, stop, destroy order follows the activity lifecycle.
        for (ActivityController<? extends Activity> c : opened) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        opened.clear();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // A test that keeps a reference to an earlier screen sees it destroyed once the next one
        // starts, as with a and b in subjectChoiceWritesThePrefsAndCloses.
        closeScreens(); // one screen at a time, as the user sees them
        // setup() runs create, start and resume, so the web view and its client exist before play
        // is called.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private CommonWebActivity page(String param, int pagetype) {
        return start(CommonWebActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("param", param).putExtra("pagetype", pagetype));
    }

    private static RexxarWebView web(Activity a) {
        return a.findViewById(R.id.fragment1_webview);
    }

    /** The page navigates to a widget URL. */
    private static void play(RexxarWebView v, String url) {
        // The client must claim the URL by returning true; a widget URL that falls through to
        // normal loading fails the test here.
        assertTrue(v.getWebViewClient().shouldOverrideUrlLoading(v.getWebView(), url));
    }

    private static String send(String json) {
        // Uri.encode escapes the quotes, braces and non-ASCII characters, so the whole JSON
        // survives as the single data parameter.
        return W + "send_data?data=" + Uri.encode(json);
    }

    private static String form(String json) {
        return W + "get_form_data?data=" + Uri.encode(json);
    }

    private static String gotoLocal(String name) {
        return W + "goto?param=" + Uri.encode("cg://cyviro.com/page/local/" + name);
    }

    private static String lastJs(RexxarWebView v) {
        // The app calls into the page through loadUrl("javascript:..."), so the last loaded URL is
        // the last call the page received.
        return shadowOf(v.getWebView()).getLastLoadedUrl();
    }

    /** The string argument of the last window.fn('...') call the page received. */
    private static String arg(RexxarWebView v, String fn) {
        // For fn "addImg" the prefix is javascript:window.addImg(' and the URL must also end in
        // ')', otherwise the assertion fails and shows the URL.
        String u = lastJs(v), p = "javascript:window." + fn + "('";
        assertTrue(u, u.startsWith(p) && u.endsWith("')"));
        // After the prefix and the closing ') are cut off, \x25 becomes a percent sign, then every
        // backslash escape keeps only the character it escapes, so \" gives " and \\ gives \. The
        // \x25 step has to run first, or the second step would turn it into x25.
        return u.substring(p.length(), u.length() - 2).replace("\\x25", "%").replaceAll("\\\\(.)", "$1");
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks that fall due within ms of virtual time; idle(0) runs only
        // what is due now, such as a posted toast or a fragment commit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A user the server knows and the app has signed in (the server's current session). */
    private String signIn(String phone) throws Exception {
        // Every user made here shares one password, which the login POST reuses.
        String id = server.addUser(phone, "secret9");
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "user/login?name=" + phone + "&password=secret9").openConnection();
        c.setRequestMethod("POST");
        // Any status other than 200 fails the test, so the app's stored loginid always belongs to
        // a session the server accepted.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
        SharedPreferencesUtil.init().commitString("loginid", id);
        return id;
    }

    private static File image(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // An 8x8 RGB PNG in the cache dir gives the picker and upload paths a small, non-empty
        // image.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    private static void tapPopup(int id) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Asserting that the popup is showing first means a tap on a popup that was already
        // dismissed fails instead of clicking a stale view.
        assertTrue(p.isShowing());
        p.getContentView().findViewById(id).performClick();
    }

    /** choose_up_image, "从相册中选择", and the album answers with the file. */
    private static void pickFromAlbum(CommonWebActivity a, File f) {
        play(web(a), W + "choose_up_image?action=choose");
        tapPopup(R.id.picture_popup_album);
        // The album entry must start an ACTION_PICK intent; its result is then handed back to the
        // activity with the file's Uri as data.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    @Test
    public void formIsPostedAndAnsweredWithItsCallbacktype() throws Exception {
        String id = server.addUser("13900000601", "secret1");
        SharedPreferencesUtil.init().commitString("loginid", id);
        // The stored list of local videos, as a JSON array of objects with a filename.
        SharedPreferencesUtil.init().commitString("local_vedio", "[{\"filename\":\"7.mp4\",\"title\":\"第一课\"}]");
        CommonWebActivity a = page("cg://app.example/page/questAsk?id=1", 1);
        a.findViewById(R.id.common_llright).performClick();
        // The header's right button asks the page for its form by calling window.getFormData().
        assertEquals("javascript:window.getFormData()", lastJs(web(a)));
        // the local video list is answered at once, from the stored list only
        play(web(a), form("{\"request_url\":\"api/v1/getLocalVedio\",\"callbacktype\":\"vedio\"}"));
        JSONObject local = new JSONObject(arg(web(a), "successPostCallBack"));
        assertEquals("vedio", local.getString("callbacktype"));
        assertEquals("7.mp4", local.getJSONArray("list").getJSONObject(0).getString("filename"));
        // a form: POST to HOST + request_url with user_id, reply with callbacktype back to the page
        play(web(a), form("{\"request_url\":\"api/v1/questionAsk\",\"callbacktype\":\"ask\",\"content\":\"为什么？\"}"));
        waitFor(() -> lastJs(web(a)).contains("ask"));
        JSONObject reply = new JSONObject(arg(web(a), "successPostCallBack"));
        // success is compared as the string "true", so the reply JSON carries it as text.
        assertEquals("true", reply.getString("success"));
        assertEquals("ask", reply.getString("callbacktype"));
        // The first form the server recorded for this path.
        Map<String, String> sent = server.formsAt("api/v1/questionAsk").get(0);
        assertEquals("为什么？", sent.get("content"));
        assertEquals(id, sent.get("user_id"));
        assertTrue(server.formsAt("api/v1/getLocalVedio").isEmpty());
    }

    @Test
    public void questionBankAndBookTabsHandleTheirPagesEvents() throws Exception {
        SharedPreferencesUtil.init().commitString("setbookkey", "1");
        SharedPreferencesUtil.init().commitString("settypekey", "3");
        SharedPreferencesUtil.init().commitString("settypevalue", "医学");
        HomeActivity home = start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.homeRlTab4).performClick();
        // Runs the fragment commit posted by the tab tap, so fragment4's view exists on the next
        // line.
        idle(0);
        RexxarWebView tab4 = home.fragment4.getView().findViewById(R.id.fragment6_webview);
        play(tab4, form("{\"request_url\":\"api/v1/tikuForm\",\"callbacktype\":\"tiku\"}"));
        waitFor(() -> lastJs(tab4).contains("successPostCallBack"));
        assertEquals("tiku", new JSONObject(arg(tab4, "successPostCallBack")).getString("callbacktype"));
        home.fragment4.getView().findViewById(R.id.common_llright).performClick();
        Intent subject = shadowOf(home).getNextStartedActivity();
        assertEquals("cg://cyviro.com/page/subjectList?book_value=医学&book_type=3", subject.getStringExtra("param"));
        // 125 is the pagetype the subject list is opened with, as in
        // subjectChoiceWritesThePrefsAndCloses.
        assertEquals(125, subject.getIntExtra("pagetype", 0));
        // the book tab: its share button shares the page's share image; bookOrderList opens the orders
        idle(1000);
        home.findViewById(R.id.homeRlTab5).performClick();
        idle(0);
        RexxarWebView tab6 = home.fragment6.getView().findViewById(R.id.fragment7_webview);
        // setShareImg gives the page's image URL to the tab, and its share button shares that URL.
        play(tab6, send("{\"type\":\"setShareImg\",\"url\":\"" + server.baseUrl() + "files/img/book1.png\"}"));
        home.fragment6.getView().findViewById(R.id.common_llright).performClick();
        assertEquals(server.baseUrl() + "files/img/book1.png", ShareAction.getLastOpened().getMedia().getUrl());
        idle(0);
        // The toast is posted, so it only appears after idle(0) runs the looper.
        assertEquals("分享成功了", lastToast());
        play(tab6, send("{\"type\":\"bookOrderList\",\"book_id\":\"1\",\"book_pdf\":\"b.pdf\"}"));
        Intent orders = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("1", new JSONObject(orders.getStringExtra("params")).getString("book_id"));
        // a form from the book tab is posted once and answered to the book page alone, not the hidden question bank
        String tab4Js = lastJs(tab4);
        play(tab6, form("{\"request_url\":\"api/v1/bookNote\",\"callbacktype\":\"note\"}"));
        waitFor(() -> lastJs(tab6).contains("successPostCallBack"));
        assertEquals(1, server.formsAt("api/v1/bookNote").size());
        assertEquals(tab4Js, lastJs(tab4));
        // a purchase, then a form, both answered after the book tab has left the screen
        String buyer = signIn("13900000604");
        server.credit(buyer, 50);
        play(tab6, send("{\"type\":\"readBook\",\"book_id\":\"2\",\"book_price\":20,\"is_buy\":0,\"read_book_type\":2}"));
        play(tab6, form("{\"request_url\":\"api/v1/bookNote\",\"callbacktype\":\"note\"}"));
        home.findViewById(R.id.homeRlTab4).performClick();
        home.getSupportFragmentManager().executePendingTransactions(); // the tab leaves before the replies come
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        // Holding the error in a one-element array lets the lambda below write it while the test
        // reads it afterwards.
        Throwable[] crash = {null}; // Rx hands a failing reply handler to the thread's handler
        // The main thread's handler is swapped for one that records the error, so a failing reply
        // handler is caught here instead of being lost.
        main.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        waitFor(() -> "购买成功".equals(lastToast()));
        // Runs whatever reply is still queued after the purchase toast, before the handler is
        // restored and the crash slot is read.
        idle(0);
        main.setUncaughtExceptionHandler(before);
        assertEquals(null, crash[0]);
        // A delta of 0.001 absorbs rounding when the balance comes back as a double.
        assertEquals(30, server.balance(buyer), 0.001);
    }

    @Test
    public void subjectChoiceWritesThePrefsAndCloses() {
        CommonWebActivity a = page("cg://app.example/page/subjectList?key1=0", 125);
        // The setBook fields map as key3 to setbookkey, value3 to setbookvalue, key2 to settypekey
        // and key1 to settypekeyp, which is the order of the expected list.
        play(web(a), send("{\"type\":\"setBook\",\"key1\":\"9\",\"key2\":\"3\",\"key3\":\"12\",\"value3\":\"生理学\"}"));
        assertEquals(Arrays.asList("12", "生理学", "3", "9"),
                Arrays.asList(pref("setbookkey"), pref("setbookvalue"), pref("settypekey"), pref("settypekeyp")));
        // The page finishes itself once the choice is stored.
        assertTrue(a.isFinishing());
        CommonWebActivity b = page("cg://app.example/page/subjectList?book_value=", 125);
        // setType maps key1 to setbookkey, value2 to setbookvalue, key to settypekey and value to
        // settypevalue.
        play(web(b), send("{\"type\":\"setType\",\"key\":\"4\",\"value\":\"护理\",\"key1\":\"21\",\"value2\":\"基础护理\"}"));
        assertEquals(Arrays.asList("21", "基础护理", "4", "护理"),
                Arrays.asList(pref("setbookkey"), pref("setbookvalue"), pref("settypekey"), pref("settypevalue")));
        assertTrue(b.isFinishing());
        CommonWebActivity c = page("cg://app.example/page/gaofentiku?id=1", 124);
        // intoSetType builds its address from the settypevalue and settypekey that page b has just
        // written, so this step depends on the one before it.
        play(web(c), send("{\"type\":\"intoSetType\"}"));
        Intent next = shadowOf(c).getNextStartedActivity();
        assertEquals("cg://app.example/page/subjectList?book_value=护理&book_type=4", next.getStringExtra("param"));
        assertEquals(125, next.getIntExtra("pagetype", 0));
    }

    @Test
    public void examCountdownPausesAndSubmits() {
        CommonWebActivity a = page("cg://app.example/page/tileizhenghe?id=7", 55);
        TextView title = a.findViewById(R.id.common_title_tv);
        // alltime is in seconds: three seconds on the clock.
        play(web(a), send("{\"type\":\"change_timetitle\",\"alltime\":3}"));
        idle(1000);
        assertEquals("倒计时 00:02", title.getText().toString());
        // After one second the page gets the seconds used (1) and the remaining time shown in the
        // title.
        assertEquals("xx?usertime=1&showtime=00:02", arg(web(a), "setUse_time"));
        // ispause 1 stops the clock: two more seconds pass and the title still reads 00:02.
        play(web(a), send("{\"type\":\"time_pause\",\"ispause\":1}"));
        idle(2000);
        assertEquals("倒计时 00:02", title.getText().toString());
        // Back while the paper is timed hands in the paper instead of leaving
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back is sent as a key down followed by a key up, the full press the activity reacts to.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:window.submit_paper()", lastJs(web(a)));
        assertFalse(a.isFinishing());
        play(web(a), send("{\"type\":\"time_pause\",\"ispause\":0}"));
        // Unpaused, the remaining two seconds run out within the three idled, and the page is told
        // to hand in with timeover_submit.
        idle(3000);
        assertEquals("javascript:window.timeover_submit()", lastJs(web(a)));
        a.findViewById(R.id.common_title_ll_return).performClick();
        // The title's return button closes the page even while the paper is timed.
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageDataOpensListsVideosAndCloses() throws Exception {
        CommonWebActivity a = page("cg://app.example/page/bookIndex?book_id=1", 200);
        play(web(a), send("{\"type\":\"bookOrderList\",\"book_id\":\"1\",\"book_pdf\":\"b.pdf\"}"));
        Intent orders = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonListActivity.class.getName(), orders.getComponent().getClassName());
        // Book orders open CommonListActivity with pagetype 0, and the page's book_pdf is passed
        // on under the name book_url.
        assertEquals(0, orders.getIntExtra("pagetype", -1));
        assertEquals("b.pdf", new JSONObject(orders.getStringExtra("params")).getString("book_url"));
        // The same URL send would build, written out by hand.
        play(web(a), W + "send_data?data=" + Uri.encode("{\"type\":\"refresh_view\"}"));
        // refresh_view makes the app give the page back the param it was opened with.
        assertEquals("cg://app.example/page/bookIndex?book_id=1", arg(web(a), "getParams"));
        // local videos: open one, delete two of three from the stored list
        File video = new File(Constant.commonPath + "/vedio/7.mp4");
        video.getParentFile().mkdirs();
        // An empty file at commonPath/vedio/7.mp4, where localvedio looks for the named video.
        video.createNewFile();
        play(web(a), send("{\"type\":\"localvedio\",\"url\":\"7.mp4\"}"));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertEquals(video.getPath(), view.getData().getPath());
        SharedPreferencesUtil.init().commitString("local_vedio",
                "[{\"filename\":\"7.mp4\"},{\"filename\":\"8.mp4\"},{\"filename\":\"9.mp4\"}]");
        // url is a comma-separated list of filenames; removing 7.mp4 and 9.mp4 from three entries
        // leaves only 8.mp4.
        play(web(a), send("{\"type\":\"deletevedio\",\"url\":\"7.mp4,9.mp4\"}"));
        JSONArray left = new JSONArray(pref("local_vedio"));
        assertEquals(1, left.length());
        assertEquals("8.mp4", left.getJSONObject(0).getString("filename"));
        play(web(a), send("{\"type\":\"finish\"}"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void mockExamAndThirdPartyBinding() {
        CommonWebActivity a = page("cg://app.example/page/gerenxinxii?id=1", 33);
        play(web(a), send("{\"type\":\"click_monikaochang\"}"));
        // click_monikaochang opens the exam paper with id 7 at pagetype 55, the same pagetype as
        // the timed paper.
        Intent paper = nextStarted(a);
        assertEquals("cg://app.example/page/tileizhenghe?id=7", paper.getStringExtra("param"));
        assertEquals(55, paper.getIntExtra("pagetype", 0));
        // an unbound WeChat account goes to the binding screen
        UMShareAPI.setPlatformIdentity(SHARE_MEDIA.WEIXIN, Collections.singletonMap("uid", "wx-page-" + System.nanoTime()));
        try {
            play(web(a), gotoLocal("gerenxinxi_xiugai_nicheng_weixin?state=0"));
            Intent bind = nextStarted(a);
            assertEquals(BindThirdActivity.class.getName(), bind.getComponent().getClassName());
            assertEquals(1, bind.getIntExtra("into_type", 0));
            assertEquals("wx", bind.getStringExtra("logintype"));
        } finally {
            // Cleared in finally, so later tests never see this identity, even if an assertion
            // above fails.
            UMShareAPI.setPlatformIdentity(SHARE_MEDIA.WEIXIN, null);
        }
    }

    @Test
    public void picturesReachThePageUpToThree() throws Exception {
        CommonWebActivity a = page("cg://app.example/page/jiucuo", 66);
        File f = image("p.png");
        play(web(a), W + "choose_up_image?action=choose");
        tapPopup(R.id.picture_popup_cancel);
        // Cancel closes the popup without starting a picker.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        for (int i = 0; i < 3; i++) {
            pickFromAlbum(a, f);
            JSONObject img = new JSONObject(arg(web(a), "addImg"));
            assertEquals(String.valueOf(i), img.getString("id"));
            assertTrue(img.getString("path").startsWith("content://com.packagename/"));
            assertTrue(new File(img.getString("path").substring("content://com.packagename".length())).length() > 0);
        }
        String before = lastJs(web(a));
        pickFromAlbum(a, f); // a fourth is not taken
        // A fourth picture makes no addImg call, so the last JavaScript is unchanged.
        assertEquals(before, lastJs(web(a)));
        play(web(a), W + "choose_up_image?action=delete&id=1");
        pickFromAlbum(a, f);
        // After picture 1 is deleted two pictures remain, and the next one gets id "2".
        assertEquals("2", new JSONObject(arg(web(a), "addImg")).getString("id"));
    }

    @Test
    public void profilePictureIsUploadedAndSetAsAvatar() throws Exception {
        // A real login is needed here because the avatar upload goes to the server's current
        // session.
        String id = signIn("13900000602");
        CommonWebActivity a = page("cg://app.example/page/gerenxinxii?id=" + id, 33);
        // from the camera: the camera app writes the picture where the app asked
        play(web(a), W + "choose_up_image?action=choose");
        tapPopup(R.id.picture_popup_take);
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // EXTRA_OUTPUT is a content Uri from the app's own provider authority, not a file Uri.
        assertEquals("com.cyviro.honeybee.provider", out.getAuthority());
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Constant.commonPath + "/temp/takephoto/" + out.getLastPathSegment()));
        // A camera result carries no data; the app reads the file it named in EXTRA_OUTPUT.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> "修改头像成功".equals(lastToast()));
        String first = server.avatarOf(id);
        assertTrue(first, first.startsWith(server.baseUrl() + "files/upload/"));
        // Once the avatar is saved, the page is given its param again so that it refreshes.
        assertEquals("cg://app.example/page/gerenxinxii?id=" + id, arg(web(a), "getParams"));
        // a second picture, from the album, replaces it
        pickFromAlbum(a, image("q.png"));
        waitFor(() -> !first.equals(server.avatarOf(id)));
        String second = server.avatarOf(id);
        // lastIndexOf("http") == 0 means the URL contains "http" only at its start, so the server
        // base was not prefixed twice.
        assertTrue(second, second.startsWith(server.baseUrl() + "files/upload/") && second.lastIndexOf("http") == 0);
    }

    @Test
    public void buyingABookWithTheBalanceOrRecharging() throws Exception {
        String id = signIn("13900000603");
        CommonWebActivity a = page("cg://app.example/page/bookIndex?book_id=2", 200);
        String readBook = send("{\"type\":\"readBook\",\"book_id\":\"2\",\"book_price\":20,\"is_buy\":0,\"read_book_type\":2}");
        play(web(a), readBook);
        // With no balance, readBook opens the recharge page and shows a toast, without buying.
        Intent recharge = nextStarted(a);
        assertEquals("cg://app.example/page/chongzhi", recharge.getStringExtra("param"));
        assertEquals("余额不足，请先充值", lastToast());
        server.credit(id, 50);
        play(web(a), readBook);
        waitFor(() -> "购买成功".equals(lastToast()));
        // 50 credited less the price of 20 leaves 30.
        assertEquals(30, server.balance(id), 0.001);
        // After the purchase the page is reloaded from the server's page/bookIndex.html.
        assertTrue(lastJs(web(a)).startsWith(server.baseUrl() + "page/bookIndex.html")); // reloaded
    }

    @Test
    public void payingAnOrderThroughAlipayOrWechat() {
        ActivityController<CommonWebActivity> c = Robolectric.buildActivity(CommonWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                        .putExtra("param", "cg://cyviro.com/page/zhifu?amount=10").putExtra("pagetype", 100)).setup();
        opened.add(c);
        CommonWebActivity a = c.get();
        // Tells the client the page has finished loading, before any payment event is sent.
        web(a).getWebViewClient().onPageFinished(web(a).getWebView(), lastJs(web(a)));
        String payUrl = "https://openapi.alipay.example/gateway.do?order=NO100";
        // bookdata is the Base64 of the pay URL; for alipay the app decodes it and opens it with
        // ACTION_VIEW.
        play(web(a), send("{\"type\":\"buybook\",\"paytype\":\"alipay\",\"orderno\":\"NO100\",\"bookdata\":\""
                + Base64.getEncoder().encodeToString(payUrl.getBytes(StandardCharsets.UTF_8)) + "\"}"));
        Intent alipay = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());
        assertEquals(payUrl, alipay.getDataString());
        // back from paying: the page is asked for the order's state
        c.pause().resume();
        assertEquals("NO100", arg(web(a), "payState"));
        // WeChat: a PayReq through the real SDK (no WeChat here: nothing opens, nothing breaks)
        String wx = "{\"appid\":\"wx123\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}";
        // For wechat, bookdata is the Base64 of the PayReq fields as JSON.
        play(web(a), send("{\"type\":\"buybook\",\"paytype\":\"wechat\",\"orderno\":\"NO101\",\"bookdata\":\""
                + Base64.getEncoder().encodeToString(wx.getBytes(StandardCharsets.UTF_8)) + "\"}"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // Alipay's own checkout answers unpaid
        a.payV2("app_id=1&biz_content=NO102");
        waitFor(() -> "支付失败，请重试".equals(lastToast()));
    }

    @Test
    public void sharingTheScreenOrTheBooksImage() {
        CommonWebActivity a = page("cg://app.example/page/bookIndex?book_id=1", 200);
        File shot = new File(Constant.commonPath + "/screenflower/screenshot.png");
        // The old screenshot is deleted first, so a non-zero length proves that share_html wrote a
        // new one.
        shot.delete();
        play(web(a), gotoLocal("share_html"));
        assertTrue(shot.length() > 0);
        ShareAction screen = ShareAction.getLastOpened();
        assertTrue(screen.getMedia().getBitmap() != null);
        // The screen share offers five targets and carries the screenshot as a bitmap.
        assertEquals(5, screen.getDisplayList().size());
        idle(0);
        assertEquals("分享成功了", lastToast());
        // the book's share image, once the page has set one
        a.findViewById(R.id.common_llright).performClick();
        assertEquals("未找到图书", lastToast());
        // With no share image set, the button only shows a toast, and the last share action is
        // still the screen one.
        assertTrue(ShareAction.getLastOpened() == screen);
        idle(1000);
        play(web(a), send("{\"type\":\"setShareImg\",\"url\":\"" + server.baseUrl() + "files/img/book1.png\"}"));
        a.findViewById(R.id.common_llright).performClick();
        ShareAction book = ShareAction.getLastOpened();
        assertEquals(server.baseUrl() + "files/img/book1.png", book.getMedia().getUrl());
        // The book image is offered to exactly these two targets, in this order.
        assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE), book.getDisplayList());
        assertNotEquals(screen, book);
    }
}
