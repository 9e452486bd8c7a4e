/*
 * Shows the signed-in user's saved addresses and lets one be deleted from a long-press context
 * menu. getData reads login state and the user id from the "user_data" preferences. When logged
 * in, it starts an AddressBiz task with the getaddress query and shows a spinner until
 * updateListView is handed the list. A delete starts a ReturnCodeBiz request and queues the
 * address in deleting, so returnStateCode can pair each reply with the oldest pending address.
 * onRestart reloads the list, and re-reads login state first if the user was not logged in before.
 */
package com.zb.doocare.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zb.doocare.R;
import com.zb.doocare.adapter.AddressAdapter;
import com.zb.doocare.bean.Address;
import com.zb.doocare.biz.AddressBiz;
import com.zb.doocare.biz.ReturnCodeBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理
 */
public class AddressActivity extends Activity {
	/**无地址时提示*/
	private ImageView iv;
	private ListView lv;
	/**未登录时提示*/
	private TextView tv;
	private SharedPreferences sp;
	/**
	 * Cached by getData; onRestart uses isLogin to choose between a full getData and a plain
	 * reload with the cached userid.
	 */
	private boolean isLogin;
	private int userid;
	private ProgressDialog pd;
	private List<Address> lists;
	private AddressAdapter adapter;
	/**正在删除的地址在listview中的位置*/
	private int pos;
	/**已发出删除请求、等待回复的地址(回复按请求先后到达)*/
	private List<Address> deleting=new ArrayList<Address>();
	/**服务器返回的删除成功标记*/
	private int code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		initViews();
		getData();
		// Registering the list makes a long-press on a row open the cancel_my_address menu built
		// in onCreateContextMenu.
		registerForContextMenu(lv);
	}
	/**初始化view*/
	private void initViews() {
		iv=(ImageView) findViewById(R.id.imageView_noAddress);
		lv=(ListView) findViewById(R.id.lvAddress);
		tv=(TextView) findViewById(R.id.tv_address_nologin);
	}
	/**获取数据并更新listview*/
	private void getData(){
		sp=getSharedPreferences("user_data", MODE_PRIVATE);
		isLogin=sp.getBoolean("is_login", false);
		if (!isLogin) {
			tv.setVisibility(View.VISIBLE);
		}else{
			tv.setVisibility(View.GONE);
			// A missing id falls back to 0 and is still sent in the query.
			userid=sp.getInt("userid", 0);
			String path="http://203.0.113.19/doocare/post.php?act=getaddress&userid="+userid;
			new AddressBiz(AddressActivity.this).execute(path);
			// The dialog is only created in this logged-in branch; updateListView cancels it on
			// every outcome, including a null or empty result.
			pd=new ProgressDialog(AddressActivity.this);
			pd.setCancelable(true);
			pd.setMessage("正在加载，请稍后......");
			pd.setCanceledOnTouchOutside(false);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();
		}

	}
	/**点击事件*/
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
			break;
		case R.id.addAddress://添加新地址
			Intent intent=new Intent(AddressActivity.this, AddAddressActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.address, menu);
		return true;
	}
	/**更新listview*/
	public void updateListView(List<Address> result){
		lists=result;
		// A null result and an empty list both show the no-address image; only a non-empty list
		// gets a new adapter over this same list object, which returnStateCode later edits.
		if (lists!=null) {
			if (lists.isEmpty()) {
				iv.setVisibility(View.VISIBLE);
				pd.cancel();
			}else{
				adapter=new AddressAdapter(AddressActivity.this, lists);
				lv.setAdapter(adapter);

				lv.setVisibility(View.VISIBLE);
				iv.setVisibility(View.GONE);
				pd.cancel();
			}
		}else{
			iv.setVisibility(View.VISIBLE);
			pd.cancel();
		}
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.cancel_my_address, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete_my_address://删除地址
			AdapterView.AdapterContextMenuInfo mInfo=(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// The row position indexes lists directly because the adapter was built from that
			// list.
			pos=mInfo.position;
			Address address=lists.get(pos);
			// Queued before the request is sent, so the reply order and the queue order match.
			deleting.add(address);
			int addressId=address.getAddressId();
			String path="http://203.0.113.19/doocare/post.php?act=deleteAddress&userid="+userid+"&addressid="+addressId;
			new ReturnCodeBiz(this).execute(path);
			break;

		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		if (!isLogin) {
			getData();// 可能刚登录：重新读取登录状态并加载
		}else{
			// Reloads with the cached userid and shows no new progress dialog.
			String path="http://203.0.113.19/doocare/post.php?act=getaddress&userid="+userid;
			new AddressBiz(AddressActivity.this).execute(path);
		}
	}
	/**返回删除状态码*/
	public void returnStateCode(Integer result){
		// A null reply counts as 0, a failure. For example, with two deletes pending, the first
		// reply takes the first queued address: 1 removes it from the list and refreshes the rows;
		// any other value keeps it.
		code=result==null?0:result;
		Address address=deleting.remove(0);
		if (code==1) {
			// Removes by object, not by pos, so the right row goes even if the list changed after
			// the request.
			lists.remove(address);
			adapter.notifyDataSetChanged();
			Toast.makeText(AddressActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(AddressActivity.this,"删除失败，请重试",Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.exit_in, R.anim.exit_out);//返回式动画
	}
}
