/*
 * Draws a smoothed curve through a list of screen points and reveals it progressively from the
 * left. setPointList stores the points and buildPath turns them into a cubic Bezier path plus a
 * PathMeasure over it. onDraw takes the first drawScale fraction of that path's length and strokes
 * it. It then fills the area between that piece and baseline back to startX, and marks every point
 * up to the end of the revealed piece. pathMeasure is only created by buildPath, so setPointList
 * has to run before a draw with non-null points.
 */
package com.zj.smartcity.zhijiang.activities.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 贝塞尔趋势图View
 */
public class BezierView extends View {



    /**
     * 线条平滑度
     */
    public float lineSmoothness = 0.2f;

    public Path path;
    public List<Point> points;
    public PathMeasure pathMeasure;

    public float drawScale = 1f;

    //定义图表基线
    public float baseline=700;

    //填充区域的起始X坐标
    public float startX=10;

    public BezierView(Context context) {
        super(context);
    }

    public BezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Closes the passed path in place: down to baseline under the reveal end pos[0], left along
     * the baseline to startX, then back to the start. Because it mutates the path, onDraw strokes
     * the curve before calling it. The fill is a grey with 0x88 alpha, so it is semi-transparent.
     */
    public final void fillArea(Canvas canvas, Path path, float[] pos) {
        path.lineTo(pos[0], baseline);
        path.lineTo(startX, baseline);
        path.close();

        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x88cccccc);

        canvas.drawPath(path, fillPaint);
    }



    @Override
    public void onDraw(Canvas canvas) {
        if (points == null) {
            return;
        }

        Paint l1Paint = new Paint();
        l1Paint.setColor(Color.RED);
        l1Paint.setStrokeWidth(3);
        l1Paint.setStyle(Paint.Style.STROKE);

        // Overrides the red set above, so the visible stroke is green.
        l1Paint.setColor(Color.GREEN);

        Path play = new Path();
        play.rLineTo(0, 0);
        // Length of path to reveal; for a 500 px path and drawScale 0.4 this is 200 px.
        float dis = pathMeasure.getLength() * drawScale;
        // getSegment returns false for an empty range, such as drawScale 0 or an empty point list,
        // and then nothing is drawn.
        if (pathMeasure.getSegment(0, dis, play, true)) {
            canvas.drawPath(play, l1Paint);
            float[] pos = new float[2];
            // pos receives the x,y at the reveal end; the tangent is not needed.
            pathMeasure.getPosTan(dis, pos, null);
            fillArea(canvas, play,pos);
            drawPassedPoints(canvas, pos);
        }
    }

    /**
     * 设置线条平滑度
     */
    public void setLineSmoothness(float lineSmoothness) {
        // The smoothness is baked into the path when it is built, so a change needs a rebuild.
        if (lineSmoothness != this.lineSmoothness) {
            this.lineSmoothness = lineSmoothness;
            buildPath();
            postInvalidate();
        }
    }

    public void setDrawScale(float value) {
        drawScale = value;
        postInvalidate();
    }

    /**
     * 设置数据
     */
    public void setPointList(List<Point> datas) {

        // No invalidate here, so the new curve appears on the next redraw, for example one
        // triggered by setDrawScale.
        points = datas;
        buildPath();
    }

    /**
     * Keeps a sliding window of points: px is two back, lx is the previous one, cx the current and
     * nx the next, with missing neighbours at the ends replaced by the point itself. Each segment
     * from lx to cx uses control points lx + s*(cx-px) and cx - s*(nx-lx). For
     * (0,0),(100,100),(200,0) with s 0.2, the segment at i=1 is cubicTo(20,20, 60,100, 100,100).
     */
    public final void buildPath() {
        path = new Path();
        Float px = Float.NaN;
        Float py = Float.NaN;

        Float cx = Float.NaN;
        Float cy = Float.NaN;

        Float lx = Float.NaN;
        Float ly = Float.NaN;

        Float nx, ny;

        int size = points.size();

        for (int i = 0; i < size; i++) {
            // These NaN checks only fire at i=0; after that the shift at the end of the loop
            // supplies the values.
            if (Float.isNaN(cx)) {
                Point point = points.get(i);
                cx = (float) point.x;
                cy = (float) point.y;
            }
            //X轴向平移一个点
            if (Float.isNaN(lx)) {
                if (i > 0) {
                    Point point = points.get(i - 1);
                    lx = (float) point.x;
                    ly = (float) point.y;
                } else {
                    lx = cx;
                    ly = cy;
                }
            }
            //X轴向平移两个点
            if (Float.isNaN(px)) {
                if (i > 1) {
                    Point point = points.get(i - 2);
                    px = (float) point.x;
                    py = (float) point.y;
                } else {
                    px = lx;
                    py = ly;
                }
            }

            if (i < size - 1) {
                Point point = points.get(i + 1);
                nx = (float) point.x;
                ny = (float) point.y;
            } else {
                nx = cx;
                ny = cy;
            }

            if (i == 0) {
                path.moveTo(cx, cy);
            } else {
                float kx = lx + lineSmoothness * (cx - px);
                float ky = ly + lineSmoothness * (cy - py);

                float hx = cx - lineSmoothness * (nx - lx);
                float hy = cy - lineSmoothness * (ny - ly);

                path.cubicTo(kx, ky, hx, hy, cx, cy);
            }

            // Slides the window one point forward for the next iteration.
            px = lx;
            py = ly;
            lx = cx;
            ly = cy;
            cx = nx;
            cy = ny;
        }

        // forceClosed is false so the length covers only the open curve.
        pathMeasure = new PathMeasure(path, false);
    }

    public final void drawPassedPoints(Canvas canvas, float[] pos) {
        Paint circlePaint = new Paint();
        circlePaint.setColor(Color.RED);
        circlePaint.setStrokeWidth(3);
        circlePaint.setStyle(Paint.Style.FILL);
        // Stops at the first point right of the reveal end, so the points are expected in
        // ascending x order.
        for (Point point : points) {
            if (point.x > pos[0]) {
                break;
            }
            canvas.drawCircle((int) point.x, (int) point.y, 10, circlePaint);
        }

    }
}
