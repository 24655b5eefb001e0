/*
 * Turns raw touch events on a view into swipe, scroll and tap callbacks. onTouch feeds each event
 * to a GestureDetector, and its inner GestureListener classifies the movement and calls the
 * overridable onSwipe*, onScroll* and tap hooks. Each hook returns false unless a subclass
 * overrides it. Flings become swipes and drags become scrolls. Both pick the dominant axis and
 * need more than 100 pixels of travel from the down event.
 */
package com.selrirel.android.commons.core;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.crash.FirebaseCrash;

public class SwipeListener implements View.OnTouchListener {
    protected static final String TAG = SwipeListener.class.getSimpleName();
    private final GestureDetector gestureDetector;

    /**
     * The detector is bound to an inner GestureListener, so every hook it calls runs on this same
     * SwipeListener instance.
     */
    public SwipeListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result is only logged, and onTouch always returns false. The view's own
        // touch handling therefore sees every event too, and a hook that returns true never
        // consumes it.
        boolean result = gestureDetector.onTouchEvent(event);
        Log.d(TAG, "-> onTouch " +
                "\nresult: " + result +
                " \nView: " + v +
                " \nevent: " + event);
        return false;
    }

    /**
     * Hooks for subclasses to override. Each default returns false, and that value only becomes
     * the detector's return value.
     */
    public boolean onSwipeRight() {
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeTop() {
        return false;
    }

    public boolean onSwipeBottom() {
        return false;
    }

    public boolean onScrollRight() {
        return false;
    }

    public boolean onScrollLeft() {
        return false;
    }

    public boolean onScrollTop() {
        return false;
    }

    public boolean onScrollBottom() {
        return false;
    }

    public boolean onSingleTab() {
        return false;
    }

    public boolean onDoubleTab() {
        return false;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Minimum travel in pixels from the down point along the dominant axis; both onScroll and
         * onFling use it.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SCROLL_THRESHOLD = 100;
        /**
         * Minimum fling speed on the dominant axis, in the pixels-per-second units GestureDetector
         * reports.
         */
        private static final int SWIPE_VELOCITY_THRESHOLD = 700;

        @Override
        public boolean onContextClick(MotionEvent e) {
            boolean result = super.onContextClick(e);
            Log.d(TAG, "-> onContextClick result: " + result);
            return result;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // The false result only feeds the detector's return value, which onTouch merely logs,
            // so detection of later scrolls, flings and taps still proceeds.
            Log.d(TAG, "onDown *******");
            return false;
        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Called only after the double-tap timeout passes with no second tap, so a double tap
            // never also triggers onSingleTab.
            Log.d(TAG, "Single tap confirmed");
            return onSingleTab();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.d(TAG, "Double tap");
            return onDoubleTab();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean result = false;
            try {
                // e1 is the gesture's down event and e2 the current one, so the distance is
                // measured from where the gesture started, not from the previous move. If either
                // event is null, the result stays false.
                if (e1 != null && e2 != null) {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    boolean isSwipeX = Math.abs(diffX) > SWIPE_THRESHOLD;
                    boolean isSwipeY = Math.abs(diffY) > SWIPE_THRESHOLD;
                    // Equal magnitudes count as vertical. Example: down at (50,200) and now at
                    // (180,230) gives diffX 130 and diffY 30, which is horizontal, and 130 > 100
                    // calls onScrollRight.
                    boolean isHorizontal = Math.abs(diffX) > Math.abs(diffY);
                    Log.d(TAG, "-> onScroll - Direction " + (isHorizontal ? "Horizontal" : "Vertical") +
                            "\n diffX: " + diffX +
                            " isSwipeX: " + isSwipeX +
                            "\n diffY: " + diffY + " isSwipeY: " + isSwipeY +
                            "\n distanceX " + distanceX +
                            " distanceY " + distanceY);
                    if (isHorizontal) {
                        if (isSwipeX) {
                            // onScroll repeats for each move, so once past the threshold the same
                            // hook fires again on every later move of the drag.
                            result = diffX > 0 ? onScrollRight() : onScrollLeft();
                        }
                    } else { //Vertical Direction
                        if (isSwipeY) {
                            result = diffY > 0 ? onScrollBottom() : onScrollTop();
                        }
                    }
                }
            } catch (Throwable ex) {
                // Any Throwable, including one thrown by a subclass hook, is logged and reported
                // to Firebase Crash, and the gesture counts as unhandled.
                Log.e(TAG, "onScroll crashed", ex);
                FirebaseCrash.report(ex);
            }
            return result;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                if (e1 != null && e2 != null) {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    // A swipe on an axis needs both distance and speed. Example: diffX -150, diffY
                    // 40 and velocityX -900 is horizontal, 150 > 100 and 900 > 700, so onSwipeLeft
                    // runs; with velocityX -600 no hook runs.
                    boolean isSwipeX = Math.abs(diffX) > SWIPE_THRESHOLD
                            && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD;
                    boolean isSwipeY = Math.abs(diffY) > SWIPE_THRESHOLD
                            && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD;
                    boolean isHorizontal = Math.abs(diffX) > Math.abs(diffY);
                    Log.d(TAG, "-> onFling"
                            + " \ndiffX: " + diffX + " isSwipeX: " + isSwipeX
                            + " \ndiffY: " + diffY + " isSwipeY: " + isSwipeY
                            + " \nisHorizontal " + isHorizontal
                            + " \nvelocityX " + velocityX + " velocityY " + velocityY);

                    if (isHorizontal) {
                        if (isSwipeX) {
                            result = diffX > 0
                                    ? onSwipeRight()
                                    : onSwipeLeft();
                        }
                    } else { //Vertical Direction
                        // Positive diffY means the finger moved down, since screen y grows
                        // downward.
                        if (isSwipeY) {
                            result = diffY > 0
                                    ? onSwipeBottom()
                                    : onSwipeTop();
                        }
                    }
                }
            } catch (Throwable ex) {
                Log.e(TAG, "onScroll crashed", ex);
                FirebaseCrash.report(ex);
            }

            return result;
        }
    }
}
