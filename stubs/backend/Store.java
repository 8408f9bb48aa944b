/*
 * Stand-in for the app's back end: the in-memory store (tables of JSON-like rows seeded from
 * seed.json) and the views that turn rows into the shapes the app's result classes read.
 */
package backend;

import backend.BackendServer.Req;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unchecked")
class Store {

	final Map<String, List<Map<String, Object>>> t;
	final Map<String, Object> settings;
	final long started = System.currentTimeMillis();
	private final Map<String, byte[]> mFiles = new ConcurrentHashMap<String, byte[]>();
	private final Random mRandom = new Random();
	private String mPrivateKey;

	Store(InputStream seed) throws IOException {
		Map<String, Object> all = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
				.create().fromJson(new InputStreamReader(seed, StandardCharsets.UTF_8),
						new TypeToken<Map<String, Object>>() {}.getType());
		seed.close();
		t = new HashMap<String, List<Map<String, Object>>>();
		for (Map.Entry<String, Object> e : all.entrySet()) {
			if (e.getValue() instanceof List) {
				t.put(e.getKey(), (List<Map<String, Object>>) e.getValue());
			}
		}
		settings = t.get("settings").get(0);
		// an order the merchant accepted that many minutes before the start: its pay window counts from then
		for (Map<String, Object> o : all("orders")) {
			if (o.containsKey("accepted_minutes_ago")) {
				o.put("accepttime", fmt(started - num(o.get("accepted_minutes_ago")) * 60000));
			}
		}
		mFiles.put("/carwashing/files/update.apk", "update package of the back-end stand-in".getBytes(StandardCharsets.UTF_8));
	}

	// ---- rows ----

