/*
 * Turns raw touch events on a view into left and right swipe callbacks. onTouch hands each event
 * to a GestureDetector whose inner listener inspects flings and calls the supplied TouchListener.
 * The boolean that comes back tells the view whether the event was consumed.
 */
package com.garvaren.app.ui.webview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context ctx, TouchListener touchListener) {
        gestureDetector = new GestureDetector(ctx, new GestureListener(touchListener));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private TouchListener touchListener;
        /**
         * Both thresholds are compared against absolute values: pixels of travel for distance and
         * pixels per second for fling velocity.
         */
        private static final int SWIPE_THRESHOLD = 30;
        private static final int SWIPE_VELOCITY_THRESHOLD = 30;

        GestureListener(TouchListener touchListener) {
            this.touchListener = touchListener;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            boolean result = false;

            try {
                float diffY = event2.getY() - event1.getY();
                float diffX = event2.getX() - event1.getX();

                // Only a mostly horizontal, long and fast enough fling counts as a swipe
                if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    // Positive diffX means the finger moved right; for example, a start x of 100
                    // and an end x of 180 give diffX 80, which calls onSwipeRight.
                    if (diffX > 0) {
                        touchListener.onSwipeRight();
                    } else {
                        touchListener.onSwipeLeft();
                    }
                    result = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false leaves the down event unconsumed, so onTouch returns false for it
            // and the view still handles the touch itself.
            return false;
        }
    }
}
