/*
 * Stores one step total per calendar day in the stepinfo table, keyed by a yyyy-MM-dd curdate
 * string, through the shared StepDbHelper database. Insert adds a row and update rewrites today's
 * rows. The readers fetch today's value or the last six days and clamp counts to
 * 0..maxStepsPerDay.
 */
package step.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 类描述：步数数据操作的类
 */
public class StepDao {

    public SQLiteDatabase db;
    public SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd");
    /**
     * The upper bound that each reader clamps stored counts to.
     */
    public static int maxStepsPerDay = 100000;
    public StepDao(Context mContext) {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        db = StepDbHelper.getInstance(mContext).getWritableDatabase();
        mContext.getSharedPreferences(
                "hastepsstate", Context.MODE_PRIVATE);
    }

    /**
     * 将初始数据步数插入数据库的方法中
     *
     * @param action
     * @param mSteps
     */
    public void insertSteps(String action, int mSteps) {
        // The format has no time part, so every row written on one day shares the same curdate.
        String datetime = format.format(new Date());
        db.beginTransaction();// 手动设置开始事务
        try {
            // Passing null for _id lets SQLite assign it through AUTOINCREMENT; the column order
            // is _id, steps, curdate.
            db.execSQL(
                    "INSERT INTO stepinfo VALUES(null,?, ?)",
                    new Object[]{mSteps, datetime});
            db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();// 处理完成
        }
    }

    public void updateSteps(String action, int mSteps) {
        String datetime = format.format(new Date());
        ContentValues cv = new ContentValues();
        cv.put("steps", mSteps);
        String whereClause = "curdate = '" + datetime + "'";
        // Changes nothing when today has no row yet, and rewrites all rows if several share
        // today's date.
        db.update("stepinfo", cv, whereClause, null);
    }

    /**
     * 获取当天的步数，没有记录时返回-1。
     *
     * @return
     */
    public int getTodaySteps() {
        String date = format.format(new Date());
        Cursor cursor = db.rawQuery("select * from stepinfo where curdate = '"
                + date + "'", null);

        // -1 tells "no row today" apart from a stored zero; if several rows match, the last one
        // read wins.
        int result = -1;
        while (cursor.moveToNext()) {
            result = cursor.getInt(cursor.getColumnIndex("steps"));
        }
        cursor.close();
        // Values below -1 become 0, so a stored -1 cannot be told apart from a missing row.
        if (result < -1) {
            result = 0;
        }
        if (result > maxStepsPerDay) {
            result = maxStepsPerDay;
        }
        return result;
    }

    /**
     * 获取最近六天的步数。
     *
     * @return
     */
    public ArrayList<String> getWeekSteps() {
        ArrayList<String> listSteps = new ArrayList<String>();
        // i runs 0 to -5, giving six entries that start with today and go back in time.
        for (int i = 0; i > -6; i--) {
            String date = getDateString(i);
            Cursor cursor = db.rawQuery(
                    "select * from stepinfo where curdate = '" + date + "'", null);
            // A day with no row yields an empty string rather than "0".
            String steps = "";
            while (cursor.moveToNext()) {
                int s = cursor.getInt(cursor.getColumnIndex("steps"));
                if (s < 0) {
                    s = 0;
                }
                if (s > maxStepsPerDay) {
                    s = maxStepsPerDay;
                }
                steps = String.valueOf(s);

            }
            cursor.close();
            System.out.println("steps = " + steps);
            listSteps.add(steps);
        }
        return listSteps;
    }

    /**
     * 获取存入数据库的数据。
     *
     * @return
     */
    public int getStoredSteps() {
        String date = format.format(new Date());
        Cursor cursor = db.rawQuery("select * from stepinfo where curdate = '"
                + date + "'", null);
        // Unlike getTodaySteps, returns 0 when today has no row.
        int result = 0;
        while (cursor.moveToNext()) {
            result = cursor.getInt(cursor.getColumnIndex("steps"));
        }
        cursor.close();
        if (result < 0) {
            result = 0;
        }
        if (result > maxStepsPerDay) {
            result = maxStepsPerDay;
        }
        return result;
    }

    /**
     * 返回距今i天的日期字符串
     *
     * @param i
     * @return
     */
    public String getDateString(int i) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls across month and year boundaries; -1 on January 1 gives
        // December 31.
        calendar.add(Calendar.DAY_OF_YEAR, i);
        Date date;

        date = calendar.getTime();
        String stepDate = format.format(date);

        return stepDate;
    }

}
