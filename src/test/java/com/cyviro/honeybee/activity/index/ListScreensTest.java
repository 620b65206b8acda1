/*
 * Exercises the list screens (CommonListActivity in many pagetypes, BookListActivity,
 * TrueProblemListActivity, ArticleActivity, HealthListActivity, MemoryList, FragmentTab2,
 * FragmentTab5) and WebViewActivity against the shared test server. Each test opens a screen, or
 * hosts a fragment in a bare AppCompatActivity, and waits until the PullToRefreshListView's
 * adapter holds rows. It then reads, taps or pulls those rows, or clicks a banner, and checks the
 * activity started and its extras. The row helpers shift every index by one because adapter
 * position 0 is the pull-to-refresh header. The server keeps its data for the whole run, so seed
 * rows go through addRowsOnce and each test signs in with its own phone number.
 */
package com.cyviro.honeybee.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyviro.honeybee.AppTestBase;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.container.CommonWebActivity;
import com.cyviro.honeybee.activity.container.WebViewActivity;
import com.cyviro.honeybee.activity.shuaixuan.ListDropDownAdapter;
import com.cyviro.honeybee.fragment.FragmentTab2;
import com.cyviro.honeybee.fragment.FragmentTab5;
import com.cyviro.honeybee.net.volley.BaseRequest;
import com.cyviro.honeybee.util.BookUtil;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixleria.android.kooreader.KooReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 17 (CommonListActivity), 18 (book shop), 20 (articles, in-app browser) and 21 (past papers). */
public class ListScreensTest extends AppTestBase {
    private static final String CG = "cg://cyviro.com/page/";
    /**
     * Static, so it lasts across every test in the run; it holds the names of tables already
     * extended.
     */
    private static final Set<String> added = new HashSet<>();
    /**
     * Id of the user the current test signed in, used for credits, purchases and posts.
     */
    private String uid;

    private void signIn(String phone) {
        // Only adds the user and stores loginid; unlike the sign-in in PageEventsTest, there is no
        // login POST.
        uid = server.addUser(phone, "secret");
        SharedPreferencesUtil.init().commitString("loginid", uid);
    }

    /** 25 more rows in a seed table, once per run (the server outlives the test). */
    private static void addRowsOnce(String table, String row) {
        // Set.add returns false for a table already seen, so a second call adds nothing.
        if (!added.add(table)) return;
        StringBuilder a = new StringBuilder("[");
        // Each # becomes the row number, so a row id of "9#" yields "91" to "925", joined by
        // commas into a 25-element JSON array.
        for (int i = 1; i <= 25; i++) a.append(i > 1 ? "," : "").append(row.replace("#", "" + i));
        server.addRows(table, a + "]");
    }

    /** A downloaded book: the file the readers open from commonPath/bookdata. */
    private static String place(String name) throws Exception {
        File f = new File(BookUtil.init().getBookRootPath(), name);
        f.getParentFile().mkdirs();
        // Created empty only when absent, so reruns reuse the file; the absolute path is what the
        // reader intent's data path must equal.
        if (!f.exists()) new FileOutputStream(f).close();
        return f.getAbsolutePath();
    }

    private static void post(String path, String... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        // kv holds name and value pairs, so its length must be even. The first pair follows "?"
        // and the rest follow "&"; only values are URL-encoded.
        for (int i = 0; i < kv.length; i += 2) q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path + q).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private static Intent list(int pagetype, String params) {
        return new Intent(RuntimeEnvironment.getApplication(), CommonListActivity.class)
                .putExtra("pagetype", pagetype).putExtra("pagetype_papertype", 9).putExtra("params", params);
    }

