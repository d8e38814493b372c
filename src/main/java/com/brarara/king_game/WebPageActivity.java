/*
 * Runs a payment page in a WebView and credits the user's balance once the gateway confirms the
 * payment. onCreate loads the order's payment URL with a JavaScript bridge named "Interface". The
 * page's paymentResponse callback, or an OK result for request 200, triggers Check_Status, which
 * queries the pay-in status by the order's client transaction id. A "Completed" status starts
 * AddPoint, which on the UI thread fetches the current user, adds the amount plus any commission,
 * saves the balance, records a deposit transaction, notifies the admin and closes the screen.
 * Other statuses and failures show an error toast and finish.
 */
package com.brarara.king_game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.OrderModel;
import com.brarara.king_game.Model.PayINStatusModel;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPageActivity extends AppCompatActivity {

    /**
     * Self reference used by the anonymous listeners and the JavaScript bridge for toasts, dialogs
     * and API calls.
     */
    Activity activity;

    WebView web;
    Gson gson;

    ProgressDialog progressDialog;
    /**
     * Set once the page reports either success or error, so that back press then closes the screen
     * without asking for confirmation.
     */
    boolean ShowSuccessDialog = false;

    /**
     * Status response kept so AddPoint can copy its txn id into the transaction; AddPoint is
     * started only after this has been assigned.
     */
    PayINStatusModel payINStatusModel;
    OrderModel orderModel;

    /**
     * Set just before AddPoint starts, so a second Completed response, for example from both the
     * page callback and onActivityResult, returns early instead of crediting again.
     */
    boolean isCall = false;

    public WebPageActivity() {
        gson = new Gson();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Language is applied before setContentView, so the layout is inflated after
        // Utils.SetLanguage has run.
        Utils.SetLanguage(activity);
        setContentView(R.layout.activity_web_page);
        activity = this;
        Utils.Get_Current_User(this);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.Loading));
        progressDialog.setCancelable(false);

        // The order must arrive as a serializable "orderModel" extra; it is also stored on
        // Utils.orderModel, where other code can reach it.
        Utils.orderModel = (OrderModel) getIntent().getSerializableExtra("orderModel");
        orderModel = Utils.orderModel;
        web = (WebView) findViewById(R.id.web);

        Set_Webview(orderModel);
    }

    private void Set_Webview(OrderModel orderModel) {


        // JavaScript must be enabled for the page to call the bridge, and the bridge is registered
        // before loadUrl so it is present when the page loads.
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebChromeClient(new WebChromeClient());

        web.addJavascriptInterface(new WebviewInterface(), "Interface");
        web.loadUrl(orderModel.getPayment_url());

    }

    /**
     * Returns true when the package manager finds the given package name, and false when the
     * lookup throws NameNotFoundException.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /**
     * Wraps title, message and target id in a JSON payload tagged as a Notification and passes it
     * to Utils.notifiy; a JSONException is only printed.
     */
    private void CreateNotification(String noti_text, String titleText, String id) {
        String title = titleText;
        String msg = noti_text;

        JSONObject data = new JSONObject();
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

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Asks the pay-in status API about this order's client transaction id. A "Completed" status
     * credits the order amount through a background AddPoint; any other status, a parse failure or
     * a network error shows an error toast and closes the screen without crediting.
     */
    public void Check_Status() {
        APICalling.Call_PAYIN_Check_Status_API(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                try {
                    payINStatusModel = new Gson().fromJson(success, PayINStatusModel.class);
                    if (payINStatusModel.getStatus().equals("Completed")) {
                        if (isCall) return;
                        isCall = true;
                        Toast.makeText(activity, "Payment has been Done.Updating Balance", Toast.LENGTH_SHORT).show();
                        // The amount is parsed from its string form; a non-integer amount throws
                        // into the catch below, which reports an error and finishes.
                        new Thread(new AddPoint(Integer.parseInt("" + orderModel.getAmount()))).start();
                    } else {
                        Toast.makeText(activity, "Error Occur During Payment, Contact To Admin", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception e) {
                    try {


                        Toast.makeText(activity, "Error Occur During Payment, Contact To Admin", Toast.LENGTH_SHORT).show();
                        finish();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(activity, "Error in Json", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        }, new Common.APIErrorListener() {
            @Override
            public void onErrorReceived(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(activity, "Error Occur During Payment, Contact To Admin", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, orderModel.getClient_txn_id());
    }


    /**
     * Methods exposed to the page's JavaScript under the name "Interface"; the page decides which
     * one to call. On Android these bridge methods run on a WebView background thread, not the UI
     * thread.
     */
    public class WebviewInterface {
        @JavascriptInterface
        public void errorResponse() {
            Toast.makeText(activity, "Transaction Error.", Toast.LENGTH_SHORT).show();
            ShowSuccessDialog = true;
            finish();
        }

        @JavascriptInterface
        public void paymentResponse(String client_txn_id, String txn_id) {
            Log.i("FadeMove", txn_id);
            Log.i("FadeMove", client_txn_id);
            Toast.makeText(activity, "Payment has been Done.", Toast.LENGTH_SHORT).show();
            ShowSuccessDialog = true;
            Check_Status();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-checks the status when the activity started with request code 200 returns RESULT_OK.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                Check_Status();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Once the page has reported a result, back press closes at once; otherwise a dialog asks
        // first, and Cancel leaves the page open.
        if (ShowSuccessDialog) {
            finish();
        } else {
            new AlertDialog.Builder(activity).setMessage(getString(R.string.confirm_txt))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).show();
        }

    }


    /**
     * Credits a confirmed deposit. run() posts all its work to the UI thread, so the thread
     * started in Check_Status only hands off. The steps then chain through callbacks: fetch the
     * user, update the balance, add the transaction, notify and finish.
     */
    public class AddPoint implements Runnable {
        private int amount;

        public AddPoint(int amount) {
            this.amount = amount;
        }

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.ShowProgressDialog(activity, "Adding");
                    APICalling.CallGetUserAPI(activity, Utils.userModel, new Common.APISuccessListener() {
                        @Override
                        public void onSuccessReceived(String success) {
                            // An empty response from the user API stops here with a toast asking
                            // the user to contact the admin, and no balance is changed.
                            if (!success.equals("")) {
                                UserModel userModel1 = gson.fromJson(success, UserModel.class);
                                int tot = 0;
                                // A null, empty or unparseable balance counts as 0.
                                if (userModel1.getBalance() != null) {
                                    if (!userModel1.getBalance().equals("")) {
                                        try {
                                            tot = Integer.parseInt(userModel1.getBalance());
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                                int bal = (int) (tot + ((float) amount));
                                int t_com = 0;
                                // Orders of 5000 or more earn a bonus of Commission_5k percent,
                                // using integer division. Example: balance 500, amount 6000 and
                                // commission 2 give t_com = 6000*2/100 = 120 and a new balance of
                                // 6620; an amount of 4999 gets no bonus.
                                if (amount >= 5000) {
                                    int com1 = Utils.GetINT(Utils.appDetailModel.getCommission_5k());
                                    if (com1 > 0) {
                                        t_com = amount * com1 / 100;
                                        bal = bal + t_com;
                                    }
                                }
                                // The new balance is written into the shared Utils.userModel
                                // before the server update, and the transaction below records that
                                // same balance.
                                Utils.userModel.setBalance("" + bal);


                                String date = Utils.Get_Date();
                                // The transaction records the order amount without the bonus; the
                                // bonus is stored separately in withdraw_com.
                                TransactionModel transactionModel = new TransactionModel(
                                        "" + orderModel.getAmount(),
                                        Utils.userModel.getUserid(),
                                        date,
                                        Utils.Get_Key(),
                                        "",
                                        Utils.Online,
                                        Utils.Approved,
                                        "From User By UPIGateway",
                                        Utils.Deposit,
                                        Utils.userModel.getBalance());
                                transactionModel.setTransaction_id(payINStatusModel.getTxn_id());
                                // The email stands in for the phone number when the phone is
                                // empty.
                                if (Utils.userModel.getPhone().equals("")) {
                                    transactionModel.setPhoneNumber(Utils.userModel.getEmail());
                                } else {
                                    transactionModel.setPhoneNumber(Utils.userModel.getPhone());
                                }

                                transactionModel.setUserName(Utils.userModel.getName());
                                transactionModel.setTime(Utils.Get_Time());
                                transactionModel.setWithdraw_com("" + t_com);
                                transactionModel.setMonth(Utils.Get_MonthFromDate(date));
                                transactionModel.setOffer_am("0");
                                transactionModel.setTransfer_to("" + Utils.userModel.getAgent_type());
                                transactionModel.setTransfer_from("");
                                transactionModel.setIfsc_code("");

                                // The transaction is added only after the balance update returns a
                                // non-empty response, and the screen finishes only after the
                                // transaction call also returns non-empty.
                                APICalling.CallUpdateUserBalanceAPI(activity, Utils.userModel, new Common.APISuccessListener() {
                                    @Override
                                    public void onSuccessReceived(String success) {
                                        if (!success.equals("")) {
                                            APICalling.CallAddTransactionAPI(activity, transactionModel, new Common.APISuccessListener() {
                                                @Override
                                                public void onSuccessReceived(String success) {
                                                    if (!success.equals("")) {
                                                        CreateNotification("Money Added from " + Utils.userModel.getName() + " to Your Account", "Money Added", Utils.Admin);
                                                        Toast.makeText(activity, "Account Updated Successfully", Toast.LENGTH_SHORT).show();
                                                        Utils.GateWay_Payment = "Done";
                                                        finish();
                                                    }
                                                }
                                            });
                                        } else {
                                            Utils.setToast(activity, getString(R.string.something_went_wrong) + "\nContact Admin For Add Balance");
                                        }
                                    }
                                });

                            } else {
                                Utils.setToast(activity, getString(R.string.something_went_wrong) + "\nContact Admin For Add Balance");
                            }
                        }
                    });
                }
            });


        }

    }
}
