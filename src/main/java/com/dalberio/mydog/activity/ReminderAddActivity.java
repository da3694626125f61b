/*
 * Collects a title, a date, an optional time and a repeat choice for the dog passed in the "dog"
 * extra, then writes a calendar event through CalendarAPI and, when the returned id is nonzero, a
 * matching Reminder row through CustomSqlHelper. The pickers report back through onDateSet and
 * onTimeSet, which write "day/month/year" and "hour:minute" text into the two TextViews.
 * processForm later parses exactly that text back, so the two formats must stay in step. The
 * activity closes after a save attempt, and at creation when no dog was passed.
 */
package com.dalberio.mydog.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberio.mydog.R;
import com.dalberio.mydog.api.CalendarAPI;
import com.dalberio.mydog.database.CustomSqlHelper;
import com.dalberio.mydog.model.Dog;
import com.dalberio.mydog.model.Event;
import com.dalberio.mydog.model.Reminder;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ReminderAddActivity extends FragmentActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{

	private final static String CALENDAR_NAME = "MyDog";
	private CalendarAPI api;
	
	private CustomSqlHelper db;
	private Dog dog;
	private EditText title;
	private TextView date, time;
	private Button setDate, setTime, add;
	private RadioButton once, weekly, monthly, yearly;
	/**
	 * Stays null until processForm finds a checked radio button; if none is checked, the last
	 * value, initially null, is what goes into the event and the reminder.
	 */
	private String repeatRule = null;
	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder_add);
		
		// Setup the database
		this.api = new CalendarAPI();
		this.db = new CustomSqlHelper(this);
		
		// Create the form
		title = (EditText)findViewById(R.id.title);
		once = (RadioButton)findViewById(R.id.once);
		weekly = (RadioButton)findViewById(R.id.weekly);
		monthly = (RadioButton)findViewById(R.id.monthly);
		yearly = (RadioButton)findViewById(R.id.yearly);
		date = (TextView)findViewById(R.id.reminder_date);
		date.setBackgroundResource(R.drawable.bg_text_box);
		setDate = (Button)findViewById(R.id.button_datepicker);
		time = (TextView)findViewById(R.id.reminder_time);
		time.setBackgroundResource(R.drawable.bg_text_box);
		setTime = (Button)findViewById(R.id.button_timepicker);
		add = (Button)findViewById(R.id.button_function);
		add.setText("save");
		

		// Get the dog
		if(getIntent().hasExtra("dog")){
			if(getIntent().getExtras().containsKey("dog")){
				this.dog = (Dog) getIntent().getExtras().getSerializable("dog");
			}
		}
		
		// Create the datepickers
		Calendar now = GregorianCalendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH);
		int day = now.get(Calendar.DAY_OF_MONTH);
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int min = now.get(Calendar.MINUTE);
		// Both pickers start at the current date and time; the month here is zero-based, which
		// matches the +1 that onDateSet applies to what the picker returns.
		this.datePickerDialog = DatePickerDialog.newInstance(this, year, month, day, false);
		this.timePickerDialog = TimePickerDialog.newInstance(this, hour, min, true, false);
		
		// Load up the buttons
		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(false);
				// The picker offers only the years 1985 to 2028.
				datePickerDialog.setYearRange(1985, 2028);
				datePickerDialog.show(getSupportFragmentManager(), "datepicker");
			}
		});
		
		setDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(false);
				datePickerDialog.setYearRange(1985, 2028);
				datePickerDialog.show(getSupportFragmentManager(), "datepicker");
			}
		});
		
		time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timePickerDialog.setVibrate(false);
				timePickerDialog.show(getSupportFragmentManager(), "timepicker");
			}
		});
		
		setTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timePickerDialog.setVibrate(false);
				timePickerDialog.show(getSupportFragmentManager(), "timepicker");
			}
		});
		
		// finish() only schedules the close; onCreate keeps running and still attaches the save
		// listener below.
		if(dog == null) this.finish();
		
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				processForm();
			}
		});
	}

	private void processForm(){
		if(title.getText().toString().isEmpty()){
			Toast.makeText(this, "Please set the reminder name", Toast.LENGTH_SHORT).show();
		}else{			
			// Pick a repeat rule
			if(once.isChecked()){
				// "Once" is stored as a daily rule limited to one occurrence; the edit screen maps
				// any rule containing DAILY back to this button.
				repeatRule = "FREQ=DAILY;COUNT=1";
			}else if(weekly.isChecked()){
				repeatRule = "FREQ=WEEKLY";
			}else if(monthly.isChecked()){
				repeatRule = "FREQ=MONTHLY";
			}else if(yearly.isChecked()){
				repeatRule = "FREQ=YEARLY";
			}
			
			// Validate the date
			if(!date.getText().toString().isEmpty()){
				
				// Get the date raw data
				String [] vals = date.getText().toString().split("/");
				// Expects the 1-based "day/month/year" text from onDateSet, so the text 5/3
				// followed by a year gives day 5 and month 3.
				int day = Integer.parseInt(vals[0]);
				int month = Integer.parseInt(vals[1]);
				int year = Integer.parseInt(vals[2]);
				int hour = 0;
				int minute = 0;
				int allDay = 0;
				if(!time.getText().toString().isEmpty()){
					vals = time.getText().toString().split(":");
					hour = Integer.parseInt(vals[0]);
					minute = Integer.parseInt(vals[1]);
				}else{
					// With no time chosen, the event is flagged all-day and starts at 0:00, since
					// hour and minute keep their zero defaults.
					allDay = 1;
				}
				
				// Create the calendar date object
				Calendar calendar = Calendar.getInstance();
				// Month minus one converts back to the zero-based Calendar month, so month 3
				// becomes index 2. Seconds and milliseconds are not reset and keep the values from
				// getInstance().
				calendar.set(year, (month - 1), day, hour, minute);
						
				// The event is placed in the calendar that CalendarAPI finds for CALENDAR_NAME.
				long calendarId = api.getCustomCalendarId(this, CALENDAR_NAME);
				
				// Create the event
				Event event = new Event();				
				event.setTitle(title.getText().toString());
				event.setDtstart(calendar.getTimeInMillis());
				event.setRepeatRule(repeatRule);
				event.setCalendarId(calendarId);	
				event.setAllDay(allDay);
				event.setDogName(dog.getName());
				
				// Add the event to the calendar
				long id = api.addEvent(this, event);
				
				// A returned id of 0 is treated as no event: no reminder row is written, but the
				// activity still finishes and shows no message.
				if(id != 0){
					// Add the reminder to the database 
					Reminder reminder = new Reminder();
					reminder.setDogId(String.valueOf(this.dog.getId()));
					// The start time and event id are stored as decimal strings; the edit and list
					// screens read them back with Long.parseLong.
					reminder.setStartDate(String.valueOf(calendar.getTimeInMillis()));
					reminder.setEventId(String.valueOf(id));
					reminder.setTitle(title.getText().toString());
					reminder.setRepeatRule(repeatRule);
					reminder.setActive(true);
					this.db.addReminder(reminder);
				}
				
				// Finish
				this.finish();
				
			}else{
				Toast.makeText(this, "Please set the date", Toast.LENGTH_SHORT).show();
			}
		}		
	}
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	@Override
	public void onDateSet(DatePickerDialog view, int year, int month, int day) {
		// Converts the zero-based month to 1-based and adds no padding, so month index 2 on day 5
		// shows as "5/3/" plus the year.
		this.date.setText(day + "/" + (month + 1) + "/" + year);
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// Pads minutes below 10, so 9 and 5 show as "9:05" rather than "9:5"; hours are not
		// padded, and processForm's parseInt accepts either form.
		if(minute < 10){
			this.time.setText(hourOfDay + ":0" + minute);
		}else{
			this.time.setText(hourOfDay + ":" + minute);
		}
	}
}
