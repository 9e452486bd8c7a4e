/*
 * Signs the user in against the server and records the session in the "user_data" preferences,
 * where other screens read is_login and userid. initViews pre-fills the saved username and fills
 * in the saved password only when reme_pass is set. A login click checks for empty fields and
 * shows a spinner. A background thread then sends name and pwd with HttpUtils.send, with only the
 * username in the query string, and parses the JSON code and message. It writes the preferences
 * and posts a result to handler: 1 success, 2 unknown user, 3 wrong password, 4 any exception.
 * handler cancels the spinner, shows a toast, and closes the screen only on success.
 */
package com.zb.doocare.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zb.doocare.R;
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

/**
 * 登陆
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	/** 输入的用户名和密码 */
	private EditText name, pwd;
	/** 注册 */
	private TextView tv;
	/** 登陆 */
	private Button login;
	/** 记住密码 */
	private CheckBox remName;
	private SharedPreferences spPreferences;
	private SharedPreferences.Editor ed;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		spPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
		initViews();
	}

	/**初始化views*/
	private void initViews() {
		name = (EditText) findViewById(R.id.etName);
		pwd = (EditText) findViewById(R.id.etPwd);
		tv = (TextView) findViewById(R.id.register);
		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(this);
		remName = (CheckBox) findViewById(R.id.remName);
		name.setText(spPreferences.getString("username", ""));
		boolean bo = spPreferences.getBoolean("reme_pass", false);
		if (bo) {
			remName.setChecked(true);
			pwd.setText(spPreferences.getString("password", ""));
		}
	}

	/** 点击事件 **/
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
			break;
		case R.id.register:
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		case R.id.login:// 登录处理
			final String Name = name.getText().toString().trim();
			final String Pwd = pwd.getText().toString().trim();
			// The editor is taken before validation and then used from the background thread to
			// write the result.
			ed = spPreferences.edit();
			if (Name.equals("")) {
				Toast.makeText(LoginActivity.this, "请输入用户名",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (Pwd.equals("")) {
				Toast.makeText(LoginActivity.this, "请输入密码",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// pd must exist before the thread starts, because every handler case cancels it.
			pd = new ProgressDialog(LoginActivity.this);
			pd.setCancelable(true);
			pd.setMessage("正在登陆，请稍后......");
			pd.setCanceledOnTouchOutside(false);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 菊花
			pd.show();

			// 密码只在POST表单(pwd)里，不放进URL
			final String path = "http://203.0.113.19/doocare/post.php?act=login&username="
					+ encodeParam(Name);
			/** 登录处理 */
			new Thread(new Runnable() {

				@SuppressLint("ShowToast")
				@Override
				public void run() {
					try {

						// The credentials travel in the POST body as the name and pwd fields, not
						// in the query string.
						List<NameValuePair> paramList = new ArrayList<NameValuePair>();
						BasicNameValuePair param1 = new BasicNameValuePair(
								"name", Name);
						BasicNameValuePair param2 = new BasicNameValuePair(
								"pwd", Pwd);
						paramList.add(param1);
						paramList.add(param2);

						HttpResponse response = HttpUtils.send(1, path,
								paramList);
						// Any failure here, such as a network error, an unreadable body or a
						// missing JSON key, ends in the catch and becomes message 4.
						String json = EntityUtils.toString(response.getEntity());// 获得服务器返回的jsonString
						JSONObject obj = new JSONObject(json);
						if (obj != null) {// 网络请求成功
							int code = obj.getInt("code");// 解析状态码和信息
							String message = obj.getString("message");
							// Both the code and the exact message text must match; a reply that
							// matches none of the three pairs posts no message, and the dialog
							// stays until the user cancels it.
							if (code == 1 && message.equals("登陆成功")) {
								int userId = obj.getInt("userid");
								// userid and username are written on every success, whether or not
								// the password is remembered.
								ed.putInt("userid", userId).commit();
								ed.putString("username", Name).commit();
								// Checked: the password and reme_pass=true are saved so initViews
								// can refill them next time. Unchecked: the stored password is
								// removed and reme_pass is false.
								if (remName.isChecked()) {
									ed.putString("username", Name).commit();
									ed.putString("password", Pwd).commit();
									ed.putBoolean("is_login", true).commit();
									ed.putBoolean("reme_pass", true).commit();
									ed.putInt("userid", userId).commit();
								} else {
									ed.putInt("userid", userId).commit();
									ed.putString("username", Name).commit();
									ed.remove("password").commit();// 不记住密码时不保存
									ed.putBoolean("is_login", true).commit();
									ed.putBoolean("reme_pass", false).commit();
								}
								Message m1 = new Message();
								m1.what = 1;
								handler.sendMessage(m1);
							} else if (code == 2 && message.equals("用户名不存在")) {
								Message m2 = new Message();
								m2.what = 2;
								handler.sendMessage(m2);
							} else if (code == 3 && message.equals("登录失败")) {
								Message m3 = new Message();
								m3.what = 3;
								handler.sendMessage(m3);
							}
						} else {
							Toast.makeText(LoginActivity.this, "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Message 4 cancels the spinner and reports a network failure.
						handler.sendEmptyMessage(4);// 网络或数据错误
					}
				}
			}).start();

			break;
		default:
			break;
		}
	}

	/** URL编码查询参数，null保持原样 */
	private static String encodeParam(String value) {
		// Null passes through, and if UTF-8 is reported unsupported the raw name is used; e.g. "li
		// ming" becomes "li+ming" in the query.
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
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}
	/**
	 * 创建handler处理登陆是否成功
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint({ "HandlerLeak", "ShowToast" })
		public void handleMessage(Message msg) {
			// Cases 2 to 4 keep the screen open so the user can correct the input and retry.
			switch (msg.what) {
			case 1:
				pd.cancel();
				Toast.makeText(LoginActivity.this, "登陆成功",
						Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
				break;
			case 2:
				pd.cancel();
				Toast.makeText(LoginActivity.this, "用户名不存在",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				pd.cancel();
				Toast.makeText(LoginActivity.this, "登录失败,用户名或密码错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				pd.cancel();
				Toast.makeText(LoginActivity.this, "网络请求失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
	}
}
