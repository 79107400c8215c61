// Stand-in for the kankan wheel widget: a small wheel showing the rows around its current item; a tap
// on a row above/below it or a vertical drag moves the current item by one.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Each tap or drag moves at most one row, with no animation, whereas kankan's wheel scrolls and
 * flings. setCurrentItem here also takes any index unchecked, while kankan's ignores one outside a
 * non-cyclic wheel's range.
 */
public class WheelView extends LinearLayout {

	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem;
	private float downY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		rebuild();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : listeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
			boolean inRange = i >= 0 && i < adapter.getItemsCount();
			View row = adapter.getItem(inRange ? i : 0, null, this);
			row.setVisibility(inRange ? VISIBLE : INVISIBLE);
			row.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private void step(int delta) {
		int index = currentItem + delta;
		if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
			setCurrentItem(index);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dy = event.getY() - downY;
			if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				step(dy < 0 ? 1 : -1);
			} else if (getHeight() > 0) {
				step(Integer.signum((int) (event.getY() * visibleItems / getHeight()) - visibleItems / 2));
			}
		}
		return true;
	}
}
