package com.brarara.king_game.ChatModule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the current user's chats, newest first, and opens ChatActivity for the one tapped.
 */
public class ChatListActivity extends AppCompatActivity {

    Activity activity;
    RecyclerView recyclerView;
    ListenerRegistration chatsListener;

    @Override
    protected void onDestroy() {
        if (chatsListener != null) {
            chatsListener.remove();
            chatsListener = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        activity = this;
        // userModel is loaded if absent, because its user id drives the query and the other-party
        // lookup below.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        recyclerView = findViewById(R.id.recyclerChat);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
        });
        // ---------------------------
        // Prepare adapter
        // ---------------------------
        List<ChatUser> users = new ArrayList<>();
        ChatUserAdapter adapter = new ChatUserAdapter(this, users, user -> {

            // When user clicked → start chat activity
            Intent i = new Intent(ChatListActivity.this, ChatActivity.class);
            i.putExtra("receiverId", user.getUserId());
            i.putExtra("receivername", user.getName());
            i.putExtra("receiverphone", user.getPhone());
            startActivity(i);
        });

        recyclerView.setAdapter(adapter);

        // ---------------------------
        // Load only chats where participants array contains userId
        // ---------------------------
        chatsListener = FirebaseFirestore.getInstance()
                .collection("chats")
                .whereArrayContains("participants", Utils.userModel.getUserid())
                .orderBy("lastTimestamp", Query.Direction.DESCENDING)
                .addSnapshotListener((value, error) -> {

                    // Errors and null snapshots are dropped, so the last shown list stays.
                    if (error != null || value == null) return;

                    // Each snapshot carries the full result set, so the list is rebuilt from
                    // scratch.
                    users.clear();

                    for (DocumentSnapshot doc : value.getDocuments()) {

                        // --------- get participants
                        List<String> participants = (List<String>) doc.get("participants");

                        // Chats are treated as two-party. Whichever participant is not the current
                        // user becomes the other party.
                        String otherUserId;
                        if (participants.get(0).equals(Utils.userModel.getUserid())) {
                            otherUserId = participants.get(1);
                        } else {
                            otherUserId = participants.get(0);
                        }

                        // --------- lastSenderId logic
                        String lastSenderId = doc.getString("lastSenderId");

                        ChatUser u = new ChatUser();
                        u.setUserId(otherUserId);
                        u.setLastMsg(doc.getString("lastMsg"));
                        u.setLastTimestamp(doc.getLong("lastTimestamp"));

                        // --------- unread count per user

                        Long unread = doc.getLong("unreadCount." + Utils.userModel.getUserid());
                        // A missing unreadCount entry for this user counts as 0.
                        u.setUnreadCount(unread != null ? unread.intValue() : 0);

                        // --------- name + phone of the other user
                        if (lastSenderId.equals(Utils.userModel.getUserid())) {
                            u.setName(doc.getString("receivername"));
                            u.setPhone(doc.getString("receiverphone"));
                        } else {
                            u.setName(doc.getString("sendername"));
                            u.setPhone(doc.getString("senderphone"));
                        }

                        users.add(u);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
