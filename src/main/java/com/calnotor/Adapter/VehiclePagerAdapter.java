/*
 * Pages through a list of vehicles in a ViewPager, inflating one detail page per vehicle that
 * shows its name, address text, optional colour and an image. instantiateItem adds the inflated
 * view to the container and returns that same view as the page key, which isViewFromObject
 * compares by equality and destroyItem removes again. Images load through PicassoTrustAll from a
 * base URL, with a banner drawable as the fallback.
 */
package com.calnotor.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calnotor.Beans.BeanCars;
import com.calnotor.Constant.GlobalControl;
import com.calnotor.R;
import com.calnotor.Utils.CustomTexViewRegular;
import com.calnotor.Utils.PicassoTrustAll;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class VehiclePagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater mLayoutInflater;
    private List<BeanCars> vehicleList;
    DisplayImageOptions options;


    public VehiclePagerAdapter(Context context, List<BeanCars> vehicleList) {

        this.vehicleList = vehicleList;
        this.context=context;
        Bitmap infoImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.aboutusbanner);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(new BitmapDrawable(context.getResources(),infoImage))
                .showImageForEmptyUri(new BitmapDrawable(context.getResources(), infoImage)) 
                .showImageOnFail(new BitmapDrawable(context.getResources(), infoImage))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        // The inflater is fetched once here and reused for every page.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {

        return vehicleList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so a match is only true for the exact view returned by
        // instantiateItem.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.vehicle_detail_row, container, false);

        AppCompatImageView vehicleImage = itemView.findViewById(R.id.vehicleIv);
        CustomTexViewRegular vehicleNameTv = itemView.findViewById(R.id.vehicleNameTv);
        CustomTexViewRegular vehicleNumberTv = itemView.findViewById(R.id.vehicleNumberTv);
        CustomTexViewRegular colorTv = itemView.findViewById(R.id.colorTv);
        LinearLayout colorLayout = itemView.findViewById(R.id.colorLl);
        vehicleNameTv.setText(vehicleList.get(position).getCar_name());
        // compareTo("") == 0 means an empty colour, which hides the whole colour row rather than
        // showing a blank value.
        if(vehicleList.get(position).getCar_color().compareTo("") == 0){
            colorLayout.setVisibility(View.GONE);
        }else{
            colorLayout.setVisibility(View.VISIBLE);
            colorTv.setText(vehicleList.get(position).getCar_color());
        }
        // The number field is filled from car_address.
        vehicleNumberTv.setText(vehicleList.get(position).getCar_address());
        // An empty image path uses the banner drawable; otherwise the relative path is appended to
        // IMAGE_BASE_URL.
        if(!vehicleList.get(position).getCar_image().equals("")){
            PicassoTrustAll.getInstance(context)
                    .load(GlobalControl.IMAGE_BASE_URL + vehicleList.get(position).getCar_image())
                    .into(vehicleImage);
        }else{
            vehicleImage.setImageResource(R.drawable.aboutusbanner);
        }
        // The page must be attached to the container before it is returned as the key.
        container.addView(itemView);
        return itemView;
    }

    /**
     * The object is the view returned by instantiateItem, so the cast holds, and the container is
     * the ViewPager it was added to.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

}
