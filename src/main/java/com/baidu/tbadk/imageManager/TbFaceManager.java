/*
 * Converts typed text into the message JSON by finding face tags and asking the installed
 * TbFaceProvider which of them are real faces. Without a provider, no tag is recognised and the
 * whole text becomes a single text segment. getInstance returns one shared manager, so the
 * provider is global.
 */
package com.baidu.tbadk.imageManager;

import android.content.Context;

import com.baidu.adp.lib.util.BdLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情管理。消息内容是JSON数组，每段一个对象：
 * 文字 {"type":0,"text":文字}，表情 {"type":2,"text":文件名,"c":名称}
 */
public class TbFaceManager {
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_FACE = 2;
	// "##文件名##"或"#(名称)"
	private static final Pattern FACE_PATTERN = Pattern.compile("##[^#]+##|#\\([^)]+\\)");
	private static TbFaceManager mInstance = null;
	private TbFaceProvider mProvider = null;

	public static synchronized TbFaceManager getInstance() {
		if (mInstance == null) {
			mInstance = new TbFaceManager();
		}
		return mInstance;
	}

	public void initial(Context context, TbFaceProvider provider) {
		mProvider = provider;
	}

	public TbFaceProvider getFaceProvider() {
		return mProvider;
	}

	/**
	 * 把输入的文字按表情标记分段，转成消息内容的JSON数组字符串
	 */
	public String parseText2Json(String text) {
		JSONArray array = new JSONArray();
		try {
			Matcher m = FACE_PATTERN.matcher(text);
			int start = 0;
			// Example: in hi#(smile)x a known tag gives text hi, a face, then text x. An unknown
			// tag is skipped without moving start, so it stays inside the surrounding text.
			while (m.find()) {
				String file = getFaceFile(m.group());
				if (file == null) {
					continue;
				}
				if (m.start() > start) {
					array.put(new JSONObject().put("type", TYPE_TEXT).put("text", text.substring(start, m.start())));
				}
				array.put(new JSONObject().put("type", TYPE_FACE).put("text", file).put("c", mProvider.getNameByFile(file)));
				start = m.end();
			}
			if (start < text.length()) {
				array.put(new JSONObject().put("type", TYPE_TEXT).put("text", text.substring(start)));
			}
		} catch (JSONException e) {
			BdLog.e(getClass().getName(), "parseText2Json", e.toString());
		}
		// A JSONException stops parsing, and the segments built so far are returned.
		return array.toString();
	}

	/**
	 * @param tag "##文件名##"或"#(名称)"
	 * @return 表情的文件名，不是已知表情时为null
	 */
	private String getFaceFile(String tag) {
		if (mProvider == null) {
			return null;
		}
		if (tag.startsWith("##")) {
			// Strips the two # on each side to get the file name.
			String file = tag.substring(2, tag.length() - 2);
			return mProvider.getBrowseFaceId(file) != 0 ? file : null;
		}
		int id = mProvider.getWriteFaceId(tag);
		// An unknown tag has id 0 and skips the loop. Otherwise the first indexed face with the
		// same id supplies a name, stripped of two characters at each end.
		for (int i = 0; id != 0 && i < mProvider.getWriteFaceNum(); i++) {
			String name = mProvider.getWriteFaceName(i);
			if (mProvider.getWriteFaceId(i) == id && name != null) {
				return name.substring(2, name.length() - 2);
			}
		}
		return null;
	}
}
