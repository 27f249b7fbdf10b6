/*
 * Shows one booking, the entry at GlobalControl.list index pos, on a job screen: customer,
 * vehicle, address, amount with VAT, status, a map route and an elapsed-time counter. It moves
 * that booking through reached, started and completed steps. The reached click, the start swipe
 * and the complete swipe all call callBookingDetailStatus, which reads the server's
 * booking_status_id and passes on to the matching update call. Those responses switch which
 * buttons show and start the counter. The counter's runnable lives on MainActivity's static
 * handler and saves elapsed time to MySharedPreferences, so onStart can resume it. list and pos
 * must point at a valid booking before the view is built, because initView reads them directly.
 */
package com.calnotor.Fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Beans.MyBookingChildModal;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.Constant.JinoApplication;
import com.calnotor.Constant.SweaterConstant;
import com.calnotor.Delegate.MyApiEndpointInterface;
import com.calnotor.Delegate.ServiceCallbacks;
import com.calnotor.Libs.PieGraph;
import com.calnotor.R;
import com.calnotor.Utils.ConvertJsonToMap;
import com.calnotor.Utils.CustomTexViewRegular;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.OnSwipeTouchListener;
import com.calnotor.Utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.calnotor.Constant.GlobalControl.list;
import static com.calnotor.Constant.GlobalControl.pos;


public class StartWashProcessFragment extends Fragment implements ServiceCallbacks, View.OnClickListener, OnMapReadyCallback {
    /**
     * Set by newInstance and cast to JSONObject in onCreateView. Being static, it is shared by
     * every instance, and each newInstance call overwrites it.
     */
    public static Object object;
    /**
     * The second newInstance argument, cast to MyBookingChildModal in onCreateView. It is static
     * in the same way as object.
     */
    public static Object object1;
    private TextView txtMobile, tvUnitNumberLbl;
    private TextView tv_amount;
    private String countryName;
    private RelativeLayout rlStartBtn, rlCompleteBtn;
    private TextView txtCarName, txtVechicleColor, txtPlateNumber, tvUnitNumber, tvCustomerName, txtPackage, txtstatus, tvUnitType, tvVehicleYear, dateTimeTv, tvlocation, tvComment;
    private TextView tvAddVehicleInformation, paymentButton, reachedButton;
    /**
     * Filled from the saved coordinates in selectRegion. If a saved value is empty, the field
     * keeps its previous value, which starts at 0.0.
     */
    public static double latitude, longitude;
    public GoogleMap googleMap;
    Bitmap markerIcon, markerIcon1;
    Context context;
    JSONObject jsonObject;
    MyBookingChildModal myBookingChildModal;
    String bookingId = "";
    String bookingDriverId = "";
    /**
     * Marker bitmap size in pixels. onMapReady scales both pin drawables to width 100 by height
     * 120.
     */
    int height = 120;
    int width = 100;
    private TextView viewDetailTv;
    private PieGraph timeGraph;
    private CustomTexViewRegular customerRatingTv, timeTv, timeTypeTv;
    private MaterialRatingBar customerRatingBar;
    MyProgressDialog progressDialog;
    private CircleImageView customerPicIv;
    private TextView customerNameTv;
    private ImageView imvWhatsapp;
    private ImageView toggleIcon;
    private LinearLayout timeLayout;
    /**
     * Scratch value for the timer runnable. Each tick sets it to the full elapsed time, then
     * subtracts whole hours and minutes, so after a tick it holds less than one minute.
     */
    private long elapsedMillis;
    private TextView landmark;

    private TextView address_streetOne;
    private TextView cityName;
    LinearLayout show_store_card_layout,storeCardLayout,option_authorize_store_card_layout;
    private LinearLayout llTime;
    private TextView txtCarPlate;
    private TextView completeButton;
    private TextView startButton;
    private ImageView txtChatIcon;


    public StartWashProcessFragment() {

    }

