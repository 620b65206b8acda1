package com.cyviro.honeybee;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyviro.honeybee.net.volley.BaseRequest;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.douban.rexxar.route.RouteManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Shared set-up for the job tests: the backend stand-in on 127.0.0.1, the app pointed at it, fresh preferences. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;

    @Before
    public void startBackend() throws Exception {
        if (server == null) server = BackendServer.start();
        BaseRequest.HOST = server.baseUrl();
        BaseRequest.VERHOST = server.versionUrl();
        RouteManager.setPageBaseUrl(server.baseUrl());
        // the app keeps its preferences object in a static field: drop the previous test's one
        Field f = SharedPreferencesUtil.class.getDeclaredField("spu");
        f.setAccessible(true);
        f.set(null, null);
        // screens of earlier tests are never destroyed: give each test a fresh event bus
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** System.exit's code while {@link #catchExit()} is in force; -1 before any call. */
    protected final int[] exitCode = {-1};
    private SecurityManager securityBefore;

    /** Records System.exit calls in exitCode and stops them (they throw SecurityException) until the test ends. */
    @SuppressWarnings("removal")
    protected void catchExit() {
        securityBefore = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitCode[0] = status;
                throw new SecurityException("exit");
            }
        });
    }

    /** Lets posted work finish (ButterKnife re-enables clicks through a posted task kept in a static flag). */
    @After
    @SuppressWarnings("removal")
    public void settle() {
        if (System.getSecurityManager() != securityBefore) System.setSecurityManager(securityBefore);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next screen the activity starts. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen an intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String pref(String key) {
        return SharedPreferencesUtil.init().getString(key, "");
    }
}
