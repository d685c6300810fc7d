/*
 * Binds patient evaluations to rows: the score string drives both the star rating and the number
 * label, empty content falls back to a default comment text, and the name and date are set through
 * Utils.setText.
 */
package com.melnovex.app.mine.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnovex.app.mine.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.PatientEva;
import com.pelveto.lib.base.widget.RatingBar;

import java.util.ArrayList;

public class PatientEvaAdapter extends BaseQuickAdapter<PatientEva> {

    public PatientEvaAdapter() {
        super(R.layout.item_patient_evaluation, new ArrayList<PatientEva>());
    }

    @Override
    protected void convert(BaseViewHolder helper, PatientEva item) {
        RatingBar rb = helper.getView(R.id.rb);
        TextView tvEvaName= helper.getView(R.id.tv_eva_name);
        TextView tvEvaTime= helper.getView(R.id.tv_eva_time);
        // The score is a numeric string; for example "4.5" gives 4.5 stars, and the label shows
        // the same 4.5.
        rb.setRating(Float.parseFloat(item.getEvaScore()));
        helper.setText(R.id.tv_num, item.getEvaScore());
        // Null or empty content shows the fixed default comment instead.
        helper.setText(R.id.tv_eva_content,TextUtils.isEmpty(item.getEvaContent())?"系统默认评论":item.getEvaContent());
        Utils.setText(tvEvaName,item.getName());
        Utils.setText(tvEvaTime,item.getCreateDate());
    }

}
