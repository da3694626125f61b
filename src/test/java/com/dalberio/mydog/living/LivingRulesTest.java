/*
 * Tests the storage and calendar rules beneath the living screens without opening any screen. It
 * covers the SQL helper's round trips for dogs, reminders and registry dogs, the default reminders
 * from JSONParser, and how CalendarAPI stores events, their alerts and its own calendar.
 */
package com.dalberio.mydog.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import com.dalberio.mydog.database.CustomSqlHelper;
import com.dalberio.mydog.json.JSONParser;
import com.dalberio.mydog.model.Dog;
import com.dalberio.mydog.model.Event;
import com.dalberio.mydog.model.PetLogDog;
import com.dalberio.mydog.model.Reminder;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;

public class LivingRulesTest extends LivingCase {

	@Test
	public void sqlHelperRoundTripsDogsRemindersAndRegistryDogs() {
		CustomSqlHelper db = db();
		Dog rex = dog("Rex", "Beagle"), bella = dog("Bella", "Collie");
		// updateDog must keep the fields set at creation, such as the vet that dog() writes as the
		// name plus "'s vet".
		rex.setWeight("12 kg");
		db.updateDog(rex);
		assertEquals("12 kg", db.getDog(rex.getId()).getWeight());
		assertEquals("Rex's vet", db.getDog(rex.getId()).getVet());
		defaults(rex);
		defaults(bella);
		// Each defaults() call adds four reminders per dog, which is why three are left after the
		// one delete below. Index 1 is a default that starts inactive.
		Reminder flea = db.getRemindersForDog(rex.getId()).get(1);
		assertEquals(String.valueOf(rex.getId()), flea.getDogId());
		assertTrue(flea.getDefault());
		assertFalse(flea.isActive());
		// Switching the reminder on and giving it an event id must leave its stored start date
		// unchanged.
		flea.setActive(true);
		flea.setEventId("42");
		db.editReminder(flea);
		Reminder saved = db.getRemindersForDog(rex.getId()).get(1);
		assertTrue(saved.isActive());
		assertEquals("42", saved.getEventId());
		assertEquals(flea.getStartDate(), saved.getStartDate());
		// Deletes are scoped to one reminder, then to one dog's reminders, so Bella keeps her
		// four.
		db.deleteReminder(saved);
		assertEquals(3, db.getRemindersForDog(rex.getId()).size());
		db.deleteRemindersForDog(rex.getId());
		assertEquals(0, db.getRemindersForDog(rex.getId()).size());
		assertEquals(4, db.getRemindersForDog(bella.getId()).size());
		db.deleteDog(rex);
		assertNull(db.getDog(rex.getId()));
		assertEquals("Bella", db.getAllDogs().get(0).getName());

		PetLogDog max = new PetLogDog();
		max.setName("Max");
		max.setPetLogID("PL1");
		max.setChipNumber("985112345678901");
		max.setLostInt(1);
		// Adding the same registry dog again returns the first id and adds no row.
		long id = db.addPetLogDog(max);
		assertEquals(id, db.addPetLogDog(max));
		assertEquals(1, db.getAllPetLogDogs().size());
		// updatePetLogDog needs the id on the object, and the lost flag must survive the email
		// change.
		max.setId((int) id);
		max.setEmail("owner@mail.example");
		db.updatePetLogDog(max);
		assertEquals("owner@mail.example", db.getPetLogDog((int) id).getEmail());
		assertEquals(1, db.getPetLogDog((int) id).getLostInt());
		db.deletePetLogDog(max);
		assertNull(db.getPetLogDog((int) id));
	}

