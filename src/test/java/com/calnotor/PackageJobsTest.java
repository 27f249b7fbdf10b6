/*
 * Drives the package-booking screens end to end under Robolectric. Each test opens the drawer's
 * package bookings through packages(), then reads or taps rows of the pending tab
 * (PackageBookingFragment) or the task tab (TaskPackageBookingFragment) and checks the activities
 * and intents that follow. Job state lives on the server reached through the app's Retrofit
 * instance. setStatus() and job() change and read it directly, while the screens reload it only on
 * an event bus message, a tab switch or a swipe. Row indexes in the tests rely on the order in
 * which the server returns the six jobs.
 */
package com.calnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Activity.ChatFirebaseActivity;
import com.calnotor.Activity.CompletePackageBookingDetailsActivity;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Activity.MapViewActivity;
import com.calnotor.Activity.PackagePandingBookingDetailActivity;
import com.calnotor.Adapter.CompletePackageBookingAdapter;
import com.calnotor.Beans.PackageModelTest;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.Constant.JinoApplication;
import com.calnotor.Constant.SweaterConstant;
import com.calnotor.Delegate.MyApiEndpointInterface;
import com.calnotor.Fragment.PackageBookingFragment;
import com.calnotor.Fragment.PackageDriverTask;
import com.calnotor.Fragment.StartWashPackageProcessFragment;
import com.calnotor.Fragment.TaskPackageBookingFragment;
import com.calnotor.Beans.DataMyPackage;
import com.calnotor.Utils.MessageEvent;
import com.calnotor.Utils.MySharedPreferences;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** The package jobs, from the drawer's Package bookings through the wash to the lists. */
@RunWith(RobolectricTestRunner.class)
public class PackageJobsTest {

    /**
     * Taken once when the class loads, in the year-month-day ISO form in which rows print the date
     * part of a job time.
     */
    private static final String TODAY = LocalDate.now().toString();

    @Test
    public void pendingTabShowsAllButCompletedJobsAndReloadsOnMessageEvent() throws Exception {
        // The pending tab lists every job whose status is not 5, four rows here, since moving one
        // job to 5 later leaves three.
        MainActivity main = packages();
        List<String> rows = rowTexts(main, PackageBookingFragment.class);
        assertTrue(rows.containsAll(List.of("Layla", "Schedule", "BMW X5", "Street 4, The Springs, Dubai", TODAY,
                "06:00 PM", "3.71 Km", "Driver Accepted", "Reached", "Start Wash", "Kia Sportage", "671.87 m")));
        assertFalse(rows.contains("Completed"));
        // The fragment also publishes what it loaded into the static GlobalControl.listPackage,
        // which other tests read and change in place.
        assertEquals("2026-09-30", GlobalControl.listPackage.get(0).getCar_registration());
        setStatus("job-104", "5");
        // Changing the server alone does not touch the list; the posted MessageEvent makes the
        // fragment fetch again.
        EventBus.getDefault().post(new MessageEvent());
        // waitFor polls until the condition holds: 4 pending rows minus job-104, now status 5,
        // gives 3.
        AppRun.waitFor(() -> rows(main, PackageBookingFragment.class) == 3);
        assertFalse(rowTexts(main, PackageBookingFragment.class).contains("Kia Sportage"));
    }

    @Test
    public void taskTabShowsCompletedJobsAndSwitchingTabsReloads() throws Exception {
        // The task tab starts with the two status-5 jobs; setStatus() adds a third, which only
        // shows once selecting the tab reloads it.
        MainActivity main = packages();
        AppRun.waitFor(() -> rows(main, TaskPackageBookingFragment.class) == 2);
        setStatus("job-104", "5");
        tab(main, 0);
        AppRun.waitFor(() -> rows(main, TaskPackageBookingFragment.class) == 3);
        List<String> rows = rowTexts(main, TaskPackageBookingFragment.class);
        assertTrue(rows.containsAll(List.of("Sara", "Toyota Camry", LocalDate.now().minusDays(1).toString(),
                "04:00 PM", "63.28 m", "Kia Sportage", "BMW X5")));
        // Every task row carries the Completed label, so its count equals the three rows.
        assertEquals(3, rows.stream().filter("Completed"::equals).count());
        // Going back to the pending tab reloads it too, dropping job-104 to leave three rows.
        tab(main, 1);
        AppRun.waitFor(() -> rows(main, PackageBookingFragment.class) == 3);
    }

