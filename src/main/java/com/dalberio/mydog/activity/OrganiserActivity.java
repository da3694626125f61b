/*
 * Shows the stored dogs' organiser details one dog at a time. onResume reloads every dog from
 * CustomSqlHelper, so dogs added or edited in the screens this activity launches appear on return.
 * With no dogs only the message view is visible; otherwise the DogSelector gets the list and the
 * first dog's fields are shown. Choosing a dog in the selector refills the text views through
 * populateData. Its edit control opens OrganiserEditActivity with that dog as the "dog" extra,
 * which the edit screen reads back with getSerializable. The function button opens
 * OrganiserAddActivity.
 */
package com.dalberio.mydog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberio.mydog.R;
import com.dalberio.mydog.database.CustomSqlHelper;
import com.dalberio.mydog.model.Dog;
import com.dalberio.mydog.view.DogSelector;

import java.util.List;

public class OrganiserActivity extends Activity {

	/**
	 * Refilled on every onResume; an empty list selects the message-only layout.
	 */
	private List<Dog> dogs;

	private DogSelector selector;

	private Button add;

	/**
	 * message is visible only when there are no dogs; the other views receive Dog values in
	 * populateData.
	 */
	private TextView message, birthday, weight, breed, petpassport, microchip;
	private TextView vet, emergencyvet, breeder, groomer, sitter, walker, kennels, extrainfo;
	private LinearLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_organiser);

		message = (TextView) findViewById(R.id.organiser_message);
		birthday = (TextView) findViewById(R.id.organiser_birthday);
		weight = (TextView) findViewById(R.id.organiser_weight);
		breed = (TextView) findViewById(R.id.organiser_breed);
		petpassport = (TextView) findViewById(R.id.organiser_petpassport);
		microchip = (TextView) findViewById(R.id.organiser_microchip);
		vet = (TextView) findViewById(R.id.organiser_vet);
		emergencyvet = (TextView) findViewById(R.id.organiser_emergencyvet);
		breeder = (TextView) findViewById(R.id.organiser_breeder);
		groomer = (TextView) findViewById(R.id.organiser_groomer);
		sitter = (TextView) findViewById(R.id.organiser_sitter);
		walker = (TextView) findViewById(R.id.organiser_walker);
		kennels = (TextView) findViewById(R.id.organiser_kennels);
		extrainfo = (TextView) findViewById(R.id.organiser_extrainfo);

		content = (LinearLayout) findViewById(R.id.organiser_content);
		selector = (DogSelector) findViewById(R.id.selector);

		add = (Button) findViewById(R.id.button_function);
		// The shared function button gets a per-screen label; the add and edit screens label the
		// same id "save".
		add.setText("add");
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OrganiserActivity.this,
						OrganiserAddActivity.class);
				startActivity(intent);
			}
		});

		selector.setDogSelectorListener(new DogSelector.DogSelectorListener() {

			@Override
			public void onDogSelected(Dog dog, int index) {
				populateData(dog);
			}
		});

		selector.setDogEditClickListener(new DogSelector.DogEditClickListener() {

			@Override
			public void onEditClick(Dog dog, int index) {
				Intent intent = new Intent(OrganiserActivity.this, OrganiserEditActivity.class);
				intent.putExtra("dog", dog);
				startActivity(intent);
			}
		});
	}

	/**
	 * Copies thirteen Dog fields into the matching text views; the name and id are not displayed.
	 * Runs for the first dog on resume and again on every selector change.
	 */
	private void populateData(Dog dog) {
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

	@Override
	public void onResume() {
		// A new helper and a full query run on each resume, so rows saved or deleted by the add
		// and edit screens show up here with no other signalling.
		CustomSqlHelper db = new CustomSqlHelper(this);
		dogs = db.getAllDogs();

		// With zero dogs the content and selector are hidden and populateData is skipped, so
		// dogs.get(0) is only reached when the list has at least one entry.
		if (dogs.size() == 0) {
			message.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
			selector.setVisibility(View.GONE);
		} else {
			message.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			selector.setVisibility(View.VISIBLE);
			selector.setDogs(dogs);
			populateData(dogs.get(0));
		}

		super.onResume();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}
}
