/*
 * Robolectric tests that drive the account screens through their real views against the
 * ShopServer: register, login, personal-center edits, feedback and the address list. Each step
 * types into fields, clicks, waits for a new toast and compares its text, so each action under
 * test has to end in a toast. Results are also checked on the server side through ask, through the
 * server's request log, through the "user_data" preferences and, for feedback, through a private
 * list read by reflection.
 */
package com.zb.doocare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zb.doocare.activity.AddAddressActivity;
import com.zb.doocare.activity.AddressActivity;
import com.zb.doocare.activity.FeedbackActivity;
import com.zb.doocare.activity.LoginActivity;
import com.zb.doocare.activity.PersonalCenterActivity;
import com.zb.doocare.activity.ProtocolActivity;
import com.zb.doocare.activity.RegisterActivity;
import com.zb.doocare.stub.ShopServer;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, login, personal center, feedback, addresses. */
public class AccountTest extends ShopTestBase {

	/**
	 * setup() takes the activity through create, start and resume, so its views and listeners
	 * exist before the test touches them.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Replaces the whole text; an empty string clears the field, which the refusal tables rely on.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and returns the next toast shown. */
	private static String click(Activity a, int id) {
		return click(a.findViewById(id));
	}

	private static String click(View v) {
		// Counting toasts before the click, instead of reading the latest text, stops an older
		// toast with the same text from passing the check. The wait also covers replies that
		// finish on background threads.
		int shown = ShadowToast.shownToastCount();
		v.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The file name has to match the one the app writes its login state to, or every check here
	 * reads an empty file.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_data", Context.MODE_PRIVATE);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ------------------------------------------------------------ register

	@Test
	public void registerFromLogin() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.register).performClick();
		// Robolectric only records the started intent, so the test takes it off the queue and
		// starts RegisterActivity by hand with it.
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
		RegisterActivity reg = start(RegisterActivity.class, toRegister);

		ImageView captcha = (ImageView) reg.findViewById(R.id.getYan);
		// The captcha view has to hold a BitmapDrawable, and the click has to swap in a new bitmap
		// object; the check is by identity, not by pixels.
		Object before = ((BitmapDrawable) captcha.getDrawable()).getBitmap();
		captcha.performClick();
		assertNotSame(before, ((BitmapDrawable) captcha.getDrawable()).getBitmap());

		reg.findViewById(R.id.textView_protocol).performClick();
		Intent toProtocol = shadowOf(reg).getNextStartedActivity();
		assertEquals(ProtocolActivity.class.getName(), toProtocol.getComponent().getClassName());
		// Only checks that the protocol screen starts without error.
		start(ProtocolActivity.class, toProtocol);

