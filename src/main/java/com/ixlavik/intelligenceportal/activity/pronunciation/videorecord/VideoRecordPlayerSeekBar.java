/*
 * Draws a seek strip for a recorded video: a row of frame thumbnails, with a thumb icon on top
 * placed at the current playback position. Setting the file path starts a worker thread that waits
 * for the view to be laid out, then pulls evenly spaced frames with MediaMetadataRetriever and
 * fills the thumbs array one entry at a time, redrawing after each. The owner calls setProgress
 * with duration and position, and drawProgress turns these into thumbPosition. Touch handling
 * reads thumbPosition to start a drag, then maps finger x back to a position and seeks the
 * attached VideoView.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation.videorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.ixlavik.intelligenceportal.R;

public class VideoRecordPlayerSeekBar extends View {
	/**
	 * Guards running, which the worker thread polls while UI-side callers may set it.
	 */
	public Object	lock			= new Object();
	public Thread	thumbThread;
	/**
	 * Units are whatever setProgress receives; xToProgress returns the same units and they go
	 * straight to VideoView.seekTo.
	 */
	public int		currentProgress;
	public int		maxProgress;
	public Paint	paint;
	/**
	 * Left x of the thumb icon from the last drawProgress; onTouchEvent hit-tests against it.
	 */
	public float	thumbPosition;
	public String	videoFilePath;
	public int		leftPadding;
	public int		rightPadding;
	public int		topPadding;
	public int		bottomPadding;
	// thumb距离上下左右的距离值
	public int		thumbInset;
	public Bitmap	thumbBitmap;
	/**
	 * Starts true and is cleared on ACTION_UP or ACTION_CANCEL; ACTION_MOVE seeks only while it is
	 * set.
	 */
	public boolean	dragging	= true;
	/**
	 * Allocated at full length before any frame is decoded, so entries stay null until their frame
	 * is ready and drawThumbs skips them.
	 */
	public Bitmap[]	thumbs = null;

	public VideoRecordPlayerSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public VideoRecordPlayerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoRecordPlayerSeekBar(Context context) {
		super(context);
		init();
	}

	public final void endDrag() {
		dragging = false;
		System.out.println("----seekbar-----endDrag------");
	}

	public final void init() {
		leftPadding = getResources().getDimensionPixelSize(R.dimen.videorecordplayer_seekbar_paddingleft);
		rightPadding = getResources().getDimensionPixelSize(R.dimen.videorecordplayer_seekbar_paddingright);
		topPadding = getResources().getDimensionPixelSize(R.dimen.videorecordplayer_seekbar_paddingtop);
		bottomPadding = getResources().getDimensionPixelSize(R.dimen.videorecordplayer_seekbar_paddingbottom);
		thumbInset = getResources().getDimensionPixelSize(R.dimen.videorecordplayer_seekbar_thumbinset);
		thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_thumb);
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public final boolean isRunning() {
		synchronized (lock) {
			return running;
		}
	}
	@Override
	public void draw(Canvas canvas) {
		// The strip is drawn first, so the thumb icon from drawProgress paints over it.
		drawThumbs(canvas);
		drawProgress(canvas);
		super.draw(canvas);
	}

	final Handler	handler	= new Handler() {
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
								};
							};

	/**
	 * 创建缩略图
	 */
	public final void createThumbs() {
		int w = 0, h = 0;
		int width, height;
		MediaMetadataRetriever retriever = null;
		try {
			// 等待布局文件加载完成
			while (isRunning() && (w == 0 || h == 0)) {
				System.out.println("-----waiting-for-locate----");
				w = getWidth();
				h = getHeight();
				Thread.sleep(200);
			}
			System.out.println("-----waiting-for-locate--finished--");
			retriever = new MediaMetadataRetriever();
			retriever.setDataSource(videoFilePath);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			long mduring = Long.parseLong(duration);
			String vWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String vHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			String rotation = retriever.extractMetadata(24);
			int thumbCount;
			width = getWidth();
			height = getHeight();
			int videoW, videoH;
			// When the value read under key 24 is "90" or "270", width and height are swapped so
			// thumbnails keep the displayed aspect ratio.
			if ("90".equals(rotation) || "270".equals(rotation)) {
				videoW = Integer.parseInt(vHeight);
				videoH = Integer.parseInt(vWidth);
			} else {
				videoW = Integer.parseInt(vWidth);
				videoH = Integer.parseInt(vHeight);
			}
			// Example: height 100, top and bottom padding 10, inset 5 gives thumbHeight 70; a
			// 640x480 video then gives thumbWidth 70*640/480 = 93.
			int thumbHeight = height - topPadding - bottomPadding
					- thumbInset * 2;
			int thumbWidth = thumbHeight * videoW / videoH;
			int videoWidth = width - leftPadding - rightPadding  - thumbInset *2;
			int extraThumb = 0;
			thumbCount = videoWidth / thumbWidth;
			// Example: a 470 px strip with 93 px thumbs gives 5, and since 5*93 = 465 < 470 one
			// more is added for 6; drawThumbs clips the overhang.
			if (thumbCount * thumbWidth < videoWidth) {
				extraThumb = 1;
				thumbCount += extraThumb;
			}
			System.out.println("----duration-----" + duration + "w:" + width
					+ "h:" + height + "videoW:" + videoW + "videoH:" + videoH + "||" + rotation +"||"+thumbCount);
			thumbs = new Bitmap[thumbCount];
			for (int i = 0; i < thumbCount; i++) {
				if (!isRunning()) {
					break;
				}
				// Duration is in milliseconds and getFrameAtTime takes microseconds, so 12000 ms
				// over 6 thumbs puts frame 1 at 2,000,000 µs.
				long time = mduring * 1000 * i / thumbCount;
				Bitmap thumbBitmap = retriever.getFrameAtTime(time,MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				// OPTIONS_RECYCLE_INPUT recycles the full-size frame once the scaled copy is made.
				Bitmap resized = ThumbnailUtils.extractThumbnail(thumbBitmap, thumbWidth,  thumbHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				thumbs[i] = resized;
				System.out.println("------srartCreateThumbs()------" + time);
				// Called from the worker thread, so the posting form of invalidate is used; each
				// frame appears as soon as it is decoded.
				postInvalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
			thumbThread = null;
		}
	}

	public final void startDrag() {
		dragging = true;
		System.out.println("----seekbar-----startDrag------");
	}

	public VideoView mVideoRecordPlayerView;

	public VideoView getmVideoRecordPlayerView() {
		return mVideoRecordPlayerView;
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no player attached there is nothing to seek, so touches are not consumed.
		if (mVideoRecordPlayerView == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float y = event.getY();
			System.out.println("-------actiondown--------x:" + x + "||y:" + y + "||" + (x > thumbPosition -leftPadding)+ "||"+(x < thumbPosition + rightPadding) + thumbPosition);
			// The hit window stretches leftPadding to the left of thumbPosition and rightPadding
			// to its right.
			if(x > thumbPosition -leftPadding && x < thumbPosition + rightPadding){
				startDrag();
				// Returning true claims the gesture, so the later MOVE and UP events reach this
				// view.
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				return false;
			}
			float mx = event.getX();
			float my = event.getY();
			// Example: width 500 with padding 10 on each side and max 12000, x = 250 gives
			// 12000*240/480 = 6000.
			int p = (int) xToProgress(mx);
			System.out.println("-------actionmove--------x:" + mx + "progress:" + p);
			mVideoRecordPlayerView.seekTo(p);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return false;

	}

	public boolean	running;

	public void setRunning(boolean b) {
		synchronized (lock) {
			running = b;
		}
	}

	public void setShowSeekBar(boolean enable) {
	}
	public void setVideoFilePath(String filePath) {
		videoFilePath = filePath;
		System.out.println("------seekbar---setVideoFilePath-----" + videoFilePath);
		startThumbs();
	}

	public void setmVideoRecordPlayerView(VideoView mVideoRecordPlayerView) {
		System.out.println("------setmVideoRecordPlayerView----" + mVideoRecordPlayerView);
		this.mVideoRecordPlayerView = mVideoRecordPlayerView;
	}

	/**
	 * 开始准备缩略图
	 */
	public final void startThumbs() {
		System.out.println("----crateThumbs-----");
		// Interrupting ends the previous worker's sleep through its catch block, so its frame loop
		// is skipped.
		if (thumbThread != null) {
			try {
				thumbThread.interrupt();
				thumbThread = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		thumbThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Set on the worker before createThumbs so its wait loop and frame loop run.
				setRunning(true);
				createThumbs();
			}
		});
		thumbThread.start();
	}

	//显示缩略图
	public final void drawThumbs(Canvas c) {
		if (thumbs == null) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		// A black backing fills the padded area, showing through until the thumbnails are loaded.
		c.drawRect(leftPadding, topPadding, w - rightPadding , h
				- bottomPadding, paint);

		c.save();
		// The clip stops the extra last thumbnail from painting past the inset edge.
		c.clipRect(leftPadding + thumbInset, topPadding + thumbInset, w
				- rightPadding - thumbInset, h - bottomPadding - thumbInset);
		for (int i = 0; i < thumbs.length; i++) {
			if (thumbs[i] != null) {

				// Each thumbnail sits at its index times its own width, starting at the inset left
				// edge.
				Rect rect = new Rect(leftPadding+ thumbInset + thumbs[i].getWidth() * i, topPadding
						+ thumbInset, leftPadding + thumbInset  + (i + 1)*thumbs[i].getWidth(), h - bottomPadding
						- thumbInset);
				c.drawBitmap(
						thumbs[i],
						new Rect(0, 0, thumbs[i].getWidth(), thumbs[i]
								.getHeight()), rect, paint);
			}
		}
		c.restore();
	}

	public void setProgress(int maxProgress, int currentProgress) {
		this.maxProgress = maxProgress;
		this.currentProgress = currentProgress;
		System.out.println("-----seekbar---setProgress---------maxduring:"
				+ maxProgress + "cp:" + currentProgress);
		postInvalidate();
	}

	public final void drawProgress(Canvas c) {
		int w = getWidth();
		int h = getHeight();
		// maxProgress of 0 would divide by zero in progressToX.
		if (w == 0 || h == 0 || maxProgress == 0||mVideoRecordPlayerView==null) {
			return;
		}
		System.out.println("------drawProgress------" +
		(mVideoRecordPlayerView == null) + "||" +
		mVideoRecordPlayerView.canSeekForward() + "||" +
		mVideoRecordPlayerView.canSeekBackward());
		float top = topPadding;
		float bottom = getHeight() - bottomPadding;
		thumbPosition = progressToX(currentProgress, maxProgress);
		RectF dst = new RectF(thumbPosition, top, thumbPosition
				+ thumbBitmap.getWidth(), bottom);
		c.drawBitmap(thumbBitmap, new Rect(0, 0, thumbBitmap.getWidth(),
				thumbBitmap.getHeight()), dst, paint);
	}

	public final float progressToX(int progress, int maxProgress) {
		int w = getWidth();
		int h = getHeight();
		float mp = leftPadding;
		float mrp = w - rightPadding;
		// Example: width 500, padding 10, a 20 px icon and progress 3000 of 12000 give 10 +
		// 480*3000/12000 - 10 = 120, the icon's left edge, with its center on the position.
		return mp + (mrp - mp) * progress / maxProgress - thumbBitmap.getWidth() / 2;
	}

	public final float xToProgress(float x) {
		int w = getWidth();
		int h = getHeight();
		float mp = leftPadding;
		float mrp = w - rightPadding;
		// Inverse of progressToX, but without the half-icon shift; x outside the padding gives
		// values below 0 or above maxProgress.
		return maxProgress * (x - mp) / (mrp - mp);
	}
}
