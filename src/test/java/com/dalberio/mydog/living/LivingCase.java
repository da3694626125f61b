package com.dalberio.mydog.living;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import com.dalberio.mydog.AppTestCase;
import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.LivingActivity;
import com.dalberio.mydog.api.CalendarAPI;
import com.dalberio.mydog.database.CustomSqlHelper;
import com.dalberio.mydog.json.JSONParser;
import com.dalberio.mydog.model.Dog;
import com.dalberio.mydog.model.Event;
import com.dalberio.mydog.model.Reminder;
import com.dalberio.mydog.view.CarouselView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the living-with-my-dog tests: data the user made earlier, and the screens' parts. */
abstract class LivingCase extends AppTestCase {
	/**
	 * One instance serves the helpers and the tests, so both look up the same MyDog calendar.
	 */
	final CalendarAPI api = new CalendarAPI();

	/**
	 * Each call opens a new helper on the application context; its rows are the same ones the
	 * screens read and write.
	 */
	static CustomSqlHelper db() {
		return new CustomSqlHelper(app());
	}

	/** A dog saved earlier; {@link #defaults} gives it the default reminders as the add form does. */
	static Dog dog(String name, String breed) {
		Dog dog = new Dog();
		dog.setName(name);
		dog.setBreed(breed);
		dog.setVet(name + "'s vet");
		// The insert's id is kept on the dog, since reminders, photo file names and look-ups are
		// keyed by it.
		dog.setId((int) db().addDog(dog));
		return dog;
	}

	static void defaults(Dog dog) {
		// Reminders take the dog id as a string, the same form Reminder.setDogId uses.
		db().addReminders(JSONParser.getDefaultReminders(app()), String.valueOf(dog.getId()));
	}

	/** A reminder of the dog with its event in the MyDog calendar. */
	Reminder reminder(Dog dog, String title, String rule, long start) {
		Event event = new Event();
		event.setTitle(title);
		event.setDogName(dog.getName());
		event.setRepeatRule(rule);
		event.setDtstart(start);
		// Events go into the calendar named MyDog; the first look-up makes it, later ones find it.
		event.setCalendarId(api.getCustomCalendarId(app(), "MyDog"));
		Reminder r = new Reminder();
		r.setDogId(String.valueOf(dog.getId()));
		r.setTitle(title);
		r.setRepeatRule(rule);
		// The start is kept as epoch millis in text; tests compare it with
		// String.valueOf(event.getDtstart()).
		r.setStartDate(String.valueOf(start));
		// The event is written first so its id is on the reminder before the row is inserted.
		r.setEventId(String.valueOf(api.addEvent(app(), event)));
		r.setActive(true);
		r.setId((int) db().addReminder(r));
		return r;
	}

	/** The living hub, then a click on one of its entries. */
	static <T extends Activity> ActivityController<T> fromLiving(int entry, Class<T> screen) {
		LivingActivity living = start(LivingActivity.class);
		living.findViewById(entry).performClick();
		return follow(living, screen);
	}

	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
		// started(from, screen) is the intent the previous screen fired, so the new screen gets
		// its extras; setup() runs create, start, resume and visible.
		ActivityController<T> c = Robolectric.buildActivity(screen, started(from, screen)).setup();
		// Lets work posted during setup run before the test reads the views.
		idle();
		return c;
	}

	/** Back on a screen after the one it opened has finished. */
	static void back(ActivityController<?> c) {
		// A pause and resume is what the screen gets when the one it opened finishes, so it must
		// show fresh data after it.
		c.pause().resume();
		idle();
	}

	static void idle() {
		// The paused main looper runs nothing by itself; this runs every task that is due.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(View parent, int id) {
		parent.findViewById(id).performClick();
		idle();
	}

	static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	/** The dog page the selector shows (the centre one of the carousel's recycled pages). */
	static View shownDog(Activity a) {
		CarouselView carousel = (CarouselView) a.findViewById(R.id.carouselView);
		// The centre in scrolled coordinates: scrollX 720 and width 720 give 1080, inside a page
		// from 720 to 1440.
		int centre = carousel.getScrollX() + carousel.getWidth() / 2;
		for (int i = 0; i < carousel.getChildCount(); i++) {
			View page = carousel.getChildAt(i);
			// Left inclusive and right exclusive, so a centre on a shared edge matches one page
			// only.
			if (page.getLeft() <= centre && page.getRight() > centre) return page;
		}
		// Null when no page covers the centre, as before the first layout.
		return null;
	}

	static View row(Activity a, int i) {
		return ((ListView) a.findViewById(R.id.listview)).getChildAt(i);
	}

	/** The drawable of a reminder row's on/off dot. */
	static int dot(View row) {
		// Compared with R.drawable ids such as dot_green and dot_red, so the drawable must come
		// from a resource id.
		return shadowOf(((ImageView) row.findViewById(R.id.indicator)).getDrawable()).getCreatedFromResId();
	}

	/** A date chosen in the form's date picker dialog (month from 0), then its done button. */
	static void pickDate(FragmentActivity form, int year, int month, int day) {
		click(form, R.id.button_datepicker);
		// Found by the tag the form shows it under; the click above has idled, so the fragment is
		// attached.
		DatePickerDialog picker = (DatePickerDialog) form.getSupportFragmentManager().findFragmentByTag("datepicker");
		// Month counts from 0 like Calendar.MONTH, so Calendar.MAY stands for May.
		picker.onDayOfMonthSelected(year, month, day);
		click(picker.getView(), R.id.done);
	}

	/** A time set on the time picker's dial, then its done button. */
	static void pickTime(FragmentActivity form, int hour, int minute) {
		click(form, R.id.button_timepicker);
		TimePickerDialog picker = (TimePickerDialog) form.getSupportFragmentManager().findFragmentByTag("timepicker");
		((RadialPickerLayout) picker.getView().findViewById(R.id.time_picker)).setTime(hour, minute);
		click(picker.getView(), R.id.done_button);
	}

	/** A picture in the gallery: its content URI serves a PNG of the given size. */
	static Uri picture(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The width makes the URI, so pictures of different widths register apart and two of the
		// same width share one.
		Uri uri = Uri.parse("content://media/external/images/media/" + w);
		shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		return uri;
	}
}
