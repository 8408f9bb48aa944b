/*
 * Stand-in for the app's back end: the REST paths /carwashing/api/... . Lists read by the app's
 * JSONAccessor come back bare; those read through HttpHelper come wrapped as HttpResult
 * {success, status, message, data}, and its POSTs (a JSON body) are answered as Result
 * {code, success, message}.
 */
package backend;

import backend.BackendServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
class ApiModule {

	static Object handle(Store s, Req r, String path) {
		String[] seg = path.split("/");
		String verb = seg[0], arg = seg.length > 1 ? seg[seg.length - 1] : "";
		if (verb.endsWith("ordersbyuserid")) {
			List<Map<String, Object>> orders = s.where("orders", "user_id", arg);
			Collections.sort(orders, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Long.compare(Store.ms(b.get("time")), Store.ms(a.get("time")));
				}
			});
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> o : orders) {
				if (inList(verb, Store.num(o.get("order_type")), Store.num(o.get("status")))) {
					list.add(s.orderInfo(o));
				}
			}
			return Store.page(list, r.l("page"), r.l("pagesize"));
		} else if ("getunusedcouuser".equals(verb)) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> c : s.where("coupons", "user_id", arg)) {
				if (Store.num(Store.couponView(c).get("cstate")) == 0) {
					list.add(Store.map("id", c.get("id"), "couponid", c.get("id"), "userId", c.get("user_id"), "code", c.get("code"),
							"state", 0, "name", c.get("name"), "type", c.get("type"), "price1", c.get("price1"),
							"price2", c.get("price2"), "price3", c.get("price3"), "price4", c.get("price4"),
							"useType", c.get("use_type"), "useCondition", c.get("use_condition"),
							"starttime", Store.ms(c.get("starttime")), "endtime", Store.ms(c.get("endtime"))));
				}
			}
			return list;
		} else if ("getorderdetails".equals(verb) || "getUserEventByOrderId".equals(verb)) {
			Map<String, Object> o = s.get("orders", arg);
			return o == null ? null : "getorderdetails".equals(verb) ? orderDetail(s, o) : exchange(o);
		} else if ("getEventInfoList".equals(verb)) {
			List<Map<String, Object>> events = new ArrayList<Map<String, Object>>(s.all("events"));
			Collections.sort(events, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Long.compare(Store.num(b.get("sell_count")), Store.num(a.get("sell_count")));
				}
			});
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> e : Store.page(events, 1, Long.parseLong(arg))) {
				Map<String, Object> v = s.eventCamel(e);
				list.add(Store.map("id", e.get("id"), "listPicPath", e.get("list_pic_url"), "merchantId", e.get("merchant_id"),
						"merchantName", v.get("merchantName"), "name", e.get("name"), "price", e.get("price"),
						"originPrice", e.get("origin_price"), "sellCount", e.get("sell_count")));
			}
			return data(list, "");
		} else if ("getAllMerchentCourts".equals(verb)) {
			return data(Store.page(s.all("courts"), r.l("page"), r.l("pageSize")), "");
		} else if ("getAllCarBrands".equals(verb)) {
			List<Map<String, Object>> brands = new ArrayList<Map<String, Object>>(s.all("brands"));
			Collections.sort(brands, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Store.str(a.get("letter")).compareTo(Store.str(b.get("letter")));
				}
			});
			return data(brands, "");
		} else if ("getCarSeriesByBrandId".equals(verb)) {
			return data(s.where("series", "brandId", arg), "");
		} else if ("getCarSpecsBySeriesId".equals(verb)) {
			return data(s.where("specs", "seriesId", arg), "");
		} else if ("getMyFavoriteEvents".equals(verb)) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> c : s.where("collects", "user_id", arg, "type", "2")) {
				Map<String, Object> e = s.get("events", c.get("relative_id"));
				if (e != null) {
					list.add(s.eventCamel(e));
				}
			}
			return data(list, "");
		} else if ("parking".equals(verb)) {
			return parking(s, r, seg.length > 1 ? seg[1] : "", arg);
		} else if (verb.startsWith("addCar")) {
			// addCarMaintenance, addCarRepair, addCarCensor (annual inspection), addCarInsurance
			if (s.get("users", r.s("userId")) == null) {
				return result(false, "用户不存在");
			}
			Map<String, Object> row = Store.map("kind", verb.substring("addCar".length()), "time",
					Store.fmt(System.currentTimeMillis()));
			row.putAll(r.p);
			s.insert("requests", row);
			return result(true, "提交成功");
		} else if ("actkeyCoupon".equals(verb)) {
			Map<String, Object> key = s.find("actkeys", "actkey", r.s("actkey"));
			if (key == null || s.get("users", r.s("userId")) == null) {
				return result(false, key == null ? "激活码无效" : "用户不存在");
			}
			Map<String, Object> coupon = Store.copy(key);
			coupon.remove("actkey");
			coupon.putAll(Store.map("user_id", Store.num(r.s("userId")), "code", key.get("actkey"), "cstate", 0));
			s.insert("coupons", coupon);
			s.all("actkeys").remove(key);
			return result(true, "激活成功，已获得" + key.get("name"));
		}
		return null;
	}

	/** Which orders each list path holds (type 1 park, 2 valet, 3 drive, 4 group buy, 5 parking fee). */
	private static boolean inList(String verb, long type, long status) {
		boolean group = type == 4;
		if (verb.startsWith("getwaiting")) {
			return status == 0 && (type == 1 || type == 2);
		} else if (verb.startsWith("gettobepaid")) {
			return group ? status == 0 : status == 7;
		} else if (verb.startsWith("gettobeused")) {
			return group && status == 1;
		} else if (verb.startsWith("gettobecommented")) {
			return status == 10 || status == 11 || status == 2 && (group || type == 3);
		} else if (verb.startsWith("getrefund")) {
			return group && status == 4;
		} else if (verb.startsWith("getparking")) {
			return type == 1;
		} else if (verb.startsWith("getdesignateddriving")) {
			return type == 3;
		} else if (verb.startsWith("getgroupbuy")) {
			return group;
		}
		return "getordersbyuserid".equals(verb);
	}

	/** OrderDetail of a group-buy order, with its Merchant and Event. */
	private static Object orderDetail(Store s, Map<String, Object> o) {
		Map<String, Object> m = s.get("merchants", o.get("merchant_id"));
		Map<String, Object> e = s.get("events", o.get("event_id"));
		Map<String, Object> v = s.orderInfo(o);
		v.putAll(Store.map("type", o.get("order_type"), "eventId", Store.str(o.get("event_id")),
				"event", e == null ? null : s.eventCamel(e)));
		if (m != null) {
			Map<String, Object> mv = s.merchantView(m, "", 0);
			v.put("merchant", Store.map("id", m.get("id"), "type", m.get("type"), "name", m.get("name"),
					"address", m.get("address"), "phone", m.get("phone"), "level", mv.get("level"),
					"level_random", m.get("level_random"), "latitude", m.get("latitude"), "longitude", m.get("longitude"),
					"openTime", m.get("open_time"), "priceDescription", m.get("price_description")));
		}
		return v;
	}

	/**
	 * Exchange: the voucher of a paid group-buy order (status 0 unused, 1 used, 2 refunded). The app
	 * reads it bare (JSONAccessor) and through HttpHelper, so it also carries itself as HttpResult data.
	 */
	private static Object exchange(Map<String, Object> o) {
		long status = Store.num(o.get("status"));
		Map<String, Object> e = Store.map("id", o.get("id"), "orderId", o.get("id"), "userId", o.get("user_id"),
				"couponId", o.get("event_id"), "exchangeCode", Store.num(o.get("exchange_code")),
				"addTime", Store.ms(o.get("paytime")), "status", status <= 1 ? 0 : status == 4 ? 2 : 1);
		Map<String, Object> reply = Store.copy(e);
		reply.putAll(Store.map("success", true, "message", "", "data", e));
		return reply;
	}

	/** /api/parking/...: fees of parked cars by plate or user, paying them, and the record. */
	private static Object parking(Store s, Req r, String verb, String arg) {
		if ("getParkingFee".equals(verb)) {
			List<Map<String, Object>> cars = parked(s, arg.toUpperCase());
			// No fee due: a PayInfo without a plate, which the app reads as "nothing to pay".
			return cars.isEmpty() ? data(Store.map(), "没有需要缴费的车辆") : data(payInfo(s, cars), "");
		} else if ("getMyParkingFee".equals(verb)) {
			Map<String, Object> u = s.get("users", arg);
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> p : u == null ? new ArrayList<Map<String, Object>>() : OrderModule.parkedCars(s, u)) {
				list.add(payInfo(s, p));
			}
			return data(list, "");
		} else if ("getMyParkingOrder".equals(verb)) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> o : s.where("orders", "user_id", arg, "order_type", 5, "status", 3)) {
				list.add(s.orderInfo(o));
			}
			return data(list, "");
		}
		Map<String, Object> u = s.get("users", r.has("userId") ? r.s("userId") : r.s("id"));
		if (u == null) {
			return result(false, "用户不存在");
		} else if ("updateCreditPayStatus".equals(verb)) {
			u.put("credit_pay", Boolean.parseBoolean(r.s("creditPay")));
			return result(true, "设置成功");
		}
		List<Map<String, Object>> cars = parked(s, r.s("carNumber"));
		if (cars.isEmpty()) {
			return result(false, "该车辆无需缴费");
		}
		Map<String, Object> info = payInfo(s, cars);
		if ("payParkingFee".equals(verb)) {
			String now = Store.fmt(System.currentTimeMillis());
			String in = Store.fmt(Store.num(info.get("inTime")));
			// the order initOrder opened for these plates is the one paid, else a new one
			Map<String, Object> o = s.find("orders", "user_id", u.get("id"), "order_type", 5, "status", 7, "car_num", info.get("carNumber"));
			boolean created = o == null;
			if (created) {
				o = s.insert("orders", Store.map("user_id", u.get("id"), "merchant_id", info.get("merchantId"),
						"order_type", 5, "status", 7, "detail", "停车缴费", "car_num", info.get("carNumber"),
						"order_time", in, "time", now, "accepttime", in));
			}
			// the balance pays usedMoney; Alipay or WeChat Pay has paid the rest of the fee
			o.put("money", Math.min(Store.dbl(info.get("fee")), r.d("usedMoney")));
			Map<String, Object> reply = (Map<String, Object>) OrderModule.pay(s, o, u, 0, r.s("couponId"), 0);
			o.put("money", info.get("fee"));
			if (Store.num(reply.get("code")) != 1) {
				if (created) {
					s.all("orders").remove(o);
				}
				return result(false, Store.str(reply.get("message")));
			}
			return result(true, "缴费成功");
		} else if ("getAliPayParam".equals(verb) || "getWXPayParam".equals(verb)) {
			String trade = s.tradeNo(cars.get(0).get("id"));
			Map<String, Object> f = s.payFields(Store.map(), trade, "停车缴费", r.d("aliPayMoney"));
			info.putAll(Store.map("tradeNo", Long.parseLong(trade.replaceAll("\\D", "")),
					"partner", Long.parseLong(Store.str(f.get("partner"))), "seller", f.get("seller_id"),
					"notifyUrl", f.get("notify_url"), "subject", f.get("subject"), "body", f.get("body"),
					"privateKey", f.get("private_key"), "aliPayMoney", r.d("aliPayMoney"), "userId", u.get("id"),
					"appId", f.get("appid"), "partnerId", f.get("partnerid"), "prepayId", f.get("prepayid"),
					"noncestr", f.get("noncestr"), "timeStamp", f.get("timeStamp"), "sign", f.get("sign"), "pack", "Sign=WXPay"));
			return info;
		}
		return null;
	}

	/** The cars parked under a plate, or under the comma-joined plates of a multi-car order. */
	private static List<Map<String, Object>> parked(Store s, String plates) {
		List<Map<String, Object>> cars = new ArrayList<Map<String, Object>>();
		for (String plate : plates.split(",")) {
			Map<String, Object> p = s.find("parkings", "car_num", plate.trim());
			if (p != null) {
				cars.add(p);
			}
		}
		return cars;
	}

	/** One PayInfo for parked cars: their plates and fees together, the earliest entry, the first car's lot. */
	private static Map<String, Object> payInfo(Store s, List<Map<String, Object>> cars) {
		Map<String, Object> all = payInfo(s, cars.get(0));
		for (Map<String, Object> p : cars.subList(1, cars.size())) {
			Map<String, Object> info = payInfo(s, p);
			double fee = Store.dbl(all.get("fee")) + Store.dbl(info.get("fee"));
			all.putAll(Store.map("carNumber", all.get("carNumber") + "," + info.get("carNumber"), "fee", fee, "free", fee == 0 ? 1 : 0,
					"inTime", Math.min(Store.num(all.get("inTime")), Store.num(info.get("inTime")))));
		}
		return all;
	}

	private static Map<String, Object> payInfo(Store s, Map<String, Object> p) {
		Map<String, Object> m = s.get("merchants", p.get("merchant_id"));
		double fee = OrderModule.parkFee(s, p);
		return Store.map("carNumber", p.get("car_num"), "merchantId", m.get("id"), "merchantName", m.get("name"),
				"inTime", OrderModule.inTime(s, p), "fee", fee, "free", fee == 0 ? 1 : 0);
	}

	/** HttpResult of HttpHelper's GET. */
	private static Object data(Object data, String message) {
		return Store.map("success", data != null, "status", data != null ? 200 : 404, "message", message, "data", data);
	}

	/** Result of HttpHelper's POST. */
	private static Object result(boolean success, String message) {
		return Store.map("code", success ? 1 : 0, "success", success, "message", message);
	}
}
