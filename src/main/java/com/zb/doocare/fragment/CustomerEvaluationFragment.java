/*
 * Shows a product's customer reviews in a pull-to-refresh list. The product id comes from the
 * arguments in onCreateView. onActivityCreated then wires up the list and starts
 * CustomerEvaluationBiz for the first load, whose result arrives in updateListView. Pulling up
 * asks for more reviews through the inner FinishRefresh task, which appends them to lists and
 * notifies the adapter. Pulling down only ends the refresh spinner after a delay.
 */
package com.zb.doocare.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zb.doocare.R;
import com.zb.doocare.adapter.CustomerEvaluationAdapter;
import com.zb.doocare.bean.Comment;
import com.zb.doocare.biz.CustomerEvaluationBiz;
import com.zb.doocare.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情中的客户评论
 */
public class CustomerEvaluationFragment extends Fragment {
	private View rootView;
	private CustomerEvaluationAdapter adapter;
	private Bundle bundle;
	private int id;// 商品的id
	private PullToRefreshListView lv;
	private List<Comment> lists;
	private TextView tvNoCom;// 该商品暂无评论文本

	private int pageNum; // 加载的指定页码,从0开始
	/**
	 * Starts at 0 and grows by 10 on each pull-up, so the limits sent are 10, then 20, then 30. It
	 * is never reset.
	 */
	private int addNum; // 加载更多的数量

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_customer_evaluation,
				null);
		bundle = this.getArguments();
		// getArguments must be non-null here; a missing productId key reads as 0.
		id = bundle.getInt("productId");
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		setData();
	}

	private void initViews() {
		tvNoCom = (TextView) rootView.findViewById(R.id.tv_noCom);

		lv = (PullToRefreshListView) rootView.findViewById(R.id.lvCustomer);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 不带地址,只结束刷新状态
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The increment happens before the URL is built, so the first pull-up already asks
				// for 10, while pageNum stays 0 on every request.
				addNum += 10;
				String path = "http://203.0.113.10/doocare/post.php?act=comment_list"
						+ "&goods_id="
						+ id
						+ "&num="
						+ pageNum
						+ "&limit="
						+ addNum;
				new FinishRefresh().execute(path);
			}
		});
	}

	private void setData() {

		pageNum = 0;
		// The first request ends with an empty limit value, unlike pull-up requests, which send
		// addNum.
		String path = "http://203.0.113.10/doocare/post.php?act=comment_list"
				+ "&goods_id="
				+ id
				+ "&num="
				+ pageNum
				+ "&limit=";
		new CustomerEvaluationBiz(CustomerEvaluationFragment.this)
				.execute(path);
	}

	// ====================更新ListView
	public void updateListView(List<Comment> result) {
		lists = result;
		// Null and empty results are handled alike: the no-comments text is shown and made the
		// list's empty view, and no adapter is set.
		if (lists != null) {
			if (!lists.isEmpty()) {
				adapter = new CustomerEvaluationAdapter(
						CustomerEvaluationFragment.this, lists);
				lv.setAdapter(adapter);
			} else {
				tvNoCom.setVisibility(View.VISIBLE);
				tvNoCom.setGravity(Gravity.CENTER);
				lv.setEmptyView(tvNoCom);				
			}
		} else {
			tvNoCom.setVisibility(View.VISIBLE);
			tvNoCom.setGravity(Gravity.CENTER);
			lv.setEmptyView(tvNoCom);				
		}

	}

	// 加载更多评论,并追加到当前列表
	private class FinishRefresh extends AsyncTask<String, String, List<Comment>> {

		@Override
		protected List<Comment> doInBackground(String... params) {
			try {
				// The three-second pause comes before params is read, so both pull directions hold
				// the spinner at least that long. A pull-down passes no URL, so params[0] throws,
				// the exception is caught, and null is returned.
				Thread.sleep(3000);
				String path = params[0];
				HttpResponse response = HttpUtils.send(0, path, null);
				if (response != null) {
					String jsonString = EntityUtils.toString(response.getEntity());
					JSONObject object = new JSONObject(jsonString);
					if(object != null){
						int code = object.getInt("code");
						String msg = object.getString("message");
						if(code == 1 && msg != null){
							if(msg.equals("成功")){
								List<Comment> more = new ArrayList<Comment>();
								JSONArray array = object.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject jo = array.getJSONObject(i);
									int commentid = jo.getInt("comment_id");
									String username = jo.getString("user_name");
									String content = jo.getString("content");
									String rank = jo.getString("comment_rank");
									String time = jo.getString("add_time2");
									int userId = jo.getInt("user_id");
									Comment comment = new Comment();
									comment.setAddTime(time);
									comment.setCommentId(commentid);
									comment.setContent(content);
									comment.setRank(rank);
									comment.setUserid(userId);
									comment.setUserName(username);
									// Collected apart from the adapter's list; onPostExecute
									// appends them on the UI thread.
									more.add(comment);
								}
								return more;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Comment> result) {
			// The spinner is stopped first, so it ends even when the load failed and result is
			// null.
			lv.onRefreshComplete();
			// New rows are appended only if the first load produced a list. lists is null when
			// updateListView received null, and in that case the extra comments are dropped.
			if (result != null && lists != null) {
				lists.addAll(result);
			}
			// adapter exists only after a non-empty first load; otherwise no notify happens.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
