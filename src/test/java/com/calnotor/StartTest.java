/*
 * Launches the app from its launcher and checks that the home screen opens on the driver's tasks
 * with the pending bookings listed, earliest first.
 */
package com.calnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnotor.Activity.MainActivity;
import com.calnotor.Fragment.DriverTask;
import com.calnotor.Fragment.InprogressFragmentJino;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app's start: the launcher signs the driver in and the home screen lists his pending bookings. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensPendingBookingsOfTheDriver() {
        MainActivity main = AppRun.launch();
        // The home screen hosts DriverTask, whose pager opens on page 1, the pending page.
        assertNotNull(AppRun.fragment(main, DriverTask.class));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        // The wait ends once a distance text has rendered, which means the bookings have loaded.
        AppRun.waitFor(() -> AppRun.fragment(main, InprogressFragmentJino.class) != null
                && AppRun.texts(AppRun.fragment(main, InprogressFragmentJino.class).getView()).contains("63.28 m"));
        InprogressFragmentJino pending = AppRun.fragment(main, InprogressFragmentJino.class);
        // Six bookings in the adapter, though fewer may be laid out as rows.
        assertEquals(6, ((RecyclerView) pending.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        List<String> texts = AppRun.texts(pending.getView());
        // Earliest first: the started wash of 11:00 leads, tomorrow's scheduled booking ends the list.
        assertEquals("Sara Nasser", texts.get(0));
        assertTrue(texts.containsAll(List.of("Started", "Reached", "On the way", "Schedule", "Kia Sportage",
                "Palm Views East, Palm Jumeirah", "James Walker")));
    }
}
