/*
 * A plain ScrollView subclass with only the attribute constructor, which lets it be inflated from
 * layout XML.
 */
package com.zb.doocare.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商品详情页的ScrollView（滑动由ProductDetailActivity的OnTouchListener跟踪）
 */
public class DetailScrollerView extends ScrollView {

	public DetailScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
