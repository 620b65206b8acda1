/*
 * Checks the home screen's tabs and the app's web container screens against a local backend
 * server. RecordingWebView replaces Robolectric's WebView shadow so that every loadUrl, whether a
 * page or a javascript: call, is kept. finishPage clears that record, fires onPageFinished and
 * returns what the app loaded in answer; this is how the tests see the JS functions a page is
 * given. Preferences are written with prefs before a screen is built, because the screens read
 * them while setting up. pageOf turns a cg uri into the server page url the container should load,
 * and widget calls are played by passing WIDGET-based urls straight to the page's WebViewClient.
 */
package com.cyviro.honeybee.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyviro.honeybee.AppTestBase;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.container.CommonWebActivity;
import com.cyviro.honeybee.activity.index.ArticleActivity;
import com.cyviro.honeybee.activity.login.LoginActivity;
import com.cyviro.honeybee.activity.test.TestWebUIActivity;
import com.cyviro.honeybee.fragment.FragmentTab1;
import com.cyviro.honeybee.fragment.FragmentTab3;
import com.cyviro.honeybee.fragment.FragmentTab4;
import com.cyviro.honeybee.fragment.FragmentTab6;
import com.cyviro.honeybee.fragment.FragmentTab7;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.douban.rexxar.view.RexxarWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Jobs 8 (home tabs), 9 (web pages), 10 (page navigation) and 11 (page widgets). */
@Config(shadows = HomeAndWebTest.RecordingWebView.class)
public class HomeAndWebTest extends AppTestBase {

    /** Robolectric's WebView keeps only the last url; this one keeps every url loaded (pages and JS calls). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * One list per shadowed WebView; it only grows with each load until finishPage clears it.
         */
        final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Recorded before delegating so the base shadow still tracks the last url for
            // getLastLoadedUrl.
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    /**
     * Prefix of the container's widget calls; goTo and the widget test append a widget name and
     * query to it.
     */
    private static final String WIDGET = "douban://rexxar-container/widget/";

    private static List<String> loaded(WebView web) {
        return ((RecordingWebView) Shadow.extract(web)).loaded;
    }

    private static WebViewClient client(WebView web) {
        return shadowOf(web).getWebViewClient();
    }

    private static String pageOf(String uri) {
        // Keeps the page name between /page/ and the first dot or question mark and appends the
        // whole uri, url-encoded, as the uri parameter; e.g. a gaofentiku?id=42 uri gives
        // page/gaofentiku.html and index.html gives page/index.html. A uri without a /page/ part
        // does not match and is used whole as the name.
        String name = uri.replaceAll("^cg://[^/]+/page/([^.?]+).*$", "$1");
        return server.baseUrl() + "page/" + name + ".html?uri=" + Uri.encode(uri);
    }

    /** Plays the page finishing its load, and gives the JS calls the app made in answer. */
    private static List<String> finishPage(WebView web) {
        // Cleared first so the result holds only the calls made during onPageFinished; copied
        // because later loads keep adding to the live list.
        loaded(web).clear();
        // The page is finished with the url the WebView last loaded, as a real load would report
        // it.
        client(web).onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return new ArrayList<>(loaded(web));
    }

