/*
 * Walks the account screens through Robolectric against the test server: third-party login and
 * binding, registration, password change, phone binding, the study card, the second login screen,
 * and each screen's field checks and server refusals. Fake platform identities are set with
 * UMShareAPI.setPlatformIdentity, and verification codes are read back from the server with
 * codeFor after a screen asks for them. The is_card_save preference decides where a login leads in
 * these tests: with "1" it goes to HomeActivity, and with "0" LoginTwo goes to
 * CardSaveActivityActivity. Taps go through click, which idles the main looper after each one.
 */
package com.cyviro.honeybee.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.cyviro.honeybee.AppTestBase;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.HomeActivity;
import com.cyviro.honeybee.activity.container.CommonWebActivity;
import com.cyviro.honeybee.net.volley.BaseRequest;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.douban.rexxar.view.RexxarWebView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Jobs 3-7: third-party login, register, forgotten password, bind phone, study card; LoginTwo and SaveMoneyCard. */
public class AccountTest extends AppTestBase {

    /**
     * Creates, starts and resumes the activity with a plain intent that carries no extras.
     */
    private static <T extends Activity> T screen(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Types into the fields (ids and texts in pairs). */
    private static void type(Activity a, Object... idsAndTexts) {
        // Even indexes are view ids and odd ones are texts; a non-Integer id or a non-String text
        // fails its cast, and an odd count fails on the missing text.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** A tap; idling lets ButterKnife take the next one. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText() {
        // Returns null when no dialog has been shown or the latest one lacks the message view, so
        // a missing dialog shows up as an assertion mismatch and not as a NullPointerException.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView text = d == null ? null : d.findViewById(R.id.account_user_dialog_no_content);
        return text == null ? null : text.getText().toString();
    }

    private static void signedInAs(String id, String phone) {
        // Stores the account id and phone as the signed-in user, the same two values a finished
        // login leaves.
        SharedPreferencesUtil.init().commitString("loginid", id);
        SharedPreferencesUtil.init().commitString("loginname", phone);
    }

    private static void platform(SHARE_MEDIA media, String uid) {
        // The identity the login screen gets from the platform: uid is the id the server has or
        // has not bound, and name and icon are built from it, so "qq-31" gives the name 昵称qq-31.
        Map<String, String> m = new HashMap<>();
        m.put("uid", uid);
        m.put("name", "昵称" + uid);
        m.put("gender", "女");
        m.put("iconurl", "http://img.example/" + uid + ".png");
        UMShareAPI.setPlatformIdentity(media, m);
    }

    /** Sends the code for the phone from the screen and answers the code the server made. */
    private static String sendCode(Activity a, int phoneField, int sendButton, String phone) {
        // The code is read only once the server reports one for this phone, so the request has
        // reached the server.
        type(a, phoneField, phone);
        click(a, sendButton);
        waitFor(() -> server.codeFor(phone) != null);
        return server.codeFor(phone);
    }

    @Test
    public void thirdPartyLoginSignsInABoundAccountAndBindsAnUnboundOne() {
        // The server already links qq-31 to this account, so the QQ tap signs in directly, and
        // is_card_save "1" sends it Home and not to the card screen.
        String id = server.addUser("13900000031", "secret31");
        server.bindThird(id, "qq", "qq-31");
        platform(SHARE_MEDIA.QQ, "qq-31");
        SharedPreferencesUtil.init().commitString("is_card_save", "1");
        LoginActivity login = screen(LoginActivity.class);
        click(login, R.id.login_qq);
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(id, pref("loginid"));
        assertTrue(login.isFinishing());
        // an account nobody bound yet: the bind screen, for the platform it came from
        platform(SHARE_MEDIA.WEIXIN, "wx-32");
        login = screen(LoginActivity.class);
        click(login, R.id.login_wx);
        Intent next = nextStarted(login);
        assertEquals(BindThirdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("into_type", -1));
        assertEquals("wx", next.getStringExtra("logintype"));
        assertEquals("wx-32", Constant.thirdUserInfo.get("uid"));
    }

    @Test
    public void registerWithTheTextedCode() {
        LoginActivity login = screen(LoginActivity.class);
        click(login, R.id.login_zhuce);
        RegisterActivity reg = open(shadowOf(login).getNextStartedActivity());
        // Kept before sending, so the countdown can be read from the same view.
        TextView send = reg.findViewById(R.id.zhuce_tv);
        String code = sendCode(reg, R.id.zhuce_et1, R.id.zhuce_tv, "13900000041");
        // 60 s countdown on the button, greyed and disabled
        waitFor(() -> "59s后获取".equals(send.getText().toString()));
        assertFalse(send.isEnabled());
        assertEquals(ContextCompat.getColor(reg, R.color.text_color_gray_light), ((ColorDrawable) send.getBackground()).getColor());
        // Idling 58 more seconds takes the label from 59s down to 1s, one step per second; one
        // more second ends the countdown, re-enables the button and restores its colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals("1s后获取", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isEnabled());
        assertEquals(ContextCompat.getColor(reg, R.color.topbar_bg2), ((ColorDrawable) send.getBackground()).getColor());
        // the terms, from the dictionary
        click(reg, R.id.register_text_tv);
        // The terms text arrives from the server, so the dialog is waited for and not read at
        // once.
        waitFor(() -> "用户注册协议：请妥善保管账号与密码。".equals(dialogText()));
        // The code is the one the server issued, and both password fields match.
        type(reg, R.id.zhuce_et2, code, R.id.zhuce_et3, "secret41", R.id.zhuce_et4, "secret41");
        click(reg, R.id.zhuce_btn);
        waitFor(() -> "注册成功，请登录".equals(lastToast()));
        assertTrue(reg.isFinishing());
        // Registration also stores the new account's id as loginid.
        assertEquals(server.userId("13900000041"), pref("loginid"));
    }

    @Test
    public void forgottenPasswordIsChangedWithTheCodeThenLogsIn() {
        server.addUser("13900000051", "oldpass51");
        // With is_card_save "1" the later login goes straight Home.
        SharedPreferencesUtil.init().commitString("is_card_save", "1");
        LoginActivity login = screen(LoginActivity.class);
        click(login, R.id.login_wangjimima);
        WangJiMiMaActivity change = open(shadowOf(login).getNextStartedActivity());
        String code = sendCode(change, R.id.wangji_et1, R.id.wangji_tv, "13900000051");
        type(change, R.id.wangji_et2, code, R.id.wangji_et3, "newpass51", R.id.wangji_et4, "newpass51");
        click(change, R.id.wangji_btn);
        waitFor(() -> "修改成功".equals(lastToast()));
        assertTrue(change.isFinishing());
        // The login screen is still open behind the change screen, so the new password is tried
        // there.
        type(login, R.id.login_etid, "13900000051", R.id.login_etpwd, "newpass51");
        click(login, R.id.login_btn);
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The login keeps the password it signed in with.
        assertEquals("newpass51", pref("loginpwd"));
    }

    @Test
    public void bindPhoneFromLoginSignsInAndFromTheProfilePageCloses() {
        // from the login screen (into_type 0): bound and signed in
        SharedPreferencesUtil.init().commitString("is_card_save", "1");
        // SINA appears on the server as weibo, as the assertion below checks.
        platform(SHARE_MEDIA.SINA, "wb-61");
        LoginActivity login = screen(LoginActivity.class);
        click(login, R.id.login_wb);
        BindThirdActivity bind = open(nextStarted(login));
        String code = sendCode(bind, R.id.bindthird_etphone, R.id.bindthird_tvcode, "13900000061");
        type(bind, R.id.bindthird_etcode, code);
        click(bind, R.id.bind_third_btn);
        assertEquals(HomeActivity.class.getName(), nextStarted(bind).getComponent().getClassName());
        // No account was added for this phone, so binding created one on the server and linked the
        // platform id to it.
        String id = server.userId("13900000061");
        assertEquals(id, pref("loginid"));
        assertTrue(server.thirdIdsOf(id).contains("weibo:wb-61"));
        // from the profile page (into_type 1): the page's QQ row, then bound, toast and close
        String me = server.addUser("13900000062", "secret62");
        signedInAs(me, "13900000062");
        platform(SHARE_MEDIA.QQ, "qq-62");
        // The profile page is a CommonWebActivity with pagetype 33; its link carries the signed-in
        // id.
        ActivityController<CommonWebActivity> web = Robolectric.buildActivity(CommonWebActivity.class,
                new Intent(login, CommonWebActivity.class).putExtra("param", "cg://cyviro.com/page/gerenxinxii?id=" + me)
                        .putExtra("pagetype", 33)).setup();
        try {
            RexxarWebView page = web.get().findViewById(R.id.fragment1_webview);
            // The goto URL of the page's QQ row is handed straight to the web view client, as if
            // the page had loaded it.
            page.getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), "douban://rexxar-container/widget/goto?param="
                    + Uri.encode("page/local/gerenxinxi_xiugai_nicheng_QQ?state=0"));
            Intent next = nextStarted(web.get());
            // into_type 1 marks a start from the profile page, where a successful bind closes the
            // screen with a toast and does not go Home.
            assertEquals(1, next.getIntExtra("into_type", -1));
            bind = open(next);
            code = sendCode(bind, R.id.bindthird_etphone, R.id.bindthird_tvcode, "13900000062");
            type(bind, R.id.bindthird_etcode, code);
            click(bind, R.id.bind_third_btn);
            waitFor(() -> "绑定成功".equals(lastToast()));
            assertTrue(bind.isFinishing());
            assertTrue(server.thirdIdsOf(me).contains("qq:qq-62"));
        } finally {
            // Pauses the web screen even when an assertion above fails.
            web.pause();
        }
    }

    @Test
    public void studyCardAcceptedGoesHomeAndSkipGoesHome() {
        String id = server.addUser("13900000071", "secret71");
        signedInAs(id, "13900000071");
        server.addCard("CARD-71", 100);
        // The balance is read first so the top-up can be checked as a difference.
        double before = server.balance(id);
        CardSaveActivityActivity card = screen(CardSaveActivityActivity.class);
        // Opening the card screen alone sets is_card_save to "1", and later logins with that value
        // go Home.
        assertEquals("1", pref("is_card_save"));
        type(card, R.id.save_card_et, "CARD-71");
        click(card, R.id.save_card_btn);
        assertEquals(HomeActivity.class.getName(), nextStarted(card).getComponent().getClassName());
        assertEquals("充值成功", lastToast());
        // The balance is a double: 100 more than before, compared within 0.001.
        assertEquals(before + 100, server.balance(id), 0.001);
        // skip
        card = screen(CardSaveActivityActivity.class);
        // The skip button has the id opinion_quanzi_tv on this layout.
        click(card, R.id.opinion_quanzi_tv);
        assertEquals(HomeActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertTrue(card.isFinishing());
        // the save-money-card screen: back and right both go Home
        for (int button : new int[]{R.id.common_title_ll_return, R.id.common_llright}) {
            // A fresh screen for each button, since each click finishes the screen it was on.
            SaveMoneyCardActivity save = screen(SaveMoneyCardActivity.class);
            click(save, button);
            assertEquals(HomeActivity.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());
            assertTrue(save.isFinishing());
        }
    }

    @Test
    public void loginTwoSignsIn() {
        server.addUser("13900000081", "secret81");
        // With is_card_save "0", LoginTwo leads to the card screen.
        SharedPreferencesUtil.init().commitString("is_card_save", "0");
        LoginTwoActivity login = screen(LoginTwoActivity.class);
        type(login, R.id.login_etid, "13900000081", R.id.login_etpwd, "secret81");
        click(login, R.id.login_btn);
        assertEquals(CardSaveActivityActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(server.userId("13900000081"), pref("loginid"));
        assertEquals("secret81", pref("loginpwd"));
    }

    /** Register and forgotten password check their fields alike: each check, its message, nothing sent. */
    private static void checkFields(Activity a, int[] fields, int send, int submit) {
        // Columns are phone, code, password, repeat and expected message; each row makes every
        // earlier field valid, in this order: empty phone, a 10-digit phone, empty code, empty
        // password, a 5-character password, empty repeat, and a repeat that differs only in case.
        String[][] cases = {
                {"", "", "", "", "手机号不能为空"},
                {"1390000009", "", "", "", "手机号输入有误"},
                {"13900000091", "", "", "", "验证码不能为空"},
                {"13900000091", "123456", "", "", "密码不能为空"},
                {"13900000091", "123456", "12345", "12345", "密码为6-16位"},
                {"13900000091", "123456", "secret", "", "密码不能为空"},
                {"13900000091", "123456", "secret", "secreT", "两次密码输入不一致"},
        };
        for (String[] c : cases) {
            // All four fields are retyped for every row, so no text is left over from the row
            // before.
            type(a, fields[0], c[0], fields[1], c[1], fields[2], c[2], fields[3], c[3]);
            click(a, submit);
            // The latest dialog is read, so each row's message replaces the one before.
            assertEquals(c[4], dialogText());
        }
        // A 9-digit phone is refused by the send button too, and the server holds no code for it.
        type(a, fields[0], "139000000");
        click(a, send);
        assertEquals("手机号输入有误", dialogText());
        assertNull(server.codeFor("139000000"));
    }

    @Test
    public void fieldChecksShowTheirMessages() {
        checkFields(screen(RegisterActivity.class), new int[]{R.id.zhuce_et1, R.id.zhuce_et2, R.id.zhuce_et3, R.id.zhuce_et4},
                R.id.zhuce_tv, R.id.zhuce_btn);
        checkFields(screen(WangJiMiMaActivity.class), new int[]{R.id.wangji_et1, R.id.wangji_et2, R.id.wangji_et3, R.id.wangji_et4},
                R.id.wangji_tv, R.id.wangji_btn);
        // The bind screen checks only phone and then code.
        BindThirdActivity bind = screen(BindThirdActivity.class);
        click(bind, R.id.bind_third_btn);
        assertEquals("手机号不能为空", dialogText());
        type(bind, R.id.bindthird_etphone, "13900000092");
        click(bind, R.id.bind_third_btn);
        assertEquals("验证码不能为空", dialogText());
        // An empty card number is refused before anything is sent.
        click(screen(CardSaveActivityActivity.class), R.id.save_card_btn);
        assertEquals("充值卡号不能为空", dialogText());
    }

    @Test
    public void refusalsShowTheServersMessage() {
        RegisterActivity reg = screen(RegisterActivity.class);
        // 000000 is not a code the server issued, so the server's refusal comes back as a toast
        // and the screen stays open.
        type(reg, R.id.zhuce_et1, "13900000101", R.id.zhuce_et2, "000000", R.id.zhuce_et3, "secret", R.id.zhuce_et4, "secret");
        click(reg, R.id.zhuce_btn);
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertFalse(reg.isFinishing());
        WangJiMiMaActivity change = screen(WangJiMiMaActivity.class);
        type(change, R.id.wangji_et1, "13900000102", R.id.wangji_et2, "000000", R.id.wangji_et3, "secret", R.id.wangji_et4, "secret");
        click(change, R.id.wangji_btn);
        waitFor(() -> "该手机号未注册".equals(lastToast()));
        assertFalse(change.isFinishing());
        signedInAs(server.addUser("13900000103", "secret"), "13900000103");
        // A refused card shows the server's message in a dialog, and nothing is started.
        CardSaveActivityActivity card = screen(CardSaveActivityActivity.class);
        type(card, R.id.save_card_et, "NO-SUCH-CARD");
        click(card, R.id.save_card_btn);
        waitFor(() -> "学习卡无效或已使用".equals(dialogText()));
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void aNonJsonReplyOpensTheLoginScreenOnce() {
        CardSaveActivityActivity card = screen(CardSaveActivityActivity.class);
        type(card, R.id.save_card_et, "CARD-111");
        BaseRequest.HOST = server.baseUrl() + "page/"; // every answer there is an HTML page
        click(card, R.id.save_card_btn);
        // A reply that is not JSON opens the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(card).getComponent().getClassName());
        // One more second of queued work starts no second login screen, and the card screen is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(card).getNextStartedActivity());
        assertTrue(card.isFinishing());
    }
}
