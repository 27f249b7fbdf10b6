/*
 * Shows one driver package wash job and moves it through the reached, start and complete steps.
 * The job is the GlobalControl.listPackage entry at posPackage. onCreateView reads the "status"
 * argument, geocodes the stored location to get a country name, binds the views from that job, and
 * either asks for location permission or sets up the map; onStart then picks the visible button
 * from oldStatus and resumes the timer from its stored elapsed time. The reached tap and the start
 * and complete swipes send the job's new status through callWebServicesMyPackageBooking. That
 * method then reloads the list, replaces GlobalControl.listPackage and sets the buttons from the
 * job's new status. The wash timer runs on MainActivity's static handler and saves its elapsed
 * milliseconds to preferences on every tick.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Beans.DataMyPackage;
import com.calnotor.Beans.MyBookingChildModal;
import com.calnotor.Beans.MyPackagesDriverResponse;
import com.calnotor.Beans.PackageModelTest;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides the view lifecycle, the class answers three callbacks: ServiceCallbacks.doSomething goes
 * to the home screen, onClick handles the tappable views bound in initView, and onMapReady draws
 * the route once the map is loaded.
 */
public class StartWashPackageProcessFragment extends Fragment implements ServiceCallbacks, View.OnClickListener, OnMapReadyCallback {
    private TextView txtMobile, txtPlateNumber, txtPackage, txtstatus, txtCarName, tvlocation, tvComment, txtCarPlate, txtVechicleColor;
    private ImageView txtChatIcon, toggleIcon;
    private CircleImageView customerPicIv;
    /**
     * Filled only in onCreateView, from the static object1 that newInstance stored, and left null
     * when no second argument was passed.
     */
    MyBookingChildModal myBookingChildModal;
    private TextView tvAddVehicleInformation, paymentButton, viewDetailTv, reachedButton, completeButton;
    Context context;
    private LinearLayout llTime;
    private TextView startButton;
    String bookingId = "";
    String bookingDriverId = "";
    private String countryName;
    private RelativeLayout rlStartBtn, rlCompleteBtn;
    private MaterialRatingBar customerRatingBar;
    public GoogleMap googleMap;
    /**
     * Pixel width and height that both map pin bitmaps are scaled to in onMapReady, so each pin is
     * 100 by 120.
     */
    int width = 100;
    Bitmap markerIcon, markerIcon1;
    int height = 120;
    private CustomTexViewRegular timeTv, customerRatingTv, timeTypeTv;

    private LinearLayout timeLayout;
    private PieGraph timeGraph;
    private TextView customerNameTv;
    /**
     * Written only by the timer runnable on each tick; it is an instance field so the anonymous
     * runnable can change it between the hour, minute and second steps.
     */
    private long elapsedMillis;
    private String packageDetailsString;
    /**
     * Static, so values parsed by one instance stay for the next; selectRegion overwrites them
     * only when the stored preference text is not empty, and otherwise the earlier value, or 0.0
     * on first use, goes to the geocoder.
     */
    public static double latitude, longitude;
    /**
     * Non-null only while a status update is waiting for its answer; the response handler reads it
     * to tell an update reply from a reload reply, and clears it before the reload.
     */
    private String job_id;
    /**
     * Cleared and refilled on every reload and then assigned to GlobalControl.listPackage, so
     * after the first reload both names point to the same list and the next clear() also empties
     * the global list until it is refilled.
     */
    private List<PackageModelTest> dataMyPackageList = new ArrayList<>();
    JSONObject jsonObject;
    private ImageView imvWhatsapp;

    MyProgressDialog progressDialog;
    /**
     * Holds the job status code as a string: the "status" argument replaces the default "0",
     * onStart shows buttons for "2", "3" and "4", and the reached tap and the two swipes set it to
     * "3", "4" and "5" before sending it to the server.
     */
    private String oldStatus = "0";
    /**
     * Receives at most one wash-type label per initView pass, since the checks that add to it are
     * an if/else chain.
     */
    private List<String> packageDetails = new ArrayList<>();

    /**
     * Set by the complete swipe, with completedJobId, so that the reload keeps that status-5 job.
     */
    private boolean statusCompleted = false;
    private String completedJobId;
    /**
     * Static holders filled by newInstance and read in onCreateView. Because they are static, a
     * later newInstance call replaces the values for every instance whose view has not yet been
     * created.
     */
    public static Object object;
    public static Object object1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only stores the two arguments and sets no Bundle. onCreateView calls containsKey on
     * getArguments(), so the caller must call setArguments on the returned fragment before it is
     * shown.
     */
    public static StartWashPackageProcessFragment newInstance(Object arg, Object argSecond) {
        StartWashPackageProcessFragment myFragment = new StartWashPackageProcessFragment();
        object = arg;
        object1 = argSecond;
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order below matters: selectRegion must fill countryName before initView chooses the
        // plate format, and initView must bind the map views and buttons before
        // checkRequestPermission may start setting up the map.
        View v = inflater.inflate(R.layout.start_wash, container, false);
        context = getActivity();
        Bundle bundle = getArguments();
        // Any caller-supplied status replaces the default "0" and decides which buttons onStart
        // shows.
        if (bundle.containsKey("status"))
            oldStatus = bundle.getString("status");
        selectRegion();
        initView(v);
        checkRequestPermission();
        // The casts come after initView, so nothing in initView can read jsonObject or
        // myBookingChildModal.
        if (object != null)
            jsonObject = (JSONObject) object;
        if (object1 != null)
            myBookingChildModal = (MyBookingChildModal) object1;
        return v;
    }

