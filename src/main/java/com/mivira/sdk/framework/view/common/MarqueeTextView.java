/*
 * A TextView that always reports itself as focused, so a marquee-scrolling text can keep running
 * even when the view does not actually hold focus.
 */
package com.mivira.sdk.framework.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @功能：跑马灯效果Textview
 */
public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns true regardless of the real focus state, for every caller that asks.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
