/*
 * Shows one notice-style message as text, turning a keyword into a tappable link for two message
 * types. setData normalizes the content, getSpanStr picks the keyword and click code from the
 * message type, and initSpanStr attaches the span. The LinkMovementMethod set in initView is what
 * lets the span receive taps.
 */
package com.baidu.tieba.local.activity.msg;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.adp.lib.interfaces.BdItemViewClickListener;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.MsgData;

public class MsgMidView extends BdBaseListItemView<MsgData> {

    /**
     * Marker inside type-103 content that setData turns into a real line break.
     */
    private final String REPLAY_STRING = "[[newline]]";
    private TextView mTextContent = null;

    private BdItemViewClickListener mItemViewClickListener = null;

    public MsgMidView(Context context) {
        super(context, R.layout.msg_msgmid_view);
        initView();
    }

    public void setOnItemViewClickListener(BdItemViewClickListener l) {
        mItemViewClickListener = l;
    }

    private void initView() {
        mTextContent = (TextView) findViewById(R.id.tex_msgcontent);
        mTextContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Null data clears the text. Non-null data with a null content or type returns early and
     * leaves the previous text in this reused row.
     */
    public void setData(MsgData data) {

        if (data == null) {
            mTextContent.setText(null);
        } else {
            if (data.getContent() == null || data.getType() == null) {
                return;
            }
            String content = null;
            // For type 103, every marker is replaced, so "a[[newline]]b" is displayed as "a", a
            // line break, then "b".
            if (data.getType().shortValue() == 103) {
                content = data.getContent().replace(REPLAY_STRING, "\n");
            } else {
                content = data.getContent();
            }

            BdLog.d(content);

            mTextContent.setText(getSpanStr(content, data.getType().shortValue()));
        }
    }

    /**
     * Type 105 links the enter_group_keyword string with click code 7, and type 103 links
     * add_group_keyword with code 8. Every other type gets plain text with no span.
     */
    private SpannableString getSpanStr(String content, short msgType) {
        SpannableString ss;
        if (msgType == 105) {
            String keyWord = mContext.getString(R.string.enter_group_keyword);
            ss = initSpanStr(content, keyWord, 7);
        } else if (msgType == 103) {
            String keyWord = mContext.getString(R.string.add_group_keyword);
            ss = initSpanStr(content, keyWord, 8);
        } else {
            ss = initSpanStr(content, null, -1);
        }

        return ss;
    }

    // Makes the first occurrence of keyWord clickable, reporting clickType to the listener
    private SpannableString initSpanStr(String content, String keyWord,
            final int clickType) {
        // If the keyword is absent, the text stays plain. The span is exclusive at both ends so it
        // does not grow past the keyword, and the click always reports position 0.
        SpannableString ss = new SpannableString(content);
        if (keyWord != null) {
            int indexStart = content.indexOf(keyWord);
            if (indexStart != -1) {
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        mItemViewClickListener.onItemViewClick(widget, clickType, 0, 0);
                    }
                }, indexStart, indexStart + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ss;
    }

}
