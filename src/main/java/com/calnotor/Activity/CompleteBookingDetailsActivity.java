/*
 * Shows the details of one completed or cancelled service booking passed in through the launching
 * Intent. onCreate inflates the booking_detail layout and binds its views in initView, which also
 * reverse-geocodes the saved location through selectRegion. It then reads the "type" and
 * "modelData" extras, and set_visibility uses the type to choose set_data or set_data_cancel, each
 * filling the shared view fields from the DataBean. Tapping the mobile number dials it through
 * call_action once CALL_PHONE is granted, and the back icon closes the screen.
 */
package com.calnotor.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calnotor.Beans.DataBean;
import com.calnotor.R;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;

import java.util.List;
import java.util.Locale;

public class CompleteBookingDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Booking kind from the "type" extra: "cancel" in any letter case selects the cancelled view,
     * and every other value selects the completed one.
     */
    String type = "";
    private TextView locationTv;
    private TextView tvUnitNumberLbl;
    private TextView tvUnitType;
    private TextView tvUnitNumber;
    private TextView landmark;
    private TextView address_streetOne;
    private TextView cityName;

    private TextView mobileNumberTv;
    private TextView amountTv;
    private TextView dateTimeTv;
    private TextView statusTv;
    private TextView userNameTv;
    /**
     * Booking shown on screen. It is set only from the "modelData" extra in onCreate and read
     * directly by both fill methods, so it must be non-null.
     */
    private DataBean modelData;
    private ImageView userImageIv;
    private ImageView img_car_image;
    private ImageView backIcon;
    private TextView cancelTimeTv;
    private TextView reasonTv;
    private LinearLayout cancelLl;
    private TextView paymentModeTv;
    Context context;
    MyProgressDialog progressDialog;
    private String countryName;
    /**
     * Static, so a value parsed in one instance carries over to later ones. When the saved
     * preference is empty, the previous value (initially 0.0) is geocoded instead.
     */
    public static double latitude, longitude;
    private TextView tv_car_name;
    private TextView tvCarName;
    private TextView tvVehicleYear;
    private TextView tvPlateNumber;
    private TextView txtVehicleColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_detail);
        context = CompleteBookingDetailsActivity.this;
        // initView must run first: it binds the views and runs selectRegion before any fill method
        // writes to them.
        initView();
        progressDialog = new MyProgressDialog(context);
        progressDialog.setCancelable(false);
        // Both extras are required. A missing extras bundle throws here, a missing "type" throws
        // in set_visibility, and a null modelData throws once a fill method reads it.
        type = getIntent().getExtras().getString("type");
        modelData = (DataBean) getIntent().getSerializableExtra("modelData");

        set_visibility();
        Log.i("", "Model Data ::" + modelData.getPayment_type());

    }




    private void set_visibility() {
        if (type.equalsIgnoreCase("cancel")) {
            // Only the cancel path shows the cancel-time and reason block; the completed path
            // hides it after set_data has run.
            cancelLl.setVisibility(View.VISIBLE);
            set_data_cancel();
        } else {
            set_data();
            cancelLl.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the saved coordinates, asks Geocoder for at most one address and keeps its country
     * name in countryName. Any failure is caught and logged, leaving countryName null, whether
     * from a non-numeric preference, a geocoder error or an empty result where get(0) throws.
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

            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // Removes the trailing ", <country>" from the first address line, so "1 Main St, Some
            // City, Qatar" becomes "1 Main St, Some City". The result is only logged.
            String addres = addresses.get(0).getAddressLine(0).replace(", " + addresses.get(0).getCountryName(), "");
            countryName = addresses.get(0).getCountryName();
            String PostalCode = addresses.get(0).getPostalCode();
            String city = addresses.get(0).getSubLocality();
            String state = addresses.get(0).getAdminArea();
            String locality = addresses.get(0).getLocality();

            Log.i("", "address :: " + addres);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every view for a completed booking. Fields prefixed with "" show "null" for a null
     * getter instead of throwing. getImg, getBooking_address_unit_type, getVehicle_color and
     * getCountry_code are dereferenced directly and must be non-null.
     */
    private void set_data() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.no_image) // Placeholder image
                .error(R.drawable.no_image) // Error image if loading fails
                .diskCacheStrategy(DiskCacheStrategy.ALL) // Cache the image for both source and transformed versions
                .priority(Priority.HIGH); // Load with high priority

        // The make logo goes into userImageIv; a null or empty URL shows defalut_bg without
        // calling Glide.
        if (modelData.getVehicle_make_logo() != null && !modelData.getVehicle_make_logo().equalsIgnoreCase("")) {
            Glide.with(this).load(modelData.getVehicle_make_logo()).apply(options).into(userImageIv);
        } else {
            userImageIv.setImageResource(R.drawable.defalut_bg);
        }

        if (!modelData.getImg().equals("")) {
            Glide.with(this).load(modelData.getImg())
                    .apply(options).into(img_car_image);
        } else {
            img_car_image.setImageResource(R.drawable.defalut_bg);
        }


        locationTv.setText("" + modelData.getBooking_address());
        cityName.setText("" + modelData.getCityName());
        tvUnitType.setText("" + modelData.getBooking_address_unit_type());
        // Case-sensitive match: only a unit type of exactly "Villa" shows the unit-number label
        // and sets the number. For any other type the label is hidden and tvUnitNumber keeps its
        // layout text.
        if (modelData.getBooking_address_unit_type().equals("Villa")) {
            tvUnitNumberLbl.setVisibility(View.VISIBLE);
            tvUnitNumber.setText("" + modelData.getBooking_address_unit_number());
        } else {
            tvUnitNumberLbl.setVisibility(View.GONE);
        }
        address_streetOne.setText("" + modelData.getAddressStreetOne());
        landmark.setText("" + modelData.getLandMark());
        tvCarName.setText(modelData.getVehicle_make()+" "+modelData.getVehicle_model());
        tvVehicleYear.setText(""+modelData.getVehicle_year());
        tvPlateNumber.setText(""+modelData.getVehicle_plate_number());
        // Any value containing "#" goes to Color.parseColor, which throws IllegalArgumentException
        // unless it is a form such as #RRGGBB or #AARRGGBB. Values without "#" fall back to black.
        if(modelData.getVehicle_color().contains("#")){
            txtVehicleColor.setBackgroundColor(Color.parseColor(modelData.getVehicle_color()));
        }else{
            txtVehicleColor.setBackgroundColor(Color.parseColor("#000000"));
        }
        paymentModeTv.setText(modelData.getPayment_type());
        userNameTv.setText("" + modelData.getFirst_name());

        if(modelData.getCountry_code().contains("+"))
        {
            mobileNumberTv.setText(modelData.getMobile());
        }
        else
        {
            mobileNumberTv.setText(modelData.getMobile());
        }
       try {
            Log.e("","modelData.getBooking_amount()"+modelData.getBooking_amount());
           Log.e("","modelData.getVat()"+modelData.getVat());

           // The amount arrives as a string and VAT as a percentage number: for "200" and 5,
           // vat_amount is 200 / 100 * 5 = 10.0.
           double vat_amount=Double.parseDouble(modelData.getBooking_amount())/100 *modelData.getVat();
           // The VAT goes through Util.pad and is parsed back before being added, so the total
           // uses the padded value. The sum is padded again for display, followed by the currency
           // text.
           double total_amountR=Double.parseDouble(modelData.getBooking_amount())+Double.parseDouble(Util.pad(vat_amount));
           Log.e("","modelData.getVat()"+Util.pad(vat_amount));
           Log.e("","modelData.getVat()"+Util.pad(total_amountR));

           amountTv.setText(Util.pad(total_amountR) + " " + modelData.getCurrency());

        }
       catch (Exception e){
           // A non-numeric or null amount lands here, and amountTv then keeps whatever text the
           // layout gave it.
           Log.e("","Number formate exception");
       }

        // Date and time are formatted separately by Util and joined with a comma and no space.
        dateTimeTv.setText(Util.bookingTimeAt(modelData.getBooking_date()) + "," + Util.convert12HoursFormat(modelData.getBooking_time()));
        // The status text is fixed here, not read from the model.
        statusTv.setText("Completed");
        tv_car_name.setText("" + modelData.getPlan_service());
    }

    /**
     * Cancelled-booking counterpart of set_data. It also fills the cancel time and reason, skips
     * cityName and landmark, and formats the time through convert12HoursFormatCancel. Its logo
     * check compares with "" only, so getVehicle_make_logo must be non-null here.
     */
    private void set_data_cancel() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.no_image) // Placeholder image
                .error(R.drawable.no_image) // Error image if loading fails
                .diskCacheStrategy(DiskCacheStrategy.ALL) // Cache the image for both source and transformed versions
                .priority(Priority.HIGH); // Load with high priority

        if (!modelData.getVehicle_make_logo().equals("")) {
            Glide.with(this).load(modelData.getVehicle_make_logo()).apply(options).into(userImageIv);
        }else{
            userImageIv.setImageResource(R.drawable.defalut_bg);
        }

        if (!modelData.getImg().equals("")) {
            Glide.with(this).load(modelData.getImg())
                    .apply(options).into(img_car_image);
        }else{
            img_car_image.setImageResource(R.drawable.defalut_bg);
        }


        // The cancel time shown is the booking date as formatted by Util.notificationTimeAt.
        cancelTimeTv.setText("" + Util.notificationTimeAt(modelData.getBooking_date()));
        reasonTv.setText("" + modelData.getCancel_reason_text());


        locationTv.setText("" + modelData.getBooking_address());
        tvUnitType.setText("" + modelData.getBooking_address_unit_type());
        if (modelData.getBooking_address_unit_type().equals("Villa")) {
            tvUnitNumberLbl.setVisibility(View.VISIBLE);
            tvUnitNumber.setText("" + modelData.getBooking_address_unit_number());
        } else {
            tvUnitNumberLbl.setVisibility(View.GONE);
        }
        address_streetOne.setText("" + modelData.getAddressStreetOne());
        tvCarName.setText(modelData.getVehicle_make()+" "+modelData.getVehicle_model());
        tvVehicleYear.setText(""+modelData.getVehicle_year());
        tvPlateNumber.setText(""+modelData.getVehicle_plate_number());
        if(modelData.getVehicle_color().contains("#")){
            txtVehicleColor.setBackgroundColor(Color.parseColor(modelData.getVehicle_color()));
        }else{
            txtVehicleColor.setBackgroundColor(Color.parseColor("#000000"));
        }
        paymentModeTv.setText(modelData.getPayment_type());
        userNameTv.setText("" + modelData.getFirst_name());
        if(modelData.getCountry_code().contains("+"))
        {
            mobileNumberTv.setText(modelData.getMobile());
        }
        else
        {
            mobileNumberTv.setText(modelData.getMobile());
        }
        try {
            // Same total as set_data: the amount plus the padded amount / 100 * VAT. A parse
            // failure leaves amountTv unchanged.
            double vat_amount=Double.parseDouble(modelData.getBooking_amount())/100 *modelData.getVat();

            double total_amountR=Double.parseDouble(modelData.getBooking_amount())+Double.parseDouble(Util.pad(vat_amount));
            amountTv.setText(Util.pad(total_amountR) + " " + modelData.getCurrency());

        }
        catch (Exception e){
            Log.e("","Number formate exception");

        }


        dateTimeTv.setText(Util.bookingTimeAt(modelData.getBooking_date()) + "," + Util.convert12HoursFormatCancel(modelData.getBooking_time()));
        statusTv.setText("Cancelled");
        tv_car_name.setText("" + modelData.getPlan_service());
    }

    /**
     * Binds every view from booking_detail and registers this activity as click listener for the
     * number and the back icon only. The final selectRegion call runs the geocoder lookup
     * synchronously during onCreate.
     */
    private void initView() {
        cancelTimeTv = findViewById(R.id.cancelTimeTv);
        reasonTv = findViewById(R.id.reasonTv);
        locationTv = findViewById(R.id.tvlocation);
        cityName = findViewById(R.id.cityName);
        tvUnitNumberLbl = findViewById(R.id.tvUnitNumberLbl);
        tvUnitType = findViewById(R.id.tvUnitType);
        tvUnitNumber = findViewById(R.id.tvUnitNumber);
        landmark = findViewById(R.id.tvLandmark);
        address_streetOne = findViewById(R.id.tv_address_streetone);
        tvCarName = findViewById(R.id.tvCarName);
        tvVehicleYear = findViewById(R.id.tvVehicleYear);
        tvPlateNumber = findViewById(R.id.tvPlateNumber);
        txtVehicleColor = findViewById(R.id.tvVechicleColor);
        paymentModeTv = findViewById(R.id.paymentModeTv);
        userNameTv = findViewById(R.id.userNameTv);
        mobileNumberTv = findViewById(R.id.mobileNumberTv);
        mobileNumberTv.setOnClickListener(this);
        amountTv = findViewById(R.id.amountTv);
        dateTimeTv = findViewById(R.id.dateTimeTv);
        statusTv = findViewById(R.id.statusTv);
        tv_car_name = findViewById(R.id.tv_car_name);
        userImageIv = findViewById(R.id.userImageIv);
        img_car_image = findViewById(R.id.img_car_image);
        cancelLl = findViewById(R.id.cancelLl);
        backIcon = findViewById(R.id.backIcon);
        backIcon.setOnClickListener(this);
        selectRegion();
    }

    @Override
    public void onClick(View view) {
        // Tapping the number without CALL_PHONE requests it with request code 1 and does not dial
        // on that tap. With the permission, call_action dials at once.
        switch (view.getId()) {
            case R.id.backIcon:
                finish();
                break;
            case R.id.mobileNumberTv:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    call_action();
                }
                break;
        }
    }

    /**
     * Dials whatever text mobileNumberTv currently shows, using ACTION_CALL, which places the call
     * directly rather than opening the dialer.
     */
    public void call_action() {
        String phn = mobileNumberTv.getText().toString();
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phn));
        // Checked again so the method returns silently, instead of startActivity throwing
        // SecurityException, when CALL_PHONE is missing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }
}
