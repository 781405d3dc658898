/*
 * Loads the bitmap from the path given in the launching intent, shows it above cancel and confirm
 * buttons, and on confirm cuts out the centred square, writes it as a JPEG in the app cache
 * directory and returns that file's path to the caller. It finishes at once with a short toast
 * when the path is missing or cannot be decoded.
 */
package com.ixlavik.intelligenceportal.cropimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture at extra "path" to its centred square and returns the cropped file in extra
 * "path" (RESULT_OK). Cancel returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
	public Bitmap source;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		source = path == null ? null : BitmapFactory.decodeFile(path);
		// Finishing here keeps saveAndReturn from ever running with a null source.
		if (source == null) {
			Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(source);
		// Zero height with weight 1 lets the image take all the height the buttons leave.
		layout.addView(imageView, new LinearLayout.LayoutParams(-1, 0, 1f));
		LinearLayout buttons = new LinearLayout(this);
		Button cancel = new Button(this);
		cancel.setText("取消");
		Button confirm = new Button(this);
		confirm.setText("确定");
		buttons.addView(cancel);
		buttons.addView(confirm);
		layout.addView(buttons);
		setContentView(layout);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndReturn();
			}
		});
	}

	public void saveAndReturn() {
		// The square side is the shorter edge and the offsets centre it; an 800 by 600 picture
		// gives size 600 cut from x 100, y 0.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
		// The millisecond timestamp gives each crop its own file name.
		File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} catch (Exception e) {
			e.printStackTrace();
			// A write failure reaches the caller as a cancel with no path.
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", out.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
