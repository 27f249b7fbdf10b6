/*
 * Lists the user's package bookings, fetched through Retrofit's myPackageBooking call, and keeps
 * only entries whose status is not "5". Each kept entry is copied field by field into a
 * PackageModelTest shown by PackageBookingAdapter. The fetch runs on every onStart, and again for
 * each MessageEvent posted while the fragment is between onStart and onStop, the span in which it
 * is registered with EventBus. Results are also published to GlobalControl.listPackage, which
 * onCreateView reads to choose the initial empty-state visibility before this instance's own fetch
 * returns.
 */
package com.calnotor.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Adapter.PackageBookingAdapter;
import com.calnotor.Beans.DataMyPackage;
import com.calnotor.Beans.MyPackagesDriverResponse;
import com.calnotor.Beans.PackageModelTest;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.Constant.JinoApplication;
import com.calnotor.Delegate.MyApiEndpointInterface;
import com.calnotor.R;
import com.calnotor.Utils.ConvertJsonToMap;
import com.calnotor.Utils.DividerItemDecoration;
import com.calnotor.Utils.MessageEvent;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PackageBookingFragment extends Fragment {

    Context context;
    private RecyclerView recyclerView;
    private List<DataMyPackage> dataMyPackageList = new ArrayList<>();
    /**
     * This is the list object the adapter displays. Each response clears it and refills it in
     * place.
     */
    private List<PackageModelTest> dataMyPackageListTest = new ArrayList<>();
    private MyProgressDialog myProgressDialog;

    PackageBookingAdapter packageBookingAdapter;

    TextView no_data_tv;
    ImageView no_data_tv_image;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.package_booking, container, false);
        context = getActivity();
        initView(mainView);
        // The dialog is created here, in onCreateView, which runs before onStart.
        // callWebServicesMyBooking shows it on every call, so it has to exist by then.
        myProgressDialog = new MyProgressDialog(context);
        // The first empty-state decision uses GlobalControl.listPackage, which holds whatever list
        // was last fetched, possibly by another instance. The field must be non-null at this
        // point.
        if (GlobalControl.listPackage.size()>0) {
            no_data_tv.setVisibility(View.GONE);
            no_data_tv_image.setVisibility(View.GONE);
        } else {
            no_data_tv.setVisibility(View.VISIBLE);
            no_data_tv_image.setVisibility(View.VISIBLE);
        }
        return mainView;
    }

    private void initView(View mainView) {
        recyclerView = mainView.findViewById(R.id.recyclerView);
        no_data_tv = mainView.findViewById(R.id.no_data_tv);
        no_data_tv_image = mainView.findViewById(R.id.no_data_tv_image);
        packageBookingAdapter = new PackageBookingAdapter(context, dataMyPackageListTest);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(packageBookingAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        callWebServicesMyBooking();
        // Registration happens after the fetch has started, so only events posted from here until
        // onStop trigger a refetch.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Public entry point that lets other code force a refetch; it shares the same progress dialog
     * and list.
     */
    public void getListData() {
        callWebServicesMyBooking();
    }

    private void callWebServicesMyBooking() {
        myProgressDialog.show();
        try {
            JSONObject jsonObjectValidation = new JSONObject();
            jsonObjectValidation.put("user_id", MySharedPreferences.getUserId(getActivity()));
            JinoApplication.getInstance().getRetrofit().create(MyApiEndpointInterface.class)
                    .myPackageBooking(new ConvertJsonToMap().jsonToMap(jsonObjectValidation)).enqueue(new Callback<MyPackagesDriverResponse>() {
                @Override
                public void onResponse(Call<MyPackagesDriverResponse> call, Response<MyPackagesDriverResponse> response) {
                    // The dialog is dismissed before parsing, so an exception thrown below still
                    // leaves no dialog on screen.
                    Util.dismissPrograssDialog(myProgressDialog);
                    try {
                        MyPackagesDriverResponse packagesResponse = response.body();
                        Log.e("Response-->", "Response-->" + packagesResponse);
                        if (packagesResponse != null) {
                            // The list is cleared before the status check. A reply with status
                            // false therefore ends with an empty list and the empty-state views.
                            dataMyPackageListTest.clear();

                            List<DataMyPackage> filter = packagesResponse.getResponse().getData();


                            if (packagesResponse.getResponse().getStatus()) {
                                for (int i = 0 ; i < filter.size() ; i++) {
                                    // Status "5" entries are excluded. For example, statuses "1",
                                    // "5" and "2" produce two rows. A null status throws, and the
                                    // catch below handles it.
                                    if (!filter.get(i).getStatus().equals("5")) {
                                        PackageModelTest bm = new PackageModelTest();
                                        bm.setCar_registration(filter.get(i).getCar_registration());
                                        bm.setInsurance_expiry(filter.get(i).getInsurance_expiry());
                                        bm.setJob_id(filter.get(i).getJob_id());
                                        bm.setJob_time(filter.get(i).getJob_time());
                                        bm.setMobile(filter.get(i).getMobile());
                                        bm.setNo_of_exterior_wash(filter.get(i).getNo_of_exterior_wash());
                                        bm.setNo_of_interior_wash(filter.get(i).getNo_of_interior_wash());
                                        bm.setNo_of_wash(filter.get(i).getNo_of_wash());
                                        bm.setPackage_name(filter.get(i).getPackage_name());
                                        bm.setPackage_amount(filter.get(i).getPackage_amount());
                                        bm.setService_provider_id(filter.get(i).getService_provider_id());
                                        bm.setStatus(filter.get(i).getStatus());
                                        bm.setTire_manufactured(filter.get(i).getTire_manufactured());
                                        bm.setTyre_pressure_fl(filter.get(i).getTyre_pressure_fl());
                                        bm.setTyre_pressure_fr(filter.get(i).getTyre_pressure_fr());
                                        bm.setTyre_pressure_rr(filter.get(i).getTyre_pressure_rr());
                                        bm.setTyre_pressure_rl(filter.get(i).getTyre_pressure_rl());
                                        bm.setUser_address(filter.get(i).getUser_address());
                                        bm.setUser_fistname(filter.get(i).getUser_fistname());
                                        bm.setUser_id(filter.get(i).getUser_id());
                                        bm.setUser_longitude(filter.get(i).getUser_longitude());
                                        bm.setUser_latitude(filter.get(i).getUser_latitude());
                                        bm.setUser_vechicle_id(filter.get(i).getUser_vechicle_id());
                                        bm.setVehicle_color(filter.get(i).getVehicle_color());
                                        bm.setVehicle_img(filter.get(i).getVehicle_img());
                                        bm.setVehicle_name(filter.get(i).getVehicle_name());
                                        bm.setVehicle_plate_code(filter.get(i).getVehicle_plate_code());
                                        bm.setVehicle_plate_number(filter.get(i).getVehicle_plate_number());
                                        dataMyPackageListTest.add(bm);
                                        // This assigns the same list object, not a copy, so the
                                        // global sees every later clear and add made here.
                                        GlobalControl.listPackage = dataMyPackageListTest;

                                        packageBookingAdapter.updateList(dataMyPackageListTest);
                                    }
                                }
                            }
                            // This runs even when the status was false, so the adapter redraws
                            // after the clear above.
                            packageBookingAdapter.notifyDataSetChanged();
                            if (dataMyPackageListTest.size() > 0) {
                                no_data_tv.setVisibility(View.GONE);
                                no_data_tv_image.setVisibility(View.GONE);
                            } else {
                                no_data_tv.setVisibility(View.VISIBLE);
                                no_data_tv_image.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception during mapping, such as a null data list or a null status,
                        // shows this toast and leaves the list as far as it was filled.
                        Toast.makeText(context, "Invalid Credentials", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<MyPackagesDriverResponse> call, Throwable t) {
                    // On failure only the dialog is dismissed; the list and empty-state views keep
                    // their previous state.
                    Util.dismissPrograssDialog(myProgressDialog);
                }
            });
        } catch (Exception e) {
            // Reached if building the request fails, for example while putting the user id into
            // the JSON object.
            Util.dismissPrograssDialog(myProgressDialog);

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This pairs with the registration in onStart. EventBus throws when the same subscriber
        // registers twice, so each onStart needs this matching unregister.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        callWebServicesMyBooking();
    }
}
