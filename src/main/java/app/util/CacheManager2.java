/*
 * Measures and deletes cached files and database caches. trimCacheIfOversized adds the app
 * directory size to the sizes of two database files and wipes both kinds of storage when the total
 * passes 20 MiB. clearAllCache and getCacheSize do the same kind of work against the StoragePaths
 * base directory and the app cache directory. All of them rely on getFolderSize and
 * deleteRecursively and catch every exception, printing it instead of throwing.
 */
package app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.DbManager;
import app.db.OrmDatabaseHelper;
import app.db.ReservationDbHelper;
import app.util2.StoragePaths;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.net.Cache;

import java.io.File;
import java.math.BigDecimal;

public class CacheManager2 {
	/**
	 * 应用目录与数据库总大小超过20M时清除缓存
	 * 
	 * @param context
	 * @return 是否已清除
	 */
	public static boolean trimCacheIfOversized(Context context) {
		try {
			File dir = new File(AppFileManager.getAppDirectory());
			long dirSize = 0;
			if (dir.exists()) {
				dirSize = CacheManager2.getFolderSize(dir);
			}
			DbManager.getInstance().getDao(context, Cache.class);

			OrmDatabaseHelper dbHelper = new OrmDatabaseHelper(context);
			// Opening each helper for writing makes SQLiteOpenHelper create the database if it is
			// absent, so the files measured below exist; both helpers are closed before anything
			// is deleted.
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			ReservationDbHelper rdbHelper = new ReservationDbHelper(context);
			SQLiteDatabase Rdatabase = rdbHelper.getWritableDatabase();
			File Rfile = context.getDatabasePath("reservation.db");
			File file = context.getDatabasePath("ipOrmlite.db");
			long pageSize = file.length();
			long Rpagesize = Rfile.length();
			dbHelper.close();
			rdbHelper.close();
			dirSize +=Rpagesize+pageSize;
			// The limit is 20 × 1024 × 1024 = 20,971,520 bytes; a total exactly equal to it is
			// kept.
			if (dirSize > 1024 * 1024 * 20) {

				CacheManager2.deleteRecursively(new File(
						AppFileManager.getAppDirectory()));

				DbManager mangger = DbManager.getInstance();
				// 清除数据库
				mangger.clearCache(context);

				System.out.println("-----cachehasbeencleared---" + dirSize);

				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Sums file lengths depth-first. listFiles returns null for a path that is not a readable
	 * directory, which throws here; every caller shown catches that.
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] fileList = file.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			// 如果下面还有文件
			if (fileList[i].isDirectory()) {
				size = size + getFolderSize(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		return size;
	}

	/**
	 * 清除缓存
	 */
	public static void clearAllCache(Context context) {

		try {

			CacheManager2.deleteRecursively(new File(StoragePaths.getBaseDir()));

			DbManager mangger = DbManager.getInstance();
			// 清除数据库
			mangger.clearCache(context);
			// 清除内存
			IpApplication.getInstance().clearBitmapCache();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取缓存大小
	 */
	public static String getCacheSize(Context context) {
		String size = "0";
		try {
			File dir = new File(StoragePaths.getBaseDir());
			long dirSize = 0;
			if (dir.exists()) {
				dirSize = CacheManager2.getFolderSize(dir);
			}
			System.out.println("---cachesize-image----" + dirSize);

			File file = context.getCacheDir();
			long somesize = CacheManager2.getFolderSize(file);
			dirSize += somesize;
			System.out.println("---cachesize-cache----" + 1);
			// dirSize is turned into MiB as a float, then rounded half-up to two places: 5,767,168
			// bytes gives 5.50. On any failure size stays "0", so the result is "0 M".
			BigDecimal fileSize = new BigDecimal(dirSize / 1024f / 1024f);
			size = (fileSize.setScale(2, BigDecimal.ROUND_HALF_UP)).toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return size + " M";
	}

	/**
	 * 递归删除文件
	 * 
	 * @param file
	 */
	public static void deleteRecursively(File file) {
		if (!file.exists()) {
			return;
		}

		// Only files are deleted; directories, including file itself, remain as empty folders. The
		// argument must be a directory, since listFiles returns null otherwise.
		File[] childFiles = file.listFiles();
		for (int index = 0; index < childFiles.length; index++) {
			if (childFiles[index].isDirectory()) {
				deleteRecursively(childFiles[index]);
			} else {
				if (childFiles[index].exists()) {
					// 删除文件
					childFiles[index].delete();
				}
			}
		}
	}

	/**
	 * 在文件夹中建立一个名为.nomedia的文件，内置媒体扫描时会忽略该文件夹下的文件，
	 * 这样这些文件就不会出现在图库里面。
	 */
	public static void createNomediaFile(Context context) {
		try {

			// 创建文件夹
			File dir = new File(AppFileManager.getVideoDirectory());
			// 创建NoMedia文件
			File fileNomedia = new File(AppFileManager.getVideoDirectory()
					+ File.separator + ".nomedia");

			if (dir.exists()) {// 判断文件是否存在

				if (!fileNomedia.exists()) {
					boolean fla = fileNomedia.createNewFile();
					System.out.println("-------fileNomedia-------" + fla);
				} else {
					System.out
							.println("-------fileNomedia------exists-"
									+ fileNomedia.getAbsolutePath());

				}

			} else {
				// mkdir creates only the last level, so the storage root must already exist; the
				// .nomedia file is then created inside it.
				dir.mkdir();// 创建文件夹
				// 创建文件
				fileNomedia.createNewFile();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
