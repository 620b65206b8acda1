/*
 * Robolectric tests that drive the app's push receiver, its content provider and several
 * development screens from outside, then check logs, started intents, toasts and views. A push
 * event is delivered by resolving the manifest's receivers for a receive-message intent and
 * calling each receiver's onReceive directly; the receiver's log tag is then read back. Backend
 * calls, polling and activity launching go through server, waitFor, lastToast, pref and open,
 * which are inherited from AppTestBase. Asynchronous results are therefore awaited by polling
 * rather than assumed. Any file a screen reads is written first under the app's files directory or
 * external storage.
 */
package com.cyviro.honeybee.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cyviro.honeybee.AppTestBase;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.Test.MyTestAcitvity;
import com.cyviro.honeybee.activity.test.TestActivity;
import com.cyviro.honeybee.activity.test.TestShowActivity;
import com.cyviro.honeybee.mynative.NativePageActivity;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;

/** Jobs 31 (push), 32 (file provider) and 33 (development screens). */
public class PushAndDevScreensTest extends AppTestBase {

    /**
     * Robolectric's application context, used both to build intents and to resolve receivers and
     * the content provider.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Joins every message logged under the MyPushReceiver tag, one per line, so that a single
     * contains check can match the output of any handler. Older entries are kept out only because
     * the push test clears ShadowLog first.
     */
    private static String pushLog() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyPushReceiver")) sb.append(item.msg).append('\n');
        return sb.toString();
    }

    /** Sends a push event as the system would: to every receiver the manifest declares for it. */
    private static void push(String type, String... extras) throws Exception {
        // Package and category are both set to the app's own package, so the query below resolves
        // against the app's manifest entries. The event kind travels in EXTRA_TYPE.
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app().getPackageName())
                .addCategory(app().getPackageName()).putExtra(JPushMessageReceiver.EXTRA_TYPE, type);
        // Extras arrive as key/value pairs. push("register", EXTRA_REGISTRATION_ID, "reg-42") puts
        // one extra, and an odd count throws on the last key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // If no receiver matches, get(0) on the next line throws, which fails the test.
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
        // MyPushReceiver must be resolved first; any other receivers still get the intent in the
        // loop below.
        assertEquals(MyPushReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // Each receiver is built through its no-arg constructor by reflection and called
        // synchronously, so its handlers have logged by the time push returns.
        for (ResolveInfo r : receivers) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app(), intent);
        }
    }

    @Test
    public void pushBroadcastsReachTheReceiversHandlers() throws Exception {
        // Cleared first so that pushLog only sees the six events sent below.
        ShadowLog.clear();
        push("message", JPushInterface.EXTRA_MESSAGE, "hello");
        push("register", JPushInterface.EXTRA_REGISTRATION_ID, "reg-42");
        push("notify_arrived", JPushInterface.EXTRA_NOTIFICATION_TITLE, "新试卷");
        push("notify_opened", JPushInterface.EXTRA_EXTRA, "{\"page\":\"exam\"}");
        push("alias", JPushMessageReceiver.EXTRA_ALIAS, "13900000009");
        push("connected");
        String log = pushLog();
        assertTrue(log, log.contains("onMessage"));
        // The register handler logs its prefix followed directly by the id, with no separator.
        assertTrue(log, log.contains("onRegisterreg-42"));
        assertTrue(log, log.contains("notificationTitle='新试卷'"));
        assertTrue(log, log.contains("{\"page\":\"exam\"}"));
        assertTrue(log, log.contains("alias='13900000009'"));
        assertTrue(log, log.contains("onConnected"));
    }

    @Test
    public void providerOpensTheFileItsUriNames() throws Exception {
        // The space in the name is kept raw in the content URI below. The URI is the provider
        // authority followed by the absolute path, so the provider has to map the URI path
        // straight back to this file.
        File file = new File(app().getFilesDir(), "photo 1.jpg");
        Files.write(file.toPath(), "picture-bytes".getBytes(StandardCharsets.UTF_8));
        // (left open: closing a ParcelFileDescriptor under Robolectric needs java.io opened on this JDK)
        InputStream in = app().getContentResolver().openInputStream(Uri.parse("content://com.packagename" + file.getAbsolutePath()));
        assertEquals("picture-bytes", new String(readAll(in), StandardCharsets.UTF_8));
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and stops when read returns 0 or -1. The
     * stream is not closed here; the caller closes it or, in the provider test, leaves it open.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Test
    public void testScreenChecksThePickedFileAndSignsInAgainstTheBackend() {
        // setup() runs create, start and resume, so the buttons exist and their click listeners
        // are set.
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // the PDF button opens a file chooser; the chosen file's type is checked
        test.findViewById(R.id.layout_test_btn4).performClick();
        // The chooser is started for a result, so its intent is the request that receiveResult
        // answers below.
        Intent chooser = shadowOf(test).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertEquals("application/pdf", chooser.getType());
        // Both results answer the same chooser request. The verdict depends only on the picked
        // URI: the .pdf passes and the .png fails.
        shadowOf(test).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/book.pdf")));
        assertEquals("文件类型符合", lastToast());
        shadowOf(test).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/photo.png")));
        assertEquals("文件类型不符合", lastToast());
        // the index buttons open the sample screen with their index
        test.findViewById(R.id.layout_test_btn6).performClick();
        // Button 6 passes 6 as the index extra; if the extra were absent, the default 0 would show
        // up instead.
        assertEquals(6, shadowOf(test).getNextStartedActivity().getIntExtra("index", 0));

        // both test logins sign in with the test account
        server.addUser("13800000000", "PASSWORD_PLACEHOLDER");
        // Emptying the cookie means the wait below only ends once the login has stored a fresh
        // session.
        SharedPreferencesUtil.init().commitString("cookie", "");
        ShadowLog.clear();
        test.findViewById(R.id.layout_test_btn8).performClick();
        // Polls until the asynchronous login writes a cookie containing sid=.
        waitFor(() -> pref("cookie").contains("sid=")); // the session the server opened
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("PASSWORD_PLACEHOLDER"))); // not logged
        ShadowLog.clear();
        test.findViewById(R.id.layout_test_btn7).performClick();
        // Button 7 logs the login response together with a marker text. The wait ends on the
        // marker, and the next assertion requires that same line to also carry success true and
        // the phone number.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("我是登录接口返回的json")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("我是登录接口返回的json")
                && l.msg.contains("\"success\":\"true\"") && l.msg.contains("13800000000")));
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("PASSWORD_PLACEHOLDER")));
    }

    /**
     * Starts TestShowActivity with the given index extra through the inherited open, which returns
     * the activity built from that intent.
     */
    private static TestShowActivity show(int index) {
        return open(new Intent(app(), TestShowActivity.class).putExtra("index", index));
    }

    @Test
    public void sampleScreenShowsBannerPdfWordAndPicksAPicture() throws Exception {
        // External storage root. The sample screen reads temp.pdf and temp.docx from here, so each
        // file is written before the matching show call.
        String ext = Environment.getExternalStorageDirectory().getPath();
        // 1: the banner with its three pictures
        TestShowActivity banner = show(1);
        BGABanner bga = banner.findViewById(R.id.testshow_banner_guide_content);
        assertEquals(View.VISIBLE, bga.getVisibility());
        // Index 1 shows the banner with three items and hides the PDF view.
        assertEquals(3, bga.getItemCount());
        assertEquals(View.GONE, banner.findViewById(R.id.test_show_pdfview).getVisibility());
        // 5: the PDF at <ext>/temp.pdf
        Document doc = new Document();
        // iText writes three pages, calling newPage before each paragraph, so the PDF view must
        // report a page count of 3.
        PdfWriter.getInstance(doc, new FileOutputStream(ext + "/temp.pdf"));
        doc.open();
        for (String page : new String[]{"one", "two", "three"}) {
            doc.newPage();
            doc.add(new Paragraph(page));
        }
        doc.close();
        PDFView pdf = show(5).findViewById(R.id.test_show_pdfview);
        // The PDF view counts pages asynchronously, hence the poll.
        waitFor(() -> pdf.getPageCount() == 3);
        // 6: <ext>/temp.docx shown as HTML made from its paragraphs
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ext + "/temp.docx"))) {
            // A minimal docx: a zip holding only word/document.xml with two paragraphs, one of
            // them with an escaped ampersand. The screen turns it into an HTML file and loads that
            // file's URL.
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document xmlns:w=\"w\"><w:body>"
                    + "<w:p><w:r><w:t>第一段</w:t></w:r></w:p><w:p><w:r><w:t>Second &amp; last</w:t></w:r></w:p>"
                    + "</w:body></w:document>").getBytes(StandardCharsets.UTF_8));
        }
        WebView web = show(6).findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        String html = new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<p>第一段</p>") && html.contains("<p>Second &amp; last</p>"));
        // the picture: tap it, choose the album, get the gallery pick
        TestShowActivity picture = show(2);
        assertEquals(View.VISIBLE, picture.findViewById(R.id.testshow_iv).getVisibility());
        picture.findViewById(R.id.testshow_iv).performClick();
        // The popup is found through the application shadow because it is not part of the
        // activity's view tree.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.picture_popup_album).performClick();
        Intent pick = shadowOf(picture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Choosing an entry must also dismiss the popup.
        assertFalse(popup.isShowing());
        // two shots with the camera, into the same file: each one is decoded and shown
        ImageView iv = picture.findViewById(R.id.testshow_iv);
        // A one-element array lets the waitFor lambda read and update what was shown last. It
        // starts as the initial drawable and then holds the previous round's bitmap.
        Object[] shown = {iv.getDrawable()};
        for (int shot = 0; shot < 2; shot++) {
            iv.performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.picture_popup_take).performClick();
            Intent camera = shadowOf(picture).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // Simulates the camera by writing a 12x7 JPEG to the fixed path the screen reads after
            // a camera result. The second round overwrites the same file.
            try (FileOutputStream out = new FileOutputStream(Constant.TAKE_PHOTO_UP_TEMP)) {
                Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // With null result data, the screen has to take the picture from the file rather than
            // from the intent.
            shadowOf(picture).receiveResult(camera, Activity.RESULT_OK, null);
            // In round 1 the bitmap must differ from round 0's bitmap held in shown[0]. This shows
            // the rewritten file was decoded again rather than the first picture being reused.
            waitFor(() -> iv.getDrawable() != shown[0] && iv.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) iv.getDrawable()).getBitmap() != shown[0]);
            shown[0] = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        }
    }

    @Test
    public void nativePageAndMyTestScreenOpen() throws Exception {
        NativePageActivity page = Robolectric.buildActivity(NativePageActivity.class).setup().get();
        WebView web = page.findViewById(R.id.native_layout_webview);
        String asset = "file:///android_asset/nativepage/examples/tab-bar/index.html";
        // On create, the native page loads a page bundled in the assets.
        assertEquals(asset, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open("nativepage/examples/tab-bar/index.html")) {
            // The asset must define getClientParam, the function the screen calls once the page
            // has loaded.
            assertTrue(new String(readAll(in), StandardCharsets.UTF_8).contains("function getClientParam(param)"));
        }
        // when the page has loaded, the screen hands it its parameter
        shadowOf(web).getWebViewClient().onPageFinished(web, asset);
        assertEquals("javascript: getClientParam('客户端传过来的参数')", shadowOf(web).getLastLoadedUrl());

        // MyTestAcitvity reads Download/html/wo.jpg under external storage when it is created, so
        // the picture is written first. The width of 12 shows that the decoded bitmap is this one.
        File jpg = new File(Environment.getExternalStorageDirectory(), "Download/html/wo.jpg");
        jpg.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MyTestAcitvity my = Robolectric.buildActivity(MyTestAcitvity.class).setup().get();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) my.findViewById(R.id.image_fragment1)).getDrawable();
        assertNotNull(shown);
        assertEquals(12, shown.getBitmap().getWidth());
    }
}
