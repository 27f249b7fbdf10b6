package com.calnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkDispatcher;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Activity.NotificationRouter;
import com.calnotor.Activity.SplashActivity;
import com.calnotor.Adapter.NotificationAdapter;
import com.calnotor.Beans.NotificationModal;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.Constant.JinoApplication;
import com.calnotor.Firebase.AppService;
import com.calnotor.Firebase.Notif;
import com.calnotor.Fragment.CancelBooking;
import com.calnotor.Fragment.DriverTask;
import com.calnotor.Fragment.InprogressFragmentJino;
import com.calnotor.Fragment.MessageFragment;
import com.calnotor.Fragment.Notification;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The notifications screen, and pushes turned into device notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    /**
     * Title and body joined by a newline, as rows show them in txt_notificationtext.
     */
    private static final String CANCELLED = "Booking cancelled\nFull Wash booking was cancelled by the customer";
    private static final String SUMMARY = "Weekly summary\nYou completed 12 washes this week";

    /**
     * The shared application whose broadcasts, started services and notification manager the push
     * helpers read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bellListsNotificationsNewestFirstUnreadShadedAndCounted() throws Exception {
        MainActivity main = AppRun.launch();
        // Volley network threads counted before the screen opens, the baseline for the bound and
        // the return checks below.
        long dispatchers = dispatchers();
        Notification screen = openNotifications(main);
        String exterior = "New booking\nExterior Wash booked for today at 5:00 PM";
        String interior = "New booking\nInterior Cleaning booked for today at 2:00 PM";
        // The deleted "App update" is left out.
        assertEquals(List.of(exterior, SUMMARY, interior, CANCELLED), AppRun.column(screen.getView(), R.id.txt_notificationtext));
        assertEquals(List.of("Sara Nasser", "James Walker", "Ravi Menon", "Elena Petrova"), AppRun.column(screen.getView(), R.id.userNameTv));
        // True marks a row with the unread background; here the first and last rows are unread.
        assertEquals(List.of(true, false, false, true), shaded(screen));
        int count = MySharedPreferences.getNotificationCount(main);
        assertTrue(count > 0);
        // The unread count kept in preferences is the badge text on nav_unread.
        assertEquals(String.valueOf(count), AppRun.text(main, R.id.nav_unread));

        // Read elsewhere; pulling the list down reloads it.
        http("notifications/update", "{\"_id\":\"ntf-1\",\"status\":\"read\"}");
        // The read made directly on the server shows only after a reload, when the first row loses
        // its shading.
        pull(screen);
        AppRun.waitFor(() -> shaded(screen).equals(List.of(false, false, false, true)));
        // Both loads share one request queue (4 network threads), stopped when the screen goes.
        assertTrue(dispatchers() - dispatchers <= 4);

        main.findViewById(R.id.nav_my_booking).performClick();
        AppRun.waitFor(() -> AppRun.fragment(main, DriverTask.class) != null);
        // After leaving the screen the count appears on singleCount.
        assertEquals(String.valueOf(MySharedPreferences.getNotificationCount(main)), AppRun.text(main, R.id.singleCount));
        // The network threads must drop back to the baseline once the screen is gone.
        AppRun.waitFor(() -> dispatchers() <= dispatchers);
    }

    @Test
    public void failedReloadStopsTheSpinnerAndFailedDeleteClosesTheProgress() throws Exception {
        MainActivity main = AppRun.launch();
        Notification screen = openNotifications(main);
        String base = GlobalControl.BASE_URL;
        try {
            // The server answers 404 from here on.
            GlobalControl.BASE_URL = base + "gone/";
            // The cached Retrofit is set to null so it cannot keep the earlier base URL; the next
            // request has to use the changed one.
            Field retrofit = JinoApplication.class.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            retrofit.set(JinoApplication.getInstance(), null);
            pull(screen);
            // A failed reload shows the no-data text and must also end the swipe spinner.
            AppRun.waitFor(() -> screen.getView().findViewById(R.id.no_data_tv).getVisibility() == View.VISIBLE);
            assertFalse(((SwipeRefreshLayout) screen.getView().findViewById(R.id.swipeRefresh)).isRefreshing());

            screen.getView().findViewById(R.id.imgDelete).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs the confirm click's work, so the progress dialog exists
            // before it is fetched.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof MyProgressDialog);
            // The progress dialog must close once the delete request fails.
            AppRun.waitFor(() -> !progress.isShowing());
        } finally {
            // BASE_URL is static, so it is restored even on failure, keeping later tests on the
            // real path.
            GlobalControl.BASE_URL = base;
        }
    }

    @Test
    public void tappingARowMarksItReadThenOpensItsScreen() throws Exception {
        MainActivity main = AppRun.launch();
        // The tap goes to row_bg inside the row; a cancellation opens CancelBooking, and the
        // server now holds the entry as read.
        AppRun.row(openNotifications(main).getView(), CANCELLED).findViewById(R.id.row_bg).performClick();
        AppRun.waitFor(() -> AppRun.fragment(main, CancelBooking.class) != null);
        assertEquals("read", status("ntf-3"));

        AppRun.row(openNotifications(main).getView(), SUMMARY).findViewById(R.id.row_bg).performClick();
        AppRun.waitFor(() -> AppRun.fragment(main, DriverTask.class) != null);

        // A booking notification opens DriverTask and is marked read too.
        AppRun.row(openNotifications(main).getView(), "New booking\nExterior Wash booked for today at 5:00 PM").findViewById(R.id.row_bg).performClick();
        AppRun.waitFor(() -> AppRun.fragment(main, DriverTask.class) != null);
        assertEquals("read", status("ntf-1"));
        // It also moves the pager to page 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void deleteOneThenConfirmDeletingAll() throws Exception {
        MainActivity main = AppRun.launch();
        Notification screen = openNotifications(main);
        // imvDelete on a row removes only that entry; imgDelete on the screen asks first and then
        // removes all.
        AppRun.row(screen.getView(), SUMMARY).findViewById(R.id.imvDelete).performClick();
        AppRun.waitFor(() -> rows(screen).size() == 3);
        assertFalse(AppRun.column(screen.getView(), R.id.txt_notificationtext).contains(SUMMARY));

        screen.getView().findViewById(R.id.imgDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // An always-true wait, used so queued work can run before the counts are read.
        AppRun.waitFor(() -> true);
        assertEquals(3, rows(screen).size());
        // Cancel leaves the server's list whole: it still returns five entries against the three
        // rows shown.
        assertEquals(5, notifications().length());

        screen.getView().findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> rows(screen).isEmpty());
        // After confirming, the server returns no entries at all.
        assertEquals(0, notifications().length());
    }

    @Test
    public void unknownTokenSignsOutToSplashKeepingTheDeviceId() {
        MainActivity main = AppRun.launch();
        // A device id that sign-out must keep, and a token the backend does not know.
        MySharedPreferences.setDeviceId(main, "fcm-device-7");
        MySharedPreferences.setToken(main, "token-revoked");
        // Opening the bell sends the request that the unknown token makes fail.
        main.findViewById(R.id.imNotification).performClick();
        AppRun.waitFor(() -> "Session expired".equals(ShadowToast.getTextOfLatestToast()));
        // Sign-out starts SplashActivity, finishes main and empties token, user id and phone
        // number, while the device id stays.
        assertEquals(SplashActivity.class.getName(), AppRun.started(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", MySharedPreferences.getToken(main));
        assertEquals("", MySharedPreferences.getUserId(main));
        assertEquals("", MySharedPreferences.getPhoneNumber(main));
        assertEquals("fcm-device-7", MySharedPreferences.getDeviceId(main));
    }

    @Test
    public void pushBroadcastPostsOneNotificationAndBookingReloadsPending() throws Exception {
        MainActivity main = AppRun.launch();
        InprogressFragmentJino pending = AppRun.fragment(main, InprogressFragmentJino.class);
        // A distance must show first, so the pending list has loaded before the server changes.
        AppRun.waitFor(() -> AppRun.texts(pending.getView()).contains("63.28 m"));
        // Marks one booking on the way on the server only; the pending list shows it once it
        // reloads.
        http("bookings/on-the-way", "{\"uuid\":\"bk-1201\"}");

        push("Chat", "Sara Nasser", "Sara: Are you close?", "+971502220001");
        // The receiver hands the push on to AppService, as the system runs it.
        Robolectric.buildService(AppService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // A chat push posts one notification of type 1 and leaves the pending list as it was, with
        // one booking on the way.
        assertEquals(List.of(1), types());
        // The body is split at the colon: sender on the first line, the rest after a newline with
        // its leading space kept.
        assertEquals("Sara\n Are you close?", shadowOf(posted().get(0)).getContentText());
        assertEquals(1, count(AppRun.texts(pending.getView()), "On the way"));

        // No service is built by hand for this push, yet type 2 gets posted and the pending list
        // reloads to show the second booking on the way.
        push("Booking", "New booking", "Full Wash booked for today", null);
        assertEquals(List.of(1, 2), sorted(types()));
        AppRun.waitFor(() -> count(AppRun.texts(pending.getView()), "On the way") == 2);

        // A chat push without a body and a push without a type post nothing, so the total stays at
        // two.
        push("Chat", "Sara Nasser", null, null);
        push(null, "New booking", "Full Wash", null);
        assertEquals(2, posted().size());
    }

    @Test
    public void pushMessageToAppServicePostsOneNotificationEach() {
        // push_message carries the whole push as JSON; each valid one posts a notification of its
        // own type.
        startAppService("{\"type\":\"Chat\",\"title\":\"Sara\",\"body\":\"Sara: Hi\",\"phoneNumber\":\"+971502220001\"}");
        startAppService("{\"type\":\"Booking\",\"title\":\"New booking\",\"body\":\"Full Wash\"}");
        assertEquals(List.of(1, 2), sorted(types()));
        // A chat body with no colon and a push with no type post nothing.
        startAppService("{\"type\":\"Chat\",\"body\":\"no colon\"}");
        startAppService("{\"title\":\"x\"}");
        assertEquals(2, posted().size());
    }

    @Test
    public void chatPushKeepsTheColonsOfItsTextAndLetsTheScreenSleep() {
        push("Chat", "Sara Nasser", "Sara: I will be there at 5:30", "+971502220001");
        // Only the first colon splits sender from text; the colon inside the time stays in the
        // text.
        assertEquals("Sara\n I will be there at 5:30", shadowOf(posted().get(0)).getContentText());
        // The notification turns the screen on for a while, not for good.
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screenOn.isHeld());
        // A minute of main-looper time is enough for the wake lock's timed release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(screenOn.isHeld());

        // The same kind of chat sent through AppService adds a second notification rather than
        // replacing the first.
        startAppService("{\"type\":\"Chat\",\"body\":\"Sara: Leaving at 5:30\",\"phoneNumber\":\"+971502220001\"}");
        assertEquals(2, posted().size());
        assertTrue(List.of(shadowOf(posted().get(0)).getContentText(), shadowOf(posted().get(1)).getContentText()).contains("Sara\n Leaving at 5:30"));
    }

    @Test
    public void tappingThePushedNotificationOpensItsScreen() throws Exception {
        AppRun.launch();
        push("Chat", "Sara Nasser", "Sara: Are you close?", "+971502220001");
        // Tapping the chat notification goes through the launch chain to a MainActivity showing
        // MessageFragment.
        MainActivity chat = tapNotification(1);
        assertNotNull(AppRun.fragment(chat, MessageFragment.class));

        push("Booking", "New booking", "Full Wash booked for today", null);
        MainActivity booking = tapNotification(2);
        assertNotNull(AppRun.fragment(booking, DriverTask.class));
        // A booking notification lands on DriverTask at pager page 1.
        assertEquals(1, ((ViewPager) booking.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void packageRowIsTitledByTheFirstWordOfItsText() {
        // A plain activity is enough as the adapter's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationModal wash = new NotificationModal();
        wash.setType("Package");
        wash.setText("Wash completed for your package");
        wash.setUserName("Layla Karim");
        NotificationModal booking = new NotificationModal();
        booking.setType("Booking");
        booking.setText("New booking\nFull Wash");
        booking.setUserName("Sara Nasser");
        // The third argument is not needed to bind rows, so null is passed.
        NotificationAdapter adapter = new NotificationAdapter(activity, List.of(wash, booking), null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each position gets its own holder on a throwaway parent, as a RecyclerView would
            // create it.
            NotificationAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            adapter.onBindViewHolder(holder, i);
            titles.add(holder.userNameTv.getText().toString());
        }
        // A Package row takes the first word of its text as its title, while other types show the
        // user name.
        assertEquals(List.of("Wash", "Sara Nasser"), titles);
    }

    // ---- helpers

    private static Notification openNotifications(MainActivity main) {
        main.findViewById(R.id.imNotification).performClick();
        // Waits for the fragment and at least one row, so callers can look rows up at once.
        AppRun.waitFor(() -> AppRun.fragment(main, Notification.class) != null && !rows(AppRun.fragment(main, Notification.class)).isEmpty());
        return AppRun.fragment(main, Notification.class);
    }

    /** Pulls the list down, as a finger does, and lets the spinner settle into its reload. */
    private static void pull(Notification screen) throws Exception {
        View pull = screen.getView().findViewById(R.id.swipeRefresh);
        // All events share one down time, so the layout reads them as a single gesture.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 8; i++) {
            // Eight moves of 100 px, 20 ms apart, drag the finger 800 px down from where it
            // touched.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 10 + i * 100, 0));
        }
        // Lifting at y 810 ends the drag 800 px below the down point.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 810, 0));
        // Robolectric draws no frames: end the spinner's settling animation as the next frame would.
        Method settled = View.class.getDeclaredMethod("onAnimationEnd");
        // onAnimationEnd is protected on View, so it is reached by reflection and called on the
        // layout's second child.
        settled.setAccessible(true);
        settled.invoke(((ViewGroup) pull).getChildAt(1));
    }

    /** The live network threads of Volley request queues. */
    private static long dispatchers() {
        // Counts threads by type across the whole process, so queues made by any code count too.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    private static List<View> rows(Notification screen) {
        return AppRun.rows(screen.getView());
    }

    private static List<Boolean> shaded(Notification screen) {
        List<Boolean> out = new ArrayList<>();
        for (View row : rows(screen)) {
            // A row counts as shaded when its background colour equals texthintcolor; a background
            // that is not a ColorDrawable throws here.
            out.add(((ColorDrawable) row.getBackground()).getColor() == ContextCompat.getColor(row.getContext(), R.color.texthintcolor));
        }
        return out;
    }

    private static List<Integer> sorted(List<Integer> list) {
        // Sorts in place by natural order and returns the same list.
        list.sort(null);
        return list;
    }

    private static int count(List<String> texts, String text) {
        return (int) texts.stream().filter(text::equals).count();
    }

    /** A push as the system delivers it to the app's registered receiver. */
    private void push(String type, String title, String body, String phone) {
        // The action a message delivery arrives with.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The title is always put, even when null, while the other three extras are left out when
        // null so the receiver finds them missing.
        intent.putExtra("title", title);
        for (String[] extra : new String[][]{{"type", type}, {"body", body}, {"phoneNumber", phone}}) {
            if (extra[1] != null) {
                intent.putExtra(extra[0], extra[1]);
            }
        }
        app.sendBroadcast(intent);
        // Idling runs the receiver and whatever it queued on the main thread before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void startAppService(String json) {
        // A fresh service instance per push, each given one start command.
        Robolectric.buildService(AppService.class, new Intent().putExtra("push_message", json)).create().startCommand(0, 1);
    }

    private List<android.app.Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The notif types the posted notifications (in no set order) open with. */
    private List<Integer> types() {
        List<Integer> out = new ArrayList<>();
        for (android.app.Notification n : posted()) {
            // Reads the Notif stored in the intent saved in each notification's PendingIntent;
            // getType gives the number the tests compare.
            out.add(((Notif) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("notif")).getType());
        }
        return out;
    }

    private MainActivity tapNotification(int type) throws Exception {
        // The notification is found by type, not by position, because posting order is not fixed;
        // send fires its PendingIntent.
        posted().get(types().indexOf(type)).contentIntent.send();
        Intent splash = shadowOf(app).getNextStartedActivity();
        // The tap always starts SplashActivity first.
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Activity launcher = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // Splash hands on to NotificationRouter, which starts MainActivity; each is built in turn
        // from the intent the one before started.
        MainActivity main = AppRun.next(AppRun.next(launcher, NotificationRouter.class), MainActivity.class);
        AppRun.waitFor(() -> true);
        return main;
    }

    private static String status(String id) throws Exception {
        JSONArray all = notifications();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("_id").equals(id)) {
                return all.getJSONObject(i).getString("status");
            }
        }
        // Null when no entry has that id, so the assert shows the missing entry.
        return null;
    }

    private static JSONArray notifications() throws Exception {
        // GET notifications answers with an object whose result array holds every entry the server
        // keeps.
        return new JSONObject(http("notifications", null)).getJSONArray("result");
    }

    /** Asks the backend directly: GET with the driver's token, or POST the JSON body. */
    private static String http(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(GlobalControl.BASE_URL + path).openConnection();
        // A fixed driver token, independent of the token the app stores.
        c.setRequestProperty("Authorization", "Bearer token-drv-501");
        if (body != null) {
            // With a body, setDoOutput turns the request into a POST with a JSON content type.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws on an error status, so a failed call fails the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
