/*
 * Binds text, picture and voice messages into list item views. Text is parsed through
 * LocalUtil.getMsgCacheData only when no rich content is cached, and the result is stored on the
 * MsgData so later binds reuse it. Picture size comes from the LocalViewSize singleton, and
 * ImageHelper loads the image by a tag built from the group id, content and display size. Voice
 * binding creates cache data on demand so the voice status is never null; the live variants
 * delegate unchanged.
 */
package com.baidu.tieba.local.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tbadk.widget.richText.TbRichTextView;
import com.baidu.tieba.local.data.MsgCacheData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.widget.LocalVoiceView.LocalVoiceView;

/**
 * 在消息条目里显示一条消息的文字、图片或语音
 */
public class ShowMsgHelper {

    public static void showText(Context context, TbRichTextView view, MsgData msg, String tag) {
        // Made visible before any early return, so invalid content still leaves a visible, empty
        // view.
        view.setVisibility(View.VISIBLE);
        // When content is invalid the view is cleared and the message's cache stays unset, so the
        // next bind tries to parse it again.
        if (msg.getCache_data() == null || msg.getCache_data().getRich_content() == null) {
            MsgCacheData cache_data = LocalUtil.getMsgCacheData(msg);
            if (cache_data == null) {
                BdLog.e(tag, "showText", "content is invalid:" + msg.getContent());
                view.setText(null);
                return;
            }
            msg.setCache_data(cache_data);
        }
        view.setText(msg.getCache_data().getRich_content());
    }

    public static void showLiveText(Context context, TbRichTextView view, MsgData msg, String tag) {
        showText(context, view, msg, tag);
    }

    /**
     * 小图按原图比例缩到列表小图大小，用"s"标记加载
     */
    public static void showPic(Context context, BDImageView2 image, MsgData msg, String gid, String tag) {
        image.setVisibility(View.VISIBLE);
        LocalViewSize size = LocalViewSize.getInstance();
        // The arguments go in height-then-width order, matching getMsgBPicShowSize's parameters.
        LocalViewSize.ImageSize showSize = size.getMsgBPicShowSize(size.getMsgSPicMaxSize(), msg.getHeight(),
                msg.getWidth());
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        // Without layout params the computed size is not applied to the view, but it still becomes
        // part of the tag.
        if (lp != null) {
            lp.width = showSize.width;
            lp.height = showSize.height;
            image.setLayoutParams(lp);
        }
        // The tag includes the display size, so the same picture at a different size gets a
        // different tag.
        String viewTag = LocalFile.getPicViewTag(LocalFile.VIEW_TYPE_MSG_SML_PIC, gid, msg.getContent(), showSize);
        image.setTag(viewTag);
        ImageHelper.loadImage(LocalEnum.ResourceType.SMALLIMAGE, image, viewTag);
    }

    public static void showLivePic(Context context, BDImageView2 image, MsgData msg, String gid, String tag) {
        showPic(context, image, msg, gid, tag);
    }

    /**
     * 时长、状态（等待、下载中、播放中）；别人的语音没听过时显示未读
     */
    public static void showVoice(Context context, LocalVoiceView voice, MsgData msg, String tag) {
        voice.setVisibility(View.VISIBLE);
        voice.setTag(msg.getContent());
        MsgCacheData cache_data = msg.getCache_data();
        if (cache_data == null) {
            cache_data = new MsgCacheData();
            msg.setCache_data(cache_data);
        }
        // A voice message without a status starts as waiting, which keeps the intValue call below
        // from seeing null.
        if (cache_data.getVoice_status() == null) {
            cache_data.setVoice_status(LocalEnum.MsgVoiceStatus.VOICE_STATUS_WAITING);
        }
        voice.setDuration(msg.getDuration() == null ? 0 : msg.getDuration().intValue());
        // One's own messages are always read. Someone else's counts as read only when its local
        // count is above 0, so a count of 0 or a missing count shows unread.
        boolean readed = !LocalUtil.isMsgLeft(msg)
                || (msg.getLocal_data() != null && msg.getLocal_data().getCount() != null
                        && msg.getLocal_data().getCount().intValue() > 0);
        voice.setReaded(readed);
        voice.setVoiceStatus(cache_data.getVoice_status().intValue());
    }
}
