/*
 * Opens ProgActivity as MainActivity does and checks the weekly schedule: seven day tabs, one of
 * them highlighted, and a list of programs per day. The helpers read the tabs' background colors
 * and build list rows straight from the adapter, so rows need not be on screen. The test walks the
 * weekdays, Saturday and Sunday, waits in real time for a row's image, then clicks that row's
 * social buttons and the up button.
 */
package com.nordazo.android.radiometro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgActivityTest {

    /**
     * Ordered Monday to Sunday; indexes 0 to 4 are the weekdays used by the loop below.
     */
    private static final int[] TABS = {R.id.textViewLun, R.id.textViewMar, R.id.textViewMie,
            R.id.textViewJue, R.id.textViewVie, R.id.textViewSab, R.id.textViewDom};

    private final Application app = RuntimeEnvironment.getApplication();

    /** Checks that only the given tab is highlighted and the list has the given rows. */
    private static void assertDay(ProgActivity prog, int tab, int rows) {
        for (int each : TABS) {
            // The cast fails if a tab's background is not a plain color. Only the selected tab is
            // #505050; the others are transparent.
            int color = ((ColorDrawable) prog.findViewById(each).getBackground()).getColor();
            assertEquals(each == tab ? Color.parseColor("#505050") : Color.TRANSPARENT, color);
        }
        assertEquals(rows, ((ListView) prog.findViewById(R.id.listView)).getCount());
    }

    private static String row(ProgActivity prog, int position, int view) {
        ListView list = prog.findViewById(R.id.listView);
        // A null convertView makes the adapter inflate a new row on each call.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(view)).getText().toString();
    }

    @Test
    public void scheduleByDay() throws Exception {
        // Built without a launcher intent; only the schedule button matters here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.textProg).performClick();
        assertTrue(MainActivityTest.logged("programacion"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProgActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the queued intent, as the system would start it.
        ProgActivity prog = Robolectric.buildActivity(ProgActivity.class, intent).setup().get();

        // Monday is selected on open, with 8 rows.
        assertDay(prog, R.id.textViewLun, 8);
        // Monday to Friday share the same 8 programs, C00 through C07.
        for (int tab = 0; tab < 5; tab++) {
            prog.findViewById(TABS[tab]).performClick();
            assertDay(prog, TABS[tab], 8);
            assertEquals(ProgModel.C00.getName(), row(prog, 0, R.id.textName));
            assertEquals(ProgModel.C07.getTime(), row(prog, 7, R.id.textTime));
        }
        prog.findViewById(R.id.textViewSab).performClick();
        // Saturday has 9 rows. Row 3, from 08:00 to 10:00, matches the tiempo background that
        // MainActivityTest expects at Saturday 08:30.
        assertDay(prog, R.id.textViewSab, 9);
        assertEquals("UN TIEMPO MÁS", row(prog, 3, R.id.textName));
        assertEquals("08:00 a 10:00 hs", row(prog, 3, R.id.textTime));
        assertEquals("BROTHERS BY FESTA BROS", row(prog, 8, R.id.textName));
        prog.findViewById(R.id.textViewDom).performClick();
        // Sunday has 8 rows, and the last one ends at 24:00.
        assertDay(prog, R.id.textViewDom, 8);
        assertEquals("SELECTION BY DJ PAUL", row(prog, 0, R.id.textName));
        assertEquals("22:00 a 24:00 hs", row(prog, 7, R.id.textTime));

        ListView list = prog.findViewById(R.id.listView);
        // Row 5 of Sunday's list; its social buttons below point at that show's pages.
        View row = list.getAdapter().getView(5, null, list);
        ImageView image = row.findViewById(R.id.backImage);
        // Glide's load, circle-cropped, arrives later on the main looper
        RealTime.await(() -> image.getDrawable() instanceof BitmapDrawable);

        // Each click queues one activity intent, read in order.
        row.findViewById(R.id.buttonFacebook).performClick();
        assertEquals("https://www.facebook.com/100000000001", shadowOf(app).getNextStartedActivity().getDataString());
        row.findViewById(R.id.buttonTwitter).performClick();
        assertEquals("twitter://user?screen_name=showsundaynoon", shadowOf(app).getNextStartedActivity().getDataString());
        row.findViewById(R.id.buttonInstagram).performClick();
        assertEquals("https://instagram.com/showsundaynoon", shadowOf(app).getNextStartedActivity().getDataString());

        // The up (home) item finishes the screen.
        shadowOf(prog).clickMenuItem(android.R.id.home);
        assertTrue(prog.isFinishing());
    }
}
