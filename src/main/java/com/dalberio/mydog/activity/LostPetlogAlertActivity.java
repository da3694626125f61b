/*
 * Shows the lost-dog alert menu, whose buttons and look follow two flags kept in the "MyDog"
 * shared preferences, "registered" and "premium". checkPreferences reads both on create, start and
 * resume, enabling update and send-alert only for a registered user and queuing the premium look
 * through the handler. At creation a background thread also walks the locally stored PetLog dogs,
 * and when one is premium, either locally or by chip lookup, it stores the premium flag and posts
 * the same handler message. Clicks open the how-to page, which closes this screen, or the
 * register, update and send-alert screens.
 */
package com.dalberio.mydog.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.wordpress.CMSPostContentActivity;
import com.dalberio.mydog.api.PetLogApi;
import com.dalberio.mydog.database.CustomSqlHelper;
import com.dalberio.mydog.model.LookupChipResponse;
import com.dalberio.mydog.model.PetLogDog;
import com.dalberio.mydog.view.Topbar;

import java.util.List;

/**
 * PetLogDog Alert Activity
 *
 */
public class LostPetlogAlertActivity extends Activity implements
		View.OnClickListener {

	private Topbar topbar;
	private ImageView lostDogImage;
	private Button petlogFeature;
	private Button petlogRegister;
	private Button petlogUpdate;
	private Button petlogSendAlert;

	/**
	 * Mirrors the "premium" preference; set by checkPreferences and, from the sync thread, by
	 * updatePreferencesAndTopBar, which it also guards.
	 */
	private boolean premium = false;
	private boolean register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_alert);

		initialUI();

		setUI();

		checkPreferences();

		synchoniseLocalDataWithServer();

	}

	public void initialUI() {

		petlogFeature = (Button) findViewById(R.id.petlog_feature);
		petlogRegister = (Button) findViewById(R.id.petlog_register);
		petlogUpdate = (Button) findViewById(R.id.petlog_update);
		petlogSendAlert = (Button) findViewById(R.id.petlog_send);

		topbar = (Topbar) findViewById(R.id.topbar);

		lostDogImage = (ImageView) findViewById(R.id.lost_dog_image);

	}

	public void setUI() {

		petlogFeature.setOnClickListener(this);
		petlogRegister.setOnClickListener(this);
		petlogUpdate.setOnClickListener(this);
		petlogSendAlert.setOnClickListener(this);

	}

	private void checkPreferences() {

		SharedPreferences settings = getSharedPreferences("MyDog", 0);
		premium = settings.getBoolean("premium", false);
		register = settings.getBoolean("registered", false);

		// sendEmptyMessage only queues the premium look, which runs after this method returns, so
		// its purple bar and premium image replace the green bar and image set in the branch
		// below.
		if (premium) {
			handler.sendEmptyMessage(0);
			petlogUpdate.setText(getResources().getString(
					R.string.lost_petlog_update));
		} else {
			petlogUpdate.setText(getResources().getString(
					R.string.lost_upgrade));
		}
		if (register) {
			// If register, change button text and enable update button
			petlogRegister.setText(getResources().getString(
					R.string.lost_petlog_register_anotherdog));
			petlogUpdate.setEnabled(true);
			petlogSendAlert.setEnabled(true);
			lostDogImage.setImageDrawable(getResources().getDrawable(
					R.drawable.bg_lostdogalert_register));
			topbar.setBackgroundColor(getResources().getColor(
					R.color.top_bar_light_green));
		} else {
			// Without a registration there is no dog to update or report, so both actions stay
			// disabled until "registered" is true.
			petlogUpdate.setEnabled(false);
			petlogSendAlert.setEnabled(false);
			lostDogImage.setImageDrawable(getResources().getDrawable(
					R.drawable.bg_lostdogalert_basic));
			topbar.setBackgroundColor(getResources().getColor(
					R.color.top_bar_light_green));
			petlogRegister.setText(R.string.lost_petlog_register);
		}

	}

	private void updatePreferencesAndTopBar() {

		// The guard makes this act once: with several premium dogs the first call commits and
		// posts, and later ones see premium already true. It is called from the sync thread, so
		// the view changes go through the handler.
		if (!premium) {
			handler.sendEmptyMessage(0);
			SharedPreferences settings = getSharedPreferences("MyDog", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("premium", true);
			editor.commit();
			premium = true;
		}

	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs on the main looper even
	 * for messages sent from the sync thread; the message code is not read.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			petlogUpdate.setText(getResources().getString(
					R.string.lost_petlog_update));
			topbar.setBackgroundColor(getResources().getColor(
					R.color.top_bar_purple));
			lostDogImage.setImageDrawable(getResources().getDrawable(
					R.drawable.bg_lostdogalert_premium));
		}
	};

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.petlog_feature:
			Intent intent = new Intent(this, CMSPostContentActivity.class);
			if (premium) {
				intent.putExtra(
						getString(R.string.intent_wordpress_is_from_how_to_premium),
						true);
			} else {
				intent.putExtra(
						getString(R.string.intent_wordpress_is_from_how_to),
						true);
			}
			startActivity(intent);
			finish();
			break;

		case R.id.petlog_register:
			startActivity(new Intent(this, LostRegisterActivity.class));
			break;

		case R.id.petlog_update:
			startActivity(new Intent(this, LostUpdateActivity.class));
			break;

		case R.id.petlog_send:
			startActivity(new Intent(this, LostSendAlertActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Re-reading here lets a registration or upgrade made on another screen show up when the
		// user comes back.
		checkPreferences();
		super.onResume();
	}

	@Override
	public void onStart() {
		checkPreferences();
		super.onStart();
	}

	private void synchoniseLocalDataWithServer() {
		try {

			// Database reads and network lookups run off the UI thread; the surrounding try only
			// covers creating and starting the thread, not what run throws later.
			new Thread(new Runnable() {
				@Override
				public void run() {

					CustomSqlHelper db = new CustomSqlHelper(
							LostPetlogAlertActivity.this);
					List<PetLogDog> dogs = db.getAllPetLogDogs();

					for (PetLogDog dog : dogs) {

						// Only dogs not yet premium locally are looked up; a dog already premium
						// just refreshes the flag and look.
						if (!dog.isPremium()) {

							PetLogApi petlog = new PetLogApi();
							LookupChipResponse response = petlog
									.lookupChip(dog.getChipNumber());

							if (response != null) {
								// Only an exact "Y" counts; the dog is then stored as premium so
								// later syncs skip its lookup.
								if (response.getPremium().equals("Y")) {
									updatePreferencesAndTopBar();
									dog.setPremiumInt(1);
									db.updatePetLogDog(dog);
								}
							}
						} else {
							updatePreferencesAndTopBar();
						}
					}
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
