/*
 * Each gesture is decided on its down event: isOnLink maps the touch to a character offset and
 * checks for a ClickableSpan there.
 */
package com.baidu.tbadk.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView for list rows: it takes a touch only when the touch starts on a link, so taps and
 * long presses elsewhere reach the row.
 */
public class TbListTextView extends TextView {
    public TbListTextView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !isOnLink(event)) {
            // Returning false on the down event means this view gets none of the gesture's later
            // events.
            return false;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnLink(MotionEvent event) {
        CharSequence text = getText();
        Layout layout = getLayout();
        if (!(text instanceof Spanned) || layout == null) {
            return false;
        }
        // Moves the touch into layout coordinates: the total padding includes compound drawables,
        // and the scroll is added back. For example, x 50 with a left padding of 10 becomes 40.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        return ((Spanned) text).getSpans(offset, offset, ClickableSpan.class).length > 0;
    }
}
