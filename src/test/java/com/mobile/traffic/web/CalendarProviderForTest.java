/*
 * Serves content URIs from an in-memory SQLite database, using the URI's first path segment as the
 * table name. This lets calendar code under test query, insert, update and delete real rows.
 * onCreate builds the calendars, events and reminders tables, and every other method uses the
 * database it creates. Tests register the provider under the calendar authority before opening the
 * activity that writes events.
 */
package com.mobile.traffic.web;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** "com.android.calendar" for tests (Robolectric has none): calendars, events, reminders in memory SQLite. */
public class CalendarProviderForTest extends ContentProvider {
    /**
     * Set only in onCreate, so the other methods work only after the provider has been created.
     */
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives a database held only in memory, so each provider instance starts with
        // empty tables.
        db = SQLiteDatabase.create(null);
        // Only _id has a declared type, so SQLite keeps whatever value types the caller passes for
        // the other columns.
        db.execSQL("CREATE TABLE calendars(_id INTEGER PRIMARY KEY, name, calendar_displayName, account_name, account_type,"
                + " ownerAccount, calendar_access_level, visible, sync_events, calendar_timezone)");
        db.execSQL("CREATE TABLE events(_id INTEGER PRIMARY KEY, calendar_id, uid2445, title, description, dtstart, dtend,"
                + " eventTimezone, hasAlarm)");
        db.execSQL("CREATE TABLE reminders(_id INTEGER PRIMARY KEY, event_id INTEGER, minutes, method)");
        // Deleting an event also deletes its reminders, so one event delete leaves both tables
        // empty.
        db.execSQL("CREATE TRIGGER events_cleanup DELETE ON events BEGIN DELETE FROM reminders WHERE event_id = old._id; END");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow throws rather than returning -1, and the new row id is appended to the
        // given URI.
        return ContentUris.withAppendedId(uri, db.insertOrThrow(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getPathSegments().get(0), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(uri.getPathSegments().get(0), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
