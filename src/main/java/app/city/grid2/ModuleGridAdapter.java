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

/**
 * Each row is one group and each group is a list of tabs (AllInfo); the first tab of group 0 is
 * the home module list that the other rows add to and remove from.
 */
public class ModuleGridAdapter extends BaseAdapter
{
  private Context context;
  private List<List<AllInfo>> groups;
  private Boolean expanded;
  private boolean moving;
  private BaseActivity activity;
  private Handler handler;
  private ModuleChangeListener listener;
  private List<String> titles;
  private RadioGroup rowGroup;
  private RadioButton tabButton;
  private DragGrid dragGrid;
  private int screenWidth;
  private List<Map<String, String>> tabData = new ArrayList();
  private int[] selectedTabs;
  public int maxAddCount;
  private AllInfo headerInfo;
  public boolean itemClickDisabled = false;
  private ModuleGridAdapter2[] gridAdapters;

  /**
   * Both the outer list and group 0 must be non-empty, or reading the header entry throws. Call
   * createGridAdapters before the first getView.
   */
  public ModuleGridAdapter(BaseActivity paramBaseActivity, Context paramContext, List<List<AllInfo>> paramList, Handler paramHandler)
  {
    this.context = paramContext;
    this.activity = paramBaseActivity;
    this.groups = paramList;
    this.handler = paramHandler;
    // headerInfo is taken from the same slot that hasModuleKey, findGroupIndex and the click
    // handlers read through groups.
    this.headerInfo = ((AllInfo)((List)paramList.get(0)).get(0));
    ZjsyApplication localZjsyApplication = ZjsyApplication.getInstance();
    localZjsyApplication.onCityInfoLoaded(headerInfo);
    new NetworkRequest(paramContext, paramHandler);
    new DownloadNotifier(paramContext);
    this.expanded = false;
    Vibrator localVibrator = (Vibrator)paramContext.getSystemService("vibrator");
    this.maxAddCount = paramContext.getResources().getInteger(2131296270);
    this.moving = false;
    // One selected-tab index per group, all starting at tab 0.
    this.selectedTabs = new int[paramList.size()];
    for (int i = 0; i < paramList.size(); i++) {
      this.selectedTabs[i] = 0;
    }
  }

