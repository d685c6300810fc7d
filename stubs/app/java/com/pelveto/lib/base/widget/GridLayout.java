// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

/** Equal cells row by row, 1px apart so the background shows as grid lines. */
public class GridLayout extends ViewGroup {
    private final int mColumns;
    private int mCellW, mCellH;

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnCount});
        mColumns = a.getInt(0, 3);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rows = Math.max(1, (getChildCount() + mColumns - 1) / mColumns);
        mCellW = (width - 1) / mColumns;
        mCellH = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? (MeasureSpec.getSize(heightMeasureSpec) - 1) / rows
                : (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mCellW - 1, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mCellH - 1, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(rows * mCellH + 1, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int x = 1 + i % mColumns * mCellW, y = 1 + i / mColumns * mCellH;
            getChildAt(i).layout(x, y, x + mCellW - 1, y + mCellH - 1);
        }
    }
}