    /**
     * Parses the stored coordinates and asks the platform Geocoder for at most one match. Only
     * countryName is kept in a field; the other parts are read and logged. If there is no match
     * (get(0) on an empty list), a lookup error or unparsable text, the exception is caught and
     * countryName stays null.
     */
    private void selectRegion() {
        try {
            if (!MySharedPreferences.getLatitude(context).isEmpty())
                latitude = Double.parseDouble(MySharedPreferences.getLatitude(context));
            if (!MySharedPreferences.getLongitude(context).isEmpty())
                longitude = Double.parseDouble(MySharedPreferences.getLongitude(context));

            Log.i("", "latitude, longitude : " + latitude + longitude);
            Geocoder geocoder;
            List<Address> addresses;
            // English names, so the "Qatar" check in initView holds whatever the device language.
            geocoder = new Geocoder(getActivity(), Locale.ENGLISH);

            // A maximum of 1 means only the first match is used; an empty list throws at get(0) on
            // the next line and lands in the catch.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            String address = addresses.get(0).getAddressLine(0);
            // Removes the ", <country>" ending from the first address line; for example "Street 5,
            // Doha, Qatar" becomes "Street 5, Doha". The result is only logged.
            address = address.replace(", " + addresses.get(0).getCountryName(), "");
            countryName = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();

            String knownName = addresses.get(0).getSubLocality();

            String state = addresses.get(0).getAdminArea();
            String city = addresses.get(0).getLocality();
            Log.i("", "address :: " + address);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the views, sets the listeners and both swipe handlers, and fills the job text from
     * GlobalControl.listPackage at posPackage. The global list must already hold a job at that
     * index, or the first get throws out of onCreateView.
     */
    private void initView(View v) {
        startButton = v.findViewById(R.id.start_button);
        txtMobile = v.findViewById(R.id.txtMobile);
        txtMobile.setOnClickListener(this);
        rlStartBtn = v.findViewById(R.id.rlStartBtn);
        rlCompleteBtn = v.findViewById(R.id.rlCompleteBtn);
        txtCarName = v.findViewById(R.id.txtCarName);
        txtVechicleColor = v.findViewById(R.id.txtVechicleColor);
        txtPlateNumber = v.findViewById(R.id.txtPlateNumber);
        txtPackage = v.findViewById(R.id.txtPackage);
        txtstatus = v.findViewById(R.id.txtstatus);
        tvAddVehicleInformation = v.findViewById(R.id.tvAddVehicleInformation);
        paymentButton = v.findViewById(R.id.paymentButton);
        reachedButton = v.findViewById(R.id.reachedButton);
        viewDetailTv = v.findViewById(R.id.view_detail_tv);
        llTime = v.findViewById(R.id.ll_time);
        completeButton = v.findViewById(R.id.complete_button);

        tvlocation = v.findViewById(R.id.tvlocation);

        tvComment = v.findViewById(R.id.tvComment);
        tvlocation.setVisibility(View.VISIBLE);
        tvComment.setVisibility(View.GONE);

        viewDetailTv.setOnClickListener(this);
        reachedButton.setOnClickListener(this);
        paymentButton.setOnClickListener(this);
        tvAddVehicleInformation.setOnClickListener(this);
        imvWhatsapp = v.findViewById(R.id.imvWhatsapp);
        txtChatIcon = v.findViewById(R.id.txt_chatIcon);
        txtChatIcon.setOnClickListener(this);
        imvWhatsapp.setOnClickListener(this);
        toggleIcon = v.findViewById(R.id.toggle_icon);
        toggleIcon.setOnClickListener(this);
        customerNameTv = v.findViewById(R.id.customerNameTv);
        customerRatingBar = v.findViewById(R.id.customerRatingBar);
        customerRatingTv = v.findViewById(R.id.customerRatingTv);
        customerPicIv = v.findViewById(R.id.customerPicIv);
        timeLayout = v.findViewById(R.id.time_layout);
        timeGraph = v.findViewById(R.id.time_graph);
        timeTv = v.findViewById(R.id.time_tv);
        timeTypeTv = v.findViewById(R.id.time_type_tv);
        // The dialog cannot be cancelled by the user, so each request path has to dismiss it
        // through Util.dismissPrograssDialog.
        progressDialog = new MyProgressDialog(context);
        progressDialog.setCancelable(false);

        // Right swipe on the start button begins the wash, unless the driver's stored break flag
        // is set.
        startButton.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeRight() {
                boolean isOnBreak = MySharedPreferences.getBreakEnable(context);

                if (!isOnBreak) {
                    // The button swap happens at once, before the server answers; the reload that
                    // follows sets the same buttons again from the job's returned status.
                    oldStatus = "4";
                    rlStartBtn.setVisibility(View.GONE);
                    rlCompleteBtn.setVisibility(View.VISIBLE);
                    // The current time is passed to ShowTimer as the origin, so the display counts
                    // up from zero, with the first tick after one second.
                    long timeStamp = Calendar.getInstance().getTime().getTime();
                    Date date = null;
                    try {
                        // The parsed value only gates the ShowTimer call below. The parse is of
                        // fixed text, so the result does not depend on the job or the clock.
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2018-07-10 14:58:00.000000");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (date != null) {
                        ShowTimer(timeStamp);
                    }

                    // The break ends the loop after its first pass, so this sends one request for
                    // the posPackage job; with an empty list the body never runs and nothing is
                    // sent.
                    for (int i = 0; i < GlobalControl.listPackage.size(); i++) {
                        callWebServicesMyPackageBooking(GlobalControl.listPackage.get(GlobalControl.posPackage).getJob_id(), oldStatus);
                        break;
                    }
                } else {
                    Toast.makeText(context, getString(R.string.break_time), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Left swipe on the complete button marks the job done and sends status "5"; the flags are
        // set before the request so the reload can tell this job apart.
        completeButton.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeLeft() {
                oldStatus = "5";
                statusCompleted = true;
                // Captured before the request because the reload replaces
                // GlobalControl.listPackage, after which the entry at posPackage may be a
                // different job.
                completedJobId = GlobalControl.listPackage.get(GlobalControl.posPackage).getJob_id();

                for (int i = 0; i < GlobalControl.listPackage.size(); i++) {
                    callWebServicesMyPackageBooking(GlobalControl.listPackage.get(GlobalControl.posPackage).getJob_id(), oldStatus);
                    break;
                }

            }
        });

        // Runs exactly once; it only groups the field assignments below.
        for (int i = 0; i < 1; i++) {
            txtMobile.setText("+" + GlobalControl.listPackage.get(GlobalControl.posPackage).getMobile());
            txtVechicleColor.setText("" + GlobalControl.listPackage.get(GlobalControl.posPackage).getVehicle_color());
            // The country chooses the plate format: for "Qatar" only the number is shown, while
            // elsewhere the code and number are joined, so code "A" with number "123" gives
            // "A-123". A null countryName leaves the plate view as the layout set it.
            if (countryName != null) {
                if (countryName.equals("Qatar")) {
                    txtPlateNumber.setText("" + GlobalControl.listPackage.get(GlobalControl.posPackage).getVehicle_plate_number());
                } else {
                    txtPlateNumber.setText(GlobalControl.listPackage.get(GlobalControl.posPackage).getVehicle_plate_code() + "-" + GlobalControl.listPackage.get(GlobalControl.posPackage).getVehicle_plate_number());
                }
            }
            tvlocation.setText("" + GlobalControl.listPackage.get(GlobalControl.posPackage).getUser_address());

            // Only the first flag equal to "1" adds a label, so a job with both no_of_wash and
            // no_of_exterior_wash at "1" gets only "Engin Detailing".
            if (GlobalControl.listPackage.get(GlobalControl.posPackage).getNo_of_wash().equals("1")) {
                packageDetails.add("Engin Detailing");
            } else if (GlobalControl.listPackage.get(GlobalControl.posPackage).getNo_of_exterior_wash().equals("1")) {
                packageDetails.add("Exterior");
            } else if (GlobalControl.listPackage.get(GlobalControl.posPackage).getNo_of_interior_wash().equals("1")) {
                packageDetails.add("Interior");
            }

            // Each pass compares the entry with itself, so the first branch is taken and
            // packageDetailsString ends as the last entry; with an empty list it stays null, and
            // the label below ends in "null".
            for (int i1 = 0; i1 < packageDetails.size(); i1++) {
                packageDetailsString = packageDetails.get(i1);
                if (packageDetailsString != null) {
                    if (packageDetailsString.equals(packageDetailsString)) {
                        Log.i("", "Not add Vehicle package details :: ");
                    } else {
                        packageDetailsString = packageDetailsString + packageDetails.get(i1);
                    }
                }
            }

            txtPackage.setText(GlobalControl.listPackage.get(GlobalControl.posPackage).getPackage_name() + " - " + packageDetailsString);
            txtCarName.setText("" + GlobalControl.listPackage.get(GlobalControl.posPackage).getVehicle_name());
            // Maps status codes 0 to 5 to their labels; any other code leaves txtstatus as the
            // layout set it.
            String status = GlobalControl.listPackage.get(GlobalControl.posPackage).getStatus();
            if (status.equalsIgnoreCase("0")) {                  //0 Initiated
                txtstatus.setText("Initiated");
            } else if (status.equalsIgnoreCase("1")) {          //1 Schedule
                txtstatus.setText("Schedule");
            } else if (status.equalsIgnoreCase("2")) {          //2 Driver Accept
                txtstatus.setText("Driver Accepted");
            } else if (status.equalsIgnoreCase("3")) {          //3 Reached
                txtstatus.setText("Reached");
            } else if (status.equalsIgnoreCase("4")) {          //4 Start Wash
                txtstatus.setText("Start Wash");
            } else if (status.equalsIgnoreCase("5")) {          //5  Completed
                txtstatus.setText("Completed");
            }
        }
    }

    /**
     * Sets the visible button on each start: "3" shows the start swipe, "2" the reached button and
     * "4" the complete swipe, while any other code leaves the layout's visibility.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (oldStatus.equalsIgnoreCase("3")) {
            reachedButton.setVisibility(View.GONE);
            rlStartBtn.setVisibility(View.VISIBLE);
            rlCompleteBtn.setVisibility(View.GONE);
        } else if (oldStatus.equalsIgnoreCase("2")) {
            reachedButton.setVisibility(View.VISIBLE);
            rlStartBtn.setVisibility(View.GONE);
            rlCompleteBtn.setVisibility(View.GONE);
        } else if (oldStatus.equalsIgnoreCase("4")) {
            reachedButton.setVisibility(View.GONE);
            rlStartBtn.setVisibility(View.GONE);
            rlCompleteBtn.setVisibility(View.VISIBLE);
        }

        // The timer saves elapsed milliseconds, not a start time, so subtracting them from now
        // gives an origin that lets counting go on. For example, a stored 90000 gives an origin 90
        // s ago, and the first tick one second later shows 01:31.
        long lastBookingTimer = Math.abs(MySharedPreferences.getCurrentBookingTime(context));
        if (lastBookingTimer > 0) {
            llTime.setVisibility(View.VISIBLE);
            ShowTimer(Calendar.getInstance().getTime().getTime() - lastBookingTimer);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 22 returns to the home fragment; other codes are passed to the superclass
        // only.
        if (requestCode == 22) {
            ((MainActivity) getActivity()).displayView(SweaterConstant.HOMEFRAGMENT, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.paymentButton:
                // Shows a success toast only; no request is sent.
                Util.Toast(context, "Car service Completed Successfully");
                break;
            case R.id.reachedButton:
                // oldStatus becomes "3" before the completed check, so it changes even when the
                // tap is refused.
                oldStatus = "3";
                // Loops at most once: the first pass either refuses a job already in status "5"
                // and returns, or sends status "3" for the posPackage job and breaks.
                for (int i = 0; i < GlobalControl.listPackage.size(); i++) {
                    if (GlobalControl.listPackage.get(GlobalControl.posPackage).getStatus().equals("5")) {
                        Toast.makeText(getActivity(), "Compeleted.", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        callWebServicesMyPackageBooking(GlobalControl.listPackage.get(GlobalControl.posPackage).getJob_id(), oldStatus);
                        break;
                    }
                }

                break;
            case R.id.tvAddVehicleInformation:
                ((MainActivity) getActivity()).displayView(SweaterConstant.ADDVEHICLE, null, null);
                break;
            case R.id.toggle_icon:
                ((MainActivity) getActivity()).OpenDrawer();
                break;
            case R.id.txt_chatIcon:
                ((MainActivity) getActivity()).displayView("MessageFragment", null, null);
                break;
            case R.id.txtMobile:
                // Without CALL_PHONE, the tap only asks for it under request code 1, the same code
                // the location request uses. Nothing here calls call_action when the answer
                // arrives, so dialing waits for a later tap.
                if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                } else {
                    call_action();
                }
                break;
            case R.id.imvWhatsapp:
                // Built from the shown number text, which initView prefixes with "+".
                String url = "https://api.whatsapp.com/send?phone=" + txtMobile.getText().toString();
                try {
                    PackageManager pm = context.getPackageManager();
                    // Looking up the app's package throws NameNotFoundException when it is not
                    // installed, which skips the intent and shows the toast instead.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getActivity(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Asks for permission only when neither fine nor coarse location is granted; holding either
     * one goes straight to the map. Using the fragment's requestPermissions sends the answer to
     * this fragment's onRequestPermissionsResult.
     */
    private void checkRequestPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
        } else {
            initilizeMap();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request comes back here; once it is granted the map is set up.
        if (requestCode == 1 && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            initilizeMap();
        }
    }

    /**
     * ACTION_CALL dials at once rather than opening the dialer, so it needs CALL_PHONE; onClick
     * calls it only after that check passes.
     */
    public void call_action() {
        String no = txtMobile.getText().toString(); // mobile is string with mobile num
        Intent callInt = new Intent(Intent.ACTION_CALL);
        callInt.setData(Uri.parse("tel:" + no));
        startActivity(callInt);
    }

    /**
     * If the R.id.map child fragment is missing, the cast gives null and getMapAsync throws a
     * NullPointerException. That is caught, so the map simply never loads and onMapReady never
     * runs.
     */
    private void initilizeMap() {
        try {
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before the permission check, so even on the early return the field
        // holds it but the location layer and the route are not set up.
        this.googleMap = googleMap;

        // setMyLocationEnabled needs a location permission, so it is checked again here;
        // permission may have been revoked between the request and the map loading.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        this.googleMap.getUiSettings().setAllGesturesEnabled(true);
        this.googleMap.setMyLocationEnabled(true);

        if (this.googleMap != null) {
            try {
                // Both pin images are scaled to width by height and kept in markerIcon and
                // markerIcon1.
                BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.pinred);
                markerIcon = bitmapdraw.getBitmap();
                markerIcon = Bitmap.createScaledBitmap(markerIcon, width, height, false);

                BitmapDrawable bitmapdraw1 = (BitmapDrawable) getResources().getDrawable(R.drawable.pingreen);
                markerIcon1 = bitmapdraw1.getBitmap();
                markerIcon1 = Bitmap.createScaledBitmap(markerIcon1, width, height, false);

                // Draws the route from the driver's stored coordinates to the customer's
                // coordinates on the posPackage job. Empty or bad coordinate text throws
                // NumberFormatException, which the catch logs, so no route is drawn.
                Util.createRoutesOfPickUpDropOff(new LatLng(Double.parseDouble(MySharedPreferences.getLatitude(context)), Double.parseDouble(MySharedPreferences.getLongitude(context))), new LatLng(Double.parseDouble(GlobalControl.listPackage.get(GlobalControl.posPackage).getUser_latitude()), Double.parseDouble(GlobalControl.listPackage.get(GlobalControl.posPackage).getUser_longitude())), StartWashPackageProcessFragment.this.googleMap, context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * milliseconds is the origin timestamp, not a duration. The runnable shows now minus origin,
     * first one second after this call and then every second, until something removes it from the
     * handler.
     */
    public void ShowTimer(long milliseconds) {
        timeTypeTv.setVisibility(View.VISIBLE);
        Log.e("milliseconds : ", "milliseconds : " + milliseconds);
        // Held in the static MainActivity.runnableTimer; each ShowTimer call removes the earlier
        // timer from the handler before overwriting it.
        MainActivity.timeChangeHandler.removeCallbacks(MainActivity.runnableTimer);
        MainActivity.runnableTimer = new Runnable() {
            @Override
            public void run() {
                // elapsedMillis is reused. It first holds the full elapsed time, which is stored before
                // being reduced, then the remainder after hours and minutes are taken off.
                elapsedMillis = System.currentTimeMillis() - milliseconds;
                // onStart reads this stored value back to rebuild the origin when the view is
                // shown again.
                MySharedPreferences.setCurrentBookingTime(context, elapsedMillis);
                // Worked split: 3725000 ms gives hours 1 and leaves 125000, which gives minutes 2
                // and leaves 5000, so seconds is 5 and the text is "01:02:05" with the hour label.
                final Long hours = TimeUnit.MILLISECONDS.toHours(elapsedMillis);
                elapsedMillis = elapsedMillis - TimeUnit.HOURS.toMillis(hours);
                final Long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsedMillis);
                elapsedMillis = elapsedMillis - TimeUnit.MINUTES.toMillis(minutes);
                final Long seconds = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis);
                if (hours > 0) {
                    timeTv.setText(pad(hours) + ":" + pad(minutes) + ":" + pad(seconds));
                    timeTypeTv.setText(R.string.hour);
                } else {
                    // Under one hour only minutes and seconds are shown: 125000 ms gives "02:05"
                    // with the minute label.
                    timeTv.setText(pad(minutes) + ":" + pad(seconds));
                    timeTypeTv.setText(R.string.minute);
                }

                // Reposts itself, so the tick goes on until removeCallbacks runs in the next
                // ShowTimer or in the status-5 branch of the reload.
                MainActivity.timeChangeHandler.postDelayed(this, 1000);
            }
        };

        MainActivity.timeChangeHandler.postDelayed(MainActivity.runnableTimer, 1000);
    }

    /**
     * Pads to at least two digits: 5 gives "05", 12 gives "12", and 123 stays "123".
     */
    public String pad(long Value) {
        DecimalFormat formatter = new DecimalFormat("00");
        return "" + formatter.format(Value);
    }

    /**
     * Sends the reached request for GlobalControl.list at pos, not the package list. On a true
     * "status" inside "response", it shows the start swipe and hides the other buttons and the
     * timer row.
     */
    private void callWebReachedDriver() {

        progressDialog.show();
        try {
            JSONObject param = new JSONObject();
            param.put("user_id", MySharedPreferences.getUserId(getActivity()));
            param.put("booking_id", GlobalControl.list.get(GlobalControl.pos).getBooking_id());
            param.put("language", MySharedPreferences.getLanguage(context));
            Log.e("reached_driver_param", "reached_driver_param" + param);

            JinoApplication.getInstance().getRetrofit().
                    create(MyApiEndpointInterface.class)
                    .start_moving_on(new ConvertJsonToMap().jsonToMap(param)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Util.dismissPrograssDialog(progressDialog);
                    try {
                        Log.e("reached_driver_response", "reached_driver_response" + response.body().toString());
                        // The body is read once into text before parsing; the nested
                        // "response.status" flag decides whether the buttons change.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        boolean status = jsonObject.getJSONObject("response").getBoolean("status");
                        if (status) {
                            rlStartBtn.setVisibility(View.VISIBLE);
                            reachedButton.setVisibility(View.GONE);
                            rlCompleteBtn.setVisibility(View.GONE);
                            paymentButton.setVisibility(View.GONE);
                            llTime.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        Log.e("error", e.toString());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            Log.e("error", e.toString());
        }

    }

    //## Start Wash
    private void callWebServiceStartBooking() {

        progressDialog.show();
        try {

            // The start time is sent as local device time in that pattern, while the request's
            // language is fixed to "eng".
            String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            JSONObject param = new JSONObject();
            param.put("user_id", MySharedPreferences.getUserId(getActivity()));
            param.put("booking_id", GlobalControl.list.get(GlobalControl.pos).getBooking_id());
            param.put("start_wash_time", currentDate);
            param.put("language", "eng");

            JinoApplication.getInstance().getRetrofit().
                    create(MyApiEndpointInterface.class)
                    .startWash(new ConvertJsonToMap().jsonToMap(param)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Util.dismissPrograssDialog(progressDialog);
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        boolean status = jsonObject.getJSONObject("response").getBoolean("status");
                        // On success the start milliseconds are stored with setbookingTimer and
                        // passed to ShowTimer as its origin, and the complete swipe and timer row
                        // are shown.
                        if (status) {
                            long milliseconds = System.currentTimeMillis();
                            Log.e("time : ", "time : " + milliseconds);
                            MySharedPreferences.setbookingTimer(context, milliseconds + "");
                            rlStartBtn.setVisibility(View.GONE);
                            reachedButton.setVisibility(View.GONE);
                            rlCompleteBtn.setVisibility(View.VISIBLE);
                            paymentButton.setVisibility(View.GONE);
                            llTime.setVisibility(View.VISIBLE);
                            ShowTimer(milliseconds);
                        }
                    } catch (Exception e) {
                        Log.e("error", e.toString());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            Log.e("error", e.toString());
        }

    }

    ///## On Complete Wash
    private void washCompleteWebService() {
        String washDuration = getString(R.string.complete_wipe);
        progressDialog.show();
        try {
            JSONObject param = new JSONObject();
            param.put("booking_id", GlobalControl.list.get(GlobalControl.pos).getBooking_id());
            param.put("user_id", MySharedPreferences.getUserId(context));
            param.put("complete_wash_duration", washDuration);
            param.put("language", MySharedPreferences.getLanguage(context));
            Log.e("req : ", "req : " + param);

            JinoApplication.getInstance().getRetrofit().
                    create(MyApiEndpointInterface.class)
                    .completeWash(new ConvertJsonToMap().jsonToMap(param)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Util.dismissPrograssDialog(progressDialog);
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        Log.e("tg", "response from server = " + jsonObject.toString());
                        boolean status = jsonObject.getJSONObject("response").getBoolean("status");
                        if (status) {
                            ((MainActivity) getActivity()).displayView(SweaterConstant.ADDVEHICLE, null, null);

                        } else {
                            Util.Toast(context, jsonObject.getJSONObject("response").getString("message"));
                        }
                    } catch (Exception e) {
                        Log.e("error", e.toString());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // The failure and setup-exception paths also dismiss the dialog, so it never
                    // stays on screen after this request.
                    Util.dismissPrograssDialog(progressDialog);
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            Util.dismissPrograssDialog(progressDialog);
            Log.e("error", e.toString());
        }

    }

    /**
     * ServiceCallbacks hook: sends the activity back to the home fragment.
     */
    @Override
    public void doSomething() {
        ((MainActivity) getActivity()).displayView(SweaterConstant.HOMEFRAGMENT, null, null);
    }


    // Updates the job status, then reloads the package list and refreshes the buttons
    private void callWebServicesMyPackageBooking(String job_id, String status) {
        // Runs in two phases. Called with a job and status, it posts the update; the reply, seeing
        // job_id set, clears it and calls again with nulls. That second call posts only user_id
        // and rebuilds the list from the reply.
        progressDialog.show();
        try {
            JSONObject param = new JSONObject();
            param.put("user_id", MySharedPreferences.getUserId(getActivity()));

            // Null arguments mean a plain reload, so the request carries only user_id and
            // this.job_id is left null.
            if (job_id == null || status == null) {

            } else {
                this.job_id = job_id;
                param.put("job_id", job_id + "");
                param.put("status", status + "");
            }

            JinoApplication.getInstance().getRetrofit().
                    create(MyApiEndpointInterface.class)
                    .myPackageBooking(new ConvertJsonToMap().jsonToMap(param)).enqueue(new Callback<MyPackagesDriverResponse>() {
                @Override
                public void onResponse(Call<MyPackagesDriverResponse> call, Response<MyPackagesDriverResponse> response) {
                    Util.dismissPrograssDialog(progressDialog);
                    try {
                        MyPackagesDriverResponse packagesResponse = response.body();
                        Log.e("Response-->", "Response-->" + packagesResponse);

                        // A null body, as Retrofit gives for a non-2xx reply, skips both phases,
                        // and the buttons keep their state.
                        if (packagesResponse != null) {
                            if (StartWashPackageProcessFragment.this.job_id != null) {
                                StartWashPackageProcessFragment.this.job_id = null;
                                callWebServicesMyPackageBooking(null, null);
                            } else {
                                // Because of the aliasing, this clear also empties
                                // GlobalControl.listPackage; a false status leaves both lists
                                // empty, and the status loop below then does not run.
                                dataMyPackageList.clear();
                                boolean status = packagesResponse.getResponse().getStatus();
                                if (status) {
                                    List<DataMyPackage> mylist = packagesResponse.getResponse().getData();

                                    for (int i = 0; i < mylist.size(); i++) {
                                        // Jobs in status 5 are dropped. After the complete swipe
                                        // sets statusCompleted the finished job is kept, so
                                        // posPackage can still reach it and the status-5 branch
                                        // below can navigate away.
                                        if (!mylist.get(i).getStatus().equals("5")) {
                                            PackageModelTest packageModelTest = new PackageModelTest();
                                            packageModelTest.setCar_registration(mylist.get(i).getCar_registration());
                                            packageModelTest.setInsurance_expiry(mylist.get(i).getInsurance_expiry());
                                            packageModelTest.setJob_id(mylist.get(i).getJob_id());
                                            packageModelTest.setJob_time(mylist.get(i).getJob_time());
                                            packageModelTest.setMobile(mylist.get(i).getMobile());
                                            packageModelTest.setNo_of_exterior_wash(mylist.get(i).getNo_of_exterior_wash());
                                            packageModelTest.setNo_of_interior_wash(mylist.get(i).getNo_of_interior_wash());
                                            packageModelTest.setNo_of_wash(mylist.get(i).getNo_of_wash());
                                            packageModelTest.setPackage_name(mylist.get(i).getPackage_name());
                                            packageModelTest.setPackage_amount(mylist.get(i).getPackage_amount());
                                            packageModelTest.setService_provider_id(mylist.get(i).getService_provider_id());
                                            packageModelTest.setStatus(mylist.get(i).getStatus());
                                            packageModelTest.setTire_manufactured(mylist.get(i).getTire_manufactured());
                                            packageModelTest.setTyre_pressure_fl(mylist.get(i).getTyre_pressure_fl());
                                            packageModelTest.setTyre_pressure_fr(mylist.get(i).getTyre_pressure_fr());
                                            packageModelTest.setTyre_pressure_rr(mylist.get(i).getTyre_pressure_rr());
                                            packageModelTest.setTyre_pressure_rl(mylist.get(i).getTyre_pressure_rl());
                                            packageModelTest.setUser_address(mylist.get(i).getUser_address());
                                            packageModelTest.setUser_fistname(mylist.get(i).getUser_fistname());
                                            packageModelTest.setUser_id(mylist.get(i).getUser_id());
                                            packageModelTest.setUser_longitude(mylist.get(i).getUser_longitude());
                                            packageModelTest.setUser_latitude(mylist.get(i).getUser_latitude());
                                            packageModelTest.setUser_vechicle_id(mylist.get(i).getUser_vechicle_id());
                                            packageModelTest.setVehicle_color(mylist.get(i).getVehicle_color());
                                            packageModelTest.setVehicle_img(mylist.get(i).getVehicle_img());
                                            packageModelTest.setVehicle_name(mylist.get(i).getVehicle_name());
                                            packageModelTest.setVehicle_plate_code(mylist.get(i).getVehicle_plate_code());
                                            packageModelTest.setVehicle_plate_number(mylist.get(i).getVehicle_plate_number());

                                            dataMyPackageList.add(packageModelTest);
                                        } else {
                                            if (statusCompleted && mylist.get(i).getJob_id().equals(completedJobId)) {
                                                PackageModelTest packageModelTest = new PackageModelTest();
                                                packageModelTest.setCar_registration(mylist.get(i).getCar_registration());
                                                packageModelTest.setInsurance_expiry(mylist.get(i).getInsurance_expiry());
                                                packageModelTest.setJob_id(mylist.get(i).getJob_id());
                                                packageModelTest.setJob_time(mylist.get(i).getJob_time());
                                                packageModelTest.setMobile(mylist.get(i).getMobile());
                                                packageModelTest.setNo_of_exterior_wash(mylist.get(i).getNo_of_exterior_wash());
                                                packageModelTest.setNo_of_interior_wash(mylist.get(i).getNo_of_interior_wash());
                                                packageModelTest.setNo_of_wash(mylist.get(i).getNo_of_wash());
                                                packageModelTest.setPackage_name(mylist.get(i).getPackage_name());
                                                packageModelTest.setPackage_amount(mylist.get(i).getPackage_amount());
                                                packageModelTest.setService_provider_id(mylist.get(i).getService_provider_id());
                                                packageModelTest.setStatus(mylist.get(i).getStatus());
                                                packageModelTest.setTire_manufactured(mylist.get(i).getTire_manufactured());
                                                packageModelTest.setTyre_pressure_fl(mylist.get(i).getTyre_pressure_fl());
                                                packageModelTest.setTyre_pressure_fr(mylist.get(i).getTyre_pressure_fr());
                                                packageModelTest.setTyre_pressure_rr(mylist.get(i).getTyre_pressure_rr());
                                                packageModelTest.setTyre_pressure_rl(mylist.get(i).getTyre_pressure_rl());
                                                packageModelTest.setUser_address(mylist.get(i).getUser_address());
                                                packageModelTest.setUser_fistname(mylist.get(i).getUser_fistname());
                                                packageModelTest.setUser_id(mylist.get(i).getUser_id());
                                                packageModelTest.setUser_longitude(mylist.get(i).getUser_longitude());
                                                packageModelTest.setUser_latitude(mylist.get(i).getUser_latitude());
                                                packageModelTest.setUser_vechicle_id(mylist.get(i).getUser_vechicle_id());
                                                packageModelTest.setVehicle_color(mylist.get(i).getVehicle_color());
                                                packageModelTest.setVehicle_img(mylist.get(i).getVehicle_img());
                                                packageModelTest.setVehicle_name(mylist.get(i).getVehicle_name());
                                                packageModelTest.setVehicle_plate_code(mylist.get(i).getVehicle_plate_code());
                                                packageModelTest.setVehicle_plate_number(mylist.get(i).getVehicle_plate_number());

                                                dataMyPackageList.add(packageModelTest);
                                            }

                                        }
                                    }
                                }

                                // posPackage is not changed here. If the job there was dropped as
                                // status 5, the index may now point past the end or at a different
                                // job.
                                GlobalControl.listPackage = dataMyPackageList;
                                // Every pass would read the same posPackage entry, so the loop
                                // stops after one check of that job's status. Status 3 shows the
                                // start swipe, 4 shows the complete swipe and timer, and 5 stops
                                // the timer and opens the vehicle package screen.
                                for (int i = 0; i < GlobalControl.listPackage.size(); i++) {
                                    if (GlobalControl.listPackage.get(GlobalControl.posPackage).getStatus().equals("3")) {
                                        rlStartBtn.setVisibility(View.VISIBLE);
                                        reachedButton.setVisibility(View.GONE);
                                        rlCompleteBtn.setVisibility(View.GONE);
                                        paymentButton.setVisibility(View.GONE);
                                        llTime.setVisibility(View.GONE);
                                        txtstatus.setText("Reached");
                                    } else if (GlobalControl.listPackage.get(GlobalControl.posPackage).getStatus().equals("4")) {
                                        txtstatus.setText("Start Wash");
                                        rlStartBtn.setVisibility(View.GONE);
                                        reachedButton.setVisibility(View.GONE);
                                        rlCompleteBtn.setVisibility(View.VISIBLE);
                                        paymentButton.setVisibility(View.GONE);
                                        llTime.setVisibility(View.VISIBLE);

                                    } else if (GlobalControl.listPackage.get(GlobalControl.posPackage).getStatus().equals("5")) {
                                        txtstatus.setText("Completed");
                                        // The timer is stopped before leaving, so the runnable on
                                        // the static handler stops ticking and writing to
                                        // preferences.
                                        MainActivity.timeChangeHandler.removeCallbacks(MainActivity.runnableTimer);
                                        ((MainActivity) getActivity()).displayView(SweaterConstant.ADDVEHICLEPACKAGE, null, null);
                                    }
                                    break;
                                }

                            }
                        }
                    } catch (Exception e) {
                        // Any exception in the reply handling shows this toast, for example an
                        // index error when posPackage is past the end of the reloaded list.
                        Toast.makeText(context, "Invalid Credentials", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<MyPackagesDriverResponse> call, Throwable t) {
                    // A network failure only hides the dialog, so the list and the buttons stay as
                    // they were.
                    Util.dismissPrograssDialog(progressDialog);
                }
            });
        } catch (Exception e) {
            // An exception while building the request, before enqueue, also hides the dialog.
            Util.dismissPrograssDialog(progressDialog);
        }
    }
}
