/*
 * Covers the start screen's choices and the password login through Robolectric and the test
 * server. launch builds AppStartActivity and runs its delayed main-thread work, and the stored
 * login and is_card_save decide where it goes: with nothing stored to LoginActivity, with a
 * refused login to LoginActivity with the server's toast, with a good one to
 * CardSaveActivityActivity, or to HomeActivity once the card is done. loginWith fills in and
 * submits a fresh LoginActivity. Each test then checks the preferences, the started intent, and
 * the IM and push state the login left.
 */
package com.cyviro.honeybee.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cyviro.honeybee.AppTestBase;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.HomeActivity;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.netease.nimlib.sdk.NIMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

/** Jobs 1 (launch) and 2 (password login). */
public class StartAndLoginTest extends AppTestBase {

    private AppStartActivity launch() {
        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        // Advances the main looper 5.5 s, so work the start screen posts with a delay up to that
        // has run before the test reads what it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        return start;
    }

    private void storeLogin(String name, String password) {
        SharedPreferencesUtil.init().commitString("loginname", name);
        SharedPreferencesUtil.init().commitString("loginpwd", password);
    }

    @Test
    public void launchWithStoredLoginSignsInAndOpensTheStudyCardScreen() {
        String id = server.addUser("13900000001", "secret1");
        storeLogin("13900000001", "secret1");
        AppStartActivity start = launch();
        Intent next = nextStarted(start);
        assertEquals(CardSaveActivityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, pref("loginid"));
        // The raw login reply is kept, recognised here by its success field.
        assertTrue(pref("login_response_info").contains("\"success\""));
        // the start banner fetched from the server is kept for the next start
        assertTrue(pref("local_startbanner").startsWith(server.baseUrl()));
    }

    @Test
    public void launchBranches() {
        // nothing stored: the login screen
        assertEquals(LoginActivity.class.getName(), nextStarted(launch()).getComponent().getClassName());
        // a refused stored login: the server's message and the login screen
        server.addUser("13900000002", "secret2");
        // A wrong stored password brings the reply's message and the login screen; these launches
        // run in turn and each sees the preferences the one before left.
        storeLogin("13900000002", "wrong-password");
        Intent next = nextStarted(launch());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("用户名或密码错误", lastToast());
        // study card already shown once: Home, with the push alias set
        storeLogin("13900000002", "secret2");
        // is_card_save "1" skips the card screen, and the JPush alias becomes the login name.
        SharedPreferencesUtil.init().commitString("is_card_save", "1");
        assertEquals(HomeActivity.class.getName(), nextStarted(launch()).getComponent().getClassName());
        assertEquals("13900000002", JPushInterface.getAlias());
    }

    @Test
    public void versionFileOffClosesTheApp() {
        // With the server's version command off, the start screen ends the process with code 0.
        server.setVersionCmd("off");
        catchExit();
        try {
            AppStartActivity start = launch();
            try {
                // A SecurityException raised while waiting is ignored, so the exit code is still
                // checked.
                waitFor(() -> exitCode[0] >= 0);
            } catch (SecurityException expected) {
            }
            assertEquals(0, exitCode[0]);
            assertTrue(start.isFinishing());
        } finally {
            // Puts the command back even when an assertion fails.
            server.setVersionCmd("on");
        }
    }

    private LoginActivity loginWith(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_etid)).setText(name);
        ((EditText) login.findViewById(R.id.login_etpwd)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void passwordLoginStoresTheAccountAndOpensTheStudyCardScreen() {
        String id = server.addUser("13900000003", "secret3");
        // is_card_save is unset here, so the login leads to the card screen.
        LoginActivity login = loginWith("13900000003", "secret3");
        Intent next = nextStarted(login);
        assertEquals(CardSaveActivityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, pref("loginid"));
        assertEquals("13900000003", pref("loginname"));
        assertEquals("secret3", pref("loginpwd"));
        assertTrue(pref("login_response_info").contains(id));
        // signed in to the IM service with the account's IM token
        waitFor(() -> NIMClient.getLoginInfo() != null && pref("wytoken").equals(NIMClient.getLoginInfo().getToken()));
        assertTrue(pref("wytoken").length() > 0);
    }

    @Test
    public void passwordLoginWithTheCardDoneGoesHomeAndSetsThePushAlias() {
        server.addUser("13900000004", "secret4");
        SharedPreferencesUtil.init().commitString("is_card_save", "1");
        LoginActivity login = loginWith("13900000004", "secret4");
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("13900000004", JPushInterface.getAlias());
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedPasswordShowsTheServersMessage() {
        server.addUser("13900000005", "secret5");
        LoginActivity login = loginWith("13900000005", "bad-secret");
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // A refused login stores no id, so loginid reads as empty.
        assertEquals("", pref("loginid"));
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Assumes a dialog has been shown; with none, getLatestDialog gives null and the lookup
        // fails.
        return ((TextView) d.findViewById(R.id.account_user_dialog_no_content)).getText().toString();
    }

    @Test
    public void fieldChecksShowTheirMessages() {
        // Each loginWith opens a fresh screen, and the latest dialog carries its message: empty
        // account, empty password, then a 5-character password.
        loginWith("", "secret");
        assertEquals("账号不能为空", dialogText());
        loginWith("13900000006", "");
        assertEquals("密码不能为空", dialogText());
        loginWith("13900000006", "12345");
        assertEquals("密码为6-16位", dialogText());
    }
}
