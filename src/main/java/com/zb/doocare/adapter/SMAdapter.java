/*
 * Fills item_sm rows of the sliding menu with each SM item's name.
 */
package com.zb.doocare.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zb.doocare.R;
import com.zb.doocare.activity.MainActivity;
import com.zb.doocare.bean.SM;

import java.util.List;

/**
 * Category rows of the sliding menu.
 */
public class SMAdapter extends BaseAdapter {
	private List<SM> sms;
	private LayoutInflater inflater;

	public SMAdapter(MainActivity activity, List<SM> sms) {
		this.sms = sms;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return sms.size();
	}

	@Override
	public Object getItem(int position) {
		return sms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the list position, so ids follow the current order of the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only missing rows are inflated. The name is set on every bind, so a recycled row never
		// keeps its old category.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sm, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_sm_name);
		name.setText(sms.get(position).getName());
		return convertView;
	}

}
