package com.brarara.king_game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brarara.king_game.Model.AppDetailModel;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.Model.OrderModel;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The app's shared helpers: constants (Firebase node names, user types, statuses, transaction
 * types, preference keys), the logged-in user and app settings, the "Userpref" preferences,
 * dates and times (India time, as the game times are), dialogs, push sending and small text
 * helpers.
 */
public class Utils {

    // Firebase root and child nodes (also Storage folders)
    public static final String AppName_Ref = "AppName_Ref";
    public static final String Users = "Users";
    public static final String Games = "Games";
    public static final String GamesResults = "GamesResults";
    public static final String Transactions = "Transactions";
    public static final String Biddings = "Biddings";
    public static final String Bidding = "Bidding";
    public static final String WinnerUsers = "WinnerUsers";
    public static final String Problems = "Problems";
    public static final String Notifications = "Notifications";
    public static final String Banners = "Banners";
    public static final String QRIMage = "QRIMage";
    public static final String App_Details = "App_Details";

    // user types; FirbaseMessagingService compares pushes with "Admin" and "Agent"
    public static final String Admin = "Admin";
    public static final String Agent = "Agent";
    public static final String Super_Admin = "Super_Admin";
    public static final String User = "User";

    // user status
    public static final String Active = "Active";
    public static final String InActive = "InActive";

    // transaction status, type and payment method
    public static final String Approved = "Approved";
    public static final String Pending = "Pending";
    public static final String Rejected = "Rejected";
    public static final String Deposit = "Deposit";
    public static final String Withdraw = "Withdraw";
    public static final String Win = "Win";
    public static final String Refferal = "Refferal";
    public static final String Merge_Bal = "Merge_Bal";
    public static final String Online = "Online";
    public static final String Offline = "Offline";

    // the password "Reset Password" sets; also the key of the important notice
    public static final String DefaultPW = "DefaultPW";

    // tags of JodiBidListNumberAdapter's cursor events
    public static final String Cursor = "Cursor";
    public static final String Total = "Total";

    // preference keys
    public static final String AllUsers = "AllUsers";
    public static final String AllAgents = "AllAgents";
    public static final String LoginTime = "LoginTime";

    // the backend's address, read from Firebase <AppName_Ref>/Web at the login screen
    public static String BASE_URL = "";
    // the bearer token of the stored user, as GetToken last read it
    public static String Token = "";
    public static String Admin_Uid = "";
    // "Done" after a gateway payment, until MainActivity refreshes the balance
    public static String GateWay_Payment = "";

    public static UserModel userModel;
    public static AppDetailModel appDetailModel;
    public static OrderModel orderModel;

    public static final ArrayList<TransactionModel> last_trans_list = new ArrayList<>();
    public static final ArrayList<UserModel> no_user_list = new ArrayList<>();
    public static final ArrayList<UserModel> one_user_list = new ArrayList<>();

    private static final TimeZone IST = TimeZone.getTimeZone("Asia/Kolkata");
    private static final long DAY = 24 * 60 * 60 * 1000L;

    // The month pickers' items, in the form Get_MonthFromDate gives: "01-2025" ... "12-2025" for the
    // current year.
    public static final String[] monthNames_short_num = MonthList();

    // one background colour per family row (FamilyListAdp)
    public static final int[] colorslist = {R.color.f1, R.color.f2, R.color.f3, R.color.f4, R.color.f5,
            R.color.f6, R.color.f7, R.color.f8, R.color.f9, R.color.f10, R.color.f11, R.color.f12,
            R.color.f13, R.color.f14, R.color.f15};

    private static final String PUSH_URL = "https://fcm.googleapis.com/fcm/send";
    private static final String LOGIN_FLAG = "IsLogin";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastKeyTime = 0;

    private static ProgressDialog progressDialog;
    private static String progressText = "";
    private static Dialog reloginDialog;
    private static AlertDialog timeDialog;
    private static Activity reloginActivity, timeActivity;

    // ---------------- preferences ----------------

