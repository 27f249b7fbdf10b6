/*
 * Shows a chat history as a scrolling list in which every row is one layout holding both a sent
 * bubble and a received bubble. onCreateViewHolder inflates that layout, and ViewHolder looks up
 * both halves once. onBindViewHolder then compares each message's sender id with the phone number
 * stored in MySharedPreferences and shows only the matching half. Sent rows get the text and a
 * time label; received rows also get the sender's name and the other party's picture, loaded
 * through Glide. The list passed to the constructor is held by reference, and its size is the item
 * count.
 */
package com.calnotor.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calnotor.Beans.ChatMessageModel;
import com.calnotor.R;
import com.calnotor.Utils.MySharedPreferences;

import com.calnotor.Utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * ChatAdapter Class for all the chat history that each user Chatt with another
 * </p>
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * Replaced in the constructor by the caller's list, so the adapter reads whatever that list
     * holds at bind time.
     */
    private List<ChatMessageModel> mMessageList = new ArrayList<>();
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;
    DisplayImageOptions options;
    private final String user;
    private final Context mContext;


    /**
     * Decodes the default background once and wraps it in a BitmapDrawable for each of the
     * loading, empty-URI and failure states of the image options, which also cache in memory and
     * on disk and honour EXIF orientation.
     */
    public ChatAdapter(Context mContext, String user, List<ChatMessageModel> message) {
        this.mContext = mContext;
        this.user = user;
        this.mMessageList = message;
        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.defalut_bg);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(new BitmapDrawable(mContext.getResources(), icon))
                .showImageForEmptyUri(new BitmapDrawable(mContext.getResources(), icon))
                .showImageOnFail(new BitmapDrawable(mContext.getResources(), icon))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();

    }

    /**
     * Inflating with a null parent drops any layout parameters declared on the XML root, so
     * full-width, wrap-content parameters are set by hand on the next step. Every row uses the
     * same view type.
     */
    @Override
    public ChatAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        try {
            // One layout holds both the sent and the received bubble
            view = LayoutInflater.from(mContext).inflate(R.layout.list_chat_sender_recevier, null);
            view.setLayoutParams(new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return new ChatAdapter.ViewHolder(view);
    }


    /**
     * Both branches set the visibility of both halves because holders are recycled: a holder last
     * used for a received message must hide that half when it is bound to a sent one, and the
     * reverse.
     */
    @Override
    public void onBindViewHolder(final ChatAdapter.ViewHolder holder, int position) {
        try {
            // The match ignores case, so a sender id that differs from the stored phone number
            // only in letter case still counts as the current user's own message.
            if (mMessageList.get(position).getSenderId().equalsIgnoreCase(MySharedPreferences.getPhoneNumber(mContext))) {
                holder.receiver_linear_layout.setVisibility(View.GONE);
                holder.sender_linear_layout.setVisibility(View.VISIBLE);

                holder.tv_sender_message.setText(mMessageList.get(position).getMessage());

                // The date string must fit the pattern of day name, month name, day, year, 24-hour
                // time and zone; the parsed milliseconds go to Util.getlongtoago for the label.
                long timeinMilliSeconds = Util.convertDateTimeToMilliSeconds(mMessageList.get(position).getDate(),
                        "EEE MMM dd yyyy HH:mm:ss zzz");
                holder.tv_senderTime.setText(Util.getlongtoago(timeinMilliSeconds));
            } else {
                holder.sender_linear_layout.setVisibility(View.GONE);
                holder.receiver_linear_layout.setVisibility(View.VISIBLE);

                holder.tv_receiver_message.setText(mMessageList.get(position).getMessage());
                holder.tv_name.setText(mMessageList.get(position).getSendername());

                // Glide shows no_image while loading and on failure, caches both the source and
                // the resized image on disk, and runs this request at high priority.
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.no_image);
                requestOptions.error(R.drawable.no_image);
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                requestOptions.priority(Priority.HIGH);

                // Show the other party's picture, whichever side of the chat it is stored on
                String img_url;
                // Equality here is exact and case-sensitive. A null receiver image throws, and the
                // outer catch logs it, leaving this row's picture and time label as they were last
                // bound.
                if (mMessageList.get(position).getReceiverImage().equals(MySharedPreferences.getProfileImage(mContext))) {
                    img_url = mMessageList.get(position).getSendImage();
                } else {
                    img_url = mMessageList.get(position).getReceiverImage();
                }

                // Loading into imgReceiver replaces any earlier request on that recycled view, so
                // a late image for a previous message does not land on this row.
                Glide.with(mContext).load(img_url).apply(requestOptions).into(holder.imgReceiver);

                long timeinMilliSeconds = Util.convertDateTimeToMilliSeconds(mMessageList.get(position).getDate(),
                        "EEE MMM dd yyyy HH:mm:ss zzz");
                holder.tv_ReceiverTime.setText(Util.getlongtoago(timeinMilliSeconds));
            }

        } catch (Exception e) {
            // Any failure part-way through is only logged, so views not yet set keep the text from
            // the holder's previous message.
            Log.e("Exception", e.toString());
        }

    }


    @Override
    public int getItemCount() {

        // Reads the size of the shared list, so items the caller adds show up only once the
        // adapter is notified.
        return mMessageList.size();

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_sender_message, tv_receiver_message, tv_senderTime, tv_ReceiverTime, tv_name;
        private ImageView imgReceiver;
        private LinearLayout receiver_linear_layout, sender_linear_layout;

        /**
         * Looks up both halves once per holder, so binding only toggles visibility and sets text.
         */
        public ViewHolder(View view) {
            super(view);

            try {
                tv_sender_message = view.findViewById(R.id.tv_sender_message);
                tv_name = view.findViewById(R.id.tv_name);
                tv_senderTime = view.findViewById(R.id.tv_senderTime);
                tv_receiver_message = view.findViewById(R.id.tv_receiver_message);
                tv_ReceiverTime = view.findViewById(R.id.tv_ReceiverTime);
                imgReceiver = view.findViewById(R.id.imgReceiver);
                sender_linear_layout = view.findViewById(R.id.sender_linear_layout);
                receiver_linear_layout = view.findViewById(R.id.receiver_linear_layout);

            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        }
    }
}
