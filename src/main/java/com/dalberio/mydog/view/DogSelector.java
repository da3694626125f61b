/*
 * Lets the user step through an array of dogs in a CarouselView with left and right arrow buttons;
 * dragging and wrap-around are turned off, so from touch only the arrows change the page. The
 * selector listens to the carousel, and on each page change it updates which arrows show and
 * reports the dog and its position to its own listener. A DogAdapter binds each dog to a
 * DogSelectorItem and wires that item's edit button to DogEditClickListener. expandTouchArea and
 * the CustomTouchDelegate let a touch anywhere in an outer third of the selector reach an arrow.
 */
package com.dalberio.mydog.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalberio.mydog.R;
import com.dalberio.mydog.model.Dog;

import java.lang.reflect.Method;
import java.util.List;

public class DogSelector extends LinearLayout implements CarouselView.CarouselListener {
	private Dog selected;
	private CarouselView carouselView;
	private Dog[] dogs;
	private View leftButton;
	private View rightButton;
	private DogSelectorListener dogSelectorListener;
    private DogEditClickListener dogEditClickListener;
	private CustomTouchDelegate delegate;
	private boolean hideButton = false;

	public DogSelector(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.view_dog_selector, this);
		setGravity(Gravity.CENTER_VERTICAL);
		carouselView = (CarouselView) findViewById(R.id.carouselView);

		carouselView.setAllowDragging(false);
		carouselView.addCarouselListeners(this);
		carouselView.setAllowWrapAround(false);
		leftButton = (View) findViewById(R.id.scrollLeft);
		rightButton = (View) findViewById(R.id.scrollRight);

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				carouselView.snapLeft();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				carouselView.snapRight();
			}
		});
		delegate = new CustomTouchDelegate(this);
		try {
			// Looked up by its (int, Paint) parameter types; should the lookup fail, the exception is
			// dropped and the layer type stays unchanged.
			Method applyMethod = DogSelector.class.getMethod("setLayerType", int.class, Paint.class);
			applyMethod.invoke(this, View.LAYER_TYPE_SOFTWARE, null);

		} catch (Exception e) {
		}
		// Hides both arrows here, since no dogs are set yet.
		updateArrows();
	}

	@Override
	public void onDataUpdated(CarouselView carouselView) {

	}
    
	public void hideEditButton(boolean hide){
		hideButton = hide;
	}	
	
	@Override
	public void onPageSelected(CarouselView carouselView, int position) {
		// position indexes dogs directly, which relies on the adapter holding this same array.
		updateArrows();
		if (dogSelectorListener != null)
			dogSelectorListener.onDogSelected(dogs[position], position);
	}
	public void setDogSelectorListener(DogSelectorListener listener) {
		this.dogSelectorListener = listener;
	}
	public void setDogEditClickListener(DogEditClickListener listener) {
	    this.dogEditClickListener = listener;
	}

	private void updateArrows() {
		// With fewer than two dogs there is nowhere to move, so both arrows hide; otherwise the
		// left arrow shows unless the first dog is selected, and the right arrow unless the last
		// is.
		if (dogs == null||dogs.length<=1) {
			leftButton.setVisibility(INVISIBLE);
			rightButton.setVisibility(INVISIBLE);
			return;
		}
		leftButton.setVisibility(getSelectedIndex() > 0 ? VISIBLE : INVISIBLE);
		rightButton.setVisibility(getSelectedIndex() < dogs.length - 1 ? VISIBLE : INVISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The delegate sees the touch first, so a touch in an expanded zone reaches its arrow.
		if (delegate.onTouchEvent(event))
			return true;
		return super.onTouchEvent(event);
	}

	public void onScrollUpdate(int x, int w, int width) {

	}

	private int getSelectedIndex() {
		return carouselView.getIndex();
	}

	/**
	 * Compares by identity, not equals, and returns −1 when the dog is not in the array.
	 */
	private int getIndex(Dog dog) {
		for (int i = 0; i < dogs.length; i++) {
			if (dog == dogs[i])
				return i;
		}
		return -1;
	}

	public void setSelectedIndex(int index) {
		// For the same index it only rebinds the pages, with no scroll and no listener call; a new
		// index goes through setIndex, which calls onPageSelected.
		if (carouselView.getIndex() != index)
			carouselView.setIndex(index);
		else
			carouselView.updateViews();
	}

	public void invalidateData() {
		carouselView.updateViews();
	}

	public void setSelectedDog(Dog dog) {
		int newIndex = getIndex(dog);
		setSelectedIndex(newIndex);

	}

	public void setDogs(List<Dog> dogs) {
		setDogs(dogs.toArray(new Dog[0]));
	}

	/**
	 * The array must hold at least one dog, since the carousel takes the count as a modulus;
	 * setIndex(0) always reports the first dog to the listener, even when index 0 was already
	 * selected.
	 */
	public void setDogs(Dog... dogs) {
		this.dogs = dogs;
		DogAdapter adapter = new DogAdapter(dogs);
		carouselView.setAdapter(adapter);
		carouselView.setIndex(0);
		updateArrows();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Must run after layout, since it reads this view's size and the arrow's hit rectangle. The
	 * zone spans the full height, reaches the near edge and covers at least the outer third: with
	 * width 900, a right-side zone runs from at most 600 to 900.
	 */
	public void expandTouchArea(View smallView, boolean right) {
		Rect rect = new Rect();
		smallView.getHitRect(rect);
		rect.top = 0;
		rect.bottom = getHeight();
		int width = getWidth();
		if (right) {
			rect.left = Math.min(rect.left, width - width / 3);
			rect.right = getWidth();
		} else {
			rect.right = Math.max(rect.right, width / 3);
			rect.left = 0;
		}
		delegate.put(smallView, rect);

	}

	/**
	 * Pages show elements of the array given at construction, and position is a direct index into
	 * it.
	 */
	private class DogAdapter extends CarouselView.CarouselAdapter {

		public DogAdapter(Dog... dogs) {
			list = dogs;
		}

		private Dog[] list;

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public View newView() {
			return new DogSelectorItem(getContext());
		}

		@Override
		public void updateViewData(int position, View convertView) {
			// A new listener captures this page's dog and position each time the view is rebound;
			// hideButton is read only here, so hideEditButton takes effect on the next rebind,
			// such as invalidateData.
			DogSelectorItem itemView = (DogSelectorItem) convertView;
            itemView.getEditButton().setOnClickListener(new EditClickListener(list[position], position));
            if(hideButton){
            	itemView.getEditButton().setVisibility(INVISIBLE);
            }else
            	itemView.getEditButton().setVisibility(VISIBLE);
			itemView.setDog(list[position]);
		}
		
		@Override
		public void updateViewScrollPos(int viewPortWidth, int distanceToCenter, View convertView) {
		}
        
        private class EditClickListener implements OnClickListener {
            private Dog dog;
            private int index;
            
            public EditClickListener(Dog dog, int index) {
                this.dog = dog;
                this.index = index;
            }
            
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if (dogEditClickListener != null) {
                    dogEditClickListener.onEditClick(dog, index);
                }
            }
        }

	}

    public static interface DogEditClickListener {
        public void onEditClick(Dog dog, int index);
    }
	public static interface DogSelectorListener {
		public void onDogSelected(Dog dog, int index);
	}
}
