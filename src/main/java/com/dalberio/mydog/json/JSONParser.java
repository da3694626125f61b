/*
 * Reads the raw config resource byte by byte into memory, parses it as a JSON object and turns
 * each entry of its "reminders" array into a Reminder flagged as default. Entries that give both a
 * day and a month also get a start date at midnight of that day in the current year. Read and
 * parse errors are printed and swallowed, so the caller gets whatever reminders were built before
 * the failure, possibly an empty list.
 */
package com.dalberio.mydog.json;

import android.content.Context;

import com.dalberio.mydog.R;
import com.dalberio.mydog.model.Reminder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParser {
	public static List<Reminder> getDefaultReminders(Context context) {
		List<Reminder> reminders = new ArrayList<Reminder>();
		
		InputStream inputStream = context.getResources().openRawResource(R.raw.config);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		
		try {
			int ctr = inputStream.read();
			while(ctr != -1) {
				outputStream.write(ctr);
				ctr = inputStream.read();
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// toString decodes the collected bytes with the platform's default charset.
			JSONObject jObject = new JSONObject(outputStream.toString());
			JSONArray jArray = jObject.getJSONArray("reminders");
			
			for (int i = 0; i < jArray.length(); i++) {
				Reminder reminder = new Reminder();
				String title = jArray.getJSONObject(i).getString("title");
				String description = jArray.getJSONObject(i).getString("description");
				String repeatrule = jArray.getJSONObject(i).optString("repeatrule");
				// optInt yields 0 when the key is missing, so 0 here means "no date" for both day
				// and month.
				int day = jArray.getJSONObject(i).optInt("day");
				int month = jArray.getJSONObject(i).optInt("month");
				
				if (day != 0 && month != 0) {
					Calendar calendar = Calendar.getInstance();
					// Calendar months are zero-based, so a JSON month of 3 becomes 2, which is
					// March; the hour, minute and second are zeroed so the date falls at local
					// midnight.
					calendar.set(calendar.get(Calendar.YEAR), month - 1, day, 0, 0, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					reminder.setStartDate(String.valueOf(calendar.getTimeInMillis()));
				}
				
				reminder.setTitle(title);
				reminder.setDescription(description);
				reminder.setRepeatRule(repeatrule);
				reminder.setDay(day);
				reminder.setMonth(month);
				reminder.setDefault(true);
				reminders.add(reminder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reminders;
	}
}
