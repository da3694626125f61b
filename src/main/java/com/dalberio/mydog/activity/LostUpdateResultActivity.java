/*
 * Shows the result of a lost-dog lookup or owner-details update, which arrives in intent extras: a
 * serialized dog under "dog", a message under "response" and an optional "remove" flag. onCreate
 * reads the extras and fills in the dog's name, stored photo and the message through populateData.
 * If the dog or the message is missing, the screen finishes. When the flag is set and a dog was
 * given, the dog is also deleted from the local database. The top bar and done button get their
 * colours through a handler message, and done just closes the screen.
 */
package com.dalberio.mydog.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberio.mydog.R;
import com.dalberio.mydog.database.CustomSqlHelper;
import com.dalberio.mydog.model.PetLogDog;
import com.dalberio.mydog.view.Topbar;

import java.io.File;

/**
 * Upgrade to premium/Update owner details result activity.
 *
 */
public class LostUpdateResultActivity extends Activity {
    private Topbar topbar;
    private TextView title;
    private TextView serverResponse;
    private Button done;
    private Button upgrade;
    private ImageView dogImage;
    private TextView dogName;

    /**
     * These are set only from intent extras in onCreate, and each stays null when its extra is
     * absent, which makes onCreate finish.
     */
    private PetLogDog dog;
    private String response;
    /**
     * Defaults to false, so the local dog record is kept unless the caller passes true.
     */
    private boolean remove = false;

    private CustomSqlHelper db;

    private static final int PURPLE = 0; // dog premium
    private static final int GREEN  = 2; // dog not premium

    /**
     * Recolours the top bar and the done button by message.what: PURPLE gives purple with the red
     * button states, and GREEN gives light green with the light-green states. Any other code
     * changes nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case PURPLE: // dog premium
                    topbar.setBackgroundColor(getResources().getColor(R.color.top_bar_purple));
                    done.setBackgroundResource(R.drawable.btn_top_press_states_red);
                    break;

                case GREEN: // dog not premium
                    topbar.setBackgroundColor(getResources().getColor(R.color.top_bar_light_green));
                    done.setBackgroundResource((R.drawable.btn_top_press_states_lightgreen));

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_result);
        db = new CustomSqlHelper(this);

        serverResponse = (TextView) findViewById(R.id.server_response);
        topbar = (Topbar) findViewById(R.id.topbar);
        title = (TextView) findViewById(R.id.top_title);
        title.setText(getResources().getString(R.string.title_lost_update));

        dogImage = (ImageView) findViewById(R.id.image_dog);
        dogName = (TextView) findViewById(R.id.dog_name);

        done = (Button) findViewById(R.id.button_function);
        done.setText("done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        upgrade = (Button) findViewById(R.id.button_upgrade);
        upgrade.setVisibility(View.GONE);

        // Both checks must pass before the extra is read, and the dog arrives as a Serializable
        // that is cast to PetLogDog.
        if (getIntent().hasExtra("dog") && getIntent().getExtras().containsKey("dog")) {
            dog = (PetLogDog) getIntent().getExtras().getSerializable("dog");
        }

        if (getIntent().hasExtra("response") && getIntent().getExtras().containsKey("response")) {
            response = getIntent().getExtras().getString("response");
        }

        if (getIntent().hasExtra("remove") && getIntent().getExtras().containsKey("remove")) {
            remove = getIntent().getExtras().getBoolean("remove");
        }

        // finish() does not return from onCreate, so the remove step below still runs whenever a
        // dog was given.
        if (dog != null && response != null) {
            populateData();
        } else {
            finish();
        }

        // Deletes locally and tells the user even though the screen stays visible; remove without
        // a dog has nothing to remove.
        if (remove && dog != null) {
            db.deletePetLogDog(dog);
            Toast.makeText(getApplicationContext(),
                           dog.getName() + " has been unregistered from this application.",
                           Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Show the dog's name, image (if it exists) and the server response.
     *
     */
    private void populateData() {
        dogName.setText(dog.getName());
        // The photo path is the external files dir plus /petlog/<dog id>.jpg, so a dog with id 7
        // is read from petlog/7.jpg.
        File destFile = new File(getExternalFilesDir(null) + "/petlog", dog.getId() + ".jpg");

        // When the file is absent no bitmap is set, and the layout's own image stays in place.
        if (destFile.exists()) {
            Bitmap bitmap =  BitmapFactory.decodeFile(destFile.getAbsolutePath());
            dogImage.setImageBitmap(bitmap);
        }

        serverResponse.setText(response);
        // Always purple here, whatever the dog's premium state.
        handler.sendEmptyMessage(PURPLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
