// Stand-in for the SlidingMenu library (not served by a registry): only the members Doocare calls.
// The menu is a panel of the behind width on the left, hidden until toggle(); while it shows,
// the activity's content moves right by that width. No gesture dragging.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	private FrameLayout behind; // menu panel plus its shadow
	private View shadow;
	private View content;
	private int behindWidth;
	private boolean slidingEnabled = true;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		shadow = new View(context);
		behind.addView(shadow, new FrameLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		addView(behind, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public void setMode(int mode) {
		// only LEFT is used
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
		shadow.requestLayout();
	}

	public void setTouchModeAbove(int mode) {
		// no dragging in this stand-in
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		behind.getLayoutParams().width = width;
		behind.requestLayout();
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
		content = frame.getChildAt(0);
		frame.removeView(content);
		addView(content, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		frame.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		View menu = LayoutInflater.from(getContext()).inflate(layoutRes, behind, false);
		behind.addView(menu, 0, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void toggle() {
		if (!slidingEnabled) {
			return;
		}
		boolean show = behind.getVisibility() != View.VISIBLE;
		behind.setVisibility(show ? View.VISIBLE : View.GONE);
		if (content != null) {
			content.setTranslationX(show ? behindWidth : 0);
		}
	}
}
