/*
 * Forwards touches received by a parent to one of several registered views, each with its own
 * touch zone in the parent's coordinates. A down inside a zone makes that view the target for the
 * gesture until up or cancel clears it. Each forwarded event is moved to the target's center, or
 * to a point outside it once the finger leaves the zone grown by the touch slop, so the view drops
 * its pressed state.
 */
package com.dalberio.mydog.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CustomTouchDelegate {
	private View delegateTarget;
	private Rect slopRect = new Rect();
	private Rect viewRect = new Rect();
	private ViewGroup parent;
	private Map<View, Rect> viewTouchZones = new HashMap<View, Rect>();
	private int slop;

	public CustomTouchDelegate(ViewGroup parent) {
		this.parent = parent;
		slop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
	}

	public void put(View view, Rect touchRect) {
		viewTouchZones.put(view, touchRect);

	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		int x = (int) event.getX();
		int y = (int) event.getY();
		View delegate = null;
		boolean hit = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Set<View> set = viewTouchZones.keySet();
			for (Iterator<View> iterator = set.iterator(); iterator.hasNext();) {
				View view = iterator.next();
				// If zones overlap, the last match in the map's iteration order wins.
				viewRect = viewTouchZones.get(view);
				if (viewRect.contains(x, y)) {
					delegate = view;
					delegateTarget = view;
					// The touched zone grown by the touch slop, for judging later moves.
					slopRect.set(viewRect);
					slopRect.inset(-slop, -slop);
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			delegate = delegateTarget;
			if (event.getAction() == MotionEvent.ACTION_UP)
				delegateTarget = null;
			// Moves and ups are forwarded only for a gesture whose down hit a zone.
			if (delegate != null && !slopRect.contains(x, y))
				hit = false;
			break;

		case MotionEvent.ACTION_CANCEL:
			delegate = delegateTarget;
			delegateTarget = null;
			break;
		}

		if (delegate != null) {
			if (hit) {
				event.setLocation(delegate.getWidth() / 2, delegate.getHeight() / 2);
			} else
				event.setLocation(-(slop * 2), -(slop * 2));
			handled = delegate.dispatchTouchEvent(event);
		}
		return handled;
	}

}
