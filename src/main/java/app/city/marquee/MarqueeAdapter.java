/*
 * Turns a list of data items into views for a MarqueeView and notifies it through
 * java.util.Observable. attach registers the view as observer; setItems builds one view per item
 * with createView and then sends the update.
 */
package app.city.marquee;

import android.content.Context;
import android.view.View;

import com.zj.smartcity.zhijiang.views.marqueen.MarqueeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

public abstract class MarqueeAdapter<T extends View, E> extends Observable
{
	public MarqueeView marqueeView;
	public List<E> items;
	public List<T> views;

	public MarqueeAdapter(Context context)
	{
	}

	public void attach(MarqueeView marqueeView)
	{
		// A second attach throws, even to the same view.
		if (isAttached()){
			throw new IllegalStateException(String.format("The %s has been attached to the %s!",
					toString(), this.marqueeView.toString()));
		}
		this.marqueeView = marqueeView;
		addObserver(marqueeView);
	}

	public final boolean isAttached(){
		return marqueeView!=null;
	}

	public final void notifyDataChanged(){
		if (isAttached()){
			// setChanged is needed because Observable skips notification unless the changed flag
			// is set; before attach nothing is sent.
			setChanged();
			notifyObservers("UPDATE_DATA");
		}
	}

	public List<E> getItems(){
		return items;
	}

	public void setItems(List<E> items){
		if(items==null){
			return;
		}
		this.items = items;
		this.views = new ArrayList<T>();
		T view;
		for (int i = 0; i < items.size(); i++){
			view = createView(items.get(i));
			views.add(view);
		}
		notifyDataChanged();
	}

	public List<T> getViews(){
		return views != null ? views : Collections.<T>emptyList();
	}
	public abstract T createView(final E e);

}
