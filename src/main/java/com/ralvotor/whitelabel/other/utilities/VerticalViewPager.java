/*
 * Makes a ViewPager page vertically by swapping the axes of each touch event before the base class
 * handles it, so a vertical drag reads as a horizontal swipe. A GestureDetector attached as the
 * touch listener sees the raw events and reports confirmed single taps, with the current page
 * index, to an OnItemClickListener. Its listener returns false, so the paging logic still receives
 * every event.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends ViewPager {

    private OnItemClickListener itemClickListener;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        final GestureDetector detector = new GestureDetector(getContext(), new TapGestureListener());
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });
        setPageTransformer(true, new DefaultTransformer());
    }
    /**
     * The delegated constructor has already installed a tap listener and the page transformer;
     * this replaces that touch listener with one using a new detector.
     */
    public VerticalViewPager(Context context){
        this(context, null);
        final GestureDetector detector = new GestureDetector(getContext(), new TapGestureListener());
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * Mutates the event in place, scaling each coordinate to the other axis. In a 1080x1920 view,
     * (540, 480) becomes (480/1920*1080, 540/1080*1920) = (270, 960).
     */
    private MotionEvent swapTouchCoordinates(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        float swappedX = (event.getY() / height) * width;
        float swappedY = (event.getX() / width) * height;

        event.setLocation(swappedX, swappedY);

        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Swapping again restores the coordinates: (270, 960) maps back to (540, 480), so children
        // receive the original event.
        boolean intercepted = super.onInterceptTouchEvent(swapTouchCoordinates(event));

        // Return touch coordinates to original reference frame for any child views
        swapTouchCoordinates(event);

        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapTouchCoordinates(event));
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (itemClickListener != null) {

                itemClickListener.onItemClick(getCurrentItem());
            }
            return true;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
