/*
 * A ViewPager that checks each gesture after normal dispatch. It remembers where the finger went
 * down, stops the parent from intercepting once a drag turns mostly horizontal, and reports a tap
 * when the finger lifts close to where it went down.
 */
package com.zb.doocare.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 首页轮播图ViewPager：单击回调，横向拖动时不让外层ListView拦截
 */
public class HomeChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener onSingleTouchListener;
	private float downX, downY;
	private final int touchSlop;

	public HomeChildViewPager(Context context) {
		this(context, null);
	}

	public HomeChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		onSingleTouchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Measured from the last ACTION_DOWN; on the down event itself these use the previous
		// gesture's point, but they are not read in that case.
		float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, with a slop of 16, a move of dx 20 and dy 5 keeps the gesture for the
			// pager, while dx 20 and dy 25 leaves it to the parent.
			if (dx > touchSlop && dx > dy) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dx <= touchSlop && dy <= touchSlop && onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch();
			}
			break;
		}
		return handled;
	}
}
