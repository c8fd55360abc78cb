/*
 * Immutable description of an image segment: its source string, width and height are set once in
 * the constructor and only read afterwards.
 */
package com.baidu.tbadk.widget.richText;

public class TbRichTextImageInfo {
    private String mSrc;
    private int mWidth;
    private int mHeight;

    public TbRichTextImageInfo(String src, int width, int height) {
        mSrc = src;
        mWidth = width;
        mHeight = height;
    }

    public String getSrc() {
        return mSrc;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
