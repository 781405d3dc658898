/*
 * Robolectric tests that drive the account screens through AppDriver against StubServer. They
 * check both what the screens show and what the server's store holds: SMS codes read through
 * smsTo, tokens, sessions and user records. Most tests start through openLogin and login; the
 * portal-login and home-key tests start an activity intent instead. Gestures are drawn with draw,
 * which maps point numbers to coordinates on the live view. driver.realTime lets a screen's timer
 * run, and finger answers the fingerprint prompt with a match or a failure.
 */
package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixlavik.intelligenceportal.activity.login.BackPasswordActivity;
import com.ixlavik.intelligenceportal.activity.login.SetPasswordActivity;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingLoginHistoryActivity;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingModPhoneActivity;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.LoginActivity;
import com.zj.smartcity.zhijiang.activities.SettingActivity;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;
import com.ixlavik.intelligenceportal_extends.PasswordVerifyActivity;
import com.zj.smartcity.zhijiang.activities.history.LoginHistoryActivity;

import com.zj.smartcity.zhijiang.activities.fingerprint.FingerPrintActivity;

import host.AppDriver;
import host.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** More login and account jobs: forgot password, token expiry, phone change, gesture, fingerprint, history, logout, deletion. */
@RunWith(RobolectricTestRunner.class)
public class AccountMoreJobsTest {
    /**
     * Set by openLogin or at the start of a test; every helper except smsTo reads it.
     */
    private AppDriver driver;

    /** Launcher → main screen → "my" tab → 登录/注册 (the login screen). */
    private void openLogin() {
        // StubServer must be running before the driver is built.
        StubServer.ensure();
        driver = new AppDriver();
        driver.openMainScreen();
        driver.dismissPermissionNote();
        assertTrue(driver.click("我的"));
        assertTrue(driver.click("登录/注册"));
        // Ends with the login screen on top, as login expects.
        assertEquals(LoginActivity.class, driver.top().getClass());
    }

    private void login(String phone, String password) {
        // Only checks the screen, not the result; callers assert on the toast or the next screen.
        assertEquals(LoginActivity.class, driver.top().getClass());
        driver.logIn(phone, password);
    }

    private boolean shows(String text) {
        return driver.texts().contains(text);
    }

    /** The code the stand-in's SMS gateway sent to the phone (what the person reads there). */
    private static String smsTo(String phone) {
        // The code is read from the server's store. null means no SMS request for that phone
        // reached it, and the failure message names the phone.
        String code = StubServer.server().store().smsCode(phone);
        assertNotNull("no code sent to " + phone, code);
        return code;
    }

    @Test
    public void forgotPasswordBySmsCodeThenLogInWithTheNewOne() {
        openLogin();
        assertTrue(driver.click("#login_forget_text"));
        assertEquals(BackPasswordActivity.class, driver.top().getClass());
        driver.type("#et_input_phone_number", "13900000511");
        driver.click("#tv_code");
        driver.waitFor(1500);
        // After a code is sent, the resend button shows a countdown such as "59s".
        assertTrue(((android.widget.TextView) driver.find("#tv_code")).getText().toString().matches("\\d+s")); // resend countdown
        String code = smsTo("13900000511");
        // Types a code certain to differ from the real one: "111111" if the real code is "000000",
        // else "000000".
        driver.type("#et_input_code", code.equals("000000") ? "111111" : "000000");
        driver.click("#tv_next");
        driver.waitFor(1500);
        assertEquals(BackPasswordActivity.class, driver.top().getClass());
        assertTrue(driver.texts().toString(), shows("toast: 验证码错误或已过期"));
        driver.type("#et_input_code", code);
        driver.click("#tv_next");
        driver.waitFor(1500);
        assertEquals(SetPasswordActivity.class, driver.top().getClass());
        driver.type("#et_password", "Acct@511y");
        driver.type("#et_confirmpassword", "Acct@511y");
        driver.click("#tv_submit");
        driver.waitFor(1500);
        // Setting the new password returns to the login screen.
        assertEquals(LoginActivity.class, driver.top().getClass());
        login("13900000511", "Acct@511x");
        assertTrue(driver.texts().toString(), shows("toast: 账号或密码错误"));
        login("13900000511", "Acct@511y");
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
        driver.click("我的");
        assertTrue(shows("郑十一"));
    }

