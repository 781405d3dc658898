package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.intelligenceportal.IpApplication;

import app.util.CipherUtil;
import app.util.Md5Util;
import app.util2.StoragePaths;

import java.io.File;

/**
 * This class defines the constants of application
 */
public class AppConstants {

    /**
     * The cipher key
     */
	public final static String cipherKey = CipherUtil.process("21E5AD4EAD0490C1");
	/**
     * The upload url
     */
	public static String uploadUrl = app.net.http.ApiClient.base("http://203.0.113.14:8080") + "/znmh_FEP/commons/upload.action";
	/**
	 * 图片上传路径
	 */
	public static String uploadPicUrl=app.net.http.ApiClient.base("http://203.0.113.40:8081") + "/znmh_FEP/commons/uploadPicXianXia.action";
	/**
     * The filepath
     */
	public static String picUploadPath= "";
	public static String tempUrl;
	/** Prefix of avatar image paths (PersonalCenterActivity); avatar URLs arrive whole. */
	public static String imageBaseUrl = "";



	/**
	 * Evaluated at class load and calls IpApplication.getInstance(), so the application must exist
	 * before this class is first used. The id is appended with no separator.
	 */
	public static final String baseUrl = "www.cityportal.example"+ IpApplication.getInstance().getAndroidId();
	public static String sessionToken;
	/**
	 * Keys come from Md5Util.md5 of fixed strings and are computed once when the class loads.
	 */
	public static final String sessionLoginKey = Md5Util.md5("sessionloginkey");
	public static final String passwordKey = Md5Util.md5("password");
	public static final String password3Key = Md5Util.md5("password3");
	public static final String password4Key = Md5Util.md5("password4");
	public static String downloadDir;

    /**
     * Set ad pic download status
     *
     * @param context The context
     * @param ad_picdownload The ad pic download status
     */
    public static void setAdPicDownload(Context context, String ad_picdownload) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Stored in the shared "data" preferences file. getAdPicDownload returns "" until this is
        // set.
        editor.putString("ad_picdownload", ad_picdownload);
        editor.commit();
    }

    /**
     * Get ad pic download status
     *
     * @param context The context
     * @return ad pic download status
     */
    public static String getAdPicDownload(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        return mySharedPreferences.getString("ad_picdownload", "");
    }

    public static String buildCachePath(String name) {

        // For example, name a.png gives adImageDir/a.png. A null adImageDir yields "null" as the
        // leading part.
        return StoragePaths.adImageDir + File.separator + name;
    }
}
