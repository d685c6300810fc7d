/*
 * Supplies a RecyclerView with rows inflated from the referral-patient item layout, using a single
 * holder type that inflates its own view from the parent's context.
 */
package com.melnovex.app.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.melnovex.app.mine.R;

/**
 * 转诊病人适配器
 */
public class ReferralPatientAdapter extends RecyclerView.Adapter<ReferralPatientAdapter.ReferralPatientHolder> {
    @Override
    public ReferralPatientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored, so every row uses the same holder.
        return new ReferralPatientHolder(parent);
    }

    @Override
    public void onBindViewHolder(ReferralPatientHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 10;
    }

    public class ReferralPatientHolder extends RecyclerView.ViewHolder {

        public ReferralPatientHolder(ViewGroup parent) {
            // Inflating with the parent and attachToRoot false gives the row the RecyclerView's
            // layout params without adding it; RecyclerView attaches it itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_referral_patient, parent, false));
        }
    }
}
