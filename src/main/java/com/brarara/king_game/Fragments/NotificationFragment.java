/*
 * Shows the logged-in user's notifications in a list fed by two chained backend calls. On view
 * creation Get_Notification fetches the user's own notifications with an authenticated GET and
 * appends them to the shared notificationModels list. Whichever way that first call ends, it then
 * calls Get_Notification2("ALL"), which appends broadcast notifications to the same list.
 * Agent-only broadcasts are dropped for users who are not agents. UpdateNoti resets the stored
 * unread count and refreshes the badge in MainActivity; it runs after each response to the second
 * call, and after the seen-marking call if that call returns a non-empty reply.
 */
package com.brarara.king_game.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.NotificationAdapter;
import com.brarara.king_game.AppController;
import com.brarara.king_game.MainActivity;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.NotificationModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must be a MainActivity, because UpdateNoti casts getActivity() to it.
 */
public class NotificationFragment extends Fragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView recyclerView;
    /**
     * Shared by both fetches: only Get_Notification clears it, and Get_Notification2 only appends,
     * so the two calls together build one combined list.
     */
    ArrayList<NotificationModel> notificationModels = new ArrayList<>();
    NotificationAdapter notificationAdapter;
    Activity activity;
    View view;
    private String mParam1;
    private String mParam2;
    DatabaseReference NotificationRef;

    public NotificationFragment() {
        // Required empty public constructor
    }

    /**
     * Passes the two strings through the arguments Bundle rather than fields, so they are kept
     * when the fragment is recreated.
     */
    public static NotificationFragment newInstance(String param1, String param2) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance; the params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        activity = getActivity();

        recyclerView = view.findViewById(R.id.RecyclerGames);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        NotificationRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Notifications);
        // Utils.userModel must already hold the logged-in user, since its id is dereferenced here.
        Get_Notification(Utils.userModel.getUserid());
        return view;

    }

    public void Get_Notification(String id) {
        // Clears the list and attaches an empty adapter first, so entries from an earlier load do
        // not show while the new requests run.
        notificationModels.clear();
        notificationAdapter = new NotificationAdapter(activity, notificationModels);
        recyclerView.setAdapter(notificationAdapter);

        JSONObject jsonObject = new JSONObject();
        try {
            // The dialog is hidden in both the success and error listeners below.
            Utils.ShowProgressDialog(activity, getString(R.string.Loading));
            // The user id forms the last path segment; Get_Notification2 uses the same endpoint
            // with "ALL" instead.
            String url = Utils.BASE_URL + "get-notif/" + id;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response", response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        Gson gson = new Gson();

                        // The reply is expected to carry a boolean "success" and a "data" array of
                        // notification objects, each mapped to NotificationModel by Gson.
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object1 = jsonArray.getJSONObject(i);
                                NotificationModel userModel = gson.fromJson(object1.toString(), NotificationModel.class);
                                notificationModels.add(userModel);
                            }
                            // If the user has personal notifications, the adapter is rebuilt
                            // around the filled list and the server is told they were seen.
                            if (notificationModels.size() > 0) {
                                notificationAdapter = new NotificationAdapter(activity, notificationModels);
                                recyclerView.setAdapter(notificationAdapter);
                                APICalling.CallSeenNotification(activity, Utils.userModel.getUserid(), new Common.APISuccessListener() {
                                    @Override
                                    public void onSuccessReceived(String responce) {
                                        // An empty reply string is treated as failure, so the
                                        // unread count is left unchanged.
                                        if (!responce.equals("")){
                                            UpdateNoti();
                                        }
                                    }
                                });

                                // Every branch, including the catch below, continues to the
                                // broadcast fetch, so a failed or empty personal fetch still shows
                                // the "ALL" notifications.
                                Get_Notification2("ALL");

                            } else {
                                Get_Notification2("ALL");
                            }

                        } else {
                            Get_Notification2("ALL");

                        }
                    } catch (Exception e) {
                        Get_Notification2("ALL");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The dialog is hidden before chaining, because Get_Notification2 shows no
                    // dialog of its own.
                    Utils.HideProgressDialog(activity);
                    Log.e("error", error.toString());
                    Get_Notification2("ALL");
                }

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    // Each request reads the stored token and sends it as a Bearer Authorization
                    // header.
                    String token = Utils.GetToken(activity);
                    headers.put("Authorization", "Bearer " + token);
                    return headers;
                }
            };
            // Clearing the Volley cache makes each fetch go to the network rather than reuse a
            // cached reply.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Timeout of 5000 ms with 2 retries, so one call can make up to three attempts, each
            // timeout grown by the default backoff multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
        }

    }

    /**
     * Stores "0" under the "Noti" key and asks MainActivity to redraw its notification indicator.
     */
    private void UpdateNoti(){
        Utils.StoreString(activity, "Noti", "0");
        ((MainActivity)getActivity()).UpdateNotification();
    }

    /**
     * Appends to the list without clearing it, so it relies on Get_Notification having run first
     * in the same load.
     */
    public void Get_Notification2(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            {
                String url = Utils.BASE_URL + "get-notif/" + id;
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("response", response.toString());
                        // Runs before the reply is parsed, so the count is reset even when
                        // "success" is false or parsing throws.
                        UpdateNoti();
                        try {
                            Gson gson = new Gson();

                            if (response.getBoolean("success")) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                Utils.StoreString(activity, "Noti", "0");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object1 = jsonArray.getJSONObject(i);
                                    // Example: with an entry whose time equals Utils.Agent, a user
                                    // whose agent_type is also Utils.Agent sees it; any other user
                                    // does not. Entries with any other time value are always
                                    // added.
                                    NotificationModel userModel = gson.fromJson(object1.toString(), NotificationModel.class);
                                    // Notifications marked for agents are only shown to agent users
                                    if (userModel.getTime().equals(Utils.Agent)) {
                                        if (Utils.userModel.getAgent_type().equals(Utils.Agent)) {
                                            notificationModels.add(userModel);
                                        }
                                    } else {
                                        notificationModels.add(userModel);
                                    }
                                }

                                // When both fetches return nothing, the empty adapter set in
                                // Get_Notification stays in place; otherwise the adapter is
                                // rebuilt over the combined list.
                                if (notificationModels.size() > 0) {
                                    notificationAdapter = new NotificationAdapter(activity, notificationModels);
                                    recyclerView.setAdapter(notificationAdapter);
                                }

                            } else {
                                // On a server-side failure, the server's "message" text is shown
                                // to the user.
                                Utils.setToast(activity, response.getString("message"));
                            }
                        } catch (Exception e) {
                            Utils.setToast(activity, e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error still resets the unread count, though no broadcast
                        // entries are added.
                        UpdateNoti();
                    }

                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        String token = Utils.GetToken(activity);
                        headers.put("Authorization", "Bearer " + token);
                        return headers;
                    }
                };
                AppController.getInstance().getRequestQueue().getCache().clear();
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                requestQueue.add(jsonObjectRequest);
            }
        } catch (Exception e) {
        }
    }
}
