/*
 * Registers a dog with PetLog from a form of email, mobile number, microchip number and PetLog ID,
 * plus an optional gallery photo. processForm requires the ID and chip number, isAllValid checks
 * the email format and length limits, and AsyncRegister then asks the PetLog API to validate the
 * chip off the UI thread. When the server answers "OK", the background step stores the dog in the
 * local database, saves its photo as <id>.jpg and writes the "registered" and "premium"
 * preferences. onPostExecute then either marks form fields from the failure text or opens
 * LostRegisterResultActivity with the dog and the server's text.
 */
package com.dalberio.mydog.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalberio.mydog.R;
import com.dalberio.mydog.api.PetLogApi;
import com.dalberio.mydog.database.CustomSqlHelper;
import com.dalberio.mydog.model.PetLogDog;
import com.dalberio.mydog.model.ValidateChipResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * PetLogDog Register Activity
 *
 */
public class LostRegisterActivity extends Activity {

	/**
	 * The four fields in one array, so progressRegistering can find whichever one has focus and
	 * hide the keyboard.
	 */
	private EditText[] allEditTexts;

	private EditText email;
	private EditText phoneEditText;
	private EditText chipNumber;
	private EditText petlogId;

	private Button submit;
	private ImageButton addImage;

	private Bitmap bitmap;

	private PetLogApi petLog = new PetLogApi();

