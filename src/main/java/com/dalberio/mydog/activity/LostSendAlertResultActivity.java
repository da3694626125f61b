/*
 * Shows the server's reply to a lost or found alert next to the dog's name and photo, with a
 * topbar coloured by premium status. onCreate reads the "dog", "response" and optional "remove"
 * extras, fills the screen through populateData when the first two are present and finishes
 * otherwise. When "remove" is true it also deletes the dog from the local database and shows a
 * toast saying so. The done button only closes the screen.
 */
package com.dalberio.mydog.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberio.mydog.R;
import com.dalberio.mydog.database.CustomSqlHelper;
import com.dalberio.mydog.model.PetLogDog;
import com.dalberio.mydog.view.Topbar;

import java.io.File;

public class LostSendAlertResultActivity extends Activity {

	private static final int PURPLE = 0;
	private static final int GREEN = 2;

	private Button done, upgrade;

	private PetLogDog dog;
	private String response;
	private boolean remove = false;

	private Topbar topbar;
	private TextView titleTextView, dogName, serverResponse;
	private ImageView dogImage;

	private CustomSqlHelper db;

	/**
	 * Messages are handled after onCreate returns, so topbar and done, which are bound before
	 * populateData sends the message, are always set by then.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case PURPLE:
				topbar.setBackgroundColor(getResources().getColor(
						R.color.top_bar_purple));
				// Purple pairs the done button with the red press-state drawable, and green pairs
				// it with the light-green one.
				done.setBackgroundResource(R.drawable.btn_top_press_states_red);
				break;
			case GREEN:
				topbar.setBackgroundColor(getResources().getColor(
						R.color.top_bar_light_green));
				done.setBackgroundResource(R.drawable.btn_top_press_states_lightgreen);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_result);

		db = new CustomSqlHelper(this);

		dogImage = (ImageView) findViewById(R.id.image_dog);
		dogName = (TextView) findViewById(R.id.dog_name);
		serverResponse = (TextView) findViewById(R.id.server_response);
		topbar = (Topbar) findViewById(R.id.topbar);

		titleTextView = (TextView) findViewById(R.id.top_title);
		titleTextView.setText(R.string.title_notification_send);

		done = (Button) findViewById(R.id.button_function);
		done.setText("done");
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		upgrade = (Button) findViewById(R.id.button_upgrade);
		// The upgrade button in this layout is always hidden on this screen.
		upgrade.setVisibility(View.GONE);

		if (getIntent().hasExtra("dog")
				&& getIntent().getExtras().containsKey(
						"dog"))
			dog = (PetLogDog) getIntent().getExtras().getSerializable(
					"dog");

		if (getIntent().hasExtra("response")
				&& getIntent().getExtras().containsKey("response"))
			response = getIntent().getExtras().getString(
					"response");

		// "remove" stays false unless the extra is present, and LostSendAlertContactActivity sets
		// it only for a "FAIL" status.
		if (getIntent().hasExtra("remove")
				&& getIntent().getExtras().containsKey("remove"))
			remove = getIntent().getExtras().getBoolean(
					"remove");

		if (dog != null && response != null)
			populateData();
		else
			finish();

		// This still runs after finish() has been called, because finish does not stop onCreate.
		// If "remove" is set but the dog is missing, there is nothing to remove.
		if (remove && dog != null) {
			// The deletion runs in onCreate, so it happens again if the activity is recreated with
			// the same intent.
			db.deletePetLogDog(dog);
			Toast.makeText(
					getApplicationContext(),
					dog.getName()
							+ " has been unregistered from this application.",
					Toast.LENGTH_LONG).show();
		}
	}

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

		// The server's reply text is shown unchanged.
		serverResponse.setText(response);

		// set topbar
		if (dog.isPremium()) {
			handler.sendEmptyMessage(PURPLE);
		} else {
			handler.sendEmptyMessage(GREEN);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
