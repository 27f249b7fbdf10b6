/*
 * Loads the driver's package jobs each time the screen starts, keeps those whose status is "5" and
 * lists them, showing an empty-state text and image when there are none. onStart calls
 * getListData, and its Retrofit callback, which runs on the main thread, refills completedList in
 * place and refreshes the adapter and the empty state. A progress dialog covers the request and is
 * dismissed on every exit path.
 */
package com.calnotor.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Adapter.CompletePackageBookingAdapter;
import com.calnotor.Beans.DataMyPackage;
import com.calnotor.Beans.MyPackagesDriverResponse;
import com.calnotor.Beans.PackageModelTest;
import com.calnotor.Constant.JinoApplication;
import com.calnotor.Delegate.MyApiEndpointInterface;
import com.calnotor.R;
import com.calnotor.Utils.ConvertJsonToMap;
import com.calnotor.Utils.DividerItemDecoration;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the driver's completed package jobs (status "5"), the counterpart of
 * PackageBookingFragment, which lists all the others.
 */
public class TaskPackageBookingFragment extends Fragment {

    private Context context;
    /**
     * Final and handed to the adapter, so clearing and refilling it is what updates the rows.
     */
    private final List<PackageModelTest> completedList = new ArrayList<>();
    private CompletePackageBookingAdapter adapter;
    private MyProgressDialog myProgressDialog;
    private TextView no_data_tv;
    private ImageView no_data_tv_image;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.package_booking, container, false);
        context = getActivity();
        myProgressDialog = new MyProgressDialog(context);
        no_data_tv = mainView.findViewById(R.id.no_data_tv);
        no_data_tv_image = mainView.findViewById(R.id.no_data_tv_image);
        RecyclerView recyclerView = mainView.findViewById(R.id.recyclerView);
        adapter = new CompletePackageBookingAdapter(context, completedList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Reflects the list as it stands, which is empty before the first load.
        showEmptyState();
        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reloads the list.
        getListData();
    }

    /** Reloads the completed jobs from the server. */
    public void getListData() {
        myProgressDialog.show();
        try {
            JSONObject params = new JSONObject();
            // The request body is {"user_id": stored id}, turned into a map for Retrofit's JSON
            // body.
            params.put("user_id", MySharedPreferences.getUserId(context));
            JinoApplication.getInstance().getRetrofit().create(MyApiEndpointInterface.class)
                    .myPackageBooking(new ConvertJsonToMap().jsonToMap(params)).enqueue(new Callback<MyPackagesDriverResponse>() {
                @Override
                public void onResponse(Call<MyPackagesDriverResponse> call, Response<MyPackagesDriverResponse> response) {
                    Util.dismissPrograssDialog(myProgressDialog);
                    MyPackagesDriverResponse body = response.body();
                    // No body (a non-success HTTP status) or no view (the fragment has left the
                    // screen) leaves the list and the rows untouched.
                    if (body == null || getView() == null) {
                        return;
                    }
                    // Cleared before the status check, so a reply with status false empties the
                    // list and shows the empty state.
                    completedList.clear();
                    if (body.getResponse().getStatus()) {
                        Gson gson = new Gson();
                        for (DataMyPackage job : body.getResponse().getData()) {
                            // Only status "5" is kept: a job with status "4" or null is skipped,
                            // and calling equals on "5" avoids a NullPointerException on a null
                            // status.
                            if ("5".equals(job.getStatus())) {
                                // Converts by writing the job to JSON and reading it back, so
                                // fields carry over by matching JSON name and any field absent
                                // from PackageModelTest is dropped.
                                completedList.add(gson.fromJson(gson.toJson(job), PackageModelTest.class));
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    showEmptyState();
                }

                @Override
                public void onFailure(Call<MyPackagesDriverResponse> call, Throwable t) {
                    // On a network failure the old rows stay shown.
                    Util.dismissPrograssDialog(myProgressDialog);
                }
            });
        } catch (Exception e) {
            // Catches errors while building the request, such as a JSONException from put, so the
            // dialog does not stay up.
            Util.dismissPrograssDialog(myProgressDialog);
        }
    }

    private void showEmptyState() {
        int visibility = completedList.isEmpty() ? View.VISIBLE : View.GONE;
        no_data_tv.setVisibility(visibility);
        no_data_tv_image.setVisibility(visibility);
    }
}
