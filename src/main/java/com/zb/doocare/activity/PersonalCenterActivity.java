/*
 * Loads the profile for the "userid" intent extra through UserBiz and lets the user edit sex,
 * nickname, birthday or password in dialogs. Each edit stores its pending value in newValues under
 * its item number. It then sends a URL built from Constant prefixes through UpdateInfoBiz. The
 * reply reaches returnStateCode with the same number, which picks the toast label from NAMES and,
 * on success, copies the pending value into the matching TextView. A password change is only
 * confirmed by a toast and never shown.
 */
package com.zb.doocare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zb.doocare.R;
import com.zb.doocare.bean.User;
import com.zb.doocare.biz.UpdateInfoBiz;
import com.zb.doocare.biz.UserBiz;
import com.zb.doocare.util.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends Activity implements View.OnClickListener {
	/** 修改项编号，随UpdateInfoBiz原样返回 */
	private static final int SEX = 1, NICHENG = 2, BIRTHDAY = 3, PASSWORD = 4;
	/**
	 * Indexed by the item numbers above; slot 0 is empty so SEX to PASSWORD map straight to their
	 * labels, e.g. NAMES[3] labels the birthday.
	 */
	private static final String[] NAMES = { "", "性别", "昵称", "生日", "密码" };
	/** 昵称、性别、生日 */
	private TextView nicheng, sex, birthday;
	/**
	 * Taken from the intent and 0 when absent. Every request URL carries it.
	 */
	private int userid;
	/** 各项正在提交的新值，成功后显示 */
	private String[] newValues = new String[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		nicheng = (TextView) findViewById(R.id.tv_nicheng);
		sex = (TextView) findViewById(R.id.tv_sex);
		birthday = (TextView) findViewById(R.id.tv_birthday);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.ll_nicheng).setOnClickListener(this);
		findViewById(R.id.ll_sex).setOnClickListener(this);
		findViewById(R.id.ll_birthday).setOnClickListener(this);
		findViewById(R.id.ll_password).setOnClickListener(this);
		userid = getIntent().getIntExtra("userid", 0);
		// The profile request starts right away, and its answer arrives at updateInfo.
		new UserBiz(this).execute(Constant.SEARCH_USER_INFO + userid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
			break;
		case R.id.ll_nicheng:
			// The current text is prefilled in the dialog so the user edits rather than retypes.
			showEditDialog("修改昵称", NICHENG, nicheng.getText().toString());
			break;
		case R.id.ll_birthday:
			showEditDialog("修改生日（如1990-01-01）", BIRTHDAY, birthday.getText().toString());
			break;
		case R.id.ll_sex:
			final String[] sexes = { "男", "女" };
			new AlertDialog.Builder(this).setTitle("修改性别")
					.setItems(sexes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The chosen label is stored before the request so returnStateCode can
							// show it; a later choice overwrites this slot.
							newValues[SEX] = sexes[which];
							// 1 男，2 女
							update(SEX, Constant.UPDATE_SEX_USERID + userid
									+ Constant.UPDATE_SEX_INFO + (which == 0 ? 1 : 2));
						}
					}).show();
			break;
		case R.id.ll_password:
			showPasswordDialog();
			break;
		default:
			break;
		}
	}

	/** 输入昵称或生日的对话框 */
	private void showEditDialog(String title, final int num, String oldValue) {
		// A single-line input prefilled with the old value.
		final EditText et = new EditText(this);
		et.setSingleLine(true);
		et.setText(oldValue);
		new AlertDialog.Builder(this).setTitle(title).setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String value = et.getText().toString().trim();
						// Empty input only shows a toast. The positive button still dismisses the
						// dialog, so the user must open it again.
						if (value.equals("")) {
							Toast.makeText(PersonalCenterActivity.this, NAMES[num] + "不能为空",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// showEditDialog is called only with NICHENG or BIRTHDAY, so the else
						// branch serves the birthday. The birthday text is sent as typed, with no
						// format check.
						newValues[num] = value;
						if (num == NICHENG) {
							update(num, Constant.UPDATE_NICHENG_USERID + userid
									+ Constant.UPDATE_NICHENG_INFO + encode(value));
						} else {
							update(num, Constant.UPDATE_BIRTHDAY_USERID + userid
									+ Constant.UPDATE_BIRTHDAY_INFO + encode(value));
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 输入旧密码和新密码的对话框 */
	private void showPasswordDialog() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText oldPwd = new EditText(this);
		oldPwd.setHint("旧密码");
		// The combined flags make the field mask the typed characters.
		oldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final EditText newPwd = new EditText(this);
		newPwd.setHint("新密码");
		newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(oldPwd);
		layout.addView(newPwd);
		new AlertDialog.Builder(this).setTitle("修改密码").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String oldString = oldPwd.getText().toString().trim();
						String newString = newPwd.getText().toString().trim();
						if (oldString.equals("") || newString.equals("")) {
							Toast.makeText(PersonalCenterActivity.this, "密码不能为空",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Both passwords are trimmed before sending, so leading and trailing
						// spaces are dropped. newValues[PASSWORD] is never set because nothing
						// displays a password.
						update(PASSWORD, Constant.UPDATE_PWD_USERID + userid
								+ Constant.UPDATE_PWD_OLD + encode(oldString)
								+ Constant.UPDATE_PWD_NEW + encode(newString));
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Each call builds a new UpdateInfoBiz that carries num back with its result, so separate
	 * edits can be in flight at once.
	 */
	private void update(int num, String path) {
		new UpdateInfoBiz(this, num).execute(path);
	}

	/**
	 * UTF-8 URL-encodes a value. The catch returns the raw value, which UTF-8's constant
	 * availability makes unreachable in practice.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** 显示个人信息，null为获取失败 */
	public void updateInfo(User user) {
		// Null means the profile request failed, and the fields keep their previous text.
		if (user == null) {
			Toast.makeText(this, "获取个人信息失败", Toast.LENGTH_SHORT).show();
			return;
		}
		nicheng.setText(user.getNicheng());
		sex.setText(user.getSex());
		birthday.setText(user.getBirthday());
	}

	/** 修改结果，num为修改项 */
	public void returnStateCode(Integer result, int num) {
		// For PASSWORD only the toast shows, since none of the branches below matches it.
		if (result != null && result == 1) {
			Toast.makeText(this, NAMES[num] + "修改成功", Toast.LENGTH_SHORT).show();
			if (num == SEX) {
				sex.setText(newValues[num]);
			} else if (num == NICHENG) {
				nicheng.setText(newValues[num]);
			} else if (num == BIRTHDAY) {
				birthday.setText(newValues[num]);
			}
		} else {
			Toast.makeText(this, NAMES[num] + "修改失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
	}
}
