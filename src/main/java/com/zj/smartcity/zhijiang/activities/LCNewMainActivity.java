/*
 * Hosts the main tab screen, a ViewPager of four fragments kept in step with a bottom RadioGroup,
 * where each side updates the other. onCreate builds the pager and applies the launching intent
 * through handleExtras. It then opens any stored city-info page, clears it and starts the update
 * check. onResume reports a read message to the server when a shared flag is set. onActivityResult
 * sends a scanned code to a login, web or result screen.
 */
package com.zj.smartcity.zhijiang.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.activities.scan.ScanLoginActivity;
import com.zj.smartcity.zhijiang.activities.scan.ScanResultActivity;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.newindex.fragments.AllTabOperateFragment;
import com.zj.smartcity.zhijiang.newindex.fragments.NewIndexCityNewFragment;
import com.zj.smartcity.zhijiang.newindex.fragments.NewIndexInteractionFragment;
import com.zj.smartcity.zhijiang.newindex.fragments.NewIndexMyFragment;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.net.http.ApiClient;
import app.util2.ModuleNavigator;
import app.util2.PushRouter;
import app.util2.SharedPrefsHelper;

/**
 * The main screen: four tabs (home, services, guide, mine) in a ViewPager with a bottom bar.
 * SplashActivity, login and others start it; the extras of a push, a third-party open or a
 * WeChat assist link are handled once it is up.
 */
public class LCNewMainActivity extends BaseActivity {
    /**
     * Passed to ScanUtil.startScan and matched in onActivityResult, so results from other launches
     * are ignored.
     */
    public static final int REQUEST_SCAN = 0x1001;
    /**
     * Static handle to the latest created main screen; it becomes null once that screen is
     * destroyed, so callers of getInstance must handle null.
     */
    public static LCNewMainActivity instance;

    public ViewPager viewPager;
    public RadioGroup tabGroup;
    /**
     * Button ids in page order: index i here matches index i of fragments, which both listeners
     * rely on.
     */
    public int[] tabIds = {R.id.tab_home, R.id.tab_service, R.id.tab_guide, R.id.tab_my};
    public Fragment[] fragments;

    public static LCNewMainActivity getInstance() {
        return instance;
    }

