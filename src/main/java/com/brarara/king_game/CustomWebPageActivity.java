/*
 * Runs an in-app UPI payment page for one order and credits the user's balance once the gateway
 * confirms it. onCreate takes the order and gateway key from the launching Intent and loads the
 * order's payment URL in a WebView that exposes a JavaScript bridge. When the page reports a
 * result, Check_Status asks the backend for the order's status by client transaction id. Only a
 * confirmed "success" starts AddPoint. AddPoint re-reads the user's balance, adds the order
 * amount, posts a deposit transaction and then closes the screen. The isCall flag and the shared
 * found_model connect the status check to the crediting step.
 */
package com.brarara.king_game;

import android.app.Activity;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.FoundTransactionModel;
import com.brarara.king_game.Model.OrderModel;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomWebPageActivity extends AppCompatActivity {

    
    /**
     * Gateway key read from the "gatewaykey" extra; Check_Status sends it with every status query.
     */
    String upiGatewayKey = "";
    WebView web;
    Activity activity;
    /**
     * The order being paid. The payment URL, client transaction id and credited amount all come
     * from it, so a missing "orderModel" extra fails in Set_Webview.
     */
    OrderModel orderModel;
    ProgressDialog progressDialog;
    /**
     * Once the page has reported any result, back closes the screen directly instead of asking for
     * confirmation first.
     */
    boolean ShowSuccessDialog=false;


    /**
     * Guards crediting so that repeated successful status checks, from the page callback or from
     * onActivityResult, start AddPoint at most once per activity instance.
     */
    boolean isCall = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Utils.SetLanguage(activity);
        setContentView(R.layout.activity_web_page);
        activity = this;
        Utils.Get_Current_User(this);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.Loading));
        progressDialog.setCancelable(false);
        upiGatewayKey = getIntent().getStringExtra("gatewaykey");
        // The order is also stored in the static Utils.orderModel, so other code can read the
        // order currently being paid.
        Utils.orderModel = (OrderModel) getIntent().getSerializableExtra("orderModel");
        orderModel = Utils.orderModel;
        web = (WebView) findViewById(R.id.web);
        Set_Webview(orderModel);
    }

    /**
     * JavaScript must be enabled before the page loads, or the page could not call the "Interface"
     * bridge registered here.
     */
    private void Set_Webview(OrderModel orderModel) {
            web.getSettings().setJavaScriptEnabled(true);
            web.getSettings().setLoadWithOverviewMode(true);
            web.getSettings().setUseWideViewPort(true);
            web.setWebChromeClient(new WebChromeClient());
            web.addJavascriptInterface(new WebviewInterface(), "Interface");
            web.loadUrl(orderModel.getPayment_url());

    }

    /**
     * Methods the payment page calls through window.Interface. Android invokes JavascriptInterface
     * methods on a WebView background thread, not the UI thread.
     */
    public class WebviewInterface {
        /**
         * Called by the page after payment. Both ids are only logged, because the status check
         * looks the order up by the client transaction id held in orderModel.
         */
        @JavascriptInterface
        public void paymentResponse(String client_txn_id, String txn_id) {

            Log.i("FadeMove", txn_id);
            Log.i("FadeMove", client_txn_id);
            Toast.makeText(activity, "Payment has been Done.", Toast.LENGTH_SHORT).show();
            ShowSuccessDialog = true;
            Check_Status();
        }

        /**
         * Called by the page on failure; the activity closes without querying the status.
         */
        @JavascriptInterface
        public void errorResponse() {
            Toast.makeText(activity, "Transaction Error.", Toast.LENGTH_SHORT).show();
            ShowSuccessDialog = true;
          finish();

        }
    }

    /**
     * Returns true when PackageManager knows a package with this name and false when it throws
     * NameNotFoundException.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Create Notification When Transfer Money
     */
    private void CreateNotification(String noti_text,String titleText,String id) {
        // Builds the JSON payload passed to Utils.notifiy: a fixed "Notification" type plus title,
        // message and recipient id. A JSONException is only printed, and then no notification is
        // sent.
        JSONObject data = new JSONObject();
        String title = titleText;
        String msg = noti_text;
        try {
            data.put("NotificationType", "" + "Notification");
            data.put("title", title);
            data.put("msg", msg);
            data.put("id", id);
            Utils.notifiy(data, activity);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Last parsed status response; AddPoint later reads its transaction ids and serializes it into
     * the transaction record.
     */
    FoundTransactionModel found_model;


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with request code 200 and RESULT_OK triggers the same status check as the page
        // callback.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            Check_Status();
        }
    }

    /**
     * Check Payment status by Client Txn id
     */
    public void Check_Status() {

        Common.APISuccessListener successListener = new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                try {
                    found_model = new Gson().fromJson(success, FoundTransactionModel.class);
                    JSONObject jsonObject = new JSONObject(success);
                    // A false top-level status means the lookup itself failed. The server's "msg"
                    // is shown and the screen closes.
                    if (!found_model.getStatus()) {
                        Toast.makeText(activity, "else " + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {

                        // A missing data block or a non-success payment keeps the screen open, so
                        // the user can still pay and be checked again.
                        if (found_model.getData() == null) {
                            Toast.makeText(activity, "2Error in Payment Status,Contact to Admin", Toast.LENGTH_SHORT).show();
                            return;
                        }


                        // The comparison ignores case, so "SUCCESS" and "Success" both pass.
                        if (!found_model.getData().getStatus().toLowerCase().equals("success")) {
                            Toast.makeText(activity, "Paying Payment First By Clicking Pay Bitton", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!isCall) {
                            isCall = true;
                            Toast.makeText(activity, "Payment has been Done.Updating Balance", Toast.LENGTH_SHORT).show();
                            // The amount goes through string conversion and parseInt. A
                            // non-integer amount such as "10.5" throws, and the catch below shows
                            // it in a dialog.
                            new Thread(new AddPoint(Integer.parseInt("" + orderModel.getAmount()))).start();
                        }
                    }

                } catch (JSONException e) {
                    // Both catch blocks show the raw response text with the error, so a malformed
                    // reply can be inspected on the device.
                    new AlertDialog.Builder(CustomWebPageActivity.this).setMessage("JSONException Error" + e.toString() + "\n" + success).show();

                    Toast.makeText(activity, "catch Error" + e.toString(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    new AlertDialog.Builder(CustomWebPageActivity.this).setMessage("catch Error" + e.toString() + "\n" + success).show();
                    Toast.makeText(activity, "catch Error" + e.toString(), Toast.LENGTH_SHORT).show();
                }

            }
        };
        // A network or HTTP failure dismisses the activity's progress dialog and closes the screen
        // without crediting.
        Common.APIErrorListener errorListener = new Common.APIErrorListener() {
            @Override
            public void onErrorReceived(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(activity, "Error Occur During Payment, Contact To Admin", Toast.LENGTH_SHORT).show();
                finish();
            }
        };
        APICalling.Call_Check_Order_Status_APIByKEY(activity, successListener, errorListener, orderModel.getData().getClient_txn_id(), upiGatewayKey);
    }


    Gson gson = new Gson();

    /**
     * Adds the paid amount to the server-side balance. run() passes all work to the UI thread, so
     * the thread only hands the job over.
     */
    public class AddPoint implements Runnable {
        private int amount;

        public AddPoint(int amount) {
            this.amount = amount;
        }

        @Override
        public void run() {

            // The steps chain through callbacks: fetch the user, compute the new balance, post the
            // transaction, then notify and finish. Each step starts only after the previous one
            // succeeds.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.ShowProgressDialog(activity, "Adding");

                    // Fetch the current user balance before adding the paid amount
                    Common.APISuccessListener getUserSuccessListener = new Common.APISuccessListener() {
                        @Override
                        public void onSuccessReceived(String success) {
                            // An empty user response stops the chain with an error toast, and
                            // nothing is credited.
                            if (!success.equals("")) {
                                UserModel old_userModel = gson.fromJson(success, UserModel.class);
                                int tot = 0;
                                // An empty or non-numeric stored balance counts as 0.
                                if (old_userModel.getBalance() != null && !old_userModel.getBalance().equals("")) {
                                    try {
                                        tot = (int) Integer.parseInt(old_userModel.getBalance());
                                    } catch (Exception e) {

                                    }
                                }
                                // For example, a stored balance of "150" and an amount of 100 give
                                // 250. The new balance goes into the shared Utils.userModel and is
                                // recorded as the transaction's resulting balance.
                                int bal = (int) ((float) tot + amount);
                                int t_com = 0;
                                Utils.userModel.setBalance("" + (int) bal);
                                String sre = gson.toJson(found_model);
                                String date = Utils.Get_Date();
                                TransactionModel transactionModel = new TransactionModel("" + orderModel.getAmount(), Utils.userModel.getUserid(), date, Utils.Get_Key(), "", Utils.Online, Utils.Approved, "From User By UPIGateway", Utils.Deposit, Utils.userModel.getBalance());
                                // The transaction id joins the gateway's UPI transaction id,
                                // record id and transaction time with slashes, for example
                                // "U1/7/T", tying the deposit to the gateway record.
                                transactionModel.setTransaction_id(found_model.getData().getUpi_txn_id()+"/"+found_model.getData().getId()+"/"+found_model.getData().getTxnAt());

                                // Users without a phone number are identified on the transaction
                                // by their email instead.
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
                                // The second call overwrites the empty value set just above, so
                                // this field carries the full JSON of the status response.
                                transactionModel.setIfsc_code("" + sre);
                                Common.APISuccessListener trsuccessListener = new Common.APISuccessListener() {
                                    @Override
                                    public void onSuccessReceived(String success) {
                                        // The transaction API returns an empty string on failure.
                                        // The user is then told to contact an admin, and the
                                        // screen stays open.
                                        if (!success.equals("")) {
                                            Utils.HideProgressDialog(activity);
                                            CreateNotification("Money Added from " + Utils.userModel.getName() + " to Your Account", "Money Added", Utils.Admin);
                                            Toast.makeText(activity, "Account Updated Successfully", Toast.LENGTH_SHORT).show();
                                            // Marks the gateway payment as completed in shared
                                            // Utils state for other screens to read.
                                            Utils.GateWay_Payment = "Done";
                                            finish();
                                        } else {
                                            Utils.HideProgressDialog(activity);
                                            Utils.setToast(activity, getString(R.string.something_went_wrong) + "\nContact Admin For Add Balance");

                                        }

                                    }
                                };
                                APICalling.CallAddTransactionAPI2(activity, transactionModel, trsuccessListener);
                            } else {
                                Utils.setToast(activity, getString(R.string.something_went_wrong) + "\nContact Admin For Add Balance");
                            }

                        }
                    };

                    // The balance is fetched fresh from the server instead of read from the cached
                    // Utils.userModel, so the credit builds on the stored value.
                    APICalling.CallGetUserAPI(activity, Utils.userModel, getUserSuccessListener);


                }
            });

        }
    }


    @Override
    public void onBackPressed() {

        // Before the page has reported a result, leaving needs confirmation, because a payment may
        // still be in progress.
        if (ShowSuccessDialog) {
            finish();
        }else {
            new android.app.AlertDialog.Builder(activity).setMessage(getString(R.string.confirm_txt)).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            }).show();
        }

    }
}
