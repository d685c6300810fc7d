/*
 * Adds per-row dividers to a RecyclerView: callers register a DrawableCreator for each view type,
 * getItemOffsets reserves room after the row, and onDraw paints the divider into that room beneath
 * the items. Both go through divider, which maps a child to its adapter position, view type and
 * creator, so rows of unregistered types get neither space nor line.
 */
package com.melnovex.doctor.lib.base.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Draws, after each row of a linear list, the divider registered for that row's view type.
 */
public class LinearDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final SparseArray<DrawableCreator> creators = new SparseArray<>();

    public LinearDividerItemDecoration(Context context, int orientation) {
        // Any value other than VERTICAL is treated as horizontal.
        this.orientation = orientation;
    }

    public LinearDividerItemDecoration registerTypeDrawable(int viewType, DrawableCreator creator) {
        // Registering a type again replaces its creator.
        creators.put(viewType, creator);
        return this;
    }

    private Drawable divider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        // A child without an adapter position, such as one being removed, gets no divider.
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        DrawableCreator creator = creators.get(parent.getAdapter().getItemViewType(position));
        return creator == null ? null : creator.create(parent, position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Drawable drawable = divider(parent, view);
        if (drawable == null) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            // Space goes below the row in a vertical list and to its right in a horizontal one,
            // sized by the drawable's intrinsic size.
            outRect.set(0, 0, 0, drawable.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, drawable.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Drawable drawable = divider(parent, child);
            if (drawable == null) {
                continue;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Example: a child spanning 0..120 vertically with a 1 px divider draws it at
                // 120..121, inside the space getItemOffsets reserved.
                drawable.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + drawable.getIntrinsicHeight());
            } else {
                drawable.setBounds(child.getRight(), child.getTop(), child.getRight() + drawable.getIntrinsicWidth(), child.getBottom());
            }
            drawable.draw(c);
        }
    }

    public interface DrawableCreator {
        Drawable create(RecyclerView parent, int adapterPosition);
    }
}