    /**
     * A row bound with a null job time must leave date and time blank, not keep another row's text
     * in the recycled view.
     */
    @Test
    public void taskRowWithoutJobTimeShowsNoOtherRowsDateAndTime() {
        MainActivity main = packages();
        tab(main, 0);
        AppRun.waitFor(() -> rows(main, TaskPackageBookingFragment.class) == 2);
        PackageModelTest noTime = GlobalControl.listPackage.get(1);
        noTime.setJob_time(null);
        View list = AppRun.fragment(main, TaskPackageBookingFragment.class).getView().findViewById(R.id.recyclerView);
        CompletePackageBookingAdapter adapter = (CompletePackageBookingAdapter) ((RecyclerView) list).getAdapter();
        // The list is swapped on the adapter directly, bypassing the server, so the mutated entry
        // reaches binding; notifyDataSetChanged makes the list rebind.
        adapter.updateList(List.of(GlobalControl.listPackage.get(0), noTime));
        adapter.notifyDataSetChanged();
        AppRun.waitFor(() -> AppRun.rows(list).size() == 2);
        // Row 0 keeps today's date and 06:00 PM, row 1 shows empty strings for both.
        assertEquals(List.of(TODAY, ""), AppRun.column(list, R.id.tvDate));
        assertEquals(List.of("06:00 PM", ""), AppRun.column(list, R.id.tvTime));
    }

    @Test
    public void tappedRowOpensTheScreenOfItsStatus() {
        // The status of the tapped job picks the screen: row 0 opens the pending detail, row 2
        // (status 3) reopens MainActivity on the wash screen, and a task row opens the completed
        // detail.
        MainActivity main = packages();
        tap(main, PackageBookingFragment.class, 0);
        // The position extra carries the tapped row's index, 0, and defaults to -1 if absent.
        assertEquals(0, AppRun.next(main, PackagePandingBookingDetailActivity.class).getIntent().getIntExtra("position", -1));
        tap(main, PackageBookingFragment.class, 2);
        MainActivity wash = AppRun.next(main, MainActivity.class);
        // Status travels as a String extra, "3", and puts the wash screen at its start step, with
        // the start button visible.
        assertEquals("3", wash.getIntent().getStringExtra("status"));
        assertEquals(View.VISIBLE, washScreen(wash).findViewById(R.id.rlStartBtn).getVisibility());
        assertTrue(AppRun.texts(wash).containsAll(List.of("Reached", "Engine Care - Engin Detailing", "Honda Civic")));
        tab(main, 0);
        AppRun.waitFor(() -> rows(main, TaskPackageBookingFragment.class) == 2);
        tap(main, TaskPackageBookingFragment.class, 1);
        assertNotNull(AppRun.next(main, CompletePackageBookingDetailsActivity.class));
    }

