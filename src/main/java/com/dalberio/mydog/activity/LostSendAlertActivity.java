/*
 * Lists the locally stored dogs in a selector and offers actions for the chosen one: send a lost
 * or found alert, share on Facebook, open a lost-dog website, email friends, or unregister the
 * dog. onCreate binds the views and listeners, and onResume reloads the dogs each time the screen
 * returns, switching between the content and the no-dogs message. Picking a dog stores it in the
 * `dog` field, which the alert, Facebook, friends and unregister actions all read, and it decides
 * which alert button and topbar colour are shown. Unregistering deletes the dog, then updateData
 * rewrites the "MyDog" preference flags and either refills the selector or closes the screen.
 */
package com.dalberio.mydog.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalberio.mydog.R;
import com.dalberio.mydog.database.CustomSqlHelper;
import com.dalberio.mydog.model.PetLogDog;
import com.dalberio.mydog.view.PetLogDogSelector;
import com.dalberio.mydog.view.Topbar;
import com.dalberio.mydog.widget.GlobalUtil;
import com.dalberio.mydog.widget.StringFormatter;

import java.util.List;

public class LostSendAlertActivity extends Activity implements View.OnClickListener {

	/**
	 * Handler message codes for the topbar colour.
	 */
	private static final int PURPLE = 0;
	private static final int GREEN = 2;

	private Button petlogButton;
	private Button facebookButton;
	private Button dogLostButton;
	private Button friendsButton;
	private Button foundAlertButton;
	private Button unregisterDogButton;

	private Topbar topbar;

	private ScrollView content;
	private TextView nodogsMessage;

	private PetLogDogSelector selector;

	private PetLogDog dog;
	private List<PetLogDog> dogs;

	private CustomSqlHelper db;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * colour changes sent from the selector listener run later on the main thread.
	 */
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
		setContentView(R.layout.activity_lost_send_alert);

		db = new CustomSqlHelper(this);

