/*
 * Shows every service menu as a two-pane screen: a left list of section names and a right list of
 * sections, each a three-column grid of entries, plus an edit mode for the user's own "我的服务"
 * selection. bindData reads the stored section template through loadMenuConfig, parseTabInfos
 * turns it into tabInfos and tabNameList at matching indices, and bindMenuData draws the left list
 * with selectPostion highlighted. The user's chosen keys live in selectedCacheList;
 * requestCommonMenus fetches them, buildMenuGridList resolves them into the shared menuInfo, and
 * both the "我的服务" section and the edit strip render that same menuInfo. Edit mode snapshots
 * selectedCacheList into malCacheList, cancel restores it, and finish posts the list and leaves
 * edit mode only when the save reply succeeds. Scrolling the right list, tapping a left tab,
 * postSetTitle and postSetClassify all keep selectPostion and the two lists in step.
 */
package com.zj.smartcity.zhijiang.newindex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.activities.searchservice.SearchServiceActivity;
import com.zj.smartcity.zhijiang.framework.BaseFragment;
import com.zj.smartcity.zhijiang.model.main.city.AllInfo;
import com.zj.smartcity.zhijiang.model.main.city.MenuBean;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityMainName;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;

import app.city.image.ImageUtils;
import app.city.listener.PageListener;
import app.home.recycler.MultiTypeAdapter;
import app.home.recycler.RecyclerItem;
import com.google.gson.Gson;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.net.http.TimeUtils;
import app.util.prefs.PreferenceHelper;
import app.util.DensityUtil;
import app.util.prefs.DictionaryPrefs;
import app.util2.MenuLoader;
import app.util2.MessageDispatcher;
import app.util2.ModuleNavigator;
import app.util2.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllTabOperateFragment extends BaseFragment implements View.OnClickListener {


    public View rootView;
    /**
     * True while the user edits the selection; startEditing and cancelEditing set it, and
     * bindViewGroup copies it into each grid adapter.
     */
    public boolean editTab = false;

    public LayoutInflater inflater;
    public ApiClient httpClient;
    /**
     * Menu version read by the last loadMenuConfig; setUserVisibleHint compares it with the stored
     * one.
     */
    public String menuversion = "";

    /**
     * View bound for the "我的服务" section, or null until that section is first bound.
     */
    public View myServiceView;

    /**
     * menuTabAdapter feeds the left tab list (recyclerView) and gridAdapter the right section list
     * (recyclerView2).
     */
    public MultiTypeAdapter menuTabAdapter, gridAdapter;
    public RecyclerView recyclerView, recyclerView2;
    /**
     * Shared model of the user's own selection: it is the "我的服务" entry in tabInfos, the source of
     * the edit strip, and the list every section grid checks keys against.
     */
    public AllInfo menuInfo = new AllInfo();

    /**
     * Ordered menu keys of the current selection; this is what gets saved to the server and cached
     * in preferences.
     */
    public List<String> selectedCacheList = new ArrayList<String>();
    /**
     * Snapshot of selectedCacheList taken when editing starts, copied back on cancel.
     */
    public List<String> malCacheList = new ArrayList<String>();

    public RelativeLayout rlayout_edit_group;

    public RelativeLayout flayout_company_title;
    public RelativeLayout rlayout_edit;

    public RelativeLayout rlayout_finish;
    public RelativeLayout rlayout_edit_cancel_group;

    public RelativeLayout linearLayout_back;

    public LinearLayout linearLayout_head_layout;
    public RelativeLayout fragment_status_bar;

    /**
     * Index into tabNameList of the highlighted tab; parseTabInfos resets it to 0.
     */
    public int selectPostion = 0;

    public static AllTabOperateFragment newInstance() {
        AllTabOperateFragment fragment = new AllTabOperateFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: initViews finds the views that bindData, bindViewGroup and
        // adjustStatusBarHeight use, and httpClient must exist before requestCommonMenus sends
        // request 100112, which onResultReceived matches by id.
        this.inflater = inflater;
        httpClient = new ApiClient(getActivity(), messageHandler);
        rootView = inflater.inflate(R.layout.fragment_operate_all, null);
        initViews();
        bindData();
        requestCommonMenus();
        adjustStatusBarHeight();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // httpClient is only set in onCreateView, so this check skips the refresh when
            // visibility changes before the view exists and initViews has not yet found
            // linearLayout_back and rlayout_edit.
            if (httpClient != null) {
                String templateVersion = PreferenceHelper.getInstance(getActivity()).get("citygrid");
                String menuV = PreferenceHelper.getInstance(getActivity()).get("menuVersion");
                // cityGridCache and menuversion hold what the last loadMenuConfig read, so
                // sections are rebuilt only when the stored template or menu version changed since
                // then.
                if (!templateVersion.equals(cityGridCache) || !menuversion.equals(menuV)) {
                    bindData();
                }
                // The common-menu list is fetched again on every show, whether or not the sections
                // were rebuilt.
                requestCommonMenus();
                linearLayout_back.setVisibility(View.INVISIBLE);
                linearLayout_back.setClickable(false);
                // A user type of "1" hides and disables the edit button; the same check appears in
                // initViews and bindViewGroup.
                boolean isTourist = ZjsyApplication.getInstance().getUserType2().equals("1");
                if (isTourist) {
                    rlayout_edit.setVisibility(View.INVISIBLE);
                    rlayout_edit.setClickable(false);
                } else {
                    rlayout_edit.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final void initViews() {
        linearLayout_head_layout = (LinearLayout) rootView.findViewById(R.id.linearLayout_head_layout);
        flayout_company_title = (RelativeLayout) rootView.findViewById(R.id.flayout_company_title);
        rlayout_edit_cancel_group = (RelativeLayout) rootView.findViewById(R.id.rlayout_edit_cancel_group);
        linearLayout_back = (RelativeLayout) rootView.findViewById(R.id.linearLayout_back);
        rlayout_edit_cancel = (RelativeLayout) rootView.findViewById(R.id.rlayout_edit_cancel);
        rlayout_finish = (RelativeLayout) rootView.findViewById(R.id.rlayout_finish);
        rlayout_search = (RelativeLayout) rootView.findViewById(R.id.rlayout_search);
        rlayout_edit = (RelativeLayout) rootView.findViewById(R.id.rlayout_edit);

        // editTab starts false, so on first creation the normal title bar shows and the
        // cancel/finish bar stays hidden.
        if (editTab) {
            flayout_company_title.setVisibility(View.GONE);
            rlayout_edit_cancel_group.setVisibility(View.VISIBLE);
            rlayout_edit.setVisibility(View.INVISIBLE);
        } else {
            flayout_company_title.setVisibility(View.VISIBLE);
            rlayout_edit_cancel_group.setVisibility(View.GONE);
            boolean isTourist = ZjsyApplication.getInstance().getUserType2().equals("1");
            if (isTourist) {
                rlayout_edit.setVisibility(View.INVISIBLE);
                rlayout_edit.setClickable(false);
            } else {
                rlayout_edit.setVisibility(View.VISIBLE);
            }
        }
        rlayout_edit_cancel.setOnClickListener(this);
        rlayout_finish.setOnClickListener(this);
        rlayout_search.setOnClickListener(this);
        linearLayout_back.setOnClickListener(this);
        fragment_status_bar = (RelativeLayout) rootView.findViewById(R.id.fragment_status_bar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.tab_gridView1);
        recyclerView2 = (RecyclerView) rootView.findViewById(R.id.tab_gridView);

        rlayout_edit_group = (RelativeLayout) rootView.findViewById(R.id.rlayout_edit_group);

        LinearLayoutManager figureManager = new LinearLayoutManager(getActivity());
        figureManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView2.setLayoutManager(figureManager);


        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout_head_layout.getLayoutParams();
        // The header is sized to the status bar height plus 60dp converted to pixels; its parent
        // must be a LinearLayout for this cast to hold.
        params.height = StatusBarUtil.getStatusBarHeight(getActivity())
                + DensityUtil.dip2px(this.getActivity(), 60);
        linearLayout_head_layout.setLayoutParams(params);


        LinearLayoutManager figureManager2 = new LinearLayoutManager(getActivity());
        figureManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(figureManager2);


        // Scroll events on the right-hand section list drive the highlighted tab on the left
        // through ScrollListener.
        recyclerView2.setOnScrollListener(new ScrollListener());


        Bundle args = getArguments();
        if (args != null) {
            args.getBoolean("isTab");
        }

    }


    /**
     * Keeps the left tab selection in step with the section at the top of the right list while the
     * user scrolls.
     */
    public class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // SETTLING is never stored, so during a fling scrollState keeps its DRAGGING value
            // until the list goes IDLE, and onScrolled keeps syncing while the list coasts.
            if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                scrollState = newState;
                System.out.println("---scroll----onScrollStateChanged-----" + newState);
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView2.getLayoutManager();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            // While the recorded state is IDLE, scroll callbacks are ignored, so jumps made by
            // scrollToPositionWithOffset from a tab tap or setTitle don't override the tab those
            // calls chose.
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            System.out.println("---scroll----onScrolled---a---" + firstVisibleItem + "|" + scrollState);
            // findFirstVisibleItemPosition returns -1 when nothing is laid out.
            if (firstVisibleItem == -1)
                return;

            // 找到菜单名
            String menuName = getTitle(firstVisibleItem);
            // Section positions and tabNameList indices match because parseTabInfos fills both in
            // one loop; with duplicate names the first index wins, and the left list is rebuilt
            // only when the index actually changes.
            for (int index = 0; index < tabNameList.size(); index++) {
                if (tabNameList.get(index).equals(menuName) && index != selectPostion) {
                    System.out.println("------selectPostion----" + index + "|" + firstVisibleItem);
                    selectPostion = index;
                    bindMenuData();
                    return;
                }
            }
        }
    }

    public RelativeLayout rlayout_search;
    public RelativeLayout rlayout_edit_cancel;

    public final void adjustStatusBarHeight() {
        // Sets the spacer's height to the status bar height; its parent must be a LinearLayout or
        // the cast fails.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragment_status_bar.getLayoutParams();
        params.height = StatusBarUtil.getStatusBarHeight(getActivity());
        fragment_status_bar.setLayoutParams(params);
    }


    /**
     * Raw "citygrid" preference text as last read by loadMenuConfig; setUserVisibleHint compares
     * it with the stored value to detect a new template.
     */
    public String cityGridCache = "";

    public final void bindData() {
        JSONArray cityArray = loadMenuConfig();
        System.out.println("-----bindData------" + cityArray);
        // When the template is not stored yet or can't be parsed, another bindData is scheduled
        // 500 ms later, and each failing run schedules one more, but this call still goes on and
        // binds an empty section list.
        if (cityArray == null) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindData();
                }
            }, 500);
        }

        // The template is read a second time; a null result makes parseTabInfos clear tabInfos and
        // return, so zero sections are bound.
        JSONArray array = loadMenuConfig();
        parseTabInfos(array);
        System.out.println("---tab---bindData----");
        List<RecyclerItem> item = new ArrayList<RecyclerItem>();
        // padGridModules keeps the first 7 of menuInfo's entries and fills any gap with blank
        // entries; for example 3 chosen entries become 3 real ones plus 4 blanks.
        menuInfo.setGridModuleList(padGridModules(menuInfo));
        for (int i = 0; i < tabInfos.size(); i++) {
            final AllInfo tInfo = tabInfos.get(i);
            final int index = i;
            // Each section is one list item that inflates all_tab_operate and fills its grid in
            // onBindData, so a rebind after notifyDataSetChanged picks up the current editTab.
            RecyclerItem ri = new RecyclerItem(getActivity()) {
                @Override
                public View createView() {
                    System.out.println("---tab---onCreateView----i:" + index);
                    View view = inflater.inflate(R.layout.all_tab_operate, null);
                    return view;
                }

                @Override
                public void onBindData(int position, View view, Object data) {
                    System.out.println("---tab---bindViewGroup---start--");
                    // The bound view of the "我的服务" section is kept so refreshMyServiceView can
                    // redraw just that section after its entries change.
                    if ("我的服务".equals(tInfo.getTitle())) {
                        myServiceView = view;
                    }
                    bindViewGroup(view, tInfo, false);
                    System.out.println("---tab---bindViewGroup---finish--");
                    super.onBindData(position, view, data);
                }
            };
            ri.setData(tInfo);
            item.add(ri);
        }

        // A fresh adapter is set on each call, so findPosition, getTitle and findClassify always
        // search the sections of the latest template.
        gridAdapter = new MultiTypeAdapter(getActivity(), item);
        recyclerView2.setAdapter(gridAdapter);
        // The left tab list is redrawn last, after parseTabInfos has reset selectPostion to 0 and
        // refilled tabNameList.
        bindMenuData();
    }


    /**
     * Fills one section view, or the edit strip when top is true, with a three-column grid of
     * tab's entries, sizes the grid to show every row, and resets the edit button for the current
     * mode; the view must contain menu_formgroup_list and company_title.
     */
    public final void bindViewGroup(View menuItem, AllInfo tab, boolean top) {
        List<ZjsyCityMainName> list = tab.getGridModuleList();
        System.out.println("------bindViewGroup------" + tab.getTitle() + " " + list.size());
        String image = tab.getImage() + "";
        String formUrl = tab.getIcon() + "";
        final String title = tab.getTitle();
        GridView gridView = (GridView) menuItem.findViewById(R.id.menu_formgroup_list);
        TextView businessTab = (TextView) menuItem.findViewById(R.id.company_title);
        businessTab.setText(title + "");

        // This local adapter hides the field gridAdapter inside this method only; the grid gets a
        // new adapter every time a section is bound.
        final MenuGridAdapter gridAdapter = new MenuGridAdapter(getActivity(), list, top);
        int count = gridAdapter.getCount();
        // Rows are the entry count divided by 3, rounded up; for example 7 entries give 7 / 3 = 2
        // with remainder 1, so 3 rows.
        int remainder = count % 3;
        int layoutRows = count / 3;
        if (remainder != 0) {
            layoutRows = layoutRows + 1;
        }
        // One cell is built off-screen and measured with unspecified width and height (both specs
        // 0) to learn the row height; with no entries getView returns an empty LinearLayout, whose
        // height is then multiplied by 0 rows.
        View gv = gridAdapter.getView(0, null, gridView);
        gv.measure(0, 0);
        int lh = gv.getMeasuredHeight();
        System.out.println("--AllOperateFragment---getMeasuredHeight----lh:" + lh + "lc:" + layoutRows);
        // The adapter copies editTab now, so a change of edit mode shows only after the section is
        // bound again.
        gridAdapter.setEditMode(editTab);
        gridAdapter.setMenuInfo(menuInfo);
        // Height is rows times the cell height plus 4dp between rows; for 3 rows of 200 px where
        // 4dp is 12 px, that is 3 * 200 + 2 * 12 = 624 px, and 0 rows give 0.
        int layoutHeight = layoutRows * lh + (layoutRows > 0 ? DensityUtil.dip2px(getActivity(), 4) * (layoutRows - 1) : 0);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = layoutHeight;
        gridView.setLayoutParams(params);

        // 如果不设定height则出现父控件自适应的情况
        gridView.setAdapter(gridAdapter);

        // Every bind resets the edit button: hidden in edit mode, hidden and unclickable for user
        // type "1", visible otherwise.
        if (editTab) {
            rlayout_edit.setVisibility(View.INVISIBLE);
        } else {
            boolean isTourist = ZjsyApplication.getInstance().getUserType2().equals("1");
            if (isTourist) {
                rlayout_edit.setVisibility(View.INVISIBLE);
                rlayout_edit.setClickable(false);
            } else {
                rlayout_edit.setVisibility(View.VISIBLE);
            }
        }


        // The listener is replaced on each bind; tapping edit snapshots the current selection
        // first so cancel can bring it back, then enters edit mode.
        rlayout_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 存储最初的信息
                backupSelectedMenus();
                startEditing();
                rlayout_edit.setVisibility(View.INVISIBLE);

            }
        });
    }

    // 缓存网格项中的控件
    public static class ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private ImageView deleteIcon;
        private ImageView badgeIcon;
        private ImageView cornerIcon;
        private RelativeLayout topLayout;
        private RelativeLayout bottomLayout;
        private RelativeLayout clickLayout;

        public static ImageView getIconView(ViewHolder holder) {
            return holder.iconView;
        }

        public static TextView getNameView(ViewHolder holder) {
            return holder.nameView;
        }

        public static ImageView getBadgeIcon(ViewHolder holder) {
            return holder.badgeIcon;
        }

        public static ImageView getDeleteIcon(ViewHolder holder) {
            return holder.deleteIcon;
        }

        public static ImageView getCornerIcon(ViewHolder holder) {
            return holder.cornerIcon;
        }

        public static RelativeLayout getTopLayout(ViewHolder holder) {
            return holder.topLayout;
        }

        public static RelativeLayout getBottomLayout(ViewHolder holder) {
            return holder.bottomLayout;
        }

        public static RelativeLayout getClickLayout(ViewHolder holder) {
            return holder.clickLayout;
        }

        public static ImageView setIconView(ViewHolder holder, ImageView iconView) {
            holder.iconView = iconView;
            return iconView;
        }

        public static ImageView setBadgeIcon(ViewHolder holder, ImageView badgeIcon) {
            holder.badgeIcon = badgeIcon;
            return badgeIcon;
        }

        public static ImageView setDeleteIcon(ViewHolder holder, ImageView deleteIcon) {
            holder.deleteIcon = deleteIcon;
            return deleteIcon;
        }

        public static ImageView setCornerIcon(ViewHolder holder, ImageView cornerIcon) {
            holder.cornerIcon = cornerIcon;
            return cornerIcon;
        }

        public static TextView setNameView(ViewHolder holder, TextView nameView) {
            holder.nameView = nameView;
            return nameView;
        }

        public static RelativeLayout setBottomLayout(ViewHolder holder, RelativeLayout bottomLayout) {
            holder.bottomLayout = bottomLayout;
            return bottomLayout;
        }

        public static RelativeLayout setClickLayout(ViewHolder holder, RelativeLayout clickLayout) {
            holder.clickLayout = clickLayout;
            return clickLayout;
        }

        public static RelativeLayout setTopLayout(ViewHolder holder, RelativeLayout topLayout) {
            holder.topLayout = topLayout;
            return topLayout;
        }
    }

    /**
     * Adapter for one grid over a list of entries; in edit mode it marks each entry by whether its
     * key is in menuInfo's list and turns taps into adds or removes, and outside edit mode a tap
     * dispatches the entry's key. isTop marks the strip that shows menuInfo's own entries.
     */
    public class MenuGridAdapter extends BaseAdapter implements PageListener {
        public List<ZjsyCityMainName> list = new ArrayList<ZjsyCityMainName>();
        public Context context;
        public boolean isEdit = false;
        public boolean isTop = false;
        public AllInfo menuInfo = new AllInfo();
        /**
         * Position whose cell is drawn invisible; -1 hides none, and onPageSelected sets it.
         */
        public int hidePosition = -1;

        public MenuGridAdapter(Context context, List<ZjsyCityMainName> list, boolean isTop) {
            this.isTop = isTop;
            this.context = context;
            this.list = list;

        }

        @Override
        public int getCount() {
            System.out.println("----getCount--" + list.size());
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // With no entries a bare LinearLayout is returned; bindViewGroup relies on this when
            // it measures position 0 of an empty list.
            if (getCount() == 0) {
                return new LinearLayout(context);
            }
            ViewHolder holder;
            LayoutInflater mInflater = LayoutInflater.from(context);
            // Cells are inflated once and then reused with their ViewHolder kept in the view tag,
            // so each branch below has to set every visibility it depends on rather than rely on
            // inflation defaults.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.item_operation, null);
                holder = new ViewHolder();
                ViewHolder.setIconView(holder, (ImageView) convertView.findViewById(R.id.icon));
                ViewHolder.setNameView(holder, (TextView) convertView.findViewById(R.id.code));
                ViewHolder.setBadgeIcon(holder, (ImageView) convertView.findViewById(R.id.iv_blue));
                ViewHolder.setDeleteIcon(holder, (ImageView) convertView.findViewById(R.id.iv_red));
                ViewHolder.setCornerIcon(holder, (ImageView) convertView.findViewById(R.id.corney));
                ViewHolder.setTopLayout(holder, (RelativeLayout) convertView.findViewById(R.id.rl_cut));
                ViewHolder.setBottomLayout(holder, (RelativeLayout) convertView.findViewById(R.id.rl_cut2));
                ViewHolder.setClickLayout(holder, (RelativeLayout) convertView.findViewById(R.id.item_clayout));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 解析数据项
            ZjsyCityMainName menuNode = list.get(position);
            String image = menuNode.getMoudlePicUrl();
            final String title = menuNode.getName();
            String key = menuNode.getKey();

            ViewHolder.getNameView(holder).setText(title);
            System.out.println("-----isEdit-----" + isEdit);
            // In the strip, a named entry shows the corner icon in edit mode; a blank padding
            // entry has its overlay layouts hidden in both modes.
            if (isTop) {
                System.out.println("-----isTop---true");
                if (title != null && !title.equals("")) {
                    if (isEdit) {
                        convertView.setClickable(false);
                        ViewHolder.getBottomLayout(holder).setVisibility(View.VISIBLE);
                        ViewHolder.getTopLayout(holder).setVisibility(View.VISIBLE);
                        ViewHolder.getCornerIcon(holder).setVisibility(View.VISIBLE);
                        ViewHolder.getDeleteIcon(holder).setVisibility(View.INVISIBLE);
                        ViewHolder.getBadgeIcon(holder).setVisibility(View.INVISIBLE);
                    } else {
                        ViewHolder.getBadgeIcon(holder).setVisibility(View.INVISIBLE);
                        ViewHolder.getDeleteIcon(holder).setVisibility(View.INVISIBLE);
                        ViewHolder.getCornerIcon(holder).setVisibility(View.INVISIBLE);
                    }
                } else {
                    convertView.setClickable(true);
                    ViewHolder.getBottomLayout(holder).setVisibility(View.INVISIBLE);
                    ViewHolder.getTopLayout(holder).setVisibility(View.INVISIBLE);
                }
            } else {
                // In a section grid in edit mode, each entry is checked against menuInfo's current
                // list by key: a match shows deleteIcon, no match shows badgeIcon.
                if (isEdit) {
                    ViewHolder.getBottomLayout(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getTopLayout(holder).setVisibility(View.VISIBLE);
                    // 判断key是否在我的服务中存在
                    List<ZjsyCityMainName> moduleList = menuInfo.getGridModuleList();
                    boolean hasAdded = false;
                    if (moduleList != null) {
                        System.out.println("------moduleList-----" + moduleList.size());
                        for (int i = 0; i < moduleList.size(); i++) {
                            ZjsyCityMainName module = moduleList.get(i);
                            String _key = module.getKey();
                            System.out.println("------moduleList---added--" + key + "|" + _key);
                            if (key.equals(_key)) {
                                hasAdded = true;
                                break;
                            }
                        }
                    }
                    if (hasAdded) {
                        // 加红
                        ViewHolder.getDeleteIcon(holder).setVisibility(View.VISIBLE);
                        ViewHolder.getCornerIcon(holder).setVisibility(View.INVISIBLE);
                        ViewHolder.getBadgeIcon(holder).setVisibility(View.INVISIBLE);
                    } else {
                        // 加蓝
                        ViewHolder.getBadgeIcon(holder).setVisibility(View.VISIBLE);
                        ViewHolder.getCornerIcon(holder).setVisibility(View.INVISIBLE);
                        ViewHolder.getDeleteIcon(holder).setVisibility(View.INVISIBLE);
                    }
                } else {
                    ViewHolder.getBadgeIcon(holder).setVisibility(View.INVISIBLE);
                    ViewHolder.getBottomLayout(holder).setVisibility(View.INVISIBLE);
                    ViewHolder.getTopLayout(holder).setVisibility(View.INVISIBLE);
                    ViewHolder.getCornerIcon(holder).setVisibility(View.INVISIBLE);
                }
            }

            ImageUtils.loadImage(ViewHolder.getIconView(holder), image, R.drawable.default_img);
            // Visibility is set both ways because cells are reused; otherwise a hidden cell would
            // stay hidden at another position.
            if (hidePosition == position) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }

            // Taps are caught on the inner click layout; the entry is looked up again by position
            // at tap time, so it reflects reordering done in place on list.
            ViewHolder.getClickLayout(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZjsyCityMainName menuNode = list.get(position);
                    String key = menuNode.getKey();
                    ZjsyCityModuleEntity module = ZjsyApplication.getInstance().getCityModule(key);
                    // Entries whose key has no module in the application table ignore taps in
                    // every mode.
                    if (module == null) {
                        return;
                    }
                    if (isEdit) {
                        // A tap in the strip removes that entry's key from the selection, rebuilds
                        // menuInfo from selectedCacheList, redraws the strip, and refreshes the
                        // sections so their marks update.
                        if (isTop) {
                            List<ZjsyCityMainName> moduleList = menuInfo.getGridModuleList();
                            // The position is checked against menuInfo's current list, which may
                            // be shorter than this adapter's list after a rebuild; out-of-range
                            // and blank entries do nothing.
                            if (position >= moduleList.size()) {
                                return;
                            }
                            ZjsyCityMainName topNode = moduleList.get(position);
                            if (topNode.getName() == null || topNode.getName().equals("")) {
                                return;
                            }
                            // 去除自己
                            selectedCacheList.remove(topNode.getKey());
                            buildMenuGridList();
                            refreshEditLayout();
                            if (gridAdapter != null) {
                                gridAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // 判断key是否在我的服务中存在
                            List<ZjsyCityMainName> moduleList = menuInfo.getGridModuleList();
                            if (moduleList == null) {
                                moduleList = new ArrayList<ZjsyCityMainName>();
                            }
                            // The cap of 9 is checked before the key lookup, so with 9 entries a
                            // tap here only shows the toast, whether the entry would be added or
                            // removed.
                            if (moduleList.size() >= 9) {
                                // 弹出提示
                                Toast.makeText(getActivity(), "最多添加9个应用", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            boolean hasAdded = false;
                            for (int i = 0; i < moduleList.size(); i++) {
                                ZjsyCityMainName node = moduleList.get(i);
                                String _key = node.getKey();
                                if (key.equals(_key)) {
                                    hasAdded = true;
                                    break;
                                }
                            }
                            // A new key is appended to both menuInfo's list and selectedCacheList,
                            // keeping the two in the same order; an existing key is taken out of
                            // both.
                            if (!hasAdded) {
                                // 加入到我的服务中
                                ZjsyCityMainName mainNode = new ZjsyCityMainName(module.getMenuCode(), R.drawable.default_img, module.getMenuName());
                                mainNode.setMoudleUrl(module.getMenuHref());
                                mainNode.setMoudlePicUrl(module.getAndroidIcon());
                                mainNode.setMoudleType(module.getMenuType());
                                mainNode.setCityClassid(module.getId());
                                moduleList.add(mainNode);
                                selectedCacheList.add(mainNode.getKey());

                            } else {
                                // 删除
                                selectedCacheList.remove(menuNode.getKey());
                                // Only the first entry with this key is removed.
                                for (int i = 0; i < moduleList.size(); i++) {
                                    if (key.equals(moduleList.get(i).getKey())) {
                                        moduleList.remove(i);
                                        break;
                                    }
                                }
                            }
                            // menuInfo is updated in place here rather than rebuilt from keys,
                            // then the "我的服务" section, the strip and all sections are redrawn.
                            menuInfo.setGridModuleList(moduleList);
                            refreshMyServiceView();
                            refreshEditLayout();
                            if (gridAdapter != null) {
                                gridAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Outside edit mode the tap goes to MessageDispatcher with the entry's key
                        // and whether the module's isPassword is "1".
                        boolean need = "1".equals(module.getIsPassword());
                        MessageDispatcher.getInstance().postMessage(need, menuNode.getKey(), R.id.menu_formgroup_list, getActivity());
                    }
                }
            });

            return convertView;
        }

        /**
         * Takes effect at the next getView; bindViewGroup sets it before the grid gets the
         * adapter.
         */
        public void setEditMode(boolean editMode) {
            isEdit = editMode;
        }

        public void setMenuInfo(AllInfo menuInfo) {
            this.menuInfo = menuInfo;
        }

        /**
         * Moves the entry at fromPos to toPos by swapping neighbours, shifting the ones between by
         * one; for example [a, b, c, d] moved from 1 to 3 gives [a, c, d, b]. selectedCacheList
         * gets the same move so a later save keeps the new order, which relies on its indices
         * matching this list, as they do for the strip built from it.
         */
        @Override
        public void onPageScrolled(int fromPos, int toPos) {
            System.out.println("--drag----reorderItems----" + fromPos + "|" + toPos);
            ZjsyCityMainName _node = list.get(fromPos);
            if (fromPos < toPos) {
                for (int i = fromPos; i < toPos; i++) {
                    Collections.swap(list, i, i + 1);
                }
            } else if (fromPos > toPos) {
                for (int i = fromPos; i > toPos; i--) {
                    Collections.swap(list, i, i - 1);
                }
            }
            // After the swaps the moved entry already sits at toPos, so this set leaves the list
            // unchanged.
            list.set(toPos, _node);

            // An empty selectedCacheList is left alone.
            if (selectedCacheList != null && selectedCacheList.size() > 0) {
                String lastKey = selectedCacheList.get(fromPos);
                if (fromPos < toPos) {
                    for (int i = fromPos; i < toPos; i++) {
                        Collections.swap(selectedCacheList, i, i + 1);
                    }
                } else if (fromPos > toPos) {
                    for (int i = fromPos; i > toPos; i--) {
                        Collections.swap(selectedCacheList, i, i - 1);
                    }
                }
                selectedCacheList.set(toPos, lastKey);
            }
        }

        /**
         * Hides the cell at position and redraws the grid; passing -1 shows every cell again.
         */
        @Override
        public void onPageSelected(int position) {
            System.out.println("--drag----setHideItem----" + position);
            this.hidePosition = position;
            notifyDataSetChanged();
        }
    }


    // 将微服务填补完整
    public final List<ZjsyCityMainName> padGridModules(AllInfo menuInfo) {
        // Returns a new list of exactly 7 entries: the first 7 of menuInfo's list, then entries
        // built from empty strings for any missing slot; entries past the seventh are dropped.
        List<ZjsyCityMainName> list = new ArrayList<ZjsyCityMainName>();
        for (int i = 0; i < 7; ++i) {
            if (i < menuInfo.getGridModuleList().size()) {
                ZjsyCityMainName menuNode = menuInfo.getGridModuleList().get(i);
                list.add(menuNode);
            } else {
                ZjsyCityMainName node = new ZjsyCityMainName("", R.drawable.default_img, "");
                node.setMoudleUrl("");
                node.setMoudlePicUrl("");
                node.setMoudleType("");
                node.setCityClassid("");
                list.add(node);
            }
        }
        return list;
    }


    /**
     * Rebinds the my-services section once bindData has bound it; a reply that comes earlier is
     * shown when the tab asks again.
     */
    public final void refreshMyServiceView() {
        if (myServiceView == null) {
            return;
        }
        bindViewGroup(myServiceView, menuInfo, true);
        // In edit mode the strip also shows menuInfo, so it is redrawn as well.
        if (editTab) {
            refreshEditLayout();
        }
    }

    /**
     * Shows the edit strip only in edit mode and rebinds it from menuInfo in both modes, so
     * rlayout_edit_group has to contain the grid and title views that bindViewGroup looks up.
     */
    public final void refreshEditLayout() {
        if (editTab) {
            rlayout_edit_group.setVisibility(View.VISIBLE);
        } else {
            rlayout_edit_group.setVisibility(View.GONE);
        }
        bindViewGroup(rlayout_edit_group, menuInfo, true);
    }


    @Override
    public void onClick(View v) {
        // Cancel puts back the snapshot taken when editing began, rebuilds menuInfo from it, then
        // leaves edit mode; no request is sent.
        if (v.getId() == R.id.rlayout_edit_cancel) {
            System.out.println("----onClick---cancel--" + selectedCacheList.size() + "|" + malCacheList.size());
            // 恢复选择缓存
            restoreSelectedMenus();
            buildMenuGridList();
            cancelEditing();
        } else if (v.getId() == R.id.rlayout_finish) {
            System.out.println("----onClick---finish--" + selectedCacheList.size() + "|" + malCacheList.size());
            saveCommonMenus();
        } else if (v.getId() == R.id.rlayout_edit_start) {
            System.out.println("----onClick---start--" + selectedCacheList.size() + "|" + malCacheList.size());
            backupSelectedMenus();
            startEditing();
        } else if (v.getId() == R.id.rlayout_search) {
            Intent intent = new Intent(getActivity(), SearchServiceActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.linearLayout_back) {
            // Back closes the host activity; setUserVisibleHint hides this button whenever the
            // fragment is shown.
            getActivity().finish();
        }
    }

    /**
     * Leaves edit mode: shows the title bar, hides the edit and cancel bars, and redraws the
     * sections, the strip and the "我的服务" section; gridAdapter must already be set by bindData.
     */
    public final void cancelEditing() {
        editTab = false;
        // editTab was just set to false, so only the else branch runs.
        if (editTab) {
            rlayout_edit_group.setVisibility(View.VISIBLE);
            flayout_company_title.setVisibility(View.GONE);
            rlayout_edit_cancel_group.setVisibility(View.VISIBLE);
        } else {
            rlayout_edit_group.setVisibility(View.GONE);
            flayout_company_title.setVisibility(View.VISIBLE);
            rlayout_edit_cancel_group.setVisibility(View.GONE);
        }
        // Notifying the section adapter rebinds each section, which is how the new editTab reaches
        // each MenuGridAdapter.
        gridAdapter.notifyDataSetChanged();
        refreshEditLayout();
        refreshMyServiceView();
    }


    /**
     * Enters edit mode; the strip is redrawn first, then the sections pick up editTab through the
     * adapter rebind.
     */
    public final void startEditing() {
        editTab = true;
        if (editTab) {
            rlayout_edit_group.setVisibility(View.VISIBLE);
            flayout_company_title.setVisibility(View.GONE);
            rlayout_edit_cancel_group.setVisibility(View.VISIBLE);
        } else {
            rlayout_edit_group.setVisibility(View.GONE);
            flayout_company_title.setVisibility(View.VISIBLE);
            rlayout_edit_cancel_group.setVisibility(View.GONE);
        }
        refreshEditLayout();
        gridAdapter.notifyDataSetChanged();

    }

    /**
     * Copies selectedCacheList into malCacheList, replacing any earlier snapshot, so later edits
     * to the selection leave the snapshot intact.
     */
    public final void backupSelectedMenus() {

        malCacheList.clear();
        for (int i = 0; i < selectedCacheList.size(); i++) {
            malCacheList.add(selectedCacheList.get(i));
        }
    }

    /**
     * Overwrites selectedCacheList with the snapshot; if no snapshot was ever taken, the selection
     * becomes empty.
     */
    public final void restoreSelectedMenus() {
        selectedCacheList.clear();
        for (int i = 0; i < malCacheList.size(); i++) {
            selectedCacheList.add(malCacheList.get(i));
        }
    }


    // 从缓存的模板中加载配置
    public final JSONArray loadMenuConfig() {
        // Reads both stored preferences: "menu" refreshes the stored menu version and the
        // application module table, and "citygrid" is parsed into the returned array. Any
        // exception in either step returns null, which bindData treats as not ready.
        JSONArray resultArray = null;
        Gson dl = new Gson();
        try {
            // Kept in a field so setUserVisibleHint can tell whether the stored template changed.
            cityGridCache = PreferenceHelper.getInstance(getActivity()).get("citygrid");

            String menu = PreferenceHelper.getInstance(getActivity()).get("menu");

            if (cityGridCache != null) {
                if (cityGridCache.equals("")) {

                }
            }
            if (menu != null) {
                if (!menu.equals("")) {
                    MenuBean menuBean = dl.fromJson(menu.toString(), MenuBean.class);
                    // The version from the parsed menu is stored, then read back into menuversion
                    // for the same comparison.
                    PreferenceHelper.getInstance(getActivity()).put("menuVersion", menuBean.getMenuVersion());

                    menuversion = PreferenceHelper.getInstance(getActivity()).get("menuVersion");

                    List<ZjsyCityModuleEntity> zjsyCityModuleEntities = menuBean.getZjsyCityModuleEntities();
                    int size = zjsyCityModuleEntities.size();
                    // The module table is replaced only when the menu lists at least one module;
                    // an empty list keeps the previous table.
                    if (size > 0) {
                        ZjsyApplication.cityModules.clear();
                        for (int i = 0; i < size; i++) {
                            ZjsyApplication.cityModules.put(zjsyCityModuleEntities.get(i).getMenuCode(), zjsyCityModuleEntities.get(i));
                        }
                    }
                }
            }

            // Malformed or absent template text makes this fail, so the method returns null.
            JSONArray array = new JSONArray(cityGridCache);
            resultArray = array;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultArray;
    }


    @Override
    public void onResultReceived(int requestId, Object result,
                                 int resultCode, String errorMessage) {
        super.onResultReceived(requestId, result, resultCode, errorMessage);
        // Successful replies are routed by request id: 100032 stores a template list and rebuilds
        // sections, 100112 loads the common menus, and 100113 confirms a save.
        if (ModuleNavigator.isSuccessCode(resultCode)) {
            Gson dl = new Gson();
            switch (requestId) {
                case 100032:
                    try {
                        ApiResult body = (ApiResult) result;
                        MenuLoader.requestTemplateList(getActivity(), body);
                        bindData();
                    } catch (Exception e) {
                        System.out.println("------------REQUEST_TEMPLATELIST---city---error---" + e.getMessage());
                        // 将version重置
                        PreferenceHelper.getInstance(getActivity()).put("templateVersion", "");
                        e.printStackTrace();
                    }
                    break;

                case 100112:
                    // 查询常用菜单
                    queryResp(result);
                    break;
                case 100113:
                    saveResp(result);
                    break;
            }
        } else {
            // Failed query and save replies show the server message as a toast; a failed save
            // without a message gets a fixed fallback text, and a failed query without one shows
            // nothing.
            switch (requestId) {
                case 100112:
                    if (errorMessage != null && !errorMessage.equals("")) {
                        Toast.makeText(getActivity(), errorMessage + "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 100113:
                    if (errorMessage != null && !errorMessage.equals("")) {
                        Toast.makeText(getActivity(), errorMessage + "", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    private void queryResp(Object result) {

        // The data object's commenmenus field is a comma-separated key list that replaces
        // selectedCacheList in order, e.g. "k1,k2,k3" gives [k1, k2, k3].
        ApiResult body = (ApiResult) result;
        JSONObject data = body.getJson().optJSONObject("data");
        String commenmenus = data.optString("commenmenus");
        String menus[] = commenmenus.split(",");
        selectedCacheList.clear();
        for (int i = 0; i < menus.length; i++) {
            String key = menus[i];
            selectedCacheList.add(key);
            System.out.println("------app_menu_queryCommenMenus------" + key);
        }
        // The keys are stored to preferences before buildMenuGridList drops unknown ones, so the
        // stored list can still hold keys with no module.
        cacheCommonMenus();
        buildMenuGridList();
        refreshMyServiceView();
        System.out.println("------app_menu_queryCommenMenus-------" + data);
    }

    private void saveResp(Object result) {

        ApiResult body = (ApiResult) result;
        body.getJson();
        // A successful save stores the selection, rebuilds menuInfo and redraws before leaving
        // edit mode.
        cacheCommonMenus();
        buildMenuGridList();
        refreshMyServiceView();

        cancelEditing();

        ZjsyApplication.getInstance().sendPairMessage(1, "");

    }

    /**
     * Requests the user's common menus with the current time and the stored openid; the reply is
     * handled as 100112 in onResultReceived.
     */
    public final void requestCommonMenus() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("t", TimeUtils.currentTime());
        params.put("openid", DictionaryPrefs.getInstance(getActivity()).getDefault("user_openid"));
        httpClient.request(100112, params);
    }

    public final void saveCommonMenus() {
        String commenmenus = "";

        // Keys are joined with commas and no trailing comma, e.g. [a, b, c] gives "a,b,c"; an
        // empty selection sends an empty string.
        for (int i = 0; i < selectedCacheList.size(); i++) {
            String key = selectedCacheList.get(i);
            commenmenus += key;
            if (i != selectedCacheList.size() - 1) {
                commenmenus += ",";
            }
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("t", TimeUtils.currentTime());
        params.put("openid", DictionaryPrefs.getInstance(getActivity()).getDefault("user_openid"));
        // commenmenus=菜单key1,菜单key2,菜单key3,...
        params.put("commenmenus", commenmenus + "");
        System.out.println("--------requestUpdateCommonMenus-----" + commenmenus);
        httpClient.request(100113, params);
    }

    public final void cacheCommonMenus() {
        String commenmenus = "";

        // Same join as saveCommonMenus, stored under "commenmenus" in preferences instead of sent.
        for (int i = 0; i < selectedCacheList.size(); i++) {
            String key = selectedCacheList.get(i);
            commenmenus += key;
            if (i < selectedCacheList.size() - 1) {
                commenmenus += ",";
            }
        }
        PreferenceHelper.getInstance(getActivity()).put("commenmenus", commenmenus);
        System.out.println("--------onResume---1-----" + commenmenus);
    }

    /**
     * Rebuilds menuInfo's entries from selectedCacheList in order, resolving each key through the
     * application module table; the result is not padded.
     */
    public final void buildMenuGridList() {
        try {
            List<ZjsyCityMainName> moduleList = new ArrayList<ZjsyCityMainName>();

            for (int i = 0; i < selectedCacheList.size(); i++) {
                String key = selectedCacheList.get(i);
                ZjsyCityModuleEntity module = ZjsyApplication.getInstance().getCityModule(key);
                // Unknown keys are removed from selectedCacheList in place and i is stepped back
                // so the next key is not skipped; for [a, x, b] with x unknown, x is removed at i
                // = 1 and b is then read at i = 1.
                if (module == null) {
                    selectedCacheList.remove(i);

                    i--;
                    continue;
                }
                ZjsyCityMainName mainNode = new ZjsyCityMainName(module.getMenuCode(), R.drawable.default_img, module.getMenuName());
                mainNode.setMoudleUrl(module.getMenuHref());
                mainNode.setMoudlePicUrl(module.getAndroidIcon());
                mainNode.setMoudleType(module.getMenuType());
                mainNode.setCityClassid(module.getId());
                moduleList.add(mainNode);
            }
            menuInfo.setGridModuleList(moduleList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sections in template order; the "我的服务" entry is the shared menuInfo object itself.
     */
    public List<AllInfo> tabInfos = new ArrayList<AllInfo>();


    /**
     * Last scroll state of the right list other than SETTLING.
     */
    public int scrollState;

    /**
     * Calls setTitle on messageHandler 20 ms later instead of at once.
     */
    public void postSetTitle(final String title) {
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTitle(title);
            }
        }, 20);
    }

    public String title;

    /**
     * Jumps the right list to the section with this title and selects the tab with the same name;
     * the first bindMenuData runs with the old selectPostion, and the loop then updates it and
     * redraws only when the name sits at a different index.
     */
    public final void setTitle(String title) {
        System.out.println("----title-----setTitle-----" + title);
        this.title = title;
        int findPosition = findPosition(title);
        System.out.println("------findPositionByTitle-----" + title + "|" + findPosition);
        if (findPosition != -1) {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView2.getLayoutManager();
            lm.scrollToPositionWithOffset(findPosition, 0);
            bindMenuData();
        }
        for (int i = 0; i < tabNameList.size(); i++) {
            String key = tabNameList.get(i);
            if (key.equals(this.title) && i != selectPostion) {
                selectPostion = i;
                bindMenuData();
                return;
            }
        }
    }

    public int findPosition(String mTitle) {
        // Returns the index of the first section whose title equals mTitle, or -1; items without
        // data are skipped.
        List<RecyclerItem> recyclerItems = gridAdapter.getItems();
        for (int i = 0; i < recyclerItems.size(); i++) {
            RecyclerItem ri = recyclerItems.get(i);
            if (ri.getData() != null) {
                String title = ((AllInfo) ri.getData()).getTitle();
                if (title.equals(mTitle)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the section title at position, or null when position is past the end or the item
     * holds no AllInfo.
     */
    public String getTitle(int position) {
        String image = null;
        List<RecyclerItem> recyclerItems = gridAdapter.getItems();
        if (position < recyclerItems.size()) {
            RecyclerItem ri = recyclerItems.get(position);
            if (ri.getData() instanceof AllInfo) {
                image = ((AllInfo) ri.getData()).getTitle();
            }
            return image;
        }
        return null;

    }


    /**
     * Rebuilds one TabItem per name in tabNameList, each reading selectPostion when bound, and
     * scrolls the left list just enough to bring the selected tab into view.
     */
    public final void bindMenuData() {
        List<RecyclerItem> item = new ArrayList<RecyclerItem>();
        for (int i = 0; i < tabNameList.size(); i++) {
            String tInfo = tabNameList.get(i);
            System.out.println("-----bindMenuData---" + tInfo);
            item.add(new TabItem(this, getActivity(), R.layout.all_tab, i, tInfo));
        }
        // The adapter is made on first use and only has its items swapped afterwards.
        if (menuTabAdapter == null) {
            menuTabAdapter = new MultiTypeAdapter(getActivity(), item);
            recyclerView.setAdapter(menuTabAdapter);
        } else {
            menuTabAdapter.setItems(item);
            menuTabAdapter.notifyDataSetChanged();
        }
        int scroll_pos = selectPostion;
        LinearLayoutManager lm1 = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = lm1.findFirstVisibleItemPosition();
        int last = lm1.findLastVisibleItemPosition();
        // When nothing is laid out yet, both positions are -1 and no scrolling happens.
        if (first != -1 && last != -1) {
            // A tab above the visible range is aligned to the top edge.
            if (scroll_pos < first) {
                lm1.scrollToPositionWithOffset(scroll_pos, 0);
            } else if (scroll_pos > last) {
                // 判断是否存在下一项
                if (scroll_pos + 1 < lm1.getItemCount()) {
                    // For a tab below the visible range, the next item's top is placed at the
                    // list's bottom edge so the selected tab ends as the last visible row; e.g.
                    // with 0 to 7 visible and selection 9, item 10 sits just past the bottom.
                    lm1.scrollToPositionWithOffset(scroll_pos + 1, recyclerView.getHeight());
                } else {
                    // If the selected tab is the last item, it is scrolled to with offset 0
                    // instead.
                    lm1.scrollToPositionWithOffset(lm1.getItemCount() - 1, 0);
                }
            }
        }
    }


    /**
     * Runs setClassifyDelayed 20 ms later on messageHandler.
     */
    public void postSetClassify(final String classify) {
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setClassifyDelayed(classify);
            }
        }, 20);
    }

    public final void setClassifyDelayed(String classify) {
        try {
            System.out.println("----title-----setClassifyDelayed-----" + classify);
            int findPosition = findClassify(classify);
            System.out.println("------setClassifyDelayed-----" + classify + "|" + findPosition);
            if (findPosition != -1) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView2.getLayoutManager();
                lm.scrollToPositionWithOffset(findPosition, 0);
                // The section index doubles as the tab index because parseTabInfos builds tabInfos
                // and tabNameList in the same loop.
                selectPostion = findPosition;
                bindMenuData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Section names in template order, one per element of the template array, indexed like
     * tabInfos and read by TabItem.
     */
    public List<String> tabNameList = new ArrayList<>();

    /**
     * Turns the template array into tabInfos and tabNameList: each element's name, icon, image and
     * classify become an AllInfo whose entries are its members resolved by menu_key.
     */
    public void parseTabInfos(JSONArray cityGrid) {
        selectPostion = 0;
        tabInfos.clear();
        // tabInfos and selectPostion are reset before this check but tabNameList only after it, so
        // a null array leaves the previous names in the left list with no sections behind them.
        if (cityGrid == null) {
            return;
        }
        try {
            Gson dl = new Gson();

            tabNameList.clear();
            for (int i = 0; i < cityGrid.length(); i++) {
                JSONObject menuItem = cityGrid.optJSONObject(i);
                JSONArray children = menuItem.optJSONArray("members");
                String menuIcon = menuItem.optString("icon");
                String menuImage = menuItem.optString("image");
                String name = menuItem.optString("name");
                tabNameList.add(name);
                String title = menuItem.optString("name");
                String classify = menuItem.optString("classify");
                AllInfo t = new AllInfo();
                t.setTitle(title);
                t.setIcon(menuIcon);
                t.setImage(menuImage);
                t.setClassify(classify);
                List<ZjsyCityMainName> list = new ArrayList<ZjsyCityMainName>();
                // An element without a members array fails here and the catch ends parsing,
                // keeping the sections read so far.
                for (int j = 0; j < children.length(); j++) {
                    JSONObject child = children.optJSONObject(j);
                    String key = child.optString("menu_key");
                    ZjsyCityModuleEntity module = ZjsyApplication.getInstance().getCityModule(key);
                    if (module == null) {
                        // 跳过
                        continue;
                    }
                    ZjsyCityMainName cityMainNode = new ZjsyCityMainName(module.getMenuCode(), R.drawable.default_img, module.getMenuName());
                    cityMainNode.setMoudleUrl(module.getMenuHref());
                    cityMainNode.setMoudlePicUrl(module.getAndroidIcon());
                    cityMainNode.setMoudleType(module.getMenuType());
                    cityMainNode.setCityClassid(module.getId());
                    list.add(cityMainNode);
                }
                t.setGridModuleList(list);
                // The "我的服务" element's display fields are copied onto the shared menuInfo and
                // menuInfo is added instead of t, so that section shows the user's selection and
                // its template members are discarded.
                if ("我的服务".equals(t.getTitle())) {
                    menuInfo.setImage(t.getImage());
                    menuInfo.setIcon(t.getIcon());
                    menuInfo.setTitle(t.getTitle());
                    menuInfo.setClassify(t.getClassify());
                    tabInfos.add(menuInfo);
                } else {
                    tabInfos.add(t);
                }
            }
            System.out.println("--------------");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Like findPosition but matches classify; any exception during the search yields -1.
     */
    public int findClassify(String mClassify) {
        try {
            List<RecyclerItem> recyclerItems = gridAdapter.getItems();
            for (int i = 0; i < recyclerItems.size(); i++) {
                RecyclerItem ri = recyclerItems.get(i);
                if (ri.getData() != null) {
                    String classify = ((AllInfo) ri.getData()).getClassify();
                    if (classify.equals(mClassify)) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


}
