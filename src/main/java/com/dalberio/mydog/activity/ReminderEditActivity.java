/*
 * Edits or deletes the Reminder passed in the "reminder" extra and keeps its calendar event in
 * step. populateForm fills the form from one of three sources: the reminder's stored start time,
 * its stored day and month, or the current time. It also creates both pickers, so it must run
 * before any picker can be opened. processForm parses the same "day/month/year" and "hour:minute"
 * text as the add screen. It then updates the existing event, or creates a new one when the event
 * cannot be fetched, and saves the reminder with editReminder. deleteReminder removes the event
 * when an id is stored, then removes the database row. Default reminders keep a fixed title and
 * have no delete button.
 */
package com.dalberio.mydog.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.KeyListener;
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

public class ReminderEditActivity extends FragmentActivity  implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{
	private final static String CALENDAR_NAME = "MyDog";
	private CalendarAPI api;
	
	private CustomSqlHelper db;
	
	private EditText title;
	private TextView date, time;
	private Button setDate, setTime, edit, delete;
	private RadioButton once, weekly, monthly, yearly;
	/**
	 * Loaded from the reminder in populateForm; on save it is replaced by the rule of the checked
	 * radio button, or kept when none is checked.
	 */
	private String repeatRule = null;
	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;
	
	private Reminder reminder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder_edit);
		
		// Setup the database
		this.api = new CalendarAPI();
		this.db = new CustomSqlHelper(this);
		
		// Create the form
		title = (EditText)findViewById(R.id.title);
		once = (RadioButton)findViewById(R.id.once);
		weekly = (RadioButton)findViewById(R.id.weekly);
		monthly = (RadioButton)findViewById(R.id.monthly);
		yearly = (RadioButton)findViewById(R.id.yearly);
		edit = (Button)findViewById(R.id.button_function);
		edit.setText("save");
		delete = (Button)findViewById(R.id.button_delete);
		
		date = (TextView)findViewById(R.id.reminder_date);
		date.setBackgroundResource(R.drawable.bg_text_box);
		setDate = (Button)findViewById(R.id.button_datepicker);
		time = (TextView)findViewById(R.id.reminder_time);
		time.setBackgroundResource(R.drawable.bg_text_box);
		setTime = (Button)findViewById(R.id.button_timepicker);
		
		// Get the reminder
		if(getIntent().hasExtra("reminder")){
			if(getIntent().getExtras().containsKey("reminder")){
				this.reminder = (Reminder) getIntent().getExtras().getSerializable("reminder");
			}
		}

		// Load the form
		if(reminder != null){
			// populateForm also creates datePickerDialog and timePickerDialog, which the click
			// listeners below rely on.
			populateForm();
		}else{
			// Without a reminder extra the activity closes, and the rest of onCreate is skipped.
			this.finish();		
			return;
		}
		
		// Load up the buttons
		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(false);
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
		
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				processForm();
			}
		});
		
		// Default reminders cannot be deleted from this screen because the button is hidden.
		if(reminder.getDefault()){
			delete.setVisibility(View.GONE);
		}else{
			delete.setVisibility(View.VISIBLE);
		}
		
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteReminder();
			}
		});
	}

	private void deleteReminder(){
		// The calendar event is deleted only when an event id is stored; the database row is
		// removed either way.
		if(reminder.getEventId() != null && !reminder.getEventId().isEmpty()){
			Event event = new Event();
			event.setId(Long.parseLong(reminder.getEventId()));
			this.api.deleteEvent(this, event);
		}	
		this.db.deleteReminder(reminder);		
		this.finish();
	}
	
	private void populateForm(){
		// Set the title
		title.setText(reminder.getTitle());
		// The key listener is kept in the tag. Non-default reminders get it back, while default
		// reminders have the field disabled so their title cannot be changed.
		title.setTag(title.getKeyListener());
		
		if(reminder.getDefault()){
			title.setEnabled(false);			
		}else{
			title.setKeyListener((KeyListener) title.getTag());
		}			
		
		// Set the date
		if(reminder.getStartDate() != null && !reminder.getStartDate().isEmpty()){
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeInMillis(Long.parseLong(reminder.getStartDate()));
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			datePickerDialog = DatePickerDialog.newInstance(this, year, month, day, false);
			timePickerDialog = TimePickerDialog.newInstance(this, hour, min, true, false);
			// Uses the same text formats as onDateSet and onTimeSet, so processForm can parse the
			// prefilled values unchanged.
			date.setText(day + "/" + (month + 1) + "/" + year);
			if(min < 10){
				time.setText(hour + ":0" + min);
			}else{
				time.setText(hour + ":" + min);
			}
		}else if(reminder.getDay() != 0 && reminder.getMonth() != 0){
			Calendar calendar = GregorianCalendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			datePickerDialog = DatePickerDialog.newInstance(this, year, (reminder.getMonth() - 1), reminder.getDay(), false);
			timePickerDialog = TimePickerDialog.newInstance(this, hour, min, true, false);
			// Shows the current year, so a stored day 25 and month 12 display as "25/12/" plus
			// this year.
			date.setText(reminder.getDay() + "/" + reminder.getMonth() + "/" + year);
		}else{
			// Create the datepickers
			Calendar now = GregorianCalendar.getInstance();
			int year = now.get(Calendar.YEAR);
			int month = now.get(Calendar.MONTH);
			int day = now.get(Calendar.DAY_OF_MONTH);
			int hour = now.get(Calendar.HOUR_OF_DAY);
			int min = now.get(Calendar.MINUTE);
			this.datePickerDialog = DatePickerDialog.newInstance(this, year, month, day, false);
			this.timePickerDialog = TimePickerDialog.newInstance(this, hour, min, true, false);
		}
		
		// Set the repeat rule
		repeatRule = reminder.getRepeatRule();
		// The stored rule must not be null, or contains throws. Any rule containing DAILY,
		// including the one-occurrence rule, selects Once, and an unrecognised rule also falls
		// back to Once.
		if(repeatRule.contains("DAILY")){
			once.setChecked(true);
		}else if(repeatRule.contains("WEEKLY")){
			weekly.setChecked(true);
		}else if(repeatRule.contains("MONTHLY")){
			monthly.setChecked(true);
		}else if(repeatRule.contains("YEARLY")){
			yearly.setChecked(true);
		}else{
			once.setChecked(true);
		}		
	}
	
	private void processForm(){
		if(title.getText().toString().isEmpty()){
			Toast.makeText(this, "Please set the reminder name", Toast.LENGTH_SHORT).show();
		}else{
			
			// Pick a repeat rule
			if(once.isChecked()){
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
				int day = Integer.parseInt(vals[0]);
				int month = Integer.parseInt(vals[1]);
				int year = Integer.parseInt(vals[2]);
				int hour = 0;
				int minute = 0;
				if(!time.getText().toString().isEmpty()){
					vals = time.getText().toString().split(":");
					hour = Integer.parseInt(vals[0]);
					minute = Integer.parseInt(vals[1]);					
				}
				
				int allDay = 0;
				// Unlike the add screen, all-day is decided from the parsed values: an empty time
				// and an explicit 0:00 both give an all-day event.
				if(hour == 0 && minute == 0){
					allDay = 1;
				}
				
				// Create the calendar date object
				Calendar calendar = Calendar.getInstance();
				// As on the add screen, the month is converted back to zero-based, and seconds and
				// milliseconds keep the current time's values.
				calendar.set(year, (month - 1), day, hour, minute);
				
				// Edit the event, or create it if it no longer exists
				Event event = null;
				if(reminder.getEventId() != null && !reminder.getEventId().isEmpty()){
					// When no id is stored or getEvent returns null, event stays null and the else
					// branch creates a new event instead.
					event = api.getEvent(this, Long.parseLong(reminder.getEventId()));
				}
				
				if(event != null){
					event.setTitle(title.getText().toString());
					event.setDtstart(calendar.getTimeInMillis());
					event.setRepeatRule(repeatRule);
					// The dog is looked up again by the reminder's dog id string parsed as an int,
					// only to copy its name onto the event.
					Dog dog = db.getDog(Integer.parseInt(reminder.getDogId()));
					event.setDogName(dog.getName());
					event.setAllDay(allDay);
					api.editEvent(this, event);
				}else{

					long calendarId = api.getCustomCalendarId(this, CALENDAR_NAME);
					
					// Create the event
					Event event2 = new Event();				
					event2.setTitle(title.getText().toString());
					event2.setDtstart(calendar.getTimeInMillis());
					event2.setRepeatRule(repeatRule);
					event2.setCalendarId(calendarId);
					event2.setAllDay(allDay);
					Dog dog = db.getDog(Integer.parseInt(reminder.getDogId()));
					event2.setDogName(dog.getName());
					
					// Add the event to the calendar
					long eventId = api.addEvent(this, event2);
					
					// The new id replaces the stored one without the zero check that the add
					// screen makes.
					reminder.setEventId(String.valueOf(eventId));
				}					
				
				// Update the reminder
				reminder.setActive(true);
				reminder.setTitle(title.getText().toString());
				reminder.setStartDate(String.valueOf(calendar.getTimeInMillis()));
				reminder.setRepeatRule(repeatRule);
				
				this.db.editReminder(reminder);				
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
		// Writes 1-based "day/month/year" text, which processForm parses back.
		this.date.setText(day + "/" + (month + 1) + "/" + year);
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// Pads minutes below 10 with a zero, matching the prefilled format from populateForm.
		if(minute < 10){
			this.time.setText(hourOfDay + ":0" + minute);
		}else{
			this.time.setText(hourOfDay + ":" + minute);
		}
	}
}
