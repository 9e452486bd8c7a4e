/*
 * Query-string pieces for the shop server's post.php endpoint. Each request starts with a prefix
 * ending in "act=...&name=", and the caller appends a value, then any fragment constants such as
 * "&userid=" each followed by its own value. Values go in exactly as given, so characters like "&"
 * or spaces in free text change the query unless the caller encodes them first.
 */
package com.zb.doocare.util;

public class Constant {
	// 获取商品属性（说明）
	public static final String PRODUCT_DES = "http://203.0.113.10/shop/post.php?act=goods_attr&goodsid=";
	
	// 根据商品编号显示商品详细的信息
	public static final String SEARCHPRODUCTBYID = "http://203.0.113.10/shop/post.php?act=showgoods&id=";
	// 用户编号
	public static final String SEARCHPRODUCTBYID_USERID = "&userid=";
	
	// 收藏商品
	public static final String COLLECTION_GOODID = "http://203.0.113.10/shop/post.php?act=collect&goodsid=";
	// 根据用户编号userid
	public static final String COLLECTION_USERID = "&userid=";
	
	// 首页列表图片
	public static final String GETPIC_HOME_LISTVIEW = "http://203.0.113.10/shop/post.php?act=getPic";


	// 首页滚动图片信息
	public static final String GETPIC_HOME_BANNER = "http://203.0.113.10/shop/post.php?act=homepage";


	// 购物车信息
	public static final String MY_SHOPPINGCART = "http://203.0.113.10/shop/post.php?act=getcart&userid=";
	// 相关推荐商品
	public static final String RELATED_RECOM = "http://203.0.113.10/shop/post.php?act=linkgoods2&cate_id=";
	
	// 加入购物车
	public static final String ADD_TO_CART_GOODID = "http://203.0.113.10/shop/post.php?act=cart&id=";
	/**
	 * Added after the goods id: id 3 and user 7 give a query ending in cart&id=3&userid=7.
	 */
	public static final String ADD_TO_CART_USERID = "&userid=";
	
	// 获取收藏
	public static final String SEARCH_MYCOLLECTION = "http://203.0.113.10/shop/post.php?act=getCollect&userid=";

	// 获取订单信息
	public static final String SEARCH_MYORDER = "http://203.0.113.10/shop/post.php?act=getOrder&userid=";
	
	// 确认已收货
	public static final String CONFIRM_MYORDER_USERID = "http://203.0.113.10/shop/post.php?act=confirm_order&userid=";
	// 根据order_id
	public static final String CONFIRM_MYORDER_ORDERID = "&order_id=";
	
	// 删除订单
	public static final String DELETE_MYORDER_ORDERID = "&order_id=";
	/**
	 * The request starts with this prefix, and DELETE_MYORDER_ORDERID, declared above it, follows:
	 * user 7 and order 15 give delete_order&userid=7&order_id=15.
	 */
	public static final String DELETE_MYORDER_USERID = "http://203.0.113.10/shop/post.php?act=delete_order&userid=";
	
	// 取消订单
	public static final String CANCLE_MYORDER_USERID = "http://203.0.113.10/shop/post.php?act=cancel_order&userid=";
	// 根据order_id
	public static final String CANCLE_MYORDER_ORDERID = "&order_id=";
	
	
	// 用户个人信息
	public static final String SEARCH_USER_INFO = "http://203.0.113.10/shop/post.php?act=getselfinfo&userid=";

	// 修改性别
	public static final String UPDATE_SEX_INFO = "&sex=";
	/**
	 * The sex fragment above follows this prefix and the user id, as in editsex&userid=7&sex= plus
	 * the value.
	 */
	public static final String UPDATE_SEX_USERID = "http://203.0.113.10/shop/post.php?act=editsex&userid=";
	
	// 修改昵称
	public static final String UPDATE_NICHENG_INFO = "&alias=";
	public static final String UPDATE_NICHENG_USERID = "http://203.0.113.10/shop/post.php?act=editalias&userid=";

