/*
 * Writes an event into the first calendar the calendar provider lists and attaches an alert
 * reminder to it. The event goes in first because the reminder row needs its id, taken from the
 * last segment of the returned Uri.
 */
package app.util2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/** Writes an event with a reminder into the device calendar. */
public class CalendarUtil {

	/** reminderMinutes before the start a reminder fires; returns false when no calendar takes it. */
	public static boolean addEvent(Context context, String title, String description, long startMillis, long endMillis, int reminderMinutes) {
		try {
			// Stays -1 when the cursor is null or empty, so nothing is inserted.
			long calendarId = -1;
			Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
					new String[]{CalendarContract.Calendars._ID}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					calendarId = cursor.getLong(0);
				}
				cursor.close();
			}
			if (calendarId < 0) {
				return false;
			}
			ContentValues event = new ContentValues();
			event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
			event.put(CalendarContract.Events.TITLE, title);
			event.put(CalendarContract.Events.DESCRIPTION, description);
			event.put(CalendarContract.Events.DTSTART, startMillis);
			event.put(CalendarContract.Events.DTEND, endMillis);
			event.put(CalendarContract.Events.HAS_ALARM, 1);
			// The provider requires an event time zone; startMillis and endMillis are absolute
			// instants shown in the device's zone.
			event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
			if (uri == null) {
				return false;
			}
			ContentValues reminder = new ContentValues();
			reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
			reminder.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
			reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			// This insert's result is not checked, so true means the event exists, whether or not
			// its reminder was stored.
			context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
			return true;
		} catch (Exception e) {
			// Any exception, including a refused calendar permission, ends as false.
			e.printStackTrace();
			return false;
		}
	}
}
