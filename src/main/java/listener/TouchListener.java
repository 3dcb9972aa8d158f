/*
 * Receives a touch gesture split into down, move and up callbacks.
 */
package listener;

import android.view.MotionEvent;

/**
 * 触摸监听器
 */
public interface TouchListener {
    void onTouchDown(MotionEvent event);

    void onTouchMove(MotionEvent event);

    void onTouchUp(MotionEvent event);
}