	@Test
	public void defaultRemindersTakeRepeatAndDateOnlyWhenGiven() {
		List<Reminder> defaults = JSONParser.getDefaultReminders(app());
		Reminder vaccination = defaults.get(0), worming = defaults.get(2);
		assertEquals("FREQ=YEARLY", vaccination.getRepeatRule());
		// The vaccination start is read in the default time zone: 1 March of the current year at
		// 00:00.
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(Long.parseLong(vaccination.getStartDate()));
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), date.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
		assertEquals(1, date.get(Calendar.DAY_OF_MONTH));
		assertEquals(0, date.get(Calendar.HOUR_OF_DAY));
		assertEquals("Worming tablet every three months", worming.getDescription());
		// The worming entry gives no rule or date, so it comes back with an empty rule, day 0 and
		// a null start date.
		assertEquals("", worming.getRepeatRule());
		assertEquals(0, worming.getDay());
		assertNull(worming.getStartDate());
	}

	static Event event(long calendar, String title, String rule, int allDay) {
		Event event = new Event();
		event.setCalendarId(calendar);
		event.setTitle(title);
		event.setDogName("Rex");
		event.setRepeatRule(rule);
		event.setDtstart(System.currentTimeMillis());
		event.setAllDay(allDay);
		return event;
	}

	/** The event's duration and its alert's minutes, as the calendar holds them. */
	static String stored(long id) {
		// Both queries must find a row for the id. The result joins the duration and the alert
		// minutes with a space, as in "PT1H 60".
		Cursor e = app().getContentResolver().query(ContentUris.withAppendedId(Events.CONTENT_URI, id), new String[] {Events.DURATION}, null, null, null);
		Cursor r = app().getContentResolver().query(Reminders.CONTENT_URI, new String[] {Reminders.MINUTES}, Reminders.EVENT_ID + " = ?",
				new String[] {String.valueOf(id)}, null);
		e.moveToFirst();
		r.moveToFirst();
		String s = e.getString(0) + " " + r.getInt(0);
		e.close();
		r.close();
		return s;
	}

	@Test
	public void calendarApiStoresRepeatRulesAndAllDayEvents() {
		// A second look-up returns the same id rather than creating another calendar.
		long calendar = api.getCustomCalendarId(app(), "MyDog");
		assertEquals(calendar, api.getCustomCalendarId(app(), "MyDog"));
		assertEquals(1, api.getAllCalendars(app()).size());

		// A daily rule with COUNT=1 is stored as no rule. The title gains " - Rex", and an all-day
		// event gets a PT1D duration with a 720-minute alert.
		Event bath = event(calendar, "Bath", "FREQ=DAILY;COUNT=1", 1);
		long bathId = api.addEvent(app(), bath);
		Event stored = api.getEvent(app(), bathId);
		assertEquals("Bath - Rex", stored.getTitle());
		assertEquals("", stored.getRepeatRule());
		assertEquals(1, stored.getAllDay());
		assertEquals("PT1D 720", stored(bathId));

		long walkId = api.addEvent(app(), event(calendar, "Walk", "FREQ=WEEKLY", 0));
		assertEquals("FREQ=WEEKLY", api.getEvent(app(), walkId).getRepeatRule());
		assertEquals(0, api.getEvent(app(), walkId).getAllDay());
		assertEquals("PT1H 60", stored(walkId));

		// The edit passes a title that already ends in " - Rex", and it must not be suffixed
		// twice.
		bath.setId(bathId);
		bath.setTitle("Bath - Rex");
		bath.setAllDay(0);
		api.editEvent(app(), bath);
		assertEquals("Bath - Rex", api.getEvent(app(), bathId).getTitle());
		assertEquals(0, api.getEvent(app(), bathId).getAllDay());
		// the weekly walk recurs through the year ahead but is listed once
		assertEquals(2, api.getAllEvents(app(), calendar).size());
	}

	@Test
	public void customCalendarIsFoundBesideASyncedCalendarWithNoName() {
		// A calendar inserted as a sync adapter, with an account name and no display name, must
		// not stop the MyDog calendar from being created once and found again.
		ContentValues synced = new ContentValues();
		synced.put(Calendars.ACCOUNT_NAME, "owner@mail.example");
		app().getContentResolver().insert(Calendars.CONTENT_URI.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").build(), synced);
		long calendar = api.getCustomCalendarId(app(), "MyDog");
		assertEquals(calendar, api.getCustomCalendarId(app(), "MyDog"));
		assertEquals(2, api.getAllCalendars(app()).size());
	}
}
