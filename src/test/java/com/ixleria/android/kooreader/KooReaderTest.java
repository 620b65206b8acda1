/*
 * Robolectric tests of the KooReader text reader as the app opens it, either from a book
 * downloaded through a web page event or from text written straight into the book cache. They
 * cover paging, bookmarks, selection actions, auto-reading, search, the bottom menu, read-aloud,
 * section audio and util.Test's main. The reader engine is a static singleton, and the bookmark
 * and position stores in BookCollectionShadow are static too, so a @Before method clears all of
 * them by reflection before each test. Time only moves when the main looper is idled, so idle and
 * waitFor drive all posted work. completeDownload plays the system DownloadManager by fetching
 * from the test server and broadcasting completion. Touches are aimed at text cells computed from
 * the text view's margins, cell width and line height.
 */
package com.ixleria.android.kooreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyviro.honeybee.AppTestBase;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.container.CommonWebActivity;
import com.cyviro.honeybee.activity.index.CommonListActivity;
import com.cyviro.honeybee.activity.index.ZhengZaiJianshe;
import com.cyviro.honeybee.net.volley.BaseRequest;
import com.cyviro.honeybee.util.BookUtil;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.douban.rexxar.view.RexxarWebView;
import com.ixleria.android.kooreader.libraryService.BookCollectionShadow;
import com.ixleria.klibrary.core.application.ZLApplication;
import com.ixleria.klibrary.text.view.ZLTextView;
import com.ixleria.kooreader.book.Bookmark;
import com.ixleria.kooreader.kooreader.KooReaderApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Jobs 27 (text book in KooReader), 25 and 26 as KooReader does them, and 35 (util.Test). */
public class KooReaderTest extends AppTestBase {

    /** Two chapters over four pages of 16 lines. */
    private static final String BOOK;

    static {
        // Chapter one is a heading plus 20 numbered sentences; chapter two is a heading, 10
        // numbered sentences and a closing line. The tests rely on this layout, for example the
        // note test expects row 5 to fall in sentence （3） and search expects the closing line on
        // page 4.
        StringBuilder b = new StringBuilder("第一章 细胞的基本功能\n");
        for (int i = 1; i <= 20; i++) b.append("（").append(i).append("）细胞膜具有选择通透性，能控制物质进出。\n");
        b.append("第二章 血液\n");
        for (int i = 1; i <= 10; i++) b.append("（").append(i).append("）血液由血浆和血细胞组成，能运输氧气。\n");
        // The closing line appears only once, so searching for its start finds exactly one row.
        BOOK = b.append("血红蛋白能与氧结合。\n").toString();
    }

    /** The reader engine outlives activities: every test starts with none and an empty store. */
    @Before
    public void freshEngine() throws Exception {
        // Clearing the private static ourInstance means no engine from an earlier test, with its
        // book and state, is reused.
        Field f = ZLApplication.class.getDeclaredField("ourInstance");
        f.setAccessible(true);
        f.set(null, null);
        // Each store is either a Map or a Collection and is emptied in place; a store of any other
        // type would fail the cast.
        for (String name : new String[]{"ourBookmarks", "ourPositions"}) {
            Field g = BookCollectionShadow.class.getDeclaredField(name);
            g.setAccessible(true);
            Object store = g.get(null);
            if (store instanceof Map) ((Map<?, ?>) store).clear(); else ((Collection<?>) store).clear();
        }
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs the tasks and delayed messages
        // due in that span. The reader's timers and long presses only progress through this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static KooReaderApp app() {
        // Casts the engine singleton. It is only valid after a KooReader has created it, since
        // @Before clears it.
        return (KooReaderApp) ZLApplication.Instance();
    }

