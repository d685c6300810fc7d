package com.melnovex.app.mine;

import android.content.Intent;
import android.view.View;

import com.melnovex.app.mine.activity.HomeVisitTimeActivity;
import com.melnovex.doctor.lib.base.bean.entity.Visit;

class MainFragment$4 implements View.OnClickListener {
    final MainFragment this$0;

    MainFragment$4(MainFragment mainFragment) {
        this.this$0 = mainFragment;
    }

    public void onClick(View v) {
        final Intent intent = new Intent(this.this$0.activity(), HomeVisitTimeActivity.class);
        // The grid's tag caches the visit info. When it is absent, the schedule is fetched first
        // and the callback is handed the prepared intent.
        Object visitInfo = this.this$0.mGridLayout.getTag();
        if (visitInfo != null) {
            intent.putExtra("info", (Visit) visitInfo);
            // This starts from the host activity, which hands result code 2002 on to the fragment.
            this.this$0.activity().startActivityForResult(intent, 2002);
            return;
        }
        this.this$0.getVisitScheduleInfo(new MainFragment$4$1(this, intent));
    }
}
