package com.calnotor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Activity.MainActivity;
import com.calnotor.Adapter.BookingAdapter;
import com.calnotor.Beans.DataBean;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.Fragment.StartWashProcessFragment;
import com.calnotor.Utils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

/** Rules the booking jobs rest on: 12-hour times and m/Km distances of a row, the cash-received check. */
@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {

    @Test
    public void pendingRowShowsTwelveHourTimeAndDistanceInMetresOrKilometres() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MySharedPreferences.setLatitude(activity, "25.0");
        MySharedPreferences.setLongitude(activity, "55.0");
        // 0.001 degrees of latitude is 111.19 m, 0.01 degrees 1.11 km, 0.05 degrees 5.56 km.
        List<DataBean> rows = List.of(booking("00:30:00", "25.001", "cash", "null"), booking("12:00:00", "25.01", "cash", "null"),
                booking("23:05:00", "25.05", "cash", "null"));
        BookingAdapter adapter = new BookingAdapter(activity, rows);
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            BookingAdapter.MyViewHolder holder = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(holder, i);
            shown.add(((TextView) holder.itemView.findViewById(R.id.tvTime)).getText() + " "
                    + ((TextView) holder.itemView.findViewById(R.id.tv_distamce)).getText());
        }
        assertEquals(List.of("12:30 AM 111.19 m", "12:00 PM 1.11 Km", "11:05 PM 5.56 Km"), shown);
    }

    @Test
    public void completeSwipeWaitsForCashReceivedOnlyForCashWithoutPackage() {
        BackendStandIn.start();
        // Cash without a package: refused until the box is ticked, and again once it is unticked.
        View screen = washScreen(booking("10:00:00", "25.0", "cash", "null"));
        View box = screen.findViewById(R.id.option_authorize_store_card_layout);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals("Please check payment received.", completeSwipe(screen));
        box.performClick();
        assertEquals("Booking not found", completeSwipe(screen)); // asked the server
        box.performClick();
        assertEquals("Please check payment received.", completeSwipe(screen));
        // A cash booking of a package, and a card booking: no box, the swipe goes to the server.
        for (DataBean booking : List.of(booking("10:00:00", "25.0", "cash", "cps-31"), booking("10:00:00", "25.0", "card", "null"))) {
            View other = washScreen(booking);
            assertEquals(View.GONE, other.findViewById(R.id.option_authorize_store_card_layout).getVisibility());
            assertEquals("Booking not found", completeSwipe(other));
        }
    }

    /** A booking of today, for a driver at 25.0, 55.0. */
    private static DataBean booking(String time, String latitude, String payment, String packageServiceId) {
        DataBean booking = new DataBean();
        booking.setBooking_id("bk-unknown");
        booking.setBooking_status_id(12);
        booking.setBooking_date(LocalDate.now() + "T00:00:00.000Z");
        booking.setBooking_time(time);
        booking.setBooking_time_end(time);
        booking.setBooking_lat(latitude);
        booking.setBooking_long("55.0");
        booking.setVehicle_color("#FFFFFF");
        booking.setPayment_type(payment);
        booking.setCustomerPackageServiceId(packageServiceId);
        return booking;
    }

    /** The wash screen of a started booking, opened as the pending list opens it. */
    private static View washScreen(DataBean booking) {
        GlobalControl.list = new ArrayList<>(List.of(booking));
        GlobalControl.pos = 0;
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("type", "one").putExtra("status", 7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return AppRun.fragment(main, StartWashProcessFragment.class).getView();
    }

    /** Swipes the complete button left and returns the message the driver then sees. */
    private static String completeSwipe(View screen) {
        ShadowToast.reset();
        View button = screen.findViewById(R.id.complete_button);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 310, 20, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 160, 20, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 10, 20, 0));
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
