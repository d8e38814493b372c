/*
 * Uploads one chat attachment from a content URI to Firebase Storage and keeps the matching
 * Firestore message document in step with the upload. The input data names the chat, the message,
 * the file, its type and both participants. A message already marked "cancelled" is skipped before
 * the upload starts. Progress events re-read the message so a cancellation set elsewhere stops the
 * running upload. Once the download URL is written, the worker updates the chat's summary fields
 * and sends a notification, while the worker thread blocks on a latch until the upload fails or
 * the URL is obtained.
 */
package com.brarara.king_game.ChatModule;

import android.content.Context;
import android.net.Uri;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.brarara.king_game.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoUploadWorker extends Worker {
    public VideoUploadWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        FirebaseStorage storage = FirebaseStorage.getInstance();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        String chatId = getInputData().getString("chatId");
        String msgId = getInputData().getString("msgId");
        String videoUriStr = getInputData().getString("videoUri");
        String mtype = getInputData().getString("type");

        String senderId = getInputData().getString("senderId");
        String receiverId = getInputData().getString("receiverId");
        // A missing "lastTimestamp" key yields 0L, which is then written to the chat document as
        // is.
        Long lastTimestamp = getInputData().getLong("lastTimestamp", 0L);

        String sendername = getInputData().getString("sendername");
        String senderphone = getInputData().getString("senderphone");
        String receivername = getInputData().getString("receivername");
        String receiverphone = getInputData().getString("receiverphone");

        // skip the upload if it was cancelled before the worker started
        try {
            // Tasks.await blocks this background thread; if the read fails or is interrupted, the
            // exception is swallowed and the upload goes ahead.
            DocumentSnapshot snap = Tasks.await(db.collection("chats").document(chatId).collection("messages").document(msgId).get());
            String state = snap.getString("uploadState");
            if ("cancelled".equals(state)) return ListenableWorker.Result.success();
        } catch (ExecutionException | InterruptedException ignored) {
        }

        // The storage path is the type plus "s/", the message id and an extension, e.g. type
        // "video" and id "m1" give "videos/m1.mp4"; any type other than image or video gets no
        // extension.
        String ext = "";
        if (mtype.equals("image")) {
            ext = ".jpg";
        }
        if (mtype.equals("video")) {
            ext = ".mp4";
        }
        Uri videoUri = Uri.parse(videoUriStr);
        StorageReference ref = storage.getReference(mtype + "s/" + msgId + ext);

        // Released by either the failure listener or the download-URL success listener, so doWork
        // stays running until one of them fires.
        CountDownLatch latch = new CountDownLatch(1);
        UploadTask task = ref.putFile(videoUri);

        // store the current task in a static field
        UploadTaskManager.currentTask = task;

        // progress listener: update Firestore progress
        task.addOnProgressListener(taskSnapshot -> {
            // Each progress event fetches the message again; that read is how a "cancelled" state
            // written by another component reaches this upload.
            db.collection("chats").document(chatId).collection("messages").document(msgId).get().addOnSuccessListener(doc -> {
                // update progress if not cancelled
                if ("cancelled".equals(doc.getString("uploadState"))) {
                    // cancel the upload
                    task.cancel();
                    return;
                }
                // Multiplying by 100 before dividing keeps integer precision, e.g. 512 of 2048
                // bytes gives 51200 / 2048 = 25; the long arithmetic avoids overflow on large
                // files.
                int p = (int) (taskSnapshot.getBytesTransferred() * 100L / taskSnapshot.getTotalByteCount());
                if (p >= 100) {
                    doc.getReference().update("progress", p, "uploadState", "completed");
                } else {
                    doc.getReference().update("progress", p, "uploadState", "uploading");
                }
            });
        });

        // failure
        task.addOnFailureListener(exception -> {
            // Marks the message so the chat can show the failed state, then releases the waiting
            // worker thread.
            db.collection("chats").document(chatId).collection("messages").document(msgId).update("uploadState", "failed");
            latch.countDown();
        });

        // success (note: getDownloadUrl() inside continuation)
        Task<Uri> downloadUrlTask = task.continueWithTask(previousTask -> ref.getDownloadUrl());
        // Fires only after the upload continuation has produced a download URL.
        downloadUrlTask.addOnSuccessListener(uri -> {
            // The chat summary and the notification are sent only after this message update
            // succeeds; a failed update is silently ignored.
            db.collection("chats").document(chatId).collection("messages").document(msgId).update("mediaUrl", uri.toString(), "sending", false, "progress", 100, "uploadState", "completed").addOnSuccessListener(unused -> {

                        // ✅ Update chat metadata
                        Map<String, Object> chatUpdate = new HashMap<>();
                        chatUpdate.put("participants", Arrays.asList(senderId, receiverId));
                        chatUpdate.put("lastMsg", mtype);
                        chatUpdate.put("lastTimestamp", lastTimestamp);
                        chatUpdate.put("lastSenderId", senderId);

                        chatUpdate.put("sendername", sendername);
                        chatUpdate.put("senderphone", senderphone);
                        chatUpdate.put("receivername", receivername);
                        chatUpdate.put("receiverphone", receiverphone);

                        // increment unread for receiver, reset for self
                        Map<String, Object> unreadCount = new HashMap<>();
                        // With the merge write below, the receiver's unread count is incremented
                        // on the server while the sender's own count is reset to 0.
                        unreadCount.put(receiverId, FieldValue.increment(1L));
                        unreadCount.put(senderId, 0);
                        chatUpdate.put("unreadCount", unreadCount);

                        // A merge write leaves other chat fields untouched and also creates the
                        // chat document if it does not exist.
                        db.collection("chats").document(chatId).set(chatUpdate, SetOptions.merge());


                        //NOTI.....
                        // The sender comes from the worker's input, as Utils.userModel is not set
                        // when the worker runs in a restarted process.
                        if (!Utils.Admin.equals(sendername)) {
                            // A non-admin sender notifies the admin id; an admin sender notifies
                            // the receiver.
                            CreateNotification(
                                    "Msg From " + sendername,
                                    "New Message",
                                    Utils.Admin
                            );
                        } else {
                            CreateNotification(
                                    "Msg From Admin",
                                    "New Message",
                                    receiverId
                            );
                        }


                    })
                    .addOnFailureListener(e -> {
                    });
            // Counted down right after the message update is issued, without waiting for it or the
            // chat write, so the worker may finish before they complete.
            latch.countDown();
        });

        try {
            // An interrupt ends the wait early, and the worker still reports success.
            latch.await();
        } catch (InterruptedException ignored) {
        }

        return ListenableWorker.Result.success();
    }

    /**
     * Packs the title, text and target id into a JSON payload for Utils.notifiy2; a JSON error is
     * only printed and no notification is sent.
     */
    private void CreateNotification(String noti_text, String title1, String id) {

        JSONObject data = new JSONObject();
        String title, msg;
        title = title1;
        msg = noti_text;
        try {
            data.put("NotificationType", "Notification");
            data.put("title", title);
            data.put("msg", msg);
            data.put("id", id);

            Utils.notifiy2(data, getApplicationContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
