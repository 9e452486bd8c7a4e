/*
 * Binds Address beans to item_address rows, showing name and phone as they are and prefixing the
 * address and zip code with their labels.
 */
package com.zb.doocare.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zb.doocare.R;
import com.zb.doocare.activity.AddressActivity;
import com.zb.doocare.bean.Address;

import java.util.List;

/**
 * Address rows: consignee, phone, address and zip code.
 */
public class AddressAdapter extends BaseAdapter {
	/**
	 * Kept by reference, so changes to the caller's list show after notifyDataSetChanged.
	 */
	private List<Address> lists;
	private LayoutInflater inflater;

	public AddressAdapter(AddressActivity activity, List<Address> lists) {
		this.lists = lists;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated. Views are looked up with findViewById on each bind,
		// since no holder is kept.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_address, null);
		}
		// Every field is set on each call, so a recycled row never keeps text from another
		// address.
		Address a = lists.get(position);
		((TextView) convertView.findViewById(R.id.item_address_name)).setText(a.getName());
		((TextView) convertView.findViewById(R.id.item_address_phone)).setText(a.getPhone());
		((TextView) convertView.findViewById(R.id.item_address_address)).setText("地址：" + a.getAddress());
		((TextView) convertView.findViewById(R.id.item_address_zipcode)).setText("邮编：" + a.getPostCode());
		return convertView;
	}

}
