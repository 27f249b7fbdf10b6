/*
 * Runs a one-to-one text chat screen backed by the Firebase Realtime Database, then notifies the
 * other side with a Firebase Cloud Messaging HTTP request. onCreate reads the two parties from the
 * launching intent, sets up the views and the adapter, and attaches a listener to the conversation
 * node under "users". Every change to that node rebuilds the in-memory message list that the
 * RecyclerView shows. Tapping send builds a message map and appends it as a new pushed child of
 * that node. Only after that write succeeds does it post a push notification through a Volley
 * queue created on first use. The listener and the queue are released in onDestroy.
 */
package com.calnotor.Activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.calnotor.Adapter.ChatAdapter;
import com.calnotor.Beans.ChatMessageModel;
import com.calnotor.R;
import com.calnotor.Utils.DividerItemDecoration;
import com.calnotor.Utils.MyProgressDialog;
import com.calnotor.Utils.MySharedPreferences;
import com.calnotor.Utils.Util;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatFirebaseActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = this.getClass().getName();

    private RecyclerView mRecyclerView;
    private ChatAdapter myadapter;
    private EmojiconEditText editWriteMessage;
    private ImageView btnsendMessage;
    private LinearLayoutManager mLayoutManager;
    private MyProgressDialog myProgressDialog;
    private String sender_id;
    private String receiverName;
    private String receiverUserId;
    private String userDeviceToken;
    private ImageView imvBack;
    /**
     * Key of the conversation node under "users", built in fetchIntentData as the stored phone
     * number, an underscore and the receiver id; for phone 5550100 and receiver 42 it becomes
     * "5550100_42". It must be set before loadFireBaseData subscribes to this exact child.
     */
    String firebase_senderid = "";
    Context context = this;
    /**
     * Handed to ChatAdapter in setAdapter; the value listener clears and refills this same
     * instance rather than replacing it, then notifies the adapter.
     */
    private List<ChatMessageModel> mMessageList = new ArrayList<>();
    private String from = "";
    JSONObject jsonObject = null;
    FirebaseDatabase database;
    DatabaseReference myRef;
    DatabaseReference newmyRef;
    /**
     * Kept so that onDestroy can detach the same listener from the same reference it was added to.
     */
    DatabaseReference CHILD_NODE_Reference;
    private String am_pm;
    /**
     * Created on the first notification send and reused afterwards; it stays null if no message
     * was ever written, which is why onDestroy checks it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        myProgressDialog = new MyProgressDialog(this);
        myProgressDialog.setCancelable(false);
        // Order matters: the conversation key must exist before loadFireBaseData subscribes, the
        // views found in init must exist before setAdapter uses the RecyclerView, and the adapter
        // and layout manager must exist before the listener's first callback uses them.
        fetchIntentData();
        init();
        setAdapter();
        loadFireBaseData();
    }

    /**
     * To fetch data from intent if any exist.
     */
    public void fetchIntentData() {
        try {
            if (getIntent() != null) {
                // The other party's device token falls back to the stored customer device id when
                // the intent does not carry one. The other extras fall back to empty strings, so a
                // missing receiver gives a key that ends in the underscore.
                userDeviceToken = getIntent().hasExtra("userDeviceToken") ? getIntent().getStringExtra("userDeviceToken") : MySharedPreferences.getCustomerDeviceId(context);
                receiverUserId = getIntent().hasExtra("receiver") ? getIntent().getStringExtra("receiver") : "";
                receiverName = getIntent().hasExtra("receiverName") ? getIntent().getStringExtra("receiverName") : "";
                sender_id = getIntent().hasExtra("sender") ? getIntent().getStringExtra("sender") : "";
                firebase_senderid = MySharedPreferences.getPhoneNumber(ChatFirebaseActivity.this) + "_" + receiverUserId;

                Log.e("", "firebase_sender_id::: " + firebase_senderid + " userDeviceToken" + userDeviceToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * @method is used to find ids from layout and set click listener
     */
    private void init() {
        mRecyclerView = findViewById(R.id.messageRecyclerView);
        editWriteMessage = findViewById(R.id.edittext_msg);
        btnsendMessage = findViewById(R.id.submit_btn);

        RelativeLayout rootView = findViewById(R.id.rootView);
        ImageView emojiImageView = findViewById(R.id.emoji_btn);
        imvBack = findViewById(R.id.imvBack);

        btnsendMessage.setOnClickListener(this);
        imvBack.setOnClickListener(this);

        EmojIconActions emojIcon = new EmojIconActions(context, rootView, editWriteMessage, emojiImageView);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_action_keyboard, R.drawable.smiley);
        emojIcon.setKeyboardListener(new EmojIconActions.KeyboardListener() {
            @Override
            public void onKeyboardOpen() {
                Log.e(TAG, "Keyboard opened!");
            }

            @Override
            public void onKeyboardClose() {
                Log.e(TAG, "Keyboard closed");
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // The button is disabled while the map is built and the writes are started. Both
                // writes are asynchronous, so it is enabled again as soon as they are queued, not
                // when they finish.
                v.setEnabled(false);
                // Only an empty field is rejected; text made only of spaces still counts as a
                // message.
                if (editWriteMessage.getText().toString().length() > 0) {
                    final String message = editWriteMessage.getText().toString();
                    try {
                        // These keys become child names in the database, and ds.getValue in the
                        // listener maps children back into ChatMessageModel by name, so renaming a
                        // key changes what the chat list can read.
                        Map<String, Object> map = new HashMap<>();
                        map.put("Count", "0");
                        map.put("Date", Util.getDateTimeSend());
                        map.put("Message", message);
                        map.put("Receivername", receiverName);
                        map.put("ReceiverId", receiverUserId);
                        map.put("SenderId", sender_id);
                        map.put("Sendername", MySharedPreferences.getFirstName(context));
                        map.put("Time", am_pm);
                        // The numeric timestamp in milliseconds is stored beside the formatted
                        // Date and Time strings.
                        map.put("Timestamp", System.currentTimeMillis());
                        map.put("chatType", "text");
                        map.put("receiverImage", "");
                        map.put("UserDeviceToken", userDeviceToken);
                        map.put("DriverDeviceToken", MySharedPreferences.getDeviceId(context));
                        map.put("sendImage", MySharedPreferences.getProfileImage(ChatFirebaseActivity.this));

                        // push() adds a child with a generated key that sorts in time order, so
                        // messages build up in send order under the conversation. The notification
                        // is sent only when this write reports success.
                        myRef.child(firebase_senderid).push().setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    sendChatMsg(sender_id, receiverUserId, message);
                                }
                            }
                        });
                        // Unlike the push above, this writes the same map directly onto the
                        // conversation key of newmyRef with setValue. Each send replaces what was
                        // stored there, so that location holds only the latest message.
                        newmyRef.child(firebase_senderid).setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ChatFirebaseActivity.this, "Enter more Characters", Toast.LENGTH_SHORT).show();
                }
                // The field is cleared whether or not a message was sent, including after an empty
                // input is rejected.
                editWriteMessage.setText("");
                v.setEnabled(true);
                break;

            case R.id.imvBack:
                Util.hideKeyboard(context, v);
                finish();
                break;
        }
    }

    private void pushNodeFireBase(DatabaseReference ref) {

    }

    private void loadFireBaseData() {
        //open connection with node "users" from firebase database
        database = FirebaseDatabase.getInstance();
        // myRef is also the parent that onClick writes new messages under, so sending relies on
        // this method having run.
        myRef = database.getReference().child("users");
        CHILD_NODE_Reference = myRef.child(firebase_senderid);
        // addValueEventListener fires once with the current contents and again after every change
        // under the conversation, including this device's own sends. That is how a sent message
        // shows up in the list.
        CHILD_NODE_Reference.addValueEventListener(valueEventListener);
        // Shown here and dismissed in the first onDataChange; onCreate made it non-cancelable.
        myProgressDialog.show();
    }

    private void setAdapter() {
        myadapter = new ChatAdapter(ChatFirebaseActivity.this, "", mMessageList);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        mRecyclerView.setAdapter(myadapter);
        myadapter.notifyDataSetChanged();
    }

    ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            // Each callback delivers the whole conversation, so the list is rebuilt from scratch
            // instead of appended to, which keeps it free of duplicates.
            mMessageList.clear();
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                // Children arrive in key order, and for pushed keys that is send order.
                ChatMessageModel model = ds.getValue(ChatMessageModel.class);
                mMessageList.add(model);
            }

            Util.dismissPrograssDialog(myProgressDialog);
            myadapter.notifyDataSetChanged();
            mRecyclerView.invalidate();
            // Scrolls to the last entry, which is the newest message.
            mLayoutManager.scrollToPosition(mMessageList.size() - 1);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // Shows a toast with the database error text.
            Toast.makeText(ChatFirebaseActivity.this, "Failed " + databaseError.toString(), Toast.LENGTH_SHORT).show();
        }
    };

    private boolean isSignIn() {
        // Signed in means FirebaseAuth reports a current user.
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    /**
     * @param ref to delete nodes based on condition
     */
    private void deleteNodeFireBase(DatabaseReference ref) {

        // Matches children of chat_module/Users whose email child equals the given address. A
        // single-value listener reads once and then detaches, so the deletion runs once per call.
        Query query = ref.child("chat_module").child("Users").orderByChild("email").equalTo("user.one@mail.example");

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot userSnapshot : dataSnapshot.getChildren()) {
                    // Every match is removed, so duplicate entries with the same email are all
                    // deleted.
                    userSnapshot.getRef().removeValue();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * @param ref to update nodes based on condition
     */
    private void updateNodeFireBase(DatabaseReference ref) {
        Query query = ref.child("chat_module").child("Users").orderByChild("email").equalTo("user.one@mail.example");

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot userSnapshot : dataSnapshot.getChildren()) {
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("email", "user.two@mail.example");
                    // updateChildren changes only the email child and leaves the other fields of
                    // each matched user as they are.
                    userSnapshot.getRef().updateChildren(result);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * @method updateNodeFirreBaseEmail to update single node inside another node
     */
    private void updateNodeFirreBaseEmail(DatabaseReference ref) {
        // setValue overwrites only the username child at that fixed key and leaves its siblings
        // alone.
        ref.child("chat_module").child("Users").child("KEY OF NODE ").child("username").setValue("user.three@mail.example");
    }

    /**
     * @param ref method to read data from Firebase database
     */
    private void readDataNodeFireBase(DatabaseReference ref) {
        // Unlike the single-value reads above, addValueEventListener keeps delivering updates
        // until it is removed.
        ref.child("chat_module").child("Users").child("KEY OF NODE ").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException());
            }
        });

    }

    /**
     * Enables offline persistence of Firebase database data.
     */
    private void offlineDataStorage() {
        // Firebase accepts this call only before the database instance is first used; calling it
        // after references have been obtained raises an exception.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Detaches the conversation listener so that later database changes no longer touch this
        // finished activity's list and views.
        CHILD_NODE_Reference.removeEventListener(valueEventListener);
        if (requestQueue != null) {
            // Stopping the queue halts its dispatch threads, so a notification still waiting in it
            // may not go out.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, which has already started finishing the activity.
        Util.hideSoftKeyboard(ChatFirebaseActivity.this);
    }

    /**
     * @method send push notification to users of chat
     */
    private void sendChatMsg(String fromId, String toId, String message) {

        try {
            // The payload uses the FCM legacy HTTP format: "to" targets one device token,
            // "notification" is displayed by the system, and "data" reaches the app as key-value
            // pairs.
            jsonObject = new JSONObject();
            jsonObject.put("to", userDeviceToken);
            JSONObject notification = new JSONObject();
            notification.put("title", MySharedPreferences.getFirstName(context) + " " + MySharedPreferences.getLastName(context));
            notification.put("body", message);
            notification.put("type", "Chat");

            JSONObject data = new JSONObject();
            data.put("title", MySharedPreferences.getFirstName(context) + " " + MySharedPreferences.getLastName(context));
            data.put("body", MySharedPreferences.getFirstName(context) + " " + MySharedPreferences.getLastName(context) + ": " + message);
            data.put("phoneNumber", MySharedPreferences.getPhoneNumber(context));
            data.put("driverImage", MySharedPreferences.getProfileImage(context));
            data.put("driverDeviceToken", MySharedPreferences.getDeviceId(context));
            data.put("driverName", MySharedPreferences.getFirstName(context) + " " + MySharedPreferences.getLastName(context));
            // Carries this device's phone number, the same value that forms the first half of the
            // conversation key.
            data.put("receiverID", MySharedPreferences.getPhoneNumber(context));
            data.put("type", "Chat");

            jsonObject.put("data", data);
            jsonObject.put("notification", notification);
            Log.e("tg", "response from server = " + jsonObject);
            // Because it is created lazily, the queue exists only after the first successful
            // message write.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            final String requestBody = jsonObject.toString();
            final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://fcm.googleapis.com/fcm/send", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("", "response :: vl" + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("", "error :: vl" + error);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Together with the Content-Type header below, this declares the body as JSON.
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Bearer " + "YOUR_FCM_SERVER_KEY");
                    return params;
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Sends the JSON string encoded as UTF-8. If that encoding were
                        // unsupported, a null body is returned and the request goes out without
                        // one.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        return null;
                    }
                }
            };
            // Volley sends the request on its own threads and calls the listeners back on the main
            // thread; both success and failure are only logged.
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            // A JSON error while building the payload skips the request entirely, and the message
            // already stored in the database stays in place.
            e.printStackTrace();
            Log.e("tg", "response from server = error");
        }

    }
}
