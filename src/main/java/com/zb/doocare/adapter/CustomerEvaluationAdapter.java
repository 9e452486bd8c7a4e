/*
 * Lists customer comments for a product, one row per Comment, showing the user name, the comment
 * text and a star rating. Rows follow the view-holder pattern: the child views are looked up once,
 * when a row is first inflated, and kept in the row's tag for later reuse.
 */
package com.zb.doocare.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zb.doocare.R;
import com.zb.doocare.bean.Comment;
import com.zb.doocare.fragment.CustomerEvaluationFragment;

import java.util.List;

public class CustomerEvaluationAdapter extends BaseAdapter {

	private List<Comment> lists;
	private CustomerEvaluationFragment fragment;
	private LayoutInflater inflater;

	public CustomerEvaluationAdapter(
			CustomerEvaluationFragment fragment, List<Comment> lists) {
		this.fragment = fragment;
		this.lists = lists;
		inflater = LayoutInflater.from(fragment.getActivity());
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_customer_evalutation,
					null);
			holder.name = (TextView) convertView.findViewById(R.id.name_com);
			holder.com = (TextView) convertView.findViewById(R.id.value_com);
			holder.rbBar = (RatingBar) convertView
					.findViewById(R.id.ratingBar1_com);
			convertView.setTag(holder);
		}
		// After the branch above, the tag always holds a holder, either the one just made or the
		// one left by recycling.
		holder = (ViewHolder) convertView.getTag();
		Comment comment = lists.get(position);
		holder.name.setText(comment.getUserName());
		holder.com.setText(comment.getContent());
		String ranString = comment.getRank();
		// The rank arrives as text and is parsed here, so "4.5" shows four and a half stars. Text
		// that is not a number makes Float.valueOf throw NumberFormatException, and null makes it
		// throw NullPointerException.
		float rank = Float.valueOf(ranString);
		holder.rbBar.setRating(rank);
		return convertView;
	}

	/**
	 * Caches one row's child views so that binding a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView name;
		TextView com;
		RatingBar rbBar;
	}

}
