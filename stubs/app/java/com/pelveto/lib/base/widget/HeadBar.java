// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Title bar: a back arrow that finishes the host activity, a centred title and a right area. */
public class HeadBar extends RelativeLayout {
    private final TextView mTvLeft, mTvTitle, mTvRight;
    private final LinearLayout mRight;

    public HeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mTvLeft = new TextView(context);
        mTvLeft.setText("\u2039");
        mTvLeft.setTextSize(28);
        mTvLeft.setTextColor(Color.WHITE);
        mTvLeft.setGravity(Gravity.CENTER);
        mTvLeft.setPadding(pad, 0, pad, 0);
        mTvLeft.setOnClickListener(v -> {
            Context c = getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c instanceof Activity) {
                ((Activity) c).finish();
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_START);
        addView(mTvLeft, lp);

        mTvTitle = new TextView(context);
        mTvTitle.setText(a.getText(0));
        mTvTitle.setTextSize(18);
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setSingleLine();
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mTvTitle, lp);

        mRight = new LinearLayout(context);
        mRight.setGravity(Gravity.CENTER_VERTICAL);
        mTvRight = new TextView(context);
        CharSequence hint = a.getText(1);
        a.recycle();
        mTvRight.setText(hint);
        mTvRight.setVisibility(hint == null ? GONE : VISIBLE);
        mTvRight.setTextColor(Color.WHITE);
        mTvRight.setGravity(Gravity.CENTER);
        mTvRight.setPadding(pad, 0, pad, 0);
        mRight.addView(mTvRight, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_END);
        addView(mRight, lp);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void showLeft(boolean show) {
        mTvLeft.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitleTextColor(int color) {
        mTvTitle.setTextColor(color);
    }

    public void showRightText(boolean show) {
        mTvRight.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightDrawable(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mTvRight.setCompoundDrawables(null, null, drawable, null);
    }

    /** Adds an icon to the left of the right text view. */
    public void addRightIcon(View icon) {
        mRight.addView(icon, mRight.getChildCount() - 1);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        mTvRight.setOnClickListener(listener);
    }
}
