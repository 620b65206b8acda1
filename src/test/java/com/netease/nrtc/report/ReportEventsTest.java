/*
 * Exercises the nrtc report events in a single test. It first fills the static EngineConfig
 * fields, and the uid, channel id and app key set there are the values the JSON checks below
 * expect. It then tracks events in ApiEventTracker and IpChangeTracker and reads them back from
 * the "function" and "ipChange" arrays of report(). It also checks the JSON of the standalone
 * events directly through toJson().
 */
package com.netease.nrtc.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyviro.honeybee.AppTestBase;
import com.netease.nrtc.engine.impl.EngineConfig;
import com.netease.nrtc.report.api.ApiCallEvent;
import com.netease.nrtc.report.api.ApiEventTracker;
import com.netease.nrtc.report.cid.CidFileEvent;
import com.netease.nrtc.report.device.DeviceInfoEvent;
import com.netease.nrtc.report.ip.IpChangeEvent;
import com.netease.nrtc.report.ip.IpChangeTracker;
import com.netease.nrtc.report.rate.RateFileEvent;
import com.netease.nrtc.report.session.UserReasonEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Job 34: each nrtc report event gives its JSON, and the trackers collect them. */
public class ReportEventsTest extends AppTestBase {

    @Test
    public void eventsGiveTheirJsonAndTrackersCollectThem() throws Exception {
        // These are set before any event is built. The ints 7 and 99 are expected back as the
        // strings "7" and "99" under uid and cid.
        EngineConfig.uid = 7;
        EngineConfig.channelId = 99;
        EngineConfig.appKey = "key-1";
        EngineConfig.context = RuntimeEnvironment.getApplication();

        ApiEventTracker api = new ApiEventTracker();
        // SET_MIC with true is expected to give oper "1" and no "value" key. SET_VIDEO_SUB's extra
        // strings "2" and "123" become a value object with type "2" and uid "123".
        api.track(new ApiCallEvent(ApiEventTracker.SET_MIC, true));
        api.track(new ApiCallEvent(ApiEventTracker.SET_VIDEO_SUB, "1", "2", "123"));
        api.track(new ApiCallEvent(ApiEventTracker.SET_CAMERA, "0", ""));
        JSONArray calls = api.report().getJSONArray("function");
        JSONObject mic = calls.getJSONObject(0);
        assertEquals("set_mic", mic.getString("name"));
        assertEquals("1", mic.getString("oper"));
        assertEquals("7", mic.getString("uid"));
        assertEquals("99", mic.getString("cid"));
        assertFalse(mic.has("value"));
        assertEquals("{\"uid\":\"123\",\"type\":\"2\"}", calls.getJSONObject(1).getString("value"));
        assertEquals("set_camera", calls.getJSONObject(2).getString("name"));
        // With nothing tracked since the last report, report() gives null rather than an empty
        // array.
        assertNull("collected events are reported once", api.report());

        IpChangeTracker ip = new IpChangeTracker();
        ip.track(new IpChangeEvent(99, "10.0.0.8"));
        JSONObject change = ip.report().getJSONArray("ipChange").getJSONObject(0);
        assertEquals("10.0.0.8", change.getString("ip"));
        assertEquals("7", change.getString("uid"));

        JSONObject device = new DeviceInfoEvent().toJson();
        assertEquals("key-1", device.getString("app_key"));
        assertEquals("com.cyviro.honeybee", device.getString("pkg_name"));
        // Two DeviceInfoEvents built separately must agree on compat_id, so the value is the same
        // on each build.
        assertEquals(device.getString("compat_id"), new DeviceInfoEvent().toJson().getString("compat_id"));

        UserReasonEvent reason = new UserReasonEvent(8, "hang_up");
        assertEquals("hang_up", reason.toJson().getString("reason"));
        // The expected count 4 differs from the 8 passed in, so retryCount is not simply that
        // argument.
        assertEquals(4, reason.retryCount());

        // A null last argument is expected to leave out "description", and the rate reads 5 for
        // this input.
        JSONObject rate = new RateFileEvent("/tmp/rate.log", 99, 7, null).toJson();
        assertEquals(5, rate.getInt("rate"));
        assertFalse(rate.has("description"));

        // a file event lists its file and, once reported, deletes it
        File log = File.createTempFile("cid", ".log");
        Files.write(log.toPath(), new byte[]{1});
        ApiEventTracker files = new ApiEventTracker();
        // A CidFileEvent also goes through ApiEventTracker and lands in the "function" array. Its
        // path is listed under "files" and its cid is read as a number, not the string form the
        // API calls use.
        files.track(new CidFileEvent(99, log.getAbsolutePath()));
        JSONObject cid = files.report().getJSONArray("function").getJSONObject(0);
        assertEquals(log.getAbsolutePath(), cid.getJSONArray("files").getString(0));
        assertEquals(99, cid.getLong("cid"));
        // This is checked only after report(), so reporting is what removes the file. One byte was
        // written beforehand, so the file is not empty.
        assertTrue(!log.exists());
    }
}
