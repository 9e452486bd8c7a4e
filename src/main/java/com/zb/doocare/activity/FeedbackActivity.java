/*
 * Sends non-empty feedback text with the stored user id to the server through ReturnCodeBiz. It
 * closes the screen when returnStateCode receives 1. A null or any other answer shows a failure
 * toast and keeps the text for another try.
 */
package com.zb.doocare.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zb.doocare.R;
import com.zb.doocare.biz.ReturnCodeBiz;
import com.zb.doocare.util.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	/** 反馈内容 */
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		content = (EditText) findViewById(R.id.et_feedback);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
			break;
		case R.id.btn_send:// 提交反馈
			String text = content.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces counts as empty.
			if (text.equals("")) {
				Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// No login check is made here; when no userid is stored, 0 is sent.
			SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
			int userid = sp.getInt("userid", 0);
			try {
				// The text is UTF-8 URL-encoded so line breaks and & in the feedback stay inside
				// the content parameter.
				String path = Constant.FEED_BACK_USERID + userid
						+ Constant.FEED_BACK_CONTENT + URLEncoder.encode(text, "utf-8");
				new ReturnCodeBiz(this).execute(path);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/** 服务器返回的反馈结果，null为失败 */
	public void returnStateCode(Integer result) {
		// Testing null first avoids unboxing a null Integer when the request failed.
		if (result != null && result == 1) {
			Toast.makeText(this, "反馈成功", Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
		} else {
			Toast.makeText(this, "反馈失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
	}
}
