/*
 * Stands in for the device's calendar provider (CalendarContract, authority com.android.calendar): calendars,
 * events, reminders and instances in an in-memory SQLite database, as CalendarAPI uses them. The host registers
 * it (Device.setUp); the app's manifest does not declare it.
 */
package host.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarProvider extends ContentProvider {
	private static SQLiteDatabase last;
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// a new device (test) replaces the last one's calendar
		if (last != null) last.close();
		db = last = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calendars(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name, account_type, name, calendar_displayName,"
				+ " calendar_color, calendar_access_level, ownerAccount, sync_events, visible INTEGER DEFAULT 1, calendar_timezone)");
		db.execSQL("CREATE TABLE events(_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title, dtstart INTEGER, dtend INTEGER,"
				+ " rrule, duration, allDay INTEGER DEFAULT 0, eventTimezone)");
		db.execSQL("CREATE TABLE reminders(_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, method INTEGER, minutes INTEGER)");
		return true;
	}

	private String table, where;
	private String[] args;

	/** The table a URI names and the selection; a trailing row id narrows it to that row. */
	private void select(Uri uri, String selection, String[] selectionArgs) {
		List<String> path = uri.getPathSegments();
		table = path.get(0);
		where = selection;
		args = selectionArgs;
		if (path.size() == 2) {
			where = DatabaseUtils.concatenateWhere(where, "_id = ?");
			args = DatabaseUtils.appendSelectionArgs(args, new String[] {path.get(1)});
		}
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String order) {
		if (uri.getPathSegments().get(0).equals("instances")) return instances(uri, projection, selection, selectionArgs);
		select(uri, selection, selectionArgs);
		return db.query(table, projection, where, args, null, null, order);
	}

	/** One row per occurrence (instances/when/begin/end) of the selected events, their rrule expanded. */
	private Cursor instances(Uri uri, String[] projection, String selection, String[] args) {
		List<String> path = uri.getPathSegments();
		long begin = Long.parseLong(path.get(2)), end = Long.parseLong(path.get(3));
		MatrixCursor out = new MatrixCursor(projection);
		Cursor c = db.query("events", null, selection, args, null, null, "dtstart");
		while (c.moveToNext()) {
			String rule = c.getString(c.getColumnIndex("rrule"));
			rule = rule == null ? "" : rule;
			int field = rule.contains("DAILY") ? Calendar.DATE : rule.contains("WEEKLY") ? Calendar.WEEK_OF_YEAR
					: rule.contains("MONTHLY") ? Calendar.MONTH : rule.contains("YEARLY") ? Calendar.YEAR : 0;
			// Only FREQ and COUNT are read; UNTIL and INTERVAL are ignored, unlike the platform
			// provider, which honours both.
			int count = rule.contains("COUNT=") ? Integer.parseInt(rule.replaceAll(".*COUNT=(\\d+).*", "$1")) : Integer.MAX_VALUE;
			Calendar at = Calendar.getInstance(TimeZone.getTimeZone(c.getString(c.getColumnIndex("eventTimezone"))));
			at.setTimeInMillis(c.getLong(c.getColumnIndex("dtstart")));
			for (int n = 0; n < count && at.getTimeInMillis() <= end; n++) {
				if (at.getTimeInMillis() >= begin) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < row.length; i++) {
						String col = projection[i];
						row[i] = col.equals(CalendarContract.Instances.EVENT_ID) ? c.getLong(c.getColumnIndex("_id"))
								: col.equals(CalendarContract.Instances.BEGIN) ? at.getTimeInMillis() : c.getString(c.getColumnIndex(col));
					}
					out.addRow(row);
				}
				if (field == 0) break;
				at.add(field, 1);
			}
		}
		c.close();
		return out;
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, unlike the platform calendar provider, which returns a MIME type for
		// its calendar, event and reminder URIs.
		return null;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		select(uri, null, null);
		// only a sync adapter may create calendars, naming itself in the query parameters
		if (table.equals("calendars") && !"true".equals(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER))) {
			throw new IllegalArgumentException("only a sync adapter may insert calendars: " + uri);
		}
		return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insertOrThrow(table, null, values));
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		select(uri, selection, selectionArgs);
		if (table.equals("events")) {
			db.delete("reminders", "event_id IN (SELECT _id FROM events WHERE " + (where == null ? "1" : where) + ")", args);
		}
		return db.delete(table, where, args);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		select(uri, selection, selectionArgs);
		return db.update(table, values, where, args);
	}
}
