// Stand-in for the XBanner view (com.stx.xhb.xbanner). Not the vendor's code: a FrameLayout that holds
// the banner data it is given, shows one item at a time (the item view is a FrameLayout with an
// ImageView whose id is the app's R.id.image, filled by the loader set with a(d_2)), pages on a timer
// only when setAutoPlayAble(true), and reports taps through setOnItemClickListener.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import g.l.a.a.f.l_2;

/**
 * This stub has no swiping: the page changes only through the auto-play timer. The library's
 * banner is built on a ViewPager, so the user can also swipe between pages.
 */
public class XBanner extends FrameLayout {

    /** Item click listener. */
    public interface c {
        void a(XBanner banner, Object model, View view, int position);
    }

    /** Fills an item view (loads its image) for the given model. */
    public interface d_2 {
        void a(XBanner banner, Object model, View view, int position);
    }

    public static final long AUTO_PLAY_INTERVAL_MS = 5000;

    private final List<Object> data = new ArrayList<>();
    private final FrameLayout page;
    private final LinearLayout points;
    private c clickListener;
    private d_2 loader;
    private l_2 transformer = l_2.Default;
    private boolean autoPlay, pointsVisible = true, attached;
    private int current;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) show((current + 1) % data.size());
            schedule();
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        page = new FrameLayout(context);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        points = new LinearLayout(context);
        int pad = dp(6);
        points.setPadding(pad, pad, pad, pad);
        addView(points, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setBannerData(List<?> models) {
        data.clear();
        if (models != null) data.addAll(models);
        removeCallbacks(next);
        page.removeAllViews();
        points.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.setMargins(dp(3), 0, dp(3), 0);
            points.addView(dot, lp);
        }
        points.setVisibility(pointsVisible ? VISIBLE : GONE);
        if (!data.isEmpty()) show(0);
        schedule();
    }

    /** Sets the item loader. */
    public void a(d_2 loader) {
        this.loader = loader;
        if (!data.isEmpty()) show(current);
    }

    public void setOnItemClickListener(c listener) {
        clickListener = listener;
    }

    public void setAutoPlayAble(boolean autoPlay) {
        this.autoPlay = autoPlay;
        removeCallbacks(next);
        schedule();
    }

    public void setPointsIsVisible(boolean visible) {
        pointsVisible = visible;
        points.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * This stub stores the transformer but never applies it, so the page just switches with no
     * animation. In the library, the transformer animates the ViewPager's page changes.
     */
    public void setPageTransformer(l_2 transformer) {
        this.transformer = transformer;
    }

    private void show(final int position) {
        current = position;
        final Object model = data.get(position);
        FrameLayout item = new FrameLayout(getContext());
        ImageView image = new ImageView(getContext());
        int id = getResources().getIdentifier("image", "id", getContext().getPackageName());
        image.setId(id != 0 ? id : View.generateViewId());
        item.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        page.removeAllViews();
        page.addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.a(XBanner.this, model, v, position);
            }
        });
        if (loader != null) loader.a(this, model, item, position);
        for (int i = 0; i < points.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            points.getChildAt(i).setBackground(dot);
        }
    }

    private void schedule() {
        removeCallbacks(next);
        if (autoPlay && attached && data.size() > 1) postDelayed(next, AUTO_PLAY_INTERVAL_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
