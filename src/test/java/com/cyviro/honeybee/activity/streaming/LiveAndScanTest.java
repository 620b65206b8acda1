/*
 * Exercises the live-lesson, broadcasting and scanning screens by driving rexxar pages: a widget
 * URL is handed straight to a page's WebViewClient, which then starts native screens. The live
 * tests open lessons by subdir_id and follow them into LiveActivity, follow a replay's download
 * through the shadow DownloadManager into the local_vedio preference, and toggle the broadcasting
 * screen's start and stop buttons. The scan test denies storage and camera, answers each
 * permission request in turn through allowLastRequest, then gives ScanCodeActivity a real QR code
 * image as the camera's photo.
 */
package com.cyviro.honeybee.activity.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyviro.honeybee.AppTestBase;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.HomeActivity;
import com.cyviro.honeybee.activity.container.CommonWebActivity;
import com.cyviro.honeybee.activity.scan.ScanCodeActivity;
import com.cyviro.honeybee.util.Constant;
import com.douban.rexxar.view.RexxarWebView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Jobs 28 (live lessons), 29 (start broadcasting) and 30 (scan a code). */
public class LiveAndScanTest extends AppTestBase {

    private static final String WIDGET = "douban://rexxar-container/widget/";

    private static void play(RexxarWebView page, String widgetUrl) {
        // Calls shouldOverrideUrlLoading directly, as if the page had navigated to the widget URL.
        page.getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), widgetUrl);
    }

    private static void gotoTarget(RexxarWebView page, String target) {
        play(page, WIDGET + "goto?param=" + Uri.encode("cg://cyviro.com/page/local/" + target));
    }

    private static void grantLivePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private CommonWebActivity page() {
        grantLivePermissions();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class);
        in.putExtra("param", "cg://cyviro.com/page/index.html");
        // A CommonWebActivity on the index page, with the live permissions granted, is the
        // starting point for most tests here.
        return Robolectric.buildActivity(CommonWebActivity.class, in).setup().get();
    }

    private static RexxarWebView web(Activity a) {
        return (RexxarWebView) a.findViewById(R.id.fragment1_webview);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView tv = d == null ? null : (TextView) d.findViewById(R.id.account_user_dialog_no_content);
        return tv == null ? null : tv.getText().toString();
    }

    @Test
    public void liveLessonByStatusNotStartedOrLive() {
        CommonWebActivity cwa = page();
        gotoTarget(web(cwa), "tab1_zhibo_tolive?subdir_id=1");
        // subdir 1 has not started: the notice dialog appears and nothing is started.
        waitFor(() -> "直播尚未开始".equals(dialogText()));
        assertEquals(null, shadowOf(cwa).getNextStartedActivity());

        // subdir 2 is live: LiveActivity gets the stream file and the room id.
        gotoTarget(web(cwa), "tab1_zhibo_tolive?subdir_id=2");
        Intent next = nextStarted(cwa);
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        String liveUrl = server.baseUrl() + "files/video/live2.mp4";
        assertEquals(liveUrl, next.getStringExtra("videoPath"));
        assertEquals("10001", next.getStringExtra("roomId"));

        LiveActivity live = open(next);
        // The VideoView is given the same URL the intent carried.
        assertEquals(liveUrl, shadowOf((VideoView) live.findViewById(R.id.live_video_view)).getVideoURIString());
        assertEquals("生理学直播课", ((TextView) live.findViewById(R.id.live_title_tv)).getText().toString());
        live.findViewById(R.id.live_title_ll_return).performClick();
        assertTrue(live.isFinishing());
    }

    /** Home's 课程 tab: a tapped lesson opens the course-list screen, which opens the lesson once Home has stopped. */
    private static CommonWebActivity tapLessonInCourseTab(ActivityController<HomeActivity> home, String subdirId) {
        // fragment7 is the course tab's fragment; its view exists only after the tab has been
        // shown.
        RexxarWebView tab = home.get().fragment7.getView().findViewById(R.id.fragment_tab7_webview);
        gotoTarget(tab, "tab1_zhibo_tolive?subdir_id=" + subdirId);
        Intent list = shadowOf(home.get()).getNextStartedActivity();
        // pagetype 400 marks the course-list screen.
        assertEquals(400, list.getIntExtra("pagetype", 0));
        // Pause, open the new screen, then stop: the order Android uses when one activity covers
        // another.
        home.pause();
        CommonWebActivity cwa = open(list);
        home.stop();
        return cwa;
    }

    @Test
    public void courseTabLessonOpensLikeTheCourseList() {
        grantLivePermissions();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Shows the course tab and idles so the tab's fragment view is built.
        home.get().findViewById(R.id.homeRlTab7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextStarted(tapLessonInCourseTab(home, "2"));
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.baseUrl() + "files/video/live2.mp4", next.getStringExtra("videoPath"));

        // Home is restarted and resumed, so the second tap happens on a visible Home again.
        home.restart().resume();
        CommonWebActivity cwa = tapLessonInCourseTab(home, "1");
        waitFor(() -> "直播尚未开始".equals(dialogText()));
        assertEquals(null, shadowOf(cwa).getNextStartedActivity());
    }

    @Test
    public void replayPlaysItsRecordingAndListsTheDownloadAsLocalVideo() throws Exception {
        CommonWebActivity cwa = page();
        // subdir 3 is a replay: the recording's URL and title go to LiveActivity, and a download
        // of the recording is queued.
        gotoTarget(web(cwa), "tab1_zhibo_tolive?subdir_id=3");
        Intent next = nextStarted(cwa);
        String replayUrl = server.baseUrl() + "files/video/replay3.mp4";
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(replayUrl, next.getStringExtra("videoPath"));
        assertEquals("药理学直播回放", next.getStringExtra("livetitle"));

        // the system's part: the queued download of the recording finishes
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        List<Long> queued = new ArrayList<>();
        // Request ids are walked from 0 up to the count, and only requests for the replay URL are
        // completed: a small file is written at the destination, named after the subdir, and the
        // request is marked successful.
        for (long id = 0; id < dm.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest r = shadowOf(dm.getRequest(id));
            if (!replayUrl.equals(r.getUri().toString())) continue;
            File dest = new File(r.getDestination().getPath());
            assertEquals("3.mp4", dest.getName());
            try (OutputStream out = new FileOutputStream(dest)) {
                out.write(new byte[]{1, 2, 3});
            }
            r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            queued.add(id);
        }
        assertFalse(queued.isEmpty());
        // Nothing is listed before the completion broadcast arrives.
        assertEquals("", pref("local_vedio"));
        for (long id : queued) {
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        // Idling delivers the broadcasts that were sent.
        shadowOf(Looper.getMainLooper()).idle();

        // The list is a JSON array; however many matching requests completed, exactly one entry is
        // expected, with the file name, the lesson title and type 2.
        JSONArray videos = new JSONArray(pref("local_vedio"));
        assertEquals(1, videos.length());
        JSONObject v = videos.getJSONObject(0);
        assertEquals("3.mp4", v.getString("filename"));
        assertEquals("药理学直播回放", v.getString("title"));
        assertEquals("2", v.getString("type"));
    }

    @Test
    public void myLiveStartsAndStopsBroadcasting() {
        CommonWebActivity cwa = page();
        gotoTarget(web(cwa), "mine_minelive_html");
        Intent next = nextStarted(cwa);
        assertEquals(ZhiBoActivity.class.getName(), next.getComponent().getClassName());
        ZhiBoActivity zb = open(next);
        assertEquals("开始直播", ((TextView) zb.findViewById(R.id.wuye_title_tv)).getText().toString());
        Button start = (Button) zb.findViewById(R.id.zhibo_btn1);
        Button stop = (Button) zb.findViewById(R.id.zhibo_btn2);
        // The two buttons are enabled in turn, so only one of them can be tapped at a time.
        assertTrue(start.isEnabled());
        assertFalse(stop.isEnabled());
        start.performClick();
        assertEquals("直播已开始", lastToast());
        assertFalse(start.isEnabled());
        assertTrue(stop.isEnabled());
        // Runs queued work before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        stop.performClick();
        assertEquals("直播已结束", lastToast());
        assertTrue(start.isEnabled());
        assertFalse(stop.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        zb.findViewById(R.id.wuye_title_ll_return).performClick();
        assertTrue(zb.isFinishing());
    }

    /** Answers the last permission request through the activity, as the system does. */
    private static void allowLastRequest(Activity home, String permission) {
        // Only the first requested permission is checked, and a single GRANTED result is sent back
        // for it.
        ShadowActivity.PermissionsRequest req = shadowOf(home).getLastRequestedPermission();
        assertEquals(permission, req.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", req.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED});
        // The who-string @android:requestPermissions: routes the result to the activity's
        // permission callback, as the framework does after a real prompt.
        shadowOf(home).internalCallDispatchActivityResult("@android:requestPermissions:", req.requestCode,
                Activity.RESULT_OK, answer);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void indexScanCodeAsksPermissionsThenDecodesThePhotographedCode() throws Exception {
        // Both are denied at first, so the scan request has to ask for them, storage first and
        // then camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs Home's startup work before its page is driven.
        shadowOf(Looper.getMainLooper()).idle();
        // The page's send_data widget with type scan_code starts the scan flow.
        play(web(home), WIDGET + "send_data?data=" + Uri.encode("{\"type\":\"scan_code\"}"));
        allowLastRequest(home, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allowLastRequest(home, Manifest.permission.CAMERA);
        Intent next = nextStarted(home);
        while (next.getComponent() == null) {
            next = nextStarted(home); // the system's permission prompts
        }
        assertEquals(ScanCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("index_scan", next.getStringExtra("type"));

        // the camera photographs a QR code
        ScanCodeActivity scan = open(next);
        Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Native graphics mode makes the Bitmap real, so its pixels and PNG output can be decoded;
        // each set module of the 200 by 200 matrix becomes a black pixel and the rest white.
        BitMatrix m = new QRCodeWriter().encode("cg://cyviro.com/page/index.html", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written where the camera intent asked, under
        // Constant.commonPath/temp/takephoto/ with the file name of the EXTRA_OUTPUT URI, and the
        // screen decodes the picture from there.
        try (OutputStream out = new FileOutputStream(new File(Constant.commonPath + "/temp/takephoto/", photo.getLastPathSegment()))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK makes the screen decode the file, show the text and finish.
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("cg://cyviro.com/page/index.html",
                ((TextView) scan.findViewById(R.id.scan_code_result_tv)).getText().toString());
        assertTrue(scan.isFinishing());

        // the camera is cancelled: the screen closes
        ScanCodeActivity cancelled = open(next);
        Intent camera2 = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        shadowOf(cancelled).receiveResult(camera2, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }
}
