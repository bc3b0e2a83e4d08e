// Stand-in for the Android-PullToRefresh library (PullToRefreshBase): a vertical layout holding the
// refreshable view between a header and a footer label; a pull past the start or end of that view
// (as the mode allows) calls the OnRefreshListener2.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has DISABLED, PULL_FROM_END and MANUAL_REFRESH_ONLY; this stub has
     * only these two.
     */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public class LoadingLayoutProxy {
        public void setLastUpdatedLabel(CharSequence label) {
            // Here the label replaces the header's main text; in the library, setLastUpdatedLabel
            // fills a separate sub-label under the pull text.
            mHeader.setText(label);
        }
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mPullDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private float mDownY;
    private boolean mReadyStart;
    private boolean mReadyEnd;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = createLabel(context, "正在刷新...");
        mRefreshableView = createRefreshableView(context);
        mFooter = createLabel(context, "正在加载...");
        addView(mHeader);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter);
    }

    private TextView createLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, mPullDistance / 4, 0, mPullDistance / 4);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        return new LoadingLayoutProxy();
    }

    public final void onRefreshComplete() {
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mReadyStart = isReadyForPullStart();
                mReadyEnd = isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_UP:
                float delta = ev.getY() - mDownY;
                if (mListener != null && delta > mPullDistance && mReadyStart && isReadyForPullStart()) {
                    mHeader.setVisibility(VISIBLE);
                    mListener.onPullDownToRefresh(this);
                } else if (mListener != null && mMode == Mode.BOTH && -delta > mPullDistance
                        && mReadyEnd && isReadyForPullEnd()) {
                    mFooter.setVisibility(VISIBLE);
                    mListener.onPullUpToRefresh(this);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
