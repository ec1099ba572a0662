/*
 * Robolectric tests of the login gate on the home buttons, the login screen, and SOS reporting
 * against the local test server. Logged out, the user, contacts and SOS buttons all open
 * LoginActivity. Logged in, the first two open their own screens. Login must refuse an empty field
 * without a request and store uid and auth on success. A located, logged-in SOS tap animates the
 * button and reports every five seconds until a long press stops it.
 */
package com.hh85.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.hh85.sos.help.AppTools;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login gate, the login screen and SOS reporting. */
public class LoginTest extends ServerTest {
    /**
     * Fills both fields and clicks login. It returns before any reply arrives, so callers await
     * isFinishing.
     */
    static LoginActivity login(String mobile, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    static String opens(IndexActivity activity, int button) {
        activity.findViewById(button).performClick();
        // Reads the next queued started activity. HomeTest.start has already cleared the ones from
        // creation.
        return HomeTest.app().getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buttonsOpenLoginWhileLoggedOut() {
        IndexActivity activity = HomeTest.start();
        for (int button : new int[]{R.id.user_info, R.id.contacts, R.id.sos}) {
            assertEquals(LoginActivity.class.getName(), opens(activity, button));
        }
    }

    @Test
    public void loginNeedsBothFieldsThenStoresUidAndAuth() throws InterruptedException {
        // An empty password must give the toast and leave the screen open. The single call counted
        // below shows it also sent no request.
        assertFalse(login("13800000000", "").isFinishing());
        assertEquals("请输入手机号码和密码", ShadowToast.getTextOfLatestToast());
        LoginActivity activity = login("13800000000", "secret");
        await(activity::isFinishing);
        assertEquals(1, server.calls.size());
        AppTools tools = new AppTools(RuntimeEnvironment.getApplication());
        // The server answers with uid "u" followed by the mobile number, so this proves the
        // reply's uid was stored.
        assertEquals("u13800000000", tools.getSharedVal("uid"));
        assertFalse(tools.getSharedVal("auth").isEmpty());
    }

    @Test
    public void loggedInButtonsWorkWithoutLocationPermission() throws InterruptedException {
        AppTools tools = new AppTools(RuntimeEnvironment.getApplication());
        tools.setSharedVal("uid", "u1");
        tools.setSharedVal("auth", "a");
        IndexActivity activity = HomeTest.start();
        assertEquals(UserActivity.class.getName(), opens(activity, R.id.user_info));
        assertEquals(ContactActivity.class.getName(), opens(activity, R.id.contacts));
        // A long press while nothing runs, then a tap without location permission. The tap must
        // end in the no-location toast.
        activity.findViewById(R.id.sos).performLongClick();
        activity.findViewById(R.id.sos).performClick();
        await(() -> "无法获取您的位置信息 您是否禁止了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sosReportsEveryFiveSecondsUntilLongPress() throws InterruptedException {
        // Logging in through the screen stores the uid and auth that every report must carry.
        await(login("13900000000", "secret")::isFinishing);
        AppTools tools = new AppTools(RuntimeEnvironment.getApplication());
        IndexActivity activity = HomeTest.startLocated();
        // Lets the simulated fix be handled before SOS is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.sos).performClick();
        assertNotNull(activity.findViewById(R.id.sos).getAnimation());
        // The first report is sent at once, and 5 seconds of virtual time bring the second. start
        // counts reports from 1.
        await(() -> server.reports.size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> server.reports.size() == 2);
        for (int i = 0; i < 2; i++) {
            Map<String, String> report = server.reports.get(i);
            assertEquals(String.valueOf(i + 1), report.get("start"));
            assertEquals("39.91", report.get("lat"));
            assertEquals(tools.getSharedVal("uid"), report.get("uid"));
            assertEquals(tools.getSharedVal("auth"), report.get("auth"));
        }
        activity.findViewById(R.id.sos).performLongClick();
        assertEquals("结束上报", ShadowToast.getTextOfLatestToast());
        // 15 more virtual seconds would cover three more intervals. The 200 ms real sleep lets any
        // request already sent reach the server, and the count must stay at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Thread.sleep(200);
        assertEquals(2, server.reports.size());
    }
}
