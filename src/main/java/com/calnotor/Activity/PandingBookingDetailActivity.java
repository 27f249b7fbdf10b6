/*
 * Shows the details of one pending booking chosen from a list passed in the Intent, and lets the
 * driver act on it. onCreate binds the views, reads the list and position into fields and into
 * GlobalControl's static list and pos, and fills the views in set_data. It then sets up the map
 * once a location permission is held. onMapReady centres the map on the stored device location and
 * hands the device and booking points to Util to draw a route. Taps start calls, chat, WhatsApp,
 * the map screen or a share sheet, and the action tab posts the booking id to the server, opening
 * MainActivity when the reply's status id is 13.
 */
package com.calnotor.Activity;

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
import android.os.Build;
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
import com.calnotor.Beans.DataBean;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.Constant.JinoApplication;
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

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so initilizeMap can pass this instance to getMapAsync. One onClick
 * handles every registered view, choosing the branch by view id.
 */
public class PandingBookingDetailActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {


    private LinearLayout txnLl, jobRatingLl, cancelLl, jobDurationLl;
    private CircleImageView userImageIv;
    private MaterialRatingBar ratingBar;
    private CustomTexViewRegular jobDurationTv, jobRatingTv, dateTimeTv, locationTv, paymentModeTv, userNameTv, mobileNumberTv, statusTv, cancelTimeTv, getFareTv, transactionIdTv, reasonTv;
    private CustomTexViewBold amountTv;
    JSONObject dataJsonObject;
    CustomTexViewRegular no_data_tv;
    ViewPager pager;
    CirclePageIndicator circlePageIndicator;
    VehiclePagerAdapter vehiclePagerAdapter;
    ArrayList<BeanCars> vehicleList;
    private GoogleMap googleMap;
    Bitmap markerIcon, markerIcon1;
    String bookingId    = "";
    String bookingDriverId    = "";
    Context context;
    /**
     * Index into list of the booking on screen. It is set from the "position" extra, and onCreate
     * stores the same value in GlobalControl.pos.
     */
    int     pos          =0;
    /**
     * Target marker size in pixels used by onMapReady when scaling the pin drawables: 100 wide by
     * 120 high.
     */
    int     height          = 120;
    int     width   = 100;
    List<DataBean>                           list;
    MyProgressDialog progressDialog;
    DisplayImageOptions options;

    private TextView tvAddress, tvContact, tv_service_name;
    private TextView tvCustomerName, tvPlateNumber, tvVehicleYear, tvVehicleMake, tvVehicleModel;
    private TextView tvOrderId, tvDistance, tvRequestedAt;
    private TextView tvWashinNumbers, tvlocation,tvlocationUnitInfoUnitType,tvlocationUnitInfoUnitNumber,tvUnitNumberLbl, tvComment, tvmodel_name;
    private ScrollView scrollView;
    private TextView landmark;
    private TextView address_streetOne;
    private TextView cityName;
    private ImageView imvRequestMake;
    private TextView  tvVechicleColor;

