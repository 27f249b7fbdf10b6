/*
 * Runs an order cost screen with a two-tap completion: the first tap on the complete button swaps
 * the payment panel for the confirmation panel, and the second shows a wallet credit toast,
 * returns result code 22 and closes. The menu icon closes the screen at any time.
 */
package com.calnotor.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.calnotor.Delegate.ServiceCallbacks;
import com.calnotor.R;

public class OrderCost extends BaseActivity implements View.OnClickListener {
    ImageView toggle_icon;
    Context context;
    TextView complete_button;
    GoogleMap googleMap;
    String booking_lat="26.854675", booking_lng="75.822484";
    LinearLayout llpaymentConformation,llpayment;
    /**
     * Counts confirm taps. It only rises in the first-tap branch, so it goes from 0 to 1 and then
     * selects the completing branch.
     */
    int firstConfirmPressed=0;
    private ServiceCallbacks myInterface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order_cost);
        context = this;
        toggle_icon = findViewById(R.id.menu_icon);
        complete_button= findViewById(R.id.complete_button);
        llpaymentConformation= findViewById(R.id.llpaymentConformation);
        llpayment= findViewById(R.id.llpayment);
        complete_button.setOnClickListener(this);
        // Starts with only the payment panel shown, matching firstConfirmPressed being 0.
        llpaymentConformation.setVisibility(View.GONE);
        llpayment.setVisibility(View.VISIBLE);
        toggle_icon.setOnClickListener(this);
        }

    /**
     * This is an ordinary void method, despite sharing the class name, so the callback is stored
     * only when a caller invokes it explicitly.
     */
    public void OrderCost(ServiceCallbacks myInterface){
        this.myInterface=myInterface;

    }
    @Override
    public void onClick(View v) {
        if (v == toggle_icon) {
            finish();
        }
       if(v==complete_button)
       {
           // First press shows the confirmation panel, second press completes
           if (firstConfirmPressed==1) {
               Toast.makeText(context,"$50 credit in your wallet",Toast.LENGTH_SHORT).show();
               // Result code 22 tells the calling activity that the order was completed and not
               // just closed.
               setResult(22);
               finish();
           }
        else
           {
               llpayment.setVisibility(View.GONE);
               llpaymentConformation.setVisibility(View.VISIBLE);
               firstConfirmPressed++;
           }
       }
    }

}
