package com.calnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calnotor.Activity.CompleteBookingDetailsActivity;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Activity.MapViewActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendStandIn;

/** Payment after the wash, the Tasks tab, cancelled bookings, transaction history, the lone screens. */
@RunWith(RobolectricTestRunner.class)
public class CompletedBookingJobsTest {

    @Test
    public void paymentAfterTheWashConfirmsItAndReturnsHome() {
        // The wash screen is a second MainActivity built from the intent the pending row starts,
        // so every later lookup goes through wash, not the launched activity.
        MainActivity wash = openWash(AppRun.launch(), "Honda Civic");
        // Arrival comes first; the wait below checks that the start slider has become visible
        // before swiping it.
        wash.findViewById(R.id.reachedButton).performClick();
        AppRun.waitFor(() -> wash.findViewById(R.id.rlStartBtn).getVisibility() == View.VISIBLE);
        // A positive swipe distance starts the wash, while pay swipes the complete button with a
        // negative one.
        AppRun.swipe(wash.findViewById(R.id.start_button), 400);
        AppRun.waitFor(() -> wash.findViewById(R.id.ll_time).getVisibility() == View.VISIBLE);
        // Starting stores this booking id in shared preferences; payment later leaves it as an
        // empty string, as the last asserts show.
        assertEquals("bk-1301", MySharedPreferences.getCurrentBookingId(wash));
        assertTrue(MainActivity.timeChangeHandler.hasMessages(0)); // the wash timer runs
        PaymentFragment payment = pay(wash);
        View shown = payment.getView();
        // The payment screen repeats the car, the payment mode, the address and the customer's
        // note as plain texts.
        assertTrue(AppRun.texts(shown).containsAll(List.of("Honda Civic", "Cash", "Palm Views East, Palm Jumeirah",
                "White car next to the entrance")));
        // Plate and package are matched by suffix, so any text shown before the value does not
        // matter.
        assertTrue(AppRun.text(shown, R.id.txtPlateNumber).endsWith("D 55102") && AppRun.text(shown, R.id.txtPackage).endsWith("Interior Cleaning"));
        // Confirming payment must return to DriverTask, empty the stored booking id and leave no
        // message 0 on the timer handler.
        wash.findViewById(R.id.complete_button).performClick();
        AppRun.waitFor(() -> AppRun.fragment(wash, DriverTask.class) != null);
        assertEquals("", MySharedPreferences.getCurrentBookingId(wash));
        assertFalse(MainActivity.timeChangeHandler.hasMessages(0));
    }

    @Test
    public void paymentRefusedByTheServerShowsItsMessage() {
        MainActivity wash = openWash(AppRun.launch(), "Mazda CX-5");
        // Here the wash is opened but never started: pay ticks the cash option if it shows and
        // swipes completion straight away.
        PaymentFragment payment = pay(wash);
        BackendStandIn.start(); // the server goes back to its data file, where this wash is not completed
        wash.findViewById(R.id.complete_button).performClick();
        // The refusal surfaces only as a toast with the server's message, and the payment fragment
        // stays resumed instead of going home.
        AppRun.waitFor(() -> "The wash is not completed yet".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(payment.isResumed());
    }

    @Test
    public void tasksTabListsCompletedBookingsAndOpensTheirDetails() {
        MainActivity main = AppRun.launch();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).view.performClick();
        View bmw = waitForRow(main, CompletedFragmentJino.class, "BMW X5");
        assertEquals(3, AppRun.rows(AppRun.fragment(main, CompletedFragmentJino.class).getView()).size());
        assertTrue(row(main, CompletedFragmentJino.class, "Nissan Patrol") != null
                && row(main, CompletedFragmentJino.class, "Honda Civic") != null);
        // The row's detail label, not the row itself, opens the details screen.
        bmw.findViewById(R.id.detailTabTv).performClick();
        CompleteBookingDetailsActivity details = AppRun.next(main, CompleteBookingDetailsActivity.class);
        assertEquals("Completed", AppRun.text(details, R.id.statusTv));
        assertEquals("126.00 AED", AppRun.text(details, R.id.amountTv));
        // cancelLl holds the cancel reason; it stays gone for a completed booking, while the
        // cancelled test expects it visible.
        assertEquals(View.GONE, details.findViewById(R.id.cancelLl).getVisibility());
    }

    @Test
    public void cancelledBookingsListStatusEightAndNineAndOpenTheReason() {
        MainActivity main = AppRun.launch();
        main.findViewById(R.id.nav_cancel_booking).performClick();
        View kia = waitForRow(main, CancelBooking.class, "Sportage,Kia");
        // Two rows: per the test name, bookings with status 8 and with status 9 both land in this
        // list, each with its own amount.
        assertEquals(2, AppRun.rows(AppRun.fragment(main, CancelBooking.class).getView()).size());
        assertTrue(AppRun.texts(kia).contains("126.00 AED"));
        assertTrue(AppRun.texts(row(main, CancelBooking.class, "Camry,Toyota")).contains("84.00 AED"));
        // Unlike the completed rows, a cancelled row opens its details from a click on the whole
        // row.
        kia.performClick();
        CompleteBookingDetailsActivity details = AppRun.next(main, CompleteBookingDetailsActivity.class);
        assertEquals(View.VISIBLE, details.findViewById(R.id.cancelLl).getVisibility());
        assertEquals("Customer is travelling", AppRun.text(details, R.id.reasonTv));
        assertEquals("Cancelled", AppRun.text(details, R.id.statusTv));
    }

