/*
 * Draws a fixed-size 3600×400 pixel hourly weather chart: one 140-pixel column per forecast hour
 * with a wind-level cell, a time label and a weather icon, and a smooth white temperature curve
 * above them. setList is the entry point. It parses the forecast beans into parallel arrays,
 * blanks repeated icons, finds the temperature range, builds per-hour ItemInfo records and the
 * curve Path, creates the paints and requests a redraw. setScrollPosition maps an external scroll
 * value onto an x position, from which the selected hour and the curve height under it are
 * derived. The draw helpers share baseTextPaint and change its alpha and alignment, so their order
 * in onDraw affects the text.
 */
package com.zj.smartcity.zhijiang.activities.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.model.main.city.weather.HourForecastBean;

import app.util2.ModuleLauncher;
import app.city.marquee.listener.ScreenUtils;
import g.n.a.a.a.model.ItemInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Today24HourView extends View {
    public int viewWidth; // 控件宽度
    public Paint basePaint; // 底层画笔
    public Paint labelPaint; // 标签画笔
    public Paint lineDashPaint; // 虚线画笔
    public Paint chartLinePaint; // 线条画笔
    public Paint itemBgPaint;
    public TextPaint baseTextPaint;
    public TextPaint subTextPaint;
    /**
     * One entry per hour, built by buildChartItems: bounds is the wind cell, title the hour label,
     * row the wind level, column the temperature, anchor the curve point, index the icon resource
     * or -1, subtitle the weather name.
     */
    public List<ItemInfo> infoList;
    public List<HourForecastBean> forecastList;
    public Rect leftRect;
    public Path chartPath;
    public PathMeasure linePathMeasure;
    /**
     * windNums, chartLines, subTexts and icons are parallel arrays indexed by hour, all sized to
     * the list given to setList.
     */
    public int[] windNums;
    public int[] chartLines;
    public String[] subTexts;
    public int[] icons;
    public int hourCount = 24;
    public int viewHeight; // 控件高度
    public int chartTopY; // 折线图最大温度Y坐标
    public int chartBottomY; // 折线图最小温度Y坐标
    public int maxChartLine = 0; // 最大温度
    public int minChartLine = 0; // 最小温度
    /**
     * Fraction of the curve's length drawn by onDraw; 1 draws the whole curve, 0.5 only the first
     * half.
     */
    public float mLineAnim = 1f;
    /**
     * scrollMax and scrollBarX come from setScrollPosition; getScrollBarX turns their ratio into a
     * chart x coordinate.
     */
    public int scrollMax = 0; // 滚动最大值
    public int scrollBarX = 0;
    public int currentSelector = 0;
    /**
     * Scales how far the Bézier control points reach toward neighbouring points in buildPath; 0
     * would give straight segments.
     */
    public float pathTension = 0.2f; // Path张力值

    public Today24HourView(Context context) {
        this(context, null);
    }

    public Today24HourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Today24HourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidthAndHeight();
    }

    /**
     * Sizes are raw pixels, not dp. Higher temperatures map to smaller y, so the curve lives
     * between y=85 (maximum) and y=226 (minimum).
     */
    public final void initWidthAndHeight() {
        viewWidth = 3600;
        viewHeight = 400;
        chartTopY = 85;
        chartBottomY = 226;
    }

    /**
     * Centres x in the column and scales val linearly into the chart band. For example, with min
     * 20, max 30 and val 25: 226 - 0.5 × 141 = 155.5, truncated to 155. It needs maxChartLine !=
     * minChartLine, which setList ensures.
     */
    public final Point getChartPoint(int startX, int endX, int val) {
        return new Point(
                (startX + endX) / 2, (int) (
                chartBottomY - ((val - minChartLine) * 1d / (maxChartLine - minChartLine)) * (chartBottomY - chartTopY)));
    }

    /**
     * 当数值连续相同时，设置为-1，后续显示时为空
     */
    public final void setAbsVal(int[] values) {
        // Indices are collected first and overwritten afterwards, so each comparison sees original
        // values. Overwriting inside the loop would compare against -1 and break runs: [3,3,3,5]
        // correctly becomes [3,-1,-1,5].
        List<Integer> index = new ArrayList<>(); // 数值连续相同的索引集合
        for (int i = 1; i < values.length; i++) {
            if (values[i] == values[i - 1]) {
                index.add(i);
            }
        }
        for (int i = 0; i < index.size(); i++) {
            values[index.get(i)] = -1;
        }
    }

    public final void buildChartItems() {
        infoList = new ArrayList<>();
        // Relies on setList having filled the arrays and set hourCount and the min/max first.
        for (int i = 0; i < hourCount; i++) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat output = new SimpleDateFormat("HH");
            Date d = null;
            String mDate = "";
            try {
                // If parsing fails, mDate stays empty and the title becomes just ":00".
                d = sdf.parse(forecastList.get(i).getBJ_DATETIME());
                mDate = output.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String h = mDate + ":00";
            // Column i spans x from 140 + 140i to 139 + 140i inclusive; the first 140 pixels are
            // left for the row labels (i=0 → 140..279, i=1 → 280..419).
            int startX = 140 + (i * 140);
            int endX = startX + 140 - 1;
            int startY = 300;
            // Wind cells run from y=300 down to the baseline at viewHeight - 60 = 340; time labels
            // go in the 60 pixels below.
            int endY = viewHeight - 60;
            Rect rect = new Rect(startX, startY, endX, endY);
            Point chartPos = getChartPoint(startX, endX, chartLines[i]);
            ItemInfo info = new ItemInfo();
            info.bounds = rect;
            info.title = h;
            info.row = windNums[i];
            info.column = chartLines[i];
            info.anchor = chartPos;
            info.index = icons[i];
            info.subtitle = subTexts[i];
            infoList.add(info);
        }
        // The curve is built from the anchors just computed, so it must follow the loop.
        buildPath(infoList);
    }

    public final void initPaint() {
        labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(8);

        chartLinePaint = new Paint();
        chartLinePaint.setColor(Color.WHITE);
        chartLinePaint.setAntiAlias(true);
        chartLinePaint.setStyle(Paint.Style.STROKE);
        chartLinePaint.setStrokeWidth(5f);

        lineDashPaint = new Paint();
        lineDashPaint.setColor(Color.WHITE);
        // Dashes and gaps of 5 pixels, starting 1 pixel into the pattern.
        PathEffect pathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        lineDashPaint.setPathEffect(pathEffect);
        lineDashPaint.setStrokeWidth(3);
        lineDashPaint.setAntiAlias(true);
        lineDashPaint.setStyle(Paint.Style.STROKE);

        itemBgPaint = new Paint();
        itemBgPaint.setTextSize(1);
        itemBgPaint.setColor(Color.WHITE);
        itemBgPaint.setAlpha(80);
        itemBgPaint.setAntiAlias(true);

        baseTextPaint = new TextPaint();
        baseTextPaint.setTextSize(ScreenUtils.spToPx(getContext(), 12));
        baseTextPaint.setColor(Color.WHITE);
        baseTextPaint.setAntiAlias(true);

        subTextPaint = new TextPaint();
        subTextPaint.setTextSize(ScreenUtils.spToPx(getContext(), 12));
        subTextPaint.setColor(Color.WHITE);
        subTextPaint.setAntiAlias(true);

        basePaint = new Paint();
        basePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints and infoList exist only after setList, so this early return also keeps drawing
        // away from uninitialised state.
        if (forecastList == null || forecastList.size() == 0) { // 判断是否有数据
            return;
        }

        // leftRect is the label column to the left of the first hour; drawChartLeftFlag and
        // drawChartLeftTimeHeader position their text from it.
        int startY = ScreenUtils.dpToPx(getContext(), 100);
        int endY = viewHeight - 60;
        leftRect = new Rect(0, startY, 139, endY);
        drawChartLeftFlag(canvas);
        for (int i = 0; i < infoList.size(); i++) {
            Rect bounds = infoList.get(i).bounds;
            Point axle = infoList.get(i).anchor;
            //  条目背景及风力
            drawChartItemBg(canvas, bounds, i);
            //  绘制选中项
            drawSelectable(canvas, i);
            //  显示天气图标
            if (infoList.get(i).index != -1 && i != currentSelector) {
                int resPic = infoList.get(i).index;
                Drawable committeeDrawable = ContextCompat.getDrawable(getContext(), resPic);
                // The icon is 20dp wide and sits from 25dp to 5dp above the curve point.
                committeeDrawable.setBounds(axle.x - ScreenUtils.dpToPx(getContext(), 10), axle.y - ScreenUtils.dpToPx(getContext(), 25),
                        axle.x + ScreenUtils.dpToPx(getContext(), 10), axle.y - ScreenUtils.dpToPx(getContext(), 5));
                committeeDrawable.draw(canvas);
            }
            drawChartLeftFlagHeader(canvas, i);
        }
        drawChartLeftTimeHeader(canvas);

        // 底部横线
        chartLinePaint.setColor(Color.WHITE);
        // The baseline at y=340 is both the bottom of the wind cells and the top of the time-label
        // strip.
        canvas.drawLine(0, viewHeight - 60, viewWidth, viewHeight - 60, chartLinePaint);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(5f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);

        Path mPath = new Path();
        // Without this step the path is empty; getSegment then appends to it, starting with a
        // moveTo because the last argument is true.
        mPath.rLineTo(0, 0);
        // The length comes from the PathMeasure made in buildPath; scaling it by mLineAnim gives
        // the animated partial curve.
        float stop = linePathMeasure.getLength() * mLineAnim;
        if (linePathMeasure.getSegment(0, stop, mPath, true)) {
            canvas.drawPath(mPath, paint);
            float[] mPos = new float[2];
            linePathMeasure.getPosTan(stop, mPos, null);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always reports the fixed pixel size and ignores the parent's measure specs.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setList(List<HourForecastBean> list) {

        forecastList = list;
        subTexts = new String[list.size()];
        chartLines = new int[list.size()];
        windNums = new int[list.size()];
        icons = new int[list.size()];
        hourCount = list.size();
        for (int i = 0; i < list.size(); i++) {
            // getT and the wind level with 级 removed must be plain integers; otherwise
            // Integer.parseInt throws and nothing later runs.
            chartLines[i] = Integer.parseInt(list.get(i).getT());
            windNums[i] = Integer.parseInt(list.get(i).getWs().replace("级", ""));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat output = new SimpleDateFormat("HH");
            Date d = null;
            String mDate = "";
            try {
                d = sdf.parse(list.get(i).getBJ_DATETIME());
                mDate = output.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The icon is chosen from the weather code and the two-digit hour, or from an empty
            // hour string when parsing failed.
            icons[i] = ModuleLauncher.getInstance().getWeatherIcon(list.get(i).getWhetherCode() + "", mDate);
            subTexts[i] = list.get(i).getWhetherName(); // 天气名称
        }
        // From here on, an hour whose icon equals the previous hour's icon holds -1, and findIcon
        // looks back to recover it.
        setAbsVal(icons);

        // 最值
        maxChartLine = chartLines.length > 0 ? chartLines[0] : 0;
        // An empty list leaves both at 0, which the equality check below widens to -1..1.
        minChartLine = chartLines.length > 0 ? chartLines[0] : 0;
        for (int i = 0; i < chartLines.length; i++) {
            if (chartLines[i] < minChartLine) {
                minChartLine = chartLines[i];
            }
            if (chartLines[i] > maxChartLine) {
                maxChartLine = chartLines[i];
            }
        }

        // Keeps the denominator in getChartPoint non-zero. For example, all hours at 25 become the
        // range 24..26, and every point lands at mid-band, y = 155.
        if (minChartLine == maxChartLine) {
            minChartLine -= 1;
            maxChartLine += 1;
        }

        // Order matters: chart items need the arrays and range above, and onDraw needs the paints
        // made by initPaint.
        buildChartItems();
        initPaint();
        invalidate();
    }

    /**
     * 绘制选中项的温度、天气图标和名称
     */
    public final void drawSelectable(Canvas canvas, int i) {
        ItemInfo info = infoList.get(i);
        Point mAxle = info.anchor;
        if (currentSelector == i) {
            // bar is the curve height interpolated at the scroll x position, so the highlight
            // rides along the curve between hours.
            int bar = getTempBarY();

            // 选中背景图片
            Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.dn_04_select_overmiddle);
            // The background spans 30dp on either side of a 140-pixel column and runs from 24dp to
            // 4dp above the curve.
            background.setBounds(getScrollBarX() - ScreenUtils.dpToPx(getContext(), 30),
                    bar - ScreenUtils.dpToPx(getContext(), 24),
                    getScrollBarX() + 140 + ScreenUtils.dpToPx(getContext(), 30),
                    bar - ScreenUtils.dpToPx(getContext(), 4));
            background.draw(canvas);

            // A blanked repeat hour still shows an icon in the highlight, taken from the nearest
            // earlier hour that has one.
            int iconIndex = findIcon(i);
            if (iconIndex != -1) {
                Drawable tempBmp = ContextCompat.getDrawable(getContext(), iconIndex);
                tempBmp.setBounds(getScrollBarX() + 70 + (70 - ScreenUtils.dpToPx(getContext(), 18)) / 2 - ScreenUtils.dpToPx(getContext(), 15),
                        bar - ScreenUtils.dpToPx(getContext(), 23),
                        getScrollBarX() + 140 - (70 - ScreenUtils.dpToPx(getContext(), 18)) / 2 - ScreenUtils.dpToPx(getContext(), 15),
                        bar - ScreenUtils.dpToPx(getContext(), 5));
                tempBmp.draw(canvas);
            }

            // Without an icon, the text area widens to the full column.
            int widthScal = iconIndex == -1 ? 140 : 70;
            // 温度文字区域
            Rect leftRect = new Rect(getScrollBarX() - ScreenUtils.dpToPx(getContext(), 60),
                    bar - ScreenUtils.dpToPx(getContext(), 24), getScrollBarX() + widthScal, bar -
                    ScreenUtils.dpToPx(getContext(), 4));
            // 计算文字高度
            Paint.FontMetricsInt fontMetrics = baseTextPaint.getFontMetricsInt();
            // Centres text vertically in the rect. For example, with top 0, bottom 40, fm.top -30
            // and fm.bottom 8: (40 + 0 - 8 + 30) / 2 = 31.
            int leftBaselineY = (leftRect.bottom + leftRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            // 绘制温度
            baseTextPaint.setTextAlign(Paint.Align.LEFT);
            String text = info.column + "°C";
            canvas.drawText(text, leftRect.centerX(), leftBaselineY, baseTextPaint);

            // right part
            // 天气名称文字区域
            Rect rightRect = new Rect(getScrollBarX() + ScreenUtils.dpToPx(getContext(), 100),
                    bar - ScreenUtils.dpToPx(getContext(), 24), getScrollBarX() + widthScal, bar -
                    ScreenUtils.dpToPx(getContext(), 4));
            // The alignment changes on the shared paints stay set; later helpers reset
            // baseTextPaint to CENTER before drawing.
            subTextPaint.setTextAlign(Paint.Align.RIGHT);
            // 绘制文本
            canvas.drawText(info.subtitle, rightRect.centerX(), leftBaselineY, subTextPaint);

            // 绘制竖线
            chartLinePaint.setColor(Color.WHITE);
            // The vertical marker sits at the column's centre and runs from y = viewHeight - 100
            // up to just below the highlight.
            canvas.drawLine(getScrollBarX() + 70, viewHeight - 100, getScrollBarX() + 70, bar - ScreenUtils
                    .dpToPx(getContext(), 4), chartLinePaint);
        }
    }

    /**
     * Walks backward from pos, inclusive, to the nearest hour with an icon. It returns -1 only
     * when no earlier hour has one.
     */
    public final int findIcon(int pos) {
        if (infoList.get(pos).index != -1) {
            return infoList.get(pos).index;
        }
        int i = pos;
        while (i >= 0) {
            if (infoList.get(i).index != -1) {
                return infoList.get(i).index;
            }
            i--;
        }
        return -1;
    }

    // 绘制风力文字
    public final void drawChartLeftFlag(Canvas canvas) {
        // 文字绘制范围
        Rect timeRect = new Rect(leftRect.left, leftRect.bottom, leftRect.right, leftRect.bottom - 40);

        // 计算文字高度
        Paint.FontMetricsInt fontMetrics = baseTextPaint.getFontMetricsInt();
        int txtY = (timeRect.bottom + timeRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // 绘制风力文字
        baseTextPaint.setTextAlign(Paint.Align.CENTER);
        // Alpha is reset because drawChartItemBg leaves the shared paint at half opacity for
        // unselected hours.
        baseTextPaint.setAlpha(255);
        canvas.drawText("风力", timeRect.centerX(), txtY, baseTextPaint);
    }

    public final void drawChartLeftTimeHeader(Canvas canvas) {
        // 文字绘制范围
        Rect timeRect = new Rect(leftRect.left, leftRect.bottom, leftRect.right, leftRect.bottom + 60);

        // 计算文字高度
        Paint.FontMetricsInt fontMetrics = baseTextPaint.getFontMetricsInt();
        int txtY = (timeRect.bottom + timeRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // 绘制时间文字
        baseTextPaint.setTextAlign(Paint.Align.CENTER);
        baseTextPaint.setAlpha(255);
        canvas.drawText("时间", timeRect.centerX(), txtY, baseTextPaint);
    }

    // 绘制条目下方的时间文字
    public final void drawChartLeftFlagHeader(Canvas canvas, int pos) {
        // 条目下方的绘制范围
        Rect bounds = infoList.get(pos).bounds;
        // This runs after drawChartItemBg for the same hour, so the time label inherits that
        // hour's alpha: full when selected, half otherwise.
        Rect timeRect = new Rect(bounds.left, bounds.bottom, bounds.right, bounds.bottom + 60);

        // 计算文字高度
        Paint.FontMetricsInt fontMetrics = baseTextPaint.getFontMetricsInt();
        int txtY = (timeRect.bottom + timeRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // 绘制时间文字
        baseTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(infoList.get(pos).title, timeRect.centerX(), txtY, baseTextPaint);
    }

    public final void drawChartItemBg(Canvas canvas, Rect rect, int pos) {
        RectF rectF = new RectF(rect);
        ItemInfo info = infoList.get(pos);
        // Alpha 80 of 255 gives a faint white cell behind the wind text.
        itemBgPaint.setAlpha(80);
        canvas.drawRoundRect(rectF, 2f, 2f, itemBgPaint);
        if (pos == currentSelector) {
            baseTextPaint.setAlpha(255);
        } else {
            // (int) 127.5 gives 127, roughly half opacity, for hours that are not selected.
            baseTextPaint.setAlpha((int) (255 * 0.5));
        }
        // 绘制风力文字
        Rect textRect = new Rect(rect.left, rect.top, rect.right, rect.bottom);
        // 计算文字高度
        Paint.FontMetricsInt fontMetrics = baseTextPaint.getFontMetricsInt();
        int txtY = (textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        baseTextPaint.setTextAlign(Paint.Align.CENTER);
        // The wind level is drawn centred in the cell with the 级 suffix added back.
        canvas.drawText(info.row + "级", textRect.centerX(), txtY, baseTextPaint);
    }

    public void setScrollPosition(int bar, int scrollMax) {
        this.scrollMax = scrollMax;
        this.scrollBarX = bar;
        // The selection is computed from the stored fields, so they must be assigned before this
        // call.
        this.currentSelector = getSelectedIndex(bar);
        invalidate();
    }

    public final int getSelectedIndex(int bar) {
        // Hour i is matched for x in [70 + 140i, 210 + 140i). For example, barLeft 1750 falls in
        // [1750, 1890), giving index 12. Beyond the last column, the result is the last hour.
        int barLeft = getScrollBarX();
        int startX = 70;
        int len = hourCount;
        for (int i = 0; i < len; i++) {
            int mEndX = startX + 140;
            if (barLeft < mEndX) {
                return i;
            } else {
                startX = mEndX;
            }
        }
        return hourCount - 1;
    }

    private int getScrollBarX() {
        // Maps 0..scrollMax linearly onto 140 .. 140 + (hourCount-1) × 140. For example, with 24
        // hours, scrollMax 1000 and scrollBarX 500: 500 × 23 × 140 / 1000 = 1610, so x = 1750. A
        // scrollMax of 0 pins x to 140.
        int right = (scrollMax != 0) ? scrollBarX * (hourCount - 1) * 140 / scrollMax : 0;
        return 140 + right;
    }

    private int getTempBarY() {
        int barLeft = getScrollBarX();
        int startX = 140;
        Point prev = null;
        int len = hourCount;
        int i = 0;
        for (; i < len; i++) {
            int mEndX = startX + 140;
            // Column i covers [140 + 140i, 280 + 140i), matching the item bounds. x = 1750
            // therefore lands in column 11, which starts at 1680.
            if (barLeft < mEndX) {
                prev = infoList.get(i).anchor;
                break;
            } else {
                startX = mEndX;
            }
        }

        int next = i + 1;
        if (next < hourCount && prev != null) {
            Point nextPoint = infoList.get(next).anchor;
            Rect pointInfo = infoList.get(i).bounds;
            // Interpolates linearly between this anchor and the next. At x = 1750 in column 11:
            // (1750 - 1680) / 140 = 0.5, so h is halfway between the y values of anchors 11 and
            // 12.
            int h = (int) (prev.y + ((barLeft - pointInfo.left) * 1d / 140) * (nextPoint.y - prev.y));
            return h;
        }
        // Used when x is in the last column or past all of them; both cases give the last anchor's
        // height.
        return infoList.get(hourCount - 1).anchor.y;
    }

    /**
     * Builds a smooth curve through all anchors. Each step i ≥ 1 adds a cubic from the previous
     * anchor to anchor i, with tangents taken from the neighbours on each side. Missing neighbours
     * at the ends are replaced by the point itself.
     */
    public final void buildPath(List<ItemInfo> items) {
        chartPath = new Path();
        int len = items.size();

        // 各个点的坐标
        float thisX = Float.NaN;
        float thisY = Float.NaN;
        float lastX = Float.NaN;
        float lastY = Float.NaN;
        float beforeLastX = Float.NaN;
        float beforeLastY = Float.NaN;
        for (int i = 0; i < len; i++) {
            // The NaN checks only take effect at i = 0; after that, the rolling assignments at the
            // loop's end keep all values set.
            if (Float.isNaN(thisX)) {
                Point point = items.get(i).anchor;
                thisX = point.x;
                thisY = point.y;
            }
            if (Float.isNaN(lastX)) {
                if (i > 0) {
                    Point point = items.get(i - 1).anchor;
                    lastX = point.x;
                    lastY = point.y;
                } else {
                    lastX = thisX;
                    lastY = thisY;
                }
            }
            if (Float.isNaN(beforeLastX)) {
                if (i > 1) {
                    Point point = items.get(i - 2).anchor;
                    beforeLastX = point.x;
                    beforeLastY = point.y;
                } else {
                    beforeLastX = lastX;
                    beforeLastY = lastY;
                }
            }
            float nextX;
            float nextY;
            // At the last point, next equals this, so the final control point coincides with the
            // end point.
            if (i < len - 1) {
                Point point = items.get(i + 1).anchor;
                nextX = point.x;
                nextY = point.y;
            } else {
                nextX = thisX;
                nextY = thisY;
            }
            if (i == 0) {
                // 将Path移动到开始点
                chartPath.moveTo(thisX, thisY);
            } else {
                // 贝塞尔曲线的控制点坐标
                float controlX1 = lastX + (thisX - beforeLastX) * pathTension;
                float controlY1 = lastY + (thisY - beforeLastY) * pathTension;
                float controlX2 = thisX - (nextX - lastX) * pathTension;
                float controlY2 = thisY - pathTension * (nextY - lastY);
                // 画出曲线
                chartPath.cubicTo(controlX1, controlY1, controlX2, controlY2, thisX, thisY);
            }
            // Shifts the window one point forward so the next step sees the current anchor as
            // last.
            beforeLastX = lastX;
            beforeLastY = lastY;
            lastX = thisX;
            lastY = thisY;
            thisX = nextX;
            thisY = nextY;
        }
        // 用PathMeasure测量Path的Length
        linePathMeasure = new PathMeasure(chartPath, false);
    }
}
