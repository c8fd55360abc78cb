/*
 * Renders a parsed TbRichText as a vertical stack of child views. Each text segment (type 1)
 * becomes a TextView. Each image segment (type 8) becomes an image view, but only while images are
 * displayed. Each video segment (type 32) becomes a clickable LinearLayout that shows only a
 * background. When the hosting context implements TbRichTextListener, text and image children are
 * borrowed from pools it supplies, and a hierarchy listener hands every removed child back to
 * those pools, so each setText recycles the previous content through removeAllViews. Text styling
 * setters push changes to existing TextView children at once; image limits, scale type, default
 * image and video background only affect the next setText.
 */
package com.baidu.tbadk.widget.richText;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.lib.pool.BdObjectPool;
import com.baidu.adp.lib.pool.IBdPoolableObjectFactory;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.widget.ImageView.BDImageView;
import com.baidu.tbadk.R;
import com.baidu.tbadk.widget.TbListTextView;

import java.util.ArrayList;

import org.json.JSONArray;

public class TbRichTextView extends LinearLayout {
    /**
     * Both pools stay null unless the context implements TbRichTextListener; getImageView and
     * getTextView then create fresh views each time.
     */
    private BdObjectPool<ImageView> mImageViewPool = null;
    private BdObjectPool<TextView> mTextViewPool = null;

    private TbRichText mRichText = null;

    private float mLineSpacing = 1.2f;
    private int mTextPadding = 0;
    private int mSegmentMargin = 0;
    /**
     * Held in pixels: initTextView applies it with COMPLEX_UNIT_PX, and setTextSize converts sp to
     * px before storing it.
     */
    private float mTextSize = 15;
    /**
     * A value of -1 means unset; initTextView resizes faces only when both width and height are
     * above zero.
     */
    private int mFaceWidth = -1;
    private int mFaceHeight = -1;

    private int mTextColor = 0xff000000;
    private int mLinkColor = 0xff6793da;

    private int mMaxImageWidth = 200;
    private int mMaxImageHeight = 200;
    /**
     * Null means initImageView falls back to FIT_CENTER.
     */
    private ImageView.ScaleType mScaleType = null;
    private int mDefaultImageId = 0;

    /**
     * Background resource for video segments; while it is 0, getVideoView returns null and video
     * segments are skipped.
     */
    private int mVideoImageId = 0;

    private TbRecyclerListener mTbRecyclerListener = null;

    private OnImageClickListener mOnImageClickListener = null;

    private boolean mDisplayImage = true;

    /**
     * When a list row goes to the scrap heap, clears the rich text view found in it by id, which
     * removes its children and so returns them to the pools; if no view is found, or it isn't a
     * TbRichTextView, nothing happens.
     */
    private static class TbRecyclerListener implements AbsListView.RecyclerListener {
        private int mId = 0;

        public TbRecyclerListener(int id) {
            mId = id;
        }

        @Override
        public void onMovedToScrapHeap(View view) {
            View v = view.findViewById(mId);
            if (v != null && v instanceof TbRichTextView) {
                ((TbRichTextView) v).setText(null);
            }
        }

    }

    public TbRichTextView(Context context) {
        super(context);
        init();
    }

    public TbRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init runs first so the pools and listeners exist whatever the attributes hold; the reads
        // below only overwrite style fields.
        init();

        // The numeric indices are positions within the TbRichTextView styleable array, so they
        // must follow the attribute order of that declaration.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TbRichTextView);

        mSegmentMargin = typedArray.getDimensionPixelSize(0, 0);

        mTextPadding = typedArray.getDimensionPixelSize(1, 0);

        mLineSpacing = typedArray.getFloat(5, 1.2f);

        // Read as a pixel dimension; the float default 15 is truncated to an int to serve as the
        // fallback.
        mTextSize = typedArray.getDimensionPixelSize(2, (int) mTextSize);

        mTextColor = typedArray.getColor(3, mTextColor);

        mMaxImageWidth = typedArray.getDimensionPixelSize(6, mMaxImageWidth);

        mMaxImageHeight = typedArray.getDimensionPixelSize(7, mMaxImageHeight);

        mDefaultImageId = typedArray.getResourceId(8, 0);

