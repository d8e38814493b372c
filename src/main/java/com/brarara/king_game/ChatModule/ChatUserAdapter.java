/*
 * Binds each ChatUser of the list to an item_chat_user row for a RecyclerView. The adapter reads
 * the caller's list directly on every count and bind. Each bind writes every view in both branches
 * of its checks, because RecyclerView reuses holders and a row would otherwise keep text or a
 * badge from the user it showed before. A tap hands that row's user to the listener.
 */
package com.brarara.king_game.ChatModule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the chat inbox: the other party's name (or phone when no name is known), the last
 * message, its time and the unread count, hidden at 0. A tap hands the row's user to the listener.
 */
public class ChatUserAdapter extends RecyclerView.Adapter<ChatUserAdapter.MyViewHolder> {

    /**
     * Gets the ChatUser that was bound to the tapped row when the row was last bound.
     */
    public interface OnUserClickListener {
        void onUserClick(ChatUser user);
    }

    Context context;
    /**
     * Kept by reference, not copied, so when the caller changes its list it must notify the
     * adapter before the new rows show.
     */
    List<ChatUser> list;
    OnUserClickListener listener;

    public ChatUserAdapter(Context context, List<ChatUser> list, OnUserClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_user, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ChatUser user = list.get(position);
        // Only a non-null, non-empty name is shown; otherwise the phone fills the same view.
        if (user.getName() != null && !user.getName().equals("")) {
            holder.txtName.setText(user.getName());
        } else {
            holder.txtName.setText(user.getPhone());
        }
        holder.txtLastMsg.setText(user.getLastMsg());
        if (user.getLastTimestamp() != null) {
            // Locale.US keeps the AM/PM marker and digits the same whatever the device language;
            // the pattern gives a 12-hour time after the date.
            holder.txtTimestamp.setText(new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(new Date(user.getLastTimestamp())));
        } else {
            // Clears the time a reused holder may still show when this chat has no message yet.
            holder.txtTimestamp.setText("");
        }
        // Only a count above zero shows the badge; zero and below hide it with GONE, so it takes
        // no space.
        if (user.getUnreadCount() > 0) {
            holder.txtUnread.setText("" + user.getUnreadCount());
            holder.txtUnread.setVisibility(View.VISIBLE);
        } else {
            holder.txtUnread.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> listener.onUserClick(user));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtLastMsg, txtTimestamp, txtUnread;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtLastMsg = itemView.findViewById(R.id.txtLastMsg);
            txtTimestamp = itemView.findViewById(R.id.txtTimestamp);
            txtUnread = itemView.findViewById(R.id.txtUnread);
        }
    }
}
