/*
 * Acts as a pass-through screen that reads a serialized Notif from the launching intent and
 * forwards it to MainActivity according to its type. After forwarding, it finishes so it does not
 * stay on the back stack.
 */
package com.calnotor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calnotor.Firebase.Notif;
import com.calnotor.R;

public class NotificationRouter extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty);
        Notif notif = (Notif) getIntent().getSerializableExtra("notif");

        // With no Notif extra, the activity closes at once without launching anything.
        if(notif!=null){
            Log.e("","notif.getDescription(). ::: "+notif.getDescription());
            setupNotification(notif);
        }else{
            Log.e("","notif.getDescription(). ::: "+notif);
            finish();
        }
    }

    private void setupNotification(Notif notification) {
        Log.i("Notification", "This is the Setup");
        // Types 1 and 2 both open MainActivity with the same extra. Any other type matches no
        // case, so finish is never called and this empty screen stays open.
        switch (notification.getType()) {
            case 1:
                gotoChatProvider(notification);
                break;
            case 2:
                gotoHomeProvider(notification);
                break;
        }
    }

    private void gotoHomeProvider(Notif item) {
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity receives the same object under the same "notif" key.
        intent.putExtra("notif", item);
        startActivity(intent);
        finish();
    }

    private void gotoChatProvider(Notif item) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("notif", item);
        startActivity(intent);
        finish();
    }

}
