/*
 * Shows the bookings from the server whose booking_status_id is 8 or 9 in a RecyclerView,
 * reloading them on every onResume. callWebServicesMyBooking sends the stored user id through
 * Retrofit, turns each matching JSON entry into a DataBean with "N/A" or "AED" defaults for
 * missing fields, and appends it to the shared booking_list. set_Adapter then builds a new adapter
 * over that same list. Each way the request or parse can end sets the no-data text and image from
 * the size of booking_list. The host activity must be a MainActivity, because initView and the
 * click handlers cast to it.
 */
package com.calnotor.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import com.calnotor.Activity.MainActivity;
import com.calnotor.Adapter.CancelBookingAdapterJinoNew;
import com.calnotor.Beans.BookingDriverModel;
import com.calnotor.Beans.DataBean;
import com.calnotor.Constant.JinoApplication;
import com.calnotor.Constant.SweaterConstant;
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

import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener, but only the drawer toggle icon is registered with it,
 * so onClick handles that one id.
 */
public class CancelBooking extends Fragment implements View.OnClickListener {

    Context context;

    //var for web service
    BookingDriverModel response_book;
    /**
     * Used only by the error log in the outer catch of callWebServicesMyBooking.
     */
    private final String TAG = "MyBooking.java";
    //var for UI
    TextView heading_tv;
    RecyclerView recyclerView;
    CancelBookingAdapterJinoNew cancelBookingAdapterJinoNew;
    /**
     * One list instance lives for the whole fragment and is handed to every adapter set_Adapter
     * creates. A successful parse clears it before refilling it, so the rows on screen always come
     * from the latest load that reached the "result" array.
     */
    List<DataBean> booking_list = new ArrayList<>();
    private ImageView toggle_icon;
    ImageView no_data_tv_image;
    // custom progress bar
    private MyProgressDialog myProgressDialog;
    // text view
    private TextView no_data_tv;
    /*Layout Variable*/
    RelativeLayout relativeLayout;

    public CancelBooking() {
    }

