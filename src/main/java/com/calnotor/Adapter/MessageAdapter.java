/*
 * Binds a list of chat threads to rows, each showing the last message of one thread: the other
 * party's name, the message text, how long ago it was sent and the other party's picture. Which
 * party is the other one is decided per row by comparing the last message's sender id with the
 * phone number stored in MySharedPreferences. onBindViewHolder stores the row's position as the
 * tag of row_bg. A tap on that row reads the tag back, rebuilds sender and receiver from the same
 * last message and opens ChatFirebaseActivity with them as extras.
 */
package com.calnotor.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calnotor.Activity.ChatFirebaseActivity;
import com.calnotor.Beans.ChatMessageModel;
import com.calnotor.Beans.ParentChatMessageModel;
import com.calnotor.Fragment.MessageFragment;
import com.calnotor.R;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.List;

public class MessageAdapter extends  RecyclerView.Adapter<MessageAdapter.MyViewHolder>
{
    Context context;
    DisplayImageOptions options;
    MessageFragment messageFragment;
    private List<ChatMessageModel> chatList;
    /**
     * One entry per conversation row, and getItemCount returns its size. Every bind or tap reads
     * the message at index size() - 1 of the entry's list, so each entry must hold at least one
     * message or the lookup throws IndexOutOfBoundsException.
     */
    private List<ParentChatMessageModel> parentChatList;
    MyProgressDialog myProgressDialog;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_notificationtext,txt_time,userNameTv;
        public RelativeLayout view_background, row_bg;
        public CircleImageView circleimageview;

