/*
 * Searches illnesses by a typed word and marks each result already in the list passed as
 * "illness". The results are shown in a RecyclerView, and tapping one returns it as "ill" with
 * RESULT_OK.
 */
package com.melnovex.app.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melnovex.app.mine.R;
import com.melnovex.app.mine.adapter.IllnessAdapter;
import com.melnovex.doctor.lib.base.OnItemClickListener;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.BaseIllnessEntity;
import com.melnovex.doctor.lib.base.server.Server;
import com.pelveto.lib.base.RxLifeActivity;

import java.util.List;

import retrofit2.Resp;

import rx.functions.Func1;

public class IllnessSearchActivity extends RxLifeActivity implements OnItemClickListener<BaseIllnessEntity> {


    RecyclerView recyclerView;
    private IllnessAdapter mIllnessAdapter;
    /**
     * Read once from the "illness" extra, and used only to mark search results as already added.
     */
    private List<BaseIllnessEntity> mSelectedIllness;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_illness);
        mSelectedIllness = getIntent().getParcelableArrayListExtra("illness");
        findView();
        initUI();
    }

    private void initUI() {
        mIllnessAdapter = new IllnessAdapter();
        mIllnessAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mIllnessAdapter);
        recyclerView.addItemDecoration(Utils.createItemDecoration(this));
    }

    public void onSearch(View view, String word) {
        subscribe(Server.service()
                .queryIllByWordInPersonal(word)
                .map(new Func1<Resp<List<BaseIllnessEntity>>, Resp<List<BaseIllnessEntity>>>() {
                    @Override
                    public Resp<List<BaseIllnessEntity>> call(Resp<List<BaseIllnessEntity>> listResp) {
                        // This map runs before the subscriber, so the added flags are set before
                        // the adapter receives the list.
                        List<BaseIllnessEntity> data = listResp.data;
                        // Marking is skipped when the results are null or empty or when nothing
                        // was selected. In that case items keep whatever added state they arrived
                        // with.
                        if (data != null && !data.isEmpty() && !mSelectedIllness.isEmpty()) {
                            for (BaseIllnessEntity illnessEntity : data) {
                                // contains relies on BaseIllnessEntity's equals to decide whether
                                // a result matches a selected illness.
                                illnessEntity.setAdded(mSelectedIllness.contains(illnessEntity));
                            }
                        }
                        return listResp;
                    }
                })
                .subscribe(new RespSubscriber<List<BaseIllnessEntity>>(this) {
                    @Override
                    protected void onSuccess(List<BaseIllnessEntity> data) {
                        mIllnessAdapter.setNewData(data);
                    }
                }));
    }

    private void findView() {
        recyclerView = findViewById(R.id.recyclerView);
        // The search box's search action runs the query with the typed word.
        ((TextView) findViewById(R.id.et_search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onSearch(v, v.getText().toString());
                // Returning true consumes every editor action, and each one starts a new query.
                return true;
            }
        });
    }


    @Override
    public void onItemClick(BaseIllnessEntity data, int position) {
        // The tapped entity is returned whether or not it is already marked as added.
        setResult(RESULT_OK, new Intent().putExtra("ill", data));
        finish();
    }
}
