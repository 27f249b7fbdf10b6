/*
 * Android creates it once per process before any activity. Its onCreate stores the instance and
 * configures sign-in, and getRetrofit builds the shared Retrofit on first use.
 */
package com.calnotor.Constant;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: configures the sign-in service (Amplify with the Cognito auth plugin, from
 * res/raw/amplifyconfiguration.json) and holds the one Retrofit for the backend.
 */
public class JinoApplication extends Application {
    private static final String TAG = "JinoApplication";
    /**
     * Null until onCreate runs, so getInstance returns null if it is called earlier.
     */
    private static JinoApplication instance;

    private Retrofit retrofit;

    public static synchronized JinoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            Amplify.addPlugin(new AWSCognitoAuthPlugin());
            Amplify.configure(getApplicationContext());
        } catch (AmplifyException e) {
            // A failure is only logged, and startup continues.
            Log.e(TAG, "Could not initialize Amplify", e);
        }
    }

    /** The Retrofit for GlobalControl.BASE_URL, reading JSON with Gson; callbacks run on the main thread. */
    public synchronized Retrofit getRetrofit() {
        // Built lazily under the lock, so concurrent first calls share one instance. BASE_URL is
        // read only here, and Retrofit rejects a base URL whose path does not end in "/".
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(GlobalControl.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
