package com.melnovex.app.mine;

import android.content.Intent;

import com.melnovex.doctor.lib.base.bean.entity.Visit;
import com.melnovex.doctor.lib.base.server.subscriber.SubscriberAdapter;

import retrofit2.Resp;

class MainFragment$4$1 extends SubscriberAdapter<Resp<Visit>> {
    final MainFragment$4 this$1;
    final Intent val$intent;

    MainFragment$4$1(MainFragment$4 listener, Intent intent) {
        this.this$1 = listener;
        this.val$intent = intent;
    }

    public void onNext(Resp<Visit> resp) {
        // Only a loaded schedule opens the editor, from the host activity like MainFragment$4.
        if (resp.code == 200) {
            this.val$intent.putExtra("info", resp.data);
            this.this$1.this$0.activity().startActivityForResult(this.val$intent, 2002);
        }
    }
}