		initialUI();
		setUI();
	}

	public void initialUI() {

		content = (ScrollView) findViewById(R.id.lost_content);
		nodogsMessage = (TextView) findViewById(R.id.lost_message);

		petlogButton = (Button) findViewById(R.id.petlog_lost_alert);
		facebookButton = (Button) findViewById(R.id.petlog_facebook);
		dogLostButton = (Button) findViewById(R.id.petlog_dog_lost);
		friendsButton = (Button) findViewById(R.id.petlog_friends);
		foundAlertButton = (Button) findViewById(R.id.petlog_found_alert);

		unregisterDogButton = (Button) findViewById(R.id.unregister_dog);

		topbar = (Topbar) findViewById(R.id.topbar);

		selector = (PetLogDogSelector) findViewById(R.id.selector);

	}

	public void setUI() {

		petlogButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		dogLostButton.setOnClickListener(this);
		friendsButton.setOnClickListener(this);
		foundAlertButton.setOnClickListener(this);
		selector.hideEditButton(true);

		unregisterDogButton.setOnClickListener(this);

		selector.setDogSelectorListener(new PetLogDogSelector.DogSelectorListener() {

			@Override
			public void onDogSelected(PetLogDog newDog, int position) {

				dog = newDog;

				// The found button replaces the lost button when the dog is flagged lost or when
				// the launching intent carries "is pet still lost" as true. The extra counts for
				// every dog picked on this screen, so with it set even a dog that is not lost
				// shows the found button.
				if (dog.isLost()
						|| getIntent().getBooleanExtra("is pet still lost",
								false)) {
					foundAlertButton.setVisibility(View.VISIBLE);
					petlogButton.setVisibility(View.GONE);
				} else {
					foundAlertButton.setVisibility(View.GONE);
					petlogButton.setVisibility(View.VISIBLE);
				}

				// Premium dogs get the purple topbar and the premium wording on the lost-alert
				// button, and the rest get light green and the plain wording.
				if (dog.isPremium()) {
					handler.sendEmptyMessage(PURPLE);
					petlogButton
							.setText(R.string.lost_send_alert_petlog_premium);
				} else {
					handler.sendEmptyMessage(GREEN);
					petlogButton.setText(R.string.lost_send_alert_petlog);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.petlog_lost_alert:
			Intent lostIntent = new Intent(this,
					LostSendAlertContactActivity.class);
			// LostSendAlertContactActivity reads "task" to pick the found request for "FOUND" or
			// the lost alert otherwise. It finishes at once if "dog" is missing, so this only does
			// something after a dog has been selected.
			lostIntent.putExtra("task",
					"LOST");
			lostIntent.putExtra("dog", dog);
			startActivity(lostIntent);
			break;
		case R.id.petlog_found_alert:
			Intent foundIntent = new Intent(this,
					LostSendAlertContactActivity.class);
			foundIntent.putExtra("task",
					"FOUND");
			foundIntent.putExtra("dog", dog);
			startActivity(foundIntent);
			break;
		case R.id.petlog_facebook:
			Intent facebookIntent = new Intent(this, FacebookActivity.class);
			facebookIntent.putExtra("dog", dog);
			startActivity(facebookIntent);
			break;
		case R.id.petlog_dog_lost:
			GlobalUtil.visitWebsite(this, getString(R.string.doglost_web));
			break;
		case R.id.petlog_friends:
			// The recommendation email body is built around the selected dog's name.
			String emailContent = StringFormatter.formatEmailBody(this,
					dog.getName());
			GlobalUtil.sendRecommendEmail(this,
					getString(R.string.lost_friends_subject), emailContent,
					false);
			break;
		case R.id.unregister_dog:
			deleteDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is not cancelable, so only Yes or Cancel closes it. Yes deletes the selected dog
	 * from the database and then calls updateData so the selector and the preference flags match
	 * what is left.
	 */
	private void deleteDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle(R.string.dialog_title_deleting);
		alertDialogBuilder
				.setMessage(R.string.dialog_info_deleting)
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						db.deletePetLogDog(dog);
						updateData();
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

		alertDialogBuilder.create().show();
	}

	private void updateData() {

		// Mode 0 is MODE_PRIVATE, and "MyDog" is the same preference file where
		// LostSendAlertContactActivity stores the contact name and number.
		SharedPreferences settings = getSharedPreferences(
				"MyDog", 0);
		SharedPreferences.Editor editor = settings.edit();

		dogs = db.getAllPetLogDogs();

		// With no dogs left, both flags are cleared and the activity finishes. finish() does not
		// return early, so the commit below still saves the cleared flags.
		if (dogs.size() == 0) {
			editor.putBoolean("registered", false);
			editor.putBoolean("premium", false);
			finish();
		} else {
			// "premium" stays true once a premium dog is found; it is false only when no dog
			// left is premium.
			for (PetLogDog pdog : dogs) {
				if (pdog.isPremium()) {
					editor.putBoolean("premium", true);
					break;
				} else
					editor.putBoolean("premium", false);
			}

			// Refills the selector with the remaining dogs so the deleted one can no longer be
			// picked.
			selector.setDogs(dogs);
			selector.setVisibility(View.VISIBLE);
			content.setVisibility(View.VISIBLE);
			nodogsMessage.setVisibility(View.GONE);
		}

		// commit() writes the flags synchronously before this method returns.
		editor.commit();
	}

	@Override
	public void onResume() {
		// Reloading here also picks up changes made while other screens were in front, such as the
		// lost flag updated by the alert screens or a dog deleted by the result screen. INVISIBLE
		// keeps the content's layout space, while the selector is removed with GONE.
		dogs = db.getAllPetLogDogs();

		if (dogs.size() > 0) {
			selector.setDogs(dogs);
			selector.setVisibility(View.VISIBLE);
			content.setVisibility(View.VISIBLE);
			nodogsMessage.setVisibility(View.GONE);
		} else {
			selector.setVisibility(View.GONE);
			content.setVisibility(View.INVISIBLE);
			nodogsMessage.setVisibility(View.VISIBLE);
		}

		super.onResume();
	}
}
