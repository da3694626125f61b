package com.dalberio.mydog.lost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.LostPetlogAlertActivity;
import com.dalberio.mydog.activity.LostRegisterActivity;
import com.dalberio.mydog.activity.LostRegisterResultActivity;
import com.dalberio.mydog.activity.LostSendAlertContactActivity;
import com.dalberio.mydog.activity.LostUpdateActivity;
import com.dalberio.mydog.model.PetLogDog;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** Register a chip: LostActivity → alert screen → register → result. */
public class LostRegisterTest extends LostCase {

	/**
	 * Each call starts a new LostActivity and goes through the alert screen's register button, so
	 * every test starts from an empty form.
	 */
	private static LostRegisterActivity registerScreen() {
		LostPetlogAlertActivity alert = alertScreen();
		alert.findViewById(R.id.petlog_register).performClick();
		return open(alert, LostRegisterActivity.class);
	}

	/**
	 * Chip arrays hold chip number, registry ID, email and mobile at indices 0 to 3. The ID goes
	 * in first and the chip number second, and then the send button is tapped. Email and mobile
	 * are separate arguments so a test can send a wrong or empty value. Nothing waits here; the
	 * caller waits for the answer.
	 */
	private static void submit(LostRegisterActivity reg, String[] chip, String email, String mobile) {
		type(reg, R.id.lost_petlogid, chip[1]);
		type(reg, R.id.lost_chipnumber, chip[0]);
		type(reg, R.id.lost_email, email);
		type(reg, R.id.lost_phone, mobile);
		reg.findViewById(R.id.button_function).performClick();
	}

	@Test
	public void validChipRegistersTheDogWithItsPhoto() throws Exception {
		LostRegisterActivity reg = registerScreen();
		// The pick has to be answered before submit, so the chosen image is ready when the dog is
		// saved. pickImage answers it with a 600×500 PNG.
		reg.findViewById(R.id.button_add_image).performClick();
		pickImage(reg);
		submit(reg, REX, REX[2], "");
		LostRegisterResultActivity result = opened(reg, LostRegisterResultActivity.class);
		// The photo path is built from the row id (petlog/<id>.jpg), so the file can only be
		// checked after the row is read back.
		PetLogDog dog = db().getAllPetLogDogs().get(0);
		assertEquals("Rex", dog.getName());
		assertTrue(photo(dog).exists());
		assertEquals("Rex", text(result, R.id.dog_name));
		assertEquals("Rex is registered with Petlog.", text(result, R.id.server_response));
		assertTrue(prefs().getBoolean("registered", false));
		// The basic record leaves the premium flag unset, while registering sets the registered
		// flag.
		assertFalse(prefs().getBoolean("premium", false));
	}

	@Test
	public void galleryShowsSharedPhotosAndAnUnreadableFileIsNotTaken() throws Exception {
		// With invalid image data disallowed, the shadowed BitmapFactory gives no bitmap for bytes
		// that are not an image. The pick below is therefore really unreadable, not decoded into a
		// fake bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		LostRegisterActivity reg = registerScreen();
		reg.findViewById(R.id.button_add_image).performClick();
		// peek leaves the intent queued, so pickImage can still take and answer it.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(reg).peekNextStartedActivityForResult().intent.getData());
		pickImage(reg, "not an image".getBytes("UTF-8"));
		submit(reg, REX, REX[2], "");
		// Registration still completes; the dog is saved without a photo.
		opened(reg, LostRegisterResultActivity.class);
		assertFalse(photo(db().getAllPetLogDogs().get(0)).exists());
	}