    /** Opens a cached text book through BookUtil.openTextBook, as the callers do after api/v1/books. */
    private static KooReader openCached(String id, String fileName, String text) throws Exception {
        File dir = new File(BookUtil.init().getBookRootPath());
        dir.mkdirs();
        // The text is written under the book root with the same file name the download URL uses,
        // so openTextBook finds a cached copy.
        Files.write(new File(dir, fileName).toPath(), text.getBytes(StandardCharsets.UTF_8));
        // A bare activity serves as the caller; the next intent it starts is the reader's.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BookUtil.init().openTextBook(caller, id, 0, server.baseUrl() + "files/book/" + fileName, "教材" + id, null, null, null);
        KooReader reader = open(nextStarted(caller));
        // Lets the reader's layout and first page settle after creation.
        idle(100);
        return reader;
    }

    /** A tap (or, with holdMs, a long press) at a text cell of the page. */
    private static void touch(KooReader reader, int row, int col, long holdMs) {
        View view = reader.findViewById(R.id.main_view);
        ZLTextView tv = app().getTextView();
        // The view size is passed to the text view first, so that its margins and cell sizes match
        // the laid-out view.
        tv.setViewSize(view.getWidth(), view.getHeight());
        int x = tv.getLeftMargin() + col * tv.getCellWidth() + tv.getCellWidth() / 2;
        int y = tv.getTopMargin() + row * tv.getLineHeight() + tv.getLineHeight() / 2;
        // Down and up share one point and zero event times; the hold exists only in looper time.
        // idle(holdMs) between the two events is therefore what turns the touch into a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMs > 0) idle(holdMs);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // The half second afterwards lets the delayed handling of the touch and any page turn
        // finish.
        idle(500);
    }

    private static void centreTap(KooReader reader) {
        // Row 8, column 8 is treated as the middle of the page; the tests use this tap to bring up
        // the menu.
        touch(reader, 8, 8, 0);
    }

