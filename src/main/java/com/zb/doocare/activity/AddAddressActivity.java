/*
 * Collects a new shipping address and checks that consignee, phone and address are filled and that
 * user_data marks the user as logged in. It then builds a request path from Constant prefixes and
 * URL-encoded values and hands it to AddAddressBiz. The answer comes back through returnCode,
 * which closes the screen only when the server answered 1. The zip code may be left empty.
 */
package com.zb.doocare.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zb.doocare.R;
import com.zb.doocare.biz.AddAddressBiz;
import com.zb.doocare.util.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 添加新地址
 */
public class AddAddressActivity extends Activity implements View.OnClickListener {
	/** 收货人、手机号、地址、邮编 */
	private EditText consignee, mobile, address, zipcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		consignee = (EditText) findViewById(R.id.et_consignee);
		mobile = (EditText) findViewById(R.id.et_mobile);
		address = (EditText) findViewById(R.id.et_address);
		zipcode = (EditText) findViewById(R.id.et_zipcode);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
			break;
		case R.id.btn_save:// 保存地址
			String name = consignee.getText().toString().trim();
			String phone = mobile.getText().toString().trim();
			String addr = address.getText().toString().trim();
			String code = zipcode.getText().toString().trim();
			// The zip code is not checked, so an empty code is still encoded and sent as an empty
			// value.
			if (name.equals("") || phone.equals("") || addr.equals("")) {
				Toast.makeText(this, "请填写收货人、手机号码和地址", Toast.LENGTH_SHORT).show();
				break;
			}
			// Login state and user id come from the "user_data" preferences, and the request is
			// never built without is_login.
			SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
			if (!sp.getBoolean("is_login", false)) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				break;
			}
			// Falls back to 0 when no userid is stored.
			int userid = sp.getInt("userid", 0);
			try {
				// Each value is UTF-8 URL-encoded so spaces, Chinese text and symbols such as &
				// stay inside their parameter; for example "A B&C" becomes "A+B%26C".
				String path = Constant.ADD_ADDRESS_NAME + URLEncoder.encode(name, "utf-8")
						+ Constant.ADD_ADDRESS_USERID + userid
						+ Constant.ADD_ADDRESS_PHONE + URLEncoder.encode(phone, "utf-8")
						+ Constant.ADD_ADDRESS_ADDRESS + URLEncoder.encode(addr, "utf-8")
						+ Constant.ADD_ADDRESS_POSTCODE + URLEncoder.encode(code, "utf-8");
				new AddAddressBiz(this).execute(path);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/** 服务器返回的添加结果，null为失败 */
	public void returnCode(Integer result) {
		// Testing null first avoids unboxing a null Integer. Any value other than 1 counts as
		// failure, and the form stays open with its input for another try.
		if (result != null && result == 1) {
			Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
		} else {
			Toast.makeText(this, "添加失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
	}
}
