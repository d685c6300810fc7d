/*
 * A screen for editing a doctor's selected illnesses across subject tabs, then saving only what
 * changed. The starting selection comes from the "list" extra and is kept twice: once as a fixed
 * snapshot and once as the live selection that every edit changes. Subjects load from the server
 * into tabs, and choosing a tab loads that subject's illnesses with their added flags set from the
 * live selection. Row taps, search results and deletions in the drawer all update the live
 * selection and the count label. Saving compares the live selection with the snapshot by equals
 * and sends the ids that were added and removed.
 */
package com.melnovex.app.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnovex.app.mine.R;
import com.melnovex.app.mine.adapter.IllnessAdapter;
import com.melnovex.doctor.lib.base.OnItemClickListener;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.BaseIllnessEntity;
import com.melnovex.doctor.lib.base.bean.entity.SubjectInPersonal;
import com.melnovex.doctor.lib.base.server.Server;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.HeadBar;
import com.pelveto.lib.base.widget.drawerLayout.DrawerLayout;
import com.pelveto.lib.base.widget.tablayout.TabAdapter;
import com.pelveto.lib.base.widget.tablayout.TabLayout;
import com.pelveto.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Resp;

import rx.functions.Func1;

public class ChooseIllnessActivity extends RxLifeActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, OnItemClickListener<BaseIllnessEntity> {

