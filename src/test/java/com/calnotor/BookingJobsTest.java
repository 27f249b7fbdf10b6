/*
 * Drives the driver app end to end under Robolectric: each test launches MainActivity through
 * AppRun and waits for screens fed by the backend in BackendStandIn. It then taps drawer entries
 * and Pending rows and checks the screens and intents that follow. Tests steer the server in two
 * ways, which can be combined: serverAnswers swaps the app's Retrofit for one whose OkHttp
 * interceptor rewrites or breaks answers on one path, and serverStatus edits a booking's status
 * inside BackendStandIn's live data. pending must run before any row is tapped, since it waits
 * until the tab shows distances. Real sleeps are paired with looper idling because the wash timer
 * reads the wall clock.
 */
package com.calnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Activity.ChatFirebaseActivity;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Activity.MapViewActivity;
import com.calnotor.Activity.PandingBookingDetailActivity;
import com.calnotor.Beans.DataBean;
import com.calnotor.Constant.JinoApplication;
import com.calnotor.Fragment.CancelBooking;
import com.calnotor.Fragment.DriverTask;
import com.calnotor.Fragment.InprogressFragmentJino;
import com.calnotor.Fragment.MessageFragment;
import com.calnotor.Fragment.MyTransactionHistory;
import com.calnotor.Fragment.Notification;
import com.calnotor.Fragment.PackageDriverTask;
import com.calnotor.Fragment.PaymentFragment;
import com.calnotor.Fragment.StartWashProcessFragment;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.function.UnaryOperator;

