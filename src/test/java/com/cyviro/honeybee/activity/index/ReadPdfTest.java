/*
 * Robolectric tests of ReadPDFActivity as it opens a PDF book, turns pages, reads text aloud and
 * plays section audio, against the test server and helpers inherited from AppTestBase. Each test
 * reaches the reader a different way: through a list row that first downloads the book, through a
 * web page's widget URL for a book already on disk, or directly through ReadPDFActivity.start. No
 * system download service runs, so completeLatestDownload fetches the requested URL into the
 * request's destination itself and then broadcasts completion, which lets the app's download
 * receivers run. Tests share static state (Constant.commonPath, the wait dialogs,
 * BaseRequest.HOST), which each test must leave usable.
 */
package com.cyviro.honeybee.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyviro.honeybee.AppTestBase;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.container.CommonWebActivity;
import com.cyviro.honeybee.net.volley.BaseRequest;
import com.cyviro.honeybee.util.BookUtil;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.douban.rexxar.view.RexxarWebView;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

/** Jobs 24-26 as ReadPDFActivity does them: open a PDF book, turn pages, read aloud, section audio. */
public class ReadPdfTest extends AppTestBase {

    /**
     * Robolectric's application is the context the started activities receive, so the download
     * service shadow and the started-activity record seen here are the ones the app uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** BookUtil keeps the book folder of the first commonPath it saw; each test has a fresh one. */
    @Before
    public void freshBookUtil() throws Exception {
        // Reflection clears the private static singleton, so this depends on the field keeping the
        // name instance.
        Field f = BookUtil.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private String bookUrl() {
        // Concatenated directly, so the server's base URL must end with a slash.
        return server.baseUrl() + "files/book/anatomy.pdf";
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole response into memory, which suits the small test files used here.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static File write(String path, byte[] bytes) throws Exception {
        File f = new File(path);
        // Creates the bookdata or MediaPlayer folder on first use; an existing folder is fine.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Plays the system's part in the latest download: fetch the URL into the destination, mark it done, broadcast. */
    private File completeLatestDownload() throws Exception {
        // With two requests made, the count is 2 and the latest id is 1.
        long id = downloads().getRequestCount() - 1; // the shadow numbers downloads from 0
        DownloadManager.Request request = downloads().getRequest(id);
        ShadowDownloadManager.ShadowRequest r = shadowOf(request);
        // The file is fully written before any status change or broadcast, so whatever reacts to
        // completion finds it complete.
        File dest = write(r.getDestination().getPath(), fetch(r.getUri().toString()));
        // The status is set before the broadcast so the request already reads as successful when
        // the broadcast is received.
        r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The id goes in as a long because EXTRA_DOWNLOAD_ID is read with getLongExtra; an int
        // extra would not be found under that read.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Receivers run on the main looper, so idling it makes the broadcast's effects visible
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return dest;
    }

    /** The reader an intent names, kept with its controller, once the PDF has loaded. */
    private ActivityController<ReadPDFActivity> reader(Intent it) {
        // setup drives the activity through create, start and resume, but the PDF loads later, so
        // the reader is returned only once it reports a page count.
        ActivityController<ReadPDFActivity> c = Robolectric.buildActivity(ReadPDFActivity.class, it).setup();
        waitFor(() -> c.get().pdfView.getPageCount() > 0);
        return c;
    }

    private ReadPDFActivity startReader(String path, int page) {
        JSONObject params = new JSONObject();
        try {
            // JSONObject.put declares a checked JSONException; it is rethrown as an AssertionError
            // so the helper needs no throws clause.
            params.put("book_id", "1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The activity is started from the application context, so the intent is taken from the
        // application's shadow rather than from an activity.
        ReadPDFActivity.start(app, path, page, "人体解剖学", params);
        return reader(shadowOf(app).getNextStartedActivity()).get();
    }

    private static void click(ReadPDFActivity a, int id) {
        a.findViewById(id).performClick();
        // A click may post work to the main looper; idling runs it before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitTip(ReadPDFActivity a, String tip) {
        // The tip text arrives after an asynchronous title request, so it is polled rather than
        // read once.
        waitFor(() -> tip.equals(a.tvtips.getText().toString()));
    }

    private static void swipe(ReadPDFActivity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t and y 100; a swipe from 300 to 20 moves 280
        // pixels to the left.
        a.pdfView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        a.pdfView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 100, 0));
        a.pdfView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void sectionRowDownloadsTheBookAndOpensAtTheSectionsPage() throws Exception {
        JSONObject params = new JSONObject().put("book_id", "1").put("chpid", "2").put("book_url", bookUrl());
        CommonListActivity list = open(new Intent(app, CommonListActivity.class)
                .putExtra("pagetype", 1).putExtra("params", params.toString()));
        ListView rows = list.listview.getRefreshableView();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        // 第一节 骨学 starts on (1-based) page 3
        // a failed download ends the wait with a message
        rows.performItemClick(null, 1, 0);
        assertEquals("正在下载图书，请稍后", lastToast());
        // Failing request 0 and broadcasting its id as a long is what ends the first wait.
        shadowOf(downloads().getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载图书失败", lastToast());
        // The download wait dialog passes if it was never created or has been dismissed.
        assertTrue(Constant.net_wait_dialog2 == null || !Constant.net_wait_dialog2.isShowing());

        rows.performItemClick(null, 1, 0);
        assertEquals("正在下载图书，请稍后", lastToast());
        // The retry is a new request, so the count reaches 2 and the new request has id 1.
        assertEquals(2, downloads().getRequestCount());
        assertEquals(bookUrl(), shadowOf(downloads().getRequest(1)).getUri().toString());
        // another download on the device finishes first: this one is still awaited
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L));
        shadowOf(Looper.getMainLooper()).idle();
        // A completion for an id the app did not ask for (99) must start no activity.
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        File book = completeLatestDownload();
        // The book is saved under commonPath/bookdata with the file name taken from its URL.
        assertEquals(new File(Constant.commonPath + "/bookdata/anatomy.pdf"), book);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ReadPDFActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.fromFile(book), next.getData());
        // pagestart is a zero-based page index, so 2 is the third page.
        assertEquals(2, next.getIntExtra("pagestart", -1));
        ReadPDFActivity a = reader(next).get();
        assertEquals(2, a.pdfView.getCurrentPage());
        for (View bar : new View[]{a.lltopbar, a.lltop, a.llbottom}) assertEquals(View.VISIBLE, bar.getVisibility());
        waitTip(a, "第二章 运动系统第一节 骨学");
    }

    @Test
    public void cachedBookFromAReadBookEventOpensAtTheStoredPageTurnsPagesAndLinks() throws Exception {
        // The book is put on disk beforehand, which is why no download request is expected below.
        write(Constant.commonPath + "/bookdata/anatomy.pdf", fetch(bookUrl()));
        SharedPreferencesUtil.init().commitString("readpdf_page_num", "1");
        CommonWebActivity web = open(new Intent(app, CommonWebActivity.class).putExtra("param", "cg://app.example/page/bookdetail"));
        JSONObject data = new JSONObject().put("type", "readBook").put("book_id", "1").put("book_pdf", bookUrl())
                .put("book_name", "人体解剖学").put("book_price", 0).put("read_book_type", 1);
        // The JSON is URL-encoded so it survives as the data query parameter of the widget URL.
        String widget = "douban://rexxar-container/widget/send_data?data=" + Uri.encode(data.toString());
        RexxarWebView page = web.findViewById(R.id.fragment1_webview);
        // Calling the web view client directly stands in for the page navigating to the widget
        // URL.
        page.getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), widget);
        Intent it = nextStarted(web);
        assertEquals(0, downloads().getRequestCount());
        ActivityController<ReadPDFActivity> c = reader(it);
        ReadPDFActivity a = c.get();
        assertEquals("人体解剖学", a.tvtitle.getText().toString());
        assertEquals(1, a.pdfView.getCurrentPage());
        assertEquals(4, a.seb.getMax());
        assertEquals(1, a.seb.getProgress());
        // Progress 1 of max 4 gives 1 / 4 × 100 = 25.00%, formatted with two decimals.
        assertEquals("25.00%", a.tvprogress.getText().toString());
        waitTip(a, "第一章 绪论第二节 解剖学姿势");

        // a swipe to the left turns to the next page
        swipe(a, 300, 20);
        assertEquals(2, a.pdfView.getCurrentPage());
        waitTip(a, "第二章 运动系统第一节 骨学");
        // previous / next section through the server
        click(a, R.id.readpdf_tv_pre);
        // Previous-section navigation waits on a server reply, so the page change is polled.
        waitFor(() -> a.pdfView.getCurrentPage() == 1);
        assertEquals("25.00%", a.tvprogress.getText().toString());
        waitTip(a, "第一章 绪论第二节 解剖学姿势");
        click(a, R.id.readpdf_tv_next);
        waitFor(() -> a.pdfView.getCurrentPage() == 2);
        assertEquals(2, a.seb.getProgress());
        waitTip(a, "第二章 运动系统第一节 骨学");
        // the seek bar
        a.seb.setProgress(3);
        // Progress 3 of 4 gives 75.00%; the text updates on progress change even before the page
        // moves.
        assertEquals("75.00%", a.tvprogress.getText().toString());
        SeekBar.OnSeekBarChangeListener l = shadowOf(a.seb).getOnSeekBarChangeListener();
        // setProgress alone does not call onStopTrackingTouch, which only fires for a real touch,
        // so the listener is called here to make the reader jump to the chosen page.
        l.onStopTrackingTouch(a.seb);
        assertEquals(3, a.pdfView.getCurrentPage());
        waitTip(a, "第二章 运动系统第二节 关节学");
        // the section's keynotes and its chapter's first paper
        click(a, R.id.read_pdf_tv9);
        Intent keynotes = nextStarted(a);
        assertEquals(CommonListActivity.class.getName(), keynotes.getComponent().getClassName());
        assertEquals(2, keynotes.getIntExtra("pagetype", -1));
        // Compared as exact text, so both key order and the key sctionid, spelled as sent, must
        // match.
        assertEquals("{\"book_id\":\"1\",\"chpid\":\"2\",\"sctionid\":\"4\"}", keynotes.getStringExtra("params"));
        click(a, R.id.read_pdf_tv8);
        Intent paper = nextStarted(a);
        assertEquals("cg://app.example/page/tileizhenghe?id=2", paper.getStringExtra("param"));
        assertEquals(55, paper.getIntExtra("pagetype", -1));
        // the menus and the dark overlay
        click(a, R.id.read_pdf_tv2);
        assertEquals(android.view.View.VISIBLE, a.rlprogress.getVisibility());
        click(a, R.id.read_pdf_tv3);
        assertEquals(android.view.View.VISIBLE, a.viewblack.getVisibility());

        // the page is stored and given back on the next open
        c.pause().stop().destroy();
        // Destroying the reader stores the current page 3 as a string preference.
        assertEquals("3", pref("readpdf_page_num"));
        page.getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), widget);
        // Reopening through the same widget passes the stored page back as pagestart.
        assertEquals(3, nextStarted(web).getIntExtra("pagestart", -1));
    }

    /**
     * Builds a PDF with iText in which each string is meant to land on its own page; closing the
     * document finishes the file.
     */
    private static File pdf(String path, String... pages) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Document doc = new Document();
        PdfWriter.getInstance(doc, new FileOutputStream(f));
        doc.open();
        for (String p : pages) {
            doc.newPage();
            doc.add(new Paragraph(p));
        }
        doc.close();
        return f;
    }

    @Test
    public void readAloudSpeaksPageAfterPageAndStopsAtTheLast() throws Exception {
        // The first page holds only a space, so it has no readable text.
        File book = pdf(Constant.commonPath + "/bookdata/aloud.pdf", " ", "Second page text.", "Third page text.");
        ReadPDFActivity a = startReader(book.getPath(), 0);
        // an empty page: a message, the wait dialog closed, nothing spoken
        click(a, R.id.read_pdf_tv6);
        assertEquals("没有可读文本", lastToast());
        assertTrue(Constant.net_wait_dialog == null || !Constant.net_wait_dialog.isShowing());

        // jumpTo is zero-based: index 1 is the page with the text "Second page text."
        a.pdfView.jumpTo(1);
        click(a, R.id.read_pdf_tv6);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Reading aloud speaks a page and then turns to the next, so the test waits for two spoken
        // strings and the third page (index 2).
        waitFor(() -> shadowOf(tts).getSpokenTextList().size() == 2 && a.pdfView.getCurrentPage() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The spoken text has its spaces removed: "Second page text." is spoken as
        // "Secondpagetext."
        assertEquals("Secondpagetext.", shadowOf(tts).getSpokenTextList().get(0));
        assertEquals("Thirdpagetext.", shadowOf(tts).getSpokenTextList().get(1));
        // Still two strings after idling: reading stops at the last page instead of going on.
        assertEquals(2, shadowOf(tts).getSpokenTextList().size());
        assertTrue(Constant.net_wait_dialog == null || !Constant.net_wait_dialog.isShowing());
    }

    /**
     * Reads the private player field; null means no audio player is currently held.
     */
    private static MediaPlayer player(ReadPDFActivity a) {
        try {
            Field f = ReadPDFActivity.class.getDeclaredField("player");
            f.setAccessible(true);
            return (MediaPlayer) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void sectionAudioIsDownloadedOnceAndPlayed() throws Exception {
        File book = write(Constant.commonPath + "/bookdata/anatomy.pdf", fetch(bookUrl()));
        ReadPDFActivity a = startReader(book.getPath(), 0);
        // the opening title request is answered before the server is made unreachable
        waitTip(a, "第一章 绪论第一节 解剖学的定义");
        String audio = server.baseUrl() + "files/audio/section1.wav";
        File local = new File(Constant.commonPath + "/MediaPlayer/section1.wav");
        // Registers the local file with ShadowMediaPlayer (500 ms long, no preparation delay) so a
        // player given that path can prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(500, 0));

        // the section request fails: the wait dialog closes and the button is off again
        BaseRequest.HOST = "http://localhost:1/";
        click(a, R.id.read_pdf_tv7);
        waitFor(() -> Constant.net_wait_dialog == null || !Constant.net_wait_dialog.isShowing());
        BaseRequest.HOST = server.baseUrl();
        // turned off while the file downloads: the finished download plays nothing
        click(a, R.id.read_pdf_tv7);
        // The download is requested only after a server reply, so its arrival is polled.
        waitFor(() -> downloads().getRequestCount() == 1);
        // This second click turns audio off while the download is still pending.
        click(a, R.id.read_pdf_tv7);
        assertEquals(local, completeLatestDownload());
        assertEquals(null, player(a));
        // Deleting the file (true proves it was written) means the next request must download
        // again.
        assertTrue(local.delete());

        click(a, R.id.read_pdf_tv7);
        waitFor(() -> downloads().getRequestCount() == 2);
        // The second request fetches the section's audio file from the server.
        assertEquals(audio, shadowOf(downloads().getRequest(1)).getUri().toString());
        assertEquals(local, completeLatestDownload());
        waitFor(() -> player(a) != null && player(a).isPlaying());

        // off, then on again: played from the kept file without a second download
        click(a, R.id.read_pdf_tv7);
        assertEquals(null, player(a));
        click(a, R.id.read_pdf_tv7);
        waitFor(() -> player(a) != null && player(a).isPlaying());
        // Playing again used the kept file, so the request count stays at 2.
        assertEquals(2, downloads().getRequestCount());

        // a section without audio
        click(a, R.id.read_pdf_tv7);
        // Page index 1 belongs to a section with no audio, so turning audio on there ends in the
        // failure dialog.
        a.pdfView.jumpTo(1);
        click(a, R.id.read_pdf_tv7);
        // Polled until the latest dialog is showing and holds the content view, since the failure
        // follows an asynchronous request.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.account_user_dialog_no_content) != null);
        assertEquals("下载讲解文件失败，请重试", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.account_user_dialog_no_content)).getText().toString());
    }
}
