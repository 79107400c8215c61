package com.tj.influential.widget.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * GestureDetector built on the platform ScaleGestureDetector, plus drag and fling tracking of the
 * pointers' mean position.
 */
public class ScaleDragDetector implements GestureDetector {

	private final ScaleGestureDetector scaleDetector;
	private final float touchSlop, minFling;
	private OnGestureListener listener;
	private VelocityTracker velocityTracker;
	private boolean dragging;
	private float lastX, lastY;

	public ScaleDragDetector(Context context) {
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFling = config.getScaledMinimumFlingVelocity();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		int action = ev.getActionMasked();
		// mean of the pointers that stay down, so adding or lifting a finger does not jump
		int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
		float x = 0, y = 0;
		int n = 0;
		for (int i = 0; i < ev.getPointerCount(); i++) {
			if (i != skip) {
				x += ev.getX(i);
				y += ev.getY(i);
				n++;
			}
		}
		x /= n;
		y /= n;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(ev);
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - lastX, dy = y - lastY;
				if (!dragging) {
					dragging = Math.hypot(dx, dy) >= touchSlop;
				}
				if (dragging) {
					if (!scaleDetector.isInProgress()) {
						listener.onDrag(dx, dy);
					}
					velocityTracker.addMovement(ev);
				} else {
					return true; // keep the down position until the slop is passed
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					velocityTracker.addMovement(ev);
					velocityTracker.computeCurrentVelocity(1000);
					float vx = velocityTracker.getXVelocity(), vy = velocityTracker.getYVelocity();
					if (Math.max(Math.abs(vx), Math.abs(vy)) >= minFling) {
						listener.onFling(x, y, vx, vy);
					}
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.recycle();
				velocityTracker = null;
				dragging = false;
				break;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean isDragging() {
		return dragging;
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		this.listener = listener;
	}
}
