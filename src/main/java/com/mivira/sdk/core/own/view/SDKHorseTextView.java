/*
 * TextView that always reports itself as focused, so focus-dependent behavior such as marquee
 * scrolling runs even when the view does not actually hold focus.
 */
package com.mivira.sdk.core.own.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SDKHorseTextView extends AppCompatTextView {
    public SDKHorseTextView(Context context) {
        super(context);
    }

    public SDKHorseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SDKHorseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

}
