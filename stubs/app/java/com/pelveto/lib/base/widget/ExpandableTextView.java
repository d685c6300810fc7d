// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Vertical box: its XML children (a title row) followed by a body text view appended here. */
public class ExpandableTextView extends LinearLayout {
    private final TextView mTvBody;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTvBody = new TextView(context);
        mTvBody.setTextColor(0xff666666);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mTvBody, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setText(CharSequence text) {
        mTvBody.setText(text);
    }
}
