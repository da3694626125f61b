package com.dalberio.mydog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

// A ListView that keeps the header row of the section at its top drawn over the rows.
public class PinnedListView extends ListView {

	public interface PinnedListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinned;
	private int pinnedBottom;
	private boolean touchOnPinned;

	public PinnedListView(Context context) {
		super(context);
	}

	public PinnedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		pinnedBottom = 0;
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof PinnedListAdapter) || getChildCount() == 0)
			return;
		PinnedListAdapter pinnedAdapter = (PinnedListAdapter) adapter;
		int first = getFirstVisiblePosition(), top = getPaddingTop();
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
				offset = Math.min(0, getChildAt(i).getTop() - top - height);
				break;
			}
		}
		canvas.save();
		canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + height + offset);
		canvas.translate(getPaddingLeft(), top + offset);
		pinned.draw(canvas);
		canvas.restore();
		pinnedBottom = top + height + offset;
	}

	// A tap on the pinned header must not reach the row drawn under it.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN)
			touchOnPinned = ev.getY() < pinnedBottom;
		if (touchOnPinned && action == MotionEvent.ACTION_UP) {
			touchOnPinned = false;
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
