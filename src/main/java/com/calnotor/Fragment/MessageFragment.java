/*
 * Lists the signed-in user's chat conversations from a Firebase Realtime Database and, when the
 * host activity was started with a "notif" extra, opens the chat that notification points to.
 * onCreateView inflates the layout, wires the drawer and notification buttons and binds an empty
 * conversationList to a MessageAdapter. onResume attaches valueEventListener to the "users" node
 * if the device is online, and onPause detaches it. Each data change rebuilds conversationList in
 * place, toggles the empty-state views, refreshes the adapter and, while notif is still set,
 * launches ChatFirebaseActivity for the notified conversation.
 */
package com.calnotor.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.calnotor.Activity.ChatFirebaseActivity;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Adapter.MessageAdapter;
import com.calnotor.Beans.ChatMessageModel;
import com.calnotor.Beans.ParentChatMessageModel;
import com.calnotor.Constant.SweaterConstant;
import com.calnotor.Firebase.Notif;
import com.calnotor.R;
import com.calnotor.Utils.AppStatus;
import com.calnotor.Utils.DividerItemDecoration;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageFragment extends Fragment implements View.OnClickListener {

    private ImageView toggle_icon;
    private TextView no_data_tv;
    ImageView no_data_tv_image;

    private RecyclerView recyclerView;
    /**
     * Read from the host intent in onCreateView and set back to null once its chat has been
     * opened, so later data changes do not open it again.
     */
    private Notif notif;
    Context context;
    FirebaseDatabase database;
    DatabaseReference myRef;
    /**
     * Created once in setAdapter and shared with the adapter; it is cleared and refilled, never
     * replaced, so the adapter keeps seeing the same list.
     */
    private List<ParentChatMessageModel> conversationList;
    /**
     * Scratch list reused for every conversation within one onDataChange pass; its contents are
     * copied out before the next conversation clears it.
     */
    private List<ChatMessageModel> messageBuffer = new ArrayList<>();

    private MessageAdapter adapter;
    private MyProgressDialog myProgressDialog;
    RelativeLayout relativeLayout;
    private Paint p = new Paint();
    DatabaseReference CHILD_NODE_Reference;


    /**
     * onCreateView later replaces context with the hosting activity.
     */
    public static MessageFragment newInstance(Context context) {
        MessageFragment fragment = new MessageFragment();
        fragment.context = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.messages_fragment, container, false);
        // From here on context is the host activity, which the click handlers cast to MainActivity
        // and which starts the chat activity.
        context = getActivity();
        myProgressDialog = new MyProgressDialog(getActivity());
        // The dialog cannot be dismissed by the user; it is closed only by
        // Util.dismissPrograssDialog in onDataChange or onCancelled.
        myProgressDialog.setCancelable(false);
        // initView must run before setAdapter, because setAdapter uses the recyclerView field that
        // initView assigns.
        initView(view);
        setAdapter();
        // Assigned here because onResume, which runs after onCreateView, anchors its offline
        // Snackbar to this layout.
        relativeLayout = view.findViewById(R.id.message_ll);
        if (getActivity() != null && getActivity().getIntent() != null) {
            notif = (Notif) getActivity().getIntent().getSerializableExtra("notif");
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When offline no listener is attached, so the list keeps whatever it last showed.
        if (AppStatus.getInstance(getActivity()).isOnline()) {
            loadFireBaseData();
        } else {
            Snackbar.make(relativeLayout, R.string.internet_connectivity, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // myRef stays null until the first online resume, so a pause before that has nothing to
        // detach.
        if (myRef != null) {
            // Pairs with the attach in onResume, so snapshots stop arriving while the fragment is
            // not resumed.
            myRef.removeEventListener(valueEventListener);
        }
    }

    private void loadFireBaseData() {
        try {
            database = FirebaseDatabase.getInstance();
            // The listener receives the whole "users" node, and filtering by the user's number
            // happens in onDataChange.
            myRef = database.getReference().child("users");
            // Data arrives later through valueEventListener, which opens the notified chat once
            // the list is filled.
            myRef.addValueEventListener(valueEventListener);
            // Shown only after the attach succeeds; if an exception is thrown first, it is logged
            // and the dialog never appears.
            myProgressDialog.show();
        } catch (Exception e) {
            Log.e("", "e.toString()" + e.toString());
        }
    }

    private void setAdapter() {
        conversationList = new ArrayList<>();
        // The cast holds because setAdapter has just created conversationList as an ArrayList.
        adapter = new MessageAdapter(context, (ArrayList<ParentChatMessageModel>) conversationList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    private void initView(View view) {
        toggle_icon = view.findViewById(R.id.toggle_icon);
        toggle_icon.setOnClickListener(this);
        no_data_tv = view.findViewById(R.id.no_data_tv);
        no_data_tv_image = view.findViewById(R.id.no_data_tv_image);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The empty-state views start visible and stay that way until a snapshot containing at
        // least one conversation arrives.
        no_data_tv.setVisibility(View.VISIBLE);
        no_data_tv_image.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).setMessageFragment();
        TextView textView = view.findViewById(R.id.singleCount);
        Util.setNotificationText(textView, context);
        ImageView imNotification = view.findViewById(R.id.imNotification);
        imNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).displayView(SweaterConstant.NOTIFICATION, null, null);
                ((MainActivity) context).DrawerClose();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only toggle_icon registers this fragment as its click listener, so any other id falls
        // through without effect.
        switch (v.getId()) {
            case R.id.toggle_icon:
                ((MainActivity) context).OpenDrawer();
                break;
        }
    }

    ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // Every snapshot rebuilds the list from scratch, so conversations removed from the
            // database also disappear from the screen.
            conversationList.clear();
            for (DataSnapshot conversationSnapshot : snapshot.getChildren()) {
                // A top-level node under "users" counts as a conversation of this user only when
                // one of the two ids its key joins is the stored phone number.
                if (Arrays.asList(conversationSnapshot.getKey().split("_")).contains(MySharedPreferences.getPhoneNumber(context))) {
                    ParentChatMessageModel conversation = new ParentChatMessageModel();
                    conversation.setKeyNode(conversationSnapshot.getKey());
                    messageBuffer.clear();
                    for (DataSnapshot messageSnapshot : conversationSnapshot.getChildren()) {
                        // Firebase maps each child node onto ChatMessageModel, keeping the order
                        // in which the children arrive.
                        ChatMessageModel message = messageSnapshot.getValue(ChatMessageModel.class);
                        messageBuffer.add(message);
                    }
                    // The copy is required: handing over messageBuffer itself would let
                    // the next clear() empty every conversation added so far.
                    conversation.setChatMessageModelList(new ArrayList<>(messageBuffer));
                    conversationList.add(conversation);
                }
            }

            // An empty list shows the placeholder text and image; otherwise both are hidden so the
            // list is visible.
            if (conversationList.size() == 0) {
                no_data_tv.setVisibility(View.VISIBLE);
                no_data_tv_image.setVisibility(View.VISIBLE);
            } else {
                no_data_tv.setVisibility(View.GONE);
                no_data_tv_image.setVisibility(View.GONE);
            }
            Util.dismissPrograssDialog(myProgressDialog);
            // The adapter holds the same list object, so this refresh is all it needs to redraw.
            adapter.notifyDataSetChanged();
            if (notif != null && conversationList.size() > 0) {

                // Stays 0 when no key matches, in which case the first conversation is the one
                // opened.
                int index_node = 0;
                for (int i = 0; i < conversationList.size(); i++) {
                    // This is a substring test and the loop keeps the last match: with keys
                    // "111_222" and "111_333" and a notified number of "333", index_node ends at
                    // 1.
                    if (conversationList.get(i).getKeyNode().contains(notif.getPhoneNumber())) {
                        index_node = i;
                    }
                }
                Log.e("", " Index find :: " + index_node);
                String chatSenderId;
                String chatReceiverId;
                String chatSenderName;
                String chatReceiverName;
                String userDeviceToken;
                // The direction comes from the last message of the notified conversation. If the
                // signed-in number sent it, the ids are used as stored; otherwise sender and
                // receiver are swapped, so "sender" always means this device's user.
                if (conversationList.get(index_node).getChatMessageModelList().get(conversationList.get(index_node).getChatMessageModelList().size() - 1).getSenderId().equals(MySharedPreferences.getPhoneNumber(context))) {
                    chatReceiverId = conversationList.get(index_node).getChatMessageModelList().get(conversationList.get(index_node).getChatMessageModelList().size() - 1).getReceiverId();
                    chatSenderId = conversationList.get(index_node).getChatMessageModelList().get(conversationList.get(index_node).getChatMessageModelList().size() - 1).getSenderId();
                    chatReceiverName = conversationList.get(index_node).getChatMessageModelList().get(conversationList.get(index_node).getChatMessageModelList().size() - 1).getReceivername();
                    chatSenderName = conversationList.get(index_node).getChatMessageModelList().get(conversationList.get(index_node).getChatMessageModelList().size() - 1).getSendername();
                    userDeviceToken = conversationList.get(index_node).getChatMessageModelList().get(conversationList.get(index_node).getChatMessageModelList().size() - 1).getUserDeviceToken();
                    // The device token is written to preferences only in this branch, when the
                    // signed-in number sent the last message.
                    MySharedPreferences.setCustomerDeviceId(context, userDeviceToken);
                } else {
                    chatReceiverId = conversationList.get(index_node).getChatMessageModelList().get(conversationList.get(index_node).getChatMessageModelList().size() - 1).getSenderId();
                    chatSenderId = conversationList.get(index_node).getChatMessageModelList().get(conversationList.get(index_node).getChatMessageModelList().size() - 1).getReceiverId();
                    chatReceiverName = conversationList.get(index_node).getChatMessageModelList().get(conversationList.get(index_node).getChatMessageModelList().size() - 1).getSendername();
                    chatSenderName = conversationList.get(index_node).getChatMessageModelList().get(conversationList.get(index_node).getChatMessageModelList().size() - 1).getReceivername();
                    userDeviceToken = conversationList.get(index_node).getChatMessageModelList().get(conversationList.get(index_node).getChatMessageModelList().size() - 1).getUserDeviceToken();
                }
                Intent intent = new Intent(context, ChatFirebaseActivity.class);
                // ChatFirebaseActivity receives the ids already oriented so that "sender" is the
                // local user and "receiver" is the other party.
                intent.putExtra("sender", chatSenderId);
                intent.putExtra("receiver", chatReceiverId);
                intent.putExtra("receiverName", chatReceiverName);
                intent.putExtra("senderName", chatSenderName);
                intent.putExtra("from", "old");
                intent.putExtra("userDeviceToken", userDeviceToken);
                // context is the host activity, so the new chat starts in the current task.
                context.startActivity(intent);
                // The listener stays attached after the chat opens, so clearing notif here keeps
                // later snapshots from launching the chat again.
                notif = null;

                // The key joins sender and receiver in that order and is used only in the log line
                // below.
                String chatKey = chatSenderId + "_" + chatReceiverId;
                Log.e("", chatKey + " userDeviceToken" + userDeviceToken);
            }
        }

        @Override
        public void onCancelled(DatabaseError error) {
            // On a failed read the dialog is closed and the error text is shown in a toast, and
            // the list keeps its previous contents.
            Util.dismissPrograssDialog(myProgressDialog);
            Toast.makeText(getActivity(), "" + "Failed " + error.toString(), Toast.LENGTH_SHORT).show();
            // Failed to read value
        }
    };
}
