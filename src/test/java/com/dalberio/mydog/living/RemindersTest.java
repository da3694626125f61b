/*
 * Drives the reminders screens from the living hub: the per-dog list, the add and edit forms with
 * their date and time pickers, and a row's on/off switch. Each test checks both places a reminder
 * lives, the app's reminder row and its event in the MyDog calendar. These must agree on title,
 * repeat rule and start millis. fields() splits millis into local date and time, so the checks
 * hold in any time zone.
 */
package com.dalberio.mydog.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.CalendarContract.Events;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.ReminderAddActivity;
import com.dalberio.mydog.activity.ReminderEditActivity;
import com.dalberio.mydog.activity.RemindersActivity;
import com.dalberio.mydog.model.Dog;
import com.dalberio.mydog.model.Event;
import com.dalberio.mydog.model.Reminder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RemindersTest extends LivingCase {
	static final long START = 1767261600000L; // 1 Jan 2026 10:00 UTC

	static ActivityController<RemindersActivity> reminders() {
		return fromLiving(R.id.layout_reminder, RemindersActivity.class);
	}

	/**
	 * Counts the adapter's items rather than the child views that row() reads.
	 */
	static int count(ActivityController<RemindersActivity> c) {
		return ((ListView) c.get().findViewById(R.id.listview)).getAdapter().getCount();
	}

	/**
	 * Returns local year, month counted from 0, day, hour and minute in the default time zone.
	 */
	static int[] fields(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return new int[] {c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
	}

	@Test
	public void listShowsTheDogsRemindersExpandsAndFollowsTheCalendar() {
		// Rex gets two reminders with events plus four defaults, six rows in all; Bella gets none.
		Dog rex = dog("Rex", "Beagle");
		Reminder walk = reminder(rex, "Walk", "FREQ=WEEKLY", START);
		Reminder bath = reminder(rex, "Bath", "FREQ=MONTHLY", START);
		defaults(rex);
		dog("Bella", "Collie");
		// another calendar app moves and renames the walk and deletes the bath
		ContentValues moved = new ContentValues();
		moved.put(Events.TITLE, "Long walk - Rex");
		moved.put(Events.DTSTART, START + DateUtils.HOUR_IN_MILLIS);
		app().getContentResolver().update(ContentUris.withAppendedId(Events.CONTENT_URI, Long.parseLong(walk.getEventId())), moved, null, null);
		app().getContentResolver().delete(ContentUris.withAppendedId(Events.CONTENT_URI, Long.parseLong(bath.getEventId())), null, null);

		// Opening the list reads each event back from the calendar.
		ActivityController<RemindersActivity> reminders = reminders();
		assertEquals(6, count(reminders));
		View first = row(reminders.get(), 0);
		// The renamed walk shows without " - Rex" and stays green. The bath, whose event is gone,
		// shows red.
		assertEquals("Long walk", text(first, R.id.title));
		assertEquals(R.drawable.dot_green, dot(first));
		assertEquals("Bath", text(row(reminders.get(), 1), R.id.title));
		assertEquals(R.drawable.dot_red, dot(row(reminders.get(), 1)));
		assertEquals("Vaccination booster", text(row(reminders.get(), 2), R.id.title));
		// The list writes the moved start back to the walk's row, one hour after START, and marks
		// the bath inactive.
		Reminder synced = db().getRemindersForDog(rex.getId()).get(0);
		assertEquals(String.valueOf(START + DateUtils.HOUR_IN_MILLIS), synced.getStartDate());
		assertFalse(db().getRemindersForDog(rex.getId()).get(1).isActive());

		// The show/hide button toggles the row's hidden part between visible and gone.
		click(first, R.id.button_showhide);
		assertEquals(View.VISIBLE, first.findViewById(R.id.hidden).getVisibility());
		click(first, R.id.button_showhide);
		assertEquals(View.GONE, first.findViewById(R.id.hidden).getVisibility());
		// The right arrow moves to Bella, who has no reminders.
		click(reminders.get(), R.id.scrollRight);
		assertEquals(0, count(reminders));
	}

	@Test
	public void addReminderNeedsTitleAndDateThenWritesEventAndRow() {
		Dog rex = dog("Rex", "Beagle");
		ActivityController<RemindersActivity> reminders = reminders();
		click(reminders.get(), R.id.button_function);
		ReminderAddActivity add = follow(reminders.get(), ReminderAddActivity.class).get();
		// The title is checked before the date. Neither failure closes the form or creates a
		// calendar.
		click(add, R.id.button_function);
		assertEquals("Please set the reminder name", ShadowToast.getTextOfLatestToast());
		type(add, R.id.title, "Vet visit");
		click(add, R.id.button_function);
		assertEquals("Please set the date", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertTrue(api.getAllCalendars(add).isEmpty());

		// Months are counted from 0 here. The form shows the day first with the month from 1,
		// giving "20/5/2026", and pads minutes to two digits, giving "9:05".
		pickDate(add, 2026, Calendar.MAY, 20);
		pickTime(add, 9, 5);
		assertEquals("20/5/2026", text(add, R.id.reminder_date));
		assertEquals("9:05", text(add, R.id.reminder_time));
		click(add, R.id.weekly);
		click(add, R.id.button_function);
		assertTrue(add.isFinishing());

		// The first save creates the MyDog calendar. The event title gains " - Rex", the weekly
		// radio gives FREQ=WEEKLY, and a timed event is not all-day.
		assertEquals("MyDog", api.getAllCalendars(add).get(0).getName());
		Reminder saved = db().getRemindersForDog(rex.getId()).get(0);
		assertEquals("Vet visit", saved.getTitle());
		assertTrue(saved.isActive());
		Event event = api.getEvent(add, Long.parseLong(saved.getEventId()));
		assertEquals("Vet visit - Rex", event.getTitle());
		assertEquals("FREQ=WEEKLY", event.getRepeatRule());
		assertEquals(0, event.getAllDay());
		// The row's start date is the event's dtstart as a string, which is 20 May 2026 at 09:05
		// local time.
		assertEquals(String.valueOf(event.getDtstart()), saved.getStartDate());
		assertEquals(Arrays.toString(new int[] {2026, Calendar.MAY, 20, 9, 5}), Arrays.toString(fields(event.getDtstart())));
		back(reminders);
		assertEquals("Vet visit", text(row(reminders.get(), 0), R.id.title));
	}

	@Test
	public void editGoesToEventAndRowThenDeleteRemovesBoth() {
		Dog rex = dog("Rex", "Beagle");
		Reminder walk = reminder(rex, "Walk", "FREQ=WEEKLY", START);
		ActivityController<RemindersActivity> reminders = reminders();
		// The row's hidden part is opened before its edit button is clicked.
		click(row(reminders.get(), 0), R.id.button_showhide);
		click(row(reminders.get(), 0), R.id.button_edit);
		ReminderEditActivity edit = follow(reminders.get(), ReminderEditActivity.class).get();
		assertEquals("Walk", text(edit, R.id.title));
		assertTrue(((RadioButton) edit.findViewById(R.id.weekly)).isChecked());
		type(edit, R.id.title, "Evening walk");
		// The monthly radio replaces the weekly rule, and the date pick changes only the day. The
		// new start is 3 July 2026 at START's local hour and minute.
		click(edit, R.id.monthly);
		pickDate(edit, 2026, Calendar.JULY, 3);
		click(edit, R.id.button_function);
		assertTrue(edit.isFinishing());

		Event event = api.getEvent(edit, Long.parseLong(walk.getEventId()));
		assertEquals("Evening walk - Rex", event.getTitle());
		assertEquals("FREQ=MONTHLY", event.getRepeatRule());
		int[] was = fields(START), now = fields(event.getDtstart());
		assertEquals(Arrays.toString(new int[] {2026, Calendar.JULY, 3, was[3], was[4]}), Arrays.toString(now));
		// The row takes the new title without the dog's name, and it takes the event's new start.
		Reminder saved = db().getRemindersForDog(rex.getId()).get(0);
		assertEquals("Evening walk", saved.getTitle());
		assertEquals(String.valueOf(event.getDtstart()), saved.getStartDate());
		back(reminders);
		assertEquals("Evening walk", text(row(reminders.get(), 0), R.id.title));

		click(row(reminders.get(), 0), R.id.button_edit);
		edit = follow(reminders.get(), ReminderEditActivity.class).get();
		// Delete removes both the row and the event, so the list is empty after back.
		click(edit, R.id.button_delete);
		assertTrue(db().getRemindersForDog(rex.getId()).isEmpty());
		assertNull(api.getEvent(edit, Long.parseLong(walk.getEventId())));
		back(reminders);
		assertEquals(0, count(reminders));
	}

	@Test
	public void editOpenedWithoutAReminderCloses() {
		// Started with no reminder in its intent, the edit screen finishes at once.
		assertTrue(start(ReminderEditActivity.class).isFinishing());
	}

	@Test
	public void switchOffDeletesTheEventAndOnMakesANewOne() {
		Dog rex = dog("Rex", "Beagle");
		Reminder walk = reminder(rex, "Walk", "FREQ=WEEKLY", START);
		ActivityController<RemindersActivity> reminders = reminders();
		View first = row(reminders.get(), 0);
		click(first, R.id.button_showhide);
		// Off deletes the event, clears the row's event id and turns the dot red.
		click(first, R.id.button_off);
		assertEquals(R.drawable.dot_red, dot(first));
		assertNull(api.getEvent(app(), Long.parseLong(walk.getEventId())));
		List<Reminder> saved = db().getRemindersForDog(rex.getId());
		assertFalse(saved.get(0).isActive());
		assertNull(saved.get(0).getEventId());

		// On makes a new event with a new id from the row's stored title and start, so its dtstart
		// is START again.
		click(first, R.id.button_on);
		assertEquals(R.drawable.dot_green, dot(first));
		Reminder on = db().getRemindersForDog(rex.getId()).get(0);
		assertTrue(on.isActive());
		assertNotEquals(walk.getEventId(), on.getEventId());
		Event event = api.getEvent(app(), Long.parseLong(on.getEventId()));
		assertEquals("Walk - Rex", event.getTitle());
		assertEquals(START, event.getDtstart());
	}
}
