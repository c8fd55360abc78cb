/*
 * Holds per-message display state: two Integer flags, a voice state and the parsed content. The
 * boxed fields start null, so unboxing one that was never set throws NullPointerException.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

import com.baidu.tbadk.widget.richText.TbRichText;
import org.json.JSONArray;

/**
 * What the client works out to show a message. The parsed content (json_content,
 * rich_content) is transient, so Gson copies and Intents skip it.
 */
public class MsgCacheData implements Serializable {
	private Integer is_show_time;
	private Integer is_left;
	// 1 等待, 2 下载中, 3 播放中
	private Integer voice_status;
	/**
	 * Java serialization skips transient fields. After a MsgData is serialized and read back,
	 * these two are null and must be rebuilt before use.
	 */
	private transient JSONArray json_content;
	private transient TbRichText rich_content;
	
	public Integer getIs_show_time() {
		return is_show_time;
	}
	public void setIs_show_time(Integer is_show_time) {
		this.is_show_time = is_show_time;
	}
	public Integer getIs_left() {
		return is_left;
	}
	public void setIs_left(Integer is_left) {
		this.is_left = is_left;
	}
	public Integer getVoice_status() {
		return voice_status;
	}
	public void setVoice_status(Integer voice_status) {
		this.voice_status = voice_status;
	}
	public JSONArray getJson_content() {
		return json_content;
	}
	public void setJson_content(JSONArray json_content) {
		this.json_content = json_content;
	}
	public TbRichText getRich_content() {
		return rich_content;
	}
	public void setRich_content(TbRichText rich_content) {
		this.rich_content = rich_content;
	}
}
