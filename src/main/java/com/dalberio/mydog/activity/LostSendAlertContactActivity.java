/*
 * Collects a contact name and phone number for a dog alert and sends it to the PetLog API, either
 * to report the dog found or to raise a lost alert with the device's position. onCreate needs the
 * "dog" and "task" extras and finishes without them, and populateData fills in the dog's name,
 * photo, title and topbar and pre-fills the contact saved in the "MyDog" preferences. Send
 * validates the form, saves the contact and starts one of two AsyncTasks. Location comes in
 * through onLocationUpdate and is read by the lost-alert task. A non-null reply opens
 * LostSendAlertResultActivity, and an "OK" status also updates the dog's lost flag in the
 * database.
 */
package com.dalberio.mydog.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberio.mydog.R;
import com.dalberio.mydog.api.PetLogApi;
import com.dalberio.mydog.database.CustomSqlHelper;
import com.dalberio.mydog.model.FoundPetResponse;
import com.dalberio.mydog.model.LostPetAlert;
import com.dalberio.mydog.model.LostPetAlertResponse;
import com.dalberio.mydog.model.PetLogAlertContact;
import com.dalberio.mydog.model.PetLogDog;
import com.dalberio.mydog.util.LocationAwareActivity;
import com.dalberio.mydog.util.LocationUtil;
import com.dalberio.mydog.view.Topbar;

import java.io.File;

