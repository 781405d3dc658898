package app.util2;

import android.content.Context;

import app.util.prefs.CacheStore;
import app.net.http.ApiResult;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.model.main.city.MenuBean;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;

import java.util.List;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Version keys are written only after their content saves, so hasCachedConfig is true only for
 * fully stored data.
 */
public class MenuLoader {
    /**
     * Menu list request
     */
    public static void requestMenuList(Context context, ApiResult apiResult) {
        try {
            Gson gson = new Gson();

            System.out.println("---request---REQUEST_MENULIST---global----" + apiResult.getJson());
            // Any parse failure, or a null module list at size(), falls to the catch, which blanks
            // menuVersion.
            MenuBean menuBean = gson.fromJson(apiResult.getData().toString(), MenuBean.class);
            List<ZjsyCityModuleEntity> moduleList = menuBean.getMenuList();

            // Serialize the menu bean for saving to cache
            JsonElement menuBeanJe = new Gson().toJsonTree(menuBean, new com.google.gson.reflect.TypeToken<MenuBean>() {
            }.getType()).getAsJsonObject();

            int moduleCount = moduleList.size();
            // An empty list leaves the in-memory modules, the cached menu and the version
            // unchanged.
            if (moduleCount > 0) {
                // If there are modules, we clear the in-memory module map
                ZjsyApplication.cityModules.clear();
                // Iterate through each entity from the new list
                for (int i = 0; i < moduleCount; i++) {
                    // Add each module to the map for quick access
                    ZjsyApplication.cityModules.put(moduleList.get(i).getMenuCode(), moduleList.get(i));
                }
                // Save the new menu list to cache
                boolean result = CacheStore.getInstance(context).put("menu", menuBeanJe.toString());
                System.out.println("-----REQUEST_MENULIST--save---result-----" + result);
                if (result) {
                    // If save was successful, we update the menu version
                    CacheStore.getInstance(context).put("menuVersion", menuBean.getMenuVersion());
                }
            }
        } catch (Exception e) {
            // Log the error and clear the menu version cache
            System.out.println("---request---REQUEST_MENULIST---error----" + e.getMessage());
            // A blank menuVersion makes hasCachedConfig return false.
            CacheStore.getInstance(context).put("menuVersion", "");
            e.printStackTrace();
        }
    }

    /**
     * Template list request
     */
    public static void requestTemplateList(Context context, ApiResult apiResult) {
        try {
            System.out.println("---request---REQUEST_TEMPLATELIST--global--" + apiResult.getJson());

            JSONObject templateList = (JSONObject) apiResult.getData();
            String templateVersion = templateList.optString("templateVersion");
            String value = templateList.optString("value");

            // A missing or empty "value" changes nothing, not even templateVersion.
            if (value != null && !value.equals("")) {
                // "value" holds JSON text and is parsed a second time. Missing sub-keys are stored
                // as empty strings.
                JSONObject jsonObject = new JSONObject(value);
                String more = jsonObject.optString("more");
                String personality = jsonObject.optString("personality");
                String myTop = jsonObject.optString("my_top");
                String myMid = jsonObject.optString("my_mid");
                String elder = jsonObject.optString("elder");

                // Save template data to cache and determine if all operations were successful
                boolean result = true;
                // &= does not short-circuit, so every key is written even after one fails. The
                // version is saved only if all six succeed.
                result &= CacheStore.getInstance(context).put("citygrid", more);
                result &= CacheStore.getInstance(context).put("homelist", personality);
                result &= CacheStore.getInstance(context).put("lc_template", jsonObject.toString());
                result &= CacheStore.getInstance(context).put("my_top", myTop);
                result &= CacheStore.getInstance(context).put("my_mid", myMid);
                result &= CacheStore.getInstance(context).put("elder", elder);

                System.out.println("-----REQUEST_TEMPLATELIST--save---result-----" + result);
                if (result) {
                    // If save was successful, we update the template version
                    CacheStore.getInstance(context).put("templateVersion", templateVersion);
                }
            } else {
                // If the value is null or empty, we just log it and continue
                System.out.println("---request---REQUEST_TEMPLATELIST--global-valuenull-" + value);
            }

        } catch (Exception e) {
            // Log the error and clear the template version cache
            System.out.println("---request---REQUEST_TEMPLATELIST--global-error-" + e.getMessage());
            e.printStackTrace();
            CacheStore.getInstance(context).put("templateVersion", "");
        }
    }

    /**
     * Both versions must be non-empty. A failed load blanks one, so this stays false until a later
     * load succeeds.
     */
    public static boolean hasCachedConfig(Context context) {
        String menuVersion = CacheStore.getInstance(context).get("menuVersion");
        String templateVersion = CacheStore.getInstance(context).get("templateVersion");

        if (menuVersion == null || menuVersion.equals("")) {
            return false;
        }
        if (templateVersion == null || templateVersion.equals("")) {
            return false;
        }

        return true;
    }
}
