/*
 * Keeps a pull distance in mPullHeight, applies it as the list's top padding, and paints the pull
 * state into that gap in dispatchDraw. onTouchEvent grows and shrinks the distance while the first
 * row sits at the top. On release it either snaps the distance to mHeaderHeight and starts a
 * refresh, or collapses it. onScrollStateChanged raises load-more when a scroll stops on the last
 * row. mPullRefreshing and mPullLoading block repeats until stopRefresh clears both.
 */
package cn.velrivik.zuqiuke.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

/**
 * The pinned-header expandable list with pull-to-refresh and load-more.
 * Pulling down at the top opens a strip above the rows (drawn in the top padding, so no header
 * row shifts the group positions the pinned header reads); releasing it past its full height
 * calls onRefresh and keeps it open until stopRefresh. With pull-load on, stopping a scroll at
 * the last row calls onLoadMore, once until stopRefresh.
 */
public class XExpandableListView extends MyExpandListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this before it reaches the strip, so a 90 px drag opens it by 50
     * px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private String mRefreshTime;

    /**
     * -1 means no finger position is recorded; it is reset on release or cancel.
     */
    private float mLastY = -1;
    private int mPullHeight;
    private int mHeaderHeight;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XExpandableListView(Context context) {
        super(context);
        init(context);
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Strip height needed to trigger a refresh, and the height kept while refreshing: 60dp,
        // which is 120 px at density 2.
        mHeaderHeight = (int) (60 * density);
        mTextPaint.setColor(0xFF999999);
        mTextPaint.setTextSize(13 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
        invalidate();
    }

    /**
     * Ends a refresh or a load-more: closes the strip and lets load-more fire again.
     */
    public void stopRefresh() {
        mPullRefreshing = false;
        mPullLoading = false;
        setPullHeight(0);
    }

    /**
     * Clamps at 0 so upward drags cannot make the padding negative; this overwrites any top
     * padding set on the list.
     */
    private void setPullHeight(int height) {
        mPullHeight = Math.max(0, height);
        setPadding(getPaddingLeft(), mPullHeight, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down starts from its own position, so its delta is 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulls only when refresh is enabled and not running and the first row is shown,
                // and only if the strip is already open or a downward move starts with the first
                // row at the top.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mPullHeight > 0 || (deltaY > 0 && isAtTop()))) {
                    // When the strip first opens, the list is sent a CANCEL so it drops its own
                    // press and scroll tracking for this gesture.
                    if (mPullHeight == 0) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    setPullHeight(mPullHeight + (int) (deltaY / OFFSET_RADIO));
                    // Consumes the move so the list does not scroll while the strip changes.
                    return true;
                }
                break;
            // Up, cancel and any other action end the gesture.
            default:
                mLastY = -1;
                if (!mPullRefreshing && mPullHeight > 0) {
                    // Example at density 2: a release at 130 px (at least 120) snaps to 120 and
                    // refreshes, while a release at 80 px collapses to 0.
                    if (mPullHeight >= mHeaderHeight) {
                        mPullRefreshing = true;
                        setPullHeight(mHeaderHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setPullHeight(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // Compares against the top padding because the strip grows that padding; an empty list
        // counts as at the top.
        return getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Fires only at rest, with the last item visible and a non-empty list. mPullLoading stays
        // set until stopRefresh, so further stops at the bottom do nothing.
        if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading && !mPullRefreshing
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            mPullLoading = true;
            if (mListViewListener != null) {
                mListViewListener.onLoadMore();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Text is drawn after the rows, in the padding area the strip occupies.
        super.dispatchDraw(canvas);
        if (mPullHeight <= 0) {
            return;
        }
        // Refreshing takes priority; otherwise the label shows whether releasing now would
        // refresh.
        String state = mPullRefreshing ? "正在刷新..." : (mPullHeight >= mHeaderHeight ? "松开刷新数据" : "下拉刷新");
        float lineHeight = mTextPaint.getTextSize() * 1.4f;
        float x = getWidth() / 2f;
        if (mRefreshTime == null) {
            // A baseline at (height + text size) / 2 roughly centres one line in the strip.
            canvas.drawText(state, x, (mPullHeight + mTextPaint.getTextSize()) / 2f, mTextPaint);
        } else {
            float top = (mPullHeight - 2 * lineHeight) / 2f;
            canvas.drawText(state, x, top + lineHeight, mTextPaint);
            canvas.drawText("最后更新：" + mRefreshTime, x, top + 2 * lineHeight, mTextPaint);
        }
    }
}
