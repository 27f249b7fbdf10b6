/*
 * Shows DataBean bookings as cards with date, vehicle, customer name, address, time, a status
 * label and the distance from the device's stored location, and decides for each row whether its
 * detail tab reacts to taps. The bind step writes the row's position into the detail tab's tag
 * when the row is tappable, or writes -1 and greys the row out. The holder's click handler reads
 * that tag and, for anything but -1, calls callBookingDetailStatus with the booking id. That
 * request fetches the current status from the server and then shows a toast, opens the
 * pending-detail screen with the whole list, or returns to MainActivity. One progress dialog
 * covers the request and is dismissed on every result path.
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Activity.MainActivity;
import com.calnotor.Activity.PandingBookingDetailActivity;
import com.calnotor.Beans.DataBean;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.Constant.JinoApplication;
import com.calnotor.Delegate.MyApiEndpointInterface;
import com.calnotor.R;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.MyViewHolder> {

    String icon = "http://203.0.113.10:8080/app/img/pin.ico";

    List<DataBean> myBookinglist;
    Context context;
    private String maputl;
    /**
     * One dialog per adapter, shared by the requests started from any row.
     */
    private MyProgressDialog myProgressDialog;

    DisplayImageOptions options;

    public BookingAdapter(Context context, List<DataBean> earlierList) {
        this.myBookinglist = earlierList;
        this.context = context;
        myProgressDialog = new MyProgressDialog(context);
        // The default drawable is decoded once and reused as the loading, empty-URI and failure
        // placeholder in options.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.defalut_bg);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(new BitmapDrawable(context.getResources(), icon))
                .showImageForEmptyUri(new BitmapDrawable(context.getResources(), icon))
                .showImageOnFail(new BitmapDrawable(context.getResources(), icon))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.child_my_task, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {

        // Any exception while binding is caught and printed. This includes an unparsable stored
        // coordinate, a null name or an unparsable time. Binding then stops, and the fields not
        // yet set keep whatever the recycled view showed before.
        try {
            maputl="http://maps.googleapis.com/maps/api/staticmap?zoom="+17+"&size="+900+"x"+300+"&markers=" +icon+"|"+26.8553+","+75.8147 ;

            viewHolder.tvDate.setText("" + Util.bookingTimeAt(myBookinglist.get(position).getBooking_date()));
            viewHolder.tv_car_name.setText(myBookinglist.get(position).getVehicle_make() + " " + myBookinglist.get(position).getVehicle_model());
            // trim() on a null first or last name throws, which ends binding through the catch
            // below.
            viewHolder.tvName.setText(myBookinglist.get(position).getFirst_name().trim() + " " + myBookinglist.get(position).getLast_name().trim());
            viewHolder.tvLocation.setText("" + myBookinglist.get(position).getBooking_address());
            viewHolder.tvTime.setText(Util.convert12HoursFormat(myBookinglist.get(position).getBooking_time()));

            // Only ids 12, 13, 10 and 7 get a label. Any other id clears the text, so a recycled
            // row never keeps an earlier label.
            int status = myBookinglist.get(position).getBooking_status_id();
            if(status==12){
                viewHolder.tv_status.setText("Schedule");
            }else if(status==13){
                viewHolder.tv_status.setText("On the way");
            }else if(status==10){
                viewHolder.tv_status.setText("Reached");
            }else if(status==7){
                viewHolder.tv_status.setText("Started");
            }else{
                viewHolder.tv_status.setText("");
            }


             // Both the stored device coordinates and the booking coordinates are strings parsed
             // with Double.parseDouble. An empty or malformed value throws and skips the rest of
             // the bind, including the tag setup. The result is treated as kilometres.
             double total = Util.distance(Double.parseDouble(MySharedPreferences.getLatitude(context)),Double.parseDouble(MySharedPreferences.getLongitude(context)),Double.parseDouble(myBookinglist.get(position).getBooking_lat()),Double.parseDouble(myBookinglist.get(position).getBooking_long()));
            // Under one kilometre the value is shown in metres. For example, 0.4567 becomes 456.7
            // and then "456.7 m", while 3.456 takes the other branch and becomes "3.46 Km". The
            // ".##" pattern rounds to at most two decimals.
            if (total < 1)
            {
                DecimalFormat precision0 = new DecimalFormat(".##");
                viewHolder.tv_distamce.setText(precision0.format(total * 1000) +" m");
            }
            else
            {
                DecimalFormat precision = new DecimalFormat(".##");
                viewHolder.tv_distamce.setText(precision.format(total)+" Km");
            }
            Log.e("tag","set position"+position);


            // Today's date as yyyy-MM-dd and the current clock time as hh:mm a. They are compared
            // with the booking's date string and times below.
            Date date = new Date();
            date = new Date();
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat timeformat = new SimpleDateFormat("hh:mm a");
            String stringDate = dateformat.format(date);
            String stringTime = timeformat.format(date);

            Log.e("","dtCurrentTime"+Util.convert12HoursFormat(myBookinglist.get(position).getBooking_time_end())+"Current"+stringTime);
            Date dtStartTime ;
            Date dtEndTime;
            Date dtCurrentTime;
            long differenceTime=0;
            // The pattern holds only a time of day, so every parsed Date falls on the same epoch
            // day and their differences measure clock time only. Util.convert12HoursFormat must
            // produce text matching hh:mm a under the default locale, or parse throws and binding
            // stops.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            dtEndTime=  sdf.parse(Util.convert12HoursFormat(myBookinglist.get(position).getBooking_time_end()));
            dtStartTime=sdf.parse(Util.convert12HoursFormat(myBookinglist.get(position).getBooking_time()));
            dtCurrentTime=sdf.parse(stringTime);
            // Statuses 13, 10 and 7 always make the tab tappable, whatever the date. Any other
            // status is tappable only when the booking date, formatted by Util.bookingTimeAt,
            // equals today's yyyy-MM-dd string. Setting the white background explicitly undoes the
            // grey a recycled row may still carry.
            if(status==13) {
                viewHolder.detailTabTv.setTag(position);
                viewHolder.detailTabTvMain.setBackgroundColor((context.getResources().getColor(R.color.white)));

            }else if(status==10) {
                viewHolder.detailTabTv.setTag(position);
                viewHolder.detailTabTvMain.setBackgroundColor((context.getResources().getColor(R.color.white)));

            }else if(status==7) {
                viewHolder.detailTabTv.setTag(position);
                viewHolder.detailTabTvMain.setBackgroundColor((context.getResources().getColor(R.color.white)));
            }else if(Util.bookingTimeAt(myBookinglist.get(position).getBooking_date()).equals(stringDate)) {
                {
                    // For example, a start of 10:30 AM and a current time of 10:00 AM give
                    // (37800000 - 36000000)/1000/60 = 30 minutes. A start earlier than now gives a
                    // negative value.
                    if(null!=dtCurrentTime&& null!=dtStartTime) {
                        // minutes until the booking starts
                        differenceTime = (dtStartTime.getTime() - dtCurrentTime.getTime())/1000/60;
                    }
                    {
                        Log.e("","differenceTime"+differenceTime);
                        Log.e("","Same start and end time:: "+ stringDate);
                        Log.e("","currentTime.getTime()"+dtCurrentTime.getTime());
                        Log.e("","endTime.getTime()"+myBookinglist.get(position).getBooking_time_end());
                        viewHolder.detailTabTv.setTag(position);
                        viewHolder.detailTabTvMain.setBackgroundColor((context.getResources().getColor(R.color.white)));
                    }
                }
            }else {
                // -1 marks the row as not tappable; onClick checks the tag for this value before
                // doing anything.
                viewHolder.detailTabTv.setTag(-1);
                viewHolder.detailTabTvMain.setBackgroundColor((context.getResources().getColor(R.color.lightgrycolor)));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return myBookinglist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName;
        private TextView tv_car_name;
        private TextView tvLocation;
        private TextView tvDate;
        private TextView tvTime, tv_distamce,tv_status;
        private LinearLayout detailTabTv,detailTabTvMain;

        public MyViewHolder(View itemView) {
            super(itemView);
            detailTabTv = itemView.findViewById(R.id.detailTabTv);
            detailTabTvMain = itemView.findViewById(R.id.detailTabTvMain);
            // Both views get this listener, but onClick has a case only for detailTabTv's id, so
            // taps on the outer container match no case.
            detailTabTv.setOnClickListener(this);
            detailTabTvMain.setOnClickListener(this);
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
            switch (view.getId()) {
                case R.id.detailTabTv:
                    try {
                        // The tag only gates the tap. A null tag, left when binding threw before
                        // setting it, fails on unboxing and is caught. The list index comes from
                        // getAdapterPosition, which reflects the row's current place after list
                        // changes. Its -1 value during layout changes makes List.get throw into
                        // the same catch.
                        int pos = (int) detailTabTv.getTag();
                        Log.e("", "postag ::: " + pos);
                        if(pos!=-1) {
                            int adapterPosition = getAdapterPosition();
                            pos = adapterPosition;
                            // Records the tapped position in the static GlobalControl.pos as well
                            // as passing it to the request.
                            GlobalControl.pos = adapterPosition;
                            callBookingDetailStatus(myBookinglist.get(pos).getBooking_id(),pos);
                            Log.e("", "Booking List pending Click ::" + adapterPosition);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    }

    /**
     * Only swaps the reference. The caller has to notify the adapter of the change, or the
     * RecyclerView keeps drawing rows from the old list.
     */
    public void updateList(List<DataBean> mFilteredList) {
        myBookinglist = mFilteredList;
    }

    /**
     * The id goes into a JSONObject and is read back with optString before it is sent as uuid.
     * With org.json, putting a null value removes the key, so a null id is sent as an empty
     * string.
     */
    private void callBookingDetailStatus(String booking_id, int pos) {
        myProgressDialog.show();
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("uuid", booking_id);
            MyApiEndpointInterface apiService = JinoApplication.getInstance().getRetrofit().create(MyApiEndpointInterface.class);
            Call<ResponseBody> call = apiService.getBookingDetailStatus(jsonObject.optString("uuid"));
            // enqueue returns at once. The server's answer arrives later in onResponse or
            // onFailure, and each of them dismisses the dialog.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Util.dismissPrograssDialog(myProgressDialog);
                    try {
                        // If the converted body is not valid JSON, the outer catch handles it and
                        // dismisses the dialog again.
                        JSONObject responseObject = new JSONObject(Util.convertRetrofitResponce(response));
                        Log.e("Response-->", "Response--> completed" + responseObject);
                        if (response != null) {
                            try {
                                JSONObject result = responseObject.getJSONObject("result");
                                // The branch depends on the status returned by the server. 8 or 9
                                // shows a cancellation toast, 12 opens the pending-detail screen,
                                // and anything else goes to MainActivity. A missing key reads as 0
                                // through optInt and takes the last branch.
                                if (result.optInt("booking_status_id") == 8 || result.optInt("booking_status_id") == 9){
                                    Toast.makeText(context,"Booking has been cancelled.",Toast.LENGTH_SHORT).show();
                                } else if(result.optInt("booking_status_id") == 12){
                                    Intent in = new Intent(context, PandingBookingDetailActivity.class);
                                    in.putExtra("position", pos);
                                    // The cast throws if the list implementation is not
                                    // Serializable. The outer catch then swallows the error and no
                                    // screen opens.
                                    in.putExtra("arraylist", (Serializable) myBookinglist);
                                    context.startActivity(in);
                                }else{
                                    Intent in = new Intent(context, MainActivity.class);
                                    in.putExtra("type", "one");
                                    // The status sent to MainActivity comes from the locally held
                                    // booking, not from the server's answer.
                                    in.putExtra("status", myBookinglist.get(pos).getBooking_status_id());
                                    // FLAG_ACTIVITY_NEW_TASK allows starting from a context that
                                    // is not an Activity. FLAG_ACTIVITY_CLEAR_TOP removes any
                                    // activities above an existing MainActivity.
                                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(in);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        Util.dismissPrograssDialog(myProgressDialog);
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {

                    Util.dismissPrograssDialog(myProgressDialog);

                }
            });
        } catch (Exception e) {
            Util.dismissPrograssDialog(myProgressDialog);
            Log.e("TAG", e.toString());
        }
    }
}
