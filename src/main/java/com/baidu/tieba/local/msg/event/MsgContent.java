package com.baidu.tieba.local.msg.event;

import com.baidu.tieba.local.data.CMsgRes;
import com.baidu.tieba.local.data.CMsgResBody;
import com.baidu.tieba.local.data.CMsgResHeader;
import com.baidu.tieba.local.data.MsgData;

/**
 * 消息内容
 * 
 */
public class MsgContent {

	public CMsgRes res;
	public CMsgResHeader resHeader;
	public CMsgResBody resBody;
	public MsgData msgData;

	public int cmdType;
	public short msgType;
	public short msgContentType;

	public static MsgContent newMsgContent(CMsgRes res) {
		MsgContent ret = new MsgContent();
		ret.init(res);
		return ret;
	}

	void init(CMsgRes res) {
		if (res != null) {

			this.resHeader = res.getH();
			if (resHeader != null) {
				Long cmd = resHeader.getRep();
				this.cmdType = cmd != null ? cmd.intValue() : 0;
			}

			this.resBody = res.getD();
			if (this.resBody != null) {
				this.msgData = res.getD().getMsg();
			}

			if (msgData != null) {
				Short type = msgData.getType();
				this.msgType = type != null ? type.shortValue() : 0;

				Short cType = msgData.getType();
				this.msgContentType = cType != null ? cType.shortValue() : 0;
			}
		}
	}
}
