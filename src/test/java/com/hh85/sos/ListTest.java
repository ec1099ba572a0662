/*
 * Robolectric tests of NewsActivity and GaofaActivity against the local test server, with lat and
 * log stored before each test. The news list loads three rows, refreshes, pages to five and then
 * reports the end. Each list opens its detail screen with the tapped row's text. A refresh with
 * the server unreachable must give the network-error toast. Pull and scroll are driven by calling
 * the listeners, which are read by reflection from the views, instead of by touch.
 */
package com.hh85.sos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.hh85.sos.help.AppTools;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The nearby events and hot-spot lists, from the stub server, and their detail screens. */
public class ListTest extends ServerTest {
    @Before
    public void located() {
        // Stored before any activity is built, so the first list request already has a position.
        AppTools tools = new AppTools(RuntimeEnvironment.getApplication());
        tools.setSharedVal("lat", "39.91");
        tools.setSharedVal("log", "116.4");
    }

    static void pullToRefresh(ListView list) {
        // mListener is SwipeRefreshLayout's private refresh listener. Calling onRefresh directly
        // skips the gesture, and it needs the list's parent to be the refresh layout.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.getParent(), "mListener").onRefresh();
    }

    static void scrollToEnd(ListView list) {
        // Idling first lets the list lay out its rows, so the last row can count as visible.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the scroll listener installed on the list and reports a stop. If the last row is
        // visible, that stop starts loading the next page.
        ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Runs any main-thread work the load posted with a delay of up to 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The text that the detail screen, opened by a tap on the row, shows. */
    static String detail(ListView list, int position, Class<? extends Activity> screen) {
        list.performItemClick(null, position, position);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The detail screen is built from the very intent the tap started, so it receives the
        // row's extras.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Both detail screens set a bare TextView as their content, which makes it the first child
        // of the content frame.
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void newsPagesRefreshAndDetail() throws Exception {
        ListView list = Robolectric.buildActivity(NewsActivity.class).setup().get().findViewById(R.id.listview);
        await(() -> list.getCount() == 3);
        pullToRefresh(list);
        // Calls count the requests. The first load is 1, the refresh is 2 and brings back the same
        // three rows, and the first page is 3 and brings the total to five.
        await(() -> server.calls.size() == 2 && list.getCount() == 3);
        scrollToEnd(list);
        await(() -> server.calls.size() == 3 && list.getCount() == 5);
        scrollToEnd(list);
        // The fourth request brings nothing new, so the list stays at five rows and the
        // end-of-list toast shows.
        await(() -> server.calls.size() == 4 && "已经加载完了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, list.getCount());
        // Row 0's detail reads title, address, a blank line, then content.
        assertEquals("交通事故\n111m\n\n请绕行", detail(list, 0, ViewNewActivity.class));
    }

    @Test
    public void gaofaNearestFirstAndDetail() throws Exception {
        ListView list = Robolectric.buildActivity(GaofaActivity.class).setup().get().findViewById(R.id.listview);
        await(() -> list.getCount() == 3);
        // The nearest hot spot, at 140m, is in row 0, and its detail puts address and juli on one
        // line, followed by level and count. Row 2 holds 超速, the farthest of the three.
        assertEquals("违章停车\n人民路  140m\n等级: 高  次数: 128\n\n高峰禁停", detail(list, 0, ViewGaofaActivity.class));
        assertEquals("超速", ((com.hh85.sos.data.GaofaData) list.getItemAtPosition(2)).getTitle());
    }

    @Test
    public void refreshWithServerUnreachableGivesToastAndKeepsListUsable() throws Exception {
        ListView list = Robolectric.buildActivity(NewsActivity.class).setup().get().findViewById(R.id.listview);
        await(() -> list.getCount() == 3);
        // Port 0 binds a free port, and closing the socket leaves nothing listening there, so
        // proxied requests are refused. resetServer restores the real port before the next test.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        pullToRefresh(list);
        await(() -> "请求网络出错".equals(ShadowToast.getTextOfLatestToast()));
        // A tap down and up after the failure must be dispatched without an exception.
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        list.dispatchTouchEvent(tap);
        tap.setAction(MotionEvent.ACTION_UP);
        list.dispatchTouchEvent(tap);
    }
}