    /** Expired access token: the request is answered 1004, the app refreshes and its replay fills the screen; when the refresh is refused too, the login screen. */
    @Test
    public void expiredTokenIsRefreshedAndTheReplayReachesTheScreenElseBackToLogin() {
        openLogin();
        login("13900000512", "Acct@512x");
        driver.click("我的");
        assertTrue(driver.click("设置"));
        // The access token before expiry, kept to show below that a refresh stored a new one.
        String before = app.util.prefs.DictionaryPrefs.getInstance(driver.top()).getDefault("user_accessToken");
        // With the access token expired on the server, opening 登录记录 must still fill that screen
        // with the replayed request's result.
        StubServer.server().store().expireAccess("13900000512");
        assertTrue(driver.click("登录记录"));
        driver.waitFor(2500);
        assertEquals(LoginHistoryActivity.class, driver.top().getClass());
        assertTrue(driver.texts().toString(), shows("账号登录"));
        // A different stored token shows that a refresh happened, rather than the old token still
        // working.
        assertTrue(!before.equals(app.util.prefs.DictionaryPrefs.getInstance(driver.top()).getDefault("user_accessToken")));

        driver.back();
        // With every session ended, the refresh is refused too, so the app must fall back to the
        // login screen; this is given a longer wait.
        StubServer.server().store().logoutAll("13900000512"); // e.g. the password was reset elsewhere
        assertTrue(driver.click("登录记录"));
        driver.waitFor(4000);
        assertEquals(LoginActivity.class, driver.top().getClass());
    }

    /** Settings → 账号安全 → change phone: SMS to the current phone, then to the new one; the next login is with the new number. */
    @Test
    public void changePhoneBySmsCodesThenLogInWithTheNewNumber() {
        openLogin();
        login("13900000513", "Acct@513x");
        driver.click("我的");
        assertTrue(driver.click("设置"));
        assertTrue(driver.click("账号安全"));
        // This row on 账号安全 opens the phone change, which first asks for a code sent to the current
        // phone.
        assertTrue(driver.click("#backpassword_restlayout"));
        assertEquals(BackPasswordActivity.class, driver.top().getClass());
        assertTrue(driver.texts().toString(), shows("修改手机号"));
        driver.click("#tv_code");
        driver.waitFor(1500);
        driver.type("#et_input_code", smsTo("13900000513"));
        driver.click("#tv_next");
        driver.waitFor(1500);
        assertEquals(SettingModPhoneActivity.class, driver.top().getClass());
        // A number already registered: its code is typed, but submit is refused with 该手机号已注册.
        driver.type("#editview_phone", "13900000501"); // someone else's number
        driver.click("#textview_resend");
        driver.waitFor(1500);
        driver.type("#editview_code", smsTo("13900000501"));
        driver.waitFor(600);
        driver.click("#button_submit");
        driver.waitFor(1500);
        assertTrue(driver.texts().toString(), shows("toast: 该手机号已注册"));
        driver.type("#editview_phone", "13900000613");
        // Resend refuses clicks while the countdown from the first send is running.
        assertTrue(!driver.click("#textview_resend")); // off during the resend countdown
        ((SettingModPhoneActivity) driver.top()).countdown = 1; // the minute runs out at the next tick
        driver.realTime = true; // of the screen's java.util.Timer
        driver.waitFor(1200);
        driver.realTime = false;
        // With the countdown over, resend works again.
        assertTrue(driver.click("#textview_resend"));
        driver.waitFor(1500);
        driver.type("#editview_code", smsTo("13900000613"));
        driver.waitFor(600);
        driver.click("#button_submit");
        driver.waitFor(2000);
        // A successful change sends the user back to the login screen.
        assertEquals(LoginActivity.class, driver.top().getClass());
        login("13900000513", "Acct@513x");
        // The old number no longer exists, so logging in with it gives 账号不存在. The new number logs
        // in with the same password.
        assertTrue(driver.texts().toString(), shows("toast: 账号不存在"));
        login("13900000613", "Acct@513x");
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
    }