    /**
     * Only fills the two static fields and does not set arguments. Any "status" value that
     * onCreateView reads has to be supplied through setArguments by the caller.
     */
    public static StartWashProcessFragment newInstance(Object mParam1, Object mParam2) {
        StartWashProcessFragment fragment = new StartWashProcessFragment();

        object = mParam1;
        object1 = mParam2;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager, which adds the returned view to
        // container itself.
        View view = inflater.inflate(
                R.layout.start_wash, container, false);
        context = getActivity();

        // initView runs first so that every view field exists before later steps use it. Any
        // exception in this block is logged, the steps after it are skipped, and the partly filled
        // view is still returned.
        try {
            initView(view);
            Bundle bundle = getArguments();
            // The status argument seeds oldStatus, which onStart uses to pick the visible button:
            // 10 shows the start swipe, 7 shows the complete swipe.
            if (bundle.containsKey("status")) {
                oldStatus = bundle.getInt("status");
            }
            // Reverse-geocodes the saved coordinates before the permission check, because it reads
            // stored values rather than a live location.
            selectRegion();
            checkRequestPermission();
            if (object != null) {
                jsonObject = (JSONObject) object;
            }

            if (object1 != null) {
                myBookingChildModal = (MyBookingChildModal) object1;
            }

            Log.e("", "ConvertCurrentDate:::"+Util.ConvertCurrentDate());
        } catch (Exception e) {
            Log.e("Exception onCreate:", e.toString() + "");
        }

        return view;
    }


