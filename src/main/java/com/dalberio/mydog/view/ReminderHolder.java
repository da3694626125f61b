/*
 * Holds public references to the widgets of one reminder entry. It has no behaviour, so its users
 * assign and read the fields directly.
 */
package com.dalberio.mydog.view;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ReminderHolder {
    public TextView title;
    public TextView description;
    public ImageView indicator;
    public ImageButton showHide;
    public RelativeLayout hidden;
    public Button edit;
    public RadioButton on;
    public RadioButton off;
    public SegmentedRadioGroup onoffGroup;
}
