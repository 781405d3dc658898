/*
 * Drives the water fee screens for stub users holding different cards. It checks the list's edit
 * and delete, the company chooser's result on the bind form, the company marker on the map, and
 * the history chart's points and drawing. Each test logs in through FeatureJobsTest.login and then
 * starts the water entry intent. Which screen opens first (the list, the bind form or the account
 * screen) depends on what the stub holds for that phone number. Assertions pass d.log or the
 * collected texts as their message, so a wrong screen shows how it was reached.
 */
package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zj.smartcity.zhijiang.activities.water.FeeChooseCompanyActivity;
import com.zj.smartcity.zhijiang.activities.water.NewWaterActivity;
import com.zj.smartcity.zhijiang.activities.water.NewWaterAddressMapActivity;
import com.zj.smartcity.zhijiang.activities.water.NewWaterBindActivity;
import com.zj.smartcity.zhijiang.activities.water.NewWaterHistoryActivity;
import com.zj.smartcity.zhijiang.activities.water.NewWaterListActivity;
import com.zj.smartcity.zhijiang.model.main.city.water.GrapDataEntity;

import host.AppDriver;
import host.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Water fee: the account list with edit and delete, the company chooser, the company map, the history chart. */
@RunWith(RobolectricTestRunner.class)
public class WaterMoreJobsTest {

    private static Intent water() {
        return FeatureJobsTest.water();
    }

    /** The list row showing the given card number. */
    private static View row(NewWaterListActivity l, String cardNo) {
        // Scans only the list's current child views, so the row must be laid out. If no row
        // matches, an AssertionError is thrown.
        for (int i = 0; i < l.listView.getChildCount(); i++) {
            View r = l.listView.getChildAt(i);
            // Card numbers are shown with the 卡号： prefix, so the comparison adds it.
            if (("卡号：" + cardNo).equals(((TextView) r.findViewById(R.id.card_number)).getText().toString())) return r;
        }
        throw new AssertionError("no row " + cardNo);
    }

