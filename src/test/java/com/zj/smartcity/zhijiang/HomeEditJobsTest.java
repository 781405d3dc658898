/*
 * These Robolectric tests drive the app through AppDriver against the local portal server. They
 * cover dragging the catalog's "my services" into a new order and checking the saved list in the
 * server's user store. They also start the all-services screen against a server whose template has
 * been edited, and host one template block's fragment in a plain activity. Each test resets the
 * process, makes sure the server runs, then builds a driver, in that order. Tests that point the
 * app at a second server swap the "portal.server" system property and restore it afterwards.
 */
package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.newindex.AllOperateActivity;
import com.zj.smartcity.zhijiang.views.drag.DragGrid;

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

/** Editing the service lists: the catalog's "my services" reordered by dragging, and the module-edit screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class HomeEditJobsTest {
    private AppDriver driver;

    @Before
    public void setUp() {
        // This runs before the server check and the driver construction, so every test starts from
        // whatever reset AppDriver.freshProcess performs.
        AppDriver.freshProcess();
        StubServer.ensure();
        // A new driver is built for each test, so no test sees another test's screens through this
        // field.
        driver = new AppDriver();
    }

    /** From the start: log in with the seed user of this class from the my tab, back on the main screen. */
    private LCNewMainActivity loggedIn() {
        driver.openMainScreen();
        LCNewMainActivity main = (LCNewMainActivity) driver.top();
        denyLocation();
        main.findViewById(R.id.tab_my).performClick();
        driver.waitFor(1000);
        // fragments[3] is the fragment the my tab just showed; its tv_text view is the link that
        // opens the login screen.
        main.fragments[3].getView().findViewById(R.id.tv_text).performClick();
        driver.waitFor(1000);
        // The reorder test reads this same phone number back from the server store, so the two
        // must change together.
        driver.type("#login_phone_edit", "13800000010");
        driver.type("#login_password_edit", "Drag1234");
        driver.click("#login_submit_button");
        driver.waitFor(2000);
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
        // The main screen after login is a new instance that may ask for location again, so the
        // prompt is answered a second time and driver.top() is read afresh.
        denyLocation();
        return (LCNewMainActivity) driver.top();
    }

    private void denyLocation() {
        // When no permission request is pending the lookup returns null, and only the wait runs.
        android.app.Fragment ask = driver.top().getFragmentManager().findFragmentByTag("g.g.a.permission");
        if (ask != null) {
            // A grant result of -1 is PackageManager.PERMISSION_DENIED, delivered straight to the
            // requesting fragment as if the person had tapped deny.
            ask.onRequestPermissionsResult(0x6761, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{-1});
        }
        driver.waitFor(1000);
    }

    /**
     * Cells are read in child order, so the list mirrors the grid's on-screen order;
     * HomeJobsTest.texts skips views that are not VISIBLE, so a cell still hidden after a drag
     * would drop out of the list.
     */
    private static List<String> names(ViewGroup grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.addAll(HomeJobsTest.texts(grid.getChildAt(i)));
        }
        return out;
    }

    /** A finger presses the cell, holds it, slides onto the target cell and lifts. */
    private void drag(DragGrid grid, View from, View to) {
        // Points are cell centres in the grid's own coordinates; a cell with left 0 and width 100
        // is pressed at x 50.
        driver.drag(grid, from.getLeft() + from.getWidth() / 2f, from.getTop() + from.getHeight() / 2f,
                to.getLeft() + to.getWidth() / 2f, to.getTop() + to.getHeight() / 2f);
    }

    @Test
    public void myServicesReorderByDraggingAndTheOrderIsSaved() {
        loggedIn();
        driver.click("更多");
        driver.waitFor(1000);
        assertEquals(AllOperateActivity.class, driver.top().getClass());
        // Tapping edit opens the panel that holds the draggable grid.
        driver.click("#rlayout_edit");
        View panel = driver.top().findViewById(R.id.rlayout_edit_group);
        assertEquals(View.VISIBLE, panel.getVisibility());
        DragGrid grid = panel.findViewById(R.id.menu_formgroup_list);
        assertEquals(Arrays.asList("水费缴纳", "天气", "停车场", "公交出行"), names(grid));
        // Dropping cell 0 onto cell 2 moves 水费缴纳 to index 2 and shifts the two cells between it
        // one place left.
        drag(grid, grid.getChildAt(0), grid.getChildAt(2));
        assertEquals(Arrays.asList("天气", "停车场", "水费缴纳", "公交出行"), names(grid));
        assertEquals(View.VISIBLE, grid.getChildAt(2).getVisibility()); // the dropped cell shows again
        driver.click("#rlayout_finish");
        // The wait gives the save request time to reach the server before its store is read.
        driver.waitFor(1500);
        assertEquals(View.GONE, panel.getVisibility());
        // The saved value is the module keys in the new order, joined by commas: 天气, 停车场, 水费缴纳,
        // 公交出行 become ha_weather,ha_parking,ha_water,ha_bus.
        assertEquals("ha_weather,ha_parking,ha_water,ha_bus",
                StubServer.server().store().user("13800000010").get("commenmenus").getAsString());
    }

    /**
     * Nothing starts the all-services screen (NewAllActivity): the host starts it, against a server whose template carries
     * the catalog it reads (moretemp: rows of tabs). A tab changed in the upper row shows that tab's modules.
     */
    @Test
    public void allServicesScreenSwitchesATabInTheUpperRow() throws Exception {
        driver.openMainScreen();
        denyLocation();
        // The edit opens "value" with empty navigation, myhome and citytemp lists and a moretemp
        // catalog of two upper tabs, each with its own sub-tabs and modules; the original value
        // body then continues under a "current" key.
        PortalStubServer other = StubServer.startEdited(data -> data.replace("\"value\": {\n   \"navigation\": {",
                "\"value\": {\"navigation\": [], \"myhome\": [], \"citytemp\": [], \"moretemp\": ["
                + "{\"classify\": \"便民\", \"moduleList\": [{\"classify\": \"出行\", \"moduleList\": [{\"key\": \"ha_bus\", \"name\": \"公交出行\"}]},"
                + "{\"classify\": \"气象\", \"moduleList\": [{\"key\": \"ha_weather\", \"name\": \"天气\"}]},"
                + "{\"classify\": \"停车\", \"moduleList\": [{\"key\": \"ha_parking\", \"name\": \"停车场\"}]}]},"
                + "{\"classify\": \"缴费\", \"moduleList\": [{\"classify\": \"水费\", \"moduleList\": [{\"key\": \"ha_water\", \"name\": \"水费缴纳\"}]},"
                + "{\"classify\": \"社保\", \"moduleList\": [{\"key\": \"ha_social\", \"name\": \"社保查询\"}]}]}]},"
                + "\n  \"current\": {\n   \"navigation\": {"));
        // The property is set before the screen starts, so the screen reads the edited server
        // instead of the default one.
        String before = System.getProperty("portal.server");
        System.setProperty("portal.server", other.baseUrl());
        try {
            driver.start(new android.content.Intent(driver.top(), com.zj.smartcity.zhijiang.activities.NewAllActivity.class));
            driver.waitFor(1500);
            List<String> t = driver.texts();
            assertTrue(t.toString(), t.containsAll(Arrays.asList("便民", "出行", "停车", "缴费", "水费", "公交出行", "水费缴纳")));
            // click returns false when no such text is on screen, so the assertion fails rather
            // than silently tapping nothing.
            assertTrue(driver.click("停车"));
            driver.waitFor(500);
            t = driver.texts();
            // Switching to 停车 swaps only the 便民 tab's modules, 公交出行 for 停车场; the 缴费 tab still
            // shows 水费缴纳.
            assertTrue(t.toString(), t.contains("停车场") && !t.contains("公交出行") && t.contains("水费缴纳"));
        } finally {
            System.setProperty("portal.server", before);
            other.stop();
        }
    }

    /** Nothing builds the template pager: a plain screen hosts one block of a "citytemp" template as its pager would. */
    @Test
    public void aModuleTemplateBlockShowsItsModulesAndATileOpensItsModule() {
        driver.openMainScreen();
        denyLocation();
        // The block holds two children, ha_bus and ha_weather, which should appear as two tiles in
        // this order.
        app.city.adapter.CityGroup block = new com.google.gson.Gson().fromJson("{\"id\":\"A\",\"name\":\"出行\",\"children\":["
                + "{\"code\":\"ha_bus\",\"label\":\"公交出行\"},{\"code\":\"ha_weather\",\"label\":\"天气\"}]}", app.city.adapter.CityGroup.class);
        androidx.fragment.app.FragmentActivity host = (androidx.fragment.app.FragmentActivity) driver.start(
                new android.content.Intent().setClassName("com.zj.smartcity.zhijiang", androidx.fragment.app.FragmentActivity.class.getName()));
        com.zj.smartcity.zhijiang.fragments.MoudleTempFragment tiles = new com.zj.smartcity.zhijiang.fragments.MoudleTempFragment();
        android.os.Bundle args = new android.os.Bundle();
        // putSerializable accepts the block only because CityGroup is Serializable.
        args.putSerializable("moudleTypeInfo", block);
        tiles.setArguments(args);
        // commitNow builds the fragment's view at once, so getView() is not null when the texts
        // are read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tiles).commitNow();
        driver.waitFor(1000);
        assertEquals(Arrays.asList("公交出行", "天气"), HomeJobsTest.texts(tiles.getView()));
        driver.click("公交出行");
        driver.waitFor(1000);
        assertEquals(com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity.class, driver.top().getClass());
        // StubServer.ensure() supplies the server's base address, so the module's page address
        // comes from the server's data.
        assertEquals(StubServer.ensure() + "/bus.html", driver.top().getIntent().getStringExtra("url"));
    }
}
