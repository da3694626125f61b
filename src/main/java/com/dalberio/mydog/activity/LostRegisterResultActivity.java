/*
 * Shows the outcome of a PetLog registration: the dog's name, its saved photo and the server's
 * text, with colours and the second button chosen from the dog's premium flag. It reads the extras
 * "dog", "response", "response missing" and "dog is lost or stolen" sent by LostRegisterActivity.
 * Colours go through the handler, whose messages run after onCreate, so the premium branch
 * overrides the upgrade button set up directly in onCreate. Done opens the send-alert screen, and
 * back stores the "registered" and "premium" flags.
 */
package com.dalberio.mydog.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberio.mydog.R;
import com.dalberio.mydog.model.PetLogDog;
import com.dalberio.mydog.view.Topbar;
import com.dalberio.mydog.widget.GlobalUtil;

import java.io.File;

/**
 * PetLogDog Register Result Activity
 *
 */
public class LostRegisterResultActivity extends Activity {

	private ImageView dogImage;
	private TextView dogName;
	private TextView serverResponse;

	private Topbar topbar;

	private Button done;
	private Button upgrade;

	private boolean isLostDog;
	private boolean isMissingDog;

	private PetLogDog dog;
	private String response;

	private Intent lostIntent;

	/**
	 * Message codes for the handler; only these two values are acted on.
	 */
	private static final int PURPLE = 0;
	private static final int GREEN = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_result);

		dogImage = (ImageView) findViewById(R.id.image_dog);
		dogName = (TextView) findViewById(R.id.dog_name);
		serverResponse = (TextView) findViewById(R.id.server_response);

		topbar = (Topbar) findViewById(R.id.topbar);

		done = (Button) findViewById(R.id.button_function);
		done.setText("done");

		upgrade = (Button) findViewById(R.id.button_upgrade);

		// Set when registration failed with "cannot verify"; the unregistered dog comes with it.
		isLostDog = getIntent().getBooleanExtra("dog is lost or stolen", false);
		// Done always leads to the send-alert screen, whatever the result.
		lostIntent = new Intent(this, LostSendAlertActivity.class);

		// getExtras must not be null; both callers put "dog" and "response".
		dog = (PetLogDog) getIntent().getExtras().getSerializable("dog");
		response = getIntent().getExtras().getString("response");

		isMissingDog = getIntent().getBooleanExtra("response missing", false);

		if (dog == null || response == null) {
			// finish only schedules closing, so the rest of onCreate still runs and binds the
			// buttons.
			finish();
		} else {
			if (isMissingDog) {
				// Asked only when the server reported the chip as missing.
				missingDialog(dog.getName());
			}
			populateData();
		}

		if (isLostDog) {
			upgrade.setText(R.string.lost_petlog_call_petlog);
			upgrade.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					GlobalUtil.call(LostRegisterResultActivity.this, getString(R.string.lost_petlog_call_petlog_number));
				}
			});

		} else {

			// For a premium dog the PURPLE message later replaces whichever listener is bound
			// here.
			upgrade.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {					
					GlobalUtil.visitWebsite(LostRegisterResultActivity.this, getString(R.string.petlog_upgrade_web));
				}
			});
		}

		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(lostIntent);
				finish();
			}
		});

	}

	private void populateData() {

		dogName.setText(dog.getName());

		// Same path and <id>.jpg name that LostRegisterActivity writes; with no file the image
		// view is left as it is, as on the "cannot verify" path where nothing was saved.
		File destFile = new File(getExternalFilesDir(null) + "/petlog",
				dog.getId() + ".jpg");
		if (destFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(destFile.getAbsolutePath());
			dogImage.setImageBitmap(bitmap);
		}

		serverResponse.setText(response);

		if (dog.isPremium()) {
			handler.sendEmptyMessage(PURPLE);
		} else {
			handler.sendEmptyMessage(GREEN);
		}
	}

	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PURPLE:
				topbar.setBackgroundColor(getResources().getColor(
						R.color.top_bar_purple));
				done.setBackgroundResource(R.drawable.btn_top_press_states_red);
				upgrade.setText(R.string.lost_petlog_update);

				// Replaces the listener bound in onCreate, because this runs only after onCreate
				// has returned.
				upgrade.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						startActivity(new Intent(
								LostRegisterResultActivity.this,
								LostUpdateActivity.class));
						finish();
					}
				});
				break;
			case GREEN:
				topbar.setBackgroundColor(getResources().getColor(
						R.color.top_bar_light_green));
				done.setBackgroundResource(R.drawable.btn_top_press_states_lightgreen);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Flags are written again on back; done does not write them, relying on what
		// LostRegisterActivity already stored.
		updatePreferences(dog);
		super.onBackPressed();
	}

	private void updatePreferences(PetLogDog dog) {

		SharedPreferences settings = getSharedPreferences("MyDog", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("registered", true);

		// Like the register screen's version, this only sets flags true and never clears
		// "premium".
		if (dog.isPremium()) {
			editor.putBoolean("premium", true);
		}

		editor.commit();
	}

	private void missingDialog(String name) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// Not cancelable, so the user must answer Yes or No; the message is formatted with the
		// dog's name.
		alertDialogBuilder
				.setMessage(getString(R.string.error_missing_pet, name))
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Yes leaves the dog stored as lost and stays on this screen.
						dialog.dismiss();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Intent foundIntent = new Intent(
								LostRegisterResultActivity.this,
								LostSendAlertContactActivity.class);
						// No opens the contact screen with task "FOUND" for this dog and closes
						// this one.
						foundIntent.putExtra("task", "FOUND");
						foundIntent.putExtra("dog", dog);
						startActivity(foundIntent);
						finish();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

}
