/*
 * Stand-in for the app's back end: /carwashing/common (start-up data, tags, version, feedback,
 * comments, collecting) and /carwashing/message (chat with merchants, notices).
 */
package backend;

import backend.BackendServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class CommonModule {

	static Object handle(Store s, Req r, String action) {
		if ("loading".equals(action)) {
			return Store.ok("pic_url", s.settings.get("loading_pic"));
		} else if ("orderTimeDiff".equals(action)) {
			return Store.ok("parking_time", s.settings.get("parking_time"), "washing_time", s.settings.get("washing_time"),
					"valet_time", s.settings.get("valet_time"));
		} else if ("tags".equals(action)) {
			return Store.ok("tag_list", s.all("tags"));
		} else if ("getVersion".equals(action)) {
			Map<String, Object> v = s.find("versions", "type", r.has("type") ? r.s("type") : "1");
			return v == null ? Store.fail("暂无版本信息") : Store.ok("versioninfo", v);
		} else if ("oneChatDetail".equals(action)) {
			Map<String, Object> c = s.get("chats", r.s("chat_id"));
			return c == null ? Store.fail("消息不存在") : Store.ok("chatInfo", chatView(s, c));
		} else if ("delMsg".equals(action)) {
			for (String id : r.s("message_id").split(",")) {
				s.all("notices").remove(s.get("notices", id.trim()));
			}
			return Store.ok("message", "删除成功");
		}
		Map<String, Object> u = s.user(r);
		if (u == null) {
			return Store.fail("用户不存在");
		}
		Object uid = u.get("id");
		String now = Store.fmt(System.currentTimeMillis());
		if ("feedback".equals(action)) {
			if (!r.has("content")) {
				return Store.fail("请输入反馈内容");
			}
			s.insert("feedbacks", Store.map("user_id", uid, "content", r.s("content"), "time", now));
			return Store.ok("message", "提交成功");
		} else if ("comment".equals(action)) {
			if (!r.has("content")) {
				return Store.fail("请输入评论内容");
			}
			s.insert("comments", Store.map("user_id", uid, "merchant_id", r.l("merchant_id"), "event_id", r.l("event_id"),
					"order_id", r.l("order_id"), "content", r.s("content"), "level", r.d("level"), "time", now));
			Map<String, Object> o = s.find("orders", "id", r.s("order_id"), "user_id", uid);
			if (o != null && Arrays.asList(2L, 10L, 11L).contains(Store.num(o.get("status")))) {
				o.put("status", 3);
			}
			return Store.ok("message", "评论成功");
		} else if ("collect".equals(action) || "cancelCollect".equals(action)) {
			Map<String, Object> c = s.find("collects", "user_id", uid, "type", r.s("type"), "relative_id", r.s("relative_id"));
			if ("cancelCollect".equals(action)) {
				s.all("collects").remove(c);
			} else if (c == null) {
				s.insert("collects", Store.map("user_id", uid, "type", r.s("type"), "relative_id", r.l("relative_id")));
			}
			return Store.ok("message", "collect".equals(action) ? "收藏成功" : "已取消收藏");
		} else if ("getMsg".equals(action)) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> n : s.all("notices")) {
				String to = Store.str(n.get("user_id"));
				if (("0".equals(to) || to.equals(Store.str(uid))) && Store.ms(n.get("publish_time")) > r.l("last_time")) {
					list.add(n);
				}
			}
			return Store.ok("notice_list", list);
		} else if ("chatList".equals(action)) {
			Map<String, Map<String, Object>> last = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> c : sorted(s.where("chats", "user_id", uid))) {
				last.put(Store.str(c.get("merchant_id")), c);
			}
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> c : last.values()) {
				Map<String, Object> m = s.get("merchants", c.get("merchant_id"));
				if (m != null) {
					Map<String, Object> v = s.merchantView(m, "", uid);
					v.put("last_chattime", Store.fmt(Store.num(c.get("time_stamp"))));
					v.put("last_content", Store.str(c.get("content")).length() > 0 ? c.get("content") : "[图片]");
					list.add(0, v);
				}
			}
			return Store.ok("list", list);
		} else if ("chatDetail".equals(action)) {
			// type 1: the 10 messages before time_stamp (0 = now); type 2: the messages after it.
			List<Map<String, Object>> rows = sorted(s.where("chats", "user_id", uid, "merchant_id", r.s("merchant_id")));
			long ts = r.l("time_stamp");
			List<Object> list = new ArrayList<Object>();
			for (int i = rows.size() - 1; i >= 0; i--) {
				long at = Store.num(rows.get(i).get("time_stamp"));
				if (r.l("type") == 2 ? at > ts : (ts == 0 || at < ts) && list.size() < 10) {
					list.add(chatView(s, rows.get(i)));
				}
			}
			return Store.ok("list", list);
		} else if ("chat".equals(action)) {
			Map<String, Object> m = s.get("merchants", r.s("merchant_id"));
			byte[] pic = r.files.get("pic");
			if (m == null || !r.has("content") && pic == null) {
				return Store.fail(m == null ? "商家不存在" : "消息不能为空");
			}
			Map<String, Object> c = s.insert("chats", Store.map("user_id", Store.str(uid), "merchant_id", Store.str(m.get("id")),
					"publisher", r.has("publisher") ? r.s("publisher") : "0", "content", r.s("content"),
					"time_stamp", System.currentTimeMillis()));
			if (pic != null) {
				c.put("pic_url", s.upload(pic));
				BufferedImage img = null;
				try {
					img = ImageIO.read(new ByteArrayInputStream(pic));
				} catch (IOException e) {
					// not an image: no size
				}
				c.put("pic_width", img == null ? 0 : img.getWidth());
				c.put("pic_height", img == null ? 0 : img.getHeight());
			}
			return Store.ok("chat", chatView(s, c));
		}
		return null;
	}

	private static List<Map<String, Object>> sorted(List<Map<String, Object>> chats) {
		Collections.sort(chats, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(Store.num(a.get("time_stamp")), Store.num(b.get("time_stamp")));
			}
		});
		return chats;
	}

	/** ChatDetailBean: the message with its time as text and the merchant's picture. */
	private static Map<String, Object> chatView(Store s, Map<String, Object> c) {
		Map<String, Object> v = Store.copy(c);
		Map<String, Object> m = s.get("merchants", c.get("merchant_id"));
		v.put("id", Store.str(c.get("id")));
		v.put("publish_time", Store.fmt(Store.num(c.get("time_stamp"))));
		v.put("merchant_pic_url", m == null ? "" : m.get("pic_url"));
		return v;
	}
}
