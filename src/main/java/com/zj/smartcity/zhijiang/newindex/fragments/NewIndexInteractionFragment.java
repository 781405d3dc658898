/*
 * Shows a searchable two-tab list of menu entries, themes and departments, built from a JSON menu
 * cached in preferences. onCreateView creates the request client; initViews then finds the views,
 * sets up both lists and the search box, and sends the menu request. bindTabs and bindList each
 * build a fresh adapter. A successful reply rewrites the cache when its menuVersion differs, then
 * the list is rebuilt. Taps on tabs, rows and the back button all reach onClick, told apart by
 * view id, with the tab index or the row's JSON carried in the view tag.
 */
package com.zj.smartcity.zhijiang.newindex.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zj.smartcity.zhijiang.R;

import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseFragment;

import app.util.prefs.PreferenceHelper;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.net.http.TimeUtils;
import app.city.image.ImageUtils;
import app.home.recycler.MultiTypeAdapter;
import app.home.recycler.RecyclerItem;
import app.util.prefs.DictionaryPrefs;
import app.util2.ModuleNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewIndexInteractionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated in onCreateView; every findViewById in initViews searches it, so it must be set
     * first.
     */
    public View rootView;

    public RelativeLayout searchBarLayout;
    public EditText searchEdit;
    public RecyclerView tabRecycler;
    public RecyclerView contentRecycler;

    public RelativeLayout backLayout;
    public TextView titleView;


    /**
     * Filled in initViews with the two tab titles; its positions are the tab indexes that
     * selectedTab and the tab tags use.
     */
    public List<String> tabTitles = new ArrayList<String>();
    /**
     * Index of the highlighted tab: 0 shows the theme list from "majors", 1 the department list
     * from "oragns"; bindList builds nothing for any other value.
     */
    public int selectedTab = 0;

    /**
     * Sends the menu request and reports back through onResultReceived; null until onCreateView
     * creates it, which setUserVisibleHint checks for.
     */
    public ApiClient requester;
    /**
     * Last menu JSON seen: bindList replaces it with the cached copy, onResultReceived with the
     * server's data object.
     */
    public JSONObject menuData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(2131427661, null);

        // Created before initViews because initViews ends by calling requestMenu, which uses it.
        requester = new ApiClient(getActivity(), messageHandler);

        initViews();
        // initViews has already bound the tabs once; these calls bind them again and build the
        // first content list from whatever menu is cached.
        bindTabs();
        bindList();

        return rootView;
    }

    /**
     * Rebuilds the content list for the selected tab from the cached menu, keeping only entries
     * that match the search text, and installs a new adapter each time rather than updating the
     * old one.
     */
    public final void bindList() {

        try {

            // Reads the cached copy rather than menuData, so a reply shows up here only once it
            // has been written to the cache; if the cached text is not a JSON object, the
            // constructor throws and the catch leaves the current adapter in place.
            String dataStr = PreferenceHelper.getInstance(getActivity()).getString("data_interaction");
            menuData = new JSONObject(dataStr);

            // Trimmed, so a query of only spaces keeps every entry.
            String searchText = searchEdit.getText().toString().trim();

            if(menuData == null){
                return;
            }

            if(selectedTab == 0){//interaction (主题)

                // A missing "majors" array leaves liveArray null, so the loop throws; the catch
                // below absorbs it and the old list stays on screen.
                JSONArray liveArray = menuData.optJSONArray("majors");

                List<RecyclerItem> items = new ArrayList<RecyclerItem>();

                for(int i=0;i<liveArray.length();i++){
                    final JSONObject item = liveArray.optJSONObject(i);

                    boolean isDataOk = true;

                    // Matching is a case-sensitive substring test on name or description: the
                    // query "tax" keeps an entry described as "pay tax", but not one whose only
                    // match is the name "Tax office".
                    if(searchText != null && !searchText.equals("")){

                        String name =  "" + item.optString("name");
                        String description =  "" + item.optString("description");

                        if(!name.contains(searchText) && !description.contains(searchText)){
                            isDataOk = false;
                        }

                    }

                    if(isDataOk){

                        // Each row captures its own final item, so binding and the click tag
                        // always use the entry it was built for.
                        RecyclerItem recyclerItem = new RecyclerItem(getActivity(), 2131427662){
                            @Override
                            public void onBindData(int position, View convertView, Object data) {

                                String id =  "" + item.optString("id");
                                String name =  "" + item.optString("name");
                                String description =  "" + item.optString("description");
                                String imageUrl =  "" + item.optString("imageUrl");
                                String menus =  item.optString("menus");
                                String backgroundUrl =  "" + item.optString("backgroundUrl");

                                ImageView backgroundImage = (ImageView) convertView.findViewById(R.id.image_background);
                                ImageView iconImage = (ImageView) convertView.findViewById(R.id.image_icon);

                                TextView titleView = (TextView) convertView.findViewById(R.id.text_theme_title);
                                TextView descView = (TextView) convertView.findViewById(R.id.text_description);

                                RelativeLayout mainLayout = (RelativeLayout) convertView.findViewById(R.id.layout_theme_main);

                                titleView.setText("" + name);
                                descView.setText("" + description);

                                ImageUtils.loadImage(backgroundImage, backgroundUrl, 2131165711);
                                ImageUtils.loadImageDefault(iconImage, imageUrl, 2131166164);

                                // The row's JSON goes into the tag, so onClick can read its
                                // redirectUrl and name without a lookup.
                                mainLayout.setTag(item);
                                mainLayout.setOnClickListener(NewIndexInteractionFragment.this);

                                super.onBindData(position, convertView, data);
                            }
                        };

                        items.add(recyclerItem);

                    }

                }

                MultiTypeAdapter adapter = new MultiTypeAdapter(getActivity(), items);

                contentRecycler.setAdapter(adapter);

            }
            else if(selectedTab == 1){//department (部门)

                // Department entries come from the "oragns" array, and the filter below checks
                // only the name, not a description.
                JSONArray liveArray = menuData.optJSONArray("oragns");

                List<RecyclerItem> items = new ArrayList<RecyclerItem>();

                System.out.println("------bindOragns------"+liveArray);

                for(int i=0;i<liveArray.length();i++){
                    final JSONObject item = liveArray.optJSONObject(i);

                    boolean isDataOk = true;

                    if(searchText != null && !searchText.equals("")){

                        String name =  "" + item.optString("name");

                        if(!name.contains(searchText)){
                            isDataOk = false;
                        }

                    }

                    if(isDataOk){

                        RecyclerItem recyclerItem = new RecyclerItem(getActivity(), 2131427663){
                            @Override
                            public void onBindData(int position, View convertView, Object data) {

                                String name =  "" + item.optString("name");

                                RelativeLayout mainLayout = (RelativeLayout) convertView.findViewById(R.id.layout_department_main);

                                TextView nameView = (TextView) convertView.findViewById(R.id.text_name);

                                nameView.setText("" +name);

                                // Tagged the same way as theme rows; onClick tells the two apart
                                // by the layout's view id.
                                mainLayout.setTag(item);
                                mainLayout.setOnClickListener(NewIndexInteractionFragment.this);

                                super.onBindData(position, convertView, data);
                            }
                        };

                        items.add(recyclerItem);

                    }

                }

                MultiTypeAdapter adapter = new MultiTypeAdapter(getActivity(), items);

                contentRecycler.setAdapter(adapter);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the tab strip from tabTitles and styles each tab by whether its index equals
     * selectedTab, so it has to run again whenever selectedTab changes.
     */
    public final void bindTabs(){

        List<RecyclerItem> items = new ArrayList<RecyclerItem>();

        for(int i=0;i<tabTitles.size();i++){
            final String tabTitle = tabTitles.get(i);
            // Copied into a final local so the anonymous row can capture it; the loop variable
            // itself cannot be captured.
            final int tabIndex = i;

            RecyclerItem recyclerItem = new RecyclerItem(getActivity(), 2131427665){
                @Override
                public void onBindData(int position, View convertView, Object data) {

                    TextView titleView = (TextView) convertView.findViewById(R.id.text_tab_title);
                    RelativeLayout lineView = (RelativeLayout) convertView.findViewById(R.id.layout_line);
                    RelativeLayout mainLayout = (RelativeLayout) convertView.findViewById(R.id.layout_main);

                    mainLayout.setOnClickListener(NewIndexInteractionFragment.this);
                    // The tab index is boxed into the tag; onClick casts it back to Integer to set
                    // selectedTab.
                    mainLayout.setTag(tabIndex);

                    titleView.setText(tabTitle);

                    // The selected tab gets blue text and a visible underline; the others get grey
                    // text and an invisible line that still takes up its space.
                    if(tabIndex == selectedTab){
                        titleView.setTextColor(Color.parseColor("#099DED"));
                        lineView.setBackgroundColor(Color.parseColor("#099DED"));

                        lineView.setVisibility(View.VISIBLE);
                    }
                    else{
                        titleView.setTextColor(Color.parseColor("#868686"));
                        lineView.setBackgroundColor(Color.parseColor("#868686"));

                        lineView.setVisibility(View.INVISIBLE);
                    }

                    super.onBindData(position, convertView, data);
                }
            };

            items.add(recyclerItem);
        }

        MultiTypeAdapter adapter = new MultiTypeAdapter(getActivity(), items);

        tabRecycler.setAdapter(adapter);

    }

    /**
     * Must run after rootView is inflated and after requester exists, since it looks up views in
     * rootView and ends by sending the menu request.
     */
    public final void initViews(){

        // Cleared first so that a repeated call does not add the two titles twice.
        tabTitles.clear();
        tabTitles.add("主题");
        tabTitles.add("部门");

        searchBarLayout = (RelativeLayout) rootView.findViewById(R.id.layout_search_bar);
        searchEdit = (EditText) rootView.findViewById(R.id.edit_search);

        backLayout = (RelativeLayout) rootView.findViewById(R.id.button_back);
        titleView = (TextView) rootView.findViewById(R.id.text_title);
        titleView.setText("办事指南");

        backLayout.setOnClickListener(this);


        tabRecycler = (RecyclerView) rootView.findViewById(R.id.tab_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecycler.setLayoutManager(linearLayoutManager);

        contentRecycler = (RecyclerView) rootView.findViewById(R.id.content_recycler);
        // Each list needs its own manager, since a RecyclerView LayoutManager can be attached to
        // only one RecyclerView: horizontal for the tabs, vertical for the content.
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        contentRecycler.setLayoutManager(linearLayoutManager2);

        // Every change to the search text rebuilds the whole content list, so filtering is live
        // and the cache is read again on each keystroke.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {

                System.out.println("-----afterTextChanged-----"+s.toString());

                NewIndexInteractionFragment.this.bindList();

            }
        });

        this.bindTabs();
        // The list is redrawn from this request's reply only in onResultReceived.
        this.requestMenu();

    }

    /**
     * Asks for the menu, sending the openid, a timestamp and the cached menuVersion; 100114 is the
     * request id that onResultReceived matches.
     */
    public final void requestMenu() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("openid", DictionaryPrefs.getInstance(ZjsyApplication.getInstance()).getDefault("user_openid"));
        params.put("t", TimeUtils.getTimestamp());
        params.put("menuVersion", PreferenceHelper.getInstance(getActivity()).getString("menuVersion_interaction"));

        requester.request(100114, params);
    }

    @Override
    public void onClick(View view) {

        // Tab taps carry an Integer tag and rows carry their JSON entry, so each branch casts the
        // tag only once the view id is known.
        if(view.getId() == R.id.layout_main){//tab层
            selectedTab = (Integer) view.getTag();

            bindTabs();
            // Both are rebuilt: bindTabs to move the highlight, bindList to show the new tab's
            // entries under the same search text.
            bindList();
        }
        else if(view.getId() == R.id.layout_theme_main){//主题
            if(view.getTag()!=null && view.getTag() instanceof JSONObject ){

                JSONObject item = (JSONObject)(view.getTag());
                String url = item.optString("redirectUrl");
                String menuName = item.optString("name");

                // Theme and department rows act alike: each opens the entry's redirectUrl as a web
                // page titled with its name, under the same "majorAndOragn" key.
                ModuleNavigator.openWebPage(getActivity(), "majorAndOragn", menuName +"", url);
            }
        }
        else if(view.getId() == R.id.layout_department_main){//部门
            if(view.getTag()!=null && view.getTag() instanceof JSONObject ){

                JSONObject item = (JSONObject)(view.getTag());
                String url = item.optString("redirectUrl");
                String menuName = item.optString("name");

                ModuleNavigator.openWebPage(getActivity(), "majorAndOragn", menuName +"", url);
            }
        }
        else if(view.getId() == R.id.button_back){//返回
            // Closes the hosting activity rather than just this fragment.
            getActivity().finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //isVisibleToUser表示该Fragment的UI用户是否可见
        if (isVisibleToUser && requester != null) {
            this.requestMenu();
        }

    }

    @Override
    public void onResultReceived(int i, Object o, int errcode, String errStr) {
        super.onResultReceived(i, o, errcode, errStr);

        if (ModuleNavigator.isSuccessCode(errcode)) {
            if (i == 100114) {
                ApiResult result = (ApiResult) o;

                menuData = result.getJson().optJSONObject("data");

                //----------------将菜单数据缓存------------------
                String menuVersionCode =  menuData.optString("menuVersion");
                String menuVersion = PreferenceHelper.getInstance(getActivity()).getString("menuVersion_interaction");
                // The cache is rewritten only when the versions differ: with "3" stored, a reply
                // of "4" overwrites both keys, while a reply of "3" leaves the cache unchanged and
                // bindList redraws from it.
                if (!menuVersionCode.equals(menuVersion)) {
                    PreferenceHelper.getInstance(getActivity()).putString("menuVersion_interaction", menuVersionCode);
                    PreferenceHelper.getInstance(getActivity()).putString("data_interaction", menuData.toString());
                }

                // bindList reads the cache, not menuData, so the redraw shows whatever the cache
                // holds now.
                this.bindList();

                System.out.println("---request---app_menu_majorAndOragn----" + result.getJson());

            }
        }
        else {
            if (i == 100114) {
                // Shows the server's message when there is one, otherwise a generic network error
                // text.
                if (errStr != null && !errStr.equals("")) {
                    Toast.makeText(getActivity(), "" + errStr, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
}