    ImageView img_chat, imvWhatsapp;
    private ImageView imNotification,toggle_icon;
    TextView  btnShare, mapTabTv,actionTabTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pending_req_jino);
        context=this;
        // initView must run before set_data, because set_data writes into the views that initView
        // looks up.
        initView();
        // Created here, before any tap can reach callWebReachedDriver, which shows and dismisses
        // it.
        progressDialog=new MyProgressDialog(context);
        list=(List<DataBean>) getIntent().getSerializableExtra("arraylist");
        // Both list and GlobalControl.list come from the same "arraylist" extra, and the static
        // copy lets other screens read the current booking.
        GlobalControl.list=(List<DataBean>) getIntent().getSerializableExtra("arraylist");
        // Chained assignment, so pos and GlobalControl.pos start equal. That is why set_data can
        // mix reads through list with pos and GlobalControl.list with GlobalControl.pos. If the
        // Intent has no extras, getExtras returns null and this line throws.
        pos= GlobalControl.pos=getIntent().getExtras().getInt("position");
        set_data();

        // Runs after set_data, so the text fields are filled even while a permission prompt is
        // pending.
        checkRequestPermission();
    }
    private void checkRequestPermission() {
        // The request is made only when both fine and coarse location are denied. Granting either
        // one is enough to set up the map. The request branch returns without calling
        // initilizeMap; onRequestPermissionsResult calls it once either is granted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else {
            initilizeMap();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 also asks for CALL_PHONE; only the location request sets up the map.
        if (requestCode == 1 && permissions.length > 0 && Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            initilizeMap();
        }
    }

    private void initilizeMap() {
        try {
            // getMapAsync later calls onMapReady on this activity. If the layout has no fragment
            // with this id, the cast gives null and the call throws. The catch then prints the
            // trace, and the map is never set up.
            SupportMapFragment mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mMapFragment.getMapAsync(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    private void set_data() {

        // The customer coordinates are parsed from strings. A null or non-numeric value throws
        // here and ends onCreate.
        double lat =Double.parseDouble(list.get(pos).getUser_lat());
        double lng =Double.parseDouble(list.get(pos).getUser_lon());
        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

        try {
            String latitude = String.valueOf(lat);
            String longitude = String.valueOf(lng);
            // Only the latitude is tested. A latitude of exactly 0 becomes "0.0", so geocoding is
            // skipped and addresses stays null, which leads to an empty city below.
            if (!latitude.equalsIgnoreCase("0.0")) {
                // Asks for at most one result, and only its locality is used.
                addresses = geocoder.getFromLocation(Double.valueOf(latitude), Double.valueOf(longitude), 1);
            }

            String cityName = "";
            if (addresses != null&&addresses.size()>0) {
                cityName = addresses.get(0).getLocality();
            }
            // An empty result or a null locality leaves "" here. An IOException from the geocoder
            // skips this line, so the layout text stays.
            tvAddress.setText(cityName != null ? cityName : "");
        } catch (IOException e) {
            e.printStackTrace();
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        // With a null logo URL the image view keeps its layout image. Otherwise no_image shows
        // while loading and on a load error.
        if(list.get(pos).getVehicle_make_logo()!=null){
            Glide.with(this).load(list.get(pos).getVehicle_make_logo()).apply(options).into(imvRequestMake);}
        tv_service_name.setText(list.get(pos).getPlan_service());
        tvCustomerName.setText(list.get(pos).getFirst_name()+" "+list.get(pos).getLast_name());
        // The "+" is added only when the country code contains one. For example, a code of "+1"
        // with mobile "5550100" shows "+5550100", while a code without "+" shows the mobile alone.
        // The call and WhatsApp actions later read this same text.
        if(list.get(pos).getCountry_code().contains("+"))
            tvContact.setText("+" +GlobalControl.list.get(GlobalControl.pos).getMobile());
        else
            tvContact.setText("" +GlobalControl.list.get(GlobalControl.pos).getMobile());
        // A value containing '#', such as "#FF0000", is handed to Color.parseColor. Any other
        // value paints the swatch black.
        if(GlobalControl.list.get(GlobalControl.pos).getVehicle_color().contains("#")){
            tvVechicleColor.setBackgroundColor(Color.parseColor(GlobalControl.list.get(GlobalControl.pos).getVehicle_color()));
        }
        else{
            tvVechicleColor.setBackgroundColor(Color.parseColor("#000000"));
        }


        tvPlateNumber.setText(""+list.get(pos).getVehicle_plate_number());
        tvVehicleYear.setText(""+list.get(pos).getVehicle_year());
        tvVehicleMake.setText(""+list.get(pos).getVehicle_make());
        tvVehicleModel.setText(""+list.get(pos).getVehicle_model());
        tvDistance.setText(list.get(pos).getBookingEstimatedArriavalKm()+" Km");
        // Shows date and time as "<date>, <time>", both formatted by Util helpers.
        tvRequestedAt.setText(Util.bookingTimeAt(list.get(pos).getBooking_date()) + ", " + Util.convert12HoursFormat(list.get(pos).getBooking_time()));

        tvWashinNumbers.setText(""+list.get(pos).getNo_of_washs());
         tvlocation.setText(""+list.get(pos).getBooking_address());
         tvlocationUnitInfoUnitType.setText(""+list.get(pos).getBooking_address_unit_type());
           // The match is case-sensitive. Only the exact "Villa" shows the unit-number label and
           // fills the number; any other type hides the label.
           if(list.get(GlobalControl.pos).getBooking_address_unit_type().equals("Villa")) {
               tvUnitNumberLbl.setVisibility(View.VISIBLE);
               tvlocationUnitInfoUnitNumber.setText("" + list.get(GlobalControl.pos).getBooking_address_unit_number());
           }
        else{
            tvUnitNumberLbl.setVisibility(View.GONE);
        }
        address_streetOne.setText(""+list.get(pos).getAddressStreetOne());

        tvComment.setText(""+list.get(pos).getRemark());
        tvmodel_name.setText(list.get(pos).getVehicle_make()+" "+list.get(pos).getVehicle_model());
        tvOrderId.setText(""+list.get(pos).getOrderId());


    }

    private void initView() {

        tv_service_name = findViewById(R.id.tv_service_name);
        imvRequestMake = findViewById(R.id.imvRequest);
        tvCustomerName = findViewById(R.id.tvCustomerName);
        tvContact = findViewById(R.id.tvContact);
        tvContact.setOnClickListener(this);

        tvVechicleColor = findViewById(R.id.tvVechicleColor);
        tvPlateNumber = findViewById(R.id.tvPlateNumber);
        tvVehicleYear = findViewById(R.id.tvVehicleYear);
        tvVehicleMake = findViewById(R.id.tvVehicleMake);
        tvVehicleModel = findViewById(R.id.tvVehicleModel);

        tvOrderId = findViewById(R.id.tvOrderId);
        tvDistance = findViewById(R.id.tvDistance);
        tvRequestedAt = findViewById(R.id.tvRequestedAt);

        tvWashinNumbers = findViewById(R.id.tvWashinNumbers);
        tvlocation = findViewById(R.id.tvlocation);

        tvlocationUnitInfoUnitType=findViewById(R.id.unit_type);
        tvlocationUnitInfoUnitNumber=findViewById(R.id.unit_number);
        tvUnitNumberLbl=findViewById(R.id.tvUnitNumberLbl);
        landmark = findViewById(R.id.landmark);
        address_streetOne = findViewById(R.id.address_streetone);
        cityName = findViewById(R.id.cityName);
        tvComment = findViewById(R.id.tvComment);
        tvmodel_name = findViewById(R.id.tvmodel_name);
        tvAddress = findViewById(R.id.tvAddress);
        img_chat = findViewById(R.id.img_chat);
        imvWhatsapp = findViewById(R.id.imvWhatsapp);

        btnShare= findViewById(R.id.btnShare);
        imNotification = findViewById(R.id.imNotification);
        imNotification.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        imNotification.setVisibility(View.GONE);
        toggle_icon=findViewById(R.id.toggle_icon);
        mapTabTv= findViewById(R.id.mapTabTv);
        actionTabTv= findViewById(R.id.actionTabTvstart);

        toggle_icon.setOnClickListener(this);
        mapTabTv.setOnClickListener(this);
        actionTabTv.setOnClickListener(this);
        img_chat.setOnClickListener(this);
        imvWhatsapp.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        // Each case is keyed to a view registered in initView. Ids with no case fall to default
        // and do nothing.
        switch (view.getId()){
            case R.id.tvContact:
                // Without CALL_PHONE, the tap only raises the prompt and returns.
                // onRequestPermissionsResult does not place the call for this request, so the user
                // must tap again after granting.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                call_action();
                break;
            case R.id.toggle_icon:
                finish();
                break;
            case R.id.actionTabTvstart:
                callWebReachedDriver(view);
                break;
            case R.id.btnShare:
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "My App Name");
                String shareBody = "Share CalnoTor ";
                i.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(i, "Share app via"));
                break;

            case R.id.imNotification:
                // The notification icon is hidden in initView. When tapped it sets result code 201
                // without finishing, so the caller receives the code only when this activity ends.
                setResult(201);
                break;

            case R.id.mapTabTv:
                // The booking coordinates are parsed to doubles and passed as "booking_lat" and
                // "booking_lng". A non-numeric value throws before the activity starts.
                Intent intent = new Intent(context, MapViewActivity.class);
                intent.putExtra("booking_lat", Double.parseDouble(list.get(pos).getBooking_lat()));
                intent.putExtra("booking_lng", Double.parseDouble(list.get(pos).getBooking_long()));
                context.startActivity(intent);
                break;

            case R.id.img_chat:
                // Sender is this driver's phone from preferences and receiver is the customer's
                // mobile. The customer's device token and mobile are also saved in preferences as
                // customer device id and sender id before the chat opens.
                Intent in = new Intent(context, ChatFirebaseActivity.class);
                String receiver = list.get(pos).getFirst_name();
                String sender = MySharedPreferences.getFirstName(context);
                String senderid = list.get(pos).getMobile();
                in.putExtra("sender", MySharedPreferences.getPhoneNumber(context));
                in.putExtra("receiver", senderid);
                in.putExtra("receiverName", receiver);
                in.putExtra("senderName", sender);
                in.putExtra("from", "new");
                in.putExtra("userDeviceToken", list.get(pos).getUserDeviceToken());
                MySharedPreferences.setCustomerDeviceId(context, list.get(pos).getUserDeviceToken());
                MySharedPreferences.setSenderId(context, senderid);
                startActivity(in);

                break;

            case R.id.imvWhatsapp:
                // The number comes from tvContact's displayed text, including any "+" added in
                // set_data.
                final String urls = "https://api.whatsapp.com/send?phone=" + tvContact.getText().toString();
                try {
                    // The business app package is checked first and then the standard one. Only if
                    // neither is found does the toast appear. The repeated getPackageInfo call
                    // makes the same check again; if it throws NameNotFoundException, the catch
                    // shows the same toast.
                    if (isAppInstalled(getApplicationContext(), "com.whatsapp.w4b")) {
                        PackageManager pm = context.getPackageManager();
                        pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                        Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                        whatsappIntent.setData(Uri.parse(urls));
                        startActivity(whatsappIntent);
                    } else if (isAppInstalled(getApplicationContext(), "com.whatsapp")) {
                        PackageManager pm = context.getPackageManager();
                        pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                        Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                        whatsappIntent.setData(Uri.parse(urls));
                        startActivity(whatsappIntent);
                    } else {
                        Toast.makeText(getApplicationContext(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }
    /**
     * Returns true when the package manager knows the package, and false when the lookup throws
     * NameNotFoundException.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    public void call_action() {
        String phone = tvContact.getText().toString();
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        // Before Android M, permissions are granted at install, so the check is skipped. On M and
        // later, a missing CALL_PHONE grant returns silently without a call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    // For map

    @Override
    public void onMapReady(GoogleMap map) {
        // Checked again because setMyLocationEnabled needs a location permission. Either fine or
        // coarse is enough to go on.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);
        map.getUiSettings().setAllGesturesEnabled(true);

        if(map!=null) {
            try {
                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pinred)).getBitmap();
                // Both pin drawables are scaled to width by height (100 by 120) with filtering off
                // and kept in the marker fields.
                markerIcon = Bitmap.createScaledBitmap(bitmap, width, height, false);
                Bitmap bitmap1 = ((BitmapDrawable) getResources().getDrawable(R.drawable.pingreen)).getBitmap();
                markerIcon1 = Bitmap.createScaledBitmap(bitmap1, width, height, false);
                // The camera centre is the device location stored in preferences, not a fresh fix.
                // Any parse failure here is caught below, leaving the map without the camera move
                // or route.
                LatLng gps = new LatLng(Double.parseDouble(MySharedPreferences.getLatitude(context)), Double.parseDouble(MySharedPreferences.getLongitude(context)));
                LatLng booking = new LatLng(Double.parseDouble(list.get(pos).getBooking_lat()), Double.parseDouble(list.get(pos).getBooking_long()));
                // Zoom level 16, then the device point and booking point go to Util to draw the
                // route on this map.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(gps, 16));
                Util.createRoutesOfPickUpDropOff(gps, booking, map, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void callWebReachedDriver(View v) {
        progressDialog.show();
        // Disabling the tapped view blocks repeat requests until a reply or failure re-enables it.
        v.setEnabled(false);
        try {
            JSONObject json = new JSONObject();
            // The request body is {"uuid": booking id}, converted to a map for the endpoint.
            json.put("uuid", list.get(pos).getBooking_id());
            Log.e("reached_driver_param", "reached_driver_param" + json);
            MyApiEndpointInterface mainAPIService = JinoApplication.getInstance().getRetrofit().create(MyApiEndpointInterface.class);
            Call<ResponseBody> method = mainAPIService.updateStatusBookingOTW(new ConvertJsonToMap().jsonToMap(json));
            method.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Runs on any HTTP reply, error codes included. The dialog is dismissed and
                    // the view re-enabled before parsing, so a parse error only logs.
                    Util.dismissPrograssDialog(progressDialog);
                    try {
                        v.setEnabled(true);
                        JSONObject result = new JSONObject(Util.convertRetrofitResponce(response)).getJSONObject("result");
                        // Only status id 13 moves on. Any other value, or a missing one (optInt
                        // gives 0), leaves the driver on this screen.
                        if (result.optInt("booking_status_id") == 13) {
                            Log.e("", "asdasassdfasdfad" + result.optInt("booking_status_id"));
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("type", "one");
                            intent.putExtra("status", result.optInt("booking_status_id"));
                            // CLEAR_TOP removes activities above an existing MainActivity in the
                            // task, so going back does not return to this booking screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        } catch(Exception e){
                        Log.e("error", e.toString());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a network failure the dialog closes and the tab is enabled again so the
                    // driver can retry. No message is shown.
                    Util.dismissPrograssDialog(progressDialog);
                    v.setEnabled(true);
                }
            });
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

}
