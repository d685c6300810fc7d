// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.base.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** A scrollable list of tabs (vertical unless android:orientation says horizontal). */
public class TabLayout extends FrameLayout {
    private final LinearLayout mTabs;
    private final boolean mVertical;
    private OnTabSelectedListener mListener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation});
        mVertical = a.getInt(0, LinearLayout.VERTICAL) == LinearLayout.VERTICAL;
        a.recycle();
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(mVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        FrameLayout scroll = mVertical ? new ScrollView(context) : new HorizontalScrollView(context);
        scroll.addView(mTabs);
        addView(scroll);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public void setAdapter(TabAdapter<?> adapter) {
        mTabs.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            final int position = i;
            tab.setOnClickListener(v -> selectItem(position));
            mTabs.addView(tab, mVertical ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        if (adapter.getCount() > 0) {
            selectItem(0);
        }
    }

    /** Marks the tab at position as selected and reports it; an index outside the tabs is ignored. */
    public void selectItem(int position) {
        if (position < 0 || position >= mTabs.getChildCount()) {
            return;
        }
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? 0xff1aa0e8 : 0xff333333);
            tab.setBackgroundColor(i == position ? Color.WHITE : 0xfff2f2f2);
        }
        if (mListener != null) {
            mListener.onTabSelected(position);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
