/*
 * Runs a local HttpServer that parses each multipart slice into a name-to-value map, fails the
 * first try of chunk 2 with status 500, and gzips its answer to the slice marked is_fin.
 * BdHttpManager.postContentBySlice uploads 25 bytes in slices of 10. The test checks the reported
 * offsets, the slices the server accepted and their order, and the bytes reassembled on the
 * server.
 */
package com.baidu.adp.lib.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Slice upload through BdHttpManager/BdHttpImpl: each slice is one multipart POST with the shared
 * fields, chunk_no and the chunk; a failed slice stops the upload and the returned offset resumes
 * it; the last slice carries is_fin; a gzip answer is unpacked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BdHttpManagerTest {

	/** The app's state this test left in the JVM goes, as after AppHost's tests. */
	@After
	public void tearDown() {
		com.baidu.tieba.local.AppHost.resetStatics(null);
	}

	@Test
	public void sliceUploadResumes() throws Exception {
		final List<Map<String, String>> slices = new ArrayList<Map<String, String>>();
		final ByteArrayOutputStream assembled = new ByteArrayOutputStream();
		// One-element array so the anonymous handler can flip it; only the first try of chunk 2
		// fails.
		final boolean[] failedOnce = { false };
		// Port 0 picks a free port, which getAddress gives back when the url is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/upload", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				// ISO-8859-1 maps each byte to one char and back, so binary chunk bytes survive
				// the string handling.
				String body = new String(BdHttpUtil.readAll(ex.getRequestBody()), "ISO-8859-1");
				Map<String, String> parts = new HashMap<String, String>();
				// Splits on "--" plus the boundary from the Content-Type header; a part's value
				// runs from after the blank line to just before its trailing CRLF.
				for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
					Matcher m = Pattern.compile("name=\"([^\"]+)\"").matcher(part);
					if (m.find())
						parts.put(m.group(1), part.substring(part.indexOf("\r\n\r\n") + 4, part.length() - 2));
				}
				int code = 200;
				byte[] answer = "{\"errno\":0}".getBytes();
				// The failed try is not recorded, so slices holds only accepted slices.
				if (parts.get("chunk_no").equals("2") && !failedOnce[0]) {
					failedOnce[0] = true;
					code = 500;
				} else {
					slices.add(parts);
					assembled.write(parts.get("chunk").getBytes("ISO-8859-1"));
				}
				// Only the last slice gets the gzip body and Content-Encoding header, so the
				// client must unpack it.
				if ("1".equals(parts.get("is_fin"))) {
					ByteArrayOutputStream zipped = new ByteArrayOutputStream();
					GZIPOutputStream zip = new GZIPOutputStream(zipped);
					zip.write("{\"errno\":0,\"done\":1}".getBytes());
					zip.close();
					answer = zipped.toByteArray();
					ex.getResponseHeaders().set("Content-Encoding", "gzip");
				}
				ex.sendResponseHeaders(code, answer.length);
				OutputStream out = ex.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
			// Values 200 to 224 fall outside ASCII, so any byte-changing text conversion would
			// break the reassembled copy.
			byte[] content = new byte[25];
			for (int i = 0; i < content.length; i++)
				content[i] = (byte) (200 + i);
			ArrayList<BasicNameValuePair> fields = new ArrayList<BasicNameValuePair>();
			fields.add(new BasicNameValuePair("chunk_id", "c1"));

			// 第2片失败：停止并返回可续传的位置
			BdHttpResponse rsp = BdHttpManager.getInstance().postContentBySlice(url, true, content, 0, fields, null, 10, 1, null, new BdHttpCanceler(), null);
			// The server's 500 is expected as responsecode 503, and offset 10 is the end of the
			// only accepted slice.
			assertEquals(503, rsp.responsecode);
			assertEquals(10, rsp.offset);
			assertEquals(1, slices.size());

			// Resuming at offset 10 should send chunk 2 with bytes 10 to 19 and chunk 3 with the
			// last 5 bytes, which carries is_fin.
			rsp = BdHttpManager.getInstance().postContentBySlice(url, true, content, rsp.offset, fields, null, 10, 1, null, new BdHttpCanceler(), null);
			assertEquals(200, rsp.responsecode);
			assertEquals(25, rsp.offset);
			// toString gives the unpacked JSON of the last, gzipped answer.
			assertEquals("{\"errno\":0,\"done\":1}", rsp.toString());
			assertEquals(3, slices.size());
			assertEquals("2", slices.get(1).get("chunk_no"));
			assertEquals("3", slices.get(2).get("chunk_no"));
			assertEquals("c1", slices.get(2).get("chunk_id"));
			// Only the last slice carries is_fin.
			assertEquals(null, slices.get(1).get("is_fin"));
			assertEquals("1", slices.get(2).get("is_fin"));
			// The accepted chunks, in order, rebuild exactly the 25 bytes.
			assertArrayEquals(content, assembled.toByteArray());
		} finally {
			server.stop(0);
		}
	}
}
