/*
 * Each click callback gets the Context the tap happened in plus the tapped segment's text.
 * onPhoneClicked also receives a phone type string alongside the number, and onVideoP2PClicked
 * receives a video URL rather than the raw text.
 */
package com.baidu.tbadk.widget.richText;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adp.lib.pool.BdObjectPool;

/**
 * Implemented by the Context that holds TbRichTextViews: it shares view pools and the list, and
 * receives clicks on rich-text segments.
 */
public interface TbRichTextListener {
    public BdObjectPool<ImageView> getImageViewPool();

    public BdObjectPool<TextView> getTextViewPool();

    public ListView getListView();

    public int getRichTextViewId();

    public void onAtClicked(Context context, String txt);

    public void onLinkClicked(Context context, String txt);

    public void onVideoClicked(Context context, String txt);

    public void onSongClicked(Context context, String txt);

    public void onVideoP2PClicked(Context context, String videoUrl);

    public void onPhoneClicked(Context context, String phoneNumber, String phoneType);
}
