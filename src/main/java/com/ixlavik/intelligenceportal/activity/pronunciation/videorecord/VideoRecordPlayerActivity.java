/*
 * Plays back a recorded video whose path arrives in the "videofilepath" extra, then returns
 * RESULT_OK with the same path or RESULT_CANCELED. setVideoFilePath loads the file into the
 * VideoView and the seek bar and shows a thumbnail cover until playback starts. A background
 * thread started in onCreate posts progressUpdater to mHandler every 500 ms while running is true,
 * and progressUpdater moves the seek bar once play has been pressed. onDestroy clears running,
 * interrupts the thread and removes pending posts, so no update reaches the views after
 * destruction.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation.videorecord;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;

import app.video.thumb.VideoThumbs;

import java.io.File;

public class VideoRecordPlayerActivity extends BaseActivity implements
	View.OnClickListener, Runnable {

    public VideoRecordPlayerSeekBar seekBar; // 进度条
    public TextView backButton, confirmButton;
    public ImageView playButton;
    public VideoView videoView;
    public RelativeLayout coverLayout;
    public ImageView coverImage;
    /**
     * True from onCreate until onDestroy; it is the update thread's loop condition and a gate
     * inside progressUpdater.
     */
    public boolean running;
    public Thread updateThread;
    public String videoFilePath;

    /**
     * Set on the first play press and never cleared, so the seek bar stays still until the user
     * starts playback.
     */
    public boolean playRequested = false;

    public Runnable progressUpdater = new Runnable() {

	@Override
	public void run() {

	    // Runs on the thread of mHandler, reading duration and position on each post and passing
	    // both to the seek bar.
	    if (running && playRequested) {
		int md = videoView.getDuration();
		int p = videoView.getCurrentPosition();
		seekBar.setProgress(md, p);
		System.out.println("----setProgress----p:" + p + "md:" + md);
	    }

	}
    };

    public void startPlayback() {
	// The cover thumbnail is hidden once playback begins; pausing leaves it hidden.
	videoView.start();
	coverImage.setVisibility(View.INVISIBLE);
	playButton.setBackgroundResource(R.drawable.video_pause_selector);
    }

    public void pausePlayback() {
	videoView.pause();
	playButton.setBackgroundResource(R.drawable.video_play_selector);
    }

    public void resetPlayButton() {
	playButton.setBackgroundResource(R.drawable.video_play_selector);
    }

    public boolean isPlaying() {
	return videoView.isPlaying();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.backButton:
	    resetPlayButton();
	    cancel();
	    break;
	case R.id.confirmButton:
	    resetPlayButton();
	    confirm();
	    break;
	case R.id.playButton:
	    // Each press toggles from the VideoView's current state: playing pauses, anything else
	    // starts.
	    playRequested = true;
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

    @Override
    public void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);
	setContentView(R.layout.video_player);

	// The same extra key the recorder uses in openPlayer.
	videoFilePath = getIntent().getStringExtra("videofilepath");
	backButton = (TextView) findViewById(R.id.backButton);
	playButton = (ImageView) findViewById(R.id.playButton);
	videoView = (VideoView) findViewById(R.id.videoView);
	seekBar = (VideoRecordPlayerSeekBar) findViewById(R.id.seekBar);
	
	seekBar.setmVideoRecordPlayerView(videoView);
	confirmButton = (TextView) findViewById(R.id.confirmButton);
	coverImage = (ImageView) findViewById(R.id.coverImage);
	coverLayout = (RelativeLayout) findViewById(R.id.coverLayout);

	playButton.setOnClickListener(this);

	backButton.setOnClickListener(this);
	confirmButton.setOnClickListener(this);
	setVideoFilePath(videoFilePath);
	// running is set before the thread starts so its loop runs from the start.
	running = true;
	updateThread = new Thread(this);
	updateThread.start();
    }

    @Override
    protected void onDestroy() {
	running = false;
	updateThread.interrupt();
	mHandler.removeCallbacks(progressUpdater);
	super.onDestroy();
    }

    @Override
    public void run() {
	while (running) {
	    try {
		// Removing before posting keeps at most one update queued; the 500 ms sleep gives about
		// two updates per second. The interrupt from onDestroy ends the sleep early, and the loop
		// then exits because running is false.
		mHandler.removeCallbacks(progressUpdater);
		mHandler.post(progressUpdater);
		Thread.sleep(500);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}

    }

    public void setVideoFilePath(final String videoFilePath) {
	File videoFile = new File(videoFilePath);
	System.out.println("----setVideoFilePath----filesize:---"
		+ videoFile.length());
	videoView.setVideoPath(videoFilePath);
	videoView.setOnCompletionListener(internalCompletionListener);
	seekBar.setVideoFilePath(videoFilePath);
	// The cover and its layout listener are set up only when a frame could be extracted.
	final Bitmap bitmap = VideoThumbs.extractFrame(videoFilePath);
	if (bitmap != null) {
	    System.out.println("------setVideoFilePath-------" + bitmap + "||w:"
		    + videoFilePath + "||" + bitmap.getWidth() + "||h:"
		    + bitmap.getHeight() + "||" + coverImage.getWidth() + "||"
		    + coverImage.getHeight());

	    coverImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
	    coverImage.setVisibility(View.VISIBLE);

	    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {

		    System.out
			    .println("------setVideoFilePath---onPrepared----"
				    + bitmap + "||w:" + videoFilePath + "||"
				    + bitmap.getWidth() + "||h:"
				    + bitmap.getHeight() + "||"
				    + coverImage.getWidth() + "||"
				    + coverImage.getHeight());
		    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) coverLayout
			    .getLayoutParams();
		    rp.width = coverLayout.getWidth();
		    // Keeps the cover at the thumbnail's aspect ratio. Example: a 720-wide layout and a
		    // 240x320 bitmap give a height of 720*320/240 = 960.
		    rp.height = (rp.width * bitmap.getHeight()) / bitmap.getWidth();
		}
	    });

	}

    }

    /**
     * Optional outside listener, called after the play icon has been reset when playback
     * completes.
     */
    public MediaPlayer.OnCompletionListener completionListener;

    public MediaPlayer.OnCompletionListener internalCompletionListener =
	    new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
		    playButton.setBackgroundResource(R.drawable.video_play_selector);
		    System.out.println("---------onCompletion-----"
			    + mp.getDuration());

		    if (completionListener != null) {
			completionListener.onCompletion(mp);
		    }

		}
	    };

    public final void cancel() {

	// A cancel here keeps the recorder screen open for another take.
	setResult(Activity.RESULT_CANCELED, new Intent());

	finish();
    }

    public final void confirm() {
	// Returns the same path; the recorder's onActivityResult turns this RESULT_OK into its own
	// result.
	Intent intent = new Intent();
	intent.putExtra("videofilepath", videoFilePath);
	setResult(Activity.RESULT_OK, intent);

	finish();
    }

}