	/**
	 * The fields are checked one per tap, in the order ID, chip number, email, so each error shows
	 * only after the field before it is filled. The last value has no domain.
	 */
	@Test
	public void emptyFieldsAndABadEmailAreRefusedBeforeSending() {
		LostRegisterActivity reg = registerScreen();
		reg.findViewById(R.id.button_function).performClick();
		assertEquals(app().getString(R.string.error_petlog_empty), error(reg, R.id.lost_petlogid).toString());
		type(reg, R.id.lost_petlogid, REX[1]);
		reg.findViewById(R.id.button_function).performClick();
		assertEquals(app().getString(R.string.error_microchip_empty), error(reg, R.id.lost_chipnumber).toString());
		submit(reg, REX, "john.smith", "");
		assertEquals(app().getString(R.string.error_email_not_valid), error(reg, R.id.lost_email).toString());
		// No dialog at all shows that the invalid form never reached the request step.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void wrongEmailOrMobileMarksThatField() throws Exception {
		final LostRegisterActivity reg = registerScreen();
		submit(reg, REX, "someone@mail.example", "");
		// These errors come from the registry's answer, not from the form check, so the test waits
		// for them. The second submit reuses the same screen with the right email and a mobile
		// that differs from the record.
		waitFor(() -> error(reg, R.id.lost_email) != null);
		submit(reg, REX, REX[2], "07700 900999");
		waitFor(() -> error(reg, R.id.lost_phone) != null);
		assertEquals(app().getString(R.string.error_mobile_not_valid), error(reg, R.id.lost_phone).toString());
		// Neither refused answer stores a dog.
		assertTrue(db().getAllPetLogDogs().isEmpty());
	}

	@Test
	public void missingChipAsksAndNoLeadsToTheFoundNotice() throws Exception {
		LostRegisterActivity reg = registerScreen();
		submit(reg, BELLA, BELLA[2], "");
		LostRegisterResultActivity result = opened(reg, LostRegisterResultActivity.class);
		// A missing record is still saved, with the row marked lost.
		assertTrue(db().getAllPetLogDogs().get(0).isLost());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.error_missing_pet, "Bella"), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// idle runs the work the negative button posts before the started screen is opened.
		idle();
		LostSendAlertContactActivity found = open(result, LostSendAlertContactActivity.class);
		assertEquals("Bella", text(found, R.id.dog_name));
		assertEquals(app().getString(R.string.lost_send_alert_found), text(found, R.id.top_title));
	}

	@Test
	public void stolenChipShowsTheCallTheRegistryButton() throws Exception {
		LostRegisterActivity reg = registerScreen();
		submit(reg, MAX, MAX[2], "");
		LostRegisterResultActivity result = opened(reg, LostRegisterResultActivity.class);
		// A stolen record keeps the result screen open. The action button changes to a call button
		// that starts ACTION_CALL, and no row is saved.
		assertFalse(result.isFinishing());
		assertTrue(text(result, R.id.server_response).startsWith("We cannot verify this microchip"));
		assertEquals(app().getString(R.string.lost_petlog_call_petlog), text(result, R.id.button_upgrade));
		result.findViewById(R.id.button_upgrade).performClick();
		Intent call = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:" + app().getString(R.string.lost_petlog_call_petlog_number)), call.getData());
		assertTrue(db().getAllPetLogDogs().isEmpty());
	}

	@Test
	public void premiumChipRegistersAPremiumDog() throws Exception {
		// The record is made premium before the flow, so the registry's answer reports it as
		// premium.
		admin("premium", DAISY[0]);
		LostRegisterActivity reg = registerScreen();
		// The email is empty and only the mobile is given; registration still goes through.
		submit(reg, DAISY, "", "07700 900004");
		LostRegisterResultActivity result = opened(reg, LostRegisterResultActivity.class);
		// The button's label changes to update only after further background work, so the test
		// waits for it. Tapping it then starts the update screen.
		waitFor(() -> text(result, R.id.button_upgrade).equals(app().getString(R.string.lost_petlog_update)));
		assertTrue(db().getAllPetLogDogs().get(0).isPremium());
		assertTrue(prefs().getBoolean("premium", false));
		result.findViewById(R.id.button_upgrade).performClick();
		started(result, LostUpdateActivity.class);
	}
}
