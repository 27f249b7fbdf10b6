/*
 * Hosts a two-page ViewPager with tabs, "Tasks" backed by CompletedFragmentJino and "Pending" by
 * InprogressFragmentJino, opening on the Pending page, plus a notification icon and a drawer
 * toggle that call into MainActivity. When its view is created it resets the stored current
 * booking time to 0 and fetches the user's profile, saving the returned fields to shared
 * preferences and refreshing the notification count view. Selecting a page asks that page's
 * fragment to load its list through getListData. The host activity must be a MainActivity, since
 * initView and onClick cast it to that type.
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

public class DriverTask extends Fragment implements View.OnClickListener {

    private final String TAG = "MyBooking.java";
    /**
     * newInstance sets it and onCreateView replaces it with the hosting activity, which onClick
     * casts to MainActivity.
     */
    Context context;
    /**
     * Child manager, so the pager's pages belong to this fragment rather than to the activity.
     */
    private FragmentManager mFragmentManager;
    private ViewPagerAdapter adapter;
    private ImageView imNotification;
    private TextView singleCount;
    private MyProgressDialog myProgressDialog;
    DisplayImageOptions options;

    /**
     * Decides the starting page in setUpViewPager; "pending" opens page 1.
     */
    private String type = "";

    BookingDriverModel response_book;

    TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds whichever page getCurrentFragment looked up last.
     */
    Fragment mCurrentFragment = null;

    /**
     * onCreateView overwrites the stored context with getActivity(), so the passed value is only
     * used before that.
     */
    public static DriverTask newInstance(Context context) {
        DriverTask myFragment = new DriverTask();
        myFragment.context = context;

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.driver_task_jino, container, false);
        context = getActivity();
        initView(view);
        getProfile();
        // Reset to 0 each time the view is created.
        MySharedPreferences.setCurrentBookingTime(context, 0L);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The count view is refreshed in onStart, onResume and after a profile load, so it follows
        // the stored notification count.
        Util.setNotificationText(singleCount, context);
    }

    private void initView(View view) {
        imNotification = view.findViewById(R.id.imNotification);
        imNotification.setVisibility(View.VISIBLE);
        imNotification.setOnClickListener(this);
        view.findViewById(R.id.toggle_icon).setOnClickListener(this);

        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        singleCount = view.findViewById(R.id.singleCount);

        // ViewPager raises any limit below 1 to 1, so with two pages both stay created.
        viewPager.setOffscreenPageLimit(0);

        // One decoded bitmap is wrapped for the loading, empty-URI and failure images.
        Bitmap defaultBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.user);

        options = new DisplayImageOptions.Builder()

                .showImageOnLoading(new BitmapDrawable(context.getResources(), defaultBmp))
                .showImageForEmptyUri(new BitmapDrawable(context.getResources(), defaultBmp))
                .showImageOnFail(new BitmapDrawable(context.getResources(), defaultBmp))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();


        myProgressDialog = new MyProgressDialog(context);
        myProgressDialog.setCancelable(false);

        mFragmentManager = getChildFragmentManager();


        // Must run before setUpViewPager, which reads type to choose the first page.
        setViewPagerTask("pending");
        setUpViewPager(viewPager);

        tabLayout.setupWithViewPager(viewPager);

        Util.changeTabsFont(tabLayout, getActivity());

        ((MainActivity) getActivity()).setMyBookingFragment();
        // Added after the first page is set, so the initial selection does not trigger a load;
        // only later page changes call getCurrentFragment.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                getCurrentFragment();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void setUpViewPager(ViewPager viewPager) {
        // Page order matters: getCurrentFragment treats any page that is not
        // InprogressFragmentJino as CompletedFragmentJino.
        adapter = new ViewPagerAdapter(mFragmentManager);
        adapter.addFragment(new CompletedFragmentJino(), "Tasks");
        adapter.addFragment(new InprogressFragmentJino(), "Pending");
        viewPager.setAdapter(adapter);

        if (type.equalsIgnoreCase("pending")) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    public void setViewPagerTask(String Task) {
        type = "pending";
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.setNotificationText(singleCount, context);
    }

    /**
     * Posts user_id and language as a map; no progress dialog is shown for this call.
     */
    private void getProfile() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", MySharedPreferences.getUserId(context));
            jsonObject.put("language", MySharedPreferences.getLanguage(context));
            JinoApplication.getInstance().getRetrofit().create(MyApiEndpointInterface.class).getProfile(new ConvertJsonToMap().jsonToMap(jsonObject)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // An empty body leaves the stored profile untouched.
                        if (response.body() == null)
                            return;

                        JSONObject jsonObject = new JSONObject(response.body().string());

                        Log.e("tg", "response from server = " + jsonObject.toString());

                        // getJSONObject, getString and getInt throw on a missing key; the catch
                        // below only prints it, and fields saved before that key stay saved.
                        JSONObject responseObject = jsonObject.getJSONObject("response");
                        if (responseObject.getBoolean("status")) {
                            JSONObject data_obj = jsonObject.getJSONObject("response").getJSONObject("data");

                            MySharedPreferences.setFirstName(context, data_obj.getString("first_name"));
                            MySharedPreferences.setLastName(context, data_obj.getString("last_name"));
                            MySharedPreferences.setPhoneNumber(context, data_obj.getString("mobile_no"));
                            MySharedPreferences.setProfileImage(context, data_obj.getString("image"));
                            MySharedPreferences.setRating(context, data_obj.getString("rating"));
                            MySharedPreferences.setNotificationSetting(context, data_obj.getString("notification"));
                            // Saved before the count view is refreshed below.
                            MySharedPreferences.setNotificationCount(context, data_obj.getInt("unread_badge_count"));

                            MySharedPreferences.setTodayWashCount(context, data_obj.getInt("today_booking_complet"));

                            Util.setNotificationText(singleCount, context);
                            MainActivity activity = (MainActivity) getActivity();
                            // SetProfile is static on MainActivity and runs after all fields are
                            // saved.
                            MainActivity.SetProfile();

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


    /**
     * Looks up the fragment for the current page and starts its list load; called on each page
     * selection after the first.
     */
    public void getCurrentFragment() {
        if (viewPager != null) {
            mCurrentFragment = adapter.getRegisteredFragment(viewPager.getCurrentItem());
            if (mCurrentFragment instanceof InprogressFragmentJino)
                ((InprogressFragmentJino) mCurrentFragment).getListData();
            else
                ((CompletedFragmentJino) mCurrentFragment).getListData();
        }
    }

    @Override
    public void onClick(View v) {
        // context is the host activity set in onCreateView, cast to MainActivity for each action.
        switch (v.getId()) {

            // Opens the notification screen, then closes the drawer.
            case R.id.imNotification:
                ((MainActivity) context).displayView(SweaterConstant.NOTIFICATION, null, null);
                ((MainActivity) context).DrawerClose();
                break;

            case R.id.toggle_icon:
                ((MainActivity) context).OpenDrawer();
                break;
            default:
                break;
        }
    }

}
