// stand-in, not the vendor's code: the few Glide calls this app makes, done plainly.
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

/** Entry point: Glide.with(...) gives a RequestManager bound to a Context. */
public class Glide {
	public static RequestManager with(Context context) {
		return new RequestManager(context);
	}

	public static RequestManager with(android.app.Activity activity) {
		return new RequestManager(activity);
	}

	public static RequestManager with(androidx.fragment.app.Fragment fragment) {
		return new RequestManager(fragment.getContext());
	}

	public static RequestManager with(androidx.fragment.app.FragmentActivity activity) {
		return new RequestManager(activity);
	}

	public static RequestManager with(View view) {
		return new RequestManager(view.getContext());
	}
}