    /**
     * Despite its name, it returns the same handle as getInstance.
     */
    public static LCNewMainActivity selectedColor() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_lc_new_main);
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        tabGroup = (RadioGroup) findViewById(R.id.main_tabs);

        // The services page is the only one built with an isTab argument, set to true.
        AllTabOperateFragment serviceFragment = AllTabOperateFragment.newInstance();
        Bundle args = new Bundle();
        args.putBoolean("isTab", true);
        serviceFragment.setArguments(args);
        fragments = new Fragment[]{NewIndexCityNewFragment.newInstance(), serviceFragment,
                new NewIndexInteractionFragment(), NewIndexMyFragment.newInstance()};
        // The deprecated constructor keeps setUserVisibleHint, which the tabs refresh in.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // With four pages, a limit of 3 keeps every fragment alive from any page, so switching
        // tabs does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe or a setCurrentItem call checks the matching button, which in turn fires
                // the checked listener below.
                tabGroup.check(tabIds[position]);
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < tabIds.length; i++) {
                    // The current-item test ends the loop between the two listeners: when a swipe
                    // has already moved the pager, checking the button does not set the page
                    // again.
                    if (tabIds[i] == checkedId && viewPager.getCurrentItem() != i) {
                        viewPager.setCurrentItem(i, false);
                    }
                }
            }
        });
        // The pager is already on page 0 here, so this check changes no page.
        tabGroup.check(R.id.tab_home);

        // Applied before the city-info page and update check below, so pushes and third-party
        // opens are handled first.
        handleExtras(getIntent());
        // The page of a zhijiangapp://main link that started the app (SplashActivity.handleDeepLink).
        ModuleNavigator.openWebPage(this, "", ZjsyApplication.getInstance().cityInfoTitle, ZjsyApplication.getInstance().cityInfoUrl);
        // Resets the title and URL just read, so a later start does not reopen the page.
        ZjsyApplication.getInstance().setCityInfo("", "");
        // Asks the server for a newer version (2911); BaseActivity offers the update.
        checkUpdateApp();
    }

    /**
     * The login flag is always written and is false when the extra is missing. A push is routed
     * next. Then either a third-party open or an assist code is handled, never both, since
     * thirdOpen is checked first.
     */
    public final void handleExtras(Intent intent) {
        IpApplication.getInstance().setLoggedIn(intent.getBooleanExtra("msg_login", false));
        if (intent.getBooleanExtra("notification", false)) {
            try {
                // A missing or malformed jsonContent throws here and is only logged, so the push
                // is dropped while the rest of the method still runs.
                PushRouter.getInstance().handlePushMessage(this, intent.getStringExtra("push_type"),
                        new JSONObject(intent.getStringExtra("jsonContent")), intent.getStringExtra("push_msgId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (intent.getBooleanExtra("thirdOpen", false)) {
            String moduleId = intent.getStringExtra("moduleId");
            if (!TextUtils.isEmpty(moduleId)) {
                // A module id the app already knows opens at once.
                if (ZjsyApplication.getInstance().getCityModule(moduleId) != null) {
                    ModuleNavigator.launchMenuWithDialog(this, moduleId);
                } else {
                    // Opened by the home tab once the menu list has arrived.
                    ZjsyApplication.getInstance().setWeatherType(moduleId);
                }
            } else {
                // With no module id, the extras' title and url open as a web page.
                ModuleNavigator.openWebPage(this, "", intent.getStringExtra("title"), intent.getStringExtra("url"));
            }
        } else if (intent.getBooleanExtra("needAssist", false)) {
            String shortCode = intent.getStringExtra("shortCode");
            if (!TextUtils.isEmpty(shortCode)) {
                // An empty short code is ignored; otherwise the request's reply opens the returned
                // page.
                getAssistInfo(shortCode);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A message opened from a notice or a push is marked read on the server here.
        SharedPreferences prefs = getSharedPreferences("EPortSharedData", MODE_PRIVATE);
        // The flag is cleared before sending. A missing moudleKey or msg_id goes to the server as
        // an empty string.
        if (prefs.getBoolean("hasReadMsg", false)) {
            SharedPrefsHelper.getInstance(this).putValue("hasReadMsg", false);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", IpApplication.getInstance().getUserIdStr());
            params.put("moudleKey", prefs.getString("moudleKey", ""));
            params.put("msgId", prefs.getString("msg_id", ""));
            // The reply to request 100092 arrives on the inherited mHandler.
            new ApiClient(this, mHandler).request(100092, params);
        }
    }

    /** Shows the home tab for main tab type "0", else the services tab. */
    public void refreshTab() {
        refreshPager("0".equals(IpApplication.getInstance().getMainTabType()) ? 0 : 1);
    }

    public void refreshPager(int position) {
        // Passing false turns off the slide animation; the page listener then checks the matching
        // tab.
        viewPager.setCurrentItem(position, false);
    }

    public void openScan() {
        ScanUtil.startScan(this, REQUEST_SCAN, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled scans and missing data end here with no screen opened.
        if (requestCode != REQUEST_SCAN || resultCode != RESULT_OK || data == null) {
            return;
        }
        HmsScan scan = data.getParcelableExtra(ScanUtil.RESULT);
        if (scan == null) {
            return;
        }
        String text = scan.getOriginalValue();
        String uuid = null;
        try {
            // A uuid query parameter marks a login code; for example, text ending in ?uuid=ab12
            // opens ScanLoginActivity with ab12. Opaque texts such as tel:123 make
            // getQueryParameter throw, which is caught and leaves uuid null.
            uuid = Uri.parse(text).getQueryParameter("uuid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent;
        if (!TextUtils.isEmpty(uuid)) {
            intent = new Intent(this, ScanLoginActivity.class);
            intent.putExtra("uuid", uuid);
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            intent = new Intent(this, MoudleWebActivity.class);
            intent.putExtra("url", text);
            intent.putExtra("fromqrcode", true);
        } else {
            intent = new Intent(this, ScanResultActivity.class);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the handle still points here, so an older screen finishing does not
        // erase a newer one's handle.
        if (instance == this) {
            instance = null;
        }
    }
}
