/*
 * Drives the dog organiser from the living hub: adding a dog through the add form, paging through
 * saved dogs in the carousel, and editing or deleting the dog on the page shown. The tests check
 * the screens against what CustomSqlHelper, the photo file named after the dog's id and the MyDog
 * calendar hold afterwards. back() is used to see the organiser again once a form has finished.
 */
package com.dalberio.mydog.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.OrganiserActivity;
import com.dalberio.mydog.activity.OrganiserAddActivity;
import com.dalberio.mydog.activity.OrganiserEditActivity;
import com.dalberio.mydog.model.Dog;
import com.dalberio.mydog.model.Reminder;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OrganiserTest extends LivingCase {

	@Test
	public void addDogNeedsANameThenSavesDetailsPhotoAndDefaultReminders() {
		ActivityController<OrganiserActivity> organiser = fromLiving(R.id.layout_organiser, OrganiserActivity.class);
		// On the organiser, button_function opens the add form; on the form, the same id saves.
		click(organiser.get(), R.id.button_function);
		OrganiserAddActivity add = follow(organiser.get(), OrganiserAddActivity.class).get();
		// Saving with no name shows a toast, keeps the form open and writes no dog.
		click(add, R.id.button_function);
		assertEquals("Please set the dog name", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(0, db().getAllDogs().size());

		type(add, R.id.organiser_name, "Rex");
		type(add, R.id.organiser_breed, "Beagle");
		type(add, R.id.organiser_microchip, "985112345678901");
		// Tapping the photo must start a gallery pick. receiveResult then hands back the 600×300
		// PNG made by picture().
		click(add, R.id.image_view);
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(600, 300)));
		click(add, R.id.button_function);
		assertTrue(add.isFinishing());

		// No dog existed before, so index 0 is the new one, with the typed name, breed and
		// microchip.
		Dog rex = db().getAllDogs().get(0);
		assertEquals("Rex", rex.getName());
		assertEquals("Beagle", rex.getBreed());
		assertEquals("985112345678901", rex.getMicroChipNumber());
		// the photo is cropped square and stored under the dog's id
		Bitmap photo = BitmapFactory.decodeFile(new File(add.getExternalFilesDir(null), rex.getId() + ".jpg").getPath());
		// Worked example: the 600×300 pick comes back 400 pixels on each side.
		assertEquals(400, photo.getWidth());
		assertEquals(400, photo.getHeight());
		// Saving a new dog also adds the four default reminders, led by the vaccination booster
		// marked as a default.
		List<Reminder> reminders = db().getRemindersForDog(rex.getId());
		assertEquals(4, reminders.size());
		assertEquals("Vaccination booster", reminders.get(0).getTitle());
		assertTrue(reminders.get(0).getDefault());

		// After back, the centre page shows the new dog with a bitmap thumbnail, and the details
		// show its breed.
		back(organiser);
		View shown = shownDog(organiser.get());
		assertEquals("Rex", text(shown, R.id.dogName));
		assertTrue(((ImageView) shown.findViewById(R.id.thumbnail)).getDrawable() instanceof BitmapDrawable);
		assertEquals("Beagle", text(organiser.get(), R.id.organiser_breed));
	}

	@Test
	public void viewDogsShowsTheMessageOrPagesThroughTheDogs() {
		// With no dogs, the message shows and the content is gone.
		OrganiserActivity organiser = fromLiving(R.id.layout_organiser, OrganiserActivity.class).get();
		assertEquals(View.VISIBLE, organiser.findViewById(R.id.organiser_message).getVisibility());
		assertEquals(View.GONE, organiser.findViewById(R.id.organiser_content).getVisibility());

		dog("Rex", "Beagle");
		dog("Bella", "Collie");
		// A fresh organiser is opened after saving two dogs. Rex, saved first, is the first page,
		// so the left arrow is hidden.
		organiser = fromLiving(R.id.layout_organiser, OrganiserActivity.class).get();
		assertEquals(View.GONE, organiser.findViewById(R.id.organiser_message).getVisibility());
		assertEquals("Rex", text(shownDog(organiser), R.id.dogName));
		assertEquals("Beagle", text(organiser, R.id.organiser_breed));
		assertEquals("Rex's vet", text(organiser, R.id.organiser_vet));
		assertEquals(View.INVISIBLE, organiser.findViewById(R.id.scrollLeft).getVisibility());

		// Each arrow click moves by one dog and the details follow. On the last dog the right
		// arrow hides.
		click(organiser, R.id.scrollRight);
		assertEquals("Collie", text(organiser, R.id.organiser_breed));
		assertEquals("Bella's vet", text(organiser, R.id.organiser_vet));
		assertEquals(View.INVISIBLE, organiser.findViewById(R.id.scrollRight).getVisibility());
		click(organiser, R.id.scrollLeft);
		assertEquals("Beagle", text(organiser, R.id.organiser_breed));
	}

	@Test
	public void pagingOnShowsEachDogsOwnPhotoOrNone() throws Exception {
		// Five dogs are saved, and only E, the last, gets a photo file under its id.
		for (String name : new String[] {"A", "B", "C", "D"})
			dog(name, "Beagle");
		Dog e = dog("E", "Collie");
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(app().getExternalFilesDir(null), e.getId() + ".jpg"))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		OrganiserActivity organiser = fromLiving(R.id.layout_organiser, OrganiserActivity.class).get();
		View screen = organiser.getWindow().getDecorView();
		// Three right clicks go from A to D.
		for (int i = 0; i < 3; i++) {
			click(organiser, R.id.scrollRight);
			// a frame drawn once the page's slide is over
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		View shown = shownDog(organiser);
		assertEquals("D", text(shown, R.id.dogName));
		// D has no photo, so its recycled page must show no drawable at all.
		assertNull(((ImageView) shown.findViewById(R.id.thumbnail)).getDrawable());
	}

	@Test
	public void editSavesAndShowsThenDeleteRemovesDogRemindersAndEvents() {
		// Rex has an active weekly walk with a calendar event, so the delete below can be checked
		// against the calendar.
		Dog rex = dog("Rex", "Beagle");
		Reminder walk = reminder(rex, "Walk", "FREQ=WEEKLY", System.currentTimeMillis());
		ActivityController<OrganiserActivity> organiser = fromLiving(R.id.layout_organiser, OrganiserActivity.class);
		// The edit button sits on the dog's carousel page, not on the screen itself.
		click(shownDog(organiser.get()), R.id.button_edit);
		OrganiserEditActivity edit = follow(organiser.get(), OrganiserEditActivity.class).get();
		assertEquals("Rex", text(edit, R.id.organiser_name));
		click(edit, R.id.image_view);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(edit).getNextStartedActivityForResult().intent.getData());
		type(edit, R.id.organiser_name, "Rexy");
		type(edit, R.id.organiser_weight, "12 kg");
		click(edit, R.id.button_function);
		assertTrue(edit.isFinishing());
		// Back on the organiser, the page and the details show the new name and weight.
		back(organiser);
		assertEquals("Rexy", text(shownDog(organiser.get()), R.id.dogName));
		assertEquals("12 kg", text(organiser.get(), R.id.organiser_weight));

		click(shownDog(organiser.get()), R.id.button_edit);
		edit = follow(organiser.get(), OrganiserEditActivity.class).get();
		// The edit form offers delete. It finishes the form and removes the dog, its reminders and
		// the walk's calendar event.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.button_delete).getVisibility());
		click(edit, R.id.button_delete);
		assertTrue(edit.isFinishing());
		assertNull(db().getDog(rex.getId()));
		assertEquals(0, db().getRemindersForDog(rex.getId()).size());
		assertNull(api.getEvent(app(), Long.parseLong(walk.getEventId())));
		// With no dog left, the organiser falls back to its empty message.
		back(organiser);
		assertEquals(View.VISIBLE, organiser.get().findViewById(R.id.organiser_message).getVisibility());
	}
}