    /**
     * Parses the saved latitude and longitude, then asks the Geocoder for at most one address to
     * read the country name. If no address comes back, get(0) throws, the catch prints it, and
     * countryName stays null.
     */
    private void selectRegion() {
        try {
            if (!MySharedPreferences.getLatitude(context).isEmpty()) {
                latitude = Double.parseDouble(MySharedPreferences.getLatitude(context));
            }

            if (!MySharedPreferences.getLongitude(context).isEmpty()) {
                longitude = Double.parseDouble(MySharedPreferences.getLongitude(context));
            }
            Log.i("", "latitude, longitude : " + latitude + longitude);

            Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
            List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
            // Strips ", <country>" from the first address line wherever it appears. For example,
            // "5 Main Rd, Springfield, Country" becomes "5 Main Rd, Springfield".
            String address = addresses.get(0).getAddressLine(0).replace(", " + addresses.get(0).getCountryName(), "");
            countryName = addresses.get(0).getCountryName();
            addresses.get(0).getPostalCode();
            addresses.get(0).getSubLocality();
            addresses.get(0).getAdminArea();
            addresses.get(0).getLocality();

            Log.i("", "address :: " + address);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private ImageView check_change_auth;
    /**
     * checkBool is the payment-received tick box, 0 unticked and 1 ticked, and gates the complete
     * swipe. oldStatus is the last known booking status code used by onStart.
     */
    private int checkBool,oldStatus;

    /**
     * Binds every view, installs the click and swipe listeners, and fills the text fields from
     * list.get(pos). A parse failure partway through stops the rest of the filling, because the
     * exception reaches onCreateView's catch.
     */
    private void initView(View view) {
        tv_amount = view.findViewById(R.id.tv_amount);
        startButton = view.findViewById(R.id.start_button);
        txtMobile = view.findViewById(R.id.txtMobile);
        txtMobile.setOnClickListener(this);
        tvUnitNumberLbl = view.findViewById(R.id.tvUnitNumberLbl);
        rlStartBtn = view.findViewById(R.id.rlStartBtn);

        rlCompleteBtn = view.findViewById(R.id.rlCompleteBtn);

        txtCarName = view.findViewById(R.id.txtCarName);

        txtVechicleColor = view.findViewById(R.id.txtVechicleColor);

        txtPlateNumber = view.findViewById(R.id.txtPlateNumber);

        tvUnitNumber = view.findViewById(R.id.tvUnitNumber);
        tvCustomerName = view.findViewById(R.id.tvCustomerName);
        dateTimeTv = view.findViewById(R.id.dateTimeTv);
        tvUnitType = view.findViewById(R.id.tvUnitType);
        txtPackage = view.findViewById(R.id.txtPackage);
        txtstatus = view.findViewById(R.id.txtstatus);
        tvVehicleYear = view.findViewById(R.id.tvVehicleYear);
        tvAddVehicleInformation = view.findViewById(R.id.tvAddVehicleInformation);
        paymentButton = view.findViewById(R.id.paymentButton);
        reachedButton = view.findViewById(R.id.reachedButton);
        viewDetailTv = view.findViewById(R.id.view_detail_tv);
        landmark = view.findViewById(R.id.landmark);
        address_streetOne = view.findViewById(R.id.address_streetone);
        cityName = view.findViewById(R.id.cityName);
        llTime = view.findViewById(R.id.ll_time);
        completeButton = view.findViewById(R.id.complete_button);


        viewDetailTv.setOnClickListener(this);
        reachedButton.setOnClickListener(this);
        paymentButton.setOnClickListener(this);
        tvAddVehicleInformation.setOnClickListener(this);


        imvWhatsapp = view.findViewById(R.id.imvWhatsapp);
        txtChatIcon = view.findViewById(R.id.txt_chatIcon);
        txtChatIcon.setOnClickListener(this);

        imvWhatsapp.setOnClickListener(this);
        toggleIcon = view.findViewById(R.id.toggle_icon);
        toggleIcon.setOnClickListener(this);

        customerNameTv = view.findViewById(R.id.customerNameTv);
        customerRatingBar = view.findViewById(R.id.customerRatingBar);
        customerRatingTv = view.findViewById(R.id.customerRatingTv);
        customerPicIv = view.findViewById(R.id.customerPicIv);

        timeLayout = view.findViewById(R.id.time_layout);
        timeGraph = view.findViewById(R.id.time_graph);
        timeTv = view.findViewById(R.id.time_tv);
        timeTypeTv = view.findViewById(R.id.time_type_tv);
        option_authorize_store_card_layout=view.findViewById(R.id.option_authorize_store_card_layout);


        tvlocation = view.findViewById(R.id.tvlocation);
        tvComment = view.findViewById(R.id.tvComment);


        progressDialog = new MyProgressDialog(context);
        progressDialog.setCancelable(false);

        // A right swipe on the start button asks to start the wash.
        startButton.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

            @Override
            public void onSwipeRight() {

                // While break mode is saved as enabled, the swipe only shows a toast and changes
                // nothing.
                if (MySharedPreferences.getBreakEnable(context)) {
                    Toast.makeText(context, getString(R.string.break_time), Toast.LENGTH_SHORT).show();

                } else {
                    // The buttons switch to the started state and oldStatus becomes 7 before the
                    // server answers. The server's actual status then decides which update call
                    // callBookingDetailStatus makes.
                    oldStatus = 7;
                    rlStartBtn.setVisibility(View.GONE);
                    timeTv.setVisibility(View.VISIBLE);
                    rlCompleteBtn.setVisibility(View.VISIBLE);
                    // The fixed string parsed here only decides whether date is non-null. The
                    // counter itself starts from currentTime, so it begins at zero.
                    Date date = null;
                    Date currentTime = Calendar.getInstance().getTime();

                    try {
                        currentTime.getTime();
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .parse("2018-07-10 14:58:00.000000");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (date != null) {
                        ShowTimer(currentTime.getTime());
                    }
                    // Saves the booking id and status "2" so other code reading preferences can
                    // tell which job is in progress.
                    MySharedPreferences.setCurrentBookingId(context, list.get(pos).getBooking_id());
                    MySharedPreferences.setCurrentBookingStatus(context, "2");
                    // Both times come from the clock at almost the same moment, so this stores
                    // about 0. The runnable overwrites it with the real elapsed time one second
                    // later.
                    MySharedPreferences.setCurrentBookingTime(context, System.currentTimeMillis() - currentTime.getTime());
                    callBookingDetailStatus();
                }

            }
        });
        // A left swipe on the complete button asks to finish the wash.
        completeButton.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeLeft() {
                // Cash bookings without a package need the payment-received box ticked first
                if (!list.get(pos).getCustomerPackageServiceId().equals("null") && list.get(pos).getPayment_type().equals("cash") && checkBool == 0) {
                    // A cash booking with a package id does not need the tick box, so it goes
                    // straight to the status check, the same as the final else.
                    callBookingDetailStatus();
                } else if (list.get(pos).getCustomerPackageServiceId().equals("null") && list.get(pos).getPayment_type().equals("cash") && checkBool == 0) {

                    // The only case that blocks completion: the package id is the literal text
                    // "null", the payment type is "cash", and the box is unticked. The swipe then
                    // just shows this toast.
                    Toast.makeText(context, "Please check payment received.", Toast.LENGTH_SHORT).show();

                } else {
                    callBookingDetailStatus();
                }
            }
        });


