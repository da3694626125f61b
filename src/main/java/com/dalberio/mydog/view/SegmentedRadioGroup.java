package com.dalberio.mydog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.dalberio.mydog.R;

// A RadioGroup drawn as one segmented control: first, middle and last buttons get their own backgrounds.
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A single button gets the middle background because neither end rule applies; children
		// added after inflation keep their own background.
		int count = getChildCount();
		for (int i = 0; i < count; i++)
			getChildAt(i).setBackgroundResource(i == 0 && count > 1 ? R.drawable.segment_radio_left
					: i == count - 1 && count > 1 ? R.drawable.segment_radio_right : R.drawable.segment_radio_middle);
	}
}
