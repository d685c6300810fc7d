// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A label followed by an edit field taking the rest of the row. */
public class InputView extends LinearLayout {
    private final EditText mEditText;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.text, android.R.attr.hint, android.R.attr.inputType});
        TextView label = new TextView(context);
        label.setText(a.getText(0));
        label.setTextColor(0xff333333);
        mEditText = new EditText(context);
        mEditText.setHint(a.getText(1));
        mEditText.setInputType(a.getInt(2, InputType.TYPE_CLASS_TEXT));
        a.recycle();
        mEditText.setBackground(null);
        mEditText.setTextSize(14);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        mEditText.setPadding(pad, 0, 0, 0);
        addView(label, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public String getInputValue() {
        return mEditText.getText().toString();
    }

    public void setRightText(String text) {
        mEditText.setText(text);
    }
}
