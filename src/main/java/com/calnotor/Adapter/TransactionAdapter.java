/*
 * Shows transaction records as RecyclerView rows and opens a booking-details screen when a row is
 * tapped. The constructor reads the saved latitude and longitude from MySharedPreferences,
 * reverse-geocodes them once and keeps the country name, which onBindViewHolder later uses to
 * choose the currency suffix for every row. Each bind stores the row's position as a tag on the
 * row background, and the click handler reads that tag to decide which list entry goes into the
 * Intent. Latitude and longitude are static, so every adapter instance shares them.
 */
package com.calnotor.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Activity.CompleteBookingDetailsActivity;
import com.calnotor.Beans.DataBean;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.R;
import com.calnotor.Utils.CustomTexViewRegular;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.PicassoTrustAll;
import com.calnotor.Utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.List;
import java.util.Locale;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.MyViewHolder> {
    List<DataBean> transactionList;
    Context context;
    DisplayImageOptions options;
    /**
     * Stays null until selectRegion succeeds; while it is null, every row is priced in AED.
     */
    private String countryName;
    /**
     * Static, so these start at 0.0 and keep the last parsed values across instances whenever a
     * saved preference is empty.
     */
    public static double latitude,longitude;
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CustomTexViewRegular userNameTv,txtTransactionId,txtTime,txtPrice,txtPaymentType;

        private RelativeLayout rowBg;

        private CircleImageView circleimageview;

        public MyViewHolder(View view) {
            super(view);

            rowBg=itemView.findViewById(R.id.row_bg);

            circleimageview=itemView.findViewById(R.id.circleimageview);

            userNameTv=itemView.findViewById(R.id.userNameTv);
            txtTransactionId=itemView.findViewById(R.id.txt_transactionId);
            txtTime=itemView.findViewById(R.id.txt_time);
            txtPrice=itemView.findViewById(R.id.txt_price);
            txtPaymentType=itemView.findViewById(R.id.txt_paymentType);
            rowBg.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.row_bg){
                // The tag is set in onBindViewHolder, so this is the position that row was last
                // bound at; it alone selects the bean sent to the details screen.
                int  position = (int) v.getTag();
                String booking_id = transactionList.get((getAdapterPosition())).getBooking_id();
                getBookingDetails(booking_id,position);
            }
        }
    }


	
	
	

	   public TransactionAdapter(Context context,List<DataBean> transactionList){
        this.context=context;
        this.transactionList=transactionList;
        // The decoded default bitmap becomes the loading, empty-URI and failure placeholder in the
        // DisplayImageOptions.
        Bitmap infoImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.defalut_bg);
        options = new DisplayImageOptions.Builder()
						.showImageOnLoading(new BitmapDrawable(context.getResources(), infoImage))
						.showImageForEmptyUri(new BitmapDrawable(context.getResources(), infoImage))
						.showImageOnFail(new BitmapDrawable(context.getResources(), infoImage))
						.cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true).build();
        // Runs synchronously in the constructor, so countryName is settled before the first bind
        // reads it.
        selectRegion();

    }
	
	

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
     
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transaction_list_row, parent, false);

        return new MyViewHolder(itemView);
    }
    
    
    private void selectRegion() {
        try {

            // An empty stored value skips parsing and leaves the static coordinate unchanged; a
            // non-numeric value throws and is caught below.
            if(!MySharedPreferences.getLatitude(context).isEmpty()){
                latitude =  Double.parseDouble(MySharedPreferences.getLatitude(context));
            }
            if(!MySharedPreferences.getLongitude(context).isEmpty()){
                longitude =   Double.parseDouble(MySharedPreferences.getLongitude(context));
            }
            Log.i("", "latitude, longitude : " + latitude + longitude);
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(context, Locale.getDefault());
            // At most one result is requested; if the list comes back empty, get(0) throws, the
            // catch logs it and countryName keeps its old value.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // Strips ", <country>" from the first address line, e.g. "Street 5, Doha, Qatar"
            // becomes "Street 5, Doha".
            String address = addresses.get(0).getAddressLine(0).replace(", "+addresses.get(0).getCountryName(),"");
            countryName = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String subLocality = addresses.get(0).getSubLocality();
            String adminArea = addresses.get(0).getAdminArea();
            String locality = addresses.get(0).getLocality();
            Log.i("", "address :: " + address);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.userNameTv.setText(transactionList.get(position).getFirst_name());
        // A null or empty transaction id is shown as "NA".
        if(transactionList.get(position).getTransaction_id() !=null && !transactionList.get(position).getTransaction_id().equalsIgnoreCase("")){
            holder.txtTransactionId.setText(transactionList.get(position).getTransaction_id()); }else {
            holder.txtTransactionId.setText("NA");
        }
        // On a ParseException the time view is left untouched, so a recycled row keeps the text it
        // had before.
        try {
            holder.txtTime.setText(Util.calculateTimeDiffFromNow(transactionList.get(position).getCreated(), context));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Exact, case-sensitive match; any other country name, or null, falls through to AED.
        if("Qatar".equals(countryName)){
            holder.txtPrice.setText(transactionList.get(position).getAmount()+" QAR");
        }else{
            holder.txtPrice.setText(transactionList.get(position).getAmount() +" AED");
        }
        holder.txtPaymentType.setText(transactionList.get(position).getPayment_type());
        // Read back in MyViewHolder.onClick to find the tapped entry.
        holder.rowBg.setTag(position);

        // A non-empty image path is appended to IMAGE_BASE_URL; an empty one sets the default
        // drawable, which also replaces any image left from a recycled row.
        if(!transactionList.get(position).getImg().equals("")){
            PicassoTrustAll.getInstance(context)
                    .load(GlobalControl.IMAGE_BASE_URL+ transactionList.get(position).getImg())
                    .into(holder.circleimageview);
        }
        else {
            holder.circleimageview.setImageResource(R.drawable.defalut_bg);
        }
    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }
	
	 /**
	  * Puts the same bean under both "modelData" and "cancellist", together with the position and
	  * the type "booking", then starts the activity from the adapter's context.
	  */
	 private void getBookingDetails(String bookingId, int position) {
        Intent intent = new Intent(context, CompleteBookingDetailsActivity.class);
        intent.putExtra("modelData",transactionList.get(position));
        intent.putExtra("cancellist",transactionList.get(position));
        intent.putExtra("position", position);
        intent.putExtra("type","booking");
        context.startActivity(intent);
    }



}
