package com.tj.influential.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.tj.influential.widget.photoview.gestures.GestureDetector;
import com.tj.influential.widget.photoview.gestures.OnGestureListener;
import com.tj.influential.widget.photoview.gestures.ScaleDragDetector;

/**
 * 可双指缩放、拖动的图片: 图片先居中适配, 再叠加用户的缩放(1~3倍)与平移
 */
public class PhotoView extends ImageView implements OnGestureListener {

	private static final float MIN_SCALE = 1f, MAX_SCALE = 3f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF rect = new RectF();
	private final float[] values = new float[9];
	private final GestureDetector detector;
	private final OverScroller scroller;
	private int flingX, flingY;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		detector = new ScaleDragDetector(context);
		detector.setOnGestureListener(this);
		scroller = new OverScroller(context);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	/** 居中适配显示, 清除缩放与平移 */
	private void resetMatrix() {
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		if (d == null || w == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		float s = Math.min(w / (float) dw, h / (float) dh);
		baseMatrix.setScale(s, s);
		baseMatrix.postTranslate((w - dw * s) / 2, (h - dh * s) / 2);
		suppMatrix.reset();
		applyMatrix();
	}

	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	/** 当前显示区域 */
	private RectF displayRect() {
		Drawable d = getDrawable();
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		drawMatrix.mapRect(rect);
		return rect;
	}

	private static float bound(float start, float end, float size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start; // 小于控件时居中
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	/** 把图片拉回控件内, 返回横向是否已到边 */
	private boolean checkBounds() {
		RectF r = displayRect();
		float dx = bound(r.left, r.right, getWidth());
		suppMatrix.postTranslate(dx, bound(r.top, r.bottom, getHeight()));
		applyMatrix();
		return dx != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getDrawable() == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			scroller.forceFinished(true);
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return detector.onTouchEvent(ev);
	}

	@Override
	public void onDrag(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		// 横向拖到边时交给ViewPager翻页
		if (checkBounds() && Math.abs(dx) >= Math.abs(dy) && !detector.isScaling()) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		RectF r = displayRect();
		int w = getWidth(), h = getHeight();
		flingX = 0;
		flingY = 0;
		scroller.fling(0, 0, (int) velocityX, (int) velocityY,
				(int) Math.min(0, w - r.right), (int) Math.max(0, -r.left),
				(int) Math.min(0, h - r.bottom), (int) Math.max(0, -r.top));
		postOnAnimation(new Runnable() {
			@Override
			public void run() {
				if (scroller.computeScrollOffset()) {
					suppMatrix.postTranslate(scroller.getCurrX() - flingX, scroller.getCurrY() - flingY);
					flingX = scroller.getCurrX();
					flingY = scroller.getCurrY();
					checkBounds();
					postOnAnimation(this);
				}
			}
		});
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		suppMatrix.getValues(values);
		float s = values[Matrix.MSCALE_X];
		float f = Math.max(MIN_SCALE / s, Math.min(MAX_SCALE / s, scaleFactor));
		suppMatrix.postScale(f, f, focusX, focusY);
		checkBounds();
	}
}
