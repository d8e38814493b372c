package com.brarara.king_game;

import android.app.Activity;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brarara.king_game.Model.AppDetailModel;
import com.brarara.king_game.Model.BidModel;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.Model.ResultModel;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.Model.UserWinModel;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The backend calls that many screens share (Utils.BASE_URL + path, Volley, the login token as
 * Bearer) and the UPI payment gateway's calls. Every method answers through its listener: "" when
 * the call failed, otherwise what the method's comment says.
 */
public class APICalling {

    /**
     * The two gateway calls, unlike the backend ones, send no Bearer token and take the key in the
     * body.
     */
    private static final String UPI_CREATE_ORDER = "https://api.ekqr.in/api/create_order";
    private static final String UPI_ORDER_STATUS = "https://api.ekqr.in/api/check_order_status";
    private static final String PAYIN_STATUS = "https://payin.example/api/check_status";

    private static final Gson gson = new Gson();

    /** Turns a backend answer into what the listener gets. */
    private interface Reader {
        /**
         * A thrown JSONException, or any other exception, makes Call hand "" to the listener.
         */
        String read(JSONObject response) throws JSONException;
    }

    /**
     * Every request ends in exactly one listener call: the reader's result on a response, "" on a
     * Volley error. Callers therefore cannot tell a failed request from a reader that returned "".
     */
    private static void Call(Activity activity, int method, String url, JSONObject body, String token,
                             Reader reader, Common.APISuccessListener listener) {
        Log.e("url", url);
        JsonObjectRequest request = new JsonObjectRequest(method, url, body, response -> {
            Log.e("response", response.toString());
            String result = "";
            try {
                // Runtime exceptions are caught too, such as a missing field or a null Utils
                // model, so the listener is still called.
                result = reader.read(response);
            } catch (Exception e) {
                Log.e("ex", e.toString());
            }
            listener.onSuccessReceived(result);
        }, error -> {
            Log.e("error", error.toString());
            // The error goes to Utils.parseVolleyError with the activity before the listener hears
            // "".
            Utils.parseVolleyError(error, activity);
            listener.onSuccessReceived("");
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        // This clears the whole shared queue's cache, not just this URL's entry, so a GET never
        // gets an earlier cached answer.
        AppController.getInstance().getRequestQueue().getCache().clear();
        // The timeout is 5000 ms with 2 retries, and the backoff multiplier of 1 doubles the
        // timeout each try: 5 s, then 10 s, then 20 s, so about 35 s before the error path runs.
        // Retries resend the same body, including POST and PUT.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }

    /** The usual envelope: true when "success" is set, else the server's message is shown. */
    private static boolean Ok(Activity activity, JSONObject response) throws JSONException {
        // optBoolean gives false when "success" is missing or unreadable, so such an answer counts
        // as failed.
        if (response.optBoolean("success")) {
            return true;
        }
        // A failed answer with no "message" fails silently.
        if (response.has("message")) {
            Utils.setToast(activity, response.getString("message"));
        }
        return false;
    }

    private static JSONObject Json(Object model) throws JSONException {
        // Gson leaves null fields out by default, so only the fields the model has set reach the
        // body.
        JSONObject json = new JSONObject(gson.toJson(model));
        // The login token travels only in the Authorization header, never in a body.
        json.remove("token");
        return json;
    }

    // ---------------- app settings ----------------

    /**
     * Loads the app's settings (get-doc, its first doc) into Utils.appDetailModel; the listener gets
     * that doc's JSON.
     */
    public static void CallAppDetailAPI(Activity activity, Common.APISuccessListener listener) {
        Call(activity, Request.Method.GET, Utils.BASE_URL + "get-doc", null, Utils.GetToken(activity), response -> {
            // An empty "data" array yields "" and leaves Utils.appDetailModel as it was. A missing
            // array throws and also yields "".
            if (Ok(activity, response) && response.getJSONArray("data").length() > 0) {
                JSONObject doc = response.getJSONArray("data").getJSONObject(0);
                Utils.appDetailModel = gson.fromJson(doc.toString(), AppDetailModel.class);
                return doc.toString();
            }
            return "";
        }, listener);
    }

    /**
     * The settings of the logged-in user's agent (get-app-detail/{agent_id}) as AppDetailModel JSON.
     */
    public static void CallAppDetailByKeyAPI(Activity activity, Common.APISuccessListener listener) {
        // Utils.userModel must already be loaded. This line runs on the caller's thread, outside
        // Call's catch.
        Call(activity, Request.Method.GET, Utils.BASE_URL + "get-app-detail/" + Utils.userModel.getAgent_id(), null,
                Utils.GetToken(activity),
                response -> Ok(activity, response) && response.optJSONObject("data") != null ? response.getJSONObject("data").toString() : "",
                listener);
    }

    // ---------------- users ----------------

    private static JSONObject PhoneEmail(UserModel model) throws JSONException {
        JSONObject body = new JSONObject();
        // Null email or phone is sent as "", so both keys are always present.
        body.put("email", model.getEmail() == null ? "" : model.getEmail());
        body.put("phone", model.getPhone() == null ? "" : model.getPhone());
        return body;
    }

    /**
     * Reloads the logged-in user (checkUser by phone or email) into Utils.userModel, keeping its
     * login token, and saves it; the listener gets the user JSON.
     */
    public static void CallUserAPI(Activity activity, UserModel model, Common.APISuccessListener listener) {
        try {
            Call(activity, Request.Method.POST, Utils.BASE_URL + "checkUser", PhoneEmail(model), Utils.GetToken(activity), response -> {
                // Only "data" is checked here, not the "success" flag.
                if (!response.has("data")) {
                    return "";
                }
                UserModel user = gson.fromJson(response.getJSONObject("data").toString(), UserModel.class);
                // The model's token replaces whatever the answer carried, so later calls keep
                // authenticating with the current login.
                user.setToken(model.getToken());
                Utils.userModel = user;
                // When GetStoreInPref is false, the reloaded user lives only in memory.
                if (Utils.GetStoreInPref(activity)) {
                    Utils.StoreString(activity, "User", gson.toJson(user));
                }
                return response.getJSONObject("data").toString();
            }, listener);
        } catch (JSONException e) {
            // A body that cannot be built still answers the listener with "".
            listener.onSuccessReceived("");
        }
    }

    /**
     * Finds a user by phone or email (checkUser); the listener gets the user JSON.
     */
    public static void CallGetUserAPI(Activity activity, UserModel model, Common.APISuccessListener listener) {
        try {
            Call(activity, Request.Method.POST, Utils.BASE_URL + "checkUser", PhoneEmail(model), Utils.GetToken(activity),
                    response -> response.has("data") ? response.getJSONObject("data").toString() : "", listener);
        } catch (JSONException e) {
            listener.onSuccessReceived("");
        }
    }

    /**
     * Finds a user by userid (checkUser with {userid}); the listener gets the user JSON.
     */
    public static void CallGetUserByIDAPI(Activity activity, UserModel model, Common.APISuccessListener listener) {
        FindUser(activity, "userid", model.getUserid(), listener);
    }

    /**
     * Finds the user whose referral code the model holds (checkUser with {refcode}); the listener
     * gets that user's JSON, or "" when no user has the code.
     */
    public static void CheckUserRef(Activity activity, UserModel model, Common.APISuccessListener listener) {
        FindUser(activity, "refcode", model.getRefcode(), listener);
    }

    private static void FindUser(Activity activity, String field, String value, Common.APISuccessListener listener) {
        try {
            JSONObject body = new JSONObject();
            // A null value is sent as "", so the key is always present.
            body.put(field, value == null ? "" : value);
            Call(activity, Request.Method.POST, Utils.BASE_URL + "checkUser", body, Utils.GetToken(activity),
                    response -> response.has("data") ? response.getJSONObject("data").toString() : "", listener);
        } catch (JSONException e) {
            listener.onSuccessReceived("");
        }
    }

    /** updateUser/{userid} with only the given fields; the listener gets the answer. */
    private static void UpdateUser(Activity activity, String userid, JSONObject body, String token,
                                   Common.APISuccessListener listener) {
        Call(activity, Request.Method.PUT, Utils.BASE_URL + "updateUser/" + userid, body, token, response -> {
            // Success here means "data" is present, and the listener gets the whole answer, not
            // just "data".
            if (response.has("data")) {
                return response.toString();
            }
            if (response.has("message")) {
                Utils.setToast(activity, response.getString("message"));
            }
            return "";
        }, listener);
    }

    /**
     * Only the named fields are sent. json.opt gives null for a field Gson left out, and
     * JSONObject.put with null drops the key. So with balance 50 and bonus_balance null, asking
     * for both sends {"balance":50}.
     */
    private static void UpdateUser(Activity activity, UserModel model, String token, Common.APISuccessListener listener,
                                   String... fields) {
        try {
            JSONObject json = Json(model);
            JSONObject body = new JSONObject();
            for (String field : fields) {
                body.put(field, json.opt(field));
            }
            // The token is a parameter so that calls made right after login can pass one not yet
            // stored.
            UpdateUser(activity, model.getUserid(), body, token, listener);
        } catch (JSONException e) {
            listener.onSuccessReceived("");
        }
    }

    /**
     * Saves plandate, with the token the login just gave (it is not stored yet).
     */
    public static void UpdateUAPI(Activity activity, UserModel model, Common.APISuccessListener listener, String token) {
        UpdateUser(activity, model, token, listener, "plandate");
    }

    /**
     * Saves every field the model holds (e.g. only userid and status).
     */
    public static void CallUpdateUserAPI(Activity activity, UserModel model, Common.APISuccessListener listener) {
        try {
            // Every non-null field goes. A model holding only userid and status sends just those
            // two.
            UpdateUser(activity, model.getUserid(), Json(model), Utils.GetToken(activity), listener);
        } catch (JSONException e) {
            listener.onSuccessReceived("");
        }
    }

    public static void CallUpdateUserAPI2(Activity activity, UserModel model, Common.APISuccessListener listener) {
        UpdateUser(activity, model, Utils.GetToken(activity), listener, "paytm");
    }

    public static void CallUpdateUserBalanceAPI(Activity activity, UserModel model, Common.APISuccessListener listener) {
        UpdateUser(activity, model, Utils.GetToken(activity), listener, "balance");
    }

    public static void CallUpdateUserBalanceAPI2(Activity activity, UserModel model, Common.APISuccessListener listener) {
        UpdateUser(activity, model, Utils.GetToken(activity), listener, "phone", "email", "balance", "plankey", "agent_type");
    }

    public static void CallUpdateUserBonusBalanceAPI(Activity activity, UserModel model, Common.APISuccessListener listener) {
        UpdateUser(activity, model, Utils.GetToken(activity), listener, "bonus_balance");
    }

    public static void CallUpdateUserBalanceAndBonusBalanceAPI(Activity activity, UserModel model, Common.APISuccessListener listener) {
        UpdateUser(activity, model, Utils.GetToken(activity), listener, "balance", "bonus_balance");
    }

    public static void CallUpdateUserPasswordAPI(Activity activity, UserModel model, Common.APISuccessListener listener) {
        UpdateUser(activity, model, Utils.GetToken(activity), listener, "password");
    }

    /**
     * Saves the password, with the token of the login the reset screen just made.
     */
    public static void CallUpdateUserPasswordAPI2(Activity activity, UserModel model, Common.APISuccessListener listener, String token) {
        UpdateUser(activity, model, token, listener, "password");
    }

    /**
     * Saves the device's push token (kept in dob) and plankey.
     */
    public static void CallUpdateUserTokenAPI(Activity activity, UserModel model, Common.APISuccessListener listener) {
        UpdateUser(activity, model, Utils.GetToken(activity), listener, "dob", "plankey");
    }

    /**
     * POSTs the userid to the given resetUser URL; "Yes" when the user was reset.
     */
    public static void CallResetUserAPI(Activity activity, String url, Common.APISuccessListener listener, String userid) {
        try {
            JSONObject body = new JSONObject();
            body.put("userid", userid);
            // The caller gives the full URL; BASE_URL is not prefixed.
            Call(activity, Request.Method.POST, url, body, Utils.GetToken(activity),
                    response -> Ok(activity, response) ? "Yes" : "", listener);
        } catch (JSONException e) {
            listener.onSuccessReceived("");
        }
    }

    /**
     * Inactive users (the given URL); the listener gets the raw answer.
     */
    public static void CallGetInActive(Activity activity, String url, Common.APISuccessListener listener) {
        // The raw answer is passed on without a "success" check.
        Call(activity, Request.Method.GET, url, null, Utils.GetToken(activity), JSONObject::toString, listener);
    }

    // ---------------- delete ----------------

    /**
     * DELETE on the given URL; "Yes" when it was deleted.
     */
    public static void CallDeleteAPI(Activity activity, String url, Common.APISuccessListener listener) {
        Call(activity, Request.Method.DELETE, url, null, Utils.GetToken(activity),
                response -> Ok(activity, response) ? "Yes" : "", listener);
    }

    public static void CallDeleteAPI2(Activity activity, String url, Common.APISuccessListener listener) {
        CallDeleteAPI(activity, url, listener);
    }

    // ---------------- bids ----------------

    /**
     * Bids (the given getFilteredBids URL); the listener gets the raw answer.
     */
    public static void CallGetBidAPI(Activity activity, String url, Common.APISuccessListener listener) {
        Call(activity, Request.Method.GET, url, null, Utils.GetToken(activity), JSONObject::toString, listener);
    }

    /**
     * Saves the bid's numbers and amounts (update-bid/{_id}); "Yes" when saved.
     */
    public static void CallUpdateBidAPI(Activity activity, BidModel model, Common.APISuccessListener listener) {
        try {
            Call(activity, Request.Method.PUT, Utils.BASE_URL + "update-bid/" + model.get_id(), Json(model), Utils.GetToken(activity),
                    response -> Ok(activity, response) ? "Yes" : "", listener);
        } catch (JSONException e) {
            listener.onSuccessReceived("");
        }
    }

    // ---------------- transactions ----------------

    public static void CallAddTransactionAPI(Activity activity, TransactionModel model, Common.APISuccessListener listener) {
        Send(activity, Request.Method.POST, "addTransaction", model, listener);
    }

    /**
     * Adds the transaction and lets the server apply it to the user's balance; the listener gets
     * the answer, whose "transaction" holds the new balance.
     */
    public static void CallAddTransactionAPI2(Activity activity, TransactionModel model, Common.APISuccessListener listener) {
        Send(activity, Request.Method.POST, "addTransaction2", model, listener);
    }

    /**
     * Saves the fields the model holds on the transaction with its key.
     */
    public static void CallUpdateTransactionAPI(Activity activity, TransactionModel model, Common.APISuccessListener listener) {
        Send(activity, Request.Method.PUT, "updateTransaction/" + model.getKey(), model, listener);
    }

    /** Sends the model as JSON to BASE_URL + path; the listener gets the answer on success. */
    private static void Send(Activity activity, int method, String path, Object model, Common.APISuccessListener listener) {
        try {
            // Json(model) drops nulls and the token, so only the model's set fields are sent.
            Call(activity, method, Utils.BASE_URL + path, Json(model), Utils.GetToken(activity),
                    response -> Ok(activity, response) ? response.toString() : "", listener);
        } catch (JSONException e) {
            listener.onSuccessReceived("");
        }
    }

    // ---------------- results, wins and games ----------------

    /**
     * "false" when the game has no result on the model's result_date yet, "true" when it has.
     */
    public static void CallCheckResultAPI(Activity activity, ResultModel model, Common.APISuccessListener listener) {
        try {
            JSONObject body = new JSONObject();
            body.put("result_date", model.getResult_date());
            Call(activity, Request.Method.POST, Utils.BASE_URL + "get-result", body, Utils.GetToken(activity), response -> {
                // A missing "data" counts as no result, giving "false". A failed request gives "",
                // so callers must tell "" apart from "false".
                JSONArray results = response.optJSONArray("data");
                for (int i = 0; results != null && i < results.length(); i++) {
                    // The model's game_key must be set. A null one throws, and the listener gets
                    // "".
                    if (model.getGame_key().equals(results.getJSONObject(i).optString("game_key"))) {
                        return "true";
                    }
                }
                return "false";
            }, listener);
        } catch (JSONException e) {
            listener.onSuccessReceived("");
        }
    }

    public static void CallAddResultAPI(Activity activity, ResultModel model, Common.APISuccessListener listener) {
        Send(activity, Request.Method.POST, "create-result", model, listener);
    }

    public static void CallUpdateWinAPI(Activity activity, UserWinModel model, Common.APISuccessListener listener) {
        Send(activity, Request.Method.PUT, "update-user-win/" + model.getKey(), model, listener);
    }

    /**
     * Saves a game's order (update-game/{key} with only "order").
     */
    public static void CallUpdateGameAPI2(Activity activity, GameModel model, Common.APISuccessListener listener) {
        try {
            JSONObject body = new JSONObject();
            // Only "order" is sent, so the game's other fields at the backend are left as they
            // are.
            body.put("order", model.getOrder());
            Call(activity, Request.Method.PUT, Utils.BASE_URL + "update-game/" + model.getKey(), body, Utils.GetToken(activity),
                    response -> Ok(activity, response) ? response.toString() : "", listener);
        } catch (JSONException e) {
            listener.onSuccessReceived("");
        }
    }

    /**
     * Switches a game off or on for the players, who read gameOff from get-game (update-game/{key}
     * with only "gameOff", as create-game stores it: "true" or "false").
     */
    public static void CallUpdateGameOffAPI(Activity activity, GameModel model, Common.APISuccessListener listener) {
        try {
            JSONObject body = new JSONObject();
            // The boolean goes as the string "true" or "false", matching how create-game stores
            // it.
            body.put("gameOff", "" + model.getGameOff());
            Call(activity, Request.Method.PUT, Utils.BASE_URL + "update-game/" + model.getKey(), body, Utils.GetToken(activity),
                    response -> Ok(activity, response) ? response.toString() : "", listener);
        } catch (JSONException e) {
            listener.onSuccessReceived("");
        }
    }

    // ---------------- notifications ----------------

    /**
     * The number of unseen notifications for a userid or "ALL" (get-notif/{id}); 0 on failure.
     */
    public static void GetNotiCount(Activity activity, Common.GetCount count, String id) {
        Call(activity, Request.Method.GET, Utils.BASE_URL + "get-notif/" + id, null, Utils.GetToken(activity), response -> {
            int unseen = 0;
            JSONArray list = response.optJSONArray("data");
            for (int i = 0; list != null && i < list.length(); i++) {
                // A notification without "seen" counts as unseen.
                if (!list.getJSONObject(i).optBoolean("seen")) {
                    unseen++;
                }
            }
            return "" + unseen;
        }, success -> count.OnCount(Utils.GetINT(success)));
    }

    /**
     * Marks the user's notifications seen (seen-notif/{userid}).
     */
    public static void CallSeenNotification(Activity activity, String userid, Common.APISuccessListener listener) {
        // An empty JSON object is sent because the PUT carries no fields.
        Call(activity, Request.Method.PUT, Utils.BASE_URL + "seen-notif/" + userid, new JSONObject(), Utils.GetToken(activity),
                response -> Ok(activity, response) ? response.toString() : "", listener);
    }

    // ---------------- UPI payment gateway ----------------

    /** A gateway call: the listener gets the raw answer, the error listener a failed request. */
    private static void Gateway(String url, JSONObject body, Common.APISuccessListener listener,
                                Common.APIErrorListener errorListener) {
        Log.e("url", url);
        // Unlike Call, this clears no cache, checks no envelope and shows no toast. A failure goes
        // to errorListener rather than "".
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, response -> {
            Log.e("response", response.toString());
            listener.onSuccessReceived(response.toString());
        }, error -> {
            Log.e("error", error.toString());
            errorListener.onErrorReceived(error);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }

    private static String GatewayKey() {
        // The key is "" until CallAppDetailAPI has filled Utils.appDetailModel.
        return Utils.appDetailModel == null ? "" : Utils.appDetailModel.getUpi_gateway_key();
    }

    /**
     * Creates an order with the app's gateway key; the answer has "status", "msg" and
     * data.payment_url.
     */
    public static void Call_UPI_API(Activity activity, Common.APISuccessListener listener, Common.APIErrorListener errorListener,
                                    String amount, String client_txn_id) {
        Call_UPI_API_ByKey(activity, listener, errorListener, amount, client_txn_id, GatewayKey());
    }

    public static void Call_UPI_API_ByKey(Activity activity, Common.APISuccessListener listener, Common.APIErrorListener errorListener,
                                          String amount, String client_txn_id, String key) {
        // If the body cannot be built, neither listener is called.
        try {
            JSONObject body = new JSONObject();
            body.put("key", key);
            body.put("client_txn_id", client_txn_id);
            body.put("amount", amount);
            body.put("p_info", "Add Money");
            // Utils.userModel must be loaded; a null one throws here, outside the catch.
            body.put("customer_name", Utils.userModel.getName());
            body.put("customer_email", Utils.userModel.getEmail());
            body.put("customer_mobile", Utils.userModel.getPhone());
            // BASE_URL doubles as the gateway's redirect_url.
            body.put("redirect_url", Utils.BASE_URL);
            Gateway(UPI_CREATE_ORDER, body, listener, errorListener);
        } catch (JSONException e) {
            Log.e("ex", e.toString());
        }
    }

    /**
     * The order's status (FoundTransactionModel JSON), with the app's gateway key.
     */
    public static void Call_Check_Order_Status_API(Activity activity, Common.APISuccessListener listener,
                                                   Common.APIErrorListener errorListener, String client_txn_id) {
        Call_Check_Order_Status_APIByKEY(activity, listener, errorListener, client_txn_id, GatewayKey());
    }

    public static void Call_Check_Order_Status_APIByKEY(Activity activity, Common.APISuccessListener listener,
                                                        Common.APIErrorListener errorListener, String client_txn_id, String key) {
        try {
            JSONObject body = new JSONObject();
            body.put("key", key);
            body.put("client_txn_id", client_txn_id);
            body.put("txn_date", Utils.Get_Date());
            Gateway(UPI_ORDER_STATUS, body, listener, errorListener);
        } catch (JSONException e) {
            Log.e("ex", e.toString());
        }
    }

    /**
     * The pay-in gateway's status of an order (PayINStatusModel JSON: "status", "txn_id"), with the
     * app's pay-in token and merchant id.
     */
    public static void Call_PAYIN_Check_Status_API(Activity activity, Common.APISuccessListener listener,
                                                   Common.APIErrorListener errorListener, String client_txn_id) {
        try {
            JSONObject body = new JSONObject();
            // The token and merchant id are "" until the app settings are loaded.
            body.put("token", Utils.appDetailModel == null ? "" : Utils.appDetailModel.getIndpay_api_token());
            body.put("merchant_id", Utils.appDetailModel == null ? "" : Utils.appDetailModel.getIndpay_marchant_id());
            body.put("client_txn_id", client_txn_id);
            Gateway(PAYIN_STATUS, body, listener, errorListener);
        } catch (JSONException e) {
            Log.e("ex", e.toString());
        }
    }
}
