package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.PrivacyDialogActivity;

import host.AppDriver;
import host.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashAsksPrivacyThenOpensTheMainScreen() {
        StubServer.ensure();
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.waitFor(1000);
        assertEquals(PrivacyDialogActivity.class, driver.top().getClass());
        assertTrue(driver.click("同意"));
        driver.waitFor(6000);
        assertEquals(LCNewMainActivity.class, driver.top().getClass());

        // That start fetched the server's splash ad: the next start shows it with 跳过, which goes on.
        AppDriver next = new AppDriver();
        next.launch();
        next.waitFor(500);
        assertTrue(next.texts().toString(), next.click("跳过"));
        next.waitFor(1000);
        assertEquals(LCNewMainActivity.class, next.top().getClass());
    }
}
