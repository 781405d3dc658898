/*
 * Routes a city module code to the right screen, and turns server result codes into toasts. Each
 * launch method first hands users of type "1" who have a stored openid to auto-login. Otherwise it
 * looks the code up in the application's module table. An unknown code goes to PushRouter; a known
 * one passes an auth gate and is then dispatched by menu type and grant type. The three gates
 * differ only in how the real-name prompt is shown and whether a URL travels with it.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.activities.auth.AuthMainActivity;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;

import app.dialog3.RealNameDialog;
import app.util.prefs.DictionaryPrefs;

public class ModuleNavigator {

    /**
     * Only 10000 counts as success; any other code, including 0, is a failure.
     */
    public static boolean isSuccessCode(int code) {
        return code == 10000;
    }

    public static boolean isSuccess(int code) {
        return isSuccessCode(code);
    }

    /**
     * Ignores the code and returns true for every input.
     */
    public static boolean alwaysAllow(int code) {
        return true;
    }

    /**
     * With a null or empty message, a toast appears only when errcode is -100001; any other
     * errcode shows nothing. With a message, errcode is ignored and the message itself is shown.
     */
    public static void showError(Context context, int code, int errcode, String message) {
        if (message == null || message.equals("")) {
            if (errcode == -100001) {
                switch (code) {
                    case 100002: // Login error
                        Toast.makeText(context, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                        // Login failures are also written to the local record log under loginFail,
                        // using the fixed text as detail.
                        RecordManager.getInstance(context).addRecord("loginFail", "", "登录失败");
                        break;
                    // Code 100033 shows no toast and records nothing, in both branches.
                    case 100033:
                        break;
                    default:
                        Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        } else {
            switch (code) {
                case 100002: // Login error
                    Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
                    // Same record as in the empty-message case, but it carries the server's
                    // message.
                    RecordManager.getInstance(context).addRecord("loginFail", "", message);
                    break;
                case 100033:
                    break;
                default:
                    Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Returns false after opening another screen when the module's login flag blocks entry, and
     * true when the caller may go on. loginState must be non-null, since equals is called on it.
     * "1" blocks a user of type "1"; "2" also blocks type "-1". Example: "2" with type "-1" shows
     * the auth dialog and returns false; "0" always returns true.
     */
    public static boolean checkAuthRequired(Context context, String loginState, String moduleCode) {
        if ((loginState.equals("1") || loginState.equals("2"))
                && "1".equals(ZjsyApplication.getInstance().getUserType2())) {
            // Login required but not logged in
            ZjsyApplication.getInstance().startLoginActivity(context, moduleCode);
            return false;
        } else if (loginState.equals("2") && "-1".equals(ZjsyApplication.getInstance().getUserType2())) {
            // Auth required but not authenticated
            showAuthDialog(context, moduleCode, "");
            return false;
        }
        return true;
    }

    /**
     * Goes through the static BaseActivity.instance, which must be non-null here; the context is
     * not passed on.
     */
    public static void showAuthDialog(Context context, String moduleCode, String moduleUrl) {
        // Show auth dialog
        BaseActivity.instance.setAuthDialog(moduleCode, moduleUrl);
    }

    /**
     * Shows the real-name dialog. Confirm only closes it; cancel closes it and opens
     * AuthMainActivity with the module code and URL as extras.
     */
    public static void showAuthThenOpen(Context context, String moduleCode, String moduleUrl) {
        RealNameDialog dialog = new RealNameDialog(context);
        dialog.show();
        dialog.setListener(new RealNameDialog.AuthListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                // Navigate to auth page
                Intent authintent = new Intent(context, AuthMainActivity.class);
                authintent.putExtra("moduleKey", moduleCode);
                authintent.putExtra("moduleUrl", moduleUrl);
                context.startActivity(authintent);
            }
        });
    }

    /**
     * Opens a module by code with a URL from the caller. Type "1" users with an openid are logged
     * in by BaseActivity with code and URL, so the gate below only sees type "1" users without
     * one.
     */
    public static void launchModule(Context context, String moduleCode, String moduleUrl) {
        if (ZjsyApplication.getInstance().getUserType2().equals("1")
                && !TextUtils.isEmpty(DictionaryPrefs.getInstance(context).getDefault("user_openid"))) {
            BaseActivity.instance.autoLogin(moduleCode, moduleUrl);
        } else {
            // A null entry means the code is not in the loaded module map; PushRouter then gets
            // the code with an empty title.
            ZjsyCityModuleEntity cityModuleEntity = ZjsyApplication.getInstance().getCityModule(moduleCode);
            if (cityModuleEntity != null) {
                // On false the gate has already opened the login or auth screen, so nothing more
                // happens here.
                if (!checkAuthRequiredWithParams(context, cityModuleEntity.getIsLogin(), moduleCode, moduleUrl)) {
                    return;
                }
                String accreditType = cityModuleEntity.getAuthorizationGrantTypes();
                String menuName = cityModuleEntity.getMenuName();
                String menuIcon = cityModuleEntity.getAndroidIcon();
                String menuSponsor = cityModuleEntity.getSponsorName();
                String menuType = cityModuleEntity.getMenuType();

                // Menu type "0" is a web page, and an empty URL opens nothing. Grant type
                // "explicit" goes through the application's vararg message with flag "0". Any
                // other grant type opens MoudleWebActivity directly.
                if ("0".equals(menuType)) {
                    if (moduleUrl != null && !moduleUrl.equals("")) {
                        // The grant type must be non-null for any entry that reaches this point.
                        if (accreditType.equals("explicit")) {
                            // Array order: URL, name, code, icon, sponsor, then the type flag.
                            ZjsyApplication.getInstance().sendVarargMessage(new String[]{moduleUrl, menuName, moduleCode, menuIcon, menuSponsor, "0"});
                        } else {
                            Intent intent = new Intent(context, MoudleWebActivity.class);
                            intent.putExtra("url", moduleUrl);
                            intent.putExtra("title", menuName);
                            intent.putExtra("key", moduleCode);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    // Non-web types send the same array with flag "1", or let PushRouter route the
                    // code with the module's name.
                    if (accreditType.equals("explicit")) {
                        ZjsyApplication.getInstance().sendVarargMessage(new String[]{moduleUrl, menuName, moduleCode, menuIcon, menuSponsor, "1"});
                    } else {
                        PushRouter.getInstance().routeModule(context, moduleCode, cityModuleEntity.getMenuName());
                    }
                }
            } else {
                PushRouter.getInstance().routeModule(context, moduleCode, "");
            }
        }
    }

    /**
     * Same flow as launchModule, except that opening MoudleWebActivity directly also writes a
     * moduleScan record. The explicit and PushRouter routes record nothing.
     */
    public static void launchModuleAndRecord(Context context, String moduleCode, String moduleUrl) {
        if (ZjsyApplication.getInstance().getUserType2().equals("1")
                && !TextUtils.isEmpty(DictionaryPrefs.getInstance(context).getDefault("user_openid"))) {
            BaseActivity.instance.autoLogin(moduleCode, moduleUrl);
        } else {
            ZjsyCityModuleEntity cityModuleEntity = ZjsyApplication.getInstance().getCityModule(moduleCode);
            if (cityModuleEntity != null) {
                if (!checkAuthRequiredWithParams(context, cityModuleEntity.getIsLogin(), moduleCode, moduleUrl)) {
                    return;
                }
                String accreditType = cityModuleEntity.getAuthorizationGrantTypes();
                String menuName = cityModuleEntity.getMenuName();
                String menuIcon = cityModuleEntity.getAndroidIcon();
                String menuSponsor = cityModuleEntity.getSponsorName();
                String menuType = cityModuleEntity.getMenuType();

                if ("0".equals(menuType)) {
                    if (moduleUrl != null && !moduleUrl.equals("")) {
                        if (accreditType.equals("explicit")) {
                            ZjsyApplication.getInstance().sendVarargMessage(new String[]{moduleUrl, menuName, moduleCode, menuIcon, menuSponsor, "0"});
                        } else {
                            Intent intent = new Intent(context, MoudleWebActivity.class);
                            intent.putExtra("url", moduleUrl);
                            intent.putExtra("title", menuName);
                            intent.putExtra("key", moduleCode);
                            context.startActivity(intent);
                            RecordManager.getInstance(context).addRecord("moduleScan", moduleCode, "");
                        }
                    }
                } else {
                    if (accreditType.equals("explicit")) {
                        ZjsyApplication.getInstance().sendVarargMessage(new String[]{moduleUrl, menuName, moduleCode, menuIcon, menuSponsor, "1"});
                    } else {
                        PushRouter.getInstance().routeModule(context, moduleCode, cityModuleEntity.getMenuName());
                    }
                }
            } else {
                PushRouter.getInstance().routeModule(context, moduleCode, "");
            }
        }
    }

    /**
     * Same conditions as checkAuthRequired, but both outcomes carry the module URL. Login goes
     * through startLoginActivityWithUrl, and the auth case uses the real-name prompt of
     * showAuthThenOpen instead of BaseActivity's dialog.
     */
    public static boolean checkAuthRequiredWithParams(Context context, String loginState, String moduleCode, String moduleUrl) {
        if ((loginState.equals("1") || loginState.equals("2"))
                && "1".equals(ZjsyApplication.getInstance().getUserType2())) {
            // Login required but not logged in
            ZjsyApplication.getInstance().startLoginActivityWithUrl(context, moduleCode, moduleUrl);
            return false;
        } else if (loginState.equals("2") && "-1".equals(ZjsyApplication.getInstance().getUserType2())) {
            // Auth required but not authenticated
            showAuthThenOpen(context, moduleCode, moduleUrl);
            return false;
        }
        return true;
    }

    /**
     * Opens a module from its menu entry alone. The URL comes from the entry's menuHref,
     * enableSharing is passed to the web page, and auto-login gets only the code. Uses
     * checkAuthRequired, so the auth prompt goes through BaseActivity.
     */
    public static void launchMenu(Context context, String moduleCode) {
        if (ZjsyApplication.getInstance().getUserType2().equals("1")
                && !TextUtils.isEmpty(DictionaryPrefs.getInstance(context).getDefault("user_openid"))) {
            BaseActivity.instance.autoLogin(moduleCode);
        } else {
            ZjsyCityModuleEntity cityModuleEntity = ZjsyApplication.getInstance().getCityModule(moduleCode);
            if (cityModuleEntity != null) {
                if (!checkAuthRequired(context, cityModuleEntity.getIsLogin(), moduleCode)) {
                    return;
                }
                String accreditType = cityModuleEntity.getAuthorizationGrantTypes();
                // Unlike launchModule, the URL is taken from the entry, not the caller.
                String moduleUrl = cityModuleEntity.getMenuHref();
                String menuName = cityModuleEntity.getMenuName();
                String menuIcon = cityModuleEntity.getAndroidIcon();
                String menuSponsor = cityModuleEntity.getSponsorName();
                String menuType = cityModuleEntity.getMenuType();
                String enableSharing = cityModuleEntity.getEnableSharing();

                if ("0".equals(menuType)) {
                    if (moduleUrl != null && !moduleUrl.equals("")) {
                        if (accreditType.equals("explicit")) {
                            ZjsyApplication.getInstance().sendVarargMessage(new String[]{moduleUrl, menuName, moduleCode, menuIcon, menuSponsor, "0"});
                        } else {
                            Intent intent = new Intent(context, MoudleWebActivity.class);
                            intent.putExtra("url", moduleUrl);
                            intent.putExtra("title", menuName);
                            intent.putExtra("key", moduleCode);
                            // Only the two menu-based launchers pass enableSharing; launchModule
                            // and launchModuleAndRecord do not.
                            intent.putExtra("enableSharing", enableSharing);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    if (accreditType.equals("explicit")) {
                        ZjsyApplication.getInstance().sendVarargMessage(new String[]{moduleUrl, menuName, moduleCode, menuIcon, menuSponsor, "1"});
                    } else {
                        PushRouter.getInstance().routeModule(context, moduleCode, cityModuleEntity.getMenuName());
                    }
                }
            } else {
                PushRouter.getInstance().routeModule(context, moduleCode, "");
            }
        }
    }
    /**
     * Same as launchMenu, except that its gate is checkAuthRequiredStrict, which shows
     * RealNameDialog rather than BaseActivity's dialog. MessageDispatcher's handler opens stored
     * codes through this method.
     */
    public static void launchMenuWithDialog(Context context, String moduleCode) {
        if (ZjsyApplication.getInstance().getUserType2().equals("1")
                && !TextUtils.isEmpty(DictionaryPrefs.getInstance(context).getDefault("user_openid"))) {
            BaseActivity.instance.autoLogin(moduleCode);
        } else {
            ZjsyCityModuleEntity cityModuleEntity = ZjsyApplication.getInstance().getCityModule(moduleCode);
            if (cityModuleEntity != null) {
                if (!checkAuthRequiredStrict(context, cityModuleEntity.getIsLogin(), moduleCode)) {
                    return;
                }
                String accreditType = cityModuleEntity.getAuthorizationGrantTypes();
                String moduleUrl = cityModuleEntity.getMenuHref();
                String menuName = cityModuleEntity.getMenuName();
                String menuIcon = cityModuleEntity.getAndroidIcon();
                String menuSponsor = cityModuleEntity.getSponsorName();
                String menuType = cityModuleEntity.getMenuType();
                String enableSharing = cityModuleEntity.getEnableSharing();

                if ("0".equals(menuType)) {
                    if (moduleUrl != null && !moduleUrl.equals("")) {
                        if (accreditType.equals("explicit")) {
                            ZjsyApplication.getInstance().sendVarargMessage(new String[]{moduleUrl, menuName, moduleCode, menuIcon, menuSponsor, "0"});
                        } else {
                            Intent intent = new Intent(context, MoudleWebActivity.class);
                            intent.putExtra("url", moduleUrl);
                            intent.putExtra("title", menuName);
                            intent.putExtra("key", moduleCode);
                            intent.putExtra("enableSharing", enableSharing);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    if (accreditType.equals("explicit")) {
                        ZjsyApplication.getInstance().sendVarargMessage(new String[]{moduleUrl, menuName, moduleCode, menuIcon, menuSponsor, "1"});
                    } else {
                        PushRouter.getInstance().routeModule(context, moduleCode, cityModuleEntity.getMenuName());
                    }
                }
            } else {
                PushRouter.getInstance().routeModule(context, moduleCode, "");
            }
        }
    }
    /**
     * Same conditions as checkAuthRequired, but the auth case uses showAuthThenOpen with an empty
     * URL, so AuthMainActivity receives moduleUrl as "".
     */
    public static boolean checkAuthRequiredStrict(Context context, String loginState, String moduleCode) {
        if ((loginState.equals("1") || loginState.equals("2"))
                && "1".equals(ZjsyApplication.getInstance().getUserType2())) {
            // Login required but not logged in
            ZjsyApplication.getInstance().startLoginActivity(context, moduleCode);
            return false;
        } else if (loginState.equals("2") && "-1".equals(ZjsyApplication.getInstance().getUserType2())) {
            // Auth required but not authenticated
            showAuthThenOpen(context, moduleCode, "");
            return false;
        }
        return true;
    }

    /**
     * Opens any URL in MoudleWebActivity without the module lookup or the login gate; a null or
     * empty URL returns at once.
     */
    public static void openWebPage(Context context, String pageKey, String pageTitle, String pageUrl) {
        if(pageUrl == null || pageUrl.equals("")){
            return;
        }
        Intent intent = new Intent(context, MoudleWebActivity.class);
        // Concatenating with "" turns a null key or title into the text "null" rather than a null
        // extra.
        intent.putExtra("key", "" + pageKey);
        intent.putExtra("title", "" + pageTitle);
        intent.putExtra("url", "" + pageUrl);
        System.out.println("pushMsg-----" + pageUrl);
        context.startActivity(intent);
    }

}