import backend.BackendStandIn;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/** The drawer, the Pending tab, its row taps, a pending booking's details and the wash screen. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    @Test
    public void drawerOpensEachScreenAndHeaderShowsProfile() {
        // The rating and unread count are read only after this wait, so they are checked once the
        // header has been filled.
        MainActivity main = AppRun.launch();
        AppRun.waitFor(() -> "Omar Haddad".equals(AppRun.text(main, R.id.nav_name)));
        assertEquals("Rating: 4.6", AppRun.text(main, R.id.nav_rating));
        assertEquals("2", AppRun.text(main, R.id.nav_unread));
        ImageView picture = main.findViewById(R.id.nav_profile_image);
        AppRun.waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.user); // no longer the placeholder
        // Before any navigation, the menu button on the home screen's own view must open the
        // drawer.
        assertTrue(AppRun.menuOpensDrawer(main, AppRun.fragment(main, DriverTask.class).getView()));
        // Each pair ties a drawer entry to the fragment it must show; home comes last, so the loop
        // leaves the app on the home screen for the location step below.
        Object[][] items = {{R.id.nav_package_booking, PackageDriverTask.class}, {R.id.nav_cancel_booking, CancelBooking.class},
                {R.id.nav_messages, MessageFragment.class}, {R.id.nav_transaction_history, MyTransactionHistory.class},
                {R.id.nav_notifications, Notification.class}, {R.id.nav_my_booking, DriverTask.class}};
        for (Object[] item : items) {
            View entry = main.findViewById((int) item[0]);
            entry.performClick();
            @SuppressWarnings("unchecked") Class<? extends Fragment> screen = (Class<? extends Fragment>) item[1];
            // The wait covers both the fragment and the selection, so neither is read before the
            // switch has taken effect.
            AppRun.waitFor(() -> AppRun.fragment(main, screen) != null && entry.isSelected());
            // Exactly one entry is selected at a time: the one just tapped, matched by identity of
            // the table row.
            for (Object[] other : items) {
                assertEquals(other == item, main.findViewById((int) other[0]).isSelected());
            }
            // Every screen reached from the drawer must open the drawer again from its own view.
            assertTrue(AppRun.menuOpensDrawer(main, AppRun.fragment(main, screen).getView()));
        }
        // The driver drives on: the location service stores the new fix and the distances follow it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0900);
        fix.setLongitude(55.1400);
        // Dated a minute ahead of the clock, so this fix is newer than anything given during the
        // launch.
        fix.setTime(System.currentTimeMillis() + 60_000);
        // The shadow LocationManager hands the fix to registered listeners, which is how the app's
        // location code receives it.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Returning home makes the list load afresh; the wait then looks for a distance measured
        // from the new position.
        main.findViewById(R.id.nav_my_booking).performClick();
        AppRun.waitFor(() -> AppRun.fragment(main, InprogressFragmentJino.class) != null
                && AppRun.texts(AppRun.fragment(main, InprogressFragmentJino.class).getView()).contains("1.06 Km"));
    }

    @Test
    public void pendingTabListsOpenBookingsEarliestFirstWithStatusAndDistance() throws Exception {
        // The first booking's address details come as text, not as an object: it is listed all the same.
        serverAnswers("bookings", body -> {
            // The interceptor receives the raw bookings answer; only its first result is changed,
            // and the rest pass through as sent.
            JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
            answer.getAsJsonArray("result").get(0).getAsJsonObject().getAsJsonObject("customer_address").addProperty("jsonDump", "N/A");
            return answer.toString();
        });
        MainActivity main = AppRun.launch();
        RecyclerView list = pending(main);
        assertEquals(List.of("Mazda CX-5", "Kia Sportage", "Honda Civic", "Toyota Camry", "BMW X5", "Nissan Patrol"), AppRun.column(list, R.id.tv_car_name));
        assertEquals(List.of("Started", "Reached", "On the way", "Schedule", "Schedule", "Schedule"), AppRun.column(list, R.id.tv_status));
        // Distances below one kilometre are shown in metres and the others in kilometres, both
        // with two decimals, as this mix shows.
        assertEquals(List.of("63.28 m", "2.62 Km", "2.73 Km", "63.28 m", "3.71 Km", "671.87 m"), AppRun.column(list, R.id.tv_distamce));
        // All rows but the last keep a white background; the last, tomorrow's booking, is the grey
        // one.
        for (int i = 0; i < 6; i++) {
            assertEquals(i < 5 ? Color.WHITE : 0xFFE0E0E0, ((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
        }
        // Tomorrow's booking: grey, and a tap asks nothing and opens nothing.
        list.getChildAt(5).findViewById(R.id.detailTabTv).performClick();
        // Half a second of looper time lets any dialog, toast or activity start that the tap might
        // queue show up before the checks.
        idle(500);
        // Neither an activity start nor a toast follows, so a tap on a future booking is ignored
        // outright.
        assertNull(AppRun.started(main));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void tappingPendingRowFollowsTheServerStatus() throws Exception {
        MainActivity main = AppRun.launch();
        RecyclerView list = pending(main);
        tap(list, "Toyota Camry");
        // A scheduled booking opens PandingBookingDetailActivity, which is handed the whole list
        // plus the tapped index rather than a single booking.
        Intent detail = AppRun.awaitStart(main);
        assertEquals(PandingBookingDetailActivity.class.getName(), detail.getComponent().getClassName());
        @SuppressWarnings("unchecked") List<DataBean> sent = (List<DataBean>) detail.getSerializableExtra("arraylist");
        // The index is looked up in the sent list; a missing extra gives -1, the get throws and
        // the test fails.
        assertEquals("bk-1201", sent.get(detail.getIntExtra("position", -1)).getBooking_id());

        // Kia Sportage shows Reached, so its tap goes straight to the wash screen: MainActivity
        // reopened with type one.
        tap(list, "Kia Sportage");
        Intent wash = AppRun.awaitStart(main);
        assertEquals("one", wash.getStringExtra("type"));
        // The wash intent is fed to a fresh MainActivity, which must show StartWashProcessFragment
        // for that car with the start control visible, matching the Reached state.
        MainActivity washing = Robolectric.buildActivity(MainActivity.class, wash).setup().get();
        StartWashProcessFragment screen = AppRun.fragment(washing, StartWashProcessFragment.class);
        assertEquals("Kia Sportage", AppRun.text(screen.getView(), R.id.txtCarName));
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.rlStartBtn).getVisibility());

        // The server now reports status 8 for this booking while the list still shows its old
        // status; the tap must follow the server and refuse with the cancel toast.
        serverStatus("bk-1301", 8);
        tap(list, "Honda Civic");
        AppRun.waitFor(() -> "Booking has been cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppRun.started(main));
    }

    @Test
    public void pendingBookingDetailShowsBookingAndItsActions() {
        MainActivity main = AppRun.launch();
        tap(pending(main), "Toyota Camry");
        Intent opened = AppRun.awaitStart(main);
        // The detail screen is built from the very intent the tap produced, so it shows exactly
        // what the list sent.
        PandingBookingDetailActivity detail = Robolectric.buildActivity(PandingBookingDetailActivity.class, opened).setup().get();
        List<String> texts = AppRun.texts(detail);
        // Each value must appear somewhere among the screen's texts; the date is today's, written
        // by LocalDate in year-month-day form before the time.
        for (String shown : new String[]{"Sara Nasser", "+971502220001", "A 48213", "2021", "Toyota", "Camry", "Marina Heights, Dubai Marina",
                "Apartment", LocalDate.now() + ", 05:00 PM", "Exterior Wash", "100121"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        // The vehicle colour swatch is the booking's hex colour parsed into an int and set as the
        // background.
        assertEquals(Color.parseColor("#1E3A8A"), ((ColorDrawable) detail.findViewById(R.id.tvVechicleColor).getBackground()).getColor());

        // Without CALL_PHONE the first tap only asks for it; Robolectric records the request both
        // as the last requested permission and as a started permission-request intent.
        detail.findViewById(R.id.tvContact).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", AppRun.started(detail).getAction());
        // Granting in the shadow application makes the screen's own check pass, so the second tap
        // dials directly.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.tvContact).performClick();
        Intent call = AppRun.started(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+971502220001", call.getDataString());

        detail.findViewById(R.id.img_chat).performClick();
        Intent chat = AppRun.started(detail);
        assertEquals(ChatFirebaseActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("+971502220001", chat.getStringExtra("receiver"));
        // The chat gets the customer's number as receiver, but only the first word of the
        // customer's name.
        assertEquals("Sara", chat.getStringExtra("receiverName"));

        // With that messaging app not installed, the tap only shows the toast and starts nothing.
        detail.findViewById(R.id.imvWhatsapp).performClick();
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.started(detail));

        // Share wraps its intent in a chooser, so only the chooser action is visible here.
        detail.findViewById(R.id.btnShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, AppRun.started(detail).getAction());

        // The map tab passes the booking's coordinates as double extras; the 1e-9 tolerance allows
        // only floating-point noise.
        detail.findViewById(R.id.mapTabTv).performClick();
        Intent map = AppRun.started(detail);
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(25.0805, map.getDoubleExtra("booking_lat", 0), 1e-9);
        assertEquals(55.1403, map.getDoubleExtra("booking_lng", 0), 1e-9);

        // Start on the detail screen reopens MainActivity in wash mode, carrying type one and
        // status 13.
        detail.findViewById(R.id.actionTabTvstart).performClick();
        Intent wash = AppRun.awaitStart(detail);
        assertEquals(MainActivity.class.getName(), wash.getComponent().getClassName());
        assertEquals("one", wash.getStringExtra("type"));
        assertEquals(13, wash.getIntExtra("status", 0));
    }

    @Test
    public void mapsAppearOnceTheDriverAllowsLocation() throws Exception {
        // No position stored yet and no location allowed: the map screen opens and asks; the driver allows the approximate one.
        Application app = RuntimeEnvironment.getApplication();
        // The map screen is built directly, with coordinates and no location permission granted,
        // so it must ask when it is created.
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, new Intent(app, MapViewActivity.class)
                .putExtra("booking_lat", 25.0805).putExtra("booking_lng", 55.1403)).setup().get();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", AppRun.started(map).getAction());
        // The asked permissions are kept so that the answer below can be given for the same list.
        String[] asked = shadowOf(map).getLastRequestedPermission().requestedPermissions;
        // Until location is allowed, nothing waits on the map fragment.
        assertEquals(List.of(), mapWaiters(map));
        // The grant is made in the shadow before the callback, so any permission check the screen
        // runs in onRequestPermissionsResult already sees coarse location allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The result marks the first entry denied and the other two granted, so the screen must
        // act on a partial grant.
        map.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The screen itself is now the only one waiting for the map.
        assertEquals(List.of(map), mapWaiters(map));

        // A pending booking's details, opened before location is allowed, set up the map once it is.
        MainActivity main = AppRun.launch();
        tap(pending(main), "Toyota Camry");
        Intent opened = AppRun.awaitStart(main);
        // Location is taken away again before the detail screen is created, so it asks just as the
        // map screen did.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PandingBookingDetailActivity detail = Robolectric.buildActivity(PandingBookingDetailActivity.class, opened).setup().get();
        asked = shadowOf(detail).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(), mapWaiters(detail));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // This time every entry is granted, after fine location has been allowed in the shadow.
        detail.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(detail), mapWaiters(detail));
    }

    @Test
    public void washScreenReachesStartsTimesAndCompletesToPayment() throws Exception {
        MainActivity main = AppRun.launch();
        // Honda Civic is in the On the way state, so its tap opens the wash screen before the
        // reached step.
        tap(pending(main), "Honda Civic");
        MainActivity wash = Robolectric.buildActivity(MainActivity.class, AppRun.awaitStart(main)).setup().get();
        View screen = AppRun.fragment(wash, StartWashProcessFragment.class).getView();
        // Reached swaps the reached control for the start slider; the wait covers the time this
        // takes.
        screen.findViewById(R.id.reachedButton).performClick();
        AppRun.waitFor(() -> screen.findViewById(R.id.rlStartBtn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.reachedButton).getVisibility());
        // A positive swipe starts the wash; completing it later uses a negative one on the
        // complete slider.
        AppRun.swipe(screen.findViewById(R.id.start_button), 300);
        AppRun.waitFor(() -> screen.findViewById(R.id.ll_time).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rlStartBtn).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlCompleteBtn).getVisibility());
        sleep(2100); // the timer counts the wall clock
        // A second of looper time lets the timer's next tick redraw its text.
        idle(1000);
        String time = AppRun.text(screen, R.id.time_tv);
        // After at least 2.1 s of real time, the display must show two to nine seconds, which
        // leaves room for a slow run.
        assertTrue(time, time.matches("00:0[2-9]"));

        // The driver goes home and comes back to the booking's row: the timer goes on from where it was.
        wash.findViewById(R.id.nav_my_booking).performClick();
        // Going home and waiting for distances gives a fresh Pending list before the same row is
        // tapped again.
        RecyclerView list = pending(wash);
        idle(1000);
        tap(list, "Honda Civic");
        // The second wash screen comes from the intent issued by the first MainActivity after it
        // went home.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, AppRun.awaitStart(wash)).setup().get();
        View back = AppRun.fragment(again, StartWashProcessFragment.class).getView();
        // left is read from the first wash screen after the second one has been built, as the
        // baseline that must not move.
        String left = AppRun.text(screen, R.id.time_tv);
        assertEquals(View.VISIBLE, back.findViewById(R.id.rlCompleteBtn).getVisibility());
        assertTrue(AppRun.menuOpensDrawer(again, back));
        sleep(2000);
        idle(1000);
        String resumed = AppRun.text(back, R.id.time_tv);
        // Times are fixed-width mm:ss strings, so plain string comparison orders them: 00:05 sorts
        // after 00:03.
        assertTrue(resumed, resumed.compareTo(time) > 0 && resumed.startsWith("00:"));
        assertEquals(left, AppRun.text(screen, R.id.time_tv)); // one timer ticks: the screen left behind no longer counts

        // complete belongs to the resumed screen; it is swiped twice, before and after a payment
        // option is picked.
        View complete = back.findViewById(R.id.complete_button);
        AppRun.swipe(complete, -300);
        // With no payment option picked, completing only shows a reminder toast.
        assertEquals("Please check payment received.", ShadowToast.getTextOfLatestToast());
        idle(500);
        // Half a second later there is still no PaymentFragment, so the refused swipe does not
        // navigate late.
        assertNull(AppRun.fragment(again, PaymentFragment.class));
        // Choosing the stored-card option lets the next swipe through to the payment screen.
        back.findViewById(R.id.option_authorize_store_card_layout).performClick();
        AppRun.swipe(complete, -300);
        AppRun.waitFor(() -> AppRun.fragment(again, PaymentFragment.class) != null);

        // The payment counts as confirmed only when the server says so: a lost connection or an
        // unreadable answer brings the payment view back with the reason, and a retry goes home.
        View payment = AppRun.fragment(again, PaymentFragment.class).getView();
        // A null change makes the interceptor throw IOException on the confirmation path, so the
        // app sees a failed call.
        serverAnswers("payment-confirmation", null);
        payment.findViewById(R.id.complete_button).performClick();
        AppRun.waitFor(() -> "No internet connection. Please check your connectivity.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the payment options show again and the confirmation part stays
        // hidden.
        assertEquals(View.VISIBLE, payment.findViewById(R.id.llshowpayment).getVisibility());
        assertEquals(View.GONE, payment.findViewById(R.id.llpaymentConformation).getVisibility());
        // The real answer is replaced by plain text that cannot be read as the expected body.
        serverAnswers("payment-confirmation", body -> "Bad gateway");
        payment.findViewById(R.id.complete_button).performClick();
        AppRun.waitFor(() -> "Payment could not be confirmed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, payment.findViewById(R.id.complete_button).getVisibility());
        assertEquals(View.GONE, payment.findViewById(R.id.llpaymentConformation).getVisibility());
        // The identity change passes the server's answer through untouched, and that sends the
        // driver back home to DriverTask.
        serverAnswers("payment-confirmation", body -> body);
        payment.findViewById(R.id.complete_button).performClick();
        AppRun.waitFor(() -> AppRun.fragment(again, DriverTask.class) != null);
    }

    // ---- rules

    @Test
    public void pendingTabDropsStatusesOneToSixEightAndNineOnly() throws Exception {
        MainActivity main = AppRun.launch();
        // The list is loaded once first, so the status changes below hit bookings it has already
        // shown.
        pending(main);
        // Pairs of booking uuid and new status, applied to the server's data before the list is
        // reloaded.
        String[][] changes = {{"bk-0601", "1"}, {"bk-0602", "2"}, {"bk-0603", "3"}, {"bk-0801", "4"}, {"bk-1202", "5"}, {"bk-0901", "11"}};
        for (String[] change : changes) {
            serverStatus(change[0], Integer.parseInt(change[1]));
        }
        main.findViewById(R.id.nav_my_booking).performClick(); // a fresh list
        RecyclerView list = pending(main);
        // Yesterday's booking in status 11 is kept and leads; statuses 1-5 are dropped.
        assertEquals(List.of("Toyota Camry", "Mazda CX-5", "Kia Sportage", "Honda Civic", "Toyota Camry", "BMW X5"), AppRun.column(list, R.id.tv_car_name));
    }

    // ---- helpers

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due, without
        // real waiting; the wall clock does not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void sleep(long millis) {
        try {
            // Real waiting is needed where code reads the wall clock, which idle leaves untouched.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than letting it go on after too short a wait.
            throw new AssertionError(e);
        }
    }

    /** The Pending tab once its rows show their distances. */
    private static RecyclerView pending(MainActivity main) {
        // The tab counts as ready once any of its texts ends in " m", a distance in metres;
        // kilometre figures end in "Km" and do not match, so this wait needs at least one booking
        // under one kilometre.
        AppRun.waitFor(() -> {
            InprogressFragmentJino tab = AppRun.fragment(main, InprogressFragmentJino.class);
            return tab != null && AppRun.texts(tab.getView()).stream().anyMatch(t -> t.endsWith(" m"));
        });
        // The fragment is looked up again after the wait, and its RecyclerView is returned.
        return AppRun.fragment(main, InprogressFragmentJino.class).getView().findViewById(R.id.recyclerView);
    }

    private static void tap(RecyclerView list, String car) {
        // The row is found by car name, and the click goes to its detailTabTv, the tap target used
        // for every row.
        AppRun.row(list, car).findViewById(R.id.detailTabTv).performClick();
    }

    /** The app hears the server's answers on paths ending so as change makes them; with no change the connection fails. */
    private static void serverAnswers(String path, UnaryOperator<String> change) throws Exception {
        // JinoApplication keeps its Retrofit in the private field retrofit, which is replaced by
        // reflection.
        Field retrofit = JinoApplication.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // Each call builds a whole new client, and client() replaces the call factory, so only the
        // latest rule is in force; an earlier rule for another path is dropped.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            // Requests on other paths go through untouched.
            if (!chain.request().url().encodedPath().endsWith(path)) {
                return chain.proceed(chain.request());
            }
            // With no change the request never reaches the server, and the IOException from the
            // interceptor comes back to the caller as a failed call.
            if (change == null) {
                throw new IOException("connection lost");
            }
            okhttp3.Response answer = chain.proceed(chain.request());
            // string() consumes the body, so a new one is built around the changed text with the
            // same content type.
            return answer.newBuilder().body(ResponseBody.create(answer.body().contentType(), change.apply(answer.body().string()))).build();
        }).build();
        // Rebuilding from the app's current Retrofit keeps its base URL and converters and swaps
        // only the client, for the rest of the test.
        retrofit.set(JinoApplication.getInstance(), JinoApplication.getInstance().getRetrofit().newBuilder().client(client).build());
    }

    /** Who waits for the screen's map; with no map service here they wait for good. */
    private static List<?> mapWaiters(FragmentActivity screen) throws Exception {
        // held starts as the fragment at R.id.map and is walked one field at a time.
        Object held = screen.getSupportFragmentManager().findFragmentById(R.id.map);
        // First the fragment's DeferredLifecycleHelper field is followed, then that helper's List
        // field, each time taking the first declared field whose type fits.
        for (Class<?> type : new Class<?>[]{DeferredLifecycleHelper.class, List.class}) {
            for (Field field : held.getClass().getDeclaredFields()) {
                // The field's declared type may be the wanted type or any subtype of it.
                if (type.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    held = field.get(held);
                    break;
                }
            }
        }
        // If a step finds no field, held stays as it was and this cast can throw, failing the
        // test.
        return (List<?>) held;
    }

    /** The server changes a booking's status, as when the customer cancels it. */
    private static void serverStatus(String uuid, int status) throws Exception {
        // running is static and read with a null receiver; its data field holds the server's JSON,
        // with the bookings under "bookings".
        Field running = BackendStandIn.class.getDeclaredField("running");
        Field data = BackendStandIn.class.getDeclaredField("data");
        running.setAccessible(true);
        data.setAccessible(true);
        // The edit holds BackendStandIn's class lock, so code there that synchronizes on the class
        // never runs in the middle of it.
        synchronized (BackendStandIn.class) {
            for (JsonElement booking : ((JsonObject) data.get(running.get(null))).getAsJsonArray("bookings")) {
                // Every booking with the uuid is changed; an unknown uuid changes nothing and
                // raises no error.
                if (booking.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                    // addProperty replaces any status already stored.
                    booking.getAsJsonObject().addProperty("status", status);
                }
            }
        }
    }
}
