/*
 * Builds and posts the message HTTP requests and turns their JSON answers into beans. Each public
 * request method puts a new TbHttp in mNetWork, adds form fields, posts or uploads, then passes
 * the answer text to parse, which checks isHttpSucc and runs Gson. Message ids crossing this
 * boundary go through LocalMidConvert in both directions. Because mNetWork is replaced on every
 * request, cancel and getUploadOffset only reach the latest one, so read getUploadOffset right
 * after a failed submit and before any other call. Any exception is logged, recorded as error(-7)
 * and turned into a null result.
 */
package com.baidu.tieba.local.dataService;

import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.MsglistPage;
import com.baidu.tieba.local.data.MsglistServerPage;
import com.baidu.tieba.local.data.PrivateGroupPage;
import com.baidu.tieba.local.lib.LocalFile;
import com.baidu.tieba.local.lib.LocalMidConvert;
import com.baidu.tieba.local.lib.LocalStatistic;
import com.baidu.tieba.tbadk.TbHttp;
import com.google.gson.Gson;

import java.util.List;

/**
 * 消息的http接口：拉取消息、主播历史、创建私聊、发送文字/图片/语音。
 * 调用方用的都是本地消息ID（服务端ID×100），这里和服务端ID互相转换。
 */
public class HTTPMsgService extends BaseService {
	private static final String TAG = HTTPMsgService.class.getName();

	public static final String MSGLIST_ADDRESS = "/d/m/getmsg";
	public static final String ANCHOR_HISTORY_ADDRESS = "/d/m/anchorhistory";
	public static final String CREATE_DIALOG_ADDRESS = "/d/m/adddialog";
	public static final String SUBMIT_MSG_ADDRESS = "/d/m/addmsg";

	/**
	 * Holds the latest request so that cancel and getUploadOffset can reach it. It is null until
	 * the first request.
	 */
	private TbHttp mNetWork = null;

	/**
	 * 发送的结果，msg_id已转为本地消息ID；图片、语音的content是服务端给的pid/vid
	 */
	public static class SubmitMsgRet {
		public Long errno;
		public String errmsg;
		/**
		 * Arrives as the server id and is rewritten in place by submitMsg. It stays null when the
		 * answer lacks it.
		 */
		public Long msg_id;
		public String content;
	}

	/**
	 * Cancels only the request held in mNetWork, which is the most recent one. Before the first
	 * request it does nothing.
	 */
	public void cancel() {
		if (mNetWork != null) {
			mNetWork.cancelNetRequest();
		}
	}

	/**
	 * 拉取群（或私聊）的消息
	 * 
	 * @param fromMid 本地消息ID，从它之后开始
	 * @param toMid 本地消息ID，到它为止，0为最新
	 * @param peerUid 私聊对方的ID，群聊为0
	 */
	public MsglistServerPage getMsglist(String bduss, Long gid, Long fromMid, Long toMid, int size,
			Long peerUid, String peerUname) {
		MsglistServerPage page = null;
		try {
			mNetWork = new TbHttp(Config.SERVER_ADDRESS + MSGLIST_ADDRESS);
			mNetWork.addPostData("BDUSS", bduss);
			mNetWork.addPostData("gid", String.valueOf(gid));
			// Both bounds are optional. A null mid is left out of the form rather than sent, and a
			// present one is converted from local to server form first.
			if (fromMid != null) {
				mNetWork.addPostData("from_mid", String.valueOf(LocalMidConvert.getServerMidByLocalMid(fromMid)));
			}
			if (toMid != null) {
				mNetWork.addPostData("to_mid", String.valueOf(LocalMidConvert.getServerMidByLocalMid(toMid)));
			}
			mNetWork.addPostData("size", String.valueOf(size));
			addPeer(peerUid, peerUname);
			String data = mNetWork.postNetData();
			// Statistics are recorded before parsing, whatever the answer holds.
			LocalStatistic.net(MSGLIST_ADDRESS, mNetWork);
			page = parse(data, MsglistServerPage.class, "getMsglist");
			// Ids are only rewritten on a parsed page. parse returns null on an HTTP failure or
			// bad JSON.
			if (page != null) {
				toLocalMid(page.getMsg_list());
			}
		} catch (Exception e) {
			BdLog.e(TAG, "getMsglist", "error: " + e.getMessage());
			// Any exception, including one thrown by the network call, gives code -7 and a null
			// page, so callers must check for null.
			error(-7);
			page = null;
		}
		return page;
	}

