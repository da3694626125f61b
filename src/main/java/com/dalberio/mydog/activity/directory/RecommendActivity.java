/*
 * Collects a recommendation for a business from a form and hands it to an email-sending helper.
 * initialUI looks up the text fields, spinner and checkbox once, and must run before setUI because
 * setUI attaches listeners to those views. Values are read only when submit is pressed. Between
 * presses the checkbox keeps isBusiness current, and both the values and the flag go into the
 * email body built by StringFormatter.
 */
package com.dalberio.mydog.activity.directory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalberio.mydog.R;
import com.dalberio.mydog.widget.GlobalUtil;
import com.dalberio.mydog.widget.StringFormatter;

public class RecommendActivity extends Activity {

	private EditText businessName;
	private Spinner categorySpinner;
	private CheckBox checkBox;
	private EditText businessTown;
	private EditText businessEmail;
	private EditText businessPhone;
	private Button submitButton;

	private String businessNameString;
	private String businessCategoryString;
	private String businessTownString;
	private String businessEmailString;
	private String businessPhoneString;
	private String emailBodyString;

	/**
	 * Starts true whatever the checkbox shows in the layout, and changes only when the checkbox is
	 * clicked.
	 */
	private boolean isBusiness = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);

		initialUI();
		setUI();
	}

	public void initialUI() {
		businessName = (EditText) findViewById(R.id.place_name);
		categorySpinner = (Spinner) findViewById(R.id.category_spinner);
		businessTown = (EditText) findViewById(R.id.business_town);
		businessEmail = (EditText) findViewById(R.id.business_email);
		businessPhone = (EditText) findViewById(R.id.business_phone);

		submitButton = (Button) findViewById(R.id.button_function);

		checkBox = (CheckBox) findViewById(R.id.checkBusinessOwner);
	}

	public void setUI() {
		categorySpinner.setOnItemSelectedListener(new CategoryOnItemSelectedListener());

		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Is the view now checked?
				boolean checked = ((CheckBox) v).isChecked();

				// Stored so the submit handler can read the owner choice without querying the
				// view.
				isBusiness = checked;
			}
		});

		submitButton.setText(getString(R.string.recommend_submit));
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every field is read again on each press, so edits made after an earlier send are
				// picked up.
				businessNameString = businessName.getText().toString();
				businessCategoryString = categorySpinner.getSelectedItem().toString();
				businessTownString = businessTown.getText().toString();
				businessEmailString = businessEmail.getText().toString();
				businessPhoneString = businessPhone.getText().toString();

				// The array is positional (name, town, email, phone, category) and carries no
				// labels, so reordering it changes which value lands where in the email body.
				emailBodyString = StringFormatter.formatEmailBody(RecommendActivity.this,
						new String[] { businessNameString, businessTownString, businessEmailString, businessPhoneString,
								businessCategoryString },
						isBusiness);

				// The subject comes from resources; the trailing true flag is passed through to
				// GlobalUtil unchanged.
				GlobalUtil.sendRecommendEmail(RecommendActivity.this,
						getString(R.string.recommend_email_subject), emailBodyString, true);
			}
		});

	}

	private class CategoryOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}
}
