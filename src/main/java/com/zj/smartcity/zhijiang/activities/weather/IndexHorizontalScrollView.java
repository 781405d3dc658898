/*
 * A horizontal scroll container that, on each draw, forwards its scroll offset, its scrollable
 * range and the hourly forecast list to a Today24HourView. Nothing is forwarded until setHourData
 * has supplied that view; setHourData sets both fields together.
 */
package com.zj.smartcity.zhijiang.activities.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.zj.smartcity.zhijiang.model.main.city.weather.HourForecastBean;

import app.city.marquee.listener.ScreenUtils;

import java.util.List;

/**
 * 指数布局
 */
public class IndexHorizontalScrollView extends HorizontalScrollView {

    public List<HourForecastBean> forecasts;

    public Paint textPaint;



    public Today24HourView hourView;

    public IndexHorizontalScrollView(Context context) {
        this(context, null);
    }

    public IndexHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {

        textPaint = new Paint();
        textPaint.setTextSize(ScreenUtils.toPx(getContext(),12));
        textPaint.setAntiAlias(true);
        Color color = new Color();
        textPaint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int scrollOffset = computeHorizontalScrollOffset();
        // The range is measured against the screen width, not this view's width; 2000 px of
        // content on a 1080 px screen gives 920.
        int scrollRange = computeHorizontalScrollRange() - ScreenUtils.getScreenWidth(getContext());
        if (hourView != null && forecasts.size() != 0) {
            hourView.setScrollPosition(scrollOffset, scrollRange);
            hourView.setList(forecasts);
        }

    }


    /**
     * Only stores the references; the hour view is updated on the next draw of this container.
     */
    public void setHourData(Today24HourView hourView, List<HourForecastBean> forecasts) {
        this.hourView = hourView;
        this.forecasts = forecasts;
    }
}
