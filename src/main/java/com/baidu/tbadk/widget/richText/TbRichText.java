/*
 * All constructors end in the JSONArray one, which walks the segments once. Each image becomes its
 * own TbRichTextData and ends the current text run. Text and face segments are appended to the
 * open run, which is created when needed. The length limit is checked against that run only, and
 * reaching it stops the whole walk, later images included.
 */
package com.baidu.tbadk.widget.richText;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tbadk.imageManager.TbFaceManager;
import com.baidu.tbadk.imageManager.TbFaceProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Message content parsed for display. The content is the JSON array TbFaceManager.parseText2Json
 * writes; an image segment is {"type":3,"src":url,"width":w,"height":h}. Runs of text and faces
 * become one text segment; elements that are not objects are skipped.
 */
public class TbRichText {
    private static final int TYPE_IMAGE = 3;

    private ArrayList<TbRichTextData> mDatas = new ArrayList<TbRichTextData>();

    public TbRichText(Context context, JSONArray json) {
        // -1 means no length limit, and true shows faces as images.
        this(context, json, -1, true);
    }

    public TbRichText(Context context, String json) {
        this(context, json, -1, true);
    }

    public TbRichText(Context context, JSONArray json, int maxTextLength) {
        this(context, json, maxTextLength, true);
    }

    public TbRichText(Context context, String json, int maxTextLength) {
        this(context, json, maxTextLength, true);
    }

    public TbRichText(Context context, JSONArray json, boolean isTrans) {
        this(context, json, -1, isTrans);
    }

    public TbRichText(Context context, String json, boolean isTrans) {
        this(context, json, -1, isTrans);
    }

    public TbRichText(Context context, String json, int maxTextLength, boolean isTrans) {
        this(context, toJSONArray(json), maxTextLength, isTrans);
    }

    /**
     * @param maxTextLength text beyond this many characters is dropped; 0 or less means no limit
     * @param isTrans whether faces are shown as images; otherwise as their "#(name)" text
     */
    public TbRichText(Context context, JSONArray json, int maxTextLength, boolean isTrans) {
        TbRichTextData text = null;
        // A null array, for example from a string that failed to parse, leaves the list empty.
        for (int i = 0; json != null && i < json.length(); i++) {
            JSONObject seg = json.optJSONObject(i);
            if (seg == null) {
                continue;
            }
            // Any type other than an image, including a missing type read as 0, is treated as
            // text.
            int type = seg.optInt("type");
            if (type == TYPE_IMAGE) {
                TbRichTextData image = new TbRichTextData(TbRichTextData.TYPE_IMAGE);
                image.setImageInfo(new TbRichTextImageInfo(seg.optString("src"), seg.optInt("width"), seg.optInt("height")));
                mDatas.add(image);
                // Clearing text makes the next text segment start a new run after the image.
                text = null;
                continue;
            }
            if (text == null) {
                text = new TbRichTextData(TbRichTextData.TYPE_TEXT);
                mDatas.add(text);
            }
            // Only the current run counts: with a limit of 10 and 7 characters so far, left is 3.
            int left = maxTextLength - text.getSpannableString().length();
            // Stops all remaining segments once the run is full.
            if (maxTextLength > 0 && left <= 0) {
                break;
            }
            String str = seg.optString("text");
            Drawable face = null;
            if (type == TbFaceManager.TYPE_FACE) {
                String name = seg.optString("c", null);
                // The file name is looked up before str is rewritten into the tag text.
                face = isTrans ? getFace(context, str) : null;
                // The display text is #(name) when the segment has c, and ##file## otherwise.
                str = (name != null ? "#(" + name + ")" : "##" + str + "##");
            }
            if (face != null) {
                text.appendFace(str, face);
            } else {
                // Continuing the example, text hello with 3 left is cut to hel, and the next
                // segment breaks the loop. A face drawable is appended whole, even past the limit.
                text.appendText(maxTextLength > 0 && str.length() > left ? str.substring(0, left) : str);
            }
        }
    }

    private static JSONArray toJSONArray(String json) {
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            BdLog.e(TbRichText.class.getName(), "toJSONArray", e.toString());
            // Null input or invalid JSON is logged and gives null.
            return null;
        }
    }

    /**
     * @return the face image at its browse size, or null for an unknown face
     */
    private static Drawable getFace(Context context, String file) {
        TbFaceProvider provider = TbFaceManager.getInstance().getFaceProvider();
        // No provider or an unknown file gives id 0 and no image.
        int id = provider == null ? 0 : provider.getBrowseFaceId(file);
        if (id == 0) {
            return null;
        }
        Drawable d = context.getResources().getDrawable(id);
        TbFaceProvider.ImageSize size = provider.getBrowseFaceSize(context, file);
        if (size != null) {
            // A drawable from resources has empty bounds until set, so these give it a size to
            // draw at; the provider's size wins over the image's own.
            d.setBounds(0, 0, size.width, size.height);
        } else {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        return d;
    }

    public ArrayList<TbRichTextData> getDatas() {
        return mDatas;
    }

    /**
     * The text of the message as written, faces as their "#(name)" text; images are left out
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (TbRichTextData data : mDatas) {
            // Image entries have no text, so only text runs are joined, in order.
            if (data.getType() == TbRichTextData.TYPE_TEXT) {
                text.append(data.getSpannableString());
            }
        }
        return text.toString();
    }
}