	List<Map<String, Object>> all(String table) {
		List<Map<String, Object>> rows = t.get(table);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			t.put(table, rows);
		}
		return rows;
	}

	/** Rows whose fields equal the given key/value pairs (compared as text). */
	List<Map<String, Object>> where(String table, Object... kv) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : all(table)) {
			boolean match = true;
			for (int i = 0; i < kv.length; i += 2) {
				match &= str(row.get((String) kv[i])).equals(str(kv[i + 1]));
			}
			if (match) {
				out.add(row);
			}
		}
		return out;
	}

	Map<String, Object> find(String table, Object... kv) {
		List<Map<String, Object>> rows = where(table, kv);
		return rows.isEmpty() ? null : rows.get(0);
	}

	Map<String, Object> get(String table, Object id) {
		return find(table, "id", id);
	}

	Map<String, Object> insert(String table, Map<String, Object> row) {
		long max = 0;
		for (Map<String, Object> r : all(table)) {
			max = Math.max(max, num(r.get("id")));
		}
		row.put("id", max + 1);
		all(table).add(row);
		return row;
	}

	Map<String, Object> user(Req r) {
		return get("users", r.s("user_id"));
	}

	// ---- values ----

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** A success reply: code 1 and message, plus the given fields. */
	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = map("code", 1, "message", "成功");
		m.putAll(map(kv));
		return m;
	}

	static Map<String, Object> fail(String message) {
		return map("code", 0, "message", message);
	}

	/** Text of a value; whole numbers without ".0". */
	static String str(Object o) {
		if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return o == null ? "" : String.valueOf(o);
	}

	static long num(Object o) {
		return (long) dbl(o);
	}

	static double dbl(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		try {
			return Double.parseDouble(str(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Whether a list holds the value, or a row whose id is the value. */
	static boolean contains(Object list, Object value) {
		if (list instanceof List) {
			for (Object item : (List<Object>) list) {
				if (str(item instanceof Map ? ((Map<String, Object>) item).get("id") : item).equals(str(value).trim())) {
					return true;
				}
			}
		}
		return false;
	}

	static Map<String, Object> copy(Map<String, Object> row) {
		return row == null ? null : new LinkedHashMap<String, Object>(row);
	}

	static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String fmt(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
	}

	static long ms(Object time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(str(time)).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Metres between a "lng,lat" location and a row with longitude/latitude; -1 without a location. */
	static double distance(String lngLat, Map<String, Object> row) {
		String[] p = lngLat.split(",");
		if (p.length != 2 || dbl(p[0]) == 0) {
			return -1;
		}
		double lat1 = Math.toRadians(dbl(p[1])), lat2 = Math.toRadians(dbl(row.get("latitude")));
		double dLng = Math.toRadians(dbl(row.get("longitude")) - dbl(p[0]));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
				* Math.pow(Math.sin(dLng / 2), 2);
		return Math.rint(12742000 * Math.asin(Math.sqrt(a)));
	}

	static <T> List<T> page(List<T> list, long page, long size) {
		if (size <= 0) {
			return list;
		}
		int from = (int) Math.min(list.size(), Math.max(0, page - 1) * size);
		return new ArrayList<T>(list.subList(from, (int) Math.min(list.size(), from + size)));
	}

	String newCode(String phone) {
		String code = String.format(Locale.US, "%06d", mRandom.nextInt(1000000));
		BackendServer.CODES.put(phone, code);
		return code;
	}

	String tradeNo(Object orderId) {
		return "T" + fmt(System.currentTimeMillis()).replaceAll("\\D", "") + str(orderId);
	}

	/** Keeps an uploaded file and returns its path on this server. */
	String upload(byte[] data) {
		String path = "/carwashing/upload/" + (mFiles.size() + 1) + ".png";
		mFiles.put(path, data);
		return path;
	}

	byte[] file(String path) {
		if (path.endsWith(".html") || path.startsWith("/carwashing/share/")) {
			return ("<html><body><h3>" + path.substring(path.lastIndexOf('/') + 1)
					+ "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
		}
		return mFiles.get(path);
	}

	/** An RSA private key (PKCS#8, Base64) made once, for the app to sign its Alipay order. */
	String privateKey() {
		if (mPrivateKey == null) {
			try {
				// A new RSA key is made in memory for each run of this stub, unlike Alipay, which
				// checks an order's signature against the key the merchant registered with it.
				KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
				gen.initialize(1024);
				mPrivateKey = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
		return mPrivateKey;
	}

	/** The third-party pay fields of ChargeResult: Alipay's order and WeChat's prepay request. */
	Map<String, Object> payFields(Map<String, Object> reply, String tradeNo, String subject, double fee) {
		String nonce = md5(tradeNo + fee).substring(0, 16);
		String stamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The prepayid is built here from an MD5 of the trade number, unlike WeChat Pay, where the
		// prepay id comes back from WeChat's own order call.
		reply.putAll(map("out_trade_no", tradeNo, "partner", "2088000000000000", "seller_id", "pay@carwash.example",
				"subject", subject, "body", subject, "total_fee", money(fee), "notify_url", "/carwashing/order/notify",
				"private_key", privateKey(), "appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid",
				"wx" + md5(tradeNo).substring(0, 26), "noncestr", nonce, "timeStamp", stamp));
		// This sign covers only appid, noncestr, prepayid and timestamp, with no merchant key
		// added, unlike WeChat Pay's app request, whose sign also covers partnerid and package and
		// appends the merchant's API key.
		reply.put("sign", md5("appid=wx0000000000000000&noncestr=" + nonce + "&prepayid=" + reply.get("prepayid")
				+ "&timestamp=" + stamp).toUpperCase());
		return reply;
	}

	// ---- views ----

	Map<String, Object> userView(Map<String, Object> u) {
		Map<String, Object> v = copy(u);
		long open = 0;
		for (Map<String, Object> o : where("orders", "user_id", u.get("id"))) {
			long status = num(o.get("status"));
			open += status == 0 || status == 7 ? 1 : 0;
		}
		v.put("unfinished_order", open);
		return v;
	}

	/** MerchantBean: computed distance, collect flag, level, comment counts, free ports, group buys. */
	Map<String, Object> merchantView(Map<String, Object> m, String lngLat, Object userId) {
		Map<String, Object> v = copy(m);
		if (lngLat.length() > 0) {
			v.put("distance", Math.max(0, distance(lngLat, m)));
		}
		v.put("is_collect", find("collects", "user_id", userId, "type", "1", "relative_id", m.get("id")) == null ? 0 : 1);
		List<Map<String, Object>> comments = where("comments", "merchant_id", m.get("id"));
		double sum = 0;
		int good = 0;
		for (Map<String, Object> c : comments) {
			sum += dbl(c.get("level"));
			good += dbl(c.get("level")) >= 4 ? 1 : 0;
		}
		v.put("level", comments.isEmpty() ? 0 : Math.round(sum / comments.size() * 10) / 10.0);
		v.put("commentcount", comments.size());
		v.put("goodcomment", comments.isEmpty() ? "100%" : good * 100 / comments.size() + "%");
		Map<String, Object> ext = m.get("merchantExtend") == null ? new LinkedHashMap<String, Object>()
				: copy((Map<String, Object>) m.get("merchantExtend"));
		if (ext.containsKey("total_port")) {
			long total = num(ext.get("total_port"));
			long cars = num(ext.get("carcount")) + where("parkings", "merchant_id", m.get("id")).size();
			long empty = Math.max(0, total - cars);
			// the home map shows carcount as the free spaces (剩余)
			ext.put("carcount", empty);
			ext.put("empty_port", empty);
			ext.put("is_full", empty == 0 ? 2 : empty * 5 < total ? 1 : 0);
		}
		v.put("merchantExtend", ext);
		List<Object> buys = new ArrayList<Object>();
		for (Map<String, Object> e : where("events", "merchant_id", m.get("id"))) {
			buys.add(map("id", e.get("id"), "name", e.get("name"), "eventname", e.get("name"), "price", e.get("price")));
		}
		v.put("eventList", buys);
		return v;
	}

	/** MerchantBean with its group buys (of the event type, when it has any) and comments. */
	Map<String, Object> merchantDetail(Map<String, Object> m, String lngLat, Object userId, long eventType) {
		Map<String, Object> v = merchantView(m, lngLat, userId);
		List<Object> events = new ArrayList<Object>();
		for (Map<String, Object> e : where("events", "merchant_id", m.get("id"))) {
			if (eventType <= 0 || num(e.get("type")) == eventType) {
				events.add(e);
			}
		}
		if (events.isEmpty()) {
			events.addAll(where("events", "merchant_id", m.get("id")));
		}
		v.put("couponlist", events);
		v.put("commentlist", comments(where("comments", "merchant_id", m.get("id"))));
		return v;
	}

	List<Object> comments(List<Map<String, Object>> rows) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
		Collections.sort(sorted, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return str(b.get("time")).compareTo(str(a.get("time")));
			}
		});
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : sorted) {
			Map<String, Object> u = get("users", c.get("user_id"));
			Map<String, Object> m = get("merchants", c.get("merchant_id"));
			Map<String, Object> o = get("orders", c.get("order_id"));
			String name = u == null ? "" : str(u.get("nick_name")).length() > 0 ? str(u.get("nick_name")) : str(u.get("phone"));
			out.add(map("id", c.get("id"), "content", c.get("content"), "level", c.get("level"), "time", c.get("time"),
					"event_id", c.get("event_id"), "username", name, "userpic", u == null ? "" : u.get("portrait_url"),
					"user", u == null ? null : map("nick_name", name, "phone", u.get("phone")),
					"merchant", m == null ? null : map("id", m.get("id"), "type", m.get("type"), "name", m.get("name")),
					"order", o == null ? null : map("id", o.get("id"), "detail", o.get("detail"))));
		}
		return out;
	}

	/** EventBean with its merchant, collect flag, other group buys and comments. */
	Map<String, Object> eventView(Map<String, Object> e, Object userId) {
		Map<String, Object> v = copy(e);
		Map<String, Object> m = get("merchants", e.get("merchant_id"));
		v.put("merchant", m == null ? null : merchantView(m, "", userId));
		v.put("is_collect", find("collects", "user_id", userId, "type", "2", "relative_id", e.get("id")) == null ? "0" : "1");
		List<Object> others = new ArrayList<Object>();
		for (Map<String, Object> o : where("events", "merchant_id", e.get("merchant_id"))) {
			if (!str(o.get("id")).equals(str(e.get("id")))) {
				others.add(map("id", o.get("id"), "name", o.get("name"), "eventname", o.get("name"), "price", o.get("price")));
			}
		}
		v.put("otherlist", others);
		v.put("othercount", others.size());
		List<Map<String, Object>> rows = where("comments", "event_id", e.get("id"));
		int good = 0;
		for (Map<String, Object> c : rows) {
			good += dbl(c.get("level")) >= 4 ? 1 : 0;
		}
		v.put("commentlist", comments(rows));
		v.put("commentcount", rows.size());
		v.put("comment_count", String.valueOf(rows.size()));
		v.put("goodcomment", rows.isEmpty() ? "100%" : good * 100 / rows.size() + "%");
		return v;
	}

	/** The camel-case Event of the REST paths. */
	Map<String, Object> eventCamel(Map<String, Object> e) {
		Map<String, Object> m = get("merchants", e.get("merchant_id"));
		return map("id", e.get("id"), "name", e.get("name"), "info", e.get("info"), "price", e.get("price"),
				"originPrice", e.get("origin_price"), "pictureUrl", e.get("pic_url"), "rule", e.get("rule"),
				"validityBegin", ms(e.get("validity_begin")), "validityEnd", ms(e.get("validity_end")),
				"sellCount", e.get("sell_count"), "merchantId", e.get("merchant_id"),
				"merchantName", m == null ? "" : m.get("name"), "latitude", m == null ? 0 : m.get("latitude"),
				"longitude", m == null ? 0 : m.get("longitude"));
	}

	static final List<String> ORDER_TYPES = Arrays.asList("", "停车预约", "代客泊车", "代驾", "团购", "停车缴费");

	static String statusName(Map<String, Object> o) {
		int type = (int) num(o.get("order_type"));
		int status = (int) num(o.get("status"));
		if (type == 4) {
			return new String[] {"待支付", "待使用", "待评价", "已完成", "已退款"}[Math.min(status, 4)];
		}
		switch (status) {
		case 0: return "待接单";
		case 2: return "已支付";
		case 3: return "已完成";
		case 4: return "已取消";
		case 6: return "已拒绝";
		case 7: return "待支付";
		case 10: return "已停车";
		case 11: return "未停车";
		default: return "处理中";
		}
	}

	/** OrderInfo of the REST order lists (camel case, times in ms). */
	Map<String, Object> orderInfo(Map<String, Object> o) {
		Map<String, Object> m = get("merchants", o.get("merchant_id"));
		return map("id", o.get("id"), "merchantId", o.get("merchant_id"), "merchantName", m == null ? o.get("detail")
				: m.get("name"), "merchantPic", m == null ? "" : m.get("pic_url"), "money", o.get("money"),
				"orderType", o.get("order_type"), "orderTypeName", ORDER_TYPES.get((int) num(o.get("order_type"))),
				"status", o.get("status"), "statusName", statusName(o), "time", ms(o.get("time")),
				"accepttime", ms(o.get("accepttime")), "orderTime", ms(o.get("order_time")),
				"eventId", num(o.get("event_id")), "detail", o.get("detail"));
	}

	/** OrderBean of the action calls (snake case, times as text). */
	Map<String, Object> orderBean(Map<String, Object> o) {
		Map<String, Object> v = copy(o);
		Map<String, Object> m = get("merchants", o.get("merchant_id"));
		Map<String, Object> u = get("users", o.get("user_id"));
		long left = num(o.get("status")) == 7 ? (ms(o.get("accepttime")) + 20 * 60000 - System.currentTimeMillis()) / 1000 : 0;
		v.putAll(map("merchantname", m == null ? "" : m.get("name"), "merchantaddress", m == null ? "" : m.get("address"),
				"merchantphone", m == null ? "" : m.get("phone"), "merchant", m == null ? null : merchantView(m, "", 0),
				"userphone", u == null ? "" : u.get("phone"), "buycount", 1, "total_money", o.get("money"),
				"order_trade_num", "T" + str(o.get("id")), "pay_last_time", Math.max(0, left)));
		return v;
	}

	/** CouponNewVo of the user's coupons; a coupon past its end time shows as expired (2). */
	static Map<String, Object> couponView(Map<String, Object> c) {
		Map<String, Object> v = copy(c);
		if (num(c.get("cstate")) == 0 && ms(c.get("endtime")) < System.currentTimeMillis()) {
			v.put("cstate", 2);
		}
		return v;
	}

	/** Value of a coupon as BaseActivity.getMoney reads it (type 0/1/2 → price2/3/4). */
	static double couponValue(Map<String, Object> c) {
		return c == null ? 0 : dbl(c.get("price" + (num(c.get("type")) + 2)));
	}
}
