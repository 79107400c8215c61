/*
 * Touch-event consumer contract that reports scale and drag state to an OnGestureListener.
 */
package com.tj.influential.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

    boolean isDragging();

	void setOnGestureListener(OnGestureListener listener);
}
