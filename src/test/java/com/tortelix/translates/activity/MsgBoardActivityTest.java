/*
 * Tests the message board against the test backend. Messages are first posted through HttpUtils;
 * the board is then opened, paged by scrolling, refreshed by a pull gesture, posted to from the
 * reply dialog, and pruned by a long-press delete. The list's adapter wraps the MessageAdapter in
 * a HeaderViewListAdapter, so list positions are shifted by the header while adapter data indexes
 * are not: list position 2 is data index 1.
 */
package com.tortelix.translates.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tortelix.translates.AppTestSupport;
import com.tortelix.translates.R;
import com.tortelix.translates.adapter.MessageAdapter;
import com.tortelix.translates.util.HttpUtils;
import com.tortelix.translates.util.ResponseCallback;
import com.tortelix.translates.view.dialog.ReplyDialogFragment;
import com.tortelix.translates.view.xlist.XListViewByAutoLoad;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The message board's pages, posts and deletes. */
public class MsgBoardActivityTest extends AppTestSupport {

    private MsgBoardActivity board;
    private XListViewByAutoLoad list;
    private MessageAdapter adapter;

    /** Posts messages through the app's own request path. */
    private void post(int count) {
        // A counter in a one-slot array that the callback bumps. Each post is awaited before the
        // next one, so the messages are stored in order 1 to count.
        int[] answered = {0};
        for (int i = 1; i <= count; i++) {
            Map<String, String> params = new HashMap<>();
            params.put("content", "message " + i);
            HttpUtils.postRequest(RuntimeEnvironment.getApplication(), "TRAddMessage.ashx", params, new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    answered[0]++;
                }
            });
            int expected = i;
            await(() -> answered[0] == expected);
        }
    }

    private void open() {
        board = Robolectric.buildActivity(MsgBoardActivity.class).setup().get();
        list = board.findViewById(R.id.lv_msg);
        // Waits until the first page has filled the list beyond its fixed rows, then unwraps the
        // MessageAdapter.
        await(() -> list.getAdapter().getCount() > 2);
        adapter = (MessageAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private String content(int i) {
        return adapter.getData().get(i).getContent();
    }

    /**
     * Sends a down event, ten evenly spaced moves and an up event 200 ms later. For a drag from
     * 100 to 400, each move goes 30 px further.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void pagesLoadMoreRefreshAndAPostGoesOnTop() throws Exception {
        // With 12 posts and 10 messages per page, newest first, page 0 holds messages 12 to 3 and
        // page 1 adds messages 2 and 1.
        post(12);
        open();
        assertEquals(10, adapter.getCount());
        assertEquals("message 12", content(0));

        list.setSelection(list.getCount() - 2);  // reaching the last row loads the next page
        await(() -> adapter.getCount() == 12);
        assertEquals("message 1", content(11));

        // After the second page pageNum is 1. Asking for page 2 gets nothing back, so the screen
        // shows a toast and sets pageNum back to 1.
        call(board, "onLoadMore");  // past the last page: the page is rolled back
        await(() -> "没有更多留言了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, adapter.getCount());
        java.lang.reflect.Field page = MsgBoardActivity.class.getDeclaredField("pageNum");
        page.setAccessible(true);
        assertEquals(1, page.get(board));

        // The right toolbar icon shows the reply dialog under the tag "reply", and idling lets
        // that fragment transaction run.
        board.findViewById(R.id.toolbar_iv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReplyDialogFragment reply = (ReplyDialogFragment) board.getSupportFragmentManager().findFragmentByTag("reply");
        reply.getView().findViewById(R.id.tv_send).performClick();  // empty: nothing is sent
        ((TextView) reply.getView().findViewById(R.id.et_reply)).setText("hello board");
        reply.getView().findViewById(R.id.tv_send).performClick();
        // The new post is added at the top of the loaded rows without a reload, which makes 13
        // rows.
        await(() -> adapter.getCount() == 13);
        assertEquals("hello board", content(0));

        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(100, 400);  // pulling down past the header refreshes page 0, which replaces the list
        // Page 0 is fetched again: of the 13 stored messages the newest ten are "hello board" and
        // messages 12 down to 4.
        await(() -> adapter.getCount() == 10);
        assertEquals("hello board", content(0));
        assertEquals("message 4", content(9));
    }

    @Test
    public void aMessageIsDeletedAfterAConfirmOnASinglePage() {
        post(3);
        open();
        assertEquals(3, adapter.getCount());
        // List position 2 is data index 1, which is "message 2". Deleting it leaves messages 3 and
        // 1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);  // row 2 under the header
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> adapter.getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("message 3", content(0));
        assertEquals("message 1", content(1));
    }
}
