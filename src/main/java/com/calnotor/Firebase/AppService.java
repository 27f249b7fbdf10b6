/*
 * Runs as a started service that reads a JSON push from the push_message extra, turns it into a
 * Notif by its type field and shows it through DeviceHelper.fireNotification. Chat pushes get type
 * 1 and keep the phone number. Booking pushes get type 2 and also post a MessageEvent on the
 * default EventBus. Any other type is shown as type 2 with the title over the body. Any parse or
 * lookup failure is logged and the push is dropped.
 */
package com.calnotor.Firebase;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.calnotor.Utils.MessageEvent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class AppService extends Service {
    private String user_type;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("", " MyService Created ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {


            if (intent.getExtras() != null) {
                Log.i("MainActivity: ", "Key intent: " + intent + "\n");
                Notif notif = new Notif();
                String data = intent.getStringExtra("push_message");
                Log.i("MainActivity: ", "Key data: " + data + "\n");
                JsonParser parser = new JsonParser();
                if (data != null) {
                    // A missing type, phoneNumber, title or body key makes get return null, so
                    // getAsString throws and the catch below drops the whole push.
                    JsonObject obj = parser.parse(data).getAsJsonObject();
                    if (Objects.equals(obj.get("type").getAsString(), "Chat")) {
                        Log.i("MainActivity: ", "Key data: " + obj.get("type").getAsString() + "\n");
                        notif.setType(1);
                        notif.setPhoneNumber(obj.get("phoneNumber").getAsString());
                        // body must contain ':'. "A: hi" becomes "A\n hi". Without a colon, index
                        // 1 is out of range. Later colons stay in the text.
                        notif.setDescription(obj.get("body").getAsString().split(":", 2)[0]
                                + "\n" + obj.get("body").getAsString().split(":", 2)[1]);
                        setupNotification(notif);
                    } else if (Objects.equals(obj.get("type").getAsString(), "Booking")) {
                        Log.i("MainActivity: ", "Key data: " + obj.get("type").getAsString() + "\n");
                        notif.setType(2);
                        notif.setDescription(obj.get("title").getAsString() + "\n" + obj.get("body").getAsString());
                        setupNotification(notif);
                        // Posted after the notification is queued, so subscribers learn of a new
                        // booking even if the user never taps it.
                        EventBus.getDefault().post(new MessageEvent());
                    } else {
                        notif.setType(2);
                        notif.setDescription(obj.get("title").getAsString() + "\n" + obj.get("body").getAsString());
                        setupNotification(notif);
                    }

                } else {
                    Log.i("MainActivity: ", "Key: " + null + "\n");
                }
            }

        } catch (Exception e) {
            Log.i("MainActivity: ", "Key: " + e.toString() + "\n");
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void setupNotification(Notif notif) {
        int type = notif.getType();
        // Only types 1 to 3 are shown; every branch above sets 1 or 2, so each parsed push gets
        // through.
        if (type == 1 || type == 2 || type == 3) {
            notifyTypeShow(notif);
        }
    }

    private void notifyTypeShow(Notif notif) {
        DeviceHelper.fireNotification(getApplicationContext(), notif.getTitle(), notif.getDescription(), notif);
    }
}
