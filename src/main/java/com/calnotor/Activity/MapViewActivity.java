/*
 * Shows a Google map of a route from a saved start point to a booking point passed in by the
 * launching intent. onCreate sets both end points and then calls checkRequestPermission. That
 * method either asks for location permission or loads the map fragment asynchronously. Once the
 * map is ready, onMapReady turns on the my-location layer, centres the camera on the start point
 * and has Util draw the route. If permission is granted from the prompt,
 * onRequestPermissionsResult runs the same check again, which then loads the map. The toolbar icon
 * serves as a back button that closes the screen.
 */
package com.calnotor.Activity;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.calnotor.R;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;

public class MapViewActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

    Context context;
    GoogleMap googleMap;
    Polyline line;
    ImageView toggle_icon;

    /**
     * Fallback booking coordinates. Each one is replaced only when its own extra is present, so an
     * intent carrying just one extra pairs it with the other default.
     */
    Double booking_lat=26.894480,booking_lng=75.834412;
    /**
     * Pixel size that the pin bitmaps are scaled to in onMapReady, here 100 wide by 120 high.
     */
    int height = 120;
    int width = 100;
    /**
     * Both points are overwritten in onCreate before the map can read them.
     */
    LatLng startLatLng = new LatLng(30.707104, 76.690749);
    LatLng endLatLng = new LatLng(30.721419, 76.730017);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_fragment);
        context=this;
        toggle_icon = findViewById(R.id.toggle_icon);
        // The shared layout's menu icon is swapped for a back arrow here, and onClick and
        // onBackPressed set it back to the menu drawable.
        toggle_icon.setImageResource(R.drawable.back);
        SwitchCompat statusSwitch = findViewById(R.id.statusSwitch);
        statusSwitch.setVisibility(View.GONE);
        toggle_icon.setOnClickListener(this);

        if(getIntent().hasExtra("booking_lat")){
            // If the extra exists but is not a double, the 0.0 default is used.
            booking_lat=getIntent().getDoubleExtra("booking_lat",0.0);
        }
        if(getIntent().hasExtra("booking_lng")){
            booking_lng=getIntent().getDoubleExtra("booking_lng",0.0);
        }

        endLatLng = new LatLng(booking_lat, booking_lng);
        // With no stored position yet the map starts at the booking point.
        startLatLng = MySharedPreferences.getLatitude(context).isEmpty() || MySharedPreferences.getLongitude(context).isEmpty() ? endLatLng
                : new LatLng(Double.parseDouble(MySharedPreferences.getLatitude(context)), Double.parseDouble(MySharedPreferences.getLongitude(context)));
        // Runs last because onMapReady reads startLatLng and endLatLng, which must already be set.
        checkRequestPermission();
    }

    private void checkRequestPermission() {
        // Either location permission is enough for the map; permissions are requested only when
        // neither is held.
        if (ActivityCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the one onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this, new String[]{permission.ACCESS_FINE_LOCATION,
                    permission.ACCESS_NETWORK_STATE, permission.ACCESS_COARSE_LOCATION}, 1);
        } else {
            initilizeMap();
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any grant counts: the driver may allow only the approximate location.
        if (requestCode == 1 && grantResults.length > 0) {
            // When a grant is found, checkRequestPermission now takes its else branch and loads
            // the map; when both are denied, nothing further happens and no map is loaded.
            if ((ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                checkRequestPermission();
            }
        }
    }

    private void initilizeMap() {
        // If the map fragment is missing from the layout, the cast result is null, the exception
        // is only logged and onMapReady never runs.
        try {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Without either location permission, the ready map is kept but shows no location layer,
        // camera move or route.
        if (!(ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        this.googleMap.setMyLocationEnabled(true);
        if (this.googleMap != null) {
            try {
                BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.pinred);
                Bitmap b = bitmapdraw.getBitmap();
                // Scales without filtering to width by height, so 100 by 120 pixels.
                Bitmap user_point = Bitmap.createScaledBitmap(b, width, height, false);

                bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.pingreen);
                b = bitmapdraw.getBitmap();
                Bitmap driver_point = Bitmap.createScaledBitmap(b, width, height, false);

                // Zoom 16 on the start point; the camera is not fitted to the whole route.
                this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLatLng, 16.0F));
                Util.createRoutesOfPickUpDropOff(startLatLng, endLatLng, this.googleMap, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == toggle_icon) {
            if (toggle_icon!=null){
                toggle_icon.setImageResource(R.drawable.menu);
            }
            // Resetting the icon before finishing matches what onBackPressed does.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (toggle_icon!=null){
            toggle_icon.setImageResource(R.drawable.menu);
        }
    }
}
