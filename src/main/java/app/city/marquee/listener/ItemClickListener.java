/*
 * Callback for an item click, giving the item's view, its data and its position.
 */
package app.city.marquee.listener;

import android.view.View;

public interface ItemClickListener<V extends View, E>
{
	void onItemClick(V view, E t, int position);
}
