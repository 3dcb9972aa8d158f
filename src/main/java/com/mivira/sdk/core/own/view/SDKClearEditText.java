/*
 * Text field that shows a clear icon at its right end whenever it holds text and empties itself
 * when a tap lands near that icon. It also removes newline characters from input and hides the
 * soft keyboard when one is entered or Enter is released. Each constructor stores the context and
 * then calls init, which loads the icon, attaches the text watcher and sets the icon's initial
 * state.
 */
package com.mivira.sdk.core.own.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mivira.sdk.framework.common.ResUtil;

public class SDKClearEditText extends EditText{

    private Drawable clearIcon;
    private Context context;

    public SDKClearEditText(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public SDKClearEditText(Context context,
                            AttributeSet attrs,
                            int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public SDKClearEditText(Context context,
                            AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    @Override
    protected void finalize() throws Throwable{
        super.finalize();
    }

    /* *
     * Update the visibility of the clear button
     *
     * */
    private void updateClearIcon() {
        if (length() > 0) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        } else {
            // Passing zero resource IDs removes the drawables on all four sides, not only the
            // right one.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void init()
    {
        clearIcon = ResUtil.getDrawable("fw_clear_button", context);

        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Calling setText here runs this watcher again, but the new text has no newline,
                // so it stops after one more pass. For example, "ab\nc" becomes "abc" with the
                // cursor at index 3.
                if(s.toString().contains("\n")){
                    String str = s.toString().replace("\n","");
                    setText(str);
                    setSelection(str.length());
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(),0); //强制隐藏键盘
                }
                updateClearIcon();
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                updateClearIcon();
            }
        });

        updateClearIcon();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // This runs before the input method sees the key. Only the release of Enter is consumed,
        // and every other key or action goes to the default handling.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_ENTER:
                switch (event.getAction())
                {
                    case KeyEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null)
                        {
                            imm.hideSoftInputFromWindow(getWindowToken(), 0); //强制隐藏键盘
                        }
                        return true;
                    default:
                        return super.onKeyPreIme(keyCode, event);
                }
            default:
                return super.onKeyPreIme(keyCode, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (clearIcon != null)
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                int x = (int)event.getX();
                int y = (int)event.getY();

                Rect rect = new Rect();
                // getLocalVisibleRect gives the visible area in view coordinates. Moving left to
                // right minus the icon width leaves a strip as wide as the icon along the right
                // edge.
                getLocalVisibleRect(rect);
                rect.left = rect.right - clearIcon.getIntrinsicWidth();

                // Adding 20 to x shifts the hit strip 20 pixels left. With right 500 and an icon
                // 60 wide, left is 440, so taps with x from 420 to 479 clear the text.
                if(rect.contains(x + 20, y)) {
                    setText("");
                }
            }
        }

        // The event still reaches the default handling after clearing, so cursor placement and
        // focus behave as usual.
        return super.onTouchEvent(event);
    }
}
