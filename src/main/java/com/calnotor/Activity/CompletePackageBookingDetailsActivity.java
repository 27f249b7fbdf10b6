/*
 * Shows the details of one package booking passed in through the launching Intent, reusing the
 * booking_detail layout under a package title. onCreate binds views and geocodes the saved
 * location through initView and selectRegion. It then reads the "type" and "modelData" extras,
 * splits the job time into date and time, and calls set_visibility and set_data in that order.
 * set_visibility fills the cancel fields only for a "cancel" type, and set_data then writes the
 * common fields for every booking. Tapping the number dials it, and the back icon closes the
 * screen.
 */
package com.calnotor.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.calnotor.Beans.PackageModelTest;
import com.calnotor.R;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;

import java.util.List;
import java.util.Locale;

public class CompletePackageBookingDetailsActivity extends BaseActivity implements View.OnClickListener {
    String type = "";
    private TextView mobileNumberTv;
    private TextView amountTv;
    private TextView dateTimeTv;
    private TextView statusTv;
    private TextView userNameTv;
    /**
     * Package booking from the "modelData" extra. Both fill methods read it directly, so it must
     * be non-null, as must its getMobile and getJob_time values.
     */
    private PackageModelTest modelData;
    private ImageView userImageIv;
    private ImageView img_car_image;
    private ImageView backIcon;
    private TextView cancelTimeTv;
    private TextView reasonTv;
    private LinearLayout cancelLl;
    private TextView paymentModeTv;
    Context context;
    MyProgressDialog progressDialog;
    /**
     * Country name in English from selectRegion, used to pick the currency suffix. It stays null
     * when geocoding fails.
     */
    private String countryName;
    /**
     * Static, so values persist across instances. An empty preference leaves the previous value,
     * initially 0.0, in place for geocoding.
     */
    public static double latitude, longitude;
    private TextView tv_car_name;
    private TextView title_toolbar;
    private TextView locationTv;
    private LinearLayout paymentLayout;
    /**
     * Halves of Job_time split in onCreate. Both fill methods read them, so they must run after
     * the split.
     */
    private String jobTime;
    private String jobDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_detail);
        context = CompletePackageBookingDetailsActivity.this;
        initView();
        progressDialog = new MyProgressDialog(context);
        progressDialog.setCancelable(false);
        type = getIntent().getExtras().getString("type");
        modelData = (PackageModelTest) getIntent().getSerializableExtra("modelData");
        // Job_time must hold a date and a time separated by one space, as "<date> <time>". With no
        // space, data[1] throws ArrayIndexOutOfBoundsException, and any further space-separated
        // part is ignored.
        String data[] = modelData.getJob_time().split(" ");
        jobDate = data[0];
        jobTime = data[1];
        // Order matters: for a "cancel" type set_data_cancel runs first, then set_data rewrites
        // the shared fields with the same values. Only cancelLl's visibility and cancelTimeTv come
        // solely from the cancel path.
        set_visibility();
        set_data();
    }



    private void set_visibility() {
        if (type.equalsIgnoreCase("cancel")) {
            cancelLl.setVisibility(View.VISIBLE);
            set_data_cancel();
        } else {
            cancelLl.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the common fields for every package booking. The car image is always the defalut_bg
     * drawable, and paymentModeTv is not written.
     */
    private void set_data() {

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.no_image) // Placeholder image
                .error(R.drawable.no_image) // Error image if loading fails
                .diskCacheStrategy(DiskCacheStrategy.ALL) // Cache the image for both source and transformed versions
                .priority(Priority.HIGH); // Load with high priority

        if (modelData.getVehicle_img() != null && !modelData.getVehicle_img().equalsIgnoreCase("")) {
            Glide.with(this).load(modelData.getVehicle_img()).apply(options).into(userImageIv);
        } else {
            userImageIv.setImageResource(R.drawable.defalut_bg);
        }

         img_car_image.setImageResource(R.drawable.defalut_bg);


        locationTv.setText("" + modelData.getUser_address());
        userNameTv.setText("" + modelData.getUser_fistname());
        // A number without "+" gets one prepended, so "123" shows, and later dials, as "+123".
        if(modelData.getMobile().contains("+"))
        {
            mobileNumberTv.setText(modelData.getMobile());
        }
        else
        {
            mobileNumberTv.setText("+"+modelData.getMobile());
        }
        // Currency comes from the device location, not the booking: "Qatar" gives QAR and any
        // other country AED. A null country leaves amountTv unset.
        if(countryName!=null)
        {
            if(countryName.equals("Qatar")){
                amountTv.setText(modelData.getPackage_amount() + " QAR");
            }
            else
            {
                amountTv.setText(modelData.getPackage_amount() + " AED");
            }
        }
        // jobDate is shown as split; only the time passes through Util.convert12HoursFormat.
        dateTimeTv.setText(jobDate + "," + Util.convert12HoursFormat(jobTime));
        statusTv.setText("Completed");
        // Package and vehicle names are joined with a comma and no space.
        tv_car_name.setText("" + modelData.getPackage_name()+","+modelData.getVehicle_name());
    }

    /**
     * Parses the saved coordinates, takes the first Geocoder match and keeps its country name for
     * the currency choice. Any failure, including an empty result where get(0) throws, is only
     * logged and leaves countryName null.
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

            // English names, so the "Qatar" check in set_data holds whatever the device language.
            Geocoder geocoder =  new Geocoder(getApplicationContext(), Locale.ENGLISH);
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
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
     * Fills the fields of a cancelled package booking, including cancelTimeTv built from jobDate.
     * Its other fields match what set_data writes right after it.
     */
    private void set_data_cancel() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.no_image) // Placeholder image
                .error(R.drawable.no_image) // Error image if loading fails
                .diskCacheStrategy(DiskCacheStrategy.ALL) // Cache the image for both source and transformed versions
                .priority(Priority.HIGH); // Load with high priority

        if (modelData.getVehicle_img() != null && !modelData.getVehicle_img().equals("")) {
            Glide.with(this).load(modelData.getVehicle_img()).apply(options).into(userImageIv);
        }else{
            userImageIv.setImageResource(R.drawable.defalut_bg);
        }

        img_car_image.setImageResource(R.drawable.defalut_bg);


        cancelTimeTv.setText(jobDate +" , " + "12:10:00");
        locationTv.setText("" + modelData.getUser_address());
        userNameTv.setText("" + modelData.getUser_fistname());
        if(modelData.getMobile().contains("+"))
        {
            mobileNumberTv.setText(modelData.getMobile());
        }
        else
        {
            mobileNumberTv.setText("+"+modelData.getMobile());
        }
        if(countryName!=null)
        {
            if(countryName.equals("Qatar")){
                amountTv.setText(modelData.getPackage_amount() + " QAR");
            }
            else
            {
                amountTv.setText(modelData.getPackage_amount() + " AED");
            }
        }
        dateTimeTv.setText(jobDate + "," + Util.convert12HoursFormat(jobTime));
        statusTv.setText("Completed");
        tv_car_name.setText("" + modelData.getPackage_name()+","+modelData.getVehicle_name());
    }

    /**
     * Sets the toolbar title to the package_booking_detail string and binds views by id. It calls
     * selectRegion last, so countryName is ready before set_data picks the currency.
     */
    private void initView() {
        paymentLayout=findViewById(R.id.paymentLayout);
        title_toolbar=findViewById(R.id.title_toolbar);
        title_toolbar.setText(getApplicationContext().getResources().getString(R.string.package_booking_detail));
        cancelTimeTv = findViewById(R.id.cancelTimeTv);
        reasonTv = findViewById(R.id.reasonTv);
        locationTv = findViewById(R.id.locationTv);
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
     * Dials the displayed number, which already carries the "+" added by the fill methods.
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