    private static String goTo(String target) {
        return WIDGET + "goto?param=" + Uri.encode(target);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void prefs(String... kv) {
        // Arguments alternate key and value; an odd count makes the last key read past the array
        // and throw. Each pair is committed at once so a screen built right after sees it.
        for (int i = 0; i < kv.length; i += 2) SharedPreferencesUtil.init().commitString(kv[i], kv[i + 1]);
    }

    /**
     * Returns the one added, non-hidden fragment and fails if a second is visible; null when none
     * is.
     */
    private static Fragment shownTab(HomeActivity home) {
        Fragment shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                assertNull("one tab at a time", shown);
                shown = f;
            }
        }
        return shown;
    }

    private static WebView tabWeb(HomeActivity home, int tabButton, int webId) {
        home.findViewById(tabButton).performClick();
        idle();
        // The click is followed by idle so the fragment transaction has run before the shown tab's
        // view is searched.
        return ((RexxarWebView) shownTab(home).getView().findViewById(webId)).getWebView();
    }

    private static int iconOf(HomeActivity home, int iv) {
        // Drawables are compared by the resource id they were created from, since they have no
        // useful equality.
        return shadowOf(((ImageView) home.findViewById(iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabButtonsShowTheirTabWithItsIconChecked() {
        // A chosen subject is stored so the book tab opens its page instead of only toasting, as
        // the page-loading test shows.
        prefs("setbookkey", "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        assertEquals(FragmentTab1.class, shownTab(home).getClass());
        // The arrays run in parallel: clicking buttons[i] must show tabs[i] and set icons[i] to
        // checked[i] while every other icon shows its unchecked drawable; the last step comes back
        // to the first tab.
        int[] buttons = {R.id.homeRlTab4, R.id.homeRlTab5, R.id.homeRlTab7, R.id.homeRlTab3, R.id.homeRlTab1};
        Class<?>[] tabs = {FragmentTab4.class, FragmentTab6.class, FragmentTab7.class, FragmentTab3.class, FragmentTab1.class};
        int[] icons = {R.id.homeIvTab4, R.id.homeIvTab5, R.id.homeIvTab7, R.id.homeIvTab3, R.id.homeIvTab1};
        int[] checked = {R.drawable.img_tab2_check, R.drawable.img_tab3_check, R.drawable.img_tab7_check,
                R.drawable.img_tab4_check, R.drawable.img_tab1_check};
        int[] unchecked = {R.drawable.img_tab2_uncheck, R.drawable.img_tab3_uncheck, R.drawable.img_tab7_uncheck,
                R.drawable.img_tab4_uncheck, R.drawable.img_tab1_uncheck};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            idle();
            assertEquals(tabs[i], shownTab(home).getClass());
            for (int j = 0; j < icons.length; j++) {
                assertEquals("tab " + i + " icon " + j, i == j ? checked[j] : unchecked[j], iconOf(home, icons[j]));
            }
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsTheApp() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Constant.isExit is static and survives across tests, so it is cleared before and again
        // in the finally block.
        Constant.isExit = false;
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // From here on System.exit throws SecurityException and records its status instead of
        // stopping the JVM.
        catchExit();
        try {
            // a single Back only warns, and the warning lapses after 2 s
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals("再按一次退出程序", lastToast());
            // Real-time sleep past the 2 s window, so the next Back counts as a first press again:
            // a second warning toast and still no exit.
            Thread.sleep(2300);
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals(2, ShadowToast.shownToastCount());
            assertFalse(home.isFinishing());
            assertEquals(-1, exitCode[0]);
            // a second Back within 2 s closes the app
            try {
                // This press is within 2 s of the previous one, so the app calls System.exit(0),
                // which catchExit turns into the SecurityException swallowed here.
                home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            } catch (SecurityException expected) {
            }
            assertEquals(0, exitCode[0]);
            assertTrue(home.isFinishing());
        } finally {
            Constant.isExit = false;
        }
    }

    @Test
    public void restoreKeepsTheTabAndTheCommonPath() {
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        first.get().findViewById(R.id.homeRlTab4).performClick();
        idle();
        // Set before saving and blanked before recreating, so the last check passes only if the
        // value came back from the saved Bundle.
        Constant.commonPath = "/storage/emulated/0/honeybee";
        Bundle state = new Bundle();
        first.pause().stop().saveInstanceState(state).destroy();
        Constant.commonPath = "";
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup(state).get();
        idle();
        assertEquals(FragmentTab4.class, shownTab(again).getClass());
        assertEquals(R.drawable.img_tab2_check, iconOf(again, R.id.homeIvTab4));
        assertEquals("/storage/emulated/0/honeybee", Constant.commonPath);
    }

    @Test
    public void eachTabLoadsItsPageAndSendsItsFunctionsWhenThePageFinishes() {
        // Login id 42 plus book type, value and index value, with an empty book key; the index
        // page's setBookValue call is built from these, user id last.
        prefs("loginid", "42", "settypekey", "2", "settypevalue", "5", "setbookvalue", "解剖学", "setbookkey", "");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        String user = "javascript:window.set_curuser_id('42')";

        WebView web = ((RexxarWebView) shownTab(home).getView().findViewById(R.id.fragment1_webview)).getWebView();
        // The first load of the index tab is its page on the server, with the cg uri passed in the
        // query.
        assertEquals(pageOf("cg://cyviro.com/page/index.html"), loaded(web).get(0));
        assertEquals(Arrays.asList(user, "javascript:window.setBookValue('subjectList?book_type=2&book_value=5&index_value=解剖学&user_id=42')"),
                finishPage(web));

        web = tabWeb(home, R.id.homeRlTab4, R.id.fragment6_webview);
        assertEquals(pageOf("cg://cyviro.com/page/gaofentiku?id=42"), shadowOf(web).getLastLoadedUrl());
        assertEquals(Arrays.asList(user, "javascript:window.getParams('cg://cyviro.com/page/gaofentiku?id=42')"), finishPage(web));

        // the book tab needs a chosen subject
        web = tabWeb(home, R.id.homeRlTab5, R.id.fragment7_webview);
        // With setbookkey empty the book tab only toasts and loads nothing; after storing 7 the
        // same click loads bookIndex with book_id=7.
        assertEquals("请先去首页设置学科", lastToast());
        assertTrue(loaded(web).isEmpty());
        prefs("setbookkey", "7");
        web = tabWeb(home, R.id.homeRlTab5, R.id.fragment7_webview);
        assertEquals(pageOf("cg://app.example/page/bookIndex?book_id=7"), shadowOf(web).getLastLoadedUrl());
        assertEquals(Arrays.asList(user, "javascript:window.getParams('cg://app.example/page/bookIndex?book_id=7')"), finishPage(web));

        web = tabWeb(home, R.id.homeRlTab7, R.id.fragment_tab7_webview);
        assertEquals(pageOf("cg://cyviro.com/page/courseList"), shadowOf(web).getLastLoadedUrl());
        // The course list tab is given only the user id and no getParams call.
        assertEquals(Arrays.asList(user), finishPage(web));

        web = tabWeb(home, R.id.homeRlTab3, R.id.fragment4_webview);
        assertEquals(pageOf("cg://cyviro.com/page/mine.html"), shadowOf(web).getLastLoadedUrl());
        assertEquals(Arrays.asList(user, "javascript:window.getParams('xxx?id=42')"), finishPage(web));
    }

    private static CommonWebActivity commonWeb(String param, int pagetype) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class).putExtra("param", param);
        // A negative pagetype leaves the extra out; the tests use -1 for a plain page.
        if (pagetype >= 0) intent.putExtra("pagetype", pagetype);
        return open(intent);
    }

    private static WebView webOf(Activity activity, int id) {
        return ((RexxarWebView) activity.findViewById(id)).getWebView();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void commonWebLoadsItsParamAndItsPagetypeSetsTheBars() {
        prefs("loginid", "42", "setbookvalue", "");
        // pagetype 22 gives a right-hand button whose click calls openPhoto in the page.
        CommonWebActivity page = commonWeb("cg://cyviro.com/page/kaodianxiangjie?id=3", 22);
        WebView web = webOf(page, R.id.fragment1_webview);
        String url = pageOf("cg://cyviro.com/page/kaodianxiangjie?id=3");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(Arrays.asList("javascript:window.set_curuser_id('42')",
                "javascript:window.getParams('cg://cyviro.com/page/kaodianxiangjie?id=3')"), finishPage(web));
        // the title comes from the page (Robolectric's WebView reports its url as the document title)
        assertEquals(url, ((TextView) page.findViewById(R.id.common_title_tv)).getText().toString());
        assertEquals("图", ((TextView) page.findViewById(R.id.common_tv_right)).getText().toString());
        page.findViewById(R.id.common_llright).performClick();
        assertEquals("javascript:window.openPhoto()", shadowOf(web).getLastLoadedUrl());

        // a live-course list hides the title bar; a plain page has no right button
        assertFalse(shown(commonWeb("cg://cyviro.com/page/courseList", 400), R.id.commwebview_rltop));
        CommonWebActivity plain = commonWeb("cg://cyviro.com/page/news", -1);
        assertTrue(shown(plain, R.id.commwebview_rltop));
        assertFalse(shown(plain, R.id.common_llright));
        // the question bank's right button shows the subject, or asks for one
        CommonWebActivity bank = commonWeb("cg://cyviro.com/page/gaofentiku?id=42", 124);
        assertTrue(shown(bank, R.id.common_llright));
        assertEquals("设置学科", ((TextView) bank.findViewById(R.id.common_tv_right)).getText().toString());
    }

    @Test
    public void gotoWidgetOnTheIndexPageOpensTheNativeScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        WebView web = ((RexxarWebView) shownTab(home).getView().findViewById(R.id.fragment1_webview)).getWebView();
        // shouldOverrideUrlLoading returns true when the container handles the widget call itself;
        // this local target starts ArticleActivity with fixed position and title extras.
        assertTrue(client(web).shouldOverrideUrlLoading(web, goTo("cg://cyviro.com/page/local/tab1_kaoshixinxi")));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("notice", next.getStringExtra("position"));
        assertEquals("考试信息", next.getStringExtra("title"));
    }

    @Test
    public void gotoTargets() {
        prefs("loginid", "42", "setbookkey", "", "loginname", "13900000009", "loginpwd", "secret9");
        CommonWebActivity page = commonWeb("cg://cyviro.com/page/news", 129);
        WebView web = webOf(page, R.id.fragment1_webview);

        // a target that needs a chosen subject: a toast without one, the book page with one
        client(web).shouldOverrideUrlLoading(web, goTo("cg://cyviro.com/page/local/tab1_hexinkaodian"));
        assertEquals("请先去首页设置学科", lastToast());
        // No activity is started while the subject is missing.
        assertNull(shadowOf(page).getNextStartedActivity());
        prefs("setbookkey", "7");
        client(web).shouldOverrideUrlLoading(web, goTo("cg://cyviro.com/page/local/tab1_hexinkaodian"));
        Intent next = shadowOf(page).getNextStartedActivity();
        // The local target maps to the bookIndex page with the stored book key and pagetype 200.
        assertEquals("cg://cyviro.com/page/bookIndex?book_id=7", next.getStringExtra("param"));
        assertEquals(200, next.getIntExtra("pagetype", 0));

        // a value read from the target's query
        client(web).shouldOverrideUrlLoading(web, goTo("cg://cyviro.com/page/local/chongzhi_querenchongzhi?amount=50"));
        next = shadowOf(page).getNextStartedActivity();
        // The amount from the target's query is carried into the payment page's param, with
        // pagetype 100.
        assertEquals("cg://cyviro.com/page/zhifu?amount=50", next.getStringExtra("param"));
        assertEquals(100, next.getIntExtra("pagetype", 0));

        // a page that is not local opens in the web container as it is
        client(web).shouldOverrideUrlLoading(web, goTo("cg://app.example/page/searchbook?searchhot=骨骼"));
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cg://app.example/page/searchbook?searchhot=骨骼", next.getStringExtra("param"));
        // No pagetype extra, so the opened container shows a plain page.
        assertFalse(next.hasExtra("pagetype"));

        // login: the stored account is dropped and the login screen opens
        client(web).shouldOverrideUrlLoading(web, goTo("cg://cyviro.com/page/local/login"));
        // The login target also empties the stored name and password and the push alias.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", pref("loginname"));
        assertEquals("", pref("loginpwd"));
        assertEquals("", JPushInterface.getAlias());

        // finish closes the page that asked, not another one
        CommonWebActivity other = commonWeb("cg://cyviro.com/page/chongzhi", -1);
        // A second page is open at the same time; finish sent from the first page's WebView must
        // close only the first.
        client(web).shouldOverrideUrlLoading(web, goTo("cg://cyviro.com/page/local/finish"));
        assertTrue(page.isFinishing());
        assertFalse(other.isFinishing());
    }

    private static String body(WebResourceResponse response) throws Exception {
        // Fails unless the response is 200, then reads the stream until read stops returning bytes
        // and decodes the result as UTF-8.
        assertEquals(200, response.getStatusCode());
        InputStream in = response.getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void pageWidgetsAndContainerApis() throws Exception {
        TestWebUIActivity demo = open(new Intent(RuntimeEnvironment.getApplication(), TestWebUIActivity.class));
        RexxarWebView rexxar = demo.findViewById(R.id.webView);
        WebView web = rexxar.getWebView();
        // Opening the demo screen loads the rexxar_demo page from the server, with its cg uri
        // encoded as the uri parameter.
        assertEquals(server.baseUrl() + "page/rexxar_demo.html?uri=" + Uri.encode("cg://my.douban.com/rexxar_demo"),
                shadowOf(web).getLastLoadedUrl());
        WebViewClient client = client(web);

        // nav_title sets the hosting activity's title from the title query value.
        assertTrue(client.shouldOverrideUrlLoading(web, WIDGET + "nav_title?title=" + Uri.encode("演示页")));
        assertEquals("演示页", demo.getTitle().toString());

        client.shouldOverrideUrlLoading(web, WIDGET + "toast?message=" + Uri.encode("已保存"));
        assertEquals("已保存", lastToast());

        client.shouldOverrideUrlLoading(web, WIDGET + "alert_dialog?data=" + Uri.encode("{\"title\":\"提示\",\"message\":\"确定提交？\","
                + "\"buttons\":[{\"text\":\"确定\",\"action\":\"submit()\"},{\"text\":\"取消\",\"action\":\"\"}]}"));
        // The JSON's first button is expected as the positive one and the second as the negative;
        // clicking positive runs its action as a javascript: url and dismisses the dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定提交？", shadowOf(dialog).getMessage().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("javascript:submit()", shadowOf(web).getLastLoadedUrl());
        assertFalse(dialog.isShowing());

        // enable turns pull-to-refresh on, and complete stops a refresh already in progress.
        client.shouldOverrideUrlLoading(web, WIDGET + "pull_to_refresh?action=enable");
        assertTrue(rexxar.isRefreshEnabled());
        rexxar.setRefreshing(true);
        client.shouldOverrideUrlLoading(web, WIDGET + "pull_to_refresh?action=complete");
        assertFalse(rexxar.isRefreshing());

        // Container api requests are answered inside shouldInterceptRequest, not over the network;
        // log echoes its query back as JSON.
        assertEquals("{\"event\":\"open\",\"label\":\"demo\"}",
                body(client.shouldInterceptRequest(web, "https://rexxar-container/api/log?event=open&label=demo")));
        // geo: the last known location, once the app may read it
        assertEquals("{\"lat\":0,\"lng\":0}", body(client.shouldInterceptRequest(web, "https://rexxar-container/api/geo")));
        // Before the location permission is granted geo answers 0,0; after granting it and giving
        // GPS a last known fix of 31.25, 121.5 it answers those coordinates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) demo.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        assertEquals("{\"lat\":31.25,\"lng\":121.5}", body(client.shouldInterceptRequest(web, "https://rexxar-container/api/geo")));
    }
}
