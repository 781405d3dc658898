/*
 * Drives a ViewPager whose pages are the views of a fixed list of fragments, adding each fragment
 * to the FragmentManager on first display and moving its view in and out of the pager container.
 * The constructor registers the adapter as the pager's adapter and page-change listener, so the
 * list and manager must be ready before construction. Selecting a page pauses the previously
 * current fragment and resumes the new one, tracked through currentPosition.
 */
package app.city.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zj.smartcity.zhijiang.fragments.MoudleTempFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * {@code CityPagerAdapter}类用于生活城市的应用模块分类显示的适配器，提供生活城市里的应用模块相关数据
 *
 */
public class CityPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    public FragmentManager fragmentManager;
    public List<MoudleTempFragment> fragments;
    public ViewPager viewPager;
    public int currentPosition = 0;

    public CityPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<MoudleTempFragment> fragments) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {

        // Swiping from page 0 to page 2 pauses fragment 0, resumes fragment 2 if it has been
        // added, then stores 2.
        fragments.get(currentPosition).onPause();

        if (fragments.get(position).isAdded())
            fragments.get(position).onResume();

        currentPosition = position;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return (arg0 == arg1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Only detaches the view; the fragment stays added, so a later instantiateItem skips the
        // transaction and re-attaches the same view.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) { // 如果未被添加则添加
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Added with a tag only and no container id; the tag is the fragment's class simple
            // name.
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commit();
            // Runs the commit immediately instead of later on the main loop, so the add has taken
            // effect before getView() is read below.
            fragmentManager.executePendingTransactions();
        }
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView()); // 为viewpager增加布局
        }

        // The returned view is the page key that isViewFromObject compares by identity.
        return fragment.getView();
    }

}
