/*
 * Builds a full-width popup in code with three buttons and starts the chosen picker for result on
 * the given activity, whose onActivityResult handles request codes 6 and 1. Each button dismisses
 * the popup before anything else.
 */
package app.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Bottom sheet for a new avatar: camera (request 6, picture written to the given Uri, whose folder it makes), album
 * (request 1) or cancel.
 */
public class AvatarPopupWindow extends PopupWindow {

	public AvatarPopupWindow(final Activity activity, final Uri captureUri) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		Button camera = new Button(activity);
		camera.setText("拍照");
		Button album = new Button(activity);
		album.setText("从相册选择");
		Button cancel = new Button(activity);
		cancel.setText("取消");
		layout.addView(camera);
		layout.addView(album);
		layout.addView(cancel);
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable together with a background drawable lets a touch outside or the back key
		// dismiss the popup.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				new java.io.File(captureUri.getPath()).getParentFile().mkdirs(); // the camera writes only into a folder that exists
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With an output Uri the camera writes there and its result may carry no data, so
				// the caller reads the picture from the Uri it passed in.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
				activity.startActivityForResult(intent, 6);
			}
		});
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The pick result's data is the chosen image's content Uri.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				activity.startActivityForResult(intent, 1);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
