/*
 * Renders a chat conversation in a RecyclerView, picking one of six row layouts from the message
 * type (text, image, video) and from whether the sender id matches the current user's id. Each row
 * is routed to a bind method. Own media rows show a local preview, upload progress and a status
 * tick, while other users' media rows stay collapsed until uploadState is "completed".
 * Long-pressing a text or video row opens a delete menu that writes to the message document at
 * chats/{chatId}/messages/{msgId} in Firestore. Cancel and retry on own video rows update that
 * same document, stop the WorkManager job keyed by the message id, and ask the hosting
 * ChatActivity to restart the upload.
 */
package com.brarara.king_game.ChatModule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.brarara.king_game.AdminModule.FullImageActivity;
import com.brarara.king_game.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by position on every bind and sized by getItemCount, so callers that change it must
     * notify the adapter.
     */
    List<ChatMessage> list;
    /**
     * Compared with each message's senderId to choose the side, the tick and the
     * delete-for-everyone option, and used as this user's key in the deletedFor map.
     */
    String myId;
    Context context;

    /**
     * Even view types are other users' rows (left layouts) and odd ones are this user's rows
     * (right layouts).
     */
    static final int TEXT_L = 0;
    static final int TEXT_R = 1;
    static final int IMG_L = 2;
    static final int IMG_R = 3;
    static final int VID_L = 4;
    static final int VID_R = 5;

    public ChatAdapter(Context context, List<ChatMessage> list, String myId) {
        this.context = context;
        this.list = list;
        this.myId = myId;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage msg = list.get(position);
        // A message whose senderId is null makes equals throw here, because the call is made on
        // senderId rather than on myId.
        boolean isMe = msg.senderId.equals(myId);

        if (msg.type.equals("text")) return isMe ? TEXT_R : TEXT_L;
        if (msg.type.equals("image")) return isMe ? IMG_R : IMG_L;
        if (msg.type.equals("video")) return isMe ? VID_R : VID_L;

        // Any other type string falls back to a left text row, even when this user sent it.
        return TEXT_L;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Only the four media types get media holders; TEXT_L, TEXT_R and any other value fall
        // through to the text holder below, which uses the right-hand layout only for TEXT_R.
        if (viewType == IMG_L)
            return new ImgHolder(inflater.inflate(R.layout.item_image_left, parent, false));

        if (viewType == IMG_R)
            return new ImgHolder(inflater.inflate(R.layout.item_image_right, parent, false));

        if (viewType == VID_L)
            return new VidHolder(inflater.inflate(R.layout.item_video_left, parent, false));

        if (viewType == VID_R)
            return new VidHolder(inflater.inflate(R.layout.item_video_right, parent, false));

        // Text:
        return new TextHolder(
                inflater.inflate(viewType == TEXT_R ? R.layout.item_message_right : R.layout.item_message_left,
                        parent, false)
        );
    }

    // --------------------------------------------------------------------------------------------
