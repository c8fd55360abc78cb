/*
 * Feeds JSON strings shaped like server answers to one shared Gson and checks the parsed page
 * objects. Several fields rely on Gson converting between JSON numbers and Java strings or boxed
 * numbers. One test sends a parsed message through Java serialization and back through Gson,
 * showing which cached parts survive. Another fixes the JSON names a request is written with.
 */
package com.baidu.tieba.local.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONArray;
import org.junit.Test;

import com.google.gson.Gson;

/**
 * Server answers in the shape the app reads parse through Gson into the page classes.
 */
public class PageParseTest {
	private final Gson gson = new Gson();

	@Test
	public void grouplistPage() {
		// group_list ids are JSON numbers while gid_list mixes numbers with a quoted "103". Both
		// are read into string fields.
		String json = "{\"errno\":0,\"errmsg\":\"\",\"forum\":{\"id\":12,\"name\":\"西湖\",\"online\":5,\"rank\":2},"
				+ "\"group_list\":[{\"id\":101,\"title\":\"晨跑\",\"group_class\":1,\"member_num\":8,\"max_member_num\":50,"
				+ "\"author\":{\"id\":7,\"name\":\"a\"},\"msg\":{\"id\":300,\"type\":1,\"content\":\"[{\\\"text\\\":\\\"hi\\\"}]\"}}],"
				+ "\"gid_list\":[101,102,\"103\"],\"user_list\":[{\"id\":7}],\"permission\":{\"can_create_num\":3,\"is_admin\":0}}";
		GrouplistPage page = gson.fromJson(json, GrouplistPage.class);
		assertEquals(0L, page.getErrno().longValue());
		assertEquals(Long.valueOf(12), page.getForum().getId());
		assertEquals(Long.valueOf(5), page.getForum().getOnline());
		GroupData group = page.getGroup_list().get(0);
		// The group id field is a string: Gson reads the JSON number 101 as "101".
		assertEquals("101", group.getId());
		assertEquals(Long.valueOf(50), group.getMax_member_num());
		assertEquals(Long.valueOf(7), group.getAuthor().getId());
		assertEquals(Short.valueOf((short) 1), group.getMsg().getType());
		// Numbers and a quoted value land in the same string list alike, so index 2 is "103".
		assertEquals("103", page.getGid_list().get(2));
		assertEquals(Long.valueOf(3), page.getPermission().getCan_create_num());
		assertEquals(1, page.getUser_list().size());
	}

	@Test
	public void msglistServerPage() {
		// Here the group id arrives quoted and message counts and sizes as numbers; both parse
		// into their declared types.
		String json = "{\"errno\":0,\"has_more\":1,\"group\":{\"id\":\"101\",\"group_class\":5},\"forum\":{\"id\":12},"
				+ "\"msg_list\":[{\"id\":5,\"last_id\":4,\"type\":2,\"msg_type\":1,\"content\":\"pid\",\"time\":1400000000,"
				+ "\"count\":2,\"width\":80,\"height\":60,\"author\":{\"id\":7,\"portrait\":\"p7\"}}],"
				+ "\"live\":{\"flower_count\":9,\"is_online\":1,\"msg\":{\"id\":5}},\"user_list\":[],\"permission\":{\"is_super_admin\":1}}";
		MsglistServerPage page = gson.fromJson(json, MsglistServerPage.class);
		assertEquals(1, page.getHas_more().intValue());
		assertEquals("101", page.getGroup().getId());
		MsgData msg = page.getMsg_list().get(0);
		assertEquals(Long.valueOf(4), msg.getLast_id());
		assertEquals(Long.valueOf(1), msg.getMsg_type());
		assertEquals(Integer.valueOf(2), msg.getCount());
		assertEquals(Integer.valueOf(60), msg.getHeight());
		assertEquals("p7", msg.getAuthor().getPortrait());
		assertEquals(Long.valueOf(9), page.getLive().getFlower_count());
		assertEquals(Long.valueOf(5), page.getLive().getMsg().getId());
		assertEquals(Long.valueOf(1), page.getPermission().getIs_super_admin());
	}

