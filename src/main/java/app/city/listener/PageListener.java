/*
 * Callback contract for a paged view: page selection and scroll offsets.
 */
package app.city.listener;

public abstract interface PageListener {
    abstract void onPageSelected(int position);

    abstract void onPageScrolled(int positionOffset,int positionOffsetPixels);
}