  /**
   * Runs only once, turning edit mode on. Only rows that getView has already built have an adapter
   * to update; later rows pick up the flag when they are built.
   */
  public void expandAll()
  {
    if (!this.expanded)
    {
      NewAllFragment localNewAllFragment = NewAllFragment.newInstance();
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
   * getView stores every row's adapter here by position, so this must run first, with a list as
   * long as groups.
   */
  public void createGridAdapters(List<List<AllInfo>> paramList)
  {
    this.gridAdapters = new ModuleGridAdapter2[paramList.size()];
  }

  public int getCount()
  {
    if (this.groups == null) {
      return 0;
    }
    return this.groups.size();
  }

  public Object getItem(int paramInt)
  {
    return this.groups.get(paramInt);
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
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

  public void setExpanded(Boolean paramBoolean)
  {
    this.expanded = paramBoolean;
  }

  public Boolean getExpanded()
  {
    return this.expanded;
  }

  /**
   * A new inner adapter is built on every call, so the tab choice and edit mode are applied again
   * each time a row is rebound.
   */
  public View getView(final int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    final ViewHolder localViewHolder;
    // Header view holder pattern
    if (paramView == null)
    {
      localViewHolder = new ViewHolder();
      paramView = LayoutInflater.from(this.context).inflate(2131427621, null);
      localViewHolder.setTitleView((TextView)paramView.findViewById(2131231999));
      localViewHolder.setHintView((TextView)paramView.findViewById(2131232162));
      localViewHolder.setGridView((GridView)paramView.findViewById(2131231677));
      localViewHolder.setScrollView((HorizontalScrollView)paramView.findViewById(2131231125));
      localViewHolder.setTabBar((LinearLayout)paramView.findViewById(2131231469));
      localViewHolder.getGridView().setVisibility(8);
      localViewHolder.setDragGrid((DragGrid)paramView.findViewById(2131231676));
      paramView.setTag(localViewHolder);
    }
    else
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    
    // reset drag grid
    localViewHolder.getDragGrid().setNumColumns(4);
    localViewHolder.getDragGrid().setEnabled(true);

    // reset selected tabs when they no longer fit the groups
    if ((((List)this.groups.get(paramInt)).size() - 1 < this.selectedTabs[paramInt]) || (this.groups.size() != this.selectedTabs.length))
    {
      this.selectedTabs = new int[this.groups.size()];
      for (int i = 0; i < this.groups.size(); i++) {
        this.selectedTabs[i] = 0;
      }
    }
    
    // get selected tab and group
    AllInfo localAllInfo = (AllInfo)((List)this.groups.get(paramInt)).get(this.selectedTabs[paramInt]);
    List<AllInfo> localList1 = (List)this.groups.get(paramInt);

    // modules of the selected tab
    final List<ZjsyCityMainName> localList2 = localAllInfo.getGridModuleList();
    String str = ZjsyApplication.getInstance().getUserType2();
    
    // Users whose type is not "0" only browse: they get no hint, and all rows except the home row
    // get tabs. Type "0" users can edit the home list.
    if (!"0".equals(str))
    {
      localViewHolder.getTitleView().setText((CharSequence)this.titles.get(paramInt));
      localViewHolder.getHintView().setVisibility(8);
      if (paramInt == 0 && "首页模块".equals(localAllInfo.getTitle()))
      {
        localViewHolder.getTabBar().setVisibility(8);
      }
      else
      {
        localViewHolder.getTabBar().setVisibility(0);
        buildTabs(paramInt, localViewHolder, paramView, localList1);
      }
    }
    else
    {
      if (paramInt == 0)
      {
        localViewHolder.getTitleView().setText((CharSequence)this.titles.get(paramInt));
        if ("首页模块".equals(localAllInfo.getTitle()))
        {
          localViewHolder.getHintView().setText("（最多添加7个）");
          localViewHolder.getHintView().setVisibility(0);
          localViewHolder.getTabBar().setVisibility(8);
        } else {
          localViewHolder.getHintView().setVisibility(8);
          localViewHolder.getTabBar().setVisibility(0);
          buildTabs(paramInt, localViewHolder, paramView, localList1);
        }
      } 
      else
      {

        localViewHolder.getTitleView().setText((CharSequence)this.titles.get(paramInt));
        localViewHolder.getHintView().setVisibility(8);
        buildTabs(paramInt, localViewHolder, paramView, localList1);
      }
    }

    // Kept by position so click handlers on other rows can refresh this grid after a module moves.
    final ModuleGridAdapter2 localModuleGridAdapter2 = new ModuleGridAdapter2(this.activity, this.context, localAllInfo, this.headerInfo, this);
    this.gridAdapters[paramInt] = localModuleGridAdapter2;
    localModuleGridAdapter2.setEditMode(this.expanded.booleanValue());

    if ("首页模块".equals(localAllInfo.getTitle()))
    {
      localViewHolder.getTitleView().setVisibility(0);

      // The home grid drops to one disabled column for browse-only users or when it holds no
      // modules. Otherwise it uses four columns.
      if (!"0".equals(ZjsyApplication.getInstance().getUserType2()))
      {
        localViewHolder.getDragGrid().setNumColumns(1);
        localViewHolder.getDragGrid().setEnabled(false);
      }
      else if (((AllInfo)((List)this.groups.get(0)).get(0)).getGridModuleList().size() == 0)
      {
        localViewHolder.getDragGrid().setNumColumns(1);
        localViewHolder.getDragGrid().setEnabled(false);
      }
      else
      {
        localViewHolder.getDragGrid().setNumColumns(4);
        localViewHolder.getDragGrid().setEnabled(true);
      }

      // Other rows' click handlers use this to reopen the home grid, so the home row must be bound
      // before another row adds a module.
      this.dragGrid = localViewHolder.getDragGrid();

      localViewHolder.getDragGrid().setCanMove(true);
      localViewHolder.getDragGrid().setDragable(true);
      localViewHolder.getDragGrid().setAdapter(localModuleGridAdapter2);
      DragGridHelper.layoutGrid(this.context, localViewHolder.getDragGrid(), localModuleGridAdapter2, localList2.size(), 4);
      localViewHolder.getDragGrid().setVisibility(0);
    }
    else
    {
      localViewHolder.getTitleView().setVisibility(0);
      localViewHolder.getDragGrid().setAdapter(localModuleGridAdapter2);
      localViewHolder.getDragGrid().setCanMove(false);
      localViewHolder.getDragGrid().setDragable(true);
      localViewHolder.getDragGrid().setEnabled(true);
      DragGridHelper.layoutGrid(this.context, localViewHolder.getDragGrid(), localModuleGridAdapter2, localList2.size(), 4);
      localViewHolder.getDragGrid().setVisibility(0);
    }

    if ("首页模块".equals(localAllInfo.getTitle()))
    {
      localViewHolder.getDragGrid().setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
        {
          String type = ZjsyApplication.getInstance().getUserType2();
          // Browse-only users can neither remove home modules nor open them from the home grid.
          if (!"0".equals(type))
          {
            return;
          }
          ((ZjsyCityMainName)localList2.get(paramAnonymousInt)).getPicId();

          if (ModuleGridAdapter.this.expanded)
          {
            ModuleGridAdapter.this.moving = true;
            String moduleKey = ((ZjsyCityMainName)localList2.get(paramAnonymousInt)).getKey();
            final ZjsyCityMainName localZjsyCityMainName = (ZjsyCityMainName)localList2.get(paramAnonymousInt);
            final List localList = ((AllInfo)((List)ModuleGridAdapter.this.groups.get(0)).get(0)).getGridModuleList();
            // Removal uses equals on both lists; removing an element that is not there changes
            // nothing.
            localList.remove(localZjsyCityMainName);
            ModuleGridAdapter.this.headerInfo.getGridModuleList().remove(localZjsyCityMainName);
            ZjsyApplication localZjsyApplication = ZjsyApplication.getInstance();
            AllInfo localAllInfo = ModuleGridAdapter.this.headerInfo;
            localZjsyApplication.onCityInfoLoaded(localAllInfo);
            int groupIndex = ((AllInfo)((List)ModuleGridAdapter.this.groups.get(0)).get(0)).getGridModuleList().size();
            // An empty home grid goes back to one disabled column, and the add path reverses this.
            if (groupIndex == 0)
            {
              localViewHolder.getDragGrid().setNumColumns(1);
              localViewHolder.getDragGrid().setEnabled(false);
            }

            // No null check is needed here, because this click came from the home grid and binding
            // that grid filled slot 0.
            ModuleGridAdapter.this.gridAdapters[0].notifyDataSetChanged();
            // Refreshes the row the module came from, so the module shows as available there
            // again.
            int targetGroup2 = ModuleGridAdapter.this.findGroupIndex(moduleKey);
            if ((targetGroup2 != -1) && (null != ModuleGridAdapter.this.gridAdapters[targetGroup2]))
            {
              ModuleGridAdapter.this.gridAdapters[targetGroup2].notifyDataSetChanged();
            }
          }
          else
          {
            final ZjsyCityMainName localZjsyCityMainName = (ZjsyCityMainName)localList2.get(paramAnonymousInt);
            ZjsyCityModuleEntity targetGroup1 = ZjsyApplication.getInstance().getCityModule(localZjsyCityMainName.getKey());
            // Keys unknown to the application are ignored. A password flag of "1" is passed to the
            // dispatcher.
            if (null != targetGroup1)
            {
              MessageDispatcher.getInstance().postMessage("1".equals(targetGroup1.getIsPassword()), localZjsyCityMainName.getKey(), localViewHolder.getDragGrid().getId(), ModuleGridAdapter.this.context);
            }
          }
        }
      });
    }
    else
    {
      localViewHolder.getDragGrid().setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
        {
          // Set by callers to block taps on these rows, for example while something else is in
          // progress.
          if (ModuleGridAdapter.this.itemClickDisabled) {
            return;
          }
          ((ZjsyCityMainName)localList2.get(paramAnonymousInt)).getPicId();          
          if (ModuleGridAdapter.this.expanded)
          {
            // The home grid may have collapsed to one disabled column when it was emptied. It must
            // be reopened before it shows a new item.
            if (((AllInfo)((List)ModuleGridAdapter.this.groups.get(0)).get(0)).getGridModuleList().size() == 0)
            {
              ModuleGridAdapter.this.dragGrid.setNumColumns(4);
              ModuleGridAdapter.this.dragGrid.setEnabled(true);
            }

            // The home list holds each key at most once, so tapping a module that is already added
            // does nothing.
            if (!ModuleGridAdapter.this.hasModuleKey(((ZjsyCityMainName)localList2.get(paramAnonymousInt)).getKey()))
            {
              // The cap comes from an integer resource, not from the hint text. Toast length 1 is
              // LENGTH_LONG.
              if (((AllInfo)((List)ModuleGridAdapter.this.groups.get(0)).get(0)).getGridModuleList().size() >= ModuleGridAdapter.this.maxAddCount)
              {
                Toast localToast2 = Toast.makeText(ModuleGridAdapter.this.context, "最多添加" + ModuleGridAdapter.this.maxAddCount + "个应用", 1);
                localToast2.show();
              }
              else
              {
                ModuleGridAdapter.this.moving = true;
                ((AllInfo)((List)ModuleGridAdapter.this.groups.get(0)).get(0)).getGridModuleList().add(localList2.get(paramAnonymousInt));

                // The application is told about the changed header list after every add or remove.
                ZjsyApplication.getInstance().onCityInfoLoaded(ModuleGridAdapter.this.headerInfo);

                if (ModuleGridAdapter.this.gridAdapters[0] != null) {
                  ModuleGridAdapter.this.gridAdapters[0].notifyDataSetChanged();
                }
                // refresh this group's grid
                ((ModuleGridAdapter2)localViewHolder.getDragGrid().getAdapter()).notifyDataSetChanged();
              }
            }
          }
          else
          {
            final ZjsyCityMainName localZjsyCityMainName = (ZjsyCityMainName)localList2.get(paramAnonymousInt);
            ZjsyCityModuleEntity targetGroup = ZjsyApplication.getInstance().getCityModule(localZjsyCityMainName.getKey());

            if (null != targetGroup)
            {
              MessageDispatcher.getInstance().postMessage("1".equals(targetGroup.getIsPassword()), localZjsyCityMainName.getKey(), localViewHolder.getDragGrid().getId(), ModuleGridAdapter.this.context);
            }
          }
        }
      });
    }