    @Test
    public void pendingDetailShowsTheJobAcceptsItAndOpensTheWash() throws Exception {
        MainActivity main = packages();
        tap(main, PackageBookingFragment.class, 0);
        PackagePandingBookingDetailActivity detail = AppRun.next(main, PackagePandingBookingDetailActivity.class);
        assertTrue(AppRun.texts(detail).containsAll(List.of("Monthly Shine - Exterior", "Layla", "+971502220003",
                "Black", "C-10345", TODAY + ", 06:00 PM", "Street 4, The Springs, Dubai", "BMW X5")));

        // The map button passes the booking's coordinates; only the latitude is checked, to a
        // tolerance of 1e-9.
        detail.findViewById(R.id.mapTabTv).performClick();
        Intent map = AppRun.started(detail);
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(25.062, map.getDoubleExtra("booking_lat", 0), 1e-9);
        // CALL_PHONE is granted before the contact tap, and the test then expects a tel: intent
        // carrying the phone number.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.tvContact).performClick();
        assertEquals("tel:+971502220003", AppRun.started(detail).getDataString());
        detail.findViewById(R.id.img_chat).performClick();
        Intent chat = AppRun.started(detail);
        assertEquals(ChatFirebaseActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("+971502220003", chat.getStringExtra("receiver"));
        // A package with the messaging app's name is installed on the shadow package manager, and
        // the test then expects its send link with the phone number.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(detail.getPackageManager()).installPackage(whatsapp);
        detail.findViewById(R.id.imvWhatsapp).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=+971502220003", AppRun.started(detail).getDataString());
        detail.findViewById(R.id.btnShare).performClick();
        // Share wraps an ACTION_SEND intent in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) AppRun.started(detail).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Starting the job makes a server call and opens the wash screen from its reply.
        detail.findViewById(R.id.actionTabTvstart).performClick();
        Intent[] opened = new Intent[1];
        AppRun.waitFor(() -> (opened[0] = AppRun.started(detail)) != null);
        // The wait and the idle give later replies time to arrive, so the null check proves that
        // only one screen opened.
        Thread.sleep(300); // any further replies, one per job in the list
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppRun.started(detail));
        // The type extra selects the wash fragment in MainActivity, and status "2" matches what
        // the server now holds for job-101.
        assertEquals(SweaterConstant.STARTWASHPACKAGEPROCESSFRAGMENT, opened[0].getStringExtra("type"));
        assertEquals("2", opened[0].getStringExtra("status"));
        assertEquals("2", job("job-101").getStatus());
        // Building MainActivity from the captured intent shows the wash at its reached step.
        MainActivity wash = Robolectric.buildActivity(MainActivity.class, opened[0]).setup().get();
        assertEquals(View.VISIBLE, washScreen(wash).findViewById(R.id.reachedButton).getVisibility());

        // Once the job is started, a second tap only shows the complete_start_booking toast.
        detail.findViewById(R.id.actionTabTvstart).performClick();
        assertEquals(detail.getString(R.string.complete_start_booking), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void washScreenRunsTheJobToCompletedAndBackToTheLists() throws Exception {
        MainActivity main = packages();
        // Row 1 is job-102 at status 2, so the wash screen opens at its reached step.
        tap(main, PackageBookingFragment.class, 1);
        MainActivity wash = AppRun.next(main, MainActivity.class);
        View screen = washScreen(wash);
        assertTrue(AppRun.menuOpensDrawer(wash, screen));

        // Each step posts the next status to the server: reached gives 3 and shows the start
        // button.
        screen.findViewById(R.id.reachedButton).performClick();
        AppRun.waitFor(() -> screen.findViewById(R.id.rlStartBtn).getVisibility() == View.VISIBLE);
        assertEquals("3", job("job-102").getStatus());

        // Swiping the start button 300 pixels to the right sets status 4, shows the complete
        // button and starts the timer.
        AppRun.swipe(screen.findViewById(R.id.start_button), 300);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlCompleteBtn).getVisibility());
        AppRun.waitFor(() -> screen.findViewById(R.id.ll_time).getVisibility() == View.VISIBLE);
        assertEquals("4", job("job-102").getStatus());
        // Elapsed time is taken from the wall clock, so real time must pass before the looper's
        // one-second tick redraws.
        Thread.sleep(1100); // the timer reads the wall clock, its ticks run on the looper's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> texts = AppRun.texts(screen.findViewById(R.id.ll_time));
        // The second text must read 00:ss other than 00:00, followed by the unit Minute.
        assertTrue(texts.toString(), texts.get(1).matches("00:\\d\\d") && !texts.get(1).equals("00:00") && texts.get(2).equals("Minute"));

        // One-element array, so the callback below can count PackageDriverTask creations.
        int[] lists = {0};
        wash.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle state) {
                lists[0] += f instanceof PackageDriverTask ? 1 : 0;
            }
        }, false);
        // Swiping the complete button left sets status 5 and must create the lists fragment
        // exactly once.
        AppRun.swipe(screen.findViewById(R.id.complete_button), -300);
        AppRun.waitFor(() -> AppRun.fragment(wash, PackageDriverTask.class) != null);
        assertEquals("5", job("job-102").getStatus());
        assertEquals(1, lists[0]);
        // After two more seconds of looper time, a stopped timer has left the stored booking time
        // at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the wash timer has stopped
        assertEquals(0, MySharedPreferences.getCurrentBookingTime(wash));
        tab(wash, 0);
        // Selecting the task tab reloads it, and job-102 now appears there.
        AppRun.waitFor(() -> rowTexts(wash, TaskPackageBookingFragment.class).contains("Nissan Patrol"));
    }

    @Test
    public void restartedWashScreenRunsOneTimer() throws Exception {
        // MainActivity keeps its timer Runnable and Handler in static fields. A restart must
        // replace the Runnable rather than post a second one beside the first.
        MainActivity main = packages();
        tap(main, PackageBookingFragment.class, 2);
        // The started intent is null if no screen opened, which would make the build fail.
        ActivityController<MainActivity> wash = Robolectric.buildActivity(MainActivity.class, AppRun.started(main)).setup();
        AppRun.swipe(washScreen(wash.get()).findViewById(R.id.start_button), 300);
        AppRun.waitFor(() -> "4".equals(job("job-103").getStatus()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Runnable first = MainActivity.runnableTimer;
        wash.pause().stop().restart().start().resume();
        assertTrue(MainActivity.timeChangeHandler.hasCallbacks(MainActivity.runnableTimer));
        // Only the newly created Runnable is queued after the restart, so one timer ticks.
        assertFalse(MainActivity.timeChangeHandler.hasCallbacks(first));
    }

    @Test
    public void completedDetailShowsTheJob() {
        // Row 0 of the task tab is the earliest completed job, shown with a header, package and
        // car joined by a comma, and date and time joined by a comma without a space.
        MainActivity main = packages();
        tab(main, 0);
        AppRun.waitFor(() -> rows(main, TaskPackageBookingFragment.class) == 2);
        tap(main, TaskPackageBookingFragment.class, 0);
        Activity detail = AppRun.next(main, CompletePackageBookingDetailsActivity.class);
        assertTrue(AppRun.texts(detail).containsAll(List.of("Package Booking Detail", "Weekly Care,Toyota Camry", "Sara",
                "+971502220001", "Marina Heights, Dubai Marina, Dubai",
                LocalDate.now().minusDays(1) + ",04:00 PM", "Completed")));
    }

    /** From the app's start, the drawer's Package bookings; waits for the pending jobs. */
    static MainActivity packages() {
        // AppRun.launch() goes from the launcher to the home screen; the drawer item then replaces
        // it with the package tabs.
        MainActivity main = AppRun.launch();
        main.findViewById(R.id.nav_package_booking).performClick();
        AppRun.waitFor(() -> rows(main, PackageBookingFragment.class) > 0);
        return main;
    }

    /**
     * Returns -1 while the fragment is absent, so a wait for 0 rows only succeeds once the tab
     * exists. The count is of laid-out child views, not adapter items.
     */
    static int rows(Activity main, Class<? extends Fragment> tab) {
        Fragment f = AppRun.fragment((MainActivity) main, tab);
        return f == null ? -1 : ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getChildCount();
    }

    /**
     * Collects the texts of every visible row in display order, in one flat list.
     */
    static List<String> rowTexts(MainActivity main, Class<? extends Fragment> tab) {
        return AppRun.texts(AppRun.fragment(main, tab).getView().findViewById(R.id.recyclerView));
    }

    /**
     * The row index is a child position in the RecyclerView, so it must be on screen. The click
     * goes to the row's detail link, not the row itself.
     */
    static void tap(MainActivity main, Class<? extends Fragment> tab, int row) {
        RecyclerView list = AppRun.fragment(main, tab).getView().findViewById(R.id.recyclerView);
        list.getChildAt(row).findViewById(R.id.detailTabTv).performClick();
    }

    /**
     * Index 0 is the task tab and index 1 the pending tab; selecting either makes it reload.
     */
    static void tab(MainActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(index).select();
    }

    private static View washScreen(MainActivity wash) {
        return AppRun.fragment(wash, StartWashPackageProcessFragment.class).getView();
    }

    /**
     * A new proxy is made on each call, from the app's shared Retrofit, so requests reach the same
     * server the screens use.
     */
    private static MyApiEndpointInterface api() {
        return JinoApplication.getInstance().getRetrofit().create(MyApiEndpointInterface.class);
    }

    /** Changes a job on the server, as the customer's side would. */
    static void setStatus(String job, String status) throws Exception {
        // The same endpoint changes a job when given job_id and status. Without them it lists the
        // driver's jobs. The call runs synchronously on the test thread.
        api().myPackageBooking(Map.of("user_id", "drv-501", "job_id", job, "status", status)).execute();
    }

    /**
     * Lists every job of driver drv-501 and picks the one with the given id; an absent id throws
     * NoSuchElementException.
     */
    private static DataMyPackage job(String id) {
        try {
            return api().myPackageBooking(Map.of("user_id", "drv-501")).execute().body().getResponse().getData()
                    .stream().filter(j -> j.getJob_id().equals(id)).findFirst().get();
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so job() can be used inside the lambdas
            // passed to waitFor.
            throw new AssertionError(e);
        }
    }
}
