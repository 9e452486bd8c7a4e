/*
 * Builds a full-width popup from the call layout. Both its call and cancel buttons go to the one
 * listener passed in, so that listener must tell them apart by view id and dismiss the window
 * itself.
 */
package com.zb.doocare.custom;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zb.doocare.R;

/**
 * 底部弹出的拨打电话窗口，两个按钮都交给调用者的监听（监听里先dismiss）
 */
public class SelectPopupWindow extends PopupWindow {

	public SelectPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_call, null);
		view.findViewById(R.id.btn_call).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes key events such as Back while it is shown.
		setFocusable(true);
		// 有背景时点窗口外面即可关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
