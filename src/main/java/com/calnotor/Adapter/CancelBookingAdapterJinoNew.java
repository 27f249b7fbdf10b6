/*
 * Shows cancelled DataBean bookings as cards with the vehicle, a VAT-inclusive price, time and
 * date, the customer's first name and a car image. A tap opens CompleteBookingDetailsActivity for
 * that booking. Construction also reverse-geocodes the stored device location once. It writes the
 * parsed coordinates into the static latitude and longitude fields shared by all instances, and
 * keeps the country name. Each bind stores the row's position in rl_main's tag, and the click
 * handler reads it back to pick the booking.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Activity.CompleteBookingDetailsActivity;
import com.calnotor.Beans.DataBean;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.R;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.PicassoTrustAll;
import com.calnotor.Utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Locale;

public class CancelBookingAdapterJinoNew extends RecyclerView.Adapter<CancelBookingAdapterJinoNew.MyViewHolder> {

    String icon = "http://203.0.113.10:8080/app/img/pin.ico";

    /**
     * Static, so every instance sees the last location stored by any constructor. When the stored
     * strings are empty the earlier values are kept, and 0.0 is used if none was ever set.
     */
    public static double longitude;
    public static double latitude;
    List<DataBean> booking_list;
    Context context;
    String maputl;
    DisplayImageOptions options;


    public CancelBookingAdapterJinoNew(Context context, List<DataBean> booking_list) {
        this.booking_list = booking_list;
        this.context = context;
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.defalut_bg);

        options = new DisplayImageOptions.Builder()

                .showImageOnLoading(new BitmapDrawable(context.getResources(), icon))

                .showImageForEmptyUri(new BitmapDrawable(context.getResources(), icon))

                .showImageOnFail(new BitmapDrawable(context.getResources(), icon))

                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .build();

        // Geocoder.getFromLocation blocks, so construction waits on the lookup on the calling
        // thread.
        selectRegion();

    }

    private String countryName;



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mybooking_child, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
        try {
            viewHolder.txt_carname.setText(booking_list.get(position).getVehicle_model()+","+booking_list.get(position).getVehicle_make());
            try {
                // The VAT part is amount/100*vat; for example, an amount of "200" with vat 5 gives
                // 10.0. That value goes through Util.pad and is parsed back before it is added, so
                // Util.pad must return numeric text.
                double  vatAmount =  Double.parseDouble(booking_list.get(position).getBooking_amount())/100*booking_list.get(position).getVat();
                double total = Double.parseDouble(booking_list.get(position).getBooking_amount())+Double.parseDouble(Util.pad(vatAmount));
                viewHolder.txt_price.setText(Util.pad(total)+" "+booking_list.get(position).getCurrency());
            } catch (Exception e) {
                Log.e("", "Number formate exception");
            }
            viewHolder.txt_timeeee.setText(Util.convert12HoursFormatCancel(booking_list.get(position).getBooking_date()) + " on " + Util.bookingTimeAt(booking_list.get(position).getBooking_date()));
            viewHolder.txt_username.setText("" + booking_list.get(position).getFirst_name());

            // The position at bind time, read back in onClick to choose which booking to open.
            viewHolder.rl_main.setTag(position);

            // An empty image name falls back to the default drawable. A null name throws, and the
            // outer catch leaves the image the recycled view already had.
            if (!booking_list.get(position).getImg().isEmpty()) {
                PicassoTrustAll.getInstance(context).load(GlobalControl.IMAGE_BASE_URL + booking_list.get(position).getImg()).into(viewHolder.img_car);
            } else {
                viewHolder.img_car.setImageResource(R.drawable.defalut_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectRegion() {
        try {
            // Empty stored values skip parsing, so the static fields keep their earlier values.
            if (!MySharedPreferences.getLatitude(context).isEmpty()) {
                latitude = Double.parseDouble(MySharedPreferences.getLatitude(context));
            }
            if (!MySharedPreferences.getLongitude(context).isEmpty()) {
                longitude = Double.parseDouble(MySharedPreferences.getLongitude(context));
            }
            Log.i("", "latitude, longitude : " + latitude + longitude);
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Asks for at most one result. An empty list makes get(0) throw into the catch, which
            // leaves countryName unset.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            // Removes the ", country" suffix from the first address line.
            String address = addresses.get(0).getAddressLine(0).replace(", " + addresses.get(0).getCountryName(), "");
            countryName = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String sub_locality = addresses.get(0).getSubLocality();
            String adminArea = addresses.get(0).getAdminArea();
            String city = addresses.get(0).getLocality();
            Log.i("", "address :: " + address);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return booking_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName;
        private RatingBar rating_bar;
        private TextView tvLocation;
        private TextView tv_distamce;
        private LinearLayout detailTabTv;
        private TextView txt_carname, txt_timeeee, txt_price, txt_username;
        private ImageView img_car;
        private RelativeLayout rl_main;

        public MyViewHolder(View itemView) {
            super(itemView);
            rating_bar = itemView.findViewById(R.id.rating_bar);
            txt_carname = itemView.findViewById(R.id.txt_carname);
            txt_timeeee = itemView.findViewById(R.id.txt_timeeee);
            txt_price = itemView.findViewById(R.id.txt_price);
            img_car = itemView.findViewById(R.id.img_car);
            txt_username = itemView.findViewById(R.id.txt_username);
            rl_main = itemView.findViewById(R.id.rl_main);
            // Only the outer layout is wired for taps; the other views in the row are not.
            rl_main.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_main:
                    // The tag holds the position from the last bind. The same booking is sent
                    // twice, as both modelData and cancellist, along with the position and the
                    // "cancel" type.
                    int pos = (int) view.getTag();
                    Intent in = new Intent(context, CompleteBookingDetailsActivity.class);
                    in.putExtra("modelData",booking_list.get(pos));
                    in.putExtra("cancellist", booking_list.get(pos));
                    in.putExtra("position", pos);
                    in.putExtra("type", "cancel");
                    context.startActivity(in);
                    break;
            }
        }
    }
}
