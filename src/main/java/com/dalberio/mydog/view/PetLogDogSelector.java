/*
 * Horizontal selector that pages through an array of petlog dogs in a carousel, one page at a
 * time. Dragging and wrap-around are turned off, so only the two arrow buttons or the setters move
 * it. setDogs stores the array and builds a fresh adapter that binds each page to a
 * DogSelectorItem. Page changes come back through onPageSelected, which refreshes the arrows and
 * reports the dog to the selection listener. Edit clicks on a page go to the edit listener. A
 * touch delegate can widen the arrows' hit areas once the view has its size.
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
import com.dalberio.mydog.model.PetLogDog;

import java.lang.reflect.Method;
import java.util.List;

public class PetLogDogSelector extends LinearLayout implements CarouselView.CarouselListener{
    private CarouselView carouselView;
    private View leftButton;
    private View rightButton;
    /**
     * Null until setDogs is called. Its indices match the carousel's pages and the adapter's
     * positions, because the adapter wraps this same array.
     */
    private PetLogDog[] dogs;
    private DogSelectorListener dogSelectorListener;
    private DogEditClickListener dogEditClickListener;
    /**
     * Receives each touch before the default handling. Its hit rectangles are added through
     * expandTouchArea.
     */
    private CustomTouchDelegate delegate;
    private PetLogDog selected;
    /**
     * Read each time a page is bound, so a change shows only on views bound afterwards, for
     * example after invalidateData.
     */
    private boolean hideButton = false;

    public PetLogDogSelector(Context context, AttributeSet attr) {
        super(context, attr);

        inflate(context, R.layout.view_dog_selector, this);
        setGravity(Gravity.CENTER_VERTICAL);
        carouselView = (CarouselView)findViewById(R.id.carouselView);
        // With no dragging and no wrap-around, the index moves one step at a time through the
        // arrows and stops at both ends, which is what the arrow visibility rules assume.
        carouselView.setAllowDragging(false);
        carouselView.addCarouselListeners(this);
        carouselView.setAllowWrapAround(false);
        leftButton = findViewById(R.id.scrollLeft);
        rightButton = findViewById(R.id.scrollRight);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                carouselView.snapLeft();
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                carouselView.snapRight();
            }
        });

        delegate = new CustomTouchDelegate(this);

        // Looked up by reflection with its (int, Paint) parameter types; any failure is swallowed
        // and the selector keeps its default layer type.
        try {
            Method m = PetLogDogSelector.class.getMethod("setLayerType", int.class, Paint.class);
            m.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
        }catch(Exception e){

        }

        // No dogs are set yet at this point, so both arrows start hidden.
        updateArrows();
    }

    @Override
    public void onDataUpdated(CarouselView carouselview) {
    }

    public void onScrollUpdate(int scrollPos, int animatePos, int animationIndex) {
    }

    public void hideEditButton(boolean state){
        hideButton = state;
    }
    @Override
    public void onPageSelected(CarouselView carouselview, int index) {
        // Arrows are refreshed before the listener runs, so they already match the new page. The
        // dog is taken straight from the stored array at the carousel's index.
        updateArrows();
        if (dogSelectorListener != null) {
            dogSelectorListener.onDogSelected(dogs[index], index);
        }
    }

    public interface DogSelectorListener{
        void onDogSelected(PetLogDog dog, int position);
    }

    public void setDogSelectorListener(DogSelectorListener listener){
        dogSelectorListener = listener;
    }

    public interface DogEditClickListener{
        void onEditClick(PetLogDog dog, int position);
    }

    public void setDogEditClickListener(DogEditClickListener listener){
        dogEditClickListener = listener;
    }

    private void updateArrows(){
        // With 3 dogs, index 0 hides the left arrow and shows the right one, and index 2 does the
        // reverse. With zero or one dog both stay hidden. INVISIBLE rather than GONE keeps the
        // carousel from shifting.
        if(dogs != null && dogs.length > 1) {
            leftButton.setVisibility(getSelectedIndex() > 0 ? VISIBLE : INVISIBLE);
            rightButton.setVisibility(getSelectedIndex() >= dogs.length - 1 ? INVISIBLE : VISIBLE);
        }else{
            leftButton.setVisibility(INVISIBLE);
            rightButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch inside a widened arrow area is consumed by the delegate. Only touches it does
        // not claim reach the default handling.
        if(delegate.onTouchEvent(event)){
            return true;
        }

        return super.onTouchEvent(event);
    }

    private class DogAdapter extends CarouselView.CarouselAdapter{
        private PetLogDog[] list;
        public DogAdapter(PetLogDog... list){
            this.list = list;
        }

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
            DogSelectorItem item = (DogSelectorItem)convertView;
            // A new handler is attached on every bind because item views are reused across
            // positions. The dog and position are captured as they are at bind time.
            item.getEditButton().setOnClickListener(new EditClickListener(list[position], position));
            if(hideButton) {
                item.getEditButton().setVisibility(INVISIBLE);
            }else{
                item.getEditButton().setVisibility(VISIBLE);
            }
            item.setDog(list[position]);
        }

        @Override
        public void updateViewScrollPos(int viewPortWidth, int distanceToCenter, View convertView) {

        }

        private class EditClickListener implements OnClickListener {
            private PetLogDog dog;
            private int index;

            public EditClickListener(PetLogDog dog, int index){
                this.dog = dog;
                this.index = index;
            }

            @Override
            public void onClick(View v) {
                // The edit listener is read when the click happens, so one set after binding still
                // receives clicks.
                if(dogEditClickListener != null) {
                    dogEditClickListener.onEditClick(dog, index);
                }
            }
        }
    }

    private int getSelectedIndex(){
        return carouselView.getIndex();
    }

    /**
     * Matches by reference, not equality. A dog that is not the same object as an array element
     * yields -1.
     */
    private int getIndex(PetLogDog dog) {
        for (int i = 0; i < dogs.length; i++) {
            if (dog == dogs[i])
                return i;
        }
        return -1;
    }

    public void setSelectedIndex(int index){
        // Asking for the current index does not move the carousel. It only rebinds the views, so
        // the shown data is refreshed either way. A -1 from getIndex is passed on as is.
        if(carouselView.getIndex() != index){
            carouselView.setIndex(index);
        }else{
            carouselView.updateViews();
        }
    }

    public void invalidateData(){
        carouselView.updateViews();
    }

    public void setSelectedDog(PetLogDog dog){
        int newIndex = getIndex(dog);
        setSelectedIndex(newIndex);
    }

    public void setDogs(List<PetLogDog> list){
        setDogs(list.toArray(new PetLogDog[0]));
    }
    public void setDogs(PetLogDog... dogs){
        // The varargs array is stored without copying and shared with the adapter. Replacing the
        // dogs always resets the selection to the first page.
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
     * Needs the selector to be laid out already, because it reads its own width and height. The
     * area spans the full height and at least the outer third of the width. With width 900 and a
     * right arrow whose hit rect starts at 800, the area becomes 600 to 900. A left arrow ending
     * at 100 gets 0 to 300.
     */
    public void expandTouchArea(View smallView, boolean rightButton){
        Rect rect = new Rect();
        smallView.getHitRect(rect);
        rect.top = 0;
        rect.bottom = getHeight();
        int width = getWidth();
        if(rightButton){
            rect.left = Math.min(rect.left, width - width/3);
            rect.right = getWidth();
        }else{
            rect.right = Math.max(rect.right, width/3);
            rect.left = 0;
        }
        delegate.put(smallView, rect);
    }
}
