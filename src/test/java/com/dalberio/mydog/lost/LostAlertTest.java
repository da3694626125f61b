/*
 * Tests the registry alert screen's buttons against the registered dogs it finds, and which guide
 * variant its feature button asks the post screen for. guide() clicks that button, expects the
 * alert to finish, and returns the boolean extra named by the given string resource.
 */
package com.dalberio.mydog.lost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.LostPetlogAlertActivity;
import com.dalberio.mydog.activity.wordpress.CMSPostContentActivity;
import com.dalberio.mydog.model.PetLogDog;
import org.junit.Test;

/** The pet-registry alert screen, from LostActivity. */
public class LostAlertTest extends LostCase {

	private static boolean guide(LostPetlogAlertActivity alert, int variant) {
		alert.findViewById(R.id.petlog_feature).performClick();
		Intent post = started(alert, CMSPostContentActivity.class);
		assertTrue(alert.isFinishing());
		return post.getBooleanExtra(app().getString(variant), false);
	}

	@Test
	public void buttonsFollowTheRegisteredDogsAndTheGuideFollowsPremium() throws Exception {
		// With no registered dogs, update and send are disabled and the guide is the plain how-to.
		LostPetlogAlertActivity alert = alertScreen();
		assertFalse(alert.findViewById(R.id.petlog_update).isEnabled());
		assertFalse(alert.findViewById(R.id.petlog_send).isEnabled());
		assertTrue(guide(alert, R.string.intent_wordpress_is_from_how_to));

		// Two dogs are stored, and admin("premium", ...) is given Daisy's chip.
		final PetLogDog rex = stored("Rex", REX, 0), daisy = stored("Daisy", DAISY, 0);
		admin("premium", DAISY[0]);
		alert = alertScreen();
		// Any registered dog enables update and send, and the register button then offers another
		// dog.
		assertTrue(alert.findViewById(R.id.petlog_update).isEnabled());
		assertTrue(alert.findViewById(R.id.petlog_send).isEnabled());
		assertEquals(app().getString(R.string.lost_petlog_register_anotherdog), text(alert, R.id.petlog_register));
		// the background chip look-up goes through the dogs in order: Rex stays basic, Daisy turns premium
		waitFor(() -> db().getPetLogDog(daisy.getId()).isPremium());
		assertFalse(db().getPetLogDog(rex.getId()).isPremium());
		// One premium dog sets the premium preference. idle() lets the screen apply that, so the
		// update label changes and the guide switches to its premium variant.
		assertTrue(prefs().getBoolean("premium", false));
		idle();
		assertEquals(app().getString(R.string.lost_petlog_update), text(alert, R.id.petlog_update));
		assertTrue(guide(alert, R.string.intent_wordpress_is_from_how_to_premium));
	}
}
