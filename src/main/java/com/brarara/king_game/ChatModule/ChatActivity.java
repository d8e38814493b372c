/*
 * Runs a chat screen between one user and the admin, backed by a Firestore document under "chats"
 * and its "messages" subcollection, with media kept in Firebase Storage. onCreate works out the
 * sender and receiver from the shared Utils.userModel and intent extras, then derives chatId;
 * every later step reads those fields, so they must be set before loadMessages starts the snapshot
 * listener. Text is written straight to Firestore, followed by a merged update of the chat summary
 * and a push notification. Picked files get a placeholder message and are uploaded by a
 * WorkManager job. Press-and-hold voice clips are recorded to a cache file, uploaded to Storage
 * and then added as a message.
 */
package com.brarara.king_game.ChatModule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {

    FirebaseFirestore db;
    StorageReference storage;

    EditText edtMessage;
    ImageView btnSend, btnMic, btnAttach;

    RecyclerView recyclerView;
    List<ChatMessage> messageList = new ArrayList<>();
    ChatAdapter adapter;
    ListenerRegistration messagesListener;
    
    String senderId = "user1";
    String receiverId = "user2";
    String chatId = senderId + "_" + receiverId;

    private static final int REQ_AUDIO = 101;
    private static final int REQ_MEDIA = 102;

    MediaRecorder recorder;
    /**
     * startRecording sets this and uploadAudio reads it. Before the first recording it is empty,
     * so the File it names does not exist and uploadAudio returns early.
     */
    String audioPath = "";

    String receivername,sendername="",senderphone="",receiverphone="";
    TextView tvname;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        activity = this;
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }

        receiverId = getIntent().getStringExtra("receiverId");

        senderId = Utils.userModel.getUserid();
        // The role decides where the labels come from. A plain user always writes to the admin, so
        // the receiver label is Utils.Admin and the sender details come from the profile. The
        // admin instead takes the receiver's name and phone from the intent extras.
        if(Utils.userModel.getUser_type().equals(Utils.User)){
            receivername=Utils.Admin;
            receiverphone="";

            sendername=Utils.userModel.getName();
            senderphone=Utils.userModel.getPhone();
        }else {
            receivername=getIntent().getStringExtra("receivername");
            receiverphone=getIntent().getStringExtra("receiverphone");

            sendername=Utils.Admin;
            senderphone="";
        }
        // This must run before the adapter and loadMessages, because the listener path and every
        // later write use chatId.
        chatId = generateChatId(senderId, receiverId);

        tvname = findViewById(R.id.tvname);
        tvname.setText(receivername+"\n"+receiverphone);

        recyclerView = findViewById(R.id.recyclerChat);
        edtMessage = findViewById(R.id.edtMessage);
        btnSend = findViewById(R.id.btnSend);
        btnMic = findViewById(R.id.btnMic);
        btnAttach = findViewById(R.id.btnAttach);

        db = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance().getReference();

        // The adapter holds the same list instance. The snapshot listener clears and refills it in
        // place and then calls notifyDataSetChanged.
        adapter = new ChatAdapter(this, messageList, senderId);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        loadMessages();

        findViewById(R.id.back).setOnClickListener(v->{
            finish();
        });
        btnSend.setOnClickListener(v -> sendText());

        btnAttach.setOnClickListener(v -> {

            if (hasMediaPermission()) {
                pickMedia();
            } else {
                checkMediaPermissionAndPick();
            }

        });

        // Press and hold to record. ACTION_DOWN starts recording, and ACTION_UP stops it and
        // uploads. Without the permission, a request is fired and the touch is not consumed, so
        // the user has to press again once it is granted.
        btnMic.setOnTouchListener((v, event) -> {

            if (!checkAudioPermission()) return false;

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    startRecording();
                    animateMic(true);
                    return true;

                case MotionEvent.ACTION_UP:
                    stopRecording();
                    animateMic(false);
                    uploadAudio();
                    return true;
            }

            return false;
        });
    }

    /**
     * Ordering the ids makes both sides reach the same document. For example, ("bob","amy") and
     * ("amy","bob") both give "amy_bob". Equal ids fall to the else branch and give "x_x".
     */
    private String generateChatId(String user1, String user2) {
        if (user1.compareTo(user2) < 0) {
            return user1 + "_" + user2;
        } else {
            return user2 + "_" + user1;
        }
    }

    private void startRecording() {
        try {
            // The file name is fixed, so each new recording overwrites the last one before it is
            // uploaded.
            audioPath = getExternalCacheDir().getAbsolutePath() + "/voice.3gp";

            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            // This is AMR narrowband in a 3GP container, which matches the ".3gp" name used for
            // the Storage upload.
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audioPath);

            recorder.prepare();
            recorder.start();

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, ""+e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording() {
        try {

            // If recording never started, stop() throws here. The catch shows the error as a
            // toast, and uploadAudio still runs after this.
            recorder.stop();
            recorder.release();
            recorder = null;
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, ""+e.toString(), Toast.LENGTH_SHORT).show();
        }

    }
    private void animateMic(boolean start) {

        btnMic.animate()
                .scaleX(start ? 1.3f : 1f)
                .scaleY(start ? 1.3f : 1f)
                .setDuration(200)
                .start();
    }


    /**
     * The dotted field path in update() zeroes only this user's entry in the unreadCount map and
     * leaves the other participant's counter alone. Firestore's update fails if the chat document
     * does not exist yet, and the returned task is not observed.
     */
    private void resetUnreadCount(String chatId, String currentUserId) {

        FirebaseFirestore.getInstance()
                .collection("chats")
                .document(chatId)
                .update("unreadCount." + currentUserId, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing the counter on every resume, not only on create, resets the unread badge each
        // time the user returns to the screen.
        resetUnreadCount(chatId, senderId);
    }

    @Override
    protected void onDestroy() {
        // Removing the registration stops snapshot callbacks from touching the list and adapter
        // after the activity is gone.
        if (messagesListener != null) {
            messagesListener.remove();
            messagesListener = null;
        }
        super.onDestroy();
    }
    private void sendText() {

        // document() with no argument generates an id on the client, so msgId can be stored inside
        // the message before it is written.
        DocumentReference msgRef = db.collection("chats")
                .document(chatId)
                .collection("messages")
                .document();

        ChatMessage msg = new ChatMessage();
        msg.senderId = senderId;
        msg.receiverId = receiverId;

        msg.sendername = sendername;
        msg.senderphone = senderphone;

        msg.receivername = receivername;
        msg.receiverphone = receiverphone;

        msg.chatId = chatId;
        msg.msgId = msgRef.getId();
        msg.message = edtMessage.getText().toString();
        msg.type = "text";
        msg.setDeletedForEveryone(false);
        msg.setDeletedFor(new HashMap<>());
        msg.timestamp = System.currentTimeMillis();
        msg.seen=false;

        // The chat summary and notification are sent only after the message document is written
        // successfully.
        msgRef.set(msg)
                .addOnSuccessListener(aVoid -> {

                    Map<String, Object> chatUpdate = new HashMap<>();

                    // The list is rewritten on every send with the current sender first, so its
                    // order follows whoever sent the latest message.
                    chatUpdate.put("participants", Arrays.asList(senderId, receiverId));
                    chatUpdate.put("lastMsg", msg.getMessage());
                    chatUpdate.put("lastTimestamp", msg.getTimestamp());
                    chatUpdate.put("lastSenderId", senderId);

                    chatUpdate.put("sendername", sendername);
                    chatUpdate.put("senderphone", senderphone);

                    chatUpdate.put("receivername", receivername);
                    chatUpdate.put("receiverphone", receiverphone);

                    // The receiver's unread counter is raised by one per sent message and the
                    // sender's is set to 0. The unreadCount map is keyed by each id, so every
                    // participant has their own counter (set() takes a dotted key literally).
                    Map<String, Object> unreadCount = new HashMap<>();
                    unreadCount.put(receiverId, FieldValue.increment(1));
                    unreadCount.put(senderId, 0);
                    chatUpdate.put("unreadCount", unreadCount);

                    // With merge, fields missing from chatUpdate stay as they are. The nested
                    // unreadCount map is merged too, so the increment applies to the receiver's
                    // existing counter.
                    db.collection("chats").document(chatId).set(chatUpdate, SetOptions.merge());

                    // Notifications are addressed by id. A user's message goes to Utils.Admin, and
                    // the admin's goes to the receiverId passed in.
                    if(Utils.userModel.getUser_type().equals(Utils.User)){
                        CreateNotification("Msg From "+Utils.userModel.getName(),"New Message",Utils.Admin);
                    }else {
                        CreateNotification("Msg From Admin","New Message",receiverId);
                    }

                })
                .addOnFailureListener(e -> {
                    Toast.makeText(activity, "Failed to send message", Toast.LENGTH_SHORT).show();
                });

        // The input is cleared right away, without waiting for the write. On failure only a toast
        // is shown.
        edtMessage.setText("");
    }

    /**
     * The payload is a JSON object with NotificationType, title, msg and id, handed to
     * Utils.notifiy. A JSONException is only printed.
     */
    private  void CreateNotification(String noti_text,String title1,String id)
    {
        JSONObject data = new JSONObject();
        String title = title1;
        String msg = noti_text;
        try {
            data.put("NotificationType", "Notification");
            data.put("title", title);
            data.put("msg", msg);
            data.put("id", id);
            Utils.notifiy(data, activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadMessages() {

        // Each snapshot holds the full query result in ascending timestamp order, so the list is
        // rebuilt from scratch rather than patched.
        messagesListener = db.collection("chats")
                .document(chatId)
                .collection("messages")
                .orderBy("timestamp")
                .addSnapshotListener((value, error) -> {

                    if (value != null) {

                        messageList.clear();

                        for (DocumentSnapshot doc : value.getDocuments()) {

                            ChatMessage m = doc.toObject(ChatMessage.class);

                            // Only messages addressed to the current user are marked seen. This
                            // runs for every such document on every snapshot, including ones
                            // already seen.
                            if(m.receiverId.equals(senderId)){
                                doc.getReference().update("seen",true);
                            }
                            messageList.add(m);
                        }

                        adapter.notifyDataSetChanged();
                        // With ascending order the newest message is last, so the list scrolls to
                        // the bottom after each refresh.
                        recyclerView.scrollToPosition(messageList.size() - 1);
                    }
                });
    }

/// attachment....
    private void pickMedia() {

        // Any MIME type is accepted. Request code 100 is matched in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");

        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == RESULT_OK) {

            Uri uri = data.getData();

            // The type is classified by MIME prefix. "image/png" gives image and "video/mp4" gives
            // video. Anything else, including an unknown type (null becomes ""), is treated as
            // audio.
            String type = getContentResolver().getType(uri);
            if (type == null) type = "";
            String msgType = "image";

            if (!type.startsWith("image")) {

                if (type.startsWith("video")) {
                    msgType = "video";
                } else {
                    msgType = "audio";
                }
            }

            // For videos this is a cached JPEG frame. Images, audio and videos whose frame could
            // not be grabbed fall back to the content URI string.
            String thumbPath="";
            if (msgType.equals("video")) {
                thumbPath = generateVideoThumbnail(this, uri);
            }
            if(thumbPath == null || thumbPath.equals("")){
                thumbPath=uri.toString();
            }
            DocumentReference msgRef = db.collection("chats")
                    .document(chatId)
                    .collection("messages")
                    .document();

            ChatMessage tempMsg = new ChatMessage();

            tempMsg.senderId = senderId;
            tempMsg.receiverId = receiverId;

            tempMsg.sendername = sendername;
            tempMsg.senderphone = senderphone;

            tempMsg.receivername = receivername;
            tempMsg.receiverphone = receiverphone;

            tempMsg.chatId = chatId;
            tempMsg.msgId = msgRef.getId();
            tempMsg.type = msgType;
            tempMsg.setDeletedForEveryone(false);
            tempMsg.setDeletedFor(new HashMap<>());

            tempMsg.localUri = uri.toString();
            tempMsg.thumbPath = thumbPath;

            tempMsg.timestamp = System.currentTimeMillis();
            tempMsg.sending = true;
            tempMsg.progress = 0;
            tempMsg.uploadState = "uploading";

            // The placeholder is written first, with sending true, progress 0, uploadState
            // "uploading" and no mediaUrl, so the item shows in the chat through the listener
            // while the worker uploads.
            msgRef.set(tempMsg);

            startVideoUploadWorker(uri, tempMsg, tempMsg.msgId);

        }
    }


    /**
     * Every value the worker needs is copied into Data, because the worker runs apart from this
     * activity and its fields. The key names here are the contract with VideoUploadWorker.
     */
    public void startVideoUploadWorker(
            Uri videoUri,
            ChatMessage msg,
            String msgId
    ) {

        Data data = new Data.Builder()
                .putString("chatId", chatId)
                .putString("msgId", msgId)
                .putString("type", msg.type)
                .putString("senderId", msg.senderId)
                .putString("receiverId", msg.receiverId)
                .putLong("lastTimestamp", msg.timestamp)

                .putString("sendername", msg.sendername)
                .putString("senderphone", msg.senderphone)
                .putString("receivername", msg.receivername)
                .putString("receiverphone", msg.receiverphone)

                .putString("videoUri", videoUri.toString())
                .build();

        OneTimeWorkRequest work =
                new OneTimeWorkRequest.Builder(VideoUploadWorker.class)
                        .setInputData(data)
                        .build();

        // The unique work name is the message id. With REPLACE, enqueueing the same id again
        // cancels the pending job and runs the new one.
        WorkManager.getInstance(this)
                .enqueueUniqueWork(
                        msgId,
                        ExistingWorkPolicy.REPLACE,
                        work
                );
    }


    /**
     * The file is uploaded to chat/<msgId><ext>, with ext empty for types other than image and
     * video. Progress goes into the message document as it changes, and the final update sets
     * mediaUrl, sending false and progress 100.
     */
    private void uploadRealtime(Uri uri, ChatMessage msg, String msgId) {

        String ext = "";

        if (msg.type.equals("image")) ext = ".jpg";
        if (msg.type.equals("video")) ext = ".mp4";

        StorageReference ref = storage.child("chat/" + msgId + ext);

        UploadTask uploadTask = ref.putFile(uri);

        uploadTask.addOnProgressListener(snapshot -> {

            // The product is computed in long before the cast. For example, 512000 of 1024000
            // bytes gives 100*512000/1024000 = 50.
            int p = (int) (100 * snapshot.getBytesTransferred() /
                    snapshot.getTotalByteCount());

            db.collection("chats")
                    .document(chatId)
                    .collection("messages")
                    .document(msgId)
                    .update("progress", p);

        });

        // The download URL is requested once the upload task completes, and the success listener
        // then finishes the placeholder document.
        uploadTask.continueWithTask(task -> {

            return ref.getDownloadUrl();

        }).addOnSuccessListener(downloadUri -> {

            Map<String, Object> update = new HashMap<>();

            update.put("mediaUrl", downloadUri.toString());
            update.put("sending", false);
            update.put("progress", 100);

            db.collection("chats")
                    .document(chatId)
                    .collection("messages")
                    .document(msgId)
                    .update(update);

        });
    }

    /**
     * This path tracks progress only on the in-memory message and refreshes the adapter. The
     * Storage name comes from the current time, and the message is added with an auto id only
     * after the upload, so nothing sets its msgId field.
     */
    private void uploadImageRealtime(Uri uri, ChatMessage msg) {

        String ext = "";

        if (msg.type.equals("image")) ext = ".jpg";
        if (msg.type.equals("video")) ext = ".mp4";

        StorageReference ref = storage.child("chat/" + System.currentTimeMillis() + ext);

        UploadTask uploadTask = ref.putFile(uri);

        uploadTask.addOnProgressListener(snapshot -> {

            int progress = (int) (100 * snapshot.getBytesTransferred() / snapshot.getTotalByteCount());

            msg.progress = progress;
            adapter.notifyDataSetChanged();

        });

        uploadTask.continueWithTask(task -> ref.getDownloadUrl())
                .addOnSuccessListener(downloadUri -> {

                    msg.mediaUrl = downloadUri.toString();
                    msg.sending = false;
                    msg.progress = 100;
                    db.collection("chats").document(chatId).collection("messages").add(msg);
                    adapter.notifyDataSetChanged();
                });
    }

    /**
     * A frame at 1,000,000 microseconds (one second) is grabbed and saved as a JPEG at quality 80
     * in the cache dir, under a timestamped name. The method returns null when no frame could be
     * read.
     */
    private String generateVideoThumbnail(Context context, Uri videoUri) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        Bitmap bitmap = null;

        try {

            retriever.setDataSource(context, videoUri);
            bitmap = retriever.getFrameAtTime(1000000); // 1 sec

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released in finally, so it is freed even when reading the frame
                // fails.
                retriever.release();
            } catch (IOException e) {
            }
        }

        if (bitmap == null) return null;

        File file = new File(

                context.getCacheDir(),
                "thumb_" + System.currentTimeMillis() + ".jpg"

        );

        try (FileOutputStream out = new FileOutputStream(file)) {

            bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    80,
                    out
            );

        } catch (Exception e) {
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }


    private void uploadAudio() {

        File audioFile = new File(audioPath);

        // When there is no recording file, the method returns without a message or any feedback.
        if (!audioFile.exists()) return;

        Uri audioUri = Uri.fromFile(audioFile);

        // Audio goes under audio/ with a millisecond timestamp, separate from the chat/ folder
        // used for picked media.
        StorageReference ref = storage.child("audio/" + System.currentTimeMillis() + ".3gp");

        UploadTask uploadTask = ref.putFile(audioUri);


        uploadTask.addOnProgressListener(snapshot -> {

            // Floating-point 100.0 avoids integer truncation of the ratio. For example, 300 of
            // 1200 bytes gives 25.0, cast to 25. The value is only logged.
            int progress = (int) (100.0 * snapshot.getBytesTransferred() / snapshot.getTotalByteCount());

            Log.d("AUDIO_UPLOAD", "Progress: " + progress + "%");
        });


        uploadTask.continueWithTask(task -> {

            // Rethrowing the upload error makes the chain skip getDownloadUrl and reach the
            // failure listener.
            if (!task.isSuccessful()) throw task.getException();

            return ref.getDownloadUrl();

        }).addOnSuccessListener(uri -> {


            // The voice message carries only ids, type, mediaUrl, timestamp and seen. Names,
            // chatId and msgId are not filled, and add() gives it an auto id.
            ChatMessage msg = new ChatMessage();

            msg.senderId = senderId;
            msg.receiverId = receiverId;
            msg.type = "audio";
            msg.mediaUrl = uri.toString();
            msg.timestamp = System.currentTimeMillis();
            msg.seen=false;

            db.collection("chats")
                    .document(chatId)
                    .collection("messages")
                    .add(msg);

        }).addOnFailureListener(e -> {
            Log.e("AUDIO_UPLOAD", "Upload failed", e);
        });
    }

    /**
     * A false result comes with a permission request. Its outcome arrives in
     * onRequestPermissionsResult, which only shows a toast.
     */
    private boolean checkAudioPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    REQ_AUDIO);

            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Granting the mic only shows a toast. Recording starts on the next press of the mic
        // button.
        if (requestCode == REQ_AUDIO) {

            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(this, "Mic permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Mic permission required", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == REQ_MEDIA) {

            // Any denied permission triggers the toast and ends the method. When all are granted
            // nothing more happens here, and the picker opens on the next tap of the attach
            // button.
            for (int result : grantResults) {

                if (result != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this,
                            "Permission required to access media",
                            Toast.LENGTH_SHORT).show();

                    return;
                }
            }
        }
    }
    private boolean hasMediaPermission() {

        // From Android 13 (API 33) storage access is split by media type. Both images and video
        // must be granted, while older versions check READ_EXTERNAL_STORAGE alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;

        } else {

            return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }
    /**
     * The request asks for the same permission set hasMediaPermission checks, under REQ_MEDIA, so
     * the result is handled by the media branch of onRequestPermissionsResult.
     */
    private void checkMediaPermissionAndPick() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO
                    },
                    REQ_MEDIA);

        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQ_MEDIA);
        }
    }
}
