// stand-in, not the vendor's code: the few Glide calls this app makes, done plainly.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

/** Starts a request for one model (URL, file, resource id, drawable or Uri). */
public class RequestManager {
	final Context context;

	RequestManager(Context context) {
		this.context = context;
	}

	public RequestBuilder load(String url) {
		return new RequestBuilder(context, url);
	}

	public RequestBuilder load(Integer resourceId) {
		return new RequestBuilder(context, resourceId);
	}

	public RequestBuilder load(Drawable drawable) {
		return new RequestBuilder(context, drawable);
	}

	public RequestBuilder load(Uri uri) {
		return new RequestBuilder(context, uri);
	}

	public RequestBuilder load(File file) {
		return new RequestBuilder(context, file);
	}
}
