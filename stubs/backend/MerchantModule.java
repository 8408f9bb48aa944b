/*
 * Stand-in for the app's back end: /carwashing/merchant (merchant lists by place and kind,
 * details, parking occupancy, comments) and /carwashing/event (group buys and their vouchers).
 */
package backend;

import backend.BackendServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
class MerchantModule {

	static Object handle(Store s, Req r, String action) {
		String loc = r.s("location");
		Object uid = r.s("user_id");
		if ("merchant.getLocList".equals(action)) {
			return Store.ok("merchant_list", list(s, r, r.s("type"), r.d("distance"), 0));
		} else if ("merchant.getList".equals(action)) {
			return Store.ok("merchant_list", Store.page(list(s, r, r.s("type"), r.d("distance"), 0), r.l("page"), r.l("page_num")));
		} else if ("merchant.GETMERCHANTBYTYPELIST".equals(action)) {
			return Store.ok("merchant_list", Store.page(list(s, r, "2", r.d("distance"), r.l("type")), r.l("page"), r.l("page_num")));
		} else if ("merchant.getCarMerchantList".equals(action)) {
			List<Map<String, Object>> all = list(s, r, "2", 0, 0);
			List<Map<String, Object>> page = Store.page(all, r.l("page"), 10);
			return Store.ok("merchant_list", page, "havemore", r.l("page") * 10 < all.size() ? 1 : 0);
		} else if ("merchant.DETAILBYEVENTTYPE".equals(action) || "merchant.detail".equals(action)) {
			Map<String, Object> m = s.get("merchants", r.s("merchant_id"));
			return m == null ? Store.fail("商家不存在") : Store.ok("merchant", s.merchantDetail(m, loc, uid, r.l("typeEvent")));
		} else if ("merchant.driveMerchant".equals(action)) {
			Map<String, Object> m = s.find("merchants", "type", "4");
			return m == null ? Store.fail("暂无代驾服务") : Store.ok("merchant", s.merchantDetail(m, loc, uid, 0));
		} else if ("merchant.getParkMerchantState".equals(action)) {
			return parkState(s, r);
		} else if ("merchant.getComment".equals(action) || "event.getComment".equals(action)) {
			String key = action.startsWith("merchant") ? "merchant_id" : "event_id";
			return Store.ok("list", Store.page(s.comments(s.where("comments", key, r.s(key))), r.l("page"), 10));
		} else if ("merchant.getMerchantEvent".equals(action) || "event.merchant".equals(action)
				|| "event.getMerchantEventList".equals(action)) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> e : s.where("events", "merchant_id", r.s("merchant_id"))) {
				if (action.endsWith("getMerchantEvent")) {
					list.add(Store.map("name", e.get("name"), "price", e.get("price")));
				} else if (action.endsWith("merchant")) {
					list.add(Store.map("content", e.get("name"), "money", e.get("price"), "use_time", e.get("validity")));
				} else {
					list.add(s.eventView(e, uid));
				}
			}
			return Store.ok(action.endsWith("getMerchantEvent") ? "event_list" : action.endsWith("merchant") ? "list"
					: "eventlist", list);
		} else if ("event.getDetail".equals(action)) {
			Map<String, Object> e = s.get("events", r.s("event_id"));
			return e == null ? Store.fail("团购不存在") : Store.ok("event", s.eventView(e, uid));
		} else if ("event.detail".equals(action)) {
			Map<String, Object> e = s.get("events", r.s("coupon_id"));
			return e == null ? Store.fail("团购券不存在") : Store.ok("coupon", Store.map("id", Store.str(e.get("id")),
					"coupon_id", Store.str(e.get("id")), "detail", e.get("detail"), "validity_time_str", e.get("validity")));
		} else if ("event.getUseCouponDetail".equals(action)) {
			// The voucher of this group buy used last (status 2 = used, 3 = rated).
			Map<String, Object> e = s.get("events", r.s("coupon_id"));
			Map<String, Object> used = null;
			for (Map<String, Object> o : s.where("orders", "event_id", r.s("coupon_id"))) {
				used = Store.num(o.get("status")) == 2 || Store.num(o.get("status")) == 3 ? o : used;
			}
			return e == null ? Store.fail("团购不存在") : Store.ok("name", e.get("name"), "content", e.get("info"),
					"exchange_code", used == null ? "" : used.get("exchange_code"));
		}
		return null;
	}

	/**
	 * Merchants of a kind ("0" or "" = any) within the distance in metres (0 = any), nearest first,
	 * filtered by keyword, district (area), tag ids and the kind of service (event type).
	 */
	private static List<Map<String, Object>> list(Store s, Req r, String type, double distance, long eventType) {
		final String loc = r.s("location");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : s.all("merchants")) {
			Map<String, Object> v = s.merchantView(m, loc, r.s("user_id"));
			String text = Store.str(m.get("name")) + Store.str(m.get("address"));
			for (Map<String, Object> e : s.where("events", "merchant_id", m.get("id"))) {
				text += Store.str(e.get("name"));
			}
			boolean match = type.length() == 0 || "0".equals(type) || type.equals(Store.str(m.get("type")));
			match &= distance <= 0 || loc.length() == 0 || Store.distance(loc, m) <= distance;
			match &= !r.has("keyword") || text.contains(r.s("keyword"));
			match &= !r.has("area") || Store.str(m.get("address")).contains(r.s("area"));
			match &= eventType <= 0 || Store.contains(m.get("event_types"), eventType);
			for (String tag : r.has("tags") ? r.s("tags").split(",") : new String[0]) {
				match &= Store.contains(m.get("tag_list"), tag);
			}
			if (match) {
				out.add(v);
			}
		}
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(Store.dbl(a.get("distance")), Store.dbl(b.get("distance")));
			}
		});
		return out;
	}

	/** Occupancy of a parking lot for the next five hours: parked cars plus the bookings of each hour. */
	private static Object parkState(Store s, Req r) {
		Map<String, Object> m = s.get("merchants", r.s("merchant_id"));
		if (m == null) {
			return Store.fail("商家不存在");
		}
		Map<String, Object> ext = (Map<String, Object>) s.merchantView(m, "", 0).get("merchantExtend");
		long all = Store.num(ext.get("total_port"));
		Calendar now = Calendar.getInstance();
		List<Object> states = new ArrayList<Object>();
		for (int i = 1; i <= 5; i++) {
			Calendar from = (Calendar) now.clone();
			from.add(Calendar.HOUR_OF_DAY, i);
			from.set(Calendar.MINUTE, 0);
			long start = from.getTimeInMillis(), count = all - Store.num(ext.get("empty_port"));
			for (Map<String, Object> o : s.where("orders", "merchant_id", m.get("id"))) {
				long at = Store.ms(o.get("order_time"));
				count += at >= start && at < start + 3600000 && Arrays.asList(0L, 2L, 7L).contains(Store.num(o.get("status"))) ? 1 : 0;
			}
			count = Math.min(all, count);
			states.add(Store.map("count", count, "state", count >= all ? 2 : (all - count) * 5 < all ? 1 : 0));
		}
		return Store.ok("hour", now.get(Calendar.HOUR_OF_DAY), "all", all, "statelist", states);
	}
}
