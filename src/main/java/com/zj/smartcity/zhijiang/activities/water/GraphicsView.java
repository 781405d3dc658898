/*
 * Draws scrollable history charts on an ImageView: area curves with dots for grapType 0 and 1, a
 * dot-and-line chart for type 2, a two-series line chart for type 3 and a filled block chart for
 * type 4. setGraphicsEntity stores the data, sets maxValue through updateMaxValue, flags a width
 * refresh and posts a redraw. draw then calls updateLayoutWidth to size one column from the
 * grandparent view's width and widen this view to fit all points, before dispatching to the draw
 * methods for that type. All charts share one coordinate scheme: each point takes two columnUnits,
 * list element 0 sits in the right-most slot, and values map linearly onto the band between
 * topOffset and the bottom margin. maxValue, minValue, the cached sizes and columnUnit are state
 * that every drawing method reads.
 */
package com.zj.smartcity.zhijiang.activities.water;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.zj.smartcity.zhijiang.model.main.city.water.BlockDataEntity;
import com.zj.smartcity.zhijiang.model.main.city.water.GrapDataEntity;
import com.zj.smartcity.zhijiang.model.main.city.water.GraphicsEntity;
import com.zj.smartcity.zhijiang.model.main.city.water.LinearDataEntity;

import java.util.List;

/**
 * 基础图表类
 */
public class GraphicsView extends ImageView {

    /**
     * Width in pixels of one column, set by updateLayoutWidth as cachedWidth / columnCount; each
     * point occupies two of these and is centred one columnUnit into its slot (half a unit for
     * gas), so with the default 10 columns five points fit across one cachedWidth.
     */
    public int columnUnit;//柱宽度

    /**
     * 比例分数
     */
    public double scaleRatio = 0.67;


    /**
     * 总列数，默认为10列
     */
    public int columnCount = 10;

    /**
     * Holds the grandparent view's width, not this view's; updateLayoutWidth compares it on every
     * draw to decide whether columnUnit and the layout width must be recomputed.
     */
    public int cachedWidth;//宽度

    /**
     * Copied from the parent view's height in updateLayoutWidth; all vertical positions, including
     * the bottom axis at cachedHeight - bottomMargin, derive from it.
     */
    public int cachedHeight;//高度

    /**
     * 顶边距
     */
    public int topOffset;

    /**
     * 底边距
     */
    public int bottomMargin;

    /**
     * Used only by onSizeChanged to jump to the right end; while it is null no scrolling happens.
     */
    public HorizontalScrollView scrollView;//所属ScrollerView

    // 图表数据信息
    public GraphicsEntity graphicsEntity;
    //最大值
    public double maxValue = 100;
    /**
     * Every method divides by maxValue - minValue, but only drawLinearPoint subtracts minValue
     * from the plotted values.
     */
    public double minValue = 0;
    /**
     * Set by setGraphicsEntity and cleared by updateLayoutWidth, it forces one recomputation of
     * column and layout width on the next draw even when the measured sizes are unchanged.
     */
    public boolean needsRefresh = false;//刷新，避免宽度不确定

    /**
     * initDimens runs here because every drawing method reads bottomMargin and topOffset.
     */
    public GraphicsView(Context context) {
        super(context);
        initDimens();
    }

    /**
     * Inflation constructor; same initialisation as the code constructor.
     */
    public GraphicsView(Context context, AttributeSet set) {
        super(context, set);
        initDimens();
    }

