package com.jfpull.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library's PullToRefreshLayout (not served by any registry): a
 * layout around one content view (the list, its first child in the layout file) that adds a refresh
 * header above it. Pulling the list down from its top past the header height, or autoRefresh,
 * starts a refresh; with pull-up enabled, dragging up at the list's end loads more. refreshFinish
 * ends either and closes the header.
 */
public class PullToRefreshLayout extends ViewGroup {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /** The int the process listener gets for the refresh header. */
    private static final int HEADER = 1;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int LOADING = 3;
    private static final int DONE = 4;

    private final TextView refreshView;
    private final int headerHeight;
    private View content;
    private int state = INIT;
    private float pullDownY;
    private float lastY;
    private float downY;
    private boolean pullDownEnable = true;
    private boolean pullUpEnable = true;
    private boolean isRecommend;
    private OnPullListener onPullListener;
    private OnRefreshProcessListener processListener;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        refreshView = new TextView(context);
        refreshView.setGravity(Gravity.CENTER);
        refreshView.setText("下拉刷新");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        addView(refreshView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
    }

    public void setOnPullListener(OnPullListener listener) {
        onPullListener = listener;
    }

    public void setOnRefreshProcessListener(OnRefreshProcessListener listener) {
        processListener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        pullDownEnable = enable;
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    /** The recommend feed keeps the finish message ("recommended N items") in view longer. */
    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    /** The refresh header above the content. */
    public View getRefreshView() {
        return refreshView;
    }

    /** Opens the header and refreshes, as if the user had pulled. */
    public void autoRefresh() {
        setPullDownY(headerHeight);
        startRefresh();
    }

    /**
     * Ends a refresh or a load. A refresh shows msg (or the result) in the header, then closes it.
     */
    public void refreshFinish(int refreshResult, String msg) {
        if (state == LOADING) {
            state = INIT;
            return;
        }
        if (state != REFRESHING) {
            return;
        }
        state = DONE;
        refreshView.setText(msg != null ? msg : refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                state = INIT;
                setPullDownY(0);
                refreshView.setText("下拉刷新");
                if (processListener != null) {
                    processListener.onFinish(refreshView, HEADER);
                }
            }
        }, isRecommend ? 1500 : 800);
    }

    private void startRefresh() {
        state = REFRESHING;
        refreshView.setText("正在刷新...");
        if (processListener != null) {
            processListener.onHandling(refreshView, HEADER);
        }
        if (onPullListener != null) {
            onPullListener.onRefresh(this);
        }
    }

    private void setPullDownY(float y) {
        pullDownY = y;
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                boolean atTop = !content.canScrollVertically(-1);
                if ((pullDownEnable && state == INIT) || state == RELEASE_TO_REFRESH) {
                    if (pullDownY > 0 || (dy > 0 && atTop)) {
                        if (pullDownY == 0 && processListener != null) {
                            processListener.onStart(refreshView, HEADER);
                        }
                        // Half the finger's travel: the header resists the pull.
                        setPullDownY(Math.max(0, pullDownY + dy / 2));
                        state = pullDownY >= headerHeight ? RELEASE_TO_REFRESH : INIT;
                        refreshView.setText(state == RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
                        if (processListener != null) {
                            processListener.onPull(refreshView, pullDownY, HEADER);
                        }
                        // The list does not scroll while the header is pulled.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    if (processListener != null) {
                        processListener.onRelease(refreshView, HEADER);
                    }
                    setPullDownY(headerHeight);
                    startRefresh();
                } else if (state == INIT && pullDownY > 0) {
                    setPullDownY(0);
                } else if (state == INIT && pullUpEnable && ev.getY() < downY
                        && !content.canScrollVertically(1)) {
                    state = LOADING;
                    if (onPullListener != null) {
                        onPullListener.onLoadMore(this);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(refreshView, widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = (int) pullDownY;
        refreshView.layout(0, top - headerHeight, r - l, top);
        content.layout(0, top, r - l, top + content.getMeasuredHeight());
    }

    /** Told when the user asks for new items (pull down) or more items (pull up at the end). */
    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /** Follows the header: pull started, pulled to a distance, released, refreshing, closed. */
    public interface OnRefreshProcessListener {
        void onStart(View view, int state);

        void onRelease(View view, int state);

        void onHandling(View view, int state);

        void onFinish(View view, int state);

        void onPull(View view, float pullDistance, int state);
    }
}
