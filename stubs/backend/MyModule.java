/*
 * Stand-in for the app's back end: /carwashing/my (the user's cars, addresses, collection,
 * comments, complaints, invitations, group-buy vouchers and road rescue).
 */
package backend;

import backend.BackendServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MyModule {

	/** Car fields the app sends (editCars) and the CarBean keys they are kept under. */
	private static final String[][] CAR_FIELDS = {{"car_licence", "car_licence"}, {"car_brand", "car_brand"},
			{"car_series", "car_series"}, {"car_type", "car_type"}, {"car_color", "car_color"}, {"engine_no", "engineNo"},
			{"vin", "VIN"}, {"year_time", "year_time"}, {"insurance_time", "insurance_time"}};
	private static final String[] CAR_NUMBERS = {"car_brand_id", "car_series_id", "mileage", "is_default"};

	static Object handle(Store s, Req r, String action) {
		Map<String, Object> u = s.user(r);
		if (u == null) {
			return Store.fail("用户不存在");
		}
		Object uid = u.get("id");
		if ("myCars".equals(action)) {
			return Store.ok("car_list", s.where("cars", "user_id", uid));
		} else if ("editCars".equals(action)) {
			return editCar(s, r, uid);
		} else if ("myAddress".equals(action)) {
			return Store.ok("address_list", s.where("addresses", "user_id", uid));
		} else if ("editAddress".equals(action)) {
			long edit = r.l("edit_type");
			Map<String, Object> a = edit == 0 ? null : s.find("addresses", "id", r.s("address_id"), "user_id", uid);
			if (edit == 0) {
				if (s.find("addresses", "user_id", uid, "type", r.s("type"), "address_name", r.s("address_name")) != null) {
					return Store.map("code", 1087, "message", "该地址已收藏");
				}
				a = s.insert("addresses", Store.map("user_id", uid));
			} else if (a == null) {
				return Store.fail("地址不存在");
			} else if (edit == 2) {
				s.all("addresses").remove(a);
				return Store.ok();
			}
			for (String key : new String[] {"name", "address_name", "longitude", "latitude"}) {
				if (r.has(key)) {
					a.put(key, r.s(key));
				}
			}
			if (r.has("type")) {
				a.put("type", r.l("type"));
			}
			return Store.ok();
		} else if ("myCollection".equals(action)) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> c : s.where("collects", "user_id", uid, "type", "1")) {
				Map<String, Object> m = s.get("merchants", c.get("relative_id"));
				if (m != null) {
					list.add(s.merchantView(m, "", uid));
				}
			}
			return Store.ok("merchant_list", list);
		} else if ("myComment".equals(action)) {
			// type 3: comments on orders; 1: on merchants; 2: on group buys
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : s.where("comments", "user_id", uid)) {
				long kind = Store.num(c.get("order_id")) > 0 ? 3 : Store.num(c.get("event_id")) > 0 ? 2 : 1;
				if (kind == r.l("type")) {
					rows.add(c);
				}
			}
			return Store.ok("comment_list", s.comments(rows));
		} else if ("complaint".equals(action)) {
			Map<String, Object> o = s.find("orders", "id", r.s("order_id"), "user_id", uid);
			if (o == null) {
				return Store.fail("订单不存在");
			}
			if (!r.has("complaint")) {
				return Store.fail("请输入投诉内容");
			}
			o.put("complaint_status", 1);
			o.put("complaint", r.s("complaint"));
			return Store.ok("message", "投诉成功");
		} else if ("myInvite".equals(action)) {
			return Store.ok("invite_list", s.where("users", "invited_by", uid));
		} else if ("getInvitePoint".equals(action)) {
			Map<String, Object> invited = s.find("users", "id", r.s("invited_id"), "invited_by", uid);
			if (invited == null || invited.get("invite_awarded") != null) {
				return Store.fail(invited == null ? "不是您邀请的用户" : "奖励已领取");
			}
			invited.put("invite_awarded", true);
			u.put("point", Store.num(u.get("point")) + Store.num(s.settings.get("invite_point")));
			return Store.ok("message", "领取成功");
		} else if ("myCoupon".equals(action)) {
			return Store.ok("coupon_list", vouchers(s, uid, r.l("type")));
		} else if ("roadRescue".equals(action)) {
			s.insert("requests", Store.map("kind", "rescue", "user_id", uid, "longitude", r.s("longitude"),
					"latitude", r.s("latitude"), "address", r.s("address"), "time", Store.fmt(System.currentTimeMillis())));
			return Store.ok("message", "救援请求已提交");
		}
		return null;
	}

	/** Adds (edit_type 0), changes (1) or deletes (2) a car; the first car, or one set as default, is the default. */
	private static Object editCar(Store s, Req r, Object uid) {
		long edit = r.l("edit_type");
		Map<String, Object> car = edit == 0 ? null : s.find("cars", "id", r.s("car_id"), "user_id", uid);
		if (edit == 0) {
			if (!r.has("car_licence")) {
				return Store.fail("请输入车牌号");
			}
			if (s.find("cars", "user_id", uid, "car_licence", r.s("car_licence").toUpperCase()) != null) {
				return Store.fail("该车辆已添加");
			}
			car = s.insert("cars", Store.map("user_id", uid));
		} else if (car == null) {
			return Store.fail("车辆不存在");
		} else if (edit == 2) {
			s.all("cars").remove(car);
			return Store.ok("message", "删除成功");
		}
		for (String[] f : CAR_FIELDS) {
			if (r.has(f[0])) {
				car.put(f[1], "car_licence".equals(f[0]) ? r.s(f[0]).toUpperCase() : r.s(f[0]));
			}
		}
		for (String key : CAR_NUMBERS) {
			if (r.has(key) && r.s(key).matches("-?\\d+(\\.\\d+)?")) {
				car.put(key, r.d(key));
			}
		}
		if (r.files.containsKey("pic")) {
			car.put("pic", s.upload(r.files.get("pic")));
			car.put("pic_url", car.get("pic"));
		}
		if (s.find("cars", "user_id", uid, "is_default", 1) == null) {
			car.put("is_default", 1);
		} else if (Store.num(car.get("is_default")) == 1) {
			for (Map<String, Object> other : s.where("cars", "user_id", uid)) {
				if (other != car) {
					other.put("is_default", 0);
				}
			}
		}
		return Store.ok("message", edit == 0 ? "添加成功" : "修改成功", "car_id", car.get("id"));
	}

	/** CouponBean of the user's group-buy orders: type 0 unpaid, 1 bought (status "0" unused, "1" used, "2" refunded). */
	private static List<Object> vouchers(Store s, Object uid, long type) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> o : s.where("orders", "user_id", uid, "order_type", 4)) {
			long status = Store.num(o.get("status"));
			Map<String, Object> e = s.get("events", o.get("event_id"));
			if (e == null || (type == 0) != (status == 0)) {
				continue;
			}
			Map<String, Object> m = s.get("merchants", e.get("merchant_id"));
			list.add(Store.map("id", Store.str(o.get("id")), "coupon_id", Store.str(e.get("id")),
					"status", status <= 1 ? "0" : status == 4 ? "2" : "1", "exchange_code", o.get("exchange_code"),
					"detail", e.get("detail"), "validity_time_str", e.get("validity"),
					"couponInfo", Store.map("name", e.get("name"), "price", Store.str(e.get("price")),
							"validity", e.get("validity"), "merchant_id", Store.str(e.get("merchant_id")),
							"merchantInfo", m == null ? null : Store.map("type", m.get("type"), "name", m.get("name"),
									"address", m.get("address"))),
					"orderinfo", s.orderInfo(o)));
		}
		return list;
	}
}