	@Test
	public void loginRetPage() {
		// An error answer (errno 5) still carries user, anti and suggnames, and all of them are
		// parsed.
		String json = "{\"errno\":5,\"errmsg\":\"need vcode\",\"user\":{\"id\":7,\"name\":\"a\",\"BDUSS\":\"b7\"},"
				+ "\"anti\":{\"vcode_md5\":\"m\",\"vcode_pic_url\":\"http://127.0.0.1:8103/vcode?m\"},\"suggnames\":[\"a1\",\"a2\"]}";
		LoginRetPage page = gson.fromJson(json, LoginRetPage.class);
		assertEquals(Long.valueOf(5), page.getErrno());
		assertEquals("b7", page.getUser().getBDUSS());
		assertEquals("m", page.getAnti().getVcode_md5());
		assertEquals("http://127.0.0.1:8103/vcode?m", page.getAnti().getVcode_pic_url());
		assertEquals("a2", page.getSuggnames().get(1));
	}

	@Test
	public void cMsgResThroughBroadcast() throws Exception {
		// The message content is a JSON array encoded inside a string. It stays a plain string
		// until JSONArray parses it below.
		String json = "{\"h\":{\"rep\":6},\"d\":{\"gid\":101,\"fid\":12,\"uid\":7,\"rid\":88,"
				+ "\"msg\":{\"id\":5,\"last_id\":4,\"type\":1,\"content\":\"[{\\\"text\\\":\\\"hi\\\"}]\",\"author\":{\"id\":7}}}}";
		CMsgRes res = gson.fromJson(json, CMsgRes.class);
		assertEquals(Long.valueOf(6), res.getH().getRep());
		assertEquals(Long.valueOf(101), res.getD().getGid());
		assertEquals(Long.valueOf(88), res.getD().getRid());
		assertEquals(Long.valueOf(7), res.getD().getMsg().getAuthor().getId());

		// 广播以Serializable携带；解析出的内容为transient，不随之复制
		MsgCacheData cache = new MsgCacheData();
		cache.setIs_left(1);
		// The parsed array goes into the cache object, whose json_content the serialized copy is
		// expected to lose.
		cache.setJson_content(new JSONArray(res.getD().getMsg().getContent()));
		res.getD().getMsg().setCache_data(cache);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(res);
		out.close();
		// Reading the bytes back builds new objects, so the checks below see only what
		// serialization carried.
		CMsgRes copy = (CMsgRes) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(Long.valueOf(5), copy.getD().getMsg().getId());
		assertEquals(Integer.valueOf(1), copy.getD().getMsg().getCache_data().getIs_left());
		// is_left survived but json_content did not: the field is transient and Java serialization
		// skips it.
		assertNull(copy.getD().getMsg().getCache_data().getJson_content());

		// Gson also leaves transient fields out by default, so the copy has cache_data without
		// json_content.
		MsgData gsonCopy = gson.fromJson(gson.toJson(res.getD().getMsg()), MsgData.class);
		assertNotNull(gsonCopy.getCache_data());
		assertNull(gsonCopy.getCache_data().getJson_content());
	}

	@Test
	public void cMsgReqWireNames() {
		CMsgReq req = new CMsgReq();
		req.setH(new CMsgReqHeader());
		req.setD(new CMsgReqBody());
		req.getH().setV(1L);
		req.getH().setCmd(13L);
		req.getD().setBduss("b7");
		req.getD().setGid(101L);
		req.getD().setMid(5L);
		// Gson omits null fields by default, so only the set fields appear. The expected string
		// also fixes the order in which they are written.
		assertEquals("{\"h\":{\"v\":1,\"cmd\":13},\"d\":{\"bduss\":\"b7\",\"gid\":101,\"mid\":5}}", gson.toJson(req));
	}
}