    /**
     * 绘制区块图表
     */
    public final void drawBlockChart(Canvas canvas, List<BlockDataEntity> data, int colorStart, int colorEnd) {
        // x comes from the reversed index, so list element 0 lands in the right-most slot and the
        // path is traced right to left.
        Path path = new Path();
        Paint paint = new Paint();
        int x = 0;
        int y = 0;
        // per is the value span, and y = topOffset + (int)(hr - hr * value / per); for example
        // cachedHeight 400, bottomMargin 60 and topOffset 20 give hr 317, so a value of 50 with
        // per 100 gives 20 + (int)158.5 = 178, and 0 lands on the baseline at 337.
        double per = maxValue - minValue;
        // The extra 3 pixels keep the baseline topOffset + hr one pixel above the 2-pixel border
        // drawn from cachedHeight - bottomMargin - 2.
        int hr = cachedHeight - bottomMargin - 3 - topOffset;// 总高度
        for (int i = 0; i < data.size(); i++) {
            y = topOffset + (int) (hr - hr * (data.get(i).getValue() / per));
            x = (data.size() - i - 1) * columnUnit * 2 + columnUnit;
            if (i == 0) {
                path.moveTo(x, y);
            } else if (i == data.size() - 1) {// 结束点
                // The last, left-most point is shifted 1.2 px right, and the closing edge drops
                // from that same x.
                path.lineTo((float) (x + 1.2), y);
            } else {
                path.lineTo(x, y);
            }
        }
        // The area is closed only when there is at least one point: down from the left-most point
        // to the baseline, across to the baseline under the right-most point, then back to the
        // first point, filling the region under the polyline.
        if (data.size() > 0) {// 有数据
            path.lineTo((float) (x + 1.2), topOffset + hr);
            path.lineTo((data.size() - 1) * columnUnit * 2 + columnUnit, topOffset + hr);
            path.close();
            paint.setColor(colorStart);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            canvas.drawPath(path, paint);
        }
        // 绘制圆点,文字
        for (int i = 0; i < data.size(); i++) {
            // This pass walks the slots left to right and reads the list in reverse, so each item
            // gets the same x as in the path above.
            BlockDataEntity item = data.get(data.size() - i - 1);
            x = i * columnUnit * 2 + columnUnit;
            y = topOffset + (int) (hr - hr * (item.getValue() / per));

            // 绘制圆点
            paint.setColor(graphicsEntity.getBloodCircleBorderColor());
            // A border-coloured circle with a smaller colorEnd circle on top forms a ring; the
            // FILL style set earlier stays on the paint.
            canvas.drawCircle(x, y, graphicsEntity.getBloodCircleWidth(), paint);
            paint.setColor(colorEnd);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, graphicsEntity.getBloodCircleCenterWidth(), paint);

            // 绘制文字
            paint.setColor(graphicsEntity.getLabelTextColor());
            paint.setTextSize(graphicsEntity.getLabelTextSize());
            // The date is centred under the slot, with its baseline one label-text-size below the
            // bottom axis.
            canvas.drawText(item.getDate(), i * columnUnit * 2 + columnUnit - paint.measureText(item.getDate()) / 2,
                    cachedHeight - bottomMargin + graphicsEntity.getLabelTextSize(), paint);
            paint.setColor(colorEnd);
            paint.setTextSize(graphicsEntity.getValueTextSize());
            // The value is centred 12 px above its dot, in colorEnd.
            canvas.drawText(item.getValue() + "",
                    i * columnUnit * 2 + columnUnit - paint.measureText(item.getValue() + "") / 2, y - 12, paint);
        }
        // 绘制底部边框线
        paint.setColor(graphicsEntity.getBorderColor());
        // Two-pixel bottom border across the full view width, drawn after all dots and labels.
        canvas.drawRect(new Rect(0, cachedHeight - bottomMargin - 2, getWidth(), cachedHeight - bottomMargin), paint);
    }

    /**
     * Fills the area under a polyline through the points in the water fill colour, then draws each
     * segment twice, dark 3 px above and white 1 px above the point height; the dots come from
     * drawElecPoint, whose circles sit at y - 3 on the dark line.
     */
    public final void drawElecCurve(Canvas canvas, List<GrapDataEntity> data) {
        Path path = new Path();
        Paint paint = new Paint();//创建画笔
        int x = 0;
        int y = 0;
        paint.setStyle(Paint.Style.FILL);//填充
        paint.setAntiAlias(true);//消除锯齿
        double per = maxValue - minValue;
        int hr = cachedHeight - bottomMargin - 3 - topOffset;// 总高度
        // Same right-to-left path as drawBlockChart, but there is no size check before the path is
        // closed and filled.
        for (int i = 0; i < data.size(); i++) {
            y = topOffset + (int) (hr - hr * (data.get(i).getValue() / per));
            x = (data.size() - i - 1) * columnUnit * 2 + columnUnit;
            if (i == 0) {
                path.moveTo(x, y);
            } else if (i == data.size() - 1) {// 结束点
                path.lineTo((float) (x + 1.2), y);
            } else {
                path.lineTo(x, y);
            }
        }
        // Closing relies on x still holding the left-most slot's x from the last loop pass.
        path.lineTo((float) (x + 1.2), topOffset + hr);
        path.lineTo((data.size() - 1) * columnUnit * 2 + columnUnit, topOffset + hr);
        path.close();
        paint.setColor(graphicsEntity.getWaterFillColor());
        canvas.drawPath(path, paint);

        // Segment i runs from the slot of item i + 1 to the slot of item i, one slot to its left;
        // the last item has no successor, so size - 1 segments are drawn.
        for (int i = 0; i < data.size(); i++) {
            if (i + 1 < data.size()) {
                y = topOffset + (int) (hr - hr * (data.get(i).getValue() / per));
                x = (data.size() - i - 1) * columnUnit * 2 + columnUnit;
                // endY uses the same mapping as y, written as baseline minus the scaled value;
                // endX2 is 2 * columnUnit left of x.
                int endY = (int) ((topOffset + hr) - hr * data.get(i + 1).getValue() / per);
                int endX2 = (data.size() - i - 1 - 1) * columnUnit * 2 + columnUnit;
                paint.setColor(graphicsEntity.getWaterDarkColor());
                paint.setStrokeWidth(2);
                // Both strokes are 2 px wide, so the dark one at -3 and the white one at -1 lie
                // directly stacked, dark above white.
                canvas.drawLine(endX2, endY - 3, x, y - 3, paint);
                paint.setStrokeWidth(2);
                paint.setColor(graphicsEntity.getWhiteColor());
                canvas.drawLine(endX2, endY - 1, x, y - 1, paint);
            }

        }
    }

    /**
     * Same steps and colours as drawElecCurve, used for grapType 0.
     */
    public final void drawWaterCurve(Canvas canvas, List<GrapDataEntity> data) {
        Path path = new Path();
        Paint paint = new Paint();//创建画笔
        int x = 0;
        int y = 0;
        paint.setStyle(Paint.Style.FILL);//填充
        paint.setAntiAlias(true);//消除锯齿
        double per = maxValue - minValue;
        int hr = cachedHeight - bottomMargin - 3 - topOffset;// 总高度
        for (int i = 0; i < data.size(); i++) {
            y = topOffset + (int) (hr - hr * (data.get(i).getValue() / per));
            x = (data.size() - i - 1) * columnUnit * 2 + columnUnit;
            if (i == 0) {
                path.moveTo(x, y);
            } else if (i == data.size() - 1) {// 结束点
                path.lineTo((float) (x + 1.2), y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.lineTo((float) (x + 1.2), topOffset + hr);
        path.lineTo((data.size() - 1) * columnUnit * 2 + columnUnit, topOffset + hr);
        path.close();
        paint.setColor(graphicsEntity.getWaterFillColor());
        canvas.drawPath(path, paint);

        for (int i = 0; i < data.size(); i++) {
            if (i + 1 < data.size()) {
                y = topOffset + (int) (hr - hr * (data.get(i).getValue() / per));
                x = (data.size() - i - 1) * columnUnit * 2 + columnUnit;
                int endY = (int) ((topOffset + hr) - hr * data.get(i + 1).getValue() / per);
                int endX2 = (data.size() - i - 1 - 1) * columnUnit * 2 + columnUnit;
                paint.setColor(graphicsEntity.getWaterDarkColor());
                paint.setStrokeWidth(2);
                canvas.drawLine(endX2, endY - 3, x, y - 3, paint);
                paint.setStrokeWidth(2);
                paint.setColor(graphicsEntity.getWhiteColor());
                canvas.drawLine(endX2, endY - 1, x, y - 1, paint);
            }

        }
    }

    /**
     * bottomMargin comes from a dimension resource, already converted to pixels by
     * getDimensionPixelSize; topOffset is fixed at 20 px.
     */
    public final void initDimens() {
        // 底边距尺寸资源
        bottomMargin = getResources().getDimensionPixelSize(2131099846);
        topOffset = 20;
    }

    /**
     * 绘制线性图表
     */
    public final void drawLinearPoint(Canvas canvas, int i, LinearDataEntity item) {
        // 计算 x,y
        int x = i * columnUnit * 2 + columnUnit;
        // Unlike the other charts, low and high values are shifted by minValue before scaling, so
        // minValue sits on the baseline and maxValue at topOffset.
        double per = maxValue - minValue;
        int hr = cachedHeight - bottomMargin - 3 - topOffset;// 总高度
        // Example with minValue 40, maxValue 140 and hr 317: a low value of 90 gives (90 - 40) /
        // 100 = 0.5, so y = 20 + (int)158.5 = 178.
        int y = topOffset + (int) (hr - hr * ((item.getLowValue() - minValue) / per));// 低压
        int y2 = topOffset + (int) (hr - hr * ((item.getHeighValue() - minValue) / per));// 高压

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // index turns the slot back into the list position, because draw puts list item k in slot
        // size - k - 1; slot i - 1 therefore holds item index + 1 and slot i + 1 holds item index
        // - 1.
        int index = graphicsEntity.getLinearData().size() - i - 1;
        // Only even slots draw connecting lines, to both neighbours, so each adjacent pair is
        // joined once: with five points, slot 0 links to 1, slot 2 to 1 and 3, slot 4 to 3.
        if (i % 2 == 0) {// 偶数点
            // 线，点，文字
            int indexLeft = i - 1;
            // i is at least 1 here, so index + 1 = size - i stays inside the list.
            if(indexLeft >= 0) {
                // 绘制连接线
                if(graphicsEntity.getLinearData().get(index + 1).getLowValue() > 0) {
                    int xLeft = indexLeft * columnUnit * 2 + columnUnit;
                    int yLeft = topOffset + (int) (hr - hr
                            * ((graphicsEntity.getLinearData().get(index + 1).getLowValue() - minValue) / per));
                    // Low series in green, high series in red; after each line the neighbour's
                    // ring dot is redrawn so it sits on top of the line.
                    paint.setColor(graphicsEntity.getBloodpressuregreenColor());
                    paint.setStrokeWidth(3);
                    canvas.drawLine(x, y, xLeft, yLeft, paint);
                    // 绘制连接点
                    paint.setColor(graphicsEntity.getBloodCircleBorderColor());
                    canvas.drawCircle(xLeft, yLeft, graphicsEntity.getBloodCircleWidth(), paint);
                    paint.setColor(graphicsEntity.getBloodpressuregreenColor());
                    canvas.drawCircle(xLeft, yLeft, graphicsEntity.getBloodCircleCenterWidth(), paint);
                }
                if(graphicsEntity.getLinearData().get(index + 1).getHeighValue() > 0) {
                    int xLeft = indexLeft * columnUnit * 2 + columnUnit;
                    int y2Left = topOffset + (int) (hr - hr
                            * ((graphicsEntity.getLinearData().get(index + 1).getHeighValue() - minValue) / per));
                    paint.setColor(graphicsEntity.getBloodpressureredColor());
                    paint.setStrokeWidth(3);
                    canvas.drawLine(x, y2, xLeft, y2Left, paint);
                    // 绘制连接点
                    paint.setColor(graphicsEntity.getBloodCircleBorderColor());
                    canvas.drawCircle(xLeft, y2Left, graphicsEntity.getBloodCircleWidth(), paint);
                    paint.setColor(graphicsEntity.getBloodpressureredColor());
                    canvas.drawCircle(xLeft, y2Left, graphicsEntity.getBloodCircleCenterWidth(), paint);
                }
            }

            int indexRight = i + 1;
            // A right neighbour exists only while slot i + 1 is inside the list, which also keeps
            // index - 1 at 0 or above.
            if(indexRight <= graphicsEntity.getLinearData().size() - 1) {
                // 绘制连接线
                if(graphicsEntity.getLinearData().get(index - 1).getLowValue() > 0) {
                    int xRight = indexRight * columnUnit * 2 + columnUnit;
                    int yRight = topOffset + (int) (hr - hr
                            * ((graphicsEntity.getLinearData().get(index - 1).getLowValue() - minValue) / per));
                    paint.setColor(graphicsEntity.getBloodpressuregreenColor());
                    paint.setStrokeWidth(3);
                    canvas.drawLine(x, y, xRight, yRight, paint);
                    // 绘制连接点
                    paint.setColor(graphicsEntity.getBloodCircleBorderColor());
                    canvas.drawCircle(xRight, yRight, graphicsEntity.getBloodCircleWidth(), paint);
                    paint.setColor(graphicsEntity.getBloodpressuregreenColor());
                    canvas.drawCircle(xRight, yRight, graphicsEntity.getBloodCircleCenterWidth(), paint);
                }
                if(graphicsEntity.getLinearData().get(index - 1).getHeighValue() > 0) {
                    int xRight = indexRight * columnUnit * 2 + columnUnit;
                    int y2Right = topOffset + (int) (hr - hr
                            * ((graphicsEntity.getLinearData().get(index - 1).getHeighValue() - minValue) / per));
                    paint.setColor(graphicsEntity.getBloodpressureredColor());
                    paint.setStrokeWidth(3);
                    canvas.drawLine(x, y2, xRight, y2Right, paint);
                    // 绘制连接点
                    paint.setColor(graphicsEntity.getBloodCircleBorderColor());
                    canvas.drawCircle(xRight, y2Right, graphicsEntity.getBloodCircleWidth(), paint);
                    paint.setColor(graphicsEntity.getBloodpressureredColor());
                    canvas.drawCircle(xRight, y2Right, graphicsEntity.getBloodCircleCenterWidth(), paint);
                }
            }
        }

        // 绘制圆形圆点,位置
        if (item.getLowValue() > 0) {
            paint.setColor(graphicsEntity.getBloodCircleBorderColor());
            canvas.drawCircle(x, y, graphicsEntity.getBloodCircleWidth(), paint);
            paint.setColor(graphicsEntity.getBloodpressuregreenColor());
            canvas.drawCircle(x, y, graphicsEntity.getBloodCircleCenterWidth(), paint);
        }
        if (item.getHeighValue() > 0) {
            paint.setColor(graphicsEntity.getBloodCircleBorderColor());
            canvas.drawCircle(x, y2, graphicsEntity.getBloodCircleWidth(), paint);
            paint.setColor(graphicsEntity.getBloodpressureredColor());
            canvas.drawCircle(x, y2, graphicsEntity.getBloodCircleCenterWidth(), paint);
        }

        // 绘制圆点对应文字值
        if (item.getLowValue() > 0) {
            paint.setColor(graphicsEntity.getValueTextColor());
            paint.setTextSize(graphicsEntity.getValueTextSize());
            paint.setColor(graphicsEntity.getBloodpressuregreenColor());
            // The low value is printed 26 px below its dot and the high value 16 px above its own,
            // keeping the two labels apart when the series run close.
            canvas.drawText(item.getLowValue() + "", i * columnUnit * 2 + columnUnit
                    - paint.measureText(item.getLowValue() + "") / 2, y + 26, paint);
        }
        if (item.getHeighValue() > 0) {
            paint.setColor(graphicsEntity.getValueTextColor());
            paint.setTextSize(graphicsEntity.getValueTextSize());
            paint.setColor(graphicsEntity.getBloodpressureredColor());
            canvas.drawText(item.getHeighValue() + "", i * columnUnit * 2 + columnUnit
                    - paint.measureText(item.getHeighValue() + "") / 2, y2 - 16, paint);
        }

        // 绘制日期文字
        paint.setColor(graphicsEntity.getLabelTextColor());
        paint.setTextSize(graphicsEntity.getLabelTextSize());
        // The date is centred under the slot, one label-text-size below the axis.
        canvas.drawText(item.getDate(), i * columnUnit * 2 + columnUnit - paint.measureText(item.getDate()) / 2,
                cachedHeight - bottomMargin + graphicsEntity.getLabelTextSize(), paint);

        // 绘制底部边框线
        paint.setColor(graphicsEntity.getBorderColor());
        // The same border rectangle is drawn again for every point.
        canvas.drawRect(new Rect(0, cachedHeight - bottomMargin - 2, getWidth(), cachedHeight - bottomMargin), paint);

    }

    // 更新当前最大值
    public final void updateMaxValue() {
        // For types 0 to 2, maxValue becomes the largest value divided by scaleRatio, so the peak
        // reaches about 67% of the plot height: a peak of 67 gives maxValue 100. If no value is
        // above 0, maxValue keeps its previous value.
        switch (graphicsEntity.getGrapType()) {
            case 1:// 电表
                double pre2 = 0;
                double lst2 = 0;
                for (int i = 0; i < graphicsEntity.getElecData().size(); i++) {
                    // lst holds the running maximum, so setMaxValue runs on each new maximum and
                    // the last call leaves the overall peak.
                    pre2 = graphicsEntity.getElecData().get(i).getValue();
                    if (lst2 < pre2) {
                        setMaxValue(pre2 / scaleRatio);
                        lst2 = pre2;
                    }
                }
                break;
            case 0:// 水表
                double pre = 0;
                double lst = 0;
                for (int i = 0; i < graphicsEntity.getWaterData().size(); i++) {
                    pre = graphicsEntity.getWaterData().get(i).getValue();
                    if (lst < pre) {
                        setMaxValue(pre / scaleRatio);
                        lst = pre;
                    }
                }
                break;
            case 2:// 燃气
                // pre and lst are the variables declared under case 0, since all cases of a switch
                // share one scope; they are reset to 0 here.
                pre = 0;
                lst = 0;
                for (int i = 0; i < graphicsEntity.getGasData().size(); i++) {
                    pre = graphicsEntity.getGasData().get(i).getValue();
                    if (lst < pre) {
                        setMaxValue(pre / scaleRatio);
                        lst = pre;
                    }
                }
                break;
            case 3:// 线性图表
                // For types 3 and 4, maxValue is only raised, with no headroom, to the largest
                // high or block value above its current value, which starts at 100.
                for (int i = 0; i < graphicsEntity.getLinearData().size(); i++) {
                    double value = graphicsEntity.getLinearData().get(i).getHeighValue();
                    if (maxValue < value)
                        setMaxValue(value);
                }
                break;
            case 4:// 区块图表
                for (int i = 0; i < graphicsEntity.getBlockData().size(); i++) {
                    double value = graphicsEntity.getBlockData().get(i).getValue();
                    if (maxValue < value)
                        setMaxValue(value);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws one gas point in slot i: a 2 px vertical bar from the point to the baseline, a ring
     * dot, the date and the value followed by "元"; even slots also draw hairlines to both
     * neighbours.
     */
    public final void drawGasPoint(Canvas canvas, int i, GrapDataEntity item) {
        // 计算 x,y
        int x = i * columnUnit * 2 + columnUnit / 2;

        graphicsEntity.getHistoGramAdjust();
        double per = maxValue - minValue;// 数值范围
        int hr = cachedHeight - bottomMargin - 3 - topOffset;// 总高度
        // Same value mapping as the curves, with no minValue shift.
        int y = (int) ((topOffset + hr) - hr * item.getValue() / per);

        Paint paint = new Paint();
        paint.setAntiAlias(true);//antiAlias设置为true时，表示抗锯齿
        // Same slot-to-list mapping as in drawLinearPoint, so index + 1 is the left neighbour and
        // index - 1 the right one.
        int index = graphicsEntity.getGasData().size() - i - 1;

        // Same even-slot scheme as the line chart, but with no value test, so every adjacent pair
        // is joined.
        if (i % 2 == 0) {// 偶数绘制连接线
            // 线，点，文字
            int indexLeft = i - 1;
            if(indexLeft >= 0) {
                // 绘制连接线
                int xLeft = indexLeft * columnUnit * 2 + columnUnit / 2;
                int yLeft = (int) ((topOffset + hr) - hr * graphicsEntity.getGasData().get(index + 1).getValue() / per);
                paint.setColor(graphicsEntity.getGasColor());
                // The stroke width is left at Paint's default of 0, which Android draws as a
                // one-pixel hairline.
                canvas.drawLine(xLeft, yLeft, x, y, paint);
                // 绘制连接点
                paint.setColor(graphicsEntity.getGasColor());
                canvas.drawCircle(xLeft, yLeft, graphicsEntity.getGasCircleWidth(), paint);
                paint.setColor(Color.WHITE);
                // A white circle at four fifths of the radius over a gas-coloured one leaves a
                // ring; a radius of 10 gives an inner radius of 8.
                canvas.drawCircle(xLeft, yLeft, graphicsEntity.getGasCircleWidth() * 4 / 5, paint);
            }

            int indexRight = i + 1;
            // Slot i + 1 exists only while it is inside the list, which keeps index - 1 at 0 or
            // above.
            if(indexRight <= graphicsEntity.getGasData().size() - 1) {
                // 绘制连接线
                int xRight = indexRight * columnUnit * 2 + columnUnit / 2;
                int yRight = (int) ((topOffset + hr) - hr * graphicsEntity.getGasData().get(index - 1).getValue() / per);
                paint.setColor(graphicsEntity.getGasColor());
                canvas.drawLine(x, y, xRight, yRight, paint);
                // 绘制连接点
                paint.setColor(graphicsEntity.getGasColor());
                canvas.drawCircle(xRight, yRight, graphicsEntity.getGasCircleWidth(), paint);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(xRight, yRight, graphicsEntity.getGasCircleWidth() * 4 / 5, paint);
            }

        }
        // 绘制垂直线
        Rect rect = new Rect(x - 1, y, x + 1, topOffset + hr);
        paint.setColor(graphicsEntity.getGasvLineColor());
        canvas.drawRect(rect, paint);

        // 绘制圆点
        paint.setColor(graphicsEntity.getGasColor());
        canvas.drawCircle(x, y, graphicsEntity.getGasCircleWidth(), paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, graphicsEntity.getGasCircleWidth() * 4 / 5, paint);
        paint.setColor(graphicsEntity.getGasvLineColor());
        // 绘制日期
        paint.setColor(graphicsEntity.getLabelTextColor());
        paint.setTextSize(graphicsEntity.getLabelTextSize());
        canvas.drawText(item.getDate(),
                i * columnUnit * 2 + columnUnit / 2 - paint.measureText(item.getDate()) / 2,
                cachedHeight - bottomMargin + graphicsEntity.getLabelTextSize(), paint);

        // 绘制圆点值
        paint.setColor(graphicsEntity.getValueTextColor());
        paint.setTextSize(graphicsEntity.getValueTextSize());
        // The value is centred 12 px above the point.
        canvas.drawText(item.getValue() + "元", i * columnUnit * 2 + columnUnit / 2
                - paint.measureText(item.getValue() + "元") / 2, y - 12, paint);

        // 绘制底部边框线
        paint.setColor(graphicsEntity.getGasBorderColor());
        // The border uses the gas border colour, not the shared border colour.
        canvas.drawRect(new Rect(0, cachedHeight - bottomMargin - 2, getWidth(), cachedHeight - bottomMargin), paint);

    }

    /**
     * 绘制水表曲线点
     */
    public final void drawWaterPoint(Canvas canvas, int i, GrapDataEntity item) {
        // 计算 x,y
        int x = i * columnUnit * 2 + columnUnit;

        double per = maxValue - minValue;// 数值范围
        int hr = cachedHeight - bottomMargin - 3 - topOffset;// 总高度
        int y = topOffset + (int) (hr - hr * (item.getValue() / per)); // 曲线上点的位置
        // 绘制垂直线
        Paint paint = new Paint();
        paint.setAntiAlias(true);//antiAlias设置为true时，表示抗锯齿
        paint.setColor(Color.WHITE);
        // A 1 px white bar from the point down to the baseline marks the slot.
        RectF r = new RectF(x - 0.5f, y, x + 0.5f, topOffset + hr);
        canvas.drawRect(r, paint);

        // 绘制圆点
        paint.setColor(graphicsEntity.getWhiteColor());
        // Circles are centred 3 px above y so the dot sits on the dark edge line that
        // drawWaterCurve draws at y - 3.
        canvas.drawCircle(x, y - 3, graphicsEntity.getBloodCircleWidth(), paint);
        paint.setColor(graphicsEntity.getWaterDarkColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y - 3, graphicsEntity.getBloodCircleCenterWidth(), paint);
        // 绘制日期
        paint.setColor(graphicsEntity.getLabelTextColor());
        paint.setTextSize(graphicsEntity.getLabelTextSize());
        canvas.drawText(item.getDate(),
                i * columnUnit * 2 + columnUnit - paint.measureText(item.getDate()) / 2,
                cachedHeight - bottomMargin + graphicsEntity.getLabelTextSize(), paint);

        // 绘制圆点值
        paint.setColor(graphicsEntity.getValueTextColor());
        paint.setTextSize(graphicsEntity.getValueTextSize());
        // The value and "元" are centred 12 px above the point.
        canvas.drawText(item.getValue() + "元", i * columnUnit * 2 + columnUnit - paint.measureText(item.getValue() + "元") / 2, y - 12, paint);

        // 绘制底部边框线
        paint.setColor(graphicsEntity.getBorderColor());
        // The border is redrawn for each point.
        canvas.drawRect(new Rect(0, cachedHeight - bottomMargin - 2, getWidth(), cachedHeight - bottomMargin), paint);
    }

    /**
     * 绘制电表曲线点
     */
    public final void drawElecPoint(Canvas canvas, int i, GrapDataEntity item) {
        // 计算 x,y
        int x = i * columnUnit * 2 + columnUnit;

        double per = maxValue - minValue;// 数值范围
        int hr = cachedHeight - bottomMargin - 3 - topOffset;// 总高度
        // Same steps and colours as drawWaterPoint, matched to the edge line of drawElecCurve.
        int y = topOffset + (int) (hr - hr * (item.getValue() / per)); // 曲线上点高度
        // 绘制垂直线
        Paint paint = new Paint();
        paint.setAntiAlias(true);//antiAlias设置为true时，表示抗锯齿
        paint.setColor(Color.WHITE);
        RectF r = new RectF(x - 0.5f, y, x + 0.5f, topOffset + hr);
        canvas.drawRect(r, paint);

        // 绘制圆点
        paint.setColor(graphicsEntity.getWhiteColor());
        // Centred at y - 3 to sit on the dark curve edge.
        canvas.drawCircle(x, y - 3, graphicsEntity.getBloodCircleWidth(), paint);
        paint.setColor(graphicsEntity.getWaterDarkColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y - 3, graphicsEntity.getBloodCircleCenterWidth(), paint);
        // 绘制日期
        paint.setColor(graphicsEntity.getLabelTextColor());
        paint.setTextSize(graphicsEntity.getLabelTextSize());
        canvas.drawText(item.getDate(),
                i * columnUnit * 2 + columnUnit - paint.measureText(item.getDate()) / 2,
                cachedHeight - bottomMargin + graphicsEntity.getLabelTextSize(), paint);

        // 绘制圆点值
        paint.setColor(graphicsEntity.getValueTextColor());
        paint.setTextSize(graphicsEntity.getValueTextSize());
        canvas.drawText(item.getValue() + "元", i * columnUnit * 2 + columnUnit - paint.measureText(item.getValue() + "元") / 2, y - 12, paint);

        // 绘制底部边框线
        paint.setColor(graphicsEntity.getBorderColor());
        canvas.drawRect(new Rect(0, cachedHeight - bottomMargin - 2, getWidth(), cachedHeight - bottomMargin), paint);
    }

    /**
     * updateLayoutWidth runs before any chart drawing so columnUnit matches the current size; the
     * chart is then chosen by grapType, and a null list ends the draw early.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        updateLayoutWidth();
        if (graphicsEntity != null) {
            switch (graphicsEntity.getGrapType()) {
                case 1:// 电表
                    List<GrapDataEntity> eles = graphicsEntity.getElecData();
                    if (eles == null) return;
                    // The curve is drawn before the points so dots and labels land on top of the
                    // fill.
                    drawElecCurve(canvas, eles);
                    for (int i = 0; i < eles.size(); i++) {
                        GrapDataEntity item = eles.get(i);
                        // List element k goes to slot size - k - 1, so element 0 is drawn in the
                        // right-most slot, the end that onSizeChanged scrolls to.
                        drawElecPoint(canvas,eles.size() - i - 1,item);
                    }
                    break;
                case 2:// 燃气
                    List<GrapDataEntity> gass = graphicsEntity.getGasData();
                    if (gass == null) return;
                    // Gas has no area fill, only points and their connecting lines.
                    for (int i = 0; i < gass.size(); i++) {
                        GrapDataEntity item = gass.get(i);
                        drawGasPoint(canvas,gass.size() - i - 1, item);
                    }
                    break;
                case 0:// 水表
                    List<GrapDataEntity> waters = graphicsEntity.getWaterData();
                    if (waters == null) return;
                    drawWaterCurve(canvas, waters);
                    for (int i = 0; i < waters.size(); i++) {
                        GrapDataEntity item = waters.get(i);
                        drawWaterPoint(canvas, waters.size() - i - 1,item);
                    }
                    break;
                case 3:// 线性图表
                    List<LinearDataEntity> linears = graphicsEntity.getLinearData();
                    if (linears == null) return;
                    for (int i = 0; i < linears.size(); i++) {
                        LinearDataEntity item = linears.get(i);
                        drawLinearPoint(canvas, (linears.size() - i - 1), item);
                    }
                    break;
                case 4:// 区块图表
                    List<BlockDataEntity> blocks = graphicsEntity.getBlockData();
                    // Block charts also return on an empty list, because the colour choice reads
                    // the first block.
                    if (blocks == null || blocks.size() == 0) return;
                    int colorStart = -1;
                    int colorEnd = -1;
                    // Colours follow the first block's data type only: 1 and 0 pick their own
                    // background and point colours, and any other type keeps -1, which as an ARGB
                    // int is opaque white.
                    switch (blocks.get(0).getDataType()) {
                        case 1:
                            colorStart = graphicsEntity.getTempBackgroundColor();
                            colorEnd = graphicsEntity.getTempPointColor();
                            break;
                        case 0:
                            colorStart = graphicsEntity.getBmiBackgroundColor();
                            colorEnd = graphicsEntity.getBmiPointColor();
                            break;
                        default:
                            break;
                    }
                    drawBlockChart(canvas, blocks, colorStart, colorEnd);
                    break;
                default:
                    break;
            }
        }
        super.draw(canvas);
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public HorizontalScrollView getScrollView() {
        return scrollView;
    }

    /**
     * 控件尺寸变化时更新宽度，在draw中绘图操作前调用，保证绘图前自身重新设置本身的尺寸
     */
    public final void updateLayoutWidth() {
        // Recomputes only when a refresh was requested or the grandparent's width or this view's
        // height differ from the cached values; the parent and grandparent must both be Views.
        if (needsRefresh || this.cachedWidth != ((View)this.getParent().getParent()).getWidth() || cachedHeight != getHeight()) {
            needsRefresh = false;
            // Example: a grandparent 1080 px wide gives columnUnit 108, so each point takes 216
            // px; 8 points need 1728 px and make the view wider than the grandparent so it can
            // scroll, while 3 points need 648 px and are raised to 1080.
            this.cachedWidth = ((View)this.getParent().getParent()).getWidth();
            // cachedHeight is taken from the parent, while the test above compares it with this
            // view's own height.
            cachedHeight = ((View)this.getParent()).getHeight();
            columnUnit = cachedWidth / columnCount;
            if (graphicsEntity != null) {
                switch (graphicsEntity.getGrapType()) {
                    case 1:// 电表
                        // Without layout params the width is left unchanged, though columnUnit is
                        // still updated.
                        if (getLayoutParams() != null) {
                            int layoutSize = columnUnit * 2 * graphicsEntity.getElecData().size();
                            // The layout width is never less than cachedWidth, so short series
                            // still fill the visible area.
                            layoutSize = layoutSize < cachedWidth ? cachedWidth : layoutSize;
                            getLayoutParams().width = layoutSize;
                        }
                        break;
                    case 0:// 水表
                        if (getLayoutParams() != null) {
                            int layoutSize1 = columnUnit * 2 * graphicsEntity.getWaterData().size();
                            layoutSize1 = layoutSize1 < cachedWidth ? cachedWidth : layoutSize1;
                            getLayoutParams().width = layoutSize1;
                        }
                        break;
                    case 2:// 燃气
                        if (getLayoutParams() != null) {
                            int layoutSize2 = columnUnit * 2 * graphicsEntity.getGasData().size();
                            layoutSize2 = layoutSize2 < cachedWidth ? cachedWidth : layoutSize2;
                            getLayoutParams().width = layoutSize2;
                        }
                        break;
                    case 3:// 线性图表
                        if (getLayoutParams() != null) {
                            int layoutSize3 = columnUnit * 2 * graphicsEntity.getLinearData().size() ;
                            layoutSize3 = layoutSize3 < cachedWidth ? cachedWidth : layoutSize3;
                            getLayoutParams().width = layoutSize3;
                        }
                        break;
                    case 4:// 区块图表
                        if (getLayoutParams() != null) {
                            int layoutSize4 = columnUnit * 2 * graphicsEntity.getBlockData().size();
                            layoutSize4 = layoutSize4 < cachedWidth ? cachedWidth : layoutSize4;
                            getLayoutParams().width = layoutSize4;
                        }
                        break;
                }
                // The new width takes effect in a later layout pass, while the current draw
                // already uses the new columnUnit; this call is skipped when no entity is set.
                requestLayout();
            }
        }
    }

    /**
     * When the size changes, for example after updateLayoutWidth widens the view, the scroll view
     * moves to x = getWidth(); HorizontalScrollView clamps this to its maximum, showing the right
     * end where list element 0 is drawn.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if(scrollView != null) {
            scrollView.scrollTo(getWidth(), scrollView.getScrollY());
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Every touch event schedules a redraw, and the result is whatever ImageView's own handling
     * returns.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Order matters: the entity must be set before updateMaxValue reads it, and needsRefresh makes
     * the next draw recompute widths even if sizes are unchanged; postInvalidate also works when
     * called off the UI thread.
     */
    public void setGraphicsEntity(GraphicsEntity graphicsEntity) {
        this.graphicsEntity = graphicsEntity;
        updateMaxValue();
        needsRefresh = true; //更新是否 为新的数据 ，绘制时候需要重新设置 宽度
        postInvalidate();
    }

    /**
     * maxValue must stay above minValue, since every drawing method divides by their difference.
     */
    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Only the line chart subtracts minValue from values; all charts use it in the value span.
     */
    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    /**
     * Used only by onSizeChanged for the scroll jump.
     */
    public void setScrollView(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