        Log.e("", "Start Wash Position ::: " + list.get(pos).getVehicle_plate_number() + "  " + list.get(pos).getVehicle_make()
                + "ServiceID" + list.get(pos).getBooking_id()
                + "Payment type" + list.get(pos).getPayment_type() + "Amount " + list.get(pos).getBooking_amount() + "Payyyy" + list.get(pos).getCustomerPackageServiceId());

        // The payment-received option shows only for cash bookings without a package, which is the
        // same case the complete swipe checks.
        if (list.get(pos).getPayment_type().equals("card")){
            option_authorize_store_card_layout.setVisibility(View.GONE);
        }
        else if (list.get(pos).getCustomerPackageServiceId().equals("null") && list.get(pos).getPayment_type().equals("cash")) {
            option_authorize_store_card_layout.setVisibility(View.VISIBLE);

        } else {

            option_authorize_store_card_layout.setVisibility(View.GONE);
        }


        try {
            // VAT is amount / 100 * rate. For example, amount "50" with vat 5 gives 2.5. The total
            // is 50 plus pad(2.5) parsed back, so it uses whatever rounding pad applies. A
            // non-numeric amount throws, is logged, and tv_amount keeps its layout text.
            double vat = Double.parseDouble(GlobalControl.list.get(GlobalControl.pos).getBooking_amount()) / 100 * GlobalControl.list.get(GlobalControl.pos).getVat();
            double total = Double.parseDouble(GlobalControl.list.get(GlobalControl.pos).getBooking_amount()) + Double.parseDouble(Util.pad(vat));
            tv_amount.setText(Util.pad(total) + " " + GlobalControl.list.get(GlobalControl.pos).getCurrency());

        } catch (Exception e) {
            Log.e("", "Number formate exception");
        }
        // Both branches show only the mobile number without the country code. This text is later
        // used as the dial number and in the chat link.
        if (list.get(pos).getCountry_code().contains("+")) {
            txtMobile.setText("" + list.get(pos).getMobile());
        } else {
            txtMobile.setText("" + list.get(pos).getMobile());
        }

        tvCustomerName.setText(list.get(pos).getFirst_name() + " " + list.get(pos).getLast_name());
        dateTimeTv.setText("Requested at : " + Util.bookingTimeAt(list.get(pos).getBooking_date()) + "," + Util.convert12HoursFormat(list.get(pos).getBooking_time()));
        // Only values containing '#' are passed to Color.parseColor, and anything else shows
        // black. A malformed value such as "#12" makes parseColor throw IllegalArgumentException,
        // which skips the rest of initView.
        if (list.get(pos).getVehicle_color().contains("#")) {
            txtVechicleColor.setBackgroundColor(Color.parseColor(list.get(pos).getVehicle_color()));
        } else {
            txtVechicleColor.setBackgroundColor(Color.parseColor("#000000"));
        }
        txtPlateNumber.setText("" + list.get(pos).getVehicle_plate_number());
        txtPackage.setText("" + list.get(pos).getPlan_service());

        txtCarName.setText(list.get(pos).getVehicle_make() + " " + list.get(pos).getVehicle_model());
        tvlocation.setText("" + list.get(pos).getBooking_address());
        tvUnitType.setText("" + list.get(pos).getBooking_address_unit_type());
        // The unit number label shows only for the exact, case-sensitive type "Villa". For other
        // types the number text is never set.
        if (list.get(pos).getBooking_address_unit_type().equals("Villa")) {
            tvUnitNumberLbl.setVisibility(View.VISIBLE);
            tvUnitNumber.setText("" + list.get(pos).getBooking_address_unit_number());
        } else {
            tvUnitNumberLbl.setVisibility(View.GONE);
        }
        address_streetOne.setText("" + list.get(pos).getAddressStreetOne());
        tvVehicleYear.setText("" + list.get(pos).getVehicle_year());
        tvComment.setText("" + list.get(pos).getRemark());

