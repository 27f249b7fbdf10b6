/*
 * Shows a list of AlertComponentListModel entries as rows with one title each, and reports taps on
 * a row to a listener the caller supplies. The constructor stores the list and points
 * mFilteredList at the same list. Every bind, count and getItem call reads mFilteredList, so both
 * fields refer to one list. Each bind also attaches a new click handler that hands that row's item
 * to the listener.
 */
package com.calnotor.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotor.Beans.AlertComponentListModel;
import com.calnotor.R;

import java.util.List;

public class BatteriesAdapter extends RecyclerView.Adapter<BatteriesAdapter.MyCountry> {

    private Context context;
    List<AlertComponentListModel> entryList;
    /**
     * The list actually read by bind, getItemCount and getItem; the constructor sets it to the
     * same reference as entryList.
     */
    List<AlertComponentListModel> mFilteredList;

    public BatteriesAdapter(Context context, List<AlertComponentListModel> entryList, OnItemClickListener listener) {
        this.context = context;
        this.entryList = entryList;
        mFilteredList = entryList;
        this.listener=listener;
    }

    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(AlertComponentListModel item);
    }
    AlertComponentListModel entry;
    @NonNull
    @Override
    public MyCountry onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the stored context's system service rather than from the
        // parent's context.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //inflate your layout and pass it to view holder
        View view=null;
         if (inflater != null) {
             view = inflater.inflate(R.layout.inflate_spinner_layout, parent, false);
        }
        return new MyCountry(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyCountry holder, int position) {
        // The click handler is replaced on every bind, so a recycled row view reports the item it
        // now shows and not the one it held before.
        holder.bind(mFilteredList.get(position), listener);
        entry = mFilteredList.get(position);

        holder.titleTv.setText(entry.getTitleName());
    }
    /**
     * Indexes mFilteredList directly, so the position must be between 0 and size-1 or List.get
     * throws.
     */
    public AlertComponentListModel getItem(int position){

        return mFilteredList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than throwing.
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    public class MyCountry extends RecyclerView.ViewHolder {
        TextView titleTv;

        public MyCountry(@NonNull View itemView) {
            super(itemView);

            titleTv = itemView.findViewById(R.id.tv);

        }

        void bind(final AlertComponentListModel item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
