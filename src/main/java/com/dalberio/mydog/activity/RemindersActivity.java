/*
 * Shows the reminders of the dog chosen in a DogSelector and opens the add screen for that dog.
 * Each onResume reloads all dogs. If there are none, only a message is shown. Otherwise every
 * active reminder is first synchronised from its calendar event, and then the dogs are handed to
 * the selector. A selection reloads the list from the database.
 */
package com.dalberio.mydog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberio.mydog.R;
import com.dalberio.mydog.adapter.ReminderAdapter;
import com.dalberio.mydog.api.CalendarAPI;
import com.dalberio.mydog.database.CustomSqlHelper;
import com.dalberio.mydog.model.Dog;
import com.dalberio.mydog.model.Event;
import com.dalberio.mydog.model.Reminder;
import com.dalberio.mydog.view.DogSelector;

import java.util.List;

public class RemindersActivity extends Activity {

	private CustomSqlHelper db;
	private List<Dog> dogs;
	private List<Reminder> reminders;
	
	private CalendarAPI api;
	
	private DogSelector selector;
	private ListView list;
	private Button add;
	
	/**
	 * Null until the selector reports a choice; the add button passes whatever it holds, and
	 * ReminderAddActivity closes itself when that is null.
	 */
	private Dog dog = null;
	
	private TextView message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminders);
		
		this.list = (ListView)findViewById(R.id.listview);
		this.selector = (DogSelector)findViewById(R.id.selector);
		this.selector.hideEditButton(true);
		this.message = (TextView)findViewById(R.id.reminder_message);
		this.api = new CalendarAPI();
		this.db = new CustomSqlHelper(this);
		
		// Setup the add button
		this.add = (Button)findViewById(R.id.button_function);
		this.add.setText("add");
		this.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RemindersActivity.this, ReminderAddActivity.class);
				intent.putExtra("dog", dog);
				startActivity(intent);
			}
		});
		
		this.selector.setDogSelectorListener(new DogSelector.DogSelectorListener() {
			@Override
			public void onDogSelected(Dog ref, int position) {

				dog = ref;
				populateData(dog);
			}
		});
		
		this.selector.setDogEditClickListener(new DogSelector.DogEditClickListener() {
			@Override
			public void onEditClick(Dog dog, int index) {
				Intent intent = new Intent(RemindersActivity.this, OrganiserEditActivity.class);
				intent.putExtra("dog", dog);
				startActivity(intent);
			}
		});
	}
	

	/**
	 * For each active reminder with an event id, copies the title, start time and repeat rule back
	 * from the calendar. A reminder whose event cannot be fetched is marked inactive, so later
	 * passes skip it. Any exception ends the whole pass and is only printed.
	 */
	private void synchroniseData(List<Dog> dogs){
		try{
			// Synchronise
			for(Dog dog:dogs){
				
				List<Reminder> reminders = db.getRemindersForDog(dog.getId());
				
				for(Reminder reminder:reminders){
					
					if(reminder.getEventId() != null && !reminder.getEventId().isEmpty() && reminder.isActive()){
					
						Event event = api.getEvent(this, Long.parseLong(reminder.getEventId()));
						
						if(event != null){
							// Set the name
							String title = event.getTitle();
							// Removes a " - name" suffix, so "Walk - Rex" for the dog Rex is
							// stored as "Walk".
							if(title.contains(dog.getName())){
								title = title.replace(" - " + dog.getName(), "");
							}
							
							reminder.setTitle(title);
							reminder.setStartDate(String.valueOf(event.getDtstart()));
							reminder.setRepeatRule(event.getRepeatRule());
							reminder.setActive(true);
							
							db.editReminder(reminder);
						}else{
							reminder.setActive(false);
							db.editReminder(reminder);								
						}			
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();		
		}

	}
	
	private void populateData(Dog dog){
		
		this.reminders = this.db.getRemindersForDog(dog.getId());
		list.setAdapter(new ReminderAdapter(this,reminders));
	}
	
	@Override
	public void onResume(){

		// Runs on every return to this screen, so changes made in the add and edit screens and in
		// the calendar appear here.
		this.dogs = this.db.getAllDogs();
		
		if(this.dogs.size() == 0){
			this.message.setVisibility(View.VISIBLE);
			this.selector.setVisibility(View.GONE);
			this.list.setVisibility(View.GONE);	
			this.add.setVisibility(View.GONE);	
		}else{	
			
			// Synchronising before setDogs means the database already holds the calendar's values
			// by the time the selector is filled.
			this.synchroniseData(dogs);
			
			this.message.setVisibility(View.GONE);
			this.selector.setVisibility(View.VISIBLE);
			this.list.setVisibility(View.VISIBLE);
			this.selector.setDogs(this.dogs);
			this.add.setVisibility(View.VISIBLE);			
		}
		
		super.onResume();
	}
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
