/*
 * Binds package booking records into rows that show the date, the 12-hour time, the customer, the
 * vehicle, the address, a label for the numeric status code and the distance from the device's
 * stored location. Tapping a row's detail area sends the user to a screen chosen by that booking's
 * status. Binding and clicking both read the same list field by position, so a list swapped in
 * through updateList is used by both. Before it starts any screen, the click path records the
 * tapped position in the static GlobalControl.posPackage.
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

public class PackageBookingAdapter extends RecyclerView.Adapter<PackageBookingAdapter.MyViewHolder> {
    /**
     * The placeholder bitmap is decoded once per adapter and wrapped for the loading, empty-URI
     * and failure states, with memory and disk caching on.
     */
    public PackageBookingAdapter(Context context, List<PackageModelTest> myPackageBookinglist) {
        this.myPackageBookinglist = myPackageBookinglist;
        this.context = context;
        this.progressDialog = new MyProgressDialog(context);
        Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.defalut_bg);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(new BitmapDrawable(context.getResources(), mBitmap)).showImageForEmptyUri(new BitmapDrawable(context.getResources(), mBitmap))
                .showImageOnFail(new BitmapDrawable(context.getResources(), mBitmap)).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    /**
     * The list is held by reference, not copied, and is replaced wholesale by updateList.
     */
    List<PackageModelTest> myPackageBookinglist;

    Context context;
    DisplayImageOptions options;
    String icon = "http://203.0.113.10:8080/app/img/pin.ico";
    private final MyProgressDialog progressDialog;
    private String maputl, jobDate, jobTime;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new View
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.child_my_task, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            double userLat = 26.8553;
            double userLong = 75.8147;
            maputl = "http://maps.googleapis.com/maps/api/staticmap?zoom=17&size=900x300"
                    + "&markers=" + icon + "|" + userLat + "," + userLong;

            // These are instance fields shared by every row, so they are cleared on each bind;
            // without this, a booking with a null job_time would show the date and time of the row
            // bound before it.
            jobDate = jobTime = "";
            if (myPackageBookinglist.get(position).getJob_time() != null) {
                // job_time is split on a space, so "D T" gives jobDate "D" and jobTime "T"; a
                // value with no space makes index 1 throw, and the catch below then ends binding
                // for this row.
                String[] jobTimeParts = myPackageBookinglist.get(position).getJob_time().split(" ");
                jobDate = jobTimeParts[0];
                jobTime = jobTimeParts[1];
            }

            holder.tvDate.setText("" + jobDate);
            holder.tv_car_name.setText(myPackageBookinglist.get(position).getVehicle_name());
            holder.tvName.setText(myPackageBookinglist.get(position).getUser_fistname().trim());
            holder.tvLocation.setText("" + myPackageBookinglist.get(position).getUser_address());
            holder.tvTime.setText(Util.convert12HoursFormat(jobTime));
            // Codes "1" to "5" map to labels; any other code sets no label, so a recycled holder
            // keeps its previous text, and a null status throws into the catch.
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
            // Both coordinate pairs are stored as strings; a null or non-numeric value makes
            // parseDouble throw, which skips the distance and the tag below.
            double dist = Util.distance(Double.parseDouble(MySharedPreferences.getLatitude(context)),
                    Double.parseDouble(MySharedPreferences.getLongitude(context)),
                    Double.parseDouble(myPackageBookinglist.get(position).getUser_latitude()),
                    Double.parseDouble(myPackageBookinglist.get(position).getUser_longitude()));

            // The result is treated as kilometres: 0.4567 becomes 456.7 and shows as "456.7 m",
            // while 3.2 shows as "3.2 Km"; the ".##" pattern needs no integer digit, so 0.0004
            // shows as ".4 m".
            if (dist < 1) {
                holder.tv_distamce.setText(new DecimalFormat(".##").format(dist * 1000) + " m");

            } else {
                holder.tv_distamce.setText(new DecimalFormat(".##").format(dist) + " Km");

            }
            Log.e("tag", "set position" + position);
            // The tag is refreshed on every bind; the click handler uses getAdapterPosition, not
            // this tag.
            holder.detailTabTv.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only detailTabTv gets a click listener, so taps elsewhere in the row do nothing.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName, tvLocation, tv_distamce, tvDate, tvTime, tv_status, tv_car_name;
        private LinearLayout detailTabTv;

        public MyViewHolder(View view) {
            super(view);
            detailTabTv = view.findViewById(R.id.detailTabTv);

            detailTabTv.setOnClickListener(this);
            tvName = view.findViewById(R.id.tvName);
            tv_car_name = view.findViewById(R.id.tv_car_name);
            tvLocation = view.findViewById(R.id.tvLocation);
            tv_distamce = view.findViewById(R.id.tv_distamce);
            tvDate = view.findViewById(R.id.tvDate);
            tvTime = view.findViewById(R.id.tvTime);
            tv_status = view.findViewById(R.id.tv_status);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.detailTabTv:
                    try {
                        // During layout changes getAdapterPosition can return NO_POSITION (-1);
                        // the get below then throws and the catch swallows the tap.
                        int position = getAdapterPosition();
                        PackageModelTest modelData = myPackageBookinglist.get(position);
                        // This is set before any branch, so every target screen can read which row
                        // was tapped.
                        GlobalControl.posPackage = position;
                        // Status "1" sends the whole list plus the index; the cast throws
                        // ClassCastException into the catch if the list's implementation is not
                        // Serializable.
                        if (myPackageBookinglist.get(position).getStatus().
                                equals("1")) {
                            Intent i = new Intent(context, PackagePandingBookingDetailActivity.class);
                            i.putExtra("position", position);
                            i.putExtra("arraylist", (Serializable) myPackageBookinglist);
                            context.startActivity(i);

                        } else if (myPackageBookinglist.get(position).getStatus().
                                equals("5")) {
                            // Status "5" sends only the single record, tagged with type
                            // "completed".
                            Intent i = new Intent(context, CompletePackageBookingDetailsActivity.class);
                            i.putExtra("modelData", modelData);
                            i.putExtra("type", "completed");
                            context.startActivity(i);
                            Log.i("", "Let's go for Complete Screen :::");
                        } else {
                            // Every other status, including 2 to 4, goes to MainActivity with the
                            // fragment constant and the raw status; CLEAR_TOP finishes the
                            // activities above an existing MainActivity, and NEW_TASK lets a
                            // non-activity context start it.
                            Intent i = new Intent(context, MainActivity.class);
                            i.putExtra("type", SweaterConstant.STARTWASHPACKAGEPROCESSFRAGMENT);
                            i.putExtra("status", myPackageBookinglist.get(position).getStatus());
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list makes this throw, so the constructor and updateList need a non-null list.
        return myPackageBookinglist.size();
    }

    /**
     * RecyclerView is not notified here, so rows redraw only after the caller signals a data
     * change.
     */
    public void updateList(List<PackageModelTest> modelList) {
        this.myPackageBookinglist = modelList;
    }
}
