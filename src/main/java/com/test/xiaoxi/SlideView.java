/*
 * The constructor inflates a merge layout that holds a content area and a holder, laid out in a
 * horizontal row. Sliding works by scrolling this view's own content sideways, with scrollX kept
 * between 0 (closed) and the holder's width (open). onRequireTouchEvent decides the direction once
 * per gesture and scrolls while the finger moves. On release it starts a Scroller animation to the
 * nearest end, which computeScroll plays frame by frame.
 */
package com.test.xiaoxi;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.cylara.cn.R;

/**
 * List row that slides sideways to show a delete holder on its right. The list hands it the
 * touch events through {@link #onRequireTouchEvent(MotionEvent)}.
 */
public class SlideView extends LinearLayout {

	private static final int SLIDE_STATUS_OFF = 0;
	private static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	private final LinearLayout mViewContent;
	private final View mHolder;
	private final Scroller mScroller;
	private final int mTouchSlop;
	private OnSlideListener mOnSlideListener;

	private float mDownX;
	private float mDownY;
	private float mLastX;
	/** 0: undecided, 1: sliding sideways, -1: not ours (vertical) for this gesture. */
	private int mDrag;

	public SlideView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		mScroller = new Scroller(context);
		// The platform's touch slop: the distance a finger may move before it counts as a drag in
		// either direction.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		View.inflate(context, R.layout.xiaoxi_slide_view_merge, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
	}

	/** Puts the row's own view in the content area. */
	public void setContentView(View view) {
		mViewContent.addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** Closes the holder at once. */
	public void shrink() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		if (getScrollX() != 0) {
			scrollTo(0, 0);
		}
	}

	/**
	 * Handles one touch event of a gesture that started on this row.
	 * @return true while the row is being slid sideways, so the list must not use the event
	 */
	public boolean onRequireTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running snap, so the row stays where it is and the new gesture
			// starts from there.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = x;
			mDownY = y;
			mLastX = x;
			mDrag = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mDrag == 0) {
				float dx = Math.abs(x - mDownX);
				float dy = Math.abs(y - mDownY);
				// Sideways needs both more than the slop and more than twice the vertical
				// movement. For example, with a slop of 16, dx 30 and dy 10 is sideways. dx 30 and
				// dy 20 is not sideways, and because dy 20 is past the slop the gesture is marked
				// vertical for good.
				if (dx > mTouchSlop && dx > 2 * dy) {
					mDrag = 1;
					// Restarting from the current x means the slop distance already moved is not
					// applied as a sudden jump.
					mLastX = x;
					notifySlide(SLIDE_STATUS_START_SCROLL);
				} else if (dy > mTouchSlop) {
					mDrag = -1;
				}
			}
			if (mDrag == 1) {
				// A finger moving left (x decreasing) raises scrollX and so reveals more of the
				// holder.
				int scrollX = getScrollX() + (int) (mLastX - x);
				scrollTo(Math.max(0, Math.min(scrollX, mHolder.getWidth())), 0);
				mLastX = x;
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDrag == 1) {
				mDrag = 0;
				// The row opens if it is past half the holder. For example, a 200 px holder at
				// scrollX 120 snaps open to 200: a distance of 80, animated over 161 ms.
				boolean open = getScrollX() > mHolder.getWidth() / 2;
				int target = open ? mHolder.getWidth() : 0;
				mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0,
						Math.abs(target - getScrollX()) * 2 + 1);
				invalidate();
				notifySlide(open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
				return true;
			}
			// A tap or vertical gesture returns false, so the list handles it as usual.
			mDrag = 0;
			return false;
		}
		return false;
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	@Override
	public void computeScroll() {
		// The Scroller only computes positions; this applies each one and asks for another frame
		// until the animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/** Told when the row starts sliding (1), ends open (2) or ends closed (0). */
	public interface OnSlideListener {
		void onSlide(View view, int status);
	}
}
