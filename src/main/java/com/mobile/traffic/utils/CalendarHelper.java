package com.mobile.traffic.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.joda.time.DateTime;

import java.util.TimeZone;

/**
 * 日历提醒: events with an alarm in the system calendar provider. An event is known by the id
 * the web page gives it, kept as the event's UID, so a later call can replace or delete it.
 * The caller holds READ_CALENDAR and WRITE_CALENDAR. A failure is thrown as RuntimeException
 * with a message for the page.
 */
public class CalendarHelper {

	private static final String CALENDAR_NAME = "traffic";

	/**
	 * Adds the event (replacing an earlier one with the same id) and, when preMinutes is given,
	 * a reminder that many minutes before the start.
	 */
	public static void addEvent(Context context, String id, String title, String description,
			DateTime start, DateTime end, Integer preMinutes) {
		ContentResolver resolver = context.getContentResolver();
		long calendarId = getCalendarId(context);
		deleteEvent(context, id);

		ContentValues event = new ContentValues();
		event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
		event.put(CalendarContract.Events.UID_2445, id);
		event.put(CalendarContract.Events.TITLE, title);
		event.put(CalendarContract.Events.DESCRIPTION, description);
		event.put(CalendarContract.Events.DTSTART, start.getMillis());
		event.put(CalendarContract.Events.DTEND, end.getMillis());
		event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		event.put(CalendarContract.Events.HAS_ALARM, preMinutes != null ? 1 : 0);
		Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
		if (eventUri == null) {
			throw new RuntimeException("添加日历事件失败");
		}

		if (preMinutes != null) {
			ContentValues reminder = new ContentValues();
			reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
			reminder.put(CalendarContract.Reminders.MINUTES, preMinutes);
			reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			if (resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
				throw new RuntimeException("添加日历提醒失败");
			}
		}
	}

	/**
	 * Deletes the events with this id; their reminders go with them.
	 */
	public static void deleteEvent(Context context, String id) {
		context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
				CalendarContract.Events.UID_2445 + " = ?", new String[] { id });
	}

	/**
	 * The first calendar on the device, or a local one created for the app when there is none.
	 */
	private static long getCalendarId(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
				new String[] { CalendarContract.Calendars._ID }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return cursor.getLong(0);
				}
			} finally {
				cursor.close();
			}
		}

		ContentValues calendar = new ContentValues();
		calendar.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
		calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
		calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_NAME);
		calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
		calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDAR_NAME);
		calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
		calendar.put(CalendarContract.Calendars.VISIBLE, 1);
		calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
		calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
		Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
				.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_NAME)
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
				.build();
		Uri created = resolver.insert(uri, calendar);
		if (created == null) {
			throw new RuntimeException("没有可用的日历账户");
		}
		return ContentUris.parseId(created);
	}
}
