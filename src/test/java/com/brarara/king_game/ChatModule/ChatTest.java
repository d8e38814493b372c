/*
 * Runs the support chat end to end on the user's and the admin's screens against the backend,
 * Firestore and OutsideServices, which records pushes. A text message travels from a user to the
 * admin's inbox and back, with the unread count and one push each way. Images and voice notes are
 * uploaded to files whose path is stored as mediaUrl. A message deleted for everyone has its
 * stored text replaced. The media tests read the chat's stored messages through the stored list,
 * which a snapshot listener attached by supportChatOfNewUser keeps current. Rows on a screen are
 * found with an exact-text walk of the view tree.
 */
package com.brarara.king_game.ChatModule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.AdminModule.AdminMainActivity;
import com.brarara.king_game.AdminModule.FullImageActivity;
import com.brarara.king_game.AppTest;
import com.brarara.king_game.MainActivity;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.BackendServer;
import host.OutsideServices;

public class ChatTest extends AppTest {

    @Test
    public void userWritesToSupportAndTheAdminAnswersFromTheInbox() throws Exception {
        addUser("user01", Utils.User, "9876500001", "secret1", 0);
        ChatActivity userChat = openSupportChat();
        type(userChat, R.id.edtMessage, "Where is my deposit?");
        click(userChat, R.id.btnSend);
        // row returns null until the message is drawn in the chat's list.
        waitUntil("the message in the chat", () -> row(userChat, "Where is my deposit?") != null);

        // The admin, on another phone, finds the chat in the inbox with one unread message.
        newPhone();
        // The admin record is read back, given the "Chat" permission and inserted again, which is
        // what makes the dashboard offer a Chat option.
        JsonObject admin = BackendServer.find("users", "phone", ADMIN_PHONE).get(0);
        admin.addProperty("admin_permission", "Chat");
        BackendServer.insert("users", admin);
        AdminMainActivity home = logIn(ADMIN_PHONE, ADMIN_PASSWORD, AdminMainActivity.class);
        waitUntil("the Chat option", () -> row(home, "Chat") != null);
        row(home, "Chat").performClick();
        ChatListActivity inbox = follow(home, ChatListActivity.class);
        waitUntil("the chat in the inbox", () -> row(inbox, "User user01") != null);
        View chatRow = row(inbox, "User user01");
        // The inbox row shows an unread count of "1" and the last message's text.
        assertEquals("1", ((TextView) chatRow.findViewById(R.id.txtUnread)).getText().toString());
        assertEquals("Where is my deposit?", ((TextView) chatRow.findViewById(R.id.txtLastMsg)).getText().toString());
        // The user's message pushed a notification addressed to Utils.Admin.
        assertEquals(Utils.Admin, push(0).get("id").getAsString());

        chatRow.performClick();
        ChatActivity adminChat = follow(inbox, ChatActivity.class);
        waitUntil("the user's message", () -> row(adminChat, "Where is my deposit?") != null);
        // Opening the chat clears the admin's unread count, which hides the badge with GONE rather
        // than showing 0.
        waitUntil("the admin's count cleared", () -> row(inbox, "User user01").findViewById(R.id.txtUnread).getVisibility() == View.GONE);
        type(adminChat, R.id.edtMessage, "Credited, please check.");
        click(adminChat, R.id.btnSend);

        // The user's open chat shows the answer, and the push goes to the user's id.
        waitUntil("the answer at the user", () -> row(userChat, "Credited, please check.") != null);
        // The admin's answer adds a second push, giving two in all: one to the admin and one to
        // user01.
        waitUntil("the push to the user", () -> OutsideServices.pushes().size() == 2);
        assertEquals("user01", push(1).get("id").getAsString());
    }

