/*
 * Hosts the driver's screens in one container and swaps them by a text name. showIntentScreen
 * picks the first screen from the launching intent, and drawer clicks and outside callers go
 * through displayView, which builds a fragment, replaces the container and closes the drawer. A
 * static reference to the live instance lets the static SetProfile refresh the drawer header from
 * stored preferences, and two static fields hold the wash timer's handler and runnable. onCreate
 * must set that reference before SetProfile runs, and onNewIntent must store the new intent before
 * a screen is chosen, because statusArguments reads the current intent.
 */
package com.calnotor.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.calnotor.Constant.SweaterConstant;
import com.calnotor.Firebase.Notif;
import com.calnotor.Fragment.CancelBooking;
import com.calnotor.Fragment.DriverTask;
import com.calnotor.Fragment.MessageFragment;
import com.calnotor.Fragment.MyTransactionHistory;
import com.calnotor.Fragment.Notification;
import com.calnotor.Fragment.PackageDriverTask;
import com.calnotor.Fragment.PaymentFragment;
import com.calnotor.Fragment.StartWashPackageProcessFragment;
import com.calnotor.Fragment.StartWashProcessFragment;
import com.calnotor.R;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;

/**
 * The driver's home: a drawer of screens beside one fragment container. The intent's "type" extra
 * (with its "status") names the screen to show; a "notif" extra of a chat opens the messages.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Screen names known only to this class; the drawer clicks and the switch in displayView share
     * them, and an intent's "type" extra can name them too.
     */
    private static final String PACKAGEBOOKING = "PackageDriverTask";
    private static final String TRANSACTIONHISTORY = "MyTransactionHistory";

    /** Runs the wash timer; removeMessages is called on it unguarded, so it is never null. */
    public static Handler timeChangeHandler = new Handler(Looper.getMainLooper());
    public static Runnable runnableTimer;

    /**
     * The most recently created MainActivity, read by the static SetProfile; onDestroy clears it
     * only if it still points at the closing instance, so a newer instance that has taken over is
     * kept.
     */
    private static MainActivity current;

    private DrawerLayout drawerLayout;
    private TextView selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before SetProfile below, which does nothing while current is null.
        current = this;
        drawerLayout = findViewById(R.id.drawer_layout);
        int[] items = {R.id.nav_my_booking, R.id.nav_package_booking, R.id.nav_cancel_booking,
                R.id.nav_messages, R.id.nav_transaction_history, R.id.nav_notifications};
        for (int id : items) {
            findViewById(id).setOnClickListener(this);
        }
        SetProfile();
        showIntentScreen(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so statusArguments copies this intent's extras, not the first
        // one's.
        setIntent(intent);
        showIntentScreen(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only on creation.
        Util.startLocationService(this);
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    private void showIntentScreen(Intent intent) {
        // A "type" extra wins over a notification. A chat notification (type 1) opens the messages
        // only when no type is given, and anything else, including a booking notification (type
        // 2), gets HOMEFRAGMENT, which has no case in displayView and so shows DriverTask.
        String type = intent.getStringExtra("type");
        Notif notif = (Notif) intent.getSerializableExtra("notif");
        if (type != null) {
            displayView(type, null, null);
        } else if (notif != null && notif.getType() == 1) {
            displayView("MessageFragment", null, null);
        } else {
            displayView(SweaterConstant.HOMEFRAGMENT, null, null);
        }
    }

    /** Replaces the shown screen with the one named by type. */
    public void displayView(String type, Object a, Object b) {
        // type must not be null, because a switch on a null String throws NullPointerException. a
        // and b reach only the two wash screens, and the other screens ignore them. Any name
        // without a case, such as HOMEFRAGMENT, MYHOMEFRAGMENT or an unknown extra, shows
        // DriverTask.
        Fragment fragment;
        switch (type) {
            case SweaterConstant.NOTIFICATION:
                fragment = Notification.newInstance(this);
                break;
            case SweaterConstant.CANCELBOOKING:
                fragment = CancelBooking.newInstance(this);
                break;
            case "MessageFragment":
                fragment = MessageFragment.newInstance(this);
                break;
            // The wash is complete: the next step is the payment.
            case SweaterConstant.ADDVEHICLE:
            case SweaterConstant.PAYMENTFRAGMENT:
                fragment = PaymentFragment.newInstance(this);
                break;
            // A completed package job goes back to the package lists.
            case SweaterConstant.ADDVEHICLEPACKAGE:
            case PACKAGEBOOKING:
                fragment = PackageDriverTask.newInstance(this);
                break;
            case TRANSACTIONHISTORY:
                fragment = MyTransactionHistory.newInstance(this);
                break;
            case SweaterConstant.STARTWASHPACKAGEPROCESSFRAGMENT:
                fragment = StartWashPackageProcessFragment.newInstance(a, b);
                // The wash screens get every extra of the current intent as their arguments, which
                // is how a "status" extra reaches them.
                fragment.setArguments(statusArguments());
                break;
            case "one":
                fragment = StartWashProcessFragment.newInstance(a, b);
                fragment.setArguments(statusArguments());
                break;
            default:
                fragment = DriverTask.newInstance(this);
                break;
        }
        // commitAllowingStateLoss lets a switch that is requested after the activity has saved its
        // state go through instead of throwing IllegalStateException; such a switch is not kept if
        // the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        DrawerClose();
    }

    /** The "status" extra of the intent that opened the screen, as the intent holds it. */
    private Bundle statusArguments() {
        Bundle arguments = new Bundle();
        if (getIntent().getExtras() != null) {
            arguments.putAll(getIntent().getExtras());
        }
        return arguments;
    }

    @Override
    public void onClick(View v) {
        // Only the notifications item highlights itself here; the other items get their highlight
        // through the public set...Fragment methods below.
        switch (v.getId()) {
            case R.id.nav_my_booking:
                displayView(SweaterConstant.MYHOMEFRAGMENT, null, null);
                break;
            case R.id.nav_package_booking:
                displayView(PACKAGEBOOKING, null, null);
                break;
            case R.id.nav_cancel_booking:
                displayView(SweaterConstant.CANCELBOOKING, null, null);
                break;
            case R.id.nav_messages:
                displayView("MessageFragment", null, null);
                break;
            case R.id.nav_transaction_history:
                displayView(TRANSACTIONHISTORY, null, null);
                break;
            case R.id.nav_notifications:
                displayView(SweaterConstant.NOTIFICATION, null, null);
                markSelected(R.id.nav_notifications);
                break;
        }
    }

    public void OpenDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void DrawerClose() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    public void setMyBookingFragment() {
        markSelected(R.id.nav_my_booking);
    }

    public void setMyPackageBookingFragment() {
        markSelected(R.id.nav_package_booking);
    }

    public void setCancelBookingFragment() {
        markSelected(R.id.nav_cancel_booking);
    }

    public void setMessageFragment() {
        markSelected(R.id.nav_messages);
    }

    public void setTransactionHistoryFragment() {
        markSelected(R.id.nav_transaction_history);
    }

    /**
     * Keeps one highlighted item at a time: the previous one is set back to unselected and
     * transparent before the new one is colored. The id must name a TextView, or the assignment
     * throws ClassCastException.
     */
    private void markSelected(int id) {
        if (selectedItem != null) {
            selectedItem.setSelected(false);
            selectedItem.setBackgroundColor(Color.TRANSPARENT);
        }
        selectedItem = findViewById(id);
        selectedItem.setSelected(true);
        selectedItem.setBackgroundColor(ContextCompat.getColor(this, R.color.unreadcolor));
    }

    /** Fills the drawer header from the stored profile; does nothing when no MainActivity is shown. */
    public static void SetProfile() {
        MainActivity activity = current;
        if (activity == null) {
            return;
        }
        ((TextView) activity.findViewById(R.id.nav_name)).setText(MySharedPreferences.getFirstName(activity)
                + " " + MySharedPreferences.getLastName(activity));
        ((TextView) activity.findViewById(R.id.nav_rating)).setText("Rating: " + MySharedPreferences.getRating(activity));
        ((TextView) activity.findViewById(R.id.nav_today_wash)).setText("Today's washes: " + MySharedPreferences.getTodayWashCount(activity));
        TextView unread = activity.findViewById(R.id.nav_unread);
        int count = MySharedPreferences.getNotificationCount(activity);
        unread.setText(String.valueOf(count));
        // The unread badge is hidden when the stored count is zero or less; for example, 0 gives
        // GONE and 3 shows "3".
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Glide ties the load to this activity's lifecycle, and the user drawable shows until the
        // stored image has loaded.
        Glide.with(activity).load(MySharedPreferences.getProfileImage(activity)).placeholder(R.drawable.user)
                .into((ImageView) activity.findViewById(R.id.nav_profile_image));
    }
}
