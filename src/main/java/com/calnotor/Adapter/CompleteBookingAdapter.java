/*
 * Lists a driver's bookings and sends a tap on a row to the screen that fits its state. Each bind
 * fills in the customer's name, vehicle, address, date, 12-hour time, a status label from the
 * numeric status code, and the distance from the stored location. The click listener attached
 * during bind first publishes the list and position to GlobalControl. It then chooses between the
 * vehicle or payment screen, the completed-booking details and the in-progress flow in
 * MainActivity. updateList swaps the list reference without raising any change notification, so
 * the caller has to notify the adapter itself.
 */
package com.calnotor.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Activity.CompleteBookingDetailsActivity;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Beans.DataBean;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.Constant.SweaterConstant;
import com.calnotor.R;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;
import java.util.List;

public class CompleteBookingAdapter extends RecyclerView.Adapter<CompleteBookingAdapter.MyViewHolder> {

    String maputl; // Map Centre
    String icon = "http://203.0.113.10:8080/example/img/pin.ico";   // Used For Map
    /**
     * Shared by reference with the caller, and with GlobalControl.list once any row is tapped.
     */
    List<DataBean> booking_list;
    DisplayImageOptions options;
    Context context;

    /**
     * Builds display options that show the default background while loading, for an empty URI and
     * on failure, with memory and disk caching and EXIF orientation.
     */
    public CompleteBookingAdapter(Context context, List<DataBean> app_list) {
        this.booking_list = app_list;
        this.context = context;

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.defalut_bg);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(new BitmapDrawable(context.getResources(), icon))
                .showImageForEmptyUri(new BitmapDrawable(context.getResources(), icon))
                .showImageOnFail(new BitmapDrawable(context.getResources(), icon))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();


    }


    /**
     * Inflating against the parent without attaching lets the row's XML layout parameters apply.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.child_my_task, viewGroup, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            // Final so that the click listener created below can still read this booking after the
            // bind returns.
            final DataBean model = booking_list.get(position);
            maputl = "http://maps.googleapis.com/maps/api/staticmap?zoom=17&size=900x300&markers=" + icon + "|" + 26.8553 + "," + 75.8147;
            // Prefixing an empty string turns the result of Util.bookingTimeAt into a String
            // before it is shown.
            holder.tvDate.setText("" + (Util.bookingTimeAt(model.getBooking_date())));
            holder.tv_car_name.setText(model.getVehicle_make() + " " + model.getVehicle_model());
            // trim throws on a null first or last name. The outer catch then skips the rest of the
            // bind, including the click listener, so the recycled row keeps its previous listener.
            holder.tvName.setText(model.getFirst_name().trim() + " " + model.getLast_name().trim());
            holder.tvLocation.setText("" + model.getBooking_address().trim());
            holder.tvTime.setText(Util.convert12HoursFormat(model.getBooking_time()));


            // Codes 0 to 4 and 9 each have their own label, and 5 through 8 all read Start Wash.
            // Any other code sets nothing, so a recycled row keeps the label of its previous
            // booking.
            String status = model.getStatus();
            if (status.equalsIgnoreCase("0")) {
                holder.tv_status.setText("Initiated");
            } else if (status.equalsIgnoreCase("1")) {
                holder.tv_status.setText("Schedule");
            } else if (status.equalsIgnoreCase("2")) {
                //Completed
                holder.tv_status.setText("Completed");
            } else if (status.equalsIgnoreCase("3")) {
                //Canceled
                holder.tv_status.setText("Cancelled");
            } else if (status.equalsIgnoreCase("4")) {
                //Refunded
                holder.tv_status.setText("Refund");
            } else if (status.equalsIgnoreCase("5") || status.equalsIgnoreCase("6") || status.equalsIgnoreCase("7") || status.equalsIgnoreCase("8")) {
                holder.tv_status.setText("Start Wash");
            } else if (status.equalsIgnoreCase("9")) {
                holder.tv_status.setText("Reached");
            }

            // This is the distance from the driver's stored location to the booking, shown in
            // kilometres. Missing or non-numeric coordinates leave the distance blank.
            try {
                double value = Util.distance(Double.parseDouble(MySharedPreferences.getLatitude(context)), Double.parseDouble(MySharedPreferences.getLongitude(context)),
                        Double.parseDouble(model.getBooking_lat()), Double.parseDouble(model.getBooking_long()));


                // Below 1 km the value is shown in metres: 0.4567 becomes 456.7 and shows as 456.7
                // m, while 2.3456 shows as 2.35 Km. The pattern keeps at most two decimals and
                // drops trailing zeros.
                if (value < 1) {
                    holder.tv_distamce.setText(new DecimalFormat("#.##").format(value * 1000) + " m");
                } else {
                    holder.tv_distamce.setText(new DecimalFormat("#.##").format(value) + " Km");
                }
            } catch (NumberFormatException e) {
                // Only a NumberFormatException is caught here; any other failure in the distance
                // step goes to the outer catch, and the click listener is then not set on this
                // bind.
                holder.tv_distamce.setText("");
            }

            holder.detailTabTv.setTag(position);
            // Each bind creates a fresh listener that replaces the recycled holder's earlier one.
            // It reads the position captured when this row was bound, not the tag.
            holder.detailTabTv.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    try {
                        // These are set before the checks below, which read GlobalControl.list at
                        // this index, so the list is this adapter's own.
                        GlobalControl.list = booking_list;
                        GlobalControl.pos = position;

                        // Status 2 with a cash payment and payment status 0 opens the vehicle
                        // screen while detail_update is 0, and the payment screen otherwise.
                        if (model.getPayment_type().equalsIgnoreCase("cash") && model.getPayment_status().equalsIgnoreCase("0") && model.getStatus().equalsIgnoreCase("2")) {
                            if (model.getDetail_update() == 0) {
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("type", SweaterConstant.ADDVEHICLE);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("type", SweaterConstant.PAYMENTFRAGMENT);
                                context.startActivity(intent);
                            }

                        } else if (model.getStatus().equalsIgnoreCase("2") || model.getStatus().equalsIgnoreCase("4")) {
                            Intent intent = new Intent(context, CompleteBookingDetailsActivity.class);
                            intent.putExtra("modelData", model);
                            intent.putExtra("type", "completed");
                            context.startActivity(intent);
                        } else {

                            // Only one booking may be in progress at a time
                            if (MySharedPreferences.getCurrentBookingId(context).equals("") || MySharedPreferences.getCurrentBookingId(context).equals(GlobalControl.list.get(GlobalControl.pos).getBooking_id())) {
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("type", "one");
                                intent.putExtra("status", model.getStatus());
                                // CLEAR_TOP brings an existing MainActivity forward and closes the
                                // activities above it; NEW_TASK lets the start succeed even when
                                // the context is not an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);

                            } else {
                                Toast.makeText(context, context.getString(R.string.complete_start_booking), Toast.LENGTH_SHORT).show();
                            }


                        }
                    } catch (Exception e) {
                        // Failures in the click path are only printed, so a tap that throws opens
                        // nothing.
                        e.printStackTrace();
                    }
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // Sized from whichever list the constructor or updateList last set.
        return booking_list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvLocation, tvTime, tvDate, tv_car_name, tv_distamce, tv_status;
        private LinearLayout detailTabTv;


        /**
         * Binds the views once; the click listener is added on each bind rather than here.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            detailTabTv = itemView.findViewById(R.id.detailTabTv);
            tvName = itemView.findViewById(R.id.tvName);
            tv_car_name = itemView.findViewById(R.id.tv_car_name);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            tv_distamce = itemView.findViewById(R.id.tv_distamce);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTime = itemView.findViewById(R.id.tvTime);
            tv_status = itemView.findViewById(R.id.tv_status);


        }
    }

    /**
     * Only swaps the reference; RecyclerView redraws from it after the caller notifies a change.
     */
    public void updateList(List<DataBean> booking_list) {
        this.booking_list = booking_list;
    }

}