    /**
     * The context stored here is only temporary, because onCreateView overwrites it.
     */
    public static CancelBooking newInstance(Context context) {
        CancelBooking fragment = new CancelBooking();
        // onCreateView replaces this with the hosting activity.
        fragment.context = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.my_booking, container, false);
        // Replaces whatever newInstance stored with the hosting activity. The notification and
        // drawer handlers cast this field to MainActivity, so the host must be a
        // MainActivity.
        context = getActivity();
        // Looked up before initView runs, so the snackbar anchor exists by the time onResume
        // starts the first load.
        relativeLayout = view.findViewById(R.id.cancel_ll);
        initView(view);
        return view;
    }

    /**
     * Binds the header, list and empty-state views and registers both click handlers. It must run
     * after context is assigned in onCreateView, because the notification badge and the
     * notification click use that field.
     */
    private void initView(View view) {
        toggle_icon = view.findViewById(R.id.toggle_icon);
        no_data_tv = view.findViewById(R.id.no_data_tv);
        no_data_tv_image = view.findViewById(R.id.no_data_tv_image);
        heading_tv = view.findViewById(R.id.heading_tv);
        recyclerView = view.findViewById(R.id.recyclerView);
        myProgressDialog = new MyProgressDialog(getActivity());
        // The user cannot dismiss the dialog while a request is in progress. It closes only
        // through the dismissPrograssDialog calls in the request paths.
        myProgressDialog.setCancelable(false);
        // Taps on this icon go to onClick below, which opens the drawer.
        toggle_icon.setOnClickListener(this);
        ((MainActivity) getActivity()).setCancelBookingFragment();
        heading_tv.setText(getString(R.string.cancel_booking));
        // Fills the singleCount badge in this layout. It is set once per view creation, not on
        // every resume.
        Util.setNotificationText(view.findViewById(R.id.singleCount), context);
        // Switches MainActivity to the notification screen and then closes the drawer. When the
        // user comes back, onResume reloads the list.
        view.findViewById(R.id.imNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).displayView(SweaterConstant.NOTIFICATION, null, null);
                ((MainActivity) context).DrawerClose();
            }
        });
    }


    //get data from server
    private void callWebServicesMyBooking() {
        if (AppStatus.getInstance(getActivity()).isOnline()) {
            myProgressDialog.show();
            try {
                JSONObject jsonObject = new JSONObject();
                // The user id goes into a JSONObject and is read straight back with optString, so
                // the endpoint receives its string form.
                jsonObject.put("driver_id", MySharedPreferences.getUserId(getActivity()));

                MyApiEndpointInterface apiEndpointInterface = JinoApplication.getInstance().getRetrofit().create(MyApiEndpointInterface.class);
                retrofit2.Call<ResponseBody> resultCall = apiEndpointInterface.getBookingListWithOutStatus(jsonObject.optString("driver_id"));
                // The request runs asynchronously. Every branch below updates the empty-state
                // views because the load can end in several different ways.
                resultCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> retrofitResponse) {
                        // Dismissing first closes the dialog for every outcome of a response,
                        // including bodies that later fail to parse.
                        Util.dismissPrograssDialog(myProgressDialog);
                        try {
                            // A body that is not a JSON object throws here. The outer catch then
                            // updates only the empty-state views and leaves the adapter as it was.
                            JSONObject response = new JSONObject(Util.convertRetrofitResponce(retrofitResponse));
                            Log.e("Response-->", "Response--> completed" + response);
                            if (response != null) {
                                try {
                                    // getJSONArray throws if "result" is missing or is not an
                                    // array. In that case the list is never cleared, the inner
                                    // catch refreshes the existing adapter with the previous rows,
                                    // and the empty-state views are not touched.
                                    JSONArray data = response.getJSONArray("result");
                                    // Clearing before refilling stops repeated onResume loads from
                                    // duplicating rows.
                                    if (booking_list.size() > 0)
                                        booking_list.clear();
                                    if (data != null && data.length() > 0) {
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject bookingObject = data.getJSONObject(i);
                                            // Entries with any other status are skipped. For
                                            // example, a result holding three entries with
                                            // statuses 8, 3 and 9 yields two rows.
                                            if (bookingObject.optInt("booking_status_id") == 8 || bookingObject.optInt("booking_status_id") == 9) {
                                                // "booking", "customer_address" and "customer" are
                                                // read with getJSONObject and must be present. If
                                                // one is absent, the throw ends the loop, and rows
                                                // added before it stay in booking_list; the catch
                                                // below tells the adapter shown.
                                                JSONObject bookingMainObject = bookingObject.getJSONObject("booking");
                                                DataBean booking = new DataBean();
                                                booking.setBooking_id(bookingObject.optString("uuid"));
                                                booking.setBooking_status_id(bookingObject.optInt("booking_status_id"));
                                                booking.setUser_id(bookingMainObject.optString("customer_id"));
                                                booking.setAmount(bookingObject.optString("price"));
                                                booking.setBooking_amount(bookingObject.optString("price"));
                                                // The same updatedAt string is stored, unchanged, as
                                                // both the booking date and the booking time.
                                                booking.setBooking_date(bookingMainObject.optString("updatedAt"));
                                                booking.setBooking_time(bookingMainObject.optString("updatedAt"));
                                                booking.setBooking_type(bookingObject.optString("type"));
                                                //Add Vehicle Details
                                                if (bookingObject.has("customer_vehicle") && !bookingObject.isNull("customer_vehicle")) {
                                                    JSONObject vehicleObject = bookingObject.getJSONObject("customer_vehicle");
                                                    booking.setUser_vehicle_id(vehicleObject.optString("uuid"));
                                                    JSONObject vehicleModelObj = vehicleObject.getJSONObject("model");
                                                    booking.setVehicle_make(vehicleModelObj.getJSONObject("brand").optString("name"));
                                                    booking.setVehicle_model(vehicleModelObj.optString("name"));
                                                    booking.setVehicle_color(vehicleObject.optString("color"));
                                                    booking.setVehicle_plate_number(vehicleObject.optString("plate_no"));
                                                    booking.setVehicle_year(vehicleObject.optString("year"));
                                                    booking.setVehicle_make_logo(vehicleObject.optString("images"));
                                                }
                                                JSONObject customerAddress = bookingObject.getJSONObject("customer_address");
                                                JSONObject customerObject = bookingMainObject.getJSONObject("customer");
                                                // Placeholder used when jsonDump is absent or null.
                                                // If jsonDump exists but is not an object,
                                                // optJSONObject returns null, which the check
                                                // further down handles.
                                                JSONObject jsonDumpObject = new JSONObject();
                                                jsonDumpObject.put("unitType", "N/A");
                                                jsonDumpObject.put("unitNumber", "N/A");
                                                if (customerAddress.has("jsonDump") && !customerAddress.isNull("jsonDump")) {
                                                    jsonDumpObject = customerAddress.optJSONObject("jsonDump");
                                                }
                                                JSONObject cityObject = new JSONObject();
                                                cityObject.put("city_name", "N/A");
                                                // Falls back to "N/A" when city is missing, null or
                                                // not an object.
                                                if (customerAddress.optJSONObject("city") != null) {
                                                    cityObject = customerAddress.optJSONObject("city");
                                                }
                                                booking.setCityName(cityObject.optString("city_name"));
                                                String landMarkString = "N/A";
                                                // Landmark and street_one each default to "N/A" when
                                                // they are missing or JSON null. Area and label get
                                                // no default and become "" when absent.
                                                if (customerAddress.has("landmark") && !customerAddress.isNull("landmark")) {
                                                    landMarkString = customerAddress.optString("landmark");
                                                }

                                                String streetOne = "N/A";
                                                if (customerAddress.has("street_one") && !customerAddress.isNull("street_one")) {
                                                    streetOne = customerAddress.optString("street_one");
                                                }
                                                booking.setLandMark(landMarkString);
                                                booking.setAddressStreetOne(streetOne);
                                                booking.setBooking_address(customerAddress.optString("area"));
                                                booking.setBooking_address_label(customerAddress.optString("label"));
                                                // The else branch is reached only when jsonDump
                                                // exists but is not a JSON object.
                                                if (jsonDumpObject != null) {
                                                    if (jsonDumpObject.has("unitNumber") && !jsonDumpObject.isNull("unitNumber")) {
                                                        booking.setBooking_address_unit_number(jsonDumpObject.optString("unitNumber"));
                                                    } else {
                                                        booking.setBooking_address_unit_number("N/A");
                                                    }
                                                    if (jsonDumpObject.has("unitType") && !jsonDumpObject.isNull("unitType")) {
                                                        booking.setBooking_address_unit_type(jsonDumpObject.optString("unitType"));
                                                    } else {
                                                        booking.setBooking_address_unit_type("N/A");
                                                    }
                                                } else {
                                                    booking.setBooking_address_unit_type("N/A");
                                                    booking.setBooking_address_unit_number("N/A");
                                                }

                                                // With no currency in the dump, the placeholder dump
                                                // and a jsonDump that is not an object included, the
                                                // currency defaults to "AED".
                                                if (jsonDumpObject != null && jsonDumpObject.has("currency")) {
                                                    booking.setCurrency(jsonDumpObject.optString("currency"));
                                                } else {
                                                    booking.setCurrency("AED");
                                                }
                                                // optString turns a JSON null into the text "null",
                                                // which is mapped to "" here. For example,
                                                // {"first_name": null} gives an empty first name.
                                                // Phone number and token are not filtered this way,
                                                // so a JSON null there becomes "null".
                                                booking.setFirst_name(customerObject.optString("first_name").equals("null") ? "" : customerObject.optString("first_name"));
                                                booking.setLast_name(customerObject.optString("last_name").equals("null") ? "" : customerObject.optString("last_name"));
                                                booking.setMobile(customerObject.optString("phone_number"));
                                                booking.setUserDeviceToken(customerObject.optString("notification_token"));
                                                // The address coordinates are stored twice, as both
                                                // the booking location and the user location.
                                                booking.setBooking_lat(customerAddress.optString("latitude"));
                                                booking.setBooking_long(customerAddress.optString("longitude"));
                                                booking.setUser_lat(customerAddress.optString("latitude"));
                                                booking.setUser_lon(customerAddress.optString("longitude"));

                                                // Both the outer config object and its nested
                                                // "package" are required once package_config is
                                                // non-null.
                                                if (bookingObject.has("package_config") && !bookingObject.isNull("package_config")) {
                                                    JSONObject packageObject = bookingObject.getJSONObject("package_config");
                                                    packageObject = packageObject.getJSONObject("package");
                                                    booking.setPlan_service(packageObject.optString("name"));
                                                }
                                                //SERVICE_NAME
                                                if (bookingObject.has("service_config") && !bookingObject.isNull("service_config")) {
                                                    JSONObject serviceObject = bookingObject.getJSONObject("service_config");
                                                    serviceObject = serviceObject.getJSONObject("service");
                                                    booking.setPlan_service(serviceObject.optString("name"));
                                                }
                                                booking.setRemark(bookingMainObject.optString("comment"));
                                                booking.setBookingEstimatedArriavalKm(bookingObject.optString("estimated_arrival_km"));
                                                // optDouble yields NaN when vat is missing or not
                                                // numeric. user_booking_count below defaults to 0 in
                                                // the same way.
                                                booking.setVat(bookingMainObject.optDouble("vat"));
                                                booking.setPayment_type(bookingMainObject.optString("payment_type"));
                                                booking.setNo_of_washs(bookingObject.optInt("user_booking_count"));
                                                // Every row gets the fixed status "2" and a null
                                                // start time, whatever the server's status was.
                                                booking.setStatus("2");
                                                booking.setCancel_reason_text(bookingObject.optString("cancel_reason"));
                                                booking.setStart_booking_time(null);
                                                booking_list.add(booking);
                                            }
                                        }
                                    }
                                    // The empty-state views are shown only when no entry passed
                                    // the status filter or the result was empty.
                                    if (booking_list.size() > 0) {
                                        no_data_tv.setVisibility(View.GONE);
                                        no_data_tv_image.setVisibility(View.GONE);
                                    } else {
                                        no_data_tv.setVisibility(View.VISIBLE);
                                        no_data_tv_image.setVisibility(View.VISIBLE);
                                    }
                                    // A new adapter is built on each successful load rather than
                                    // notifying the existing one.
                                    set_Adapter();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // On the first load the adapter is still null, so a parse
                                    // failure leaves the list empty and the empty-state views
                                    // unchanged.
                                    if (cancelBookingAdapterJinoNew != null)
                                        cancelBookingAdapterJinoNew.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            // Reached for body conversion or parse failures outside the inner try.
                            // It keeps whatever rows were there before and shows no message.
                            if (booking_list.size() > 0) {
                                no_data_tv.setVisibility(View.GONE);
                                no_data_tv_image.setVisibility(View.GONE);
                            } else {
                                no_data_tv.setVisibility(View.VISIBLE);
                                no_data_tv_image.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    @Override
                    public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                        Util.dismissPrograssDialog(myProgressDialog);
                        if (booking_list.size() > 0) {
                            no_data_tv.setVisibility(View.GONE);
                            no_data_tv_image.setVisibility(View.GONE);
                        } else {
                            no_data_tv.setVisibility(View.VISIBLE);
                            no_data_tv_image.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (Exception e) {
                // Covers failures while building or enqueuing the request. It shows the same
                // connectivity snackbar as the offline branch.
                Util.dismissPrograssDialog(myProgressDialog);
                Log.e(TAG, e.toString());
                Snackbar.make(relativeLayout, R.string.internet_connectivity, Snackbar.LENGTH_LONG).show();
                if (booking_list.size() > 0) {
                    no_data_tv.setVisibility(View.GONE);
                    no_data_tv_image.setVisibility(View.GONE);
                } else {
                    no_data_tv.setVisibility(View.VISIBLE);
                    no_data_tv_image.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // The dialog was never shown on this path, so there is nothing to dismiss.
            Snackbar.make(relativeLayout, R.string.internet_connectivity, Snackbar.LENGTH_LONG).show();
        }
    }

    //set adapter to store data
    private void set_Adapter() {
        cancelBookingAdapterJinoNew = new CancelBookingAdapterJinoNew(context, booking_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Decorations add up across calls, so the divider is added only on the first load to avoid
        // drawing stacked dividers.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                    LinearLayoutManager.VERTICAL));

        recyclerView.setAdapter(cancelBookingAdapterJinoNew);
    }

    @Override
    public void onResume() {
        super.onResume();
        callWebServicesMyBooking();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toggle_icon:
                ((MainActivity) context).OpenDrawer();
                break;
        }
    }
}
