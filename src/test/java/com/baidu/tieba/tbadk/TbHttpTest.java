/*
 * Sends two real POSTs through TbHttp to a local JDK HttpServer that records each body and replies
 * with a chosen JSON answer. The first answer, errno 110, checks that transport success and a
 * server error are told apart and that errno and errmsg are read. The recorded body is then taken
 * apart to check field order, encoding, the added session and client fields, and the sign. The
 * second answer, errno 0, checks the success case; the account set on AccountModel supplies BDUSS.
 */
package com.baidu.tieba.tbadk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.model.AccountModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TbHttp's POST: form fields sorted by name, session and common fields added, "sign" the MD5 of
 * name=value of every other field in order plus the suffix; errno/errmsg of the answer parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class TbHttpTest {

	/** The app's state this test left in the JVM goes, as after AppHost's tests. */
	@After
	public void tearDown() {
		// setAccount leaves a logged-in account in the AccountModel singleton, so the statics are
		// reset after the run.
		com.baidu.tieba.local.AppHost.resetStatics(null);
	}

	@Test
	public void signedPostAndErrno() throws Exception {
		final List<String> bodies = new CopyOnWriteArrayList<String>();
		// A one-slot array, so the anonymous handler reads whichever answer the test sets before
		// each request.
		final String[] answer = { "{\"errno\":110,\"errmsg\":\"bad word\"}" };
		// Port 0 picks a free loopback port, which the URL below reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/c/test", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// The body is read to its end byte by byte and stored as UTF-8 text, still
				// URL-encoded.
				for (int b; (b = in.read()) != -1;)
					body.write(b);
				bodies.add(body.toString("UTF-8"));
				byte[] out = answer[0].getBytes("UTF-8");
				ex.sendResponseHeaders(200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		try {
			AccountData account = new AccountData();
			account.setBDUSS("bduss-1");
			account.setName("tester");
			account.setId(1L);
			AccountModel.getInstance().setAccount(account);
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/c/test";

			TbHttp<String, Object> http = new TbHttp<String, Object>(url);
			// The value holds a space, & and = and a non-ASCII character, so it survives only if
			// TbHttp encodes it. fid is added after word yet must be sent before it.
			http.addPostData("word", "a b&c=中");
			http.addPostData("fid", "7");
			assertEquals(answer[0], http.postNetData());
			assertTrue(http.isNetSuccess());
			assertFalse(http.isSuccess());
			assertEquals(110, http.getServerErrorCode());
			assertEquals("bad word", http.getErrorString());

			List<String> names = new ArrayList<String>();
			Map<String, String> values = new HashMap<String, String>();
			StringBuilder signed = new StringBuilder();
			// Splitting on & and at the first = works only because values arrive encoded. The sign
			// text joins decoded name=value pairs with no separator, for example
			// BDUSS=bduss-1client_type=2 and so on.
			for (String kv : bodies.get(0).split("&")) {
				String name = kv.substring(0, kv.indexOf('='));
				String value = URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8");
				names.add(name);
				values.put(name, value);
				if (!name.equals("sign"))
					signed.append(name).append('=').append(value);
			}
			List<String> sorted = new ArrayList<String>(names);
			Collections.sort(sorted);
			// The names as sent must already be sorted; String order puts BDUSS before the
			// lower-case names.
			assertEquals(sorted, names);
			assertEquals("a b&c=中", values.get("word"));
			assertEquals("7", values.get("fid"));
			assertEquals("bduss-1", values.get("BDUSS"));
			assertEquals("2", values.get("client_type"));
			assertEquals(Config.getVersion(), values.get("client_version"));
			assertNotNull(values.get("timestamp"));
			assertNotNull(values.get("net_type"));
			StringBuilder md5 = new StringBuilder();
			// Lower-case hex of the MD5 over the joined pairs plus the fixed suffix; compared
			// ignoring case, so either hex case from TbHttp passes.
			for (byte b : MessageDigest.getInstance("MD5").digest((signed + "tiebaclient!!!").getBytes("UTF-8")))
				md5.append(String.format("%02x", b & 0xff));
			assertTrue(md5.toString().equalsIgnoreCase(values.get("sign")));

			// errno 0 with an empty errmsg is the answer that makes isSuccess true.
			answer[0] = "{\"errno\":0,\"errmsg\":\"\"}";
			http = new TbHttp<String, Object>(url);
			http.addPostData("fid", "8");
			assertEquals(answer[0], http.postNetData());
			assertTrue(http.isSuccess());
		} finally {
			server.stop(0);
		}
	}
}
