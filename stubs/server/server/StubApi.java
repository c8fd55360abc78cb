/*
 * Stand-in for the app's servers, in memory: the state and the endpoints behind StubServer.
 * Accounts with their BDUSS tokens, forums with places (seeded: the only seed data), groups with
 * members and roles, top groups, messages stored per group and pushed to the members online,
 * private dialogs, uploaded pictures/voices/portraits, rewards, feedback, search, sync and a
 * plain sign-in service (SMS codes and captchas are printed in the log).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.baidu.tieba.local.dataService.HTTPMsgService;
import com.baidu.tieba.local.dataService.HTTPPersonInfoService;
import com.baidu.tieba.local.dataService.HTTPSearchService;
import com.baidu.tieba.local.model.NineMessageModel;

import org.java_websocket.WebSocket;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

class StubApi {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** 群成员上限、每人可建群数、本地群列表每页条数 */
	static final int MAX_MEMBERS = 100, MAX_OWN_GROUPS = 5, PAGE_SIZE = 20;
	/** 连续输错几次密码后登录要验证码 */
	static final int LOGIN_FAILS_FOR_VCODE = 3;

	static class User {
		long id, sex, time;
		String name, phone, passwd, portrait = "", intro = "";
		Double lat, lng;
		boolean locateOff;
		long fid;
		List<String> reminds = new ArrayList<String>();
		Map<Long, Integer> flowersFrom = new LinkedHashMap<Long, Integer>();
	}

	static class Forum {
		long id;
		String name, city;
		double lat, lng;
		Group top;
		String topTag;
	}

	/** A group, or a private dialog (cls 3: owner and peer are its two users, no forum). */
	static class Group {
		long id, cls, type, flowers, time;
		Forum forum;
		String title, content, cover = "", threadId = "0";
		User owner, peer;
		Set<Long> members = new LinkedHashSet<Long>(), admins = new HashSet<Long>();
		Map<Long, Long> read = new HashMap<Long, Long>();
		List<Msg> msgs = new ArrayList<Msg>();
	}

	static class Msg {
		long id, lastId, time;
		short type;
		String content, cuid;
		User author;
		Integer width, height, duration;
		Set<String> listeners = new HashSet<String>();
		Group group;
	}

	static class Conn {
		User user;
		Set<Long> entered = new HashSet<Long>();
	}

	private final Random mRandom = new Random();
	private long mNextUser = 1, mNextForum = 1, mNextGroup = 1, mNextMsg = 1, mNextFile = 1, mNextThread = 1, mNextClient = 1;
	private final Map<Long, User> mUsers = new LinkedHashMap<Long, User>();
	private final Map<String, User> mSessions = new HashMap<String, User>();
	private final List<Forum> mForums = new ArrayList<Forum>();
	private final Map<Long, Group> mGroups = new LinkedHashMap<Long, Group>();
	private final Map<String, Msg> mMsgByFile = new HashMap<String, Msg>();
	private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
	private final Map<String, String> mSmsCodes = new HashMap<String, String>();
	private final Map<String, String> mVcodes = new LinkedHashMap<String, String>();
	private final Map<String, Integer> mLoginFails = new HashMap<String, Integer>();
	private final List<Map<String, Object>> mFeedbacks = new ArrayList<Map<String, Object>>();
	/** 发布的新版本（StubServer.publishVersion）：版本号、说明、是否强制、安装包；没有发布时为null */
	private String mNewVersion = null, mNewVersionDesc = null;
	private boolean mForceUpdate = false;
	private byte[] mApk = null;
	private final Map<WebSocket, Conn> mConns = new LinkedHashMap<WebSocket, Conn>();
	/** Host header of the request being answered, for the absolute URLs handed out (captcha). */
	private String mHost = null;

	StubApi() {
		forum("北京大学", "北京", 39.9929, 116.3052);
		forum("中关村", "北京", 39.9834, 116.3162);
		forum("五道口", "北京", 39.9925, 116.3379);
		forum("上海交通大学", "上海", 31.0253, 121.4337);
		forum("外滩", "上海", 31.2400, 121.4900);
		forum("西湖", "杭州", 30.2590, 120.1300);
		forum("广州塔", "广州", 23.1066, 113.3245);
		forum("深圳湾", "深圳", 22.5176, 113.9436);
		forum("武汉大学", "武汉", 30.5360, 114.3643);
		forum("南京大学", "南京", 32.0566, 118.7797);
		forum("大雁塔", "西安", 34.2196, 108.9640);
		forum("解放碑", "重庆", 29.5576, 106.5770);
		forum("锦里", "成都", 30.6453, 104.0488);
		forum("五大道", "天津", 39.1129, 117.1967);
		// 别的产品注册的手机账号，还没有用户名（本应用注册必须填用户名，造不出来）：手机 13900000000，密码 secret1。
		// Its id is outside the registered range, so the first account registered stays the super admin.
		User phoneOnly = new User();
		phoneOnly.id = 10000;
		phoneOnly.phone = "13900000000";
		phoneOnly.passwd = "c2VjcmV0MQ==";
		mUsers.put(phoneOnly.id, phoneOnly);
	}

	static void log(String s) {
		System.out.println("[stub server] " + s);
	}

	// ---------------------------------------------------------------- HTTP dispatch

	/**
	 * Answers one request: a Map (sent as JSON), bytes (a picture, voice or portrait) or null
	 * (404). file is the reassembled upload of a sliced request, else null.
	 */
	Object call(String path, Map<String, String> p, byte[] file, String host) {
		User me = mSessions.get(p.get("BDUSS"));
		mHost = host;
		if (me != null && dbl(p.get("lat")) != 0 && dbl(p.get("lng")) != 0) {
			me.lat = dbl(p.get("lat"));
			me.lng = dbl(p.get("lng"));
		}
		if (path.startsWith("/sys/portrait/item/") || path.startsWith("/sys/portraitn/item/")) {
			String id = path.substring(path.lastIndexOf('/') + 1);
			// 还没有传过头像的用户取到默认头像
			return mFiles.containsKey(id) || mUsers.values().stream().noneMatch(u -> id.equals(u.portrait)) ? mFiles.get(id) : defaultPortrait();
		}
		switch (path) {
		// 登录注册
		case "/d/s/login": return login(p);
		case "/d/s/detectuname": return mUsers.values().stream().anyMatch(u -> u.name != null && u.name.equals(p.get("un"))) ? nameTaken(p.get("un")) : ok();
		case "/d/s/filluname": return fillName(me, p.get("un"));
		case "/d/s/reg": return register(p);
		case "/d/s/getsmscode": return sendSms(p.get("phonenum"));
		case "/d/s/vcode": return vcodeImage(mVcodes.get(p.get("vcode_md5")));
		case "/c/s/logout": mSessions.remove(p.get("bduss")); return ok();
		case "/d/u/setLocate":
			if (me == null) return needLogin();
			me.locateOff = "1".equals(p.get("switch"));
			return ok();
		// 群组
		case "/d/f/onlineUser": return map("errno", 0, "errmsg", "", "user_list", forumUsers(forumById(num(p.get("forum_id"))), me));
		case "/d/u/mygroup": return myGroups(me);
		case "/d/g/page": return groupPage(me, p);
		case "/d/g/addGroup": return saveGroup(me, null, p, file);
		case "/d/g/updateGroup": return mGroups.containsKey(num(p.get("gid"))) ? saveGroup(me, mGroups.get(num(p.get("gid"))), p, file) : err(3, "该群组不存在");
		case "/d/g/groupInfo": return groupInfo(me, mGroups.get(num(p.get("gid"))));
		case "/d/g/delGroup": return dismiss(me, mGroups.get(num(p.get("group_id"))));
		case "/d/u/kickuser": case "/d/u/rmuser": return kick(me, mGroups.get(num(p.get("gid"))), mUsers.get(num(p.get("uid"))));
		case "/d/g/addTop": return setTop(me, mGroups.get(num(p.get("gid"))), p.get("top_tag"), "1".equals(p.get("is_force")));
		case "/d/g/delTop": return unsetTop(me, mGroups.get(num(p.get("gid"))));
		case "/d/g/addRole": case "/d/g/delRole": return role(me, mGroups.get(num(p.get("gid"))), mUsers.get(num(p.get("user_id"))), path.endsWith("addRole"));
		case "/d/s/addSysThread": return addThread(me, mGroups.get(num(p.get("gid"))));
		case "/d/u/clearUnreadMsg": return clearUnread(me);
		case "/d/u/addgroup": return join(me, mGroups.get(num(p.get("gid"))));
		case "/d/u/quitgroup": return quit(me, mGroups.get(num(p.get("gid"))));
		case "/location/ip": return ipLocation();
		// 其它
		case "/d/s/feedback": return feedback(me, p);
		case "/d/u/addreward": return reward(me, mUsers.get(num(p.get("user_id"))), mGroups.get(num(p.get("gid"))));
		case "/d/u/getreward": return rewardPage(mUsers.get(num(p.get("user_id"))));
		// 运营后台：超级管理员把一个群设为直播群（group_class 5），群主做主播；应用里没有这个入口
		case "/op/live": return setLive(me, mGroups.get(num(p.get("gid"))));
		// 运营后台：超级管理员把一个群设为本吧的公共群（group_class 1，排在吧的群列表最前）；应用里没有这个入口
		case "/op/public": return setClass(me, mGroups.get(num(p.get("gid"))), 1);
		case "/d/s/sync": return sync(p);
		case "/d/s/apk": return mNewVersion != null && mNewVersion.equals(p.get("v")) ? mApk : null;
		case "/d/c/getPic": return p.values().stream().filter(mFiles::containsKey).findFirst().map(mFiles::get).orElse(null);
		case "/d/c/getVoice": return voice(p.get("vid"), p.get("cuid"));
		case NineMessageModel.GET_UNREAD_MSG_ADDRESS: return unread(me);
		default: return msgCall(path, me, p, file);
		}
	}

	// ---------------------------------------------------------------- sign-in service

	private Object login(Map<String, String> p) {
		if (p.containsKey("bdusstoken")) {
			String token = p.get("bdusstoken");
			User u = mSessions.get(token.contains("|") ? token.substring(0, token.indexOf('|')) : token);
			return u == null ? err(1, "登录已失效，请重新登录") : loginOk(u, token.split("\\|")[0]);
		}
		String un = p.get("un");
		int fails = mLoginFails.getOrDefault(un, 0);
		if (fails >= LOGIN_FAILS_FOR_VCODE) {
			String code = mVcodes.remove(p.get("vcode_md5"));
			if (code == null) {
				return vcodeNeeded(5, "请输入验证码", p);
			} else if (!code.equalsIgnoreCase(p.get("vcode"))) {
				return vcodeNeeded(6, "验证码错误，请重新输入", p);
			}
		}
		User user = null;
		for (User u : mUsers.values()) {
			if (un != null && un.equals("1".equals(p.get("isphone")) ? u.phone : u.name)) {
				user = u;
			}
		}
		if (user == null || !user.passwd.equals(p.get("passwd"))) {
			mLoginFails.put(un, fails + 1);
			return err(4, user == null ? "用户名不存在" : "密码错误");
		}
		mLoginFails.remove(un);
		return loginOk(user, null);
	}

	private Map<String, Object> loginOk(User u, String token) {
		if (token == null) {
			token = Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong()) + ":" + u.id;
			mSessions.put(token, u);
		}
		Map<String, Object> user = userMap(u);
		user.put("BDUSS", token);
		user.put("passwd", u.passwd);
		return with(ok(), "user", user);
	}

	private Map<String, Object> vcodeNeeded(int errno, String msg, Map<String, String> p) {
		String code = String.format("%04d", mRandom.nextInt(10000));
		String md5 = Long.toHexString(mRandom.nextLong());
		mVcodes.put(md5, code);
		log("captcha " + md5 + " for " + p.get("un") + ": " + code);
		return with(err(errno, msg), "anti", map("vcode_md5", md5, "vcode_pic_url", "http://" + mHost + "/d/s/vcode?vcode_md5=" + md5));
	}

	private Map<String, Object> nameTaken(String un) {
		List<String> names = new ArrayList<String>();
		for (int i = 1; names.size() < 3; i++) {
			String n = un + i;
			if (mUsers.values().stream().noneMatch(u -> n.equals(u.name))) {
				names.add(n);
			}
		}
		return with(err(36, "用户名已被占用"), "suggnames", names);
	}

	private Object fillName(User me, String un) {
		if (me == null) return needLogin();
		if (un == null || un.length() == 0) return err(2, "请输入用户名");
		if (mUsers.values().stream().anyMatch(u -> un.equals(u.name) && u != me)) return nameTaken(un);
		me.name = un;
		String token = null;
		for (Map.Entry<String, User> e : mSessions.entrySet()) {
			if (e.getValue() == me) token = e.getKey();
		}
		return loginOk(me, token);
	}

	private Object register(Map<String, String> p) {
		String un = p.get("un"), phone = p.get("phonenum");
		// 出错的栏：27 用户名，28 手机号，26 激活码（RegisterView、ActivationView 按这些号标红）
		if (un == null || un.length() == 0) return err(27, "请输入用户名");
		if (mUsers.values().stream().anyMatch(u -> un.equals(u.name))) return nameTaken(un);
		if (phone == null || !phone.matches("1\\d{10}")) return err(28, "手机号码格式不正确");
		if (mUsers.values().stream().anyMatch(u -> phone.equals(u.phone))) return err(28, "该手机号已注册");
		String sms = p.get("smscode");
		if (sms == null || sms.length() == 0) {
			return with(sendSms(phone), "retrytime", 60);
		}
		if (!sms.equals(mSmsCodes.get(phone))) return err(26, "激活码错误");
		mSmsCodes.remove(phone);
		User u = new User();
		u.id = mNextUser++;
		u.name = un;
		u.phone = phone;
		u.passwd = p.get("passwd");
		u.portrait = "head" + u.id;
		u.time = now();
		mUsers.put(u.id, u);
		log("registered " + un + " (id " + u.id + (u.id == 1 ? ", the server's super admin" : "") + ")");
		return loginOk(u, null);
	}

	private Map<String, Object> sendSms(String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) return err(2, "手机号码格式不正确");
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mSmsCodes.put(phone, code);
		log("SMS code for " + phone + ": " + code);
		return ok();
	}

	String smsCode(String phone) {
		return mSmsCodes.get(phone);
	}

	String captcha() {
		return mVcodes.values().stream().reduce((a, b) -> b).orElse(null);
	}

	boolean online(String name) {
		return mUsers.values().stream().anyMatch(u -> name.equals(u.name) && isOnline(u));
	}

	/** 默认头像：灰底上浅色的头和肩，PNG */
	private static byte[] defaultPortrait() {
		BufferedImage img = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 80; x++)
			for (int y = 0; y < 80; y++)
				img.setRGB(x, y, (x - 40) * (x - 40) + (y - 30) * (y - 30) < 225 || (y > 52 && Math.abs(x - 40) < 28) ? 0xE0E4E8 : 0xB0BEC5);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			return null;
		}
		return out.toByteArray();
	}

	/** 验证码图片：四位数字，3x5点阵放大画成PNG */
	private static byte[] vcodeImage(String code) {
		if (code == null) return null;
		String[] font = { "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
				"111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111" };
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 40; y++)
				img.setRGB(x, y, 0xEEEEEE);
		for (int i = 0; i < code.length(); i++) {
			String g = font[code.charAt(i) - '0'];
			for (int b = 0; b < 15; b++)
				if (g.charAt(b) == '1')
					for (int dx = 0; dx < 5; dx++)
						for (int dy = 0; dy < 5; dy++)
							img.setRGB(10 + i * 22 + (b % 3) * 5 + dx, 7 + (b / 3) * 5 + dy, 0x224488);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			return null;
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- forums and groups

	private void forum(String name, String city, double lat, double lng) {
		Forum f = new Forum();
		f.id = mNextForum++;
		f.name = name;
		f.city = city;
		f.lat = lat;
		f.lng = lng;
		mForums.add(f);
	}

	private Forum forumById(long id) {
		return mForums.stream().filter(f -> f.id == id).findFirst().orElse(null);
	}

	private Forum forumByName(String name) {
		return mForums.stream().filter(f -> f.name.equals(name)).findFirst().orElse(null);
	}

	/** The seeded forum nearest to lat/lng, or the first one of the city. */
	private Forum forumAt(String lat, String lng, String city) {
		if (dbl(lat) != 0 || dbl(lng) != 0) {
			double la = dbl(lat), ln = dbl(lng);
			return mForums.stream().min(Comparator.comparingDouble(f -> distance(la, ln, f.lat, f.lng))).orElse(null);
		}
		return mForums.stream().filter(f -> city != null && city.length() > 0 && (city.startsWith(f.city) || f.city.startsWith(city))).findFirst().orElse(null);
	}

	private List<Group> forumGroups(Forum f) {
		List<Group> list = new ArrayList<Group>();
		for (Group g : mGroups.values()) {
			if (g.forum == f) list.add(g);
		}
		list.sort(Comparator.comparing((Group g) -> g.cls != 1).thenComparing(g -> g != f.top).thenComparing(g -> -lastReply(g)).thenComparing(g -> -g.id));
		return list;
	}

	private Object groupPage(User me, Map<String, String> p) {
		String name = p.get("forum_name");
		Forum f = name != null && name.length() > 0 ? forumByName(name) : forumAt(p.get("lat"), p.get("lng"), p.get("city"));
		// 没有坐标时应用拿城市名当吧名：那就是该城市的吧
		if (f == null && name != null && name.length() > 0) f = forumAt(null, null, name);
		if (f == null) return err(3, name != null && name.length() > 0 ? "该吧不存在" : "附近还没有吧");
		if (me != null) me.fid = f.id;
		List<Group> all = forumGroups(f), page = new ArrayList<Group>();
		List<String> gids = new ArrayList<String>();
		for (Group g : all) gids.add(String.valueOf(g.id));
		if (p.get("gids") != null && p.get("gids").length() > 0) {
			for (String id : p.get("gids").split(",")) {
				Group g = mGroups.get(num(id));
				if (g != null) page.add(g);
			}
		} else {
			page = all.subList(0, Math.min(PAGE_SIZE, all.size()));
		}
		List<Object> groups = new ArrayList<Object>();
		for (Group g : page) groups.add(groupMap(g, me));
		return map("errno", 0, "errmsg", "", "forum", forumMap(f, me), "group_list", groups, "gid_list", gids,
				"user_list", forumUsers(f, me), "permission", perm(me, null));
	}

	private Object myGroups(User me) {
		if (me == null) return needLogin();
		Map<Forum, List<Object>> byForum = new LinkedHashMap<Forum, List<Object>>();
		List<Object> dialogs = new ArrayList<Object>();
		List<Group> mine = new ArrayList<Group>();
		for (Group g : mGroups.values()) {
			// 私聊在有了消息之后才出现在对方的列表里
			if (g.members.contains(me.id) && (g.cls != 3 || g.owner == me || !g.msgs.isEmpty())) mine.add(g);
		}
		mine.sort(Comparator.comparingLong(g -> -lastReply(g)));
		for (Group g : mine) {
			if (g.cls == 3) {
				Msg last = g.msgs.isEmpty() ? null : g.msgs.get(g.msgs.size() - 1);
				dialogs.add(map("id", String.valueOf(g.id), "user1", userMap(g.owner), "user2", userMap(g.peer),
						"msg", last == null ? null : msgMap(last), "last_reply_time", lastReply(g), "message_num_new", unreadOf(g, me)));
			} else {
				byForum.computeIfAbsent(g.forum, k -> new ArrayList<Object>()).add(groupMap(g, me));
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<Forum, List<Object>> e : byForum.entrySet()) {
			list.add(map("forum", forumMap(e.getKey(), me), "group_list", e.getValue()));
		}
		Map<String, Object> m = map("errno", 0, "errmsg", "", "group_list", list, "dialog_list", dialogs, "reminds", new ArrayList<String>(me.reminds));
		me.reminds.clear();
		return m;
	}

	private Object saveGroup(User me, Group g, Map<String, String> p, byte[] cover) {
		if (me == null) return needLogin();
		Forum f = forumById(num(p.get("forum_id")));
		if (f == null) return err(3, "该吧不存在");
		String title = p.get("title");
		if (title == null || title.trim().length() == 0) return err(2, "请输入群名称");
		if (g == null) {
			if (canCreate(me) <= 0) return err(4, "你创建的群组已达上限");
			g = new Group();
			g.id = mNextGroup++;
			g.time = now();
			g.owner = me;
			g.forum = f;
			g.members.add(me.id);
			mGroups.put(g.id, g);
		} else if (!canManage(me, g)) {
			return err(4, "没有权限");
		}
		boolean topic = g.content != null && !g.content.equals(p.get("content"));
		g.title = title;
		g.content = p.get("content");
		g.type = num(p.get("group_type"));
		// 群头像：应用按cover_url的地址取图，给出本服务取图的地址（同聊天图片的/d/c/getPic）
		if (cover != null) g.cover = "http://" + mHost + "/d/c/getPic?pid=" + store(cover, "g");
		if (topic) {
			push(g, 9, sys(g, 110, me, "群话题：" + g.content), null);
		}
		return with(ok(), "group", map("id", String.valueOf(g.id), "forum_id", g.forum.id, "forum_name", g.forum.name, "title", g.title,
				"content", g.content, "group_type", g.type, "cover_url", g.cover, "author", userMap(g.owner)));
	}

	private Object groupInfo(User me, Group g) {
		if (g == null) return err(3, "该群组不存在");
		List<Object> members = new ArrayList<Object>();
		for (Long id : g.members) {
			User u = mUsers.get(id);
			members.add(with(userMap(u), "permission", map("is_super_admin", isSuper(u) ? 1 : 0, "is_group_admin", g.admins.contains(id) ? 1 : 0)));
		}
		return map("errno", 0, "errmsg", "", "group", groupMap(g, me), "member_list", members, "member_num", g.members.size(), "permission", perm(me, g));
	}

	private Object dismiss(User me, Group g) {
		if (me == null) return needLogin();
		if (g == null || g.cls == 3) return err(3, "该群组不存在");
		if (g.owner != me && !isSuper(me)) return err(4, "没有权限");
		push(g, 9, sys(g, 101, me, "群组“" + g.title + "”已被解散"), null);
		for (Long id : g.members) {
			if (!isOnline(mUsers.get(id))) mUsers.get(id).reminds.add("群组“" + g.title + "”已被解散");
		}
		if (g.forum.top == g) g.forum.top = null;
		mGroups.remove(g.id);
		return ok();
	}

	private Object kick(User me, Group g, User u) {
		if (me == null) return needLogin();
		if (g == null || u == null || !g.members.contains(u.id)) return err(3, "该成员不在群组中");
		boolean can = g.owner == me || isSuper(me) || g.admins.contains(me.id) && !g.admins.contains(u.id);
		if (!can || u == g.owner) return err(4, "没有权限");
		g.members.remove(u.id);
		g.admins.remove(u.id);
		push(g, 9, sys(g, 102, u, "你已被移出群组“" + g.title + "”"), u);
		if (!isOnline(u)) u.reminds.add("你已被移出群组“" + g.title + "”");
		return with(ok(), "time", now());
	}

	private Object setTop(User me, Group g, String tag, boolean force) {
		if (!isSuper(me)) return err(4, "没有权限");
		if (g == null || g.forum == null) return err(3, "该群组不存在");
		Group old = g.forum.top;
		if (old != null && old != g && !force) return err(260113, "本吧已有置顶群组，是否替换");
		if (old != null && old != g) push(old, 9, sys(old, 109, me, "群组已取消置顶"), null);
		g.forum.top = g;
		g.forum.topTag = tag;
		push(g, 9, sys(g, 108, me, "群组已被置顶：" + tag), null);
		return ok();
	}

	private Object unsetTop(User me, Group g) {
		if (!isSuper(me)) return err(4, "没有权限");
		if (g == null || g.forum == null || g.forum.top != g) return err(3, "该群组没有置顶");
		g.forum.top = null;
		push(g, 9, sys(g, 109, me, "群组已取消置顶"), null);
		return ok();
	}

	private Object role(User me, Group g, User u, boolean add) {
		if (me == null) return needLogin();
		if (g == null || u == null || !g.members.contains(u.id)) return err(3, "该成员不在群组中");
		if (g.owner != me && !isSuper(me)) return err(4, "没有权限");
		if (add) g.admins.add(u.id); else g.admins.remove(u.id);
		return ok();
	}

	private Object addThread(User me, Group g) {
		if (me == null) return needLogin();
		if (g == null) return err(3, "该群组不存在");
		if (!canManage(me, g)) return err(4, "没有权限");
		g.threadId = String.valueOf(mNextThread++);
		return with(ok(), "thread_id", g.threadId);
	}

	private Object clearUnread(User me) {
		if (me == null) return needLogin();
		for (Group g : mGroups.values()) {
			if (g.members.contains(me.id) && !g.msgs.isEmpty()) g.read.put(me.id, g.msgs.get(g.msgs.size() - 1).id);
		}
		return ok();
	}

	private Object join(User me, Group g) {
		if (me == null) return needLogin();
		if (g == null || g.cls == 3) return err(3, "该群组不存在");
		if (g.members.contains(me.id)) return err(260402, "你已经在该群组中");
		if (g.members.size() >= MAX_MEMBERS) return err(4, "该群组人数已满");
		g.members.add(me.id);
		g.read.put(me.id, g.msgs.isEmpty() ? 0 : g.msgs.get(g.msgs.size() - 1).id);
		// 成员看到的这一行里“调戏一下”可以点，[[newline]]换行（MsgMidView）
		push(g, 9, sys(g, 103, me, me.name + " 加入了本群[[newline]]快去调戏一下吧"), null);
		return with(ok(), "time", now());
	}

	private Object quit(User me, Group g) {
		if (me == null) return needLogin();
		if (g == null || !g.members.contains(me.id)) return err(260402, "你不在该群组中");
		if (g.owner == me && g.cls != 3) return err(4, "群主不能退出群组，可以解散群组");
		g.members.remove(me.id);
		g.admins.remove(me.id);
		return with(ok(), "time", now());
	}

	/** The city of the first seeded forum: 127.0.0.1 has no place of its own. */
	private Object ipLocation() {
		Forum f = mForums.get(0);
		return map("errno", 0, "errmsg", "", "status", 0, "content", map("address", f.city, "point", map("x", f.lng, "y", f.lat),
				"address_detail", map("city", f.city)));
	}

	// ---------------------------------------------------------------- other services

	private Object feedback(User me, Map<String, String> p) {
		if (me == null) return needLogin();
		mFeedbacks.add(map("user", me.name, "fid", p.get("fid"), "kw", p.get("kw"), "title", p.get("title"), "content", p.get("content"), "time", now()));
		log("feedback from " + me.name + " in " + p.get("kw") + ": " + p.get("title") + " / " + p.get("content"));
		return ok();
	}

	private Object reward(User me, User to, Group g) {
		if (me == null) return needLogin();
		if (to == null) return err(3, "用户不存在");
		if (to == me) return err(4, "不能给自己送花");
		to.flowersFrom.merge(me.id, 1, Integer::sum);
		if (g != null) {
			g.flowers++;
			Map<String, Object> d = sys(g, 104, me, me.name + " 送给 " + to.name + " 一朵鲜花");
			d.put("uid", me.id);
			push(g, 9, d, null);
		}
		return rewardPage(to);
	}

	private Object setClass(User me, Group g, int cls) {
		if (!isSuper(me)) return err(4, "没有权限");
		if (g == null || g.cls == 3) return err(3, "该群组不存在");
		g.cls = cls;
		return ok();
	}

	private Object setLive(User me, Group g) {
		if (!isSuper(me)) return err(4, "没有权限");
		if (g == null || g.cls == 3) return err(3, "该群组不存在");
		g.cls = 5;
		return ok();
	}

	private Object rewardPage(User u) {
		if (u == null) return err(3, "用户不存在");
		List<Object> list = new ArrayList<Object>();
		long total = 0;
		List<Map.Entry<Long, Integer>> from = new ArrayList<Map.Entry<Long, Integer>>(u.flowersFrom.entrySet());
		from.sort(Comparator.comparing((Map.Entry<Long, Integer> e) -> -e.getValue()));
		for (Map.Entry<Long, Integer> e : from) {
			list.add(map("user", userMap(mUsers.get(e.getKey())), "flower_count", e.getValue()));
			total += e.getValue();
		}
		return map("errno", 0, "errmsg", "", "reward_list", list, "user_count", from.size(), "flower_count", total);
	}

	private Object sync(Map<String, String> p) {
		String clientId = p.get("client_id");
		if (clientId == null || clientId.length() == 0) clientId = "c" + (mNextClient++);
		String version = p.get("client_version");
		boolean newer = mNewVersion != null && compareVersion(mNewVersion, version) > 0;
		return map("errno", 0, "errmsg", "", "client_id", clientId, "config", map("use_gpu", 0),
				"version", newer ? map("has_new_ver", 1, "force_update", mForceUpdate ? 1 : 0, "new_version", mNewVersion, "new_version_remind", 1,
						"new_version_desc", mNewVersionDesc, "new_version_url", "http://" + mHost + "/d/s/apk?v=" + mNewVersion)
						: map("has_new_ver", 0, "force_update", 0, "new_version", version, "new_version_remind", 0));
	}

	void publishVersion(String version, String desc, boolean force, byte[] apk) {
		mNewVersion = version;
		mNewVersionDesc = desc;
		mForceUpdate = force;
		mApk = apk;
	}

	/** 按点分的数字逐段比较版本号 */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long d = (i < x.length ? num(x[i]) : 0) - (i < y.length ? num(y[i]) : 0);
			if (d != 0) return d > 0 ? 1 : -1;
		}
		return 0;
	}

	private Object unread(User me) {
		if (me == null) return needLogin();
		// 有未读消息的群数和这些群里的未读消息数（“{group_num}个群有{msg_num}条新消息”），私聊不算
		long groups = 0, msgs = 0;
		for (Group g : mGroups.values()) {
			long n = g.cls != 3 && g.members.contains(me.id) ? unreadOf(g, me) : 0;
			if (n > 0) {
				groups++;
				msgs += n;
			}
		}
		return map("errno", 0, "errmsg", "", "msg_list", map("group_num", groups, "msg_num", msgs));
	}

	/** A voice download; each other device that fetches it counts as one listen (rep 7). */
	private Object voice(String vid, String cuid) {
		byte[] data = mFiles.get(vid);
		Msg m = mMsgByFile.get(vid);
		if (data != null && m != null && cuid != null && !cuid.equals(m.cuid) && m.listeners.add(cuid) && mGroups.containsKey(m.group.id)) {
			push(m.group, 7, map("gid", m.group.id, "msg", map("id", m.id, "count", m.listeners.size())), null);
		}
		return data;
	}

	// ---------------------------------------------------------------- messages

	private Object msgCall(String path, User me, Map<String, String> p, byte[] file) {
		Group g = mGroups.get(num(p.get("gid")));
		int size = num(p.get("size")) > 0 ? (int) num(p.get("size")) : PAGE_SIZE;
		switch (path) {
		case HTTPMsgService.MSGLIST_ADDRESS:
			if (g == null) return err(3, "该群组不存在");
			if (g.cls == 3 && (me == null || !g.members.contains(me.id))) return err(4, "没有权限");
			return msgPage(me, g, num(p.get("from_mid")), num(p.get("to_mid")), size);
		case HTTPMsgService.ANCHOR_HISTORY_ADDRESS: {
			if (g == null) return err(3, "该群组不存在");
			long before = num(p.get("mid")), type = num(p.get("content_type"));
			List<Msg> range = new ArrayList<Msg>();
			for (Msg m : g.msgs) {
				if (m.author == g.owner && (type == 0 || m.type == type) && (before == 0 || m.id < before)) range.add(m);
			}
			List<Object> list = new ArrayList<Object>();
			for (Msg m : range.subList(Math.max(0, range.size() - size), range.size())) list.add(msgMap(m));
			return map("errno", 0, "errmsg", "", "msg_list", list, "has_more", range.size() > size ? 1 : 0);
		}
		case HTTPMsgService.CREATE_DIALOG_ADDRESS: {
			if (me == null) return needLogin();
			User peer = mUsers.get(num(p.get("peer_uid")));
			if (peer == null || peer == me) return err(3, "用户不存在");
			return with(ok(), "group_id", String.valueOf(dialog(me, peer).id));
		}
		case HTTPMsgService.SUBMIT_MSG_ADDRESS: {
			if (me == null) return needLogin();
			User peer = mUsers.get(num(p.get("peer_uid")));
			if (g == null && peer != null && peer != me) g = dialog(me, peer);
			if (g == null) return err(3, "该群组不存在");
			// 群里没加入的人也能说话（聊天页说过话后按返回会提示加群），私聊只有双方能发
			if (g.cls == 3 && !g.members.contains(me.id)) return err(4, "没有权限");
			short type = (short) num(p.get("type"));
			String content = type == 1 ? p.get("content") : file == null ? null : store(file, type == 2 ? "p" : "v");
			if (content == null || content.length() == 0 || type < 1 || type > 3) return err(2, "消息内容为空");
			Msg m = new Msg();
			m.type = type;
			m.content = content;
			m.cuid = p.get("cuid");
			if (type == 2) {
				m.width = (int) num(p.get("width"));
				m.height = (int) num(p.get("height"));
			} else if (type == 3) {
				m.duration = (int) num(p.get("duration"));
				mMsgByFile.put(content, m);
			}
			send(me, g, m, num(p.get("rid")));
			return map("errno", 0, "errmsg", "", "msg_id", m.id, "content", m.content);
		}
		case HTTPPersonInfoService.GET_PERSON_INFO_ADDRESS:
			return personInfo(mUsers.get(num(p.get("uid"))));
		case HTTPPersonInfoService.SUBMIT_PERSON_INFO_ADDRESS:
			if (me == null) return needLogin();
			me.sex = num(p.get("sex"));
			me.intro = p.get("intro") == null ? "" : p.get("intro");
			// 头像的标识不变，新头像替换旧的（应用按同一个标识强制重新取）
			if (file != null) mFiles.put(me.portrait, file);
			return personInfo(me);
		case HTTPSearchService.SUGGEST_FORUM_ADDRESS: {
			String q = p.get("query") == null ? "" : p.get("query").toLowerCase();
			List<String> names = new ArrayList<String>();
			for (Forum f : mForums) {
				if (f.name.toLowerCase().contains(q) || forumGroups(f).stream().anyMatch(o -> o.title.toLowerCase().contains(q))) names.add(f.name);
			}
			return map("errno", 0, "errmsg", "", "fname", names);
		}
		case HTTPSearchService.RECOMMEND_FORUM_ADDRESS: {
			List<Object> list = new ArrayList<Object>();
			for (Forum f : nearby(p.get("lat"), p.get("lng"), null)) list.add(map("forum_name", f.name));
			return map("errno", 0, "errmsg", "", "forum", list);
		}
		case HTTPSearchService.SIDEBAR_FORUM_ADDRESS: {
			List<Forum> near = nearby(p.get("lat"), p.get("lng"), p.get("city")), recent = new ArrayList<Forum>();
			for (String id : (p.get("fids") == null ? "" : p.get("fids")).split(",")) {
				if (forumById(num(id)) != null) recent.add(forumById(num(id)));
			}
			List<Forum> others = new ArrayList<Forum>(mForums);
			others.removeAll(near);
			others.sort(Comparator.comparingInt(f -> -forumGroups(f).size()));
			return map("errno", 0, "errmsg", "", "location_forum", sidebar(near, me), "recent_forum", sidebar(recent, me), "recommend_forum", sidebar(others, me));
		}
		default:
			return null;
		}
	}

	private Object personInfo(User u) {
		if (u == null) return err(3, "用户不存在");
		List<Object> groups = new ArrayList<Object>();
		for (Group g : mGroups.values()) {
			if (g.cls != 3 && g.members.contains(u.id)) groups.add(groupMap(g, u));
		}
		return map("errno", 0, "errmsg", "", "user_info", userMap(u), "groups", groups);
	}

	/** Forums within 20 km of lat/lng, nearest first; without a place, those of the city; without either, none. */
	private List<Forum> nearby(String lat, String lng, String city) {
		List<Forum> list = new ArrayList<Forum>();
		double la = dbl(lat), ln = dbl(lng);
		for (Forum f : mForums) {
			if (la != 0 || ln != 0 ? distance(la, ln, f.lat, f.lng) < 20000 : city != null && city.length() > 0 && city.startsWith(f.city)) list.add(f);
		}
		list.sort(Comparator.comparingDouble(f -> distance(la, ln, f.lat, f.lng)));
		return list;
	}

	private List<Object> sidebar(List<Forum> forums, User me) {
		List<Object> list = new ArrayList<Object>();
		for (Forum f : forums) {
			Map<String, Object> m = forumMap(f, me);
			boolean like = me != null && forumGroups(f).stream().anyMatch(g -> g.members.contains(me.id));
			list.add(map("forum_id", f.id, "forum_name", f.name, "rank", m.get("rank"), "is_like", like ? 1 : 0, "online", m.get("online")));
		}
		return list;
	}

	/** Stores m (by me, in g) and pushes it (rep 6, or 8 in a dialog) with the client's rid. */
	private void send(User me, Group g, Msg m, long rid) {
		m.id = mNextMsg++;
		m.lastId = g.msgs.isEmpty() ? 0 : g.msgs.get(g.msgs.size() - 1).id;
		m.time = now();
		m.author = me;
		m.group = g;
		g.msgs.add(m);
		g.read.put(me.id, m.id);
		push(g, g.cls == 3 ? 8 : 6, map("gid", g.id, "uid", me.id, "rid", rid, "msg", msgMap(m)), null);
	}

	/** The page of g's messages with from < id < to (to 0: up to the newest), the newest size of them, oldest first. */
	private Map<String, Object> msgPage(User me, Group g, long from, long to, int size) {
		List<Object> list = new ArrayList<Object>();
		List<Msg> range = new ArrayList<Msg>();
		for (Msg m : g.msgs) {
			if (m.id > from && (to == 0 || m.id < to)) range.add(m);
		}
		for (Msg m : range.subList(Math.max(0, range.size() - size), range.size())) list.add(msgMap(m));
		List<Object> online = new ArrayList<Object>();
		for (Long id : g.members) {
			if (isOnline(mUsers.get(id))) online.add(userMap(mUsers.get(id)));
		}
		return map("errno", 0, "errmsg", "", "msg_list", list, "has_more", range.size() > size ? 1 : 0, "group", groupMap(g, me),
				"forum", g.forum == null ? null : forumMap(g.forum, me), "permission", perm(me, g), "user_list", online, "live", g.cls == 5 ? live(me, g) : null);
	}

	/** 直播群的状态：主播最新的消息（没有时只带主播），送花数，主播各类消息数，我是不是主播，主播在不在线 */
	private Map<String, Object> live(User me, Group g) {
		Msg last = null;
		long[] counts = new long[4];
		for (Msg m : g.msgs) {
			if (m.author == g.owner) {
				last = m;
				counts[0]++;
				counts[m.type]++;
			}
		}
		return map("msg", last == null ? map("author", userMap(g.owner)) : msgMap(last), "flower_count", g.flowers, "text_count", counts[1],
				"img_count", counts[2], "voice_count", counts[3], "msg_count", counts[0], "is_anchor", g.owner == me ? 1 : 0, "is_online", isOnline(g.owner) ? 1 : 0);
	}

	private Group dialog(User me, User peer) {
		for (Group g : mGroups.values()) {
			if (g.cls == 3 && g.members.contains(me.id) && g.members.contains(peer.id)) return g;
		}
		Group g = new Group();
		g.id = mNextGroup++;
		g.time = now();
		g.cls = 3;
		g.owner = me;
		g.peer = peer;
		g.members.add(me.id);
		g.members.add(peer.id);
		mGroups.put(g.id, g);
		return g;
	}

	private String store(byte[] data, String kind) {
		String id = kind + (mNextFile++) + Long.toHexString(mRandom.nextInt(0xffff));
		mFiles.put(id, data);
		return id;
	}

	// ---------------------------------------------------------------- WebSocket

	/** One CMsgReq frame: 10 online, 11 offline, 12 enter group, 13 leave group (d.mid is the read mark). */
	void frame(WebSocket ws, String text) {
		JsonObject o = JsonParser.parseString(text).getAsJsonObject();
		long cmd = o.getAsJsonObject("h").get("cmd").getAsLong();
		JsonObject d = o.has("d") ? o.getAsJsonObject("d") : new JsonObject();
		Conn c = mConns.computeIfAbsent(ws, k -> new Conn());
		User u = mSessions.get(str(d.get("bduss")));
		long gid = d.has("gid") ? d.get("gid").getAsLong() : 0;
		if (cmd == 10 && u != null && c.user != u) {
			boolean was = isOnline(u);
			c.user = u;
			if (!was) presence(u, 106);
		} else if (cmd == 11 && c.user != null) {
			User old = c.user;
			c.user = null;
			if (!isOnline(old)) presence(old, 107);
		} else if (cmd == 12) {
			c.entered.add(gid);
		} else if (cmd == 13) {
			c.entered.remove(gid);
			Group g = mGroups.get(gid);
			if (g != null && u != null && d.has("mid")) g.read.merge(u.id, d.get("mid").getAsLong(), Math::max);
		}
		ws.send(GSON.toJson(map("h", map("rep", cmd), "d", map("gid", gid == 0 ? null : gid))));
	}

	void closed(WebSocket ws) {
		Conn c = mConns.remove(ws);
		if (c != null && c.user != null && !isOnline(c.user)) presence(c.user, 107);
	}

	/** 106 上线 / 107 下线, to the groups the user owns. */
	private void presence(User u, int type) {
		for (Group g : new ArrayList<Group>(mGroups.values())) {
			if (g.owner == u && g.cls != 3) push(g, 9, sys(g, type, u, u.name + (type == 106 ? " 上线了" : " 下线了")), null);
		}
	}

	/** Sends a CMsgRes to `only`, or else to the members online and to whoever entered the group. */
	private void push(Group g, int rep, Map<String, Object> d, User only) {
		String json = GSON.toJson(map("h", map("rep", rep), "d", d));
		for (Map.Entry<WebSocket, Conn> e : mConns.entrySet()) {
			Conn c = e.getValue();
			boolean to = only != null ? c.user == only : c.user != null && g.members.contains(c.user.id) || c.entered.contains(g.id);
			if (to && e.getKey().isOpen()) e.getKey().send(json);
		}
	}

	/** The body of a system message (rep 9) of the given type, its text in content[0].text. */
	private Map<String, Object> sys(Group g, int type, User author, String text) {
		return map("gid", g.id, "fid", g.forum == null ? null : g.forum.id, "msg",
				map("type", type, "time", now(), "author", userMap(author), "content", GSON.toJson(Collections.singletonList(map("type", 0, "text", text)))));
	}

	private boolean isOnline(User u) {
		return mConns.values().stream().anyMatch(c -> c.user == u);
	}

	// ---------------------------------------------------------------- answers

	private Map<String, Object> userMap(User u) {
		if (u == null) return null;
		return map("id", u.id, "name", u.name, "name_show", u.name, "portrait", u.portrait, "sex", u.sex, "intro", u.intro,
				"userdetail", u.intro, "time", u.time, "is_online", isOnline(u) ? 1 : 0, "locate", u.locateOff ? 1 : 0);
	}

	private Map<String, Object> forumMap(Forum f, User me) {
		long online = mUsers.values().stream().filter(u -> u.fid == f.id && isOnline(u)).count();
		long rank = 1 + mForums.stream().filter(o -> forumGroups(o).size() > forumGroups(f).size()).count();
		return map("id", f.id, "name", f.name, "is_admin", isSuper(me) ? 1 : 0, "online", online, "rank", rank, "permission", perm(me, null));
	}

	private Map<String, Object> groupMap(Group g, User me) {
		Msg last = g.msgs.isEmpty() ? null : g.msgs.get(g.msgs.size() - 1);
		User author = g.cls == 3 && g.owner == me ? g.peer : g.owner;
		boolean top = g.forum != null && g.forum.top == g;
		long online = g.members.stream().filter(id -> isOnline(mUsers.get(id))).count();
		return map("id", String.valueOf(g.id), "title", g.cls == 3 ? author.name : g.title, "content", g.content,
				"cover_url", g.cls == 3 ? author.portrait : g.cover, "author", userMap(author), "forum", g.forum == null ? map("id", 0) : map("id", g.forum.id, "name", g.forum.name),
				"group_class", g.cls, "group_type", g.type, "has_joined", me != null && g.members.contains(me.id) ? 1 : 0, "is_hot", 0,
				"is_set_top", top ? 1 : 0, "top_tag", top ? g.forum.topTag : null, "last_reply_time", lastReply(g),
				"member_num", g.members.size(), "max_member_num", MAX_MEMBERS, "member_num_online", online,
				"message_num_new", me == null ? 0 : unreadOf(g, me), "flower_count", g.flowers, "thread_id", g.threadId,
				"msg", last == null ? null : msgMap(last), "permission", perm(me, g));
	}

	private Map<String, Object> msgMap(Msg m) {
		// msg_type 1: 直播群里主播发的消息
		return map("id", m.id, "last_id", m.lastId, "type", m.type, "msg_type", m.group != null && m.group.cls == 5 && m.author == m.group.owner ? 1 : 0, "content", m.content, "time", m.time,
				"count", m.listeners.size(), "author", userMap(m.author), "width", m.width, "height", m.height, "duration", m.duration);
	}

	/** The viewer's rights: super admin, appointed group admin, how many groups they may still create. */
	private Map<String, Object> perm(User me, Group g) {
		int left = canCreate(me);
		return map("is_admin", 0, "is_super_admin", isSuper(me) ? 1 : 0, "is_group_admin", g != null && me != null && g.admins.contains(me.id) ? 1 : 0,
				"can_create_num", left, "can_create_group", left > 0 ? 1 : 0);
	}

	/** The users online who last looked at forum f, with their distance to me when both share a place. */
	private List<Object> forumUsers(Forum f, User me) {
		List<Object> list = new ArrayList<Object>();
		for (User u : mUsers.values()) {
			if (f == null || u.fid != f.id || !isOnline(u) || u == me) continue;
			Map<String, Object> m = userMap(u);
			if (me != null && me.lat != null && u.lat != null && !u.locateOff) {
				m.put("distance", Math.round(distance(me.lat, me.lng, u.lat, u.lng)));
			}
			list.add(m);
		}
		return list;
	}

	private int canCreate(User me) {
		if (me == null) return 0;
		long own = mGroups.values().stream().filter(g -> g.owner == me && g.cls != 3).count();
		return (int) Math.max(0, MAX_OWN_GROUPS - own);
	}

	/** The first account registered on this server is its super admin (sets top groups, dismisses any group). */
	private static boolean isSuper(User me) {
		return me != null && me.id == 1;
	}

	private static boolean canManage(User me, Group g) {
		return g.owner == me || g.admins.contains(me.id) || isSuper(me);
	}

	private static long unreadOf(Group g, User me) {
		long mark = g.read.getOrDefault(me.id, 0L);
		return g.msgs.stream().filter(m -> m.id > mark && m.author != me).count();
	}

	private static long lastReply(Group g) {
		return g.msgs.isEmpty() ? g.time : g.msgs.get(g.msgs.size() - 1).time;
	}

	// ---------------------------------------------------------------- helpers

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> with(Map<String, Object> m, String key, Object value) {
		m.put(key, value);
		return m;
	}

	static Map<String, Object> ok() {
		return map("errno", 0, "errmsg", "");
	}

	static Map<String, Object> err(int errno, String errmsg) {
		return map("errno", errno, "errmsg", errmsg);
	}

	private static Map<String, Object> needLogin() {
		return err(1, "请先登录");
	}

	private static long num(String s) {
		return (long) dbl(s);
	}

	private static double dbl(String s) {
		try {
			return s == null ? 0 : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String str(JsonElement e) {
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Metres between two points (haversine). */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String mimeOf(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
		if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
		if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
		if (b.length > 5 && b[0] == '#' && b[1] == '!' && b[2] == 'A') return "audio/amr";
		return "application/octet-stream";
	}
}
