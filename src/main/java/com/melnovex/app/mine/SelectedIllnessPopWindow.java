/*
 * A popup that shows a list of selected illnesses, each with a name and a delete button, over a
 * translucent dark background. showAsDropDown loads a copy of the given list into the adapter,
 * measures the content root at full screen width, caps its height at 60% of the screen height,
 * dims the host activity's window and shows below the anchor. dismiss closes the popup and
 * restores the window's opacity. Deleting a row removes it only from the popup's copy, then
 * reports the entity to the OnDeleteListener so the owner can update its own list.
 */
package com.melnovex.app.mine;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.BaseIllnessEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectedIllnessPopWindow extends PopupWindow {

    private final RecyclerView mRecyclerView;
    private final Activity activity;
    private final View mRoot;
    private final SelectedIllnessAdapter mAdapter;
    /**
     * Read once in the constructor; every later show uses these sizes.
     */
    private int mScreenWidth, mScreenHeight;

    public SelectedIllnessPopWindow(final Activity context) {
        super(context, null, R.style.GlobalTheme);
        activity = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.lay_selected_illness_pop, null);
        mRecyclerView = contentView.findViewById(R.id.recyclerView);
        mRoot = contentView.findViewById(R.id.root);
        mAdapter = new SelectedIllnessAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(Utils.createItemDecoration(context));
        mScreenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        setAnimationStyle(R.style.pop_anim_style);
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(contentView);
        // A half-transparent black background.
        setBackgroundDrawable(new ColorDrawable(0x55000000));
    }

    public void showAsDropDown(View anchor, List<BaseIllnessEntity> selectedIllness) {
        // A copy, so deleting rows here never changes the caller's list; the caller learns of each
        // deletion through OnDeleteListener.
        mAdapter.setNewData(new ArrayList<>(selectedIllness));
        int widthSpec = View.MeasureSpec.makeMeasureSpec(mScreenWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(mScreenHeight, View.MeasureSpec.AT_MOST);
        // Measured at exactly the screen width and at most the screen height, so the measured
        // height is the content's natural height, limited to the screen.
        mRoot.measure(widthSpec, heightSpec);
        int height = mRoot.getMeasuredHeight();
        // Example: with a 1000 px screen, a measured 700 becomes 600 and a measured 400 stays 400.
        if (height > mScreenHeight * 0.6) {
            height = (int) (mScreenHeight * 0.6);
        }
        setWidth(mScreenWidth);
        setHeight(height);
        // Dims the whole activity window to 60% opacity while the popup is open; dismiss sets it
        // back to full opacity.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);
        super.showAsDropDown(anchor);
    }

    @Override
    public void dismiss() {
        // The popup closes first, then the window alpha is restored to 1.
        super.dismiss();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.f;
        activity.getWindow().setAttributes(lp);
    }

    private class SelectedIllnessAdapter extends BaseQuickAdapter<BaseIllnessEntity> {

        SelectedIllnessAdapter() {
            super(R.layout.lay_illness_selected_item, new ArrayList<BaseIllnessEntity>());
        }

        @Override
        protected void convert(final BaseViewHolder helper, final BaseIllnessEntity baseIllnessEntity) {
            helper.setText(R.id.tv_illness, baseIllnessEntity.getIllName());
            helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the entity from the adapter's own copy, by equals, and animates the
                    // removal at the row's current layout position.
                    getData().remove(baseIllnessEntity);
                    notifyItemRemoved(helper.getLayoutPosition());
                    // The owner is told only after the row is gone from the popup.
                    if (mListener != null) {
                        mListener.onDelete(baseIllnessEntity);
                    }
                }
            });
        }
    }

    /**
     * 列表中的某项被删除后回调
     */
    public interface OnDeleteListener {
        void onDelete(BaseIllnessEntity entity);
    }

    /**
     * Read at click time; while it is null, deletions only affect the popup.
     */
    OnDeleteListener mListener;

    public SelectedIllnessPopWindow setOnDeleteListener(OnDeleteListener listener) {
        mListener = listener;
        return this;
    }
}
