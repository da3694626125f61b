/*
 * Checks that three entry points each lead to a content-post screen with the expected top title
 * and post body. Each test clicks through from a starting screen, then calls post, which clicks
 * the given view, takes the CMSPostContentActivity it opens, waits for the body and compares the
 * title. The registry test runs this path twice and sets the "premium" flag in the "MyDog"
 * preferences between the runs, so the same button gives a different post.
 */
package com.dalberio.mydog.content;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.dalberio.mydog.AppTestCase;
import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.LostActivity;
import com.dalberio.mydog.activity.LostPetlogAlertActivity;
import com.dalberio.mydog.activity.MainActivity;
import com.dalberio.mydog.activity.TravelActivity;
import com.dalberio.mydog.activity.wordpress.CMSPostContentActivity;
import org.junit.Test;

public class CMSPostTest extends AppTestCase {

	@Test
	public void keepYourDogSafeShowsTheTravelInfoPost() throws Exception {
		TravelActivity travel = click(start(MainActivity.class), R.id.layout_safe_and_travel, TravelActivity.class);
		post(travel, R.id.layout_keep_dog_safe, "Keep your dog safe", "Travelling with your dog");
	}

	@Test
	public void helpFindingMyDogShowsItsPost() throws Exception {
		LostActivity lost = click(start(MainActivity.class), R.id.layout_lost_found, LostActivity.class);
		post(lost, R.id.layout_find_my_dog, "Help find my dog", "If your dog is lost");
	}

	@Test
	public void registryGuideShowsTheBasicOrPremiumPost() throws Exception {
		LostActivity lost = start(LostActivity.class);
		post(click(lost, R.id.layout_petlog_alert, LostPetlogAlertActivity.class), R.id.petlog_feature, "Petlog how-to guide", "Petlog Basic");
		// commit writes the flag synchronously, so it is stored before the second click. The first
		// pass ran with the flag unset and got the Basic post.
		app().getSharedPreferences("MyDog", 0).edit().putBoolean("premium", true).commit();
		post(click(lost, R.id.layout_petlog_alert, LostPetlogAlertActivity.class), R.id.petlog_feature, "Petlog how-to guide", "Petlog Premium");
	}

	private static <T extends Activity> T click(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		return open(from, screen);
	}

	private static void post(Activity from, int id, String title, String heading) throws Exception {
		CMSPostContentActivity post = click(from, id, CMSPostContentActivity.class);
		// The body is polled because it may be filled after the screen opens. Adding "\n" means
		// the heading must be the whole first line, so a body starting "Petlog Basic plus" would
		// not match "Petlog Basic".
		waitFor(() -> text(post, R.id.post_content).startsWith(heading + "\n"));
		assertEquals(title, text(post, R.id.top_title));
	}
}
