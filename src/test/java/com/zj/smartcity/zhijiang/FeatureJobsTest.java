/*
 * Robolectric tests that start each feature page as the host app would, through AppDriver, against
 * the local server. Pages that need a user call login first, which resets the process, gets tokens
 * from /oauth/token and stores them in DictionaryPrefs where the app reads them. Map and location
 * pages call privacyAgreed first so the AMap location SDK will run, then give a position with
 * locate before the page asks for data. The weather tests point the portal.server property at a
 * second server started from an edited copy of the data, check the changed values or the cache,
 * and always restore the property and stop that server in finally.
 */
package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixlavik.intelligenceportal.step.StepService;
import com.zj.smartcity.zhijiang.activities.newpark.ParkingActivity;
import com.zj.smartcity.zhijiang.activities.oldcare.OldCareActivity;
import com.zj.smartcity.zhijiang.model.main.city.CommonBean;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zj.smartcity.zhijiang.activities.elder.ElderAreaActivity;
import com.zj.smartcity.zhijiang.activities.water.NewWaterActivity;
import com.zj.smartcity.zhijiang.activities.water.NewWaterBindActivity;
import com.zj.smartcity.zhijiang.activities.water.NewWaterHistoryActivity;
import com.zj.smartcity.zhijiang.activities.water.NewWaterListActivity;
import com.zj.smartcity.zhijiang.activities.weather.WeatherActivity;

import app.util.prefs.DictionaryPrefs;
import app.util2.PushRouter;
import host.AppDriver;
import host.StubServer;
import stub.portal.PortalStubServer;

import step.storage.StepDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Water fee, weather, elder home, step counter, parking and old-care maps, each as the host starts them. */
@RunWith(RobolectricTestRunner.class)
public class FeatureJobsTest {

    /** Logs in at the stand-in server and stores the tokens as the login screens do. */
    static JsonObject login(String phone, String password) throws Exception {
        // The process is reset before the token request, so the prefs written below start from a
        // fresh state.
        AppDriver.freshProcess();
        String base = StubServer.ensure();
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/oauth/token").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("grant_type=password&username=" + phone + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject body;
        try (InputStream in = c.getInputStream()) {
            // Only the reply's "body" object is kept; it is also returned so callers can read
            // further fields.
            body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("body");
        }
        DictionaryPrefs prefs = DictionaryPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveDefault("user_openid", body.get("openid").getAsString());
        prefs.saveDefault("user_accessToken", body.get("accessToken").getAsString());
        prefs.saveDefault("user_id", body.get("userId").getAsString());
        return body;
    }

    static Intent water() {
        // The list page is opened with the title the host passes.
        return new Intent(RuntimeEnvironment.getApplication(), NewWaterListActivity.class).putExtra("title", "水费查询与缴纳");
    }

