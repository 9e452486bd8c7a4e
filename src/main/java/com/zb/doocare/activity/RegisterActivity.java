/*
 * Registration screen: it collects a user name, the password twice and an agreement checkbox, and
 * validates them on the UI thread. It then sends the name and password from a worker thread and
 * maps the JSON reply to a message code for handler. The handler's codes 1 to 5 each pick a toast,
 * and code 1 also closes the screen. The back icon, system back and a successful registration all
 * leave with the same exit animation. The protocol link opens ProtocolActivity.
 */
package com.zb.doocare.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zb.doocare.R;
import com.zb.doocare.util.Code;
import com.zb.doocare.util.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	private EditText etName, etPwd, etPwdAgain;
	private CheckBox agree;
	private TextView protocol;
	private Button register2;
	private ImageView imageView;
	private String path;
	/**
	 * 注册
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(RegisterActivity.this, "注册成功", 0).show();
				finish();
				overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
				break;
			case 2:
				Toast.makeText(RegisterActivity.this, "注册失败,请重新填写信息",
						0).show();
				break;
			case 3:
				Toast.makeText(RegisterActivity.this, "该用户已被注册", 0)
						.show();
				break;
			case 4:
				Toast.makeText(RegisterActivity.this, "请使用正确的手机号码注册",
						0).show();
				break;
			case 5:
				Toast.makeText(RegisterActivity.this, "网络请求失败", 0).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
	}

	private void initViews() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		etName = (EditText) findViewById(R.id.etName);
		etPwd = (EditText) findViewById(R.id.etPwd);
		etPwdAgain = (EditText) findViewById(R.id.etPwdAgain);
		agree = (CheckBox) findViewById(R.id.checkBox_agree);
		protocol = (TextView) findViewById(R.id.textView_protocol);
		protocol.setOnClickListener(this);
		register2 = (Button) findViewById(R.id.register2);
		register2.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.getYan);
		// Shows the first bitmap from Code.getInstance().createBitmap() at startup; the listener
		// below swaps in a new one on every tap.
		imageView.setImageBitmap(Code.getInstance().createBitmap());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageView.setImageBitmap(Code.getInstance().createBitmap());
			}
		});
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
			break;
		case R.id.register2:
			// All three fields are trimmed, so surrounding spaces never count toward the
			// six-character minimum: "  abc12 " becomes "abc12" (5 chars) and is rejected.
			final String name = etName.getText().toString().trim();
			final String pwd = etPwd.getText().toString().trim();
			final String pwdAgain = etPwdAgain.getText().toString().trim();
			Code.getInstance().getCode().toLowerCase();
			// Checks run in this order and stop at the first failure, so only one toast appears;
			// the agreement box is checked last, after both passwords match.
			if (name.equals("")) {
				Toast.makeText(this, "用户名不能为空", 0).show();
			} else if (pwd.equals("")) {
				Toast.makeText(this, "密码不能为空", 0).show();
			} else if (pwd.length() < 6) {
				Toast.makeText(this, "密码不能小于6位", 0).show();
			} else if (pwdAgain.equals("")) {
				Toast.makeText(this, "确认密码不能为空", 0).show();
			} else if (!pwd.equals(pwdAgain)) {
				Toast.makeText(this, "两次密码输入不一致", 0).show();
			} else if (!agree.isChecked()) {
				Toast.makeText(this, "请您认真阅读会员注册协议后确认勾选", 0).show();
			} else{
				// 密码只在POST表单(pwd)里，不放进URL
				path = "http://203.0.113.1/doocare/post.php?act=register"
						+ "&username=" + encode(name);
				// The request runs off the main thread, since Android disallows network I/O there;
				// name and pwd are final so this Runnable can capture them.
				new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								BasicNameValuePair p1 = new BasicNameValuePair("name",name);
								BasicNameValuePair p2 = new BasicNameValuePair("pwd",pwd);
								params.add(p1);
								params.add(p2);
								HttpResponse response = HttpUtils.send(1,
										path, params);
								String s = EntityUtils.toString(response.getEntity());
								JSONObject jo = new JSONObject(s);
								if(jo!=null){
									int code = jo.getInt("code");
									String info = jo.getString("message");
									// A reply is acted on only when both the numeric code and the
									// exact message text match; for example code 3 with any text
									// other than "该用户名已被注册" sends no message, so no toast appears.
									if(code==1&&info.equals("注册成功")){
										Message msg = new Message();
										msg.what = 1;
										handler.sendMessage(msg);
									}else if(code==2&&info.equals("注册失败")){
										Message msg = new Message();
										msg.what = 2;
										handler.sendMessage(msg);
									}else if(code==3&&info.equals("该用户名已被注册")){
										Message msg = new Message();
										msg.what = 3;
										handler.sendMessage(msg);
									}else if(code==4&&info.equals("请使用正确的手机号码注册")){
										Message msg = new Message();
										msg.what = 4;
										handler.sendMessage(msg);
									}
								}else {
									Toast.makeText(RegisterActivity.this, "网络请求失败", 0).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Any failure in sending, reading the body or parsing the JSON,
								// including a missing code or message key, ends here and shows the
								// network-failure toast.
								handler.sendEmptyMessage(5);// 网络或数据错误
							}
						}
					}).start();
			}
			break;
		case R.id.textView_protocol:
			Intent intent = new Intent(this, ProtocolActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
	}

	/**
	 * 对URL参数进行编码
	 */
	private static String encode(String value) {
		try {
			// Encodes for a query string, so a name of "a b" becomes "a+b"; if UTF-8 were
			// unsupported the raw value would be returned unencoded.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.register, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
	}

}
