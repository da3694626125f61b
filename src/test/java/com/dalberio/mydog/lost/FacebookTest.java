/*
 * Covers the Facebook share screen reached from the lost-dog send-alert screen. It fills its story
 * from the stored registry dog and shows that dog's saved photo in place of the placeholder. A
 * picked gallery image overwrites the same photo file; with no dog, the placeholder stays.
 */
package com.dalberio.mydog.lost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.FacebookActivity;
import com.dalberio.mydog.activity.LostSendAlertActivity;
import com.dalberio.mydog.model.PetLogDog;
import java.io.FileOutputStream;
import org.junit.Test;

/** Facebook share: alert screen → send alert → Facebook. */
public class FacebookTest extends LostCase {

	@Test
	public void shareShowsThePhotoAndStoryAndThePickReplacesThePhoto() throws Exception {
		// A 50×50 JPEG is written where photo() points. Its length is kept so the pick below can
		// be seen to rewrite that file.
		PetLogDog rex = stored("Rex", REX, 0);
		photo(rex).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo(rex));
		Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		long before = photo(rex).length();
		LostSendAlertActivity screen = LostSendAlertTest.sendScreen();
		screen.findViewById(R.id.petlog_facebook).performClick();
		FacebookActivity share = open(screen, FacebookActivity.class);
		// The story opens with the dog's name, a blank line, then a map link at the last-seen
		// coordinates.
		assertTrue(text(share, R.id.share_facebook).startsWith("Dog's name: Rex\n\nLast seen: http://maps.google.com/?q=loc:51.5074,-0.1278"));
		assertNull(share.findViewById(R.id.image_view).getBackground()); // the stored photo replaced the placeholder
		// The login button shows while the share button stays gone.
		assertEquals(View.VISIBLE, share.findViewById(R.id.login_button).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.petlog_share).getVisibility());
		share.findViewById(R.id.image_view).performClick();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(share).peekNextStartedActivityForResult().intent.getData());
		pickImage(share);
		assertNotEquals(before, photo(rex).length());
	}

	@Test
	public void shareOpenedWithoutADogKeepsThePlaceholder() {
		// Started with no extras, so no dog is loaded and the background placeholder stays.
		FacebookActivity share = start(FacebookActivity.class);
		assertNotNull(share.findViewById(R.id.image_view).getBackground());
	}
}
