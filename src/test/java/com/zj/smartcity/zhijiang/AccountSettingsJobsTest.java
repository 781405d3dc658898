package com.zj.smartcity.zhijiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.zj.smartcity.zhijiang.newindex.AllOperateActivity;
import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;
import com.zj.smartcity.zhijiang.activities.LoginActivity;
import com.zj.smartcity.zhijiang.activities.LoginOtherActivity;
import com.zj.smartcity.zhijiang.activities.NetWorkErrorActivity;
import com.ixlavik.intelligenceportal.activity.personalcenter.PersonalCenterActivity;
import com.ixlavik.intelligenceportal.activity.personalcenter.ScanRecordActivity;
import com.ixlavik.intelligenceportal.activity.personalcenter.ShiMingActivity;
import com.zj.smartcity.zhijiang.activities.AvatarSelectActivity;
import com.zj.smartcity.zhijiang.activities.permissionsetting.PermissionSettingActivity;
import com.zj.smartcity.zhijiang.activities.user.UserInfoActivity;
import com.zj.smartcity.zhijiang.activities.auth.AuthActivity;
import com.zj.smartcity.zhijiang.activities.auth.AuthMainActivity;
import com.zj.smartcity.zhijiang.activities.auth.UnionPayAuthActivity;
import com.zj.smartcity.zhijiang.activities.authmanager.ServiceAuthActivity;
import com.zj.smartcity.zhijiang.activities.authmanager.AuthManagementActivity;
import com.zj.smartcity.zhijiang.activities.authmanager.AuthManagementDetailActivity;
import com.zj.smartcity.zhijiang.activities.auth.WebAuthActiviy;
import com.zj.smartcity.zhijiang.activities.facecheck.LCFaceLivenessActivity;

