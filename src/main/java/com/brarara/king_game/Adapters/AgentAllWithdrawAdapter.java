/*
 * Shows a list of withdrawal transactions in a RecyclerView and lets the signed-in user settle the
 * pending ones. onBindViewHolder fills each row from a TransactionModel, SetMethod renders the
 * payout details, and a menu icon offers approve or reject for rows whose status is neither
 * approved nor rejected. Approval sends a new status and note through APICalling. Rejection first
 * reads the requester's account, credits the withdrawn amount back to its balance and then updates
 * the transaction, writing the old balance back if that last call fails. After a successful update
 * the shared list is refreshed, the host activity recomputes its totals from it, and a push
 * payload is sent through Utils.
 */
package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.AdminModule.AgentWithdrawHistory_Activity;
import com.brarara.king_game.AdminModule.AllWithdrawRequest_Activity;
import com.brarara.king_game.AdminModule.FullImageActivity;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter whose context must be an Activity, because click handlers cast it that way. The approve
 * and reject callbacks cast it further to AgentWithdrawHistory_Activity to call SetTotalAm, so any
 * other host would throw ClassCastException once an update succeeds.
 */
public class AgentAllWithdrawAdapter extends RecyclerView.Adapter<AgentAllWithdrawAdapter.VideoViewHolder> {

    /**
     * The constructor stores the caller's list reference directly. Replacements made here are
     * therefore seen by the host activity, which recomputes its totals from this same list.
     */
    ArrayList<TransactionModel> list;
    LayoutInflater inflater;
    /**
     * Used for inflating, Glide loads, string resources, starting activities and every Activity
     * cast in the callbacks.
     */
    Context context;
    /**
     * One Gson instance, reused to turn the JSON string from the get-user call into a UserModel
     * during rejection.
     */
    Gson gson = new Gson();

