/*
 * Shows adapter pages in a horizontal strip made of seven reused child views laid side by side,
 * with child 3 as the home position at the center. dataIndices maps each child to an adapter
 * position. When scrolling carries the screen center past child 5 or child 1, scrollTo jumps back
 * by four page strides and shuffleDataIndices rebinds the children, so the same content stays
 * under the center and the strip looks endless. A touch becomes a drag once it passes the touch
 * slop; on release, snapToChild animates the Scroller toward the neighbouring or nearest page and
 * reports the new position to listeners. Layout and touch handling do nothing until an adapter
 * with a count above zero is set.
 */
package com.dalberio.mydog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class CarouselView extends FrameLayout {

	/**
	 * Inset on the left and right; each page is as wide as the view minus twice this value.
	 */
	private int viewPortHorizontalMargin;
	/**
	 * Inset above and below each page.
	 */
	private int viewPortVerticalMargin;
	private int viewPortWidth;
	
	/**
	 * Horizontal space between neighbouring pages, so one page stride is viewPortWidth plus
	 * pageGap.
	 */
	private int pageGap;
	
	public static interface CarouselListener{
		public void onDataUpdated(CarouselView carouselView);
		public void onPageSelected(CarouselView carouselView, int position);
	}
	
	public static abstract class CarouselAdapter {
		
		public abstract int getCount();
		public abstract View newView();
		public abstract void updateViewData(int position, View convertView);
		/**
		 * Receives the page width and the distance in pixels from the viewport center to the
		 * child's on-screen center, positive when the child lies left of center; called on every
		 * layout and scroll change.
		 */
		public abstract void updateViewScrollPos(int viewPortWidth, int distanceToCenter, View convertView);
	}
	
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private int touchSlop;
	private List<CarouselListener> carouselListeners = new ArrayList<CarouselListener>();
	
	/**
	 * Selected adapter position, kept in 0..count−1 by setIndex and updated by firePageChange.
	 */
	private int index = 0;
	/**
	 * Field initializers run after the superclass constructor, so getContext() is already set
	 * here; the Scroller animates offsets relative to startFlingScrollPos, not absolute scroll
	 * positions.
	 */
	private Scroller settlerScroll = new Scroller(getContext(), sInterpolator);
	private VelocityTracker velocityTracker;
	private boolean dragging;
	private int startDragScrollPos;
	private int startFlingScrollPos;
	private float startTouchPos;
	// Data index shown by each of the seven recycled child views
	private int[] dataIndices = new int[7];
	/**
	 * Four page strides, the distance from child 1's center to child 5's; with page width 300 and
	 * gap 20 it is 4 × 320 = 1280.
	 */
	private int wrapScrollDistance;
	/**
	 * Content x of child 1's and child 5's centers, set in onLayout; scrollTo wraps when the
	 * screen center crosses either one.
	 */
	private int wrapLeftExtreme;
	private int wrapRightExtreme;
	private boolean allowWrapAround;

	/**
	 * Set while the children have no final positions, so onLayout rebinds around child 3 and
	 * scrolls it to the center once layout has run.
	 */
	private boolean shiftScrollOnLayout = false;
	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final ViewConfiguration conf = ViewConfiguration.get(context);
		minFlingVelocity = conf.getScaledMinimumFlingVelocity();
		maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
		touchSlop = conf.getScaledTouchSlop();
	}
	
	public void setAllowWrapAround(boolean allowWrapAround){
		this.allowWrapAround=allowWrapAround;
	}
	
	public void setViewPortHorizontalMargin(int viewPortHorizontalMargin) {
		this.viewPortHorizontalMargin = viewPortHorizontalMargin;
	}

	public void setViewPortVerticalMargin(int viewPortVerticalMargin) {
		this.viewPortVerticalMargin = viewPortVerticalMargin;
	}
	
	public void setPageGap(int pageGap) {
		this.pageGap = pageGap;
	}

	public void addCarouselListeners(CarouselListener carouselListener) {
		carouselListeners.add(carouselListener);
	}

	
	private CarouselAdapter adapter;
	public void setAdapter(CarouselAdapter adapter) {
		setAdapter(adapter, 0);
	}
	public void setAdapter(CarouselAdapter adapter, int index) {
		removeAllViews();
		this.adapter = adapter;

		// onLayout will center child 3 after the new children have been laid out.
		shiftScrollOnLayout = true;
		for(int i=0;i<7;i++)
			addView(adapter.newView());
		// Needs the adapter count to be above zero, since shuffleDataIndices takes it as a
		// modulus.
		shuffleDataIndices(3, index);
		
		// Leaves this.index equal to index, which onLayout rebinds around; listeners hear of it
		// only when it changed.
		firePageChange(index);
		fireDataUpdated();
		requestLayout();
	}
	private boolean allowDragging = true;
	public void setAllowDragging(boolean allowDragging){
		this.allowDragging =   allowDragging;
	}
	public CarouselAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (adapter == null) return;
		int runningLeft = viewPortHorizontalMargin;
		// Each page fills the width left after both margins, and children follow at a stride of
		// viewPortWidth plus pageGap: with width 400, margin 50 and gap 20, child 0 spans 50 to
		// 350 and child 1 starts at 370.
		viewPortWidth = getWidth()-viewPortHorizontalMargin*2;
 		for (int i=0;i<getChildCount();i++) {
			View child = getChildAt(i);
			child.layout(runningLeft, viewPortVerticalMargin, (runningLeft+=viewPortWidth), getHeight()-viewPortVerticalMargin);
			runningLeft+=pageGap;
		}
 		fireScrollPositions(getScrollX());
 		
 		
 		// Computed after the children are placed, since these values depend on child positions.
 		wrapScrollDistance = childCenterX(5)-childCenterX(1);
 		wrapRightExtreme = childCenterX(5);
 		wrapLeftExtreme = childCenterX(1);
 		if (shiftScrollOnLayout) {
 			shuffleDataIndices(3, index);
 			// Puts child 3's center at the view's center: x = childCenterX(3) − width/2.
 			int initScrollOffset = childCenterX(3)-getWidth()/2;
 			scrollTo( initScrollOffset, 0);
 			shiftScrollOnLayout = false;
 		}
 		
	}

	/**
	 * Center in content coordinates, before the scroll offset is subtracted.
	 */
	private int childCenterX(int i) {
		return getChildAt(i).getLeft()+getChildAt(i).getWidth()/2;
	}

	/**
	 * Enters drag mode: stops any settle animation and records the page nearest the center with
	 * its data index, plus the touch x and scroll x that later moves are measured from.
	 */
	private void setDragStart(MotionEvent event) {
		dragging = true;
		if (!settlerScroll.isFinished())
			settlerScroll.abortAnimation();
		View view = getViewClosestToCenter();
		for (int i=0;i<getChildCount();i++) {
			if (view!=(getChildAt(i))) continue;
			startDragView = view;
			startDragDataIndex = dataIndices[i];
			startTouchPos = event.getX();
			startDragScrollPos = getScrollX();
			break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (adapter == null||!allowDragging)
			return false;
		final int action = ev.getAction()&MotionEvent.ACTION_MASK;

		if ((action == MotionEvent.ACTION_MOVE) && dragging) {
			return true;
		}

	
		// A down during a settle animation grabs the moving strip at once; otherwise the touch
		// only records its start and stays with the children until it moves beyond the slop.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (!settlerScroll.isFinished()) {
				setDragStart(ev);
			} else {
				startTouchPos = ev.getX();
				postInvalidate();
				return false;
			}
		}
		else if(ev.getAction() == MotionEvent.ACTION_MOVE) {
			float touchPos = ev.getX();
			float delta = touchPos-startTouchPos;
			if (Math.abs(delta) > touchSlop) {
				setDragStart(ev);
			}
		}
			// True once dragging, so the rest of the gesture is taken from the children.
			return dragging;
		
	}

	
	private View startDragView;
	
	private int startDragDataIndex;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		if (adapter == null||!allowDragging)
			return false;

		// Created per gesture and recycled on up or cancel.
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);

		final int action = ev.getAction()&MotionEvent.ACTION_MASK;

		if (action == MotionEvent.ACTION_DOWN) {
			startTouchPos = ev.getX();
			// A tap without a drag settles from the page under it, so the start page is taken here.
			startDragView = getViewClosestToCenter();
			startDragDataIndex = dataIndices[viewIndex(startDragView)];
			postInvalidate();
		}
		if (action == MotionEvent.ACTION_MOVE) {
			float touchPos = ev.getX();
			final float delta = touchPos-startTouchPos; 
			if (dragging) {
				// A finger moving right lowers the scroll x; scrollTo may shift startDragScrollPos
				// by one wrap distance, so later moves stay continuous across a jump.
				scrollTo((int)(startDragScrollPos-delta), getScrollY());
			}
			else if (Math.abs(delta) > touchSlop) {
				postInvalidate();
				setDragStart(ev);
				
			}
		}  
		 
		if (action == MotionEvent.ACTION_UP||action==MotionEvent.ACTION_CANCEL) {
			dragging = false;
			// Pixels per second, capped at the maximum fling speed.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			final int velocityX = (int)velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			
			// A fast swipe left, with velocity below minus the minimum fling speed, moves one page
			// forward from the start page, and a fast swipe right moves one back, however far the
			// finger dragged.
			if (velocityX < -minFlingVelocity) {
				snapToChild(startDragView, startDragDataIndex , startDragDataIndex+1, 400);	
				return true;
			} if (velocityX > minFlingVelocity) {
				snapToChild(startDragView, startDragDataIndex, startDragDataIndex-1, 400);
				return true;
			} else {
				// No fling: settle on whichever view is nearest the center
				View view = getViewClosestToCenter();
				for (int i=0;i<getChildCount();i++) {
					if (view!=(getChildAt(i))) continue;
					snapToChild(startDragView, startDragDataIndex, dataIndices[i], 400);
					return true;
				}
				return true;
			}
		}
		return true;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		if (adapter != null) {
			// Normalizes into 0..count−1, so with count 5 an index of −1 becomes 4 and 7 becomes
			// 2; the count must be above zero. Unlike firePageChange, listeners are told even when
			// the index did not change.
			int i=index%adapter.getCount();
			if(i<0)
				i+=adapter.getCount();
			this.index = i;
			
			shuffleDataIndices(3, i);
			// While a layout is pending, child positions are not final, so the scroll is left to
			// onLayout.
			if(!isLayoutRequested())
				scrollTo(childCenterX(3)-getWidth()/2, 0);
			else
				shiftScrollOnLayout = true;
			for(CarouselListener cl : carouselListeners)
				cl.onPageSelected(this, i);
		}

		invalidate();
		
	}
	
	private void fireDataUpdated() {
		for(CarouselListener cl : carouselListeners)
			cl.onDataUpdated(this);
	}
	
	
