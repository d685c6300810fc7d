// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.loadhelper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelveto.pulllayout.SimplePullLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging for a list: a pull refresh asks the engine for page 1, reaching the last row asks for
 * the next page while more may exist. The engine's result comes back through onDataLoaded or
 * onLoadFailed.
 */
public class LoadDataHelper<T> {
    private static final int PAGE_SIZE = 10;
    private final BaseQuickAdapter<T> mAdapter;
    private final IListDataRequestEngine mEngine;
    private SimplePullLayout mPullLayout;
    private int mPage, mRequestedPage;
    private boolean mLoading, mHasMore;

    public LoadDataHelper(Context context, ViewGroup container, BaseQuickAdapter<T> adapter, IListDataRequestEngine engine) {
        mAdapter = adapter;
        mEngine = engine;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof RecyclerView) {
                ((RecyclerView) container.getChildAt(i)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView rv, int dx, int dy) {
                        int last = rv.getChildCount() == 0 ? -1 : rv.getChildAdapterPosition(rv.getChildAt(rv.getChildCount() - 1));
                        if (mHasMore && !mLoading && !mAdapter.getData().isEmpty() && last == mAdapter.getItemCount() - 1) {
                            mLoading = true;
                            rv.post(() -> request(mPage + 1));
                        }
                    }
                });
            }
        }
    }

    public void attachBasePullLayout(SimplePullLayout pullLayout) {
        mPullLayout = pullLayout;
        pullLayout.setOnRefreshListener(() -> request(1));
    }

    private void request(int page) {
        mLoading = true;
        mRequestedPage = page;
        mEngine.requestData(page, PAGE_SIZE);
    }

    public void onDataLoaded(List<T> page) {
        if (page == null) {
            page = new ArrayList<>();
        }
        if (mRequestedPage == 1) {
            mAdapter.setNewData(page);
        } else {
            mAdapter.addData(page);
        }
        mPage = mRequestedPage;
        mHasMore = page.size() >= PAGE_SIZE;
        endLoading();
    }

    /** Ends refreshing or loading; the page number stays as it was. */
    public void onLoadFailed() {
        endLoading();
    }

    private void endLoading() {
        mLoading = false;
        if (mPullLayout != null) {
            mPullLayout.setRefreshing(false);
        }
    }
}
