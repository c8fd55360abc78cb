/*
 * Sizes the memory budget for big images and loads pictures into BDImageView2 views, with a
 * placeholder drawable chosen by resource type. With no SD card or an empty key, the view gets
 * only the placeholder. A forced load first asks a UtilModel to fetch the user photo and draws
 * only when its callback reports load mode 1. The memory figures are recomputed on every read from
 * the current screen density and the platform bitmap limit.
 */
package com.baidu.tieba.local.lib;

import android.content.Context;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.compatible.CompatibleUtile;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.lib.LocalEnum.ResourceType;
import com.baidu.tieba.local.model.UtilModel;

public class ImageHelper {
    private static final int MAX_SDRAM_PIC_NUM = 13;
    /**
     * The starting value is never returned, because the only reader recomputes it first.
     */
    private static int BIG_IMAGE_MAX_USED_MEMORY = 1024 * 1024;

    public static int getBigImageMaxUsedMemory() {
        initBigImageMaxUsedMemory(LocalApplication.getApp());
        return BIG_IMAGE_MAX_USED_MEMORY;
    }

    public static void initBigImageMaxUsedMemory(Context context) {
        int pre_size = initSmallImageSize(context);
        BIG_IMAGE_MAX_USED_MEMORY = MAX_SDRAM_PIC_NUM * pre_size;
        // The budget is the larger of 13 small images and 28% of the bitmap limit. For example,
        // 350 px images take 396,900 each, or 5,159,700 for 13, while a limit of 33,554,432 gives
        // 9,395,240, so the 28% figure wins.
        if (BIG_IMAGE_MAX_USED_MEMORY < getBitmapMaxMemory(context) * 0.28) {
            BIG_IMAGE_MAX_USED_MEMORY = (int) (getBitmapMaxMemory(context) * 0.28);
        }
    }

    public static int initSmallImageSize(Context context) {
        int w = BdUtilHelper.dip2px(context, 234.0F);
        if (w > 350) {
            w = 350;
        }
        // The width is 234 dp converted to pixels and capped at 350, so 350 px gives
        // 350*350*1.62*2 = 396,900.
        return (int) (w * w * 1.62F * 2.0F);
    }

    public static int getBitmapMaxMemory(Context context) {
        int memory = CompatibleUtile.getInstance().getBitmapMaxMemory(context);
        return memory;
    }

    public static void setDefaultImage(final int type, final BDImageView2 image) {
        if (image != null) {
            image.clearImage();
            image.setDefaultResource(getDefaultId(type));
            image.invalidate();
        }
    }

    public static void loadImage(final int type, final BDImageView2 image, final String key) {
        loadImage(type, image, key, false);
    }

    public static void loadImage(final int type, final BDImageView2 image, final String key, boolean force) {
        if (image != null) {
            // A missing SD card or a null or empty key sends the view to setDefaultImage, which
            // also clears any image it already shows.
            if (BdFileHelper.checkSD() && key != null && key.length() > 0) {
                if (force) {
                    final UtilModel model = new UtilModel();
                    // Every forced load sets its callback on its own model.
                    model.setLoadDataCallBack(new BdLoadDataCallBack() {
                        @Override
                        public void callback(Object data) {
                            // The view is drawn only when the model reports load mode 1. Any other
                            // mode leaves it untouched, and this path never sets a placeholder.
                            if (model.getLoadDataMode() == 1) {
                                image.loadImage(key, type);
                                image.invalidate();
                            }
                        }
                    });
                    model.ForceGetUserPhoto(key);
                } else {
                    // Unlike the forced path, this one sets the placeholder before asking the view
                    // to load the key.
                    image.setDefaultResource(getDefaultId(type));
                    image.loadImage(key, type);
                    image.invalidate();
                }
            } else {
                setDefaultImage(type, image);
            }
        }
    }

    public static int getDefaultId(int type) {
        // Unmatched types, VOICE included, map to 0, and setDefaultImage and loadImage pass that 0
        // on to setDefaultResource unchanged.
        return type == ResourceType.GROUPPHOTO ? R.drawable.dfb_groupsculptureno
                : type == ResourceType.USERPHOTO ? R.drawable.dfb_usersculptureno
                        : type == ResourceType.SMALLIMAGE ? R.drawable.dfb_smallpictureno
                                : type == ResourceType.SHAREIMAGE ? R.drawable.dfb_sharepictureno
                                        : type == ResourceType.BIGIMAGE ? R.drawable.dfb_bigpictureno : 0;
    }
}
