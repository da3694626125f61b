package com.dalberio.mydog.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberio.mydog.R;
import com.dalberio.mydog.api.PetLogApi;
import com.dalberio.mydog.database.CustomSqlHelper;
import com.dalberio.mydog.model.OwnerDetails;
import com.dalberio.mydog.model.OwnerDetailsResponse;
import com.dalberio.mydog.model.PetLogDog;
import com.dalberio.mydog.view.PetLogDogSelector;
import com.dalberio.mydog.view.Topbar;
import com.dalberio.mydog.widget.GlobalUtil;

import java.util.List;

/**
 * Activity to update the owner's details.
 *
 */
public class LostUpdateActivity extends Activity {
    /**
     * Exactly one of normalContent, premiumContent, blankContent and noDogs is meant to show at a
     * time; connecting overlays while the owner lookup runs.
     */
    private LinearLayout normalContent;
    private ScrollView premiumContent;
    private LinearLayout blankContent;
    private LinearLayout connecting;
    private LinearLayout noDogs;

    private Topbar topbar;
    private TextView titleView;
    private Button upgrade;
    private Button save;

    private TextView chipNumber;
    private TextView petlogID;

    private EditText title;
    private EditText addr1;
    private EditText addr2;
    private EditText addr3;
    private EditText addr4;
    private EditText county;
    private EditText email;
    private EditText postcode;
    private EditText country;
    private EditText telDay;
    private EditText telEvening;
    private EditText telEmergency;
    private EditText telMobile;
    /**
     * Order must match the max array in isAllValid: index i of this array is checked against
     * max[i], so reordering either array alone applies the wrong length limit.
     */
    private EditText[] editTexts;

    private PetLogDogSelector selector;

    private List<PetLogDog> dogs;
    private PetLogDog dog;

    private PetLogApi petLog = new PetLogApi();

    private CustomSqlHelper db;
    /**
     * Set only when a lookup succeeds; processForm writes into this same object, so it holds the
     * edited values after a save.
     */
    private OwnerDetails originalOwnerDetails;

    /**
     * Message codes for handler; only the two values here are handled, any other what is ignored.
     */
    private static final int PURPLE = 0; // dog premium
    private static final int GREEN  = 2; // dog not premium

    /**
     * Handler that sets the top bar colours and title.
     *
     */
    Handler handler = new Handler() {
        // Runs on the main thread, so both colour schemes can be applied from any caller via
        // sendEmptyMessage.
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case PURPLE: // dog premium
                    topbar.setBackgroundColor(getResources().getColor(R.color.top_bar_purple));
                    save.setBackgroundResource(R.drawable.btn_top_press_states_red);
                    titleView.setText(getString(R.string.title_lost_update));
                    break;

                case GREEN: // dog not premium
                    topbar.setBackgroundColor(getResources().getColor(R.color.top_bar_light_green));
                    titleView.setText(getString(R.string.title_lost_update_premium));
                    save.setBackgroundResource(R.drawable.btn_top_press_states_lightgreen);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_update);
        db = new CustomSqlHelper(this);

        titleView = (TextView) findViewById(R.id.top_title);
        normalContent = (LinearLayout) findViewById(R.id.lost_update_normal_content);
        premiumContent = (ScrollView) findViewById(R.id.lost_update_premium_content);
        blankContent = (LinearLayout) findViewById(R.id.lost_update_blank_content);
        connecting = (LinearLayout) findViewById(R.id.lost_update_connecting);
        noDogs = (LinearLayout) findViewById(R.id.lost_update_nodogs);

        topbar = (Topbar) findViewById(R.id.topbar);
        selector = (PetLogDogSelector) findViewById(R.id.selector);
        upgrade = (Button) findViewById(R.id.button_upgrade);
        save = (Button) findViewById(R.id.button_function);
        save.setText("save");

        chipNumber = (TextView) findViewById(R.id.lost_chipnumber);
        petlogID = (TextView) findViewById(R.id.lost_petlogid);

