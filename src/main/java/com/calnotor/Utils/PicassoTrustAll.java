/*
 * Builds one Picasso from the application context on the first call and returns that same instance
 * afterwards; the lock stops two simultaneous first calls from building two.
 */
package com.calnotor.Utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/** The app's one Picasso, built for the application context. */
public class PicassoTrustAll {
    private static Picasso instance;

    public static synchronized Picasso getInstance(Context context) {
        if (instance == null) {
            instance = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return instance;
    }
}
