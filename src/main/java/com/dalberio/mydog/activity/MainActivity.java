/*
 * Home screen that sends taps to the app's sections. onCreate finds the views in initialUI and
 * then, in setUI, attaches this activity as the one click listener for all six of them. setUI must
 * run after initialUI, or it would call methods on null fields. onClick switches on the tapped
 * view's id and starts the matching activity, and the shared top-bar function button is reused as
 * an "i" information button.
 */
package com.dalberio.mydog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalberio.mydog.R;

public class MainActivity extends Activity implements View.OnClickListener {
    private Button informationButton;
    private Button offersButton;
    private RelativeLayout livingLayout;
    private RelativeLayout lostAndFoundLayout;
    private RelativeLayout directoryLayout;
    private RelativeLayout safeTravelLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initialUI();
        setUI();
    }

    /**
     * Only looks up views, and setUI relies on every field set here.
     */
    public void initialUI() {
        informationButton = (Button) findViewById(R.id.button_function);
        livingLayout = (RelativeLayout) findViewById(R.id.layout_living_with_my_dog);
        lostAndFoundLayout = (RelativeLayout) findViewById(R.id.layout_lost_found);
        directoryLayout = (RelativeLayout) findViewById(R.id.layout_directory);
        safeTravelLayout = (RelativeLayout) findViewById(R.id.layout_safe_and_travel);
        offersButton = (Button) findViewById(R.id.button_offersextras);
    }

    /**
     * Turns the function button into an "i" at text size 26 and shows the top icon, which stays
     * hidden otherwise.
     */
    public void setUI(){
        informationButton.setOnClickListener(this);
        informationButton.setText("i");
        informationButton.setTextSize(26);
        livingLayout.setOnClickListener(this);
        lostAndFoundLayout.setOnClickListener(this);
        directoryLayout.setOnClickListener(this);
        safeTravelLayout.setOnClickListener(this);
        offersButton.setOnClickListener(this);
        findViewById(R.id.top_icon).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each id starts one activity: offers, living, directory, lost and found, travel, or
        // information for the top-bar button. Any other id does nothing.
        switch (v.getId()){
            case R.id.button_offersextras:
                startActivity(new Intent(this, OffersExtrasActivity.class));
                break;

            case R.id.layout_living_with_my_dog:
                startActivity(new Intent(this, LivingActivity.class));
                break;

            case R.id.layout_directory:
                startActivity(new Intent(this, DirectoryActivity.class));
                break;

            case R.id.layout_lost_found:
                startActivity(new Intent(this, LostActivity.class));
                break;

            case R.id.layout_safe_and_travel:
                startActivity(new Intent(this, TravelActivity.class));
                break;

            case R.id.button_function:
                startActivity(new Intent(this, InformationActivity.class));
                break;

            default:
                break;
        }
    }
}
