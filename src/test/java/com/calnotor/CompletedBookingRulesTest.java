package com.calnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Activity.CompleteBookingDetailsActivity;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.Constant.SweaterConstant;
import com.calnotor.Fragment.CompletedFragmentJino;
import com.calnotor.Fragment.PaymentFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the Tasks tab and the cancelled list rest on: where a completed row leads, and no network. */
@RunWith(RobolectricTestRunner.class)
public class CompletedBookingRulesTest {

    @Test
    public void completedRowLeadsToPaymentOnlyWhileCashIsUnpaid() {
        MainActivity main = AppRun.launch();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).view.performClick();
        // Honda Civic: cash, paid. Back from its details, the Pending tab reloads its own list.
        tap(main, "Honda Civic");
        CompleteBookingDetailsActivity details = AppRun.next(main, CompleteBookingDetailsActivity.class);
        assertEquals("105.00 AED", AppRun.text(details, R.id.amountTv));
        AppRun.backHome();
        AppRun.waitFor(() -> GlobalControl.list.size() == 6);
        // Nissan Patrol: cash, not paid yet.
        tap(main, "Nissan Patrol");
        Intent toPayment = AppRun.started(main);
        assertEquals(SweaterConstant.ADDVEHICLE, toPayment.getStringExtra("type"));
        MainActivity payment = Robolectric.buildActivity(MainActivity.class, toPayment).setup().get();
        assertEquals("Nissan Patrol", AppRun.text(AppRun.fragment(payment, PaymentFragment.class).getView(), R.id.txtCarName));
    }

    @Test
    public void offlineCancelledBookingsSayThereIsNoConnection() {
        MainActivity main = AppRun.launch();
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.nav_cancel_booking).performClick();
        String offline = main.getString(R.string.internet_connectivity);
        AppRun.waitFor(() -> AppRun.texts(main.getWindow().getDecorView()).contains(offline));
        RecyclerView rows = main.findViewById(R.id.cancel_ll).findViewById(R.id.recyclerView);
        assertTrue(rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0);
    }

    /** Taps the Tasks row of that car once the list shows it. */
    private static void tap(MainActivity main, String car) {
        View[] row = new View[1];
        AppRun.waitFor(() -> (row[0] = AppRun.row(AppRun.fragment(main, CompletedFragmentJino.class).getView(), car)) != null);
        row[0].findViewById(R.id.detailTabTv).performClick();
    }
}
