package app.network;

import android.os.Handler;

/** The avatar upload: ImageUploader under the name PersonalCenterActivity uses. */
public class ImageUploadTask extends ImageUploader {
	public ImageUploadTask(Handler handler, String url, String filePath, String userId, String userName, String type, String businessType) {
		super(handler, url, filePath, userId, userName, type, businessType);
	}
}