        /** Set form fields. **/
        title = (EditText) findViewById(R.id.lost_update_title);
        addr1 = (EditText) findViewById(R.id.lost_update_addr1);
        addr2 = (EditText) findViewById(R.id.lost_update_addr2);
        addr3 = (EditText) findViewById(R.id.lost_update_addr3);
        addr4 = (EditText) findViewById(R.id.lost_update_addr4);
        county = (EditText) findViewById(R.id.lost_update_county);
        email = (EditText) findViewById(R.id.lost_update_emailaddress);
        postcode = (EditText) findViewById(R.id.lost_update_postcode);
        country = (EditText) findViewById(R.id.lost_update_country);
        telDay = (EditText) findViewById(R.id.lost_update_telday);
        telEvening = (EditText) findViewById(R.id.lost_update_televening);
        telEmergency = (EditText) findViewById(R.id.lost_update_telemergency);
        telMobile = (EditText) findViewById(R.id.lost_update_telmobile);

        // Title is left out on purpose: it is disabled and not length-checked, and the order here
        // fixes which max entry each field gets.
        editTexts = new EditText[]{addr1, addr2, addr3, addr4, county, postcode, country, email,
                                   telMobile, telDay, telEvening, telEmergency};
        setEditTextOnclickHandlers();

        selector.hideEditButton(true);

        /** OnClick listener for the DOG selector. **/
        selector.setDogSelectorListener(new PetLogDogSelector.DogSelectorListener() {
            @Override
            public void onDogSelected(PetLogDog selectedDog, int index) {
                blankContent.setVisibility(View.GONE);
                dog = selectedDog;

                // Premium dogs get the editable form and the save button only after their lookup
                // succeeds; non-premium dogs see the upgrade content straight away and no save button.
                if (dog.isPremium()) {
                    // Dog already premium.
                    handler.sendEmptyMessage(PURPLE);

                    // Hide the upgrade to premium/lost update content.
                    premiumContent.setVisibility(View.GONE);
                    normalContent.setVisibility(View.GONE);
                    save.setVisibility(View.GONE);

                    // Look up the owner details.
                    new AsyncRetrieveOwnerDetails().execute(dog);

                } else { // Dog not premium
                    handler.sendEmptyMessage(GREEN);

                    // Display upgrade to premium content.
                    petlogID.setText(dog.getPetLogID());
                    chipNumber.setText(dog.getChipNumber());
                    connecting.setVisibility(View.GONE);
                    premiumContent.setVisibility(View.GONE);
                    normalContent.setVisibility(View.VISIBLE);
                    save.setVisibility(View.GONE);
                }
            }
        });

