/*
 * Collects a new dog's details and an optional photo, then stores them. Tapping the image opens
 * the gallery picker; onActivityResult decodes the chosen image, crops it to a 400 by 400
 * thumbnail, wraps it in RotateBitmap and previews it. On save, processForm requires a non-empty
 * name and inserts the Dog through CustomSqlHelper. It then writes the photo as <id>.jpg in the
 * app's external files directory using the id returned by the insert, attaches the default
 * reminders from JSONParser to that id, and closes the screen. OrganiserEditActivity finds the
 * photo later through the same file name.
 */
package com.dalberio.mydog.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalberio.mydog.R;
import com.dalberio.mydog.database.CustomSqlHelper;
import com.dalberio.mydog.json.JSONParser;
import com.dalberio.mydog.model.Dog;
import com.dalberio.mydog.model.Reminder;
import com.dalberio.mydog.model.RotateBitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class OrganiserAddActivity extends Activity {

	/**
	 * Request code that onActivityResult matches to recognise the gallery result.
	 */
	private static final int SELECT_IMAGE = 0;
	private Button save;
	private ImageView imageView;
	private EditText name, birthday, weight, breed, petpassport, microchip;
	private EditText vet, emergencyvet, breeder, groomer, sitter, walker, kennels, extrainfo;
	/**
	 * Holds the picked image. It stays null until a pick succeeds, and processForm checks it
	 * before writing a file.
	 */
	private RotateBitmap rotateBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_organiser_add);

		// initialUI must run first because setUI attaches listeners to the views it looks up.
		initialUI();
		setUI();
	}

	private void initialUI() {
		save = (Button) findViewById(R.id.button_function);
		imageView = (ImageView) findViewById(R.id.image_view);
		name = (EditText) findViewById(R.id.organiser_name);
		birthday = (EditText) findViewById(R.id.organiser_birthday);
		weight = (EditText) findViewById(R.id.organiser_weight);
		breed = (EditText) findViewById(R.id.organiser_breed);
		petpassport = (EditText) findViewById(R.id.organiser_petpassport);
		microchip = (EditText) findViewById(R.id.organiser_microchip);
		vet = (EditText) findViewById(R.id.organiser_vet);
		emergencyvet = (EditText) findViewById(R.id.organiser_emergencyvet);
		breeder = (EditText) findViewById(R.id.organiser_breeder);
		groomer = (EditText) findViewById(R.id.organiser_groomer);
		sitter = (EditText) findViewById(R.id.organiser_sitter);
		walker = (EditText) findViewById(R.id.organiser_walker);
		kennels = (EditText) findViewById(R.id.organiser_kennels);
		extrainfo = (EditText) findViewById(R.id.organiser_extrainfo);
	}

	private void setUI() {
		save.setText("save");
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processForm();
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectImageFromGallery();
			}
		});
	}

	public void selectImageFromGallery() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(pickIntent, SELECT_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick returns another result code and leaves the current image unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case SELECT_IMAGE:
					try {
						InputStream imgStream = getContentResolver().openInputStream(data.getData());
						Bitmap img = BitmapFactory.decodeStream(imgStream);

						// Scales and centre-crops to exactly 400x400. For example, a 1200x800
						// photo is scaled to 600x400 and its middle 400 columns are kept.
						img = ThumbnailUtils.extractThumbnail(img, 400, 400);
						rotateBitmap = new RotateBitmap(img);
						imageView.setImageBitmap(rotateBitmap.getBitmap());
						imgStream.close();
						// Clears any background resource so that only the picked image shows.
						imageView.setBackgroundResource(0);
					} catch (IOException e) {
						e.printStackTrace();
					}

					break;
			}
		}
	}

	/**
	 * Queries the DATA column for the URI and reads it from the first cursor row.
	 */
	public String getPath(Uri uri) {
		String[] projection = {MediaStore.Images.Media.DATA};

		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		cursor.moveToFirst();

		int column_index = cursor.getColumnIndex(projection[0]);
		String filePath = cursor.getString(column_index);
		cursor.close();  // close cursor
		return filePath;
	}

	/**
	 * The file is named by the database id, so dog 7 is saved as 7.jpg. Quality 100 keeps the most
	 * detail. An exception only shows a toast, and the dog row stays saved.
	 */
	private void saveBitmap(long id) {
		File destFile = new File(getExternalFilesDir(null), id + ".jpg");

		try {
			FileOutputStream out = new FileOutputStream(destFile);
			rotateBitmap.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			Toast.makeText(this, "Could not save the photo", Toast.LENGTH_SHORT).show();
		}
	}

	private void processForm() {
		// Only the name is required; every other field is saved as typed, including empty strings.
		if(name.getText().toString().isEmpty()) {
			Toast.makeText(this, "Please set the dog name", Toast.LENGTH_SHORT).show();
		} else {
			Dog dog = new Dog();
			dog.setName(name.getText().toString());
			dog.setBirthday(birthday.getText().toString());
			dog.setWeight(weight.getText().toString());
			dog.setBreed(breed.getText().toString());
			dog.setPetPassportNumber(petpassport.getText().toString());
			dog.setMicroChipNumber(microchip.getText().toString());
			dog.setVet(vet.getText().toString());
			dog.setEmergencyVet(emergencyvet.getText().toString());
			dog.setBreeder(breeder.getText().toString());
			dog.setGroomer(groomer.getText().toString());
			dog.setSitter(sitter.getText().toString());
			dog.setWalker(walker.getText().toString());
			dog.setKennels(kennels.getText().toString());
			dog.setExtraInfo(extrainfo.getText().toString());

			CustomSqlHelper db = new CustomSqlHelper(this);
			// The id returned by the insert links the photo file and the reminders to this dog, so
			// both of those steps must come after addDog.
			long dogId = db.addDog(dog);

			if (rotateBitmap != null && rotateBitmap.getBitmap() != null) {
				saveBitmap(dogId);
			}

			List<Reminder> defaultReminders = JSONParser.getDefaultReminders(this);
			// The reminders are stored against the dog id passed as a string.
			db.addReminders(defaultReminders, String.valueOf(dogId));

			// Finishing returns to the caller; OrganiserActivity reloads its dogs in onResume.
			finish();
		}
	}

	/**
	 * Copies in chunks of up to 1024 bytes until read returns -1; neither stream is closed here.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;

		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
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
