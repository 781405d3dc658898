/*
 * Builds every storage path the app uses as a string under the external storage root plus
 * "/zhijiang/zjsy", checks that external storage is usable, and writes bitmaps there as JPEG. The
 * path constants are static finals evaluated once when the class loads, and each calls
 * getAppDirectory, so they keep whatever root the system reported at that moment. saveBitmap
 * checks the card with isSdCardMounted before writing, then reads the written file back through
 * decodeBitmapFromFile.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 处理应用程序文件存储路径和文件管理，包括SD卡及本地字节文件的读写。
 * <p>
 * 目录调用使用public static final变量表示，避免直接在方法里声明为字符串常量
 * </p>
 * 
 */
@SuppressLint("SdCardPath")
public class AppFileManager {
	
	/**
	 * Filled by getInstance on its first call and reused afterwards; it is public and non-final,
	 * so other code can also replace it.
	 */
	public static AppFileManager instance;

	/**
	 * With a root of /mnt/sdcard this evaluates to /mnt/sdcard/zhijiang/zjsy; every other path
	 * constant extends the same string.
	 */
	public static final String rootDir = getAppDirectory();

	/**
	 * 注册图片目录
	 */
	public static final String registerImageDir = getAppDirectory()
			+ "/register/images";
	private static final String voiceRecordPath = getAppDirectory()
			+ "/record/voice.amr";
	public static final String videoRecordDir = getAppDirectory()
			+ "/videorecord/";
	public static final String videoFilePath = getAppDirectory()
			+ "/videorecord/video.mp4";

	// 下划线密码
	public static final String underlineDir = registerImageDir + "/underline";
	/** 注册上传的视频路径 */
	public static final String registerVideoPath = registerImageDir
			+ "/video.mp4";
	/**
	 * Constants built from registerImageDir or underlineDir must stay below those declarations,
	 * since Java rejects a forward reference to a static field by simple name in an initializer.
	 */
	private static final String underlineRegisterZipPath = registerImageDir
			+ "/underline/underLine.zip";
	private static final String underlineRegisterTxtPath = underlineDir
			+ "/underLine.txt";
	private static final String maoMiMaHenanRegisterPath = registerImageDir
			+ "/underlineidentify.jpg";
	private static final String PoliceMarkPath = getAppDirectory()
			+ "/family/police/a.html";
	private static final String PropertyMarkPath = getAppDirectory()
			+ "/family/property/a.html";
	private static final String ServicecenterMarkPath = getAppDirectory()
			+ "/family/servicecenter/a.html";
	private static final String addguardmarkPath = getAppDirectory()
			+ "/family/addguard/star_head.jpg";
	private static final String addguardZipPath = getAppDirectory()
			+ "/family/addguard/img.zip";
	private static final String addguardhtmhPath = getAppDirectory()
			+ "/family/addguard";
	private static final String HomeMemberAddmarkPath = getAppDirectory()
			+ "/family/homememberadd/homecare_headimg.jpg";
	private static final String HomeMemberAddhtmhPath = getAppDirectory()
			+ "/family/homememberadd";
	public static final String underlineRegisterPath = underlineDir
			+ "/underlineregister.jpg";
	public static final String underlineRegisterUploadPath = underlineDir
			+ "/underlineregisterUpload.jpg";

	/*** 工具 ***/
	private static final String toolApkDir = getAppDirectory() + "/tool/apk/";
	private static final String toolImagesDir = getAppDirectory()
			+ "/tool/images";

	private static final String carAndMePath = registerImageDir
			+ "/carAndMe.jpg";

	private static final String gynkPath = registerImageDir + "/gynk.jpg";

	private static final String jltPath = registerImageDir + "/jltpsb.jpg";
	private static final String jltZipPath = registerImageDir
	+ "/jltpsb_temp.zip";