    // Queued on the handler so it runs after this call returns. The pool only takes cells that
    // have no parent by then. A refresh is queued for every bound row.
    this.handler.post(new Runnable()
    {
      public void run()
      {
        MoreCellCache.getInstance().refreshCells();
      }
    });
    return paramView;
  }

  /**
   * Searches only the first tab of each group after group 0. It returns the first group whose list
   * has the key, or -1.
   */
  private int findGroupIndex(String paramString)
  {
    int i = this.groups.size();
    for (int j = 1; j < i; j++)
    {
      List localList = ((AllInfo)((List)this.groups.get(j)).get(0)).getGridModuleList();
      int k = localList.size();
      for (int m = 0; m < k; m++) {
        if (paramString.equals(((ZjsyCityMainName)localList.get(m)).getKey())) {
          return j;
        }
      }
    }
    return -1;
  }

  private boolean hasModuleKey(String paramString)
  {
    List<ZjsyCityMainName> localList = ((AllInfo)((List)this.groups.get(0)).get(0)).getGridModuleList();
    int i = localList.size();
    for (int j = 0; j < i; j++) {
      if (paramString.equals(((ZjsyCityMainName)localList.get(j)).getKey())) {
        return true;
      }
    }
    return false;
  }

  public void setTitles(List<String> paramList)
  {
    this.titles = paramList;
  }

  /**
   * Tabs are a fixed third of the screen width, so three fit before the bar scrolls. With fewer
   * than two tabs the bar is hidden.
   */
  private void buildTabs(final int targetGroup, final ViewHolder paramViewHolder, View paramView, List<AllInfo> paramList)
  {
    WindowManager windowManager = (WindowManager)this.context.getSystemService("window");
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
    this.screenWidth = localDisplayMetrics.widthPixels;
    
    if (paramList.size() < 2)
    {
      paramViewHolder.getTabBar().setVisibility(8);
    }
    else
    {
      paramViewHolder.getTabBar().setVisibility(0);
      // 用于创建导航栏
      fillTabData(paramList);

      paramViewHolder.setPlaceholderLayout((LinearLayout)paramView.findViewById(2131232029));
      paramViewHolder.setTabContainer((LinearLayout)paramView.findViewById(2131231295));
      paramViewHolder.setArrowView((ImageView)paramView.findViewById(2131231142));

      this.rowGroup = new RadioGroup(this.context);
      ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(-1, -1);
      this.rowGroup.setLayoutParams(localLayoutParams);

      this.rowGroup.setOrientation(0);
      if (paramViewHolder.getTabContainer() != null) {
        // Clearing first keeps a recycled row from stacking a second radio group next to the old
        // one.
        paramViewHolder.getTabContainer().removeAllViews();
      }
      paramViewHolder.getTabContainer().addView(this.rowGroup);

      for (int i = 0; i < this.tabData.size(); i++)
      {
        Map<String, String> localObject = (Map)this.tabData.get(i);

        this.tabButton = ((RadioButton)LayoutInflater.from(this.context).inflate(2131427542, null));
        this.tabButton.setButtonDrawable(android.R.color.white);
        android.widget.LinearLayout.LayoutParams localLayoutParams2 = new android.widget.LinearLayout.LayoutParams(-2, -1, 17.0F);
        // For example, a 1080 px screen gives 360 px per tab.
        localLayoutParams2.width = (this.screenWidth / 3);
        this.tabButton.setLayoutParams(localLayoutParams2);
        this.tabButton.setGravity(17);
        // 5 px horizontal padding and 9 dp vertical padding.
        this.tabButton.setPadding(5, DensityUtil.dipToPx(this.context, 9.0F), 5, DensityUtil.dipToPx(this.context, 9.0F));
        // IDs run from the holder's base upward (1000 + i), so RadioGroup can tell the tabs apart.
        this.tabButton.setId(paramViewHolder.getIdBase() + i);
        this.tabButton.setText((CharSequence)localObject.get("title"));
        this.tabButton.setTag(localObject);

        if (i == this.selectedTabs[targetGroup])
        {
          this.tabButton.setChecked(true);
          int j = (int)this.tabButton.getPaint().measureText((String)localObject.get("title"));

          localLayoutParams2 = new android.widget.LinearLayout.LayoutParams(this.screenWidth / 3, DensityUtil.dipToPx(this.context, 2.0F));
          // The indicator bar sits under the checked tab: tab 2 on a 1080 px screen gets a 720 px
          // left margin.
          localLayoutParams2.setMargins(i * this.screenWidth / 3, 0, 0, 0);
          paramViewHolder.getArrowView().setLayoutParams(localLayoutParams2);
        }
        this.rowGroup.addView(this.tabButton);
      }

      this.rowGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
      {
        public void onCheckedChanged(RadioGroup paramAnonymousRadioGroup, int paramAnonymousInt)
        {
          RadioButton localRadioButton = (RadioButton)paramAnonymousRadioGroup.findViewById(paramAnonymousRadioGroup.getCheckedRadioButtonId());
          paramViewHolder.setScrollOffset(localRadioButton.getLeft());
          // Scrolls so the tab is centred. With a 1080 px screen, a 360 px tab and left 720: 720 -
          // (540 - 180) = 360.
          int j = (int)paramViewHolder.getScrollOffset() - (ModuleGridAdapter.this.screenWidth / 2 - (localRadioButton.getRight() - localRadioButton.getLeft()) / 2);

          paramViewHolder.getScrollView().smoothScrollTo(j, 0);
          // index of the checked tab
          int i = paramAnonymousRadioGroup.indexOfChild(paramAnonymousRadioGroup.findViewById(paramAnonymousInt));
          // 设值顺序
          ModuleGridAdapter.this.selectedTabs[targetGroup] = i;
          ModuleGridAdapter.this.listener.onTabChanged();
        }
      });
    }
  }
  
  /**
   * tabData is shared by all rows and refilled on each call: one map per tab holding only its
   * title.
   */
  private void fillTabData(List<AllInfo> paramList)
  {
    new HashMap();
    this.tabData.clear();
    for (int i = 0; i < paramList.size(); i++)
    {
      Map<String, String> localHashMap = new HashMap<String, String>();
      localHashMap.put("title", paramList.get(i).getTitle());
      this.tabData.add(localHashMap);
    }
  }

  public void setListener(ModuleChangeListener paramModuleChangeListener)
  {
    this.listener = paramModuleChangeListener;
  }

  /**
   * Views found once per inflated row, plus per-row tab state: scroll offset and the ID base for
   * tab buttons.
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

    public void setTitleView(TextView paramTextView)
    {
      this.titleView = paramTextView;
    }

    public TextView getHintView()
    {
      return this.hintView;
    }

    public void setHintView(TextView paramTextView)
    {
      this.hintView = paramTextView;
    }

    public LinearLayout getTabBar()
    {
      return this.tabBar;
    }

    public void setTabBar(LinearLayout paramLinearLayout)
    {
      this.tabBar = paramLinearLayout;
    }

    public void setPlaceholderLayout(LinearLayout paramLinearLayout)
    {
      this.placeholderLayout = paramLinearLayout;
    }

    public void setTabContainer(LinearLayout paramLinearLayout)
    {
      this.tabContainer = paramLinearLayout;
    }

    public void setArrowView(ImageView paramImageView)
    {
      this.arrowView = paramImageView;
    }

    public float getScrollOffset()
    {
      return this.scrollOffset;
    }

    public void setScrollOffset(float paramFloat)
    {
      this.scrollOffset = paramFloat;
    }

    public GridView getGridView()
    {
      return this.gridView;
    }

    public void setGridView(GridView paramGridView)
    {
      this.gridView = paramGridView;
    }

    public HorizontalScrollView getScrollView()
    {
      return this.scrollView;
    }

    public void setScrollView(HorizontalScrollView paramHorizontalScrollView)
    {
      this.scrollView = paramHorizontalScrollView;
    }

    public DragGrid getDragGrid()
    {
      return this.dragGrid;
    }

    public void setDragGrid(DragGrid paramDragGrid)
    {
      this.dragGrid = paramDragGrid;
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
   * Called after a tab change has been stored in the selected-tab array.
   */
  public static abstract interface ModuleChangeListener
  {
    public abstract void onTabChanged();
  }

}
