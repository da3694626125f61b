/*
 * Tests the owner-details update screen opened from the alert screen. A basic dog shows its chip
 * details and an upgrade link. A premium dog's owner details load from the registry in the
 * background, which the tests wait for by the premium content becoming visible. The details are
 * then checked on the screen before being sent. A refusal from the registry shows a toast, and
 * success opens the result screen, checked by a fresh PetLogApi lookup. The last tests cover a
 * premium dog whose lookup is refused, and a chip the registry does not hold.
 */
package com.dalberio.mydog.lost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.LostPetlogAlertActivity;
import com.dalberio.mydog.activity.LostUpdateActivity;
import com.dalberio.mydog.activity.LostUpdateResultActivity;
import com.dalberio.mydog.api.PetLogApi;
import com.dalberio.mydog.model.OwnerDetails;
import com.dalberio.mydog.model.PetLogDog;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Update owner details: alert screen → update. */
public class LostUpdateTest extends LostCase {

	/**
	 * The alert screen is passed in so a test can wait on its background work before opening the
	 * update screen.
	 */
	private static LostUpdateActivity updateScreen(LostPetlogAlertActivity alert) {
		alert.findViewById(R.id.petlog_update).performClick();
		return open(alert, LostUpdateActivity.class);
	}

	@Test
	public void basicDogShowsItsChipAndTheUpgrade() {
		stored("Rex", REX, 0);
		LostUpdateActivity update = updateScreen(alertScreen());
		assertEquals(View.VISIBLE, update.findViewById(R.id.lost_update_normal_content).getVisibility());
		assertEquals(REX[0], text(update, R.id.lost_chipnumber));
		assertEquals(REX[1], text(update, R.id.lost_petlogid));
		// A basic dog gets no save button; the upgrade button opens the upgrade web page instead.
		assertEquals(View.GONE, update.findViewById(R.id.button_function).getVisibility());
		update.findViewById(R.id.button_upgrade).performClick();
		assertEquals(Uri.parse(app().getString(R.string.petlog_upgrade_web)), shadowOf(update).getNextStartedActivity().getData());
	}

	@Test
	public void premiumOwnerDetailsLoadAreCheckedAndSaved() throws Exception {
		// The dog is stored as basic and made premium only at the registry. The alert screen's
		// sync then marks the row premium, and the test waits for that before opening the update
		// screen so the screen sees a premium dog.
		final PetLogDog daisy = stored("Daisy", DAISY, 0);
		admin("premium", DAISY[0]);
		LostPetlogAlertActivity alert = alertScreen();
		waitFor(() -> db().getPetLogDog(daisy.getId()).isPremium());
		final LostUpdateActivity update = updateScreen(alert);
		waitFor(() -> update.findViewById(R.id.lost_update_premium_content).getVisibility() == View.VISIBLE);
		assertEquals("Ms Kate Green", text(update, R.id.lost_update_title));
		// The four address lines are joined with "|" so the empty third line shows as "||".
		assertEquals("9 Church Road|Flat 2||Bristol", text(update, R.id.lost_update_addr1) + "|" + text(update, R.id.lost_update_addr2)
				+ "|" + text(update, R.id.lost_update_addr3) + "|" + text(update, R.id.lost_update_addr4));
		// Three invalid values at once: an empty postcode, an email without a domain and a
		// 21-digit day phone. One tap marks all three and starts nothing.
		type(update, R.id.lost_update_postcode, "");
		type(update, R.id.lost_update_emailaddress, "kate.green");
		type(update, R.id.lost_update_telday, "012345678901234567890");
		update.findViewById(R.id.button_function).performClick();
		assertNotNull(error(update, R.id.lost_update_postcode));
		assertNotNull(error(update, R.id.lost_update_emailaddress));
		assertNotNull(error(update, R.id.lost_update_telday));
		assertNull(shadowOf(update).getNextStartedActivity());

		type(update, R.id.lost_update_postcode, "BS1 6AA");
		type(update, R.id.lost_update_emailaddress, "kate@mail.example");
		type(update, R.id.lost_update_telday, "01179000004");
		type(update, R.id.lost_update_county, " "); // passes the screen's check, the registry refuses it
		update.findViewById(R.id.button_function).performClick();
		// The registry's refusal shows as a toast, and the screen stays so the same form can be
		// sent again.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("An error occurred: The owner details could not be updated.", ShadowToast.getTextOfLatestToast());

		type(update, R.id.lost_update_county, "Avon");
		update.findViewById(R.id.button_function).performClick();
		LostUpdateResultActivity result = opened(update, LostUpdateResultActivity.class);
		assertEquals("Your details have been successfully updated.", text(result, R.id.server_response));
		// A new lookup reads back what the registry stored. This works because the record is
		// premium; an unpaid one's owner lookup is refused.
		OwnerDetails saved = new PetLogApi().lookupUser(DAISY[0], DAISY[1]).getOwnerDetails();
		assertEquals("BS1 6AA Avon kate@mail.example", saved.getPostCode() + " " + saved.getCounty() + " " + saved.getEmailAddress());
	}

	@Test
	public void saveShowsOnlyForADogWhoseOwnerWasFound() throws Exception {
		admin("premium", DAISY[0]);
		stored("Daisy", DAISY, 1);
		stored("Rex", REX, 1); // premium here, unpaid at the registry: its owner lookup is refused
		final LostUpdateActivity update = updateScreen(alertScreen());
		waitFor(() -> update.findViewById(R.id.lost_update_premium_content).getVisibility() == View.VISIBLE);
		// scrollRight moves to the second stored dog. Once its lookup ends and the connecting view
		// is hidden, the save button must stay hidden.
		update.findViewById(R.id.scrollRight).performClick();
		waitFor(() -> update.findViewById(R.id.lost_update_connecting).getVisibility() == View.GONE);
		assertEquals(View.GONE, update.findViewById(R.id.button_function).getVisibility());
	}

	@Test
	public void ownerLookupNotFoundUnregistersTheDog() throws Exception {
		// The array has only the three entries stored reads, and the chip is absent from the
		// registry. Premium 1 makes the update screen look up the owner; the not-found answer
		// opens the result screen and deletes the row.
		stored("Ghost", new String[] {"981000000000099", "PL100099", ""}, 1);
		LostUpdateActivity update = updateScreen(alertScreen());
		LostUpdateResultActivity result = opened(update, LostUpdateResultActivity.class);
		assertEquals("This microchip number is not registered with this Petlog ID.", text(result, R.id.server_response));
		assertTrue(db().getAllPetLogDogs().isEmpty());
	}
}
