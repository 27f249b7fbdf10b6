/*
 * Shows a driver's bookings in a scrolling list and refetches them whenever the screen starts or
 * resumes, or an event-bus message arrives. onCreateView inflates the layout, wires the
 * RecyclerView to a BookingAdapter over bookinglist, and sets the empty-state views from
 * GlobalControl.list before any fetch runs. callWebServicesMyBooking checks connectivity and sends
 * the driver id through Retrofit. Its asynchronous callback rebuilds bookinglist from the JSON
 * result, skipping some status ids, and sorts it by booking day and start time. It then hands the
 * list to the adapter and to GlobalControl.list. Event-bus registration is paired between onStart
 * and onStop, so messages arrive only while the fragment is started.
 */
package com.calnotor.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.calnotor.Adapter.BookingAdapter;
import com.calnotor.Beans.DataBean;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.Constant.JinoApplication;
import com.calnotor.Delegate.MyApiEndpointInterface;
import com.calnotor.R;
import com.calnotor.Utils.AppStatus;
import com.calnotor.Utils.DividerItemDecoration;
import com.calnotor.Utils.MessageEvent;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InprogressFragmentJino extends Fragment {
	
	BookingAdapter bookingAdapter;
	private RecyclerView recyclerView;
	/**
	 * The adapter is built over this list, and a full response also stores it in
	 * GlobalControl.list, so every later response clears and refills one shared object in place.
	 */
	private List<DataBean> bookinglist = new ArrayList<>();
	Context context;
	TextView no_data_tv;
	RelativeLayout relativeLayout;
	ImageView no_data_tv_image;
	private MyProgressDialog myProgressDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.inprogress_layout, container, false);
		context = getActivity();
		initView(view);
		myProgressDialog = new MyProgressDialog(context);
		// No request has answered yet, so the empty-state views follow GlobalControl.list, which
		// holds whatever list the last completed response stored there.
		if (GlobalControl.list.size() > 0) {
			no_data_tv.setVisibility(View.GONE);
			no_data_tv_image.setVisibility(View.GONE);
		} else {
			no_data_tv.setVisibility(View.VISIBLE);
			no_data_tv_image.setVisibility(View.VISIBLE);
		}
		return view;
	}
	private void initView(View view) {
		recyclerView = view.findViewById(R.id.recyclerView);
		no_data_tv = view.findViewById(R.id.no_data_tv);
		bookingAdapter = new BookingAdapter(context, bookinglist);
		no_data_tv_image = view.findViewById(R.id.no_data_tv_image);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
		recyclerView.setAdapter(bookingAdapter);
		relativeLayout = view.findViewById(R.id.inprogress_ll);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// onResume always follows onStart, so a normal start sends two requests, and the second
		// response overwrites the first.
		callWebServicesMyBooking(12);
		// EventBus throws if an object registers twice, so this call must stay matched by the
		// unregister in onStop.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		callWebServicesMyBooking(12);
	}
	/**
	 * Lets other code force a refresh, using the same status argument as the lifecycle callbacks.
	 */
	public void getListData() {
		callWebServicesMyBooking(12);
	}
	private void callWebServicesMyBooking(int bookingStatusId) {
		
		// When offline, only the snackbar is shown; the list, the empty-state views and the
		// progress dialog stay as they were.
		if (AppStatus.getInstance(getActivity()).isOnline()) {
			myProgressDialog.show();
			try {
				final JSONObject params = new JSONObject();
				params.put("driver_id", MySharedPreferences.getUserId(getActivity()));
				params.put("booking_status_id", "" + bookingStatusId);
				MyApiEndpointInterface apiService = JinoApplication.getInstance().getRetrofit().create(MyApiEndpointInterface.class);
				
				// Only the driver id, read back from params, is passed to the endpoint.
				final Call<ResponseBody> userCall = apiService.getBookingListWithOutStatus(params.optString("driver_id"));
				
				userCall.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						try {
							// The dialog is closed before any parsing, so it is already gone when
							// one of the catch blocks below runs.
							Util.dismissPrograssDialog(myProgressDialog);
							// If the body cannot be converted or is not a JSON object, control
							// jumps to the outer catch before the clear below runs, so the old
							// entries remain and decide the empty state.
							JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response));
							// The list is cleared before the body is checked, so a null body ends
							// with an empty list: the no-data views show, and the empty list is
							// stored globally.
							bookinglist.clear();
							try {
								if(response.body()!=null)
								{
									
									JSONArray jsonArray = jsonObject.getJSONArray("result");
									for (int i = 0; i < jsonArray.length(); i++) {
										final JSONObject data=jsonArray.getJSONObject(i);
										// Statuses 1 to 6, 8 and 9 are skipped. Any other id is
										// parsed, including 0, which optInt returns when the key
										// is missing.
										if(data.optInt("booking_status_id")==1||data.optInt("booking_status_id")==2||data.optInt("booking_status_id")==3||data.optInt("booking_status_id")==4||data.optInt("booking_status_id")==5||data.optInt("booking_status_id")==6||data.optInt("booking_status_id")==8||data.optInt("booking_status_id")==9){
											
										}else{
											
											// getJSONObject throws when a key is missing or not an
											// object. The throw leaves the loop for the
											// JSONException catch, skipping the sort, the
											// visibility update and the adapter refresh, and
											// entries added earlier stay in the list.
											JSONObject booking=data.getJSONObject("booking");
											
											
											DataBean dataBean = new DataBean();
											
											dataBean.setBooking_status_id(data.optInt("booking_status_id"));
											dataBean.setBooking_id(data.optString("uuid"));
											dataBean.setUser_id(booking.optString("customer_id"));
											dataBean.setAmount(data.optString("price"));
											dataBean.setCreated(data.optString("createdAt"));
											dataBean.setBooking_date(data.optString("bookingAt"));
											dataBean.setBooking_time((data.optString("start_time")));
											// Takes the day part of bookingAt before its first "T"
											// and appends the raw start_time. For example, a day
											// part D and a start_time of "09:30:00" give
											// "DT09:30:00.000Z".
											dataBean.setSortDate((data.optString("bookingAt").split("T")[0])  + "T" + ((data.optString("start_time")) + ".000Z"));
											dataBean.setBooking_time_end((data.optString("end_time")));
											dataBean.setBooking_type(data.optString("type"));
											JSONObject customerVehicle = data.getJSONObject("customer_vehicle");
											JSONObject modelObj = customerVehicle.getJSONObject("model");
											dataBean.setUser_vehicle_id(customerVehicle.optString("uuid"));
											dataBean.setVehicle_make(modelObj.getJSONObject("brand").optString("name"));
											dataBean.setVehicle_model(modelObj.optString("name"));
											dataBean.setVehicle_color(customerVehicle.optString("color"));
											
											// Android's optString returns the text "null" for a
											// JSON null, so that text, "-" or an empty value all
											// become "N/A".
											dataBean.setVehicle_plate_number((customerVehicle.optString("plate_no").equals("null") || customerVehicle.optString("plate_no").equals("-") || customerVehicle.optString("plate_no").isEmpty() ? "N/A" : customerVehicle.optString("plate_no")));
											dataBean.setVehicle_year(customerVehicle.optString("year"));
											dataBean.setVehicle_make_logo(customerVehicle.optString("images"));
											// isNull is also true when the key is absent, so a
											// missing battery_life becomes "N/A" as well.
											if (customerVehicle.isNull("battery_life")) {
												dataBean.setBattery_lifetime("N/A");
											} else {
												dataBean.setBattery_lifetime(customerVehicle.optString("battery_life"));
											}
											// A present but null tyre_pressure sets "1" for all
											// four wheels. If the key is absent, no pressure
											// setter is called.
											if (customerVehicle.has("tyre_pressure")) {
												if (customerVehicle.isNull("tyre_pressure")){
													
													dataBean.setTyre_pressure_fr("1");
													dataBean.setTyre_pressure_fl("1");
													dataBean.setTyre_pressure_rr("1");
													dataBean.setTyre_pressure_rl("1");
												}
												else{
													// Array positions 0 to 3 map to front-right,
													// front-left, rear-right and rear-left; an array
													// shorter than four throws and aborts the whole
													// parse.
													JSONArray tyrePressures = customerVehicle.getJSONArray("tyre_pressure");
													JSONObject fr = tyrePressures.getJSONObject(0);
													JSONObject fl = tyrePressures.getJSONObject(1);
													JSONObject rr = tyrePressures.getJSONObject(2);
													JSONObject rl = tyrePressures.getJSONObject(3);
													
													dataBean.setTyre_pressure_fr(fr.optString("pressure"));
													dataBean.setTyre_pressure_fl(fl.optString("pressure"));
													dataBean.setTyre_pressure_rr(rr.optString("pressure"));
													dataBean.setTyre_pressure_rl(rl.optString("pressure"));
												}
											}
											// Unlike the pressures, the manufacture dates get no
											// default; when the key is absent or null, these
											// setters are never called.
											if (customerVehicle.has("tyre_expiration")){
												if (!customerVehicle.isNull("tyre_expiration")){
													JSONArray tyreExpirations = customerVehicle.getJSONArray("tyre_expiration");
													JSONObject fr = tyreExpirations.getJSONObject(0);
													JSONObject fl = tyreExpirations.getJSONObject(1);
													JSONObject rr = tyreExpirations.getJSONObject(2);
													JSONObject rl = tyreExpirations.getJSONObject(3);
													
													dataBean.setTire_manufacturedFR(fr.optString("date"));
													dataBean.setTire_manufacturedFL(fl.optString("date"));
													dataBean.setTire_manufacturedRR(rr.optString("date"));
													dataBean.setTire_manufacturedRL(rl.optString("date"));
												}}
											
											
											JSONObject booking_address_obj = data.getJSONObject("customer_address");
											JSONObject user_obj = booking.getJSONObject("customer");
											// Fallback whose unit fields read "N/A" when the
											// address has no jsonDump or it is null. It has no
											// currency key, so the currency falls back to "AED".
											JSONObject defaultDumpObj = new JSONObject();
											defaultDumpObj.put("unitType","N/A");
											defaultDumpObj.put("unitNumber","N/A");
											JSONObject jsonDumpObj = defaultDumpObj;
											if (booking_address_obj.has("jsonDump")){
												if (!booking_address_obj.isNull ("jsonDump")){
													// optJSONObject returns null when jsonDump is not an
													// object, which is why the null checks further down
													// are needed.
													jsonDumpObj = booking_address_obj.optJSONObject ("jsonDump");}
											}
											// When city is missing, null or not an object, this
											// empty object makes optString yield "" for the city name.
											JSONObject cityObj = new JSONObject();
											defaultDumpObj.put("city_name", "N/A");
											if (booking_address_obj.optJSONObject ("city") != null){
												cityObj = booking_address_obj.optJSONObject ("city");
											}
											dataBean.setCityName(cityObj.optString("city_name"));
											String landmark = "N/A";
											if (booking_address_obj.has ("landmark") && !booking_address_obj.isNull ("landmark")){
												landmark =  booking_address_obj.optString("landmark");
											}
											String streetOne = "N/A";
											if (booking_address_obj.has ("street_one") && !booking_address_obj.isNull ("street_one")){
												streetOne =  booking_address_obj.optString ("street_one");
											}
											
											dataBean.setLandMark(landmark);
											dataBean.setAddressStreetOne(streetOne);
											// The JSON null text becomes an empty string here
											// rather than "N/A", so the shown name simply omits
											// that part.
											dataBean.setFirst_name(user_obj.optString("first_name").equals("null") ? "" : user_obj.optString("first_name"));
											dataBean.setLast_name(user_obj.optString("last_name").equals("null") ? "" : user_obj.optString("last_name"));
											
											dataBean.setMobile(user_obj.optString("phone_number"));
											dataBean.setUserDeviceToken(user_obj.optString("notification_token"));
											dataBean.setBooking_lat(booking_address_obj.optString("latitude"));
											dataBean.setBooking_long(booking_address_obj.optString("longitude"));
											dataBean.setUser_lat(booking_address_obj.optString("latitude"));
											dataBean.setUser_lon(booking_address_obj.optString("longitude"));
											dataBean.setBooking_address(booking_address_obj.optString("area"));
											
											dataBean.setBooking_address_label(booking_address_obj.optString("label"));
											// A unit field is copied only when its key exists and
											// is not null; in every other case it reads "N/A".
											if (jsonDumpObj != null) {
												if (jsonDumpObj.has("unitNumber")){
													if (!jsonDumpObj.isNull ("unitNumber")){
														dataBean.setBooking_address_unit_number(jsonDumpObj.optString("unitNumber"));
													}
													else{
														dataBean.setBooking_address_unit_number("N/A");
													}
												}else{
													dataBean.setBooking_address_unit_number("N/A");
												}
												if (jsonDumpObj.has("unitType")){
													if (!jsonDumpObj.isNull ("unitType")){
														dataBean.setBooking_address_unit_type(jsonDumpObj.optString("unitType"));
													}
													else{
														dataBean.setBooking_address_unit_type("N/A");
													}
												}else{
													dataBean.setBooking_address_unit_type("N/A");
												}
											}else {
												dataBean.setBooking_address_unit_type("N/A");
												dataBean.setBooking_address_unit_number("N/A");
											}
											// The currency comes from jsonDump only when that key
											// exists; otherwise "AED" is used.
											if (jsonDumpObj != null && jsonDumpObj.has("currency")){
												dataBean.setCurrency(jsonDumpObj.optString("currency"));
											}
											else{
												dataBean.setCurrency("AED");
											}
											if (data.has("package_config")){
												if (!data.isNull("package_config")){
													JSONObject packageObj = data.getJSONObject("package_config");
													JSONObject packageBasic = packageObj.getJSONObject("package");
													dataBean.setPlan_service(packageBasic.optString("name"));
												}
											}if (data.has("service_config")){
												if (!data.isNull ("service_config")){
													JSONObject serviceObj = data.getJSONObject("service_config");
													JSONObject service = serviceObj.getJSONObject("service");
													dataBean.setPlan_service(service.optString("name"));
													dataBean.setSpecificServiceId(service.optString("uuid"));
												}
											}
											
											dataBean.setRemark(booking.optString("comment"));
											dataBean.setOrderId(booking.optString("id"));
											dataBean.setBooking_amount(data.optString("price"));
											
											dataBean.setBookingEstimatedArriavalKm(data.optString("estimated_arrival_km"));
											dataBean.setVat(booking.optDouble("vat"));
											// A status of 12 leaves the start time null; any other
											// kept status records the device's current time as
											// text.
											dataBean.setStart_booking_time(data.optInt("booking_status_id") == 12 ? null :new Date().toString());
											dataBean.setPayment_type(booking.optString("payment_type"));
											dataBean.setNo_of_washs(data.optInt("user_booking_count"));
											dataBean.setCustomerPackageServiceId(data.optString("customer_package_service_id"));
											bookinglist.add(dataBean);
										}
										
									}
								}
								
								// String compareTo orders the keys character by character, so the
								// order is chronological only if every day and start_time has the
								// same fixed-width format.
								Collections.sort(bookinglist, (obj1, obj2) -> {
									return obj1.getSortDate().compareTo(obj2.getSortDate());
								});
								
								// The empty state is decided after filtering, so a response
								// holding only skipped statuses still shows the no-data views.
								if (bookinglist.size() > 0) {
									no_data_tv.setVisibility(View.GONE);
									no_data_tv_image.setVisibility(View.GONE);
								} else {
									no_data_tv.setVisibility(View.VISIBLE);
									no_data_tv_image.setVisibility(View.VISIBLE);
								}
								// The global now points at this same list object, so the next
								// response's clear() also empties what other readers of
								// GlobalControl.list see.
								GlobalControl.list = bookinglist;
								bookingAdapter.updateList(bookinglist);
								bookingAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								Util.dismissPrograssDialog(myProgressDialog);
								Log.e("Response-->", "Throwable-->" + e.toString());
								e.printStackTrace();
							}
						} catch (Exception e) {
							Util.dismissPrograssDialog(myProgressDialog);
							Log.e("Response-->", e.toString());
							if (bookinglist.size() > 0) {
								no_data_tv.setVisibility(View.GONE);
								no_data_tv_image.setVisibility(View.GONE);
							} else {
								no_data_tv.setVisibility(View.VISIBLE);
								no_data_tv_image.setVisibility(View.VISIBLE);
							}
						}
						
					}
					
					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						Log.e("Response-->", "Throwable-->" + t.toString());
						try {
							Util.dismissPrograssDialog(myProgressDialog);
							if (bookinglist.size() > 0) {
								no_data_tv.setVisibility(View.GONE);
								no_data_tv_image.setVisibility(View.GONE);
							} else {
								no_data_tv.setVisibility(View.VISIBLE);
								no_data_tv_image.setVisibility(View.VISIBLE);
							}
						} catch (Exception ignored) {
							
						}
					}
				});
			} catch (Exception e) {
				Util.dismissPrograssDialog(myProgressDialog);
				Log.e("Response-->", "Throwable-->" + e.toString());
				if (bookinglist.size() > 0) {
					no_data_tv.setVisibility(View.GONE);
					no_data_tv_image.setVisibility(View.GONE);
				} else {
					no_data_tv.setVisibility(View.VISIBLE);
					no_data_tv_image.setVisibility(View.VISIBLE);
				}
			}
			
		} else {
			Snackbar.make(relativeLayout, R.string.internet_connectivity, Snackbar.LENGTH_LONG).show();
		}
		
	}
	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Every MessageEvent triggers a refetch on the main thread, whatever the event carries.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		callWebServicesMyBooking(12);
	}
}
