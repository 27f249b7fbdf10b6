/*
 * Receives push broadcasts, wakes the screen and hands the same Intent to AppService as a wakeful
 * start, then also shows a notification itself. Every extra of the broadcast is copied into a
 * JSONObject, which is stringified and reparsed with Gson. So type, body, title and phoneNumber
 * must be top-level extras here, while AppService looks only at a push_message extra. The
 * type-to-Notif mapping and the Booking EventBus post match AppService.
 */
package com.calnotor.Firebase;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.calnotor.Utils.MessageEvent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

public class FirebaseBackgroundService extends WakefulBroadcastReceiver {
    private static final String TAG = "FirebaseService";

    /**
     * Plays the default notification sound once; the player releases itself on completion, and a
     * failed create or start is only printed.
     */
    public void ringtoneNotification(Context context) {
        try {
            MediaPlayer mp = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mp.setLooping(false);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "I'm in!!!");
        try {

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Turns the screen on for ten seconds as the push arrives.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
            wakeLock.acquire(10000);
            // setComponent changes this Intent in place, so startWakefulService sends the
            // broadcast Intent itself, extras included, to AppService.
            ComponentName comp = new ComponentName(context.getPackageName(), AppService.class.getName());
            // Start the service, keeping the device awake while it is launching.
            startWakefulService(context, (intent.setComponent(comp)));
            // RESULT_OK is the result reported back if the broadcast was sent ordered.
            setResultCode(Activity.RESULT_OK);

            if (intent.getExtras() != null) {
                JSONObject extrasJson = new JSONObject();

                // put throws JSONException for values it cannot hold, which the outer catch logs,
                // skipping the notification; the service start above has already happened by then.
                for (String key : intent.getExtras().keySet()) {
                    Object value = intent.getExtras().get(key);
                    Log.e("FirebaseDataReceiver", "Key: " + key + " Value: " + value);
                    extrasJson.put(key, value);
                }
                Log.e("", "extrasJson :: " + extrasJson);
                Notif notif = new Notif();
                String data = String.valueOf(extrasJson);
                Log.i("MainActivity: ", "Key data: " + data + "\n");
                JsonParser parser = new JsonParser();
                if (data != null) {
                    // A missing type, phoneNumber, title or body key gives null from get, so
                    // getAsString throws and no notification is shown from this receiver.
                    JsonObject obj = parser.parse(data).getAsJsonObject();
                    if (Objects.equals(obj.get("type").getAsString(), "Chat")) {
                        Log.i("MainActivity: ", "Key data: " + obj.get("type").getAsString() + "\n");
                        notif.setType(1);
                        notif.setPhoneNumber(obj.get("phoneNumber").getAsString());
                        // body must contain ':'. "A: hi" becomes "A\n hi". Without a colon, index
                        // 1 is out of range. Later colons stay in the text.
                        notif.setDescription(obj.get("body").getAsString().split(":", 2)[0]
                                + "\n" + obj.get("body").getAsString().split(":", 2)[1]);
                        setupNotification(context, notif);
                    } else if (Objects.equals(obj.get("type").getAsString(), "Booking")) {
                        Log.i("MainActivity: ", "Key data: " + obj.get("type").getAsString() + "\n");
                        notif.setType(2);
                        notif.setDescription(obj.get("title").getAsString() + "\n" + obj.get("body").getAsString());
                        setupNotification(context, notif);
                        // Subscribers on the default EventBus hear of the booking after its
                        // notification is posted.
                        EventBus.getDefault().post(new MessageEvent());
                    } else {
                        notif.setType(2);
                        notif.setDescription(obj.get("title").getAsString() + "\n" + obj.get("body").getAsString());
                        setupNotification(context, notif);
                    }

                } else {
                    Log.i("MainActivity: ", "Key: " + null + "\n");
                }
            }

        } catch (Exception e) {
            Log.e("", "FirebaseDataReceiver :: " + e.toString());
        }
    }

    private void setupNotification(Context context, Notif notif) {
        int type = notif.getType();
        // Only types 1 to 3 pass; the branches above set 1 or 2.
        if (type == 1 || type == 2 || type == 3) {
            notifyTypeShow(context, notif);
        }
    }

    private void notifyTypeShow(Context context, Notif notif) {
        // The receiver is not itself a Context, so the one passed to onReceive is used.
        DeviceHelper.fireNotification(context, notif.getTitle(), notif.getDescription(), notif);
    }

}
