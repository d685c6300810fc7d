/*
 * A picker screen that shows the subjects passed in the "illness" extra as tappable labels in a
 * flow layout. Tapping a label returns that subject under the "ill" extra with RESULT_OK and
 * finishes. The header's right button behaves like back, so the caller gets no result data from
 * it.
 */
package com.melnovex.app.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnovex.app.mine.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.SubjectInPersonal;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.FlowLayout;
import com.pelveto.lib.base.widget.HeadBar;
import com.pelveto.lib.utils.StatusBarUtils;

import java.util.ArrayList;

public class ChooseDepartmentActivity extends RxLifeActivity implements View.OnClickListener {

    HeadBar mHeadBar;
    FlowLayout mFlowLayout;

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_department);
        findView();
        mHeadBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving this way sets no result, so the caller receives RESULT_CANCELED.
                onBackPressed();
            }
        });
        Utils.fitHeadBar2StatusBarHeight(mHeadBar, this);

        // The caller must supply this list; each entry becomes one label, in list order.
        ArrayList<SubjectInPersonal> data = getIntent().getParcelableArrayListExtra("illness");
        for (int i = 0; i < data.size(); i++) {
            TextView label = (TextView) inflate(R.layout.lay_textview_item, mFlowLayout);
            SubjectInPersonal subjectInPersonal = data.get(i);
            label.setText(subjectInPersonal.getSubjectName());
            // The tag carries the subject so that onClick can return it without looking anything
            // up.
            label.setTag(subjectInPersonal);
            label.setOnClickListener(this);
            mFlowLayout.addView(label);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, not only once at creation.
        StatusBarUtils.fitStatusBarColor(this);
    }

    private void findView() {
        mHeadBar = findViewById(R.id.headBar);
        mFlowLayout = findViewById(R.id.fl);
    }

    @Override
    public void onClick(View view) {
        Intent data = new Intent();
        // Only the labels register this listener, so the tag is always a SubjectInPersonal.
        data.putExtra("ill", (SubjectInPersonal) view.getTag());
        setResult(RESULT_OK, data);
        finish();
    }
}
