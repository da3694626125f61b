package com.dalberio.mydog.lost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import com.dalberio.mydog.AppTestCase;
import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.LostActivity;
import com.dalberio.mydog.activity.LostPetlogAlertActivity;
import com.dalberio.mydog.database.CustomSqlHelper;
import com.dalberio.mydog.model.PetLogDog;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

/** Lost & found tests: the registry stand-in reset to its records, and the steps the screens share. */
abstract class LostCase extends AppTestCase {
	/** Registry records (stubs/data/registry/records.txt): Rex and Daisy registered, Bella missing, Max stolen. */
	static final String[] REX = {"981000000000001", "PL100001", "john.smith@mail.example", "07700900001"},
			BELLA = {"981000000000002", "PL100002", "anne.jones@mail.example", ""},
			MAX = {"981000000000003", "PL100003", "paul.brown@mail.example", ""},
			DAISY = {"981000000000004", "PL100004", "kate.green@mail.example", ""};

	/**
	 * Every test starts from the registry's listed records, so a premium mark or owner edit made
	 * by an earlier test does not carry over.
	 */
	@Before
	public void registry() throws Exception {
		admin("reset", "");
	}

	/** The test's own call to the registry stand-in: reset, or premium (body: chip number). */
	static void admin(String op, String body) throws Exception {
		// The URL is fixed here and does not go through PetLogApi, so the app's host setting has
		// no effect on these calls.
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8089/petlog-wcf-svc/admin/" + op).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		// Any other status fails the test, so a reset or premium mark that did not take effect
		// stops the test before any screen runs.
		assertEquals(204, c.getResponseCode());
	}

	static void idle() {
		// Runs only what has been posted to the main thread so far. Background work is not waited
		// for; opened() does that.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static CustomSqlHelper db() {
		return new CustomSqlHelper(app());
	}

	static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE. The file name must be the app's own, or these flags would miss
		// what the app writes.
		return app().getSharedPreferences("MyDog", 0);
	}

	/** A dog the app registered earlier: its row and the "registered" flag. */
	static PetLogDog stored(String name, String[] chip, int premium) {
		PetLogDog d = new PetLogDog();
		d.setName(name);
		d.setChipNumber(chip[0]);
		d.setPetLogID(chip[1]);
		d.setEmail(chip[2]);
		d.setPremiumInt(premium);
		// The row id becomes the dog's id, which photo() uses as the file name.
		d.setId((int) db().addPetLogDog(d));
		// commit() writes synchronously, so the next screen started already reads the flag.
		prefs().edit().putBoolean("registered", true).commit();
		return d;
	}

	static LostPetlogAlertActivity alertScreen() {
		LostActivity lost = start(LostActivity.class);
		lost.findViewById(R.id.layout_petlog_alert).performClick();
		return open(lost, LostPetlogAlertActivity.class);
	}

	/** Waits for the screen the activity starts after its background work, and opens it. */
	static <T extends Activity> T opened(final Activity from, Class<T> type) throws Exception {
		// Only peeks, so the started intent stays queued for open() to take.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return open(from, type);
	}

	static CharSequence error(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getError();
	}

	/** Answers the gallery pick the activity started with an image the test made. */
	static void pickImage(Activity a) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		pickImage(a, png.toByteArray());
	}

	/** Answers the gallery pick the activity started with the file's bytes. */
	static void pickImage(Activity a, byte[] file) {
		// Fails unless the activity's latest request was a gallery pick.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// nanoTime makes each URI new, so a stream registered by an earlier pick is never read
		// again.
		Uri uri = Uri.parse("content://media/internal/images/media/" + System.nanoTime());
		shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(file));
		// Also pops the pick from the plain started-activity queue, so a later peek or opened()
		// sees the next screen and not the gallery.
		shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	static File photo(PetLogDog d) {
		// For example, a dog in row 3 has its photo at <external files>/petlog/3.jpg.
		return new File(app().getExternalFilesDir(null) + "/petlog", d.getId() + ".jpg");
	}
}
