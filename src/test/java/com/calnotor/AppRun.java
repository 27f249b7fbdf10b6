/*
 * Test helper that drives the real app under Robolectric. launch() starts BackendStandIn, grants
 * location permission and a GPS fix, and builds SplashActivity. It then checks that
 * LocationService was started, runs that service once, and builds MainActivity from the intent the
 * splash left, keeping its controller for backHome. The other helpers read the shown screen:
 * started and next pop queued activity intents, waitFor pumps the main looper until a condition
 * holds, and rows, row, column and texts walk the view tree for what is bound and visible.
 */
package com.calnotor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Activity.MainActivity;
import com.calnotor.Activity.SplashActivity;
import com.calnotor.Utils.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/** Runs the app as its start does: the backend stand-in, SplashActivity, then what it opens. */
public final class AppRun {

    /**
     * Set only by launch() and used by backHome(), so launch() must run first.
     */
    private static ActivityController<MainActivity> home;

    private AppRun() {
    }

    /**
     * Starts the app from its launcher on a device that lets it read its GPS position, runs the
     * location service the launcher starts, and returns the home screen it opens.
     */
    public static MainActivity launch() {
        BackendStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the splash is built, so a permission check made during startup, like the
        // one in Util.startLocationService, passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0800);
        fix.setLongitude(55.1400);
        // Becomes the GPS provider's last known location, so a read of it during startup finds
        // this fix instead of nothing.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getNextStartedService removes the intent from the queue, so it is read only once here. A
        // missing or different service fails the run.
        Intent service = shadowOf(app).getNextStartedService();
        if (service == null || !LocationService.class.getName().equals(service.getComponent().getClassName())) {
            throw new AssertionError("expected the launcher to start LocationService, got " + service);
        }
        // Runs onCreate, then onStartCommand with flags 0 and start id 1, on the intent the splash
        // sent.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        // started(splash) must come after the service check. MainActivity is built with the
        // splash's queued activity intent, and setup() brings it to resumed.
        home = Robolectric.buildActivity(MainActivity.class, started(splash)).setup();
        return home.get();
    }

    /** The driver leaves another screen: the home screen launch() returned shows again. */
    public static void backHome() {
        // Walks the kept controller through pause, stop, restart, start and resume, as returning
        // from another activity would, so lifecycle-driven refreshes run again.
        home.pause().stop().restart().start().resume();
    }

    /** The device's geocoder (robolectric.properties installs it): the driver works in Dubai. */
    @Implements(Geocoder.class)
    public static class DubaiGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Dubai Marina, Dubai, United Arab Emirates");
            address.setCountryName("United Arab Emirates");
            return List.of(address);
        }
    }

    /** Builds the activity that from started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from);
        // A different activity from the one expected fails at once, with the intent in the
        // message.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent of the activity that from started last, or null. */
    public static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the activity's own queue first, then the application's, so starts made through
        // either context are found. Each read consumes the intent it returns.
        return intent != null ? intent : shadowOf(from.getApplication()).getNextStartedActivity();
    }

    /** Waits until from has started an activity, and returns its intent. */
    public static Intent awaitStart(Activity from) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = started(from)) != null);
        return intent[0];
    }

    /** The shown fragment of that class, in the activity or nested in its fragments; null if none. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            // Only fragments with a view count. One that is added but has no view yet is passed
            // over, while its children are still searched depth-first.
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
            T nested = find(fragment.getChildFragmentManager().getFragments(), type);
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 s of wall time. Idling first and sleeping 20 ms between rounds lets
        // replies from background threads post to the main looper before the next check.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A horizontal fling across the view, as a finger makes it: right for dx > 0. */
    public static void swipe(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        // Keeps every x positive: dx -200 starts at 210, moves to 110 and lifts at 10. The 80 ms
        // span gives a speed of |dx| / 0.08 s, so dx 200 is 2500 px/s. OnSwipeTouchListener also
        // needs |dx| above 100, and y stays fixed so the vertical distance is 0.
        float x = dx > 0 ? 10 : 10 - dx;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + dx / 2, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x + dx, 20, 0));
    }

    /** Taps the screen's menu icon and lets the drawer slide in; true if it is then open. */
    public static boolean menuOpensDrawer(MainActivity main, View screen) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Closed without animation first, so an already open drawer cannot make the result true.
        drawer.closeDrawer(GravityCompat.START, false);
        screen.findViewById(R.id.toggle_icon).performClick();
        // Twenty rounds of 50 ms give the drawer one second of looper time to settle.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll(); // the drawer slides in as the screen draws its frames
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    /** The bound rows of the screen's list (or of the list given), in order; none while some are unbound. */
    public static List<View> rows(View screen) {
        RecyclerView list = (RecyclerView) first(screen, RecyclerView.class);
        List<View> out = new ArrayList<>();
        if (list.getAdapter() == null) { // the list's first reply has not come in
            return out;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // One unbound row empties the whole result, so a waitFor on rows sees either every row
            // or none.
            if (holder == null) {
                return new ArrayList<>();
            }
            out.add(holder.itemView);
        }
        return out;
    }

    /** The bound row of the screen's list that shows all the texts, or null. */
    public static View row(View screen, String... texts) {
        for (View row : rows(screen)) {
            // Order and extra texts do not matter, but every given text must appear in the row.
            if (texts(row).containsAll(List.of(texts))) {
                return row;
            }
        }
        return null;
    }

    /** The text of that view in each bound row of the screen's list. */
    public static List<String> column(View screen, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(screen)) {
            // Each row must contain a TextView with that id.
            out.add(text(row, id));
        }
        return out;
    }

    private static View first(View view, Class<?> type) {
        // Searches depth-first, the view itself before its children, so the first match in layout
        // order wins.
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts a person sees on the shown screen (the drawer left out), in layout order. */
    public static List<String> texts(Activity activity) {
        View screen = activity.findViewById(R.id.container);
        return texts(screen != null ? screen : activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view drops its whole subtree, so text under a GONE parent never shows
        // up.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Buttons and edit fields count as TextViews, but an edit field's
        // hint is not included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
