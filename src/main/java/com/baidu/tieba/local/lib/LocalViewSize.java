/*
 * Singleton holding the maximum sizes of message pictures: a square small box, from a dip value
 * capped at a pixel limit, and a full-screen big box. initial must run with a context first; until
 * then both boxes are 0 by 0. getMsgBPicShowSize fits an image's own dimensions into either box,
 * and ShowMsgHelper uses it with the small box for list items.
 */
package com.baidu.tieba.local.lib;

import android.content.Context;
import android.util.DisplayMetrics;

import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.tieba.local.config.Config;

/**
 * 消息图片的尺寸：小图（列表里）、大图（全屏）和上传图的最大边长，由屏幕算出
 */
public class LocalViewSize {

    /**
     * Mutable holder. The getters return the shared instances, so a caller that writes to them
     * changes the sizes for everyone.
     */
    public static class ImageSize {
        public int width;
        public int height;
    }

    private static LocalViewSize mInstance = null;

    private ImageSize mMsgSPicMaxSize = new ImageSize();
    private ImageSize mMsgBPicMaxSize = new ImageSize();

    public static synchronized LocalViewSize getInstance() {
        if (mInstance == null) {
            mInstance = new LocalViewSize();
        }
        return mInstance;
    }

    /**
     * 小图边长为234dp，最大350像素；大图为屏幕大小
     */
    public void initial(Context context) {
        // dip2px scales by screen density, so the pixel cap takes effect on dense screens.
        int s = BdUtilHelper.dip2px(context, Config.SMALL_IMAGE_DIP_MAX_WIDTH);
        if (s > Config.SMALL_IMAGE_NEW_MAX_WIDTH) {
            s = Config.SMALL_IMAGE_NEW_MAX_WIDTH;
        }
        mMsgSPicMaxSize.width = s;
        mMsgSPicMaxSize.height = s;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Screen width and height are captured as they are at call time; a later rotation does not
        // update them.
        mMsgBPicMaxSize.width = dm.widthPixels;
        mMsgBPicMaxSize.height = dm.heightPixels;
    }

    public ImageSize getMsgSPicMaxSize() {
        return mMsgSPicMaxSize;
    }

    public ImageSize getMsgBPicMaxSize() {
        return mMsgBPicMaxSize;
    }

    public int getMsgSPicMaxSizeInt() {
        return Math.max(mMsgSPicMaxSize.width, mMsgSPicMaxSize.height);
    }

    public int getMsgBPicMaxSizeInt() {
        return Math.max(mMsgBPicMaxSize.width, mMsgBPicMaxSize.height);
    }

    /**
     * 上传的图片和大图一样大
     */
    public int getMsgUpPicMaxSizeInt() {
        return getMsgBPicMaxSizeInt();
    }

    /**
     * 按原图比例缩到max以内，不放大；没有原图尺寸时用max
     */
    public ImageSize getMsgBPicShowSize(ImageSize max, Integer height, Integer width) {
        ImageSize size = new ImageSize();
        if (height == null || width == null || height <= 0 || width <= 0) {
            size.width = max.width;
            size.height = max.height;
            return size;
        }
        // The smaller ratio keeps the aspect ratio while fitting both sides. E.g. a 350x350 box
        // with a 700 wide, 200 high image gives ratios 0.5 and 1.75, so scale 0.5 and a 350x100
        // result. A 100x80 image gives a ratio above 1, clamped to 1, so it stays 100x80.
        float scale = Math.min((float) max.width / width, (float) max.height / height);
        if (scale > 1) {
            scale = 1;
        }
        // Truncation can reach 0 for very thin images, so the floor of 1 keeps a non-zero layout
        // size.
        size.width = Math.max(1, (int) (width * scale));
        size.height = Math.max(1, (int) (height * scale));
        return size;
    }
}
