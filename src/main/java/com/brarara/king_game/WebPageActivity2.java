/*
 * Opens the payment page of the order passed in the intent inside a WebView and completes the
 * deposit once the page reports back. Script on the page calls WebviewInterface, exposed as
 * "Interface". A payment report runs Check_Status, which asks the server for the order's status by
 * its client transaction id. Only a success status, and only the first one because of isCall,
 * starts AddPoint. AddPoint builds a deposit TransactionModel from the order and the fetched
 * status, posts it, notifies the admin and closes the screen.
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

import org.json.JSONException;
import org.json.JSONObject;

public class WebPageActivity2 extends AppCompatActivity {
    Activity activity;
    WebView web;
    ProgressDialog progressDialog;
    /**
     * Set once the page reports either outcome; after that, back closes the screen without asking
     * for confirmation.
     */
    boolean ShowSuccessDialog = false;
    /**
     * Stops a second success reply from crediting the same payment twice.
     */
    boolean isCall = false;
    Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Utils.SetLanguage(activity);
        setContentView(R.layout.activity_web_page);
        activity = this;

        // Reuses the cached user if present and loads it from storage only when absent.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        Utils.Get_Current_User(this);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.Loading));
        progressDialog.setCancelable(false);

        // The intent must carry a serialized OrderModel under "orderModel", because Set_Webview
        // and Check_Status dereference it. It is also published through Utils.orderModel.
        Utils.orderModel = (OrderModel) getIntent().getSerializableExtra("orderModel");
        orderModel = Utils.orderModel;

        web = findViewById(R.id.web);
        Set_Webview(orderModel);
    }


    private void Set_Webview(OrderModel orderModel) {
        // The page can only reach the bridge below when JavaScript is enabled.
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        web.setWebChromeClient(new WebChromeClient());
        web.addJavascriptInterface(new WebviewInterface(), "Interface");
        web.loadUrl(orderModel.getPayment_url());
    }

    /**
     * The WebView calls these methods on its own background thread, not on the main thread.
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

    /**
     * Returns true when the package manager knows the given package name; NameNotFoundException is
     * taken to mean the app is not installed.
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
     * Packs the title, the message and the target id into JSON tagged with NotificationType
     * "Notification" and passes it to Utils.notifiy.
     */
    private void CreateNotification(String noti_text, String titleText, String id) {
        JSONObject data = new JSONObject();
        String title = titleText, msg = noti_text;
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
     * Holds the latest status reply so AddPoint can read the gateway ids from it later.
     */
    FoundTransactionModel found_model;

    public void Check_Status() {
        APICalling.Call_Check_Order_Status_API(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                try {
                    found_model = new Gson().fromJson(success, FoundTransactionModel.class);
                    JSONObject jsonObject = new JSONObject(success);
                    // check response valid or not
                    if (found_model.getStatus()) {
                        // check if data was found or not
                        if (found_model.getData() != null) {
                            // The status is lower-cased before comparison, so "SUCCESS" and
                            // "Success" both count as paid.
                            if (found_model.getData().getStatus().toLowerCase().equals("success")) {
                                if (!isCall) {
                                    isCall = true;

                                    Toast.makeText(activity, "Payment has been Done.Updating Balance", Toast.LENGTH_SHORT).show();
                                    // The amount goes through a string before parsing, so a value
                                    // such as "100.50" throws NumberFormatException. The generic
                                    // catch below then shows the error dialog.
                                    new Thread(new AddPoint(Integer.parseInt("" + orderModel.getAmount()))).start();
                                }
                            } else {
                                // payment not completed yet
                                Toast.makeText(activity, "Paying Payment First By Clicking Pay Bitton", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // show error
                            Toast.makeText(activity, "2Error in Payment Status,Contact to Admin", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // show error
                        Toast.makeText(activity, "else 2Error in Payment Status,Contact to Admin", Toast.LENGTH_SHORT).show();
                        // A false status means the reply itself was invalid, so the screen closes.
                        // A missing data block only shows a toast and keeps the page open.
                        finish();
                    }
                } catch (JSONException e) {
                    // Shows the raw server reply next to the exception, so the payload that failed
                    // to parse can be seen.
                    new AlertDialog.Builder(WebPageActivity2.this).setMessage("JSONException Error" + e.toString() + "\n" + success).show();
                    // show error
                    Toast.makeText(activity, "catch Error" + e.toString(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    new AlertDialog.Builder(WebPageActivity2.this).setMessage("catch Error" + e.toString() + "\n" + success).show();
                    // show error
                    Toast.makeText(activity, "catch Error" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Common.APIErrorListener() {
            @Override
            public void onErrorReceived(VolleyError error) {
                // A network failure closes the screen without crediting anything.
                progressDialog.dismiss();

                // show error
                Toast.makeText(activity, "Error Occur During Payment, Contact To Admin", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, orderModel.getData().getClient_txn_id());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When a result returns OK for request code 200, the status is checked again.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // call check status
            Check_Status();
        }
    }

    @Override
    public void onBackPressed() {
        // Until the page has reported, back asks for confirmation. Cancel leaves the payment page
        // open.
        if (ShowSuccessDialog) {
            finish();
        } else {
            new android.app.AlertDialog.Builder(activity)
                    .setMessage(getString(R.string.confirm_txt))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }


    /**
     * Posts the deposit for a confirmed payment. run only schedules the work on the UI thread,
     * because that work shows dialogs and toasts.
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
                    String date = Utils.Get_Date();
                    // The whole status reply is serialized and stored in the transaction's
                    // ifsc_code field, which keeps the gateway data with the record.
                    String sre = gson.toJson(found_model);
                    final TransactionModel transactionModel = new TransactionModel("" + orderModel.getAmount(), Utils.userModel.getUserid(), date, Utils.Get_Key(),
                            "", Utils.Online, Utils.Approved, "From User By UPIGateway",
                            Utils.Deposit, Utils.userModel.getBalance());
                    // The transaction id joins the UPI transaction id, the gateway record id and
                    // the transaction time with "/".
                    transactionModel.setTransaction_id(found_model.getData().getUpi_txn_id() + "/" + found_model.getData().getId() + "/" + found_model.getData().getTxnAt());// utrno
                    // Falls back to the email when the phone is empty, so the record always has a
                    // contact value.
                    if (Utils.userModel.getPhone().equals("")) {
                        transactionModel.setPhoneNumber(Utils.userModel.getEmail());
                    } else {
                        transactionModel.setPhoneNumber(Utils.userModel.getPhone());
                    }
                    transactionModel.setUserName(Utils.userModel.getName());
                    transactionModel.setTime(Utils.Get_Time());
                    transactionModel.setWithdraw_com("0");
                    transactionModel.setMonth(Utils.Get_MonthFromDate(date));
                    transactionModel.setOffer_am("0");
                    transactionModel.setTransfer_to("" + Utils.userModel.getAgent_type());
                    transactionModel.setTransfer_from("" + Utils.User);
                    transactionModel.setIfsc_code("" + sre);

                    APICalling.CallAddTransactionAPI2(activity, transactionModel, new Common.APISuccessListener() {
                        @Override
                        public void onSuccessReceived(String success) {
                            // A non-empty reply counts as success. It notifies the admin id and
                            // sets Utils.GateWay_Payment to "Done" before closing.
                            if (!success.equals("")) {
                                Utils.HideProgressDialog(activity);
                                CreateNotification("Money Added from " + Utils.userModel.getName() + " to Your Account", "Money Added", Utils.Admin);
                                Toast.makeText(activity, "Account Updated Successfully", Toast.LENGTH_SHORT).show();
                                Utils.GateWay_Payment = "Done";
                                finish();
                            } else {
                                Utils.HideProgressDialog(activity);
                                Utils.setToast(activity, getString(R.string.something_went_wrong) + "\nContact Admin For Add Balance");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Set in onCreate from the intent and read by Check_Status and AddPoint.
     */
    OrderModel orderModel;
}
