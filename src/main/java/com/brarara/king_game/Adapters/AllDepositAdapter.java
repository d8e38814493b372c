/*
 * Shows deposit transactions in a RecyclerView list and lets staff approve, reject or delete them
 * from a menu on each row. onBindViewHolder fills each row from a TransactionModel and sets up
 * click handlers whose behaviour depends on the user type in Utils.userModel. Approval runs a
 * chain of callbacks: look up the depositing user, credit their balance, update the transaction,
 * then for an agent also debit the agent's own balance and log a matching transaction, and finally
 * send a notification. Each change to the list is followed by a RecyclerView notify call and by
 * SetTotalAm on the hosting activity, which receives this same list.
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
import com.brarara.king_game.AdminModule.AllDepositRequest_Activity;
import com.brarara.king_game.AdminModule.FullImageActivity;
import com.brarara.king_game.AdminModule.SingleUserStatementActivity;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter keeps a reference to the list it is given, so rows removed or replaced here also
 * change in the caller's list. Many handlers cast the context to Activity and to
 * AllDepositRequest_Activity, so the adapter must be created with an instance of that activity.
 */
public class AllDepositAdapter extends RecyclerView.Adapter<AllDepositAdapter.VideoViewHolder> {
    Context context;
    ArrayList<TransactionModel> list;
    LayoutInflater inflater;
    /**
     * One Gson instance, shared by all handlers, parses the user JSON from the user lookup and
     * serialises Utils.userModel before it is stored.
     */
    Gson gson = new Gson();