	/**
	 * Limits in characters: a 17-character chip number or a 9-character PetLog ID is rejected
	 * before any request is made.
	 */
	private static final int MAX_INPUT_MICROCHIP = 16;
	private static final int MAX_INPUT_ID = 8;
	private static final int SELECT_IMAGE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_register);

		submit = (Button) findViewById(R.id.button_function);
		submit.setBackgroundResource(R.drawable.btn_top_press_states_lightgreen);
		submit.setText("submit");
		submit.setVisibility(View.VISIBLE);
		email = (EditText) findViewById(R.id.lost_email);
		phoneEditText = (EditText) findViewById(R.id.lost_phone);
		chipNumber = (EditText) findViewById(R.id.lost_chipnumber);
		petlogId = (EditText) findViewById(R.id.lost_petlogid);
		allEditTexts = new EditText[] { email, phoneEditText, chipNumber,
				petlogId };

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				processForm();
			}
		});

		addImage = (ImageButton) findViewById(R.id.button_add_image);

		addImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				selectImageFromGallery();
			}
		});

	}

	public void selectImageFromGallery() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(pickIntent, SELECT_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick leaves any earlier photo in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_IMAGE:
				try {
					InputStream is = getContentResolver().openInputStream(
							data.getData());
					Bitmap bmTmp = BitmapFactory.decodeStream(is);
					is.close();
					// an unreadable file is not taken
					if (bmTmp == null)
						break;
					// shrink to a thumbnail
					bitmap = ThumbnailUtils.extractThumbnail(bmTmp, 400, 400);
					// extractThumbnail centre-crops to exactly 400 by 400 in a separate bitmap, so
					// the full-size decode can be recycled at once.
					bmTmp.recycle();

					addImage.setImageBitmap(bitmap);
				} catch (IOException e) {

					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Queries the media store for the uri and returns the DATA column of the first row; the uri
	 * must resolve to at least one row.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);

		cursor.moveToFirst();
		int column_index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		String picturePath = cursor.getString(column_index);
		cursor.close();
		return picturePath;

	}

	// take the last added image id and use that as the file name of the saved
	// bitmap
	private void saveBitmap(long id) {

		// Folder and name must match what LostRegisterResultActivity reads: <external files
		// dir>/petlog/<id>.jpg. mkdir creates only this last folder level.
		File dir = new File(getExternalFilesDir(null) + "/petlog");
		if (!dir.exists())
			dir.mkdir();
		File file = new File(getExternalFilesDir(null) + "/petlog", id + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void processForm() {

		// Only the first empty required field gets an error, the PetLog ID being checked before
		// the chip number; email and phone may stay empty.
		if (petlogId.getText().toString().isEmpty())
			petlogId.setError(getText(R.string.error_petlog_empty));
		else if (chipNumber.getText().toString().isEmpty())
			chipNumber.setError(getText(R.string.error_microchip_empty));
		else {

			PetLogDog dog = new PetLogDog();
			dog.setEmail(email.getText().toString());
			dog.setChipNumber(chipNumber.getText().toString());
			dog.setPetLogID(petlogId.getText().toString());
			dog.setMobilePhone(phoneEditText.getText().toString());
			// A new dog starts neither lost nor premium; the server's answer may raise either
			// later.
			dog.setLostInt(0);
			dog.setPremiumInt(0);

			// isAllValid runs every check, so several fields can show errors at once, and nothing
			// is sent unless all pass.
			if (isAllValid()) {
				new AsyncRegister().execute(dog);
			}
		}
	}

	private class AsyncRegister extends
			AsyncTask<PetLogDog, Void, ValidateChipResponse> {

		private ProgressDialog progressDialog = new ProgressDialog(
				LostRegisterActivity.this);

		protected void onPreExecute() {
			super.onPreExecute();
			// Show progress dialog before connecting
			progressDialog.setMessage("Please wait ...");
			progressDialog.show();
		}

		/**
		 * Set in doInBackground and read by the result helpers after onPostExecute starts.
		 */
		private PetLogDog dog;

		@Override
		protected ValidateChipResponse doInBackground(PetLogDog... param) {

			dog = param[0];
			ValidateChipResponse validateChipResponse = petLog.validateChip(
					dog.getChipNumber(), dog.getPetLogID(), dog.getEmail(),
					dog.getMobilePhone());

			// Case matters here: only an exact "OK" status stores the dog and writes the
			// preferences.
			if (validateChipResponse != null
					&& validateChipResponse.getStatus().equals("OK")) {

				CustomSqlHelper db = new CustomSqlHelper(
						LostRegisterActivity.this);

				dog.setName(validateChipResponse.getAnimalName());

				if (validateChipResponse.getPremium().equals("Y")) {
					dog.setPremiumInt(1);
				}

				long id = db.addPetLogDog(dog);
				// The database id becomes both the dog's id and its photo file name; with id 0 the
				// dog keeps its previous id and no photo is written.
				if (id != 0) {
					dog.setId((int) id);
				}
				if (id != 0) {
					if (bitmap != null)
						saveBitmap(id);
				}

				// Written before the result screen opens, so the alert menu sees the new flags
				// when it resumes.
				updatePreferences(dog);

			}

			return validateChipResponse;
		}

		@Override
		protected void onPostExecute(ValidateChipResponse result) {

			progressDialog.dismiss();

			if (result != null) {

				// Compared ignoring case here; a status that is neither "fail" nor "OK" leaves the
				// form open with no message.
				if (result.getStatus().equalsIgnoreCase("fail")) {
					checkInputFields(result);
				} else if (result.getStatus().equalsIgnoreCase("OK")) {
					progressRegistering(result);
				}

			} else {
				Toast.makeText(getApplicationContext(), "An error occurred.",
						Toast.LENGTH_LONG).show();
			}

		}

		/**
		 * Matches the lowercased server text against phrases in a fixed order, and the first match
		 * wins: a text mentioning both "email" and "mobile" marks only the email field. A text
		 * matching none of them shows nothing.
		 */
		private void checkInputFields(ValidateChipResponse response) {

			if (response.getText().toString().toLowerCase().contains("email")) {
				email.setError(getText(R.string.error_email_not_valid));
			} else if (response.getText().toString().toLowerCase()
					.contains("mobile")) {
				phoneEditText
						.setError(getText(R.string.error_mobile_not_valid));
			} else if (response.getText().toString().toLowerCase()
					.contains("number is invalid")) {
				// The text does not say which of the two numbers is wrong, so both fields are
				// marked.
				chipNumber.setError(getText(R.string.error_microchip_not_valid));
				petlogId.setError(getText(R.string.error_microchip_not_valid));
			} else if (response.getText().toString().toLowerCase()
					.contains("cannot verify")) {
				// The dog was not stored on this path; the result screen still shows it with the
				// server text, and the extra switches its second button to calling PetLog.
				Intent intent = new Intent(LostRegisterActivity.this,
						LostRegisterResultActivity.class);
				intent.putExtra("dog", dog);
				intent.putExtra("response", response.getText());
				intent.putExtra("dog is lost or stolen", true);
				startActivity(intent);
				finish();
			}
		}

		private void progressRegistering(ValidateChipResponse response) {

			Intent intent = new Intent(LostRegisterActivity.this,
					LostRegisterResultActivity.class);

			// A chip reported as "MISSING" is also stored as lost, and the result screen is told
			// to ask whether the dog is still missing.
			if (response.getChipStatus().equalsIgnoreCase("MISSING")) {

				CustomSqlHelper db = new CustomSqlHelper(
						LostRegisterActivity.this);
				dog.setLostInt(1);
				db.updatePetLogDog(dog);

				intent.putExtra("response missing", true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				for (EditText edit : allEditTexts) {
					if (edit.hasFocus()) {
						imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
					}
				}
			}

			// PetLogDog travels as a Serializable extra, which the result screen reads back with
			// getSerializable.
			intent.putExtra("dog", dog);
			intent.putExtra("response", response.getText());
			startActivity(intent);
			finish();

		}
	}

	private boolean isAllValid() {

		boolean allValid = true;
		String emailString = email.getText().toString();

		// An empty email passes; a non-empty one must match Patterns.EMAIL_ADDRESS. The mobile
		// number is not checked here and is left to the server.
		if (emailString.length() > 0
				&& !Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
			allValid = false;
			email.setError(getString(R.string.error_email_not_valid));
		}
		if (chipNumber.getText().toString().length() > MAX_INPUT_MICROCHIP) {
			allValid = false;
			chipNumber.setError(getString(R.string.error_over_max,
					MAX_INPUT_MICROCHIP));
		}
		if (petlogId.getText().toString().length() > MAX_INPUT_ID) {
			allValid = false;
			petlogId.setError(getString(R.string.error_over_max, MAX_INPUT_ID));
		}
		return allValid;
	}

	private void updatePreferences(PetLogDog dog) {

		SharedPreferences settings = getSharedPreferences("MyDog", 0);
		SharedPreferences.Editor editor = settings.edit();
		// Only ever sets flags to true; nothing here clears "premium".
		editor.putBoolean("registered", true);

		if (dog.isPremium()) {
			editor.putBoolean("premium", true);
		}
		editor.commit();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