    @Test
    public void anImageIsUploadedWithItsProgressAndShown() throws Exception {
        ChatActivity chat = supportChatOfNewUser();
        // With the read-media permissions granted, the attach button goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        click(chat, R.id.btnAttach);
        // The for-result record is kept so that the picked image can be returned for this exact
        // intent.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        // The gallery hands back a picture.
        File picture = new File(chat.getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Compressing a 40×30 bitmap as a JPEG at quality 90 gives a real image file for the
            // gallery to return.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri uri = FileProvider.getUriForFile(chat, "com.brarara.king_game.provider", picture);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));

        // The single message gets a mediaUrl only once the upload has ended, so this wait covers
        // the whole upload.
        waitUntil("the upload", () -> stored.size() == 1 && stored.get(0).getString("mediaUrl") != null);
        DocumentSnapshot msg = onlyMessage();
        assertEquals("image", msg.getString("type"));
        assertEquals("completed", msg.getString("uploadState"));
        assertEquals(100L, (long) msg.getLong("progress"));
        // This local File is also named stored and hides the field of that name for the rest of
        // the method.
        File stored = new File(Uri.parse(msg.getString("mediaUrl")).getPath());
        // The file is named after the message document's id, under an images folder.
        assertTrue(stored.getPath().endsWith("images/" + msg.getReference().getId() + ".jpg"));
        // The uploaded bytes are the picked file's bytes, unchanged.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(stored.toPath()));

        // imageRow is null until the list holds exactly one item, so this waits for the drawn
        // image and for its progress bar to be gone.
        waitUntil("the sent image without its progress bar", () -> imageRow(chat) != null && imageRow(chat).findViewById(R.id.progress).getVisibility() == View.GONE);
        waitUntil("the push to the admin", () -> OutsideServices.pushes().size() == 1);
        imageRow(chat).findViewById(R.id.imgMessage).performClick();
        // Tapping the image opens FullImageActivity with the mediaUrl in its "link" extra.
        assertEquals(msg.getString("mediaUrl"), nextStarted(chat, FullImageActivity.class).getStringExtra("link"));
    }

    @Test
    public void aMessageDeletedForEveryoneShowsAsDeleted() throws Exception {
        ChatActivity chat = supportChatOfNewUser();
        type(chat, R.id.edtMessage, "Wrong number sent");
        click(chat, R.id.btnSend);
        waitUntil("the message in the chat", () -> row(chat, "Wrong number sent") != null);

        row(chat, "Wrong number sent").performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the delete_everyone item, as a tap on that
        // item would do.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_everyone));

        waitUntil("the deleted message", () -> row(chat, "This message was deleted") != null);
        DocumentSnapshot msg = onlyMessage();
        assertEquals("This message was deleted", msg.getString("message"));
        // The document is kept, since onlyMessage still finds exactly one, and it is marked
        // deleted for everyone.
        assertEquals(Boolean.TRUE, msg.get("deletedForEveryone"));
    }

    @Test
    public void aVoiceNoteIsRecordedWhileTheMicIsHeldAndUploaded() throws Exception {
        ChatActivity chat = supportChatOfNewUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View mic = chat.findViewById(R.id.btnMic);
        // Pressing down on the mic at time 0 starts the recording.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The microphone's recording (the recorder here is Robolectric's, which writes nothing).
        byte[] voice = "#!AMR\n voice note".getBytes(StandardCharsets.UTF_8);
        // The bytes are written while the mic is still held, so they are in place when the release
        // uploads the recording.
        Files.write(new File(chat.getExternalCacheDir(), "voice.3gp").toPath(), voice);
        // The finger is lifted 100 ms after the press, which ends the recording and sends it.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 0, 0, 0));

        waitUntil("the voice note", () -> stored.size() == 1);
        DocumentSnapshot msg = onlyMessage();
        assertEquals("audio", msg.getString("type"));
        assertEquals("superadmin01", msg.getString("receiverId"));
        // The stored audio file holds exactly the bytes that were written.
        assertArrayEquals(voice, Files.readAllBytes(new File(Uri.parse(msg.getString("mediaUrl")).getPath()).toPath()));
    }

    /** Logs the user in and opens the support chat from Contact Us, as the user does. */
    private static ChatActivity openSupportChat() {
        MainActivity main = logIn("9876500001", "secret1", MainActivity.class);
        // The app detail has to load before the support option is reached.
        waitUntil("the app detail", () -> Utils.appDetailModel != null);
        click(main, R.id.nav5);
        // The support button exists only once the fifth tab's content has been shown.
        waitUntil("the support button", () -> main.findViewById(R.id.rlSupport) != null);
        click(main, R.id.rlSupport);
        return follow(main, ChatActivity.class);
    }

    /** The stored messages of the chat open on the screen, as a listener sees them. */
    private final List<DocumentSnapshot> stored = new ArrayList<>();

    private ChatActivity supportChatOfNewUser() {
        addUser("user01", Utils.User, "9876500001", "secret1", 0);
        ChatActivity chat = openSupportChat();
        // This listens to the messages under chats/<chatId>. Each snapshot replaces the whole
        // list, so stored always mirrors the current documents.
        FirebaseFirestore.getInstance().collection("chats").document(chat.chatId).collection("messages")
                .addSnapshotListener((value, error) -> {
                    stored.clear();
                    stored.addAll(value.getDocuments());
                });
        return chat;
    }

    private DocumentSnapshot onlyMessage() {
        // The test fails unless exactly one message is stored.
        assertEquals(1, stored.size());
        return stored.get(0);
    }

    private static View imageRow(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.recyclerChat);
        // This returns null unless the list holds exactly one item.
        return list.getChildCount() == 1 ? list.getChildAt(0) : null;
    }

    /** Another device: nothing stored from the last login, and its own ANDROID_ID (Robolectric sets none). */
    private static void newPhone() {
        // The preferences are cleared with commit, which writes at once, so the next login starts
        // with nothing remembered.
        RuntimeEnvironment.getApplication().getSharedPreferences("Userpref", Context.MODE_PRIVATE).edit().clear().commit();
        Utils.userModel = null;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c51e0b7d864");
    }

    private static JsonObject push(int i) {
        // Index 0 is the first push that OutsideServices recorded, and each push's "data" object
        // holds the target id.
        return OutsideServices.pushes().get(i).getAsJsonObject("data");
    }

    /** The list row (a RecyclerView's child) that shows this text. */
    static View row(Activity activity, String text) {
        // The search starts with no row found yet.
        return row(activity.getWindow().getDecorView(), text, null);
    }

    /**
     * This carries down the nearest ancestor that is a RecyclerView's child. A matching text
     * outside any row yields null for that branch, and the search goes on. Unlike AgentTest.row,
     * the text must match exactly.
     */
    private static View row(View view, String text, View item) {
        if (view.getParent() instanceof RecyclerView) item = view;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return item;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text, item);
                if (found != null) return found;
            }
        }
        return null;
    }
}
