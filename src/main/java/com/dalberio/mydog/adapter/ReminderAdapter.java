/*
 * Binds a list of reminders to expandable rows with a status dot, title, optional description, an
 * edit button and an on/off switch, reusing rows through a ReminderHolder kept in the view tag.
 * The on switch builds a calendar event from the reminder, adds it through CalendarAPI to the
 * calendar looked up by the name "MyDog", and on success marks the reminder active and saves it
 * with CustomSqlHelper. The off switch deletes the stored event, clears its id, marks the reminder
 * inactive and saves it. Edit opens ReminderEditActivity with the reminder as an extra.
 */
package com.dalberio.mydog.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.ReminderEditActivity;
import com.dalberio.mydog.api.CalendarAPI;
import com.dalberio.mydog.database.CustomSqlHelper;
import com.dalberio.mydog.model.Dog;
import com.dalberio.mydog.model.Event;
import com.dalberio.mydog.model.Reminder;
import com.dalberio.mydog.view.ReminderHolder;
import com.dalberio.mydog.view.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.List;

public class ReminderAdapter extends BaseAdapter
{
	/**
	 * Replaced by the caller's list in the constructor; rows are read from it by position and the
	 * on/off handlers change its Reminder objects in place.
	 */
	private List<Reminder> reminders = new ArrayList<Reminder>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Created once per adapter and shared by every row's on and off handlers.
	 */
	private CalendarAPI api;
	private CustomSqlHelper db;
	
	public ReminderAdapter(Context context, List<Reminder> reminders)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.reminders = reminders;
		api = new CalendarAPI();
		db = new CustomSqlHelper(context);
	}
	
	@Override
	public int getCount()
	{
		return reminders.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ReminderHolder holder;
		
		// A new row inflates the layout and caches its child views in a holder stored as the row's
		// tag; a recycled row reads that holder back instead of looking the views up again.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.listview_reminders, parent, false);
			holder = new ReminderHolder();

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.showHide = (ImageButton) convertView.findViewById(R.id.button_showhide);
			holder.edit = (Button) convertView.findViewById(R.id.button_edit);
			holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
			holder.hidden = (RelativeLayout) convertView.findViewById(R.id.hidden);
			holder.on = (RadioButton) convertView.findViewById(R.id.button_on);
			holder.off = (RadioButton) convertView.findViewById(R.id.button_off);
			holder.onoffGroup = (SegmentedRadioGroup) convertView.findViewById(R.id.radiogroup_onoff);
			
			convertView.setTag(holder);
		}
		else
			holder = (ReminderHolder) convertView.getTag();
		
		// Set on every bind so a recycled row never keeps the dot color of the reminder it showed
		// before.
		if (reminders.get(position).isActive())
			holder.indicator.setImageResource(R.drawable.dot_green);
		else
			holder.indicator.setImageResource(R.drawable.dot_red);
		
		holder.title.setText(reminders.get(position).getTitle());
		holder.description.setText(reminders.get(position).getDescription());
		
		// The description line takes no space when it is null or empty.
		if ((reminders.get(position).getDescription() != null) && (!reminders.get(position).getDescription().isEmpty()))
			holder.description.setVisibility(View.VISIBLE);
		else
			holder.description.setVisibility(View.GONE);

		// The on/off switch appears only when a start date exists, because the on handler needs
		// one to build the event.
		if ((reminders.get(position).getStartDate() != null) && (!reminders.get(position).getStartDate().isEmpty()))
			holder.onoffGroup.setVisibility(View.VISIBLE);
		else
			holder.onoffGroup.setVisibility(View.GONE);
		holder.hidden.setVisibility(View.GONE);
		holder.showHide.setImageResource(R.drawable.arrow_down);
		// Listeners are set again on each bind so they capture this position and this holder, not
		// those of the row's earlier item.
		holder.showHide.setOnClickListener(new OnClickListener()
		{
            @Override
            public void onClick(View v)
            {
            	// Toggles the hidden details panel and flips the arrow to match; a recycled row
            	// starts closed again.
            	if (holder.hidden.getVisibility() == View.GONE)
            	{
            		holder.hidden.setVisibility(View.VISIBLE);
            		holder.showHide.setImageResource(R.drawable.arrow_up);
            	}
            	else
            	{
            		holder.hidden.setVisibility(View.GONE);
            		holder.showHide.setImageResource(R.drawable.arrow_down);
            	}
            }
		});

		holder.edit.setOnClickListener(new OnClickListener()
		{
            @Override
            public void onClick(View v)
            {
            	// The reminder is read from the list at click time, so the intent carries its
            	// current state.
            	Reminder reminder = reminders.get(position);

				Intent intent = new Intent(context, ReminderEditActivity.class);
		    	intent.putExtra("reminder", reminder);		    	
		    	context.startActivity(intent);
            }
		});
		
		holder.on.setOnClickListener(new OnClickListener()
		{
            @Override
            public void onClick(View v)
            {
            	Reminder reminder = reminders.get(position);
            	// The start date string is parsed as a long for the event start, so a non-numeric
            	// value throws NumberFormatException.
            	if ((reminder.getStartDate() != null) && (!reminder.getStartDate().isEmpty()))
            	{
            		Event event = new Event();
            		event.setTitle(reminder.getTitle());
            		event.setDtstart(Long.parseLong(reminder.getStartDate()));
            		event.setRepeatRule(reminder.getRepeatRule());
            		// Only an inactive reminder creates an event, so tapping on again while active
            		// adds no second event.
            		if (!reminder.isActive())
            		{
                		long calendarId = api.getCustomCalendarId(context, "MyDog");
                		event.setCalendarId(calendarId);
                		// The reminder stores its dog id as a string; it is parsed to look up the
                		// dog whose name goes on the event.
                		Dog dog = db.getDog(Integer.parseInt(reminder.getDogId()));
                		event.setDogName(dog.getName());
            			long eventId = api.addEvent(context, event);
            			// An event id of 0 is taken as a failed insert: the dot, the reminder and
            			// the database are left unchanged.
            			if (eventId != 0)
            			{
            				holder.indicator.setImageResource(R.drawable.dot_green);
            				// The new event id is kept as a string so the off handler can later
            				// find and delete that event.
            				reminder.setEventId(String.valueOf(eventId));
            				reminder.setActive(true);
            				db.editReminder(reminder);
            			}
            		}
            	}
            }
		});

		holder.off.setOnClickListener(new OnClickListener()
		{
            @Override
            public void onClick(View v)
            {
            	Reminder reminder = reminders.get(position);
            	// A reminder with no stored event id, such as one never switched on, ignores the
            	// off tap.
            	if (reminder.getEventId() != null)
            	{
            		Event event = new Event();
            		event.setId(Long.parseLong(reminder.getEventId()));
            		api.deleteEvent(context, event);
            		holder.title.setText(reminder.getTitle());
            		holder.indicator.setImageResource(R.drawable.dot_red);
            		// Clearing the id before saving makes a second off tap do nothing.
            		reminder.setEventId(null);
            		reminder.setActive(false);
            		db.editReminder(reminder);
            	}
            }
		});

		// Checked state follows isActive on every bind; setChecked does not fire the click
		// listeners, so binding never adds or deletes events.
		if (reminders.get(position).isActive())
		{
			holder.on.setChecked(true);
			holder.off.setChecked(false);
		}
		else
		{
			holder.on.setChecked(false);
			holder.off.setChecked(true);
		}
		
		return convertView;
	}
}