    /** The privacy notice was shown and agreed to, as the privacy screen tells the location SDK. */
    private static void privacyAgreed() {
        // The SDK is told the notice was shown before it is told the user agreed.
        AMapLocationClient.updatePrivacyShow(RuntimeEnvironment.getApplication(), true, true);
        AMapLocationClient.updatePrivacyAgree(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void weatherShowsTheServersWeatherForTheFixAndFollowsTheDataFile() throws Exception {
        StubServer.ensure();
        privacyAgreed();
        AppDriver d = new AppDriver();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class);
        WeatherActivity w = (WeatherActivity) d.start(intent);
        // The position is given after the page starts, so its request is sent for this position.
        d.locate(30.25, 120.17);
        d.waitFor(2000);
        List<String> t = d.texts();
        assertTrue(t.toString(), t.containsAll(Arrays.asList("市监测站:45", "16.2", "江口站:3.21", "多云", "周二", "06-16")));
        // The server's hourly forecast gives eight entries.
        assertEquals(8, w.hourForecasts.size());
        // Draws the hourly row onto an off-screen 1080×600 canvas; the row's entries are read only
        // after this draw.
        w.hourScrollView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 600, android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals("03:00", w.hourView.infoList.get(1).title); // the hourly row, drawn from the server's hours
        int bg = ((android.graphics.drawable.BitmapDrawable) w.backgroundLayout.getBackground()).getBitmap().getPixel(0, 0);
        // Luminance runs from 0 for black to 1 for white; below 0.19 the background is dark enough
        // behind white text.
        assertTrue("the row's white text is readable", android.graphics.Color.luminance(bg) < 0.19f);

        // Kept so the finally block can restore the address the other tests use.
        String before = System.getProperty("portal.server");
        // The edited copy changes only the current temperature, the bg value and the river level;
        // the checks below look for the new numbers.
        PortalStubServer other = StubServer.startEdited(data -> data.replace("\"t\": \"16.2\"", "\"t\": \"-3.5\"").replace("\"bg\": \"1\"", "\"bg\": \"14\"")
                .replace("\"nowWater\": \"3.21\"", "\"nowWater\": \"4.05\""));
        try {
            System.setProperty("portal.server", other.baseUrl());
            d.back();
            w = (WeatherActivity) d.start(intent);
            // Before any new position arrives, the reopened page shows 16.2 from the reply cached
            // on the first server.
            assertTrue("cached first", d.texts().contains("16.2"));
            d.locate(30.25, 120.17);
            d.waitFor(2000);
            t = d.texts();
            assertTrue(t.toString(), t.containsAll(Arrays.asList("-3.5", "小雪", "江口站:4.05")));
        } finally {
            other.stop();
            System.setProperty("portal.server", before);
        }
    }

    /** A reply with three warnings and no seven-day forecast: every warning is kept, from the reply and then from the cache. */
    @Test
    public void weatherKeepsEveryWarningAndTakesAnEmptyWeek() throws Exception {
        StubServer.ensure();
        privacyAgreed();
        String before = System.getProperty("portal.server");
        // The empty warnList becomes three warnings, and the lazy [\s\S]*? makes the regex stop at
        // the first "]" on a line indented by two spaces, replacing the whole next7day array with
        // an empty one.
        PortalStubServer other = StubServer.startEdited(data -> data.replace("\"warnList\": []", "\"warnList\": [{\"ISSUECONTENT\": \"暴雨\"},"
                + " {\"ISSUECONTENT\": \"大风\"}, {\"ISSUECONTENT\": \"高温\"}]").replaceFirst("\"next7day\": \\[[\\s\\S]*?\n  \\]", "\"next7day\": []"));
        try {
            System.setProperty("portal.server", other.baseUrl());
            AppDriver d = new AppDriver();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class);
            WeatherActivity w = (WeatherActivity) d.start(intent);
            d.locate(30.25, 120.17);
            // the replies may wait behind an earlier test's requests to a server it has stopped
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                    && (w.warningText.isEmpty() || !"更新".contentEquals(w.updateTimeText.getText())); ) {
                d.waitFor(200);
            }
            // Each warning is followed by "\r" and the warnings are separated by one more "\r", so
            // three warnings give "暴雨\r\r大风\r\r高温\r".
            assertEquals("暴雨\r\r大风\r\r高温\r", w.warningText);
            assertEquals("更新", w.updateTimeText.getText().toString());
            d.back();
            w = (WeatherActivity) d.start(intent);
            // Reopened, the page builds the same warning text from its cache.
            assertEquals("暴雨\r\r大风\r\r高温\r", w.warningText);
        } finally {
            other.stop();
            System.setProperty("portal.server", before);
        }
    }

    @Test
    public void elderHomeFromTheRouterShowsWeatherAndTemplateCards() {
        StubServer.ensure();
        AppDriver d = new AppDriver();
        d.openMainScreen();
        // The home screen's location-permission note stays while the system asks; the person looks past it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        // The router is given the module code and an empty second argument, as a push would give
        // them.
        PushRouter.getInstance().routeModule(d.top(), "kyx_slzq_ys", "");
        d.waitFor(2000);
        assertEquals(d.log.toString(), ElderAreaActivity.class, d.top().getClass());
        List<String> t = d.texts();
        assertTrue(t.toString(), t.containsAll(Arrays.asList("12~20\u00b0C", "常用服务", "养老服务", "预约挂号", "便民缴费", "水费缴纳", "停车场")));
        int[] header = new int[2], title = new int[2]; // the first card, pulled up by 70dp, starts below the header's lines
        d.find("12~20\u00b0C").getLocationOnScreen(header);
        d.find("常用服务").getLocationOnScreen(title);
        // For example, a header line at y = 200 with height 60 needs the card title at y ≥ 260.
        assertTrue(header[1] + " " + title[1], title[1] >= header[1] + d.find("12~20\u00b0C").getHeight());
        ElderAreaActivity elder = (ElderAreaActivity) d.top();
        // Scrolls to the last card so the elder-mode switch is laid out and can be clicked.
        elder.recyclerView.scrollToPosition(elder.listAdapter.getItemCount() - 1);
        d.waitFor(300);
        assertTrue("elder-mode switch", d.click("长辈模式"));
        // The switch stores the string "true" under isElder.
        assertEquals("true", app.util.prefs.PreferenceHelper.getInstance(d.top()).getString("isElder"));
    }

    @Test
    public void stepCounterEventsRaiseTheStoredCountAndARestartKeepsIt() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppDriver.fingerAndStepCounter();
        AppDriver d = new AppDriver();
        ServiceController<StepService> service = Robolectric.buildService(StepService.class).create();
        d.walk(12); // after the counter's first reading (the baseline)
        d.walk(3);
        assertEquals(15, new StepDao(app).getTodaySteps());
        // 12 + 3 steps give 15, both in the stored count and in the running service.
        assertEquals(15, service.get().steps);
        service.destroy();
        // A new service instance must carry on from the stored 15: 5 more steps make 20, not 5.
        service = Robolectric.buildService(StepService.class).create();
        d.walk(5);
        assertEquals(20, new StepDao(app).getTodaySteps());
        service.destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the info window's lines are measured with real text widths
    public void parkingListsLotsByDrivingDistanceAndATapOffersNavigation() {
        StubServer.ensure();
        privacyAgreed();
        AppDriver d = new AppDriver();
        d.locate(30.29, 120.21); // beside the east station; the route search answers each lot
        ParkingActivity p = (ParkingActivity) d.start(new Intent(RuntimeEnvironment.getApplication(), ParkingActivity.class)
                .putExtra("title", "停车场"));
        d.waitFor(1500);
        List<String> t = d.texts();
        assertTrue(t.toString(), t.containsAll(Arrays.asList("东站地下停车场", "4个", "查看附近4个停车场")));
        d.click("查看附近4个停车场");
        // The list shows each lot's driving distance.
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("东站地下停车场", "0.31km", "体育馆停车场")));
        List<String> names = new ArrayList<>();
        for (CommonBean b : p.parkingList) names.add(b.getName());
        // Lots are ordered by driving distance from the position given above.
        assertEquals(Arrays.asList("东站地下停车场", "体育馆停车场", "人民广场停车场", "火车站停车场"), names);
        d.click("人民广场停车场");
        t = d.texts();
        assertTrue(t.toString(), t.containsAll(Arrays.asList("人民广场停车场", "地上停车位:13", "地下停车位:50")));
        android.widget.TextView line = (android.widget.TextView) d.find("名称:人民广场停车场"); // a line of the marker's info window, whole
        // A line at least as wide as its measured text shows the whole text, not a cut-off one.
        assertTrue(line.getWidth() + "", line.getWidth() >= line.getPaint().measureText(line.getText().toString()));
        float zoom = p.aMap.getCameraPosition().zoom;
        d.click("放大");
        // Each zoom button changes the camera zoom by exactly one level.
        assertEquals(zoom + 1, p.aMap.getCameraPosition().zoom, 0f);
        d.click("缩小");
        assertEquals(zoom, p.aMap.getCameraPosition().zoom, 0f);
        // The navigation button offers the three map apps to choose from.
        d.click("#layout_navi");
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("高德地图", "百度地图", "腾讯地图")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the info window's lines are measured with real text widths
    public void oldCareListsHomesByDistanceAndATapOffersNavigation() {
        StubServer.ensure();
        privacyAgreed();
        AppDriver d = new AppDriver();
        d.locate(30.267, 120.159); // beside 康乐老年公寓; the route search answers each home
        OldCareActivity o = (OldCareActivity) d.start(new Intent(RuntimeEnvironment.getApplication(), OldCareActivity.class)
                .putExtra("title", "养老服务"));
        d.waitFor(1500);
        List<String> t = d.texts();
        assertTrue(t.toString(), t.containsAll(Arrays.asList("康乐老年公寓", "联系人:刘主任", "2个")));
        d.click("#text_see_nearby");
        t = d.texts();
        // The nearer home must come first in the list.
        assertTrue(t.toString(), t.indexOf("康乐老年公寓") >= 0 && t.indexOf("康乐老年公寓") < t.indexOf("阳光颐养院"));
        d.click("阳光颐养院");
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("阳光颐养院", "联系人:王院长", "导航")));
        android.widget.TextView line = (android.widget.TextView) d.find("联系电话:0571-89000001"); // a line of the marker's info window, whole
        assertTrue(line.getWidth() + "", line.getWidth() >= line.getPaint().measureText(line.getText().toString()));
        d.drag(d.find("#btn_nearby"), 20, 10); // a finger on the button, not on the list link beside it
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("高德地图", "百度地图", "腾讯地图")));
    }

    @Test
    public void waterBindBillHistoryUnbind() throws Exception {
        login("13800000011", "Water123");
        AppDriver d = new AppDriver();
        d.start(water());
        d.waitFor(2000);
        // With no account bound, the water list hands over to the bind page.
        assertEquals(d.log.toString(), NewWaterBindActivity.class, d.top().getClass());
        d.type("#id_card_no", "999999999");
        d.type("#id_user_name", "王五");
        d.click("#id_bind_btn");
        d.waitFor(1500);
        // An unknown account number is refused with a toast; AppDriver lists toasts among the
        // texts with a "toast: " prefix.
        assertTrue(d.texts().toString(), d.texts().contains("toast: 户号不存在"));
        // Only the number is typed again; the name from the first try stays in its field.
        d.type("#id_card_no", "300400501");
        d.click("#id_bind_btn");
        d.waitFor(3000);
        assertEquals(d.log.toString(), NewWaterActivity.class, d.top().getClass());
        assertTrue(d.texts().toString(), d.texts().containsAll(java.util.Arrays.asList(
                "300400501", "40.00 元", "2.00 元", "0571-80000001", "人民路1号")));
        d.click("#bt_history");
        d.waitFor(2000);
        assertEquals(NewWaterHistoryActivity.class, d.top().getClass());
        assertTrue(d.texts().toString(), d.texts().containsAll(java.util.Arrays.asList("2024-01", "32.00", "38.00")));
        android.view.View chart = ((NewWaterHistoryActivity) d.top()).chartView;
        chart.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(600, 300, android.graphics.Bitmap.Config.ARGB_8888)));
        // The chart's top value must reach 38.00, the largest amount in the history.
        assertTrue(((NewWaterHistoryActivity) d.top()).chartView.getMaxValue() >= 38);
        d.back();
        d.waitFor(1500);
        // The unbind path: open the bound account, delete it, then confirm.
        d.click("#layout_bind");
        d.click("#layout_delete");
        d.click("确定");
        d.waitFor(3000);
        assertTrue(d.texts().toString(), d.texts().contains("toast: 解绑成功"));
        d.start(water());
        d.waitFor(2000);
        // Once unbound, the water page goes to the bind page again.
        assertEquals(d.log.toString(), NewWaterBindActivity.class, d.top().getClass());
    }
}
