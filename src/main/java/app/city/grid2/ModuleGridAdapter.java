/*
 * Builds the list of module groups for the city screen. Each row is one group, shown as an
 * optional tab bar over a DragGrid backed by its own ModuleGridAdapter2. The first tab of the
 * first group is the home list. In edit mode (expanded), taps remove home modules or add modules
 * from other groups to it. Outside edit mode, taps post the module's key through
 * MessageDispatcher. Call createGridAdapters, setTitles and setListener before rows are drawn.
 * Each getView posts MoreCellCache.refreshCells to the handler.
 */
package app.city.grid2;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.fragments.NewAllFragment;
import com.zj.smartcity.zhijiang.model.main.city.AllInfo;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityMainName;
import com.zj.smartcity.zhijiang.model.main.city.ZjsyCityModuleEntity;
import com.zj.smartcity.zhijiang.views.drag.DragGrid;

import app.util2.MessageDispatcher;
import app.network.NetworkRequest;
import app.download.DownloadNotifier;
import app.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleGridAdapter extends BaseAdapter
{
  private Context context;
  /**
   * Outer index is the row (group), inner index is a tab; groups.get(0).get(0) is the home module
   * list that add and remove act on.
   */
  private List<List<AllInfo>> groups;
  /**
   * Boxed flag for edit mode; it is unboxed in getView and in both click handlers, so setting it
   * to null makes those throw.
   */
  private Boolean expanded;
  /**
   * Set to true whenever a tap adds or removes a home module; only setMoving clears it.
   */
  private boolean moving;
  private BaseActivity activity;
  private Handler handler;
  private ModuleChangeListener listener;
  private List<String> titles;
  private RadioGroup rowGroup;
  private RadioButton tabButton;
  /**
   * The home row's DragGrid, saved when that row is drawn so taps in other rows can re-enable it
   * once the home list is no longer empty.
   */
  private DragGrid dragGrid;
  private int screenWidth;
  /**
   * Tab titles for the row buildTabs is building, cleared and refilled on each call, so they
   * describe only the last built row.
   */
  private List<Map<String, String>> tabData = new ArrayList();
  /**
   * Selected tab index per row, one slot per group; getView reads it to pick the AllInfo whose
   * modules the row shows.
   */
  private int[] selectedTabs;
  /**
   * Upper limit on home modules, read from an integer resource; an add is refused once the home
   * list reaches this size.
   */
  public int maxAddCount;
  /**
   * Captured once from the first group's first tab and passed to the application and each row
   * adapter after every change.
   */
  private AllInfo headerInfo;
  /**
   * When true, taps in non-home rows are ignored; it does not affect the home row.
   */
  public boolean itemClickDisabled = false;
  /**
   * Row adapters indexed by row, filled as getView draws each row; entries stay null for rows not
   * yet drawn.
   */
  private ModuleGridAdapter2[] gridAdapters;

  /**
   * Needs groupList to have at least one group with at least one tab, or reading headerInfo
   * throws. It pushes headerInfo to the application, starts with edit mode off, and selects tab 0
   * in every group.
   */
  public ModuleGridAdapter(BaseActivity baseActivity, Context ctx, List<List<AllInfo>> groupList, Handler uiHandler)
  {
    this.context = ctx;
    this.activity = baseActivity;
    this.groups = groupList;
    this.handler = uiHandler;
    this.headerInfo = groupList.get(0).get(0);
    ZjsyApplication app = ZjsyApplication.getInstance();
    app.onCityInfoLoaded(headerInfo);
    new NetworkRequest(ctx, uiHandler);
    new DownloadNotifier(ctx);
    this.expanded = false;
    Vibrator vibrator = (Vibrator)ctx.getSystemService("vibrator");
    this.maxAddCount = ctx.getResources().getInteger(2131296270);
    this.moving = false;
    this.selectedTabs = new int[groupList.size()];
    for (int i = 0; i < groupList.size(); i++) {
      this.selectedTabs[i] = 0;
    }
  }

  /**
   * Only turns edit mode on: a second call does nothing while expanded is true. It opens the grid
   * panel through NewAllFragment and sets edit mode on every row adapter already created, skipping
   * rows not yet drawn.
   */
  public void expandAll()
  {
    if (!this.expanded)
    {
      NewAllFragment fragment = NewAllFragment.newInstance();
      NewAllFragment.showGridPanel();
      this.expanded = true;
      for (int i = 0; i < this.groups.size(); i++)
      {
        if (this.gridAdapters[i] != null)
        {
          this.gridAdapters[i].setEditMode(this.expanded.booleanValue());
          this.gridAdapters[i].notifyDataSetChanged();
        }
      }
    }
  }

  /**
   * Sizes gridAdapters to the number of groups; getView stores into this array without a check, so
   * it must be called first.
   */
  public void createGridAdapters(List<List<AllInfo>> groupList)
  {
    this.gridAdapters = new ModuleGridAdapter2[groupList.size()];
  }

  /**
   * Returns 0 when no groups are set; otherwise one row per group.
   */
  public int getCount()
  {
    if (this.groups == null) {
      return 0;
    }
    return this.groups.size();
  }

  /**
   * Returns the whole tab list of the group, not a single module.
   */
  public Object getItem(int position)
  {
    return this.groups.get(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public List<List<AllInfo>> getGroups()
  {
    return this.groups;
  }
  
  public boolean isMoving()
  {
    return this.moving;
  }
  
  public void setMoving(boolean flag)
  {
    this.moving = flag;
  }

  public void setExpanded(Boolean value)
  {
    this.expanded = value;
  }

  public Boolean getExpanded()
  {
    return this.expanded;
  }

  /**
   * Reuses the holder stored in the view's tag, picks the group's selected tab, and sets title,
   * hint and tab bar by user type and row. It then attaches a fresh row adapter, lays out the
   * DragGrid (4 columns, or 1 disabled column for an empty or non-editable home list), and
   * installs a click handler. The home row's handler removes modules; the others' handler adds
   * them.
   */
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    final ViewHolder holder;
    // Header view holder pattern
    if (convertView == null)
    {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(this.context).inflate(2131427621, null);
      holder.setTitleView((TextView)convertView.findViewById(2131231999));
      holder.setHintView((TextView)convertView.findViewById(2131232162));
      holder.setGridView((GridView)convertView.findViewById(2131231677));
      holder.setScrollView((HorizontalScrollView)convertView.findViewById(2131231125));
      holder.setTabBar((LinearLayout)convertView.findViewById(2131231469));
      holder.getGridView().setVisibility(8);
      holder.setDragGrid((DragGrid)convertView.findViewById(2131231676));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    
    // reset drag grid
    holder.getDragGrid().setNumColumns(4);
    holder.getDragGrid().setEnabled(true);

    // reset selected tabs when they no longer fit the groups
    if ((this.groups.get(position).size() - 1 < this.selectedTabs[position]) || (this.groups.size() != this.selectedTabs.length))
    {
      // If a row's saved index points past its last tab (a group with 2 tabs and index 3 gives 2 -
      // 1 < 3), or the group count changed, every row goes back to its first tab, not just this
      // one.
      this.selectedTabs = new int[this.groups.size()];
      for (int i = 0; i < this.groups.size(); i++) {
        this.selectedTabs[i] = 0;
      }
    }
    
    // get selected tab and group
    AllInfo tabInfo = this.groups.get(position).get(this.selectedTabs[position]);
    List<AllInfo> groupTabs = this.groups.get(position);

    // modules of the selected tab
    final List<ZjsyCityMainName> modules = tabInfo.getGridModuleList();
    // Read once here for the layout branch; the click handlers read it again at tap time.
    String userType = ZjsyApplication.getInstance().getUserType2();
    
    // When the user type is not "0", the hint is hidden; only the home row with the home title
    // skips the tab bar.
    if (!"0".equals(userType))
    {
      holder.getTitleView().setText(this.titles.get(position));
      holder.getHintView().setVisibility(8);
      if (position == 0 && "首页模块".equals(tabInfo.getTitle()))
      {
        holder.getTabBar().setVisibility(8);
      }
      else
      {
        holder.getTabBar().setVisibility(0);
        buildTabs(position, holder, convertView, groupTabs);
      }
    }
    else
    {
      // For user type "0", row 0 with the home title shows the fixed hint and no tabs; every other
      // row gets tabs, and buildTabs hides the bar when a group has fewer than 2 tabs.
      if (position == 0)
      {
        holder.getTitleView().setText(this.titles.get(position));
        if ("首页模块".equals(tabInfo.getTitle()))
        {
          holder.getHintView().setText("（最多添加7个）");
          holder.getHintView().setVisibility(0);
          holder.getTabBar().setVisibility(8);
        } else {
          holder.getHintView().setVisibility(8);
          holder.getTabBar().setVisibility(0);
          buildTabs(position, holder, convertView, groupTabs);
        }
      } 
      else
      {

        holder.getTitleView().setText(this.titles.get(position));
        holder.getHintView().setVisibility(8);
        buildTabs(position, holder, convertView, groupTabs);
      }
    }

    // A new row adapter is made on every render and replaces the slot, so gridAdapters[position]
    // always refers to the adapter now attached to this row.
    final ModuleGridAdapter2 rowAdapter = new ModuleGridAdapter2(this.activity, this.context, tabInfo, this.headerInfo, this);
    this.gridAdapters[position] = rowAdapter;
    rowAdapter.setEditMode(this.expanded.booleanValue());

    if ("首页模块".equals(tabInfo.getTitle()))
    {
      holder.getTitleView().setVisibility(0);

      // The home grid collapses to one disabled column when the user type is not "0" or the home
      // list is empty; otherwise it gets four enabled columns.
      if (!"0".equals(ZjsyApplication.getInstance().getUserType2()))
      {
        holder.getDragGrid().setNumColumns(1);
        holder.getDragGrid().setEnabled(false);
      }
      else if (this.groups.get(0).get(0).getGridModuleList().size() == 0)
      {
        holder.getDragGrid().setNumColumns(1);
        holder.getDragGrid().setEnabled(false);
      }
      else
      {
        holder.getDragGrid().setNumColumns(4);
        holder.getDragGrid().setEnabled(true);
      }

      // Saved for the non-home click handler, which needs the home grid even while another row is
      // being tapped.
      this.dragGrid = holder.getDragGrid();

      holder.getDragGrid().setCanMove(true);
      holder.getDragGrid().setDragable(true);
      holder.getDragGrid().setAdapter(rowAdapter);
      DragGridHelper.layoutGrid(this.context, holder.getDragGrid(), rowAdapter, modules.size(), 4);
      holder.getDragGrid().setVisibility(0);
    }
    else
    {
      holder.getTitleView().setVisibility(0);
      holder.getDragGrid().setAdapter(rowAdapter);
      holder.getDragGrid().setCanMove(false);
      holder.getDragGrid().setDragable(true);
      holder.getDragGrid().setEnabled(true);
      DragGridHelper.layoutGrid(this.context, holder.getDragGrid(), rowAdapter, modules.size(), 4);
      holder.getDragGrid().setVisibility(0);
    }

    if ("首页模块".equals(tabInfo.getTitle()))
    {
      // The home row's handler ignores every tap unless the user type is "0".
      holder.getDragGrid().setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition, long itemId)
        {
          String type = ZjsyApplication.getInstance().getUserType2();
          if (!"0".equals(type))
          {
            return;
          }
          modules.get(itemPosition).getPicId();

          // In edit mode a tap removes the module from the home list; otherwise it opens the
          // module.
          if (ModuleGridAdapter.this.expanded)
          {
            ModuleGridAdapter.this.moving = true;
            String moduleKey = modules.get(itemPosition).getKey();
            final ZjsyCityMainName item = modules.get(itemPosition);
            final List homeModules = ModuleGridAdapter.this.groups.get(0).get(0).getGridModuleList();
            // The item is removed both from the home list in groups and from headerInfo's list
            // before the application is given headerInfo again.
            homeModules.remove(item);
            ModuleGridAdapter.this.headerInfo.getGridModuleList().remove(item);
            ZjsyApplication app = ZjsyApplication.getInstance();
            AllInfo header = ModuleGridAdapter.this.headerInfo;
            app.onCityInfoLoaded(header);
            int homeModuleCount = ModuleGridAdapter.this.groups.get(0).get(0).getGridModuleList().size();
            // Once the last home module is removed, the grid drops to one disabled column, as in
            // getView's empty case.
            if (homeModuleCount == 0)
            {
              holder.getDragGrid().setNumColumns(1);
              holder.getDragGrid().setEnabled(false);
            }

            // Needs the home row to have been drawn, since slot 0 is not checked for null here.
            ModuleGridAdapter.this.gridAdapters[0].notifyDataSetChanged();
            // The group that owns the key is refreshed too, so its grid reflects that the module
            // is no longer on the home list.
            int groupIndex = ModuleGridAdapter.this.findGroupIndex(moduleKey);
            if ((groupIndex != -1) && (null != ModuleGridAdapter.this.gridAdapters[groupIndex]))
            {
              ModuleGridAdapter.this.gridAdapters[groupIndex].notifyDataSetChanged();
            }
          }
          else
          {
            final ZjsyCityMainName item = modules.get(itemPosition);
            ZjsyCityModuleEntity cityModule = ZjsyApplication.getInstance().getCityModule(item.getKey());
            if (null != cityModule)
            {
              // The first argument is true only when the module entity's password field equals
              // "1"; modules with no entity for their key are ignored.
              MessageDispatcher.getInstance().postMessage("1".equals(cityModule.getIsPassword()), item.getKey(), holder.getDragGrid().getId(), ModuleGridAdapter.this.context);
            }
          }
        }
      });
    }
    else
    {
      holder.getDragGrid().setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition, long itemId)
        {
          // Non-home taps are ignored while itemClickDisabled is set.
          if (ModuleGridAdapter.this.itemClickDisabled) {
            return;
          }
          modules.get(itemPosition).getPicId();          
          if (ModuleGridAdapter.this.expanded)
          {
            // Needs the home row to have been drawn first, because this.dragGrid is only set
            // there. An empty home grid is switched back to four enabled columns before a module
            // may be added.
            if (ModuleGridAdapter.this.groups.get(0).get(0).getGridModuleList().size() == 0)
            {
              ModuleGridAdapter.this.dragGrid.setNumColumns(4);
              ModuleGridAdapter.this.dragGrid.setEnabled(true);
            }

            // Modules already on the home list are skipped without notice, so no key is added
            // twice.
            if (!ModuleGridAdapter.this.hasModuleKey(modules.get(itemPosition).getKey()))
            {
              // With maxAddCount 8 and 8 home modules, 8 >= 8 blocks the add and a long toast
              // shows the limit.
              if (ModuleGridAdapter.this.groups.get(0).get(0).getGridModuleList().size() >= ModuleGridAdapter.this.maxAddCount)
              {
                Toast toast = Toast.makeText(ModuleGridAdapter.this.context, "最多添加" + ModuleGridAdapter.this.maxAddCount + "个应用", 1);
                toast.show();
              }
              else
              {
                ModuleGridAdapter.this.moving = true;
                // The same ZjsyCityMainName object is added to the home list, so both rows share
                // it.
                ModuleGridAdapter.this.groups.get(0).get(0).getGridModuleList().add(modules.get(itemPosition));

                ZjsyApplication.getInstance().onCityInfoLoaded(ModuleGridAdapter.this.headerInfo);

                if (ModuleGridAdapter.this.gridAdapters[0] != null) {
                  ModuleGridAdapter.this.gridAdapters[0].notifyDataSetChanged();
                }
                // refresh this group's grid
                ((ModuleGridAdapter2)holder.getDragGrid().getAdapter()).notifyDataSetChanged();
              }
            }
          }
          else
          {
            final ZjsyCityMainName item = modules.get(itemPosition);
            ZjsyCityModuleEntity cityModule = ZjsyApplication.getInstance().getCityModule(item.getKey());

            if (null != cityModule)
            {
              MessageDispatcher.getInstance().postMessage("1".equals(cityModule.getIsPassword()), item.getKey(), holder.getDragGrid().getId(), ModuleGridAdapter.this.context);
            }
          }
        }
      });
    }

    // Runs after getView returns, so views this render detached can be recycled by MoreCellCache.
    this.handler.post(new Runnable()
    {
      public void run()
      {
        MoreCellCache.getInstance().refreshCells();
      }
    });
    return convertView;
  }

  /**
   * Returns the first group after the home group whose first tab holds the key, or -1; other tabs
   * of a group are not searched. A null key throws.
   */
  private int findGroupIndex(String key)
  {
    int i = this.groups.size();
    for (int j = 1; j < i; j++)
    {
      List modules = this.groups.get(j).get(0).getGridModuleList();
      int k = modules.size();
      for (int m = 0; m < k; m++) {
        if (key.equals(((ZjsyCityMainName)modules.get(m)).getKey())) {
          return j;
        }
      }
    }
    return -1;
  }

  /**
   * Linear scan of the home list by key equality; a null key throws NullPointerException.
   */
  private boolean hasModuleKey(String key)
  {
    List<ZjsyCityMainName> modules = this.groups.get(0).get(0).getGridModuleList();
    int i = modules.size();
    for (int j = 0; j < i; j++) {
      if (key.equals(modules.get(j).getKey())) {
        return true;
      }
    }
    return false;
  }

  public void setTitles(List<String> titleList)
  {
    this.titles = titleList;
  }

  /**
   * Rebuilds the row's tab bar from scratch: a new RadioGroup replaces whatever the container
   * held, with one button per tab, each one third of the screen wide. The selected tab is checked
   * and the indicator placed under it. Tab changes scroll the bar, store the index in selectedTabs
   * and notify the listener.
   */
  private void buildTabs(final int targetGroup, final ViewHolder holder, View rowView, List<AllInfo> tabs)
  {
    WindowManager windowManager = (WindowManager)this.context.getSystemService("window");
    DisplayMetrics metrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(metrics);
    // The screen width is read again on every call, so tab widths follow the current display.
    this.screenWidth = metrics.widthPixels;
    
    if (tabs.size() < 2)
    {
      holder.getTabBar().setVisibility(8);
    }
    else
    {
      holder.getTabBar().setVisibility(0);
      // 用于创建导航栏
      fillTabData(tabs);

      // These views are looked up on every call, since the holder does not store them when the row
      // is first inflated.
      holder.setPlaceholderLayout((LinearLayout)rowView.findViewById(2131232029));
      holder.setTabContainer((LinearLayout)rowView.findViewById(2131231295));
      holder.setArrowView((ImageView)rowView.findViewById(2131231142));

      // rowGroup and tabButton are shared fields, so after this call they refer to this row's
      // controls only until the next row is built.
      this.rowGroup = new RadioGroup(this.context);
      ViewGroup.LayoutParams groupParams = new ViewGroup.LayoutParams(-1, -1);
      this.rowGroup.setLayoutParams(groupParams);

      this.rowGroup.setOrientation(0);
      if (holder.getTabContainer() != null) {
        holder.getTabContainer().removeAllViews();
      }
      holder.getTabContainer().addView(this.rowGroup);

      for (int i = 0; i < this.tabData.size(); i++)
      {
        Map<String, String> tab = this.tabData.get(i);

        this.tabButton = ((RadioButton)LayoutInflater.from(this.context).inflate(2131427542, null));
        this.tabButton.setButtonDrawable(android.R.color.white);
        android.widget.LinearLayout.LayoutParams tabParams = new android.widget.LinearLayout.LayoutParams(-2, -1, 17.0F);
        // Three tabs fill one screen width; more tabs overflow into the horizontal scroll view.
        tabParams.width = (this.screenWidth / 3);
        this.tabButton.setLayoutParams(tabParams);
        this.tabButton.setGravity(17);
        this.tabButton.setPadding(5, DensityUtil.dipToPx(this.context, 9.0F), 5, DensityUtil.dipToPx(this.context, 9.0F));
        // Button ids are idBase + index (1000, 1001, ...), the same numbers in every row.
        this.tabButton.setId(holder.getIdBase() + i);
        this.tabButton.setText(tab.get("title"));
        this.tabButton.setTag(tab);

        if (i == this.selectedTabs[targetGroup])
        {
          this.tabButton.setChecked(true);
          int j = (int)this.tabButton.getPaint().measureText(tab.get("title"));

          tabParams = new android.widget.LinearLayout.LayoutParams(this.screenWidth / 3, DensityUtil.dipToPx(this.context, 2.0F));
          // Indicator is one tab wide and 2dp tall, shifted by index times tab width: with a
          // 1080px screen and tab 2 selected, the margin is 720 and the width 360.
          tabParams.setMargins(i * this.screenWidth / 3, 0, 0, 0);
          holder.getArrowView().setLayoutParams(tabParams);
        }
        this.rowGroup.addView(this.tabButton);
      }

      // Attached after all buttons are added, so checking the initial tab during the build does
      // not trigger onTabChanged.
      this.rowGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
      {
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
          RadioButton checkedButton = (RadioButton)group.findViewById(group.getCheckedRadioButtonId());
          holder.setScrollOffset(checkedButton.getLeft());
          // Scroll target centres the checked tab: left 720, width 360, screen 1080 gives 720 -
          // (540 - 180) = 360.
          int j = (int)holder.getScrollOffset() - (ModuleGridAdapter.this.screenWidth / 2 - (checkedButton.getRight() - checkedButton.getLeft()) / 2);

          holder.getScrollView().smoothScrollTo(j, 0);
          // index of the checked tab
          int i = group.indexOfChild(group.findViewById(checkedId));
          // 设值顺序
          ModuleGridAdapter.this.selectedTabs[targetGroup] = i;
          // setListener must be called before the user switches tabs, or this throws.
          ModuleGridAdapter.this.listener.onTabChanged();
        }
      });
    }
  }
  
  /**
   * One map per tab with the single key "title", in tab order, so list index equals tab index and
   * radio button index.
   */
  private void fillTabData(List<AllInfo> tabs)
  {
    new HashMap();
    this.tabData.clear();
    for (int i = 0; i < tabs.size(); i++)
    {
      Map<String, String> tab = new HashMap<String, String>();
      tab.put("title", tabs.get(i).getTitle());
      this.tabData.add(tab);
    }
  }

  public void setListener(ModuleChangeListener changeListener)
  {
    this.listener = changeListener;
  }

  /**
   * Caches a row's views in the view's tag so reused rows skip the findViewById lookups.
   */
  private class ViewHolder
  {
    private TextView titleView;
    private TextView hintView;
    private GridView gridView;
    private HorizontalScrollView scrollView;
    private LinearLayout tabBar;
    private DragGrid dragGrid;
    private LinearLayout placeholderLayout;
    private LinearLayout tabContainer;
    private ImageView arrowView;
    private float scrollOffset;
    private int idBase = 1000;

    private ViewHolder()
    {
    }

    // getters and setters 

    public TextView getTitleView()
    {
      return this.titleView;
    }

    public void setTitleView(TextView view)
    {
      this.titleView = view;
    }

    public TextView getHintView()
    {
      return this.hintView;
    }

    public void setHintView(TextView view)
    {
      this.hintView = view;
    }

    public LinearLayout getTabBar()
    {
      return this.tabBar;
    }

    public void setTabBar(LinearLayout layout)
    {
      this.tabBar = layout;
    }

    public void setPlaceholderLayout(LinearLayout layout)
    {
      this.placeholderLayout = layout;
    }

    public void setTabContainer(LinearLayout layout)
    {
      this.tabContainer = layout;
    }

    public void setArrowView(ImageView view)
    {
      this.arrowView = view;
    }

    public float getScrollOffset()
    {
      return this.scrollOffset;
    }

    public void setScrollOffset(float offset)
    {
      this.scrollOffset = offset;
    }

    public GridView getGridView()
    {
      return this.gridView;
    }

    public void setGridView(GridView grid)
    {
      this.gridView = grid;
    }

    public HorizontalScrollView getScrollView()
    {
      return this.scrollView;
    }

    public void setScrollView(HorizontalScrollView view)
    {
      this.scrollView = view;
    }

    public DragGrid getDragGrid()
    {
      return this.dragGrid;
    }

    public void setDragGrid(DragGrid grid)
    {
      this.dragGrid = grid;
    }

    public LinearLayout getTabContainer()
    {
      return this.tabContainer;
    }

    public ImageView getArrowView()
    {
      return this.arrowView;
    }

    public int getIdBase()
    {
      return this.idBase;
    }
  }

  /**
   * Called after a row's selected tab changes and selectedTabs has been updated.
   */
  public static abstract interface ModuleChangeListener
  {
    public abstract void onTabChanged();
  }

}
