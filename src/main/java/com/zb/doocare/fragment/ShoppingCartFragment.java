/*
 * Shows the logged-in user's shopping cart and lets each row be adjusted, selected for payment or
 * deleted, while keeping a running total of the selected rows. getData checks the stored login
 * flag and starts a ShopCartBiz fetch. updateListView takes the fetched rows, builds the adapter,
 * clears the selection and wires the pay button, which sends the selection to MyOrderActivity.
 * click, the adapter callback, edits the shared lists and payList, and delete replies reach
 * returnNumChangeCode, which matches them against the deleting queue. updateListView must have run
 * before click or setTotalPrice, since both need adapter and payList.
 */
package com.zb.doocare.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zb.doocare.R;
import com.zb.doocare.activity.MyOrderActivity;
import com.zb.doocare.adapter.ShoppingCartAdapter;
import com.zb.doocare.bean.ShopCart;
import com.zb.doocare.biz.NumChangeBiz;
import com.zb.doocare.biz.ShopCartBiz;
import com.zb.doocare.util.Constant;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 *
 */

public class ShoppingCartFragment extends Fragment implements
		AdapterView.OnItemClickListener, ShoppingCartAdapter.Callback {
	/**
	 * Read from preferences in getData (0 when the key is absent) and reused when click builds a
	 * delete path.
	 */
	private int userId;

	private ShoppingCartAdapter adapter;
	/**
	 * The rows handed to updateListView and passed to the adapter; click indexes it by the
	 * button's tag position, and returnNumChangeCode removes deleted rows from it.
	 */
	private List<ShopCart> lists;
	/**
	 * Selected rows only, kept in step with each row's isSelect flag by click. It is recreated
	 * empty on every updateListView, so each load starts with nothing selected.
	 */
	private List<ShopCart> payList;
	/**
	 * A snapshot of payList taken when pay is pressed and sent as the order extra.
	 */
	private List<ShopCart> proList;

	private ListView lv;
	private RelativeLayout rlBottom;
	private Button pay;
	private ProgressBar pb;

	private TextView tv, tv_noPro;

	private View view;

	/**
	 * Quantity of the row last clicked, parsed from its string count.
	 */
	private int count;

	private TextView totalPrice;

	/**
	 * Last reply string given to returnNumChangeCode.
	 */
	private String result;

	/**
	 * The row whose button was last clicked.
	 */
	private ShopCart shopCart;

	// 已发出删除请求、等待回复的购物车项(回复按请求先后到达)
	private List<ShopCart> deleting = new ArrayList<ShopCart>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_shoppingcart, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();
		// 获取数据
		getData();
	}

	@Override
	public void onStart() {
		super.onStart();
		// onActivityCreated has already called getData on first display, so the cart is requested
		// again here; the list stays hidden until updateListView shows it.
		lv.setVisibility(View.GONE);
		getData();
	}

	private void initViews() {
		lv = (ListView) view.findViewById(R.id.lvShaoppingCart);
		totalPrice = (TextView) view.findViewById(R.id.shopTotalPrice);
		pay = (Button) view.findViewById(R.id.pay);
		rlBottom = (RelativeLayout) view.findViewById(R.id.rlBottom);
		tv = (TextView) view.findViewById(R.id.tv_noLogin);
		pb = (ProgressBar) view.findViewById(R.id.progressBar_shoppingcart);
		tv_noPro = (TextView) view.findViewById(R.id.textView_noProduct);
	}

	private void getData() {
		SharedPreferences sp = getActivity().getSharedPreferences("user_data",
				Context.MODE_PRIVATE);
		// 登录时才可获取购物车信息
		boolean isLogin = sp.getBoolean("is_login", false);
		if (!isLogin) {
			tv.setVisibility(View.VISIBLE);
			// With the list empty or unset, the not-logged-in text becomes the list's empty view.
			lv.setEmptyView(tv);
			pb.setVisibility(View.GONE);
			tv_noPro.setVisibility(View.GONE);
		} else {
			pb.setVisibility(View.VISIBLE);
			// The path is the cart prefix plus the id, for example userId 7 gives a query ending
			// in getcart&userid=7.
			userId = sp.getInt("userid", 0);
			
			String path = Constant.MY_SHOPPINGCART + userId;
			new ShopCartBiz(this).execute(path);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	// 当item中的按钮被点击时
	@Override
	public void click(View v) {
		// The tag must hold the row index as an Integer, or the cast fails.
		int position = (Integer) v.getTag();
		shopCart = lists.get(position);
		int shopCartId = shopCart.getShopCartId();
		// Stock and count are kept as strings; Integer.valueOf throws NumberFormatException on
		// non-numeric text.
		int kucun = Integer.valueOf(shopCart.getKucun());
		count = Integer.valueOf(shopCart.getCount());
		switch (v.getId()) {
		case R.id.jian:
			// 减号
			count--;
			// The count is clamped at 1: from 2 it becomes 1, and from 1 the decrement gives 0,
			// which is stored as "1". Only the local row changes; no request is sent.
			if (count <= 1) {
				shopCart.setCount("1");
				adapter.notifyDataSetChanged();

				setTotalPrice();
			} else {
				shopCart.setCount(String.valueOf(count));
				adapter.notifyDataSetChanged();

				setTotalPrice();
			}
			// 没有列表数据时，隐藏总价布局
			while (lists == null) {
				rlBottom.setVisibility(View.GONE);
			}
			break;
		case R.id.add:
			// 加号
			if (count >= kucun) {
				Toast.makeText(getActivity(), "该商品数量已达到库存量",
						Toast.LENGTH_SHORT).show();
			} else {
				count++;
				shopCart.setCount(String.valueOf(count));
				adapter.notifyDataSetChanged();

				setTotalPrice();
			}
			break;
		case R.id.check:
			// 多选按钮
			if (shopCart.isSelect() == false) {
				shopCart.setSelect(true);
				payList.add(shopCart);
				setTotalPrice();
			} else {
				shopCart.setSelect(false);
				payList.remove(shopCart);

				setTotalPrice();
			}
			break;
		case R.id.del_shopcart:
			// 删除
			String path = Constant.DELETE_SHOP_CART_USERID + userId
					+ Constant.DELETE_SHOP_CART_CARTID + shopCartId;
			// The row is queued before the request starts, so the reply handler can find it at the
			// front of deleting.
			deleting.add(shopCart);
			new NumChangeBiz(this).execute(path);
			break;
		default:
			break;
		}
	}

	// 设置总价格
	private void setTotalPrice() {
		// The pattern keeps two decimals: 12.5 formats as "12.50".
		DecimalFormat df = new DecimalFormat("######0.00");
		// 当选中时，显示总价布局
		if (payList.size() != 0) {
			rlBottom.setVisibility(View.VISIBLE);
			double totalPrice = 0;
			// Sums count times price over the selected rows: count 2 at "3.50" plus count 1 at
			// "10" gives 17.0, shown as "17.00".
			for (int i = 0; i < payList.size(); i++) {
				ShopCart scCart = payList.get(i);
				int count = Integer.valueOf(scCart.getCount());
				double price = Double.valueOf(scCart.getPrice());
				double itemPrice = count * price;
				totalPrice += itemPrice;
			}
			// A zero sum, as when every selected price is 0, hides the bar the same way an empty
			// selection does.
			if (totalPrice == 0) {
				rlBottom.setVisibility(View.GONE);
				return;
			}
			this.totalPrice.setText(String.valueOf(df.format(totalPrice)));
		} else {
			rlBottom.setVisibility(View.GONE);
		}
	}

	// 给listview 设置数据
	public void updateListView(List<ShopCart> result) {
		lists = result;
		// 为null时服务器连接错误
		if (lists != null) {
			// 为空时没有从服务器获取到数据
			if (!lists.isEmpty()) {
				adapter = new ShoppingCartAdapter(this, lists, this, lv);
				lv.setVisibility(View.VISIBLE);
				lv.setAdapter(adapter);
				pb.setVisibility(View.GONE);
				lv.setOnItemClickListener(this);

				// A fresh empty selection makes the setTotalPrice call below hide the bottom bar.
				payList = new ArrayList<ShopCart>();

				setTotalPrice();

				// 点击购买
				pay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Copies payList into a new list so later selection changes do not touch
						// the list being sent; its elements must be Serializable for the extra to
						// be written.
						proList = new ArrayList<ShopCart>();
						for (int i = 0; i < payList.size(); i++) {
							ShopCart sc = payList.get(i);
							proList.add(sc);
						}
						Intent intent = new Intent(getActivity(),
								MyOrderActivity.class);
						intent.putExtra(BUY_KEY, (Serializable) proList);
						startActivity(intent);
						// The slide animation is applied right after the order screen is started.
						getActivity()
								.overridePendingTransition(
										R.anim.in_from_right,
										R.anim.out_to_left);
					}
				});
			} else {
				// An empty list shows the no-product text as the empty view.
				lv.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);
				tv_noPro.setVisibility(View.VISIBLE);
				lv.setEmptyView(tv_noPro);
				pb.setVisibility(View.GONE);
			}
		} else {
			// A null list hides the list and the bottom bar without showing either message view.
			lv.setVisibility(View.GONE);
			rlBottom.setVisibility(View.GONE);
			pb.setVisibility(View.GONE);
		}
	}

	/**
	 * Extra key under which the pay button puts the selected rows.
	 */
	public static final String BUY_KEY = "PRODUCT_DETAIL_TO_MYORDER";

	// 删除购物车返回码
	public void returnNumChangeCode(String result) {
		this.result = result;
		// Replies are paired with requests first-in first-out; a reply while deleting is empty
		// makes remove(0) throw IndexOutOfBoundsException.
		ShopCart shopCart = deleting.remove(0);// 这次回复所删的那一项
		// Only the exact reply "delete" counts as success; any other reply, null included, shows
		// the toast, the row stays in the list, and its queue entry is already gone.
		if ("delete".equals(result)) {
			// A selected row must also leave payList, and the total is recomputed; an unselected
			// row does not affect the total.
			if (shopCart.isSelect()) {
				lists.remove(shopCart);
				payList.remove(shopCart);

				adapter.notifyDataSetChanged();
				setTotalPrice();
				if (lists.isEmpty()) {
					tv.setVisibility(View.GONE);
					tv_noPro.setVisibility(View.VISIBLE);
					lv.setEmptyView(tv_noPro);
				}
				pb.setVisibility(View.GONE);
			} else {
				lists.remove(shopCart);
				adapter.notifyDataSetChanged();
				if (lists.isEmpty()) {
					tv.setVisibility(View.GONE);
					tv_noPro.setVisibility(View.VISIBLE);
					lv.setEmptyView(tv_noPro);
				}
				pb.setVisibility(View.GONE);
			}
		} else {
			Toast.makeText(getActivity(), "操作失败,请重试", Toast.LENGTH_SHORT).show();
		}
	}
}
