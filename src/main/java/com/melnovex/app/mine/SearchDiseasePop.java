/*
 * A drop-down popup that lists illness entities, one row each, with the illness name and an add or
 * delete icon chosen by the entity's added flag. showAsDropDown installs a new adapter over the
 * given list, measures the list at full screen width, caps its height at 60% of the screen height,
 * then shows it below the anchor. Tapping a row flips that entity's added flag in place, swaps its
 * icon, and then passes the entity and the row position to the listener set through
 * setOnItemClickListener.
 */
package com.melnovex.app.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnovex.doctor.lib.base.OnItemClickListener;
import com.melnovex.doctor.lib.base.bean.entity.BaseIllnessEntity;
import com.melnovex.doctor.lib.base.decoration.LinearDividerItemDecoration;

import java.util.List;

public class SearchDiseasePop extends PopupWindow {

    /**
     * Read when a row is clicked, not when rows are bound, so it can be set or replaced at any
     * time; while it is null, clicks still toggle the flag but report to no one.
     */
    OnItemClickListener<BaseIllnessEntity> mOnItemClickListener;
    private final Context context;
    private final RecyclerView mRecyclerView;

    public SearchDiseasePop(Context context) {
        super(context);
        this.context = context;
        // Inflated with no parent, because the popup itself becomes its host through
        // setContentView below.
        mRecyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.recyclerview_lin, null);
        LinearDividerItemDecoration dividerItemDecoration = new LinearDividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        // The creator ignores both of its arguments, so every divider it hands out is the
        // rec_divider resource, loaded again on each call.
        dividerItemDecoration.registerTypeDrawable(0, new LinearDividerItemDecoration.DrawableCreator() {
            @Override
            public Drawable create(RecyclerView parent, int adapterPosition) {
                return context.getResources().getDrawable(R.drawable.rec_divider);
            }
        });
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Together with setFocusable, this lets a touch outside the popup close it.
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(mRecyclerView);
    }

    public void showAsDropDown(View anchor, List<BaseIllnessEntity> entityList) {
        // The adapter keeps the passed list itself, so flags flipped by taps change the caller's
        // own entity objects.
        mRecyclerView.setAdapter(new DiseaseAdapter(entityList));
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // The width spec is EXACTLY the screen width and the height spec is AT_MOST the screen
        // height, so the measured height is the rows' natural height, limited to the screen.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST);
        getContentView().measure(widthSpec, heightSpec);

        int height = getContentView().getMeasuredHeight();
        // Example: on a 2000 px screen the limit is 1200 px, so a measured 1500 becomes 1200,
        // while a measured 800 stays 800.
        if (height > screenHeight * 0.6) {
            height = (int) (screenHeight * 0.6);
        }

        setWidth(screenWidth);
        setHeight(height);

        // Shows the popup below the anchor at the width and height set just above.
        super.showAsDropDown(anchor);
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public SearchDiseasePop setOnItemClickListener(OnItemClickListener<BaseIllnessEntity> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    private class DiseaseAdapter extends RecyclerView.Adapter {

        /**
         * Held by reference; getItemCount and binding read this same list.
         */
        List<BaseIllnessEntity> entityList;

        public DiseaseAdapter(List<BaseIllnessEntity> entityList) {
            this.entityList = entityList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final TextView textView = (TextView) holder.itemView;
            final BaseIllnessEntity entity = entityList.get(position);
            // The icon sits at the right end of the text: the delete icon when the entity is
            // added, the add icon when it is not.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, entity.isAdded() ? R.mipmap.jiezhenjibing_delete : R.mipmap.jiezhenjibing_add, 0);
            textView.setText(entity.getIllName());
            // A new listener is set on each bind, so a recycled view always acts on the entity it
            // currently shows.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is flipped before the listener runs, so the listener sees the new
                    // state.
                    entity.setAdded(!entity.isAdded());
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, entity.isAdded() ? R.mipmap.jiezhenjibing_delete : R.mipmap.jiezhenjibing_add, 0);
                    if (mOnItemClickListener != null) {
                        // The layout position is read at click time, not captured at bind time.
                        mOnItemClickListener.onItemClick(entity, holder.getLayoutPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return entityList.size();
        }
    }
}