	/**
	 * 主播的历史消息，每次向前取一页
	 * 
	 * @param contentType 0全部，1文字，2图片，3语音
	 * @param beforeMid 本地消息ID，取它之前的；null为最新的一页
	 */
	public MsglistPage getAnchorHistory(short contentType, String gid, Long beforeMid, int pageSize) {
		MsglistPage page = null;
		try {
			mNetWork = new TbHttp(Config.SERVER_ADDRESS + ANCHOR_HISTORY_ADDRESS);
			// gid is sent exactly as the String it arrives as, unlike getMsglist's Long. No BDUSS
			// is sent with this request.
			mNetWork.addPostData("gid", gid);
			mNetWork.addPostData("content_type", String.valueOf(contentType));
			if (beforeMid != null) {
				mNetWork.addPostData("mid", String.valueOf(LocalMidConvert.getServerMidByLocalMid(beforeMid)));
			}
			mNetWork.addPostData("size", String.valueOf(pageSize));
			// Unlike getMsglist and submitMsg, no statistics call is made here.
			String data = mNetWork.postNetData();
			page = parse(data, MsglistPage.class, "getAnchorHistory");
			if (page != null) {
				toLocalMid(page.getMsg_list());
			}
		} catch (Exception e) {
			BdLog.e(TAG, "getAnchorHistory", "error: " + e.getMessage());
			error(-7);
			page = null;
		}
		return page;
	}

	/**
	 * 创建（或取已有的）和对方的私聊，返回私聊的群ID
	 */
	public PrivateGroupPage createDialog(String bduss, String peerUid, String peerName) {
		PrivateGroupPage page = null;
		try {
			mNetWork = new TbHttp(Config.SERVER_ADDRESS + CREATE_DIALOG_ADDRESS);
			mNetWork.addPostData("BDUSS", bduss);
			mNetWork.addPostData("peer_uid", peerUid);
			mNetWork.addPostData("peer_uname", peerName);
			String data = mNetWork.postNetData();
			// Only group_id comes back, and it is not a message id, so no id conversion is done.
			page = parse(data, PrivateGroupPage.class, "createDialog");
		} catch (Exception e) {
			BdLog.e(TAG, "createDialog", "error: " + e.getMessage());
			error(-7);
			page = null;
		}
		return page;
	}

	/**
	 * 发文字消息
	 * 
	 * @param rid 客户端的消息ID，服务端推送时带回
	 * @param content 文字内容的JSON
	 * @param offset 续传位置，文字没有文件，不用
	 */
	public SubmitMsgRet submitMsgText(Long gid, long rid, String content, Long peerUid, String peerName,
			String offset) {
		// Type 1 with no file, so submitMsg posts content as a form field. Width, height and
		// duration stay null and are left out.
		return submitMsg(gid, rid, 1, content, peerUid, peerName, null, offset, null, null, null);
	}

	/**
	 * 发图片：分片上传大图group/gid/bpic/pid
	 * 
	 * @param pid 本地临时图片ID
	 * @param offset 上次上传到的位置（getUploadOffset），null从头传
	 */
	public SubmitMsgRet submitMsgPic(Long gid, long rid, String pid, Long peerUid, String peerName, String offset,
			int width, int height) {
		// Type 2. The file name is built from gid and pid, and because it is non-null, submitMsg
		// uploads the file by slices and never sends pid as the content field.
		return submitMsg(gid, rid, 2, pid, peerUid, peerName,
				LocalFile.getBPicFilename(String.valueOf(gid), pid), offset, width, height, null);
	}

	/**
	 * 发语音：分片上传group/gid/voice/vid
	 * 
	 * @param duration 时长（秒）
	 */
	public SubmitMsgRet submitMsgVoice(Long gid, long rid, String vid, Long peerUid, String peerName,
			String offset, int duration) {
		// Type 3. Only the duration is added to the form; width and height stay null, and vid is
		// not sent as content because a file name is given.
		return submitMsg(gid, rid, 3, vid, peerUid, peerName,
				LocalFile.getVoiceFilename(String.valueOf(gid), vid), offset, null, null, duration);
	}

