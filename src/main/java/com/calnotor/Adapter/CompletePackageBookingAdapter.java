/*
 * Lists package bookings with the same row layout as the single-booking list, and opens a detail
 * screen chosen by status when a row is tapped. Each bind splits the job time into date and time,
 * then fills in the vehicle, first name, address, a status label for codes 1 to 5, and the
 * distance from the stored location. The holder registers itself as the click handler once. At
 * click time it finds the row with getAdapterPosition, records it in
 * GlobalControl.posPackageComplete, and starts the pending, completed or in-progress screen.
 * updateList swaps the list reference without notifying the adapter.
 */
package com.calnotor.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Activity.CompletePackageBookingDetailsActivity;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Activity.PackagePandingBookingDetailActivity;
import com.calnotor.Beans.PackageModelTest;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.Constant.SweaterConstant;
import com.calnotor.R;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class CompletePackageBookingAdapter extends RecyclerView.Adapter<CompletePackageBookingAdapter.MyViewHolder> {

    String maputl; // Map Centre
    String icon = "http://203.0.113.10:8080/example/img/pin.ico";   // Used For Map
    /**
     * Held by reference from the caller; the pending-booking screen receives this whole list as an
     * extra.
     */
    List<PackageModelTest> myPackageBookinglist;
    DisplayImageOptions options;
    Context context;
    /**
     * These are fields kept across binds; each bind clears them first, so a row whose job time is
     * null shows no date or time.
     */
    private String jobDate, jobTime;
    private final MyProgressDialog progressDialog;

    /**
     * Builds the same default-background display options as the single-booking list, plus a
     * progress dialog tied to this context.
     */
    public CompletePackageBookingAdapter(Context context, List<PackageModelTest> app_list) {
        this.myPackageBookinglist = app_list;
        this.context = context;

        progressDialog = new MyProgressDialog(context);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.defalut_bg);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(new BitmapDrawable(context.getResources(), icon))
                .showImageForEmptyUri(new BitmapDrawable(context.getResources(), icon))
                .showImageOnFail(new BitmapDrawable(context.getResources(), icon))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.child_my_task, viewGroup, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            maputl = "http://maps.googleapis.com/maps/api/staticmap?zoom=17&size=900x300&markers=" + icon + "|" + 26.8553 + "," + 75.8147;

            // Job time holds the date and the time separated by a space
            jobDate = jobTime = "";
            // A job time without a space leaves only one part, so reading the second throws and
            // the outer catch skips the rest of this row. A value such as A B C keeps A and B and
            // drops C.
            if (myPackageBookinglist.get(position).getJob_time() != null) {
                String[] jobTimeParts = myPackageBookinglist.get(position).getJob_time().split(" ");
                jobDate = jobTimeParts[0];
                jobTime = jobTimeParts[1];
            }

            holder.tvDate.setText("" + jobDate);
            holder.tv_car_name.setText(myPackageBookinglist.get(position).getVehicle_name());
            // Only the first name is shown, trimmed; a null name throws and ends the bind early.
            holder.tvName.setText(myPackageBookinglist.get(position).getUser_fistname().trim());
            holder.tvLocation.setText("" + myPackageBookinglist.get(position).getUser_address());
            holder.tvTime.setText(Util.convert12HoursFormat(jobTime));


            // These codes differ from the single-booking list: here 2 is Driver Accepted and 5 is
            // Completed. An unknown code leaves the label from the previous bind.
            String status = myPackageBookinglist.get(position).getStatus();
            if (status.equalsIgnoreCase("1")) {
                holder.tv_status.setText("Schedule");
            } else if (status.equalsIgnoreCase("2")) {
                holder.tv_status.setText("Driver Accepted");
            } else if (status.equalsIgnoreCase("3")) {
                holder.tv_status.setText("Reached");
            } else if (status.equalsIgnoreCase("4")) {
                holder.tv_status.setText("Start Wash");
            } else if (status.equalsIgnoreCase("5")) {
                holder.tv_status.setText("Completed");
            }

            // There is no local catch here, so an unparsable coordinate goes to the outer catch,
            // which leaves the distance and the tag as last bound.
            double value = Util.distance(Double.parseDouble(MySharedPreferences.getLatitude(context)), Double.parseDouble(MySharedPreferences.getLongitude(context)),
                    Double.parseDouble(myPackageBookinglist.get(position).getUser_latitude()), Double.parseDouble(myPackageBookinglist.get(position).getUser_longitude()));

            if (value < 1) {
                // The pattern forces no integer digit, so 0.0004 km shows as .4 m, while 0.5 km
                // shows as 500 m and 1.5 shows as 1.5 Km.
                holder.tv_distamce.setText(new DecimalFormat(".##").format(value * 1000) + " m");
            } else {
                holder.tv_distamce.setText(new DecimalFormat(".##").format(value) + " Km");
            }


            Log.e("tag", "set position" + position);
            holder.detailTabTv.setTag(position);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return myPackageBookinglist.size();
    }


    /**
     * The holder handles clicks itself and registers once in the constructor, so no new listener
     * is made on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName, tvLocation, tvTime, tvDate, tv_car_name, tv_distamce, tv_status;
        private LinearLayout detailTabTv;


        public MyViewHolder(View itemView) {
            super(itemView);
            detailTabTv = itemView.findViewById(R.id.detailTabTv);
            detailTabTv.setOnClickListener(this);
            tvName = itemView.findViewById(R.id.tvName);
            tv_car_name = itemView.findViewById(R.id.tv_car_name);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            tv_distamce = itemView.findViewById(R.id.tv_distamce);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTime = itemView.findViewById(R.id.tvTime);
            tv_status = itemView.findViewById(R.id.tv_status);


        }


        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.detailTabTv) {
                try {
                    // Resolved at click time, so the row follows inserts and moves. While no
                    // position is available this is -1, and the lookup throws into the catch
                    // below.
                    int position = getAdapterPosition();
                    final PackageModelTest model = myPackageBookinglist.get(position);
                    // Recorded before any branch, so it is set whichever screen opens.
                    GlobalControl.posPackageComplete = position;
                    if (myPackageBookinglist.get(position).getStatus().equals("1")) {
                        Intent intent = new Intent(context, PackagePandingBookingDetailActivity.class);
                        intent.putExtra("position", position);
                        // The cast succeeds only when the list's class is Serializable, as
                        // ArrayList is; otherwise it throws, and the catch below opens nothing.
                        intent.putExtra("arraylist", (Serializable) myPackageBookinglist);
                        context.startActivity(intent);
                    } else if (myPackageBookinglist.get(position).getStatus().equals("5")) {
                        Intent intent = new Intent(context, CompletePackageBookingDetailsActivity.class);
                        intent.putExtra("modelData", model);
                        intent.putExtra("type", "completed");
                        context.startActivity(intent);
                        Log.i("", "Let's go for Complete Screen :::");
                    } else {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("type", SweaterConstant.STARTWASHPACKAGEPROCESSFRAGMENT);
                        intent.putExtra("status", myPackageBookinglist.get(position).getStatus());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The next click reads from this list, since onClick looks up rows at click time.
     */
    public void updateList(List<PackageModelTest> booking_list) {
        this.myPackageBookinglist = booking_list;
    }

}
