/*
 * Binds Description name and value pairs to item_des rows, appending a full-width colon to each
 * name.
 */
package com.zb.doocare.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zb.doocare.R;
import com.zb.doocare.bean.Description;
import com.zb.doocare.fragment.DetailDescriptionFragment;

import java.util.List;

/**
 * Attribute rows of the product description: name and value.
 */
public class ProductDesAdapter extends BaseAdapter {
	private List<Description> dess;
	private LayoutInflater inflater;

	public ProductDesAdapter(DetailDescriptionFragment fragment, List<Description> dess) {
		this.dess = dess;
		// The fragment must be attached when the adapter is built, since the inflater is taken
		// from its activity.
		inflater = LayoutInflater.from(fragment.getActivity());
	}

	@Override
	public int getCount() {
		return dess.size();
	}

	@Override
	public Object getItem(int position) {
		return dess.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up on every bind because no holder is kept. Both texts are reset each
		// time, so a recycled row shows the right pair.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_des, null);
		}
		Description d = dess.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.item_des_name);
		TextView value = (TextView) convertView.findViewById(R.id.item_des_value);
		name.setText(d.getName() + "：");
		value.setText(d.getValue());
		return convertView;
	}

}
