/*
 * Downloads comments for CustomerEvaluationFragment. The path passed to execute is requested off
 * the UI thread, each data entry becomes a Comment, and the list is handed to updateListView on
 * the UI thread. The reply must have code 1 and message "成功" to be parsed. Otherwise, or on any
 * exception, the fragment receives null.
 */
package com.zb.doocare.biz;

import android.os.AsyncTask;

import com.zb.doocare.bean.Comment;
import com.zb.doocare.fragment.CustomerEvaluationFragment;
import com.zb.doocare.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerEvaluationBiz extends
		AsyncTask<String, String, List<Comment>> {

	private CustomerEvaluationFragment fragment;
	private List<Comment> comments;

	public CustomerEvaluationBiz(CustomerEvaluationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected List<Comment> doInBackground(String... params) {
		try {
			// New list on every run; an empty data array gives an empty list, not null.
			comments = new ArrayList<>();
			String path = params[0];
			HttpResponse response = HttpUtils.send(0, path, null);
			if (response == null) {
				return null;
			}
			String jsonStr = EntityUtils.toString(response.getEntity());
			JSONObject jsonObj = new JSONObject(jsonStr);
			if (jsonObj == null) {
				return null;
			}
			int code = jsonObj.getInt("code");
			String message = jsonObj.getString("message");
			if (code == 1 && message != null && message.equals("成功")) {
				JSONArray array = jsonObj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					// comment_id and user_id are read with getInt, so each must be a number or
					// numeric string. One bad entry throws, and the whole list is replaced by
					// null.
					int commentid = obj.getInt("comment_id");
					String username = obj.getString("user_name");
					String content = obj.getString("content");
					String rank = obj.getString("comment_rank");
					// The time comes from add_time2 and is stored as the comment's add time, kept
					// exactly as the server's string.
					String time = obj.getString("add_time2");
					int userId = obj.getInt("user_id");

					Comment comment = new Comment();
					comment.setAddTime(time);
					comment.setCommentId(commentid);
					comment.setContent(content);
					comment.setRank(rank);
					comment.setUserid(userId);
					comment.setUserName(username);
					comments.add(comment);
				}
				return comments;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(List<Comment> result) {
		super.onPostExecute(result);
		fragment.updateListView(result);
	}

}
