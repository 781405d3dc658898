package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfraTest {
    @Test
    public void resourcesLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("智慧城市", app.getString(R.string.app_name));
        assertEquals(0x7f0b0125, R.layout.n_7f0b0125);
        app.getResources().getLayout(0x7f0b0125);
    }
}
