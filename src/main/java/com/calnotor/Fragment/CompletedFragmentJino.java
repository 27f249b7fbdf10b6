/*
 * Lists a driver's bookings for the fixed status id 6 and toggles an empty-state text and image.
 * onCreateView builds the non-cancelable progress dialog and calls initView, which wires the
 * RecyclerView to a CompleteBookingAdapter built on taskLIst; both must exist before getListData
 * runs, since the request callbacks use them. getListData sends the stored driver id and the
 * status to the booking-list endpoint. The response callback clears taskLIst, rebuilds it as one
 * DataBean per entry of the "result" array, assigns it to GlobalControl.list and pushes it to the
 * adapter. Every outcome, failures included, ends by matching the empty state to the list's
 * current size.
 */
package com.calnotor.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.calnotor.Adapter.CompleteBookingAdapter;
import com.calnotor.Beans.DataBean;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.Constant.JinoApplication;
import com.calnotor.Delegate.MyApiEndpointInterface;
import com.calnotor.R;
import com.calnotor.Utils.AppStatus;
import com.calnotor.Utils.DividerItemDecoration;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompletedFragmentJino extends Fragment {
    /**
     * Set from getActivity() in onCreateView and used for the dialog, the adapter and the layout
     * manager; it is null until the view is created.
     */
    Context context;
    private RecyclerView recyclerView;
    private MyProgressDialog myProgressDialog;
    /**
     * One list object serves as the fragment's rows, the adapter's constructor argument and later
     * GlobalControl.list; responses clear and refill it in place rather than replacing it.
     */
    List<DataBean> taskLIst = new ArrayList<>();

    TextView no_data_tv;
    ImageView no_data_tv_image;

    CompleteBookingAdapter bookingAdapter;
    RelativeLayout relativeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must provide recyclerView, no_data_tv, no_data_tv_image and inprogress_ll,
        // which initView looks up.
        View view = inflater.inflate(R.layout.inprogress_layout, container, false);

        context = getActivity();

        myProgressDialog = new MyProgressDialog(context);
        // Not cancelable, so it stays on screen until a callback or catch block dismisses it.
        myProgressDialog.setCancelable(false);

        initView(view);

        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Loading is not triggered here or in onResume; rows only appear once getListData is called.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override

    public void onResume() {
        super.onResume();

    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        no_data_tv = view.findViewById(R.id.no_data_tv);
        // Replaced before the adapter is built so that the adapter receives this exact instance.
        taskLIst = new ArrayList<>();

        no_data_tv_image=view.findViewById(R.id.no_data_tv_image);

        bookingAdapter = new CompleteBookingAdapter(context, taskLIst);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(bookingAdapter);

        // The Snackbar messages in callWebServicesMyBooking anchor to this view.
        relativeLayout = view.findViewById(R.id.inprogress_ll);

       }


    /**
     * Public entry point that loads status id 6; it returns at once and the list updates when the
     * response arrives.
     */
    public void getListData() {
        callWebServicesMyBooking(6);
    }

    /**
     * Offline, only a connectivity Snackbar is shown and the list keeps its current rows. Online,
     * the progress dialog is shown and the request is queued; Retrofit on Android delivers the
     * callbacks on the main thread, which the view updates in them rely on.
     */
    private void callWebServicesMyBooking(final int bookingStatusId) {
        if (AppStatus.getInstance(getActivity()).isOnline()) {
            if (myProgressDialog != null) myProgressDialog.show();
            try {
                JSONObject jsonObject = new JSONObject();
                // The driver id comes from shared preferences; the JSONObject only carries the
                // values so both can be read back as strings with optString.
                jsonObject.put("driver_id", MySharedPreferences.getUserId(getActivity()));
                // Sent as a string, e.g. bookingStatusId 6 becomes "6".
                jsonObject.put("booking_status_id", bookingStatusId + "");

                // enqueue returns immediately; exactly one of onResponse or onFailure runs later.
                JinoApplication.getInstance().getRetrofit().create(MyApiEndpointInterface.class).getBookingList(jsonObject.optString("driver_id"), jsonObject.optString("booking_status_id")).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Dismissed before any parsing so that a bad body never leaves the
                        // non-cancelable dialog on screen.
                        Util.dismissPrograssDialog(myProgressDialog);
                        try {
                            // If the body cannot be turned into a JSON object, the outer catch
                            // runs before taskLIst is cleared, so the previous rows stay listed.
                            JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response));
                           if (response != null) {
                                // Cleared so each response replaces the rows instead of appending
                                // to them.
                                taskLIst.clear();

                                try {
                                    // A missing "result" key throws here and lands in the inner
                                    // catch with an empty list, which then shows the empty state.
                                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject bookingObject = jsonArray.getJSONObject(i);
                                        // "booking", and below it "customer_address" and
                                        // "customer", are required: a missing one throws and ends
                                        // the loop with only the earlier rows kept. E.g. if the
                                        // third of five entries lacks "booking", only the first
                                        // two become rows.
                                        JSONObject bookingMainObject = bookingObject.getJSONObject("booking");
                                        DataBean confirmBookingInputBean = new DataBean();
                                        confirmBookingInputBean.setBooking_id(bookingObject.optString("uuid"));
                                        confirmBookingInputBean.setBooking_status_id(bookingObject.optInt("booking_status_id"));
                                        confirmBookingInputBean.setUser_id(bookingMainObject.optString("customer_id"));
                                        // The same price string fills both the amount and the
                                        // booking amount.
                                        confirmBookingInputBean.setAmount(bookingObject.optString("price"));
                                        confirmBookingInputBean.setBooking_amount(bookingObject.optString("price"));
                                        confirmBookingInputBean.setBooking_date(bookingObject.optString("bookingAt"));
                                        confirmBookingInputBean.setBooking_time(bookingObject.optString("start_time"));
                                        confirmBookingInputBean.setBooking_type(bookingObject.optString("type"));

                                        // The vehicle block is optional, but once present its
                                        // "model" object and that model's "brand" object are
                                        // required.
                                        if (bookingObject.has("customer_vehicle") && !bookingObject.isNull("customer_vehicle")) {
                                            JSONObject vehicleObject = bookingObject.getJSONObject("customer_vehicle");
                                            confirmBookingInputBean.setUser_vehicle_id(vehicleObject.optString("uuid"));
                                            JSONObject model = vehicleObject.getJSONObject("model");
                                            confirmBookingInputBean.setVehicle_make(model.getJSONObject("brand").optString("name"));
                                            confirmBookingInputBean.setVehicle_model(model.optString("name"));
                                            confirmBookingInputBean.setVehicle_color(vehicleObject.optString("color"));
                                            confirmBookingInputBean.setVehicle_plate_number(vehicleObject.optString("plate_no"));
                                            confirmBookingInputBean.setVehicle_year(vehicleObject.optString("year"));
                                            confirmBookingInputBean.setVehicle_make_logo(vehicleObject.optString("images"));
                                        }

                                        JSONObject customerAddress = bookingObject.getJSONObject("customer_address");
                                        JSONObject customerObject = bookingMainObject.getJSONObject("customer");

                                        // Fallback values for when the address has no jsonDump or
                                        // holds JSON null there.
                                        JSONObject defaultDump = new JSONObject();
                                        defaultDump.put("unitType", "N/A");
                                        defaultDump.put("unitNumber", "N/A");

                                        JSONObject jsonDump = defaultDump;
                                        if (customerAddress.has("jsonDump") && !customerAddress.isNull("jsonDump")) {
                                            // optJSONObject gives null when jsonDump is present
                                            // but not an object, which the null checks below handle.
                                            jsonDump = customerAddress.optJSONObject("jsonDump");
                                        }

                                        JSONObject city =  new JSONObject();
                                        defaultDump.put("city_name", "N/A");

                                        if (customerAddress.optJSONObject("city") != null) {
                                            city = customerAddress.optJSONObject("city");
                                        }
                                        // When city is absent, null or not an object, the empty
                                        // object yields "" for city_name.
                                        confirmBookingInputBean.setCityName(city.optString("city_name"));

                                        // An absent or JSON-null landmark or street_one stays
                                        // "N/A"; a present value, even an empty string, is kept.
                                        String landmark = "N/A",street_one = "N/A";

                                        if (customerAddress.has("landmark") && !customerAddress.isNull("landmark")) {
                                            landmark = customerAddress.optString("landmark");
                                        }

                                        if (customerAddress.has("street_one") && !customerAddress.isNull("street_one")) {
                                            street_one = customerAddress.optString("street_one");
                                        }


                                        confirmBookingInputBean.setLandMark(landmark);
                                        confirmBookingInputBean.setAddressStreetOne(street_one);

                                        // area and label have no fallback: a missing key gives an
                                        // empty string.
                                        confirmBookingInputBean.setBooking_address(customerAddress.optString("area"));
                                        confirmBookingInputBean.setBooking_address_label(customerAddress.optString("label"));

                                        // jsonDump is null only when the key holds something other
                                        // than an object. Each unit field falls back to "N/A" on
                                        // its own; e.g. {"unitNumber":"12"} gives unit number "12"
                                        // and unit type "N/A".
                                        if (jsonDump != null) {
                                            if (jsonDump.has("unitNumber") && !jsonDump.isNull("unitNumber")) {
                                                confirmBookingInputBean.setBooking_address_unit_number(jsonDump.optString("unitNumber"));
                                            } else {
                                                confirmBookingInputBean.setBooking_address_unit_number("N/A");
                                            }

                                            if (jsonDump.has("unitType") && !jsonDump.isNull("unitType")) {
                                                confirmBookingInputBean.setBooking_address_unit_type(jsonDump.optString("unitType"));
                                            } else {
                                                confirmBookingInputBean.setBooking_address_unit_type("N/A");
                                            }

                                        } else {
                                            confirmBookingInputBean.setBooking_address_unit_type("N/A");
                                            confirmBookingInputBean.setBooking_address_unit_number("N/A");
                                        }
                                        // A dump without a "currency" key falls back to "AED".
                                        // This includes the default dump, which never has one, and
                                        // a jsonDump that is not an object.
                                        if (jsonDump != null && jsonDump.has("currency")) {
                                            confirmBookingInputBean.setCurrency(jsonDump.optString("currency"));
                                        } else {
                                            confirmBookingInputBean.setCurrency("AED");
                                        }

                                        // A JSON null name comes back from optString as the text
                                        // "null", which is turned into an empty string here; a
                                        // missing key already yields "".
                                        confirmBookingInputBean.setFirst_name(customerObject.optString("first_name").equals("null") ? "" : customerObject.optString("first_name"));
                                        confirmBookingInputBean.setLast_name(customerObject.optString("last_name").equals("null") ? "" : customerObject.optString("last_name"));
                                        confirmBookingInputBean.setMobile(customerObject.optString("phone_number"));
                                        confirmBookingInputBean.setUserDeviceToken(customerObject.optString("notification_token"));
                                        // The address latitude and longitude fill both the booking
                                        // and the user coordinates.
                                        confirmBookingInputBean.setBooking_lat(customerAddress.optString("latitude"));
                                        confirmBookingInputBean.setBooking_long(customerAddress.optString("longitude"));
                                        confirmBookingInputBean.setUser_lat(customerAddress.optString("latitude"));
                                        confirmBookingInputBean.setUser_lon(customerAddress.optString("longitude"));

                                        // Each config needs its inner "package" or "service"
                                        // object or the row fails. When both configs are present,
                                        // the service name is set last and wins.
                                        if (bookingObject.has("package_config") && !bookingObject.isNull("package_config")) {
                                            confirmBookingInputBean.setPlan_service(bookingObject.getJSONObject("package_config").getJSONObject("package").optString("name"));

                                        }
                                        if (bookingObject.has("service_config") && !bookingObject.isNull("service_config")) {
                                            confirmBookingInputBean.setPlan_service(bookingObject.getJSONObject("service_config").getJSONObject("service").optString("name"));

                                        }


                                        confirmBookingInputBean.setBookingEstimatedArriavalKm(bookingObject.optString("estimated_arrival_km"));
                                        // optDouble yields NaN when vat is missing or not numeric,
                                        // and optInt below yields 0 for a missing count.
                                        confirmBookingInputBean.setVat(bookingMainObject.optDouble("vat"));
                                        confirmBookingInputBean.setRemark(bookingMainObject.optString("comment"));
                                        confirmBookingInputBean.setPayment_type(bookingMainObject.optString("payment_type"));
                                        confirmBookingInputBean.setPayment_status(bookingMainObject.optString("payment_status"));
                                        confirmBookingInputBean.setNo_of_washs(bookingObject.optInt("user_booking_count"));
                                        // Every row gets status "2" and no start time, whatever
                                        // booking_status_id the server sent.
                                        confirmBookingInputBean.setStatus("2");
                                        confirmBookingInputBean.setStart_booking_time(null);


                                        taskLIst.add(confirmBookingInputBean);
                                    }

                                    showEmptyState();

                                    // GlobalControl.list receives the same object, not a copy.
                                    GlobalControl.list = taskLIst;
                                    // updateList gets the list, then notifyDataSetChanged redraws
                                    // every row.
                                    bookingAdapter.updateList(taskLIst);
                                    bookingAdapter.notifyDataSetChanged();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // The list was cleared and maybe partly refilled: show what it holds.
                                    showEmptyState();
                                    bookingAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            // Reached when the body cannot be read or parsed as an object, or on
                            // any other exception in onResponse; the rows shown are whatever
                            // taskLIst holds at that point.
                            showEmptyState();
                            bookingAdapter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // On a network failure the list is left as it was, the adapter is not
                        // notified and no Snackbar is shown; only the empty state is re-matched.
                        Util.dismissPrograssDialog(myProgressDialog);
                        showEmptyState();
                    }
                });
            } catch (Exception e) {
                // Covers errors while building or queuing the request; the dialog shown above is
                // closed before the Snackbar appears.
                Util.dismissPrograssDialog(myProgressDialog);
                showEmptyState();
                Snackbar.make(relativeLayout, R.string.internet_connectivity, Snackbar.LENGTH_LONG).show();

            }

        } else {
            // The progress dialog is never shown on this path.
            Snackbar.make(relativeLayout, R.string.internet_connectivity, Snackbar.LENGTH_LONG).show();

        }
    }

    /** The empty-state text and image show exactly when the list holds no rows. */
    private void showEmptyState() {
        // Reads the shared list, so after a parse error part-way through, the rows already added
        // count as data.
        if (taskLIst.size() > 0) {
            no_data_tv.setVisibility(View.GONE);
            no_data_tv_image.setVisibility(View.GONE);
        } else {
            no_data_tv.setVisibility(View.VISIBLE);
            no_data_tv_image.setVisibility(View.VISIBLE);
        }
    }

}
