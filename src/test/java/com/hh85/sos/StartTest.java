/*
 * Checks that the app comes up. Building IndexActivity must install App as the application, fill
 * the grid with nine tiles, and send the version request to the server.
 */
package com.hh85.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start: App and IndexActivity come up against the stub server and the grid holds the nine tiles. */
public class StartTest extends ServerTest {
    @Test
    public void appAndIndexActivityStartWithNineTiles() throws InterruptedException {
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        GridView grid = activity.findViewById(R.id.gridview);
        assertEquals(9, grid.getAdapter().getCount());
        // With a null convertView a new tile is built. Index 8 is the ninth tile, and drawable
        // slot 1 is the top slot that MyGridAdapter fills.
        TextView tile = (TextView) grid.getAdapter().getView(8, null, grid);
        assertEquals("更多", tile.getText().toString());
        assertNotNull(tile.getCompoundDrawables()[1]);
        await(() -> server.calls.contains("/api/version"));
    }
}
