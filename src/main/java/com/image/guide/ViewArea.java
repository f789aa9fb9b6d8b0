/*
 * One matrix holds both the fit-to-view transform and every user gesture. onSizeChanged resets it
 * to the fit, pinches and drags post further changes onto it, and onDraw draws the bitmap through
 * it. Any size change therefore throws away the user's zoom and pan.
 */
package com.image.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a bitmap fitted and centred in the view; pinch to zoom, drag to move.
 */
public class ViewArea extends View {

	private final Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final ScaleGestureDetector scaleDetector;
	private float lastX;
	private float lastY;
	/**
	 * -1 means no finger is tracked; findPointerIndex then returns a negative index and moves are
	 * ignored.
	 */
	private int activePointerId = -1;

	public ViewArea(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float f = detector.getScaleFactor();
						// Scaling about the focus point keeps the spot between the fingers still
						// while zooming.
						matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
						invalidate();
						return true;
					}
				});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitToView(w, h);
	}

	private void fitToView(int w, int h) {
		matrix.reset();
		// With no bitmap or a zero-sized view the matrix is left as identity.
		if (bitmap == null || w == 0 || h == 0) {
			return;
		}
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();
		// Uses the smaller ratio so the whole bitmap fits. For example, a 1000×500 view and a
		// 200×200 bitmap give min(5, 2.5) = 2.5, so the bitmap is drawn 500×500 and shifted by
		// (250, 0) to centre it.
		float scale = Math.min(w / bw, h / bh);
		matrix.postScale(scale, scale);
		matrix.postTranslate((w - bw * scale) / 2f, (h - bh * scale) / 2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event before the switch, so isInProgress() below already
		// reflects the current pinch.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = event.getPointerId(0);
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// keep dragging with the finger that stays down
			int up = event.getActionIndex();
			if (event.getPointerId(up) == activePointerId) {
				// Takes index 0 unless the lifted finger is at index 0, in which case it takes
				// index 1. lastX/lastY are reset to that finger so the image does not jump.
				int other = up == 0 ? 1 : 0;
				activePointerId = event.getPointerId(other);
				lastX = event.getX(other);
				lastY = event.getY(other);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int index = event.findPointerIndex(activePointerId);
			if (index < 0) {
				break;
			}
			float x = event.getX(index);
			float y = event.getY(index);
			// While a pinch is in progress the drag is not applied, but the last position is still
			// updated. That way the pan resumes from the current finger position once the pinch
			// ends.
			if (!scaleDetector.isInProgress()) {
				matrix.postTranslate(x - lastX, y - lastY);
				invalidate();
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			activePointerId = -1;
			break;
		}
		// Returning true for every event, including DOWN, keeps the rest of the gesture coming to
		// this view.
		return true;
	}
}
