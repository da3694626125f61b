/*
 * Bottom tab bar: inflates a row of tabs on a dark green background and gives each tab a click
 * handler that starts its own activity. An optional tab attribute marks one tab as current by
 * swapping in a pressed icon. The icon depends on whether that tab sits on the left or the right
 * of the dog image. All the setup runs only in the attribute constructor and is skipped in the
 * layout editor.
 */
package com.dalberio.mydog.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberio.mydog.R;
import com.dalberio.mydog.activity.DirectoryActivity;
import com.dalberio.mydog.activity.LivingActivity;
import com.dalberio.mydog.activity.LostActivity;
import com.dalberio.mydog.activity.MainActivity;
import com.dalberio.mydog.activity.TravelActivity;

public class Toolbar extends LinearLayout {

    /**
     * Does no setup: nothing is inflated and no handlers are attached.
     */
    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(final Context con, AttributeSet attrs) {
        super(con, attrs);
        // In the layout editor the whole setup is skipped, so the preview shows an empty bar.
        if (!isInEditMode()) {

            setOrientation(LinearLayout.HORIZONTAL);
            setBackgroundColor(getResources().getColor(R.color.dark_green));

            LayoutInflater li = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            li.inflate(R.layout.view_toolbar, this);

            // initialize custom xml attributes
            TypedArray a = con.obtainStyledAttributes(attrs,
                    R.styleable.Toolbar);

            // The tab attribute names the id of the tab to mark as current.
            String tab = a.getString(R.styleable.Toolbar_tab);
            a.recycle();

            // The attribute holds a plain id name. For example, tab_lost becomes
            // com.dalberio.mydog:id/tab_lost, which is resolved to a numeric id at run time.
            if (tab != null && !tab.equals("")) {
                String resourceId = "com.dalberio.mydog:id/" + tab;
                int optionId = getResources().getIdentifier(resourceId, null, null);

                TextView currentOption = (TextView) findViewById(optionId);

                // The package prefix contains neither word, so only the tab name decides. Ids
                // containing living or directory get the left pressed icon, and any other gets the
                // right one.
                if (resourceId.contains("living") || resourceId.contains("directory")) {
                    currentOption.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_dog_left_pressed, 0, 0);
                } else {
                    currentOption.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_dog_right_pressed, 0, 0);
                }
            }
            // Each tab starts its activity from the constructing context with a plain intent, with
            // no flags and no check against the current tab. Tapping the current tab therefore
            // opens another instance.
            TextView homeTab = (TextView) findViewById(R.id.tab_home);
            homeTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(con, MainActivity.class);
                    con.startActivity(i);
                }
            });

            TextView livingTab = (TextView) findViewById(R.id.tab_living);
            livingTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(con, LivingActivity.class);
                    con.startActivity(i);
                }
            });

            TextView lostTab = (TextView) findViewById(R.id.tab_lost);
            lostTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(con, LostActivity.class);
                    con.startActivity(i);
                }
            });

            TextView directoryTab = (TextView) findViewById(R.id.tab_directory);
            directoryTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(con, DirectoryActivity.class);
                    con.startActivity(i);
                }
            });

            TextView travelTab = (TextView) findViewById(R.id.tab_travel);
            travelTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(con, TravelActivity.class);
                    con.startActivity(i);
                }
            });
        }
    }
}
