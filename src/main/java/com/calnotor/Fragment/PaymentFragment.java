/*
 * Shows the payment screen for the booking at GlobalControl.pos in GlobalControl.list, lets the
 * driver confirm payment with the server, and draws a map route to the customer. onCreateView
 * builds the view through initView, and initView calls selectRegion, which reverse-geocodes the
 * stored coordinates into countryName. That is why countryName is already set when the amount
 * currency and plate format are chosen from it. After the text fields are filled, the location
 * permission check either requests permission or loads the map, whose ready callback draws the
 * route from the stored driver position to the booking's user position. Confirming payment flips
 * the layout to the confirmation view, and paymentNotConfirmed flips it back when the server does
 * not confirm.
 */
package com.calnotor.Fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.Constant.JinoApplication;
import com.calnotor.Constant.SweaterConstant;
import com.calnotor.Delegate.MyApiEndpointInterface;
import com.calnotor.R;
import com.calnotor.Utils.ConvertJsonToMap;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;

import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Static, so the last parsed coordinates are shared across instances and stay at the previous
     * values when the stored strings are empty.
     */
    public static double latitude = 0;
    public static double longitude = 0;
    Bitmap markerIcon, markerIcon1;
    public GoogleMap googleMap;
    Context context;
    LinearLayout llshowpayment, llpaymentConformation;
    TextView payment_button, tv_amount, complete_button, tv_model, tv_make, tv_username, tvlocation, tvComment;
    MyProgressDialog progressDialog;
    private TextView txtMobile, txtVechicleColor, txtPackage, txtPayment, txtPlateNumber, txtCarName;
    /**
     * Marker icons are scaled to these pixel sizes: 100 wide and 120 high.
     */
    int height = 120;
    int width = 100;
    /**
     * Set only by selectRegion; stays null when geocoding fails, and then the amount and plate
     * number fields keep their layout text.
     */
    private String countryName;

    /**
     * The stored context is replaced with getActivity() in onCreateView.
     */
    public static PaymentFragment newInstance(Context context) {
        PaymentFragment paymentFragment = new PaymentFragment();
        paymentFragment.context = context;

        return paymentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills the static coordinates from preferences, asks the platform Geocoder for at most one
     * address, and keeps only its country name. An empty result makes get(0) throw, so the
     * exception is printed and countryName stays null. The other address parts are local and only
     * the address line is logged.
     */
    private void selectRegion() {

        try {
            if (!MySharedPreferences.getLatitude(context).isEmpty()) {
                // parseDouble throws on text that is not a number, so that case is also caught
                // below and the geocoding is skipped.
                latitude = Double.parseDouble(MySharedPreferences.getLatitude(context));
            }

            if (!MySharedPreferences.getLongitude(context).isEmpty()) {
                longitude = Double.parseDouble(MySharedPreferences.getLongitude(context));
            }

            Log.i("", "latitude, longitude : " + latitude + longitude);

            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            // Removes ", <country>" from the first address line before logging it.
            String address = addresses.get(0).getAddressLine(0).replace(", " + addresses.get(0).getCountryName(), "");
            countryName = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getSubLocality();
            String city = addresses.get(0).getAdminArea();
            String Location = addresses.get(0).getLocality();


            Log.i("", "address :: " + address);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.show_payment_fragment, container, false);
        context = getActivity();
        progressDialog = new MyProgressDialog(context);
        progressDialog.setCancelable(false);
        // initView also runs selectRegion, so countryName is settled before the checks below read
        // it.
        initView(view);
        // Guards against a position past the end of the shared list; if it is out of range, every
        // field keeps its layout text.
        if(GlobalControl.list.size()>GlobalControl.pos){
            if(countryName != null) {
                // A country name of exactly "Qatar" labels the amount in QAR; any other name uses
                // AED. For example, an amount of 50 shows as "50 QAR" or "50 AED".
                if(countryName.equals("Qatar")) {
                    tv_amount.setText((GlobalControl.list.get(GlobalControl.pos).getBooking_amount() + " QAR"));
                } else {
                    tv_amount.setText((GlobalControl.list.get(GlobalControl.pos).getBooking_amount() + " AED"));
                }
            }
            if ((GlobalControl.list.get(GlobalControl.pos).getCountry_code()).contains("+")) { // country code already carries the + prefix
                // The number is shown with a single leading plus: a code of 974 becomes "+974"
                // followed by the mobile number, while "+974" is kept as it is.
                txtMobile.setText(GlobalControl.list.get(GlobalControl.pos).getCountry_code() + GlobalControl.list.get(GlobalControl.pos).getMobile());
            } else {
                txtMobile.setText("+" + GlobalControl.list.get(GlobalControl.pos).getCountry_code() + GlobalControl.list.get(GlobalControl.pos).getMobile());
            }


            txtVechicleColor.setText(""+GlobalControl.list.get(GlobalControl.pos).getVehicle_color());
        if(countryName != null) {
            // For Qatar only the plate number is shown; elsewhere it is code, hyphen and number,
            // so code A with number 123 shows "A-123".
            if(countryName.equals("Qatar")) {
                txtPlateNumber.setText(""+GlobalControl.list.get(GlobalControl.pos).getVehicle_plate_number());
            } else {
                txtPlateNumber.setText(GlobalControl.list.get(GlobalControl.pos).getVehicle_plate_code() + "-" + GlobalControl.list.get(GlobalControl.pos).getVehicle_plate_number());
            }
            }
            txtPackage.setText(GlobalControl.list.get(GlobalControl.pos).getPlan_name() + " - " + GlobalControl.list.get(GlobalControl.pos).getPlan_service());
            txtCarName.setText(GlobalControl.list.get(GlobalControl.pos).getVehicle_make() + " " + GlobalControl.list.get(GlobalControl.pos).getVehicle_model());
            tvlocation.setText(""+GlobalControl.list.get(GlobalControl.pos).getBooking_address());
            tvComment.setText(""+GlobalControl.list.get(GlobalControl.pos).getRemark());

            // payment_type is "cash" or "card"; any other value keeps the layout text.
            if (GlobalControl.list.get(GlobalControl.pos).getPayment_type().equalsIgnoreCase("cash")) {
                txtPayment.setText("Cash");
            } else if (GlobalControl.list.get(GlobalControl.pos).getPayment_type().equalsIgnoreCase("card")) {
                txtPayment.setText("Card");
            }
        }
        // Runs last, after the fields are filled, because it may load the map, and the map reads
        // the same booking.
        checkRequestPermission();
        return view;
    }


    private void initView(View view) {
        llshowpayment = view.findViewById(R.id.llshowpayment);
        llpaymentConformation = view.findViewById(R.id.llpaymentConformation);
        complete_button = view.findViewById(R.id.complete_button);

        txtMobile = view.findViewById(R.id.txtMobile);
        txtMobile.setOnClickListener(this);

        txtVechicleColor = view.findViewById(R.id.txtVechicleColor);
        txtPlateNumber = view.findViewById(R.id.txtPlateNumber);
        payment_button = view.findViewById(R.id.payment_button);
        tv_amount = view.findViewById(R.id.tv_amount);


        complete_button.setOnClickListener(this);
        payment_button.setOnClickListener(this);

        txtPayment = view.findViewById(R.id.txtPayment);
        txtPackage = view.findViewById(R.id.txtPackage);
        txtCarName = view.findViewById(R.id.txtCarName);
        tvlocation = view.findViewById(R.id.tvlocation);
        tvComment = view.findViewById(R.id.tvComment);

        // Called at the end of view lookup, so countryName is ready when onCreateView returns from
        // initView.
        selectRegion();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.payment_button:
                (((MainActivity) getActivity())).displayView(SweaterConstant.MYHOMEFRAGMENT, null, null);
                break;

            // The layout switches to the confirmation view at once, before the server call is
            // sent; paymentNotConfirmed switches it back when the server does not confirm.
            case R.id.complete_button:
                llshowpayment.setVisibility(View.GONE);
                llpaymentConformation.setVisibility(View.VISIBLE);
                payment_button.setVisibility(View.VISIBLE);
                complete_button.setVisibility(View.GONE);
                callWebPaymentDone();

                break;
            case R.id.txtMobile:
                // Tapping the number dials it when CALL_PHONE is already granted; otherwise it
                // only asks for the permission, with request code 1, and the tap must be repeated.
                if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                } else {


                    call_action();


                }


                break;
        }

    }

    /**
     * On a true status it clears the stored current booking, stops MainActivity's timer and goes
     * home; on a false status, an unreadable answer or no answer it shows the payment view again
     * with the reason.
     */
    private void callWebPaymentDone() {

        // The dialog is shown first and dismissed on each path below: response, failure and a
        // request that cannot be built.
        progressDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            // The request sends the booking id and amount from the selected booking, plus the
            // stored user id and language.
            jsonObject.put("booking_id", GlobalControl.list.get(GlobalControl.pos).getBooking_id());
            jsonObject.put("user_id", MySharedPreferences.getUserId(context));
            jsonObject.put("language", MySharedPreferences.getLanguage(context));
            jsonObject.put("amount", GlobalControl.list.get(GlobalControl.pos).getBooking_amount());


            Call<ResponseBody> call = JinoApplication.getInstance().getRetrofit().create(MyApiEndpointInterface.class).
                    paymentConfirmation(new ConvertJsonToMap().jsonToMap(jsonObject));

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Util.dismissPrograssDialog(progressDialog);

                    try {

                        JSONObject jsonObject = new JSONObject(response.body().string());

                        Log.e("tg", "response from server = " + jsonObject.toString());

                        if (jsonObject.getJSONObject("response").getBoolean("status")) {

                            // Empty strings and a time of 0 clear the stored current booking so it
                            // no longer counts as in progress.
                            MySharedPreferences.setCurrentBookingId(context, "");
                            MySharedPreferences.setCurrentBookingStatus(context,"");
                            // Removes the pending timer runnable from MainActivity's handler so
                            // the booking timer stops.
                            if (MainActivity.runnableTimer != null && MainActivity.timeChangeHandler != null) {
                                MainActivity.timeChangeHandler.removeCallbacks(MainActivity.runnableTimer);
                            }
                            MainActivity.timeChangeHandler.removeMessages(0);
                            MySharedPreferences.setCurrentBookingTime(context,0);
                            (((MainActivity) getActivity())).displayView(SweaterConstant.HOMEFRAGMENT, null, null);

                        } else {


                            // The server's own message is passed on as the reason.
                            paymentNotConfirmed(jsonObject.getJSONObject("response").getString("message"));

                        }
                    } catch (Exception e) {
                        Log.e("error : ", "error : " + e.toString());
                        // Reached on a missing body, malformed JSON or missing keys, as well as on
                        // any error while clearing the booking or navigating.
                        paymentNotConfirmed("Payment could not be confirmed. Please try again.");
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Util.dismissPrograssDialog(progressDialog);
                    t.printStackTrace();
                    paymentNotConfirmed(context.getString(R.string.internet_connectivity));
                }
            });


        } catch (Exception e) {
            Util.dismissPrograssDialog(progressDialog);
            Log.e("error : ", "error : " + e.toString());
        }
    }


    /** The server did not confirm the payment: the payment view and its button come back, with the reason. */
    private void paymentNotConfirmed(String message) {
        // These four settings reverse the ones made when complete_button was tapped.
        llshowpayment.setVisibility(View.VISIBLE);
        llpaymentConformation.setVisibility(View.GONE);
        payment_button.setVisibility(View.GONE);
        complete_button.setVisibility(View.VISIBLE);
        Util.Toast(context, message);
    }

    private void checkRequestPermission() {

        // A request is made only when both fine and coarse location are missing; if either one is
        // granted, the map loads at once. Request code 1 is what onRequestPermissionsResult looks
        // for.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) { // checks location permission

            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

        } else {
            initilizeMap();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {

            // Only the first result is checked, which is fine location in the order requested
            // above.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Re-running the check now finds a permission and goes on to initilizeMap.
                checkRequestPermission();

            }


        }
    }


    private void initilizeMap() {

        try {
            // Looks up the map fragment by its layout id among the child fragments; if it is
            // absent, the exception is caught and no map is shown. getMapAsync later calls
            // onMapReady.
            SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            supportMapFragment.getMapAsync(this);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // setMyLocationEnabled needs a location permission, so without one the map is left without
        // gestures, location layer or route.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Enable gestures and the my-location layer.
        this.googleMap.getUiSettings().setAllGesturesEnabled(true);
        this.googleMap.setMyLocationEnabled(true);

        // Draw the route from the driver's position to the customer's position
        if (googleMap != null) {
            try {

                // The red and green pins are scaled to width by height, ignoring their own aspect
                // ratio.
                markerIcon = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.pinred)).getBitmap(), width, height, false);
                markerIcon1 = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.pingreen)).getBitmap(), width, height, false);
                // Route from the stored driver coordinates to the booking's user_lat and user_lon;
                // an empty or non-numeric value makes parseDouble throw, the exception is printed,
                // and no route is drawn.
                Util.createRoutesOfPickUpDropOff(new LatLng(Double.parseDouble(MySharedPreferences.getLatitude(context)), Double.parseDouble(MySharedPreferences.getLongitude(context))), new LatLng(Double.parseDouble(GlobalControl.list.get(GlobalControl.pos).getUser_lat()), Double.parseDouble(GlobalControl.list.get(GlobalControl.pos).getUser_lon())), this.googleMap, context);

            } catch (Exception e) {
                e.printStackTrace();
            }




        }


    }


    public void call_action() {
        // Dials whatever txtMobile shows, which is the number onCreateView built with its leading
        // plus.
        String phone = txtMobile.getText().toString();
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }


    private void callWebServicesIamAvailable() {

    }
}
