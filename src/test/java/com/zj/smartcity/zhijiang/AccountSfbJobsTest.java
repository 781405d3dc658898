package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.ixlavik.intelligenceportal.activity.zmxy.ZmxyWebActivity;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.LoginActivity;
import com.zj.smartcity.zhijiang.activities.sfb.AccountImproveActivity;

import host.AppDriver;
import host.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The SFB account completion (AccountImproveActivity) and the Zhima credit web flow (ZmxyWebActivity). */
@RunWith(RobolectricTestRunner.class)
public class AccountSfbJobsTest {
    private AppDriver driver;

    @Before
    public void freshProcess() {
        app.util.prefs.DictionaryPrefs.instance = null;
        app.util2.SharedPrefsHelper.instance = null;
        app.history.SearchHistory.instance = null;
        StubServer.ensure();
        driver = new AppDriver();
    }

    private boolean shows(String text) {
        return driver.texts().contains(text);
    }

    private void sendAndTypeCode(String phone) {
        driver.type("#et_mobile", phone);
        driver.click("#tv_get_sms_code");
        driver.waitFor(1500);
        String code = StubServer.server().store().smsCode(phone);
        assertNotNull("no code sent to " + phone, code);
        driver.type("#et_sms_code", code);
        driver.click("#tv_submit");
        driver.waitFor(2000);
    }

    private Activity openAsSfb() {
        Activity page = driver.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), AccountImproveActivity.class.getName())
                .putExtra("name", "赵六").putExtra("idCard", "330102199006010011").putExtra("thirdId", "sfb-6601"));
        assertTrue(shows("账号信息完善"));
        assertTrue(driver.texts(true).toString(), driver.texts(true).contains("获取验证码"));
        return page;
    }

    /** The SFB app opens the page with its user; a number real-named by someone else is refused, another one is bound and its token handed back. */
    @Test
    public void sfbAccountCompletionBindsTheNumberAndHandsBackAToken() {
        Activity page = openAsSfb();
        sendAndTypeCode("13900000621"); // 钱二's number
        assertTrue(driver.texts().toString(), shows("该手机号已被他人实名使用，请更换手机号"));
        assertTrue(driver.click("返回登录"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

        page = openAsSfb();
        sendAndTypeCode("13900000622");
        assertTrue(page.isFinishing());
        ShadowActivity result = shadowOf(page);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals("13900000622", result.getResultIntent().getStringExtra("mobile"));
        String token = result.getResultIntent().getStringExtra("token");
        assertEquals("13900000622", StubServer.server().store().session(token).phone);
        JsonObject user = StubServer.server().store().user("13900000622");
        assertEquals("sfb-6601", user.getAsJsonObject("third").get("sfb").getAsString());
        assertEquals("330102199006010011", user.get("idcard").getAsString());
        assertEquals("330102199205020028", StubServer.server().store().user("13900000621").get("idcard").getAsString());
    }

    /**
     * A page hands the Zhima content to ZmxyWebActivity: it asks for the auth page (2996) and shows it; the page returns
     * on the zmxyauth scheme and the result is saved (2997). The flow stops there: the saved result is handed to
     * ZhimaManager's handler, which nothing in the app sets.
     */
    @Test
    public void zhimaWebFlowShowsTheAuthPageAndSavesTheReturnedResult() throws Exception {
        driver.openMainScreen();
        if (shows("权限使用说明")) driver.back();
        driver.click("我的");
        driver.click("登录/注册");
        assertEquals(LoginActivity.class, driver.top().getClass());
        driver.type("#login_phone_edit", "13900000621");
        driver.type("#login_password_edit", "Acct@621x");
        driver.click("#login_submit_button");
        driver.waitFor(3000);
        if (shows("权限使用说明")) driver.back();
        assertEquals(LCNewMainActivity.class, driver.top().getClass());

        Activity page = driver.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), ZmxyWebActivity.class.getName())
                .putExtra("ZMXY_H5_CONTENT", "znmh://zmxyAuth?oemId=oem-621&params=zm-req-621"));
        driver.waitFor(1500);
        WebView web = driver.page();
        String shown = shadowOf(web).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith(StubServer.ensure() + "/zmxy/auth.html?uid=1621&returnUrl=zmxyauth://"));
        assertTrue(driver.texts().toString(), !shows("网络异常，请稍后重试"));
        driver.pageFailed();
        assertTrue(shows("网络异常，请稍后重试") && !web.isShown()); // the notice alone, not the failed page

        // The auth page returns on the app's scheme; the system hands it to the singleTask page as a new intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zmxyauth://?params=zm-result-621&sign=sig-621"));
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals("zmxyauth", back.getScheme());
        ((ZmxyWebActivity) page).onNewIntent(back);
        JsonObject user = StubServer.server().store().user("13900000621");
        for (int i = 0; i < 100 && !user.has("zmxyResult"); i++) Thread.sleep(50); // the reply is not handled: see above
        assertEquals("zm-result-621", user.get("zmxyResult").getAsString());
    }
}
