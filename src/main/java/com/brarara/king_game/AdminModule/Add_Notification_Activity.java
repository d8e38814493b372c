/*
 * Screen where an admin or agent writes a push notification, picks who receives it, and manages
 * notifications already stored on the server. onCreate reads the launching intent, loads the
 * selectable users with GetAllUserAPI and the existing notifications with Get_Notification, then
 * wires the send button. Send either creates a notification (PostNotificationAPI) or updates the
 * one chosen through Edit_Notification (PutNotificationAPI), depending on flag; both reload the
 * list on success and then send a live push through CreateNotification. The adapters call back
 * into Category_Click, Set_User, Edit_Notification and Delete_Notification, which share User_ID,
 * flag, pos and notificationModel_up with the send path.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.brarara.king_game.Adapters.NotificationAdapter;
import com.brarara.king_game.Adapters.UserListAdp;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.NotificationModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Notification_Activity extends AppCompatActivity {

    EditText tv_noti_text, tv_noti_title;
    Activity activity;
    RecyclerView recyclerView;
    /**
     * UserREf is only read by get_allUser; NotificationRef is only used to generate fresh keys
     * with push(), never to write data.
     */
    DatabaseReference UserREf, NotificationRef;
    NotificationAdapter notificationAdapter;
    /**
     * Backing list for the notification RecyclerView; Get_Notification refills it in place and
     * CallDeleteAPI removes rows from it by adapter position, so both depend on it matching what
     * the adapter shows.
     */
    ArrayList<NotificationModel> notificationModels = new ArrayList<>();
    /**
     * Recipient of the notification being composed and of the list being shown: a user id, or
     * "ALL" when no specific user was passed in the intent.
     */
    String User_ID;
    Dialog listdialog;
    UserListAdp userListAdp2;
    UserModel userModel;
    TextView tv_User, tv_name_title;
    EditText edtSearch;
    /**
     * Users offered in the picker dialog; it always starts with a synthetic "ALL" entry added
     * before any fetched users.
     */
    ArrayList<UserModel> user_list = new ArrayList<>();
    /**
     * Filtered subset of user_list for the picker's search box, rebuilt on every keystroke.
     */
    ArrayList<UserModel> userModels_search = new ArrayList<>();
    ProgressDialog progressDialog;
    CheckBox check_all_user, check_agent_user, check_important;
    /**
     * When the intent carries an agent id, the picker is filled with that agent's users instead of
     * users chosen by the current user's role.
     */
    String Agent_ID = "";
    /**
     * flag 0 means the send button creates a new notification and flag 1 means it updates
     * notificationModel_up; pos holds that row's adapter position and is reset to -1 after a
     * successful update.
     */
    int pos = -1, flag = 0;
    /**
     * Notification currently loaded into the form for editing; PutNotificationAPI reads its key,
     * so it must be non-null whenever flag is 1.
     */
    NotificationModel notificationModel_up;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notification);

        activity = Add_Notification_Activity.this;

        // The role checks in GetAllUserAPI and Delete_Notification read Utils.userModel, so it is
        // restored from stored data when the process has lost it.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }

        // Clears every notification this app has posted in the system tray, since the admin is now
        // looking at them here.
        NotificationManagerCompat.from(getApplicationContext()).cancelAll();

        UserREf = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users);
        NotificationRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Notifications);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending");
        progressDialog.setCancelable(false);

        check_important = findViewById(R.id.check_important);
        check_all_user = findViewById(R.id.check_all_user);
        check_agent_user = findViewById(R.id.check_agent_user);
        tv_User = findViewById(R.id.tv_User);
        tv_name_title = findViewById(R.id.tv_name_title);

        // Agent_ID has to be read before GetAllUserAPI runs, because that method picks its
        // endpoint and body from it.
        Agent_ID = getIntent().getStringExtra("Agent_ID");
        GetAllUserAPI();

        User_ID = getIntent().getStringExtra("id");
        // An "id" extra fixes the recipient: the name is shown, the chooser is disabled and
        // hidden, and no user can be picked. Without it the screen starts in broadcast mode with
        // User_ID "ALL".
        if (User_ID != null) {
            String name = getIntent().getStringExtra("name");
            tv_User.setText(name);
            tv_User.setEnabled(false);
            findViewById(R.id.llchoose).setVisibility(View.GONE);
        } else {
            User_ID = "ALL";
        }

        SharedPreferences sharedPref = getSharedPreferences("label", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit = sharedPref.edit();

        tv_noti_title = findViewById(R.id.tv_noti_title);
        tv_noti_text = findViewById(R.id.tv_noti_text);
        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.btn_send_noti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String noti_text = tv_noti_text.getText().toString().trim();
                String title = tv_noti_title.getText().toString().trim();

                String user_id, key;
                // The text is validated before the title, so only one error is flagged per tap
                // even when both are empty.
                if (noti_text.equals("")) {
                    tv_noti_text.setError("Enter Notification Text");
                } else if (title.equals("")) {
                    tv_noti_title.setError("Enter Notification Title");
                } else {
                    // Both branches push a new key; the key is only replaced below when the
                    // notification is marked important.
                    if (!User_ID.equals("ALL")) {
                        user_id = User_ID;
                        key = NotificationRef.push().getKey();
                    } else {
                        user_id = "ALL";
                        key = NotificationRef.push().getKey();
                    }
                    // The audience is decided by the checkboxes in order, and a later checked box
                    // overrides an earlier one. For example, with both "all" and "agent" checked
                    // it ends as Utils.Agent, and with "important" checked it is "ALL" whatever
                    // else is ticked. With nothing checked it stays empty.
                    String not_user = "";
                    if (check_all_user.isChecked()) {
                        not_user = "ALL";
                    }
                    if (check_agent_user.isChecked()) {
                        not_user = Utils.Agent;
                    }
                    if (check_important.isChecked()) {
                        not_user = "ALL";
                        // Important notifications get the fixed key Utils.DefaultPW instead of a
                        // pushed one, so each of them is sent under the same key.
                        key = Utils.DefaultPW + "";
                    }

                    // Date only, as day-month-year joined by dashes, with a fixed US locale so the
                    // digits do not depend on the device language.
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                    String date_time = dateFormatter.format(new Date()).replace(".", "").trim();

                    // In edit mode the stored key of the notification being edited is reused, so
                    // any key computed above (including the important one) is discarded.
                    if (flag == 0) {
                        PostNotificationAPI(new NotificationModel(key, date_time, not_user, title, noti_text, user_id, false));
                    } else {
                        String k = notificationModel_up.getKey();
                        PutNotificationAPI(new NotificationModel(k, date_time, not_user, title, noti_text, user_id, false));
                    }
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs after User_ID is settled, so the list shows either the intent's user or the "ALL"
        // notifications.
        Get_Notification(User_ID);


        tv_User.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show_Category_Dialog(tv_User);
            }
        });

    }

    /**
     * Rebuilds user_list for the picker: the "ALL" entry first, then the users returned by the
     * server. The endpoint depends on the caller. An explicit Agent_ID fetches that agent's users.
     * Otherwise Admin and Super_Admin fetch all plain users, and an Agent fetches their own users.
     * If the role matches none of these, url stays empty.
     */
    private void GetAllUserAPI() {
        user_list.clear();
        user_list.add(new UserModel("ALL", "ALL", "", "", ""));
        JSONObject jsonObject = new JSONObject();
        try {
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            String url = "";
            if (Agent_ID == null) {
                if (Utils.userModel.getUser_type().equals(Utils.Admin) || Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                    jsonObject.put("user_type", Utils.User);
                    url = Utils.BASE_URL + "get-all-user";
                } else if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                    jsonObject.put("agent_id", Utils.userModel.getUserid());
                    url = Utils.BASE_URL + "get-agent-user";
                }
            } else {
                jsonObject.put("agent_id", Agent_ID);
                url = Utils.BASE_URL + "get-agent-user";
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                // Users are appended after the "ALL" entry added at the start of
                                // the method; a failed response keeps only that entry.
                                if (response.getBoolean("success")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        UserModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class);
                                        user_list.add(userModel);
                                    }
                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                }
                            } catch (Exception e) {
                                Utils.setToast(activity, e.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Utils.HideProgressDialog(activity);
                            Log.e("error", error.toString());
                        }
                    });
            // The shared request queue's cache is cleared so the request does not return a cached
            // earlier response.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Timeout of 5000 ms, up to 2 retries, and a backoff multiplier of 1.0, so every
            // attempt waits the same 5000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Creates a notification on the server from the Gson form of the model. On success it resets
     * the form, reloads the list for the current User_ID, and only then sends the live push, so a
     * push is sent only for notifications the server accepted.
     */
    private void PostNotificationAPI(NotificationModel userModel) {
        Gson gson = new Gson();
        try {
            // The request body has the same field names Gson produces for NotificationModel, so
            // renaming a model field changes what the server receives.
            JSONObject jsonObject = new JSONObject(gson.toJson(userModel));
            Log.e("data", jsonObject.toString());
            Utils.ShowProgressDialog(activity, getString(R.string.Validating));
            String url = Utils.BASE_URL + "create-notif";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    Utils.setToast(activity, response.getString("message"));
                                    tv_noti_text.setText("");
                                    tv_noti_title.setText("");
                                    // Resets the form back to the "all users" audience for the
                                    // next message.
                                    check_all_user.setChecked(true);
                                    Get_Notification(User_ID);
                                    // The audience is recomputed after check_all_user has just
                                    // been set. It is therefore "ALL" unless check_agent_user is
                                    // still checked, and important forces "ALL" as in the send.
                                    String not_user = "";
                                    if (check_all_user.isChecked()) {
                                        not_user = "ALL";
                                    }
                                    if (check_agent_user.isChecked()) {
                                        not_user = Utils.Agent;
                                    }
                                    if (check_important.isChecked()) {
                                        not_user = "ALL";
                                    }
                                    // The push is built from the model that was posted, not from
                                    // the cleared input fields, so clearing them above does not
                                    // empty the push.
                                    CreateNotification(userModel.getMessage(), userModel.getTitle(), userModel.getUserId(), not_user);
                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                }
                            } catch (Exception e) {
                                Utils.setToast(activity, getString(R.string.something_went_wrong));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Utils.HideProgressDialog(activity);
                            Utils.parseVolleyError(error, activity);
                            Log.e("error", error.toString());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException e) {
        }
    }

    /**
     * Updates the notification that Edit_Notification loaded, addressing it by
     * notificationModel_up's key in the URL. It must only run when flag is 1, because
     * notificationModel_up is null otherwise. On success it behaves like PostNotificationAPI and
     * also returns the screen to create mode.
     */
    private void PutNotificationAPI(NotificationModel userModel) {
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(gson.toJson(userModel));
            Log.e("data", jsonObject.toString());
            Utils.ShowProgressDialog(activity, getString(R.string.Validating));
            String url = Utils.BASE_URL + "update-notif/" + notificationModel_up.getKey();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.PUT,
                    url,
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    Utils.setToast(activity, response.getString("message"));
                                    tv_noti_text.setText("");
                                    tv_noti_title.setText("");
                                    check_all_user.setChecked(true);
                                    Get_Notification(User_ID);
                                    String not_user = "";
                                    if (check_all_user.isChecked()) {
                                        not_user = "ALL";
                                    }
                                    if (check_agent_user.isChecked()) {
                                        not_user = Utils.Agent;
                                    }
                                    if (check_important.isChecked()) {
                                        not_user = "ALL";
                                    }
                                    // Resetting these returns the send button to create mode.
                                    // CreateNotification below still works because it reads the
                                    // captured model, not notificationModel_up.
                                    flag = 0;
                                    pos = -1;
                                    notificationModel_up = null;
                                    CreateNotification(userModel.getMessage(), userModel.getTitle(), userModel.getUserId(), not_user);
                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                }
                            } catch (Exception e) {
                                Utils.setToast(activity, getString(R.string.something_went_wrong));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Utils.HideProgressDialog(activity);
                            Utils.parseVolleyError(error, activity);
                            Log.e("error", error.toString());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException e) {
        }
    }

    /**
     * Fetches the notifications for one recipient id (a user id or "ALL") with a GET request. The
     * list is cleared and an empty adapter is attached before the request, so rows of the previous
     * recipient disappear at once instead of staying visible while loading.
     */
    public void Get_Notification(String id) {
        notificationModels.clear();
        notificationAdapter = new NotificationAdapter(this, notificationModels);
        recyclerView.setAdapter(notificationAdapter);

        JSONObject jsonObject = new JSONObject();
        try {
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            String url = Utils.BASE_URL + "get-notif/" + id;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    url,
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        NotificationModel userModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), NotificationModel.class);
                                        notificationModels.add(userModel);
                                    }
                                    // The adapter is only replaced when rows arrived; with an
                                    // empty result the empty adapter set above stays in place.
                                    if (notificationModels.size() > 0) {
                                        notificationAdapter = new NotificationAdapter(Add_Notification_Activity.this, notificationModels);
                                        recyclerView.setAdapter(notificationAdapter);
                                    }
                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                }
                            } catch (Exception e) {
                                Utils.setToast(activity, e.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Utils.HideProgressDialog(activity);
                            Log.e("error", error.toString());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }


    /**
     * Builds the payload for a live push and hands it to Utils.notifiy. "id" is the recipient user
     * id or "ALL", and "agent_id" carries the audience value chosen from the checkboxes (empty,
     * "ALL" or Utils.Agent).
     */
    public void CreateNotification(String noti_text, String title, String uid, String not_user) {
        JSONObject data = new JSONObject();
        try {
            data.put("NotificationType", "Notification");
            data.put("title", title);
            data.put("msg", noti_text);
            data.put("id", uid);
            data.put("agent_id", not_user);
            Utils.notifiy(data, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Called by the notification adapter. The confirmation dialog appears only when the current
     * user's type is none of Agent, Admin or User, for example Super_Admin. Every other role just
     * gets a toast.
     */
    public void Delete_Notification(NotificationModel model, int adapterPosition) {
        if (!Utils.userModel.getUser_type().equals(Utils.Agent) &&
                !Utils.userModel.getUser_type().equals(Utils.Admin) && !Utils.userModel.getUser_type().equals(Utils.User)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Delete Notification");
            builder.setMessage("Are You Sure You Want To Delete This Notification...?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    CallDeleteAPI(model, adapterPosition);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        } else {
            Toast.makeText(activity, "You Can't Delete Any Notification", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes the notification by key. A StringRequest is used and the body is parsed by hand, so
     * only a JSON reply with a boolean "success" field is understood.
     */
    private void CallDeleteAPI(NotificationModel model, int adapterPosition) {
        JSONObject jsonObject = new JSONObject();
        try {
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            String url = Utils.BASE_URL + "delete-notif/" + model.getKey();
            StringRequest jsonObjectRequest = new StringRequest(
                    Request.Method.DELETE,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.e("response", s.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                JSONObject response = new JSONObject(s);
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    // adapterPosition was captured when delete was tapped, so it
                                    // has to still index the same row in notificationModels when
                                    // the reply arrives.
                                    notificationModels.remove(adapterPosition);
                                    notificationAdapter.notifyItemRemoved(adapterPosition);
                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                }
                            } catch (Exception e) {
                                Utils.setToast(activity, e.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Utils.HideProgressDialog(activity);
                            Log.e("error", error.toString());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Fills user_list from the Firebase users node instead of the REST API. Admins get every user
     * whose user_type is Utils.User, and agents get the users whose agent_id is their own id.
     * Results are appended after the "ALL" entry when the single read completes.
     */
    private void get_allUser() {
        user_list.clear();
        user_list.add(new UserModel("ALL", "ALL", "", "", ""));
        Query query = null;
        if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
            query = UserREf.orderByChild("user_type").equalTo(Utils.User);
        } else if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
            query = UserREf.orderByChild("agent_id").equalTo(Utils.userModel.getUserid());
        }
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot userData : snapshot.getChildren()) {
                        UserModel banerModel = userData.getValue(UserModel.class);
                        user_list.add(banerModel);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Selects a user from the adapter without touching the picker dialog: it shows the name, makes
     * the user the recipient, and reloads that user's notifications. The index argument is not
     * read.
     */
    public void Set_User(UserModel model, int i) {
        tv_User.setText(model.getName());
        userModel = model;
        User_ID = model.getUserid();

        Get_Notification(User_ID);
    }

    /**
     * Opens a new picker dialog over user_list each time it is called. The adapter is created in
     * "Noti" mode, and a tap on a row leads back to Category_Click.
     */
    public void Show_Category_Dialog(TextView view) {
        LayoutInflater inflater = getLayoutInflater();
        View convertView = (View) inflater.inflate(R.layout.list_dialog2, null);
        TextView text = convertView.findViewById(R.id.text);
        text.setText("Select User");

        edtSearch = convertView.findViewById(R.id.edtSearch);
        RecyclerView list = convertView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        userListAdp2 = new UserListAdp(Add_Notification_Activity.this, user_list, "Noti");
        list.setAdapter(userListAdp2);

        listdialog = new Dialog(Add_Notification_Activity.this);
        listdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listdialog.setContentView(convertView);
        listdialog.show();

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering is a case-insensitive prefix match on name or phone. For example,
                // typing "sa" keeps a user named "Sam" or one whose phone starts with "sa", but
                // not "Isaac". When nothing matches, or the box is empty, the full user_list is
                // shown again instead of an empty list.
                String s = charSequence.toString().trim();
                userModels_search.clear();
                if (!s.equals("")) {
                    for (int j = 0; j < user_list.size(); j++) {
                        if (user_list.get(j).getName().trim().toLowerCase().startsWith(s.toLowerCase()) ||
                                user_list.get(j).getPhone().trim().toLowerCase().startsWith(s.toLowerCase())) {
                            userModels_search.add(user_list.get(j));
                        }
                    }
                    if (userModels_search.size() > 0) {
                        userListAdp2 = new UserListAdp(Add_Notification_Activity.this, userModels_search, "Noti");
                        list.setAdapter(userListAdp2);
                    } else {
                        userListAdp2 = new UserListAdp(Add_Notification_Activity.this, user_list, "Noti");
                        list.setAdapter(userListAdp2);
                    }
                } else {
                    userListAdp2 = new UserListAdp(Add_Notification_Activity.this, user_list, "Noti");
                    list.setAdapter(userListAdp2);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The window background and gravity are set after show(); the transparent background lets
        // the layout's own shape show at the centre of the screen.
        listdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listdialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Handles a tap in the picker: it makes the chosen user the recipient (the "ALL" entry gives
     * "ALL" only if its user id is "ALL"), reloads their notifications, and hides the dialog. A
     * later send goes to this User_ID.
     */
    public void Category_Click(UserModel model, int adapterPosition, View view) {
        tv_User.setText(model.getName());
        userModel = model;
        User_ID = model.getUserid();

        Get_Notification(User_ID);

        if (listdialog != null) {
            if (listdialog.isShowing()) {
                listdialog.hide();
            }
        }
    }

    /**
     * Loads an existing notification into the form and switches the send button to update mode.
     * User_ID is taken from the notification so the update keeps its original recipient. Neither
     * the list nor the tv_User label is changed, and the checkboxes keep their current state, so
     * they decide the updated audience.
     */
    public void Edit_Notification(NotificationModel model, int adapterPosition) {
        notificationModel_up = model;
        pos = adapterPosition;

        User_ID = model.getUserId();
        tv_noti_title.setText(model.getTitle());
        tv_noti_text.setText(model.getMessage());

        flag = 1;
    }
}
