package com.dalberio.mydog.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.provider.CalendarContract.Reminders;

import com.dalberio.mydog.model.Event;
import com.dalberio.mydog.model.MyDogCalendar;

import java.util.ArrayList;
import java.util.List;

public class CalendarAPI {

	/**
	 * Creates a local, visible, owner-level calendar and returns its new row id, or 0 on SDKs
	 * below Ice Cream Sandwich, where nothing is inserted.
	 */
	public long addCalendar(Context context, String calName, String calEmailAddress){
		long calID = 0;
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ContentValues values = new ContentValues();
			values.put(Calendars.ACCOUNT_NAME, calEmailAddress);
			values.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
			values.put(Calendars.NAME, calName);
			values.put(Calendars.CALENDAR_DISPLAY_NAME, calName);
			values.put(Calendars.CALENDAR_COLOR, Color.RED);
			values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
			values.put(Calendars.OWNER_ACCOUNT, calEmailAddress);
			values.put(Calendars.SYNC_EVENTS, 1);
			values.put(Calendars.VISIBLE, 1);
			values.put(Calendars.CALENDAR_TIME_ZONE, "Europe/London");

			// The provider only accepts calendar inserts from a sync adapter, so the URI carries
			// the account name, the local account type and CALLER_IS_SYNCADAPTER=true.
			Uri.Builder builder = CalendarContract.Calendars.CONTENT_URI.buildUpon();
			builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, calEmailAddress);
			builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
			builder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");

			Uri uri = context.getContentResolver().insert(builder.build(), values);

