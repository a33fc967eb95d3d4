/*
 * Gesture listener that classifies a fling by its dominant axis and reports one of four directions
 * to a SwipeListener. A fling counts only when it travels more than three times the system touch
 * slop along that axis and its velocity on that axis exceeds the system minimum fling velocity.
 * Otherwise onFling returns false, and the gesture stays unhandled.
 */
package jaldanor.util;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

// Detects fast, long enough swipes in the four directions
public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
    private final ViewConfiguration viewConfiguration;
    private int touchSlop;
    private int minFlingVelocity;
    private SwipeListener listener;

    public SwipeGestureDetector(Context context, SwipeListener listener) {
        viewConfiguration = ViewConfiguration.get(context);
        // Tripling the scaled slop keeps short drags from counting as swipes. For example, a slop
        // of 8 px requires more than 24 px of travel.
        touchSlop = (viewConfiguration.getScaledTouchSlop()*3);
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        this.listener=listener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        try {
            // Ties go to the horizontal branch, so a perfect diagonal is judged only horizontally.
            if(Math.abs(e1.getRawX()-e2.getRawX()) >= Math.abs(e1.getRawY()-e2.getRawY())) {
                // Horizontal swipe
                float x = e1.getRawX()-e2.getRawX();

                // Start minus end is positive when the finger moved left, so a positive distance
                // means a left swipe.
                if(x > touchSlop && Math.abs(velocityX) > minFlingVelocity) {
                    Log.d("MyGestureDetector", "onLeftSwipe()");
                    listener.onLeftSwipe();
                    result = true;
                }
                else if(e2.getRawX()-e1.getRawX() > touchSlop && Math.abs(velocityX) > minFlingVelocity) {
                    Log.d("MyGestureDetector", "onRightSwipe()");
                    listener.onRightSwipe();
                    result = true;
                }
            }
            else {
                // Vertical swipe
                float y = e1.getRawY()-e2.getRawY();

                // Screen y grows downward, so a positive start-minus-end distance means the finger
                // moved up.
                if(y > touchSlop && Math.abs(velocityY) > minFlingVelocity) {
                    Log.d("MyGestureDetector", "onUpSwipe()");
                    listener.onUpSwipe();
                    result = true;
                }
                else if(e2.getRawY()-e1.getRawY() > touchSlop && Math.abs(velocityY) > minFlingVelocity) {
                    Log.d("MyGestureDetector", "onDownSwipe()");
                    listener.onDownSwipe();
                    result = true;
                }
            }

        }
        catch (Exception e) {
            // a failing fling counts as not handled
            result = false;
        }
        // A true result tells the GestureDetector that the fling was consumed.
        return result;
    }
}
