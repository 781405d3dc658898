/*
 * Robolectric tests that drive the app screen by screen through AppDriver against StubServer. They
 * check which activity is on top and which texts are shown, with toasts appearing as "toast: "
 * entries. Each test starts StubServer and builds its own driver, then either logs in through
 * loginFromStart or starts an activity intent directly. login and shows read the driver, so they
 * only work after it is set. Views are addressed either by "#id" or by their visible text.
 */
package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixlavik.intelligenceportal.activity.setting.SettingModPswActivity;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.LoginActivity;
import com.zj.smartcity.zhijiang.activities.SettingActivity;
import com.zj.smartcity.zhijiang.activities.auth.AuthActivity;
import com.zj.smartcity.zhijiang.activities.AboutActivity;
import com.zj.smartcity.zhijiang.activities.DeviceManagementActivity;
import com.zj.smartcity.zhijiang.activities.backpassword.BackpasswordMainActivity;
import com.zj.smartcity.zhijiang.activities.history.LoginHistoryActivity;
import com.zj.smartcity.zhijiang.activities.permissionsetting.PermissionSettingActivity;
import com.zj.smartcity.zhijiang.activities.user.UserInfoActivity;
import com.ixlavik.intelligenceportal.activity.login.BackPasswordActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;

import host.AppDriver;
import host.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login and account jobs, real-name and settings, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Set fresh in each test; the helpers below read it.
     */
    private AppDriver driver;

    /** Launcher → main screen → "my" tab → 登录/注册 → phone and password → 登录. */
    private void loginFromStart(String phone, String password) {
        // The server must be up before the driver is built. ensure() also returns the server's
        // base address, which the last test uses to build the expected page URL.
        StubServer.ensure();
        driver = new AppDriver();
        driver.openMainScreen();
        // The permission note is dismissed before any tab is clicked; the tests repeat this after
        // each return to the main screen.
        driver.dismissPermissionNote();
        assertTrue(driver.click("我的"));
        assertTrue(driver.click("登录/注册"));
        login(phone, password);
    }

    private void login(String phone, String password) {
        // Checks first that the login screen is on top, so a login typed on the wrong screen fails
        // here. The outcome is left to the caller.
        assertEquals(LoginActivity.class, driver.top().getClass());
        driver.logIn(phone, password);
    }

    private boolean shows(String text) {
        // An exact match against one whole on-screen text, not a substring.
        return driver.texts().contains(text);
    }

    @Test
    public void logInChangePasswordLogOutAndLogInWithTheNewOne() {
        loginFromStart("13900000501", "Acct@501x");
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
        driver.click("我的");
        driver.waitFor(1000);
        // Passing the visible texts as the message shows what was on screen when the check fails.
        assertTrue(driver.texts().toString(), shows("周一"));

        assertTrue(driver.click("设置"));
        assertEquals(SettingActivity.class, driver.top().getClass());
        assertTrue(driver.texts().toString(), driver.click("修改密码"));
        assertEquals(SettingModPswActivity.class, driver.top().getClass());
        driver.type("#editview_oldpsw", "Acct@501x");
        driver.type("#editview_newpsw", "Acct@501y");
        driver.type("#editview_confirm_psw", "Acct@501y");
        driver.click("#button_submit");
        driver.waitFor(2000);
        assertTrue(shows("toast: 密码修改成功"));
        // A successful change returns to the settings screen.
        assertEquals(SettingActivity.class, driver.top().getClass());

        // scrollTo runs first, and && skips the click when the row cannot be brought into view.
        assertTrue(driver.scrollTo("退出登录") && driver.click("退出登录"));
        assertTrue(driver.click("确定"));
        driver.waitFor(2000);
        driver.dismissPermissionNote();
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
        driver.click("我的");
        assertTrue(shows("登录/注册"));
        assertTrue(driver.click("登录/注册"));
        login("13900000501", "Acct@501x");
        // A refused login leaves the login screen on top.
        assertEquals(LoginActivity.class, driver.top().getClass());
        assertTrue(driver.texts().toString(), shows("toast: 账号或密码错误"));
        login("13900000501", "Acct@501y");
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
        driver.click("我的");
        assertTrue(shows("周一"));
    }

    @Test
    public void passNameAndIdVerificationAndTheMyTabShowsIt() {
        loginFromStart("13900000502", "Acct@502x");
        driver.click("我的");
        assertTrue(shows("请实名认证"));
        assertTrue(driver.click("请实名认证"));
        assertTrue(driver.click("公安部实名认证"));
        assertEquals(AuthActivity.class, driver.top().getClass());
        driver.type("#edit_name", "钱二");
        driver.type("#edit_idcard", "33010219930505005"); // 17 digits: the form keeps 提交 off
        driver.click("#layout_agree");
        // A disabled view is not clicked: click returns false, and the driver's log records why.
        assertTrue(!driver.click("#text_submit") && driver.log.contains("not pressed, disabled: #text_submit"));
        driver.type("#edit_idcard", "330102199305050056"); // a well-formed number of someone else
        assertTrue(driver.find("#text_submit").isEnabled());
        driver.click("#text_submit");
        driver.waitFor(1500);
        assertEquals(AuthActivity.class, driver.top().getClass());
        assertTrue(driver.texts().toString(), shows("toast: 姓名与身份证号不一致"));

        driver.type("#edit_idcard", "330102199205020028");
        driver.click("#text_submit");
        driver.waitFor(1500);
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
        assertTrue(shows("已实名认证"));
        assertTrue(shows("钱二"));
    }

    @Test
    public void settingsRowsEachOpenTheirScreen() {
        loginFromStart("13900000503", "Acct@503x");
        driver.click("我的");
        assertTrue(driver.click("设置"));
        // Each row pairs a row's text or "#id" with the activity it must open. Each row is
        // followed by back, which must land on settings again before the next row.
        Object[][] rows = {{"切换账号", LoginActivity.class}, {"实名信息", UserInfoActivity.class},
                {"账号安全", BackpasswordMainActivity.class}, {"修改密码", SettingModPswActivity.class},
                {"更换手机号", BackPasswordActivity.class}, {"#setting_gesture_switch_btn", SetGirdPasswordActivity.class},
                {"登录记录", LoginHistoryActivity.class}, {"设备管理", DeviceManagementActivity.class},
                {"权限设置", PermissionSettingActivity.class}, {"关于我们", AboutActivity.class},
                {"意见反馈", MoudleWebActivity.class}, {"分享给好友", MoudleWebActivity.class}, {"商务合作", MoudleWebActivity.class}};
        for (Object[] row : rows) {
            // The row text is the assertion message, so a failure names the row.
            assertTrue((String) row[0], driver.scrollTo((String) row[0]) && driver.click((String) row[0]));
            driver.waitFor(500);
            assertEquals((String) row[0], row[1], driver.top().getClass());
            driver.back();
            assertEquals(SettingActivity.class, driver.top().getClass());
        }
        // The cache size text must be laid out to the right of the 清除缓存 label.
        assertTrue(driver.find("#setting_clear_cache_kb_text").getLeft() > driver.find("清除缓存").getRight());
        assertTrue(driver.click("清除缓存"));
        assertTrue(shows("确定清空缓存吗？"));
        assertTrue(driver.texts(true).toString(), driver.texts(true).contains("取消"));
        assertTrue(driver.click("确定"));
        assertEquals(SettingActivity.class, driver.top().getClass());
    }

    /** The portal login that TokenOper opens when a token has expired: a wrong password, a login, a tourist login. */
    @Test
    public void portalLoginAsTokenOperOpensIt() {
        StubServer.ensure();
        driver = new AppDriver();
        // The portal LoginActivity is started directly by intent; the same intent is reused for
        // the second visit below.
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.ixlavik.intelligenceportal.activity.login.LoginActivity.class);
        driver.start(intent);
        driver.waitFor(500);
        driver.type("#login_user_name_input", "13900000504");
        driver.type("#login_password_input", "wrong");
        driver.click("#login_button");
        driver.waitFor(1500);
        assertTrue(shows("toast: 密码错误"));
        driver.type("#login_password_input", "Acct@504x");
        driver.click("#login_button");
        driver.waitFor(1500);
        // The right password leads to VerifyTypeActivity, and skipping it with 暂不设置 reaches the
        // main screen.
        assertEquals(VerifyTypeActivity.class, driver.top().getClass());
        assertTrue(driver.click("暂不设置"));
        driver.waitFor(1000);
        assertEquals(LCNewMainActivity.class, driver.top().getClass());

        driver.dismissPermissionNote();
        driver.start(intent);
        driver.waitFor(500);
        // 记住密码 was left unticked: no name comes back, the box stays unticked, no password was kept
        assertEquals("", ((android.widget.TextView) driver.find("#login_user_name_input")).getText().toString());
        assertTrue(!((android.widget.CheckBox) driver.find("记住密码")).isChecked());
        assertTrue(!driver.top().getSharedPreferences("spName", 0).contains(app.config.AppConstants.sessionLoginKey));
        // The log is cleared so the check below can only match a start made by the tourist login.
        driver.log.clear();
        driver.click("#login_tourist_login");
        driver.waitFor(1500);
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
        // The log must also show LCNewMainActivity being started, not only found on top.
        assertTrue(driver.log.toString(), driver.log.contains("start " + LCNewMainActivity.class.getName()));
    }

    /** A tourist taps 消息中心 (a web module that needs login), logs in and lands on its page. */
    @Test
    public void moduleThatAskedForLoginOpensAfterIt() {
        StubServer.ensure();
        driver = new AppDriver();
        driver.openMainScreen();
        driver.dismissPermissionNote();
        assertTrue(driver.click("我的"));
        assertTrue(driver.click("消息中心"));
        login("13900000503", "Acct@503x");
        assertEquals(MoudleWebActivity.class, driver.top().getClass());
        // The expected URL is the server's base address, as ensure() returns it, plus
        // "/message.html".
        assertEquals(StubServer.ensure() + "/message.html", ((MoudleWebActivity) driver.top()).mMoudleWebFragment.webView.getUrl());
    }
}
