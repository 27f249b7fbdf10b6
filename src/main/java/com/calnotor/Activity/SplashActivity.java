/*
 * Runs once per launch and finishes at once, handing off to one of two screens.
 */
package com.calnotor.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.calnotor.Firebase.Notif;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;

import signin.DriverSignIn;

/**
 * The launcher: signs the driver in when no session is stored, starts the location service so the
 * driver's position is stored before the lists load, then opens the home screen, or routes the
 * notification it was opened with.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no stored token it signs in; a null result stores nothing, so the next launch tries
        // again.
        if (MySharedPreferences.getToken(this).isEmpty()) {
            String[] session = DriverSignIn.signIn();
            if (session != null) {
                MySharedPreferences.setUserId(this, session[0]);
                MySharedPreferences.setToken(this, session[1]);
            }
        }
        Util.startLocationService(this);
        Notif notif = (Notif) getIntent().getSerializableExtra("notif");
        // A notification goes, with its data, to NotificationRouter; otherwise MainActivity opens
        // with no extras and shows its default screen.
        Intent intent = new Intent(this, notif != null ? NotificationRouter.class : MainActivity.class);
        if (notif != null) {
            intent.putExtra("notif", notif);
        }
        startActivity(intent);
        // Finishing takes this screen off the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
