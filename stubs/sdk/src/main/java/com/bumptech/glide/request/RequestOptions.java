// stand-in, not the vendor's code: the few Glide calls this app makes, done plainly.
package com.bumptech.glide.request;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Transformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Placeholder, error image and bitmap transformations of a request. */
public class RequestOptions {
	public int placeholderId;
	public Drawable placeholder;
	public int errorId;
	public final List<Transformation> transformations = new ArrayList<Transformation>();

	public RequestOptions placeholder(int resourceId) {
		placeholderId = resourceId;
		return this;
	}

	public RequestOptions placeholder(Drawable drawable) {
		placeholder = drawable;
		return this;
	}

	public RequestOptions error(int resourceId) {
		errorId = resourceId;
		return this;
	}

	public RequestOptions transform(Transformation... list) {
		transformations.clear();
		transformations.addAll(Arrays.asList(list));
		return this;
	}

	public void merge(RequestOptions other) {
		if (other.placeholderId != 0) placeholderId = other.placeholderId;
		if (other.placeholder != null) placeholder = other.placeholder;
		if (other.errorId != 0) errorId = other.errorId;
		if (!other.transformations.isEmpty()) transform(other.transformations.toArray(new Transformation[0]));
	}

	public Drawable placeholderDrawable(Context context) {
		return placeholder != null ? placeholder : placeholderId != 0 ? context.getResources().getDrawable(placeholderId) : null;
	}

	public Drawable errorDrawable(Context context) {
		return errorId != 0 ? context.getResources().getDrawable(errorId) : placeholderDrawable(context);
	}
}
