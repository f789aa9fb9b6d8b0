/*
 * Routes each touch gesture of this list either to the SlideView row under the finger or to normal
 * list scrolling. On ACTION_DOWN the row under the finger is found and kept in mFocusedItemView.
 * Every later event of that gesture is offered to the row first, through onRequireTouchEvent. Once
 * the row takes an event, the list gets a single cancel and then nothing more until the next down.
 * closeOpenedItems does not use the gesture state and calls shrink on each row that is on screen.
 */
package com.api.example.app.wode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.test.xiaoxi.SlideView;

/**
 * ListView whose rows are SlideViews: a sideways drag goes to the row under the finger.
 */
public class ListViewCompataa extends ListView {

	/**
	 * Row that got the current gesture's down; null when the down hit no row or a row that is not
	 * a SlideView.
	 */
	private SlideView mFocusedItemView;
	/**
	 * Becomes true once the cancel for the current gesture has gone to the list, so the cancel is
	 * sent only once per gesture.
	 */
	private boolean mSliding;

	public ListViewCompataa(Context context) {
		super(context);
	}

	public ListViewCompataa(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompataa(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Closes every row whose holder is open. */
	public void closeOpenedItems() {
		// Only attached children are visited, so rows scrolled off screen are not shrunk here.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof SlideView) {
				((SlideView) child).shrink();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mFocusedItemView = null;
			mSliding = false;
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			if (position != INVALID_POSITION) {
				// pointToPosition gives an adapter position, and subtracting the first visible
				// position turns it into a child index; for example, position 12 with 10 first
				// visible is child 2.
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child instanceof SlideView) {
					mFocusedItemView = (SlideView) child;
				}
			}
		}
		if (mFocusedItemView != null && mFocusedItemView.onRequireTouchEvent(event)) {
			if (!mSliding) {
				// the row has taken the gesture: the list must neither scroll nor click
				mSliding = true;
				// The copy keeps the real event's coordinates and time, and it is recycled back to
				// the pool after the list has handled it.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
