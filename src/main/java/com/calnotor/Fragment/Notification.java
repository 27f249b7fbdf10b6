/*
 * Shows the user's notifications in a list that is fetched with Volley from the server's
 * notifications endpoint, and offers a delete-all action through a Retrofit call. Each resume and
 * each pull-to-refresh runs callWebServiceShowNotification. Its success handler counts the entries
 * whose status is not "delete", stores that count in shared preferences, calls
 * MainActivity.SetProfile, and passes the raw array to prepareData. prepareData refills
 * notificationModalList in place, sorts it and notifies the adapter, which holds that same list
 * object. A 401 reply signs the user out through Amplify, clears stored preferences and restarts
 * at SplashActivity.
 */
package com.calnotor.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amplifyframework.core.Amplify;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Activity.SplashActivity;
import com.calnotor.Adapter.NotificationAdapter;
import com.calnotor.Beans.NotificationModal;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.Constant.JinoApplication;
import com.calnotor.Delegate.MyApiEndpointInterface;
import com.calnotor.R;
import com.calnotor.Utils.AppStatus;
import com.calnotor.Utils.ConvertJsonToMap;
import com.calnotor.Utils.DividerItemDecoration;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class Notification extends Fragment {
    /**
     * Static, so it is shared by every instance. newInstance writes it and onCreateView overwrites
     * it with the host activity; that activity is later cast to MainActivity.
     */
    static Context context;
    public static final String TAG = "Notification.java";
    private RecyclerView recylerview;
    private List<NotificationModal> notificationModalList;
    private ImageView toggle_icon, imgDelete;
    TextView no_data_tv;
    ImageView no_data_tv_image;
    private MyProgressDialog myProgressDialog;
    private SwipeRefreshLayout swipeRefresh;
    RelativeLayout relativeLayout;
    private NotificationAdapter adapter;
    private RequestQueue requestQueue;

    /**
     * The context goes into the static field rather than into fragment arguments, and onCreateView
     * replaces it. The value passed here therefore only matters until the view is created.
     */
    public static Notification newInstance(Context con) {
        Notification frg = new Notification();
        context = con;
        return frg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.notification, container, false);
        context = getActivity();
        initView(mainView);
        return mainView;
    }

    private void initView(View mainView) {
        imgDelete = mainView.findViewById(R.id.imgDelete);
        no_data_tv_image = mainView.findViewById(R.id.no_data_tv_image);
        swipeRefresh = mainView.findViewById(R.id.swipeRefresh);
        toggle_icon = mainView.findViewById(R.id.toggle_icon);
        // The click casts context to MainActivity, so this fragment must be hosted by MainActivity
        // or the tap throws ClassCastException.
        toggle_icon.setOnClickListener(view -> ((MainActivity) context).OpenDrawer());
        recylerview = mainView.findViewById(R.id.recylerview);
        no_data_tv = mainView.findViewById(R.id.no_data_tv);
        notificationModalList = new ArrayList<>();
        // The adapter gets the very list object held in notificationModalList, along with this
        // fragment. prepareData and callDeleteNotification change that list in place and then
        // notify, so assigning a new list to the field would detach it from the adapter. The cast
        // holds because the line above created an ArrayList.
        adapter = new NotificationAdapter(context, (ArrayList<NotificationModal>) notificationModalList, Notification.this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recylerview.setLayoutManager(mLayoutManager);
        recylerview.setItemAnimator(new DefaultItemAnimator());
        recylerview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recylerview.setAdapter(adapter);
        myProgressDialog = new MyProgressDialog(getActivity());
        // The dialog can't be cancelled by the user, so each request path below has to dismiss it
        // itself through Util.dismissPrograssDialog.
        myProgressDialog.setCancelable(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads without a pull-to-refresh spinner being stopped elsewhere; onResponse
                // and onErrorResponse turn it off.
                swipeRefresh.setRefreshing(true);
                callWebServiceShowNotification(false);
            }
        });
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete-all is offered only when entries are loaded; on an empty or null list the
                // tap does nothing.
                if (notificationModalList != null && notificationModalList.size() > 0)
                    confirmAllDelete(view);
            }
        });
        relativeLayout = mainView.findViewById(R.id.notification_ll);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen refetches the list with the blocking progress dialog.
        // Pull-to-refresh passes false and relies on the swipe spinner instead.
        callWebServiceShowNotification(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so requests still waiting are no longer
        // processed once the fragment is destroyed.
        if (requestQueue != null)
            requestQueue.stop();
    }

    public void callWebServiceShowNotification(boolean isProgress) {
        if (AppStatus.getInstance(getActivity()).isOnline()) {
            if (isProgress)
                myProgressDialog.show();
            try {
                // The queue is created lazily on the first fetch and reused for every refresh
                // after that, until onDestroy stops it.
                if (requestQueue == null)
                    requestQueue = Volley.newRequestQueue(getActivity());
                String url = GlobalControl.BASE_URL + "notifications";
                StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("", "response :: vl" + response);
                        if (swipeRefresh.isRefreshing())
                            swipeRefresh.setRefreshing(false);
                        Util.dismissPrograssDialog(myProgressDialog);
                        try {
                            Log.e("Response_of_driver->", "Response_of_driver_notification->" + response);
                            JSONObject jsonObjectList = new JSONObject(response);
                            Log.e("Response_of_driver->", "Response_of_driver_notification->" + jsonObjectList);
                            JSONArray jsonArray = jsonObjectList.getJSONArray("result");
                            // Only the size of positions is used. For example, 5 results of which
                            // 2 have status "delete" store a count of 3. An empty array skips this
                            // block, leaving the stored count unchanged.
                            ArrayList<Integer> positions = new ArrayList<>();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String status = jsonObject.optString("status");
                                    if (!status.equals("delete")) {
                                        positions.add(i);
                                        Log.e("", "jsonArray");
                                    }
                                }
                                MySharedPreferences.setNotificationCount(context, (positions.size() > 0 ? positions.size() : 0));
                                MainActivity.SetProfile();
                            }
                            // This runs even for an empty array, so prepareData can switch to the
                            // empty-state views and hide the delete icon.
                            prepareData(jsonArray);
                        } catch (Exception ex) {
                            // Reached when the body is not JSON or has no "result" array. The
                            // badge count is reset to 0 and the list is left as it was.
                            Util.dismissPrograssDialog(myProgressDialog);
                            MySharedPreferences.setNotificationCount(context, 0);
                            MainActivity.SetProfile();
                            Log.e(TAG, ex.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // networkResponse is null on timeouts and connection failures
                        Log.e("", "error :: vl" + (error.networkResponse != null ? error.networkResponse.statusCode : error.toString()));

                        // A 401 is treated as an expired session. After this block the generic
                        // error handling below still runs.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401){
                            Util.dismissPrograssDialog(myProgressDialog);
                            MySharedPreferences.setNotificationCount(context, 0);
                            MainActivity.SetProfile();
                            Amplify.Auth.signOut(
                                    () -> Log.i("AuthQuickstart", "Signed out successfully"),
                                    error2 -> Log.e("AuthQuickstart", error2.toString())
                            );
                            // The token is blanked first; setLogout then clears all preferences
                            // except the device id.
                            MySharedPreferences.setToken(context, "");
                            setLogout(context);
                            Toast.makeText(getActivity(), "Session expired", Toast.LENGTH_SHORT).show();
                        }
                        // Every error, including a 401 or a timeout, shows the empty state and
                        // resets the stored count to 0.
                        no_data_tv.setVisibility(View.VISIBLE);
                        no_data_tv_image.setVisibility(View.VISIBLE);
                        recylerview.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        Util.dismissPrograssDialog(myProgressDialog);
                        MySharedPreferences.setNotificationCount(context, 0);
                        MainActivity.SetProfile();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        // The token is read from preferences each time Volley builds the headers,
                        // so a token stored after the request was created is still used.
                        headers.put("Authorization", "Bearer " + MySharedPreferences.getToken(getActivity()));
                        return headers;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                requestQueue.add(request);
            } catch (Exception e) {
                e.printStackTrace();
                Util.dismissPrograssDialog(myProgressDialog);
                Log.e("tg", "response from server = error");
                Snackbar.make(relativeLayout, R.string.internet_connectivity,
                        Snackbar.LENGTH_LONG).show();
            }
        } else {
            Snackbar.make(relativeLayout, R.string.internet_connectivity,
                    Snackbar.LENGTH_LONG).show();
        }
    }
    /**
     * The device id is read before ClearAll and written back afterwards, so it is the one stored
     * value that survives logout. IsFirstTime is set to "" and then to "yes", which leaves "yes".
     * The host activity is finished after SplashActivity is started.
     */
    public void setLogout(final Context context) {
        Util.stopLocationService(getActivity());
        String deviceId = MySharedPreferences.getDeviceId(context);
        MySharedPreferences.ClearAll(context);
        MySharedPreferences.setUserEmail(context, "");
        MySharedPreferences.setIsFirstTime(context, "");
        MySharedPreferences.setDeviceId(context, deviceId);
        MySharedPreferences.setIsFirstTime(getActivity(), "yes");
        startActivity(new Intent(context, SplashActivity.class));
        getActivity().finish();
    }

    /**
     * Visibility is decided from the raw array length, before entries with status "delete" are
     * filtered out further down.
     */
    private void prepareData(JSONArray jsonArray) {
        String read_at = "";
        if (jsonArray.length() > 0) {
            no_data_tv.setVisibility(View.GONE);
            no_data_tv_image.setVisibility(View.GONE);
            recylerview.setVisibility(View.VISIBLE);
        } else {
            no_data_tv.setVisibility(View.VISIBLE);
            no_data_tv_image.setVisibility(View.VISIBLE);
            recylerview.setVisibility(View.GONE);
        }
        notificationModalList.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Each entry is parsed in its own try. An entry missing "data" or "customer" is
                // logged and skipped, and the remaining entries are still added.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                NotificationModal notification = new NotificationModal();
                notification.setId(jsonObject.optString("_id"));
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                String htmltext = jsonObjectData.optString("title") + "\n" + jsonObjectData.optString("body");
                notification.setText(htmltext);
                String time = jsonObject.optString("createdAt");
                notification.setTime(time);
                // A missing read_at key stores the literal string "null". Android's org.json
                // optString also returns "null" for a JSON null, so both cases look the same to
                // the adapter.
                if (jsonObject.has("read_at"))
                    read_at = jsonObject.optString("read_at");
                else
                    read_at = "null";
                notification.setIs_read(read_at);
                notification.setStatus(jsonObject.optString("status"));
                // When "dump" exists, it must contain a "data" object; otherwise getJSONObject
                // throws and the whole entry is skipped.
                if (jsonObject.has("dump")) {
                    JSONObject jsonObjectDump = jsonObject.getJSONObject("dump");
                    JSONObject jsonObjectDumpData = jsonObjectDump.getJSONObject("data");
                    notification.setBooking_id(jsonObjectDumpData.optString("bookingDetail"));
                }
                // "customer" is read with getString and parsed again. This works whether the
                // server sends a nested object, whose toString is re-parsed, or a JSON-encoded
                // string.
                JSONObject jsonObjectCustomer = new JSONObject(jsonObjectData.getString("customer"));
                String firstName = "", lastName = "";
                String rawFirstName = jsonObjectCustomer.optString("first_name");
                // The comparison with "null" catches JSON nulls, which optString renders as that
                // word. A missing last name yields something like "Ann " with a trailing space.
                if (rawFirstName.equals("null"))
                    firstName = "";
                else
                    firstName = jsonObjectCustomer.optString("first_name");
                String rawLastName = jsonObjectCustomer.optString("last_name");
                if (rawLastName.equals("null"))
                    lastName = "";
                else
                    lastName = jsonObjectCustomer.optString("last_name");
                notification.setUserName(firstName + " " + lastName);
                if (jsonObject.has("type")) {
                    String type = jsonObject.optString("type");
                    notification.setType(type);
                }
                String status = jsonObject.optString("status");
                // Deleted entries are dropped only here, after they have been fully parsed. This
                // matches the filter used for the badge count.
                if (!status.equals("delete"))
                    notificationModalList.add(notification);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        // createdAt values are compared as plain strings in descending order. For timestamps of
        // one fixed-width, year-first format, this puts the latest first.
        Collections.sort(notificationModalList, (t1, t2) -> t2.getTime().compareTo(t1.getTime()));
        // The delete-all icon follows the filtered list, not the raw array length used for the
        // empty-state views above.
        if (notificationModalList.size() > 0)
            imgDelete.setVisibility(View.VISIBLE);
        else
            imgDelete.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the positive button triggers deletion; Cancel just logs and closes the dialog.
     */
    private void confirmAllDelete(View view) {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setMessage("Are you sure,you want to delete all Notifications?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        callDeleteNotification(view);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("MainActivity", "Aborting mission...");
                    }
                })
                .show();

    }

    /**
     * An empty notification_id combined with type "all" asks the server to remove every
     * notification of the stored user id.
     */
    public void callDeleteNotification(View view) {
        myProgressDialog.show();
        try {
            JSONObject params = new JSONObject();
            params.put("notification_id", "");
            params.put("type", "all");
            params.put("user_id", MySharedPreferences.getUserId(context));
            JinoApplication.getInstance().getRetrofit().create(MyApiEndpointInterface.class)
                    .removeNotification(new ConvertJsonToMap().jsonToMap(params)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    try {
                        // Retrofit returns a null body for non-2xx replies; the resulting
                        // exception is caught below, which dismisses the dialog.
                        JSONObject jsonResponse = new JSONObject(new String(response.body().bytes()));
                        Util.dismissPrograssDialog(myProgressDialog);
                        // On success only the in-memory list and the adapter are cleared. The
                        // stored count and the icon visibility are left for the next fetch to
                        // update.
                        if (jsonResponse.getJSONObject("response").getBoolean("status")) {
                            notificationModalList.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            Util.Toast(context, jsonResponse.getJSONObject("response").getString("message"));
                        }
                    } catch (Exception e) {
                        Util.dismissPrograssDialog(myProgressDialog);
                        Log.e(TAG, e.toString());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure only dismisses the dialog; the list stays as it was and no
                    // message is shown.
                    Util.dismissPrograssDialog(myProgressDialog);
                }
            });
        } catch (Exception e) {
            Util.dismissPrograssDialog(myProgressDialog);
            Log.e(TAG, e.toString());
        }
    }

}
