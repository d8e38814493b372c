/*
 * Lets an agent request a withdrawal from their balance, or fold their bonus balance into it, by
 * sending each as a transaction through APICalling. onCreate wires the buttons and shows any
 * cached withdraw timing. It then refreshes the app details and the user record, so the timing
 * note and balance line update when those calls return. Confirm checks the amount against the
 * minimum and the shared Utils.userModel balance. SubmitFunction then checks the configured
 * withdraw windows, posts a pending withdraw and notifies an admin or agent. The payment method
 * picked in the dialog is kept in a field and copied into each transaction built afterwards.
 */
package com.brarara.king_game.AgentModule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentWithdrawActivity extends AppCompatActivity {
    Activity activity;
    TextView tv_balance, tv_select;
    EditText tv_amount;
    Gson gson = new Gson();
    /**
     * Set only by the method dialog and read when a withdraw or merge transaction is built; if the
     * user never opens the dialog, both transactions carry an empty method string.
     */
    String method = "";
    TextView tv_detail;
    EditText tv_acc_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_withdraw);
        activity = this;
        // Every handler below dereferences Utils.userModel, so it is loaded from the stored
        // current user when no earlier screen has set it.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        tv_balance = findViewById(R.id.tv_balance);
        tv_select = findViewById(R.id.tv_select);
        tv_amount = findViewById(R.id.tv_amount);
        tv_detail = findViewById(R.id.tvdetail);
        tv_acc_detail = findViewById(R.id.tv_acc_detail);

        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowMethodDialog(tv_select);
            }
        });
        findViewById(R.id.btnMarge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The merge is offered only when the bonus converts to a positive int; a bonus of
                // "0" or one GetINT reads as zero or less stops here with a toast.
                if (Utils.GetINT(Utils.userModel.getBonus_balance()) <= 0) {
                    Toast.makeText(activity, "Your Bonus Balance Already Zero (0)", Toast.LENGTH_SHORT).show();
                    return;
                }
                MergeBalance();
            }
        });
         findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Falls back to 100 when app details are absent or carry an empty minimum, so a
                 // user who opens this screen before the details load is still held to a floor.
                 String min_dep = "100";
                 if (Utils.appDetailModel != null && Utils.appDetailModel.getMinwithdraw() != null && !Utils.appDetailModel.getMinwithdraw().equals("")){
                     min_dep = Utils.appDetailModel.getMinwithdraw();
                 }
                 final String coins = tv_amount.getText().toString().trim();
                 final String acc_detail = tv_acc_detail.getText().toString().trim();
                 if (coins.equals("")) {
                     tv_amount.setError(getString(R.string.Enter_Amount));
                     tv_amount.requestFocus();
                     return;
                 }
                 // The checks run in order (empty, not positive, below minimum, above balance) and
                 // each returns after flagging the field. Example with minimum 100 and balance
                 // "500": 50 fails the minimum, 600 fails the balance, and 300 reaches
                 // SubmitFunction.
                 int am = Integer.parseInt(coins);
                 if (am <= 0) {
                     tv_amount.setError(getString(R.string.Enter_Valid_Amount));
                     tv_amount.requestFocus();
                     return;
                 }


                 if (am < Utils.GetINT(min_dep)) {
                     tv_amount.setError(getString(R.string.Minimum_Withdrawal_Amt) + min_dep);
                     tv_amount.requestFocus();
                     return;
                 }
                 // Only the main balance counts here, not the bonus, which is why the toast points
                 // to merging first.
                 if (am > Utils.GetINT(Utils.userModel.getBalance())) {
                     tv_amount.setError(getString(R.string.Insufficient_Balance) + Utils.userModel.getBalance());
                     tv_amount.requestFocus();
                     Toast.makeText(activity, "If You Have Bonus Balance Then Merge Before Withdraw", Toast.LENGTH_SHORT).show();
                     return;
                 }
                 // SubmitFunction repeats the balance check because it also runs the withdraw
                 // window check before building the request.
                 SubmitFunction("" + coins, acc_detail);

             }
         });


        // Shows the note at once from cached details; the callback below redraws it if the refresh
        // returns a non-empty result.
        if (Utils.appDetailModel != null) {
            SetWithdrawTime();
        }
        APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (!success.equals("")) {
                    SetWithdrawTime();
                }
            }
        });
        APICalling.CallUserAPI(activity, Utils.userModel, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (!success.equals("")) {
                    // Bonus is shown beside the balance, not added to it. For example, balance
                    // "500" and bonus "20" render as "500 + 20 ₹" in red.
                    tv_balance.setText(Html.fromHtml("Available Balance = <font color=#CA0517>" + Utils.userModel.getBalance() + " + " + Utils.userModel.getBonus_balance() + " ₹</font>"));
                }
            }
        });

    }

    /**
     * Builds the minimum amount and timing note shown in tv_detail. A window appears only when its
     * enable flag reads "true". For example, "10:00 AM-12:00 PM-04:00 PM-06:00 PM-true-false"
     * yields only "10:00 AM-12:00 PM". A value with fewer than six parts throws inside the try,
     * and tv_detail keeps its previous text.
     */
    private void SetWithdrawTime() {
        if (Utils.appDetailModel != null) {
            String time1 = "", time2 = "";
            try {
                // withdraw_time: start1-end1-start2-end2-enabled1-enabled2
                if (!Utils.appDetailModel.getWithdraw_time().equals("")) {
                    String[] str_arr = Utils.appDetailModel.getWithdraw_time().split("-");
                    if (str_arr[4].trim().equals("true")) {
                        // The end part is not trimmed, so spacing around the dash before it stays
                        // in the note.
                        time1 = str_arr[0].trim() + "-" + str_arr[1];
                    }
                    if (str_arr[5].trim().equals("true")) {
                        time2 = str_arr[2].trim() + "-" + str_arr[3];
                    }
                }
                String str_note = getString(R.string.Minimum_Withdrawal_Amt) + " ₹ " + Utils.appDetailModel.getMinwithdraw() + "\n Withdraw Request Timing\n";
                if (!time1.equals("")) {
                    str_note = "" + str_note + time1;
                }
                if (!time2.equals("")) {
                    str_note = "" + str_note + "\n" + time2;
                }
                tv_detail.setText(str_note);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Asks for confirmation, then records the whole bonus as an approved merge transaction.
     * Utils.Merge_Bal is the type, and the current balance goes with the bonus amount. Nothing
     * changes locally; the app relies on the server to apply the merge.
     */
    private void MergeBalance() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Merge Balance");
        builder.setMessage("Are You Sure You Want To Merge Balance And Bonus Balance...?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String key = Utils.Get_Key();
                String data_time = Utils.Get_Date();
                int bonus_bal = Utils.GetINT(Utils.userModel.getBonus_balance());
                // The bonus goes through GetINT first, so the amount sent is its integer form as a
                // string.
                TransactionModel depositModel = new TransactionModel("" + bonus_bal, Utils.userModel.getUserid(), data_time, key, Utils.Offline, "" + method, Utils.Approved, "Merge Bonus & Balance", Utils.Merge_Bal, Utils.userModel.getBalance());
                depositModel.setTransaction_id("Merge Balance");
                depositModel.setMonth(Utils.Get_MonthFromDate(data_time));
                // Uses the email as the contact value when the phone is empty; the withdraw
                // request below uses the same rule.
                if (Utils.userModel.getPhone().equals("")) {
                    depositModel.setPhoneNumber(Utils.userModel.getEmail());
                } else {
                    depositModel.setPhoneNumber(Utils.userModel.getPhone());
                }
                depositModel.setUserName(Utils.userModel.getName());
                depositModel.setWithdraw_com("0");
                depositModel.setTime(Utils.Get_Time());
                depositModel.setOffer_am("0");
                depositModel.setTransfer_to(Utils.userModel.getAgent_type() + "");
                depositModel.setTransfer_from(Utils.Agent);
                depositModel.setIfsc_code("");
                APICalling.CallAddTransactionAPI2(activity, depositModel, new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String success) {
                        if (!success.equals("")) {
                            Toast.makeText(activity, "Merge Successfully", Toast.LENGTH_SHORT).show();
                            // finishAffinity closes this activity and every activity below it in
                            // the same task, so the user leaves this screen stack after a merge.
                            finishAffinity();
                        }
                    }
                });

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Parses both ends in "hh:mm a" form and returns Utils.GetTimeDifference of them. If either
     * end fails to parse, it returns an empty string, which is then stored as the slot length.
     */
    private String GetHours(String start, String end) {
        String str = "";
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        try {
            Date date1 = sdf.parse(start);
            Date date2 = sdf.parse(end);
            str = Utils.GetTimeDifference(date1, date2);
        } catch (ParseException error) {

        }
        return str;
    }
    /**
     * Posts a pending withdraw unless both withdraw windows are closed. The window check is
     * skipped entirely when app details are null. If anything in it throws, such as a
     * withdraw_time with fewer than six parts, the exception is swallowed and submission goes
     * ahead.
     */
    private void SubmitFunction(String str_Amt, String detail) {
        if (Utils.appDetailModel != null) {
            try {
                boolean ischeck1 = true, ischeck2 = true;
                String str = "";
                if (!Utils.appDetailModel.getWithdraw_time().equals("")) {
                    String[] str_arr = Utils.appDetailModel.getWithdraw_time().split("-");
                    GameModel gameModel = new GameModel();
                    boolean enabled1 = str_arr[4].trim().equals("true"), enabled2 = str_arr[5].trim().equals("true");
                    // Defaults handle a disabled slot. If only slot 1 is enabled, ischeck2 starts
                    // false, so slot 1 alone decides. If only slot 2 is enabled, ischeck1 starts
                    // false. If neither is enabled, both stay true and any time is allowed.
                    ischeck1 = enabled1 || !enabled2;
                    ischeck2 = enabled2 || !enabled1;
                    if (str_arr[4].trim().equals("true")) {
                        str = str+str_arr[0].trim() + "-" + str_arr[1]+"\n";
                        String get_h = GetHours(str_arr[0].trim(), str_arr[1].trim());
                        gameModel.setTime12format(str_arr[0].trim() + "-" + str_arr[1]);
                        gameModel.setGante(get_h);
                        // A slot counts as open only when Utils.Time_Left5 returns "PLAY_GAME" for
                        // that window and its length; any other result closes it.
                        String str_result = Utils.Time_Left5(gameModel);
                        if (!str_result.equals("PLAY_GAME")) {
                            ischeck1 = false;
                        }
                    }

                    // The same GameModel is reused, and its time and length are overwritten before
                    // Time_Left5 runs again for slot 2.
                    if (str_arr[5].trim().equals("true")) {
                        str = str+str_arr[2].trim() + "-" + str_arr[3];
                        String get_h = GetHours(str_arr[2].trim(), str_arr[3].trim());
                        gameModel.setTime12format(str_arr[2].trim() + "-" + str_arr[3]);
                        gameModel.setGante(get_h);
                        String str_result = Utils.Time_Left5(gameModel);
                        if (!str_result.equals("PLAY_GAME")) {
                            ischeck2 = false;
                        }
                    }
                }


                // Blocks only when both checks fail, so one open window is enough. The dialog
                // lists every enabled window collected in str.
                if (!ischeck1 && !ischeck2) {
                    Utils.ShowErrorDialog(activity, "Please Check Withdraw Timing\n"+str);
                    return;
                }
            } catch (Exception e) {
            }
        }
        int am = Integer.parseInt(str_Amt);
        if (am > Utils.GetINT(Utils.userModel.getBalance())) {
            Toast.makeText(activity, getString(R.string.Insufficient_Balance) + Utils.userModel.getBalance(), Toast.LENGTH_SHORT).show();
            Toast.makeText(activity, "If You Have Bonus Balance Then Merge Before Withdraw", Toast.LENGTH_SHORT).show();
            return;
        }
        final String finalDetail = detail;
        final String key = Utils.Get_Key();
        final String data_time = Utils.Get_Date();
        // The selected method fills two constructor arguments. Utils.Pending marks the request as
        // awaiting approval, and the balance is sent as it stands now, before any deduction.
        TransactionModel transactionModel = new TransactionModel("" + am, Utils.userModel.getUserid(), data_time, key, "" + method, "" + method, Utils.Pending, "Withdraw From Agent", Utils.Withdraw, "" + Utils.userModel.getBalance());
        // The account details typed by the user travel in the transaction id field.
        transactionModel.setTransaction_id(finalDetail);
        transactionModel.setMonth(Utils.Get_MonthFromDate(data_time));
        if (Utils.userModel.getPhone().equals("")) {
            transactionModel.setPhoneNumber(Utils.userModel.getEmail());
        } else {
            transactionModel.setPhoneNumber(Utils.userModel.getPhone());
        }
        transactionModel.setUserName(Utils.userModel.getName());
        transactionModel.setWithdraw_com("0");
        transactionModel.setTime(Utils.Get_Time());
        transactionModel.setOffer_am("0");
        transactionModel.setTransfer_to(Utils.userModel.getAgent_type() + "");
        transactionModel.setTransfer_from(Utils.Agent);
        transactionModel.setIfsc_code("");
        APICalling.CallAddTransactionAPI2(activity, transactionModel, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (!success.equals("")) {
                    tv_amount.setText("");
                    Utils.setToast(activity, "Request Submited");
                    // The progress dialog is hidden on both branches; SendNotification and finish
                    // only follow a non-empty result.
                    Utils.HideProgressDialog(activity);
                    SendNotification();
                    finish();
                }else {
                    Utils.HideProgressDialog(activity);
                }
            }
        });

    }

    /**
     * Posts the model as JSON to BASE_URL plus "addTransaction" with a bearer token. On a success
     * flag, it sets the local balance to al, saves the user JSON under "User", and pushes the
     * balance through CallUpdateUserBalanceAPI. When that call succeeds, it notifies and finishes.
     */
    private void PostWithdrawAPI(TransactionModel model, int al) {
        Gson gson = new Gson();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(gson.toJson(model));
            Log.e("data", jsonObject.toString());
            Utils.ShowProgressDialog(activity, getString(R.string.Validating));
            String url = Utils.BASE_URL + "addTransaction";

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    Utils.setToast(activity, response.getString("message"));
                                    // The balance is overwritten with al rather than reduced here,
                                    // so the caller must pass the balance already computed after
                                    // the withdraw.
                                    Utils.userModel.setBalance((al + ""));
                                    Utils.StoreString(activity, "User", gson.toJson(Utils.userModel));
                                    APICalling.CallUpdateUserBalanceAPI(activity, Utils.userModel, new Common.APISuccessListener() {
                                        @Override
                                        public void onSuccessReceived(String success) {
                                            if (!success.equals("")) {
                                                SendNotification();
                                                finish();
                                                tv_amount.setText("");
                                            } else {
                                                Utils.setToast(activity, getString(R.string.something_went_wrong));
                                            }
                                        }
                                    });
                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                }

                            } catch (Exception ex) {
                                Utils.setToast(activity, getString(R.string.something_went_wrong));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    Utils.parseVolleyError(error, activity);
                    Log.e("error", error.toString());

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            // Clears the shared queue's cache before adding, so the response is not served from a
            // stored copy. Each attempt waits 5000 ms, with up to two retries and a backoff
            // multiplier of 1.
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000, 2, 1f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException e) {

        }
    }


    /**
     * Each option stores its label in method and writes it into the given TextView before closing.
     * QR is hidden, so it cannot be chosen from here. Cancel and continue only dismiss, which
     * leaves any earlier choice in place.
     */
    public void ShowMethodDialog(final TextView textView) {
        final Dialog dialog_cate = new Dialog(activity);
        View v = getLayoutInflater().inflate(R.layout.dialog_select_payment_method, null);

        v.findViewById(R.id.tv_upi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method = "UPI";
                textView.setText("UPI");
                dialog_cate.dismiss();
            }
        });
        v.findViewById(R.id.tv_paytm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method = "Paytm";
                textView.setText("Paytm");
                dialog_cate.dismiss();
            }
        });
        v.findViewById(R.id.tv_phonepe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method = "Phonepe";
                textView.setText("Phonepe");
                dialog_cate.dismiss();
            }
        });
        v.findViewById(R.id.tv_gp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method = "GPay";
                textView.setText("GPay");
                dialog_cate.dismiss();
            }
        });
        v.findViewById(R.id.tv_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method = "Bank";
                textView.setText("Bank");
                dialog_cate.dismiss();
            }
        });
        v.findViewById(R.id.tv_qr).setVisibility(View.GONE);
        v.findViewById(R.id.tv_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method = "QR";
                textView.setText("QR");
                dialog_cate.dismiss();
            }
        });
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_cate.dismiss();

            }
        });
        v.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog_cate.dismiss();
            }
        });

        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        // The window exists only once the dialog is shown, so the transparent background and
        // centring come after show().
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
        // Clears any error left on the selector as soon as the dialog opens.
        textView.setError(null);
    }


    /**
     * Chooses who is notified. A missing or empty agent type goes to Utils.Admin. An agent type
     * equal to Utils.Admin also goes to Utils.Admin. Any other non-empty agent type goes to
     * Utils.Agent.
     */
    private void SendNotification() {
        if (Utils.userModel.getAgent_type() != null) {
            if (!Utils.userModel.getAgent_type().equals("")) {
                if (Utils.userModel.getAgent_type().equals(Utils.Admin)) {
                    CreateNotification("Withdraw Request from " + Utils.userModel.getName(), "Withdraw request", Utils.Admin);
                } else {
                    CreateNotification("Withdraw Request from " + Utils.userModel.getName(), "Withdraw request", Utils.Agent);
                }
            } else {
                CreateNotification("Withdraw Request from " + Utils.userModel.getName(), "Withdraw request", Utils.Admin);
            }
        } else {
            CreateNotification("Withdraw Request from " + Utils.userModel.getName(), "Withdraw request", Utils.Admin);
        }
    }


    /**
     * Packs the type, title, message and recipient id into a JSONObject and hands it to
     * Utils.notifiy. A JSONException from put is only printed, and nothing is sent.
     */
    private void CreateNotification(String noti_text, String title1, String id) {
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
}
