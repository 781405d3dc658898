/*
 * Turns a cumulative step reading into per-day totals stored through StepDao. The last reading and
 * its time are kept as a baseline in a private preferences file, with MD5-hashed keys and
 * CipherUtil-encrypted values. updateStep checks each reading against that baseline: on first run
 * or a new day it resets the baseline and records 0, and otherwise it adds the increase to today's
 * row. Any exception resets all saved values.
 */
package step.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.intelligenceportal.IpApplication;

import app.util.AppFileManager;
import app.util.CipherUtil;
import app.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StepRepository {
	public StepDao stepDao;
	public SharedPreferences prefs;
	public int firstSteps;

	public String firstStepsDatetime;
	public SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	public SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static StepRepository instance;

	
	public static final String stepCounter = Md5Util.md5("stepcounter");
	public static final String firstStepsKey = Md5Util.md5("firststeps");
	public static final String firstStepsDatetimeKey = Md5Util
			.md5("firststeps_datetime");

	public static final String firstStepsPoweronDatetimeKey = Md5Util
			.md5("firststeps_poweron_datetime");
	public static final String newestStepsKey = Md5Util.md5("neweststeps");
	public static final String newestStepsDatetimeKey = Md5Util
			.md5("neweststeps_datetime");

	public static final String newestStepsPoweronDatetimeKey = Md5Util
			.md5("neweststeps_poweron_datetime");

	// Cipher key for the stored values
	public static final String key = Md5Util.md5(Md5Util
			.md5("stepcounter" + IpApplication.getInstance().getAndroidId()));

	/**
	 * Later calls return the first instance whatever context is passed.
	 */
	public static StepRepository getInstance(Context context){
		if(instance==null)
		instance=new StepRepository(context);
		return instance;
	}
	public StepRepository(Context context) {
		init(context);

	}

	public final void init(Context context) {
		
		prefs = context.getSharedPreferences(stepCounter,Context.MODE_PRIVATE);

		stepDao = new StepDao(context);

	}

	public int getFirstSteps() {

		String key = "0";
		// The default "0" also goes through decrypt. A result that is not an integer makes
		// parseInt throw NumberFormatException.
		key = decrypt(prefs.getString(firstStepsKey, "0"));

		return firstSteps = Integer.parseInt(key);
	}
	public final String decrypt(String value) {
		value = CipherUtil.decrypt(value, key);
		return value;
	}

	public final String encrypt(String value) {
		value = CipherUtil.encrypt(value, key);
		return value;

	}

	public String getFirstStepsDatetime() {

		String key = prefs.getString(firstStepsDatetimeKey, "");
		key = decrypt(key);
		return firstStepsDatetime = key;
	}

	public void saveFirstStepsDatetime(String value) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// Concatenating with "" turns a null value into the text "null" before encryption.
		prefsEditor.putString(firstStepsDatetimeKey, encrypt("" + value));
		prefsEditor.commit();
		firstStepsDatetime = value;

	}

	public void savePoweronFirstDatetime(String value) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString(firstStepsPoweronDatetimeKey, encrypt("" + value));
		prefsEditor.commit();

	}

	public void saveNewestDatetime(String value) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString(newestStepsDatetimeKey, encrypt("" + value));
		prefsEditor.commit();

	}

	public void saveNewestPoweronDatetime(String value) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString(newestStepsPoweronDatetimeKey, encrypt("" + value));
		prefsEditor.commit();

	}

	public void saveFirstSteps(int value) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString(firstStepsKey, encrypt("" + value));
		prefsEditor.commit();
		firstSteps = value;
	}

	public static boolean isEmpty(String str) {
		// Only null and the zero-length string count as empty; whitespace does not.
		return str == null || "".equals(str);
	}

	public static int compareDates(String date1, String date2) {
		return date1.compareTo(date2);
	}

	/**
	 * Static, so all instances share it, and it holds only for the life of the process; -1 means
	 * no reading has been taken yet.
	 */
	public static int lastReportedSteps = -1;

	public void saveNewestSteps(int value) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString(newestStepsKey, encrypt("" + value));
		prefsEditor.commit();

	}

	public void updateStep(int steps) {
		try {
			int thisSteps=0;
			// A reading below the last one is dropped: after 1200, a reading of 800 returns
			// without recording anything.
			if(lastReportedSteps==-1){
				lastReportedSteps=steps;
			}else if (lastReportedSteps>steps){
				
				return;
			}
			System.out.println("----updateStep-----" + steps);
			Calendar calendar = Calendar.getInstance();
			Date curDate = calendar.getTime();
			String curDateTime = dateFormat.format(curDate);
			String firstDateTime = getFirstStepsDatetime();
			boolean isDateChanged = false;
			// The baseline time is stored as yyyy-MM-dd HH:mm:ss, so it is parsed and reformatted
			// to a date before comparing with today.
			if (!isEmpty(firstDateTime)) {
				Date firstDateTime1 = dateTimeFormat.parse(firstDateTime);
				String firstDateTime2 = dateFormat.format(firstDateTime1);
				isDateChanged = compareDates(curDateTime, firstDateTime2) != 0;
			}

			// On first run or a new day the current reading becomes the baseline, and 0 is
			// recorded so today's row exists.
			if (isEmpty(getFirstStepsDatetime()) || isDateChanged) {
				saveFirstSteps(steps);
				saveFirstStepsDatetime(dateTimeFormat.format(curDate));
				thisSteps=0;
				recordSteps(thisSteps);
			} else {
				// Reached when a lower reading gets past the lastReportedSteps check, as after the
				// process restarts. The whole reading is counted as new: baseline 5000 and reading
				// 300 add 300.
				if (steps < getFirstSteps()) {
					saveFirstSteps(steps);
					recordSteps(steps);
					saveFirstStepsDatetime(dateTimeFormat.format(curDate));
				} else {
					// Baseline 5000 and reading 5120 add 120 to today's row and move the baseline
					// to 5120, so each step is counted once.
					thisSteps=steps - getFirstSteps();
					recordSteps(thisSteps);

					saveFirstSteps(steps);
					saveFirstStepsDatetime(dateTimeFormat.format(curDate));
				}
			}
			lastReportedSteps=steps;
		} catch (Exception ex) {
			resetAll();
			logStep("error:" + ex.getMessage());
			ex.printStackTrace();
		}

	}

	/**
	 * Appends a line of thread id, timestamp and message to steplog.txt; any I/O error is
	 * swallowed.
	 */
	public static void logStep(String value) {
		System.out.println("--------recordStep----------" + value);
		try {
			String path = AppFileManager.getAppDirectory() + "/"
					+ "steplog.txt";
			File f = new File(path);
			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(f, true);
			String curDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date());
			value = Thread.currentThread().getId() + " " + curDateTime + " "
					+ value + "\n";
			try {
				out.write(value.getBytes());
			} finally {
				out.close();
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Inserts a row when getTodaySteps reports -1; otherwise it adds to the stored count, which is
	 * read already clamped to maxStepsPerDay.
	 */
	public void recordSteps(int value) {
		int todayStoredSteps;

		todayStoredSteps = stepDao.getTodaySteps();

		if (todayStoredSteps == -1) {
			stepDao.insertSteps("new", value);
		} else {
			stepDao.updateSteps("new", value + todayStoredSteps);
		}
	}

	/**
	 * Overwrites the baseline and every saved newest value with 0 or empty strings.
	 */
	public void resetAll() {

		saveFirstSteps(0);
		saveFirstStepsDatetime("");
		savePoweronFirstDatetime("");

		saveNewestSteps(0);
		saveNewestDatetime("");
		saveNewestPoweronDatetime("");

	}

}
