/*
 * Shows the user's transaction history as a vertical list, inside a host that must be
 * MainActivity. On view creation it wires the toolbar's drawer and notification buttons, then
 * parses an embedded JSON booking response into DataBean rows held in booking_list. Once parsing
 * finishes it toggles the empty-state text and attaches a TransactionAdapter over that list. The
 * parse and the adapter setup both read views found in initView, so the view lookup must run
 * first.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Activity.MainActivity;
import com.calnotor.Adapter.TransactionAdapter;
import com.calnotor.Beans.DataBean;
import com.calnotor.Beans.MyBookingChildModal;
import com.calnotor.Beans.Transaction_Model;
import com.calnotor.Constant.SweaterConstant;
import com.calnotor.R;
import com.calnotor.Utils.DividerItemDecoration;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTransactionHistory extends Fragment {
	private final String TAG = "myProgressDialog.java";
	private TransactionAdapter adapter;
	private List<MyBookingChildModal> transactionList;
	private RecyclerView recyclerview;
	private MyProgressDialog myProgressDialog;
	private ImageView toggle_icon;
	private TextView no_data_tv;
	/**
	 * Set from getActivity() in onCreateView before initView runs, because the click listeners and
	 * the notification badge setup read it.
	 */
	Context context;
	Transaction_Model response_book;
	/**
	 * Cleared and refilled by every run of callWebServiceShowTransactionHistory, so a view recreated
	 * while this instance lives shows each entry once.
	 */
	List<DataBean> booking_list = new ArrayList<DataBean>();
	
	/**
	 * Empty public no-argument constructor, which the fragment framework needs to re-create the
	 * fragment after a configuration change or process restore.
	 */
	public MyTransactionHistory() {
	}
	
	/**
	 * Returns a new fragment with no arguments Bundle attached; all state is built later in
	 * onCreateView.
	 */
	public static MyTransactionHistory newInstance(Context context) {
		
		return new MyTransactionHistory();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		View rootView = inflater.inflate(R.layout.my_transaction_history, container, false);
		// Captured before initView because the listeners and Util.setNotificationText use it.
		context = getActivity();
		// Must come before callWebServiceShowTransactionHistory, which calls setVisibility on
		// no_data_tv and configures recyclerview; both would still be null otherwise.
		initView(rootView);
		
		myProgressDialog = new MyProgressDialog(getActivity());
		myProgressDialog.setCancelable(false);
		// Builds the list synchronously on the main thread, so rows are ready when the view is
		// returned.
		callWebServiceShowTransactionHistory();
		((MainActivity) getActivity()).setTransactionHistoryFragment();
		// The host is cast to MainActivity here and in the click handlers, so any other host
		// activity would throw ClassCastException.
		return rootView;
	}
	
	private void initView(View rootView) {
		toggle_icon = rootView.findViewById(R.id.toggle_icon);
		// Delegates to the host activity, which owns the navigation drawer.
		toggle_icon.setOnClickListener(v -> ((MainActivity) context).OpenDrawer());
		no_data_tv = rootView.findViewById(R.id.no_data_tv);
		recyclerview = rootView.findViewById(R.id.recyclerview);
		transactionList = new ArrayList<>();
		TextView textView = rootView.findViewById(R.id.singleCount);
		Util.setNotificationText(textView, context);
		ImageView imNotification = rootView.findViewById(R.id.imNotification);
		// Switches the host to the notification screen first, then closes the drawer in case it is
		// open.
		imNotification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) context).displayView(SweaterConstant.NOTIFICATION, null, null);
				((MainActivity) context).DrawerClose();
			}
		});
	}
	
	
	// Fills the list from a fixed sample response instead of calling the server.
	private void callWebServiceShowTransactionHistory() {

		String json = "{\n" +
				"   \"status\":true,\n" +
				"   \"code\":200,\n" +
				"   \"message\":\"OK\",\n" +
				"   \"appVersion\":\"v1.0.0\",\n" +
				"   \"result\":[\n" +
				"      {\n" +
				"         \"booking_details\":[\n" +
				"            {\n" +
				"               \"uuid\":\"dbab47c6-831c-4825-8a65-eb5534f2eef3\",\n" +
				"               \"customer_vehicle_id\":\"d7b71d5e-d43b-48af-9349-1859c43a6f2a\",\n" +
				"               \"booking_id\":\"3767d567-a8cc-4b6b-8ada-d35cabdfff7a\",\n" +
				"               \"customer_address_id\":\"56fdd4ec-7288-4ab4-8ee1-59a20bc75f2d\",\n" +
				"               \"package_config_id\":null,\n" +
				"               \"service_config_id\":\"e37acab5-1bc0-40d4-a16a-87bb082fdc67\",\n" +
				"               \"driver_id\":\"3f358b1b-0f0c-406f-ad3a-2fab62ba9116\",\n" +
				"               \"promotion_id\":\"ac80925c-a61e-4cc7-8627-6abd6a44f7b9\",\n" +
				"               \"type\":\"service\",\n" +
				"               \"price\":\"75\",\n" +
				"               \"bookingAt\":\"2022-01-03T00:00:00.000Z\",\n" +
				"               \"start_time\":\"10:48:00\",\n" +
				"               \"end_time\":\"11:00:00\",\n" +
				"               \"status\":true,\n" +
				"               \"jsonDump\":{\n" +
				"                  \"uuid\":\"cl-12345\",\n" +
				"                  \"latitude\":24.897352739077174,\n" +
				"                  \"longitude\":67.0710564404726,\n" +
				"                  \"label\":\"Current Location\",\n" +
				"                  \"area\":\"100 Sample Rd, Block 1, Example Town\"\n" +
				"               },\n" +
				"               \"day_id\":\"1fa2c2ee-bb87-4cdc-b503-9abdddb7f964\",\n" +
				"               \"createdAt\":\"2022-01-03T13:58:49.521Z\",\n" +
				"               \"updatedAt\":\"2022-01-03T14:36:21.094Z\",\n" +
				"               \"customer_package_service_id\":null,\n" +
				"               \"booking_status_id\":12,\n" +
				"               \"service_config\":{\n" +
				"                  \"uuid\":\"e37acab5-1bc0-40d4-a16a-87bb082fdc67\",\n" +
				"                  \"service_id\":\"f41ee4ac-91f2-4bc9-bb10-20124d930b24\",\n" +
				"                  \"vehicle_type_id\":\"ec09fa37-74ca-423f-a95a-f25add356483\",\n" +
				"                  \"price\":150,\n" +
				"                  \"jsonDump\":null,\n" +
				"                  \"level_id\":\"7940ceab-5efe-46a0-95a8-c912b9b18e62\",\n" +
				"                  \"level_type\":\"Zone\",\n" +
				"                  \"status\":true,\n" +
				"                  \"processing_time\":12,\n" +
				"                  \"createdAt\":\"2022-01-03T13:37:07.106Z\",\n" +
				"                  \"updatedAt\":\"2022-01-03T13:37:07.106Z\",\n" +
				"                  \"price_id\":null,\n" +
				"                  \"service\":{\n" +
				"                     \"uuid\":\"f41ee4ac-91f2-4bc9-bb10-20124d930b24\",\n" +
				"                     \"name\":\"Service 1 2\",\n" +
				"                     \"service_category_id\":\"25d7d664-e3e4-4566-a718-5a752704c987\"\n" +
				"                  }\n" +
				"               },\n" +
				"               \"package_config\":null,\n" +
				"               \"driver\":{\n" +
				"                  \"uuid\":\"3f358b1b-0f0c-406f-ad3a-2fab62ba9116\",\n" +
				"                  \"first_name\":\"Sam\",\n" +
				"                  \"last_name\":\"SamDev\"\n" +
				"               },\n" +
				"               \"customer_vehicle\":{\n" +
				"                  \"uuid\":\"d7b71d5e-d43b-48af-9349-1859c43a6f2a\",\n" +
				"                  \"customer_id\":\"72d346a1-843a-4d16-b23c-e9402201b8ed\",\n" +
				"                  \"vehicle_model_id\":\"65cdc268-c4bc-44f2-832c-a2791981b357\",\n" +
				"                  \"color\":\"#7a5229\",\n" +
				"                  \"year\":\"2021\",\n" +
				"                  \"plate_no\":\"K-2528123\",\n" +
				"                  \"nick_name\":\"car\",\n" +
				"                  \"images\":null,\n" +
				"                  \"status\":true,\n" +
				"                  \"city_id\":\"cf23f86b-eb35-4a67-9cb1-b12e08fa5da7\",\n" +
				"                  \"createdAt\":\"2022-01-03T13:53:25.082Z\",\n" +
				"                  \"updatedAt\":\"2022-01-03T13:53:25.082Z\",\n" +
				"                  \"model\":{\n" +
				"                     \"name\":\"Tesla Y\",\n" +
				"                     \"brand\":{\n" +
				"                        \"name\":\"Tesla\"\n" +
				"                     }\n" +
				"                  }\n" +
				"               },\n" +
				"               \"customer_address\":{\n" +
				"                  \"uuid\":\"56fdd4ec-7288-4ab4-8ee1-59a20bc75f2d\",\n" +
				"                  \"first_name\":\"Bcgv\",\n" +
				"                  \"last_name\":\"Dfffvv\",\n" +
				"                  \"latitude\":\"24.925880755236484\",\n" +
				"                  \"longitude\":\"67.09209132939577\",\n" +
				"                  \"label\":\"Friends Place\"\n" +
				"               },\n" +
				"               \"customer_package_service\":null,\n" +
				"               \"promotion\":{\n" +
				"                  \"uuid\":\"ac80925c-a61e-4cc7-8627-6abd6a44f7b9\",\n" +
				"                  \"name\":\"UA code\",\n" +
				"                  \"service_config_id\":null,\n" +
				"                  \"discount_percentage\":\"50\",\n" +
				"                  \"start_date\":\"2022-01-03\",\n" +
				"                  \"end_date\":\"2022-01-31\",\n" +
				"                  \"code\":\"abc123\",\n" +
				"                  \"status\":true,\n" +
				"                  \"level_id\":\"7940ceab-5efe-46a0-95a8-c912b9b18e62\",\n" +
				"                  \"level_type\":\"Zone\",\n" +
				"                  \"createdAt\":\"2022-01-03T14:13:08.610Z\",\n" +
				"                  \"updatedAt\":\"2022-01-03T14:13:08.610Z\",\n" +
				"                  \"service_id\":\"f41ee4ac-91f2-4bc9-bb10-20124d930b24\"\n" +
				"               },\n" +
				"               \"booking_status\":{\n" +
				"                  \"int_id\":12,\n" +
				"                  \"name\":\"Assigned to driver\",\n" +
				"                  \"status\":true,\n" +
				"                  \"createdAt\":\"2021-11-28T08:52:47.663Z\",\n" +
				"                  \"updatedAt\":\"2021-11-28T08:52:47.663Z\"\n" +
				"               }\n" +
				"            }\n" +
				"         ]\n" +
				"      }\n" +
				"   ]\n" +
				"}";

		Log.e("", "json " + json);

		try {
			// getJSONArray throws JSONException if "result" is missing or is not an array, which
			// skips the rest of the method.
			JSONArray resultArray = new JSONObject(json).getJSONArray("result");
			booking_list.clear();
			// Flattens two levels: each booking_details entry of each result entry becomes one
			// DataBean. For example, a result with two bookings followed by a result with one
			// gives three rows, in that order.
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject resultObject = resultArray.getJSONObject(i);
				JSONArray bookingDetails = resultObject.getJSONArray("booking_details");
				for (int j = 0; j < bookingDetails.length(); j++) {
					JSONObject bookingObject = bookingDetails.getJSONObject(j);

					DataBean booking = new DataBean();

					// Read from the enclosing result entry, not from the booking object; optString
					// yields an empty string when the key is absent.
					booking.setUser_id(resultObject.optString("customer_id"));
					// The price string, "75" in the embedded response, goes unchanged into both
					// amount and booking_amount; no number parsing happens here.
					booking.setAmount(bookingObject.optString("price"));
					booking.setBooking_amount(bookingObject.optString("price"));
					// The same raw updatedAt timestamp is stored as booking date, booking time and
					// created value; nothing here splits it into a date part and a time part.
					booking.setBooking_date(bookingObject.optString("updatedAt"));
					booking.setBooking_time(bookingObject.optString("updatedAt"));
					booking.setBooking_type(bookingObject.optString("type"));

					// Unlike optString, getJSONObject throws when the key is missing or its value
					// is not an object. One booking without customer_vehicle or model therefore
					// aborts the whole parse, including any later bookings.
					JSONObject customerVehicleObj = bookingObject.getJSONObject("customer_vehicle");
					JSONObject vehicleModelObj = customerVehicleObj.getJSONObject("model");

					booking.setVehicle_make(vehicleModelObj.getJSONObject("brand").optString("name"));
					booking.setVehicle_model(vehicleModelObj.optString("name"));
					booking.setVehicle_color(customerVehicleObj.optString("color"));
					booking.setVehicle_plate_number(customerVehicleObj.optString("plate_no"));
					// Whatever images holds is stored as text through optString; no image list is
					// parsed here.
					booking.setVehicle_make_logo(customerVehicleObj.optString("images"));

					JSONObject customerAddressObj = bookingObject.getJSONObject("customer_address");
					// The street text comes from the booking's jsonDump area, while the
					// coordinates below come from customer_address, so address and map position
					// can come from two different objects.
					JSONObject jsonDumpObj = bookingObject.getJSONObject("jsonDump");

					booking.setFirst_name(customerAddressObj.optString("first_name"));
					booking.setLast_name(customerAddressObj.optString("last_name"));
					// The customer_address coordinates are copied into both the booking and the
					// user location fields, as strings.
					booking.setBooking_lat(customerAddressObj.optString("latitude"));
					booking.setBooking_long(customerAddressObj.optString("longitude"));
					booking.setUser_lat(customerAddressObj.optString("latitude"));
					booking.setUser_lon(customerAddressObj.optString("longitude"));
					booking.setBooking_address(jsonDumpObj.optString("area"));

					// The service name sits two objects deep, at service_config.service.name; a
					// null service_config would throw here.
					JSONObject serviceConfigObj = bookingObject.getJSONObject("service_config");
					JSONObject serviceObj = serviceConfigObj.getJSONObject("service");
					booking.setPlan_service(serviceObj.optString("name"));

					// The values from here to setMobile are fixed and identical for every row;
					// none of them is read from the response.
					booking.setRemark("N/A");
					booking.setPayment_type("cash");
					booking.setCancel_reason_text("No interested.");
					booking.setStatus("2");
					booking.setMobile("+9710000000");
					booking.setCreated(bookingObject.optString("updatedAt"));

					// Explicitly null so that no row carries a start time.
					booking.setStart_booking_time(null);
					booking_list.add(booking);
				}
			}

			// An empty result array, or result entries with empty booking_details arrays, leave
			// the list empty and show the no-data text.
			if (booking_list.size() > 0) {
				no_data_tv.setVisibility(View.GONE);
			} else {
				no_data_tv.setVisibility(View.VISIBLE);
			}
			// Reached only when every booking parsed without an exception, so the adapter never
			// sees a half-built list.
			setadpter();
		}catch(JSONException e) {
				e.printStackTrace();
		}
	}
	
	/**
	 * Builds a new adapter around booking_list itself and attaches it along with a layout manager,
	 * animator and divider. Each call configures recyclerview from scratch with these objects.
	 */
	private void setadpter() {
		adapter = new TransactionAdapter(getActivity(), booking_list);
		// Lays rows out in a single scrolling column, matching the VERTICAL orientation passed to
		// the divider below.
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
		recyclerview.setLayoutManager(mLayoutManager);
		recyclerview.setItemAnimator(new DefaultItemAnimator());
		// Draws a divider between vertically stacked rows.
		recyclerview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
		recyclerview.setAdapter(adapter);
	}
}