		type(reg, R.id.etName, "13912345678");
		type(reg, R.id.etPwd, "abcdef");
		type(reg, R.id.etPwdAgain, "abcdef");
		((CheckBox) reg.findViewById(R.id.checkBox_agree)).setChecked(true);
		assertEquals("注册成功", click(reg, R.id.register2));
		assertTrue(reg.isFinishing());
		assertFalse(server.log.toString().contains("abcdef")); // the password goes in the form, not the URL
		// A successful login through ask shows that the server stored the new account.
		assertEquals("登陆成功", ask("act=login&username=13912345678&password=abcdef").getString("message"));
	}

	@Test
	public void registerRefusals() {
		RegisterActivity reg = start(RegisterActivity.class, null);
		// Each row breaks one rule while keeping the rules of the rows above it. For example, row
		// three has a 3-letter password that matches its confirmation, so only the length rule is
		// broken. 13800000000 is the account the server already has.
		String[][] cases = { // name, pwd, again, agree, toast
				{ "", "abcdef", "abcdef", "y", "用户名不能为空" }, { "13912345678", "", "", "y", "密码不能为空" },
				{ "13912345678", "abc", "abc", "y", "密码不能小于6位" },
				{ "13912345678", "abcdef", "", "y", "确认密码不能为空" },
				{ "13912345678", "abcdef", "abcdeg", "y", "两次密码输入不一致" },
				{ "13912345678", "abcdef", "abcdef", "", "请您认真阅读会员注册协议后确认勾选" },
				{ "13800000000", "abcdef", "abcdef", "y", "该用户已被注册" },
				{ "zhangsan", "abcdef", "abcdef", "y", "请使用正确的手机号码注册" } };
		for (String[] c : cases) {
			type(reg, R.id.etName, c[0]);
			type(reg, R.id.etPwd, c[1]);
			type(reg, R.id.etPwdAgain, c[2]);
			((CheckBox) reg.findViewById(R.id.checkBox_agree)).setChecked(!c[3].isEmpty());
			// The name is the assertion message, so a failure shows which row broke.
			assertEquals(c[0], c[4], click(reg, R.id.register2));
		}
		// No refusal may close the screen.
		assertFalse(reg.isFinishing());
	}

	// ------------------------------------------------------------ login

	@Test
	public void loginStoresUserAndRemembersPassword() {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.etName, "13800000000");
		type(login, R.id.etPwd, "123456");
		((CheckBox) login.findViewById(R.id.remName)).setChecked(true);
		assertEquals("登陆成功", click(login, R.id.login));
		assertTrue(login.isFinishing());
		assertTrue(prefs().getBoolean("is_login", false));
		// The account 13800000000 is user id 1 on the ShopServer; the personal-center and address
		// tests also rely on that.
		assertEquals(1, prefs().getInt("userid", 0));
		assertEquals("13800000000", prefs().getString("username", null));

		// A new LoginActivity has to fill both fields and the tick from the preferences saved by
		// the login above.
		LoginActivity again = start(LoginActivity.class, null);
		assertEquals("13800000000", text(again, R.id.etName));
		assertEquals("123456", text(again, R.id.etPwd));
		assertTrue(((CheckBox) again.findViewById(R.id.remName)).isChecked());

		// unticked, the password is kept no longer; it never goes in a URL
		((CheckBox) again.findViewById(R.id.remName)).setChecked(false);
		assertEquals("登陆成功", click(again, R.id.login));
		// With a null default, this only passes if the key is absent, not merely empty.
		assertEquals(null, prefs().getString("password", null));
		assertFalse(server.log.toString().contains("123456"));
	}

	@Test
	public void loginRefusals() {
		LoginActivity login = start(LoginActivity.class, null);
		// 13899999999 is unknown to the server and 654321 is the wrong password for the known
		// account, which gives the two server-side refusals.
		String[][] cases = { { "", "123456", "请输入用户名" }, { "13800000000", "", "请输入密码" },
				{ "13899999999", "123456", "用户名不存在" }, { "13800000000", "654321", "登录失败,用户名或密码错误" } };
		for (String[] c : cases) {
			type(login, R.id.etName, c[0]);
			type(login, R.id.etPwd, c[1]);
			assertEquals(c[2], click(login, R.id.login));
		}
		server.stop(); // no answer: the wait ends with a message
		type(login, R.id.etName, "13800000000");
		type(login, R.id.etPwd, "123456");
		assertEquals("网络请求失败", click(login, R.id.login));
		// The latest dialog has to be dismissed again after the failed request.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		// A failed login has to leave is_login unset.
		assertFalse(prefs().getBoolean("is_login", false));
	}

	// ------------------------------------------------------------ personal center

	private PersonalCenterActivity personalCenter(int userid) {
		// Passes the id as the "userid" int extra; the tests use 1, the known account, and 99,
		// which the server does not know.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class);
		intent.putExtra("userid", userid);
		return start(PersonalCenterActivity.class, intent);
	}

	@Test
	public void personalCenterShowsAndEditsProfile() throws Exception {
		PersonalCenterActivity pc = personalCenter(1);
		// The profile arrives asynchronously, so the test waits for the nickname before reading
		// the other fields.
		waitFor(() -> text(pc, R.id.tv_nicheng).equals("小明"));
		assertEquals("男", text(pc, R.id.tv_sex));
		assertEquals("1990-01-01", text(pc, R.id.tv_birthday));

		pc.findViewById(R.id.ll_nicheng).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("小红");
		assertEquals("昵称修改成功", click(dialog.getButton(AlertDialog.BUTTON_POSITIVE)));
		assertEquals("小红", text(pc, R.id.tv_nicheng));
		// On the server, the nickname is the alias field.
		assertEquals("小红", ask("act=getselfinfo&userid=1").getJSONObject("data").getString("alias"));
	}

	@Test
	public void personalCenterSexPasswordAndUnknownUser() throws Exception {
		PersonalCenterActivity pc = personalCenter(1);
		waitFor(() -> text(pc, R.id.tv_sex).equals("男"));
		pc.findViewById(R.id.ll_sex).performClick();
		int shown = ShadowToast.shownToastCount();
		// Item 1 of the sex choice selects 女, which the server stores as 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("性别修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("女", text(pc, R.id.tv_sex));
		assertEquals(2, ask("act=getselfinfo&userid=1").getJSONObject("data").getInt("sex"));

		// The first row gives a wrong old password, so the change has to fail; the second gives
		// the real 123456 and succeeds.
		String[][] pwds = { { "000000", "abcdef", "密码修改失败" }, { "123456", "abcdef", "密码修改成功" } };
		for (String[] p : pwds) {
			pc.findViewById(R.id.ll_password).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The password dialog's view is a LinearLayout whose first child is the old-password
			// field and whose second child is the new one.
			LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
			((EditText) fields.getChildAt(0)).setText(p[0]);
			((EditText) fields.getChildAt(1)).setText(p[1]);
			assertEquals(p[2], click(dialog.getButton(AlertDialog.BUTTON_POSITIVE)));
		}
		// Code 1 from a login with abcdef confirms that the new password reached the server.
		assertEquals(1, ask("act=login&username=13800000000&password=abcdef").getInt("code"));

		// An unknown id has to end with the fetch-failure toast.
		personalCenter(99);
		waitFor(() -> "获取个人信息失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ------------------------------------------------------------ feedback

	@SuppressWarnings("unchecked")
	private List<String> feedbackOnServer() throws Exception {
		// Reads ShopServer's private store and its feedback list by reflection; renaming either
		// field breaks these tests when they run, not when they compile.
		Field f = ShopServer.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		Field fb = store.getClass().getDeclaredField("feedback");
		fb.setAccessible(true);
		return (List<String>) fb.get(store);
	}

	@Test
	public void feedbackReachesServer() throws Exception {
		// The second feedback test shows that a send without login fails, so this one logs in
		// first.
		login();
		FeedbackActivity fa = start(FeedbackActivity.class, null);
		type(fa, R.id.et_feedback, "希望增加更多母婴用品");
		assertEquals("反馈成功", click(fa, R.id.btn_send));
		assertTrue(fa.isFinishing());
		// The list's text form proves that exactly one entry arrived, holding the typed text.
		assertEquals("[希望增加更多母婴用品]", feedbackOnServer().toString());
	}

	@Test
	public void feedbackEmptyAndNotLoggedIn() throws Exception {
		FeedbackActivity fa = start(FeedbackActivity.class, null);
		assertEquals("反馈内容不能为空", click(fa, R.id.btn_send));
		type(fa, R.id.et_feedback, "好用");
		// Non-empty text without a login gets 反馈失败, and nothing reaches the server.
		assertEquals("反馈失败", click(fa, R.id.btn_send));
		assertFalse(fa.isFinishing());
		assertTrue(feedbackOnServer().isEmpty());
	}

	// ------------------------------------------------------------ addresses

	@Test
	public void addressesListAddAndDelete() throws Exception {
		login();
		// Kept as a controller so the list screen can be stopped and resumed around the add
		// screen.
		ActivityController<AddressActivity> ctl = Robolectric.buildActivity(AddressActivity.class).setup();
		AddressActivity aa = ctl.get();
		ListView lv = (ListView) aa.findViewById(R.id.lvAddress);
		// The known user starts with one address.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);

		aa.findViewById(R.id.addAddress).performClick();
		Intent toAdd = shadowOf(aa).getNextStartedActivity();
		assertEquals(AddAddressActivity.class.getName(), toAdd.getComponent().getClassName());
		// The list is stopped before the add screen starts, so the restart below brings it back
		// and it loads two rows.
		ctl.pause().stop();
		AddAddressActivity add = start(AddAddressActivity.class, toAdd);
		type(add, R.id.et_consignee, "小红");
		type(add, R.id.et_mobile, "13900000009");
		type(add, R.id.et_address, "上海市浦东新区世纪大道100号");
		type(add, R.id.et_zipcode, "200120");
		assertEquals("添加成功", click(add, R.id.btn_save));
		assertTrue(add.isFinishing());

		ctl.restart().start().resume();
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// populateItems lays out the rows so getChildAt works; the new address is the second row,
		// shown with the 地址： prefix.
		shadowOf(lv).populateItems();
		View row = lv.getChildAt(1);
		assertEquals("地址：上海市浦东新区世纪大道100号", ((TextView) row.findViewById(R.id.item_address_address)).getText());

		// A long press on row 0 opens its menu, and item 0 deletes the first address, leaving only
		// the new one.
		lv.showContextMenuForChild(lv.getChildAt(0));
		int shown = ShadowToast.shownToastCount();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, lv.getAdapter().getCount());
		JSONArray left = ask("act=getaddress&userid=1").getJSONArray("data");
		assertEquals(1, left.length());
		assertEquals("小红", left.getJSONObject(0).getString("consignee"));

		ask("act=deleteAddress&userid=1&addressid=" + left.getJSONObject(0).getInt("address_id")); // gone meanwhile
		// The row is still shown, but the server no longer has it, so the delete has to fail and
		// the list has to keep its one row.
		lv.showContextMenuForChild(lv.getChildAt(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> "删除失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void addressesNotLoggedInShowsHintUntilLogin() {
		ActivityController<AddressActivity> ctl = Robolectric.buildActivity(AddressActivity.class).setup();
		AddressActivity aa = ctl.get();
		ListView lv = (ListView) aa.findViewById(R.id.lvAddress);
		// Without a login, the hint is shown and no adapter is set.
		assertEquals(View.VISIBLE, aa.findViewById(R.id.tv_address_nologin).getVisibility());
		assertEquals(null, lv.getAdapter());
		login(); // back from the login screen
		// Going through stop and resume makes the screen check the login again and load the list.
		ctl.pause().stop().restart().start().resume();
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals(View.GONE, aa.findViewById(R.id.tv_address_nologin).getVisibility());
	}
}