    private static <T extends Fragment> T host(T fragment) {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so getView() is usable as soon as host returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static PullToRefreshListView plv(View root, int id) {
        return root.findViewById(id);
    }

    private static PullToRefreshListView plv(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Data rows (the list's first row is the pull-to-refresh header). */
    private static int count(PullToRefreshListView p) {
        // A list holding only its header counts as 0.
        return p.getRefreshableView().getAdapter().getCount() - 1;
    }

    private static JSONObject item(PullToRefreshListView p, int row) {
        return (JSONObject) p.getRefreshableView().getAdapter().getItem(row + 1);
    }

    private static View rowView(PullToRefreshListView p, int row) {
        ListView lv = p.getRefreshableView();
        // Builds a fresh row with a null convertView instead of reading the row on screen.
        return lv.getAdapter().getView(row + 1, null, lv);
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        // Collects the text of every TextView depth-first, joined by spaces; views with no text
        // add nothing.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i))).append(' ');
        return s.toString().trim();
    }

    private static int rowOf(PullToRefreshListView p, String key, String value) {
        // Returns the first match; optString gives "" for a missing key, so such rows never match
        // a non-empty value.
        for (int i = 0; i < count(p); i++) if (value.equals(item(p, i).optString(key))) return i;
        throw new AssertionError("no row " + value);
    }

    private static Intent clickRow(Activity a, PullToRefreshListView p, int row) {
        // Clicks with the header-shifted position and id, then returns the activity the click
        // started.
        p.getRefreshableView().performItemClick(rowView(p, row), row + 1, row + 1);
        return nextStarted(a);
    }

    private static void pull(PullToRefreshListView p, boolean up) {
        assertTrue(up ? p.pullUpToRefresh() : p.pullDownToRefresh());
        // The pull must start, and the helper then waits until refreshing ends;
        // aRequestThatFailsEndsThePullOnEveryList relies on this when every request fails.
        waitFor(() -> !p.isRefreshing());
    }

    private static ViewPager bannerPager(Activity a) {
        ViewGroup banner = a.findViewById(R.id.ad_view);
        // Only direct children of the banner view are searched.
        for (int i = 0; i < banner.getChildCount(); i++) if (banner.getChildAt(i) instanceof ViewPager) return (ViewPager) banner.getChildAt(i);
        throw new AssertionError("no banner pager");
    }

    private static int bannerCount(Activity a) {
        ViewPager pager = bannerPager(a);
        // 0 while the banner has no adapter yet, for example before its data has arrived.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /** What ReadPDFActivity.start hands the reader besides the intent (kept in its static field). */
    private static JSONObject netParams() throws Exception {
        // netParams is a private static field read by reflection; it holds what the last start
        // call passed, so it is read right after the reader has been started.
        java.lang.reflect.Field f = ReadPDFActivity.class.getDeclaredField("netParams");
        f.setAccessible(true);
        return (JSONObject) f.get(null);
    }

    private static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void chaptersOpenTheirSectionsAndASectionOpensTheBookAtItsPage() throws Exception {
        signIn("13900000701");
        String url = server.baseUrl() + "files/book/anatomy.pdf", file = place("anatomy.pdf");
        CommonListActivity chapters = open(list(0, "{\"book_id\":\"1\",\"book_url\":\"" + url + "\"}"));
        PullToRefreshListView p = plv(chapters, R.id.publics_list_listview);
        // Pagetype 0 lists the book's chapters; both must load before row 1 is used.
        waitFor(() -> count(p) == 2);
        assertEquals("核心考点", ((TextView) chapters.findViewById(R.id.layout_common_list_title_tv)).getText().toString());
        assertEquals("第二章 运动系统", texts(rowView(p, 1)));
        // Tapping a chapter opens another CommonListActivity listing its sections.
        CommonListActivity sections = open(clickRow(chapters, p, 1));
        PullToRefreshListView s = plv(sections, R.id.publics_list_listview);
        waitFor(() -> count(s) == 2);
        assertEquals("第二节 关节学", texts(rowView(s, 1)));
        Intent read = clickRow(sections, s, 1);
        assertEquals(ReadPDFActivity.class.getName(), cls(read));
        assertEquals(file, read.getData().getPath());
        assertEquals(3, read.getIntExtra("pagestart", -1)); // the section's pdf_page 4 counts from 1
        JSONObject net = netParams();
        // Joining book, chapter, section, chapter index and URL with "|" checks all five values in
        // one assertion.
        assertEquals("1|2|4|1|" + url, net.optString("book_id") + "|" + net.optString("chpid") + "|" + net.optString("sctionid")
                + "|" + net.optInt("chp_index") + "|" + net.optString("book_url"));
    }

    @Test
    public void everyPagetypeLoadsItsRowsAndARowOpensWhatItShould() throws Exception {
        signIn("13900000702");
        // The text file is the local copy for pagetype 1, whose rows open in KooReader.
        place("physiology.txt");
        server.credit(uid, 30);
        // Credit, purchase, submitted paper, correction and collected question give the bill,
        // purchase, paper, correction and favourite lists (pagetypes 15 to 18 and 13) a row each.
        post("api/v1/buyBook", "book_id", "2", "user_id", uid);
        post("api/v1/paper/submit", "paper_id", "4", "question_num", "8", "finish_num", "8", "correct_num", "7", "user_id", uid);
        post("api/v1/jiucuo", "error_description", "答案有误", "paper_id", "4", "paper_ques_id", "9", "user_id", uid);
        post("api/v1/collect", "paper_id", "4", "paper_ques_id", "9", "problem", "股骨属于哪类骨", "user_id", uid);
        String paper = CG + "tileizhenghe?id=";
        Object[][] table = {
                // pagetype, params, banner, first row shows, a tap opens, with param(s) (a trailing "=" takes the row's id), pagetype
                {1, "{\"book_id\":\"2\",\"chpid\":\"3\"}", false, "第一节 细胞膜的物质转运", KooReader.class, null, 0},
                {2, "{\"book_id\":\"1\",\"chpid\":\"1\",\"sctionid\":\"1\"}", false, "解剖学的研究对象", CommonWebActivity.class, CG + "kaodianxiangjie?id=1", 22},
                {7, "{\"book_type\":\"2\"}", false, "药理学", CommonListActivity.class, "{\"book_id\":\"3\"}", 9},
                {8, "{\"book_id\":\"1\"}", true, "第一章 绪论", CommonWebActivity.class, paper + "1", 55},
                {9, "{}", true, "2023年执业医师真题", CommonWebActivity.class, paper + "4", 55},
                {10, "{}", true, "每日一练", CommonWebActivity.class, paper + "5", 55},
                {11, "{}", true, "解剖学专项训练", CommonWebActivity.class, paper + "6", 55},
                {13, "{}", false, "2023年执业医师真题", CommonWebActivity.class, paper + "4", 55},
                {14, "{}", true, "考前密卷", CommonWebActivity.class, paper + "8", 55},
                {15, "{}", false, "充值", null, null, 0},
                {16, "{}", false, "购买《生理学》", null, null, 0},
                {17, "{}", false, "答案有误", CommonWebActivity.class, CG + "detailjiucuo?cid=", 34},
                {18, "{}", false, "股骨属于哪类骨", CommonWebActivity.class, CG + "tidetail?paper_id=4&question_id=9", 34},
                {19, "{}", true, "全真模拟考试（一）", CommonWebActivity.class, paper + "7", 55},
                {20, "{}", true, "基础医学", CommonListActivity.class, "{\"book_id\":\"1\",\"book_type\":\"1\"}", 7},
        };
        for (Object[] t : table) {
            String at = "pagetype " + t[0];
            CommonListActivity a = open(list((int) t[0], (String) t[1]));
            PullToRefreshListView p = plv(a, R.id.publics_list_listview);
            waitFor(() -> count(p) > 0);
            // The banner is shown for the pagetypes marked true and is GONE for all others.
            assertEquals(at, (boolean) t[2] ? View.VISIBLE : View.GONE, a.findViewById(R.id.ad_view).getVisibility());
            assertTrue(at, texts(rowView(p, 0)).contains((String) t[3]));
            // Taps the first data row, at adapter position 1.
            p.getRefreshableView().performItemClick(rowView(p, 0), 1, 1);
            if (t[4] == null) {
                // Runs the looper, so any start the tap posted would have happened before null is
                // checked.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                assertEquals(at, null, shadowOf(a).getNextStartedActivity());
                continue;
            }
            Intent next = nextStarted(a);
            assertEquals(at, ((Class<?>) t[4]).getName(), cls(next));
            String want = (String) t[5];
            // No expected param (pagetype 1): only the started class is checked.
            if (want == null) continue;
            // For pagetype 17 this gives detailjiucuo?cid= followed by the id of the first row.
            if (want.endsWith("=")) want += item(p, 0).optString("id");
            // CommonWebActivity is given "param" and CommonListActivity is given "params", so
            // whichever extra is present is compared.
            assertEquals(at, want, next.hasExtra("param") ? next.getStringExtra("param") : next.getStringExtra("params"));
            assertEquals(at, (int) t[6], next.getIntExtra("pagetype", -1));
        }
    }

    @Test
    public void pullUpAppendsTheNextPagePullDownReloadsAndTheBannerOpensItsLink() {
        signIn("13900000703");
        // Twenty-five credits make 25 bill rows, one more page than the 20 loaded first.
        for (int i = 1; i <= 25; i++) server.credit(uid, i);
        CommonListActivity bills = open(list(15, "{}"));
        PullToRefreshListView p = plv(bills, R.id.publics_list_listview);
        waitFor(() -> count(p) == 20);
        pull(p, true);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < count(p); i++) ids.add(item(p, i).optString("id"));
        // Pull-up appends the remaining 5, and 25 distinct ids show that none repeated.
        assertEquals(25, ids.size());
        pull(p, true);
        assertEquals(25, count(p));
        pull(p, false);
        // Pull-down reloads just the first page: back to 20.
        assertEquals(20, count(p));
        // the mock exams (pagetype 19) page on from the rows held too, instead of repeating their first page
        CommonListActivity mock = open(list(19, "{}"));
        PullToRefreshListView m = plv(mock, R.id.publics_list_listview);
        waitFor(() -> count(m) == 1);
        pull(m, true);
        assertEquals(1, count(m));
        // the textbook dictionary (pagetype 20) comes whole each time: pull-up does not repeat it
        CommonListActivity dict = open(list(20, "{}"));
        PullToRefreshListView d = plv(dict, R.id.publics_list_listview);
        waitFor(() -> count(d) > 0);
        int types = count(d);
        pull(d, true);
        assertEquals(types, count(d));
        // a banner picture with a link opens it in the in-app browser
        CommonListActivity secret = open(list(14, "{}"));
        waitFor(() -> bannerCount(secret) == 1);
        ViewPager pager = bannerPager(secret);
        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        Intent web = nextStarted(secret);
        assertEquals(WebViewActivity.class.getName(), cls(web));
        assertEquals(server.baseUrl() + "api/v1/showarticle/3", web.getStringExtra("url"));
    }

    @Test
    public void bookShopFiltersByPriceBuysWithTheBalanceAndOpensTheBoughtBook() throws Exception {
        signIn("13900000704");
        String file = place("pharmacology.pdf");
        BookListActivity shop = open(new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class));
        PullToRefreshListView p = plv(shop, R.id.publics_list_listview);
        waitFor(() -> count(p) >= 3);
        // The price menu is the list inside the drop-down whose adapter is a ListDropDownAdapter.
        ListView menu = findPriceList(shop.findViewById(R.id.dropDownMenu));
        menu.performItemClick(null, 2, 2); // 免费
        waitFor(() -> count(p) == 1);
        assertEquals("人体解剖学", item(p, 0).optString("book_name"));
        menu.performItemClick(null, 1, 1); // 收费
        waitFor(() -> count(p) >= 2);
        for (int i = 0; i < count(p); i++) assertTrue(item(p, i).optDouble("book_price") > 0);
        int r = rowOf(p, "book_name", "药理学");
        // Tapping an unbought book only shows a toast.
        rowView(p, r).findViewById(R.id.book_list_item_llbody).performClick();
        assertEquals("您还未购买这本书，请购买后查看", lastToast());
        // no money: the server's refusal and the recharge page
        rowView(p, r).findViewById(R.id.book_list_item_btnbuy).performClick();
        assertEquals("cg://app.example/page/chongzhi", nextStarted(shop).getStringExtra("param"));
        assertEquals("余额不足，请先充值", lastToast());
        server.credit(uid, 100);
        rowView(p, r).findViewById(R.id.book_list_item_btnbuy).performClick();
        // The row is looked up again by name, because the list may have reloaded and moved it.
        waitFor(() -> "购买成功".equals(lastToast()) && item(p, rowOf(p, "book_name", "药理学")).optInt("is_buy") == 1);
        // 100 credited and 12 left means the book cost 88.
        assertEquals(12, server.balance(uid), 0.001);
        rowView(p, rowOf(p, "book_name", "药理学")).findViewById(R.id.book_list_item_llbody).performClick();
        Intent read = nextStarted(shop);
        assertEquals(ReadPDFActivity.class.getName(), cls(read));
        assertEquals(file, read.getData().getPath());
        assertEquals("3", netParams().optString("book_id"));
    }

    private static ListView findPriceList(View v) {
        // Searches depth-first and returns the first match, or null when no ListView has that
        // adapter.
        if (v instanceof ListView && ((ListView) v).getAdapter() instanceof ListDropDownAdapter) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findPriceList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void aRequestThatFailsEndsThePullOnEveryList() {
        signIn("13900000705");
        server.credit(uid, 5);
        SharedPreferencesUtil.init().commitString("setbookkey", "1");
        SharedPreferencesUtil.init().commitString("settypekey", "1");
        Context app = RuntimeEnvironment.getApplication();
        List<PullToRefreshListView> lists = new ArrayList<>(Arrays.asList(
                plv(open(list(15, "{}")), R.id.publics_list_listview),
                plv(open(new Intent(app, BookListActivity.class)), R.id.publics_list_listview),
                plv(open(new Intent(app, HealthListActivity.class).putExtra("postions", "health")), R.id.publics_list_listview),
                plv(open(new Intent(app, TrueProblemListActivity.class)), R.id.publics_list_listview),
                plv(host(new FragmentTab2()).getView(), R.id.fragment_tab2_listview),
                plv(host(new FragmentTab5()).getView(), R.id.publics_list_listview)));
        MemoryList notebook = open(new Intent(app, MemoryList.class));
        // Waits for one list to load while the real server is still reachable.
        waitFor(() -> count(lists.get(0)) > 0);
        // Every request after this fails, so each pull below has to end on an error.
        BaseRequest.HOST = "http://localhost:1/"; // nothing answers there
        for (PullToRefreshListView p : lists) {
            pull(p, false);
        }
        // the memory notebook's three tabs, each pulled while it is shown
        Fragment[] tabs = {notebook.fragment1, notebook.fragment2, notebook.fragment3};
        int[][] ids = {{R.id.memory_list_toptv1, R.id.fragment_memory_tab1}, {R.id.memory_list_toptv2, R.id.fragment_memory_tab2},
                {R.id.memory_list_toptv3, R.id.fragment_memory_tab3}};
        for (int i = 0; i < 3; i++) {
            notebook.findViewById(ids[i][0]).performClick();
            Fragment tab = tabs[i];
            waitFor(() -> tab.getView() != null);
            // Each notebook tab is shown first, and its list is pulled only once its view exists.
            pull(plv(tab.getView(), ids[i][1]), false);
        }
    }

    @Test
    public void bookTabPullUpAsksForTheRowsAfterThoseHeld() {
        // Twenty-five rows of book_type 9, the type selected through settypekey below.
        addRowsOnce("books", "{\"id\":\"9#\",\"book_name\":\"练习册#\",\"book_type\":\"9\",\"book_price\":5,\"read_book_type\":1}");
        SharedPreferencesUtil.init().commitString("settypekey", "9");
        FragmentTab5 tab = host(new FragmentTab5());
        PullToRefreshListView p = plv(tab.getView(), R.id.publics_list_listview);
        waitFor(() -> count(p) == 20);
        pull(p, true);
        // Pull-up appends the last 5; a second pull-up finds no more and leaves 25.
        assertEquals(25, count(p));
        pull(p, true);
        assertEquals(25, count(p));
    }

    @Test
    public void pastPapersShowTheirBannerPageOnAndOpenAPaper() {
        // Twenty-five more papers of type 2.
        addRowsOnce("papers", "{\"id\":\"9#\",\"type\":\"2\",\"book_id\":\"99\",\"title\":\"模拟真题#\"}");
        TrueProblemListActivity papers = open(new Intent(RuntimeEnvironment.getApplication(), TrueProblemListActivity.class));
        PullToRefreshListView p = plv(papers, R.id.publics_list_listview);
        waitFor(() -> count(p) == 20 && bannerCount(papers) == 1);
        assertEquals("真题列表", ((TextView) papers.findViewById(R.id.layout_common_list_title_tv)).getText().toString());
        assertEquals("2023年执业医师真题", texts(rowView(p, 0)));
        pull(p, true);
        // Pull-up brings the list to 26, and the next pull-up adds nothing.
        assertEquals(26, count(p));
        pull(p, true);
        assertEquals(26, count(p));
        Intent open = clickRow(papers, p, 0);
        assertEquals("cg://company.example/page/tileizhenghe?id=4", open.getStringExtra("param"));
        assertEquals(55, open.getIntExtra("pagetype", -1));
    }

    @Test
    public void articlesOpenInTheInAppBrowser() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("position", "notice").putExtra("title", "考试信息");
        ArticleActivity articles = open(in);
        PullToRefreshListView p = plv(articles, R.id.fragment_tab2_listview);
        waitFor(() -> count(p) == 1);
        pull(p, true);
        // The only article is not repeated by pull-up.
        assertEquals(1, count(p));
        Intent page = clickRow(articles, p, 0);
        String url = server.baseUrl() + "api/v1/showarticle/1";
        assertEquals("关于考试报名的通知|" + url, page.getStringExtra("title") + "|" + page.getStringExtra("url"));
        articles.findViewById(R.id.layout_common_list_llreturn).performClick();
        assertTrue(articles.isFinishing());
        // the browser: the page, its title and progress; a link opens in place; Back steps back, then closes
        WebViewActivity web = open(page);
        WebView wv = web.findViewById(R.id.webview);
        ShadowWebView sw = shadowOf(wv);
        assertEquals(url, sw.getLastLoadedUrl());
        assertEquals("关于考试报名的通知", ((TextView) web.findViewById(R.id.common_title_tv)).getText().toString());
        ProgressBar pb = web.findViewById(R.id.pb);
        sw.getWebChromeClient().onProgressChanged(wv, 40);
        assertEquals(40, pb.getProgress());
        sw.getWebChromeClient().onProgressChanged(wv, 100);
        assertEquals(View.GONE, pb.getVisibility());
        // Entries are pushed into the shadow's history so the browser can step back.
        sw.pushEntryToHistory(url);
        String link = server.baseUrl() + "api/v1/showarticle/2";
        // The client claims the link and loads it in the same WebView.
        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(wv, link));
        assertEquals(link, sw.getLastLoadedUrl());
        sw.pushEntryToHistory(link);
        web.findViewById(R.id.common_title_ll_return).performClick();
        // With history behind it, the first Back goes back once and leaves the browser open; the
        // second Back closes it.
        assertEquals(1, sw.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.common_title_ll_return).performClick();
        assertTrue(web.isFinishing());

        // health articles open their article_url; the news tab opens the article page under the app name
        HealthListActivity health = open(new Intent(RuntimeEnvironment.getApplication(), HealthListActivity.class).putExtra("postions", "health"));
        PullToRefreshListView h = plv(health, R.id.publics_list_listview);
        waitFor(() -> count(h) == 1);
        Intent healthPage = clickRow(health, h, 0);
        assertEquals("健康知识|" + server.baseUrl() + "api/v1/showarticle/3", healthPage.getStringExtra("title") + "|" + healthPage.getStringExtra("url"));
        FragmentTab2 news = host(new FragmentTab2());
        PullToRefreshListView n = plv(news.getView(), R.id.fragment_tab2_listview);
        waitFor(() -> count(n) == 3);
        // Clicks the third news row; the title is the fixed one checked below, not the article's
        // own title.
        Intent newsPage = clickRow(news.getActivity(), n, 2);
        assertEquals("蜜蜂学习|" + server.baseUrl() + "api/v1/showarticle/" + item(n, 2).optString("id"),
                newsPage.getStringExtra("title") + "|" + newsPage.getStringExtra("url"));
        // a row without a picture, bound to a recycled row that showed one, shows none
        server.addRows("articles", "[{\"id\":\"800\",\"position\":\"tips\",\"title\":\"有图\",\"img\":\"{base}files/img/article1.png\"},"
                + "{\"id\":\"801\",\"position\":\"tips\",\"title\":\"无图\"}]");
        ArticleActivity tips = open(new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("position", "tips"));
        PullToRefreshListView t = plv(tips, R.id.fragment_tab2_listview);
        waitFor(() -> count(t) == 2);
        ListView tl = t.getRefreshableView();
        // The on-screen child for adapter position 1 (the first data row), offset by the first
        // visible position.
        View shown = tl.getChildAt(1 - tl.getFirstVisiblePosition());
        // Waits until the picture has loaded into the recycled row.
        waitFor(() -> ((ImageView) shown.findViewById(R.id.fragment_tab2_item_image)).getDrawable() != null);
        int plain = rowOf(t, "title", "无图");
        // Rebinds that same view to the row without a picture, passing it as the convertView.
        tl.getAdapter().getView(plain + 1, shown, tl);
        assertEquals(null, ((ImageView) shown.findViewById(R.id.fragment_tab2_item_image)).getDrawable());

    }
}
