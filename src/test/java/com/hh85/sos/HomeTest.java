/*
 * Robolectric tests of IndexActivity's home screen against the local test server. They check that
 * the first eight grid tiles start their screens while the ninth starts none, and that a simulated
 * GPS fix lands in the lat and log preferences. They also check that a denied permission leaves no
 * location client while a later grant without a fix brings a toast, that the update dialog appears
 * only for a newer server version and opens the download, and that back asks before finishing.
 */
package com.hh85.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;

import com.hh85.sos.help.AppTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The home screen: tiles, location, update check and the exit dialog. */
public class HomeTest extends ServerTest {
    /**
     * Both location permissions, in the order the tests pass them back to
     * onRequestPermissionsResult.
     */
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** IndexActivity up, its permission request taken off the started list. */
    static IndexActivity start() {
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        app().clearNextStartedActivities();
        return activity;
    }

    static IndexActivity startLocated() {
        // Permissions are granted and the fix is recorded before start, so the activity finds both
        // as it is created.
        app().grantPermissions(PERMISSIONS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.91);
        fix.setLongitude(116.4);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return start();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Dialog button handling is posted to the main looper, and idling runs it before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tilesOpenTheirScreensAndMoreOpensNothing() {
        GridView grid = start().findViewById(R.id.gridview);
        Class<?>[] screens = {PhoneActivity.class, WifiActivity.class, ParkingActivity.class, NewsActivity.class,
                WeatherActivity.class, ShenfenActivity.class, WeixinActivity.class, GaofaActivity.class};
        for (int i = 0; i < 8; i++) {
            // The view is null, and position and id are both i. screens lists the expected
            // activities in tile order.
            grid.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), app().getNextStartedActivity().getComponent().getClassName());
        }
        // Position 8 is the ninth tile, the one StartTest shows is labelled 更多.
        grid.performItemClick(null, 8, 8);
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void fixIsStoredAsLatAndLog() throws InterruptedException {
        startLocated();
        AppTools tools = new AppTools(RuntimeEnvironment.getApplication());
        // The fix is stored asynchronously, so lat is polled. Once it is there, log is checked
        // directly. Both are saved as decimal strings such as "39.91".
        await(() -> tools.getSharedVal("lat").equals("39.91"));
        assertEquals("116.4", tools.getSharedVal("log"));
    }

    @Test
    public void permissionsAskedThenGrantedWithoutFixGivesToast() throws InterruptedException {
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // 11 is the request code the activity asks with, and the same code is passed back below.
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Fine location is denied and coarse is granted. One denial is enough to leave
        // locationClient null.
        activity.onRequestPermissionsResult(11, PERMISSIONS, new int[]{PERMISSION_DENIED, PERMISSION_GRANTED});
        assertNull(activity.locationClient);
        app().grantPermissions(PERMISSIONS);
        // Both permissions are granted but no fix was simulated, so the activity has no position
        // and must show the toast awaited below.
        activity.onRequestPermissionsResult(11, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        await(() -> "无法获取您的位置信息 您是否禁止了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updateDialogOnlyForNewerServerVersion() throws InterruptedException {
        start();
        await(() -> server.calls.contains("/api/version"));
        // Once the version call is seen, the sleep and idle give its reply time to be handled.
        // With the server at version 1, no dialog may appear.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Raising the server to 2 makes it newer, so the second start must show the dialog.
        server.version = 2;
        start();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // The positive button has to start an ACTION_VIEW intent carrying the url the server
        // reported.
        Intent view = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://api.example/sos-2.apk", view.getDataString());
    }

    @Test
    public void backKeyAsksBeforeExit() {
        IndexActivity activity = start();
        // The event is passed as null, so the back key path must not read it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗?", shadowOf(dialog).getMessage().toString());
        // The negative button keeps the activity open, and the positive button on the same dialog
        // then finishes it.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
