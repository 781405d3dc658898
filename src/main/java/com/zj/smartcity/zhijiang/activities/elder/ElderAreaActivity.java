/*
 * Builds the elder-mode home page as a vertical RecyclerView of cards read from cached
 * preferences: a weather card from homeData, one card per entry of the stored elder list, and a
 * bottom card holding the elder-mode checkbox. Each resume sends a signed template request
 * (100032) and a signed menu request (100031). onPostHandle passes their results to MenuLoader and
 * then calls checkVersions, which rebuilds the list only when the stored template version, menu
 * version or homeData differ from the copies held in fields. The application can trigger the same
 * check through refreshHandler, which is registered in initRes and cleared in onDestroy.
 */
package com.zj.smartcity.zhijiang.activities.elder;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.client.android.R;

import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;

import app.util.Md5Util;
import app.net.http.QueryStrings;
import app.net.http.TimeUtils;
import app.net.http.ApiResult;
import app.util2.MessageDispatcher;
import app.util2.ModuleNavigator;
import app.util2.MenuLoader;
import app.util2.StatusBarUtil;
import app.util.prefs.DictionaryPrefs;
import app.network.NetworkRequest;
import app.home.recycler.MultiTypeAdapter;
import app.home.recycler.RecyclerItem;
import app.city.image.ImageUtils;
import app.city.marquee.listener.ScreenUtils;
import app.adapter.elder.GridCellAdapter;
import app.adapter.elder.ListCellAdapter;
import app.util.prefs.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElderAreaActivity extends BaseActivity{
    public Button backButton;
    /**
     * homeData, templateVersion and menuVersion hold the values the current list was built from;
     * they start empty, so the first checkVersions always builds the list.
     */
    public String homeData = "";
    public String templateVersion = "";
    public String menuVersion = "";
    /**
     * Any message posted here, whatever its content, only reruns checkVersions.
     */
    public Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            checkVersions();
            super.handleMessage(msg);
        }
    };

    public final void initRes() {
        // This registration is what links the application's empty handler to checkVersions;
        // onDestroy removes it again.
        ZjsyApplication.getInstance().setEmptyHandler(refreshHandler);
        backButton = (Button) findViewById(R.id.top_back);
        recyclerView = (RecyclerView) findViewById(R.id.elder_area_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first card, the weather header, gets a bottom offset of minus 70dp, so the
                // card after it is pulled up to overlap it by that much.
                int itemPosition = parent.getChildAdapterPosition(view);
                if(itemPosition == 0){
                    outRect.bottom = -ScreenUtils.dp2px(ElderAreaActivity.this,70);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * When the stored isElder flag is "true", back moves the whole task to the background and
     * leaves this screen alive instead of finishing it; otherwise normal back handling applies.
     */
    @Override
    public void onBackPressed() {
        String isElder = PreferenceHelper.getInstance(ElderAreaActivity.this).getString("isElder");
        if("true".equals(isElder)){
            moveTaskToBack(true);
        }else{
            super.onBackPressed();
        }

    }

    public NetworkRequest presenter;
    public LayoutInflater inflater;

    public RecyclerView recyclerView;
    public MultiTypeAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onResume sends its requests, and initRes must run before
        // checkVersions because loadTemplate sets its adapter on recyclerView.
        this.presenter = new NetworkRequest(this, mHandler);
        inflater = LayoutInflater.from(this);
        setContentView(R.layout.elder_area);
        initRes();

        StatusBarUtil.setStatusBar(this, false, true);
        checkVersions();
    }

    @Override
    public void onDestroy() {
        // The application's handler is cleared only if it is still this one, so a handler
        // registered by a newer instance stays in place. Pending messages are then dropped so none
        // arrive after destroy.
        if (ZjsyApplication.getInstance().emptyHandler == refreshHandler) {
            ZjsyApplication.getInstance().setEmptyHandler(null);
        }
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPostHandle(int requestCode, Object result, int status, String message) {
        super.onPostHandle(requestCode, result, status, message);
        // Failed responses are ignored, leaving the displayed list as it is.
        if(ModuleNavigator.isSuccessCode(status)){
            new com.google.gson.Gson();
            switch (requestCode) {
                case 100031:// 获得菜单列表
                    try {
                        // After MenuLoader processes the result, checkVersions compares the stored
                        // values with the fields and rebuilds the list if they differ.
                        MenuLoader.requestMenuList(this, (ApiResult) result);
                        checkVersions();
                    } catch (Exception e){
                        // Clearing the stored menuVersion makes the next requestMenu send an empty
                        // version.
                        PreferenceHelper.getInstance(this).putString("menuVersion", "");
                        e.printStackTrace();
                    }
                    break;
                case 100032:// 获得模板消息
                    try {
                        MenuLoader.requestTemplateList(this, (ApiResult) result);
                        checkVersions();
                    }catch(Exception e){
                        // In the same way, an empty templateVersion goes out with the next
                        // requestTemplate.
                        PreferenceHelper.getInstance(this).putString("templateVersion", "");
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests are sent on every resume, and each carries the cached version stored under
        // its own key.
        requestTemplate();
        requestMenu();
    }
    // 请求模板消息
    public final void requestTemplate() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("t", TimeUtils.getTimestamp());
        map.put("sign_type", "md5");
        map.put("userId", DictionaryPrefs.getInstance(this).getDefault("user_id"));
        map.put("openid", DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_openid"));
        map.put("templateVersion",PreferenceHelper.getInstance(this).getString("templateVersion"));
        // The signature is computed over the other parameters and added last, so sign is never
        // part of its own hash.
        String sign = Md5Util.md5(QueryStrings.buildSignedQuery(map));
        map.put("sign", sign);
        presenter.request(100032, map);
    }
    // 加载缓存的几个版本
    public final void loadCachedVersions(){
        // Copies the three stored values into fields, and checkVersions compares against these
        // copies on later calls.
        homeData = PreferenceHelper.getInstance(ElderAreaActivity.this).getString("homeData");

        templateVersion = PreferenceHelper.getInstance(ElderAreaActivity.this).getString("templateVersion");
        menuVersion = PreferenceHelper.getInstance(ElderAreaActivity.this).getString("menuVersion");
    }
    public final void checkVersions(){
        // Rebuilds the list when any field is empty or differs from its stored value. For example,
        // with fields templateVersion 3 and menuVersion 5 and a stored templateVersion 4, the
        // second test is true, so the fields are refreshed and loadTemplate runs. When all three
        // match and none is empty, nothing happens.
        if(TextUtils.isEmpty(templateVersion)
                ||!templateVersion.equals(PreferenceHelper.getInstance(ElderAreaActivity.this).getString("templateVersion"))
                || TextUtils.isEmpty(menuVersion)
                ||!menuVersion.equals(PreferenceHelper.getInstance(ElderAreaActivity.this).getString("menuVersion"))
                || TextUtils.isEmpty(homeData)
                ||!homeData.equals(PreferenceHelper.getInstance(ElderAreaActivity.this).getString("homeData"))) {

            // The fields are updated before loading. A failed load clears the stored
            // templateVersion, so the next check sees a mismatch and tries again.
            loadCachedVersions();

            try {
                loadTemplate();
            } catch (Exception e) {
                PreferenceHelper.getInstance(ElderAreaActivity.this).putString("templateVersion", "");
                e.printStackTrace();
            }
        }
    }
    // 请求菜单列表
    public final void requestMenu() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("t", TimeUtils.getTimestamp());
        map.put("openid", DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_openid"));
        map.put("menuVersion",PreferenceHelper.getInstance(this).getString("menuVersion"));
        map.put("sign_type", "md5");
        // The menu request is signed the same way as requestTemplate.
        String sign = Md5Util.md5(QueryStrings.buildSignedQuery(map));
        map.put("sign", sign);
        presenter.request(100031, map);
    }
    public final void loadTemplate() {
        try {
            // Reads the raw template and homeData JSON from preferences; nothing here touches the
            // network.
            String templateJsonString = PreferenceHelper.getInstance(this).getString("lc_template");
            String menuJson = PreferenceHelper.getInstance(this).getString("homeData");

            JSONObject templateData = null;
            JSONObject menuData = null;
            if(templateJsonString != null && !templateJsonString.equals("")){
                templateData = new JSONObject(templateJsonString);
            }

            // homeData is parsed without a guard, so an empty or malformed value throws before the
            // template check and ends in the catch below.
            menuData = new JSONObject(menuJson);
            JSONObject airData = menuData.getJSONObject("air");

            System.out.println("elder----"+templateData);

            // The template JSON is only checked for presence; the cards themselves come from the
            // separate elder preference.
            if(templateData == null){
                return;
            }
            String templateElder = PreferenceHelper.getInstance(this).getString("elder");
            final JSONArray elderItems = new JSONArray(templateElder);

            List<RecyclerItem> view = new ArrayList<>();
            // The card order is fixed: the weather card at position 0, which the item decoration
            // offsets, then the elder entries, then the checkbox card.
            view.add(new RecyclerItem(ElderAreaActivity.this) {
                @Override
                public void onBindData(int pos, View item, Object data){
                    super.onBindData(pos, item, data);
                    bindTemperature(item, airData);
                }
                @Override
                public View createView() {
                    return inflater.inflate(R.layout.elder_air, null);
                }
            });

            for(int i=0;i<elderItems.length();i++){
                // item is captured in each iteration, so each card binds and inflates from its own
                // JSON entry.
                final JSONObject item = elderItems.optJSONObject(i);

                view.add(new RecyclerItem(ElderAreaActivity.this) {
                    @Override
                    public void onBindData(int pos, View view, Object data) {
                        // An error while binding one card is caught here so the other cards still
                        // bind.
                        try {
                            bindItemByType(view, item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        super.onBindData(pos, view, data);
                    }

                    @Override
                    public View createView() {
                        return inflateItemView(item);
                    }
                });
            }
            // Elder and check box
            view.add(new RecyclerItem(ElderAreaActivity.this) {
                @Override
                public void onBindData(int pos, View view, Object data) {
                    super.onBindData(pos, view, data);
                    bindElderCheckBox(view);
                }
                @Override
                public View createView() {
                    return inflater.inflate(R.layout.elder_bottom, null);
                }
            });



            // A new adapter replaces the old one on every rebuild.
            listAdapter = new MultiTypeAdapter(this, view);

            System.out.println("------------elder_area_recyclerview-----"+view.size());

            recyclerView.setAdapter(listAdapter);

        } catch (Exception e) {
            // Any failure clears the stored templateVersion, which resets the next template
            // request and makes a later checkVersions see a mismatch.
            PreferenceHelper.getInstance(this).putString("templateVersion", "");
            e.printStackTrace();
        }
    }

    /**
     * Chooses the card layout by the entry's type: A is a grid, B a list, C an image. Any other
     * type yields an empty plain View, which bindItemByType then leaves unbound.
     */
    public final View inflateItemView(JSONObject item){
        String type = item.optString("type");

        View v = new View(this);
        if("A".equals(type)){
            v = LayoutInflater.from(this).inflate(R.layout.elder_grid_card, null);
        }else if("B".equals(type)){
            v = LayoutInflater.from(this).inflate(R.layout.elder_list_card, null);
        }else if("C".equals(type)){
            v = LayoutInflater.from(this).inflate(R.layout.elder_image_card, null);
        }

        return v;
    }



    public final void bindItemByType(View view, JSONObject item){
        // Dispatches on the same type letters as inflateItemView, so each view is bound by the
        // method that matches the layout it was inflated from.
        String type = item.optString("type");

        if("A".equals(type)){
            bindGridCard(view, item);
        }else if("B".equals(type)){
            bindListCard(view, item);
        }else if("C".equals(type)){
            bindImageCard(view, item);
        }
    }


    // 绑定温度
    public final void bindTemperature(View v, JSONObject jsonObject){
        TextView temperature = (TextView) v.findViewById(R.id.temperature);
        // Absent keys give empty strings; a low of 12 and a high of 20 display as 12~20°C.
        String low = jsonObject.optString("low");
        String high = jsonObject.optString("high");
        temperature.setText(low + "~" + high + "\u00b0C");
    }

    // 绑定老人模式复选框
    public final void bindElderCheckBox(View v) {
        // The box is set from the stored flag before the listener is attached, so restoring its
        // state on the first bind writes nothing back.
        CheckBox checkBox = (CheckBox)v.findViewById(R.id.checkbox);

        String str = PreferenceHelper.getInstance(ElderAreaActivity.this).getString("isElder");
        if ("true".equals(str)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The flag is stored as the string true or false, the same form that onBackPressed
                // and this method compare against.
                if (b) {
                    PreferenceHelper.getInstance(ElderAreaActivity.this).putString("isElder", "true");
                } else {
                    PreferenceHelper.getInstance(ElderAreaActivity.this).putString("isElder", "false");
                }
            }
        });
    }


    public final void bindGridCard(View v, JSONObject jsonObject){
        String title = jsonObject.optString("title");
        GridView grid =(GridView)v.findViewById(R.id.grid);
        TextView textView = (TextView) v.findViewById(R.id.grid_title);

        // When content is absent, optJSONArray gives null and that null goes to the adapter.
        JSONArray jsonArray = jsonObject.optJSONArray("content");

        textView.setText(title);
        bindGridCells(grid, jsonArray);
    }

    /**
     * Sizes the grid to show every cell without scrolling, assuming two columns. The row count is
     * the cell count divided by two, rounded up, so 5 cells give 3 rows. The height is the first
     * cell's measured height times the row count, plus 10dp between each pair of rows; 3 rows of
     * 100px with 10dp equal to 30px give 300 + 60 = 360px.
     */
    public final void bindGridCells(GridView grid, JSONArray jsonArray){

        try {
            GridCellAdapter adapter = new GridCellAdapter( this,jsonArray);
            grid.setAdapter(adapter);

            int lc;
            int cc = 2;
            int ht = 0;
            int cellCount = adapter.getCount();

            if(cellCount % cc == 0){
                lc = cellCount / cc;
            }else{
                lc = cellCount / cc + 1;
            }

            View v = adapter.getView(0, null, grid);
            // measure(0, 0) measures with an unspecified size, giving the cell's natural height,
            // and every row is assumed to be that tall.
            v.measure(0, 0);
            ht = v.getMeasuredHeight(); // Here to get the height of the item of the grid.
            System.out.println("--bindEdlerGridItem---getMeasuredHeight----lh:"+ht+"lc:"+lc);

            int rows = ht*lc;

            int spacing = ScreenUtils.dp2px(ElderAreaActivity.this,10);
            // 设置布局高度：行数*每行高度+行间距乘以（行数-1）
            ViewGroup.LayoutParams lp = grid.getLayoutParams();
            lp.height = rows+spacing*(lc-1);
            grid.setLayoutParams(lp);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public final void bindListCard(View v, JSONObject jsonObject){
        String title = jsonObject.optString("title");
        ListView list =(ListView)v.findViewById(R.id.list);
        TextView textView = (TextView) v.findViewById(R.id.tv_title);

        JSONArray jsonArray = jsonObject.optJSONArray("content");

        textView.setText(title);
        bindListCells(list, jsonArray);
    }

    /**
     * Sizes the list to fit every row without scrolling. Each row is (screen width minus 24dp) ×
     * 118 / 351 px high. On a 1080px-wide screen at 3× density that is 1008 × 118 / 351 = 338 in
     * integer math, so 3 rows give 1014px plus two 30px gaps, 1104px in all.
     */
    public final void bindListCells(ListView list, JSONArray jsonArray){

        try {
            ListCellAdapter adapter = new ListCellAdapter(this, jsonArray);
            list.setAdapter(adapter);

            int cellCount = adapter.getCount();

            int itemHight = (ScreenUtils.getScreenWidth(ElderAreaActivity.this) -ScreenUtils.dp2px(ElderAreaActivity.this,24))*118/351*cellCount;

            int spacing = ScreenUtils.dp2px(ElderAreaActivity.this,10)*(cellCount-1);

            // The cast requires the list's parent to be a LinearLayout; otherwise the exception is
            // caught and the height is left unchanged.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)list.getLayoutParams();
            lp.height = itemHight+spacing ;
            list.setLayoutParams(lp);
        }catch (Exception e){
            e.printStackTrace();
        }


    }
    /**
     * Fills an image card from its JSON entry: missing fields show as empty text, and
     * default_error is passed as the icon's default image.
     */
    public final void bindImageCard(View v, final JSONObject jsonObject){
        final String title = jsonObject.optString("title");
        String name = jsonObject.optString("name");
        String subtitle = jsonObject.optString("subtitle");
        String imgIcon = jsonObject.optString("img_icon");
        final String key = jsonObject.optString("key");

        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        TextView tv_name = (TextView)v.findViewById(R.id.tv_name);
        TextView tv_subtitle = (TextView)v.findViewById(R.id.tv_subtitle);
        ImageView img_icon = (ImageView)v.findViewById(R.id.img_icon);

        ImageUtils.loadImageDefault(img_icon, imgIcon, R.drawable.default_error);

        tv_title.setText(title);
        tv_name.setText(name);
        tv_subtitle.setText(subtitle);

        // Only the icon is clickable. A click looks up the city module by key. When a module is
        // found, a message is posted with the key, the icon's id and this activity, and its
        // password flag is true when the module's isPassword is 1. An unknown key does nothing.
        img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZjsyCityModuleEntity moduleEntiy = ZjsyApplication.getInstance().getCityModule(""+key);

                if(moduleEntiy!=null){
                    boolean isPassword = "1".equals(moduleEntiy.getIsPassword());
                    MessageDispatcher.getInstance().postMessage(isPassword,""+key,R.id.img_icon,ElderAreaActivity.this);
                }
            }
        });
    }
}
