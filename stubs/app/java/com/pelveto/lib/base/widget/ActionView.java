// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row with a label on the left and a value (or hint) with an arrow on the right. */
public class ActionView extends LinearLayout {
    private final TextView mTvLeft, mTvRight;

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        mTvLeft = new TextView(context);
        mTvLeft.setText(a.getText(0));
        mTvLeft.setTextColor(0xff333333);
        mTvRight = new TextView(context);
        mTvRight.setHint(a.getText(1));
        a.recycle();
        mTvRight.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mTvRight.setTextColor(0xff666666);
        float d = getResources().getDisplayMetrics().density;
        Path p = new Path();
        p.moveTo(1, 1);
        p.lineTo(6, 6);
        p.lineTo(1, 11);
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(p, 7, 12));
        arrow.getPaint().setColor(Color.GRAY);
        arrow.getPaint().setStyle(Paint.Style.STROKE);
        arrow.getPaint().setStrokeWidth(1.5f);
        arrow.setIntrinsicWidth((int) (7 * d));
        arrow.setIntrinsicHeight((int) (12 * d));
        mTvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        mTvRight.setCompoundDrawablePadding((int) (6 * d));
        addView(mTvLeft, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mTvRight, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTvLeft(String text) {
        mTvLeft.setText(text);
    }

    public void setTvRight(String text) {
        mTvRight.setText(text);
    }

    public TextView getTvRight() {
        return mTvRight;
    }

    public void setRightHintText(String hint) {
        mTvRight.setHint(hint);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        mTvRight.setOnClickListener(listener);
    }
}
