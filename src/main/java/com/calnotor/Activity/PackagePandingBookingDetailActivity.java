/*
 * Shows one package booking, picked from the list in the launching intent by its "position" index:
 * customer, contact, vehicle, plate, time, address, and a map route from the stored device
 * location to the booking location. onCreate binds the views first. It then reverse-geocodes the
 * stored location to learn the country, which picks the plate format, and fills the views from the
 * selected package. Last, it sets up the map once location permission is present. Taps open a
 * call, WhatsApp, chat, a full map or a share sheet. The start action posts status "2" for the
 * job, then reloads the package list and hands it to MainActivity through GlobalControl.
 */
package com.calnotor.Activity;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.calnotor.Adapter.VehiclePagerAdapter;
import com.calnotor.Beans.BeanCars;
import com.calnotor.Beans.DataMyPackage;
import com.calnotor.Beans.MyPackagesDriverResponse;
import com.calnotor.Beans.PackageModelTest;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.Constant.JinoApplication;
import com.calnotor.Constant.SweaterConstant;
import com.calnotor.Delegate.MyApiEndpointInterface;
import com.calnotor.R;
import com.calnotor.Utils.ConvertJsonToMap;
import com.calnotor.Utils.CustomTexViewBold;
import com.calnotor.Utils.CustomTexViewRegular;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.viewpagerindicator.CirclePageIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PackagePandingBookingDetailActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Static, so shared by every instance of this activity; selectRegion overwrites them from
     * preferences and keeps the previous values (0.0 at first) when a stored value is empty.
     */
    public static double latitude;
    public static double longitude;

    TextView actionTabTv;
    private CustomTexViewBold amountTv;
    private ImageView backIcon;
    TextView btnShare;
    private LinearLayout cancelLl;
    private CustomTexViewRegular cancelTimeTv;
    CirclePageIndicator circlePageIndicator;
    private TextView comment;
    Context context;
    /**
     * Country name from reverse geocoding in selectRegion; it stays null when that fails, and
     * set_data then leaves the plate number view unset.
     */
    private String countryName;
    private ImageView imNotification;
    private ImageView toggle_icon;
    private CustomTexViewRegular dateTimeTv;
    private CustomTexViewRegular getFareTv;
    private GoogleMap googleMap;
    private ImageView img_chat, imvWhatsapp;
    private LinearLayout jobDurationLl;
    private CustomTexViewRegular jobDurationTv;
    private LinearLayout jobratingLl;
    private CustomTexViewRegular jobRatingTv;
    private CustomTexViewRegular locationTv;
    TextView mapTabTv;
    private CustomTexViewRegular mobileNumberTv;
    private CustomTexViewRegular no_data_tv;
    LinearLayout no_washes_layout;
    private CustomTexViewRegular paymentModeTv;
    private MaterialRatingBar ratingBar;
    private CustomTexViewRegular reasonTv;
    private ScrollView scrollView;
    private CustomTexViewRegular statusTv;
    private TextView tvAddress, tvlocation;
    private TextView tvCustomerName;
    private TextView tvContact, tvWashinNumbers;
    private TextView tvVechicleColor, tvmodel_name, tv_vechile_color, tvPlateNumber, tvRequestedAt, tvDistance;
    private CustomTexViewRegular transactionIdTv;
    private LinearLayout txnLl;
    private CustomTexViewRegular userNameTv;
    private CircleImageView userImageIv;
    String bookingId = "";
    String bookingDriverId = "";
    JSONObject dataJsonObject;
    /**
     * Index of the shown booking in packageList, read from the "position" extra; every lookup of
     * the shown booking in this class goes through it.
     */
    int pos = 0;
    /**
     * The list from the "arraylist" extra; unlike GlobalControl.listPackage, it is not replaced
     * after the reload in callWebServicesMyPackageBooking.
     */
    List<PackageModelTest> packageList;
    /**
     * job_id is set when a status update is sent and cleared when its reply arrives, so a non-null
     * value tells onResponse that the reply answers an update rather than a list request.
     */
    String packageDetailsString , job_id;
    private TextView tvComment;
    private ImageView imvRequestMake;
    MyProgressDialog progressDialog;
    Bitmap markerIcon;
    Bitmap markerIcon1;
    /**
     * Pixel size for the marker bitmaps scaled in onMapReady: 100 wide by 120 high.
     */
    int height = 120;
    int width = 100;
    /**
     * Rebuilt from the server reply without status "5" entries and then published as
     * GlobalControl.listPackage.
     */
    private List<PackageModelTest> dataMyPackageList = new ArrayList<>();
    /**
     * Service labels chosen in set_data; each instance fills it once, with at most one label.
     */
    private List<String> packageDetails = new ArrayList<>();
    DisplayImageOptions options;
    ViewPager pager;
    VehiclePagerAdapter vehiclePagerAdapter;
    ArrayList<BeanCars> vehicleList;

    /**
     * Reads the stored location, asks Geocoder for one English address there and keeps its country
     * name for set_data. Any failure is caught and logged, leaving countryName null. Failures
     * include a stored value that is not a number, an empty geocoder result (get(0) then throws)
     * and an I/O error.
     */
    private void selectRegion() {
        Address address;
        try {
            if (!MySharedPreferences.getLatitude(context).isEmpty()) {
                latitude = Double.parseDouble(MySharedPreferences.getLatitude(context));
            }
            if (!MySharedPreferences.getLongitude(context).isEmpty()) {
                longitude = Double.parseDouble(MySharedPreferences.getLongitude(context));
            }
            Log.i("", "latitude, longitude : " + latitude + longitude
            );
            // English names, so the "Qatar" check in set_data holds whatever the device language.
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.ENGLISH);
            List<Address> listAddresses = geocoder.getFromLocation(latitude,
                    longitude, 1);
            String addressLine = listAddresses.get(0).getAddressLine(0);
            // Strips ", <country>" from the address line for the log; e.g. "Street 5, Qatar"
            // becomes "Street 5".
            String add = addressLine.replace(", "+listAddresses.get(0).getCountryName(),"");
            countryName = listAddresses.get(0).getCountryName();
            String pincode = listAddresses.get(0).getPostalCode();
            String area = listAddresses.get(0).getSubLocality();
            String state = listAddresses.get(0).getAdminArea();
            String city = listAddresses.get(0).getLocality();
            Log.i("", "address :: " + add);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pending_req_jino);
        context = this;
        // Views are bound first because set_data writes into them.
        initView();
        progressDialog = new MyProgressDialog(context);
        packageList = (List<PackageModelTest>) getIntent().getSerializableExtra("arraylist");
        // The same list and index are also published through GlobalControl; the start action in
        // onClick reads GlobalControl.listPackage rather than packageList.
        GlobalControl.listPackage = (List<PackageModelTest>) getIntent().getSerializableExtra("arraylist");
        pos = getIntent().getExtras().getInt("position");
        GlobalControl.posPackage = pos;
        // selectRegion must run before set_data, which reads countryName to choose the plate
        // format.
        selectRegion();
        set_data();
        // The map comes last because it may have to wait for a permission reply.
        checkRequestPermission();
    }

    /**
     * The map is set up only if fine or coarse location is already granted. Otherwise the
     * permissions are requested with code 1 and onRequestPermissionsResult sets up the map once
     * they are granted.
     */
    private void checkRequestPermission() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Fine location is listed first; onRequestPermissionsResult relies on that to tell
            // this request from the call request, which also uses code 1.
            ActivityCompat.requestPermissions(PackagePandingBookingDetailActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

        } else {
            initilizeMap();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is shared with the call request; only the location request sets up the map.
        if (requestCode == 1 && permissions.length > 0 && Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // Reached after the location request with either location permission granted. A
            // CALL_PHONE reply lists that permission first and never gets here, and the call is
            // not placed until the number is tapped again.
            initilizeMap();
        }
    }

    /**
     * Finds the map fragment in the layout and asks for the map asynchronously, so onMapReady
     * receives it later. A missing fragment raises a NullPointerException, which is caught and
     * logged, and the screen then works without a map.
     */
    private void initilizeMap() {
        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);

            mapFragment.getMapAsync(this);
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Fills the views from packageList at pos. The booking's own coordinates are reverse-geocoded
     * in the device language, and only the locality goes into tvAddress.
     */
    private void set_data() {

        String latitude = packageList.get(pos).getUser_latitude();
        String longitude = packageList.get(pos).getUser_longitude();
        double dbplat = Double.parseDouble(latitude);
        double dblongi = Double.parseDouble(longitude);
        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

        try {
            // A latitude of 0.0 counts as no location: geocoding is skipped and tvAddress shows an
            // empty string. E.g. "0" parses to 0.0, whose text is "0.0".
            if (!String.valueOf(dbplat).equalsIgnoreCase("0.0")) {
                addresses = geocoder.getFromLocation(dbplat, dblongi, 1);
            }
            String address = "";
            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0).getLocality();
            }
            tvAddress.setText("" + address);
        } catch (IOException ex) {
            ex.printStackTrace();
        }


        // Glide shows no_image while loading and on error, caches both the source and the
        // transformed image on disk, and loads at high priority.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