import host.AppDriver;
import host.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Real-name methods, third-party authorisation, avatar and user info, the portal's personal centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsJobsTest {
    private AppDriver driver;

    /** Launcher → main screen → "my" tab → 登录/注册 → phone and password → 登录. */
    private void loginFromStart(String phone, String password) {
        StubServer.ensure();
        driver = new AppDriver();
        driver.grantPermissions = true;
        driver.openMainScreen();
        driver.dismissPermissionNote();
        assertTrue(driver.click("我的"));
        assertTrue(driver.click("登录/注册"));
        assertEquals(LoginActivity.class, driver.top().getClass());
        driver.logIn(phone, password);
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
    }

    private boolean shows(String text) {
        return driver.texts().contains(text);
    }

    /** Home tab → 全部服务 → the catalog tile of a module. */
    private void openFromCatalog(String name) {
        assertTrue(driver.click("#all_service"));
        assertEquals(AllOperateActivity.class, driver.top().getClass());
        assertTrue(driver.click(name));
        driver.waitFor(500);
    }

    private static void pressKeys(ViewGroup keyboard, String keys) {
        for (char c : keys.toCharArray()) {
            for (int i = 0; i < keyboard.getChildCount(); i++) {
                View key = keyboard.getChildAt(i);
                if (String.valueOf(c).equals(((android.widget.TextView) key).getText().toString())) {
                    key.performClick();
                }
            }
        }
    }

    /**
     * An unverified user opens a module that needs real-name: the dialog → 去认证 → Alipay (the SDK answers "not
     * verified", the server refuses) → 更换认证方式 → bank card with the screen's own keyboard → verified; then
     * face liveness, as the host starts it: the licence is refused and the capture times out.
     */
    @Test
    public void realNameByAlipayThenBankCardAndFaceLivenessRefused() {
        loginFromStart("13900000601", "Acct@601x");
        openFromCatalog("电子证照");
        assertTrue(driver.texts().toString(), shows("因业务需要，使用本服务前需完成实名认证！"));
        assertTrue(driver.texts(true).toString(), driver.texts(true).containsAll(java.util.Arrays.asList("去认证", "取消")));
        assertTrue(driver.click("去认证"));
        assertEquals(AuthMainActivity.class, driver.top().getClass());
        assertTrue(driver.click("支付宝实名认证"));
        assertEquals(AuthActivity.class, driver.top().getClass());
        driver.type("#edit_name", "赵六");
        driver.type("#edit_idcard", "330102199006010011");
        driver.click("#layout_agree");
        driver.click("#text_submit");
        driver.waitFor(2000);
        assertTrue(driver.texts(true).toString(), driver.texts(true).containsAll(java.util.Arrays.asList("更换认证方式", "再次尝试")));
        assertTrue(driver.click("更换认证方式"));
        assertEquals(UnionPayAuthActivity.class, driver.top().getClass());
        UnionPayAuthActivity union = (UnionPayAuthActivity) driver.top();
        driver.type("#union_auth_name_edit", "赵六");
        driver.click("#union_auth_id_num_edit");
        assertTrue(union.keyboardHelper.popup.isShowing());
        pressKeys((ViewGroup) union.keyboardHelper.popup.getContentView(), "330102199006010011");
        assertEquals("330102199006010011", union.idNumEdit.getText().toString());
        assertTrue(driver.click("完成")); // the keyboard is on top of the form until it is closed
        driver.type("#union_auth_phone_edit", "13900000601");
        driver.type("#union_auth_card_no_edit", "6222021000000609");
        driver.click("#layout_agree");
        driver.click("#text_submit");
        driver.waitFor(2000);
        // verified: the module the user opened goes on to its consent screen
        assertTrue(shows("toast: 认证成功"));
        assertEquals(ServiceAuthActivity.class, driver.top().getClass());
        driver.back();
        driver.back();
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
        driver.click("我的");
        driver.waitFor(1000);
        assertTrue(driver.texts().toString(), shows("已实名认证"));

        // face liveness (nothing in the app starts it: as the host would, with the module key)
        Intent face = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class)
                .putExtra("authType", 2).putExtra("key", "ha_license");
        driver.start(face);
        assertEquals("赵六", ((AuthActivity) driver.top()).nameEdit.getText().toString());
        driver.click("#layout_agree");
        driver.click("#text_submit");
        driver.waitFor(1000);
        assertEquals(LCFaceLivenessActivity.class, driver.top().getClass());
        if (shows("权限申请说明")) {
            driver.click("同意");
        }
        assertTrue(driver.texts().toString(), shows("人脸识别不可用（授权失败）"));
        driver.waitFor(3500);
        assertEquals(AuthActivity.class, driver.top().getClass());
        assertTrue(driver.texts().toString(), shows("toast: 活体检测失败"));
    }

    /**
     * A verified user opens an "explicit" module from the home tab: the consent screen → 同意授权 → the module's page.
     * Then the screens nothing in the app starts, as the host would: a web page's consent (WebAuthActiviy) and the
     * authorisation list with its detail.
     */
    @Test
    public void explicitModuleAsksConsentThenOpensAndTheAuthorisationScreens() {
        loginFromStart("13900000602", "Acct@602x");
        openFromCatalog("电子证照");
        assertEquals(ServiceAuthActivity.class, driver.top().getClass());
        assertTrue(driver.texts().toString(), shows("电子证照") && shows("该服务由市证照中心提供，您将同意其获取以下权限："));
        assertTrue(driver.click("同意授权"));
        driver.waitFor(1500);
        assertEquals(driver.log.toString(), MoudleWebActivity.class, driver.top().getClass());
        assertTrue(driver.top().getIntent().getStringExtra("url").endsWith("/license.html"));
        assertEquals("ha_license", driver.top().getIntent().getStringExtra("key"));

        Intent web = new Intent(RuntimeEnvironment.getApplication(), WebAuthActiviy.class).putExtra("name", "公积金查询")
                .putExtra("desp", "公积金余额").putExtra("authinfo", "{\"姓名\":\"\",\"身份证号\":\"\"}");
        driver.start(web);
        assertTrue(driver.texts(true).toString(), driver.texts(true).containsAll(java.util.Arrays.asList("公积金查询", "服务包含：公积金余额", "姓名", "身份证号")));
        WebAuthActiviy consent = (WebAuthActiviy) driver.top();
        assertTrue(driver.click("同意授权"));
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(consent).getResultCode());

        driver.start(new Intent(RuntimeEnvironment.getApplication(), AuthManagementActivity.class));
        assertTrue(shows("授权管理"));
        android.widget.ListView list = driver.top().findViewById(R.id.auth_management_listview);
        assertEquals(3, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        driver.waitFor(500);
        assertEquals(AuthManagementDetailActivity.class, driver.top().getClass());
        assertTrue(driver.click("取消授权"));
        assertEquals(AuthManagementActivity.class, driver.top().getClass());
        assertTrue(shows("toast: 刷新列表"));
    }

    /** "My" tab avatar → pick one of the server's avatars (1001575/1001576); settings → user info; settings → permissions → grant the camera. */
    @Test
    public void chooseAnAvatarSeeUserInfoAndGrantAPermission() {
        loginFromStart("13900000603", "Acct@603x");
        driver.click("我的");
        driver.waitFor(1000);
        assertTrue(driver.click("#iv_avator"));
        driver.waitFor(1000);
        assertEquals(AvatarSelectActivity.class, driver.top().getClass());
        android.widget.GridView grid = ((AvatarSelectActivity) driver.top()).gridView;
        assertEquals(3, grid.getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        String chosen = ((AvatarSelectActivity) driver.top()).avatarUrls.get(1);
        assertTrue(driver.click("#2131232095"));
        driver.waitFor(1500);
        assertEquals(LCNewMainActivity.class, driver.top().getClass());
        assertEquals(chosen, app.util.prefs.DictionaryPrefs.getInstance(driver.top()).getUserConfig("user_avatorurl"));

        assertTrue(driver.click("设置"));
        assertTrue(driver.click("实名信息"));
        assertEquals(UserInfoActivity.class, driver.top().getClass());
        assertTrue(driver.texts().toString(), shows("周八"));
        assertTrue(driver.texts().toString(), driver.texts().stream().anyMatch(t -> t.startsWith("139") && t.endsWith("0603") && t.contains("*")));
        driver.back();

        assertTrue(driver.click("权限设置"));
        assertEquals(PermissionSettingActivity.class, driver.top().getClass());
        View camera = driver.find("摄像头");
        while (((View) camera.getParent()).getId() != R.id.r8p3) camera = (View) camera.getParent();
        assertEquals("去设置", ((android.widget.TextView) camera.findViewById(R.id.d16p16)).getText().toString());
        camera.findViewById(R.id.l16p18).performClick();
        driver.waitFor(500);
        assertTrue(driver.log.toString(), driver.log.contains("permissions granted: android.permission.CAMERA"));
        camera = driver.find("摄像头");
        while (((View) camera.getParent()).getId() != R.id.r8p3) camera = (View) camera.getParent();
        assertEquals("已开启", ((android.widget.TextView) camera.findViewById(R.id.d16p16)).getText().toString());
    }

    /** Types into the first text field of the open dialog and presses its button. */
    private void answerDialog(String text, String button) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(d.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof android.widget.EditText) {
                ((android.widget.EditText) v).setText(text);
                break;
            }
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
        }
        assertTrue(button, driver.click(button));
        driver.waitFor(1500);
    }

    /**
     * The portal's personal centre (nothing in the app starts it: as the host would, after the portal login): name and
     * a QR code that is renewed when its lifetime runs out, the push and protect switches (each shows its state; the
     * protect switch's own row stays, the gesture change row shows while protection is on), scan records, the real-name
     * details with a company edit that Cancel leaves alone and Confirm stores; the rows below the screen's edge scroll up.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the switches are told by their colour
    public void portalPersonalCentreQrSwitchesScanRecordsAndRealNameDetails() {
        StubServer.ensure();
        driver = new AppDriver();
        driver.start(new Intent(RuntimeEnvironment.getApplication(), com.ixlavik.intelligenceportal.activity.login.LoginActivity.class));
        driver.waitFor(500);
        PersonalCenterActivity centre = portalCentre("13900000604", "Acct@604x");
        assertTrue(driver.texts().toString(), shows("个人中心") && shows("吴九") && shows("市数据局"));
        String firstQr = centre.qrCode;
        assertTrue(String.valueOf(firstQr), firstQr != null && firstQr.contains("&met=300"));
        assertTrue(centre.qrCodeImage.getDrawable() != null);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(300));
        driver.waitFor(1500);
        assertTrue(centre.qrCode, centre.qrCode.contains("uid=1604") && !centre.qrCode.equals(firstQr));

        boolean pushOn = com.ixlavik.intelligenceportal.IpApplication.getInstance().isMsgEnabled();
        int pushColour = colour(centre.pushMsgImage);
        assertTrue(driver.scrollTo("#2131231280") && driver.click("#2131231280"));
        assertEquals(!pushOn, com.ixlavik.intelligenceportal.IpApplication.getInstance().isMsgEnabled());
        assertTrue(colour(centre.pushMsgImage) != pushColour);

        Object protect = app.util.PrefsUtil.getPref(centre, "String", "VerifyType");
        int protectColour = colour(centre.protectSwitch);
        assertTrue(driver.texts().toString(), shows("手势保护") && !shows("修改手势密码"));
        assertTrue(driver.click("#2131231278"));
        answerDialog("wrong", "确定");
        assertTrue(driver.texts().toString(), shows("toast: 密码错误"));
        assertEquals(protect, app.util.PrefsUtil.getPref(centre, "String", "VerifyType"));
        assertTrue(driver.click("#2131231278"));
        answerDialog("Acct@604x", "确定");
        assertTrue(protect + " stays", !String.valueOf(protect).equals(app.util.PrefsUtil.getPref(centre, "String", "VerifyType")));
        assertTrue(colour(centre.protectSwitch) != protectColour && shows("修改手势密码"));

        assertTrue(driver.click("#2131231841"));
        driver.waitFor(1000);
        assertEquals(ScanRecordActivity.class, driver.top().getClass());
        assertTrue(driver.texts().toString(), shows("市民中心门禁") && shows("图书馆借阅"));
        driver.back();

        assertTrue(driver.click("#2131231842"));
        answerDialog("Acct@604x", "确定");
        assertEquals(ShiMingActivity.class, driver.top().getClass());
        assertTrue(driver.texts().toString(), shows("吴九") && shows("市数据局") && shows("3301**********0044"));
        assertTrue(driver.click("#layout_enterprisecontainer"));
        answerDialog("市档案馆", "取消");
        assertTrue(shows("市数据局"));
        assertTrue(driver.click("#layout_enterprisecontainer"));
        answerDialog("市档案馆", "确定");
        driver.back();
        assertTrue(driver.click("#2131231842"));
        answerDialog("Acct@604x", "确定");
        assertTrue(driver.texts().toString(), shows("市档案馆"));
        driver.back();
        assertTrue(driver.scrollTo("退出登录") && driver.texts(true).contains("二维码使用场景"));
    }

    /** A tourist's centre loads no QR code: its scan-record row does nothing. */
    @Test
    public void touristsScanRecordRowBeforeAnyQrCodeKeepsTheCentre() {
        StubServer.ensure();
        driver = new AppDriver();
        driver.start(new Intent(RuntimeEnvironment.getApplication(), com.ixlavik.intelligenceportal.activity.login.LoginActivity.class));
        driver.waitFor(500);
        assertTrue(driver.click("游客登录"));
        driver.waitFor(1500);
        driver.dismissPermissionNote();
        driver.start(new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class));
        driver.waitFor(1500);
        assertTrue(driver.click("#2131231841"));
        assertEquals(PersonalCenterActivity.class, driver.top().getClass());
    }

    /** The colour a view shows at its centre, as drawn. */
    private static int colour(View v) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    /** On the portal's login screen: phone and password → 登录, then the personal centre as the host would start it. */
    private PersonalCenterActivity portalCentre(String phone, String password) {
        driver.type("#login_user_name_input", phone); // the first key empties a saved name
        driver.type("#login_user_name_input", phone);
        driver.type("#login_password_input", password);
        driver.click("#login_button");
        driver.waitFor(1500);
        driver.click("暂不设置");
        driver.waitFor(1000);
        driver.dismissPermissionNote();
        driver.start(new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class));
        driver.waitFor(1500);
        return (PersonalCenterActivity) driver.top();
    }

    /**
     * A new avatar in the portal's personal centre: 从相册选择 → a picture → crop 确定 → 上传成功; the centre opened again
     * shows it (the user info's avatarUrl); another user keeps the default avatar, until 拍照 (no avatar folder yet) → crop
     * 确定 gives that user the picture too.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the picture is told by its colour
    public void portalAvatarUploadShowsAgainForThatUserOnly() throws Exception {
        java.io.File png = java.io.File.createTempFile("avatar", ".png");
        png.deleteOnExit();
        android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888);
        red.eraseColor(android.graphics.Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            red.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        StubServer.ensure();
        driver = new AppDriver();
        driver.start(new Intent(RuntimeEnvironment.getApplication(), com.ixlavik.intelligenceportal.activity.login.LoginActivity.class));
        driver.waitFor(500);
        PersonalCenterActivity centre = portalCentre("13900003101", "Acct@3101x");
        assertTrue(!isRed(centre));
        assertTrue(driver.click("#2131231152"));
        assertTrue(driver.click("从相册选择"));
        driver.pick(png.getPath());
        assertEquals(com.ixlavik.intelligenceportal.cropimg.CropImageActivity.class, driver.top().getClass());
        assertTrue(driver.click("确定"));
        driver.waitFor(1500);
        assertTrue(driver.texts().toString(), org.robolectric.shadows.ShadowToast.showedToast("上传成功"));
        assertTrue(isRed(centre));
        driver.back();
        driver.start(new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class));
        driver.waitFor(1500);
        assertTrue(isRed((PersonalCenterActivity) driver.top()));
        assertTrue("the downloaded avatar is cached", new java.io.File(centre.avatarPath).exists());

        assertTrue(driver.scrollTo("退出登录") && driver.click("退出登录"));
        assertEquals(com.ixlavik.intelligenceportal.activity.login.LoginActivity.class, driver.top().getClass());
        centre = portalCentre("13800000002", "Secret12");
        assertTrue(!isRed(centre));
        assertTrue(driver.click("#2131231152"));
        assertTrue(driver.click("拍照"));
        driver.pick(png.getPath());
        assertEquals(driver.log.toString(), com.ixlavik.intelligenceportal.cropimg.CropImageActivity.class, driver.top().getClass());
        assertTrue(driver.click("确定"));
        driver.waitFor(1500);
        assertTrue(isRed(centre));
    }

    /** The avatar shows the red picture (the default is the background the code sets, under no picture). */
    private static boolean isRed(PersonalCenterActivity centre) {
        if (centre.avatarImage.getDrawable() == null) {
            return false;
        }
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) centre.avatarImage.getDrawable()).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return android.graphics.Color.red(c) > 200 && android.graphics.Color.green(c) < 60;
    }

    /**
     * A user whose session is not restored (user type "1") but whose openid is kept opens a module: BaseActivity.autoLogin
     * shows NetWorkErrorActivity → 登录 (100134) → the module opens. The "logged in elsewhere" notice as the push
     * receiver starts it, and ExitActivity (nothing starts it) as the host would.
     */
    @Test
    public void reLoginScreenOpensTheModuleAndTheNotices() {
        loginFromStart("13900000605", "Acct@605x");
        ZjsyApplication.getInstance().saveUserType("1");
        openFromCatalog("水费缴纳");
        assertEquals(driver.log.toString(), NetWorkErrorActivity.class, driver.top().getClass());
        assertTrue(shows("水费缴纳"));
        assertTrue(driver.click("登录"));
        driver.waitFor(1500);
        assertEquals(driver.log.toString(), MoudleWebActivity.class, driver.top().getClass());
        assertEquals("ha_water", driver.top().getIntent().getStringExtra("key"));
        assertEquals("0", ZjsyApplication.getInstance().getUserType2());

        driver.start(new Intent(RuntimeEnvironment.getApplication(), LoginOtherActivity.class).putExtra("msg", "您的账号已在另一台设备登录"));
        assertTrue(shows("您的账号已在另一台设备登录"));
        driver.top().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        driver.waitFor(300);
        assertEquals(LoginOtherActivity.class, driver.top().getClass());
        assertTrue(driver.click("重新登录"));
        assertEquals(LoginActivity.class, driver.top().getClass());

        driver.start(new Intent(RuntimeEnvironment.getApplication(), com.ixlavik.intelligenceportal.ExitActivity.class));
        assertTrue(shows("不是当前帐户，是否退出？"));
        assertTrue(driver.click("确定"));
        assertEquals(com.ixlavik.intelligenceportal.ExitActivity.class, driver.top().getClass());
        assertTrue(driver.click("取消"));
        assertEquals(LoginActivity.class, driver.top().getClass());
    }
}
