/*
 * Holds one segment of rich text. A text segment owns a SpannableStringBuilder that grows through
 * appendText and appendFace, while an image segment carries only a TbRichTextImageInfo set after
 * construction. Every face span added is also kept in a list, so setFaceResize and setFaceOffset
 * can later change the bounds and lift of all faces in the segment at once, after the builder has
 * been filled.
 */
package com.baidu.tbadk.widget.richText;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.ArrayList;

/**
 * One displayed segment of a TbRichText: text with inline faces, or an image.
 */
public class TbRichTextData {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 8;

    /**
     * Fixed at construction; only TYPE_TEXT gets a builder, so getSpannableString returns null for
     * an image segment.
     */
    private int mType;
    private SpannableStringBuilder mSpan = null;
    private TbRichTextImageInfo mImageInfo = null;
    /**
     * The same span objects that are attached to mSpan, so changing them here changes how the
     * already-built text draws.
     */
    private ArrayList<FaceSpan> mFaces = new ArrayList<FaceSpan>();

    /**
     * A face drawn mOffset pixels above the line bottom, so extra line spacing stays below it.
     */
    private static class FaceSpan extends ImageSpan {
        private int mOffset = 0;

        FaceSpan(Drawable d) {
            super(d, ImageSpan.ALIGN_BOTTOM);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                Paint paint) {
            // Passing a smaller bottom makes ALIGN_BOTTOM place the drawable higher; e.g. bottom
            // 60 and mOffset 8 draw the face as if the line ended at 52.
            super.draw(canvas, text, start, end, x, top, y, bottom - mOffset, paint);
        }
    }

    TbRichTextData(int type) {
        mType = type;
        if (type == TYPE_TEXT) {
            mSpan = new SpannableStringBuilder();
        }
    }

    public int getType() {
        return mType;
    }

    public SpannableStringBuilder getSpannableString() {
        return mSpan;
    }

    public TbRichTextImageInfo getImageInfo() {
        return mImageInfo;
    }

    void setImageInfo(TbRichTextImageInfo imageInfo) {
        mImageInfo = imageInfo;
    }

    void appendText(CharSequence text) {
        // Only valid on a TYPE_TEXT segment, since mSpan is null otherwise.
        mSpan.append(text);
    }

    /**
     * The face shows as d, and its text (e.g. "#(name)") is what copying gives.
     */
    void appendFace(String text, Drawable d) {
        FaceSpan span = new FaceSpan(d);
        int start = mSpan.length();
        mSpan.append(text);
        // EXCLUSIVE_EXCLUSIVE keeps text appended right after the face from joining this face's
        // span.
        mSpan.setSpan(span, start, mSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mFaces.add(span);
    }

    public void setFaceResize(int width, int height) {
        for (FaceSpan face : mFaces) {
            face.getDrawable().setBounds(0, 0, width, height);
        }
    }

    /**
     * @param lineHeight the text view's line height
     * @param offset line height minus text size: how far faces are lifted
     */
    public void setFaceOffset(int lineHeight, int offset) {
        for (FaceSpan face : mFaces) {
            face.mOffset = offset;
        }
    }
}