	// 修改生日
	public static final String UPDATE_BIRTHDAY_INFO = "&birthday=";
	public static final String UPDATE_BIRTHDAY_USERID = "http://203.0.113.10/shop/post.php?act=editbirthday&userid=";
	
	// 修改密码
	public static final String UPDATE_PWD_NEW = "&newpassword=";
	/**
	 * The new-password and old-password fragments each need their value appended after the user id
	 * prefix.
	 */
	public static final String UPDATE_PWD_OLD = "&oldpassword=";
	public static final String UPDATE_PWD_USERID = "http://203.0.113.10/shop/post.php?act=editpassword&userid=";

	// 获取地址簿
	public static final String GET_ADDRESS = "http://203.0.113.10/shop/post.php?act=getaddress&userid=";
	
	// 删除地址簿
	public static final String DELETE_MY_ADDRESS_USERID = "http://203.0.113.10/shop/post.php?act=deleteAddress&userid=";
	/**
	 * Follows the user id, as in deleteAddress&userid=7&addressid=4.
	 */
	public static final String DELETE_MY_ADDRESS_ADDRESSID = "&addressid=";

	// 删除我的关注
	public static final String DELETE_MY_COLLECTION_USERID = "http://203.0.113.10/shop/post.php?act=nocollect&userid=";
	/**
	 * Follows the user id, as in nocollect&userid=7&goodsid=3.
	 */
	public static final String DELETE_MY_COLLECTION_PRODUCTID = "&goodsid=";
	
	// 获取商品品牌
	public static final String GET_BRAND = "http://203.0.113.10/shop/post.php?act=getbrand";
	// 按商品品牌查找商品
	public static final String GET_BRAND_PRODUCT_ID = "http://203.0.113.10/shop/post.php?act=getList&cate=&brand=";
	// 获取评论页面：
	public static final String CUSTOMER_EVALUTATION_GOODSID = "http://203.0.113.10/shop/post.php?act=comment_list&goods_id=";
	/**
	 * Both paging fragments follow the goods id, each with its own number.
	 */
	public static final String CUSTOMER_EVALUTATION_NUM = "&num=";
	public static final String CUSTOMER_EVALUTATION_LIMIT = "&limit=";
	// 获取侧滑列表
	public static final String SLIDING_MENU = "http://203.0.113.10/shop/post.php?act=getcategory";
	// 侧滑列表的商品信息
	public static final String SLIDING_MENU_PRODUCT = "http://203.0.113.10/shop/post.php?act=getList&cate=";
	// 商品列表分页参数
	public static final String GET__PRODUCT_LIMIT = "&limit=";
	/**
	 * Paging fragments appended after SLIDING_MENU_PRODUCT and the category value.
	 */
	public static final String GET__PRODUCT_NUM = "&num=";
	
	// 删除购物车
	public static final String DELETE_SHOP_CART_USERID = "http://203.0.113.10/shop/post.php?act=deletecart&userid=";
	/**
	 * ShoppingCartFragment appends the user id, this fragment, then the cart id.
	 */
	public static final String DELETE_SHOP_CART_CARTID = "&cartid=";
	
	// 购物车加号
	public static final String SHOPCART_ADDNUM_CARTID = "http://203.0.113.10/shop/post.php?act=plus&cartid=";
	/**
	 * The plus and subtract requests start with the cart id and put the user second, the reverse
	 * of the delete-cart request.
	 */
	public static final String SHOPCART_ADDNUM_USERID = "&userid=";
	// 购物车减号
	public static final String SHOPCART_JIANNUM_CARTID = "http://203.0.113.10/shop/post.php?act=subtract&cartid=";
	/**
	 * Follows SHOPCART_JIANNUM_CARTID and the cart id.
	 */
	public static final String SHOPCART_JIANNUM_USERID = "&userid=";
	
