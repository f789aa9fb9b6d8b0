/*
 * A horizontal scroll view used as a slide-out menu. The first measure sizes the menu to the
 * screen width minus mMenuRightPadding and the content to the full screen width. Scroll position
 * mMenuWidth shows only the content, and 0 shows the menu. Each layout change snaps to the side
 * that mIsOpen names, a finger lift settles on the nearer side, and toggle flips it. mIsOpen
 * changes as soon as a smooth scroll starts, not when it ends.
 */
package com.example.huodong.intro;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.cylara.cn.R;

/**
 * Side menu made in XML: holds one LinearLayout with the menu first and the content second.
 * The menu is the screen width less rightPadding wide, the content the full screen width.
 * It starts closed.
 */
public class SlidingMenu extends HorizontalScrollView {

	private final int mScreenWidth;
	private final int mMenuRightPadding;
	private int mMenuWidth;
	/**
	 * Sizes are set only on the first measure; later measures keep them even if the screen width
	 * changes.
	 */
	private boolean mSized = false;
	private boolean mIsOpen = false;

	public SlidingMenu(Context context) {
		this(context, null, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// 50dp converted with the screen density, for example 150px at density 3; it is used only
		// when rightPadding is not set in XML.
		int defaultPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				context.getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu, defStyle, 0);
		mMenuRightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding,
				defaultPadding);
		a.recycle();
		setHorizontalScrollBarEnabled(false);
		// take the window's first focus itself, so that no focused child scrolls the menu open
		setFocusableInTouchMode(true);
		setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mSized) {
			// Expects the single child to be a LinearLayout with at least two children, the menu
			// first and the content second.
			LinearLayout wrapper = (LinearLayout) getChildAt(0);
			// For example, a 1080px screen with 150px padding gives a 930px menu.
			mMenuWidth = mScreenWidth - mMenuRightPadding;
			wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
			wrapper.getChildAt(1).getLayoutParams().width = mScreenWidth;
			mSized = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// keep the menu hidden (or shown) after every new layout
			scrollTo(mIsOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// settle on whichever side is nearer
			if (getScrollX() >= mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			// Returning true without calling super skips the scroll view's own fling on lift, so
			// only the settle scroll runs.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu() {
		smoothScrollTo(0, 0);
		mIsOpen = true;
	}

	private void closeMenu() {
		smoothScrollTo(mMenuWidth, 0);
		mIsOpen = false;
	}

	/** Opens the menu if it is closed, closes it if it is open. */
	public void toggle() {
		if (mIsOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}
}
