package app.share.listener;

import cn.sharesdk.framework.Platform;

public interface ShareListener {
	/**
	 * Receives the platform and its share params so an implementation can set them.
	 */
	public void prepareShare(
			final Platform platform, 
			final Platform.ShareParams shareParams);
}
