package com.calnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Activity.CompleteBookingDetailsActivity;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Activity.MapViewActivity;
import com.calnotor.Activity.NewRequestArriwe;
import com.calnotor.Activity.OrderCost;
import com.calnotor.Fragment.CancelBooking;
import com.calnotor.Fragment.CompletedFragmentJino;
import com.calnotor.Fragment.DriverTask;
import com.calnotor.Fragment.InprogressFragmentJino;
import com.calnotor.Fragment.MyTransactionHistory;
import com.calnotor.Fragment.PaymentFragment;
import com.calnotor.Utils.MySharedPreferences;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import backend.BackendStandIn;

/** Issue 3, jobs 6 to 10: payment, the Tasks tab, cancelled bookings, transaction history, lone screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompletedBookingJobsTest.DubaiGeocoder.class)
public class CompletedBookingJobsTest {

    /** The device's geocoder: the driver works in Dubai. */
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

    @Test
    public void paymentAfterTheWashConfirmsItAndReturnsHome() {
        MainActivity wash = openWash(AppRun.launch(), "Honda Civic");
        wash.findViewById(R.id.reachedButton).performClick();
        AppRun.waitFor(() -> wash.findViewById(R.id.rlStartBtn).getVisibility() == View.VISIBLE);
        swipe(wash.findViewById(R.id.start_button), 400);
        AppRun.waitFor(() -> !MySharedPreferences.getbookingTimer(wash).isEmpty());
        assertEquals("bk-1301", MySharedPreferences.getCurrentBookingId(wash));
        assertTrue(MainActivity.timeChangeHandler.hasMessages(0)); // the wash timer runs
        PaymentFragment payment = pay(wash);
        View shown = payment.getView();
        assertTrue(AppRun.texts(shown).containsAll(List.of("Honda Civic", "Cash", "Palm Views East, Palm Jumeirah",
                "White car next to the entrance")));
        assertTrue(text(shown, R.id.txtPlateNumber).endsWith("D 55102") && text(shown, R.id.txtPackage).endsWith("Interior Cleaning"));
        wash.findViewById(R.id.complete_button).performClick();
        AppRun.waitFor(() -> AppRun.fragment(wash, DriverTask.class) != null);
        assertEquals("", MySharedPreferences.getCurrentBookingId(wash));
        assertFalse(MainActivity.timeChangeHandler.hasMessages(0));
    }

    @Test
    public void paymentRefusedByTheServerShowsItsMessage() {
        MainActivity wash = openWash(AppRun.launch(), "Mazda CX-5");
        PaymentFragment payment = pay(wash);
        BackendStandIn.start(); // the server goes back to its data file, where this wash is not completed
        wash.findViewById(R.id.complete_button).performClick();
        AppRun.waitFor(() -> "The wash is not completed yet".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(payment.isResumed());
    }

    @Test
    public void tasksTabListsCompletedBookingsAndOpensTheirDetails() {
        MainActivity main = AppRun.launch();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).view.performClick();
        View bmw = waitForRow(main, CompletedFragmentJino.class, "BMW X5");
        assertEquals(3, count(main, CompletedFragmentJino.class, R.id.recyclerView));
        assertTrue(row(main, CompletedFragmentJino.class, R.id.recyclerView, "Nissan Patrol") != null
                && row(main, CompletedFragmentJino.class, R.id.recyclerView, "Honda Civic") != null);
        bmw.findViewById(R.id.detailTabTv).performClick();
        CompleteBookingDetailsActivity details = AppRun.next(main, CompleteBookingDetailsActivity.class);
        assertEquals("Completed", text(details, R.id.statusTv));
        assertEquals("126.00 AED", text(details, R.id.amountTv));
        assertEquals(View.GONE, details.findViewById(R.id.cancelLl).getVisibility());
    }

    @Test
    public void cancelledBookingsListStatusEightAndNineAndOpenTheReason() {
        MainActivity main = AppRun.launch();
        main.findViewById(R.id.nav_cancel_booking).performClick();
        View kia = waitForRow(main, CancelBooking.class, "Sportage,Kia");
        assertEquals(2, count(main, CancelBooking.class, R.id.recyclerView));
        assertTrue(AppRun.texts(kia).contains("126.00 AED"));
        assertTrue(AppRun.texts(row(main, CancelBooking.class, R.id.recyclerView, "Camry,Toyota")).contains("84.00 AED"));
        kia.performClick();
        CompleteBookingDetailsActivity details = AppRun.next(main, CompleteBookingDetailsActivity.class);
        assertEquals(View.VISIBLE, details.findViewById(R.id.cancelLl).getVisibility());
        assertEquals("Customer is travelling", text(details, R.id.reasonTv));
        assertEquals("Cancelled", text(details, R.id.statusTv));
    }

    @Test
    public void transactionHistoryListsTransactionsAndOpensTheBooking() {
        MainActivity main = AppRun.launch();
        main.findViewById(R.id.nav_transaction_history).performClick();
        View row = waitForRow(main, MyTransactionHistory.class, "Bcgv");
        assertTrue(AppRun.texts(row).containsAll(List.of("75 AED", "cash")));
        row.performClick();
        CompleteBookingDetailsActivity details = AppRun.next(main, CompleteBookingDetailsActivity.class);
        assertEquals("Completed", text(details, R.id.statusTv));
        assertEquals("Tesla Tesla Y", text(details, R.id.tvCarName));
        assertEquals("K-2528123", text(details, R.id.tvPlateNumber));
    }

    @Test
    public void loneScreensOpenFromAnIntent() {
        MainActivity main = AppRun.launch();
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, new Intent(main, MapViewActivity.class)
                .putExtra("booking_lat", 25.1020).putExtra("booking_lng", 55.1520)).setup().get();
        assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        assertEquals(R.drawable.back, shadowOf(((ImageView) map.findViewById(R.id.toggle_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, map.findViewById(R.id.statusSwitch).getVisibility());

        NewRequestArriwe request = Robolectric.setupActivity(NewRequestArriwe.class);
        request.findViewById(R.id.btn_accept).performClick();
        assertTrue(request.findViewById(R.id.img_staticmap) != null && !request.isFinishing());

        OrderCost cost = Robolectric.setupActivity(OrderCost.class);
        View complete = cost.findViewById(R.id.complete_button);
        complete.performClick();
        assertEquals(View.GONE, cost.findViewById(R.id.llpayment).getVisibility());
        assertEquals(View.VISIBLE, cost.findViewById(R.id.llpaymentConformation).getVisibility());
        assertFalse(cost.isFinishing());
        complete.performClick();
        assertEquals(22, shadowOf(cost).getResultCode());
        assertEquals("$50 credit in your wallet", ShadowToast.getTextOfLatestToast());
        assertTrue(cost.isFinishing());
    }

    /** Taps the pending row of that car, once it can be opened, and returns the wash screen it opens. */
    private static MainActivity openWash(MainActivity main, String car) {
        View[] row = new View[1];
        AppRun.waitFor(() -> (row[0] = row(main, InprogressFragmentJino.class, R.id.recyclerView, car)) != null
                && row[0].findViewById(R.id.detailTabTv).getTag() != null);
        row[0].findViewById(R.id.detailTabTv).performClick();
        Intent[] wash = new Intent[1];
        AppRun.waitFor(() -> (wash[0] = AppRun.started(main)) != null);
        return Robolectric.buildActivity(MainActivity.class, wash[0]).setup().get();
    }

    /** Completes the started wash (ticking cash received where asked) and returns the payment screen. */
    private static PaymentFragment pay(MainActivity wash) {
        View cash = wash.findViewById(R.id.option_authorize_store_card_layout);
        if (cash.getVisibility() == View.VISIBLE) {
            cash.performClick();
        }
        swipe(wash.findViewById(R.id.complete_button), -400);
        AppRun.waitFor(() -> AppRun.fragment(wash, PaymentFragment.class) != null);
        return AppRun.fragment(wash, PaymentFragment.class);
    }

    /** A quick horizontal fling over the view, as a finger makes it. */
    private static void swipe(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500 + dx / 2, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500 + dx, 20, 0));
    }

    private static View waitForRow(FragmentActivity activity, Class<? extends Fragment> list, String text) {
        int id = list == MyTransactionHistory.class ? R.id.recyclerview : R.id.recyclerView;
        View[] row = new View[1];
        AppRun.waitFor(() -> (row[0] = row(activity, list, id, text)) != null);
        return row[0];
    }

    /** The row of that fragment's list that shows the text, or null. */
    private static View row(FragmentActivity activity, Class<? extends Fragment> list, int id, String text) {
        Fragment fragment = AppRun.fragment(activity, list);
        RecyclerView rows = fragment == null ? null : fragment.getView().findViewById(id);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            if (AppRun.texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static int count(FragmentActivity activity, Class<? extends Fragment> list, int id) {
        return ((RecyclerView) AppRun.fragment(activity, list).getView().findViewById(id)).getAdapter().getItemCount();
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
