/*
 * An EditText whose right compound drawable acts as a clear button. The icon is taken from the
 * layout's right drawable or, failing that, a system close icon, and sized to 1.2 times the text
 * size. updateIcon shows it only while the field has focus and text, and reruns after each text
 * change and focus change. A touch released over the icon's area clears the text.
 */
package com.za.xxza.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除图标的输入框：有焦点且有内容时右侧显示图标，点图标清空
 */
public class EditTextWithCancelIcon extends AppCompatEditText {
    private Drawable mCancelIcon;

    public EditTextWithCancelIcon(Context context) {
        super(context);
        init(context);
    }

    public EditTextWithCancelIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Index 2 of getCompoundDrawables is the right drawable. One set in XML is kept and only
        // resized.
        mCancelIcon = getCompoundDrawables()[2];
        if (mCancelIcon == null) {
            mCancelIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        }
        // For example, a text size of 40 px gives a 48 by 48 px icon.
        int size = (int) (getTextSize() * 1.2f);
        mCancelIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs once here so that text already set from XML is reflected before any edit.
        updateIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus hides the icon, and gaining focus with text shows it again.
        updateIcon();
    }

    private void updateIcon() {
        if (mCancelIcon == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        // The left, top and bottom drawables are passed back unchanged, so only the right slot
        // changes.
        setCompoundDrawables(drawables[0], drawables[1], show ? mCancelIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only acts while the icon is shown. The hit area is an icon-wide strip just inside the
        // right padding, over the full height. For example, width 600, paddingRight 20 and an icon
        // of 48 give x >= 532.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mCancelIcon.getBounds().width()) {
            setText("");
            // Returning true without calling super keeps this touch from also being handled as a
            // normal tap on the text.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
