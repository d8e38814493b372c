/*
 * Lets a user withdraw coins from their main balance, or fold their bonus balance into it. The
 * confirm button and six fixed-amount buttons all lead to SubmitFunction3. It checks the admin's
 * withdraw time windows, the minimum amount, the balance and the chosen payout method, then posts
 * a pending withdraw transaction through APICalling and notifies the admin or the user's agent.
 * The field `method` is written by ShowMethodDialog and read on submit, while user and app
 * settings come from the shared Utils.userModel and Utils.appDetailModel. SetWithdrawTime fills
 * the info text once from cached app details and again when CallAppDetailAPI returns.
 */
package com.brarara.king_game.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.MainActivity;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted in MainActivity, because the merge and withdraw callbacks cast getActivity() to
 * it to refresh the balance and pop the back stack.
 */
public class WithdrawMoneyFragment extends Fragment {


    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Activity activity;
    EditText tv_amount;
    TextView tv_select;
    TextView tv_detail;
    /**
     * Payout method label chosen in ShowMethodDialog; it stays empty until the user picks one, and
     * SubmitFunction3 refuses to submit while it is empty.
     */
    String method = "";
    Gson gson = new Gson();
    ProgressDialog progressDialog;
    /**
     * Root view kept as a field so SubmitFunction3 and its network callback can find btnConfirm
     * and toggle it.
     */
    View view;

    private String mParam1;
    private String mParam2;

    public WithdrawMoneyFragment() {

    }