    public AllDepositAdapter(Context context, ArrayList<TransactionModel> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the withdraw_item layout and viewType is ignored, so there is only one
        // kind of row. Passing false for attachToRoot lets RecyclerView add the view itself.
        return new AllDepositAdapter.VideoViewHolder(inflater.inflate(R.layout.withdraw_item,parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // Nothing is bound when the list is empty.
        if (list.size() > 0) {

            TransactionModel model = list.get(position);

            holder.name.setText(model.getNote());

            holder.phone.setText(model.getAmount()+" ₹");
            // Renders a green "Amount:-" label followed by the rupee sign and the raw amount
            // string, as HTML.
            holder.phone.setText(Html.fromHtml("<font color=#06ca25>Amount:-</font>" + " ₹ "+model.getAmount()));
            holder.cntnt.setText(Html.fromHtml("<font color=#FF0606>Transaction ID:-</font>" + model.getTransaction_id()));
            // Shows two labelled lines joined by a br tag: the transaction id and the note. The
            // approve and reject handlers overwrite the note with the acting role and name.
            holder.cntnt.setText(Html.fromHtml("<font color=#CA0517>Transaction ID:-</font>" + model.getTransaction_id()+"<br><font color=#CA0517>Action:-</font>"+model.getNote()));
            holder.cntnt.setVisibility(View.VISIBLE);

            holder.tv_time.setText(model.getBalance());
            holder.tv_time.setText("₹ " + model.getAmount());
            // tv_time ends up blank; this call replaces the two texts set just above.
            holder.tv_time.setText("");
            holder.tv_status.setText(model.getStatus());

            String date = model.getDate();
            holder.tv_date_time.setText(date + " " + model.getTime());
            holder.tv_date_time.setTextSize(14);

            // The name line joins user name, phone and transfer target. For example, "U1",
            // "9000000000" and "Agent" give "U1/9000000000 ( Agent )".
            String Name = model.getUserName() + "/" + model.getPhoneNumber() + " ( " + model.getTransfer_to() + " )";
            holder.name.setText(Name);
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping the name opens a WhatsApp chat link built from the +91 country code,
                    // the stored phone number and a preset "Hi," message.
                    Utils.Open_WhatsApp((Activity)context,"https://wa.me/+91" + model.getPhoneNumber() + "?text=Hi,");

                }
            });
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a super admin can open the user's statement; for other roles the tap
                    // does nothing. The whole model is passed as an Intent extra, so
                    // TransactionModel must be Serializable or Parcelable.
                    if(Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                        context.startActivity(new Intent(context, SingleUserStatementActivity.class)
                                .putExtra("User_ID", model.getUserId())
                                .putExtra("userModel", model));
                    }
                }
            });
            holder.cntnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For a super admin, joins the transaction id and IFSC code with a double
                    // underscore, shows the result in a dialog and copies it with
                    // Utils.Copy_Content2.
                    if(Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                        Utils.ShowErrorDialog((Activity) context, model.getTransaction_id()+"__"+model.getIfsc_code());
                        Utils.Copy_Content2((Activity) context, model.getTransaction_id()+"__"+model.getIfsc_code());
                    }
                }
            });


            // A null or empty screenshot both fall back to the transaction drawable. Only a
            // non-empty link is loaded with Glide and made tappable to open it full size in
            // FullImageActivity.
            if (model.getScreenshot() != null) {
                if (!model.getScreenshot().equals("")) {
                    Glide
                            .with(context)
                            .load(model.getScreenshot())
                            .into(holder.user_img);
                    holder.user_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(new Intent(context, FullImageActivity.class).putExtra("link",model.getScreenshot()));
                        }
                    });
                }else {
                    holder.user_img.setImageResource(R.drawable.transaction);
                }
            } else {
                holder.user_img.setImageResource(R.drawable.transaction);
            }

            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Utils.userModel.getUser_type().equals(Utils.Super_Admin);
                    String[] options;
                    // Only a super admin may act on transactions that are already settled
                    if (model.getStatus().equals(Utils.Approved)) {
                        options = new String[]{"Delete", "Cancel"};

                        // A user who is not a super admin gets no dialog: the handler returns
                        // before the builder is created.
                        if(!Utils.userModel.getUser_type().equals(Utils.Super_Admin))
                        {
                            return;
                        }
                    } else if (model.getStatus().equals(Utils.Rejected)) {
                        options = new String[]{"Delete", "Cancel"};

                        if(!Utils.userModel.getUser_type().equals(Utils.Super_Admin))
                        {
                            return;
                        }
                    } else {
                        // Any other status, such as pending, offers Approved, Rejected and Cancel
                        // to every role. The option labels are the status constants themselves,
                        // and the click handler compares the chosen label against them.
                        options = new String[]{Utils.Approved, Utils.Rejected, "Cancel"};
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
                    builder.setTitle("Select Option");
                    // options is assigned in several branches, so it is not effectively final.
                    // This copy lets the anonymous dialog listener capture it, and which indexes
                    // into it.
                    String[] finalOptions = options;
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (finalOptions[which].equals("Cancel")) {
                                dialog.dismiss();
                            }

                            if (finalOptions[which].equals("Delete")) {
                                // Agents and admins get a toast instead of a delete call.
                                if(Utils.userModel.getUser_type().equals(Utils.Agent) || Utils.userModel.getUser_type().equals(Utils.Admin))
                                {
                                    Toast.makeText(context, "You Can't Delete Any Transaction", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The model's key is appended to the deleteTransaction endpoint
                                // path.
                                String url = Utils.BASE_URL + "deleteTransaction/" + model.getKey();
                                APICalling.CallDeleteAPI((Activity) context, url, new Common.APISuccessListener() {
                                    @Override
                                    public void onSuccessReceived(String API_Result) {
                                        // Only the exact reply "Yes" counts as a successful
                                        // delete; any other reply leaves the list unchanged.
                                        if (API_Result.equals("Yes")) {

                                            // The row is looked up again by model instead of using
                                            // position, because the list may have shifted while
                                            // the request was in flight. A result of -1 skips the
                                            // removal, but the totals are still recomputed.
                                            int pos = list.indexOf(model);
                                            if (pos >= 0) {
                                                list.remove(pos);
                                                notifyItemRemoved(pos);
                                            }
                                            ((AllDepositRequest_Activity) context).SetTotalAm(list);
                                        }
                                    }
                                });

                            }
                            if (finalOptions[which].equals(Utils.Approved)) {

                                // An agent must hold at least the deposit amount in their own
                                // balance before approving. For example, an agent balance of 150
                                // against an amount of 200 stops here with a toast. Admins and
                                // super admins skip this check.
                                if(Utils.userModel.getUser_type().equals(Utils.Agent)) {
                                    int ag_bal = Utils.GetINT(Utils.userModel.getBalance());
                                    if (ag_bal < Utils.GetINT(model.getAmount())) {
                                        Toast.makeText(context, "Not Have Enough Balance", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                // A new TransactionModel is filled with only the key, note, status
                                // and, later, the new balance. This is the object passed to the
                                // transaction update.
                                TransactionModel transactionModel = new TransactionModel();
                                transactionModel.setKey(model.getKey());
                                // The note records the acting role and name. Any role other than
                                // admin or super admin is labelled Agent.
                                if (Utils.userModel.getUser_type().equals(Utils.Admin)) {

                                    model.setNote("Approved By Admin ( "+Utils.userModel.getName()+" )");

                                    transactionModel.setNote("Approved By Admin ( "+Utils.userModel.getName()+" )");
                                } else if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                                    model.setNote("Approved By Super Admin ( "+Utils.userModel.getName()+" )");
                                    transactionModel.setNote("Approved By Super Admin ( "+Utils.userModel.getName()+" )");
                                } else {
                                    model.setNote("Approved By Agent ( "+Utils.userModel.getName()+" )");
                                    transactionModel.setNote("Approved By Agent ( "+Utils.userModel.getName()+" )");
                                }



                                // The row model is marked approved before any server reply. It is
                                // written back into the list only after the transaction update
                                // succeeds.
                                model.setStatus(Utils.Approved);
                                transactionModel.setStatus(Utils.Approved);
                                UserModel userModel = new UserModel();
                                // The phone field may hold an email address. An "@" in it decides
                                // whether the user is looked up by email or by phone.
                                if (model.getPhoneNumber().contains("@")) {
                                    userModel.setEmail(model.getPhoneNumber());
                                } else {
                                    userModel.setPhone(model.getPhoneNumber());
                                }
                                // The progress dialog stays up for the whole callback chain. Every
                                // success and failure branch below hides it.
                                Utils.ShowProgressDialog((Activity)context,"Updating");
                                APICalling.CallGetUserAPI((Activity) context, userModel, new Common.APISuccessListener() {
                                    @Override
                                    public void onSuccessReceived(String API_Result) {

                                        // An empty reply means the user lookup failed.
                                        if (!API_Result.equals("")) {
                                            UserModel fetchedUser = gson.fromJson(API_Result, UserModel.class);

                                            // The amount and the fetched balance must be plain
                                            // integer strings, because Integer.parseInt throws on
                                            // anything else; a null balance counts as 0. For
                                            // example, a balance of "500" and an amount of "200"
                                            // give 700, which is written to the row model, the
                                            // fetched user and the update model.
                                            int am = Integer.parseInt(model.getAmount());

                                            int bal = 0;
                                            if (fetchedUser.getBalance() != null) {
                                                bal = Integer.parseInt(fetchedUser.getBalance());
                                            }

                                            bal = bal + am;

                                            model.setBalance("" + bal);

                                            fetchedUser.setBalance("" + bal);
                                            transactionModel.setBalance("" + bal);

                                            // The user's credit is saved first. The transaction is
                                            // updated only after this call returns a non-empty
                                            // reply.
                                            APICalling.CallUpdateUserBalanceAPI((Activity) context, fetchedUser, new Common.APISuccessListener() {
                                                @Override
                                                public void onSuccessReceived(String API_Result) {

                                                    if (!API_Result.equals("")) {
                                                        APICalling.CallUpdateTransactionAPI((Activity) context, transactionModel, new Common.APISuccessListener() {
                                                            @Override
                                                            public void onSuccessReceived(String API_Result) {
                                                                if (!API_Result.equals("")) {
                                                                    Utils.HideProgressDialog((Activity)context);
                                                                    // The row is found again by model and only that row
                                                                    // is redrawn; a model no longer in the list is
                                                                    // skipped.
                                                                    int pos = list.indexOf(model);
                                                                    if (pos >= 0) {
                                                                        list.set(pos, model);
                                                                        notifyItemChanged(pos);
                                                                    }
                                                                    ((AllDepositRequest_Activity) context).SetTotalAm(list);

                                                                    // Agents pay the approved amount from their own balance
                                                                    if(Utils.userModel.getUser_type().equals(Utils.Agent)) {
                                                                        // Debits the agent locally; for example, an agent
                                                                        // balance of 1000 and an amount of 200 leave 800.
                                                                        // The user model is saved to preferences before the
                                                                        // server call, and old_ag_bal keeps the previous
                                                                        // string for rollback.
                                                                        int ag_bal = Utils.GetINT(Utils.userModel.getBalance());
                                                                        String old_ag_bal = Utils.userModel.getBalance();
                                                                        ag_bal = (ag_bal - am);
                                                                        Utils.userModel.setBalance(ag_bal + "");

                                                                        Utils.StoreInPref((Activity) context);
                                                                        Utils.StoreString((Activity) context, "User", gson.toJson(Utils.userModel));

                                                                        APICalling.CallUpdateUserBalanceAPI((Activity) context, Utils.userModel, new Common.APISuccessListener() {
                                                                            @Override
                                                                            public void onSuccessReceived(String API_Result) {
                                                                                if (!API_Result.equals("")) {
                                                                                    // Logs the agent's payout as a separate transaction,
                                                                                    // named after the credited user. It is built after
                                                                                    // the local debit, so it carries the agent's reduced
                                                                                    // balance.
                                                                                    TransactionModel Transaction = GetAgentTransactionData(fetchedUser, "" + am, "Add Amount To User "+fetchedUser.getName());
                                                                                    APICalling.CallAddTransactionAPI((Activity) context, Transaction, new Common.APISuccessListener() {
                                                                                        @Override
                                                                                        public void onSuccessReceived(String API_Result) {
                                                                                            if (!API_Result.equals("")) {

                                                                                            }
                                                                                        }
                                                                                    });
                                                                                } else {
                                                                                    // If the agent balance update returns empty, the
                                                                                    // local balance and the stored copy are set back to
                                                                                    // old_ag_bal and a toast is shown.
                                                                                    Utils.userModel.setBalance(old_ag_bal);
                                                                                    Utils.StoreInPref((Activity) context);
                                                                                    Utils.StoreString((Activity) context, "User", gson.toJson(Utils.userModel));
                                                                                    Utils.setToast((Activity) context, context.getString(R.string.something_went_wrong));
                                                                                }
                                                                            }
                                                                        });
                                                                    }

                                                                    // Sends the approval message to one device. The
                                                                    // token argument is fetchedUser.getDob() and the id
                                                                    // is the depositing user's id. This runs for every
                                                                    // role once the transaction update succeeds, without
                                                                    // waiting for the agent's debit calls.
                                                                    CreateNotification2("Your Add Request Approved By Admin Amount Added In To Your App Wallet Balance","Approved",model.getUserId(),fetchedUser.getDob());

                                                                } else {
                                                                    // The transaction update failed after the credit was
                                                                    // already saved, so the amount is subtracted and the
                                                                    // balance sent again; for example, 700 goes back to
                                                                    // 500. The reply to this call is not checked.
                                                                    fetchedUser.setBalance("" + (Utils.GetINT(fetchedUser.getBalance()) - am));
                                                                    APICalling.CallUpdateUserBalanceAPI((Activity) context, fetchedUser, new Common.APISuccessListener() {
                                                                        @Override
                                                                        public void onSuccessReceived(String API_Result) {
                                                                        }
                                                                    });
                                                                    Utils.HideProgressDialog((Activity)context);
                                                                    Utils.setToast((Activity) context, context.getString(R.string.something_went_wrong));
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        Utils.HideProgressDialog((Activity)context);
                                                        Utils.setToast((Activity) context, context.getString(R.string.something_went_wrong));
                                                    }
                                                }
                                            });
                                        } else {
                                            Utils.HideProgressDialog((Activity)context);
                                            Utils.setToast((Activity) context, context.getString(R.string.something_went_wrong));
                                        }
                                    }
                                });

                            }
                            // Rejection changes no balances. It updates only status and note on
                            // the server, then redraws the list.
                            if (finalOptions[which].equals(Utils.Rejected)) {
                                TransactionModel Transaction = new TransactionModel();
                                Transaction.setKey(model.getKey());

                                model.setStatus(Utils.Rejected);
                                Transaction.setStatus(Utils.Rejected);

                                if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
                                    model.setNote("Rejected By Admin ( "+Utils.userModel.getName()+" )");
                                    Transaction.setNote("Rejected By Admin ( "+Utils.userModel.getName()+" )");
                                } else if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                                    model.setNote("Rejected By Super Admin ( "+Utils.userModel.getName()+" )");
                                    Transaction.setNote("Rejected By Super Admin ( "+Utils.userModel.getName()+" )");
                                } else {
                                    model.setNote("Rejected By Agent ( "+Utils.userModel.getName()+" )");
                                    Transaction.setNote("Rejected By Agent ( "+Utils.userModel.getName()+" )");
                                }
                                Utils.ShowProgressDialog((Activity)context,"Updating");
                                APICalling.CallUpdateTransactionAPI((Activity) context, Transaction, new Common.APISuccessListener() {
                                    @Override
                                    public void onSuccessReceived(String API_Result) {
                                        if (!API_Result.equals("")) {
                                            Utils.HideProgressDialog((Activity)context);
                                            int pos = list.indexOf(model);
                                            // notifyDataSetChanged redraws every row, so the list
                                            // refreshes even if the model is no longer in it.
                                            if (pos != -1) list.set(pos, model);
                                            notifyDataSetChanged();
                                            ((AllDepositRequest_Activity) context).SetTotalAm(list);

                                            // The rejection notice goes through Utils.notifiy with
                                            // no device token, unlike the approval path.
                                            CreateNotification("Your Add Request Rejected By Admin, For More Detail Contact To Admin","Rejected",model.getUserId());
                                        } else {
                                            Utils.HideProgressDialog((Activity)context);
                                            Utils.setToast((Activity) context, context.getString(R.string.something_went_wrong));
                                        }
                                    }
                                });
                            }
                        }
                    });
                    builder.show();

                }
            });
            // Approved shows green, rejected red and pending c1. Any other status keeps the colour
            // the view already had, which on a recycled row may come from an earlier item.
            if (model.getStatus().equals(Utils.Approved)) {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.green));
            } else if (model.getStatus().equals(Utils.Rejected)) {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
            } else if (model.getStatus().equals(Utils.Pending)) {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.c1));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so each removal in the delete handler is
        // followed by notifyItemRemoved to keep RecyclerView in step.
        return list.size();
    }

    /**
     * Holds a row's views, looked up once per inflated row so binding does not search the view
     * tree again. It also makes cntnt and tv_status visible.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView user_img, menu;
        TextView name, phone, tv_status, tv_time, tv_date_time,cntnt;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            cntnt = (TextView) itemView.findViewById(R.id.cntnt);
            cntnt.setVisibility(View.VISIBLE);
            menu = (ImageView) itemView.findViewById(R.id.menu);
            user_img = (ImageView) itemView.findViewById(R.id.user_img);
            phone = (TextView) itemView.findViewById(R.id.phone);
            name = (TextView) itemView.findViewById(R.id.name);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_date_time = (TextView) itemView.findViewById(R.id.tv_date_time);
            tv_status.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the agent's own transaction from the amount, the logged-in user's id and current
     * balance, today's date, a new key from Utils.Get_Key, and the Online, Approved and Deposit
     * constants. The credited user appears only in the note and in the transaction id.
     */
    private TransactionModel GetAgentTransactionData(UserModel userModel,String am,String note) {
        String date = Utils.Get_Date();
        TransactionModel transactionModel = new TransactionModel(am, Utils.userModel.getUserid(), date, Utils.Get_Key(), "", Utils.Online, Utils.Approved,
                note, Utils.Deposit,Utils.userModel.getBalance());
        // The transaction id names the credited user as user id, a slash, then phone.
        transactionModel.setTransaction_id(userModel.getUserid()+"/"+userModel.getPhone());
        // The phone number field falls back to the agent's email when the agent's phone is an
        // empty string. This check calls equals on getPhone(), so the phone must not be null.
        if(Utils.userModel.getPhone().equals(""))
        {
            transactionModel.setPhoneNumber(Utils.userModel.getEmail());
        }
        else
        {
            transactionModel.setPhoneNumber(Utils.userModel.getPhone());
        }
        transactionModel.setUserName(Utils.userModel.getName());
        transactionModel.setTime(Utils.Get_Time());
        transactionModel.setWithdraw_com("0");
        // The month comes from the same date string passed to the constructor, so the two always
        // agree.
        transactionModel.setMonth(Utils.Get_MonthFromDate(date));
        transactionModel.setOffer_am("0");
        // Stores the agent's agent_type as transfer_to and the Agent constant as transfer_from;
        // concatenating with "" turns each into a String.
        transactionModel.setTransfer_to(""+Utils.userModel.getAgent_type());
        transactionModel.setTransfer_from(""+Utils.Agent);
        transactionModel.setIfsc_code("");
        return transactionModel;
    }

    /**
     * Builds a JSON payload with NotificationType, title, msg and id, and sends it through
     * Utils.notifiy_Single to the given token. If a JSONException occurs, it is only printed and
     * nothing is sent.
     */
    public void CreateNotification2(String noti_text,String titleText,String id,String token) {
        String title = titleText;
        String msg = noti_text;

        JSONObject data = new JSONObject();
        try {
            data.put("NotificationType", "Notification");
            data.put("title", title);
            data.put("msg", msg);
            data.put("id", id);

            Utils.notifiy_Single(data, (Activity) context,token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same payload as CreateNotification2 but passes it to Utils.notifiy without a
     * token. A JSONException is likewise only printed.
     */
    public void CreateNotification(String noti_text,String titleText,String id) {
        String title = titleText;
        String msg = noti_text;

        JSONObject data = new JSONObject();
        try {
            data.put("NotificationType", "Notification");
            data.put("title", title);
            data.put("msg", msg);
            data.put("id", id);

            Utils.notifiy(data, (Activity) context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