// Load image
        Glide.with(PackagePandingBookingDetailActivity.this)
                .load(packageList.get(pos).getVehicle_img())
                .apply(requestOptions)
                .into(imvRequestMake);
        // Picks one service label: a no_of_wash of "1" wins. Otherwise exterior is checked before
        // interior, so a package with both flags "1" is labelled "Exterior". With no flag set, the
        // list stays empty.
        if (packageList.get(pos).getNo_of_wash().equals("1")) {
            packageDetails.add("Engin Detailing");
        } else {
            if (packageList.get(pos).getNo_of_exterior_wash().equals("1")) {
                packageDetails.add("Exterior");
            } else if (packageList.get(pos).getNo_of_interior_wash().equals("1")) {
                packageDetails.add("Interior");
            }
        }
        // After this loop packageDetailsString holds the last label in packageDetails, or stays
        // null when the list is empty.
        for (int i = 0; i < packageDetails.size(); i++) {
            packageDetailsString = packageDetails.get(i);
            if (packageDetailsString != null) {
                if (packageDetailsString.equals(packageDetailsString)) {
                    Log.i("", "Not add Vehicle package details :: ");
                } else {
                    packageDetailsString = packageDetailsString + packageDetails.get(i);
                }
            }
        }

        // Shown as package name, a dash and the label, e.g. "Gold - Exterior".
        tv_vechile_color.setText(packageList.get(pos).getPackage_name() + " - " + packageDetailsString);
        tvCustomerName.setText("" + packageList.get(pos).getUser_fistname());
        // The number is shown with a leading "+": "12345" becomes "+12345", while "+12345" is
        // kept. call_action and the WhatsApp link both read this displayed text.
        if (packageList.get(pos).getMobile().contains("+")) {
            tvContact.setText("" + packageList.get(pos).getMobile());
        } else {
            tvContact.setText("+" + packageList.get(pos).getMobile());
        }
        tvVechicleColor.setText("" + packageList.get(pos).getVehicle_color());
        // In Qatar only the plate number is shown; elsewhere code and number are joined, e.g. code
        // "A" and number "123" give "A-123". With no country known, the view keeps its layout
        // text.
        if (countryName != null){
            if (countryName.equals("Qatar")){
                tvPlateNumber.setText("" + packageList.get(pos).getVehicle_plate_number());
            } else {
                tvPlateNumber.setText("" + packageList.get(pos).getVehicle_plate_code() + "-" + packageList.get(pos).getVehicle_plate_number());
            }
        }
        tvDistance.setText("" + packageList.get(pos).getUser_fistname());
        // job_time is split at spaces: the first part is shown as the date, and the second is
        // turned into 12-hour form by Util.convert12HoursFormat. A value without a space has no
        // second part and throws here.
        String dateTime[] = packageList.get(pos).getJob_time().split(" ");
        String job_date = dateTime[0];
        String job_time = dateTime[1];
        tvRequestedAt.setText("" + job_date + ", " + Util.convert12HoursFormat(job_time));
        tvlocation.setText("" + packageList.get(pos).getUser_address());
        tvmodel_name.setText("" + packageList.get(pos).getVehicle_name());

    }

    /**
     * Binds every view used elsewhere and routes all clicks to onClick; the no-washes layout, the
     * comment label and the notification icon start hidden.
     */
    private void initView() {
        no_washes_layout = findViewById(R.id.no_washes_layout);
        no_washes_layout.setVisibility(View.GONE);
        tv_vechile_color = findViewById(R.id.tv_service_name);
        imvRequestMake = findViewById(R.id.imvRequest);
        tvCustomerName = findViewById(R.id.tvCustomerName);
        tvContact = findViewById(R.id.tvContact);
        tvContact.setOnClickListener(this);
        tvVechicleColor = findViewById(R.id.tvVechicleColor);
        tvPlateNumber = findViewById(R.id.tvPlateNumber);
        tvDistance = findViewById(R.id.tvDistance);
        tvRequestedAt = findViewById(R.id.tvRequestedAt);
        tvWashinNumbers = findViewById(R.id.tvWashinNumbers);
        tvlocation = findViewById(R.id.tvlocation);
        tvComment = findViewById(R.id.tvComment);
        comment = findViewById(R.id.comment);
        comment.setVisibility(View.GONE);
        tvmodel_name = findViewById(R.id.tvmodel_name);
        tvAddress = findViewById(R.id.tvAddress);

        img_chat = findViewById(R.id.img_chat);
        imvWhatsapp = findViewById(R.id.imvWhatsapp);

        btnShare = findViewById(R.id.btnShare);
        imNotification = findViewById(R.id.imNotification);
        imNotification.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        imNotification.setVisibility(View.GONE);

        toggle_icon = findViewById(R.id.toggle_icon);

        mapTabTv = findViewById(R.id.mapTabTv);
        actionTabTv = findViewById(R.id.actionTabTvstart);
        toggle_icon.setOnClickListener(this);
        mapTabTv.setOnClickListener(this);
        actionTabTv.setOnClickListener(this);
        img_chat.setOnClickListener(this);
        imvWhatsapp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvContact:
                // Without CALL_PHONE, a tap only asks for the permission and returns; call_action
                // runs only on a tap made with the permission already granted.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PackagePandingBookingDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                call_action();
                break;
            case R.id.imvWhatsapp:
                // The link uses the displayed number, to which set_data gives a leading "+".
                String url = "https://api.whatsapp.com/send?phone=" + tvContact.getText().toString();
                try {
                    PackageManager pm = context.getPackageManager();
                    // getPackageInfo throws NameNotFoundException when the WhatsApp package is not
                    // installed, which turns into a toast instead of opening the link.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case R.id.toggle_icon:
                finish();
                break;
            case R.id.mapTabTv:
                Intent intent = new Intent(context, MapViewActivity.class);
                // The booking coordinates are passed as doubles under "booking_lat" and
                // "booking_lng"; a non-numeric stored value throws here.
                intent.putExtra("booking_lat", Double.parseDouble(packageList.get(pos).getUser_latitude()));
                intent.putExtra("booking_lng", Double.parseDouble(packageList.get(pos).getUser_longitude()));
                context.startActivity(intent);
                break;
            case R.id.actionTabTvstart:
                // Both branches break on the first pass, so only the package at pos is checked.
                // Status "2" shows the complete_start_booking message; any other status sends
                // status "2" for its job. An empty list skips the loop.
                for (int i = 0; i < GlobalControl.listPackage.size(); i++) {
                    if (GlobalControl.listPackage.get(pos).getStatus().equals("2")) {
                        Toast.makeText(PackagePandingBookingDetailActivity.this, getString(R.string.complete_start_booking), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    callWebServicesMyPackageBooking(GlobalControl.listPackage.get(pos).getJob_id(), "2");
                    break;
                }
                break;
            case R.id.img_chat:
                // The chat is keyed on phone numbers: the stored phone number is the sender and
                // the booking's mobile is the receiver. The booking's user id is saved as the
                // sender id in preferences before the chat starts.
                Intent intent1 = new Intent(context, ChatFirebaseActivity.class);
                String user_name = packageList.get(pos).getUser_fistname();
                String mUserFirstName = MySharedPreferences.getFirstName(context);
                String user_id = packageList.get(pos).getUser_id();
                intent1.putExtra("sender", MySharedPreferences.getPhoneNumber(context));
                intent1.putExtra("receiver", packageList.get(pos).getMobile());
                intent1.putExtra("receiverName", user_name);
                intent1.putExtra("senderName", mUserFirstName);
                intent1.putExtra("from", "new");
                MySharedPreferences.setSenderId(context, user_id);
                startActivity(intent1);
                break;
            case R.id.imNotification:
                // Only sets result code 201; the activity stays open.
                setResult(201);
                break;
            case R.id.btnShare:
                // Opens a chooser to share a fixed plain-text message.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Share CalnoTor ";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My App Name");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share app via"));
                break;
        }
    }

    /**
     * Dials the displayed number straight away with ACTION_CALL. The permission is checked again
     * here, so the method does nothing when called without CALL_PHONE.
     */
    public void call_action() {
        String phone_no = tvContact.getText().toString();
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_no));
        int callPermissionCheck = checkSelfPermission(Manifest.permission.CALL_PHONE);
        if (callPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    /**
     * Returns unless fine or coarse location is granted, which the my-location layer needs. It
     * scales red and green marker bitmaps to width by height and centres the camera at zoom 16 on
     * the location stored in preferences. Util.createRoutesOfPickUpDropOff then draws a route from
     * there to the booking's coordinates. Any failure, such as an empty stored location that
     * cannot be parsed, is caught and logged, leaving the map without a route.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        if (googleMap != null) {
            try {
                markerIcon = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.pinred)).getBitmap(), width, height, false);
                markerIcon1 = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.pingreen)).getBitmap(), width, height, false);
                LatLng latLngCurrentLocation = new LatLng(Double.parseDouble(MySharedPreferences.getLatitude(context)), Double.parseDouble(MySharedPreferences.getLongitude(context)));
                LatLng latLngDestination = new LatLng(Double.parseDouble(packageList.get(pos).getUser_latitude()), Double.parseDouble(packageList.get(pos).getUser_longitude()));

                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngCurrentLocation, 16));
                Util.createRoutesOfPickUpDropOff(latLngCurrentLocation, latLngDestination, googleMap, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts to myPackageBooking in one of two modes. With a job id and status, the body carries
     * user_id, job_id and status, and the job id is kept in the field. With nulls, only user_id is
     * sent, and the reply's data is read as the package list. A reply to an update clears the
     * field and calls this method again with nulls, so one tap makes two requests: update, then
     * reload.
     */
    private void callWebServicesMyPackageBooking(String job_id, String status) {
        // The dialog is shown for each request, and every reply, failure or error while building
        // the call dismisses it.
        progressDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", MySharedPreferences.getUserId(getApplicationContext()));
            if (job_id != null && status != null) {
                this.job_id = job_id;
                jsonObject.put("job_id", "" + job_id);
                jsonObject.put("status", "" + status);
            }
            Call<MyPackagesDriverResponse> call = JinoApplication.getInstance().getRetrofit()
                    .create(MyApiEndpointInterface.class)
                    .myPackageBooking(new ConvertJsonToMap().jsonToMap(jsonObject));
            call.enqueue(new Callback<MyPackagesDriverResponse>() {
                @Override
                public void onResponse(Call<MyPackagesDriverResponse> call, Response<MyPackagesDriverResponse> response) {
                    Util.dismissPrograssDialog(progressDialog);
                    // Any exception while reading the reply, such as a missing response object, is
                    // caught and ignored, leaving the screen as it was.
                    try {
                        MyPackagesDriverResponse packagesResponse = response.body();
                        Log.e("Response-->", "Response-->" + packagesResponse);
                        // A null body, as Retrofit gives for an unsuccessful HTTP status, only
                        // leaves the dialog dismissed.
                        if (packagesResponse != null) {
                            // After a status update, reload the package list
                            if (PackagePandingBookingDetailActivity.this.job_id != null) {
                                PackagePandingBookingDetailActivity.this.job_id = null;
                                callWebServicesMyPackageBooking(null, null);
                            } else {
                                // Cleared first so a repeated reload does not append to the
                                // previous results.
                                dataMyPackageList.clear();
                                // This local list shadows the field of the same name, hence the
                                // qualified field access when adding entries and publishing the
                                // list.
                                List<DataMyPackage> dataMyPackageList = packagesResponse.getResponse().getData();
                                // A false status leaves the lists and the screen unchanged.
                                if (packagesResponse.getResponse().getStatus()) {
                                    for (int i = 0; i < dataMyPackageList.size(); i++) {
                                        // Entries with status "5" are left out; the rest are
                                        // copied field by field into new PackageModelTest objects.
                                        if (!dataMyPackageList.get(i).getStatus().equals("5")) {
                                            PackageModelTest packageModelTest = new PackageModelTest();
                                            packageModelTest.setCar_registration(dataMyPackageList.get(i).getCar_registration());
                                            packageModelTest.setInsurance_expiry(dataMyPackageList.get(i).getInsurance_expiry());
                                            packageModelTest.setJob_id(dataMyPackageList.get(i).getJob_id());
                                            packageModelTest.setJob_time(dataMyPackageList.get(i).getJob_time());
                                            packageModelTest.setMobile(dataMyPackageList.get(i).getMobile());
                                            packageModelTest.setNo_of_exterior_wash(dataMyPackageList.get(i).getNo_of_exterior_wash());
                                            packageModelTest.setNo_of_interior_wash(dataMyPackageList.get(i).getNo_of_interior_wash());
                                            packageModelTest.setNo_of_wash(dataMyPackageList.get(i).getNo_of_wash());
                                            packageModelTest.setPackage_name(dataMyPackageList.get(i).getPackage_name());
                                            packageModelTest.setPackage_amount(dataMyPackageList.get(i).getPackage_amount());
                                            packageModelTest.setService_provider_id(dataMyPackageList.get(i).getService_provider_id());
                                            packageModelTest.setStatus(dataMyPackageList.get(i).getStatus());
                                            packageModelTest.setTire_manufactured(dataMyPackageList.get(i).getTire_manufactured());
                                            packageModelTest.setTyre_pressure_fl(dataMyPackageList.get(i).getTyre_pressure_fl());
                                            packageModelTest.setTyre_pressure_fr(dataMyPackageList.get(i).getTyre_pressure_fr());
                                            packageModelTest.setTyre_pressure_rr(dataMyPackageList.get(i).getTyre_pressure_rr());
                                            packageModelTest.setTyre_pressure_rl(dataMyPackageList.get(i).getTyre_pressure_rl());
                                            packageModelTest.setUser_address(dataMyPackageList.get(i).getUser_address());
                                            packageModelTest.setUser_fistname(dataMyPackageList.get(i).getUser_fistname());
                                            packageModelTest.setUser_id(dataMyPackageList.get(i).getUser_id());
                                            packageModelTest.setUser_longitude(dataMyPackageList.get(i).getUser_longitude());
                                            packageModelTest.setUser_latitude(dataMyPackageList.get(i).getUser_latitude());
                                            packageModelTest.setUser_vechicle_id(dataMyPackageList.get(i).getUser_vechicle_id());
                                            packageModelTest.setVehicle_color(dataMyPackageList.get(i).getVehicle_color());
                                            packageModelTest.setVehicle_img(dataMyPackageList.get(i).getVehicle_img());
                                            packageModelTest.setVehicle_name(dataMyPackageList.get(i).getVehicle_name());
                                            packageModelTest.setVehicle_plate_code(dataMyPackageList.get(i).getVehicle_plate_code());
                                            packageModelTest.setVehicle_plate_number(dataMyPackageList.get(i).getVehicle_plate_number());
                                            PackagePandingBookingDetailActivity.this.dataMyPackageList.add(packageModelTest);
                                        }
                                    }
                                    // The rebuilt list replaces GlobalControl.listPackage.
                                    // MainActivity then opens on the wash-package-process screen
                                    // with the status of the entry now at pos. CLEAR_TOP with
                                    // NEW_TASK closes the activities above an existing
                                    // MainActivity.
                                    GlobalControl.listPackage = PackagePandingBookingDetailActivity.this.dataMyPackageList;
                                    Intent intent = new Intent(PackagePandingBookingDetailActivity.this.context, MainActivity.class);
                                    intent.putExtra("type", SweaterConstant.STARTWASHPACKAGEPROCESSFRAGMENT);
                                    intent.putExtra("status", GlobalControl.listPackage.get(pos).getStatus());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }


                }

                @Override
                public void onFailure(Call<MyPackagesDriverResponse> call, Throwable t) {
                    // A network failure only closes the dialog: no message is shown, and job_id
                    // stays as it was set.
                    Util.dismissPrograssDialog(progressDialog);

                }
            });
        } catch (Exception e) {
            // Reached when building the JSON or the call fails; the dialog shown above is closed
            // and nothing is sent.
            Util.dismissPrograssDialog(progressDialog);
        }
    }
}
