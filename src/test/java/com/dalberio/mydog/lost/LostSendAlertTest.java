/*
 * Exercises the send-alert screen reached from the alert screen, with dogs written straight to the
 * database by stored, which also sets the registered flag. A lost alert and the later found notice
 * go through the same contact screen, and send runs pending main-looper work before tapping send
 * and waiting for the result. The expected texts carry the coordinates 51.5074, -0.1278, so they
 * depend on the location fix. The unregister tests check which dog is removed and how the
 * registered and premium preferences follow from the dogs that remain.
 */
package com.dalberio.mydog.lost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.LostPetlogAlertActivity;
import com.dalberio.mydog.activity.LostSendAlertActivity;
import com.dalberio.mydog.activity.LostSendAlertContactActivity;
import com.dalberio.mydog.activity.LostSendAlertResultActivity;
import com.dalberio.mydog.model.PetLogDog;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Lost and found alerts, friends, the lost-dog site and unregistering: alert screen → send alert. */
public class LostSendAlertTest extends LostCase {

	/**
	 * Each call builds a new LostActivity chain, so a second call shows the screen as it is after
	 * the dog's lost state has changed.
	 */
	static LostSendAlertActivity sendScreen() {
		LostPetlogAlertActivity alert = alertScreen();
		alert.findViewById(R.id.petlog_send).performClick();
		return open(alert, LostSendAlertActivity.class);
	}

	/**
	 * idle first lets posted work, such as filling the contact fields, finish before send is
	 * tapped. Then it waits for the result screen started after the request.
	 */
	private static LostSendAlertResultActivity send(LostSendAlertContactActivity contact) throws Exception {
		idle();
		contact.findViewById(R.id.button_sendalert).performClick();
		return opened(contact, LostSendAlertResultActivity.class);
	}

	@Test
	public void lostAlertGoesOutWithTheLocationAndTheFoundNoticeClearsIt() throws Exception {
		PetLogDog rex = stored("Rex", REX, 0);
		LostSendAlertActivity screen = sendScreen();
		screen.findViewById(R.id.petlog_lost_alert).performClick();
		LostSendAlertContactActivity contact = open(screen, LostSendAlertContactActivity.class);
		assertEquals("Rex", text(contact, R.id.dog_name));
		// Tapping send with both contact fields empty marks both fields and sends nothing.
		contact.findViewById(R.id.button_sendalert).performClick();
		assertNotNull(error(contact, R.id.lost_contact_name));
		assertNotNull(error(contact, R.id.lost_contact_number));
		type(contact, R.id.lost_contact_name, "Jo Smith");
		type(contact, R.id.lost_contact_number, "07700 900123");
		LostSendAlertResultActivity result = send(contact);
		assertEquals("A lost alert for Rex has been sent to vets, rescue centres and wardens near 51.5074, -0.1278."
				+ " Finders will call Jo Smith on 07700 900123.", text(result, R.id.server_response));
		// A sent lost alert marks the stored row lost. That mark is what hides the lost option on
		// the next screen.
		assertTrue(db().getPetLogDog(rex.getId()).isLost());

		screen = sendScreen();
		assertEquals(View.GONE, screen.findViewById(R.id.petlog_lost_alert).getVisibility());
		screen.findViewById(R.id.petlog_found_alert).performClick();
		contact = open(screen, LostSendAlertContactActivity.class);
		// The found notice's contact screen is filled with the contact given for the lost alert.
		assertEquals("Jo Smith", text(contact, R.id.lost_contact_name));
		assertEquals("07700 900123", text(contact, R.id.lost_contact_number));
		result = send(contact);
		assertEquals("Good news! Rex is no longer reported missing.", text(result, R.id.server_response));
		// The found notice clears the lost mark.
		assertFalse(db().getPetLogDog(rex.getId()).isLost());
	}

	@Test
	public void friendsMailTheDogLostSiteAndUnregisteringTheLastDog() throws Exception {
		stored("Rex", REX, 0);
		LostSendAlertActivity screen = sendScreen();
		screen.findViewById(R.id.petlog_friends).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		mail = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app().getString(R.string.lost_friends_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text must hold the dog's name, a map link built from the coordinates (the ? is
		// escaped for the regex), and the time as hh:mm, dd.MM.yyyy.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).matches("Dog's name: Rex\n\nLast seen: http://maps.google.com/\\?q=loc:"
				+ "51.5074,-0.1278\n\nLost at: \\d\\d:\\d\\d, \\d\\d\\.\\d\\d\\.\\d{4}"));
		screen.findViewById(R.id.petlog_dog_lost).performClick();
		assertEquals(Uri.parse(app().getString(R.string.doglost_web)), shadowOf(screen).getNextStartedActivity().getData());
		screen.findViewById(R.id.unregister_dog).performClick();
		// The positive button confirms. idle lets the delete and the preference change run before
		// the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(db().getAllPetLogDogs().isEmpty());
		assertFalse(prefs().getBoolean("registered", true));
		// Removing the last dog clears registered and closes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void unregisteringOneOfTwoDogsLeavesTheFlagsOfTheOther() throws Exception {
		// Daisy is stored first and is the dog removed. Rex remains, so registered stays true. No
		// premium dog remains, so premium is cleared and the screen stays open.
		admin("premium", DAISY[0]);
		stored("Daisy", DAISY, 1);
		stored("Rex", REX, 0);
		prefs().edit().putBoolean("premium", true).commit();
		LostSendAlertActivity screen = sendScreen();
		screen.findViewById(R.id.unregister_dog).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Rex", db().getAllPetLogDogs().get(0).getName());
		assertTrue(prefs().getBoolean("registered", false));
		assertFalse(prefs().getBoolean("premium", true));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void unregisteringADogKeepsPremiumWhileAPremiumDogRemains() throws Exception {
		admin("premium", DAISY[0]);
		stored("Rex", REX, 0);
		stored("Daisy", DAISY, 1);
		stored("Bella", BELLA, 0);
		LostSendAlertActivity screen = sendScreen();
		// the alert screen's background sync marks the app premium for Daisy
		waitFor(() -> prefs().getBoolean("premium", false));
		// Waiting first means the sync has set premium before the unregister runs. Rex, stored
		// first, is removed, and premium must survive because Daisy remains.
		screen.findViewById(R.id.unregister_dog).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Daisy", db().getAllPetLogDogs().get(0).getName());
		assertTrue(prefs().getBoolean("premium", false));
	}
}