        public MyViewHolder(View view) {
            super(view);
            txt_notificationtext = view.findViewById(R.id.txt_notificationtext);
            txt_time = view.findViewById(R.id.txt_time);
            userNameTv = view.findViewById(R.id.userNameTv);
            circleimageview = view.findViewById(R.id.circleimageview);
            row_bg = view.findViewById(R.id.row_bg);
            view_background = view.findViewById(R.id.view_background);
            // Only row_bg gets the click listener, so taps elsewhere in the item do nothing here.
            // onClick relies on the Integer tag that onBindViewHolder puts on this view.
            row_bg.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.row_bg:
                    // The tag holds the adapter position from the last bind; unboxing throws a
                    // NullPointerException if the row was never bound.
                    final int pos = (int) view.getTag();
                    String sender = "";
                    String receiver = "";
                    String sendName = "";
                    String receiverName = "";
                    String userDeviceToken = "";
                    // The current user is whoever matches the stored phone number. Example: with
                    // stored number A, a last message sent by B to A takes the else branch and
                    // still yields sender A and receiver B, so with the user as either party the
                    // chat opens with the user as sender.
                    if (parentChatList.get(pos).getChatMessageModelList().get(parentChatList.get(pos).getChatMessageModelList().size() - 1).getSenderId().equals(MySharedPreferences.getPhoneNumber(context))) {
                        sender = parentChatList.get(pos).getChatMessageModelList().get(parentChatList.get(pos).getChatMessageModelList().size() - 1).getSenderId();
                        receiver = parentChatList.get(pos).getChatMessageModelList().get(parentChatList.get(pos).getChatMessageModelList().size() - 1).getReceiverId();
                        sendName = parentChatList.get(pos).getChatMessageModelList().get(parentChatList.get(pos).getChatMessageModelList().size() - 1).getSendername();
                        receiverName = parentChatList.get(pos).getChatMessageModelList().get(parentChatList.get(pos).getChatMessageModelList().size() - 1).getReceivername();
                        userDeviceToken = parentChatList.get(pos).getChatMessageModelList().get(parentChatList.get(pos).getChatMessageModelList().size() - 1).getUserDeviceToken();
                        // The device token is written to preferences only in this branch. When the
                        // other party sent last, the token is passed in the intent but not stored.
                        MySharedPreferences.setCustomerDeviceId(context, userDeviceToken);
                    } else {
                        // The other party sent the last message, so the roles are swapped
                        sender = parentChatList.get(pos).getChatMessageModelList().get(parentChatList.get(pos).getChatMessageModelList().size() - 1).getReceiverId();
                        receiver = parentChatList.get(pos).getChatMessageModelList().get(parentChatList.get(pos).getChatMessageModelList().size() - 1).getSenderId();
                        sendName = parentChatList.get(pos).getChatMessageModelList().get(parentChatList.get(pos).getChatMessageModelList().size() - 1).getReceivername();
                        receiverName = parentChatList.get(pos).getChatMessageModelList().get(parentChatList.get(pos).getChatMessageModelList().size() - 1).getSendername();
                        userDeviceToken = parentChatList.get(pos).getChatMessageModelList().get(parentChatList.get(pos).getChatMessageModelList().size() - 1).getUserDeviceToken();
                    }
                    Intent intent = new Intent(context, ChatFirebaseActivity.class);
                    intent.putExtra("sender", sender);
                    intent.putExtra("receiver", receiver);
                    intent.putExtra("receiverName", receiverName);
                    intent.putExtra("senderName", sendName);
                    intent.putExtra("from", "old");
                    intent.putExtra("userDeviceToken", userDeviceToken);
                    context.startActivity(intent);

                    // The sender_receiver pair is built only for the log line below.
                    String refernce = sender + "_" + receiver;
                    Log.e("", refernce + " userDeviceToken" + userDeviceToken);
                    break;
            }
        }
    }

    public MessageAdapter(Context context,List<ParentChatMessageModel> parentChatList, MessageFragment messageFragment) {
        this.parentChatList = parentChatList;
        this.messageFragment = messageFragment;
        this.context = context;
        // The dialog is created once per adapter and made non-cancelable, so the back key cannot
        // dismiss it while it shows.
        myProgressDialog = new MyProgressDialog(context);
        myProgressDialog.setCancelable(false);
        // One decoded default bitmap backs the loading, empty-URI and failure images of these
        // Universal Image Loader options. The options also cache in memory and on disk and honour
        // EXIF orientation.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.defalut_bg);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(new BitmapDrawable(context.getResources(), bitmap))
                .showImageForEmptyUri(new BitmapDrawable(context.getResources(), bitmap))
                .showImageOnFail(new BitmapDrawable(context.getResources(), bitmap))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_child, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Log.e("", "parentChatList.size :: " + parentChatList.get(position).getChatMessageModelList().get(parentChatList.get(position).getChatMessageModelList().size() - 1).getUserDeviceToken());
        holder.txt_notificationtext.setText(parentChatList.get(position).getChatMessageModelList().get(parentChatList.get(position).getChatMessageModelList().size() - 1).getMessage());
        // Shows the other party's name: the receiver's when the current user sent the last
        // message, otherwise the sender's.
        if (parentChatList.get(position).getChatMessageModelList().get(parentChatList.get(position).getChatMessageModelList().size() - 1).getSenderId().equals(MySharedPreferences.getPhoneNumber(context))) {
            holder.userNameTv.setText(parentChatList.get(position).getChatMessageModelList().get(parentChatList.get(position).getChatMessageModelList().size() - 1).getReceivername());
        } else {
            holder.userNameTv.setText(parentChatList.get(position).getChatMessageModelList().get(parentChatList.get(position).getChatMessageModelList().size() - 1).getSendername());
        }
        try {
            // The stored date text must match this pattern: weekday, month, day, year, 24-hour
            // time and zone. A parse failure is logged and leaves the time view empty.
            long milliseconds = Util.convertDateTimeToMilliSeconds(parentChatList.get(position).getChatMessageModelList().get(parentChatList.get(position).getChatMessageModelList().size() - 1).getDate(), "EEE MMM dd yyyy HH:mm:ss zzz");
            holder.txt_time.setText(Util.getlongtoago(milliseconds));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.txt_time.setText("");
        }
        // Tags the clickable row with its current position for onClick. The tag is refreshed on
        // every bind, so a recycled holder does not keep an old position once rebound.
        holder.row_bg.setTag(position);
        // Glide shows no_image while loading and on error, caches both original and transformed
        // images on disk, and loads at high priority.
        RequestOptions glideOptions = new RequestOptions()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
        String imageUrl = "";
        // Picks the other party's picture by comparing images rather than ids. If the receiver
        // image equals the stored profile image, the user is the receiver, so the sender's image
        // is shown; otherwise the receiver's is shown. A null receiver image throws here.
        if(parentChatList.get(position).getChatMessageModelList().get(parentChatList.get(position).getChatMessageModelList().size() - 1).getReceiverImage().equals(MySharedPreferences.getProfileImage(context))){
            imageUrl = parentChatList.get(position).getChatMessageModelList().get(parentChatList.get(position).getChatMessageModelList().size() - 1).getSendImage();
        }
        else {
            imageUrl = parentChatList.get(position).getChatMessageModelList().get(parentChatList.get(position).getChatMessageModelList().size() - 1).getReceiverImage();
        }

        Glide.with(context)
                .load(imageUrl)
                .apply(glideOptions)
                .into(holder.circleimageview);
    }

    @Override
    public int getItemCount() {
        return parentChatList.size();
    }
}