// BIND
// --------------------------------------------------------------------------------------------
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ChatMessage msg = list.get(position);

        // The holder class already fixes the media kind, so only one branch applies, and the
        // sender-or-receiver choice is made again from senderId.
        if (holder instanceof ImgHolder) {

            if (msg.senderId.equals(myId)) {

                bindImage((ImgHolder) holder, msg);
            } else if (!msg.senderId.equals(myId)) {
                bindReceiverImage((ImgHolder) holder, msg);
            }
        }
        if (holder instanceof VidHolder) {
            if (msg.senderId.equals(myId)) {

                bindVideo((VidHolder) holder, msg);
            } else if (!msg.senderId.equals(myId)) {

                bindReceiverVideo((VidHolder) holder, msg);
            }
        }
        if (holder instanceof TextHolder) {

            bindTxt((TextHolder) holder, msg);
        }
    }

    // ----------------- TEXT -----------------
    void bindTxt(TextHolder h, ChatMessage m) {
        try {
            // Holders are recycled, so a row collapsed for a deleted-for-me message must be
            // reopened before it shows another message.
            h.itemView.setVisibility(View.VISIBLE);
            h.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            h.txt.setText(m.message);
            h.txt.setMovementMethod(LinkMovementMethod.getInstance());
            // "hh:mm a" gives 12-hour time, so 14:05 becomes "02:05 pm" and is uppercased to
            // "02:05 PM".
            h.txtTime.setText(DateFormat.format("hh:mm a", m.timestamp).toString().toUpperCase());

            if (m.senderId.equals(myId)) {
                h.imgTick.setVisibility(View.VISIBLE);
                // seen selects the ictick drawable and unseen selects the plain tick.
                if (m.seen) {
                    h.imgTick.setImageResource(R.drawable.ictick);
                } else {
                    h.imgTick.setImageResource(R.drawable.tick);
                }
            }
            h.itemView.setOnLongClickListener(v -> {
                showDeleteMenu(v, m);
                return true;
            });

            // Deletion for everyone takes priority: the text is replaced locally even before the
            // stored message field has changed, and the row stays visible.
            if (m.isDeletedForEveryone()) {
                h.txt.setText("This message was deleted");
            } else if (m.getDeletedFor().containsKey(myId)) {
                h.itemView.setVisibility(View.GONE);
                h.itemView.getLayoutParams().height = 0;
            }

        } catch (Exception e) {
        }
    }

    // ----------------- IMAGE -----------------
    void bindImage(ImgHolder h, ChatMessage m) {

        // An exception anywhere in this block is swallowed, and the row keeps whatever was bound
        // before it.
        try {
            h.itemView.setVisibility(View.VISIBLE);
            h.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            h.txtTime.setText(DateFormat.format("hh:mm a", m.timestamp)
                    .toString().toUpperCase());

            // While sending, the picked local file is shown so a preview exists before any
            // download URL does; after that, mediaUrl is loaded.
            if (m.sending && m.localUri != null) {
                Glide.with(context).load(Uri.parse(m.localUri)).into(h.img);
            } else {
                Glide.with(context).load(m.mediaUrl).into(h.img);
            }

            // PROGRESS
            if (m.sending) {
                // Image rows take their progress from the sending flag, whereas video rows take it
                // from uploadState.
                h.progress.setVisibility(View.VISIBLE);
                h.progress.setProgress(m.progress);
            } else {
                h.progress.setVisibility(View.GONE);
            }

            // STATUS ICON
            setStatusIcon(h.imgTick, m);


            // FULL IMAGE VIEW
            h.img.setOnClickListener(v ->
                    context.startActivity(
                            new Intent(context, FullImageActivity.class)
                                    .putExtra("link", m.getMediaUrl())
                    )
            );
            // The image is made visible again first, because a recycled holder may have hidden it
            // for an earlier deleted message.
            h.img.setVisibility(View.VISIBLE);
            // The time and tick stay on screen with only the image hidden, and the early return
            // skips the deleted-for-me check.
            if (m.isDeletedForEveryone()) {
                h.img.setVisibility(View.GONE);
                return;
            }
            if (m.getDeletedFor().containsKey(myId)) {
                h.itemView.setVisibility(View.GONE);
                h.itemView.getLayoutParams().height = 0;
            }
        } catch (Exception e) {
        }
    }

    void bindReceiverImage(ImgHolder h, ChatMessage m) {
        try {
            // The timestamp follows the same 12-hour uppercase format as the text rows.
            h.txtTime.setText(DateFormat.format("hh:mm a", m.timestamp).toString().toUpperCase());

            // Receiver shouldn't see sending progress
            h.progress.setVisibility(View.GONE);


            Glide.with(context)
                    .load(m.mediaUrl)
                    .into(h.img);

            // Receiver only sees the message once the upload is completed
            if (!m.uploadState.equals("completed")) {

                // Until the sender's upload is marked "completed", the row takes no space, so
                // half-uploaded media never appears to the receiver.
                h.itemView.setVisibility(View.GONE);
                h.itemView.getLayoutParams().height = 0;
            }
            else if (m.uploadState.equals("completed")) {

                h.itemView.setVisibility(View.VISIBLE);
                h.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // Tapping opens the full-screen viewer with the media URL under the "link" extra.
            h.img.setOnClickListener(v ->
                    context.startActivity(new Intent(context, FullImageActivity.class)
                            .putExtra("link", m.getMediaUrl()))
            );
            h.img.setVisibility(View.VISIBLE);
            if (m.isDeletedForEveryone()) {
                h.img.setVisibility(View.GONE);
                return;
            }
            if (m.getDeletedFor().containsKey(myId)) {
                h.itemView.setVisibility(View.GONE);
                h.itemView.getLayoutParams().height = 0;
            }
        } catch (Exception e) {
        }
    }

    // ----------------- VIDEO -----------------

    void bindVideo(VidHolder h, ChatMessage m) {
        try {
            h.itemView.setVisibility(View.VISIBLE);
            h.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            h.txtTime.setText(
                    android.text.format.DateFormat.format("hh:mm a", m.timestamp)
                            .toString().toUpperCase());

            // Thumb
            if (m.thumbPath != null)
                Glide.with(context).load(new File(m.thumbPath)).into(h.thumb);
            else
                Glide.with(context).load(m.mediaUrl).into(h.thumb);

            // Only these three states set the progress and button visibilities; any other value
            // leaves them as the recycled view had them.
            switch (m.uploadState) {

                case "uploading":
                    h.progress.setVisibility(View.VISIBLE);
                    h.txtProgress.setVisibility(View.VISIBLE);
                    // The progress is shown as a percent label, so progress 42 reads "42%".
                    h.txtProgress.setText(m.progress + "%");
                    h.progress.setProgress(m.progress);

                    h.imgCancel.setVisibility(View.VISIBLE);
                    h.imgRetry.setVisibility(View.GONE);
                    h.imgPlay.setVisibility(View.GONE);
                    break;
                case "cancelled":
                    // Hide loader
                    h.progress.setVisibility(View.GONE);

                    // Keep progress text visible
                    h.txtProgress.setVisibility(View.VISIBLE);
                    h.txtProgress.setText(m.progress + "%");   // shows last uploaded %

                    // Buttons
                    h.imgCancel.setVisibility(View.GONE);
                    h.imgRetry.setVisibility(View.VISIBLE);

                    // Play button
                    h.imgPlay.setVisibility(View.GONE);
                    break;

                // Play appears only once the upload has finished, and the cancel and retry buttons
                // are hidden.
                case "completed":
                    h.progress.setVisibility(View.GONE);
                    h.txtProgress.setVisibility(View.GONE);

                    h.imgCancel.setVisibility(View.GONE);
                    h.imgRetry.setVisibility(View.GONE);

                    h.imgPlay.setVisibility(View.VISIBLE);
                    break;
            }

            h.imgTick.setVisibility(View.VISIBLE);
            // For this user's message, setStatusIcon shows a circle while uploading and a tick
            // otherwise.
            setStatusIcon(h.imgTick, m);

            // Play video when not sending
            h.imgPlay.setOnClickListener(v -> {
                // Taps are ignored while the message is still sending, so the player only gets a
                // URL after the upload.
                if (!m.sending) {
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    intent.putExtra("url", m.mediaUrl);
                    context.startActivity(intent);
                }
            });
            // Marking the document cancelled lets every listener see the new state, and the worker
            // is looked up by the message id it was enqueued under.
            h.imgCancel.setOnClickListener(v -> {

                // 1) Update Firestore state
                FirebaseFirestore.getInstance()
                        .collection("chats")
                        .document(m.chatId)
                        .collection("messages")
                        .document(m.msgId)
                        .update("uploadState", "cancelled");

                // 2) Cancel worker
                WorkManager.getInstance(context)
                        .cancelUniqueWork(m.msgId);

                // 3) Cancel Firebase task
                if (UploadTaskManager.currentTask != null)
                    UploadTaskManager.currentTask.cancel();

                // 4) Update UI immediately
                h.imgRetry.setVisibility(View.VISIBLE);
                // The buttons switch at once, without waiting for Firestore, and the percent label
                // keeps the last value.
                h.imgCancel.setVisibility(View.GONE);
                h.progress.setVisibility(View.GONE);
            });

            // The cast needs the adapter's context to be a ChatActivity, and Uri.parse throws if
            // localUri is null.
            h.imgRetry.setOnClickListener(v -> {

                // The worker is restarted first; then uploadState and progress are reset to
                // "uploading" and 0, so the next bind takes the uploading branch from an empty
                // bar.
                FirebaseFirestore db = FirebaseFirestore.getInstance();

                // 1) Start Worker again
                ((ChatActivity) context).startVideoUploadWorker(
                        Uri.parse(m.localUri),
                        m,
                        m.msgId
                );

                // 2) Update Firestore to uploading again
                db.collection("chats")
                        .document(m.chatId)
                        .collection("messages")
                        .document(m.msgId)
                        .update("uploadState", "uploading", "progress", 0);

            });
            // Own video rows get the same delete menu as text rows.
            h.itemView.setOnLongClickListener(v -> {
                showDeleteMenu(v, m);
                return true;
            });
            // The thumbnail is reset to visible so a recycled holder does not stay hidden from an
            // earlier deleted message.
            h.thumb.setVisibility(View.VISIBLE);
            if (m.isDeletedForEveryone()) {
                h.thumb.setVisibility(View.GONE);
                return;
            }
            if (m.getDeletedFor().containsKey(myId)) {
                h.itemView.setVisibility(View.GONE);
                h.itemView.getLayoutParams().height = 0;
            }
        } catch (Exception e) {
        }
    }

    void bindReceiverVideo(VidHolder h, ChatMessage m) {
        try {
            h.txtTime.setText(
                    DateFormat.format("hh:mm a", m.timestamp)
                            .toString()
                            .toUpperCase()
            );

            // Receiver shouldn't see upload progress
            h.progress.setVisibility(View.GONE);

            // Show play button
            h.imgPlay.setVisibility(View.VISIBLE);

            // Load thumbnail
            Glide.with(context).load(m.mediaUrl).into(h.thumb);

            // Receiver only sees the message once the upload is completed
            if (!m.uploadState.equals("completed")) {

                // The receiver's video row stays collapsed until the upload is "completed", just
                // as receiver image rows do.
                h.itemView.setVisibility(View.GONE);
                h.itemView.getLayoutParams().height = 0;
            }
            else if (m.uploadState.equals("completed")) {

                h.itemView.setVisibility(View.VISIBLE);
                h.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // Play video when tapped
            h.imgPlay.setOnClickListener(v -> {
                // This is the same guard as on the sender side, so a message still flagged as
                // sending does not open the player.
                if (!m.sending) {
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    intent.putExtra("url", m.mediaUrl);
                    context.startActivity(intent);
                }
            });
            // Receiver cannot cancel others' upload
            h.imgCancel.setOnClickListener(v -> {
                // No action for receiver
            });

            // Download has no action for receiver
            h.imgDownload.setOnClickListener(v -> {
                // No action for receiver
            });

            // Receiver cannot retry others' upload
            h.imgRetry.setOnClickListener(v -> {
                // No action for receiver
            });
            // Receivers can open the menu too, but showDeleteMenu strips the delete-for-everyone
            // entry for them.
            h.itemView.setOnLongClickListener(v -> {
                showDeleteMenu(v, m);
                return true;
            });
            // The thumbnail is shown again before the deletion checks, because recycled rows may
            // have hidden it.
            h.thumb.setVisibility(View.VISIBLE);
            if (m.isDeletedForEveryone()) {
                h.thumb.setVisibility(View.GONE);
                return;
            }
            if (m.getDeletedFor().containsKey(myId)) {
                h.itemView.setVisibility(View.GONE);
                h.itemView.getLayoutParams().height = 0;
            }
        } catch (Exception e) {
        }
    }

    private void showDeleteMenu(View v, ChatMessage msg) {

        // The popup is anchored to the long-pressed row and inflated from the delete-message menu
        // resource.
        PopupMenu menu = new PopupMenu(v.getContext(), v);
        menu.inflate(R.menu.menu_delete_message);

        // Only the sender of a message may delete it for everyone; other users see just the
        // delete-for-me entry.
        if (!msg.senderId.equals(myId)) {
            menu.getMenu().removeItem(R.id.delete_everyone);
        }

        menu.setOnMenuItemClickListener(item -> {

            if (item.getItemId() == R.id.delete_me) {
                deleteForMe(msg);
                return true;

            } else if (item.getItemId() == R.id.delete_everyone) {
                deleteForEveryone(msg);
                return true;
            }

            // Items other than the two delete entries are reported as not handled.
            return false;
        });

        menu.show();
    }

    /**
     * Sets the deleted flag, replaces "message" with the placeholder and drops mediaUrl in one
     * update.
     */
    private void deleteForEveryone(ChatMessage msg) {
        // Firestore's update fails if the document does not exist, and no listener is attached
        // here, so failures go unreported.
        Map<String, Object> up = new HashMap<>();
        up.put("deletedForEveryone", true);
        up.put("message", "This message was deleted");
        up.put("mediaUrl", FieldValue.delete());

        FirebaseFirestore.getInstance()
                .collection("chats")
                .document(msg.chatId)
                .collection("messages")
                .document(msg.msgId)
                .update(up);
    }

    /**
     * Hides a message for this user only, by marking their entry in the message document.
     */
    private void deleteForMe(ChatMessage msg) {
        Map<String, Object> up = new HashMap<>();
        // The dotted key is a Firestore field path, so only this user's entry in the deletedFor
        // map is set; for myId "u1" it writes deletedFor.u1 = true and leaves other users' entries
        // alone.
        up.put("deletedFor." + myId, true);

        FirebaseFirestore.getInstance()
                .collection("chats")
                .document(msg.chatId)
                .collection("messages")
                .document(msg.msgId)
                .update(up);
    }

    // ----------------- Tick ICONS -----------------

    private void setStatusIcon(ImageView img, ChatMessage m) {

        // Receiver never sees tick
        if (!m.senderId.equals(myId)) {
            // Rows from other users lose the tick, which also clears a tick left on a recycled
            // holder.
            img.setVisibility(View.GONE);
            return;
        }

        // Sender only
        img.setVisibility(View.VISIBLE);

        // "uploading" is checked before seen, so a message still uploading shows the circle
        // whatever its seen flag says.
        if ("uploading".equals(m.uploadState)) {
            img.setImageResource(R.drawable.ic_circle);
            return;
        }

        // Once the upload is finished, seen chooses between the single tick and the seen tick.
        if (!m.seen) {
            img.setImageResource(R.drawable.tick);
        } else if (m.seen) {
            img.setImageResource(R.drawable.ictick);
        }
    }


    @Override
    public int getItemCount() {
        // The row count follows the shared list, so it changes only when the caller changes that
        // list.
        return list.size();
    }

    /**
     * Each holder looks up its child views once, and binds reuse them when the row is recycled.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        TextView txt, txtTime;
        ImageView imgTick;

        TextHolder(View v) {
            super(v);
            txt = v.findViewById(R.id.txtMessage);
            txtTime = v.findViewById(R.id.txtTime);
            imgTick = v.findViewById(R.id.imgTick);
        }
    }

    static class ImgHolder extends RecyclerView.ViewHolder {
        ImageView img, imgTick;
        ProgressBar progress;
        TextView txtTime;

        ImgHolder(View v) {
            super(v);
            img = v.findViewById(R.id.imgMessage);
            progress = v.findViewById(R.id.progress);
            txtTime = v.findViewById(R.id.txtTime);
            imgTick = v.findViewById(R.id.imgTick);
        }
    }

    /**
     * imgDownload gets a listener only in the receiver bind; the sender bind leaves it untouched.
     */
    static class VidHolder extends RecyclerView.ViewHolder {
        ImageView thumb, imgTick, imgPlay, imgDownload, imgRetry, imgCancel;
        ProgressBar progress;
        TextView txtTime, txtProgress;

        VidHolder(View v) {
            super(v);

            thumb = v.findViewById(R.id.imgThumb);
            imgTick = v.findViewById(R.id.imgTick);
            imgPlay = v.findViewById(R.id.imgPlay);

            imgCancel = v.findViewById(R.id.imgCancel);
            imgDownload = v.findViewById(R.id.imgDownload);
            imgRetry = v.findViewById(R.id.imgRetry);

            progress = v.findViewById(R.id.progress);
            txtTime = v.findViewById(R.id.txtTime);
            txtProgress = v.findViewById(R.id.txtProgress);
        }
    }

}
