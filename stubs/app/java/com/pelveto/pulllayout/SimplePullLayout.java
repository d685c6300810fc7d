// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.pulllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh around one scrollable child: dragging down while the child is at its top
 * moves it down; released past a threshold it starts a refresh.
 */
public class SimplePullLayout extends FrameLayout {
    private final int mHeaderHeight, mThreshold, mTouchSlop;
    private final TextView mHeader;
    private View mContent;
    private OnRefreshListener mListener;
    private boolean mRefreshing, mDragging;
    private float mDownY;

    public SimplePullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (40 * d);
        mThreshold = (int) (60 * d);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(0xff999999);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
        mHeader.setVisibility(GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Shows or hides the refreshing state without calling the listener. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mHeader.setText(refreshing ? "正在刷新..." : "");
        mHeader.setVisibility(refreshing ? VISIBLE : GONE);
        mContent.setTranslationY(refreshing ? mHeaderHeight : 0);
    }

    public void postRefresh() {
        post(this::refresh);
    }

    private void refresh() {
        setRefreshing(true);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startsDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (startsDrag(ev) || !mDragging) {
            return true;
        }
        float offset = Math.max(0, (ev.getY() - mDownY) / 2);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            mHeader.setVisibility(VISIBLE);
            mHeader.setText(offset >= mThreshold ? "释放刷新" : "下拉刷新");
            mContent.setTranslationY(offset);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
            if (action == MotionEvent.ACTION_UP && offset >= mThreshold) {
                refresh();
            } else {
                setRefreshing(false);
            }
        }
        return true;
    }

    /** Tracks the gesture; true when it just became a downward pull of the child at its top. */
    private boolean startsDrag(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (!mDragging && !mRefreshing && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - mDownY > mTouchSlop && !mContent.canScrollVertically(-1)) {
            mDragging = true;
            return true;
        }
        return false;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
