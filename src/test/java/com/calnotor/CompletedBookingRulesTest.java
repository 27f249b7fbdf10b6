/*
 * Checks the edge rules behind the completed, cancelled and transaction lists by bending the
 * environment rather than the app. A Robolectric shadow cuts the network or the geocoder.
 * serverSends swaps the app's Retrofit for one whose OkHttp interceptor edits one booking in the
 * status-6 response. It must take effect before the Tasks list is fetched, so it runs before the
 * tab is opened, or the test switches tabs afterwards to make the list load again. tap and tasks
 * both look through CompletedFragmentJino; tasks assumes that fragment is already added.
 */
package com.calnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Activity.CompleteBookingDetailsActivity;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.Constant.JinoApplication;
import com.calnotor.Constant.SweaterConstant;
import com.calnotor.Fragment.CompletedFragmentJino;
import com.calnotor.Fragment.MyTransactionHistory;
import com.calnotor.Fragment.PaymentFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

/**
 * The rules the Tasks tab, the cancelled list and the transaction history rest on: where a completed
 * row leads, no network, server answers the parse must bear, and no address from the geocoder.
 */
@RunWith(RobolectricTestRunner.class)
public class CompletedBookingRulesTest {

    @Test
    public void completedRowLeadsToPaymentOnlyWhileCashIsUnpaid() {
        MainActivity main = AppRun.launch();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).view.performClick();
        // Honda Civic: cash, paid. Back from its details, the Pending tab reloads its own list.
        tap(main, "Honda Civic");
        // A paid cash booking opens its details screen with the booking amount.
        CompleteBookingDetailsActivity details = AppRun.next(main, CompleteBookingDetailsActivity.class);
        assertEquals("105.00 AED", AppRun.text(details, R.id.amountTv));
        AppRun.backHome();
        // GlobalControl.list reaching six entries marks that reload as ended, so the next tap does
        // not race it.
        AppRun.waitFor(() -> GlobalControl.list.size() == 6);
        // Nissan Patrol: cash, not paid yet.
        tap(main, "Nissan Patrol");
        // An unpaid cash booking does not open details; it starts an intent whose type extra is
        // SweaterConstant.ADDVEHICLE.
        Intent toPayment = AppRun.started(main);
        assertEquals(SweaterConstant.ADDVEHICLE, toPayment.getStringExtra("type"));
        // A MainActivity built from that intent shows PaymentFragment for the tapped car.
        MainActivity payment = Robolectric.buildActivity(MainActivity.class, toPayment).setup().get();
        assertEquals("Nissan Patrol", AppRun.text(AppRun.fragment(payment, PaymentFragment.class).getView(), R.id.txtCarName));
    }

    @Test
    public void offlineCancelledBookingsSayThereIsNoConnection() {
        MainActivity main = AppRun.launch();
        // With no active network info the connectivity check reports offline before the cancelled
        // list is opened.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.nav_cancel_booking).performClick();
        String offline = main.getString(R.string.internet_connectivity);
        // The offline message is looked for anywhere in the window's views, not only inside the
        // fragment.
        AppRun.waitFor(() -> AppRun.texts(main.getWindow().getDecorView()).contains(offline));
        RecyclerView rows = main.findViewById(R.id.cancel_ll).findViewById(R.id.recyclerView);
        // Either no adapter was set or it holds no rows: nothing must reach the list without a
        // connection.
        assertTrue(rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0);
    }

    @Test
    public void tasksTabBearsAnAddressWhoseCityOrDumpIsText() throws Exception {
        MainActivity main = AppRun.launch();
        // One booking gets a JSON text in jsonDump and another a city string; the parse must still
        // yield all three rows.
        serverSends("bk-0601", booking -> booking.getAsJsonObject("customer_address").addProperty("jsonDump", "{\"unitType\":\"Villa\"}"));
        serverSends("bk-0602", booking -> booking.getAsJsonObject("customer_address").addProperty("city", "Dubai"));
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).view.performClick();
        AppRun.waitFor(() -> AppRun.row(tasks(main), "Honda Civic") != null);
        assertEquals(3, AppRun.rows(tasks(main)).size());
    }

    @Test
    public void tasksTabShowsWhatItListsWhenABookingLacksItsCustomer() throws Exception {
        MainActivity main = AppRun.launch();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(0).view.performClick();
        AppRun.waitFor(() -> AppRun.rows(tasks(main)).size() == 3);
        // The customer object is removed from the nested booking object of the second booking.
        serverSends("bk-0602", booking -> booking.getAsJsonObject("booking").remove("customer"));
        // Switching away and back is how the reload is caused here.
        tabs.getTabAt(1).view.performClick();
        tabs.getTabAt(0).view.performClick(); // the Tasks tab reloads
        RecyclerView rows = tasks(main).findViewById(R.id.recyclerView);
        // Nissan Patrol comes before the booking without its customer; the rows after it go
        AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        // The only row left is the booking listed before the one without a customer.
        assertTrue(AppRun.texts(rows).contains("Nissan Patrol"));
    }

    @Test
    public void tasksRowWithoutCoordinatesOpensItsBooking() throws Exception {
        MainActivity main = AppRun.launch();
        // An empty latitude string sits where coordinates are expected; the row must still open
        // its details with the amount.
        serverSends("bk-0602", booking -> booking.getAsJsonObject("customer_address").addProperty("latitude", ""));
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).view.performClick();
        tap(main, "BMW X5");
        CompleteBookingDetailsActivity details = AppRun.next(main, CompleteBookingDetailsActivity.class);
        assertEquals("126.00 AED", AppRun.text(details, R.id.amountTv));
    }

    @Test
    @Config(shadows = NoAddressGeocoder.class)
    public void transactionPriceShowsWhenTheGeocoderFindsNoAddress() {
        MainActivity main = AppRun.launch();
        main.findViewById(R.id.nav_transaction_history).performClick();
        View[] row = new View[1];
        AppRun.waitFor(() -> AppRun.fragment(main, MyTransactionHistory.class) != null
                && (row[0] = AppRun.row(AppRun.fragment(main, MyTransactionHistory.class).getView(), "Bcgv")) != null);
        // The price is bound even though the geocoder returns no address for the row.
        assertEquals("75 AED", AppRun.text(row[0], R.id.txt_price));
    }

    /** A device geocoder that finds no address, as without network. */
    @Implements(Geocoder.class)
    public static class NoAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // An empty list, not null, as a geocoder returns when it ran and found nothing.
            return List.of();
        }
    }

    /** From now on the server's Tasks list (status 6) reaches the app with that booking changed by edit. */
    private static void serverSends(String uuid, Consumer<JsonObject> edit) throws Exception {
        // JinoApplication holds one Retrofit; Retrofit.newBuilder below keeps its base URL and
        // converters and changes only the client.
        Retrofit retrofit = JinoApplication.getInstance().getRetrofit();
        // OkHttpClient.newBuilder keeps the existing interceptors and connection pool; the new
        // interceptor is appended after them.
        OkHttpClient client = ((OkHttpClient) retrofit.callFactory()).newBuilder().addInterceptor(chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            // Only requests with booking_status_id=6 are edited; every other response passes
            // through untouched.
            if (!"6".equals(chain.request().url().queryParameter("booking_status_id"))) {
                return response;
            }
            // string() consumes the body, so the parsed tree is edited and written back as a new
            // body.
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            body.getAsJsonArray("result").forEach(booking -> {
                // Every booking in result with that uuid is edited; with no match the body is only
                // re-serialized.
                if (booking.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                    edit.accept(booking.getAsJsonObject());
                }
            });
            // The original content type is kept so the app's converter reads the new body as
            // before.
            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), body.toString())).build();
        }).build();
        // Reflection writes the private retrofit field; since the client is derived from the
        // current one, repeated calls stack their interceptors.
        Field field = JinoApplication.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        field.set(JinoApplication.getInstance(), retrofit.newBuilder().client(client).build());
    }

    private static View tasks(MainActivity main) {
        // Calls getView on the fragment directly, so the Tasks tab must already be open.
        return AppRun.fragment(main, CompletedFragmentJino.class).getView();
    }

    /** Taps the Tasks row of that car once the list shows it. */
    private static void tap(MainActivity main, String car) {
        View[] row = new View[1];
        // The lookup runs on every poll, so it waits through the tab's load.
        AppRun.waitFor(() -> (row[0] = AppRun.row(AppRun.fragment(main, CompletedFragmentJino.class).getView(), car)) != null);
        // As in the jobs test, the detail label of the row is what gets tapped.
        row[0].findViewById(R.id.detailTabTv).performClick();
    }
}
