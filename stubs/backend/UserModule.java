/*
 * Stand-in for the app's back end: /carwashing/user (accounts, log-in, SMS codes, profile, push
 * settings) and /carwashing/movecar (move-car sticker application).
 */
package backend;

import backend.BackendServer.Req;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

class UserModule {

	private static final String[] THIRD_ID = {"", "qq_id", "wx_id", "sina_id"};
	private static final List<String> ACCOUNT_ACTIONS = Arrays.asList("changePwd", "editUser", "getUserInfo",
			"uploadDeviceInfo", "getLastOrder", "uploadInfo", "uploadAddress");

	static Object handle(Store s, Req r, String action) {
		Map<String, Object> u = s.find("users", "phone", r.s("phone"));
		if ("login".equals(action)) {
			// The app sends MD5(password), or on auto-login the password this server returned (the same MD5).
			if (u == null) {
				return Store.fail("用户不存在");
			}
			return r.s("password").equalsIgnoreCase(Store.str(u.get("password"))) ? Store.ok("user", s.userView(u))
					: Store.fail("密码错误");
		} else if ("getVcode".equals(action)) {
			if (u != null) {
				return Store.fail("该手机号已注册");
			}
			return r.s("phone").matches("1\\d{10}") ? sent(s, r) : Store.fail("手机号格式不正确");
		} else if ("GetFastLoginVcode".equals(action)) {
			return u == null ? Store.fail("用户不存在") : sent(s, r);
		} else if ("FastLogin".equals(action)) {
			if (u == null) {
				return Store.fail("用户不存在");
			}
			return checkCode(r) ? Store.ok("user", s.userView(u)) : Store.fail("验证码错误");
		} else if ("register".equals(action)) {
			return register(s, r, u);
		} else if ("ThirdPartlogin".equals(action)) {
			Map<String, Object> bound = r.has("thirdpartid") ? s.find("users", thirdField(r), r.s("thirdpartid")) : null;
			return bound == null ? Store.map("code", 72, "message", "该账号未绑定手机号") : Store.ok("user", s.userView(bound));
		} else if ("bindThirdPart".equals(action)) {
			if (u == null) {
				return Store.fail("用户不存在");
			}
			if (!passwordMatches(u, r.s("password"))) {
				return Store.fail("密码错误");
			}
			u.put(thirdField(r), r.s("thirdpartid"));
			return Store.ok();
		} else if ("findPwd".equals(action)) {
			if (u == null) {
				return Store.fail("用户不存在");
			}
			return Store.ok("vcode", s.newCode(r.s("phone")), "user_id", Store.str(u.get("id")), "old_pwd", u.get("password"));
		}
		u = s.user(r);
		if (!ACCOUNT_ACTIONS.contains(action)) {
			return null;
		} else if (u == null) {
			return Store.fail("用户不存在");
		} else if ("changePwd".equals(action)) {
			if (!r.s("old_pwd").equalsIgnoreCase(Store.str(u.get("password")))) {
				return Store.fail("原密码错误");
			}
			if (!r.has("new_pwd")) {
				return Store.fail("请输入新密码");
			}
			u.put("password", Store.md5(r.s("new_pwd")));
			return Store.ok("user", s.userView(u));
		} else if ("editUser".equals(action)) {
			for (String key : new String[] {"nick_name", "real_name"}) {
				if (r.has(key)) {
					u.put(key, r.s(key));
				}
			}
			if (r.files.containsKey("portrait")) {
				u.put("portrait_url", s.upload(r.files.get("portrait")));
			}
			return Store.ok("user", s.userView(u));
		} else if ("getUserInfo".equals(action)) {
			return Store.ok("user", s.userView(u));
		} else if ("uploadDeviceInfo".equals(action)) {
			if (r.has("client_id")) {
				u.put("client_id", r.s("client_id"));
			}
			if (r.has("is_receive")) {
				u.put("is_receive_push", r.l("is_receive"));
			}
			return Store.ok();
		} else if ("getLastOrder".equals(action)) {
			return Store.ok("time", lastOrderLeft(s, r));
		} else if ("uploadInfo".equals(action)) {
			if (!r.has("car_num")) {
				return Store.fail("请输入车牌号");
			}
			Map<String, Object> card = s.find("movecards", "user_id", u.get("id"));
			if (card == null) {
				card = s.insert("movecards", Store.map("user_id", u.get("id")));
			}
			for (String key : new String[] {"phone", "car_num", "car_brand", "car_series", "car_color"}) {
				card.put(key, r.s(key));
			}
			u.put("movecard_state", 1);
			return Store.ok();
		} else if ("uploadAddress".equals(action)) {
			Map<String, Object> card = s.find("movecards", "user_id", u.get("id"));
			if (card == null) {
				return Store.fail("请先完善车辆信息");
			}
			for (String key : new String[] {"pca", "address", "person", "person_phone"}) {
				card.put(key, r.s(key));
			}
			u.put("movecard_state", 2);
			return Store.ok();
		}
		return null;
	}

	private static Object sent(Store s, Req r) {
		s.newCode(r.s("phone"));
		return Store.ok("message", "验证码已发送");
	}

	private static boolean checkCode(Req r) {
		String code = BackendServer.CODES.get(r.s("phone"));
		if (code == null || !code.equals(r.s("vcode"))) {
			return false;
		}
		BackendServer.CODES.remove(r.s("phone"));
		return true;
	}

	private static String thirdField(Req r) {
		int type = (int) r.l("type");
		return THIRD_ID[type >= 1 && type <= 3 ? type : 1];
	}

	/** Plain password (register, bind) against the stored MD5. */
	private static boolean passwordMatches(Map<String, Object> u, String plain) {
		String stored = Store.str(u.get("password"));
		return Store.md5(plain).equalsIgnoreCase(stored) || plain.equals(stored);
	}

	private static Object register(Store s, Req r, Map<String, Object> u) {
		if (u != null) {
			return Store.fail("该手机号已注册");
		}
		if (!r.has("password")) {
			return Store.fail("请输入密码");
		}
		if (!checkCode(r)) {
			return Store.fail("验证码错误");
		}
		String phone = r.s("phone");
		Map<String, Object> inviter = r.has("invite_code") ? s.find("users", "phone", r.s("invite_code")) : null;
		Map<String, Object> user = s.insert("users", Store.map("phone", phone, "password", Store.md5(r.s("password")),
				"nick_name", "用户" + phone.substring(Math.max(0, phone.length() - 4)), "portrait_url", "",
				"point", 0, "balance", "0.00", "type", 0, "is_receive_push", 0, "credit_pay", false, "qq_id", "",
				"wx_id", "", "sina_id", "", "needshowalert", 1, "movecard_state", 0,
				"reg_time", Store.fmt(System.currentTimeMillis()), "reg_source", r.s("reg_source"),
				"invited_by", inviter == null ? null : inviter.get("id")));
		return Store.ok("message", "注册成功", "user", s.userView(user));
	}

	/** Milliseconds until the user's next open booking (waiting, paid or to pay), 0 without one. */
	private static long lastOrderLeft(Store s, Req r) {
		long now = System.currentTimeMillis(), next = 0;
		List<Map<String, Object>> orders = s.where("orders", "user_id", r.s("user_id"));
		for (Map<String, Object> o : orders) {
			long status = Store.num(o.get("status")), at = Store.ms(o.get("order_time"));
			if ((status == 0 || status == 2 || status == 7) && at > now && (next == 0 || at < next)) {
				next = at;
			}
		}
		return next == 0 ? 0 : next - now;
	}
}
