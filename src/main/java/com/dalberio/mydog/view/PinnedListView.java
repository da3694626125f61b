/*
 * After the list draws its rows, dispatchDraw walks back from the first visible position to the
 * nearest row of a pinned type. It has the adapter fill the cached pinned view for that row and
 * draws it over the top. When the next pinned row scrolls up against it, the drawn header is
 * shifted up and clipped, so it is pushed off. Only adapters that implement PinnedListAdapter get
 * this; any other adapter draws as a plain ListView.
 */
package com.dalberio.mydog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

// A ListView that keeps the header row of the section at its top drawn over the rows.
public class PinnedListView extends ListView {

	public interface PinnedListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	/**
	 * Passed back as convertView on every draw, so the adapter can refill the same view instead of
	 * inflating a new one.
	 */
	private View pinned;

	public PinnedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof PinnedListAdapter) || getChildCount() == 0)
			return;
		PinnedListAdapter pinnedAdapter = (PinnedListAdapter) adapter;
		int first = getFirstVisiblePosition(), top = getPaddingTop();
		// Clamped so that a first position past the adapter's end cannot index past it.
		int section = Math.min(first, adapter.getCount() - 1);
		while (section >= 0 && !pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(section)))
			section--;
		// No section above, or its header row already sits in place.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= top))
			return;
		pinned = adapter.getView(section, pinned, this);
		LayoutParams lp = (LayoutParams) pinned.getLayoutParams();
		pinned.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
				lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = pinned.getMeasuredHeight();
		pinned.layout(0, 0, pinned.getMeasuredWidth(), height);
		// The next section's header pushes the pinned one up.
		int offset = 0;
		for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
			if (pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(first + i))) {
				// Example: with a header height of 40 and the next header's top 25 below the
				// padding, the offset is -15, so the pinned header is drawn 15 px higher. At 40 or
				// more the offset stays 0.
				offset = Math.min(0, getChildAt(i).getTop() - top - height);
				break;
			}
		}
		canvas.save();
		// The clip follows the shifted bottom edge, so the pinned header never paints over the
		// next one.
		canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + height + offset);
		canvas.translate(getPaddingLeft(), top + offset);
		pinned.draw(canvas);
		canvas.restore();
	}
}
