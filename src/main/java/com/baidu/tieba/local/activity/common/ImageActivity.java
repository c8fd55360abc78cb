/*
 * Shows one picture whose size and source come from a view tag string, and closes on any tap. The
 * tag is read from saved state or the launch intent and parsed into a width and height, which are
 * set on the image view before ImageHelper loads the picture. Any touch the views do not consume
 * also finishes the activity.
 */
package com.baidu.tieba.local.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.data.ViewTagData;
import com.baidu.tieba.local.lib.ImageHelper;
import com.baidu.tieba.local.lib.LocalFile;

public class ImageActivity extends LocalBaseActivity {
    /**
     * Raw view tag for the picture, kept so onSaveInstanceState can store it and a recreated
     * activity can reload the same picture.
     */
    private String mTag = null;

    private BDImageView2 mImage = null; // 页面图片

    /**
     * 启动图片浏览页面
     * 
     * @param context
     * @param vtag
     */
    public static void startActivity(Context context, String vtag) {
        Intent it = new Intent(context, ImageActivity.class);
        // Starts the activity only when vtag is non-null and non-empty; otherwise the call does
        // nothing.
        if (null != vtag && vtag.length() > 0) {
            it.putExtra("vtag", vtag);
            context.startActivity(it);
        }
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        setContentView(R.layout.image_activity);

        mImage = (BDImageView2) findViewById(R.id.img_image);
        mImage.setClickable(true);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // 初始化页面数据
        try {
            // 获取传入参数
            if (null != saveInstanceState) {
                // Saved state is checked first, so after recreation the stored tag wins over the
                // original intent extra.
                mTag = saveInstanceState.getString("vtag");
            } else {
                mTag = getIntent().getStringExtra("vtag");
            }
            // 解析参数并设置图片
            ViewTagData item = LocalFile.splitPicViewTag(mTag);
            // Any exception here, such as one from parsing the tag or from a null parse result,
            // skips loading and is only logged, which leaves the view empty.
            ViewGroup.LayoutParams param = mImage.getLayoutParams();
            param.height = item.getHeight();
            param.width = item.getWidth();
            mImage.setLayoutParams(param);

            // 加载图片
            ImageHelper.loadImage(1, mImage, mTag);
        } catch (Exception error) {
            BdLog.e("ImageActivity", "onCreate", "error:" + error.getMessage());
        }
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN alone triggers finish, so the activity closes as soon as a finger
                // lands outside the clickable image.
                finish();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 设置恢复数据
        outState.putString("vtag", mTag);
    }
}
