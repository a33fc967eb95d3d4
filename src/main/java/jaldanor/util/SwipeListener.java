/*
 * Callbacks that SwipeGestureDetector invokes, one for each detected swipe direction.
 */
package jaldanor.util;

import java.util.EventListener;

public interface SwipeListener extends EventListener {
    void onRightSwipe();
    void onLeftSwipe();
    void onUpSwipe();
    void onDownSwipe();
}