    public static void StoreString(Activity activity, String key, String value) {
        SharedPreferences prefLogin = activity.getSharedPreferences("Userpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefLogin.edit();
        prefsEditor.putString(key, value);
        // commit writes synchronously, so the next GetString already sees the new value.
        prefsEditor.commit();
    }

    public static String GetString(Activity activity, String key) {
        SharedPreferences prefLogin = activity.getSharedPreferences("Userpref", Context.MODE_PRIVATE);
        return prefLogin.getString(key, "");
    }

    public static void StoreInPref(Activity activity) {
        activity.getSharedPreferences("Userpref", Context.MODE_PRIVATE).edit().putBoolean(LOGIN_FLAG, true).commit();
    }

    public static boolean GetStoreInPref(Activity activity) {
        return activity.getSharedPreferences("Userpref", Context.MODE_PRIVATE).getBoolean(LOGIN_FLAG, false);
    }

    public static void ClearStoreInPref(Activity activity) {
        activity.getSharedPreferences("Userpref", Context.MODE_PRIVATE).edit().putBoolean(LOGIN_FLAG, false).commit();
    }

    /**
     * The user saved under "User" (Gson of UserModel), also kept in userModel; null when none is
     * saved.
     */
    public static UserModel Get_Current_User(Activity activity) {
        UserModel model = new Gson().fromJson(GetString(activity, "User"), UserModel.class);
        if (model != null) {
            userModel = model;
        }
        return model;
    }

    /**
     * The login token, which the login screen saves on the stored user; "" when there is none.
     */
    public static String GetToken(Activity activity) {
        UserModel model = new Gson().fromJson(GetString(activity, "User"), UserModel.class);
        if (model != null && model.getToken() != null) {
            Token = model.getToken();
        } else if (userModel != null && userModel.getToken() != null) {
            Token = userModel.getToken();
        } else {
            Token = "";
        }
        return Token;
    }

    // ---------------- numbers and text ----------------

    public static int GetINT(String Amount) {
        try {
            return Integer.parseInt(Amount.trim());
        } catch (Exception nfe) {
            return 0;
        }
    }

    public static float GetFLOAT(String Amount) {
        try {
            return Float.parseFloat(Amount.trim());
        } catch (Exception nfe) {
            return 0;
        }
    }

    public static String MakeNumber2Digit(int number) {
        return number < 10 && number >= 0 ? "0" + number : "" + number;
    }

    public static boolean isStringBigInteger(String str) {
        try {
            new BigInteger(str.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isStringInt(String str) {
        try {
            Integer.parseInt(str.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String randomAlphanumericString(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * A unique record key that sorts in creation order: the time in milliseconds (never the same
     * twice on one device) followed by four random characters.
     */
    public static synchronized String Get_Key() {
        long time = Math.max(System.currentTimeMillis(), lastKeyTime + 1);
        lastKeyTime = time;
        return time + randomAlphanumericString(4);
    }

    /**
     * The referral code of a user: the last six characters of the user id, upper case.
     */
    public static String GetCode(String userid) {
        String code = userid.length() > 6 ? userid.substring(userid.length() - 6) : userid;
        return code.toUpperCase(Locale.US);
    }

    /**
     * The label of harup box i (0-9) of a jantry panel, whose boxes run 1..9 then 0 as the jodi
     * boxes run 01..99 then 00: box 0 is "111", box 9 is "000".
     */
    public static String GetBaharNumber(String number) {
        return GetWinBaharNumber("" + (GetINT(number) + 1) % 10);
    }

    /**
     * An Andar/Bahar (harup) digit as it is shown: "5" gives "555", like the harup list's labels.
     */
    public static String GetWinBaharNumber(String number) {
        String digit = "" + GetINT(number);
        return digit + digit + digit;
    }

    // ---------------- dates and times (India time) ----------------

    private static String Format(String pattern, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        sdf.setTimeZone(IST);
        return sdf.format(date);
    }

    public static String Get_Date() {
        return Format("dd-MM-yyyy", new Date());
    }

    public static String Get_Date2() {
        return Format("dd-MM-yyyy", new Date());
    }

    public static String Get_Time() {
        return Format("hh:mm a", new Date()).toUpperCase(Locale.US);
    }

    public static String Get_Time3() {
        return Format("hh:mm:ss a", new Date());
    }

    public static String Get_Date_Time() {
        return Format("dd-MM-yyyy hh:mm a", new Date()).toUpperCase(Locale.US);
    }

    public static String Get_Date_Time3() {
        return Format("dd-MM-yyyy_HH-mm-ss", new Date());
    }

    /**
     * The month of a "dd-MM-yyyy" date as "MM-yyyy"; "" when the date does not parse.
     */
    public static String Get_MonthFromDate(String date) {
        try {
            return new SimpleDateFormat("MM-yyyy", Locale.US).format(new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    private static String[] MonthList() {
        String year = Format("yyyy", new Date());
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = MakeNumber2Digit(i + 1) + "-" + year;
        }
        return months;
    }

    /**
     * A stored "dd-MM-yyyy" date for display, e.g. "05 Mar 2025"; other text comes back as it is.
     */
    public static String ParseDate(String date) {
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * Days from date1 to date2 (rounded, so a clock change in between does not lose a day).
     */
    public static String GetDayeDifference(Date date1, Date date2) {
        return "" + Math.round((date2.getTime() - date1.getTime()) / (double) DAY);
    }

    /**
     * Whole hours from time1 to time2 on a clock, so an end before the start runs past midnight:
     * 10:00 PM to 02:00 AM gives "4".
     */
    public static String GetTimeDifference(Date time1, Date time2) {
        long diff = time2.getTime() - time1.getTime();
        if (diff < 0) {
            diff += DAY;
        }
        return "" + diff / (60 * 60 * 1000L);
    }

    /**
     * Writes a picked time as "hh:mm AM/PM", the form the time fields are parsed with.
     */
    public static void GetTime(int hourOfDay, int minute, TextView tv) {
        String timeSet = hourOfDay < 12 ? "AM" : "PM";
        int hour = hourOfDay % 12;
        if (hour == 0) {
            hour = 12;
        }
        tv.setText(MakeNumber2Digit(hour) + ":" + MakeNumber2Digit(minute) + " " + timeSet);
    }

    private static long ParseTime(String time) throws ParseException {
        time = time.trim().toUpperCase(Locale.US);
        SimpleDateFormat sdf = new SimpleDateFormat(time.split(":").length > 2 ? "hh:mm:ss a" : "hh:mm a", Locale.US);
        sdf.setTimeZone(IST);
        return sdf.parse(time).getTime();
    }

    /**
     * Milliseconds until the window "start-end" of time12format closes, or -1 when it is not open
     * now. As in MainActivity's own timer, the window is open strictly between start and end; an
     * end before the start (a window of more than 12 hours, or one from PM to AM) runs past
     * midnight.
     */
    private static long TimeLeft(GameModel gameModel) {
        try {
            String[] window = gameModel.getTime12format().split("-");
            long start = ParseTime(window[0]);
            long end = ParseTime(window[1]);
            long now = ParseTime(Format("hh:mm:ss a", new Date()));
            if (start < end) {
                return now > start && now < end ? end - now : -1;
            }
            if (start > end) {
                return now > start || now < end ? (end - now + DAY) % DAY : -1;
            }
        } catch (Exception e) {
            Log.e("Time_Left", e.toString());
        }
        return -1;
    }

    public static long Time_Left3(GameModel gameModel) {
        return Math.max(TimeLeft(gameModel), 0);
    }

    /**
     * "PLAY_GAME" while the game ("hh:mm:ss AM-hh:mm:ss PM") is open, else "NO_PLAY".
     */
    public static String Time_Left4(GameModel gameModel) {
        return TimeLeft(gameModel) >= 0 ? "PLAY_GAME" : "NO_PLAY";
    }

    /**
     * Time_Left4 for the deposit and withdraw windows ("hh:mm AM-hh:mm PM").
     */
    public static String Time_Left5(GameModel gameModel) {
        return TimeLeft(gameModel) >= 0 ? "PLAY_GAME" : "NO_PLAY";
    }

    public static String ShowTime(long milliseconds) {
        int seconds = (int) (milliseconds / 1000) % 60;
        int minutes = (int) ((milliseconds / (1000 * 60)) % 60);
        int hours = (int) ((milliseconds / (1000 * 60 * 60)) % 24);
        return MakeNumber2Digit(hours) + ":" + MakeNumber2Digit(minutes) + ":" + MakeNumber2Digit(seconds);
    }

    // ---------------- messages and dialogs ----------------

    public static void setToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * One progress dialog for the whole app: a second call replaces the first.
     */
    public static void ShowProgressDialog(Activity activity, String msg) {
        HideProgressDialog(activity);
        if (activity.isFinishing()) {
            return;
        }
        progressText = msg;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void HideProgressDialog(Activity activity) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // the dialog's screen is already gone
        }
        progressDialog = null;
    }

    /**
     * Adds a step such as "3/10" after the open progress dialog's text.
     */
    public static void SetProgressTitle(Activity activity, String title) {
        if (progressDialog != null) {
            progressDialog.setMessage(progressText + " " + title);
        }
    }

    public static void ShowErrorDialog(Activity activity, String msg) {
        new AlertDialog.Builder(activity)
                .setTitle("Alert")
                .setMessage(msg)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The wrong-device-time warning; a screen shows it once while it is open, however often its
     * clock check runs.
     */
    public static void ShowErrorTimeDialog(Activity activity, String msg) {
        if (timeActivity == activity && timeDialog.isShowing()) {
            return;
        }
        timeActivity = activity;
        timeDialog = new AlertDialog.Builder(activity)
                .setTitle("Date And Time")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void ShowInactiveDialog(Activity activity, UserModel model) {
        new AlertDialog.Builder(activity)
                .setTitle("Account Inactive")
                .setMessage("The account " + model.getName() + " is inactive. Please contact the admin.")
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private static Dialog MakeDialog(Activity activity, int layout, boolean cancelable) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * Tells the user the session is over (once per screen); the button logs out and opens the login
     * screen.
     */
    public static void Show_Relogin(Activity activity, String msg) {
        if (activity.isFinishing() || (reloginActivity == activity && reloginDialog.isShowing())) {
            return;
        }
        Dialog dialog = MakeDialog(activity, R.layout.fragment_relogin, false);
        ((TextView) dialog.findViewById(R.id.tv_msg)).setText(msg.equals("") ? activity.getString(R.string.relogin_text) : msg);
        dialog.findViewById(R.id.btn_login).setOnClickListener(v -> {
            dialog.dismiss();
            googlelogout(activity);
            ClearStoreInPref(activity);
            StoreString(activity, "User", "");
            Admin_Uid = "";
            clearAppInternalData(activity);
            activity.startActivity(new Intent(activity, LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            activity.finish();
        });
        reloginActivity = activity;
        reloginDialog = dialog;
        dialog.show();
    }

    /**
     * Asks the logged-in user, who still has the default password, for a new one.
     */
    public static void Show_Update_Password(Activity activity, String msg) {
        PasswordDialog(activity, msg, userModel, false);
    }

    /**
     * Sets a new password for another user (an agent's user).
     */
    public static void Show_Update_User_Password(Activity activity, String msg, UserModel model) {
        PasswordDialog(activity, msg, model, true);
    }

    private static void PasswordDialog(Activity activity, String msg, UserModel target, boolean cancelable) {
        Dialog dialog = MakeDialog(activity, R.layout.fragment_update_password, cancelable);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(msg.equals("") ? activity.getString(R.string.new_update_password) : msg);
        EditText tv_password = dialog.findViewById(R.id.tv_password);
        View btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        btn_cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String pw = tv_password.getText().toString().trim();
            if (pw.length() < 6) {
                tv_password.setError(activity.getString(R.string.min_6));
                return;
            }
            if (pw.equals(DefaultPW)) {
                tv_password.setError("Choose a new password");
                return;
            }
            UserModel model = new UserModel();
            model.setUserid(target.getUserid());
            model.setPassword(pw);
            ShowProgressDialog(activity, activity.getString(R.string.Validating));
            APICalling.CallUpdateUserPasswordAPI(activity, model, success -> {
                HideProgressDialog(activity);
                if (!success.equals("")) {
                    target.setPassword(pw);
                    SaveIfCurrent(activity, target);
                    setToast(activity, "Password Updated");
                    dialog.dismiss();
                } else {
                    setToast(activity, activity.getString(R.string.something_went_wrong));
                }
            });
        });
        dialog.show();
    }

    /**
     * Asks a user who has no phone number (a Google sign-in) for one.
     */
    public static void Show_Update_Phone(Activity activity, String msg) {
        Dialog dialog = MakeDialog(activity, R.layout.fragment_update_phone, true);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(msg.equals("") ? activity.getString(R.string.new_update_phone) : msg);
        EditText tv_phone = dialog.findViewById(R.id.tv_phone);
        dialog.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String phone = tv_phone.getText().toString().trim();
            if (phone.length() != 10 || !isStringBigInteger(phone)) {
                tv_phone.setError(activity.getString(R.string.number_error));
                return;
            }
            UserModel model = new UserModel();
            model.setUserid(userModel.getUserid());
            model.setPhone(phone);
            ShowProgressDialog(activity, activity.getString(R.string.Validating));
            APICalling.CallUpdateUserAPI(activity, model, success -> {
                HideProgressDialog(activity);
                if (!success.equals("")) {
                    userModel.setPhone(phone);
                    SaveIfCurrent(activity, userModel);
                    setToast(activity, "Phone Number Updated");
                    dialog.dismiss();
                } else {
                    setToast(activity, activity.getString(R.string.something_went_wrong));
                }
            });
        });
        dialog.show();
    }

    /**
     * The Super_Admin's "Update Login Detail": a new phone number and password for the own login.
     */
    public static void Show_Update_Password_Phone(Activity activity, String msg) {
        Dialog dialog = MakeDialog(activity, R.layout.fragment_update_phone_password, true);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(msg.equals("") ? activity.getString(R.string.new_update_password_phone) : msg);
        EditText tv_phone = dialog.findViewById(R.id.tv_phone);
        EditText tv_password = dialog.findViewById(R.id.tv_password);
        tv_phone.setText(userModel.getPhone());
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String phone = tv_phone.getText().toString().trim();
            String pw = tv_password.getText().toString().trim();
            if (phone.length() != 10 || !isStringBigInteger(phone)) {
                tv_phone.setError(activity.getString(R.string.number_error));
                return;
            }
            if (pw.length() < 6) {
                tv_password.setError(activity.getString(R.string.min_6));
                return;
            }
            UserModel model = new UserModel();
            model.setUserid(userModel.getUserid());
            model.setPhone(phone);
            model.setPassword(pw);
            ShowProgressDialog(activity, activity.getString(R.string.Validating));
            APICalling.CallUpdateUserAPI(activity, model, success -> {
                HideProgressDialog(activity);
                if (!success.equals("")) {
                    userModel.setPhone(phone);
                    userModel.setPassword(pw);
                    SaveIfCurrent(activity, userModel);
                    setToast(activity, "Login Detail Updated");
                    dialog.dismiss();
                } else {
                    setToast(activity, activity.getString(R.string.something_went_wrong));
                }
            });
        });
        dialog.show();
    }

    private static void SaveIfCurrent(Activity activity, UserModel model) {
        if (userModel != null && model.getUserid().equals(userModel.getUserid())) {
            userModel = model;
            StoreString(activity, "User", new Gson().toJson(model));
        }
    }

    /**
     * Shows what went wrong with a request: the server's "message", or a timeout or no-network
     * text.
     */
    public static void parseVolleyError(VolleyError error, Activity activity) {
        String message = activity.getString(R.string.oops_network_error);
        if (error instanceof TimeoutError) {
            message = activity.getString(R.string.oops_timeout_error);
        } else if (error instanceof NoConnectionError) {
            message = activity.getString(R.string.oops_connect_your_internet);
        } else if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                JSONObject body = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                if (body.has("message")) {
                    message = body.getString("message");
                }
            } catch (JSONException e) {
                Log.e("parseVolleyError", e.toString());
            }
        }
        setToast(activity, message);
    }

    // ---------------- permission lists (labels the OptionClick methods handle) ----------------

    /**
     * The options a Super_Admin can grant to an admin (AdminMainActivity adds the rest for the
     * Super_Admin itself).
     */
    public static ArrayList<String> GetPermissionList() {
        return new ArrayList<>(Arrays.asList("Chat", "Referral History", "Jantry", "Users", "Agents", "Setting",
                "Notification", "Add History", "Withdraw History", "Agent Withdraw History", "Agent Add History",
                "Agent User Report", "Games", "Admins", "Bid History", "Result", "Result History", "Win History",
                "Report", "Upload Jantry", "Add Banner", "Add Agent"));
    }

    public static ArrayList<String> GetAgentPermissionList() {
        return new ArrayList<>(Arrays.asList("Jantry", "User Statement", "Reset Password", "Users", "Setting",
                "Notification", "Add History", "Withdraw History", "Bid History", "Win History", "Report",
                "Withdraw", "Statement", "Contact Us", "Share Referral"));
    }

    public static ArrayList<String> GetCheckAgentPermissionList() {
        return new ArrayList<>(Arrays.asList("Jantry", "Users", "Setting", "Notification", "Add History",
                "Withdraw History", "Bid History", "Win History", "Report", "Statement", "User Statement"));
    }

    // ---------------- outside apps and device ----------------

    public static void Copy_Content(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Copy", text));
        setToast(activity, "Copied");
    }

    public static void Copy_Content2(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Copy", text));
        setToast(activity, "Copied : " + text);
    }

    public static void Open_WhatsApp(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            setToast(activity, "WhatsApp is not installed");
        }
    }

    public static void Open_telegram(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            setToast(activity, "Telegram is not installed");
        }
    }

    /**
     * Applies the language chosen in the side menu ("en" or "hi") to the screen's resources. Call it
     * before setContentView. The default Locale stays as it is, so date and time formats keep
     * English AM/PM.
     */
    public static void SetLanguage(Activity activity) {
        Locale locale = new Locale(new AppLangSessionManager(activity.getApplicationContext()).getLanguage());
        Configuration config = activity.getResources().getConfiguration();
        config.setLocale(locale);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    public static void googlelogout(Activity activity) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        GoogleSignIn.getClient(activity, gso).signOut();
    }

    /**
     * Deletes the app's cache files (downloaded and cropped images, shared files).
     */
    public static void clearAppInternalData(Activity activity) {
        DeleteFiles(activity.getCacheDir());
    }

    private static void DeleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    DeleteFiles(file);
                }
                file.delete();
            }
        }
    }

    // ---------------- push messages ----------------

    /**
     * Sends a push to every device of the app (the topic named after AppName_Ref);
     * FirbaseMessagingService picks its audience from the payload's "id" and "agent_id".
     */
    public static void notifiy(JSONObject data, Activity activity) {
        Push("/topics/" + AppName_Ref, data);
    }

    /**
     * notifiy for callers without a screen (a Worker).
     */
    public static void notifiy2(JSONObject data, Context context) {
        Push("/topics/" + AppName_Ref, data);
    }

    /**
     * Sends a push to one device, whose token the user's "dob" holds.
     */
    public static void notifiy_Single(JSONObject data, Activity activity, String token) {
        if (token != null && !token.equals("")) {
            Push(token, data);
        }
    }

    private static void Push(String to, JSONObject data) {
        try {
            JSONObject body = new JSONObject();
            body.put("to", to);
            body.put("data", data);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, PUSH_URL, body,
                    response -> Log.e("push", response.toString()),
                    error -> Log.e("push", error.toString())) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().getRequestQueue().add(request);
        } catch (JSONException e) {
            Log.e("push", e.toString());
        }
    }
}