    /**
     * Standard fragment factory: arguments go through a Bundle so they survive the fragment being
     * recreated by the system.
     */
    public static WithdrawMoneyFragment newInstance(String param1, String param2) {
        WithdrawMoneyFragment fragment = new WithdrawMoneyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wires every button once per view creation; the progress dialog and views are bound here,
        // so all click handlers below depend on this having run.
        view = inflater.inflate(R.layout.fragment_withdraw_money, container, false);
        activity = getActivity();
        progressDialog = new ProgressDialog(activity);
        tv_select = view.findViewById(R.id.tv_select);
        tv_amount = view.findViewById(R.id.tv_amount);
        tv_detail = view.findViewById(R.id.tvdetail);
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowMethodDialog(tv_select);
            }
        });
        view.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validates the typed amount in order: empty, not positive, below minimum, above
                // balance. Example with minimum 500 and balance 800: typing 300 shows the minimum
                // error with "500", typing 900 shows the balance error, and typing 600 goes on to
                // SubmitFunction3.
                String min_wd = MinWithdraw();
                String coins = tv_amount.getText().toString().trim();
                if (coins.equals("")) {
                    tv_amount.setError(getString(R.string.Enter_Amount));
                    tv_amount.requestFocus();
                    return;
                }
                int am = Utils.GetINT(coins);
                if (am <= 0) {
                    tv_amount.setError(getString(R.string.Enter_Valid_Amount));
                    tv_amount.requestFocus();
                    return;
                }
                if (am < Utils.GetINT(min_wd)) {
                    tv_amount.setError(getString(R.string.Minimum_Withdrawal_Amt) + min_wd);
                    tv_amount.requestFocus();
                    return;
                }
                if (am > Utils.GetINT(Utils.userModel.getBalance())) {
                    tv_amount.setError(getString(R.string.Insufficient_Balance) + Utils.userModel.getBalance());
                    tv_amount.requestFocus();
                    return;
                }
                // SubmitFunction3 repeats the minimum and balance checks, so the fixed-amount
                // buttons below, which skip this field, are still bounded by them.
                SubmitFunction3("" + coins);
            }
        });

        // Shows timings right away from cached app details, so the text is not blank while the
        // refresh below is in flight.
        if (Utils.appDetailModel != null) {
            SetWithdrawTime();
        }
        APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                // An empty response string is treated as failure, so the text is only redrawn
                // after a successful refresh of the app details.
                if (!success.equals("")) {
                    SetWithdrawTime();
                }
            }
        });

        view.findViewById(R.id.btnMarge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Merging is offered only when the bonus balance parses to more than zero.
                if (Utils.GetINT(Utils.userModel.getBonus_balance()) <= 0) {
                    Toast.makeText(activity, "Your Bonus Balance Already Zero (0)", Toast.LENGTH_SHORT).show();
                    return;
                }
                MergeBalance();
            }
        });
        // Each preset amount submits directly without touching tv_amount; the time, minimum,
        // balance and method checks inside SubmitFunction3 still apply.
        view.findViewById(R.id.tv_500).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubmitFunction3("500");
            }
        });
        view.findViewById(R.id.tv_1000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubmitFunction3("1000");
            }
        });
        view.findViewById(R.id.tv_1500).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubmitFunction3("1500");
            }
        });
        view.findViewById(R.id.tv_2000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubmitFunction3("2000");
            }
        });
        view.findViewById(R.id.tv_2500).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubmitFunction3("2500");
            }
        });
        view.findViewById(R.id.tv_3000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubmitFunction3("3000");
            }
        });
        return view;
    }

    /**
     * Asks for confirmation, then on "Yes" posts an approved merge transaction whose amount is the
     * whole bonus balance. On a non-empty response it toasts and has MainActivity reload the
     * balance; "No" only dismisses the dialog.
     */
    private void MergeBalance() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Merge Balance");
        builder.setMessage("Are You Sure You Want To Merge Balance And Bonus Balance...?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String key = Utils.Get_Key();
                String data_time = Utils.Get_Date();
                int bonus_bal = Utils.GetINT(Utils.userModel.getBonus_balance());
                // The amount is the bonus balance at the moment "Yes" is tapped, and the current
                // main balance is passed as the final argument.
                TransactionModel depositModel = new TransactionModel("" + bonus_bal, Utils.userModel.getUserid(),
                        data_time, key, Utils.Offline, method, Utils.Approved,
                        "Merge Bonus & Balance", Utils.Merge_Bal, Utils.userModel.getBalance());


                depositModel.setTransaction_id("Merge Balance");
                depositModel.setMonth(Utils.Get_MonthFromDate(data_time));
                // Falls back to the email as the contact value for users who registered without a
                // phone number.
                if (Utils.userModel.getPhone().equals("")) {
                    depositModel.setPhoneNumber(Utils.userModel.getEmail());
                } else {
                    depositModel.setPhoneNumber(Utils.userModel.getPhone());
                }
                depositModel.setUserName(Utils.userModel.getName());
                depositModel.setWithdraw_com("0");
                depositModel.setTime(Utils.Get_Time());
                depositModel.setOffer_am("0");
                depositModel.setTransfer_to("" + Utils.userModel.getAgent_type());
                depositModel.setTransfer_from(Utils.User);
                depositModel.setIfsc_code("");
                APICalling.CallAddTransactionAPI2(activity, depositModel, new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String success) {
                        // Empty means the API call failed, so no toast and no balance refresh
                        // happen in that case.
                        if (!success.equals("")) {
                            Toast.makeText(activity, "Merge Successfully", Toast.LENGTH_SHORT).show();
                            ((MainActivity) getActivity()).Set_Balance();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builder.show();
    }

    /** The admin's minimum withdrawal, or 500 when the app details hold none. */
    private String MinWithdraw() {
        // Null is checked before equals, so missing settings fall through to the default instead
        // of throwing.
        if (Utils.appDetailModel != null && Utils.appDetailModel.getMinwithdraw() != null &&
                !Utils.appDetailModel.getMinwithdraw().equals("")) {
            return Utils.appDetailModel.getMinwithdraw();
        }
        return "500";
    }

    /**
     * Parses two 12-hour times such as "10:00 AM" and "06:00 PM" and hands them to
     * Utils.GetTimeDifference. If either time fails to parse, the exception is swallowed and "" is
     * returned.
     */
    private String GetHours(String start, String end) {
        String str = "";
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        try {
            Date date1 = sdf.parse(start);
            Date date2 = sdf.parse(end);
            str = Utils.GetTimeDifference(date1, date2);
        } catch (ParseException e) {
        }
        return str;
    }

    /**
     * Builds the info text from the minimum withdrawal and the enabled time windows, and draws
     * nothing when app details are absent.
     */
    private void SetWithdrawTime() {
        if (Utils.appDetailModel != null) {
            String time1 = "";
            String time2 = "";
            try {
                // withdraw_time holds two time windows followed by their enabled flags, separated by "-"
                if (!Utils.appDetailModel.getWithdraw_time().equals("")) {
                    // Example: "10:00 AM-12:00 PM-04:00 PM-06:00 PM-true-false" splits into six
                    // parts, giving time1 = "10:00 AM-12:00 PM" and an empty time2. Because "-" is
                    // the separator, no time may contain one. With fewer than six parts, the index
                    // access throws, the catch below swallows it, and tv_detail keeps its old
                    // text.
                    String[] str_arr = Utils.appDetailModel.getWithdraw_time().split("-");
                    if (str_arr[4].trim().equals("true")) {
                        time1 = str_arr[0].trim() + "-" + str_arr[1];
                    }
                    if (str_arr[5].trim().equals("true")) {
                        time2 = str_arr[2].trim() + "-" + str_arr[3];
                    }
                }
                // The header is always written; a window line is added only for each enabled
                // window, so with both disabled the note ends after the timing heading.
                String str_note = getString(R.string.Minimum_Withdrawal_Amt) + " ₹ " + Utils.appDetailModel.getMinwithdraw() + "\n" +
                        " Withdraw Request Timing\n";
                if (!time1.equals("")) {
                    str_note += time1;
                }
                if (!time2.equals("")) {
                    str_note += "\n" + time2;
                }
                tv_detail.setText(str_note);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Full withdraw path. It checks time windows, minimum, balance, the chosen method and its
     * stored account detail, plus the bank minimum for "Bank". Then it disables confirm, shows
     * progress and posts a pending Withdraw transaction. Any failed check returns early with an
     * error, toast or field error, and nothing is sent.
     */
    private void SubmitFunction3(String Amt) {
        if (Utils.appDetailModel != null) {
            try {
                boolean ischeck1 = true;
                boolean ischeck2 = true;
                String str = "";
                if (!Utils.appDetailModel.getWithdraw_time().equals("")) {
                    String[] str_arr = Utils.appDetailModel.getWithdraw_time().split("-");
                    // When neither window is enabled, both flags start true and there is no time
                    // restriction. Otherwise both start false and each enabled window overwrites
                    // its own flag. Example: flags "true","false" leave ischeck2 false, so window
                    // one alone decides.
                    ischeck1 = !str_arr[4].trim().equals("true") && !str_arr[5].trim().equals("true");
                    ischeck2 = ischeck1;
                    // A single GameModel is reused; the second window overwrites the first
                    // window's time and hours before its own Time_Left5 check.
                    GameModel gameModel = new GameModel();
                    if (str_arr[4].trim().equals("true")) {
                        str += str_arr[0].trim() + "-" + str_arr[1] + "\n";
                        String get_h = GetHours(str_arr[0].trim(), str_arr[1].trim());
                        gameModel.setTime12format(str_arr[0].trim() + "-" + str_arr[1]);
                        gameModel.setGante(get_h);
                        // A window counts as open only when Utils.Time_Left5 returns exactly
                        // "PLAY_GAME" for it.
                        ischeck1 = Utils.Time_Left5(gameModel).equals("PLAY_GAME");
                    }
                    if (str_arr[5].trim().equals("true")) {
                        str += str_arr[2].trim() + "-" + str_arr[3];
                        String get_h = GetHours(str_arr[2].trim(), str_arr[3].trim());
                        gameModel.setTime12format(str_arr[2].trim() + "-" + str_arr[3]);
                        gameModel.setGante(get_h);
                        ischeck2 = Utils.Time_Left5(gameModel).equals("PLAY_GAME");
                    }
                }
                // Blocks only when every enabled window is closed; the dialog lists the enabled
                // windows collected in str.
                if (!ischeck1 && !ischeck2) {
                    Utils.ShowErrorDialog(activity, "Please Check Withdraw Timing\n" + str);
                    return;
                }
            } catch (Exception e) {

            }

        }


        // Amt is either the trimmed typed text already checked in the confirm handler or one of
        // the fixed preset literals.
        int am = Integer.parseInt(Amt);
        String min_wd = MinWithdraw();
        if (am < Utils.GetINT(min_wd)) {
            Utils.ShowErrorDialog(activity, getString(R.string.Minimum_Withdrawal_Amt) + min_wd);
            return;
        }
        if (am > Utils.GetINT(Utils.userModel.getBalance())) {
            Utils.ShowErrorDialog(activity, getString(R.string.Insufficient_Balance) + Utils.userModel.getBalance());
            return;
        }
        // Starts from the label text, which ShowMethodDialog sets to the stored detail; each
        // method branch below replaces it with the value read from the user profile.
        String detail = tv_select.getText().toString().trim();
        if (method.equals("")) {
            tv_select.setError(getString(R.string.Select_Method));
            tv_select.requestFocus();
            return;
        }
        // The wallet-style branches follow one rule: copy the profile value into detail, and stop
        // with a toast if the user has not saved one in the account section.
        if (method.equals("UPI")) {
            detail = Utils.userModel.getUpi();
            if (Utils.userModel.getUpi().equals("")) {
                Toast.makeText(activity, getString(R.string.First_add_UPI_detail_in_account_section), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (method.equals("Paytm")) {
            detail = Utils.userModel.getPaytm();
            if (Utils.userModel.getPaytm().equals("")) {
                Toast.makeText(activity, getString(R.string.First_add_Paytm_detail_in_account_section), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (method.equals("GPay")) {
            detail = Utils.userModel.getGpay();
            if (Utils.userModel.getGpay().equals("")) {
                Toast.makeText(activity, getString(R.string.First_add_UPI_detail_in_account_section), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (method.equals("Phonepe")) {
            detail = Utils.userModel.getPhonepe();
            if (Utils.userModel.getPhonepe().equals("")) {
                Toast.makeText(activity, getString(R.string.First_add_UPI_detail_in_account_section), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Bank payouts require a saved account number and pack account number, IFSC and bank name
        // into one detail string.
        if (method.equals("Bank")) {
            if (Utils.userModel.getAccountnumber().equals("")) {
                Toast.makeText(activity, getString(R.string.First_add_Bank_detail_in_account_section), Toast.LENGTH_SHORT).show();
                return;
            }
            detail = "Acc No. = " + Utils.userModel.getAccountnumber() + ",IFSC = " + Utils.userModel.getIfsccode() + ",Name = " + Utils.userModel.getBankname();

            // Bank withdrawals have their own, larger floor. Example: when stipulated_am is
            // missing or empty, the floor is 50000, so a 3000 bank request is refused even though
            // it passes the general minimum.
            String min_bank_am = "50000";
            if (Utils.appDetailModel != null && Utils.appDetailModel.getStipulated_am() != null &&
                    !Utils.appDetailModel.getStipulated_am().equals("")) {
                min_bank_am = Utils.appDetailModel.getStipulated_am();
            }
            if (Utils.GetINT(Amt) < Utils.GetINT(min_bank_am)) {
                Utils.ShowErrorDialog(activity, "Minimum Withdraw Amount For Bank is " + min_bank_am);
                return;
            }

        }

        // The QR branch rejects a null or empty stored QR, and also rejects a stored QR address
        // with one specific storage-host prefix, asking the user to upload the scanner again.
        if (method.equals("QR")) {
            if (Utils.userModel.getUser_payment_qr() == null) {
                Toast.makeText(activity, getString(R.string.First_add_QR_detail_in_account_section), Toast.LENGTH_SHORT).show();
                return;
            } else {
                detail = Utils.userModel.getUser_payment_qr();
                if (Utils.userModel.getUser_payment_qr().equals("")) {
                    Toast.makeText(activity, getString(R.string.First_add_QR_detail_in_account_section), Toast.LENGTH_SHORT).show();
                    return;
                } else if (Utils.userModel.getUser_payment_qr().startsWith("https://firebasestorage.googleapis.com")) {
                    Utils.ShowErrorDialog(activity, "कृपया अपने बैंक डिटेल्स ऑप्शन में स्कैनर दोबारा एड करें।\n\n" +
                            "Please add the scanner again in your bank details options.");
                    return;
                }
            }

        }

        // Confirm is disabled before the async call so repeated taps cannot submit twice; both
        // callback branches turn it back on.
        view.findViewById(R.id.btnConfirm).setEnabled(false);
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        String finalDetail = detail;
        int al = Utils.GetINT(Utils.userModel.getBalance());
        // The balance after withdrawal is computed locally, e.g. balance 2000 minus 500 gives
        // "1500", and passed as the final constructor argument.
        int al2 = al - am;
        String key = Utils.Get_Key();
        String data_time = Utils.Get_Date();
        // The method label fills two constructor slots, and the status is Utils.Pending with the
        // Utils.Withdraw type.
        TransactionModel depositModel = new TransactionModel("" + am, Utils.userModel.getUserid(),
                data_time, key, method, method, Utils.Pending, "", Utils.Withdraw, "" + al2);


        // The transaction id slot carries the payout detail, such as the profile value, the bank
        // string or the QR address.
        depositModel.setTransaction_id(finalDetail);
        depositModel.setMonth(Utils.Get_MonthFromDate(data_time));
        if (Utils.userModel.getPhone().equals("")) {
            depositModel.setPhoneNumber(Utils.userModel.getEmail());
        } else {
            depositModel.setPhoneNumber(Utils.userModel.getPhone());
        }
        depositModel.setUserName(Utils.userModel.getName());
        depositModel.setWithdraw_com("0");
        depositModel.setTime(Utils.Get_Time());
        depositModel.setOffer_am("0");
        depositModel.setTransfer_to("" + Utils.userModel.getAgent_type());
        depositModel.setTransfer_from("");
        depositModel.setIfsc_code("");

        // On a non-empty response it toasts, hides progress, notifies the admin or agent,
        // refreshes the balance, clears the field, re-enables confirm and leaves the screen. On an
        // empty response it only hides progress and re-enables confirm.
        APICalling.CallAddTransactionAPI2(activity, depositModel, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (!success.equals("")) {
                    Utils.setToast(activity, "Request Submited");
                    Utils.HideProgressDialog(activity);
                    SendNotification();
                    ((MainActivity) getActivity()).Set_Balance();
                    tv_amount.setText("");
                    view.findViewById(R.id.btnConfirm).setEnabled(true);
                    ((MainActivity) getActivity()).getSupportFragmentManager().popBackStack();

                } else {
                    Utils.HideProgressDialog(activity);
                    view.findViewById(R.id.btnConfirm).setEnabled(true);
                }
            }
        });
    }

    /**
     * Each option sets `method`, writes its label into textView, then writes the stored profile
     * detail into tv_select. Since the only caller passes tv_select, the label is immediately
     * replaced by the account value, or by "QR" for the QR option.
     */
    public void ShowMethodDialog(TextView textView) {
        Dialog dialog = new Dialog(activity);
        Dialog dialog_cate = dialog;
        View v = getLayoutInflater().inflate(R.layout.dialog_select_payment_method, null);
        v.findViewById(R.id.tv_upi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method = "UPI";
                textView.setText("UPI");
                tv_select.setText("" + Utils.userModel.getUpi());
                dialog_cate.dismiss();
            }
        });
        v.findViewById(R.id.tv_paytm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method = "Paytm";
                textView.setText("Paytm");
                tv_select.setText("" + Utils.userModel.getPaytm());
                dialog_cate.dismiss();
            }
        });
        v.findViewById(R.id.tv_phonepe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method = "Phonepe";
                textView.setText("Phonepe");
                tv_select.setText("" + Utils.userModel.getPhonepe());
                dialog_cate.dismiss();
            }
        });
        v.findViewById(R.id.tv_gp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method = "GPay";
                textView.setText("GPay");
                tv_select.setText("" + Utils.userModel.getGpay());
                dialog_cate.dismiss();
            }
        });
        v.findViewById(R.id.tv_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method = "Bank";
                textView.setText("Bank");
                tv_select.setText("" + Utils.userModel.getAccountnumber());
                dialog_cate.dismiss();
            }
        });
        v.findViewById(R.id.tv_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                method = "QR";
                textView.setText("QR");
                tv_select.setText("QR");
                dialog_cate.dismiss();
            }
        });
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_cate.dismiss();
            }
        });
        v.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_cate.dismiss();
            }
        });
        // Window features must be requested before setContentView, otherwise Android throws when
        // the content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        // The window only exists reliably once shown, so the transparent background and centering
        // are applied after show().
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

        // Clears the "select method" error that SubmitFunction3 may have set on this field.
        textView.setError(null);
    }

    /**
     * The target is Utils.Admin when the agent type is null, empty or equal to Utils.Admin; any
     * other agent type sends the notification to the user's agent id.
     */
    private void SendNotification() {
        if (Utils.userModel.getAgent_type() != null) {
            if (!Utils.userModel.getAgent_type().equals("")) {
                if (Utils.userModel.getAgent_type().equals(Utils.Admin)) {
                    CreateNotification("Withdraw Request from " + Utils.userModel.getName(), "Withdraw request", Utils.Admin);
                } else {
                    CreateNotification("Withdraw Request from " + Utils.userModel.getName(), "Withdraw request", Utils.userModel.getAgent_id());
                }
            } else {
                CreateNotification("Withdraw Request from " + Utils.userModel.getName(), "Withdraw request", Utils.Admin);
            }
        } else {
            CreateNotification("Withdraw Request from " + Utils.userModel.getName(), "Withdraw request", Utils.Admin);
        }
    }

    /**
     * Packs type, title, message and target id into a JSON object for Utils.notifiy; a
     * JSONException is printed, and no notification is sent.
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
