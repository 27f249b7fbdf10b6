/*
 * A started, not bound, service. Each start checks permission, then, for the GPS and network
 * providers the device has, stores the last known position and subscribes the listener field,
 * which stores every later fix. onDestroy removes that same listener, which is why it is a field
 * and not a new object per request.
 */
package com.calnotor.Utils;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * Keeps the driver's position in MySharedPreferences (latitude and longitude as text) from the
 * GPS and network providers while location permission is held. Stopped by Util.stopLocationService.
 */
public class LocationService extends Service {
    private static final String TAG = "LocationService";
    /**
     * Fixes come no more often than about every 10 000 ms, and only after a move of at least 10 m.
     */
    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;

    private LocationManager locationManager;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            store(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Either fine or coarse permission is enough; with neither, the service stops itself and
        // is not restarted.
        if (!hasPermission()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Skips a provider the device lacks, since asking an unknown provider for updates
                // throws.
                if (locationManager.getAllProviders().contains(provider)) {
                    // Stores a cached fix at once so a position exists before the first update;
                    // store ignores the null returned when the provider has none.
                    store(locationManager.getLastKnownLocation(provider));
                    // Registering the same listener again replaces its earlier request for that
                    // provider, so repeated starts do not pile up subscriptions.
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, listener);
                }
            }
        } catch (SecurityException e) {
            // Permission taken away between the check and the request lands here, and the service
            // keeps running.
            Log.e(TAG, "Location permission was withdrawn", e);
        }
        return START_STICKY;
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void store(Location location) {
        if (location != null) {
            MySharedPreferences.setLatitude(this, String.valueOf(location.getLatitude()));
            MySharedPreferences.setLongitude(this, String.valueOf(location.getLongitude()));
        }
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
