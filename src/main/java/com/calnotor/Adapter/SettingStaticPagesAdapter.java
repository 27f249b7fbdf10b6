/*
 * Lists static setting pages, one row per DataBean, showing its title and description. Each bind
 * tags the row's rl_main view with its position, and the click handler reads that tag back.
 */
package com.calnotor.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Beans.DataBean;
import com.calnotor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class SettingStaticPagesAdapter extends RecyclerView.Adapter<SettingStaticPagesAdapter.MyViewHolder> {
    public static double latitude, longitude;

    /**
     * The list is kept by reference, so changes made by the caller show only after RecyclerView is
     * notified.
     */
    public SettingStaticPagesAdapter(Context context, List<DataBean> pageList) {
        this.pageList = pageList;
        this.context = context;

    }

    List<DataBean> pageList;
    Context context;
    String maputl;
    DisplayImageOptions options;
    String icon = "http://203.0.113.10:8080/app/img/pin.ico";
    private String countryName;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new View
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.static_pages_item_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            // The "" + prefix turns a null title or description into the literal text "null".
            holder.title.setText("" + pageList.get(position).getTitle());
            holder.description.setText("" + pageList.get(position).getDescription());
            // The tag is rewritten on every bind because holders are reused for different
            // positions.
            holder.rl_main.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvLocation, tv_distamce, txt_username, txt_timeeee, txt_price, title, description;
        private ImageView img_car;
        private RatingBar rating_bar;
        private RelativeLayout rl_main;
        private LinearLayout detailTabTv;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);
            rl_main = view.findViewById(R.id.rl_main);

            // Only rl_main has a listener, and the onClick switch handles only that id.
            rl_main.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_main:
                    // Unboxes the Integer tag from the last bind; it holds that bind's position,
                    // not the current adapter position.
                    int position = (int) v.getTag();
                    break;


            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list makes this throw, so the constructor needs a non-null list.
        return pageList.size();
    }

}
