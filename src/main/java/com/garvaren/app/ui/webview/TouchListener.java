/*
 * Receives the horizontal swipes reported by OnSwipeTouchListener, with one callback for each
 * direction.
 */
package com.garvaren.app.ui.webview;

public interface TouchListener {
    void onSwipeRight();
    void onSwipeLeft();
}
