/*
 * Extends ListView with a pull-to-refresh header and an automatic load-more footer. onTouchEvent
 * measures how far the user drags down while the header is the first row. On release past the
 * header's height, it sets refreshing and calls onRefresh. onScroll calls onLoadMore when the last
 * row comes into view. The refreshing and loading flags block repeats until the host calls
 * stopRefresh or stopLoadMore, and load-more never starts during a refresh.
 */
package com.tortelix.translates.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortelix.translates.R;

/**
 * ListView with a refresh header row at position 0, fired by pulling down past it, and a
 * load-more footer, fired once on reaching the last row until stopLoadMore().
 */
public class XListViewByAutoLoad extends ListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private XListViewListener listener;
    private TextView headerText;
    private View footerView;
    /**
     * -1 means no gesture is in progress; a MOVE that arrives without a DOWN takes its own
     * position as the start.
     */
    private float lastY = -1;
    /**
     * Total downward drag in pixels for the current gesture, never below 0.
     */
    private float pulled;
    private boolean refreshing, loading, pullLoadEnable;

    public XListViewByAutoLoad(Context context) {
        super(context);
        init(context);
    }

    public XListViewByAutoLoad(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        headerText = (TextView) LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
        // Not selectable, and always position 0, which is what the getFirstVisiblePosition() == 0
        // checks rely on.
        addHeaderView(headerText, null, false);
        footerView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        addFooterView(footerView, null, false);
        // The list still counts the footer while it is GONE, and the item-count test in onScroll
        // allows for that.
        footerView.setVisibility(View.GONE);
        setOnScrollListener(this);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setText(R.string.xlistview_header_hint);
    }

    public void stopLoadMore() {
        // Resets only the flag; the footer's visibility stays under setPullLoadEnable.
        loading = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) lastY = ev.getRawY();
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && !refreshing) {
                    // Dragging up subtracts, but the clamp stops at 0: 80 px down then 100 px up
                    // gives 0, not -20.
                    pulled = Math.max(0, pulled + deltaY);
                    // With a 60 px header, 70 px of pull shows the ready text, and dragging back
                    // under 60 restores the hint.
                    headerText.setText(pulled > headerText.getHeight() ? R.string.xlistview_header_ready : R.string.xlistview_header_hint);
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the gesture.
                lastY = -1;
                // 下拉超过头部高度时刷新
                if (getFirstVisiblePosition() == 0 && !refreshing && pulled > headerText.getHeight()) {
                    refreshing = true;
                    headerText.setText(R.string.xlistview_header_loading);
                    if (listener != null) listener.onRefresh();
                }
                pulled = 0;
                break;
        }
        // The parent still handles every event, so the list scrolls normally during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滚动到最后一行（页脚可见）时自动加载下一页
        if (pullLoadEnable && !loading && !refreshing && listener != null
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the call, so scroll events during the load don't fire it again. With one
            // header, one footer and 10 rows, the total is 12; first visible 5 plus 7 visible
            // reaches 12 and fires. With no data rows, the total is 2 and nothing fires.
            loading = true;
            listener.onLoadMore();
        }
    }
}
