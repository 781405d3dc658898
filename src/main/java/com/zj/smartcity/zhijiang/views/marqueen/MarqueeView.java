/*
 * Shows the views of a MarqueeAdapter as the pages of a ViewFlipper. setMarqueeFactory hands this
 * view to the adapter through attach and builds the pages. When update receives "UPDATE_DATA", it
 * rebuilds them. A click on a page looks up the item at that page's index in the adapter's item
 * list and passes it to the listener.
 */
package com.zj.smartcity.zhijiang.views.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import app.city.marquee.MarqueeAdapter;
import app.city.marquee.listener.ItemClickListener;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Flips through the views of a MarqueeAdapter, one at a time; a click reports the shown item.
 */
public class MarqueeView<T extends View, E> extends ViewFlipper implements Observer {
    public MarqueeAdapter<T, E> factory;
    public ItemClickListener<T, E> onItemClickListener;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets the 3000 ms interval; a view created in code keeps
        // ViewFlipper's default.
        setFlipInterval(3000);
    }

    public void setAnimInAndOut(int inAnim, int outAnim) {
        setInAnimation(AnimationUtils.loadAnimation(getContext(), inAnim));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), outAnim));
    }

    public void setMarqueeFactory(MarqueeAdapter<T, E> factory) {
        this.factory = factory;
        factory.attach(this);
        refreshChildViews();
    }

    public void setOnItemClickListener(ItemClickListener<T, E> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Requires factory to be set. It removes every page and re-adds one per view, so the old click
     * listeners are replaced too.
     */
    public void refreshChildViews() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        final List<T> views = factory.getViews();
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            final T view = views.get(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The item is read at click time by position, so the views list and the
                        // items list must line up index for index.
                        onItemClickListener.onItemClick(view, factory.getItems().get(position), position);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Other notify arguments, and null, are ignored.
        if (arg != null && "UPDATE_DATA".equals(arg.toString())) {
            refreshChildViews();
        }
    }
}
