/*
 * Edits or deletes one dog passed in the "dog" extra. initialUI looks up the views, creates the
 * CalendarAPI and CustomSqlHelper, and reads the dog. setUI loads <id>.jpg from external files
 * storage as the current photo when that file exists, fills the form and wires up the buttons.
 * Saving writes the form back into the same Dog object, updates its row, and rewrites the photo
 * file whenever an image is held. Picking a new image follows the same gallery and 400 by 400
 * thumbnail path as the add screen. Deleting removes the photo file, any calendar events linked
 * from the dog's reminders, the reminders themselves and then the dog row.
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
import com.dalberio.mydog.api.CalendarAPI;
import com.dalberio.mydog.database.CustomSqlHelper;
import com.dalberio.mydog.model.Dog;
import com.dalberio.mydog.model.Event;
import com.dalberio.mydog.model.Reminder;
import com.dalberio.mydog.model.RotateBitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class OrganiserEditActivity extends Activity {

	private static final int SELECT_IMAGE = 0;
	/**
	 * Used only in deleteDog, to delete the calendar events tied to reminders.
	 */
	private CalendarAPI api;
	/**
	 * One helper for the screen's lifetime, shared by the update and delete paths.
	 */
	private CustomSqlHelper db;
	/**
	 * Deserialized from the intent. Its id names the photo file and keys the reminders.
	 */
	private Dog dog;
	private Button save, delete;
	private ImageView imageView;
	private EditText name, birthday, weight, breed, petpassport, microchip;
	private EditText vet, emergencyvet, breeder, groomer, sitter, walker, kennels, extrainfo;
	private RotateBitmap rotateBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_organiser_edit);

		initialUI();
		setUI();
	}

	private void initialUI() {
		api = new CalendarAPI();
		db = new CustomSqlHelper(this);
		save = (Button) findViewById(R.id.button_function);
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
		imageView = (ImageView) findViewById(R.id.image_view);
		delete = (Button) findViewById(R.id.button_delete);

		// The starting intent must carry extras with a Dog under "dog", as OrganiserActivity
		// supplies it.
		dog = (Dog) getIntent().getExtras().getSerializable("dog");
	}

	private void setUI() {
		save.setText("save");

		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectImageFromGallery();
			}
		});

		// An existing photo is loaded into rotateBitmap, so saving without a new pick writes the
		// same image back to the file.
		File dstFile = new File(getExternalFilesDir(null), dog.getId() + ".jpg");
		if(dstFile.exists()) {
			rotateBitmap = new RotateBitmap(BitmapFactory.decodeFile(dstFile.getAbsolutePath()));
			imageView.setImageBitmap(rotateBitmap.getBitmap());
		}

		if (dog != null) {
			populateData();
		} else {
			finish();
		}

		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				processForm();
			}
		});

		// The delete button is made visible on this screen.
		delete.setVisibility(View.VISIBLE);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				deleteDog();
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

		// A cancelled pick returns another result code and keeps the current photo.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case SELECT_IMAGE:
					try {
						InputStream imgStream = getContentResolver().openInputStream(data.getData());
						Bitmap img = BitmapFactory.decodeStream(imgStream);

						img = ThumbnailUtils.extractThumbnail(img, 400, 400);
						// Replacing rotateBitmap here means the next save overwrites <id>.jpg with
						// the new pick.
						rotateBitmap = new RotateBitmap(img);
						imageView.setImageBitmap(rotateBitmap.getBitmap());
						imgStream.close();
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
	 * Fills all fourteen fields, including the name, which the list screen does not show.
	 */
	private void populateData() {
		name.setText(dog.getName());
		birthday.setText(dog.getBirthday());
		weight.setText(dog.getWeight());
		breed.setText(dog.getBreed());
		petpassport.setText(dog.getPetPassportNumber());
		microchip.setText(dog.getMicroChipNumber());
		vet.setText(dog.getVet());
		emergencyvet.setText(dog.getEmergencyVet());
		breeder.setText(dog.getBreeder());
		groomer.setText(dog.getGroomer());
		sitter.setText(dog.getSitter());
		walker.setText(dog.getWalker());
		kennels.setText(dog.getKennels());
		extrainfo.setText(dog.getExtraInfo());
	}

	private void processForm() {
		// Uses the same name-only check as the add screen; the other fields overwrite the stored
		// values even when blank.
		if(name.getText().toString().isEmpty()) {
			Toast.makeText(this, "Please set the dog name", Toast.LENGTH_SHORT).show();
		} else {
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

			// The Dog keeps the id it arrived with, so the update targets that row and the photo
			// below goes to the same <id>.jpg.
			db.updateDog(dog);

			if (rotateBitmap != null && rotateBitmap.getBitmap() != null) {
				saveBitmap(dog.getId());
			}

			finish();
		}
	}

	/**
	 * Order matters: the reminders are read before deleteRemindersForDog so their event ids can
	 * still be used to remove calendar events, and the dog row is deleted last.
	 */
	private void deleteDog() {
		// Remove the dog's image
		try {
			File dstFile = new File(getExternalFilesDir(null), dog.getId() + ".jpg");
			// File.delete returns false instead of throwing when there is no photo, so a dog
			// without a photo is still deleted.
			dstFile.delete();
		} catch(Exception e) {
			e.printStackTrace();
		}

		// Remove any reminders/events for the dog
		List<Reminder> dogReminders = db.getRemindersForDog(dog.getId());
		for(Reminder r : dogReminders) {
			// Only reminders with a non-empty event id are linked to a calendar event. The id
			// string is parsed to a long, so "42" removes event 42.
			if(r.getEventId() != null && !r.getEventId().isEmpty()) {
				Event event = new Event();
				event.setId(Long.parseLong(r.getEventId()));
				api.deleteEvent(this, event);
			}
		}
		db.deleteRemindersForDog(dog.getId());

		// Delete the dog
		db.deleteDog(dog);

		finish();
	}

	/**
	 * Overwrites <id>.jpg at full JPEG quality. A failure only shows a toast, after the row update
	 * has already been saved.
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

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