        // Maps status codes to labels: 12 Schedule, 10 Reached, 7 Started. Any other code leaves
        // the layout's own text.
        int status = list.get(pos).getBooking_status_id();
        if (status == 12) {
            txtstatus.setText("Schedule");

        } else if (status == 10) {
            txtstatus.setText("Reached");

        } else if (status == 7) {
            txtstatus.setText("Started");

        }

        check_change_auth=view.findViewById(R.id.check_change_auth);

        // Each tap flips checkBool between 0 and 1 and swaps the tick image to match. The complete
        // swipe reads checkBool.
        option_authorize_store_card_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBool == 0) {
                    check_change_auth.setImageDrawable(getResources().getDrawable(R.drawable.checked));
                    checkBool = 1;
                } else if (checkBool == 1) {
                    check_change_auth.setImageDrawable(getResources().getDrawable(R.drawable.uncheck));
                    checkBool = 0;

                }


            }
        });
    }

    /**
     * Runs every time the fragment becomes visible. It restores the button set from oldStatus and,
     * if a nonzero elapsed time was saved, restarts the counter from it.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (oldStatus == 10) {
                reachedButton.setVisibility(View.GONE);
                rlStartBtn.setVisibility(View.VISIBLE);
                rlCompleteBtn.setVisibility(View.GONE);
            } else if (oldStatus == 7) {
                reachedButton.setVisibility(View.GONE);
                rlStartBtn.setVisibility(View.GONE);
                rlCompleteBtn.setVisibility(View.VISIBLE);
            }

            // The start time is rebuilt as now minus the saved elapsed time. For example, a saved
            // 90000 ms gives a start 90 s ago, so the counter continues at 01:30 instead of
            // restarting.
            long milliseconds = Math.abs(MySharedPreferences.getCurrentBookingTime(context));
            if (milliseconds > 0) {
                llTime.setVisibility(View.VISIBLE);
                ShowTimer(Calendar.getInstance().getTime().getTime() - milliseconds);
            }
        } catch (Exception e) {
            Log.e("Exception onStart:", e.toString() + "");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 22 sends the user back to the home screen, whatever the result
        // code.
        if (requestCode == 22) {
            ((MainActivity) getActivity()).displayView(SweaterConstant.HOMEFRAGMENT, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id. The reached button starts the same server status check as both
        // swipes.
        switch (v.getId()) {

            case R.id.txt_chatIcon:
                ((MainActivity) getActivity()).displayView("MessageFragment", null, null);
                break;
            case R.id.reachedButton:
                callBookingDetailStatus();
                break;
            case R.id.imvWhatsapp:
                // The chat link uses the displayed number as is, so the number's format decides
                // which chat opens.
                String urlMessage = "https://api.whatsapp.com/send?phone=" + "" + txtMobile.getText().toString();
                try {
                    // The business package is tried first, then the regular one. If neither is
                    // found, the user gets a toast.
                    if (isAppInstalled(getActivity(), "com.whatsapp.w4b")) {
                        context.getPackageManager().getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(urlMessage));
                        startActivity(i);
                    } else if (isAppInstalled(getActivity(), "com.whatsapp")) {
                        context.getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(urlMessage));
                        startActivity(i);
                    } else {
                        Toast.makeText(getActivity(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getActivity(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case R.id.tvAddVehicleInformation:
                ((MainActivity) getActivity()).displayView(SweaterConstant.ADDVEHICLE, null, null);
                break;
            case R.id.toggle_icon:
                ((MainActivity) getActivity()).OpenDrawer();
                break;

            case R.id.paymentButton:
                Util.Toast(context,"Car service Completed Successfully");
                ((MainActivity) getActivity()).displayView(SweaterConstant.PAYMENTFRAGMENT, null, null);


                break;


            case R.id.txtMobile:
                // Without CALL_PHONE this only requests it under code 1. Once it is granted, a
                // later tap reaches call_action.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CALL_PHONE},
                            1);
                } else {
                    call_action();
                }
                break;
        }
    }

    /**
     * Returns true when PackageManager knows the package and false when it throws
     * NameNotFoundException.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean isInstalled;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }


    /**
     * Requests location only when both fine and coarse are denied, so holding either one is enough
     * to load the map. Request code 1 is the same one the phone-call request uses.
     */
    private void checkRequestPermission() {

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission
                .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission
                            .ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 1);
        } else {

            initilizeMap();
        }
    }

    /**
     * ACTION_CALL dials the shown number directly rather than opening the dialer. It needs
     * CALL_PHONE, which onClick checks before calling here.
     */
    public void call_action() {

        String number = txtMobile.getText().toString();

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + number));
        startActivity(callIntent);

    }

    /**
     * Looks up the map fragment in the child fragment manager and asks for the map asynchronously,
     * which later calls onMapReady. If the fragment is not in the layout, the NullPointerException
     * is printed and no map loads.
     */
    private void initilizeMap() {

        try {

            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Checks the permission again because setMyLocationEnabled requires location access. Without
     * it, the map is stored but left without gestures, a location dot or a route.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission
                .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        this.googleMap.getUiSettings().setAllGesturesEnabled(true);
        googleMap.setMyLocationEnabled(true);


        if (this.googleMap != null) {

            try {

                // Both pin drawables are cast to BitmapDrawable and scaled to the width and height
                // fields. A drawable of another type would throw ClassCastException, which the
                // catch prints.
                BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.pinred);
                markerIcon = Bitmap.createScaledBitmap(bitmapdraw.getBitmap(), width, height, false);

                BitmapDrawable bitmapdraw1 = (BitmapDrawable) getResources().getDrawable(R.drawable.pingreen);
                markerIcon1 = Bitmap.createScaledBitmap(bitmapdraw1.getBitmap(), width, height, false);

                // Draws the route from the saved device coordinates to the booking's coordinates.
                // An empty or non-numeric value throws NumberFormatException, which is caught, so
                // no route is drawn.
                LatLng currentLocation = new LatLng(Double.parseDouble(MySharedPreferences.getLatitude(context)),
                        Double.parseDouble(MySharedPreferences.getLongitude(context)));

                LatLng dropLocation = new LatLng(Double.parseDouble(GlobalControl.list.get(GlobalControl.pos).getBooking_lat()),
                        Double.parseDouble(GlobalControl.list.get(GlobalControl.pos).getBooking_long()));

                Util.createRoutesOfPickUpDropOff(currentLocation, dropLocation, this.googleMap, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * milliseconds is the wall-clock start time, and every tick shows now minus it. For example,
     * 3725000 ms elapsed splits into 1 h, then 125000 ms into 2 min, then 5000 ms into 5 s,
     * showing "01:02:05" with the hour label. 754000 ms shows "12:34" with the minute label.
     */
    public void ShowTimer(long milliseconds) {
        timeTypeTv.setVisibility(View.VISIBLE);
        Log.e("milliseconds : ", "milliseconds : " + milliseconds);
        // One timer ticks at a time: the one an earlier call posted stops here.
        MainActivity.timeChangeHandler.removeCallbacks(MainActivity.runnableTimer);
        MainActivity.runnableTimer = new Runnable() {

            @Override
            public void run() {

                elapsedMillis = System.currentTimeMillis() - milliseconds;
                // Saves the full elapsed time before it is split, which is what onStart reads to
                // rebuild the start time.
                MySharedPreferences.setCurrentBookingTime(context, elapsedMillis);
                long hour = TimeUnit.MILLISECONDS.toHours(elapsedMillis);
                elapsedMillis -= TimeUnit.HOURS.toMillis(hour);


                long min = TimeUnit.MILLISECONDS.toMinutes(elapsedMillis);
                elapsedMillis -= TimeUnit.MINUTES.toMillis(min);

                long sec = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis);
                if (hour > 0) {
                    timeTv.setText(pads(hour) + ":" + pads(min) + ":" + pads(sec));
                    timeTypeTv.setText(R.string.hour);
                } else {
                    timeTv.setText(pads(min) + ":" + pads(sec));
                    timeTypeTv.setText(R.string.minute);
                }
                // Tick again every second
                MainActivity.timeChangeHandler.postDelayed(this, 1000);

            }
        };
        // The first tick comes one second later, so the text keeps its old value until then.
        MainActivity.timeChangeHandler.postDelayed(MainActivity.runnableTimer, 1000);
    }

    /**
     * Formats with at least two digits: 7 becomes "07", 0 becomes "00", and 123 stays "123".
     */
    public String pads(long number) {
        DecimalFormat df = new DecimalFormat("00");
        return String.valueOf(df.format(number));
    }

    /**
     * callBookingDetailStatus
     */
    private void callBookingDetailStatus() {
        // Asks the server for the booking's current status and dispatches on it, so one trigger
        // does different things: 8 or 9 shows cancelled, 13 marks reached, 10 starts, 7 completes,
        // 6 opens the vehicle screen, and anything else shows the server's message.
        progressDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uuid", list.get(pos).getBooking_id());
            Call<ResponseBody> responseBodyCall = JinoApplication.getInstance().getRetrofit().create(MyApiEndpointInterface.class)
                    .getBookingDetailStatus(jsonObject.optString("uuid"));
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The dialog is dismissed before parsing. Whichever update call follows shows
                    // it again.
                    Util.dismissPrograssDialog(progressDialog);

                    JSONObject json;


                    try {
                        json = new JSONObject(Util.convertRetrofitResponce(response));

                        Log.e("Response-->", "Response--> completed" + json);
                        if (response != null) {
                            try {
                                JSONObject jsonObject = json.getJSONObject("result");

                                // optInt gives 0 when booking_status_id is missing, so that case
                                // falls to the last branch. There, a missing "response" object
                                // throws JSONException, which is caught.
                                if (jsonObject.optInt("booking_status_id") == 8 || jsonObject.optInt("booking_status_id") == 9) {
                                    Toast.makeText(context, "Booking has been cancelled.", Toast.LENGTH_SHORT).show();
                                } else if (jsonObject.optInt("booking_status_id") == 13) {
                                    callWebReachedDriver();
                                } else if (jsonObject.optInt("booking_status_id") == 10) {
                                    callWebServiceStartBooking();
                                } else if (jsonObject.optInt("booking_status_id") == 7) {
                                    washCompleteWebService();
                                } else if (jsonObject.optInt("booking_status_id") == 6) {
                                    Log.e("", "asdasassdfasdfad" + jsonObject.optInt("booking_status_id"));


                                    ((MainActivity) getActivity()).displayView(SweaterConstant.ADDVEHICLE, null, null);
                                } else {
                                    Util.Toast(context, json.getJSONObject("response").getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Util.dismissPrograssDialog(progressDialog);
                            }
                        }
                    } catch (Exception e) {
                        Util.dismissPrograssDialog(progressDialog);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Util.dismissPrograssDialog(progressDialog);
                }
            });

        } catch (Exception e) {
            Util.dismissPrograssDialog(progressDialog);
            Log.e("TAG", e.toString() + "");
        }
    }

    /**
     * callWebReachedDriver
     */
    private void callWebReachedDriver() {
        // Marks the booking as reached by sending its id as a map. Only a reply with status 10
        // switches the screen to show the start swipe and hide the counter; any other reply leaves
        // the buttons unchanged.
        progressDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uuid", list.get(pos).getBooking_id());
            Log.e("reached_driver_param", "reached_driver_param" + jsonObject);
            Call<ResponseBody> responseBodyCall = JinoApplication.getInstance().getRetrofit().create(MyApiEndpointInterface.class)
                    .updateStatusBookingReached(new ConvertJsonToMap().jsonToMap(jsonObject));
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Util.dismissPrograssDialog(progressDialog);
                    JSONObject json;
                    try {
                        json = new JSONObject(Util.convertRetrofitResponce(response));
                        JSONObject jsonObject = json.getJSONObject("result");
                        if (jsonObject.optInt("booking_status_id") == 10) {

                            Log.e("", "asdasassdfasdfad" + jsonObject.optInt("booking_status_id"));
                            rlStartBtn.setVisibility(View.VISIBLE);

                            reachedButton.setVisibility(View.GONE);
                            rlCompleteBtn.setVisibility(View.GONE);
                            paymentButton.setVisibility(View.GONE);
                            llTime.setVisibility(View.GONE);

                        }

                    } catch (Exception e) {
                        Log.e("error", e.toString() + "");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Util.dismissPrograssDialog(progressDialog);
                }
            });
        } catch (Exception e) {
            Log.e("error", e.toString() + "");

        }
    }

    /**
     * Calling Booking Started Webservice
     */
    private void callWebServiceStartBooking() {
        // Marks the booking as started. A reply with status 7 records the start time, shows the
        // complete swipe and starts the counter.
        progressDialog.show();
        try {
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uuid", list.get(pos).getBooking_id());
            Call<ResponseBody> responseBodyCall = JinoApplication.getInstance().getRetrofit().create(MyApiEndpointInterface.class)
                    .updateStatusBookingStarted(new ConvertJsonToMap().jsonToMap(jsonObject));

            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Util.dismissPrograssDialog(progressDialog);
                    JSONObject json;
                    try {
                        json = new JSONObject(Util.convertRetrofitResponce(response));
                        JSONObject jsonObject = json.getJSONObject("result");
                        if (jsonObject.optInt("booking_status_id") == 7) {
                            Log.e("", "asdasassdfasdfad" + jsonObject.optInt("booking_status_id"));

                            // The start time comes from the device clock when the reply arrives.
                            // It is saved under bookingTimer and given to ShowTimer.
                            long startTime = System.currentTimeMillis();
                            Log.e("time : ", "time : " + startTime);
                            MySharedPreferences.setbookingTimer(context, startTime + "");

                            rlStartBtn.setVisibility(View.GONE);
                            reachedButton.setVisibility(View.GONE);
                            rlCompleteBtn.setVisibility(View.VISIBLE);
                            paymentButton.setVisibility(View.GONE);
                            llTime.setVisibility(View.VISIBLE);
                            ShowTimer(startTime);
                        }

                    } catch (Exception e) {

                        Log.e("error", e.toString() + "");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Util.dismissPrograssDialog(progressDialog);
                }
            });
        } catch (Exception e) {

            Log.e("error", e.toString() + "");
        }
    }

    /**
     * Calling Booking Completed Webservice
     */
    private void washCompleteWebService() {
        getString(R.string.complete_wipe);
        // Marks the booking as completed. A reply with status 6 moves to the vehicle screen;
        // otherwise the server's message is shown.
        progressDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("uuid", list.get(pos).getBooking_id());
            Log.e("req : ", "req : " + jsonObject);


            Call<ResponseBody> responseBodyCall = JinoApplication.getInstance().getRetrofit().create(MyApiEndpointInterface.class)
                    .updateStatusBookingCompleted(new ConvertJsonToMap().jsonToMap(jsonObject));

            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Util.dismissPrograssDialog(progressDialog);
                    JSONObject json;
                    try {
                        json = new JSONObject(Util.convertRetrofitResponce(response));

                        JSONObject jsonObject = json.getJSONObject("result");

                        if (jsonObject.optInt("booking_status_id") == 6) {
                            Log.e("", "asdasassdfasdfad" + jsonObject.optInt("booking_status_id"));

                            ((MainActivity) getActivity()).displayView(SweaterConstant.ADDVEHICLE, null, null);


                        } else {
                            Util.Toast(context, json.getJSONObject("response").getString("message"));
                        }

                    } catch (Exception e) {
                        Log.e("error", e.toString() + "");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Util.dismissPrograssDialog(progressDialog);
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            Util.dismissPrograssDialog(progressDialog);
            Log.e("error", e.toString() + "");
        }
    }

    /**
     * Callback from ServiceCallbacks that returns to the home screen.
     */
    @Override
    public void doSomething() {
        ((MainActivity) getActivity()).displayView(SweaterConstant.HOMEFRAGMENT, null, null);

    }


}