        mFaceWidth = typedArray.getDimensionPixelSize(9, mFaceWidth);

        mFaceHeight = typedArray.getDimensionPixelSize(10, mFaceHeight);

        mVideoImageId = typedArray.getResourceId(11, 0);

        // TypedArray instances are shared and must be recycled once the values are copied out.
        typedArray.recycle();

    }

    /**
     * The parse overloads only forward to the matching TbRichText constructor; the view keeps
     * nothing from them until the result is passed to setText.
     */
    public static TbRichText parse(Context context, JSONArray contentDataJSON) {
        return new TbRichText(context, contentDataJSON);
    }

    public static TbRichText parse(Context context, String contentDataString) {
        return new TbRichText(context, contentDataString);
    }

    public static TbRichText parse(Context context, JSONArray contentDataJSON, int maxTextLength) {
        return new TbRichText(context, contentDataJSON, maxTextLength);
    }

    public static TbRichText parse(Context context, String contentDataString, int maxTextLength) {
        return new TbRichText(context, contentDataString, maxTextLength);
    }

    public static TbRichText parse(Context context, JSONArray contentDataJSON, boolean isTrans) {
        return new TbRichText(context, contentDataJSON, isTrans);
    }

    public static TbRichText parse(Context context, String contentDataString, boolean isTrans) {
        return new TbRichText(context, contentDataString, isTrans);
    }

    public static TbRichText parse(Context context, JSONArray contentDataJSON, int maxTextLength, boolean isTrans) {
        return new TbRichText(context, contentDataJSON, maxTextLength, isTrans);
    }

    public static TbRichText parse(Context context, String contentDataString, int maxTextLength, boolean isTrans) {
        return new TbRichText(context, contentDataString, maxTextLength, isTrans);
    }

    /**
     * On return to the pool, passivateObject clears the background, drawable, tag and click
     * listener. A reused view therefore keeps neither the previous image nor the URL tag that
     * mOnClickListener reads.
     */
    public static BdObjectPool<ImageView> createImageViewPool(final Context context, int size) {

        BdObjectPool<ImageView> pool =
                new BdObjectPool<ImageView>(new IBdPoolableObjectFactory<ImageView>() {

                    @Override
                    public ImageView makeObject() {
                        BdLog.d("pool make ImageView");
                        return new BDImageView(context);
                    }

                    @Override
                    public void destroyObject(ImageView image) {
                        image.setBackgroundResource(0);
                        image.setImageDrawable(null);
                        image.setTag(null);
                        image.setOnClickListener(null);
                    }

                    @Override
                    public ImageView activateObject(ImageView obj) {
                        return obj;
                    }

                    @Override
                    public ImageView passivateObject(ImageView image) {
                        image.setBackgroundResource(0);
                        image.setImageDrawable(null);
                        image.setTag(null);
                        image.setOnClickListener(null);
                        return image;
                    }

                }, size, 0);
        return pool;
    }

    /**
     * Returned text views lose their text, tag and background. Padding, size and colors are not
     * reset here because getTextView and initTextView apply them again on every borrow.
     */
    public static BdObjectPool<TextView> createTextViewPool(final Context context, int size) {

        BdObjectPool<TextView> pool =
                new BdObjectPool<TextView>(new IBdPoolableObjectFactory<TextView>() {

                    @Override
                    public TextView makeObject() {
                        BdLog.d("pool make TextView");
                        return new TbListTextView(context);
                    }

                    @Override
                    public void destroyObject(TextView textView) {
                        textView.setText(null);
                        textView.setTag(null);
                        textView.setBackgroundResource(0);
                    }

                    @Override
                    public TextView activateObject(TextView obj) {
                        return obj;
                    }

                    @Override
                    public TextView passivateObject(TextView textView) {
                        textView.setText(null);
                        textView.setTag(null);
                        textView.setBackgroundResource(0);
                        return textView;
                    }

                }, size, 0);
        return pool;
    }

    /**
     * Takes effect only for text views built by the next setText, because initTextView reads these
     * fields.
     */
    public void setFaceSize(int width, int height) {
        mFaceWidth = width;
        mFaceHeight = height;
    }

    private void init() {
        if (getContext() instanceof TbRichTextListener) {
            TbRichTextListener owner = (TbRichTextListener) getContext();
            mImageViewPool = owner.getImageViewPool();
            mTextViewPool = owner.getTextViewPool();
            // AbsListView holds a single recycler listener, so each rich text view built in this
            // context installs a new one that replaces the last; all of them look up the same
            // owner-supplied id.
            if (owner.getListView() != null && mTbRecyclerListener == null) {
                mTbRecyclerListener = new TbRecyclerListener(owner.getRichTextViewId());
                owner.getListView().setRecyclerListener(mTbRecyclerListener);
            }
        }

        setOrientation(VERTICAL);

        // Removed children go back to the shared pools.
        setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

            // Runs for every child removed, including those removed by removeAllViews in setText.
            // Video layouts are neither ImageView nor TextView, so they are simply dropped.
            @Override
            public void onChildViewRemoved(View parent, View child) {
                BdLog.d("pool return child");
                if (child instanceof ImageView && mImageViewPool != null) {
                    mImageViewPool.returnObject((ImageView) child);
                }
                if (child instanceof TextView && mTextViewPool != null) {
                    mTextViewPool.returnObject((TextView) child);
                }
            }

            @Override
            public void onChildViewAdded(View parent, View child) {
            }
        });

    }

    public TbRichText getText() {
        return mRichText;
    }

    /**
     * Always removes the old children first, so their pooled views go back before new ones are
     * borrowed; a null text leaves the view empty.
     */
    public void setText(TbRichText text) {
        mRichText = text;
        removeAllViews();

        if (text == null) {
            return;
        }

        ArrayList<TbRichTextData> datas = text.getDatas();
        if (datas != null) {
            int num = datas.size();

            TbRichTextData data = null;
            View v = null;
            View last = null;
            ImageView imageView = null;
            TextView textView = null;
            for (int i = 0; i < num; i++) {
                data = datas.get(i);
                // A segment is added only when its init step succeeds. Unknown types, and images
                // while mDisplayImage is false, keep ret false and are skipped.
                boolean ret = false;
                if (data != null) {
                    if (data.getType() == 1) {
                        textView = getTextView(getContext());
                        ret = initTextView(data, textView);
                        v = textView;
                    } else if (data.getType() == 8 && mDisplayImage) {
                        imageView = getImageView(getContext());
                        ret = initImageView(data, imageView, mMaxImageWidth, mMaxImageHeight);
                        v = imageView;
                    } else if (data.getType() == 32) {
                        v = getVideoView(data);
                        ret = true;
                    }

                    if (ret && v != null) {
                        last = v;
                        addView(v);
                    }

                }
            }
            // Every child carries mSegmentMargin as its top margin, and only the last one also
            // gets it below. For example, with a margin of 10 px and three segments, there are 10
            // px above each segment and 10 px after the last. Reused views get fresh LayoutParams
            // in initTextView or initImageView, so this bottom margin never carries over.
            if (last != null) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) last.getLayoutParams();
                p.bottomMargin = mSegmentMargin;
                last.setLayoutParams(p);
            }
        }

    }

    private LinearLayout getVideoView(final TbRichTextData data) {
        LinearLayout view = null;
        if (mVideoImageId > 0 && data != null) {
            view = new LinearLayout(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = mSegmentMargin;
            view.setClickable(true);
            view.setBackgroundResource(mVideoImageId);
            view.setFocusable(false);
            // The listener set just below replaces this one, so a video click goes only to the
            // owner's onVideoClicked and never to the image click callback.
            view.setOnClickListener(mOnClickListener);
            view.setLayoutParams(params);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The segment's text is passed as the video link; nothing happens if the
                    // context isn't a TbRichTextListener or the segment has no text.
                    if (getContext() instanceof TbRichTextListener && data.getSpannableString() != null) {
                        TbRichTextListener owner = (TbRichTextListener) getContext();
                        owner.onVideoClicked(getContext(), data.getSpannableString().toString());
                    }
                }
            });
        }
        return view;
    }

    public int getVideoImageId() {
        return mVideoImageId;
    }

    public void setVideoImageId(int videoImageId) {
        mVideoImageId = videoImageId;
    }

    /**
     * A borrowed view that still has a parent is replaced with a new one, since addView throws for
     * a child already attached elsewhere.
     */
    private ImageView getImageView(Context context) {
        ImageView imageView = null;
        if (mImageViewPool != null) {
            imageView = mImageViewPool.borrowObject();
        }
        if (imageView == null) {
            imageView = new BDImageView(context);
        } else if (imageView.getParent() != null) {
            imageView = new BDImageView(context);
        }

        return imageView;
    }

    /**
     * Returns false when the segment has no image info or the resize helper gives no size; setText
     * then skips the view.
     */
    private boolean initImageView(TbRichTextData data, ImageView imageView, int maxWidth, int maxHeight) {
        if (data == null || imageView == null) {
            return false;
        }

        TbRichTextImageInfo imageInfo = data.getImageInfo();
        if (imageInfo == null) {
            return false;
        }

        int[] size = BdUtilHelper.getImageResize(imageInfo.getWidth(), imageInfo.getHeight(), maxWidth, maxHeight);
        if (size == null) {
            return false;
        }

        // The resized pair is used as width then height, in pixels.
        LinearLayout.LayoutParams imageViewparams =
                new LinearLayout.LayoutParams(size[0], size[1]);
        imageViewparams.topMargin = mSegmentMargin;

        if (mScaleType == null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setScaleType(mScaleType);
        }
        // The image source is kept as the tag, and mOnClickListener later reads it back as the
        // URL.
        imageView.setTag(imageInfo.getSrc());
        imageView.setClickable(true);
        imageView.setFocusable(false);
        imageView.setOnClickListener(mOnClickListener);
        imageView.setLayoutParams(imageViewparams);

        if (imageView instanceof BDImageView) {
            ((BDImageView) imageView).setDefaultResource(mDefaultImageId);
        }

        return true;
    }

    /**
     * Padding is set on every borrow because pooled views keep whatever padding they had; only
     * horizontal padding is applied.
     */
    private TextView getTextView(Context context) {
        TextView textView = null;
        if (mTextViewPool != null) {
            textView = mTextViewPool.borrowObject();
        }

        if (textView == null) {
            textView = new TbListTextView(context);
        } else if (textView.getParent() != null) {
            textView = new TbListTextView(context);
        }

        textView.setPadding(mTextPadding, 0, mTextPadding, 0);

        return textView;
    }

    private boolean initTextView(TbRichTextData data, TextView textView) {
        // Styling is applied before the null checks, so a view rejected below is still fully
        // styled.
        LinearLayout.LayoutParams textViewparams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textViewparams.topMargin = mSegmentMargin;
        textView.setLineSpacing(0, mLineSpacing);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        textView.setTextColor(mTextColor);
        textView.setLinkTextColor(mLinkColor);

        if (data == null) {
            return false;
        }

        SpannableStringBuilder span = data.getSpannableString();
        if (span == null) {
            return false;
        }

        // The gap between line height and text size is what faces are offset by. For example, if
        // getLineHeight returns 40 and the text size is 30 px, offset is 10 and setFaceOffset(40,
        // 10) is called.
        final int lineHeight = textView.getLineHeight();
        final int textHeight = (int) textView.getTextSize();
        final int offset = lineHeight - textHeight;

        // Face resizing and offsets are set on the data before its span is handed to the TextView.
        if (mFaceHeight > 0 && mFaceWidth > 0) {
            data.setFaceResize(mFaceWidth, mFaceHeight);
        }

        if (offset > 0) {
            data.setFaceOffset(lineHeight, offset);
        }

        // LinkMovementMethod makes clickable spans react to touches. Setting a movement method can
        // make the view focusable again, so focusable is switched off after each call.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setFocusable(false);

        textView.setText(span);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setFocusable(false);
        textView.setLayoutParams(textViewparams);

        return true;
    }

    /**
     * Converts sp to px with the current display metrics. For example, 15 sp at a scaled density
     * of 2 becomes 30 px. Existing TextView children are updated only when the pixel value
     * changes, and Resources.getSystem() is used if no context is present.
     */
    public void setTextSize(float size) {
        Context ctx = getContext();
        Resources r;
        if (ctx == null) {
            r = Resources.getSystem();
        } else {
            r = ctx.getResources();
        }
        final float applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, r.getDisplayMetrics());

        if (applyDimension != mTextSize) {
            mTextSize = applyDimension;
            int num = getChildCount();
            View v = null;
            for (int i = 0; i < num; i++) {
                v = getChildAt(i);
                if (v instanceof TextView) {
                    ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, applyDimension);
                }
            }
        }
    }

    /**
     * Updates the stored color and recolors the current TextView children; an unchanged color does
     * nothing.
     */
    public void setTextColor(int color) {
        if (color != mTextColor) {
            mTextColor = color;

            int num = getChildCount();
            View v = null;
            for (int i = 0; i < num; i++) {
                v = getChildAt(i);
                if (v != null && v instanceof TextView) {
                    ((TextView) v).setTextColor(color);
                }
            }
        }
    }

    /**
     * Only left and right padding change; top and bottom stay 0, as in getTextView.
     */
    public void setTextPadding(int padding) {
        if (mTextPadding != padding) {
            mTextPadding = padding;

            int num = getChildCount();
            View v = null;
            for (int i = 0; i < num; i++) {
                v = getChildAt(i);
                if (v != null && v instanceof TextView) {
                    ((TextView) v).setPadding(mTextPadding, 0, mTextPadding, 0);
                }
            }
        }
    }

    /**
     * Same pattern as setTextColor, applied to the link color of the current TextView children.
     */
    public void setLinkTextColor(int color) {
        if (color != mLinkColor) {
            mLinkColor = color;

            int num = getChildCount();
            View v = null;
            for (int i = 0; i < num; i++) {
                v = getChildAt(i);
                if (v != null && v instanceof TextView) {
                    ((TextView) v).setLinkTextColor(color);
                }
            }
        }
    }

    public int getMaxImageWidth() {
        return mMaxImageWidth;
    }

    /**
     * Width and height limits only apply to images built by the next setText.
     */
    public void setMaxImageWidth(int maxImageWidth) {
        mMaxImageWidth = maxImageWidth;
    }

    public int getMaxImageHeight() {
        return mMaxImageHeight;
    }

    public void setMaxImageHeight(int maxImageHeight) {
        mMaxImageHeight = maxImageHeight;
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public int getDefaultImageId() {
        return mDefaultImageId;
    }

    public void setDefaultImageId(int defaultImageId) {
        mDefaultImageId = defaultImageId;
    }

    public OnImageClickListener getOnImageClickListener() {
        return mOnImageClickListener;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        mOnImageClickListener = onImageClickListener;
    }

    public boolean isDisplayImage() {
        return mDisplayImage;
    }

    /**
     * Rebuilds the content with setText so images appear or vanish. When hiding, the rebuild runs
     * first so the old image views reach the pool, and then the pool is cleared.
     */
    public void setDisplayImage(boolean displayImage) {
        if (mDisplayImage != displayImage) {
            mDisplayImage = displayImage;
            setText(mRichText);
            if (!mDisplayImage && mImageViewPool != null) {
                mImageViewPool.clear();
            }
        }
    }

    /**
     * Redraws each image child without rebuilding the content or touching the pools.
     */
    public void invalidateImageView() {
        int num = getChildCount();
        View v = null;
        for (int i = 0; i < num; i++) {
            v = getChildAt(i);
            if (v != null && v instanceof ImageView) {
                ((ImageView) v).invalidate();
            }
        }
    }

    /**
     * One shared listener for all image children, so it works out which image was clicked from the
     * child list on each click.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnImageClickListener != null && v instanceof ImageView) {
                String url = null;
                if (v.getTag() != null && v.getTag() instanceof String) {
                    url = (String) v.getTag();
                }

                // Position of the clicked view among the image children.
                int size = getChildCount();
                View t = null;
                int index = -1;
                for (int i = 0; i < size; i++) {
                    t = getChildAt(i);
                    if (t instanceof ImageView) {
                        index++;
                    }
                    if (v == getChildAt(i)) {
                        break;
                    }
                }

                // The URL is null when the tag is missing or isn't a String.
                mOnImageClickListener.onClick(v, url, index);
            }
        }

    };

    /**
     * The imageIndex passed here is the zero-based position among image children only, with text
     * and video children left out.
     */
    public interface OnImageClickListener {
        public void onClick(View v, String url, int imageIndex);
    }

}
