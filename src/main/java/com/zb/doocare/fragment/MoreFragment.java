/*
 * Shows the account and settings menu: a header with the user name and avatar, plus rows that open
 * other screens, share a download address as text, or offer a call popup. Login state comes from
 * the "user_data" preferences, and setName reads it in onActivityCreated and again in every
 * onStart, so the header updates after returning from login or the personal center. The avatar is
 * decoded from a per-user image file, and a default drawable is shown when not logged in or when
 * that file cannot be read. The customer-service row opens SelectPopupWindow, whose call button
 * dials the number shown on this page.
 */
package com.zb.doocare.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tarena.utils.ImageCircleView;
import com.zb.doocare.R;
import com.zb.doocare.activity.AboutUsActivity;
import com.zb.doocare.activity.AddressActivity;
import com.zb.doocare.activity.FeedbackActivity;
import com.zb.doocare.activity.LoginActivity;
import com.zb.doocare.activity.MyCollectionActivity;
import com.zb.doocare.activity.PersonalCenterActivity;
import com.zb.doocare.activity.SearchMyOrderActivity;
import com.zb.doocare.custom.SelectPopupWindow;

/**
 * 更多.<br>
 */
public class MoreFragment extends Fragment implements View.OnClickListener {
	private View view;
	private RelativeLayout rl2Collection,rl3Address, searchMyOrder, rl4FeedBack, rl5AboutUs,rl6Kefu,rl9Share;
	/**
	 * Set in initViews and again in setName; onClick reads the user id from it at tap time.
	 */
	private SharedPreferences sp;
	/**
	 * Reflects the preferences at the last setName call, that is, the last onStart; head and name
	 * taps branch on it.
	 */
	private boolean isLogin;
	private TextView tv_name,tvPhoneNum;
	/**
	 * Defaults to 0 when the preferences hold no "userid" key.
	 */
	private int userid;
	private ImageCircleView head;
	/**
	 * Avatar files sit in this fixed directory as userid + ".jpg"; for example userid 12 reads
	 * 12.jpg there.
	 */
	private static String path ="/sdcard/myHead/";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_more, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must come first, because setName writes into tv_name and head, which it finds.
		initViews();
		setName();
	}

	private void initViews() {
		head = (ImageCircleView) view.findViewById(R.id.head);
		rl2Collection = (RelativeLayout)view.findViewById(R.id.rl2_collection);
		rl3Address =(RelativeLayout) view.findViewById(R.id.rl3Address);
		searchMyOrder = (RelativeLayout) view.findViewById(R.id.myOrder);
		rl4FeedBack = (RelativeLayout) view.findViewById(R.id.rl4_feedBack);
		rl5AboutUs = (RelativeLayout) view.findViewById(R.id.rl5_aboutUs);
		rl6Kefu = (RelativeLayout) view.findViewById(R.id.rl6_kefu);
		rl9Share = (RelativeLayout) view.findViewById(R.id.rl9_share);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		head.setOnClickListener(this);
		tv_name.setOnClickListener(this);
		rl3Address.setOnClickListener(this);
		searchMyOrder.setOnClickListener(this);
		rl2Collection.setOnClickListener(this);
		rl4FeedBack.setOnClickListener(this);
		rl5AboutUs.setOnClickListener(this);
		rl6Kefu.setOnClickListener(this);
		rl9Share.setOnClickListener(this);
		tvPhoneNum = (TextView) view.findViewById(R.id.tv_phoneNumber);
		// Mode 0 is MODE_PRIVATE, so only this app reads and writes "user_data".
		sp = getActivity().getSharedPreferences("user_data", 0);
		isLogin = sp.getBoolean("is_login", false);
	
	}
	
	private void setName(){
		// Reread on every call so login or logout done on other screens shows up when this
		// fragment starts again.
		sp = getActivity().getSharedPreferences("user_data", 0);
		isLogin = sp.getBoolean("is_login", false);
		if(!isLogin){
			tv_name.setText("请登录");
			head.setImageResource(R.drawable.renwutu);
			
		}else{
			// A missing "username" key gives null here.
			String name = sp.getString("username", null);
			tv_name.setText(name);
			userid = sp.getInt("userid", 0);
			// decodeFile returns null when the file is absent or cannot be decoded, which selects
			// the default drawable below.
			Bitmap bt = BitmapFactory.decodeFile(path + userid + ".jpg");
			if (bt != null) {
				@SuppressWarnings("deprecation")
				Drawable drawable = new BitmapDrawable(bt);
				head.setImageDrawable(drawable);
			} else {
				head.setImageResource(R.drawable.renwutu);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The avatar and the name text run the same branch: personal center when logged in, login
		// screen otherwise.
		switch (v.getId()) {
		case R.id.head:
			// 判断是否登录
			if (isLogin) {
				// 跳转到个人中心
				userid = sp.getInt("userid", 0);
				Intent intent = new Intent(getActivity(),
						PersonalCenterActivity.class);
				intent.putExtra("userid", userid);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			} else {

				// 跳到登录界面
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		case R.id.tv_name:
			// 判断是否登录
			if (isLogin) {
				// 跳转到个人中心
				userid = sp.getInt("userid", 0);
				Intent intent = new Intent(getActivity(),
						PersonalCenterActivity.class);
				intent.putExtra("userid", userid);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			} else {

				// 跳到登录界面
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		case R.id.myOrder:
			// 跳到我的订单界面
			Intent intent2 = new Intent(getActivity(), SearchMyOrderActivity.class);
			startActivity(intent2);
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		case R.id.rl2_collection:
			// 跳到我的收藏界面
			Intent intent3 = new Intent(getActivity(), MyCollectionActivity.class);
			startActivity(intent3);
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		case R.id.rl3Address:
			// 跳转到地址界面
			Intent intent1 = new Intent(getActivity(), AddressActivity.class);
			startActivity(intent1);
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;

		case R.id.rl4_feedBack:
			// 跳转到反馈界面
			Intent intent4 = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(intent4);
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		
		case R.id.rl5_aboutUs:
			// 跳转到关于我们界面
			Intent intent6 = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(intent6);
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
			case R.id.rl9_share:
				//分享
				shareMsg(getActivity(), "分享软件", "选择分享方式", "http://203.0.113.10/try_downloadFile_progress_server/update_pakage/Doocare.apk");
				break;
		case R.id.rl6_kefu:
			// 实例化SelectPopupWindow
			menuWindow = new SelectPopupWindow(getActivity(), itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(
					(View) getActivity().findViewById(R.id.more),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置		
			break;
		default:
			break;
		}

	}

	/**
	 * Declared after onClick uses it, which Java allows for fields; it is null until the first
	 * customer-service tap.
	 */
	private SelectPopupWindow menuWindow;
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// Dismissed before the switch, so a button without a case just closes the popup.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_call:
				//拨打电话
				String numString = tvPhoneNum.getText().toString().trim();
				// ACTION_CALL dials at once, with no dialer step, and needs the CALL_PHONE
				// permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ numString));
				startActivity(callIntent); 
				break;
			}
		}
	};
	// 分享
	public void shareMsg(Context context, String szChooserTitle, String title, String msg) {
		// ACTION_SEND with text/plain lets any text-sharing app take the message; the given
		// context starts the chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		context.startActivity(Intent.createChooser(intent, szChooserTitle));
	}


	@Override
	public void onStart() {
		super.onStart();
		// Also runs on the first start, right after onActivityCreated has already called setName,
		// so the header is read twice then.
		setName();
	}
}