public class LostSendAlertContactActivity extends LocationAwareActivity
		implements LocationUtil.LocationUpdateListener {

	private static final int PURPLE = 0;
	private static final int GREEN = 2;
	/**
	 * Longest name and phone number that isValid accepts, in characters.
	 */
	private static final int MAX_INPUT_NAME = 50;
	private static final int MAX_INPUT_PHONE = 20;

	/**
	 * One API client shared by both tasks and called from their worker threads.
	 */
	private PetLogApi petLog = new PetLogApi();

	private Topbar topbar;

	private Button send;
	private TextView title;
	private TextView dogName;
	private ImageView dogImage;

	/**
	 * Stays null until the first location update arrives. It is written on location callbacks and
	 * read in AsyncSendLostAlert.doInBackground on a worker thread.
	 */
	private Location location;
	private EditText name;
	private EditText number;

	private PetLogDog dog;
	private String task;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case PURPLE:
				topbar.setBackgroundColor(getResources().getColor(
						R.color.top_bar_purple));
				break;
			case GREEN:
				topbar.setBackgroundColor(getResources().getColor(
						R.color.top_bar_light_green));
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_send_alert_contacts);

		// The extras are read before the views are bound, but the check below comes after
		// initialUI and setUI, so the views are bound even when the activity is about to finish.
		if (getIntent().hasExtra("dog")
				&& getIntent().getExtras().containsKey(
						"dog"))
			dog = (PetLogDog) getIntent().getExtras().getSerializable(
					"dog");

		if (getIntent().hasExtra("task")
				&& getIntent().getExtras().containsKey("task"))
			task = getIntent().getExtras().getString(
					"task");

		initialUI();
		setUI();

		if (dog != null && task != null)
			populateData();
		else
			finish();
	}

	public void initialUI() {
		dogImage = (ImageView) findViewById(R.id.image_dog);
		dogName = (TextView) findViewById(R.id.dog_name);

		topbar = (Topbar) findViewById(R.id.topbar);

		send = (Button) findViewById(R.id.button_sendalert);

		title = (TextView) findViewById(R.id.top_title);

		name = (EditText) findViewById(R.id.lost_contact_name);
		number = (EditText) findViewById(R.id.lost_contact_number);
	}

	public void setUI() {

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isValid())
					processForm();
			}
		});
	}

	/**
	 * Requires non-null dog and task, which onCreate guarantees before calling it.
	 */
	private void populateData() {

		dogName.setText(dog.getName());

		// get image from /sdcard/Android/data/package/files/petlog/dog_id.jpg
		File destFile = new File(getExternalFilesDir(null)
				+ "/petlog", dog.getId() + ".jpg");

		if (destFile.exists()) {
			Bitmap bitmap = BitmapFactory
					.decodeFile(destFile.getAbsolutePath());
			dogImage.setImageBitmap(bitmap);
		}

		// set topbar
		if (dog.isPremium()) {
			handler.sendEmptyMessage(PURPLE);
		} else {
			handler.sendEmptyMessage(GREEN);
		}

		// Only an exact "FOUND" gets the found title. Every other task value, including "LOST",
		// gets the lost title, worded by premium status.
		if (task.equals("FOUND"))
			title.setText(getResources().getString(
					R.string.lost_send_alert_found));
		else {
			if (dog.isPremium())
				title.setText(getResources().getString(
						R.string.lost_send_alert_petlog_premium));
			else
				title.setText(getResources().getString(
						R.string.lost_send_alert_petlog));
		}

		// Pre-fills the fields only when both a name and a number were saved earlier.
		PetLogAlertContact contact = getPreferences();
		if (contact != null) {
			name.setText(contact.getName());
			number.setText(contact.getNumber());
		}

	}

	private boolean isValid() {

		boolean result = true;

		// Each field is checked separately, so both can show an error at once. For example, a
		// 51-character name gets the over-max error with 50 while an empty number gets the empty
		// error.
		if (name.getText().toString().isEmpty()) {
			name.setError(getText(R.string.error_email_empty));
			result = false;
		} else if (name.getText().toString().length() > MAX_INPUT_NAME) {
			name.setError(getString(R.string.error_over_max, MAX_INPUT_NAME));
			result = false;
		}

		if (number.getText().toString().isEmpty()) {
			number.setError(getText(R.string.error_email_empty));
			result = false;
		} else if (number.getText().toString().length() > MAX_INPUT_PHONE) {
			number.setError(getString(R.string.error_over_max, MAX_INPUT_PHONE));
			result = false;
		}

		return result;
	}

	private void processForm() {

		PetLogAlertContact contact = new PetLogAlertContact();
		contact.setName(name.getText().toString());
		contact.setNumber(number.getText().toString());

		// The contact is saved before the request, so it is kept for next time even if sending
		// fails.
		updatePreferences(contact);

		// Uses the same exact "FOUND" test as populateData, so the title shown matches the request
		// that is sent.
		if (task.equals("FOUND"))
			new AsyncFoundPet().execute(contact);
		else
			new AsyncSendLostAlert().execute(contact);
	}

	@Override
	public void onLocationUpdate(Location lastUpdate, Location lastKnown) {
		// A fresh update is preferred over the last known position. If both are null, location
		// becomes null and a lost alert cannot be sent.
		if (lastUpdate != null)
			location = lastUpdate;
		else
			location = lastKnown;
	}

	/**
	 * Returns null unless both "contactName" and "contactNumber" are stored.
	 */
	private PetLogAlertContact getPreferences() {

		PetLogAlertContact contact = null;

		SharedPreferences settings = getSharedPreferences(
				"MyDog", MODE_PRIVATE);
		String name = settings.getString("contactName", null);
		String number = settings.getString("contactNumber", null);

		if (name != null && number != null) {
			contact = new PetLogAlertContact();
			contact.setName(name);
			contact.setNumber(number);
		}

		return contact;
	}

	private void updatePreferences(PetLogAlertContact contact) {
		SharedPreferences settings = getSharedPreferences(
				"MyDog", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("contactName", contact.getName());
		editor.putString("contactNumber", contact.getNumber());
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private class AsyncFoundPet extends
			AsyncTask<PetLogAlertContact, Void, FoundPetResponse> {

		/**
		 * The dialog is built when the task is constructed in processForm on the UI thread, then
		 * shown before the background work starts and dismissed in onPostExecute.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(
				LostSendAlertContactActivity.this);
		private PetLogAlertContact contact;

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please wait ...");
			progressDialog.show();
		}

		protected FoundPetResponse doInBackground(PetLogAlertContact... params) {

			// processForm passes exactly one contact, so only params[0] is read.
			contact = params[0];

			LostPetAlert lostPetAlert = new LostPetAlert();
			// A found report carries no GPS position, only the dog's chip number, PetLog id and
			// the contact.
			lostPetAlert.setChipNumber(dog.getChipNumber());
			lostPetAlert.setPetLogId(dog.getPetLogID());
			lostPetAlert.setContactName(contact.getName());
			lostPetAlert.setContactNumber(contact.getNumber());

			FoundPetResponse response = petLog.foundPet(lostPetAlert);

			// The dog is marked not lost, and the change saved, only when the status is "OK". The
			// same dog object, now changed, is passed on to the result screen.
			if (response != null
					&& response.getStatus().equals("OK")) {
				CustomSqlHelper db = new CustomSqlHelper(
						LostSendAlertContactActivity.this);
				dog.setLostInt(0);
				db.updatePetLogDog(dog);
			}

			return response;
		}

		protected void onPostExecute(FoundPetResponse response) {
			progressDialog.dismiss();

			if (response != null) {
				Intent intent = new Intent(LostSendAlertContactActivity.this,
						LostSendAlertResultActivity.class);
				intent.putExtra("dog", dog);
				intent.putExtra("response", response.getText());

				// A "FAIL" status tells the result screen to delete the dog locally. Statuses
				// other than "OK" and "FAIL" open the result screen without changing the database.
				if (response.getStatus().equals("FAIL"))
					intent.putExtra("remove", true);

				startActivity(intent);
				// Finishing here takes the form off the back stack, so leaving the result screen
				// does not return to it.
				finish();
			} else {
				// onPostExecute already runs on the UI thread, so the toast shows straight away. A
				// null response means a failed request, and the user stays on the form and can
				// send again.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								"An error occurred.", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

	private class AsyncSendLostAlert extends
			AsyncTask<PetLogAlertContact, Void, LostPetAlertResponse> {

		private PetLogAlertContact contact;
		private ProgressDialog progressDialog = new ProgressDialog(
				LostSendAlertContactActivity.this);

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please wait ...");
			progressDialog.show();
		}

		protected LostPetAlertResponse doInBackground(PetLogAlertContact... params) {

			LostPetAlertResponse response = null;

			contact = params[0];

			// Without a location no request is made and null is returned, which shows the error
			// toast. Pressing send again after a location update retries.
			if (location != null) {
				LostPetAlert lostPetAlert = new LostPetAlert();
				lostPetAlert.setGPSLatitude(String.valueOf(location
						.getLatitude()));
				lostPetAlert.setGPSLongitude(String.valueOf(location
						.getLongitude()));
				lostPetAlert.setChipNumber(dog.getChipNumber());
				lostPetAlert.setPetLogId(dog.getPetLogID());
				lostPetAlert.setContactName(contact.getName());
				lostPetAlert.setContactNumber(contact.getNumber());

				response = petLog.lostPetAlert(lostPetAlert);

				if (response != null
						&& response.getStatus().equals("OK")) {
					CustomSqlHelper db = new CustomSqlHelper(
							LostSendAlertContactActivity.this);
					// A lost flag of 1 is stored only after the server answers "OK".
					dog.setLostInt(1);
					db.updatePetLogDog(dog);
				}
			}

			return response;
		}

		protected void onPostExecute(LostPetAlertResponse response) {
			progressDialog.dismiss();

			if (response != null) {
				Intent intent = new Intent(LostSendAlertContactActivity.this,
						LostSendAlertResultActivity.class);
				intent.putExtra("dog", dog);
				intent.putExtra("response", response.getText());

				if (response.getStatus().equals("FAIL"))
					intent.putExtra("remove", true);

				startActivity(intent);
				finish();
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								"An error occurred.", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}
}
