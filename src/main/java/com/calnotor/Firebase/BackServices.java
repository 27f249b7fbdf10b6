/*
 * Does the same push handling as a started service, but as queued JobIntentService work. Each
 * Intent's push_message JSON is parsed and mapped to a Notif by its type, then shown through
 * DeviceHelper.fireNotification. Booking pushes also post a MessageEvent. Work items run one at a
 * time on a background thread, and a failure is logged and only that item dropped.
 */
package com.calnotor.Firebase;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.calnotor.Utils.MessageEvent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class BackServices extends JobIntentService {
    private static String TAG = BackServices.class.getName();

    /**
     * Job id 1001 must stay the same for every enqueueWork call for this class. The Intent given
     * here carries no extras, so its work item only logs.
     */
    public static void startService(Context context) {
        enqueueWork(context, BackServices.class, 1001, new Intent());
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.i("MainActivity: sssssssss", "Key intent: " + intent + "\n");
        // Exceptions end only the current item; onHandleWork returns normally so the queue moves
        // on.
        try {
            if (intent.getExtras() != null) {
                Log.i("MainActivity: ", "Key intent: " + intent + "\n");
                Notif notif = new Notif();
                String data = intent.getStringExtra("push_message");
                Log.i("MainActivity: ", "Key data: " + data + "\n");
                JsonParser parser = new JsonParser();
                if (data != null) {
                    // Any missing key among type, phoneNumber, title or body yields null from get,
                    // so getAsString throws and the catch drops the item.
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
                        // Subscribers on the default EventBus hear of the booking after its
                        // notification is posted.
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
    }

    private void setupNotification(Notif notif) {
        int type = notif.getType();
        // Types 1 to 3 pass; the branches above set only 1 or 2, so every parsed push is shown.
        if (type == 1 || type == 2 || type == 3) {
            notifyTypeShow(notif);
        }
    }

    private void notifyTypeShow(Notif notif) {
        DeviceHelper.fireNotification(getApplicationContext(), notif.getTitle(), notif.getDescription(), notif);
    }

}
