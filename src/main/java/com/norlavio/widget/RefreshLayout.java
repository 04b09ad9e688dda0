/*
 * Measures how far the finger moves between down and up. When the wrapped list's last row is
 * visible, it starts a load either on lift or from a scroll callback, and canLoad is the single
 * gate for both paths. The loading flag and both footers change only in setLoading and
 * setMoreData, which the client calls when its data arrives.
 */
package com.norlavio.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norlavio.R;

/**
 * Pull-to-refresh around a ListView, plus load-more: pulling up at the end of the list shows a
 * loading footer and calls OnLoadListener.onLoad(); the client ends it with setLoading(false).
 * After setMoreData(false) no more loads start and a "no more" footer is shown.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * Minimum upward drag in device-scaled pixels before a pull counts as a load gesture.
     */
    private final int touchSlop;
    /**
     * Found lazily by getListView and then cached.
     */
    private ListView listView;
    private View loadingFooter;
    private View completeFooter;
    private OnLoadListener onLoadListener;
    private boolean loading;
    /**
     * Starts true, so loads are allowed until the client reports the end.
     */
    private boolean moreData = true;
    /**
     * Raw screen Y values: downY - lastY is positive when the finger moves up, e.g. down at 800
     * and up at 760 gives 40, which must reach touchSlop.
     */
    private float downY;
    private float lastY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated once without a parent, so the same views can be added and removed as footers
        // again and again.
        loadingFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
        completeFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer_complete, null, false);
    }

    /** The list this layout wraps (its ListView child; the first child is the refresh indicator). */
    private ListView getListView() {
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    listView = (ListView) getChildAt(i);
                    // Registering here means onScroll can also trigger loads once the list has
                    // been found.
                    listView.setOnScrollListener(this);
                    break;
                }
            }
        }
        return listView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                lastY = event.getRawY();
                if (canLoad()) {
                    load();
                }
                break;
            default:
                break;
        }
        // Every event is still passed on, so pull-to-refresh and list scrolling behave as usual.
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        ListView list = getListView();
        // Loads never overlap a running load or a refresh, and they need a non-empty list scrolled
        // to its last row.
        return onLoadListener != null && !loading && moreData && !isRefreshing() && list != null
                && list.getCount() > 0 && list.getLastVisiblePosition() == list.getCount() - 1
                && downY - lastY >= touchSlop;
    }

    private void load() {
        setLoading(true);
        onLoadListener.onLoad();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        ListView list = getListView();
        if (list != null) {
            // Removing first keeps the footer from being added twice when setLoading(true)
            // repeats.
            list.removeFooterView(loadingFooter);
            if (loading) {
                list.addFooterView(loadingFooter, null, false);
            }
        }
        if (!loading) {
            // Zeroing the drag leaves downY - lastY below touchSlop, so a finished load is not
            // restarted from the previous gesture's distance.
            downY = 0;
            lastY = 0;
        }
    }

    public void setMoreData(boolean moreData) {
        this.moreData = moreData;
        ListView list = getListView();
        if (list != null) {
            list.removeFooterView(completeFooter);
            if (!moreData) {
                list.addFooterView(completeFooter, null, false);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A scroll that reaches the end after an upward drag starts the load without waiting for
        // the finger to lift.
        if (canLoad()) {
            load();
        }
    }
}
