/*
 * Binds notification records to rows and turns taps into server calls and screen changes. A bind
 * fills name, text, time and picture, and tints the row when the record's read flag is the text
 * "null", which the code treats as unread. Tapping an unread row first posts a read status through
 * the Retrofit service; only after a parsable reply does it refresh the list via the Notification
 * fragment and navigate. A read row navigates at once. The delete icon posts a delete status and
 * then refreshes the list and MainActivity's profile. Navigation casts the context to
 * MainActivity.
 */
package com.calnotor.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Beans.NotificationModal;
import com.calnotor.Constant.JinoApplication;
import com.calnotor.Constant.SweaterConstant;
import com.calnotor.Delegate.MyApiEndpointInterface;
import com.calnotor.Fragment.Notification;
import com.calnotor.R;
import com.calnotor.Utils.ConvertJsonToMap;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;

import com.calnotor.Utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NotificationAdapter extends  RecyclerView.Adapter<NotificationAdapter.MyViewHolder>
{
    Context context;
    DisplayImageOptions options;
    Notification notification;
    /**
     * This adapter never adds or removes entries itself. After a server update it asks the
     * Notification fragment to reload and calls notifyDataSetChanged.
     */
    private List<NotificationModal> notificationList;
    MyProgressDialog myProgressDialog;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_notificationtext,txt_time,userNameTv;
        public RelativeLayout row_bg;
        public CircleImageView circleimageview;
        private final ImageView imvDelete;
        private final RelativeLayout mainLayout;

        public MyViewHolder(View view) {
            super(view);
            txt_notificationtext = view.findViewById(R.id.txt_notificationtext);
            txt_time = view.findViewById(R.id.txt_time);
            userNameTv = view.findViewById(R.id.userNameTv);
            circleimageview = view.findViewById(R.id.circleimageview);
            imvDelete = view.findViewById(R.id.imvDelete);
            row_bg = view.findViewById(R.id.row_bg);
            mainLayout = view.findViewById(R.id.mainLayout);
            row_bg.setOnClickListener(this);
            // The row and the delete icon share one listener, and onClick tells them apart by view
            // id.
            imvDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.row_bg:
                    String bookingID = notificationList.get(getAdapterPosition()).getBooking_id();
                    // Only a read value equal to the text "null" counts as unread and goes through
                    // the server first. The position is captured now and reused when the reply
                    // arrives.
                    if (notificationList.get(getAdapterPosition()).is_read().equals("null")) {
                        getReadNoticafition(notificationList.get(getAdapterPosition()).getId(), bookingID, getAdapterPosition());
                    }else
                    JumpRelatedScreen(bookingID, getAdapterPosition());
                    break;
                case R.id.imvDelete:
                    String id = notificationList.get(getAdapterPosition()).getId();
                    // Deletion is done on the server. The row disappears only when the reload
                    // triggered in the reply's callback updates the list.
                    removeNotification(id, getAdapterPosition());
                    break;
            }
        }
    }

    public NotificationAdapter(Context context, List<NotificationModal> notificationList , Notification notification) {
        this.notificationList = notificationList;
        this.notification = notification;
        this.context = context;
        myProgressDialog = new MyProgressDialog(context);
        myProgressDialog.setCancelable(false);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.defalut_bg);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(new BitmapDrawable(context.getResources(), bitmap))
                .showImageForEmptyUri(new BitmapDrawable(context.getResources(), bitmap))
                .showImageOnFail(new BitmapDrawable(context.getResources(), bitmap))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_child, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.txt_notificationtext.setText(notificationList.get(position).getText());
        // The type check is case-sensitive here, while JumpRelatedScreen compares types ignoring
        // case. For "Package" the title is the text's first space-separated word; for example,
        // "Gold plan bought" gives "Gold".
        if (notificationList.get(position).getType().equals("Package")) {
            String title =notificationList.get(position).getText().split(" ")[0];
            holder.userNameTv.setText(title);
        }else
            holder.userNameTv.setText(notificationList.get(position).getUserName());
        holder.txt_time.setText(Util.notificationTimeAt(notificationList.get(position).getTime()));

        // An empty picture string falls back to the default drawable. Setting it explicitly also
        // replaces any image a recycled holder showed before.
        if (!notificationList.get(position).getPic().equals("")) {
            Glide.with(context).load(notificationList.get(position).getPic()).into(holder.circleimageview);
        } else
            holder.circleimageview.setImageResource(R.drawable.defalut_bg);


        // Both branches set a color, so a recycled row never keeps the tint of a previous item.
        if (notificationList.get(position).is_read().equals("null")) {
            holder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.texthintcolor));
        } else {
            holder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    /**
     * Marks one notification read on the server, then reloads and navigates. The request body is
     * the JSON object turned into a map by ConvertJsonToMap, and the call runs asynchronously with
     * Retrofit delivering the callbacks.
     */
    private void getReadNoticafition(String id, final String booking_id, final int position) {
        try {
            JSONObject params = new JSONObject();
            params.put("_id", id);
            params.put("status", "read");
            Retrofit retrofit = JinoApplication.getInstance().getRetrofit();
            MyApiEndpointInterface apiService = retrofit.create(MyApiEndpointInterface.class);
            apiService.updateNotification(new ConvertJsonToMap().jsonToMap(params)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> responseObj) {
                    try {
                        // An error reply has a null body, so this line throws and the catch only
                        // logs and dismisses the dialog, skipping the reload and the navigation.
                        String response = new String(responseObj.body().bytes());

                        // Parsing fails for a non-JSON reply, which jumps to the catch and skips
                        // the reload and navigation below.
                        JSONObject object = new JSONObject(response);
                        notification.callWebServiceShowNotification(true);
                        notifyDataSetChanged();
                        // Navigation comes last, so the list refresh is requested before the
                        // screen changes.
                        JumpRelatedScreen(booking_id, position);
                    } catch (Exception e) {
                        Log.e("Notification.java", e.toString());
                        Util.dismissPrograssDialog(myProgressDialog);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    // On network failure the notification stays unread on the server and no
                    // navigation happens.
                    Util.dismissPrograssDialog(myProgressDialog);
                }
            });
        } catch (Exception e) {
            Log.e("Notification.java", e.toString());
            Util.dismissPrograssDialog(myProgressDialog);
        }
    }

    /**
     * Chooses a screen from the notification type, ignoring case. Booking opens
     * PENDINGREQUESTFRAGMENT, General opens MYHOMEFRAGMENT and BookingCancel opens CANCELBOOKING;
     * any other type leaves the screen as it is. The context must be a MainActivity or the cast
     * throws ClassCastException.
     */
    public void JumpRelatedScreen(String booking_id, int position) {

        if (notificationList.get(position).getType().equalsIgnoreCase("Booking")) {

            ((MainActivity) context).displayView(SweaterConstant.PENDINGREQUESTFRAGMENT, null, null);
        } else if (notificationList.get(position).getType().equalsIgnoreCase("General")) {
            ((MainActivity) context).displayView(SweaterConstant.MYHOMEFRAGMENT, null, null);
        }
        else if (notificationList.get(position).getType().equalsIgnoreCase("BookingCancel")) {
            ((MainActivity) context).displayView(SweaterConstant.CANCELBOOKING, null, null);
        }

    }

    /**
     * Fetches the user's profile for the stored user id and language. When the reply's
     * response.status is true, it copies the profile fields into MySharedPreferences before
     * navigating and refreshing the profile shown by MainActivity.
     */
    private void getProfile(String booking_type, final int position) {
        try {
            JSONObject params = new JSONObject();
            params.put("user_id", MySharedPreferences.getUserId(context));
            params.put("language", MySharedPreferences.getLanguage(context));
            Retrofit retrofit = JinoApplication.getInstance().getRetrofit();
            MyApiEndpointInterface apiService = retrofit.create(MyApiEndpointInterface.class);
            apiService.getProfile(new ConvertJsonToMap().jsonToMap(params)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> responseObj) {
                    try {
                        JSONObject object = new JSONObject(responseObj.body().string());
                        Log.e("tg", "response from server = " + object.toString());
                        // A false status does nothing further. A missing key or a non-numeric
                        // count makes a getString or getInt call throw; the error is printed,
                        // later preference writes are skipped, and fields already written stay
                        // written.
                        if (object.getJSONObject("response").getBoolean("status")) {

                            JSONObject data = new JSONObject();
                            data = object.getJSONObject("response").getJSONObject("data");

                            MySharedPreferences.setFirstName(context, data.getString("first_name"));
                            MySharedPreferences.setLastName(context, data.getString("last_name"));
                            MySharedPreferences.setPhoneNumber(context, data.getString("mobile_no"));
                            MySharedPreferences.setProfileImage(context, data.getString("image"));
                            MySharedPreferences.setRating(context, data.getString("rating"));
                            MySharedPreferences.setNotificationSetting(context, data.getString("notification"));
                            MySharedPreferences.setNotificationCount(context, data.getInt("unread_badge_count"));
                            MySharedPreferences.setTodayWashCount(context, data.getInt("today_booking_complet"));

                            // Here booking_type fills JumpRelatedScreen's booking_id slot; the
                            // screen choice itself comes from the type of the entry at position.
                            JumpRelatedScreen(booking_type, position);
                            ((MainActivity) context).SetProfile();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    Util.dismissPrograssDialog(myProgressDialog);
                }
            });
        } catch (Exception e) {
            Util.dismissPrograssDialog(myProgressDialog);
        }
    }

    // remove Notification Start
    private void removeNotification(String id, final int position) {
        // Sends the same update call as the read path but with status "delete", identifying the
        // record by id alone.
        try {
            JSONObject params = new JSONObject();
            params.put("_id", id);
            params.put("status", "delete");
            Retrofit retrofit = JinoApplication.getInstance().getRetrofit();
            MyApiEndpointInterface apiService = retrofit.create(MyApiEndpointInterface.class);
            apiService.updateNotification(new ConvertJsonToMap().jsonToMap(params)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> responseObj) {
                    try {
                        String response = new String(responseObj.body().bytes());
                        JSONObject object = new JSONObject(response);
                        // After a parsable reply the fragment reloads, the list is redrawn and
                        // MainActivity refreshes its profile display.
                        notification.callWebServiceShowNotification(true);
                        notifyDataSetChanged();
                        ((MainActivity) context).SetProfile();
                    } catch (Exception e) {
                        Log.e("Notification.java", e.toString());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    // A network failure only dismisses the progress dialog; the row stays until
                    // the next reload.
                    Util.dismissPrograssDialog(myProgressDialog);
                }
            });
        } catch (Exception e) {
            Log.e("Notification.java", e.toString());
        }
    }
    // remove Notification End
}
