// Stands in for the shop's post.php server (reached through the HTTP proxy setting): a stand-in for local runs and tests.
package com.zb.doocare.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class ShopServer {
	static final String IMG = "http://203.0.113.10/doocare/images/";

	private final HttpServer server;
	private final ExecutorService pool;
	private final Store store = new Store();
	/** The query of each post.php request as it came in, as a server's access log keeps it. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	private ShopServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "shop-server");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(pool);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
	}

	public static ShopServer start(int port) {
		try {
			return new ShopServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		ShopServer s = start(port);
		System.out.println("ShopServer on 127.0.0.1:" + s.getPort());
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/doocare/post.php") || path.equals("/shop/post.php")) {
				Map<String, String> p = new HashMap<String, String>();
				log.add(ex.getRequestURI().getRawQuery());
				parse(ex.getRequestURI().getRawQuery(), p);
				if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
					parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
				}
				Object reply;
				synchronized (store) {
					reply = store.act(p);
				}
				send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/doocare/images/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(path.substring(16, path.length() - 4)));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8",
					Json.write(Store.answer(0, "服务器错误")).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** A 60x60 solid PNG whose colour comes from the name. */
	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		int h = name.hashCode();
		Color c = new Color(80 + (h & 0x7f), 80 + ((h >> 8) & 0x7f), 80 + ((h >> 16) & 0x7f));
		for (int y = 0; y < 60; y++) {
			for (int x = 0; x < 60; x++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- store

	static class Goods {
		int id, cat, brand, stock;
		String name, price, market;
		boolean hot, best, isNew;
		List<String[]> attrs = new ArrayList<String[]>();
	}

	static class Comment {
		int id, goodsId, userId;
		String userName, content, rank, time;
	}

	static class User {
		int id, sex;
		String username, password, alias, birthday;
	}

	static class Address {
		int id, userId;
		String consignee, address, zipcode, mobile;
	}

	static class CartRow {
		int recId, userId, goodsId, qty;
	}

	static class Order {
		int id, userId, orderStatus, payStatus, shippingStatus;
		String sn, consignee, address, mobile, time;
		List<int[]> items = new ArrayList<int[]>(); // {goods_id, qty}
	}

	static class Store {
		String[][] cats = { { "1", "母婴用品" }, { "2", "美容护肤" }, { "3", "营养保健" } };
		String[][] brands = { { "1", "多康", "优质母婴好物" }, { "2", "爱宝", "安心呵护每一天" }, { "3", "优选", "精选健康好货" } };
		List<Goods> goods = new ArrayList<Goods>();
		List<Comment> comments = new ArrayList<Comment>();
		List<User> users = new ArrayList<User>();
		List<Address> addresses = new ArrayList<Address>();
		List<CartRow> cart = new ArrayList<CartRow>();
		List<int[]> collects = new ArrayList<int[]>(); // {user_id, goods_id}
		List<Order> orders = new ArrayList<Order>();
		List<String> feedback = new ArrayList<String>();
		int nextComment, nextUser, nextAddress, nextRec, nextOrder;

		Store() {
			// name, shop_price, market_price, stock, flags (h=hot b=best n=new)
			String[][] g = {
					{ "婴儿奶瓶", "128.00", "168.00", "5", "h" }, { "宝宝纸尿裤", "89.00", "109.00", "200", "h" },
					{ "儿童保温杯", "59.00", "79.00", "80", "h" }, { "婴儿推车", "899.00", "1099.00", "12", "b" },
					{ "宝宝辅食碗", "39.00", "49.00", "150", "b" }, { "儿童牙刷", "19.90", "29.90", "300", "n" },
					{ "婴儿湿巾", "25.00", "32.00", "500", "n" }, { "宝宝围兜", "29.00", "39.00", "120", "" },
					{ "儿童餐椅", "299.00", "369.00", "30", "" }, { "婴儿洗发沐浴露", "68.00", "88.00", "90", "" },
					{ "宝宝爽身粉", "35.00", "45.00", "110", "" }, { "儿童安全座椅", "1280.00", "1580.00", "8", "" },
					{ "婴儿睡袋", "159.00", "199.00", "40", "" }, { "保湿面霜", "168.00", "218.00", "60", "h" },
					{ "温和洁面乳", "79.00", "99.00", "100", "b" }, { "清爽防晒霜", "118.00", "148.00", "70", "n" },
					{ "补水爽肤水", "98.00", "128.00", "65", "" }, { "滋润护手霜", "29.00", "39.00", "180", "" },
					{ "润唇膏", "22.00", "28.00", "220", "" }, { "复合维生素片", "138.00", "178.00", "75", "h" },
					{ "儿童钙片", "96.00", "126.00", "85", "b" }, { "深海鱼油软胶囊", "188.00", "238.00", "45", "n" },
					{ "乳清蛋白粉", "268.00", "328.00", "35", "n" }, { "益生菌冲剂", "148.00", "188.00", "55", "" },
					{ "天然蜂胶", "238.00", "298.00", "0", "" } };
			for (int i = 0; i < g.length; i++) {
				Goods x = new Goods();
				x.id = i + 1;
				x.cat = x.id <= 13 ? 1 : x.id <= 19 ? 2 : 3;
				x.brand = i % 3 + 1;
				x.name = g[i][0];
				x.price = g[i][1];
				x.market = g[i][2];
				x.stock = Integer.parseInt(g[i][3]);
				x.hot = g[i][4].contains("h");
				x.best = g[i][4].contains("b");
				x.isNew = g[i][4].contains("n");
				x.attrs.add(new String[] { "品牌", brands[x.brand - 1][1] });
				x.attrs.add(new String[] { "产地", "中国" });
				if (x.id % 2 == 0) {
					x.attrs.add(new String[] { "规格", "标准装" });
				}
				goods.add(x);
			}
			addComment(1, 1, "13800000000", "奶瓶质量很好，宝宝很喜欢", "5.0", "2026-12-01");
			addComment(1, 2, "13900000001", "物流很快，包装完好", "4.0", "2026-12-05");
			addComment(1, 3, "13700000002", "性价比高，还会回购", "4.5", "2026-12-10");
			User u = addUser("13800000000", "123456");
			u.alias = "小明";
			u.sex = 1;
			u.birthday = "1990-01-01";
			addAddress(1, "小明", "13800000000", "北京市海淀区中关村大街1号", "100080");
			addCart(1, 1, 1);
			addCart(1, 2, 2);
			Address a = addresses.get(0);
			addOrder(1, a, new int[][] { { 3, 1 } }, "2026-12-14 10:20:00", 0, 0, 0);
			addOrder(1, a, new int[][] { { 14, 1 }, { 20, 2 } }, "2026-12-15 15:30:00", 0, 2, 1);
			addOrder(1, a, new int[][] { { 4, 1 } }, "2026-12-16 09:10:00", 0, 2, 2);
		}

		Comment addComment(int goodsId, int userId, String userName, String content, String rank, String time) {
			Comment c = new Comment();
			c.id = ++nextComment;
			c.goodsId = goodsId;
			c.userId = userId;
			c.userName = userName;
			c.content = content;
			c.rank = rank;
			c.time = time;
			comments.add(c);
			return c;
		}

		User addUser(String username, String password) {
			User u = new User();
			u.id = ++nextUser;
			u.username = username;
			u.password = password;
			u.alias = username;
			u.birthday = "";
			users.add(u);
			return u;
		}

		void addAddress(int userId, String consignee, String mobile, String address, String zipcode) {
			Address a = new Address();
			a.id = ++nextAddress;
			a.userId = userId;
			a.consignee = consignee;
			a.mobile = mobile;
			a.address = address;
			a.zipcode = zipcode;
			addresses.add(a);
		}

		void addCart(int userId, int goodsId, int qty) {
			CartRow r = new CartRow();
			r.recId = ++nextRec;
			r.userId = userId;
			r.goodsId = goodsId;
			r.qty = qty;
			cart.add(r);
		}

		Order addOrder(int userId, Address a, int[][] items, String time, int orderStatus, int payStatus,
				int shippingStatus) {
			Order o = new Order();
			o.id = ++nextOrder;
			o.sn = String.format("20261216%05d", o.id);
			o.userId = userId;
			o.consignee = a == null ? "" : a.consignee;
			o.address = a == null ? "" : a.address;
			o.mobile = a == null ? "" : a.mobile;
			o.time = time;
			o.orderStatus = orderStatus;
			o.payStatus = payStatus;
			o.shippingStatus = shippingStatus;
			for (int[] it : items) {
				o.items.add(it);
			}
			orders.add(o);
			return o;
		}

		Goods goods(int id) {
			for (Goods g : goods) {
				if (g.id == id) {
					return g;
				}
			}
			return null;
		}

		User user(int id) {
			for (User u : users) {
				if (u.id == id) {
					return u;
				}
			}
			return null;
		}

		CartRow row(int userId, int recId) {
			for (CartRow r : cart) {
				if (r.recId == recId && r.userId == userId) {
					return r;
				}
			}
			return null;
		}

		Order order(int userId, int orderId) {
			for (Order o : orders) {
				if (o.id == orderId && o.userId == userId) {
					return o;
				}
			}
			return null;
		}

		// ------------------------------------------------------------ acts

		Object act(Map<String, String> p) {
			String act = s(p, "act");
			int uid = i(p, "userid");
			if (act.equals("getcategory")) {
				List<Object> data = new ArrayList<Object>();
				for (String[] c : cats) {
					data.add(obj("cat_id", Integer.parseInt(c[0]), "cat_name", c[1]));
				}
				return ok(data);
			} else if (act.equals("homepage")) {
				List<Object> data = new ArrayList<Object>();
				for (int id = 1; id <= 3; id++) {
					data.add(obj("goods_id", id, "cat_id", goods(id).cat, "original_img", img("banner" + id)));
				}
				return ok(data);
			} else if (act.equals("getPic")) {
				String[][] rows = { { "hot", "热销商品", "大家都在买的人气好货" }, { "best", "精品推荐", "品质之选，值得信赖" },
						{ "new", "新品上市", "最新到货，抢先体验" } };
				List<Object> data = new ArrayList<Object>();
				for (String[] r : rows) {
					data.add(obj("brand_name", r[1], "brand_desc", r[2], "brand_logo", img("pic_" + r[0]), "site_url",
							"http://203.0.113.10/doocare/post.php?act=getOtherlist&type=" + r[0]));
				}
				return ok(data);
			} else if (act.equals("getbrand")) {
				List<Object> data = new ArrayList<Object>();
				for (String[] b : brands) {
					data.add(obj("brand_id", Integer.parseInt(b[0]), "brand_name", b[1], "brand_logo", img("brand" + b[0])));
				}
				return ok(data);
			} else if (act.equals("getList")) {
				int cate = i(p, "cate"), brand = i(p, "brand");
				List<Goods> found = new ArrayList<Goods>();
				for (Goods g : goods) {
					if ((cate == 0 || g.cat == cate) && (brand == 0 || g.brand == brand)) {
						found.add(g);
					}
				}
				return ok(goodsList(page(found, p)));
			} else if (act.equals("getOtherlist")) {
				String type = s(p, "type");
				List<Goods> found = new ArrayList<Goods>();
				for (Goods g : goods) {
					if (type.equals("hot") && g.hot || type.equals("best") && g.best || type.equals("new") && g.isNew) {
						found.add(g);
					}
				}
				return ok(goodsList(page(found, p)));
			} else if (act.equals("showgoods")) {
				Goods g = goods(i(p, "id"));
				if (g == null) {
					return answer(2, "商品不存在");
				}
				Map<String, Object> m = goodsObj(g);
				m.put("goods_img", list(img("goods" + g.id), img("goods" + g.id + "_b")));
				return ok(list(m));
			} else if (act.equals("goods_attr")) {
				Goods g = goods(i(p, "goodsid"));
				List<Object> data = new ArrayList<Object>();
				if (g != null) {
					for (String[] a : g.attrs) {
						data.add(obj("attr_name", a[0], "attr_value", a[1]));
					}
				}
				return ok(data);
			} else if (act.equals("comment_list")) {
				// the app sends the offset in "limit"; pages of 10, newest first
				int goodsId = i(p, "goods_id"), offset = i(p, "limit");
				List<Object> data = new ArrayList<Object>();
				int seen = 0;
				for (int k = comments.size() - 1; k >= 0 && data.size() < 10; k--) {
					Comment c = comments.get(k);
					if (c.goodsId == goodsId && seen++ >= offset) {
						data.add(obj("comment_id", c.id, "user_name", c.userName, "content", c.content, "comment_rank",
								c.rank, "add_time2", c.time, "user_id", c.userId));
					}
				}
				return ok(data);
			} else if (act.equals("linkgoods2")) {
				int cate = i(p, "cate_id");
				List<Goods> found = new ArrayList<Goods>();
				for (Goods g : goods) {
					if (g.cat == cate) {
						found.add(g);
					}
				}
				return ok(goodsList(found));
			} else if (act.equals("search")) {
				String kw = s(p, "keywords"), attr = s(p, "attr");
				List<Goods> found = new ArrayList<Goods>();
				for (Goods g : goods) {
					boolean flag = attr.equals("ishot") ? g.hot : attr.equals("isbest") ? g.best
							: attr.equals("isnew") ? g.isNew : true;
					if (flag && g.name.contains(kw)) {
						found.add(g);
					}
				}
				return ok(goodsList(page(found, p)));
			} else if (act.equals("cart")) {
				int goodsId = i(p, "id");
				if (goods(goodsId) == null || user(uid) == null) {
					return answer(2, "失败");
				}
				for (CartRow r : cart) {
					if (r.userId == uid && r.goodsId == goodsId) {
						r.qty++;
						return ok(new ArrayList<Object>());
					}
				}
				addCart(uid, goodsId, 1);
				return ok(new ArrayList<Object>());
			} else if (act.equals("getcart")) {
				List<Object> data = new ArrayList<Object>();
				for (CartRow r : cart) {
					if (r.userId == uid) {
						Goods g = goods(r.goodsId);
						data.add(obj("rec_id", r.recId, "goods_id", g.id, "goods_name", g.name, "goods_img",
								img("goods" + g.id), "goods_price", g.price, "goods_number", r.qty, "kucun", g.stock));
					}
				}
				return ok(data);
			} else if (act.equals("deletecart") || act.equals("plus") || act.equals("subtract")) {
				String type = act.equals("deletecart") ? "delete" : act;
				CartRow r = row(uid, i(p, "cartid"));
				if (r == null) {
					return obj("code", 2, "message", "购物车中没有该商品", "type", type, "data", new ArrayList<Object>());
				}
				if (act.equals("deletecart")) {
					cart.remove(r);
				} else if (act.equals("plus")) {
					r.qty++;
				} else if (r.qty > 1) {
					r.qty--;
				}
				return obj("code", 1, "message", "成功", "type", type, "data", new ArrayList<Object>());
			} else if (act.equals("collect")) {
				int goodsId = i(p, "goodsid");
				if (goods(goodsId) == null || user(uid) == null) {
					return answer(2, "失败");
				}
				for (int[] c : collects) {
					if (c[0] == uid && c[1] == goodsId) {
						return obj("code", 4, "message", "成功", "data", new ArrayList<Object>());
					}
				}
				collects.add(new int[] { uid, goodsId });
				return ok(new ArrayList<Object>());
			} else if (act.equals("getCollect")) {
				List<Goods> found = new ArrayList<Goods>();
				for (int[] c : collects) {
					if (c[0] == uid) {
						found.add(goods(c[1]));
					}
				}
				return ok(goodsList(found));
			} else if (act.equals("nocollect")) {
				int goodsId = i(p, "goodsid");
				for (Iterator<int[]> it = collects.iterator(); it.hasNext();) {
					int[] c = it.next();
					if (c[0] == uid && c[1] == goodsId) {
						it.remove();
						return ok(new ArrayList<Object>());
					}
				}
				return answer(2, "没有收藏该商品");
			} else if (act.equals("login")) {
				String name = s(p, "username").isEmpty() ? s(p, "name") : s(p, "username");
				String pwd = s(p, "password").isEmpty() ? s(p, "pwd") : s(p, "password");
				for (User u : users) {
					if (u.username.equals(name)) {
						if (!u.password.equals(pwd)) {
							return answer(3, "登录失败");
						}
						return obj("code", 1, "message", "登陆成功", "userid", u.id);
					}
				}
				return answer(2, "用户名不存在");
			} else if (act.equals("register")) {
				String name = s(p, "username").isEmpty() ? s(p, "name") : s(p, "username");
				String pwd = s(p, "password").isEmpty() ? s(p, "pwd") : s(p, "password");
				if (!name.matches("1[0-9]{10}")) {
					return answer(4, "请使用正确的手机号码注册");
				}
				for (User u : users) {
					if (u.username.equals(name)) {
						return answer(3, "该用户名已被注册");
					}
				}
				if (pwd.isEmpty()) {
					return answer(2, "注册失败");
				}
				addUser(name, pwd);
				return answer(1, "注册成功");
			} else if (act.equals("getselfinfo")) {
				User u = user(uid);
				if (u == null) {
					return answer(2, "用户不存在");
				}
				return obj("code", 1, "message", "成功", "data",
						obj("user_id", u.id, "alias", u.alias, "sex", u.sex, "birthday", u.birthday));
			} else if (act.startsWith("edit")) {
				User u = user(uid);
				if (u == null) {
					return answer(2, "用户不存在");
				}
				if (act.equals("editsex")) {
					u.sex = i(p, "sex");
				} else if (act.equals("editalias")) {
					u.alias = s(p, "alias");
				} else if (act.equals("editbirthday")) {
					u.birthday = s(p, "birthday");
				} else if (act.equals("editpassword")) {
					if (!u.password.equals(s(p, "oldpassword"))) {
						return answer(2, "原密码错误");
					}
					u.password = s(p, "newpassword");
				} else {
					return answer(0, "未知操作");
				}
				return ok(new ArrayList<Object>());
			} else if (act.equals("feedback")) {
				if (user(uid) == null) {
					return answer(2, "用户不存在");
				}
				feedback.add(s(p, "msg_content"));
				return ok(new ArrayList<Object>());
			} else if (act.equals("getaddress")) {
				List<Object> data = new ArrayList<Object>();
				for (Address a : addresses) {
					if (a.userId == uid) {
						data.add(obj("address_id", a.id, "consignee", a.consignee, "address", a.address, "zipcode",
								a.zipcode, "mobile", a.mobile));
					}
				}
				return ok(data);
			} else if (act.equals("address")) {
				if (user(uid) == null) {
					return answer(2, "用户不存在");
				}
				addAddress(uid, s(p, "consignee"), s(p, "mobile"), s(p, "address"), s(p, "zipcode"));
				return ok(new ArrayList<Object>());
			} else if (act.equals("deleteAddress")) {
				int id = i(p, "addressid");
				for (Iterator<Address> it = addresses.iterator(); it.hasNext();) {
					Address a = it.next();
					if (a.id == id && a.userId == uid) {
						it.remove();
						return ok(new ArrayList<Object>());
					}
				}
				return answer(2, "地址不存在");
			} else if (act.equals("order")) {
				String[] recs = s(p, "rec_ids").split(","), nums = s(p, "numbers").split(",");
				List<int[]> items = new ArrayList<int[]>();
				List<CartRow> used = new ArrayList<CartRow>();
				for (int k = 0; k < recs.length; k++) {
					CartRow r = row(uid, toInt(recs[k]));
					if (r == null) {
						continue; // rec_id 0 ("buy again") or not in this user's cart
					}
					int qty = k < nums.length ? toInt(nums[k]) : 0;
					items.add(new int[] { r.goodsId, qty > 0 ? qty : r.qty });
					used.add(r);
				}
				if (items.isEmpty()) {
					return obj("code", 1, "message", "成功", "order_sn", "", "order_id", 0, "data", new ArrayList<Object>());
				}
				Address a = null;
				for (Address x : addresses) {
					if (x.id == i(p, "addressid") && x.userId == uid) {
						a = x;
					}
				}
				cart.removeAll(used);
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				Order o = addOrder(uid, a, items.toArray(new int[0][]), now, 0, 0, 0);
				return obj("code", 1, "message", "成功", "order_sn", o.sn, "order_id", o.id, "data",
						new ArrayList<Object>());
			} else if (act.equals("getOrder")) {
				List<Order> mine = new ArrayList<Order>();
				for (Order o : orders) {
					if (o.userId == uid) {
						mine.add(o);
					}
				}
				Collections.reverse(mine);
				List<Object> data = new ArrayList<Object>();
				for (Order o : page(mine, p)) {
					List<Object> gl = new ArrayList<Object>();
					double amount = 0;
					for (int[] it : o.items) {
						Goods g = goods(it[0]);
						amount += Double.parseDouble(g.price) * it[1];
						gl.add(obj("goods_id", g.id, "goods_name", g.name, "goods_img", img("goods" + g.id),
								"goods_price", g.price, "market_price", g.market, "goods_number", it[1]));
					}
					data.add(obj("order_sn", o.sn, "order_id", o.id, "consignee", o.consignee, "address", o.address,
							"mobile", o.mobile, "add_time", o.time, "shipping_name", "普通快递", "goods_amount",
							String.format("%.2f", amount), "shipping_status", o.shippingStatus, "order_status",
							o.orderStatus, "pay_status", o.payStatus, "goodslist", gl));
				}
				return ok(data);
			} else if (act.equals("confirm_order") || act.equals("cancel_order") || act.equals("delete_order")
					|| act.equals("pay_status")) {
				Order o = order(uid, i(p, "order_id"));
				if (o == null) {
					return answer(2, "订单不存在");
				}
				if (act.equals("confirm_order")) {
					o.shippingStatus = 2;
				} else if (act.equals("cancel_order")) {
					o.orderStatus = 2;
				} else if (act.equals("delete_order")) {
					orders.remove(o);
				} else {
					o.payStatus = 2;
				}
				return ok(new ArrayList<Object>());
			} else if (act.equals("comment")) {
				int goodsId = i(p, "goods_id");
				if (goods(goodsId) == null) {
					return answer(2, "商品不存在");
				}
				addComment(goodsId, uid, s(p, "user_name"), s(p, "content"), s(p, "comment_rank"),
						new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				return ok(new ArrayList<Object>());
			}
			return answer(0, "未知操作");
		}

		List<Object> goodsList(List<Goods> gs) {
			List<Object> data = new ArrayList<Object>();
			for (Goods g : gs) {
				data.add(goodsObj(g));
			}
			return data;
		}

		Map<String, Object> goodsObj(Goods g) {
			return obj("goods_id", g.id, "cat_id", g.cat, "brand_id", g.brand, "goods_name", g.name, "goods_img",
					img("goods" + g.id), "shop_price", g.price, "market_price", g.market, "goods_number",
					String.valueOf(g.stock));
		}

		/** num = offset (empty = 0), limit = page size (empty = all). */
		static <T> List<T> page(List<T> all, Map<String, String> p) {
			int from = Math.min(i(p, "num"), all.size());
			int size = i(p, "limit");
			int to = size > 0 ? Math.min(all.size(), from + size) : all.size();
			return new ArrayList<T>(all.subList(from, to));
		}

		static String img(String name) {
			return IMG + name + ".png";
		}

		static String s(Map<String, String> p, String key) {
			String v = p.get(key);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		static int i(Map<String, String> p, String key) {
			return toInt(s(p, key));
		}

		static int toInt(String v) {
			try {
				return Integer.parseInt(v.trim());
			} catch (Exception e) {
				return 0;
			}
		}

		static Map<String, Object> ok(List<Object> data) {
			return obj("code", 1, "message", "成功", "data", data);
		}

		static Map<String, Object> answer(int code, String message) {
			return obj("code", code, "message", message, "data", new ArrayList<Object>());
		}

		static Map<String, Object> obj(Object... kv) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (int k = 0; k < kv.length; k += 2) {
				m.put((String) kv[k], kv[k + 1]);
			}
			return m;
		}

		static List<Object> list(Object... items) {
			List<Object> l = new ArrayList<Object>();
			Collections.addAll(l, items);
			return l;
		}
	}

	// ---------------------------------------------------------------- JSON

	static class Json {
		static String write(Object o) {
			StringBuilder sb = new StringBuilder();
			write(sb, o);
			return sb.toString();
		}

		@SuppressWarnings("unchecked")
		static void write(StringBuilder sb, Object o) {
			if (o == null) {
				sb.append("null");
			} else if (o instanceof Number || o instanceof Boolean) {
				sb.append(o);
			} else if (o instanceof Map) {
				sb.append('{');
				boolean first = true;
				for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
					if (!first) {
						sb.append(',');
					}
					first = false;
					write(sb, e.getKey());
					sb.append(':');
					write(sb, e.getValue());
				}
				sb.append('}');
			} else if (o instanceof List) {
				sb.append('[');
				boolean first = true;
				for (Object x : (List<Object>) o) {
					if (!first) {
						sb.append(',');
					}
					first = false;
					write(sb, x);
				}
				sb.append(']');
			} else {
				String s = o.toString();
				sb.append('"');
				for (int k = 0; k < s.length(); k++) {
					char c = s.charAt(k);
					if (c == '"' || c == '\\') {
						sb.append('\\').append(c);
					} else if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
				sb.append('"');
			}
		}
	}
}