			// The inserted row's URI ends in its numeric id, e.g. ".../calendars/12" gives 12.
			calID = Long.parseLong(uri.getLastPathSegment());
		}
		return calID;
	}
	
	/**
	 * Returns the id of the visible calendar whose name equals title, creating one if none
	 * matches; with several matches the loop keeps the last, which is the highest id because
	 * getAllCalendars sorts ascending.
	 */
	public long getCustomCalendarId(Context context, String title){
		long calId=0;
		List<MyDogCalendar> calList=getAllCalendars(context);
		for(MyDogCalendar c:calList){
			if(title.equals(c.getName())){
				calId=c.getId();
			}
		}
		// 0 means "not found", and since addCalendar also returns 0 below Ice Cream Sandwich,
		// callers can get 0 back on those devices.
		if(calId==0){
			String email = getAccount(context);
			calId=addCalendar(context, title, email);
		}
		return calId;
	}
	
	/**
	 * Returns the name of the first account of type "com.google", or null when the device has
	 * none; this name becomes the account and owner of a created calendar.
	 */
	public String getAccount(Context context) {
	    AccountManager manager = AccountManager.get(context); 
	    Account[] accounts = manager.getAccountsByType("com.google"); 
	    List<String> possibleEmails = new ArrayList<String>();

	    for (Account account : accounts) {
	      possibleEmails.add(account.name);
	    }

	    if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null){
	        return possibleEmails.get(0);
	    }else{
	    	return null;
	    }
	}
	
	public void deleteCalendar(Context context, long id) {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Uri deleteUri = ContentUris.withAppendedId(
					Calendars.CONTENT_URI, id);
			context.getContentResolver().delete(deleteUri, null, null);
		}
	}

	/**
	 * Lists only visible calendars as id/name pairs; the list stays empty below Ice Cream Sandwich
	 * or when the query returns no rows.
	 */
	public List<MyDogCalendar> getAllCalendars(Context context) {
		List<MyDogCalendar> calList = new ArrayList<MyDogCalendar>();
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			final String[] EVENT_PROJECTION = new String[] { Calendars._ID,
					Calendars.NAME, Calendars.ACCOUNT_NAME,
					Calendars.ACCOUNT_TYPE };

			ContentResolver cr = context.getContentResolver();

			// Rows come back in ascending _ID order, which getCustomCalendarId relies on when
			// several calendars share a name.
			Cursor cursor = cr.query(Calendars.CONTENT_URI, EVENT_PROJECTION,
					"visible = 1", null,
					Calendars._ID + " ASC");

			// use the cursor to step through the returned records
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						// Get the field values
						long id = cursor.getLong(0);
						String calName = cursor.getString(1);
						calList.add(new MyDogCalendar(id, calName));
					} while (cursor.moveToNext());
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return calList;
	}

	/**
	 * Inserts the event with the title "title - dogName", then a reminder for it, and returns the
	 * new event id.
	 */
	public long addEvent(Context context, Event event) {
		long eventID = 0;

		ContentResolver cr = context.getContentResolver();

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ContentValues values = new ContentValues();
			values.put(Events.CALENDAR_ID, event.getCalendarId());
			values.put(Events.TITLE, event.getTitle() + " - " + event.getDogName());
			values.put(Events.DTSTART, event.getDtstart());
			// Any repeat rule containing "DAILY" is stored as an empty rule; every other rule is
			// stored as given.
			if(event.getRepeatRule().contains("DAILY")){
				values.put(Events.RRULE, "");
			} else {
				values.put(Events.RRULE, event.getRepeatRule());
			}			
			

			// The provider takes a DURATION instead of DTEND for these events: one day for all-day
			// events, one hour otherwise.
			if (event.getAllDay() == 1) {
				values.put(Events.ALL_DAY, 1);
				values.put(Events.DURATION, "PT1D");
			} else {
				values.put(Events.DURATION, "PT1H");
			}
			values.put(Events.EVENT_TIMEZONE, "Europe/London");

			Uri uri = cr.insert(Events.CONTENT_URI, values);

			eventID = Long.parseLong(uri.getLastPathSegment());

			// The reminder is inserted only after the event because it needs the event id parsed
			// above.
			ContentValues reminder = new ContentValues();
			reminder.put(Reminders.EVENT_ID, eventID);
			reminder.put(Reminders.METHOD, Reminders.METHOD_ALERT);

			// All-day events alert 720 minutes (12 hours) before the start, timed events 60
			// minutes before.
			if (event.getAllDay() == 1) {
				reminder.put(Reminders.MINUTES, 720);
			} else {
				reminder.put(Reminders.MINUTES, 60);
			}
			cr.insert(Reminders.CONTENT_URI, reminder);

		} else {

			ContentValues values = new ContentValues();
			// This branch ignores event.getCalendarId() and uses the selected calendar from
			// getDefaultCalendarId.
			values.put(Events.CALENDAR_ID, getDefaultCalendarId(context));
			values.put(Events.TITLE, event.getTitle() + " - " + event.getDogName());
			values.put(Events.DTSTART, event.getDtstart());
			if(event.getRepeatRule().contains("DAILY")){
				values.put(Events.RRULE, "");
			} else {
				values.put(Events.RRULE, event.getRepeatRule());	
			}			
			
			if (event.getAllDay() == 1) {
				values.put(Events.DURATION, "PT1D");
				// Here DTEND is also set, one hour after the start: 1000 * 60 * 60 = 3,600,000 ms.
				values.put(Events.DTEND, (event.getDtstart() + (1000 * 60 * 60)));
				values.put(Events.ALL_DAY, 1);
			} else {				
				values.put(Events.DURATION, "PT1H");
			}

			Uri uri = cr.insert(Uri.parse("content://com.android.calendar/events"), values);

			eventID = Long.parseLong(uri.getLastPathSegment());

			ContentValues reminder = new ContentValues();
			reminder.put("event_id", eventID);
			reminder.put("method", 1);

			if (event.getAllDay() == 1) {
				reminder.put("minutes", 720);
			} else {
				reminder.put("minutes", 60);
			}
			cr.insert(Uri.parse("content://com.android.calendar/reminders"), reminder);
		}

		return eventID;
	}

	/**
	 * Updates title, start, repeat rule, all-day flag and duration of the event row whose id is
	 * event.getId(); reminders are left untouched.
	 */
	public void editEvent(Context context, Event event) {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		ContentResolver cr = context.getContentResolver();
		if (currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			ContentValues values = new ContentValues();
			// Titles read back from the provider already carry the suffix, so "Walk - Rex" with
			// dog "Rex" is kept as it is rather than becoming "Walk - Rex - Rex".
			if(event.getTitle().contains(event.getDogName())){
				values.put(Events.TITLE, event.getTitle());
			} else {
				values.put(Events.TITLE, event.getTitle() + " - " + event.getDogName());
			}
			values.put(Events.DTSTART, event.getDtstart());
			if(event.getRepeatRule().contains("DAILY")){
				values.put(Events.RRULE, "");
			} else {
				values.put(Events.RRULE, event.getRepeatRule());
			}
			
			
			if (event.getAllDay() == 1) {
				values.put(Events.ALL_DAY, 1);
				values.put(Events.DURATION, "PT1D");
			} else {
				// ALL_DAY is written as 0 explicitly so that an event changed from all-day to
				// timed loses the flag.
				values.put(Events.ALL_DAY, 0);
				values.put(Events.DURATION, "PT1H");
			}

			Uri updateUri = ContentUris.withAppendedId(Events.CONTENT_URI,
					event.getId());
			cr.update(updateUri, values, null, null);
		} else {
			ContentValues values = new ContentValues();
			if(event.getTitle().contains(event.getDogName())){
				values.put(Events.TITLE, event.getTitle());
			} else {
				values.put(Events.TITLE, event.getTitle() + " - " + event.getDogName());
			}
			values.put(Events.DTSTART, event.getDtstart());
			if(event.getRepeatRule().contains("DAILY")){
				values.put(Events.RRULE, "");
			} else {
				values.put(Events.RRULE, event.getRepeatRule());
			}
			
			
			if (event.getAllDay() == 1) {
				values.put(Events.DURATION, "PT1D");
				values.put(Events.DTEND, (event.getDtstart() + (1000 * 60 * 60)));
				values.put(Events.ALL_DAY, 1);
			} else {
				values.put(Events.ALL_DAY, 0);
				values.put(Events.DURATION, "PT1H");
			}

			Uri updateUri = Uri.parse("content://com.android.calendar/events/"
					+ event.getId());
			cr.update(updateUri, values, null, null);
		}
	}

	/**
	 * Deletes the event row by event.getId(), through the typed URI or the raw URI depending on
	 * the SDK.
	 */
	public void deleteEvent(Context context, Event event) {
		ContentResolver cr = context.getContentResolver();

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			Uri deleteUri = ContentUris.withAppendedId(Events.CONTENT_URI,
					event.getId());
			cr.delete(deleteUri, null, null);
		} else {

			cr.delete(
					Uri.parse("content://com.android.calendar/events/"
							+ event.getId()), null, null);
		}
	}

	/**
	 * Returns one Event per event id for the calendar, from expanded instances spanning one year
	 * before to one year after now, or, below Ice Cream Sandwich, every event in the provider
	 * regardless of calendarId.
	 */
	public List<Event> getAllEvents(Context context, long calendarId) {
		List<Event> eventList = new ArrayList<Event>();
		ContentResolver cr = context.getContentResolver();

		final String[] EVENT_PROJECTION;
		Cursor cursor;
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			EVENT_PROJECTION = new String[] { Instances.EVENT_ID, Events.TITLE,
					Events.DTSTART, Events.RRULE, Events.ALL_DAY };
			// The calendar id is bound through selectionArgs rather than concatenated into the
			// selection string.
			String selection = "((" + Events.CALENDAR_ID + " = ?))";
			String[] selectionArgs = new String[] { String.valueOf(calendarId) };

			// instances from one year back to one year ahead (365 days)
			Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
			long MILLS_IN_YEAR = 31536000000L;
			// The Instances URI takes the window start and end in milliseconds as two path
			// segments, in that order.
			ContentUris.appendId(builder, System.currentTimeMillis()
					- MILLS_IN_YEAR);
			ContentUris.appendId(builder, System.currentTimeMillis()
					+ MILLS_IN_YEAR);

			cursor = cr.query(builder.build(), EVENT_PROJECTION, selection,
					selectionArgs, null);

		} else {
			EVENT_PROJECTION = new String[] { "_id", "title", "dtstart",
					"rrule", "allDay" };

			cursor = cr.query(
					Uri.parse("content://com.android.calendar/events"),
					EVENT_PROJECTION, null, null, null);

		}

		// use the cursor to step through the returned records
		List<Integer> uniques = new ArrayList<Integer>();
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					// A recurring event gives one instance row per occurrence, so a weekly event
					// yields about 104 rows over the two-year window; uniques keeps only the first
					// row for each event id.
					if (!uniques.contains(cursor.getInt(0))) {
						Event event = new Event();
						// Both id and eventId get the provider's event id, so the result can be
						// passed straight to editEvent or deleteEvent.
						event.setId(cursor.getInt(0));
						event.setTitle(cursor.getString(1));
						event.setEventId(cursor.getInt(0));
						event.setDtstart(cursor.getLong(2));
						event.setRepeatRule(cursor.getString(3));
						event.setAllDay(cursor.getInt(4));
						eventList.add(event);
						uniques.add(cursor.getInt(0));
					}
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return eventList;
	}
	
	/**
	 * Reads a single event by id and returns null when the query returns no row or a null cursor.
	 */
	public Event getEvent(Context context, long eventId) {
		Event event = null;
		ContentResolver cr = context.getContentResolver();

		final String[] EVENT_PROJECTION;
		Cursor cursor;
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			EVENT_PROJECTION = new String[] { Events.TITLE,
					Events.DTSTART, Events.RRULE, Events.ALL_DAY };
			Uri selectUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,eventId);

			cursor = cr.query(selectUri, EVENT_PROJECTION,  null,
					null, null);

		} else {
			EVENT_PROJECTION = new String[] { "title",
					"dtstart", "rrule", "allDay" };

			cursor = cr.query(
					Uri.parse("content://com.android.calendar/events/"+eventId),
					EVENT_PROJECTION, null, null, null);

		}

		// use the cursor to step through the returned records
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				event=new Event();
				event.setId(eventId);
				event.setEventId(eventId);
				event.setTitle(cursor.getString(0));
				event.setDtstart(cursor.getLong(1));
				event.setRepeatRule(cursor.getString(2));
				event.setAllDay(cursor.getInt(3));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return event;
	}

	/**
	 * Returns the id of a selected calendar for the pre-Ice Cream Sandwich path, or 0 when no
	 * selected calendar has a name.
	 */
	private int getDefaultCalendarId(Context context) {
		int calendar_id = 0;
		String projection[] = { "_id", "name" };
		String selection = "selected=1";
		Cursor calendarCursor = context.getContentResolver().query(
				Uri.parse("content://com.android.calendar/calendars"),
				projection, selection, null, null);
		if (calendarCursor != null) {
			// move to first
			if (calendarCursor.moveToFirst()) {
				int nameColumn = calendarCursor.getColumnIndex("name");
				int idColumn = calendarCursor.getColumnIndex("_id");
				// iterate data
				do {
					String calName = calendarCursor.getString(nameColumn);
					String calId = calendarCursor.getString(idColumn);

					// Every selected calendar with a non-null name overwrites calendar_id, so the
					// last such row in cursor order wins.
					if (calName != null) {
						calendar_id = Integer.parseInt(calId);
					}
				} while (calendarCursor.moveToNext());
			}
			calendarCursor.close();
		}
		return calendar_id;
	}
}