    /** Draws a pattern on a 3 x 3 gesture view, point by point (points numbered 0..8 row by row). */
    private void draw(String viewId, int... points) {
        // Looks the view up by resource name in the top activity, so the gesture screen must be on
        // top.
        android.view.View v = driver.top().findViewById(driver.top().getResources().getIdentifier(viewId, "id", driver.top().getPackageName()));
        // The grid is a square whose side is min(width, height), centred in the view and split
        // into 3 cells each way.
        float cell = Math.min(v.getWidth(), v.getHeight()) / 3F;
        assertTrue(cell > 0);
        float[] xy = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            // Each point goes to its cell's centre, with point % 3 as the column and point / 3 as
            // the row. Example, a 300 x 360 view: cell 100 and vertical margin 30, so point 5
            // (column 2, row 1) lands at (250, 180).
            xy[2 * i] = (v.getWidth() - cell * 3) / 2 + cell * (points[i] % 3 + 0.5F);
            xy[2 * i + 1] = (v.getHeight() - cell * 3) / 2 + cell * (points[i] / 3 + 0.5F);
        }
        // The whole pattern is one drag through all the points in order.
        driver.drag(v, xy);
    }

    /** Settings: set a gesture, change it after an SMS check; unlock with it (three wrong ones send the user to log in); re-verify by password. */
    @Test
    public void gesturePasswordSetModifyUnlockAndReverifyByPassword() {
        openLogin();
        login("13900000514", "Acct@514x");
        driver.click("我的");
        assertTrue(driver.click("设置"));
        assertTrue(driver.click("#setting_gesture_switch_btn"));
        assertEquals(SetGirdPasswordActivity.class, driver.top().getClass());
        draw("setgirdview_gestureview", 0, 1, 2, 5);
        // A confirmation that differs is rejected with 两次手势不一致.
        draw("setgirdview_gestureview", 0, 1, 2, 4);
        assertTrue(shows("toast: 两次手势不一致"));
        draw("setgirdview_gestureview", 0, 1, 2, 5); // the confirmation again
        assertEquals(SettingActivity.class, driver.top().getClass());
        com.google.gson.JsonObject user = StubServer.server().store().user("13900000514");
        // The server stores the pattern as its point numbers joined by commas, with gestureEnabled
        // "1".
        assertEquals("0,1,2,5", user.get("gestureCipher").getAsString());
        assertEquals("1", user.get("gestureEnabled").getAsString());

        assertTrue(driver.click("#setting_gesture_password_mod_layout"));
        assertEquals(SetGirdPasswordActivity.class, driver.top().getClass());
        android.app.Dialog sms = org.robolectric.shadows.ShadowDialog.getLatestDialog(); // the SMS dialog (under the wait dialog later)
        assertTrue(sms instanceof app.dialog3.InputDialog && sms.isShowing());
        // Asking for the code and confirming it are done on the dialog's own views, found by R.id.
        sms.findViewById(R.id.tv_code).performClick();
        driver.waitFor(1500);
        ((android.widget.TextView) sms.findViewById(R.id.inputField)).setText(smsTo("13900000514"));
        sms.findViewById(R.id.btn_confirm).performClick();
        driver.waitFor(1500);
        // The dialog closes once the code is accepted, and the new pattern is then drawn twice.
        assertTrue(!sms.isShowing());
        draw("setgirdview_gestureview", 2, 4, 6, 7);
        draw("setgirdview_gestureview", 2, 4, 6, 7);
        assertTrue(shows("toast: 修改成功"));
        // user was fetched before the change; this reads that same object again.
        assertEquals("2,4,6,7", user.get("gestureCipher").getAsString());

        android.content.Intent unlock = new android.content.Intent(driver.top(), GridInputActivity.class);
        driver.start(unlock); // as the app's home-key lock starts it
        // The old pattern is refused, and the new one unlocks and returns to the settings screen
        // beneath.
        draw("lpwv", 0, 1, 2, 5);
        assertTrue(shows("toast: 密码输入错误,请重新输入"));
        draw("lpwv", 2, 4, 6, 7);
        assertEquals(SettingActivity.class, driver.top().getClass());
        driver.start(unlock);
        // Three wrong patterns in a row end the unlock; after 确认, the user is sent to the login
        // screen.
        draw("lpwv", 0, 1, 2, 5);
        draw("lpwv", 0, 1, 2, 5);
        draw("lpwv", 0, 1, 2, 5);
        assertTrue(shows("失败次数过多，请更换登录方式"));
        assertTrue(driver.click("确认"));
        driver.waitFor(1000);
        assertEquals(LoginActivity.class, driver.top().getClass());

        login("13900000514", "Acct@514x");
        // the login's reply keeps the gesture on, as SettingActivity reads it (its 修改手势密码 row shows)
        assertEquals("true", app.util.prefs.DictionaryPrefs.getInstance(driver.top()).getDefault("user_gestureEnabled"));
        android.content.Intent verify = new android.content.Intent(driver.top(), PasswordVerifyActivity.class);
        verify.putExtra("onlyVerify", true); // as a password-protected module would ask
        driver.start(verify);
        // PasswordVerifyActivity refuses a wrong password with 密码错误. With the right one, the main
        // screen ends on top.
        driver.type("#edit_password", "Acct@514y");
        driver.click("#btn_login");
        driver.waitFor(1500);
        assertTrue(driver.texts().toString(), shows("toast: 密码错误"));
        driver.type("#edit_password", "Acct@514x");
        driver.click("#btn_login");
        driver.waitFor(1500);
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
    }

    /** Settings: turn fingerprint on (the host's biometric answers), log out, log in by fingerprint (a failed touch first). */
    @Test
    public void fingerprintTurnedOnInSettingsThenLogInWithIt() {
        AppDriver.fingerAndStepCounter(); // the device has an enrolled finger
        openLogin();
        login("13900000515", "Acct@515x");
        driver.click("我的");
        assertTrue(driver.click("设置"));
        // Switching fingerprint on raises the prompt. A matching finger stores "true" under the
        // phone number followed by user_fingerprint.
        assertTrue(driver.click("#setting_fingerprint_switch_btn"));
        driver.waitFor(500);
        driver.finger(true);
        assertEquals("true", app.util.prefs.DictionaryPrefs.getInstance(driver.top()).getDefault("13900000515user_fingerprint"));

        assertTrue(driver.scrollTo("退出登录") && driver.click("退出登录"));
        assertTrue(driver.click("确定"));
        driver.waitFor(2000);
        driver.dismissPermissionNote();
        driver.click("我的");
        assertTrue(driver.click("登录/注册"));
        // After logout, the login screen offers 指纹登录, looked up through texts(true).
        assertTrue(driver.texts(true).toString(), driver.texts(true).contains("指纹登录"));
        assertTrue(driver.click("#login_fingerprint_text"));
        assertEquals(FingerPrintActivity.class, driver.top().getClass());
        // The close icon must be visible on screen.
        assertTrue(driver.find("#close_icon").getGlobalVisibleRect(new android.graphics.Rect()));
        driver.waitFor(500);
        // A failed touch shows a retry toast; the next matching touch logs in and reaches the main
        // screen.
        driver.finger(false);
        assertTrue(shows("toast: 验证失败，请重试"));
        driver.finger(true);
        driver.waitFor(1000);
        driver.dismissPermissionNote();
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
        driver.click("我的");
        assertTrue(shows("卫十五"));
    }

    /** Two logins show in both history screens; logging out ends the session on the server; deleting the account removes it. */
    @Test
    public void loginHistoryLogoutAndAccountDeletion() {
        openLogin();
        login("13900000516", "Acct@516x");
        driver.click("我的");
        assertTrue(driver.click("设置"));
        // The token of the first session, kept to check that logout ended it on the server.
        String firstToken = app.util.prefs.DictionaryPrefs.getInstance(driver.top()).getDefault("user_accessToken");
        assertTrue(driver.scrollTo("退出登录") && driver.click("退出登录"));
        assertTrue(driver.click("确定"));
        driver.waitFor(2000);
        // The server must no longer know that token.
        assertNull(StubServer.server().store().session(firstToken));
        driver.dismissPermissionNote();
        driver.click("我的");
        assertTrue(driver.click("登录/注册"));
        login("13900000516", "Acct@516x");

        driver.click("我的");
        assertTrue(driver.click("设置"));
        assertTrue(driver.click("登录记录"));
        driver.waitFor(1500);
        assertEquals(LoginHistoryActivity.class, driver.top().getClass());
        // Two logins give exactly two 账号登录 entries.
        assertEquals(driver.texts().toString(), 2, java.util.Collections.frequency(driver.texts(), "账号登录"));
        // Each entry shows its time after 使用时间, in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(driver.texts().toString().matches(".*使用时间: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*"));
        driver.back();
        // The second history screen must list the same two logins.
        driver.start(new android.content.Intent(driver.top(), SettingLoginHistoryActivity.class)); // as the personal centre opens it
        driver.waitFor(1500);
        assertEquals(driver.texts().toString(), 2, java.util.Collections.frequency(driver.texts(), "账号登录"));
        driver.back();

        assertEquals(SettingActivity.class, driver.top().getClass());
        assertTrue(driver.scrollTo("注销用户") && driver.click("注销用户"));
        assertTrue(shows("确定注销用户吗？"));
        // Confirming deletion returns to login and removes the user record from the store, so
        // logging in again gives 账号不存在.
        assertTrue(driver.click("确定"));
        driver.waitFor(1500);
        assertEquals(LoginActivity.class, driver.top().getClass());
        assertNull(StubServer.server().store().user("13900000516"));
        login("13900000516", "Acct@516x");
        assertTrue(driver.texts().toString(), shows("toast: 账号不存在"));
    }

    /** After the portal login the home key (the broadcast the system sends) brings the gesture lock. */
    @Test
    public void homeKeyAfterPortalLoginShowsTheGestureScreen() {
        // Logs in through the portal login screen, skips the verify-type step, then sends the home
        // key.
        StubServer.ensure();
        driver = new AppDriver();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        driver.start(new android.content.Intent(app, com.ixlavik.intelligenceportal.activity.login.LoginActivity.class));
        driver.type("#login_user_name_input", "13900000504");
        driver.type("#login_password_input", "Acct@504x");
        driver.click("#login_button");
        driver.waitFor(1500);
        assertTrue(driver.click("暂不设置"));
        driver.waitFor(1000);
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
        driver.homeKey();
        // The gesture lock must be on top right after the home key.
        assertEquals(GridInputActivity.class, driver.top().getClass());
    }

    /** After a password change, re-verifying (as a password-protected module asks) takes the new password, not the old one. */
    @Test
    public void reverifyAfterPasswordChangeTakesTheNewPassword() {
        // Changes the password in settings, then re-verifies: the old password gives 密码错误, and the
        // new one passes, leaving the settings screen on top.
        openLogin();
        login("13900000505", "Acct@505x");
        driver.click("我的");
        assertTrue(driver.click("设置"));
        assertTrue(driver.click("修改密码"));
        driver.type("#editview_oldpsw", "Acct@505x");
        driver.type("#editview_newpsw", "Acct@505y");
        driver.type("#editview_confirm_psw", "Acct@505y");
        driver.click("#button_submit");
        driver.waitFor(2000);
        assertTrue(shows("toast: 密码修改成功"));
        android.content.Intent verify = new android.content.Intent(driver.top(), PasswordVerifyActivity.class);
        driver.start(verify.putExtra("onlyVerify", true));
        driver.type("#edit_password", "Acct@505x");
        driver.click("#btn_login");
        driver.waitFor(1500);
        assertTrue(shows("toast: 密码错误"));
        driver.type("#edit_password", "Acct@505y");
        driver.click("#btn_login");
        driver.waitFor(1500);
        assertEquals(SettingActivity.class, driver.top().getClass());
    }
}
