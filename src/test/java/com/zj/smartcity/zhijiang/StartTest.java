/*
 * Runs a first launch through the privacy prompt to the main screen and checks that the expected
 * SQLite tables exist. A second launch in the same test then shows the splash ad the first one
 * fetched, with a skip button.
 */
package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.PrivacyDialogActivity;

import host.AppDriver;
import host.StubServer;

import android.database.Cursor;

import app.db.DbManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashAsksPrivacyThenOpensTheMainScreen() {
        StubServer.ensure();
        AppDriver driver = new AppDriver();
        // A first launch shows PrivacyDialogActivity, and 同意 must be clicked before start-up goes
        // on.
        driver.launch();
        driver.waitFor(1000);
        assertEquals(PrivacyDialogActivity.class, driver.top().getClass());
        assertTrue(driver.click("同意"));
        driver.waitFor(6000);
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
        // The app's database, made at start, has every table of its helper.
        Set<String> tables = new HashSet<>();
        // Reads table names straight from sqlite_master through the helper's readable database.
        // The try-with-resources block closes the cursor.
        try (Cursor c = DbManager.getInstance().getHelper(driver.top()).getReadableDatabase()
                .rawQuery("select name from sqlite_master where type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        // containsAll lets the database hold extra tables beyond this list without failing.
        assertTrue(tables.toString(), tables.containsAll(Arrays.asList("HospitalInfo", "DepartmentInfo",
                "AdvertisementInfo", "ScheduleInfo", "DoctorInfo", "GasRequest", "BannerInfo", "UserSession",
                "MessageRecord", "FeedbackRecord", "ProfileRecord", "SettingRecord", "LogRecord", "TokenRecord",
                "ScoreRecord", "RatingRecord", "CommentRecord", "ImageRecord", "VersionRecord", "BloodPointEntity",
                "RequestRecord", "Cache")));

        // That start fetched the server's splash ad: the next start shows it with 跳过, which goes on.
        AppDriver next = new AppDriver();
        // A second driver relaunches in the same process, so the ad saved by the first launch is
        // shown this time.
        next.launch();
        next.waitFor(500);
        assertTrue(next.texts().toString(), next.click("跳过"));
        next.waitFor(1000);
        assertEquals(LCNewMainActivity.class, next.top().getClass());
    }
}