    @Test
    public void severalAccountsListEditAndDelete() throws Exception {
        FeatureJobsTest.login("13800000012", "Water456");
        AppDriver d = new AppDriver();
        d.start(water());
        d.waitFor(2000);
        assertEquals(d.log.toString(), NewWaterListActivity.class, d.top().getClass());
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList(
                "卡号：400500601", "卡号：400500602", "卡号：400500603", "新华路5号2-202")));

        // The settings menu's 编辑账号 entry puts the list into edit mode, where each row has a
        // modify_items control.
        d.click("#id_btn_setting");
        d.click("编辑账号");
        row((NewWaterListActivity) d.top(), "400500602").findViewById(R.id.modify_items).performClick();
        d.waitFor(2000);
        assertEquals(d.log.toString(), NewWaterBindActivity.class, d.top().getClass());
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("修改账号", "400500602", "市自来水有限公司", "确认修改")));
        // Only the user name is changed. Saving returns to the list with the same card still
        // shown.
        d.type("#id_user_name", "赵六");
        d.click("#id_bind_btn");
        d.waitFor(2000);
        assertEquals(d.log.toString(), NewWaterListActivity.class, d.top().getClass());
        assertTrue(d.texts().toString(), d.texts().contains("卡号：400500602"));

        d.click("#id_btn_setting");
        d.click("删除账号");
        // In delete mode each row has a cancel_item control. Clicking the one for 400500603 brings
        // up a confirmation first.
        row((NewWaterListActivity) d.top(), "400500603").findViewById(R.id.cancel_item).performClick();
        d.waitFor(300);
        assertTrue(d.texts().toString(), d.texts().contains("是否确认删除该账号？"));
        d.click("确定");
        d.waitFor(2000);
        List<String> t = d.texts();
        assertTrue(t.toString(), t.contains("toast: 解绑成功") && t.containsAll(Arrays.asList("卡号：400500601", "卡号：400500602")));
        assertFalse(t.toString(), t.contains("卡号：400500603"));
        // The stub's own store for this user must list exactly the two remaining cards, in order,
        // as a JSON array string.
        assertEquals("[\"400500601\",\"400500602\"]",
                StubServer.server().store().user("13800000012").get("waterCards").toString());
    }

    @Test
    public void companyChosenInTheChooserComesBackToTheBindForm() throws Exception {
        FeatureJobsTest.login("13800000014", "Water135");
        AppDriver d = new AppDriver();
        d.start(water());
        d.waitFor(2000);
        // This account is expected to have no card yet, so the entry opens the bind form with the
        // default company filled in.
        assertEquals(d.log.toString(), NewWaterBindActivity.class, d.top().getClass());
        assertTrue(d.texts().toString(), d.texts().contains("市自来水有限公司"));
        d.click("#rl_water_company");
        d.waitFor(1500);
        assertEquals(d.log.toString(), FeeChooseCompanyActivity.class, d.top().getClass());
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("市自来水有限公司", "城东供水有限公司")));
        // Picking a company returns at once to the bind form, with no wait, and the form shows
        // that company.
        d.click("城东供水有限公司");
        assertEquals(d.log.toString(), NewWaterBindActivity.class, d.top().getClass());
        assertTrue(d.texts().toString(), d.texts().contains("城东供水有限公司"));
        d.type("#id_card_no", "400500605");
        d.type("#id_user_name", "孙七");
        d.click("#id_bind_btn");
        // After binding, the account screen must show the new card number and an address.
        d.waitFor(3000);
        assertEquals(d.log.toString(), NewWaterActivity.class, d.top().getClass());
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("400500605", "东环路8号")));
    }

    @Test
    public void companyAddressOnTheMap() throws Exception {
        FeatureJobsTest.login("13800000013", "Water789");
        AppDriver d = new AppDriver();
        d.start(water());
        d.waitFor(2000);
        assertEquals(d.log.toString(), NewWaterActivity.class, d.top().getClass());
        d.click("#layout_map");
        d.waitFor(500);
        assertEquals(d.log.toString(), NewWaterAddressMapActivity.class, d.top().getClass());
        NewWaterAddressMapActivity m = (NewWaterAddressMapActivity) d.top();
        assertTrue(d.texts().toString(), d.texts().contains("水务集团地址"));
        List<Marker> markers = m.map.getMapScreenMarkers();
        assertEquals(1, markers.size());
        LatLng at = markers.get(0).getPosition();
        assertEquals(32.526893, at.latitude, 1e-9);  // the company's own position, which the screen holds
        assertEquals(120.458006, at.longitude, 1e-9);
        // The camera is centred on the marker itself.
        assertEquals(m.map.getCameraPosition().target.latitude, at.latitude, 1e-9);
        assertEquals(m.map.getCameraPosition().target.longitude, at.longitude, 1e-9);
        // The map starts at zoom 17, and one zoom-in click raises it by exactly one level to 18.
        assertEquals(17f, m.map.getCameraPosition().zoom, 0.01);
        d.click("#layout_zoom_in");
        assertEquals(18f, m.map.getCameraPosition().zoom, 0.01);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void historyChartFollowsTheServersBills() throws Exception {
        FeatureJobsTest.login("13800000013", "Water789");
        AppDriver d = new AppDriver();
        d.start(water());
        d.waitFor(2000);
        assertEquals(d.log.toString(), NewWaterActivity.class, d.top().getClass());
        d.click("#bt_history");
        d.waitFor(2000);
        assertEquals(d.log.toString(), NewWaterHistoryActivity.class, d.top().getClass());
        NewWaterHistoryActivity h = (NewWaterHistoryActivity) d.top();
        List<String> points = new ArrayList<>();
        // The chart's water data runs newest month first, each point written as date=value.
        for (GrapDataEntity p : h.chartView.graphicsEntity.getWaterData()) points.add(p.getDate() + "=" + p.getValue());
        assertEquals(Arrays.asList("2024-04=24.0", "2024-03=21.0", "2024-02=9.0", "2024-01=27.5",
                "2023-12=30.0", "2023-11=12.0", "2023-10=18.5", "2023-09=15.0"), points);
        // The chart's maximum is the largest bill divided by 0.67: 30.0 / 0.67 ≈ 44.78. This keeps
        // the tallest point below the top of the chart.
        assertEquals(30.0 / 0.67, h.chartView.getMaxValue(), 1e-6);
        // the chart has a width in its scroll view and draws its curve there
        View chart = h.chartView;
        assertTrue(chart.getWidth() > 0);
        // A bitmap of the chart's size is drawn into, and the class's NATIVE graphics mode makes
        // the drawing produce real pixels.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        chart.draw(new android.graphics.Canvas(b));
        int drawn = 0;
        // Samples every fourth pixel in each direction and counts the non-zero ones. More than 100
        // means something was painted, not just an empty canvas.
        for (int x = 0; x < b.getWidth(); x += 4) for (int y = 0; y < b.getHeight(); y += 4) if (b.getPixel(x, y) != 0) drawn++;
        assertTrue("drawn " + drawn, drawn > 100);
        List<String> t = d.texts();
        // The month labels appear newest first in the texts, and the hint for unpaid or late bills
        // is present.
        assertTrue(t.toString(), t.indexOf("2024-04") < t.indexOf("2023-09") && t.contains("未缴费或缴费\n信息滞后"));
    }
}