    @Test
    public void transactionHistoryListsTransactionsAndOpensTheBooking() {
        MainActivity main = AppRun.launch();
        main.findViewById(R.id.nav_transaction_history).performClick();
        View row = waitForRow(main, MyTransactionHistory.class, "Bcgv");
        assertTrue(AppRun.texts(row).containsAll(List.of("75 AED", "cash")));
        row.performClick();
        CompleteBookingDetailsActivity details = AppRun.next(main, CompleteBookingDetailsActivity.class);
        assertEquals("Completed", AppRun.text(details, R.id.statusTv));
        assertEquals("Tesla Tesla Y", AppRun.text(details, R.id.tvCarName));
        assertEquals("K-2528123", AppRun.text(details, R.id.tvPlateNumber));
        // The screen comes back on the same fragment, as from the back stack: each entry once.
        MyTransactionHistory history = AppRun.fragment(main, MyTransactionHistory.class);
        // commitNow runs each transaction at once, so the view is torn down and recreated before
        // the wait below starts.
        main.getSupportFragmentManager().beginTransaction().detach(history).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(history).commitNow();
        waitForRow(main, MyTransactionHistory.class, "Bcgv");
        // One row after the reload proves the reload does not append to the entries the fragment
        // already held.
        assertEquals(1, AppRun.rows(history.getView()).size());
    }

    @Test
    public void loneScreensOpenFromAnIntent() {
        MainActivity main = AppRun.launch();
        // The map screen is built on its own from an intent that carries the booking coordinates
        // as doubles, bypassing MainActivity's navigation.
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, new Intent(main, MapViewActivity.class)
                .putExtra("booking_lat", 25.1020).putExtra("booking_lng", 55.1520)).setup().get();
        assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        // The drawable is identified through the resource id it was created from, since
        // Robolectric can report that.
        assertEquals(R.drawable.back, shadowOf(((ImageView) map.findViewById(R.id.toggle_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, map.findViewById(R.id.statusSwitch).getVisibility());

        // OrderCost needs no extras; its complete button acts in two steps on the same view.
        OrderCost cost = Robolectric.setupActivity(OrderCost.class);
        View complete = cost.findViewById(R.id.complete_button);
        // The first click only swaps the payment panel for the confirmation panel and leaves the
        // activity open.
        complete.performClick();
        assertEquals(View.GONE, cost.findViewById(R.id.llpayment).getVisibility());
        assertEquals(View.VISIBLE, cost.findViewById(R.id.llpaymentConformation).getVisibility());
        assertFalse(cost.isFinishing());
        // The second click sets result code 22, shows the wallet-credit toast and finishes the
        // activity.
        complete.performClick();
        assertEquals(22, shadowOf(cost).getResultCode());
        assertEquals("$50 credit in your wallet", ShadowToast.getTextOfLatestToast());
        assertTrue(cost.isFinishing());
    }

    /** Taps the pending row of that car, once it can be opened, and returns the wash screen it opens. */
    private static MainActivity openWash(MainActivity main, String car) {
        // One-slot array so the wait condition can hand the found row out.
        View[] row = new View[1];
        // The wait also requires a tag on the row's detail label, so the tap happens only once
        // that label holds one.
        AppRun.waitFor(() -> (row[0] = row(main, InprogressFragmentJino.class, car)) != null
                && row[0].findViewById(R.id.detailTabTv).getTag() != null);
        row[0].findViewById(R.id.detailTabTv).performClick();
        // Robolectric's setup() runs create, start and resume on the activity built from the
        // started intent, as a real launch would.
        return Robolectric.buildActivity(MainActivity.class, AppRun.awaitStart(main)).setup().get();
    }

    /** Completes the started wash (ticking cash received where asked) and returns the payment screen. */
    private static PaymentFragment pay(MainActivity wash) {
        // The cash-received option shows only for some bookings, so it is clicked only when
        // visible; completion follows the same way either way.
        View cash = wash.findViewById(R.id.option_authorize_store_card_layout);
        if (cash.getVisibility() == View.VISIBLE) {
            cash.performClick();
        }
        // Negative distance: the opposite direction to the start swipe.
        AppRun.swipe(wash.findViewById(R.id.complete_button), -400);
        AppRun.waitFor(() -> AppRun.fragment(wash, PaymentFragment.class) != null);
        // Looked up again after the wait, because the wait condition cannot return the fragment.
        return AppRun.fragment(wash, PaymentFragment.class);
    }

    /**
     * Keeps waiting while the fragment is absent or the text is not yet shown, since row returns
     * null in both cases, then returns the matching row.
     */
    private static View waitForRow(FragmentActivity activity, Class<? extends Fragment> list, String text) {
        View[] row = new View[1];
        AppRun.waitFor(() -> (row[0] = row(activity, list, text)) != null);
        return row[0];
    }

    /** The row of that fragment's list that shows the text, or null. */
    private static View row(FragmentActivity activity, Class<? extends Fragment> list, String text) {
        Fragment fragment = AppRun.fragment(activity, list);
        // Null while the fragment is not yet added, which lets callers poll before the screen
        // opens.
        return fragment == null ? null : AppRun.row(fragment.getView(), text);
    }
}