/**
 * Updates index and notifies listeners only on a real change.
 */
private void firePageChange(int index) {
	if(this.index!=index) {
		this.index = index;
		for(CarouselListener cl : carouselListeners)
			cl.onPageSelected(this, index);
	}

}

	/**
	 * Moves one page back from the page nearest the center; snapToChild keeps it in place when
	 * wrap-around is off and no earlier page exists.
	 */
	public void snapLeft() {
		if (getChildCount()==0) return;
		View view = getViewClosestToCenter();
		int dataIndex =0;
		
		for (int i=0;i<getChildCount();i++) {
			if (view!=(getChildAt(i))) continue;
			startDragView = view;
			dataIndex = dataIndices[i];
			break;
		}
		snapToChild(getViewClosestToCenter(),dataIndex, dataIndex-1, 400);
	}
	public void snapRight() {
		if (getChildCount()==0) return;
		View view = getViewClosestToCenter();
		int dataIndex  = 0;
		
		for (int i=0;i<getChildCount();i++) {
			if (view!=(getChildAt(i))) continue;
			startDragView = view;
			dataIndex = dataIndices[i];
			break;
		}
		snapToChild(getViewClosestToCenter(), dataIndex, dataIndex+1, 400);
	}
	/**
	 * Animates from the current scroll to a child showing dataIndex. The sign of gapCurrent picks
	 * the search direction in getViewAdjacentToCenter; with wrap-around on and count 5, a target
	 * of −1 becomes 4 and 5 becomes 0.
	 */
	private void snapToChild(View view, int currentDataIndex, int dataIndex, int duration) {
		int gapCurrent = 	 dataIndex-currentDataIndex;
		if(!allowWrapAround){
			if(dataIndex<0 || dataIndex>adapter.getCount()){
				dataIndex = currentDataIndex;
			}
		}else{
			dataIndex = (adapter.getCount()+dataIndex)%(adapter.getCount());
		}
		
		View closeView = getViewAdjacentToCenter(currentDataIndex, dataIndex, gapCurrent);
		// If no child is found, or the child is hidden because its data wrapped past an end, the
		// strip settles back on the start view and keeps the current index.
		if(closeView==null || closeView.getVisibility()==INVISIBLE){
			closeView = view;
			dataIndex = currentDataIndex;
		}
		
		int viewCenter = closeView.getLeft()+closeView.getWidth()/2;
		int screenCenter = getScrollX()+getWidth()/2;
		int dif = viewCenter-screenCenter;
		// The Scroller runs from 0 to dif and computeScroll adds startFlingScrollPos, which
		// scrollTo shifts on a wrap jump, so the animation keeps its target after the children are
		// rebound.
		startFlingScrollPos = getScrollX();
		settlerScroll.startScroll(0, 0, dif, 0, duration);
		invalidate();
		
		// Listeners hear of the new page as the animation starts, not when it ends.
		firePageChange(dataIndex);
	}


	@Override
	public void computeScroll() {
		if (settlerScroll.computeScrollOffset()) {
			int x = settlerScroll.getCurrX()+startFlingScrollPos;
			int y = settlerScroll.getCurrY();
			scrollTo(x, y);
			postInvalidate();
		}
	}
	
		
		
	
	
	/**
	 * Rebinds every child to its current data index, for when the adapter's data changed but the
	 * positions did not.
	 */
	public void updateViews(){
		for(int i =0;i<getChildCount();i++){
			adapter.updateViewData(dataIndices[i], getChildAt(i));
		}
		
	}
	
	/**
	 * Binds child pos to adapter position index, children right of it to index+1, index+2 and so
	 * on, and children left of it to index−1, index−2, all modulo the count. Without wrap-around,
	 * a child whose position wrapped past an end is hidden: with count 3, pos 3 and index 0, child
	 * 6 gets 0 and children 2 and 1 get 2 and 1, and all three are made invisible.
	 */
	private void shuffleDataIndices(int pos, int index) {
		for (int i=pos,k=index;i<7;i++,k++) {
			dataIndices[i] = k%adapter.getCount();
			View view = getChildAt(i);
			adapter.updateViewData(dataIndices[i], view);
			if(!allowWrapAround && i!=pos && dataIndices[i]<=dataIndices[pos]){
				view.setVisibility(INVISIBLE);
			}else
				view.setVisibility(VISIBLE);
			view.postInvalidate();
		}

		for (int i=pos-1,k=index-1;i>=0;i--,k--) {
			// Java's % keeps the sign of k, so the count is added before the final modulus: with
			// count 3, k = −1 gives (3 + −1) % 3 = 2.
			dataIndices[i] = (adapter.getCount()+(k%adapter.getCount()))%adapter.getCount();
			View view =getChildAt(i);
			adapter.updateViewData(dataIndices[i], view);
			if(!allowWrapAround && i!=pos && dataIndices[i]>dataIndices[pos]){
				view.setVisibility(INVISIBLE);
			}else
				view.setVisibility(VISIBLE);
			view.postInvalidate();
		}
	}
	@Override
	public void scrollTo(int x, int y) {
		// Past either extreme, jump back by one wrap distance and reassign the data indices
		if (getWidth()>0)
			if (getWidth()/2+x>wrapRightExtreme) {
				startDragScrollPos-=wrapScrollDistance;
				startFlingScrollPos-=wrapScrollDistance;
				super.scrollTo(x-wrapScrollDistance, y);
	 			// Child 1 now sits where child 5 sat under the screen center, so it takes over
	 			// child 5's data index and nothing visibly changes; the drag and fling bases move
	 			// with the scroll so their offsets stay valid.
	 			shuffleDataIndices(1, dataIndices[5]);
					
			} else if (getWidth()/2+x<wrapLeftExtreme) {
				startDragScrollPos+=wrapScrollDistance;
				startFlingScrollPos+=wrapScrollDistance;
				super.scrollTo(wrapScrollDistance+x, y);
				// Mirror case: child 5 takes child 1's data index after the jump forward.
				shuffleDataIndices(5, dataIndices[1]);
				
			} else {
				super.scrollTo(x, y);
			}
		else
			super.scrollTo(x, y);
		
	}

	
	private void fireScrollPositions(int x) {
		// Viewport center in screen coordinates; subtracting x from each child's content center
		// gives its on-screen center.
		int centerViewPort = viewPortHorizontalMargin+viewPortWidth/2;
 		for (int i=0;i<getChildCount();i++) {
			View child = getChildAt(i);
			int centerItem = child.getLeft()+child.getWidth()/2-x;
			adapter.updateViewScrollPos(viewPortWidth, centerViewPort-centerItem, child);
		}
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		fireScrollPositions(x);	

	}
	
	 

	private View getViewClosestToCenter() {
		return getViewClosestToCenter(-1);
	}
	private int viewIndex(View view) {
		for (int i=0;i<getChildCount();i++) {
			if (getChildAt(i)==view) return i;
		}
		return -1;
	}
	/**
	 * Starting from the child that shows indexFrom nearest the center, finds the first child
	 * toward the right (positive gap) or the left (zero or negative gap) that shows indexTo, or
	 * null if none does. Searching from the current page picks the neighbour even when one data
	 * index appears on two of the seven children.
	 */
	private View getViewAdjacentToCenter(int indexFrom, int indexTo, int gap) {
		View view =  getViewClosestToCenter(indexFrom);
		int centerViewIndex = viewIndex(view);
		boolean forward = gap>0;
		if(forward){
			for(int i =centerViewIndex;i<getChildCount();i++){
				if(dataIndices[i]==indexTo){
					return getChildAt(i);
				}
			}
					

		}else{
			for(int i =centerViewIndex;i>=0;i--){
				if(dataIndices[i]==indexTo){
					return getChildAt(i);
				}
			}
			
		}
		return null;
	}
	
	/**
	 * With index −1 every child is a candidate, otherwise only children showing that data index. A
	 * child whose bounds cover the screen center is returned at once; otherwise the one whose
	 * center lies nearest is returned.
	 */
	private View getViewClosestToCenter(int index) {
		 
		int closest = Integer.MAX_VALUE;
		int closestIndex = -1;
		int screenCentre = getWidth()/2+getScrollX();
		View view;
		for (int i=0;i<getChildCount();i++) {
			view = getChildAt(i);
			if(dataIndices[i]!=index&&index!=-1)
				continue;
			if (view.getLeft()<=screenCentre&&view.getRight()>=screenCentre) return view;  
			
			int dis = Math.abs(screenCentre-(view.getLeft()+view.getWidth()/2));
			if (dis < closest) {
				closest = dis;
				closestIndex =i;
			}

		}
 		view = getChildAt(closestIndex); 
		
		return view;
		
	}

	/**
	 * Cubic ease-out, f(t) = (t−1)³ + 1: f(0) = 0, f(0.5) = 0.875 and f(1) = 1, so a snap starts
	 * fast and slows into place.
	 */
	private static final Interpolator sInterpolator = new Interpolator() {
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t + 1.0f;
		}
	};

}
