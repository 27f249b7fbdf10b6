/*
 * Hosts a two-tab pager for a driver's package bookings and refreshes the user's profile from the
 * server each time its view is built. The view setup wires the notification and drawer buttons,
 * builds the pager and its tabs, and makes each page change reload the list of whichever page is
 * now showing. The profile call runs in the background; on a true status it copies the returned
 * fields into MySharedPreferences and updates the notification badge and MainActivity's profile.
 * The static context is shared by every instance, and the host activity must be a MainActivity
 * because the clicks and setup cast to it.
 */
package com.calnotor.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Adapter.ViewPagerAdapter;
import com.calnotor.Beans.BookingDriverModel;
import com.calnotor.Constant.JinoApplication;
import com.calnotor.Constant.SweaterConstant;
import com.calnotor.Delegate.MyApiEndpointInterface;
import com.calnotor.R;
import com.calnotor.Utils.ConvertJsonToMap;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PackageDriverTask extends Fragment implements View.OnClickListener {


	/**
	 * Static, so one value is shared by all instances; newInstance sets it, and onCreateView
	 * replaces it with the hosting activity before anything reads it.
	 */
	static Context context;
	private final String TAG = "MyBooking.java";
	DisplayImageOptions options;
	BookingDriverModel response_book;
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	private MyProgressDialog myProgressDialog;
	private FragmentManager mFragmentManager;

	private TextView singleCount;
	 private ImageView imNotification;
	TabLayout tabLayout;
	private  String type = "";

	public PackageDriverTask() {

	}

	/**
	 * The given context is only a placeholder until onCreateView stores getActivity() in the
	 * shared field.
	 */
	public static PackageDriverTask newInstance(Context context) {
		PackageDriverTask fragment = new PackageDriverTask();
		PackageDriverTask.context =  context;

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.driver_task_jino, container, false);
		context = 	getActivity();
		// initView must run before getProfile, because the profile callback writes to singleCount,
		// which initView looks up.
		initView(view);
		getProfile();
		// Resets the stored current booking time to 0 each time this screen's view is built.
		MySharedPreferences.setCurrentBookingTime(context,0);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshes the badge from stored preferences; onResume does the same, so the count is
		// current whenever the screen returns.
		Util.setNotificationText(singleCount,context);
	}
	// initView id to object reference
	private void initView(View view) {
		imNotification = view.findViewById(R.id.imNotification);
		imNotification.setVisibility(View.VISIBLE);

		imNotification.setOnClickListener(this);
		view.findViewById(R.id.toggle_icon).setOnClickListener(this);

		tabLayout = view.findViewById(R.id.tabLayout);
		viewPager = view.findViewById(R.id.viewPager);
		singleCount = view.findViewById(R.id.singleCount);

		viewPager.setOffscreenPageLimit(0);

		Bitmap dummBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.user);
		// Every state (loading, empty URI, failure) shows the same bundled user image, and loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(new BitmapDrawable(context.getResources(), dummBitmap))
				.showImageForEmptyUri(new BitmapDrawable(context.getResources(), dummBitmap))
				.showImageOnFail(new BitmapDrawable(context.getResources(), dummBitmap))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

		myProgressDialog = new MyProgressDialog(context); // new instance of
															// MyProgressDialog
		myProgressDialog.setCancelable(false);

		// The child fragment manager makes the pager pages children of this fragment, so they go
		// away with it.
		mFragmentManager = getChildFragmentManager();

		// Must come before setUpViewPager, which reads type to choose the starting page.
		setViewPagerTask("pending");
		setUpViewPager(viewPager);
		tabLayout.setupWithViewPager(viewPager);

		Util.changeTabsFont(tabLayout, getActivity());
		((MainActivity) getActivity()).setMyPackageBookingFragment();
		
		// Only page selection matters here: each newly selected page reloads its list through
		// getCurrentFragment.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int index) {
				getCurrentFragment();
			}
		});
		
		
	}

	Fragment mCurrentFragment = null;
	// setupViewPager associate adapter with fragment
	private void setUpViewPager(final ViewPager viewPager) {
		// Page order sets the indexes: 0 is TaskPackageBookingFragment, 1 is
		// PackageBookingFragment.
		adapter = new ViewPagerAdapter(mFragmentManager);
		adapter.addFragment(new TaskPackageBookingFragment(), "Task Packages");
		adapter.addFragment(new PackageBookingFragment(), "Pending Packages");
		viewPager.setAdapter(adapter);

		// type is "pending" by this point, so the pager opens on index 1, the
		// PackageBookingFragment page.
		if (type.equalsIgnoreCase("pending")) {
			viewPager.setCurrentItem(1);
		} else {
			viewPager.setCurrentItem(0);
		}
	}

	public void setViewPagerTask(String type) {
		// type is stored as "pending" whatever argument is passed in.
		this.type = "pending";
	}

	@Override
	public void onResume() {
		super.onResume();
		Util.setNotificationText(singleCount,context);
	}

	// getProfile to get all data of user
	private void getProfile(){
		try {
			JSONObject jsonObject = new JSONObject();
			// The request carries only the stored user id and language; ConvertJsonToMap turns
			// this object into the map the endpoint takes.
			jsonObject.put("user_id", MySharedPreferences.getUserId(context));
			jsonObject.put("language", MySharedPreferences.getLanguage(context));


			Call<ResponseBody> call = JinoApplication.getInstance().getRetrofit().create(MyApiEndpointInterface.class).
					getProfile(new ConvertJsonToMap().jsonToMap(jsonObject));

			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					try {

						JSONObject jsonObject = new JSONObject(response.body().string());

						Log.e("tg", "response from server = " + jsonObject.toString());

						// Fields are copied only when response.status is true; a false status, a
						// missing key or an unreadable body leaves stored values as they were,
						// since the exception is only printed.
						if (jsonObject.getJSONObject("response").getBoolean("status")) {

							JSONObject detail = new JSONObject();

							detail = jsonObject.getJSONObject("response").getJSONObject("data");

							MySharedPreferences.setFirstName(context, detail.getString("first_name"));
							MySharedPreferences.setLastName(context, detail.getString("last_name"));
							MySharedPreferences.setPhoneNumber(context, detail.getString("mobile_no"));
							MySharedPreferences.setProfileImage(context, detail.getString("image"));
							MySharedPreferences.setRating(context,detail.getString("rating"));
							MySharedPreferences.setNotificationSetting(context, detail.getString("notification"));
							MySharedPreferences.setNotificationCount(context, detail.getInt("unread_badge_count"));
							MySharedPreferences.setTodayWashCount(context,detail.getInt("today_booking_complet"));
							// Runs after setNotificationCount so the badge shows the count just
							// stored.
							Util.setNotificationText(singleCount,context);
							MainActivity.SetProfile();
						}
					}catch (Exception e) {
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

	public void getCurrentFragment()
	{
		if (viewPager != null) {
			// getRegisteredFragment gives the fragment for the selected index; if it is neither
			// page type (for example null), nothing is reloaded.
			mCurrentFragment = adapter.getRegisteredFragment(viewPager.getCurrentItem());
			if (mCurrentFragment instanceof PackageBookingFragment) {
				((PackageBookingFragment) mCurrentFragment).getListData();
			} else if (mCurrentFragment instanceof TaskPackageBookingFragment) {
				((TaskPackageBookingFragment) mCurrentFragment).getListData();
			}
		}
	}

	// onClick of different item
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Opens the notification screen through the host activity and then closes the drawer.
			case R.id.imNotification:
				((MainActivity) context).displayView(SweaterConstant.NOTIFICATION, null, null);
				((MainActivity) context).DrawerClose();
				break;

			case R.id.toggle_icon:
				((MainActivity) context).OpenDrawer();
				break;

		}
	}

}