    /**
     * The inflater is derived once from the given context and reused for every row.
     */
    public AgentAllWithdrawAdapter(Context context, ArrayList<TransactionModel> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself. The parent is
        // still passed so the row's layout params are resolved against it.
        return new VideoViewHolder(inflater.inflate(R.layout.withdraw_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // getItemCount already returns 0 for an empty list. This guard also keeps list.get from
        // ever being reached without rows.
        if (list.size() > 0) {
            TransactionModel model = list.get(position);
            holder.name.setText(model.getTransaction_id());
            holder.phone.setText(model.getAmount() + " ₹");
            holder.phone.setText(Html.fromHtml("<font color=#CA0517>Amount:-</font> ₹ " + model.getAmount() ));
            // The amount and the note end up as two red-labelled lines. For example, amount "500"
            // and note "Approved By Agent ( name )" render as "Amount:- ₹ 500" and then
            // "Action:-Approved By Agent ( name )".
            holder.phone.setText(Html.fromHtml("<font color=#CA0517>Amount:-</font> ₹ " + model.getAmount() + "<br>" + "<font color=#CA0517>Action:-</font>" + model.getNote()));
            SetMethod(holder.cntnt, model, new UserModel());
            holder.cntnt.setVisibility(View.VISIBLE);
            holder.tv_time.setText(model.getBalance());
            holder.tv_time.setText("₹ " + model.getAmount());
            holder.tv_time.setText("");
            // The raw status string is shown here; its colour is chosen at the end of this method.
            holder.tv_status.setText(model.getStatus());
            // Date and time are joined with a single space, exactly as stored on the model.
            holder.tv_date_time.setText(model.getDate() + " " + model.getTime());
            holder.tv_date_time.setTextSize(14);

            // The row title combines user name, phone number and transfer target in the form
            // "userName/phone ( transfer_to )".
            holder.name.setText(model.getUserName() + "/"+model.getPhoneNumber()+" ( "+model.getTransfer_to() + " )");
            SetMethod(holder.cntnt, model, new UserModel());

            // Tapping the title opens a WhatsApp chat link built from the stored number after a
            // +91 prefix, with "Hi," as the prefilled text.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.Open_WhatsApp((Activity) context, "https://wa.me/+91" + model.getPhoneNumber() +"?text=Hi,");
                }
            });

            // For QR payouts the transaction id field holds an image link. Glide loads it into the
            // avatar, and tapping opens it full screen through the "link" extra. Other methods
            // show the fixed transaction drawable instead.
            if (model.getPayment_Method().equals("QR")) {
                Glide.with(context).load(model.getTransaction_id()).into(holder.user_img);
                holder.user_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, FullImageActivity.class).putExtra("link", model.getTransaction_id()));
                    }
                });
            }
            else
            {
                holder.user_img.setImageResource(R.drawable.transaction);
            }
            // Statuses are compared with equals against the Utils constants. Only a row whose
            // status matches neither Approved nor Rejected gets a dialog with the options
            // Approved, Rejected and Cancel.
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (model.getStatus().equals(Utils.Approved)) {
                        String[] str = {"Delete", "Cancel"};
                    } else if (model.getStatus().equals(Utils.Rejected)) {
                        String[] str = {"Delete", "Cancel"};
                    } else {
                        String[] str = {Utils.Approved, Utils.Rejected, "Cancel"};
                        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
                        builder.setTitle("Select Option");
                        builder.setItems(str, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Each option label is tested with its own if. Since the labels
                                // differ, exactly one branch runs for a tap.
                                if (str[i].equals("Cancel")) {
                                    dialogInterface.dismiss();
                                }
                                if (str[i].equals("Delete")) {
                                    if (Utils.userModel.getUser_type().equals(Utils.Agent) || Utils.userModel.getUser_type().equals(Utils.Admin)) {
                                        Toast.makeText(context, "You Can't Delete Any Transaction", Toast.LENGTH_SHORT).show();
                                    } else {
                                        String url = Utils.BASE_URL + "deleteTransaction/" + model.getKey();
                                        APICalling.CallDeleteAPI((Activity) context, url, new Common.APISuccessListener() {
                                            @Override
                                            public void onSuccessReceived(String success) {
                                                if (success.equals("Yes")) {
                                                    int pos = list.indexOf(model);
                                                    if (pos != -1) {
                                                        list.remove(pos);
                                                        notifyItemRemoved(pos);
                                                    }
                                                    ((AgentWithdrawHistory_Activity) context).SetTotalAm(list);
                                                }
                                            }
                                        });
                                    }
                                }
                                // model1 is a minimal object carrying only key, note and status,
                                // so the update call sends just those fields. The note names the
                                // approver's role from Utils.userModel's user type: Admin and
                                // Super_Admin get their own wording, and any other type is
                                // labelled Agent.
                                if (str[i].equals(Utils.Approved)) {
                                    TransactionModel model1 = new TransactionModel();
                                    model1.setKey(model.getKey());
                                    if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
                                        model.setNote("Approved By Admin ( " + Utils.userModel.getName()+" )");
                                        model1.setNote("Approved By Admin ( " + Utils.userModel.getName()+" )");
                                    }
                                    else if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                                        model.setNote("Approved By Super Admin ( " + Utils.userModel.getName()+" )");
                                        model1.setNote("Approved By Super Admin ( " + Utils.userModel.getName()+" )");
                                    }
                                    else {
                                        model.setNote("Approved By Agent ( " + Utils.userModel.getName()+" )");
                                        model1.setNote("Approved By Agent ( " + Utils.userModel.getName()+" )");
                                    }
                                    model1.setStatus(Utils.Approved);
                                    // The bound row object is changed before the request. On
                                    // success the same instance can then be written back into the
                                    // list and redrawn without another fetch.
                                    model.setStatus(Utils.Approved);
                                    // The progress dialog opened here is hidden in both the
                                    // success and the failure branch of the callback.
                                    Utils.ShowProgressDialog((Activity) context, "Updating");
                                    APICalling.CallUpdateTransactionAPI((Activity) context, model1, new Common.APISuccessListener() {
                                        @Override
                                        public void onSuccessReceived(String success) {
                                            // The APICalling callbacks signal failure with an
                                            // empty string; this code treats any other string as
                                            // success.
                                            if (!success.equals("")) {
                                                Utils.HideProgressDialog((Activity) context);
                                                // indexOf finds the row by the model's equality. If
                                                // it is gone (-1), the set is skipped, but the whole
                                                // list is still redrawn and the totals recomputed.
                                                int pos = list.indexOf(model);
                                                if (pos != -1) list.set(pos, model);
                                                notifyDataSetChanged();
                                                ((AgentWithdrawHistory_Activity) context).SetTotalAm(list);
                                                // The approval payload carries the requester's user
                                                // id and is handed to Utils.notifiy without a device
                                                // token.
                                                CreateNotification("Your Withdraw Request Approved By Admin,Check Amount in Your Bank","Approved",model.getUserId());
                                            } else {
                                                Utils.HideProgressDialog((Activity) context);
                                                Utils.setToast((Activity) context, context.getString(R.string.something_went_wrong));
                                            }
                                        }
                                    });
                                }
                                // Rejection sets key, status and note the same way approval does,
                                // but it also returns the withdrawn amount to the requester before
                                // the transaction itself is updated.
                                if (str[i].equals(Utils.Rejected)) {
                                    TransactionModel model1 = new TransactionModel();
                                    model1.setKey(model.getKey());
                                    model.setStatus(Utils.Rejected);

                                    model1.setStatus(Utils.Rejected);

                                    if (Utils.userModel.getUser_type().equals(Utils.Admin)){
                                        model.setNote("Rejected By Admin ( " + Utils.userModel.getName()+" )");
                                        model1.setNote("Rejected By Admin ( " + Utils.userModel.getName()+" )");
                                    }
                                    else   if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)){
                                        model.setNote("Rejected By Super Admin ( " + Utils.userModel.getName()+" )");
                                        model1.setNote("Rejected By Super Admin ( " + Utils.userModel.getName()+" )");
                                    }
                                    else {
                                        model.setNote("Rejected By Agent ( " + Utils.userModel.getName()+" )");
                                        model1.setNote("Rejected By Agent ( " + Utils.userModel.getName()+" )");
                                    }
                                    UserModel userModel = new UserModel();
                                    // The transaction's phone field may hold an email address. A
                                    // value containing "@" is set as the lookup email, and
                                    // anything else as the lookup phone.
                                    if (model.getPhoneNumber().contains("@")){
                                        userModel.setEmail(model.getPhoneNumber());
                                    }
                                    else {
                                        userModel.setPhone(model.getPhoneNumber());
                                    }

                                    // One progress dialog spans all three chained calls, and each
                                    // failure branch below hides it again.
                                    Utils.ShowProgressDialog((Activity) context, "Updating");
                                    APICalling.CallGetUserAPI((Activity) context,userModel,new Common.APISuccessListener() {
                                        @Override
                                        public void onSuccessReceived(String success) {
                                            if (!success.equals("")) {
                                                // This parsed account shadows the lookup object
                                                // above. From here on, userModel means the
                                                // requester's account as the server returned it.
                                                UserModel userModel = gson.fromJson(success,UserModel.class);
                                                // Amount and current balance are parsed as int, and
                                                // a null balance counts as 0. For example, amount
                                                // "500" with balance "1200" gives a total of 1700,
                                                // which is stored on the fetched user and on both
                                                // transaction objects. A non-integer string would
                                                // throw NumberFormatException here.
                                                int am = Integer.parseInt(model.getAmount());
                                                int curr = 0;
                                                if (userModel.getBalance()!=null){
                                                    curr = Integer.parseInt(userModel.getBalance());
                                                }
                                                int total = am + curr;
                                                model.setBalance(""+total);
                                                userModel.setBalance(""+total);
                                                model1.setBalance(""+total);
                                                // The balance write must succeed before the
                                                // transaction is marked rejected. If it fails, the
                                                // transaction update is never sent and only the
                                                // error toast appears.
                                                APICalling.CallUpdateUserBalanceAPI((Activity) context, userModel, new Common.APISuccessListener() {
                                                    @Override
                                                    public void onSuccessReceived(String success) {
                                                        if (!success.equals("")) {
                                                            APICalling.CallUpdateTransactionAPI((Activity) context, model1, new Common.APISuccessListener() {
                                                                @Override
                                                                public void onSuccessReceived(String success) {
                                                                    if (!success.equals("")) {
                                                                        Utils.HideProgressDialog((Activity) context);
                                                                        // Same refresh as in approval: put the changed model
                                                                        // back, redraw all rows, and let the host recompute
                                                                        // totals from the list.
                                                                        int pos = list.indexOf(model);
                                                                        if (pos != -1) list.set(pos, model);
                                                                        notifyDataSetChanged();
                                                                        ((AgentWithdrawHistory_Activity) context).SetTotalAm(list);
                                                                        // The rejection payload goes to a single recipient.
                                                                        // The fetched user's getDob() value is passed as the
                                                                        // token argument of notifiy_Single.
                                                                        CreateNotification2("Your Withdraw Request Rejected By Admin, For More Detail Contact To Admin","Rejected",model.getUserId(),userModel.getDob());
                                                                    } else {
                                                                        // If the transaction update fails, the balance is
                                                                        // written back as total minus amount, which equals
                                                                        // the balance read before the credit: 1700 - 500 =
                                                                        // 1200 in the example. The result of that second
                                                                        // write is not checked.
                                                                        userModel.setBalance("" + (total - am));
                                                                        APICalling.CallUpdateUserBalanceAPI((Activity) context, userModel, new Common.APISuccessListener() {
                                                                            @Override
                                                                            public void onSuccessReceived(String success) {
                                                                            }
                                                                        });
                                                                        Utils.HideProgressDialog((Activity) context);
                                                                        Utils.setToast((Activity) context, context.getString(R.string.something_went_wrong));
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            Utils.HideProgressDialog((Activity) context);
                                                            Utils.setToast((Activity) context, context.getString(R.string.something_went_wrong));
                                                        }
                                                    }
                                                });
                                            } else {
                                                Utils.HideProgressDialog((Activity) context);
                                                Utils.setToast((Activity) context, context.getString(R.string.something_went_wrong));
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        builder.show();
                    }
                }
            });
            // Approved shows green, Rejected red and Pending the c1 colour. Any other status
            // leaves the text colour unchanged.
            if (model.getStatus().equals(Utils.Approved)) {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.green));
            } else if (model.getStatus().equals(Utils.Rejected)) {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
            } else if (model.getStatus().equals(Utils.Pending)) {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.c1));
            }
        }
    }


    /**
     * Writes the payout details for a transaction into cntnt and sets what a tap on cntnt does.
     * The source of the details depends on whether userModel carries a user id.
     */
    private void SetMethod(TextView cntnt, TransactionModel model, UserModel userModel) {
        // Without a user id, the details come from the transaction itself. The transaction id
        // field is shown under a label chosen by payment method, and only the Bank branch omits
        // the trailing line break.
        if (userModel.getUserid() == null) {
            if (model.getPayment_Method().equals("UPI")) {
                cntnt.setText(Html.fromHtml(
                        "<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" +
                                "<font color=#CA0517>UPI:- </font>" + model.getTransaction_id() + "<br>"
                ));
            } else if (model.getPayment_Method().equals("Paytm")) {
                cntnt.setText(Html.fromHtml(
                        "<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" +
                                "<font color=#CA0517>Paytm:- </font>" + model.getTransaction_id() + "<br>"
                ));
            } else if (model.getPayment_Method().equals("Phonepe")) {
                cntnt.setText(Html.fromHtml(
                        "<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" +
                                "<font color=#CA0517>Phonepe:- </font>" + model.getTransaction_id() + "<br>"
                ));
            } else if (model.getPayment_Method().equals("GPay")) {
                cntnt.setText(Html.fromHtml(
                        "<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" +
                                "<font color=#CA0517>GPay:- </font>" + model.getTransaction_id() + "<br>"
                ));
            } else if (model.getPayment_Method().equals("Bank")) {
                cntnt.setText(Html.fromHtml(
                        "<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" +
                                "<font color=#CA0517>Account No:- </font>" + model.getTransaction_id() ));
            }
            else if (model.getPayment_Method().equals("QR")) {
                cntnt.setText(Html.fromHtml(
                        "<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" +
                                "<font color=#CA0517>Click To View QR No:- </font>" ));
            } else {
                // A method matching none of the known names falls back to a plain transaction-id
                // line.
                cntnt.setText(Html.fromHtml("<font color=#CA0517>Transaction ID:-</font>" + model.getTransaction_id()));
            }

            // A tap copies the transaction id to the clipboard through Utils.Copy_Content. For QR,
            // whose id is an image link, the tap opens that link full screen instead.
            cntnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!model.getPayment_Method().equals("QR")) {
                        Utils.Copy_Content((Activity) context, model.getTransaction_id());
                    }
                    else {
                        context.startActivity(new Intent(context, FullImageActivity.class).putExtra("link", model.getTransaction_id()));
                    }
                }
            });
        }
        else {
            // With a user id, the details come from the user's stored payout fields. These are
            // separate ifs rather than an else chain, so a method matching none of them leaves the
            // text and click listener as they were before.
            if (model.getPayment_Method().equals("UPI")) {
                cntnt.setText(Html.fromHtml(
                        "<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" +
                                "<font color=#CA0517>UPI:- </font>" + userModel.getUpi()
                ));
                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.Copy_Content((Activity) context, userModel.getUpi());
                    }
                });
            }
            if (model.getPayment_Method().equals("Paytm")) {
                cntnt.setText(Html.fromHtml(
                        "<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" +
                                "<font color=#CA0517>Paytm:- </font>" + userModel.getPaytm()
                ));
                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.Copy_Content((Activity) context, userModel.getPaytm());
                    }
                });
            }

            if (model.getPayment_Method().equals("Phonepe")) {
                cntnt.setText(Html.fromHtml(
                        "<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" +
                                "<font color=#CA0517>Phonepe:- </font>" + userModel.getPhonepe() ));
                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.Copy_Content((Activity) context, userModel.getPhonepe());
                    }
                });
            }

            if (model.getPayment_Method().equals("GPay")) {
                cntnt.setText(Html.fromHtml(
                        "<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" +
                                "<font color=#CA0517>GPay:- </font>" + userModel.getGpay() ));
                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.Copy_Content((Activity) context, userModel.getGpay());
                    }
                });
            }

            // Bank shows account number, IFSC and bank name on separate lines. A tap copies all
            // three joined by newlines, for example "123\nABCD0001\nBank" for account 123.
            if (model.getPayment_Method().equals("Bank")) {
                cntnt.setText(Html.fromHtml(
                        "<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" +
                                "<font color=#CA0517>Account No:- </font>" + userModel.getAccountnumber() + "<br>" +
                                "<font color=#CA0517>IFSC:- </font>" + userModel.getIfsccode() + "<br>" +
                                "<font color=#CA0517>Bank Name:- </font>" + userModel.getBankname() ));

                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.Copy_Content((Activity) context, userModel.getAccountnumber()+"\n"+userModel.getIfsccode()+"\n"+userModel.getBankname());
                    }
                });
            }
            // QR opens the user's stored payment QR link rather than the transaction's own link.
            if (model.getPayment_Method().equals("QR")) {
                cntnt.setText(Html.fromHtml(
                        "<font color=#CA0517>Payment Method:-</font>" + model.getPayment_Method() + "<br>" +
                                "<font color=#CA0517>Click To View QR No:- </font>" ));
                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, FullImageActivity.class).putExtra("link", userModel.getUser_payment_qr()));
                    }
                });
            }
        }
    }

    /**
     * Builds a JSON payload with the keys NotificationType, title, msg and id, and hands it to
     * Utils.notifiy_Single together with the recipient token. A JSONException from put is only
     * printed, so nothing is sent in that case.
     */
    public void CreateNotification2(String notiText, String titleText, String id, String token) {
        JSONObject data = new JSONObject();
        String title = titleText;
        String msg = notiText;
        try {
            data.put("NotificationType", "Notification");
            data.put("title", title);
            data.put("msg", msg);
            data.put("id", id);
            Utils.notifiy_Single(data, (Activity) context, token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same payload keys as CreateNotification2 but passes no token, delegating delivery
     * to Utils.notifiy. A JSONException is printed and the notification is skipped.
     */
    public void CreateNotification(String notiText, String titleText,String id) {
        JSONObject data = new JSONObject();
        String title = titleText;
        String msg = notiText;
        try {
            data.put("NotificationType", "Notification");
            data.put("title",title);
            data.put("msg",msg);
            data.put("id",id);
            Utils.notifiy(data, (Activity) context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so any change to that list must be
        // followed by a notify call before the next layout.
        return list.size();
    }

    /**
     * Looks up each row's views once, so onBindViewHolder can reuse them across recycled rows.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        TextView name, phone, tv_status, cntnt,tv_time, tv_date_time;
        ImageView user_img, menu;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            cntnt = itemView.findViewById(R.id.cntnt);
            // cntnt and tv_status are made visible at creation, so rows show them regardless of
            // the layout's initial visibility.
            cntnt.setVisibility(View.VISIBLE);
            menu = itemView.findViewById(R.id.menu);
            user_img = itemView.findViewById(R.id.user_img);
            phone = itemView.findViewById(R.id.phone);
            name = itemView.findViewById(R.id.name);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_date_time = itemView.findViewById(R.id.tv_date_time);
            // A copy icon is drawn at the right end of cntnt on every row, since taps on cntnt
            // usually copy its payout detail.
            cntnt.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.drawable_ic_copy,0);
            tv_status.setVisibility(View.VISIBLE);
        }
    }
}
