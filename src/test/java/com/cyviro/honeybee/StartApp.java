/*
 * Drives the app from its launch screen through the screens it starts, against a local backend
 * server, and only prints and saves screenshots without asserting anything. start points the
 * request hosts and page base url at the server, opens AppStartActivity, and then loops. On the
 * login screen it fills the credentials when both properties are given, and on the card screen it
 * presses skip. waitNext then polls for the next started intent, which is built and set up as the
 * new screen. show idles the main looper and writes a numbered PNG of each screen; the loop ends
 * on HomeActivity, when nothing more starts, or after ten steps.
 */
package com.cyviro.honeybee;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cyviro.honeybee.activity.HomeActivity;
import com.cyviro.honeybee.activity.login.AppStartActivity;
import com.cyviro.honeybee.activity.login.CardSaveActivityActivity;
import com.cyviro.honeybee.activity.login.LoginActivity;
import com.cyviro.honeybee.net.volley.BaseRequest;
import com.douban.rexxar.route.RouteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * The start: runs the app in Robolectric against the backend stand-in, as the launcher would, and
 * follows each screen that gets started, printing its name and saving a screenshot under target/screens/.
 * With -Dstart.user and -Dstart.password it signs in on the login screen as a person would.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Counter for screenshot file names, incremented before use so the first file is 01.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // The hosts are set before the first activity is built, so every request and page load of
        // the run goes to this server.
        BackendServer server = BackendServer.start();
        BaseRequest.HOST = server.baseUrl();
        BaseRequest.VERHOST = server.versionUrl();
        RouteManager.setPageBaseUrl(server.baseUrl());
        String user = System.getProperty("start.user");
        String password = System.getProperty("start.password");
        // the user allows storage when asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity screen = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        show(screen);
        // the 5 s splash animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        // At most ten screens are followed, so screens that keep starting each other cannot run
        // the loop forever.
        for (int i = 0; i < 10; i++) {
            // Both properties are needed; with either missing the login screen is left alone and
            // the run moves on only if that screen starts something by itself.
            if (screen instanceof LoginActivity && user != null && password != null) {
                ((EditText) screen.findViewById(R.id.login_etid)).setText(user);
                ((EditText) screen.findViewById(R.id.login_etpwd)).setText(password);
                screen.findViewById(R.id.login_btn).performClick();
            } else if (screen instanceof CardSaveActivityActivity) {
                // no study card at hand: skip
                screen.findViewById(R.id.opinion_quanzi_tv).performClick();
            }
            Intent next = waitNext(screen);
            if (next == null) break;
            // Loads the class the intent's component names and sets it up with that intent as its
            // launch intent.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            show(screen);
            if (screen instanceof HomeActivity) break;
        }
        System.out.println("start ended on " + screen.getClass().getSimpleName());
        server.stop();
    }

    /**
     * Polls for up to 15 s, each round 50 ms of looper time plus a 20 ms real sleep, for an
     * activity the screen started. It returns null early only when the screen is finishing,
     * nothing was started and more than 3 s have passed; e.g. a screen that finishes itself at 1 s
     * is still polled until about 3 s, so starts that come later from other threads are still
     * seen.
     */
    private Intent waitNext(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            if (activity.isFinishing() && shadowOf(activity).getNextStartedActivity() == null
                    && System.currentTimeMillis() > end - 12000) return null;
            Thread.sleep(20);
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + activity.getClass().getName());
        View v = activity.getWindow().getDecorView();
        // A window that has not been laid out reports zero size, so 320×480 is used then and
        // createBitmap always gets positive dimensions.
        Bitmap b = Bitmap.createBitmap(v.getWidth() > 0 ? v.getWidth() : 320, v.getHeight() > 0 ? v.getHeight() : 480,
                Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Names run in order of display, e.g. 02-LoginActivity.png, in target/screens under the
        // working directory.
        try (FileOutputStream o = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots,
                activity.getClass().getSimpleName())))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
