/*
 * Tests the driver's conversations with customers, which the app reads from and writes to the
 * Firebase Realtime Database under users, keyed by the driver's number, an underscore and the
 * customer's number. Each test starts from a fresh database instance, launches MainActivity and
 * waits until the driver's phone number is stored. It then plants messages with say and checks the
 * message list, the chat screen, chat pushes and what ends up stored. Helpers read back the
 * database, the Glide model a row asked for and the live Volley dispatcher threads, so listener
 * and sender lifetimes are checked as well as content.
 */
package com.calnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.calnotor.Activity.ChatFirebaseActivity;
import com.calnotor.Activity.MainActivity;
import com.calnotor.Activity.PackagePandingBookingDetailActivity;
import com.calnotor.Beans.ChatMessageModel;
import com.calnotor.Firebase.Notif;
import com.calnotor.Fragment.MessageFragment;
import com.calnotor.Fragment.PackageBookingFragment;
import com.calnotor.Utils.MySharedPreferences;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The driver's chats with customers, kept in the Realtime Database (its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * The driver's number as stored after login; every conversation key of this driver begins with
     * it and an underscore.
     */
    private static final String DRIVER = "+971501110501";
    /**
     * Customer numbers; say keeps only their last character as the device-token suffix.
     */
    private static final String SARA = "+971502220001";
    private static final String RAVI = "+971502220004";

    @Before
    public void newDatabase() throws ReflectiveOperationException {
        // The stand-in's tree and listeners live as long as the process: start each test afresh.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes the next getInstance build a new database, so no tree
        // or listener carries over from an earlier test.
        instance.set(null, null);
    }

    @Test
    public void messagesListsTheDriversConversationsAndOpensOne() {
        MainActivity main = start();
        MessageFragment messages = openMessages(main);
        // With no conversations stored, the list shows its empty text.
        assertTrue(AppRun.texts(messages.getView()).contains("No messages yet"));
        say(DRIVER + "_" + SARA, SARA, "Sara", DRIVER, "Omar", "I am at the gate", 5);
        // A conversation between the customer and another driver, which this driver's list must
        // leave out.
        say("+971509990000_" + SARA, SARA, "Sara", "+971509990000", "Ali", "Not for Omar", 1);
        AppRun.waitFor(() -> AppRun.rows(messages.getView()).size() == 1);
        // A row's texts come in order: relative time, customer name, last message; five minutes
        // plus the 20 seconds that say adds reads as 5 minutes ago.
        assertEquals(List.of("5 minutes ago", "Sara", "I am at the gate"), AppRun.texts(AppRun.rows(messages.getView()).get(0)));
        AppRun.rows(messages.getView()).get(0).findViewById(R.id.row_bg).performClick();
        Intent chat = AppRun.started(main);
        assertChatWith(chat, SARA, "Sara");
        // say builds the token from the last character of the customer's number, so this
        // customer's token ends in 1.
        assertEquals("device-token-cus-1", chat.getStringExtra("userDeviceToken"));
    }

    @Test
    public void chatShowsBothSidesAndSends() {
        MainActivity main = start();
        // The driver wrote first, twenty minutes ago, and the customer answered five minutes ago.
        say(DRIVER + "_" + SARA, DRIVER, "Omar", SARA, "Sara", "On my way", 20);
        say(DRIVER + "_" + SARA, SARA, "Sara", DRIVER, "Omar", "I am at the gate", 5);
        MessageFragment messages = openMessages(main);
        AppRun.waitFor(() -> AppRun.rows(messages.getView()).size() == 1);
        AppRun.rows(messages.getView()).get(0).findViewById(R.id.row_bg).performClick();
        ChatFirebaseActivity chat = AppRun.next(main, ChatFirebaseActivity.class);
        View list = chat.findViewById(R.id.messageRecyclerView);
        AppRun.waitFor(() -> AppRun.rows(list).size() == 2);
        // The driver's own message shows text and time in the sender layout, without a name.
        assertEquals(List.of("On my way", "20 minutes ago"), AppRun.texts(AppRun.rows(list).get(0)));
        assertEquals(View.VISIBLE, AppRun.rows(list).get(0).findViewById(R.id.sender_linear_layout).getVisibility());
        // The customer's message adds the sender's name and uses the receiver layout.
        assertEquals(List.of("Sara", "I am at the gate", "5 minutes ago"), AppRun.texts(AppRun.rows(list).get(1)));
        assertEquals(View.VISIBLE, AppRun.rows(list).get(1).findViewById(R.id.receiver_linear_layout).getVisibility());

        // An empty message is refused with a toast, and nothing is sent.
        chat.findViewById(R.id.submit_btn).performClick();
        assertEquals("Enter more Characters", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.edittext_msg)).setText("Coming");
        chat.findViewById(R.id.submit_btn).performClick();
        AppRun.waitFor(() -> AppRun.rows(list).size() == 3);
        // A message sent a moment ago reads as just now.
        assertEquals(List.of("Coming", "just now"), AppRun.texts(AppRun.rows(list).get(2)));
        // The database keeps all three under the conversation key in push order.
        assertEquals(List.of("On my way", "I am at the gate", "Coming"), stored(DRIVER + "_" + SARA));

        // The back icon finishes the chat, and the message list, which is still listening, picks
        // up the new last message.
        chat.findViewById(R.id.imvBack).performClick();
        assertTrue(chat.isFinishing());
        AppRun.waitFor(() -> AppRun.texts(messages.getView()).contains("Coming"));
    }

    @Test
    public void packageChatIconOpensTheCustomersConversation() {
        MainActivity main = start();
        // The package booking list is reached from the drawer, and the wait needs the customer's
        // row to exist before it is tapped.
        main.findViewById(R.id.nav_package_booking).performClick();
        AppRun.waitFor(() -> AppRun.fragment(main, PackageBookingFragment.class) != null
                && AppRun.row(AppRun.fragment(main, PackageBookingFragment.class).getView(), "Layla") != null);
        AppRun.row(AppRun.fragment(main, PackageBookingFragment.class).getView(), "Layla").findViewById(R.id.detailTabTv).performClick();
        Activity packageDetail = AppRun.next(main, PackagePandingBookingDetailActivity.class);
        packageDetail.findViewById(R.id.img_chat).performClick();
        ChatFirebaseActivity packageChat = AppRun.next(packageDetail, ChatFirebaseActivity.class);
        ((EditText) packageChat.findViewById(R.id.edittext_msg)).setText("Your package wash is next");
        // Sending into a conversation that did not exist creates it: one message, shown on the
        // driver's side.
        packageChat.findViewById(R.id.submit_btn).performClick();
        View list = packageChat.findViewById(R.id.messageRecyclerView);
        AppRun.waitFor(() -> AppRun.rows(list).size() == 1);
        assertEquals(View.VISIBLE, AppRun.rows(list).get(0).findViewById(R.id.sender_linear_layout).getVisibility());
        assertEquals(List.of("Your package wash is next"), stored(DRIVER + "_+971502220003"));
    }

    @Test
    public void chatNotificationShowsMessagesThenItsConversationOnce() {
        MainActivity home = start();
        say(DRIVER + "_" + RAVI, RAVI, "Ravi", DRIVER, "Omar", "Where are you?", 5);
        say(DRIVER + "_" + RAVI, DRIVER, "Omar", RAVI, "Ravi", "Two minutes", 2);
        say(DRIVER + "_" + SARA, SARA, "Sara", DRIVER, "Omar", "Thanks", 9);
        // Ravi's conversation is the second in the list, and the driver wrote its last message.
        ActivityController<MainActivity> controller = openedByChatPush(home, RAVI);
        // The activity built from the push must show the message list holding both conversations.
        MainActivity main = controller.get();
        MessageFragment messages = AppRun.fragment(main, MessageFragment.class);
        AppRun.waitFor(() -> AppRun.rows(messages.getView()).size() == 2);
        // The push opens the chat on its own, for the conversation with the number the push named.
        Intent chat = AppRun.started(main);
        assertChatWith(chat, RAVI, "Ravi");
        // Back from the chat, the messages show again and the chat does not open a second time.
        controller.pause().resume();
        AppRun.waitFor(() -> true);
        // No second start after resume, so each activity acts on the push once.
        assertNull(AppRun.started(main));
        // Sara wrote the last message of her conversation.
        chat = AppRun.awaitStart(openedByChatPush(home, SARA).get());
        assertChatWith(chat, SARA, "Sara");
    }

    @Test
    public void messagesAndChatStopListeningWhenTheyEnd() {
        MainActivity main = start();
        say(DRIVER + "_" + SARA, SARA, "Sara", DRIVER, "Omar", "I am at the gate", 5);
        MessageFragment messages = openMessages(main);
        AppRun.waitFor(() -> AppRun.rows(messages.getView()).size() == 1);
        // The driver leaves the list twice and comes back: a new message redraws it once.
        AppRun.backHome();
        // Each return to the list goes through its stop and start again; the single redraw counted
        // below shows that only one database listener is live afterwards.
        AppRun.backHome();
        AppRun.waitFor(() -> true);
        // Counts onChanged calls on the list's adapter from here on; one new message must yield
        // exactly one.
        int[] redraws = {0};
        ((RecyclerView) messages.getView().findViewById(R.id.recyclerView)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        say(DRIVER + "_" + SARA, SARA, "Sara", DRIVER, "Omar", "Still here", 1);
        AppRun.waitFor(() -> true);
        assertEquals(1, redraws[0]);

        AppRun.rows(messages.getView()).get(0).findViewById(R.id.row_bg).performClick();
        // The chat is built from the started intent and kept as a controller, so its lifecycle can
        // be driven to destroy.
        ActivityController<ChatFirebaseActivity> chat = Robolectric.buildActivity(ChatFirebaseActivity.class, AppRun.started(main)).setup();
        RecyclerView list = chat.get().findViewById(R.id.messageRecyclerView);
        // Baseline count of Volley dispatcher threads before this chat sends anything.
        long senders = volleyThreads();
        for (String text : List.of("Coming", "Two minutes")) {
            ((EditText) chat.get().findViewById(R.id.edittext_msg)).setText(text);
            chat.get().findViewById(R.id.submit_btn).performClick();
        }
        // Two stored messages plus the two just sent.
        AppRun.waitFor(() -> AppRun.rows(list).size() == 4);
        // The driver closes the chat: it takes no later message, and its push senders end.
        chat.pause().stop().destroy();
        // A customer message written after the chat was destroyed.
        say(DRIVER + "_" + SARA, SARA, "Sara", DRIVER, "Omar", "Thanks", 0);
        // The wait ends once the dispatcher threads are back to the baseline, so any queue the
        // chat made for pushes has stopped.
        AppRun.waitFor(() -> volleyThreads() <= senders);
        // The destroyed chat's adapter still holds four, so it took no later message.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void conversationRowShowsTheOtherPartyWithItsOwnLastMessage() throws Exception {
        MainActivity main = start();
        // 3 * 24 * 60 minutes is three days ago, 3 * 60 is three hours ago and 61 minutes is just
        // over an hour ago.
        say(DRIVER + "_" + SARA, SARA, "Sara", DRIVER, "Omar", "See you", 3 * 24 * 60);
        say(DRIVER + "_" + RAVI, RAVI, "Ravi", DRIVER, "Omar", "Hello", 3 * 60);
        // The driver wrote the newest message in this conversation, yet its row must still show
        // the customer.
        say(DRIVER + "_" + RAVI, DRIVER, "Omar", RAVI, "Ravi", "Be there soon", 61);
        MessageFragment messages = openMessages(main);
        AppRun.waitFor(() -> AppRun.rows(messages.getView()).size() == 2);
        List<View> rows = AppRun.rows(messages.getView());
        // The first text is the relative time, so only the name and the message are compared.
        assertEquals(List.of("Sara", "See you"), AppRun.texts(rows.get(0)).subList(1, 3));
        assertEquals(List.of("Ravi", "Be there soon"), AppRun.texts(rows.get(1)).subList(1, 3));
        // Each row loads the other party's picture, never the driver's own, even when the driver
        // sent the last message.
        assertEquals("pic" + SARA, picture(rows.get(0)));
        assertEquals("pic" + RAVI, picture(rows.get(1)));
    }

    // ---- helpers

    private static MainActivity start() {
        MainActivity main = AppRun.launch();
        // Waiting for the stored phone number puts the driver's identity in place before any
        // message is planted.
        AppRun.waitFor(() -> DRIVER.equals(MySharedPreferences.getPhoneNumber(main)));
        return main;
    }

    /** The intent opens the chat of the driver, Omar, with that customer. */
    private static void assertChatWith(Intent chat, String customer, String name) {
        assertEquals(ChatFirebaseActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(DRIVER, chat.getStringExtra("sender"));
        assertEquals(customer, chat.getStringExtra("receiver"));
        assertEquals(name, chat.getStringExtra("receiverName"));
        assertEquals("Omar", chat.getStringExtra("senderName"));
    }

    private static MessageFragment openMessages(MainActivity main) {
        main.findViewById(R.id.nav_messages).performClick();
        AppRun.waitFor(() -> AppRun.fragment(main, MessageFragment.class) != null);
        return AppRun.fragment(main, MessageFragment.class);
    }

    /** MainActivity as a chat push about that customer's message opens it. */
    private static ActivityController<MainActivity> openedByChatPush(MainActivity home, String from) {
        // Type 1 together with the customer's number marks a chat push, and the Notif travels as
        // the notif extra of a MainActivity intent.
        Notif notif = new Notif();
        notif.setType(1);
        notif.setPhoneNumber(from);
        // setup() runs the activity up to resumed, so whatever it does with the push has begun
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class, new Intent(home, MainActivity.class).putExtra("notif", notif)).setup();
    }

    /** The live dispatcher threads of the app's push request queues. */
    private static long volleyThreads() {
        // getAllStackTraces covers only live threads, and Volley's dispatchers are threads of
        // these two types, so the count falls as queues stop.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
    }

    private static DatabaseReference users() {
        // All conversations sit under users, each keyed driver_customer.
        return FirebaseDatabase.getInstance().getReference().child("users");
    }

    /** A message written into the conversation as the chat apps write them. */
    private static void say(String key, String from, String fromName, String to, String toName, String text, int minutesAgo) {
        Map<String, Object> m = new HashMap<>();
        // The date is stored as English-locale text; for minutesAgo 5 it lies 5 × 60,000 + 20,000
        // = 320,000 ms in the past.
        m.put("Date", new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss zzz", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - minutesAgo * 60_000L - 20_000)));
        m.put("Message", text);
        m.put("SenderId", from);
        m.put("Sendername", fromName);
        m.put("ReceiverId", to);
        m.put("Receivername", toName);
        // The driver's side uses the stored profile picture; each customer gets "pic" plus the
        // number, which the row test checks.
        String own = MySharedPreferences.getProfileImage(RuntimeEnvironment.getApplication());
        m.put("sendImage", from.equals(DRIVER) ? own : "pic" + from);
        m.put("receiverImage", to.equals(DRIVER) ? own : "pic" + to);
        // The token uses the customer's number from position 12 on; a 13-character number leaves
        // only its last digit, so the first customer gets device-token-cus-1.
        m.put("UserDeviceToken", "device-token-cus-" + (from.equals(DRIVER) ? to : from).substring(12));
        // push() adds the message under a new time-ordered key inside the conversation.
        users().child(key).push().setValue(m);
    }

    /** The picture the row's image view was asked to load. */
    private static Object picture(View row) throws ReflectiveOperationException {
        // Glide keeps the view's request in the tag glide_custom_view_target_tag, and its private
        // model field holds what it was asked to load.
        Object request = row.findViewById(R.id.circleimageview).getTag(R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    private static List<String> stored(String key) {
        List<String> out = new ArrayList<>();
        // A one-off read of the conversation that turns each child into a ChatMessageModel and
        // keeps its text.
        users().child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot message : snapshot.getChildren()) {
                    out.add(message.getValue(ChatMessageModel.class).getMessage());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // out fills only when the listener is called; the wait gives that a chance first, and an
        // undelivered read returns the list empty.
        AppRun.waitFor(() -> true);
        return out;
    }
}
