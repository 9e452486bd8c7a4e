/*
 * Lets the user rate and comment on an ordered product passed in the intent as "COMMENT_PRODUCT".
 * The product image is fetched on a background thread through GetPicFromUrlBiz and passed to
 * handler as what 1 with the bitmap, or what 2 to fall back to the default picture. The rating bar
 * listener mirrors each rating as text in fenshu, and submit parses the score back from that text.
 * Submit then URL-encodes the user name and content, builds the comment query and starts
 * ReturnCodeBiz; returnStateCode closes the screen only on code 1.
 */
package com.zb.doocare.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zb.doocare.R;
import com.zb.doocare.bean.MyOrder;
import com.zb.doocare.biz.GetPicFromUrlBiz;
import com.zb.doocare.biz.ReturnCodeBiz;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 评论界面
 */
public class CommentDetailActivity extends Activity implements View.OnClickListener {
	/** 商品的头像、title、评论内容、提交按钮、评分的分数 */
	private ImageView head;
	private TextView title;
	private EditText content;
	private Button submit;
	/**
	 * Submit parses this text as a float, so before the bar is first moved the layout's initial
	 * text is what gets parsed.
	 */
	private TextView fenshu;
	/** 星级评分 */
	private RatingBar ratingBar;
	/** 要评论的products实体类 */
	private MyOrder myOrder;
	/** 评论成功状态 */
	private int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail);
		initViews();
		setData();
	}

	private void initViews() {
		head = (ImageView) findViewById(R.id.head_comment);
		title = (TextView) findViewById(R.id.title_comment);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		content = (EditText) findViewById(R.id.et_comment_detail);
		submit = (Button) findViewById(R.id.submit_comment);
		submit.setOnClickListener(this);
		fenshu = (TextView) findViewById(R.id.fenshu);
		ratingBar.setOnRatingBarChangeListener(new RatingBarChangeListener());
	}

	private void setData() {
		// The intent must carry a MyOrder under this key, since its title and image are read right
		// away.
		myOrder = (MyOrder) getIntent().getSerializableExtra("COMMENT_PRODUCT");
		title.setText(myOrder.getTitle());
		final String headString = myOrder.getHead();
		head.setBackgroundResource(R.drawable.moren);// 设置默认头像，显示图片失败时用
		// The download runs off the main thread; only handler, on the main thread, touches the
		// ImageView.
		new Thread(new Runnable() {
			private Bitmap bitmap;

			@Override
			public void run() {
				bitmap = new GetPicFromUrlBiz().GetPicFromUrl(headString);
				// A zero-sized bitmap is treated like a failed download.
				if (bitmap == null || bitmap.getHeight() == 0
						|| bitmap.getWidth() == 0) {// 异常情况，返回的Bitmap没有
					handler.sendEmptyMessage(2);
				} else {// 成功返回
					Message message = new Message();
					message.obj = bitmap;
					message.what = 1;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 返回
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
			break;
		case R.id.submit_comment:// 提交评论
			int goodsId = myOrder.getGoodsId();
			String conteString = content.getText().toString().trim();
			if (conteString.equals("")) {
				Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// For example, a rating of 4.5 is shown as "4.5", parsed back to 4.5f and sent as
			// comment_rank=4.5.
			float rank = Float.valueOf(fenshu.getText().toString());
			SharedPreferences sp = getSharedPreferences("user_data",
					MODE_PRIVATE);
			int userid = sp.getInt("userid", 0);
			String username = sp.getString("username", null);
			String pathString = "http://203.0.113.19/doocare/post.php?act=comment&userid="
					+ userid
					+ "&goods_id="
					+ goodsId
					+ "&user_name="
					+ encodeParam(username)
					+ "&content=" + encodeParam(conteString) + "&comment_rank=" + rank;
			new ReturnCodeBiz(this).execute(pathString);
			break;
		default:
			break;
		}
	}

	/** URL编码查询参数，null保持原样 */
	private static String encodeParam(String value) {
		// Null passes through unchanged, and if UTF-8 is reported unsupported the raw value is
		// used; otherwise "a b&c" becomes "a+b%26c".
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.comment_detail, menu);
		return true;
	}

	/** 服务器返回的评论状态 */
	public void returnStateCode(Integer result) {
		// A reply of 1 means the comment was stored; any other value keeps the screen open for
		// another try.
		num = result;
		if (num == 1) {
			Toast.makeText(CommentDetailActivity.this, "评论成功",
					Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
		} else {
			Toast.makeText(CommentDetailActivity.this, "评论失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
	}

	class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// The rating is written as a float string, e.g. 3 stars gives "3.0".
			fenshu.setText(String.valueOf(rating));
		}

	}

	/**获取头像处理*/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Bitmap bp = (Bitmap) msg.obj;
				head.setImageBitmap(bp);
				break;
			case 2:
				head.setImageResource(R.drawable.moren);
				break;
			}
		}
	};
}