	/** 注册上传的证件图片路径 */
	private static final String registerImagesDir = getAppDirectory()
			+ "/register/images";
	/** 城市插件存储路径 */
	private static final String cityPlugDir = getAppDirectory() + "/city/plug";
	/** 应用内截图路径 */
	private static final String screenShotDir = getAppDirectory() + "/ScreenShot";

	public static final String screenshotPath = getAppDirectory()
			+ "/ScreenShot/screenshot.jpg";

	/** 广告图片下载 */
	private static final String adImageDir = getAppDirectory()
			+ "/intel_image/adimage";
	/** 文件路径 */
	private static final String fileDir = getAppDirectory()
			+ "/intel_image/file";

	/**
	 * Returns true only when the storage state is MEDIA_MOUNTED and the root directory reports
	 * both read and write access; a read-only mount gives false.
	 */
	public static boolean isSdCardMounted() {
		// 判断SD卡是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File fileDirectory = Environment.getExternalStorageDirectory();
			// 判断SD卡是否可读，可写
			if (fileDirectory.canRead() && fileDirectory.canWrite()) {
				return true;
			}
		}
		return false;
	}

	public static AppFileManager getInstance() {
		if (instance == null) {
			instance = new AppFileManager();
		}
		return instance;
	}

	/**
	 * 返回应用程序的数据存储目录
	 * 
	 * @return
	 */

	public static String getAppDirectory() {
		// Rebuilds the string on every call from the current storage root, unlike the constants
		// above, which keep the value from class loading.
		String dataSaveDirectory = getExternalStorageRoot() + "/zhijiang/zjsy";
		return dataSaveDirectory;
	}

	public static String getVideoDirectory() {
		String dataSaveDirectory = getExternalStorageRoot() + "/zhijiang";
		return dataSaveDirectory;
	}

	/**
	 * 获取外部SD卡根目录路径
	 * 
	 * @return 如：/mnt/sdcard
	 */
	public static String getExternalStorageRoot() {
		File sdRoot = Environment.getExternalStorageDirectory();
		return sdRoot.toString();
	}

	public void saveBitmap(Context context, Bitmap bitmap, String path) {
		Bitmap newBitmap = null;
		FileOutputStream fos = null;

		// The mount check comes first, so on an unusable card the user sees the toast even when
		// bitmap is null.
		if (!isSdCardMounted()) {
			Toast.makeText(context, "SD卡不能用", Toast.LENGTH_SHORT).show();
			String TAG = "TestFile";
			Logger.logWarning(TAG,
					"SD card is not avaiable/writeable right now.");
			return;
		}

		if (bitmap == null) {
			return;
		}

		// Creates the folder that path names, so the image can be written there.
		File file = new File(path).getParentFile();
		// path must include a parent directory: for a bare file name getParentFile returns null
		// and this call throws NullPointerException. If the folder already exists, mkdirs returns
		// false, and that result is ignored.
		file.mkdirs();

		try {

			fos = new FileOutputStream(path);

			// Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so transparency
			// is not kept in the file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

		} catch (FileNotFoundException e) {

			e.printStackTrace();
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
			return;

		} finally {
			// Flush and close run on both the success and failure paths; fos stays null when
			// opening failed, so nothing is closed then.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		// Reads the just-written JPEG back from path with the options set in decodeBitmapFromFile.
		newBitmap = decodeBitmapFromFile(bitmap, path);
	}

	/**
	 * Decodes the file at pathName at full size (inSampleSize 1) with a 32 KB scratch buffer and
	 * returns the new bitmap, or null when BitmapFactory cannot decode the file. The bitmap
	 * argument is not read; it is only overwritten by the assignment in the return statement.
	 */
	public final Bitmap decodeBitmapFromFile(Bitmap bitmap, String pathName) {
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inDither = false;
		bmOptions.inPurgeable = true;
		bmOptions.inInputShareable = true;
		bmOptions.inTempStorage = new byte[32 * 1024];
		bmOptions.inSampleSize = 1;
		return bitmap = BitmapFactory.decodeFile(pathName, bmOptions);
	}

}
