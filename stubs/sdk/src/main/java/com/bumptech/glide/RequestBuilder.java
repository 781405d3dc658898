// stand-in, not the vendor's code: the few Glide calls this app makes, done plainly.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a resource or drawable at once; a file, content Uri or http(s) URL on a background thread,
 * posting the bitmap to the ImageView on the main looper. The placeholder shows meanwhile, the
 * error image on failure.
 */
public class RequestBuilder {
	final Context context;
	final Object model;
	final RequestOptions options = new RequestOptions();

	RequestBuilder(Context context, Object model) {
		this.context = context;
		this.model = model;
	}

	public RequestBuilder apply(RequestOptions other) {
		options.merge(other);
		return this;
	}

	public RequestBuilder placeholder(int resourceId) {
		options.placeholder(resourceId);
		return this;
	}

	public RequestBuilder placeholder(Drawable drawable) {
		options.placeholder(drawable);
		return this;
	}

	public RequestBuilder error(int resourceId) {
		options.error(resourceId);
		return this;
	}

	public RequestBuilder transform(Transformation... transformations) {
		options.transform(transformations);
		return this;
	}

	public void into(final ImageView view) {
		if (model instanceof Drawable) {
			view.setImageDrawable((Drawable) model);
			return;
		}
		if (model instanceof Integer) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer) model);
			if (bitmap != null) {
				show(view, bitmap);
			} else {
				view.setImageResource((Integer) model);
			}
			return;
		}
		Drawable placeholder = options.placeholderDrawable(context);
		if (placeholder != null) {
			view.setImageDrawable(placeholder);
		}
		view.setTag(model);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("glide-stand-in") {
			@Override
			public void run() {
				final Bitmap bitmap = decode();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (view.getTag() != model) {
							return; // the view was given another request meanwhile
						}
						if (bitmap != null) {
							show(view, bitmap);
						} else {
							Drawable error = options.errorDrawable(context);
							if (error != null) {
								view.setImageDrawable(error);
							}
						}
					}
				});
			}
		}.start();
	}

	void show(ImageView view, Bitmap bitmap) {
		int width = view.getWidth() > 0 ? view.getWidth() : bitmap.getWidth();
		int height = view.getHeight() > 0 ? view.getHeight() : bitmap.getHeight();
		for (Transformation t : options.transformations) {
			bitmap = t.transform(bitmap, width, height);
		}
		view.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
	}

	Bitmap decode() {
		try {
			if (model instanceof File) {
				return BitmapFactory.decodeFile(((File) model).getAbsolutePath());
			}
			if (model instanceof Uri && !"http".equals(((Uri) model).getScheme()) && !"https".equals(((Uri) model).getScheme())) {
				InputStream in = context.getContentResolver().openInputStream((Uri) model);
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
			if (model == null || model.toString().length() == 0) {
				return null;
			}
			String text = model.toString();
			if (!text.startsWith("http://") && !text.startsWith("https://")) {
				return BitmapFactory.decodeFile(text);
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(text).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			try {
				if (connection.getResponseCode() != 200) {
					return null;
				}
				InputStream in = connection.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
