package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.GridView;

import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.stx.xhb.xbanner.XBanner;
import com.zj.smartcity.zhijiang.activities.AvatarSelectActivity;
import com.zj.smartcity.zhijiang.activities.LoginActivity;
import com.zj.smartcity.zhijiang.activities.SettingActivity;
import com.zj.smartcity.zhijiang.activities.elder.ElderAreaActivity;
import com.zj.smartcity.zhijiang.activities.jpush.PushContentActivity;
import com.zj.smartcity.zhijiang.fragments.NewLCMsgFragment;
import com.zj.smartcity.zhijiang.newindex.AllOperateActivity;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.newindex.fragments.NewIndexCityNewFragment;

import host.AppDriver;
import host.StubServer;
import stub.portal.PortalStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen's tabs and the service catalog, from the launcher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class HomeJobsTest {
    private AppDriver driver;

    @Before
    public void setUp() {
        StubServer.ensure();
        driver = new AppDriver();
    }

    private LCNewMainActivity main() {
        driver.openMainScreen();
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
        return (LCNewMainActivity) driver.top();
    }

    /** The person answers the system's location permission dialog with "deny". */
    private void denyLocation() {
        android.app.Fragment ask = driver.top().getFragmentManager().findFragmentByTag("g.g.a.permission");
        if (ask != null) {
            ask.onRequestPermissionsResult(0x6761, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{-1});
        }
        driver.waitFor(1000);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private NewIndexCityNewFragment homeTab() {
        LCNewMainActivity main = main();
        denyLocation();
        return (NewIndexCityNewFragment) main.fragments[0];
    }

    private void tap(View v) {
        v.performClick();
        driver.waitFor(1000);
    }

    private View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View f = byText(((ViewGroup) root).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view holding the text, inside the given part of the screen. */
    private void tapText(View root, String text) {
        View v = byText(root, text);
        assertNotNull("no " + text + " in " + texts(root), v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        tap(v);
    }

    private void backTo(Class<?> screen) {
        driver.back();
        assertEquals(screen, driver.top().getClass());
    }

    @Test
    public void homeTabShowsTheServersMenusBannersNoticesPanesAndShops() {
        NewIndexCityNewFragment home = homeTab();
        List<String> t = texts(home.getView());
        // weather line, top entries (template city_top), common menus (100112 defaults) with 更多,
        // notice marquee (homeData.pushInfo), urban pane, shop list with its sort row
        assertTrue(t.toString(), t.containsAll(Arrays.asList("12~20°C", "养老服务", "公交出行", "长者专区", "更多",
                "本周六凌晨系统维护两小时", "城市商圈", "综合排序", "距离最近", "老街面馆", "江畔小馆", "城南茶铺")));
        // the common-menu grid holds the server's 5 modules, 4 blanks and 更多
        GridView grid = home.getView().findViewById(R.id.menu_grid_view);
        assertEquals(10, grid.getAdapter().getCount());
        // two banners from the template; the shops come by star rating
        XBanner banner = home.getView().findViewById(R.id.top_banner);
        assertNotNull(banner);
        assertTrue(t.indexOf("老街面馆") < t.indexOf("江畔小馆"));
        // each shop's goods go by the names the data gives them
        assertTrue(t.toString(), t.containsAll(Arrays.asList("鱼头煲", "青菜", "牛肉面")));
    }

    @Test
    public void homeTilesOpenTheModulesTheyName() {
        NewIndexCityNewFragment home = homeTab();
        // a web module of the common menus: the in-app web page with the module's address
        tapText(home.getView(), "公交出行");
        assertEquals(MoudleWebActivity.class, driver.top().getClass());
        assertEquals(StubServer.ensure() + "/bus.html", driver.top().getIntent().getStringExtra("url"));
        backTo(LCNewMainActivity.class);
        // a native module
        tapText(home.getView(), "长者专区");
        assertEquals(ElderAreaActivity.class, driver.top().getClass());
        backTo(LCNewMainActivity.class);
        // a top entry (city_top) that is a web module
        tapText(home.getView(), "养老服务");
        assertEquals(StubServer.ensure() + "/oldcare.html", driver.top().getIntent().getStringExtra("url"));
        backTo(LCNewMainActivity.class);
        // a notice of type "1" opens its text
        tapText(home.getView(), "本周六凌晨系统维护两小时");
        assertEquals(PushContentActivity.class, driver.top().getClass());
        backTo(LCNewMainActivity.class);
        // the banner on show: the first names a module that needs login (a tourist is sent to
        // login), the second a web address
        XBanner banner = home.getView().findViewById(R.id.top_banner);
        tap(((ViewGroup) ((ViewGroup) banner).getChildAt(0)).getChildAt(0));
        assertTrue(driver.log.toString(), driver.top() instanceof LoginActivity || driver.top() instanceof MoudleWebActivity
                && (StubServer.ensure() + "/banner/city.html").equals(driver.top().getIntent().getStringExtra("url")));
        backTo(LCNewMainActivity.class);
    }

    @Test
    public void theCatalogOpensFromMoreAndFromTheAllServicesButton() {
        NewIndexCityNewFragment home = homeTab();
        tapText(home.getView(), "更多");
        assertEquals(AllOperateActivity.class, driver.top().getClass());
        List<String> t = driver.texts();
        assertTrue(t.toString(), t.containsAll(Arrays.asList("我的服务", "生活缴费", "社保医疗", "便民查询", "公积金查询", "预约挂号")));
        View tile = driver.find("公积金查询");
        while (!(tile.getParent() instanceof GridView)) tile = (View) tile.getParent();
        assertTrue(tile.getWidth() * 4 > driver.top().findViewById(R.id.tab_gridView).getWidth());
        // a catalog tile opens its module
        driver.click("公积金查询");
        assertEquals(LoginActivity.class, driver.top().getClass());
        backTo(AllOperateActivity.class);
        backTo(LCNewMainActivity.class);
        tap(home.getView().findViewById(R.id.all_service));
        assertEquals(AllOperateActivity.class, driver.top().getClass());
    }

    @Test
    public void shopsSortByDistanceFromTheLocationFix() {
        driver.grantPermissions = true; // the person lets the app locate the device
        NewIndexCityNewFragment home = (NewIndexCityNewFragment) main().fragments[0];
        driver.locate(30.275, 120.156); // the device's GPS reports a fix
        driver.waitFor(1500);
        tapText(home.getView(), "距离最近");
        driver.waitFor(1000);
        List<String> t = texts(home.getView());
        assertTrue(t.toString(), t.indexOf("江畔小馆") < t.indexOf("老街面馆"));
        assertTrue(t.toString(), t.contains("0.0km"));
        tapText(home.getView(), "综合排序");
        driver.waitFor(1000);
        t = texts(home.getView());
        assertTrue(t.toString(), t.indexOf("老街面馆") < t.indexOf("江畔小馆"));
    }

    /** The home tab shows what the server's data file holds; another file, another screen. */
    @Test
    public void aChangedDataFileChangesTheHomeTab() throws Exception {
        PortalStubServer other = StubServer.startEdited(data -> data.replace("公交出行", "城际公交").replace("城市商圈", "夜游商圈")
                .replace("本周六凌晨系统维护两小时", "今晚八点起暂停缴费服务"));
        String before = System.getProperty("portal.server");
        System.setProperty("portal.server", other.baseUrl());
        try {
            List<String> t = texts(homeTab().getView());
            assertTrue(t.toString(), t.containsAll(Arrays.asList("城际公交", "夜游商圈", "今晚八点起暂停缴费服务")));
            assertFalse(t.toString(), t.contains("公交出行") || t.contains("城市商圈"));
        } finally {
            System.setProperty("portal.server", before);
            other.stop();
        }
    }

    /** Logs in through the login screen with the home area's seed user and returns the new main screen. */
    private LCNewMainActivity logIn(View loginLink) {
        tap(loginLink);
        assertEquals(LoginActivity.class, driver.top().getClass());
        driver.type("#login_phone_edit", "13800000009");
        driver.type("#login_password_edit", "Home1234");
        driver.click("#login_submit_button");
        driver.waitFor(2000);
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
        denyLocation();
        return (LCNewMainActivity) driver.top();
    }

    @Test
    public void myTabShowsTheLoggedInUserAndItsLinksOpenTheirScreens() {
        LCNewMainActivity main = main();
        denyLocation();
        tap(main.findViewById(R.id.tab_my));
        View my = main.fragments[3].getView();
        assertTrue(texts(my).contains("登录/注册"));
        main = logIn(my.findViewById(R.id.tv_text));
        tap(main.findViewById(R.id.tab_my));
        my = main.fragments[3].getView();
        List<String> t = texts(my);
        // header from 100009; my_top / my_mid / personality grids from the template
        assertTrue(t.toString(), t.containsAll(Arrays.asList("王五", "已实名认证", "钱包余额", "云豆", "社保查询", "为你推荐", "预约挂号")));
        // the balances show when their eye is toggled (1001577 / 1001578)
        for (View box : all(my.findViewById(R.id.gv1), android.widget.CheckBox.class)) if (box.isShown()) tap(box); // the rows with a balance show their eye
        t = texts(my);
        assertTrue(t.toString(), t.contains("66.60") && t.contains("88"));
        // the grid reuses the revealed 钱包余额 row for 云豆 (no screen path does: the three fit one row): masked again
        GridView top = my.findViewById(R.id.gv1);
        View reused = top.getAdapter().getView(1, top.getChildAt(0), top);
        assertEquals("***", ((TextView) reused.findViewById(R.id.tv_value)).getText().toString());
        tap(my.findViewById(R.id.layout_avator_set));
        assertEquals(SettingActivity.class, driver.top().getClass());
        backTo(LCNewMainActivity.class);
        tap(my.findViewById(R.id.iv_avator));
        assertEquals(AvatarSelectActivity.class, driver.top().getClass());
    }

    @Test
    public void guideTabShowsThemesAndDepartmentsWhoseRowsOpenWebPages() {
        LCNewMainActivity main = main();
        denyLocation();
        tap(main.findViewById(R.id.tab_guide));
        View guide = main.fragments[2].getView();
        List<String> t = texts(guide);
        assertTrue(t.toString(), t.containsAll(Arrays.asList("主题", "部门", "出生", "就业", "养老")));
        tapText(guide, "就业");
        assertEquals(MoudleWebActivity.class, driver.top().getClass());
        assertEquals(StubServer.ensure() + "/guide/job.html", driver.top().getIntent().getStringExtra("url"));
        backTo(LCNewMainActivity.class);
        // the search box keeps the themes whose name or description holds the words
        ((TextView) guide.findViewById(R.id.edit_search)).setText("公积金");
        driver.waitFor(500);
        t = texts(guide);
        assertTrue(t.toString(), t.contains("就业") && !t.contains("出生"));
        ((TextView) guide.findViewById(R.id.edit_search)).setText("");
        tapText(guide, "部门");
        t = texts(guide);
        assertTrue(t.toString(), t.contains("市水务集团") && !t.contains("就业"));
        tapText(guide, "市水务集团");
        assertEquals(StubServer.ensure() + "/org/water.html", driver.top().getIntent().getStringExtra("url"));
    }

    /** Nothing in the first commit hosts NewLCMsgFragment: a plain fragment screen hosts it, as a host would. */
    private NewLCMsgFragment openMessages() {
        androidx.fragment.app.FragmentActivity host = (androidx.fragment.app.FragmentActivity) driver.start(
                new android.content.Intent().setClassName("com.zj.smartcity.zhijiang", androidx.fragment.app.FragmentActivity.class.getName()));
        NewLCMsgFragment messages = new NewLCMsgFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        driver.waitFor(1500);
        return messages;
    }

    @Test
    public void messagesPageInWithPullUpRefreshWithPullDownAndRowsOpenTheirTargets() {
        LCNewMainActivity main = main();
        denyLocation();
        tap(main.findViewById(R.id.tab_my));
        logIn(main.fragments[3].getView().findViewById(R.id.tv_text));
        NewLCMsgFragment messages = openMessages();
        List<String> t = texts(messages.getView());
        // the user's read messages (100106), 10 a page
        assertTrue(t.toString(), t.contains("王五的消息 1") && t.contains("王五的消息 10") && !t.contains("王五的消息 11"));
        messages.refreshLayout.loadMore();
        driver.waitFor(1000);
        t = texts(messages.getView());
        assertTrue(t.toString(), t.contains("王五的消息 1") && t.contains("王五的消息 11"));
        assertTrue(messages.refreshLayout.footerFinished);
        messages.refreshLayout.headerListener.onRefresh(messages.refreshLayout);
        driver.waitFor(1500);
        t = texts(messages.getView());
        assertTrue(t.toString(), t.contains("王五的消息 10") && !t.contains("王五的消息 11"));
        // type 1: the text screen; type 2: a web page; type 0: the module it names
        tapText(messages.getView(), "第 1 条提醒的内容。");
        assertEquals(PushContentActivity.class, driver.top().getClass());
        driver.back();
        tapText(messages.getView(), "第 2 条提醒的内容。");
        assertEquals(StubServer.ensure() + "/msg/h2.html", driver.top().getIntent().getStringExtra("url"));
        driver.back();
        tapText(messages.getView(), "第 3 条提醒的内容。");
        assertEquals(StubServer.ensure() + "/bus.html", driver.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void aGuestsMessageListHoldsThePublicMessagesOnly() {
        main();
        denyLocation();
        List<String> t = texts(openMessages().getView());
        assertTrue(t.toString(), t.contains("通知 1") && t.contains("通知 11") && !t.contains("通知 2"));
        assertFalse(t.toString(), t.contains("王五的消息 1"));
    }

    static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }
}