	// 用户登录(密码不进URL：以POST表单字段LOGIN_PASSWORD提交)
	public static final String LOGIN_NAME = "http://203.0.113.10/shop/post.php?act=login&username=";
	/**
	 * A form field name, not a URL fragment: it has no leading "&" or trailing "=".
	 */
	public static final String LOGIN_PASSWORD = "password";
	// 用户注册(密码同样作POST表单字段REGISTER_PWD提交)
	public static final String REGISTER_NAME = "http://203.0.113.10/shop/post.php?act=register&username=";
	/**
	 * The same field name as LOGIN_PASSWORD, sent as a form field.
	 */
	public static final String REGISTER_PWD = "password";
	

	// 添加地址簿
	public static final String ADD_ADDRESS_NAME = "http://203.0.113.10/shop/post.php?act=address&consignee=";
	/**
	 * The address request starts with the consignee name; the user, mobile, address and zipcode
	 * fragments follow, each with its value.
	 */
	public static final String ADD_ADDRESS_USERID = "&userid=";
	public static final String ADD_ADDRESS_PHONE = "&mobile=";
	public static final String ADD_ADDRESS_ADDRESS = "&address=";
	public static final String ADD_ADDRESS_POSTCODE = "&zipcode=";
	
	// 提交订单
	public static final String TIJIAO_ORDER_RECID = "http://203.0.113.10/shop/post.php?act=order&rec_ids=";
	/**
	 * An order query has four parts: this prefix with its value, then the userid, addressid and
	 * numbers fragments.
	 */
	public static final String TIJIAO_ORDER_USERID = "&userid=";
	public static final String TIJIAO_ORDER_ADDRESSID = "&addressid=";
	public static final String TIJIAO_ORDER_NUM = "&numbers=";

	//反馈信息
	public static final String FEED_BACK_USERID = "http://203.0.113.10/shop/post.php?act=feedback&userid=";
	/**
	 * Free text goes straight after this fragment, so the caller's encoding decides how it reaches
	 * the server.
	 */
	public static final String FEED_BACK_CONTENT = "&msg_content=";
	
	//支付状态
	public static final String PAY_SUCCESS_USERID = "http://203.0.113.10/shop/post.php?act=pay_status&userid=";
	/**
	 * Follows the user id in the pay-status request.
	 */
	public static final String PAY_SUCCESS_ORDERID = "&order_id=";
	
	//商品评论
	public static final String COMMENT_PRODUCT_USERID = "http://203.0.113.10/shop/post.php?act=comment&userid=";
	/**
	 * A comment query chains the goods id, content, user name and rank fragments after the user id
	 * prefix.
	 */
	public static final String COMMENT_PRODUCT_GOODSID = "&goods_id=";
	public static final String COMMENT_PRODUCT_CONTENT = "&content=";
	public static final String COMMENT_PRODUCT_USERNAME = "&user_name=";
	public static final String COMMENT_PRODUCT_RANK = "&comment_rank=";
	
	
	//搜索
	public static final String SEARCH_KEYWORDS = "&keywords=";

	/**
	 * SEARCH_KEYWORDS, declared above, is appended after this prefix and its value, along with the
	 * paging fragments.
	 */
	public static final String SEARCH_ATTR = "http://203.0.113.10/shop/post.php?act=search&attr=";
	public static final String SEARCH_LIMIT = "&limit=";
	public static final String SEARCH_NUM = "&num=";
	
	//跟首页产品有关的参数
	public static final String PRODUCT_GETOTHER = "http://203.0.113.10/shop/post.php?act=getOtherlist&type=";
	/**
	 * Paging fragments appended after the type value of PRODUCT_GETOTHER.
	 */
	public static final String PRODUCT_LIMIT = "&limit=";
	public static final String PRODUCT_NUM = "&num=";
	
	//相同的参数
	public static final String THE_SAME = "http://203.0.113.10/shop/post.php?act=";
}
