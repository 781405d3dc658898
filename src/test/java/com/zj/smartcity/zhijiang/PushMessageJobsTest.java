/*
 * Delivers pushes through AppDriver and the SDK's LocalPush, then checks which screen comes up and
 * what it shows. It also checks the message centre's read states and the launcher badge
 * notification. Payloads come from push(), whose outer "p" type decides the target in these tests:
 * 1 opens PushContentActivity, 2 a web page by url, 0 a module by key, and 3 the
 * logged-in-elsewhere screen. Tests that need the main screen or a signed-in user go through
 * openMain and login, and both of these dismiss the home tab's location prompt.
 */
package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.LocalPush;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.LoginOtherActivity;
import com.zj.smartcity.zhijiang.activities.jpush.PushContentActivity;
import com.zj.smartcity.zhijiang.activities.msg.MessageCenterActivity;
import com.zj.smartcity.zhijiang.jpush.TestActivity;

import host.AppDriver;
import host.StubServer;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** Pushes as the JPush SDK delivers them, the message centre, the launcher badge. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageJobsTest {
    /**
     * Taken when the instance is built. JUnit makes a new instance per test, so this is that
     * test's Application.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * One driver per test instance. The static helpers take a driver argument instead of using
     * this field.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Robolectric gives each test a new Application but keeps the app's static singletons; those
     * holding the previous test's context (and so its preferences) are dropped.
     */
    @org.junit.Before
    @org.junit.After
    public void forgetPreviousApplication() {
        AppDriver.freshProcess();
    }

    /** The user turns down the location prompt the home tab asks for. */
    static void denyLocation(Activity a) {
        // Looks the prompt fragment up by its tag. When it is absent, no prompt was raised and
        // nothing is done.
        Fragment f = a.getFragmentManager().findFragmentByTag("g.g.a.permission");
        if (f != null) {
            // Calls the fragment's result callback directly with empty permission and grant
            // arrays, so no permission counts as granted.
            f.onRequestPermissionsResult(0x6761, new String[0], new int[0]);
        }
    }

    static void openMain(AppDriver driver) {
        // Called before the main screen opens, so the stub is up when that screen starts its
        // requests.
        StubServer.ensure();
        driver.openMainScreen();
        denyLocation(driver.top());
        driver.waitFor(300);
    }

    static void login(AppDriver driver, String phone, String password) {
        driver.click("我的");
        // The 我的 tab may open LoginActivity straight away, and 登录/注册 is clicked only when it did
        // not. The failure message carries the driver log and texts.
        if (!(driver.top() instanceof com.zj.smartcity.zhijiang.activities.LoginActivity)) {
            assertTrue(driver.log + " " + driver.texts(), driver.click("登录/注册"));
        }
        assertEquals(com.zj.smartcity.zhijiang.activities.LoginActivity.class, driver.top().getClass());
        driver.type("#login_phone_edit", phone);
        driver.type("#login_password_edit", password);
        driver.click("#login_submit_button");
        // Waits for the login round trip to the stub. The main screen's location prompt is then
        // dismissed again.
        driver.waitFor(3000);
        denyLocation(driver.top());
        driver.waitFor(300);
    }

    private static String push(String type, String data) {
        // Quotes in data are escaped so it fits as a string inside the outer JSON: {"u":""}
        // becomes "d":"{\"u\":\"\"}". Only double quotes are escaped, so data is expected to
        // contain no backslashes.
        return "{\"p\":\"" + type + "\",\"d\":\"" + data.replace("\"", "\\\"") + "\",\"i\":\"1718900000\"}";
    }

    @Test
    public void pushWhileRunningOpensWhatItsTypeNames() {
        openMain(driver);

        // Type 1 opens PushContentActivity, and the page must show the c text.
        driver.push("p1", push("1", "{\"u\":\"\",\"a\":\"停水通知\",\"t\":\"2024-06-01 10:00\",\"c\":\"明日8点至12点停水\"}"));
        assertEquals(PushContentActivity.class, driver.top().getClass());
        assertTrue(driver.texts().contains("明日8点至12点停水"));
        // Arrival and tap go to one receiver each: the tap opens one screen.
        assertEquals(1, Collections.frequency(driver.log, "start " + PushContentActivity.class.getName()));

        // Type 2 opens MoudleWebActivity with the h address as its url extra.
        driver.push("p2", push("2", "{\"u\":\"\",\"a\":\"夏季活动\",\"h\":\"http://127.0.0.1/h5/summer.html\"}"));
        assertEquals(MoudleWebActivity.class, driver.top().getClass());
        assertEquals("http://127.0.0.1/h5/summer.html", driver.top().getIntent().getStringExtra("url"));

        // Type 0 opens the module named by k. Both the key extra and the module's title 公交出行 are
        // checked.
        driver.push("p3", push("0", "{\"u\":\"\",\"k\":\"ha_bus\"}"));
        assertEquals(MoudleWebActivity.class, driver.top().getClass());
        assertEquals("ha_bus", driver.top().getIntent().getStringExtra("key"));
        assertTrue(driver.texts().contains("公交出行"));
    }

    @Test
    public void loggedInElsewhereOnlyForTheSignedInUser() {
        openMain(driver);
        // Signs in as 13800000001. Below, a type 3 push naming user 1002 is expected to be ignored
        // and one naming 1001 to act.
        login(driver, "13800000001", "Passw0rd");

        // Meant for another user: nothing opens.
        LocalPush.deliverNotification(application, 7, "p7", "下线通知", "下线", push("3", "{\"u\":\"1002\",\"c\":\"您的账号在其他设备登录\"}"));
        driver.waitFor(1000);
        assertEquals(LCNewMainActivity.class, driver.top().getClass());

        // Delivered with an explicit id, title and alert, and no driver click follows.
        // LoginOtherActivity is still expected on top, showing the c text.
        LocalPush.deliverNotification(application, 8, "p8", "下线通知", "下线", push("3", "{\"u\":\"1001\",\"c\":\"您的账号在其他设备登录\"}"));
        driver.waitFor(1000);
        assertEquals(LoginOtherActivity.class, driver.top().getClass());
        assertTrue(driver.texts().contains("您的账号在其他设备登录"));
    }

    @Test
    public void pushWhileClosedStartsTheAppThroughSplash() {
        openMain(driver);
        // Finishing the main screen leaves nothing on top, which stands for the app no longer
        // running.
        driver.top().finish();
        driver.waitFor(500);
        assertEquals(null, driver.top());
        // Cleared so the start counts below cover only what the push caused.
        driver.log.clear();

        driver.push("p4", push("2", "{\"u\":\"\",\"a\":\"夏季活动\",\"h\":\"http://127.0.0.1/h5/summer.html\"}"));
        assertTrue(driver.click("跳过")); // the splash ad the first start fetched
        driver.waitFor(6000);
        assertEquals(MoudleWebActivity.class, driver.top().getClass());
        assertEquals("http://127.0.0.1/h5/summer.html", driver.top().getIntent().getStringExtra("url"));
        // Through the launcher screen once, then the main screen (not relaunched again).
        assertEquals(driver.log.toString(), 1, Collections.frequency(driver.log, "start com.zj.smartcity.zhijiang.activities.SplashActivity"));
        assertEquals(1, Collections.frequency(driver.log, "start " + LCNewMainActivity.class.getName()));
    }

    @Test
    public void messageCentreListsTheServersMessagesAndMarksThemRead() {
        openMain(driver);
        // The push below names user 1003 and opens for this account. The message centre then lists
        // this user's messages.
        login(driver, "13800000003", "Msg2024a");

        // A pushed message is opened from its notification; back on the main screen it is reported read.
        driver.push("m22", push("1", "{\"u\":\"1003\",\"a\":\"社保年审提醒\",\"c\":\"请在 7 月底前完成社保年审。\"}"));
        assertEquals(PushContentActivity.class, driver.top().getClass());
        driver.back();
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
        // Gives the read report made on return to the main screen time to finish before the centre
        // loads.
        driver.waitFor(1000);

        // Opened directly with a title extra rather than through the UI.
        driver.start(new Intent(application, MessageCenterActivity.class).putExtra("title", "消息中心"));
        driver.waitFor(1500);
        List<String> texts = driver.texts();
        // The user's pushed and offline messages (100096); not another user's.
        assertTrue(texts.toString(), texts.contains("水费账单已出") && texts.contains("社保年审提醒"));
        // 通知 2 belongs to another user and must not be listed.
        assertFalse(texts.contains("通知 2"));
        assertEquals("已读", statusOf("社保年审提醒"));
        assertEquals("未读", statusOf("水费账单已出"));

        // The offline message is opened from the list: its text shows, and it is read from then on.
        driver.click("水费账单已出");
        driver.waitFor(1000);
        assertEquals(PushContentActivity.class, driver.top().getClass());
        assertTrue(driver.texts().contains("您 6 月的水费账单已出，请及时缴纳。"));
        driver.back();
        driver.waitFor(1000);
        assertEquals(MessageCenterActivity.class, driver.top().getClass());
        assertEquals("已读", statusOf("水费账单已出"));
    }

    /** The status label on the row whose title is the given text. */
    private String statusOf(String title) {
        // find(title) gives the title's view, and two getParent steps reach the list row. This
        // depends on the row layout nesting the title exactly two levels down.
        android.view.View row = (android.view.View) driver.find(title).getParent().getParent();
        return String.valueOf(((android.widget.TextView) row.findViewById(R.id.tv_status)).getText());
    }

    @Test
    public void customOpenScreenShowsTheNotification() {
        StubServer.ensure();
        // TestActivity is expected to put the title and alert extras into one line, in the format
        // asserted below.
        driver.start(new Intent(application, TestActivity.class)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "停水通知")
                .putExtra(JPushInterface.EXTRA_ALERT, "明日停水"));
        assertTrue(driver.texts().contains("Title : 停水通知  Content : 明日停水"));
    }

    @Test
    public void launcherBadgeShowsTheUnreadCountAndIsCleared() {
        // A MIUI 14 phone.
        ShadowBuild.setManufacturer("Xiaomi");
        // The manufacturer and this system property are set before updateBadge runs, so the badge
        // code sees this phone setup.
        org.robolectric.shadows.ShadowSystemProperties.override("ro.miui.ui.version.code", "14");
        NotificationManager nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // The expected text reports 3, so only the msg count feeds the badge.
        IpApplication.badgeCounts.put("msg", 3);
        IpApplication.badgeCounts.put("home", 5); // not counted
        IpApplication.getInstance().updateBadge();
        // The badge is expected as the notification posted with id 0, with the count in
        // EXTRA_TEXT.
        Notification badge = shadowOf(nm).getNotification(0);
        assertNotNull(badge);
        assertEquals("共有3条未读消息", badge.extras.getString(Notification.EXTRA_TEXT));

        // clearNotifications must both cancel notification 0 and empty badgeCounts.
        IpApplication.getInstance().clearNotifications();
        assertEquals(null, shadowOf(nm).getNotification(0));
        assertTrue(IpApplication.badgeCounts.isEmpty());
    }
}