        /** OnClick listener for the save button. **/
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check all of the required fields have been
                // completed and they are of the correct length.
                checkRequiredFields();
            }
        });

        /** OnClick listener for the upgrade button. **/
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalUtil.visitWebsite(LostUpdateActivity.this,
                                        getString(R.string.petlog_upgrade_web));
            }
        });
    }

    /**
     * Add onclick listeners to the relevant edit texts.
     *
     */
    public void setEditTextOnclickHandlers() {
        title.setEnabled(false);

        // Iterate over all the editable text fields and add a click listener to each.
        for (EditText edit : editTexts) {
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    configureOnClickHandler((EditText)v);
                }
            });
        }
    }

    /**
     * Allow the data to be edited.
     *
     * @param editText text view to allow editing.
     */
    private void configureOnClickHandler(EditText editText) {
        // A tag holds a pending value; the first click moves it into the text, clears the tag so
        // later clicks do nothing, and puts the cursor at the end.
        if (editText.getTag() != null) {
            editText.setText((String) editText.getTag());
            editText.setTag(null);
            editText.setTextColor(getResources().getColor(R.color.text_green));
            editText.setSelection(editText.length());
        }
    }

    /**
     * Populate the form fields with the existing values.
     *
     * @param ownerDetails Owner details.
     */
    private void populateForm(OwnerDetails ownerDetails) {
        // A null argument leaves the form and originalOwnerDetails unchanged.
        if (ownerDetails != null) {
            // Save the original owner details for later.
            originalOwnerDetails = ownerDetails;

            // Concatenation turns a null part into the text "null", e.g. a missing title gives
            // "null Jo Smith".
            title.setText(ownerDetails.getTitle() +
                                  " " +
                                  ownerDetails.getForename() +
                                  " " +
                                  ownerDetails.getSurname());

            addr1.setText(ownerDetails.getAddr1());
            addr2.setText(ownerDetails.getAddr2());
            addr3.setText(ownerDetails.getAddr3());
            addr4.setText(ownerDetails.getAddr4());
            county.setText(ownerDetails.getCounty());
            postcode.setText(ownerDetails.getPostCode());
            country.setText(ownerDetails.getCountry());
            email.setText(ownerDetails.getEmailAddress());
            telMobile.setText(ownerDetails.getTelMobile());
            telDay.setText(ownerDetails.getTelDay());
            telEvening.setText(ownerDetails.getTelEvening());
            telEmergency.setText(ownerDetails.getTelEmergency());
        }
    }

    /**
     * Process the form fields and send the data to the API.
     *
     */
    private void processForm() {
        // Copy the original details including the personal details since they
        // can't be changed
        OwnerDetails newOwnerDetails = originalOwnerDetails;

        // Save the other details
        newOwnerDetails.setChipNumber(dog.getChipNumber());
        // Fills the same object held in originalOwnerDetails; no copy is made, so it is altered
        // even if the update later fails. Needs a prior successful lookup, or this throws on null.
        newOwnerDetails.setPetLogId(dog.getPetLogID());
        newOwnerDetails.setAddr1(addr1.getText().toString());
        newOwnerDetails.setAddr2(addr2.getText().toString());
        newOwnerDetails.setAddr3(addr3.getText().toString());
        newOwnerDetails.setAddr4(addr4.getText().toString());
        newOwnerDetails.setCounty(county.getText().toString());
        newOwnerDetails.setPostCode(postcode.getText().toString());
        newOwnerDetails.setCountry(country.getText().toString());
        newOwnerDetails.setEmailAddress(email.getText().toString());
        newOwnerDetails.setTelMobile(telMobile.getText().toString());
        newOwnerDetails.setTelDay(telDay.getText().toString());
        newOwnerDetails.setTelEvening(telEvening.getText().toString());
        newOwnerDetails.setTelEmergency(telEmergency.getText().toString());

        // Update the remote PetLog database via the API.
        new AsyncUpdateOwnerDetails().execute(newOwnerDetails);
    }

    /**
     * Check all the required fields have been completed.
     *
     */
    private void checkRequiredFields() {
        // Hides the keyboard before validation so field errors are visible.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(title.getWindowToken(), 0);

        if (isAllValid()) {
            processForm();
        }
    }

    /**
     * Check the required fields have been completed to an acceptable
     * standard.
     *
     * @return true if all the fields are valid, false otherwise.
     */
    private boolean isAllValid() {
        // Every check runs even after a failure so all bad fields show an error at once.
        String emailStr = email.getText().toString();

        // Maximum lengths for the fields treated in the order of
        // addr1, addr2, addr3, addr4, county, postcode, country,
        // email, mobile, telday, televe and telemerg.
        int[] max = new int[]{50, 50, 50, 50, 50, 10, 50, 50, 20, 20, 20, 20};

        EditText[] requiredFields = new EditText[]{email, addr1, addr4, county, country, postcode, telMobile};
        boolean result = true;

        // Check all the required fields have at least a value.
        for (EditText edit : requiredFields) {
            // Only a truly empty string fails; whitespace passes this check.
            if (edit.getText().toString().isEmpty()) {
                edit.setError(getString(R.string.error_email_empty));
                result = false;
            }
        }

        // Check the email address is a valid email address.
        if (!Patterns.EMAIL_ADDRESS.matcher(emailStr).matches()) {
            email.setError(getString(R.string.error_email_not_valid));
            result = false;
        }

        // Check the field lengths do not exceed the maximum amount.
        for (int i = 0; i < editTexts.length; i++) {
            // Exclude the title.
            if (editTexts[i].getText().toString().length() > max[i]) {
                editTexts[i].setError(getString(R.string.error_over_max, max[i]));
                result = false;
            }
        }

        return result;
    }

    /**
     * Reload the dogs on resume.
     *
     */
    @Override
    public void onResume() {
        connecting.setVisibility(View.GONE);
        premiumContent.setVisibility(View.GONE);
        normalContent.setVisibility(View.GONE);
        // The list is reloaded on every resume, so dogs removed by the result screen disappear.
        dogs = db.getAllPetLogDogs();

        if(dogs.size() > 0) {
            // Set the DOG selector and display it.
            selector.setDogs(dogs);
            selector.setVisibility(View.VISIBLE);

            // dog is set by onDogSelected, which setDogs above calls for the first dog.
            if (dog.isPremium()) {
                premiumContent.setVisibility(View.GONE);
                normalContent.setVisibility(View.GONE);
            } else {
                premiumContent.setVisibility(View.GONE);
                normalContent.setVisibility(View.VISIBLE);
            }

            noDogs.setVisibility(View.GONE);

        } else {
            selector.setVisibility(View.GONE);
            premiumContent.setVisibility(View.GONE);
            normalContent.setVisibility(View.GONE);
            noDogs.setVisibility(View.VISIBLE);
        }

        // Called last, after the visibility reset, rather than first as is usual.
        super.onResume();
    }

    /**
     * Asynchronous task to retrieve the owner's details from the server
     * and populate the form fields.
     *
     */
    private class AsyncRetrieveOwnerDetails extends AsyncTask<PetLogDog, Void, OwnerDetailsResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            connecting.setVisibility(View.VISIBLE);
            premiumContent.setVisibility(View.GONE);
        }

        /**
         * Look up the owner's details for the dog.
         *
         * @param params list of PetLogDogs
         * @return owner's details.
         */
        @Override
        protected OwnerDetailsResponse doInBackground(PetLogDog... params) {
            // Only the first dog passed in is looked up.
            PetLogDog plDog = params[0];

            // Contact the PetLog API to look up the owner.
            return petLog.lookupUser(plDog.getChipNumber(), plDog.getPetLogID());
        }

        /**
         * Use the profile data to populate the form
         * fields.
         *
         * @param response null if no results, owner's details otherwise.
         */
        @Override
        protected void onPostExecute(OwnerDetailsResponse response) {
            connecting.setVisibility(View.GONE);

            // A null response is treated as a server error; a response whose status is neither
            // FOUND nor NOTFOUND, or FOUND without details, leaves only the connecting view
            // hidden.
            if (response != null) {
                // Owner details retrieved.
                if (response.getStatus().equals("FOUND") && response.getOwnerDetails() != null) {
                    premiumContent.setVisibility(View.VISIBLE);
                    save.setVisibility(View.VISIBLE);
                    populateForm(response.getOwnerDetails());

                // DOG not found in the PetLog database.
                } else if (response.getStatus().equals("NOTFOUND")) {
                    // Display the not found dialog by using the results activity.
                    Intent intent = new Intent(LostUpdateActivity.this, LostUpdateResultActivity.class);
                    // remove=true makes the result screen delete this dog from the local database.
                    intent.putExtra("dog", dog);
                    intent.putExtra("response", response.getText());
                    intent.putExtra("remove", true);
                    startActivity(intent);
                    // Finishing stops onResume of this screen from using the dog that is being
                    // removed.
                    finish();
                }
            } else {
                // Server error
                blankContent.setVisibility(View.VISIBLE);
                // onPostExecute already runs on the main thread; the Toast would work without this
                // post.
                LostUpdateActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "An error occurred.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Asynchronous task to update the user details.
     *
     */
    private class AsyncUpdateOwnerDetails extends AsyncTask<OwnerDetails, Void, OwnerDetailsResponse> {
        /**
         * Created when the task is constructed, which must happen on the main thread since it is
         * tied to this activity.
         */
        private ProgressDialog progressDialog = new ProgressDialog(LostUpdateActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Dialog setup
            progressDialog.setMessage("Please wait ...");
            progressDialog.show();
        }

        /**
         * Update the user details via the API.
         *
         * @param params account details to update
         * @return response from the server
         */
        @Override
        protected OwnerDetailsResponse doInBackground(OwnerDetails... params) {
            OwnerDetails details = params[0];

            // Contact the PetLog API to update the owner details.
            return petLog.updateOwnerDetails(details);
        }

        /**
         * Notify the user according to the response from the server.
         *
         * @param response null if could not connect, details otherwise.
         */
        @Override
        protected void onPostExecute(OwnerDetailsResponse response) {
            progressDialog.dismiss();

            // Owner details updated via the API.
            if (response != null && response.getStatus().equals("OK")) {
                // Display a success dialog via the result activity.
                Intent intent = new Intent(LostUpdateActivity.this, LostUpdateResultActivity.class);
                intent.putExtra("dog", dog);
                intent.putExtra("response", "Your details have been successfully updated.");
                startActivity(intent);
                // Closing here means returning from the result screen goes to the screen before
                // this one.
                finish();

            } else if (response != null && response.getStatus().equals("FAIL")) {
                Toast.makeText(getApplicationContext(), "An error occurred: " + response.getText(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "An error occurred.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