    /**
     * Request codes that let onActivityResult tell the department picker's result apart from the
     * search screen's result.
     */
    static final int REQUEST_CODE_DEPT = 1000;
    static final int REQUEST_CODE_ILL = 1001;
    RecyclerView mIllnessRecyclerView;
    TextView tvCount;
    TabLayout mTabLayout;
    private IllnessAdapter mIllnessAdapter;
    /**
     * Replaced when subjects arrive from the server; tab positions and the department picker both
     * index this list.
     */
    private ArrayList<SubjectInPersonal> mSubjects = new ArrayList<>();
    /**
     * The live selection; membership is tested with equals, so different instances that are equal
     * count as the same illness.
     */
    private List<BaseIllnessEntity> mSelectedIllness = new LinkedList<>();
    /**
     * Filled once in initData and not changed afterwards; it is the baseline that saveIllness
     * compares against.
     */
    List<BaseIllnessEntity> mOldSelectedList = new LinkedList<>();
    DrawerLayout mDrawerLayout;
    RecyclerView mShopCartRecyclerView;
    FrameLayout searchContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooose_illness);
        findView();
        setupView();
        initData();
        // Runs after setupView, so the tab listener is already set when the tabs are filled from
        // the response.
        getSubjects();
    }

    private void initData() {
        List<BaseIllnessEntity> data = getIntent().getParcelableArrayListExtra("list");
        // The same entities go into two separate lists, so later edits to the selection leave the
        // snapshot as it was.
        mOldSelectedList.addAll(data);
        mSelectedIllness.addAll(data);
        // Shows the total number of selected illnesses; every change to the selection rewrites
        // this label.
        tvCount.setText("共" + mSelectedIllness.size() + "条疾病");
    }

    private void getSubjects() {
        subscribe(Server.service().querySubjectsInPersonal()
                .subscribe(new RespSubscriber<List<SubjectInPersonal>>(this) {
                    @Override
                    protected void onSuccess(List<SubjectInPersonal> data) {
                        onSubjectsGet(data);
                    }
                }));
    }

    private void findView() {
        mIllnessRecyclerView = findViewById(R.id.recyclerView_right);
        tvCount = findViewById(R.id.tv_count);
        mTabLayout = findViewById(R.id.tabLayout);
        HeadBar headBar = findView(R.id.headBar);
        // The header's right button saves rather than going back.
        headBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveIllness();
            }
        });
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mShopCartRecyclerView = findViewById(R.id.shop_cart_recycler_view);
        // The anchor toggles the selection drawer, and iv_more opens the department picker; both
        // go through onClick.
        findView(R.id.anchor).setOnClickListener(this);
        findView(R.id.iv_more).setOnClickListener(this);
        searchContainer = findViewById(R.id.search_container);
    }

    private void saveIllness() {
        // Set difference by equals. Example: snapshot {A, B} and selection {B, C} give deleted [A]
        // and added [C].
        ArrayList<BaseIllnessEntity> deletedIllness = new ArrayList<>();
        deletedIllness.addAll(mOldSelectedList);
        deletedIllness.removeAll(mSelectedIllness);
        ArrayList<BaseIllnessEntity> addedIllness = new ArrayList<>();
        addedIllness.addAll(mSelectedIllness);
        addedIllness.removeAll(mOldSelectedList);

        // Each list becomes a comma-joined string of entity ids for the request.
        String deleteIllnessStr = StringUtils.convertList2String(deletedIllness, ",", new StringUtils.Converter<BaseIllnessEntity>() {
            @Override
            public String convert(BaseIllnessEntity entity) {
                return entity.getId();
            }
        });
        String addIllnessStr = StringUtils.convertList2String(addedIllness, ",", new StringUtils.Converter<BaseIllnessEntity>() {
            @Override
            public String convert(BaseIllnessEntity entity) {
                return entity.getId();
            }
        });
        // An empty selection blocks saving with a toast, even when it would only remove illnesses.
        if (mSelectedIllness.isEmpty()) {
            showShortToast("请选择疾病");
        } else {
            // Only the onDataNull path is overridden here; it returns RESULT_OK with no data and
            // finishes.
            subscribe(Server.service().saveIll(addIllnessStr, deleteIllnessStr, Utils.getDoctorId()).subscribe(new RespSubscriber<Object>(this) {
                @Override
                protected void onDataNull() {
                    setResult(RESULT_OK);
                    finish();
                }
            }));
        }
    }

    private void onSubjectsGet(List<SubjectInPersonal> data) {
        // A separate copy, so tab positions keep indexing the list the tabs were built from.
        mSubjects = new ArrayList<>(data);
        mTabLayout.setAdapter(new TabAdapter<SubjectInPersonal>(data) {
            @Override
            protected String convert(SubjectInPersonal o) {
                return o.getSubjectName();
            }
        });
    }

    private void setupView() {
        mTabLayout.setOnTabSelectedListener(this);
        RecyclerView.ItemDecoration itemDecoration = Utils.createItemDecoration(this);
        mIllnessRecyclerView.addItemDecoration(itemDecoration);
        mShopCartRecyclerView.addItemDecoration(itemDecoration);
        mShopCartRecyclerView.getLayoutManager().setAutoMeasureEnabled(true);
        mShopCartRecyclerView.setHasFixedSize(false);
        mIllnessAdapter = new IllnessAdapter();
        mIllnessAdapter.setOnItemClickListener(this);
        mIllnessRecyclerView.setAdapter(mIllnessAdapter);
        searchContainer.setOnClickListener(this);
    }

    @Override
    public void onTabSelected(int position) {
        // Tabs exist only after onSubjectsGet sets mSubjects, so position indexes the list the tabs
        // came from.
        subscribe(Server.service().queryIllBySubInPersonal(mSubjects.get(position).getSubjectCode())
                .map(new Func1<Resp<List<BaseIllnessEntity>>, Resp<List<BaseIllnessEntity>>>() {
                    @Override
                    public Resp<List<BaseIllnessEntity>> call(Resp<List<BaseIllnessEntity>> listResp) {
                        List<BaseIllnessEntity> data = listResp.data;
                        // Fetched entities are marked by equality with the selection, so choices
                        // made in other tabs show here.
                        if (data != null && !data.isEmpty()) {
                            for (BaseIllnessEntity entity : data) {
                                entity.setAdded(mSelectedIllness.contains(entity));
                            }
                        }
                        return listResp;
                    }
                })
                .subscribe(new RespSubscriber<List<BaseIllnessEntity>>(this) {
                    @Override
                    protected void onSuccess(List<BaseIllnessEntity> data) {
                        // Replaces the rows with this subject's illnesses, already flagged by the
                        // map step above.
                        mIllnessAdapter.setNewData(data);
                    }

                    @Override
                    protected void onDataNull() {
                        // Clears the rows left from the previous tab, then shows an empty view
                        // with the no-data icon.
                        mIllnessAdapter.getData().clear();
                        mIllnessAdapter.notifyDataSetChanged();
                        View empty = inflate(R.layout.lay_empty, mIllnessRecyclerView, false);
                        TextView tvEmpty = empty.findViewById(R.id.tv_empty);
                        tvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.zanwushuju, 0, 0);
                        mIllnessAdapter.setEmptyView(empty);
                    }

                    @Override
                    protected void onCodeError(int code, String message) {
                        // On an error code the rows are cleared but no empty view is installed.
                        mIllnessAdapter.getData().clear();
                        mIllnessAdapter.notifyDataSetChanged();
                    }
                }));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.anchor) {
            if (mDrawerLayout.isDrawerOpen()) {
                mDrawerLayout.closeDrawer();
            } else {
                // A new drawer adapter is built each time the drawer opens, loaded with the live
                // selection list.
                SelectedIllnessAdapter illnessAdapter = new SelectedIllnessAdapter();
                illnessAdapter.setNewData(mSelectedIllness);
                mShopCartRecyclerView.setAdapter(illnessAdapter);
                mDrawerLayout.openDrawer(true);
            }
        } else if (view.getId() == R.id.iv_more) {
            // Hands over the current subjects; the chosen one comes back under REQUEST_CODE_DEPT
            // and selects its tab.
            startActivityForResult(new Intent(this, ChooseDepartmentActivity.class)
                    .putParcelableArrayListExtra("illness", mSubjects), REQUEST_CODE_DEPT);
        } else if (view.getId() == R.id.search_container) {
            // The search screen gets a copy of the selection; one chosen entity comes back under
            // REQUEST_CODE_ILL.
            startActivityForResult(new Intent(this, IllnessSearchActivity.class).putParcelableArrayListExtra("illness", new ArrayList<>(mSelectedIllness)), REQUEST_CODE_ILL);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is closed.
        if (mDrawerLayout.isDrawerOpen()) {
            mDrawerLayout.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(BaseIllnessEntity entity, int position) {
        // The entity's flag has already been set by the time this runs, and the selection follows
        // it. Example: added and not yet in the list means add it; not added and in the list means
        // remove it; any other case leaves the list as it is.
        if (entity.isAdded() && !mSelectedIllness.contains(entity)) {
            mSelectedIllness.add(entity);
        } else if (!entity.isAdded() && mSelectedIllness.contains(entity)) {
            mSelectedIllness.remove(entity);
        }
        tvCount.setText("共" + mSelectedIllness.size() + "条疾病");
    }

    private void onIllnessItemDelete(BaseIllnessEntity entity) {
        // Removes by equals, then clears the flag on the matching row of the current tab so its
        // icon updates.
        mSelectedIllness.remove(entity);
        tvCount.setText("共" + mSelectedIllness.size() + "条疾病");
        List<BaseIllnessEntity> data = mIllnessAdapter.getData();
        // The index is -1 when the illness belongs to a different tab than the one shown, and then
        // no row is touched.
        int index = data.indexOf(entity);
        if (-1 != index) {
            // Changes the tab's own instance, which may be a different object than the equal
            // entity that was passed in.
            data.get(index).setAdded(false);
            mIllnessAdapter.notifyItemChanged(index);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DEPT) {
            SubjectInPersonal subject = data.getParcelableExtra("ill");
            // Located by equals, so the returned parcel matches the subject that was passed out.
            int index = mSubjects.indexOf(subject);
            mTabLayout.selectItem(index);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ILL) {
            BaseIllnessEntity entity = data.getParcelableExtra("ill");
            // Goes through the same path as a row tap; the entity's added flag decides whether it
            // is added or removed, and -1 marks that it has no row.
            onItemClick(entity, -1);
        }
    }

    /**
     * The drawer's list of the current selection; each row has a delete button.
     */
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
                    getData().remove(baseIllnessEntity);
                    notifyItemRemoved(helper.getLayoutPosition());
                    // Runs after the drawer row is removed, so the selection, the count and the
                    // current tab's flags are updated to match.
                    onIllnessItemDelete(baseIllnessEntity);
                }
            });
        }
    }
}
