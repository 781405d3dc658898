/*
 * Snapshot of an image's geometry: start, end, crop and frame rectangles, a pivot point, a scale
 * and a scale type. The constructor copies each rectangle and the pivot into new objects, so later
 * edits to the caller's objects leave the snapshot unchanged.
 */
package app.city.gesture;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ImageState
{
	public RectF startRect;

	public RectF endRect;

	public RectF cropRect;

	public RectF frameRect;

	public float scale;

	public ImageView.ScaleType scaleType;
	public PointF pivot;

	public ImageState(RectF startRect, RectF endRect, RectF cropRect, RectF frameRect, PointF pivot, float rotate, float scale, ImageView.ScaleType scaleType)
	{
		this.startRect = new RectF();
		this.endRect = new RectF();
		this.cropRect = new RectF();
		this.frameRect = new RectF();
		this.pivot = new PointF();
		this.startRect.set(startRect);
		this.endRect.set(endRect);
		this.cropRect.set(cropRect);
		this.scaleType = scaleType;
		this.scale = scale;
		this.frameRect.set(frameRect);
		this.pivot.set(pivot);
	}
}
