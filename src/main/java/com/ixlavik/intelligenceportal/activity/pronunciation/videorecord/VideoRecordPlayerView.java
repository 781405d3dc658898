/*
 * Composite view for reviewing a recorded video: it inflates a layout holding a VideoView, play,
 * confirm and cancel buttons, a cover image and a VideoRecordPlayerSeekBar. A background thread
 * posts progressUpdater to the handler every 200 ms, and that reads the VideoView's duration and
 * position and passes them to the seek bar. The seek bar seeks the VideoView itself during a drag.
 * setVideoFilePath loads the video, starts thumbnail extraction and shows a cover frame until
 * playback starts. Confirm and cancel report true or false through OnFinishListener.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation.videorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.video.thumb.VideoThumbs;

import com.ixlavik.intelligenceportal.R;

/**
 * 发音视频录制页，录制的视频播放view
 * 自定义控件，基本功能：video视图、播放暂停和seekbar
 */

public class VideoRecordPlayerView extends RelativeLayout implements View.OnClickListener, Runnable {
	public VideoView							videoView;
	public VideoRecordPlayerSeekBar	seekBar;
	public ImageView							playButton;
	public TextView							cancelButton;
	public TextView							confirmButton;
	/**
	 * Volatile because the progress thread reads both fields while the UI side writes them.
	 */
	public volatile Thread						updateThread;
	public volatile boolean					running;
	public ImageView							coverImage;		//视频预览图片
	public MediaPlayer.OnCompletionListener				onCompletionListener;


	public interface OnFinishListener {
		/**
		 * Receives true from the confirm button and false from the cancel button.
		 */
		public void onFinish(boolean isOk);
	}

	public OnFinishListener	finishListener;

	public VideoRecordPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public VideoRecordPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public VideoRecordPlayerView(Context context) {
		super(context);
		initViews();
	}

	public void resetPlayButton() {
		playButton.setBackgroundResource(R.drawable.stt_btn_play);
	}

	public OnFinishListener getmOnFinishListener() {
		return finishListener;
	}

	/**
	 * 取消、确定和播放按钮的处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_button:
			resetPlayButton();
			if (finishListener != null) {
				finishListener.onFinish(true);
			}
			break;
		case R.id.cancel_button:
			resetPlayButton();
			if (finishListener != null) {
				finishListener.onFinish(false);
			}
			break;
		case R.id.playButton:
			System.out.println("----palybutton--onclick-");
			if (isPlaying()) {
				pausePlayback();
				System.out.println("----palybutton--pause-");
			} else {
				startPlayback();
				System.out.println("----palybutton--start-");
			}
			break;

		default:
			break;
		}
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	public void pausePlayback() {
		videoView.pause();
		playButton.setBackgroundResource(R.drawable.stt_btn_play);
	}

	/**
	 * Created during construction, so posted updates run on the looper of the constructing thread.
	 */
	public Handler	handler	= new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
						};
					};

	@Override
	public void run() {
		// The identity check ends this loop once a newer thread replaces updateThread, leaving
		// only one loop posting.
		while (running && updateThread == Thread.currentThread()) {
			try {
				// Dropping any still-queued update first keeps at most one pending when the
				// handler runs slower than 200 ms.
				handler.removeCallbacks(progressUpdater);
				handler.post(progressUpdater);
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// After a detach cleared running, this starts a fresh progress thread; right after
		// initViews it is already running and is left alone.
		if (!running) {
			running = true;
			updateThread = new Thread(this);
			updateThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		running = false;
		// Also discards an update already queued, so none runs after detach.
		handler.removeCallbacks(progressUpdater);
		super.onDetachedFromWindow();
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}

	/**
	 * 进度条
	 */
	public Runnable	progressUpdater	= new Runnable() {
											public void run() {
												int maxDuring = videoView.getDuration();
												int currentPosition = videoView.getCurrentPosition();
												// VideoView reports -1 before the video is ready, so
												// no progress is pushed then.
												if (maxDuring == -1)
													return;
												seekBar.setProgress(maxDuring, currentPosition);
												System.out.println("----setProgress----p:" + currentPosition + "md:"
														+ maxDuring);
											};
										};

	public void setVideoFilePath(String filePath) {
		videoView.setVideoPath(filePath);
		// The internal listener is installed so completion both resets the play icon and forwards
		// to any outside listener.
		videoView.setOnCompletionListener(internalCompletionListener);
		seekBar.setVideoFilePath(filePath);
		// The cover is shown only if a frame could be extracted; startPlayback hides it.
		Bitmap bitmap = VideoThumbs.extractFrame(filePath);
		if (bitmap != null) {
			System.out.println("------setVideoFilePath-------" + bitmap + "||" + filePath);
			coverImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
			coverImage.setVisibility(View.VISIBLE);
		}
	}

	public void setmOnFinishListener(OnFinishListener mOnFinishListener) {
		this.finishListener = mOnFinishListener;
	}

	public final void initViews() {
		// Inflated without a parent, so explicit MATCH_PARENT params are given when adding.
		View layout = LayoutInflater.from(getContext()).inflate(R.layout.video_record_player, null);
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		confirmButton = (TextView) layout.findViewById(R.id.confirm_button);
		playButton = (ImageView) layout.findViewById(R.id.playButton);
		videoView = (VideoView) layout.findViewById(R.id.videoView);
		cancelButton = (TextView) layout.findViewById(R.id.cancel_button);
		coverImage = (ImageView) layout.findViewById(R.id.coverimage);
		seekBar = (VideoRecordPlayerSeekBar) layout.findViewById(R.id.seekbar);
		// Gives the seek bar the VideoView it seeks during a drag.
		seekBar.setmVideoRecordPlayerView(videoView);
		playButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// The progress thread starts with the view and loops until the view is detached from its window.
		running = true;
		updateThread = new Thread(this);
		updateThread.start();
	}

	public MediaPlayer.OnCompletionListener	internalCompletionListener	= new MediaPlayer.OnCompletionListener() {
																	@Override
																	public void onCompletion(MediaPlayer mp) {
																		playButton.setBackgroundResource(R.drawable.stt_btn_play);
																		System.out.println("---------onCompletion-----"
																				+ mp.getDuration());
																		if (onCompletionListener != null) {
																			onCompletionListener.onCompletion(mp);
																		}
																	}
																};

	public void startPlayback() {
		videoView.start();
		// Hiding the cover lets the playing video show through.
		coverImage.setVisibility(View.INVISIBLE);
		playButton.setBackgroundResource(R.drawable.stt_btn_pause);
	}

}