	/**
	 * 图片、语音上传失败后已传到的位置，"offset|chunk_id"，用于续传
	 */
	public String getUploadOffset() {
		// Null before any request. After another call replaces mNetWork, it reports that newer
		// request's state instead.
		return mNetWork == null ? null : mNetWork.getCurrentUploadOffset();
	}

	/**
	 * Common path for all three kinds. filename decides between a plain post and a sliced upload,
	 * and the nullable extras are only sent when they are set.
	 */
	private SubmitMsgRet submitMsg(Long gid, long rid, int type, String content, Long peerUid, String peerName,
			String filename, String offset, Integer width, Integer height, Integer duration) {
		SubmitMsgRet ret = null;
		try {
			mNetWork = new TbHttp(Config.SERVER_ADDRESS + SUBMIT_MSG_ADDRESS);
			mNetWork.addPostData("gid", String.valueOf(gid));
			mNetWork.addPostData("rid", String.valueOf(rid));
			mNetWork.addPostData("type", String.valueOf(type));
			// content goes into the form only for text. For picture and voice, the pid or vid is
			// not sent as a field.
			if (filename == null) {
				mNetWork.addPostData("content", content);
			}
			// height is sent alongside width without its own check. The callers above pass both or
			// neither.
			if (width != null) {
				mNetWork.addPostData("width", String.valueOf(width));
				mNetWork.addPostData("height", String.valueOf(height));
			}
			if (duration != null) {
				mNetWork.addPostData("duration", String.valueOf(duration));
			}
			addPeer(peerUid, peerName);
			// uploadBySlice receives the full path from BdFileHelper and the caller's offset as
			// is.
			String data = filename == null ? mNetWork.postNetData()
					: mNetWork.uploadBySlice(BdFileHelper.getFilePath(filename), offset);
			LocalStatistic.net(SUBMIT_MSG_ADDRESS, mNetWork);
			ret = parse(data, SubmitMsgRet.class, "submitMsg");
			// Turned back into a local id so callers can match it to the message they stored. A
			// missing id is left null.
			if (ret != null && ret.msg_id != null) {
				ret.msg_id = LocalMidConvert.getLocalMidByServerMid(ret.msg_id);
			}
		} catch (Exception e) {
			BdLog.e(TAG, "submitMsg", "error: " + e.getMessage());
			error(-7);
			ret = null;
		}
		return ret;
	}

	private void addPeer(Long peerUid, String peerName) {
		// Group chats pass null or 0 and send no peer fields. A non-zero uid sends peerName as
		// given, even when it is null.
		if (peerUid != null && peerUid.longValue() != 0) {
			mNetWork.addPostData("peer_uid", String.valueOf(peerUid));
			mNetWork.addPostData("peer_uname", peerName);
		}
	}

	/**
	 * 网络或服务端出错时返回null，错误码已记下；解析失败为-3
	 */
	private <T> T parse(String data, Class<T> cls, String method) {
		BdLog.d(TAG, method, data);
		// The raw text is logged first. Then an unsuccessful HTTP result returns null before Gson
		// is touched.
		if (!isHttpSucc(mNetWork)) {
			return null;
		}
		try {
			// A new Gson is made on each call. A body that does not fit cls throws and is reported
			// as a format error, while an empty body makes Gson return null without throwing.
			return new Gson().fromJson(data, cls);
		} catch (Exception e) {
			BdLog.e(TAG, method, "Ret data format error:" + e.getMessage());
			error(-3);
			return null;
		}
	}

	/**
	 * 服务端消息ID（id和last_id）转为本地消息ID
	 */
	private void toLocalMid(List<MsgData> list) {
		// Rewrites the ids in place in the list it receives, so the page handed to callers already
		// holds local ids. A null list or a null id is skipped.
		if (list == null) {
			return;
		}
		for (MsgData msg : list) {
			if (msg.getId() != null) {
				msg.setId(LocalMidConvert.getLocalMidByServerMid(msg.getId()));
			}
			if (msg.getLast_id() != null) {
				msg.setLast_id(LocalMidConvert.getLocalMidByServerMid(msg.getLast_id()));
			}
		}
	}
}
