/*
 * Stand-in for the app's back end: /carwashing/order (orders, payment, recharge),
 * /carwashing/carparkpay (parking fees by plate), /carwashing/coupon and /carwashing/gift.
 * Balance and coupon payments are made here; Alipay and WeChat Pay only get their pay fields.
 */
package backend;

import backend.BackendServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
class OrderModule {

	static Object handle(Store s, Req r, String action) {
		Map<String, Object> u = s.user(r);
		if ("chargeList".equals(action)) {
			return Store.ok("list", s.all("charges"), "intro", s.settings.get("charge_intro"));
		}
		if (u == null) {
			return Store.fail("用户不存在");
		}
		long now = System.currentTimeMillis();
		if ("order".equals(action)) {
			return order(s, r, u);
		} else if ("setpaytype".equals(action) || "payOrder".equals(action)) {
			Map<String, Object> o = s.find("orders", "id", r.has("order_id") ? r.s("order_id") : r.s("orderid"),
					"user_id", u.get("id"));
			if (o == null || Store.num(o.get("status")) != (Store.num(o.get("order_type")) == 4 ? 0 : 7)) {
				return Store.fail("订单不存在或已支付");
			}
			return pay(s, o, u, (int) r.l("type"), r.s("couponid"), r.d("use_money"));
		} else if ("cancelOrder".equals(action)) {
			Map<String, Object> o = s.find("orders", "id", r.s("order_id"), "user_id", u.get("id"));
			long status = o == null ? -1 : Store.num(o.get("status"));
			boolean group = o != null && Store.num(o.get("order_type")) == 4;
			if (!(group ? status == 0 || status == 1 : Arrays.asList(0L, 2L, 7L, 11L).contains(status))) {
				return Store.fail("订单不能取消");
			}
			u.put("balance", Store.money(Store.dbl(u.get("balance")) + Store.dbl(o.get("paid_money"))));
			o.put("paid_money", 0);
			o.put("status", 4);
			return Store.ok("message", "取消成功");
		} else if ("detail".equals(action)) {
			Map<String, Object> o = s.find("orders", "id", r.s("order_id"), "user_id", u.get("id"));
			return o == null ? Store.fail("订单不存在") : Store.ok("OrderInfo", s.orderBean(o));
		} else if ("cannotPark".equals(action)) {
			Map<String, Object> o = s.find("orders", "id", r.s("order_id"), "user_id", u.get("id"));
			if (o == null) {
				return Store.fail("订单不存在");
			}
			o.put("status", r.l("type") == 1 ? 10 : 11);
			return Store.ok();
		} else if ("charge".equals(action)) {
			Map<String, Object> c = s.get("charges", r.s("charge_id"));
			if (c == null) {
				return Store.fail("充值套餐不存在");
			}
			if ("1".equals(Store.str(c.get("is_vip"))) && Store.num(u.get("type")) < 2) {
				return Store.fail("您还不是金卡会员");
			}
			String trade = "R" + s.tradeNo(u.get("id"));
			return s.payFields(Store.ok("order_id", trade), trade, "账户充值", Store.dbl(c.get("charge_num")));
		} else if ("myCouponList".equals(action) || "myCanUseCoupon".equals(action)) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> c : s.where("coupons", "user_id", u.get("id"))) {
				Map<String, Object> v = Store.couponView(c);
				if ("myCouponList".equals(action) || Store.num(v.get("cstate")) == 0
						&& Arrays.asList(Store.str(c.get("order_types")).split(",")).contains(r.s("order_type"))
						&& Store.dbl(c.get("price1")) <= r.d("order_price")) {
					list.add(v);
				}
			}
			return Store.ok("couponlist", list);
		} else if ("getMyGiftList".equals(action)) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> g : s.where("gifts", "user_id", u.get("id"))) {
				if ((Store.num(g.get("state")) == 1) == (r.l("type") == 2)) {
					list.add(g);
				}
			}
			return Store.ok("giftList", list);
		} else if ("getGiftDetail".equals(action) || "receiveGift".equals(action)) {
			Map<String, Object> g = s.find("gifts", "id", r.s("id"), "user_id", u.get("id"));
			if (g == null) {
				return Store.fail("礼品不存在");
			} else if ("getGiftDetail".equals(action)) {
				return Store.ok("Gift", g);
			} else if (Store.num(g.get("state")) == 1) {
				return Store.fail("礼品已领取");
			} else if (Store.ms(g.get("endtime")) < now) {
				return Store.fail("礼品已过期");
			} else if (!r.s("password").equals(Store.str(g.get("password")))) {
				return Store.fail("领取密码错误");
			}
			g.put("state", 1);
			return Store.ok("message", "领取成功");
		} else if ("getNeedPay".equals(action)) {
			Map<String, Map<String, Object>> lots = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> p : parkedCars(s, u)) {
				Map<String, Object> m = s.get("merchants", p.get("merchant_id"));
				Map<String, Object> lot = lots.get(Store.str(m.get("id")));
				if (lot == null) {
					lot = Store.map("parking_lot_id", m.get("id"), "parking_lot_name", m.get("name"), "carlist",
							new ArrayList<Object>());
					lots.put(Store.str(m.get("id")), lot);
				}
				((List<Object>) lot.get("carlist")).add(Store.map("carnum", p.get("car_num"), "money", parkFee(s, p)));
			}
			return Store.ok("paylist", new ArrayList<Object>(lots.values()));
		} else if ("getNeedPayByCarnum".equals(action)) {
			Map<String, Object> p = s.find("parkings", "car_num", r.s("car_num"));
			if (p == null) {
				return Store.fail("该车辆暂无停车费用");
			}
			Map<String, Object> m = s.get("merchants", p.get("merchant_id"));
			Map<String, Object> ext = (Map<String, Object>) m.get("merchantExtend");
			long minutes = (now - inTime(s, p)) / 60000;
			return Store.ok("payinfo", Store.map("carnum", p.get("car_num"), "parklotname", m.get("name"),
					"entertime", Store.fmt(inTime(s, p)), "leavetime", Store.fmt(now), "price_day", ext.get("day_price"),
					"price_night", ext.get("night_price"), "night_time", "22:00-07:00",
					"timetotal", minutes / 60 + "小时" + minutes % 60 + "分钟", "money", Store.money(parkFee(s, p))));
		} else if ("initOrder".equals(action)) {
			double sum = 0;
			List<String> plates = new ArrayList<String>();
			Object lot = null;
			for (String plate : r.s("carnums").split(",")) {
				Map<String, Object> p = s.find("parkings", "car_num", plate.trim());
				if (p != null) {
					sum += parkFee(s, p);
					plates.add(plate.trim());
					lot = p.get("merchant_id");
				}
			}
			if (plates.isEmpty()) {
				return Store.fail("没有需要缴费的车辆");
			}
			Map<String, Object> o = s.insert("orders", Store.map("user_id", u.get("id"), "merchant_id", lot,
					"order_type", 5, "status", 7, "money", sum, "detail", "停车缴费", "car_num", join(plates),
					"pay_for", r.s("pay_type"), "order_time", Store.fmt(now), "time", Store.fmt(now), "accepttime", Store.fmt(now)));
			return Store.ok("orderInfo", s.orderBean(o));
		}
		return null;
	}

	/** Creates an order. Bookings (parking, valet) wait for the merchant; other orders are paid at once. */
	private static Object order(Store s, Req r, Map<String, Object> u) {
		Map<String, Object> m = s.get("merchants", r.s("merchant_id"));
		Map<String, Object> e = r.l("event_id") > 0 ? s.get("events", r.s("event_id")) : null;
		if (m == null || r.l("event_id") > 0 && e == null) {
			return Store.fail(m == null ? "商家不存在" : "团购不存在");
		}
		String type = Store.str(m.get("type"));
		int orderType = e != null ? 4 : "1".equals(type) ? 1 : "3".equals(type) ? 2 : "4".equals(type) ? 3 : 4;
		if (orderType <= 2 && !r.has("car_num")) {
			return Store.fail("请选择车辆");
		}
		String now = Store.fmt(System.currentTimeMillis());
		Map<String, Object> o = s.insert("orders", Store.map("user_id", u.get("id"), "merchant_id", m.get("id"),
				"event_id", e == null ? 0 : e.get("id"), "order_type", orderType, "status", orderType == 4 ? 0 : 7,
				"money", e != null ? Store.dbl(e.get("price")) : r.d("money"),
				"detail", r.has("detail") ? r.s("detail") : e != null ? e.get("name") : m.get("name"),
				"car_num", r.s("car_num"), "work_order", r.s("work_order"),
				"order_time", r.has("order_time") ? r.s("order_time") : now, "time", now));
		if (orderType <= 2) {
			o.put("status", 0);
			return Store.ok("order_id", Store.str(o.get("id")), "out_trade_no", s.tradeNo(o.get("id")), "free", 0);
		}
		return pay(s, o, u, (int) r.l("type"), r.s("couponid"), r.d("use_money"));
	}

	/**
	 * Pays an order: a coupon first, then the balance (pay type 0, or 3 = coupon only). For Alipay (1)
	 * and WeChat (2) the reply carries their pay fields and the order stays unpaid.
	 */
	static Object pay(Store s, Map<String, Object> o, Map<String, Object> u, int type, String couponId, double useMoney) {
		Map<String, Object> coupon = null;
		if (couponId.length() > 0 && !"0".equals(couponId)) {
			coupon = s.find("coupons", "id", couponId, "user_id", u.get("id"));
			if (coupon == null || Store.num(Store.couponView(coupon).get("cstate")) != 0) {
				return Store.fail("优惠券不可用");
			}
		}
		double due = Math.max(0, Store.dbl(o.get("money")) - Store.couponValue(coupon));
		double balance = Store.dbl(u.get("balance"));
		String trade = s.tradeNo(o.get("id"));
		Map<String, Object> reply = Store.ok("order_id", Store.str(o.get("id")), "out_trade_no", trade, "free", due == 0 ? 1 : 0);
		if (due > 0 && (type == 1 || type == 2)) {
			o.put("paytype", type);
			return s.payFields(reply, trade, Store.str(o.get("detail")), due - Math.min(useMoney, balance));
		}
		if (type == 3 && due > 0) {
			return Store.fail("优惠券金额不足");
		}
		if (due > balance) {
			return Store.fail("余额不足");
		}
		u.put("balance", Store.money(balance - due));
		if (coupon != null) {
			coupon.put("cstate", 1);
		}
		paid(s, o, due, type);
		return reply;
	}

	static void paid(Store s, Map<String, Object> o, double paid, int type) {
		long orderType = Store.num(o.get("order_type"));
		String now = Store.fmt(System.currentTimeMillis());
		o.put("paid_money", paid);
		o.put("paytype", type);
		o.put("paytime", now);
		o.put("status", orderType == 4 ? 1 : orderType == 5 ? 3 : 2);
		if (o.get("accepttime") == null) {
			o.put("accepttime", now);
		}
		Map<String, Object> e = s.get("events", o.get("event_id"));
		if (e != null) {
			o.put("exchange_code", String.valueOf(10000000 + (long) (Math.random() * 89999999)));
			e.put("sell_count", Store.num(e.get("sell_count")) + 1);
			e.put("left_count", Math.max(0, Store.num(e.get("left_count")) - 1));
		}
		if (orderType == 5) {
			for (String plate : Store.str(o.get("car_num")).split(",")) {
				s.all("parkings").remove(s.find("parkings", "car_num", plate));
			}
		}
	}

	/** The user's cars that stand in a parking lot now. */
	static List<Map<String, Object>> parkedCars(Store s, Map<String, Object> u) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> car : s.where("cars", "user_id", u.get("id"))) {
			out.addAll(s.where("parkings", "car_num", car.get("car_licence")));
		}
		return out;
	}

	static long inTime(Store s, Map<String, Object> p) {
		return p.containsKey("in_time") ? Store.num(p.get("in_time")) : s.started - Store.num(p.get("minutes_ago")) * 60000;
	}

	/** Started hours at the lot's hourly price; the first 15 minutes are free. */
	static double parkFee(Store s, Map<String, Object> p) {
		long minutes = (System.currentTimeMillis() - inTime(s, p)) / 60000;
		Map<String, Object> m = s.get("merchants", p.get("merchant_id"));
		return minutes <= 15 ? 0 : Math.ceil(minutes / 60.0) * Store.dbl(m.get("hour_price"));
	}

	private static String join(List<String> parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			sb.append(sb.length() > 0 ? "," : "").append(p);
		}
		return sb.toString();
	}
}
