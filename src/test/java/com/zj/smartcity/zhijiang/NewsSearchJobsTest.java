/*
 * These Robolectric tests exercise service search and its saved history across a restart, the city
 * news list with paging and search, adding an event to the device calendar, and the interaction
 * and newly-added screens. Most tests start their screen directly with an Intent built on the test
 * application; the search test instead goes through the main screen. Each process reset runs
 * before and after every test. JUnit builds a new test object for each test method, so every test
 * starts with a fresh driver field.
 */
package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.interaction.InteractionActivity;
import com.zj.smartcity.zhijiang.activities.newly.NewlyActivity;
import com.zj.smartcity.zhijiang.activities.news.NewsActivity;
import com.zj.smartcity.zhijiang.activities.recordvideo.CalendarActivity;
import com.zj.smartcity.zhijiang.activities.searchservice.SearchServiceActivity;
import com.zj.smartcity.zhijiang.views.refresh.SwipeRefreshView;

import host.AppDriver;
import host.AppDriver.DeviceCalendar;
import host.StubServer;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Service search, city news, newly added services, interaction, calendar. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchJobsTest {
    /**
     * The test application serves as the context for every Intent these tests build.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private AppDriver driver = new AppDriver();

    /**
     * Both annotations sit on one method, so the reset runs before and after every test.
     */
    @Before
    @org.junit.After
    public void forgetPreviousApplication() {
        AppDriver.freshProcess();
    }

    /**
     * Typing and then firing IME_ACTION_SEARCH mimics the keyboard's search key; the wait leaves
     * time for the results to arrive.
     */
    private void search(String word) {
        driver.type("#ev_search_input", word);
        ((EditText) driver.find("#ev_search_input")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        driver.waitFor(1500);
    }

    @Test
    public void searchFromHomeOpensTheModuleAndIsKeptAfterRestart() {
        PushMessageJobsTest.openMain(driver);
        assertTrue(driver.click("#search_text_view"));
        assertEquals(SearchServiceActivity.class, driver.top().getClass());

        search("公交");
        assertTrue(driver.texts().contains("公交出行"));
        assertTrue(driver.click("公交出行"));
        driver.waitFor(500);
        assertEquals(MoudleWebActivity.class, driver.top().getClass());
        // The key extra names the module the result opened; ha_bus is the bus service.
        assertEquals("ha_bus", driver.top().getIntent().getStringExtra("key"));

        // The app is closed and started again.
        while (driver.top() != null) {
            // Finishing each screen until none is on top empties the task, as closing the app
            // would.
            driver.top().finish();
            driver.waitFor(300);
        }
        // Clearing the in-memory singleton means any history shown after the restart must come
        // from what was stored, not from the old instance.
        app.history.SearchHistory.instance = null;
        driver = new AppDriver();
        driver.launch();
        driver.waitFor(500);
        assertTrue(driver.click("跳过")); // the splash ad the first start fetched
        driver.waitFor(6000);
        PushMessageJobsTest.denyLocation(driver.top());
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
        assertTrue(driver.click("#search_text_view"));
        // After the restart, 公交 is tapped as a history entry instead of being typed.
        assertTrue(driver.click("公交"));
        driver.waitFor(1500);
        assertTrue(driver.texts().contains("公交出行"));
    }

    @Test
    public void searchWithoutAMatchSaysSo() {
        StubServer.ensure();
        driver.start(new Intent(application, SearchServiceActivity.class));
        driver.waitFor(1000);
        assertTrue(driver.texts().contains("公交出行")); // popular services
        search("不存在的服务");
        assertTrue(driver.texts().contains("抱歉，没有找到相关结果"));
    }

    private ListView newsList() {
        return (ListView) driver.top().findViewById(0x7f080377);
    }

    @Test
    public void newsListsPagesAndOpensTheArticle() {
        StubServer.ensure();
        driver.start(new Intent(application, NewsActivity.class).putExtra("title", "城市资讯").putExtra("key", "ha_city_news"));
        driver.waitFor(1500);
        // Index 1 of the screen's texts is expected to hold the title passed in the "title" extra.
        assertEquals("城市资讯", driver.texts().get(1));
        // The first page holds 20 rows.
        assertEquals(20, newsList().getAdapter().getCount());

        // The user scrolls to the end: the next page is appended.
        ((SwipeRefreshView) driver.top().findViewById(0x7f0804c7)).loadMore();
        driver.waitFor(1500);
        // Footer rows are subtracted so only articles count; the next page adds 3 to the first 20,
        // giving 23.
        int all = newsList().getAdapter().getCount() - newsList().getFooterViewsCount();
        assertEquals(23, all);

        assertTrue(driver.click("民生资讯 第1期"));
        assertEquals(MoudleWebActivity.class, driver.top().getClass());
        assertEquals("ha_city_news", driver.top().getIntent().getStringExtra("key"));
        assertTrue(driver.top().getIntent().getStringExtra("url").endsWith("/news/1.html"));
    }

    @Test
    public void newsSearchNarrowsTheList() {
        StubServer.ensure();
        driver.start(new Intent(application, NewsActivity.class).putExtra("title", "城市资讯"));
        driver.waitFor(1500);
        EditText input = (EditText) driver.top().findViewById(0x7f080146);
        // setText alone starts nothing; the Enter key event runs the search.
        input.setText("政务公开");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        driver.waitFor(1500);
        ListView list = newsList();
        int rows = list.getAdapter().getCount() - list.getFooterViewsCount();
        // A narrowed list has at least one row but fewer than a full page of 20.
        assertTrue(rows > 0 && rows < 20);
        for (String text : driver.texts()) {
            // Article titles carry "第", as in "民生资讯 第1期", so every title still shown must contain
            // the search word.
            assertTrue(text, !text.contains("第") || text.contains("政务公开"));
        }
    }

    @Test
    public void calendarAddsTheEventOnceAllowed() {
        StubServer.ensure();
        // Both calendar permissions are granted before the screen starts, so adding the event does
        // not wait on a prompt.
        shadowOf(application).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        driver.start(new Intent(application, CalendarActivity.class));
        assertTrue(driver.click("#btn_add_event"));
        assertEquals(1, DeviceCalendar.events.size());
        ContentValues event = DeviceCalendar.events.get(0);
        assertEquals("示例公司第一次会议", event.getAsString(CalendarContract.Events.TITLE));
        // 600,000 ms between start and end is a ten-minute event.
        assertEquals(600_000L, event.getAsLong(CalendarContract.Events.DTEND) - event.getAsLong(CalendarContract.Events.DTSTART));
        // The first reminder recorded for the event fires 2 minutes before it.
        assertEquals(Integer.valueOf(2), DeviceCalendar.reminders.get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
    }

    @Test
    public void interactionAndNewlyScreens() {
        StubServer.ensure();
        driver.start(new Intent(application, InteractionActivity.class));
        assertTrue(driver.texts().contains("互动交流"));
        // Nothing stores "overall_newly", so the newly-added screen has nothing to show and closes.
        driver.start(new Intent(application, NewlyActivity.class));
        driver.waitFor(300);
        // Once the newly-added screen closes, the interaction screen is on top again.
        assertEquals(InteractionActivity.class, driver.top().getClass());
    }
}
