/*
 * Lists the current doctor's patient evaluations in a paged, pull-to-refresh RecyclerView. initUI
 * connects an adapter and a LoadDataHelper to the pull layout and then triggers the first refresh.
 * The helper calls back into requestData with a page number and page size. requestData queries the
 * server, reshapes the reply into a plain list response, and hands it to RespSubscriber2 together
 * with the helper so the results flow back into it.
 */
package com.melnovex.app.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melnovex.app.mine.R;
import com.melnovex.app.mine.adapter.PatientEvaAdapter;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.PatientEva;
import com.melnovex.doctor.lib.base.bean.resp.PatientEvaResp;
import com.melnovex.doctor.lib.base.server.Server;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.HeadBar;
import com.pelveto.lib.loadhelper.IListDataRequestEngine;
import com.pelveto.lib.loadhelper.LoadDataHelper;
import com.pelveto.pulllayout.SimplePullLayout;

import java.util.List;

import retrofit2.Resp;

import rx.functions.Func1;

public class PatientEvaActivity extends RxLifeActivity implements IListDataRequestEngine{
    HeadBar headBar;
    RecyclerView recyclerView;
    SimplePullLayout pullLayout;
    /**
     * Created once in initUI and passed to every response subscriber.
     */
    private LoadDataHelper<PatientEva> mLoadDataHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_with_refresh_load);
        findView();
        initUI();
    }

    private void findView(){
        headBar = findViewById(R.id.headBar);
        recyclerView = findViewById(R.id.recyclerView);
        pullLayout = findViewById(R.id.pull_layout);
    }

    private void initUI(){
        headBar.setTitle("患者评价");

        PatientEvaAdapter adapter = new PatientEvaAdapter();
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        // The helper receives the RecyclerView's parent as its container and this activity as the
        // request engine, so requestData is its only data source.
        mLoadDataHelper = new LoadDataHelper<>(this, (ViewGroup) recyclerView.getParent(), adapter, this);
        mLoadDataHelper.attachBasePullLayout(pullLayout);
        // Starts the first load; without it the list stays empty until the user pulls.
        pullLayout.postRefresh();
    }

    @Override
    public void requestData(int page, int pageSize) {
        subscribe(Server.service().getPatientEva(page,pageSize,Utils.getDoctorId())
                .map(new Func1<Resp<PatientEvaResp>, Resp<List<PatientEva>>>() {
                    @Override
                    public Resp<List<PatientEva>> call(Resp<PatientEvaResp> patientEvaResp) {
                        return new Resp<>(patientEvaResp.code,patientEvaResp.message
                                ,patientEvaResp.data == null ? null : patientEvaResp.data.getFamousDocList());
                    }
                }).subscribe(new RespSubscriber2<>(this, mLoadDataHelper)));
    }
}
