/*
 * Draws a horizontal row of circles, three by default or one per view of an attached ViewFlow,
 * styling each by the matching entry of states. Entries equal to "0" use strokePaint and all
 * others fillPaint, so setComplete switches which circles look done. Measuring uses the same
 * radius, spacing and count as drawing, so the row fits its own wrap-content size.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.components.taptwo.ViewFlow;

/**
 * 功 能：步骤
 */
public class CircleView extends View {

    //定义圆的半径，单位是像素
    public float circleRadius = 4;
    /**
     * Center-to-center distance, 12 with the default radius of 4; the styled constructor replaces
     * both values.
     */
    public float circleSpacing = circleRadius * 2 + circleRadius;

    public final Paint strokePaint;
    public final Paint fillPaint;
    public ViewFlow viewFlow;
    /**
     * One entry per circle; it must have at least as many entries as circles drawn.
     */
    public String[] states={"0","0","0"};


    public CircleView(Context context) {
        super(context);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        configurePaints(0xffffffff, 0xffffffff, 1, 1);
    }

    public CircleView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Attributes are read by position in the CircleFlowIndicator styleable; when absent the
        // radius defaults to 8 and the spacing to three radii, 24.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
        int fillType = a.getInt(2, 1);
        int fillColor = a.getColor(0, 0xffffffff);
        int strokeType = a.getInt(7, 1);
        int strokeColor = a.getColor(6, 0x44ffffff);
        circleRadius = a.getDimension(8, 8);
        circleSpacing = a.getDimension(4, circleRadius * 2 + circleRadius);
        configurePaints(fillColor, strokeColor, fillType, strokeType);
    }


    /**
     * The third argument sets fillPaint's style (non-zero fills, 0 outlines) and the fourth sets
     * strokePaint's (1 fills, anything else outlines), whatever the parameter names say.
     */
    public final void configurePaints(final int fillColor, final int strokeColor, final int lineType, final int fillType) {
        if (fillType != 1) {
            //设置画笔的轮廓笔画绘制样式
            strokePaint.setStyle(Paint.Style.STROKE);
        } else {
            //设置画笔的笔画填充绘制样式
            strokePaint.setStyle(Paint.Style.FILL);
        }

        strokePaint.setColor(strokeColor);

        if (lineType != 0) {
            fillPaint.setStyle(Paint.Style.FILL);
        } else {
            fillPaint.setStyle(Paint.Style.STROKE);
        }

        fillPaint.setColor(fillColor);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        //设置View测量宽高
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public final int measureWidth(final int measureSpec) {
        int result = 0;
        //获得宽度的模式
        final int specMode = MeasureSpec.getMode(measureSpec);
        //获得宽度
        final int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // EXACTLY 时直接使用给定尺寸
            result = specSize;
        } else {
            // 设置默认的个数
            int indics = 3;
            if (viewFlow != null) {
                indics = viewFlow.getViewsCount();
            }

            // 相邻两圆之间的空隙
            final float gap = circleSpacing - circleRadius * 2;
            float viewSize = getPaddingLeft() + getPaddingRight() + indics * 2 * circleRadius;
            // With r = 8 and spacing 24 the gap is 8, so three circles need 48 + 16 + 1 = 65 px
            // plus padding; the added 1 keeps the truncating cast from dropping a pixel.
            result = (int) (viewSize + (indics - 1) * gap + 1.0f);

            if (specMode == MeasureSpec.AT_MOST) {
                // AT_MOST caps the natural width at the parent's limit.
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    public final int measureHeight(final int measureSpec) {
        int result = 0;
        // 获得高度模式
        final int specMode = MeasureSpec.getMode(measureSpec);
        // 获得高度
        final int specSize = MeasureSpec.getSize(measureSpec);

        // Natural height is one diameter plus vertical padding plus 1, e.g. 17 with r = 8 and no
        // padding.
        if (specMode == MeasureSpec.EXACTLY) {
            // EXACTLY 时直接使用给定尺寸
            result = specSize;
        } else {
            // 把 半径*2 + Padding
            result = (int) (2 * circleRadius + getPaddingTop() + getPaddingBottom() + 1.0f);

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int indics = 3;
        if (viewFlow != null) {
            indics = viewFlow.getViewsCount();
        }

        final int paddingLeft = getPaddingLeft();
        for (int i = 0; i < indics; i++) {
            float dx = 0;
            Paint drawPaint;
            // Only the exact string "0" picks the stroke paint; anything else, null included,
            // picks the fill paint.
            if ("0".equals(states[i])) {
                drawPaint = strokePaint;
            } else {
                drawPaint = fillPaint;
            }
            // Centers step by circleSpacing from the left padding, e.g. 8, 32 and 56 for r = 8,
            // spacing 24 and no padding.
            final float dX = paddingLeft + circleRadius + (i * circleSpacing) + dx;
            final float dY = getPaddingTop() + circleRadius;
            final float radius = circleRadius;
            //通过指定的画笔在画布上画一个圆(圆心x坐标点,圆心y坐标点,圆半径,画笔)
            canvas.drawCircle(dX, dY, radius, drawPaint);
        }
    }


    //设置点的颜色
    public void setFillColor(final int newFillColor) {
        fillPaint.setColor(newFillColor);
        invalidate();
    }
    //设置未完成点的颜色
    public void setStrokeColor(final int newStrokeColor) {
        strokePaint.setColor(newStrokeColor);
        invalidate();
    }

    /**
     * Keeps the given array itself and redraws.
     */
    public void setComplete(String[] state) {
        this.states = state;
        invalidate();
    }
}
