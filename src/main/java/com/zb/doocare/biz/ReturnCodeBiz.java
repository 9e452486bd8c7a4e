/*
 * Sends a request whose reply only matters as success or failure, then reports the outcome to
 * whichever supported activity started it. doInBackground yields 1 on success and null otherwise.
 * onPostExecute recovers the caller's concrete type and calls that activity's returnStateCode on
 * the UI thread.
 */
package com.zb.doocare.biz;

import android.app.Activity;
import android.os.AsyncTask;

import com.zb.doocare.activity.AddressActivity;
import com.zb.doocare.activity.CommentDetailActivity;
import com.zb.doocare.activity.FeedbackActivity;
import com.zb.doocare.activity.MyCollectionActivity;
import com.zb.doocare.activity.SearchMyOrderActivity;
import com.zb.doocare.activity.SearchMyOrderDetailActivity;
import com.zb.doocare.aliPay.PayActivity;
import com.zb.doocare.util.HttpUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ReturnCodeBiz extends AsyncTask<String, String, Integer> {
	/**
	 * Held as a plain Activity so one task class can serve several screens. The concrete type is
	 * checked only in onPostExecute.
	 */
	private Activity activity;

	public ReturnCodeBiz(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 异步请求，成功时返回状态码，否则返回null
	 */
	@Override
	protected Integer doInBackground(String... params) {
		try {
			String path = params[0];
			HttpResponse resp = HttpUtils.send(0, path, null);
			if (resp != null) {
				String json = EntityUtils.toString(resp.getEntity());
				JSONObject obj = new JSONObject(json);
				if (obj != null) {
					int code = obj.getInt("code");
					String message = obj.getString("message");

					if (code == 1 && message != null && message.equals("成功")) {
						// code is known to be 1 here, so a non-null result always equals 1.
						return code;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return null;
	}

	/**
	 * 将状态码返回给发起请求的界面
	 */
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// This instanceof chain is the only link back to the caller. An activity type not listed
		// here gets no callback at all, so a new screen that uses this task needs its own branch
		// and a returnStateCode method.
		if(activity instanceof FeedbackActivity){
			((FeedbackActivity) activity).returnStateCode(result);
		}else if(activity instanceof MyCollectionActivity){
			((MyCollectionActivity) activity).returnStateCode(result);
		}else if(activity instanceof AddressActivity){
			((AddressActivity) activity).returnStateCode(result);
		}else if(activity instanceof CommentDetailActivity){
			((CommentDetailActivity) activity).returnStateCode(result);
		}else if(activity instanceof SearchMyOrderActivity){
			((SearchMyOrderActivity) activity).returnStateCode(result);
		}else if(activity instanceof SearchMyOrderDetailActivity){
			((SearchMyOrderDetailActivity) activity).returnStateCode(result);
		}else if(activity instanceof PayActivity){
			((PayActivity) activity).returnStateCode(result);
		}
	}

}