    /** Plays the system's DownloadManager for the latest request: fetches the URL into the destination. */
    private static String completeDownload() throws Exception {
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        long id = 0;
        // The newest request is the one with the largest id among all queued downloads; with no
        // downloads the id stays 0.
        try (Cursor c = dm.query(new DownloadManager.Query())) {
            while (c.moveToNext()) id = Math.max(id, c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        // Fetches the request's URI from the test server and copies it to the requested
        // destination, replacing any stale file.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            File dest = new File(request.getDestination().getPath());
            dest.getParentFile().mkdirs();
            Files.copy(in, dest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // The status is set before the completion broadcast, so a receiver that queries the
        // download sees it as successful.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle(100);
        return request.getUri().toString();
    }

    private static int iconOf(KooReader reader) {
        // The bookmark icon is identified by the resource id its drawable was created from.
        return shadowOf(((ImageView) reader.findViewById(R.id.iv_book_mark)).getDrawable()).getCreatedFromResId();
    }

    private static List<Integer> styles() {
        List<Integer> out = new ArrayList<>();
        // Collects the style of each visible bookmark, in the engine's order.
        for (Bookmark b : app().visibleBookmarks()) out.add(b.getStyle());
        return out;
    }

    private static void clickDialog(int buttonId) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Clicks a button in the newest dialog, then idles so the click's effects are applied.
        d.findViewById(buttonId).performClick();
        idle(100);
    }

    @Test
    public void readBookEventDownloadsTheTextBookAndShowsPageOne() throws Exception {
        // Deleting any cached copy forces the download path.
        new File(BookUtil.init().getBookRootPath(), "physiology.txt").delete();
        Intent page = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("param", "cg://app.example/page/bookdetail");
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, page).setup().get();
        RexxarWebView container = web.findViewById(R.id.fragment1_webview);
        // The page event is fed to the container's WebViewClient as a send_data URL carrying
        // URI-encoded JSON; readBook for book_id 2 starts a download.
        container.getWebViewClient().shouldOverrideUrlLoading(container.getWebView(), "douban://rexxar-container/widget/send_data?data="
                + Uri.encode("{\"type\":\"readBook\",\"book_id\":\"2\",\"book_price\":20,\"is_buy\":1,\"read_book_type\":2}"));
        waitFor(() -> "正在下载图书，请稍后".equals(lastToast()));
        // The download must be the physiology text from the server's book files.
        assertEquals(server.baseUrl() + "files/book/physiology.txt", completeDownload());

        // The reader is the next activity the web screen starts once the download has completed.
        KooReader reader = open(nextStarted(web));
        idle(100);
        assertEquals("生理学", ((TextView) reader.findViewById(R.id.common_title_tv)).getText().toString());
        assertEquals(1, app().getTextView().pagePosition().Current);
        assertTrue(reader.getPageContent().startsWith("第一章 细胞的基本功能\n细胞膜具有选择通透性。"));
    }

    @Test
    public void bookmarkIconFollowsThePage() throws Exception {
        // The first tap adds a bookmark, the second removes it, and the third sets it again, so
        // that the return trip below finds the page marked.
        KooReader reader = openCached("9001", "marks.txt", BOOK);
        reader.findViewById(R.id.iv_book_mark).performClick();
        assertEquals(R.mipmap.img_shuqian_check, iconOf(reader));
        assertEquals(1, app().invisibleBookmarks(0).size());
        // a second tap on the same page takes the bookmark away again
        reader.findViewById(R.id.iv_book_mark).performClick();
        assertEquals(R.mipmap.img_shuqian_uncheck, iconOf(reader));
        assertEquals(0, app().invisibleBookmarks(0).size());
        reader.findViewById(R.id.iv_book_mark).performClick();

        // Column 15 lies in the right third of the page and column 0 in the left third; these
        // zones turn the page forward and back.
        touch(reader, 4, 15, 0); // right third: next page
        assertEquals(2, app().getTextView().pagePosition().Current);
        assertEquals(R.mipmap.img_shuqian_uncheck, iconOf(reader));
        touch(reader, 4, 0, 0); // left third: back to the marked page
        assertEquals(1, app().getTextView().pagePosition().Current);
        assertEquals(R.mipmap.img_shuqian_check, iconOf(reader));
    }

    @Test
    public void selectionActionsCopyMarkNoteAndDeleteTheNote() throws Exception {
        KooReader reader = openCached("9002", "selection.txt", BOOK);
        String sentence = "（1）细胞膜具有选择通透性，能控制物质进出。";

        // A one-second hold is a long press, which selects the whole sentence under row 1.
        touch(reader, 1, 3, 1000); // long press on the first paragraph: its sentence is selected
        reader.findViewById(R.id.panel_tv1).performClick();
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(sentence, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also clears the selection.
        assertFalse(app().getTextView().hasSelection());

        touch(reader, 1, 3, 1000);
        reader.findViewById(R.id.panel_tv3).performClick(); // 划线
        touch(reader, 3, 3, 1000);
        reader.findViewById(R.id.panel_tv4).performClick(); // 下划
        // Bookmarks are listed in creation order: the highlight, then the underline.
        assertEquals(List.of(Bookmark.STYLE_HIGHLIGHT, Bookmark.STYLE_UNDERLINE), styles());
        assertTrue(app().visibleBookmarks().get(1).isUnderline());

        // 想法: an empty idea only asks for one; a written one becomes a note on the sentence
        touch(reader, 5, 3, 1000);
        reader.findViewById(R.id.panel_tv2).performClick();
        // Confirming with an empty edit field only shows a toast and adds no bookmark.
        clickDialog(R.id.kooreader_dialog_sure);
        assertEquals("请输入想法", lastToast());
        touch(reader, 5, 3, 1000);
        reader.findViewById(R.id.panel_tv2).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.kooreader_dialog_edit)).setText("要背下来");
        clickDialog(R.id.kooreader_dialog_sure);
        assertEquals(List.of(Bookmark.STYLE_HIGHLIGHT, Bookmark.STYLE_UNDERLINE, Bookmark.STYLE_IDEA), styles());
        Bookmark note = app().visibleBookmarks().get(2);
        assertEquals("要背下来", note.getIdea());
        assertEquals("（3）细胞膜具有选择通透性，能控制物质进出。", note.getText());

        // a tap on the note offers to delete it
        touch(reader, 5, 3, 0);
        assertEquals("要背下来", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.kooreader_dialog_title)).getText().toString());
        clickDialog(R.id.kooreader_dialog_sure);
        assertEquals(List.of(Bookmark.STYLE_HIGHLIGHT, Bookmark.STYLE_UNDERLINE), styles());
    }

    @Test
    public void autoReadScrollsAndItsSpeedStaysWithinOneToTen() throws Exception {
        KooReader reader = openCached("9003", "autoread.txt", BOOK);
        // The centre tap brings up the menu, whose settings button opens the panel holding the
        // auto-read box.
        centreTap(reader);
        reader.findViewById(R.id.kooreader_nav_setting).performClick();
        idle(500);
        ((CheckBox) reader.findViewById(R.id.kooreader_setting_autoread)).setChecked(true);
        // Auto-read state lives in static Constant fields, which the test reads directly.
        assertTrue(Constant.IS_ZIYUE);
        idle(3000);
        ZLTextView tv = app().getTextView();
        // Three seconds of looper time must have moved the view, either by whole lines or by
        // pixels.
        assertTrue(tv.getTopLine() > 0 || tv.getScrollPixels() > 0);

        centreTap(reader); // pauses and shows the speed panel
        assertTrue(Constant.ZIYUE_PAUSE);
        TextView speed = reader.findViewById(R.id.speed_tvspeed);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.speed_panel).getVisibility());
        reader.findViewById(R.id.speed_tvadd).performClick();
        // One + press shows 10, and twelve − presses end at 1 and go no lower, so the speed stays
        // between 1 and 10.
        assertEquals("10", speed.getText().toString());
        for (int i = 0; i < 12; i++) reader.findViewById(R.id.speed_tvless).performClick();
        assertEquals(1, Constant.ZIYUE_SPEED);
        assertEquals("1", speed.getText().toString());

        reader.findViewById(R.id.speed_out).performClick();
        assertFalse(Constant.IS_ZIYUE);
        assertEquals("关闭自动阅读", lastToast());
        // Leaving auto-read restores horizontal page turning. Three more seconds must then leave
        // both the line offset and the pixel offset unchanged.
        assertTrue(app().PageTurningOptions.Horizontal.getValue());
        int top = tv.getTopLine(), pixels = tv.getScrollPixels();
        idle(3000);
        assertEquals(top, tv.getTopLine());
        assertEquals(pixels, tv.getScrollPixels());
    }

    @Test
    public void searchFindsTheTextAndARowOpensItsPage() throws Exception {
        KooReader reader = openCached("9004", "search.txt", BOOK);
        centreTap(reader);
        reader.findViewById(R.id.kooreader_nav_search).performClick();
        SearchListActivity search = open(nextStarted(reader));
        search.findViewById(R.id.search_ll_search).performClick();
        assertEquals("请输入要搜索的内容", lastToast());
        idle(10); // ButterKnife lets the next click through after a posted reset

        ((EditText) search.findViewById(R.id.search_et)).setText("血红蛋白");
        search.findViewById(R.id.search_ll_search).performClick();
        ListView list = search.findViewById(R.id.search_listview);
        // Only the closing line contains the query, so there is one row.
        assertEquals(1, list.getAdapter().getCount());
        // Lays out the list rows so the first child can be read.
        shadowOf(list).populateItems();
        assertEquals("血红蛋白能与氧结合。", ((TextView) list.getChildAt(0).findViewById(R.id.line_text_tv)).getText().toString());
        shadowOf(list).performItemClick(0);
        assertTrue(search.isFinishing());
        // Tapping the row finishes the search screen and moves the reader to page 4, where the
        // line sits.
        assertEquals(4, app().getTextView().pagePosition().Current);
        assertTrue(reader.getPageContent().contains("血红蛋白能与氧结合。"));
    }

    @Test
    public void bottomMenuLinks() throws Exception {
        // setbookkey is stored as 2, the same id the book is opened with below.
        SharedPreferencesUtil.init().commitString("setbookkey", "2");
        KooReader reader = openCached("2", "menu.txt", BOOK);
        centreTap(reader);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.read_pdf_llbottom).getVisibility());

        reader.findViewById(R.id.read_pdf_tv4).performClick();
        Intent write = nextStarted(reader);
        assertEquals(CommonWebActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("cg://app.example/page/write", write.getStringExtra("param"));
        assertEquals(333, write.getIntExtra("pagetype", 0));
        reader.findViewById(R.id.read_pdf_tv5).performClick();
        assertEquals("cg://app.example/page/book_pinglun?book_id=2", nextStarted(reader).getStringExtra("param"));
        reader.findViewById(R.id.read_pdf_tv10).performClick();
        Intent soon = nextStarted(reader);
        assertEquals(ZhengZaiJianshe.class.getName(), soon.getComponent().getClassName());
        assertEquals("敬请期待", soon.getStringExtra("title"));

        // brightness toggles 20% / 50%
        reader.findViewById(R.id.read_pdf_tv3).performClick();
        // The first tap sets the window brightness to 0.2 and the second sets it to 0.5.
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001);
        reader.findViewById(R.id.read_pdf_tv3).performClick();
        assertEquals(0.5f, reader.getWindow().getAttributes().screenBrightness, 0.001);

        // chapter 1 (server chapter 3, section 5): exercises list and the chapter's first paper
        reader.findViewById(R.id.read_pdf_tv9).performClick();
        Intent exercises = nextStarted(reader);
        assertEquals(CommonListActivity.class.getName(), exercises.getComponent().getClassName());
        assertEquals(2, exercises.getIntExtra("pagetype", 0));
        // The params JSON carries book id 2 with server chapter 3 and section 5; the paper below
        // is requested with id 3.
        assertEquals("{\"book_id\":\"2\",\"chpid\":\"3\",\"sctionid\":\"5\"}", exercises.getStringExtra("params"));
        reader.findViewById(R.id.read_pdf_tv8).performClick();
        Intent paper = nextStarted(reader);
        assertEquals("cg://app.example/page/tileizhenghe?id=3", paper.getStringExtra("param"));
        assertEquals(55, paper.getIntExtra("pagetype", 0));

        // contents: a tap on chapter 2 shows it; that chapter has no paper
        reader.findViewById(R.id.read_pdf_tv1).performClick();
        TOCActivity toc = open(nextStarted(reader));
        ListView chapters = toc.findViewById(R.id.kooreader_toc_list);
        assertEquals(2, chapters.getAdapter().getCount());
        // Row 1 is chapter two. Choosing it finishes the contents screen and moves the reader to
        // that chapter.
        shadowOf(chapters).performItemClick(1);
        assertTrue(toc.isFinishing());
        assertTrue(reader.getPageContent().startsWith("第二章 血液"));
        reader.findViewById(R.id.read_pdf_tv8).performClick();
        // The paper lookup for chapter two finds nothing, which the app reports with a toast once
        // the request returns.
        waitFor(() -> "未找到数据".equals(lastToast()));
    }

    @Test
    public void readAloudReadsPageAfterPageUntilTheLastPage() throws Exception {
        KooReader reader = openCached("9005", "aloud.txt", BOOK);
        List<String> pages = new ArrayList<>();
        ZLTextView tv = app().getTextView();
        // Every page's text is collected first, then the view goes back home so that reading
        // starts from page 1.
        for (int p = 1; p <= tv.getPagesNumber(); p++) {
            tv.gotoPage(p);
            pages.add(reader.getPageContent());
        }
        tv.gotoHome();

        reader.findViewById(R.id.read_pdf_tv6).performClick();
        // Ten seconds of looper time let the speech go through every page.
        idle(10000);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The spoken texts must match the page texts exactly and in order, and the end toast must
        // follow.
        assertEquals(pages, tts.getSpokenTextList());
        assertEquals("没有可读文本", lastToast());
        // reading has ended: the next tap starts again (nothing is left to read on this page)
        org.robolectric.shadows.ShadowToast.reset();
        reader.findViewById(R.id.read_pdf_tv6).performClick();
        assertEquals("没有可读文本", lastToast());
    }

    @Test
    public void sectionAudioIsDownloadedOnceAndPlayed() throws Exception {
        KooReader reader = openCached("2", "audio.txt", BOOK);
        // A fixed file for section 5. Media info of 1000 ms with no preparation delay is
        // registered for its path, so the shadow player can play it.
        File audio = new File(Constant.commonPath + "/MediaPlayer/section5.wav");
        audio.delete();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

        // the section request fails: the wait dialog closes and listening is off again
        BaseRequest.HOST = "http://localhost:1/";
        reader.findViewById(R.id.read_pdf_tv7).performClick();
        waitFor(() -> Constant.net_wait_dialog == null || !Constant.net_wait_dialog.isShowing());
        BaseRequest.HOST = server.baseUrl();
        // turned off while the file downloads: the finished download plays nothing
        reader.findViewById(R.id.read_pdf_tv7).performClick();
        waitFor(() -> shadowOf((DownloadManager) reader.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount() == 1);
        reader.findViewById(R.id.read_pdf_tv7).performClick();
        assertEquals(server.baseUrl() + "files/audio/section5.wav", completeDownload());
        assertEquals(null, player(reader));
        // delete returning true proves completeDownload wrote the file even though nothing played.
        assertTrue(audio.delete());

        reader.findViewById(R.id.read_pdf_tv7).performClick();
        // Because the file was deleted, listening queues a second download.
        waitFor(() -> shadowOf((DownloadManager) reader.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount() == 2);
        assertEquals(server.baseUrl() + "files/audio/section5.wav", completeDownload());
        assertTrue(audio.length() > 0);
        assertTrue(player(reader).isPlaying());

        reader.findViewById(R.id.read_pdf_tv7).performClick(); // off
        reader.findViewById(R.id.read_pdf_tv7).performClick(); // on again: played from the kept file
        waitFor(() -> player(reader) != null && player(reader).isPlaying());
        // Turning listening off and on again plays from the kept file, so the request count stays
        // at 2.
        assertEquals(2, shadowOf((DownloadManager) reader.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        // reading aloud stops listening, and one tap on listening starts it again (and stops reading)
        reader.findViewById(R.id.read_pdf_tv6).performClick();
        // Starting read-aloud releases the player.
        assertEquals(null, player(reader));
        reader.findViewById(R.id.read_pdf_tv7).performClick();
        waitFor(() -> player(reader) != null && player(reader).isPlaying());
    }

    private static android.media.MediaPlayer player(KooReader reader) {
        try {
            // Reads KooReader's private player field by reflection. A reflection failure becomes
            // an AssertionError, so the helper fails the test without declaring a checked
            // exception.
            Field f = KooReader.class.getDeclaredField("player");
            f.setAccessible(true);
            return (android.media.MediaPlayer) f.get(reader);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void utilTestMainPrintsItsLine() {
        PrintStream before = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in the finally block, so a failure
        // inside main still leaves the console in place.
        System.setOut(new PrintStream(out));
        try {
            com.cyviro.honeybee.util.Test.main(new String[0]);
        } finally {
            System.setOut(before);
        }
        // An exact match: the output must be 1111 with no trailing newline.
        assertEquals("1111", out.toString());
    }
}
