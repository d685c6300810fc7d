/*
 * Shows illness entries in a list whose rows toggle an added flag. Each bind sets the name and an
 * add or delete end icon from the entity's flag. A tap flips the flag on the entity itself, swaps
 * the icon in place and then notifies the optional listener with the item and its current
 * position.
 */
package com.melnovex.app.mine.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnovex.app.mine.R;
import com.melnovex.doctor.lib.base.OnItemClickListener;
import com.melnovex.doctor.lib.base.bean.entity.BaseIllnessEntity;

import java.util.ArrayList;

// 疾病
public class IllnessAdapter extends BaseQuickAdapter<BaseIllnessEntity> {

    /**
     * Optional; while null, taps only toggle the state and icon.
     */
    private OnItemClickListener<BaseIllnessEntity> mOnItemClickListener;

    public IllnessAdapter() {
        // Starts with an empty list; data is supplied later through the base adapter.
        super(R.layout.lay_item_illness, new ArrayList<BaseIllnessEntity>());
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BaseIllnessEntity item) {
        helper.setText(R.id.tv_text, item.getIllName());
        final TextView textView = helper.getView(R.id.tv_text);
        // Add icon when the item is not yet added, delete icon when it is; the drawable sits at
        // the right end of the text.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, (!item.isAdded()) ? R.mipmap.jiezhenjibing_add : R.mipmap.jiezhenjibing_delete, 0);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the entity itself, so the state survives rebinding and the listener sees
                // the new value.
                item.setAdded(!item.isAdded());
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, (!item.isAdded()) ? R.mipmap.jiezhenjibing_add : R.mipmap.jiezhenjibing_delete, 0);
                if (mOnItemClickListener != null) {
                    // The position is read at click time, so it reflects moves since binding; it
                    // can be RecyclerView.NO_POSITION while the row is being removed.
                    mOnItemClickListener.onItemClick(item, helper.getAdapterPosition());
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener<BaseIllnessEntity> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
