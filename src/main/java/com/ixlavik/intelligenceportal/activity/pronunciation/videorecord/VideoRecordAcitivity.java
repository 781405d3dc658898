/*
 * Records a short video from the camera and hands the file to a player screen for review. The
 * camera opens once the preview surface exists (surfaceCreated → openCurrentCamera → openCamera)
 * and is released when that surface is destroyed. The record button runs startRecording, which
 * calls prepareRecorder, and starts a chronometer whose ticks count seconds and stop the recording
 * after timeLimit. stopRecording opens VideoRecordPlayerActivity; if that screen confirms, this
 * activity finishes with RESULT_OK and the file path. camera and mediaRecorder are shared by every
 * method: a non-null mediaRecorder means recording, and the camera must stay unlocked while a
 * recorder owns it.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation.videorecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.R;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import app.util.AppFileManager;
import app.core.common.util.CameraSizes;

import java.io.File;

public class VideoRecordAcitivity extends BaseActivity implements
	SurfaceHolder.Callback, View.OnClickListener, VideoRecordPlayerView.OnFinishListener {

    public ImageButton recordButton;
    public Button switchCameraButton;
    public TextView cancelButton;
    public Chronometer recordTimer; // 录制时间计时器
    public ImageView flashButton; // 闪光灯开关按钮
    public SurfaceView surfaceView; // 相机预览窗口
    public SurfaceHolder surfaceHolder; // 用于显示相机

    public Camera camera;
    public MediaRecorder mediaRecorder;
    public Camera.Parameters cameraParameters;
    public int recordSeconds = 0;

    /**
     * Holds a CameraInfo facing constant, or -1 after openCamera failed; the switch button treats
     * -1 as "open the back camera".
     */
    public int cameraFacing; // 默认后置摄影头（0后置，1为前置）
    public String isFront;
    public RelativeLayout tipLayout; // 提示信息布局
    public ImageView indicatorImage;
    public TextView tipText; // 提示信息文本
    public String tipInfo = ""; // 提示信息文本

    /**
     * Read in onCreate from MediaStore.EXTRA_DURATION_LIMIT, default 30; the tick listener stops
     * once recordSeconds exceeds it.
     */
    public int timeLimit; // 录制时长限制,单位为秒
    /**
     * Set by prepareRecorder from AppFileManager.videoFilePath; sent to the player and returned to
     * the caller.
     */
    public String videoFilePath; // 录像文件

    /**
     * 获取适合的CamcorderProfile
     */
    public final CamcorderProfile getCamcorderProfile() {

	// 优先使用QVGA，取不到时基于QUALITY_HIGH改为640*480
	CamcorderProfile profile = null;

	// Requesting QVGA can throw where the profile is unavailable; the exception is swallowed and
	// profile stays null, which selects the fallback below.
	try {
	    profile = CamcorderProfile.get(CamcorderProfile.QUALITY_QVGA);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	System.out.println("-----profile----QUALITY_QVGA-" + profile);

	if (profile == null) {
	    // Fallback takes the HIGH profile and overrides it to 640x480 at 15 fps, H.264 video, AAC
	    // audio, MPEG-4 container, so the recorder and the preview sizing in openCamera agree on
	    // one frame size.
	    profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
	    profile.videoFrameWidth = 640;
	    profile.videoFrameHeight = 480;
	    profile.videoFrameRate = 15;
	    profile.videoCodec = MediaRecorder.VideoEncoder.H264;
	    profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
	    profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
	}

	System.out.println("-----profile----QUALITY_HIGH-" + profile);

	return profile;

    }

    /**
     * 开启当前应开启的摄影头
     * 
     */
    public final void openCurrentCamera() {

	// CAMERA_FACING_FRONT is 1; any other value, including -1 after a failed open, opens the back
	// camera.
	if (cameraFacing == 1) {
	    openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);

	} else {
	    openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}
    }

    /**
     * Recording state comes only from mediaRecorder: prepareRecorder sets it, releaseRecorder
     * clears it, so it is also true between prepare and start.
     */
    public final boolean isRecording() {
	return mediaRecorder != null;
    }

    public final boolean prepareRecorder() {

	// Returns false with no recorder left behind when there is no camera or any step throws; on
	// success the recorder is prepared but not started.
	try {
	    System.out.println("-----------prepareRecorder()-----start----");
	    if (camera == null) {
		return false;
	    }
	    mediaRecorder = new MediaRecorder();
	    // The camera must be unlocked before setCamera so MediaRecorder can use it;
	    // releaseRecorder locks it again.
	    camera.unlock();
	    mediaRecorder.setCamera(camera);
	    // Sources are set before setProfile, because the profile also sets output format and
	    // encoders, which MediaRecorder only accepts after the sources.
	    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
	    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
	    CamcorderProfile camcorderprofile = getCamcorderProfile();
	    if (camcorderprofile != null) {
		mediaRecorder.setProfile(camcorderprofile);

	    }

	    // Rotation hint stored in the file so portrait footage plays upright: 90 for the back
	    // camera, 270 for the front.
	    if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
		mediaRecorder.setOrientationHint(90);
	    } else {
		mediaRecorder.setOrientationHint(270);
	    }
	    mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());

	    File videoFile = new File(AppFileManager.videoFilePath);

	    File videoFileDir = new File(AppFileManager.videoRecordDir);
	    if (!videoFileDir.exists()) {
		videoFileDir.mkdirs();
	    }
	    // Any earlier recording at the same path is deleted, so each take overwrites the previous
	    // one.
	    if (videoFile.exists()) {
		videoFile.delete();
	    }
	    videoFilePath = videoFile.getAbsolutePath();
	    mediaRecorder.setOutputFile(videoFilePath);

	    mediaRecorder.prepare();
	    System.out.println("-----------prepareRecorder()-----success----");
	    return true;
	} catch (Exception e) {
	    // Releasing nulls mediaRecorder, so isRecording reports false after a failed prepare.
	    releaseRecorder();
	    e.printStackTrace();
	    return false;

	}
    }

    public final void releaseRecorder() {
	// reset then release frees the recorder; lock returns the camera to this activity for preview
	// and parameter calls.
	try {
	    if (mediaRecorder != null) {
		mediaRecorder.reset();
		mediaRecorder.release();
		mediaRecorder = null;
		camera.lock();
		System.out.println("-----------releaseRecorder()---------");
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public final void openPlayer() {
	// Request code 1234 is matched in onActivityResult; overridePendingTransition(0, 0) suppresses
	// the switch animation.
	Intent intent = new Intent(this, VideoRecordPlayerActivity.class);
	intent.putExtra("videofilepath", videoFilePath);
	startActivityForResult(intent, 1234);
	overridePendingTransition(0, 0);

    }

    /**
     * 启动录制
     * 
     * @return 是否启动成功
     */
    public final boolean startRecording() {

	// Returns true only once mediaRecorder.start succeeded; every failure path falls through to
	// reset the chronometer to 00:00:00 and hide it.
	try {

	    System.out.println("-----------startRecording()-----start----");
	    if (prepareRecorder()) {
		mediaRecorder.start();
		System.out.println("-----------startRecording()-----success----");
		return true;
	    } else {
		// Covers the no-camera case of prepareRecorder; when prepare threw it already released,
		// and a second release is a no-op.
		releaseRecorder();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    releaseRecorder();

	}
	recordTimer.stop();
	recordTimer.setText("00:00:00");
	recordSeconds = 0;
	recordTimer.setVisibility(View.INVISIBLE);
	return false;
    }

    public final void stopRecording() {
	// stop finalizes the file; the player opens only if a recorder existed and stop did not throw,
	// because MediaRecorder.stop throws when no valid data was recorded.
	try {
	    if (mediaRecorder != null) {

		mediaRecorder.stop();
		// 停止后打开播放界面
		openPlayer();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	// Runs whether or not stop succeeded, so the recording state always ends cleared and the UI
	// below is restored.
	releaseRecorder();

	recordTimer.stop();
	recordSeconds = 0;
	recordTimer.setText("00:00:00");
	System.out.println("-----------videorecord_recordtime-----stop()----");
	cancelButton.setVisibility(View.VISIBLE);
	switchCameraButton.setVisibility(View.VISIBLE);
	indicatorImage.setVisibility(View.INVISIBLE);
	recordButton.setBackgroundResource(R.drawable.video_start_selector);
    }

    public final void toggleIndicator() {

	// Called on every chronometer tick, so the indicator blinks, visible every other second.
	if (indicatorImage.getVisibility() == View.VISIBLE) {
	    indicatorImage.setVisibility(View.INVISIBLE);

	} else {
	    indicatorImage.setVisibility(View.VISIBLE);

	}

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

	super.onActivityResult(requestCode, resultCode, data);
	// Only a confirmed playback (RESULT_OK) ends this screen with the file; a cancel from the
	// player leaves the user here to record again.
	switch (requestCode) {
	case 1234:
	    switch (resultCode) {
	    case Activity.RESULT_OK:
		finishWithResult();
		break;
	    case Activity.RESULT_CANCELED:
		System.out.println("-------canceled---");
		break;
	    default:
		break;
	    }

	    break;

	default:
	    break;
	}
    }

    @Override
    public void onBackPressed() {

	// Back does not call super; cancel releases any recorder and finishes with RESULT_CANCELED.
	cancel();
    }

    @Override
    public void onClick(View v) {

	switch (v.getId()) {
	case R.id.video_record_btn_cancel:
	    cancel();
	    break;
	case R.id.video_record_btn_switch:
	    // Switching happens only with exactly two cameras; the flash icon is reset in every case.
	    if (Camera.getNumberOfCameras() == 2) {

		// -1 means the last open failed, so the back camera is retried.
		if (cameraFacing == -1) {

		    openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
		} else {

		    if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {

			openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
		    } else {

			openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
		    }

		}

	    }
	    flashButton.setBackgroundResource(R.drawable.video_torch_disabled);
	    break;
	case R.id.video_record_btn_flash:

	    toggleFlash();
	    break;
	case R.id.video_record_btn_record:

	    if (isRecording()) {
		stopRecording();
		System.out.println("-----record-------stopped---");
		switchCameraButton.setVisibility(View.VISIBLE);

		cancelButton.setVisibility(View.VISIBLE);
		recordButton.setBackgroundResource(R.drawable.video_start_selector);

	    } else {

		if (startRecording()) {
		    System.out.println("-----record-------started---");
		    switchCameraButton.setVisibility(View.INVISIBLE);
		    cancelButton.setVisibility(View.INVISIBLE);
		    recordTimer.setVisibility(View.VISIBLE);
		    recordTimer.setText("00:00:00");

		    recordTimer
			    .setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

				@Override
				public void onChronometerTick(
					Chronometer chronometer) {

				    System.out
					    .println("-----Chronometer---onChronometerTick-miss:"
						    + recordSeconds
						    + "limit:"
						    + timeLimit);

				    // Ticks arrive about once per second; the text is overwritten with formatTime.
				    // With timeLimit 30, the tick that makes recordSeconds 31 stops the recording.
				    recordSeconds++;
				    chronometer
					    .setText(formatTime(recordSeconds));
				    toggleIndicator();
				    if (recordSeconds > timeLimit
					    && isRecording()) {
					stopRecording();
				    }

				}
			    });

		    // Base and counter are reset before start, so the first tick shows 00:00:01.
		    recordTimer.setBase(SystemClock.elapsedRealtime());
		    recordSeconds = 0;

		    recordTimer.start();

		    System.out
			    .println("-----------videorecord_recordtime-----start()----");
		    recordButton.setBackgroundResource(R.drawable.video_stop_selector);
		} else {

		    System.out.println("-----record-------stopped---");
		    switchCameraButton.setVisibility(View.VISIBLE);

		    cancelButton.setVisibility(View.VISIBLE);
		    recordButton
			    .setBackgroundResource(R.drawable.video_start_selector);
		}

	    }

	    break;
	case R.id.video_frame_surface:
	    if (camera != null) {
		try {

		    // Tapping the preview requests a one-shot autofocus; devices that reject it throw, and
		    // that is caught and ignored.
		    camera.autoFocus(new Camera.AutoFocusCallback() {

			@Override
			public void onAutoFocus(boolean success, Camera camera) {

			    System.out
				    .println("-----autofocus--onAutoFocus---"
					    + success);

			}
		    });

		    System.out.println("-----autofocus--request---");
		} catch (Exception e) {

		    e.printStackTrace();
		}
	    }

	    break;

	default:
	    break;
	}

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

	// Only wires views and reads extras; the camera is opened later, in surfaceCreated.
	super.onCreate(savedInstanceState);
	setContentView(R.layout.video_record);

	recordButton = (ImageButton) findViewById(R.id.video_record_btn_record);
	switchCameraButton = (Button) findViewById(R.id.video_record_btn_switch);
	cancelButton = (TextView) findViewById(R.id.video_record_btn_cancel);
	recordTimer = (Chronometer) findViewById(R.id.video_record_recordtime);

	flashButton = (ImageView) findViewById(R.id.video_record_btn_flash);

	surfaceView = (SurfaceView) findViewById(R.id.video_frame_surface);
	tipLayout = (RelativeLayout) findViewById(R.id.tipLayout);
	tipText = (TextView) findViewById(R.id.tipText);
	indicatorImage = (ImageView) findViewById(R.id.indicatorImage);
	surfaceHolder = surfaceView.getHolder();
	surfaceHolder.addCallback(this);
	recordButton.setOnClickListener(this);
	switchCameraButton.setOnClickListener(this);
	cancelButton.setOnClickListener(this);
	flashButton.setOnClickListener(this);
	surfaceView.setOnClickListener(this);

	tipInfo = getIntent().getStringExtra("tipinfo");
	isFront = getIntent().getStringExtra("isfront");
	// Front camera only when extra "isfront" equals "1" and the device reports at least two
	// cameras; otherwise back.
	if (isFront != null && isFront.equals("1")
		&& Camera.getNumberOfCameras() >= 2) {

	    System.out.println("---isFront--1-");
	    cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
	} else {
	    System.out.println("---isFront--0-");
	    cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
	}

	timeLimit = getIntent()
		.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
	if (tipInfo != null && !tipInfo.equals("")) {
	    tipLayout.setVisibility(View.VISIBLE);
	    tipText.setText(tipInfo);
	} else {
	    // 8 is View.GONE, so the tip area takes no space when there is no tip text.
	    tipLayout.setVisibility(8);
	    tipText.setText("");
	}

	recordTimer.setText("00:00:00");
    }

    @Override
    public void onPause() {

	super.onPause();

	// Leaving the screen while recording stops it, which through stopRecording also launches the
	// player.
	if (isRecording()) {
	    stopRecording();
	    System.out.println("-----record-------stopped---");
	    switchCameraButton.setVisibility(View.VISIBLE);

	    cancelButton.setVisibility(View.VISIBLE);
	    recordButton.setBackgroundResource(R.drawable.video_start_selector);
	}

    }

    @Override
    public void onResume() {

	super.onResume();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	System.out.println("--------surfaceChanged------w:" + w + "h:" + h);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

	// The camera is opened here rather than in onCreate so setPreviewDisplay gets a surface that
	// exists.
	openCurrentCamera();
	System.out.println("--------surfaceCreated------");

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

	// Pairs with the open in surfaceCreated; the flash icon is reset because the released camera's
	// torch is no longer under control.
	if (camera != null) {
	    camera.setPreviewCallback(null);
	    camera.stopPreview();
	    // 释放camera
	    camera.release();
	    camera = null;
	}
	flashButton.setBackgroundResource(R.drawable.video_torch_disabled);

	System.out.println("--------surfaceDestroyed------");

    }

    public final void openCamera(int cameraFace) {

	// Releases any current camera, opens the requested one, sizes the preview, sets focus and
	// starts preview. cameraFacing changes only at the end; any failure sets it to -1, and camera
	// may stay non-null if opening succeeded before the failure.
	try {
	    if (camera != null) {

		camera.setPreviewCallback(null);
		camera.stopPreview();
		// 释放camera
		camera.release();
		camera = null;
	    }

	    camera = Camera.open(cameraFace);

	    // Rotates the preview 90 degrees for a portrait layout.
	    camera.setDisplayOrientation(90);

	    try {
		CamcorderProfile camProfile = getCamcorderProfile();
		if (camProfile != null) {
		    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		    DisplayMetrics dm = new DisplayMetrics();
		    wm.getDefaultDisplay().getMetrics(dm);
		    int w = dm.widthPixels;
		    int h = dm.heightPixels;
		    // Profile width and height are swapped because the preview is rotated. Example: screen
		    // width 720 and a 320x240 profile give nh = 720*320/240 = 960, a 720x960 surface.
		    int nh = (w * camProfile.videoFrameWidth)
			    / camProfile.videoFrameHeight;
		    int nw = w;
		    System.out.println("--------setSize---1---w:" + w + "h:" + h
			    + "nw:" + nw + "nh:" + nh + "||pfw:"
			    + camProfile.videoFrameWidth + "||pfh:"
			    + camProfile.videoFrameHeight);
		    if (w > 0) {
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) surfaceView
				.getLayoutParams();
			rp.width = nw;
			rp.height = nh;
			surfaceView.setLayoutParams(rp);
			cameraParameters = camera.getParameters();
			// Passes nh before nw, the rotated dimensions of the portrait surface, and applies the
			// chosen size to both the holder and the camera.
			Camera.Size size = CameraSizes.getOptimalPreviewSize(
				cameraParameters.getSupportedPreviewSizes(),
				nh, nw);
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setFixedSize(size.width, size.height);
			cameraParameters.setPreviewSize(size.width,
				size.height);

			camera.setParameters(cameraParameters);
			System.out.println("--------setSize---2---w:" + size.width
				+ "h:" + size.height);
			System.out.println("--------setSize---3---w:" + w + "h:"
				+ nh);
		    }

		}

	    } catch (Exception e) {
		System.out.println("--------setSize---error--w:"
			+ e.getMessage());
		e.printStackTrace();
	    }
	    // Each step has its own try, so a failed sizing or focus mode still lets the preview
	    // start; an unsupported continuous-video focus throws here and is ignored.
	    try {

		cameraParameters = camera.getParameters();
		cameraParameters
			.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		camera.setParameters(cameraParameters);

	    } catch (Exception e) {

		System.out.println("--------setFocusMode-Error---onAutoFocus--");

		e.printStackTrace();
	    }
	    try {
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		camera.setPreviewDisplay(surfaceHolder);
	    } catch (Exception e) {
		System.out.println("--------setFocusMode-Error---onAutoFocus--");
		e.printStackTrace();
	    }

	    camera.startPreview();

	    camera.autoFocus(new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {

		    System.out.println("--------openCamera----onAutoFocus--");
		}
	    });
	    // Updated only after the open and preview succeeded; the outer catch sets -1 instead.
	    cameraFacing = cameraFace;

	    Camera.Size size = camera.getParameters().getPreviewSize();
	    System.out.println("---size---w:" + size.width + "h:" + size.height);

	    System.out.println("--------openCamera----success--");
	} catch (Exception e) {
	    System.out.println("--------openCamera----error--" + e.getMessage());
	    e.printStackTrace();
	    cameraFacing = -1;
	}

    }

    public final void cancel() {

	// Releases without calling stop and returns RESULT_CANCELED with an empty Intent.
	if (isRecording()) {
	    releaseRecorder();
	}
	setResult(Activity.RESULT_CANCELED, new Intent());

	finish();
    }

    /**
     * 开关flash
     * 
     * @return 返回结果为是否打开
     */
    public boolean toggleFlash() {

	// Checks the system feature list for FEATURE_CAMERA_FLASH and shows a toast when it is absent.
	// Then toggles between TORCH and OFF from the current mode and returns true only when the
	// torch was turned on.
	if (camera == null) {
	    return false;
	}
	Camera.Parameters parameters = camera.getParameters();
	PackageManager pm = getPackageManager();

	boolean hasCamera = false;
	FeatureInfo[] fs = pm.getSystemAvailableFeatures();
	for (FeatureInfo f : fs) {
	    if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
		hasCamera = true;
		System.out.println("----hasCamera-----");
		break;

	    }
	}

	if (!hasCamera) {
	    Toast.makeText(this,
		    "\u95ea\u5149\u706f\u6253\u5f00\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u6444\u50cf\u5934\u8bbe\u7f6e",
		    Toast.LENGTH_SHORT).show();
	    return false;

	}
	try {

	    // getFlashMode can return null on cameras without flash; the exception lands in the catch,
	    // which shows the toast and reports false.
	    if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
		camera.startPreview();
		flashButton.setBackgroundResource(R.drawable.video_torch_disabled);
		return false;
	    } else {
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(parameters);
		camera.startPreview();
		flashButton.setBackgroundResource(R.drawable.video_torch_enabled);
		return true;
	    }

	} catch (Exception e) {

	    Toast.makeText(this,
		    "\u95ea\u5149\u706f\u6253\u5f00\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u6444\u50cf\u5934\u8bbe\u7f6e",
		    Toast.LENGTH_SHORT).show();
	    flashButton.setBackgroundResource(R.drawable.video_torch_disabled);
	    return false;
	}

    }

    public final void finishWithResult() {
	// Returns the recorded path under "videofilepath"; the concatenation always yields a String,
	// even when the path is null.
	Intent intent = new Intent();
	intent.putExtra("videofilepath", "" + videoFilePath);
	setResult(Activity.RESULT_OK, intent);

	finish();
    }

    @Override
    public void onFinish(boolean isManual) {

	// Only a finish the listener reports as non-manual returns the file; manual ones are ignored.
	if (!isManual) {
	    finishWithResult();
	}

    }

    public final String formatTime(int seconds) {
	// Splits seconds into zero-padded hours, minutes and seconds. Example: 3725 gives h=1, m=2,
	// s=5, so "01:02:05"; hours above 99 just print more digits.
	int h = seconds / 3600;
	String hs = h > 9 ? "" + h : ("0" + h);
	int m = (seconds % 3600) / 60;
	String ms = m > 9 ? "" + m : ("0" + m);
	int s = seconds % 60;
	String ss = s > 9 ? "" + s : ("0" + s);
	return hs + ":" + ms + ":" + ss;
    }

}
