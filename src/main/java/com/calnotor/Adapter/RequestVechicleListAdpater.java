/*
 * Shows vehicles as read-only rows, each with a photo and lines for the type with the make, the
 * model, the plate, the VIN, the colour and the parking floor. The holder hides the layout's
 * location icon and its edit and delete controls, so the rows offer no actions. Photos are loaded
 * through PicassoTrustAll, using the context the constructor stores.
 */
package com.calnotor.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Beans.VechicleListModal;
import com.calnotor.R;
import com.calnotor.Utils.PicassoTrustAll;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class RequestVechicleListAdpater extends RecyclerView.Adapter<RequestVechicleListAdpater.MyViewHolder> {

    private List<VechicleListModal> vechicleLists;
    DisplayImageOptions options;

    private Context context;

    /**
     * The image options are built before the context field is assigned; the constructor uses only
     * its parameter to build them.
     */
    public RequestVechicleListAdpater(List<VechicleListModal> vechicleLists, Context context) {
        this.vechicleLists = vechicleLists;
        Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.defalut_bg);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(new BitmapDrawable(context.getResources(), mBitmap)).showImageForEmptyUri(new BitmapDrawable(context.getResources(), mBitmap))
                .showImageOnFail(new BitmapDrawable(context.getResources(), mBitmap)).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new View
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vehiclelist_child, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        VechicleListModal vehicle = vechicleLists.get(position);
        // A null photo and an empty string both take the default-image path.
        if (vehicle.getPhoto() != null && !vehicle.getPhoto().equals("")) {
            PicassoTrustAll.getInstance(context).load(vehicle.getPhoto()).into(holder.img_car);

        } else {
            // A recycled holder may still have a load running for an earlier row, and cancelling
            // it stops that late image from replacing the default.
            PicassoTrustAll.getInstance(context).cancelRequest(holder.img_car);
            holder.img_car.setImageResource(R.drawable.defalut_bg);
        }
        // String concatenation turns a null part into the text "null", so type "SUV" with a null
        // make shows "SUV (null)".
        holder.txt_carname.setText(vehicle.getVehicle_type() + " (" + vehicle.getMake() + ")");
        holder.txt_modalnumber.setText(vehicle.getModel());
        holder.txt_plate_number.setText(vehicle.getPlate_number());
        holder.txt_vinnumber.setText(vehicle.getVin());
        holder.txt_colornmame.setText(vehicle.getColor());
        holder.txt_parkingfloor.setText(vehicle.getParking_floor());


    }

    @Override
    public int getItemCount() {
        // This reads the list handed to the constructor; no method here replaces it.
        return vechicleLists.size();
    }


    /**
     * The holder keeps references to every view it uses, so binding makes no findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_car, img_location;
        TextView txt_carname, txt_colornmame, txt_parkingfloor, txt_modalnumber, txt_vinnumber, txt_plate_number, txt_edititem, txt_deleteitem;

        public MyViewHolder(View view) {
            super(view);

            img_car = view.findViewById(R.id.img_car);
            txt_carname = view.findViewById(R.id.txt_carname);
            txt_modalnumber = view.findViewById(R.id.txt_modalnumber);
            txt_vinnumber = view.findViewById(R.id.txt_vinnumber);
            txt_plate_number = view.findViewById(R.id.txt_plate_number);
            img_location = view.findViewById(R.id.img_location);
            txt_colornmame = view.findViewById(R.id.txt_colornmame);
            txt_parkingfloor = view.findViewById(R.id.txt_parkingfloor);
            txt_edititem = view.findViewById(R.id.txt_edititem);
            txt_deleteitem = view.findViewById(R.id.txt_deleteitem);
            // The row layout is shared with screens that edit vehicles, and hiding these controls
            // removes those actions from this list.
            img_location.setVisibility(View.GONE);
            txt_edititem.setVisibility(View.GONE);
            txt_deleteitem.setVisibility(View.GONE);
        }


    }
}
