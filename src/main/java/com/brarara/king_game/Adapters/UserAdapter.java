/*
 * Shows a list of user accounts in a RecyclerView and gives each row a menu of account actions
 * that depend on the logged-in user held in Utils.userModel. Menu choices open other activities or
 * call APICalling methods to change status, deposit or withdraw money, reset a password, delete an
 * account or reset its data. When a call succeeds, the row's own UserModel is changed in place,
 * found again in the shared list with indexOf, and redrawn with a notify call. The money dialogs
 * build a TransactionModel for the user. When the operator is an agent, they also adjust the
 * agent's cached balance, save it to preferences and post a matching transaction built by
 * GetAgentTransactionData. Each completed money action ends by sending the user a push message
 * through CreateNotification2.
 */
package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.AdminModule.Add_Notification_Activity;
import com.brarara.king_game.AdminModule.AllUser_Activity;
import com.brarara.king_game.AdminModule.CreateUser;
import com.brarara.king_game.AdminModule.FullImageActivity;
import com.brarara.king_game.AdminModule.ReadUserFileActivity;
import com.brarara.king_game.AdminModule.SingleUserStatementActivity;
import com.brarara.king_game.AdminModule.Test_Add_Game_Result_Activity2;
import com.brarara.king_game.ChatModule.ChatActivity;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds UserModel rows to user_item views. It relies on the host context being an Activity for
 * dialogs, progress indicators and toasts, and on the static Utils.userModel to decide what the
 * current operator may do.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.VideoViewHolder> {


    /**
     * Cast to Activity almost everywhere below, so the adapter must be built with an Activity
     * context; any other Context makes those casts throw ClassCastException as soon as a row is
     * bound or a dialog opens.
     */
    Context context;
    /**
     * The caller's list itself, not a copy, so removals and replacements made here are visible to
     * the owner. Rows are found again with ArrayList.indexOf, which uses UserModel.equals, or
     * object identity if equals is not overridden.
     */
    ArrayList<UserModel> list;
    LayoutInflater inflater;
    /**
     * Shared Gson instance that parses server replies into UserModel and TransactionModel, and
     * serialises Utils.userModel before it is stored under the "User" key.
     */
    Gson gson = new Gson();

    /**
     * The inflater is taken once from the given context and reused for every row view created in
     * onCreateViewHolder.
     */
    public UserAdapter(Context context, ArrayList<UserModel> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // still passed so the layout params from user_item are resolved against it.
        return new VideoViewHolder(inflater.inflate(R.layout.user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position1) {

        // RecyclerView only binds positions below getItemCount, so this check matters only if the
        // list is emptied between the count being read and the bind.
        if (list.size() > 0) {
            UserModel model = list.get(position1);
            // Numbering shown to the operator is one-based: adapter position 0 is labelled "1.",
            // position 4 is labelled "5.".
            int position = position1 + 1;

            holder.tv_numbering.setText(position + ".");
            // tv_name gets plain text here, but the HTML block that follows sets it again, so the
            // row ends up showing the multi-line labelled version.
            holder.tv_name.setText(model.getName() + " ( " + model.getAgent_type() + " )");
            holder.tv_date_time.setText(model.getRegisterdate());

            // Html.fromHtml renders the bold labels and the br line breaks. String concatenation
            // turns any null field into the text "null" rather than failing, so a user with no
            // email shows "Email:- null".
            holder.tv_name.setText(Html.fromHtml("<b> Name:- </b>" + model.getName() + " ( " + model.getAgent_type() + " )<br>" +
                    "<b> Email:- </b>" + model.getEmail() + "<br>" +
                    "<b> Phone:- </b>" + model.getPhone() + "<br>" +
                    "<b> Last Login:- </b>" + model.getLastlogin()
            ));


            // The next statement sets tv_balance again, so what remains on screen is the main
            // balance followed by "+" and the bonus balance, each in its own font colour with a
            // rupee sign.
            holder.tv_balance.setText(Html.fromHtml("<font color=#06ca25>₹ " + model.getBalance() + "</font>"));
            holder.tv_balance.setText(Html.fromHtml("<font color=#06ca25>₹ " + model.getBalance() + "</font> + <font color=#CA0517>₹ " + model.getBonus_balance()));
            // Status text followed by the plan key in parentheses; the menu code below compares
            // getStatus() against Utils.Active to choose which toggle to offer.
            holder.tv_status.setText(model.getStatus() + "  ( " + model.getPlankey() + " )");


            // TextView.setTextSize(float) uses scaled pixels, so all four fields are drawn at 14sp
            // whatever sizes the layout declares.
            holder.tv_date_time.setTextSize(14f);
            holder.tv_name.setTextSize(14f);
            holder.tv_balance.setTextSize(14f);
            holder.tv_status.setTextSize(14f);


            // Tapping the name block hands Utils.Open_WhatsApp a chat link made from a fixed
            // country prefix, the row's phone number and a short greeting; an empty phone gives a
            // link with no number after the prefix.
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.Open_WhatsApp((Activity) context, "https://wa.me/+91" + model.getPhone() + "?text=Hi,");
                }
            });

            // Builds the action list each time the menu icon is tapped, so a status change made
            // since the last tap is reflected in which toggle entry is offered.
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Agent menu: money in and out, notification and password reset only; there is
                    // no delete, status toggle, statement or chat for agents.
                    String[] options3 = new String[]{"Add Money", "Withdraw Money", "Send Notification", "Reset Password", "Cancel"};

                    // Full menu for an active user: its second entry is Utils.InActive, so
                    // choosing it deactivates the account.
                    String[] options22 = new String[]{"Delete", Utils.InActive, "Add Money", "Withdraw Money", "Send Notification", "Share Detail", "Reset Password", "Delete Data", "See Statement", "Chat", "Cancel"};
                    // Same full menu for a user who is not active, with Utils.Active in second
                    // place to switch the account back on.
                    String[] options2 = new String[]{"Delete", Utils.Active, "Add Money", "Withdraw Money", "Send Notification", "Share Detail", "Reset Password", "Delete Data", "See Statement", "Chat", "Cancel"};

                    String[] options;

                    // Roles are checked in order: Agent first, then an Admin whose permission text
                    // contains "UserList", and every other operator, including an Admin without
                    // that permission, gets the full menu. The contains check is a substring match
                    // on getAdmin_permission().
                    if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                        options = options3;
                    } else if (Utils.userModel.getUser_type().equals(Utils.Admin)
                            && Utils.userModel.getAdmin_permission().contains("UserList")) {

                        // The limited admin menu only offers the opposite of the current status
                        // plus Add Money, so this operator cannot withdraw, delete or reset
                        // passwords from here.
                        if (model.getStatus().equals(Utils.Active)) {
                            options = new String[]{Utils.InActive, "Add Money", "Cancel"};
                        } else {
                            options = new String[]{Utils.Active, "Add Money", "Cancel"};
                        }

                    } else {

                        // For example, a row whose status equals Utils.Active gets options22, so
                        // the toggle it offers is Utils.InActive.
                        if (model.getStatus().equals(Utils.Active))
                            options = options22;
                        else
                            options = options2;
                    }
                    // The dialog is built on the Activity cast of the context; building it on a
                    // non-Activity context would throw the ClassCastException mentioned at the
                    // field.
                    AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
                    builder.setTitle("Select Option");

                    // The click listener looks entries up in this array by the tapped index and
                    // then compares the label text, so the same handler serves all three menus
                    // even though a label such as "Add Money" sits at a different index in each.
                    String[] finalOptions = options;
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int index) {

                            // Every check is a separate if rather than an else-if, so exactly one
                            // branch runs only because the labels within one menu are distinct.
                            if (finalOptions[index].equals("Share Detail")) {
                                GetUser(model);
                            }

                            if (finalOptions[index].equals("Reset Password")) {
                                // getAdapterPosition is read at tap time and may be
                                // RecyclerView.NO_POSITION (-1) if the row has just been removed;
                                // ResetUser receives it but looks nothing up by it.
                                ResetUser(model, holder.getAdapterPosition());
                            }
                            if (finalOptions[index].equals("Update Detail")) {
                                // Passes the whole UserModel as an extra, which requires UserModel
                                // to be Serializable or Parcelable for putExtra to accept it.
                                context.startActivity(new Intent(context, CreateUser.class)
                                        .putExtra("type", "Update")
                                        .putExtra("model", model)
                                );
                            }
                            if (finalOptions[index].equals("Chat")) {
                                // ChatActivity receives the user's id, name and phone as separate
                                // string extras rather than the model itself.
                                context.startActivity(new Intent(context, ChatActivity.class)
                                        .putExtra("receiverId", model.getUserid())
                                        .putExtra("receivername", model.getName())
                                        .putExtra("receiverphone", model.getPhone())
                                );
                            }
                            if (finalOptions[index].equals("Send Notification")) {
                                // The notification screen receives only the user's id and name
                                // under the keys "id" and "name".
                                context.startActivity(new Intent(context, Add_Notification_Activity.class)
                                        .putExtra("id", model.getUserid())
                                        .putExtra("name", model.getName())
                                );
                            }
                            if (finalOptions[index].equals("See Bidding")) {
                            }
                            if (finalOptions[index].equals("See Statement")) {

                                // Statements open only for a Super_Admin operator; any other
                                // operator who sees this entry gets no response and no message
                                // when tapping it.
                                if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                                    context.startActivity(new Intent(context, SingleUserStatementActivity.class)
                                            .putExtra("User_ID", model.getUserid())
                                            .putExtra("userModel", model)
                                    );
                                }
                            }
                            // The menu uses the server-balance variants of the money dialogs (the
                            // ones whose names end in 2), where the server returns the new
                            // balance.
                            if (finalOptions[index].equals("Add Money")) {
                                Show_Add_MoneyDilog2(model, holder.getAdapterPosition());
                            }
                            if (finalOptions[index].equals("Withdraw Money")) {
                                Show_Withdraw_MoneyDilog2(model, holder.getAdapterPosition());
                            }

                            // Dialogs built with setItems close by themselves after any item is
                            // tapped, so this dismiss is only needed for the Cancel label; the
                            // other choices also leave the menu closed.
                            if (finalOptions[index].equals("Cancel")) {
                                dialogInterface.dismiss();
                            }

                            if (finalOptions[index].equals("Delete")) {
                                // deleteUser and deleteUserData check the operator's role again
                                // themselves, so these entries are refused for agents and admins
                                // even if a menu containing them were shown.
                                deleteUser(model, holder.getAdapterPosition());
                            }
                            if (finalOptions[index].equals("Delete Data")) {
                                deleteUserData(model, holder.getAdapterPosition());
                            }
                            // Sends a new UserModel holding only the user id and the new status,
                            // so the update request carries no other fields of the row's model.
                            if (finalOptions[index].equals(Utils.Active)) {
                                UserModel userModel = new UserModel();
                                userModel.setUserid(model.getUserid());
                                userModel.setStatus(Utils.Active);

                                APICalling.CallUpdateUserAPI((Activity) context, userModel, new Common.APISuccessListener() {
                                    @Override
                                    public void onSuccessReceived(String success) {

                                        // Any non-empty reply counts as success; only then is the
                                        // local status changed, so a failed call leaves the row
                                        // and its menu unchanged.
                                        if (!success.equals("")) {
                                            model.setStatus(Utils.Active);
                                            // The row is found again by object rather than by the
                                            // position captured at bind time, because rows may
                                            // have moved or been removed while the request was
                                            // running; a miss (-1) skips the refresh.
                                            int pos = list.indexOf(model);
                                            if (pos != -1) {
                                                list.set(pos, model);
                                                notifyItemChanged(pos);
                                            }
                                        } else {
                                            Utils.setToast(((Activity) context), context.getString(R.string.something_went_wrong));
                                        }

                                    }
                                });


                            }
                            // Mirror of the activation branch: only id and status are sent, and
                            // the local row is switched to Utils.InActive only after a non-empty
                            // reply.
                            if (finalOptions[index].equals(Utils.InActive)) {
                                UserModel userModel = new UserModel();
                                userModel.setUserid(model.getUserid());
                                userModel.setStatus(Utils.InActive);
                                APICalling.CallUpdateUserAPI((Activity) context, userModel, new Common.APISuccessListener() {
                                    @Override
                                    public void onSuccessReceived(String success) {

                                        if (!success.equals("")) {
                                            model.setStatus(Utils.InActive);
                                            int pos = list.indexOf(model);
                                            if (pos != -1) {
                                                list.set(pos, model);
                                                notifyItemChanged(pos);
                                            }
                                        } else {
                                            Utils.setToast(((Activity) context), context.getString(R.string.something_went_wrong));
                                        }

                                    }
                                });

                            }

                        }
                    });
                    // The dialog stays bound to the row's model captured in this bind; if the row
                    // is rebound to another user later, a menu already open still acts on the
                    // earlier model.
                    builder.show();

                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }

    }

    /**
     * Shows a progress indicator, fetches the user's full record from the server, and opens a
     * dialog with the phone number and password taken from that reply, not from the row's model.
     */
    private void GetUser(UserModel model1) {
        Utils.ShowProgressDialog((Activity) context, "Getting Detail");
        APICalling.CallGetUserAPI((Activity) context, model1, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                // Hidden before the reply is checked, so the indicator goes away on both the
                // success and the empty-reply path.
                Utils.HideProgressDialog((Activity) context);

                if (!success.equals("")) {
                    // Gson maps the JSON reply onto a fresh UserModel; the row's model1 is left
                    // untouched by this lookup.
                    UserModel userModel1 = gson.fromJson(success, UserModel.class);

                    // Uses the AndroidX AlertDialog builder by full name because the framework
                    // android.app.AlertDialog is the one imported for this file.
                    new androidx.appcompat.app.AlertDialog.Builder((Activity) context)
                            .setMessage("Detail is\n" +
                                    "Phone Number :- " + userModel1.getPhone() + "\n" +
                                    "Password :- " + userModel1.getPassword())
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The chat link is built from the fetched phone number, with
                                    // the phone and password lines appended after the greeting as
                                    // the message text.
                                    if (model1.getEmail().equals(""))
                                        Utils.Open_WhatsApp((Activity) context, "https://wa.me/+91" + userModel1.getPhone() + "?text=Hi, Your Detail is\n" +
                                                "Phone Number :- " + userModel1.getPhone() + "\n" +
                                                "Password :- " + userModel1.getPassword());
                                    else
                                        Utils.Open_WhatsApp((Activity) context, "https://wa.me/+91" + userModel1.getPhone() + "?text=Hi, Your Detail is\n" +
                                                "Phone Number :- " + userModel1.getPhone() + "\n" +
                                                "Password :- " + userModel1.getPassword());
                                }
                            })
                            .setNeutralButton("Copy", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Puts phone and password on the clipboard separated by one
                                    // space: phone 12345 and password abc give the text "12345
                                    // abc".
                                    Utils.Copy_Content((Activity) context, userModel1.getPhone() + " " + userModel1.getPassword());
                                }
                            })
                            .show();
                } else {
                    Utils.setToast(((Activity) context), context.getString(R.string.something_went_wrong));
                }


            }
        });
    }

    /**
     * Withdrawal dialog in which the server computes the balance. It does not fetch the user
     * first; the request goes to CallAddTransactionAPI2, and the user's new balance is read from
     * the "transaction" object in the reply.
     */
    public void Show_Withdraw_MoneyDilog2(UserModel model, int adapterPosition) {


        LayoutInflater li = ((Activity) context).getLayoutInflater();
        // Inflated with a null root because the view becomes the dialog's content; it is not added
        // to any parent in the Activity.
        View v = li.inflate(R.layout.add_amount_dialog, null);

        EditText tv_amount = v.findViewById(R.id.tv_amount);
        TextView tv_date = v.findViewById(R.id.tv_date);
        TextView tv_time = v.findViewById(R.id.tv_time);
        TextView tv_disclimar = v.findViewById(R.id.tv_disclimar);
        // The add_amount_dialog layout is shared with the deposit dialogs, so this label is the
        // only visible difference telling the operator it is a withdrawal.
        tv_disclimar.setText("Withdraw Money");

        // Pre-filled with Utils' current date and time; the operator can change both with the
        // pickers before continuing, and the edited text is what gets sent.
        tv_date.setText(Utils.Get_Date());
        tv_time.setText(Utils.Get_Time());

        Dialog dialog_cate = new Dialog((Activity) context);
        // requestWindowFeature must be called before setContentView, otherwise Android throws; the
        // order of these two lines matters.
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        // The window exists once the dialog is shown. A transparent background lets the layout's
        // own shape show instead of the default dialog frame.
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select_Date writes the chosen day back into this TextView as dd-MM-yyyy, which
                // is the text later read as the transaction date.
                Select_Date(tv_date);
            }
        });
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTime(tv_time);
            }
        });

        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_cate.dismiss();
            }
        });


        View.OnClickListener continueListener;
        v.findViewById(R.id.tv_continue).setOnClickListener(continueListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three values are read when Continue is tapped, so any edits made through the
                // pickers are included.
                String am_text = tv_amount.getText().toString().trim();
                String date_str = tv_date.getText().toString().trim();
                String time_str = tv_time.getText().toString().trim();

                // An empty or blank field stops here with a toast and an error marker on the
                // field, before any number parsing.
                if (am_text.equals("")) {
                    Toast.makeText(context, "Enter Amount First", Toast.LENGTH_SHORT).show();
                    tv_amount.setError("Amount");
                    return;
                }

                // The text must be a whole number within int range: "12.5", "abc" or "3000000000"
                // make Integer.parseInt throw NumberFormatException here.
                int am = Integer.parseInt(am_text);

                // Zero and negative values are refused, so "-5" parses to -5 and stops here with
                // "Correct Amount" marked on the field.
                if (am <= 0) {
                    Toast.makeText(context, "Amount must be greater then 0", Toast.LENGTH_SHORT).show();
                    tv_amount.setError("Correct Amount");
                    return;
                }

                final String date = date_str;

                // Copy of the amount kept for the agent-side bookkeeping inside the nested
                // callbacks.
                int am1 = am;
                // Passes the amount as text, the user's id, the chosen date, a fresh
                // Utils.Get_Key() value, the Utils.Offline, Utils.Approved and Utils.Withdraw
                // values, and the row's balance as known before this withdrawal.
                TransactionModel transactionModel = new TransactionModel("" + am, model.getUserid(), date, Utils.Get_Key(), "", Utils.Offline + "", Utils.Approved, "", Utils.Withdraw, model.getBalance());

                // The operator's role decides the transaction id text and the note; for example, a
                // Super_Admin named N produces the id "Withdraw By Super Admin" and the note
                // "Approved By Super Admin ( N )".
                if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
                    transactionModel.setTransaction_id("Withdraw By Admin");
                    transactionModel.setNote("Approved By Admin ( " + Utils.userModel.getName() + " )");

                } else if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                    transactionModel.setTransaction_id("Withdraw By Super Admin");
                    transactionModel.setNote("Approved By Super Admin ( " + Utils.userModel.getName() + " )");

                } else {
                    transactionModel.setTransaction_id("Withdraw By Agent");
                    transactionModel.setNote("Approved By Agent ( " + Utils.userModel.getName() + " )");

                }
                // The month is derived from the date the operator chose, not from today, so a
                // backdated withdrawal is filed under that earlier month.
                transactionModel.setMonth(Utils.Get_MonthFromDate(date));

                transactionModel.setPhoneNumber(model.getPhone());

                // When the user has no phone, the email is recorded in the phone number field;
                // this replaces the value set just above.
                if (model.getPhone().equals("")) {
                    transactionModel.setPhoneNumber(model.getEmail());
                } else {
                    transactionModel.setPhoneNumber(model.getPhone());
                }
                transactionModel.setUserName(model.getName());
                transactionModel.setTime(time_str);
                transactionModel.setWithdraw_com("0");
                transactionModel.setOffer_am("0");

                // An agent operator records Utils.Agent as the destination; any other operator
                // records the user's own getAgent_type() value, with "+ \"\"" turning null into
                // the text "null".
                if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                    transactionModel.setTransfer_to(Utils.Agent);
                } else {
                    transactionModel.setTransfer_to(model.getAgent_type() + "");
                }
                // The source is always recorded as Utils.User, whichever role performs the
                // withdrawal.
                transactionModel.setTransfer_from(Utils.User + "");
                transactionModel.setIfsc_code("");


                // The progress indicator is hidden in each outcome of the callback below: success,
                // parse exception or empty reply.
                Utils.ShowProgressDialog((Activity) context, "Validating");
                APICalling.CallAddTransactionAPI2((Activity) context, transactionModel, new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String success) {
                        // An empty reply means failure: the indicator is hidden and the dialog
                        // stays open with the amount still filled in, so the operator can retry.
                        if (!success.equals("")) {
                            try {
                                // The reply must be a JSON object with a "transaction" object
                                // inside it; if it is not, JSONException is thrown and handled by
                                // the catch below.
                                JSONObject jsonObject = new JSONObject(success);
                                TransactionModel transactionModel = gson.fromJson(jsonObject.getJSONObject("transaction").toString(), TransactionModel.class);

                                Utils.setToast(((Activity) context), context.getString(R.string.Withdraw_Successfully));
                                // The row takes the balance returned by the server, so the
                                // displayed value matches the server even if the local balance was
                                // out of date.
                                model.setBalance(transactionModel.getBalance());
                                int pos = list.indexOf(model);
                                if (pos != -1) {
                                    list.set(pos, model);
                                    notifyItemChanged(pos);
                                }
                                // The input dialog is closed only after a successful reply; on the
                                // error paths it stays open.
                                dialog_cate.dismiss();
                                Utils.HideProgressDialog((Activity) context);

                                // For an agent operator, money withdrawn from the user is added to
                                // the agent's cached balance right away: an agent at 500
                                // withdrawing 200 is shown at 700 before the server confirms.
                                if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                                    int ag_bal = Utils.GetINT(Utils.userModel.getBalance());
                                    ag_bal = ag_bal + am1;
                                    Utils.userModel.setBalance(ag_bal + "");

                                    // Saves the changed Utils.userModel both through
                                    // Utils.StoreInPref and as JSON under "User", so the new agent
                                    // balance survives a restart.
                                    Utils.StoreInPref((Activity) context);
                                    Utils.StoreString((Activity) context, "User", gson.toJson(Utils.userModel));

                                    // The agent's own ledger records this as a Utils.Deposit,
                                    // because the withdrawn amount is credited to the agent.
                                    TransactionModel transactionModel1 = GetAgentTransactionData(model, am1 + "", "Withdraw Amount From User " + model.getName(), Utils.Deposit);

                                    APICalling.CallAddTransactionAPI2((Activity) context, transactionModel1, new Common.APISuccessListener() {
                                        @Override
                                        public void onSuccessReceived(String success) {

                                            if (!success.equals("")) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(success);
                                                    TransactionModel transactionModel1 = gson.fromJson(jsonObject.getJSONObject("transaction").toString(), TransactionModel.class);

                                                    // The balance returned for the agent's transaction
                                                    // replaces the locally added estimate, and it is
                                                    // saved again; a failed or malformed reply keeps the
                                                    // estimate.
                                                    Utils.userModel.setBalance("" + transactionModel1.getBalance());

                                                    Utils.StoreInPref((Activity) context);
                                                    Utils.StoreString((Activity) context, "User", gson.toJson(Utils.userModel));
                                                } catch (Exception ignored) {

                                                }
                                            }
                                        }
                                    });

                                }

                                // Tells the user about the withdrawal. The fourth argument, which
                                // CreateNotification2 passes to Utils.notifiy_Single as the token,
                                // is the row's getDob() value.
                                CreateNotification2("Amount Withdraw By Admin From Your App Wallet Balance", "Approved", model.getUserid(), model.getDob());

                            } catch (Exception e) {
                                // Any exception in the success block, including a missing
                                // "transaction" key, hides the indicator and shows the exception
                                // text as a toast.
                                Utils.HideProgressDialog((Activity) context);
                                Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Utils.HideProgressDialog((Activity) context);
                        }

                    }
                });


            }
        });


    }

    /**
     * Withdrawal dialog in which the client computes the balance. It fetches the user's current
     * record, checks that the balance covers the amount, writes the reduced balance with
     * CallUpdateUserBalanceAPI, and only if that succeeds records the transaction with
     * CallAddTransactionAPI.
     */
    public void Show_Withdraw_MoneyDilog(UserModel model, int adapterPosition) {

        LayoutInflater li = ((Activity) context).getLayoutInflater();
        View v = li.inflate(R.layout.add_amount_dialog, null);

        EditText tv_amount = v.findViewById(R.id.tv_amount);
        TextView tv_date = v.findViewById(R.id.tv_date);
        TextView tv_time = v.findViewById(R.id.tv_time);
        TextView tv_disclimar = v.findViewById(R.id.tv_disclimar);
        // Labels the shared add_amount_dialog layout as a withdrawal.
        tv_disclimar.setText("Withdraw Money");

        tv_date.setText(Utils.Get_Date());
        tv_time.setText(Utils.Get_Time());

        Dialog dialog_cate = new Dialog((Activity) context);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Select_Date(tv_date);
            }
        });
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTime(tv_time);
            }
        });

        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_cate.dismiss();
            }
        });


        View.OnClickListener continueListener;
        v.findViewById(R.id.tv_continue).setOnClickListener(continueListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String am_text = tv_amount.getText().toString().trim();
                String date_str = tv_date.getText().toString().trim();
                String time_str = tv_time.getText().toString().trim();


                if (am_text.equals("")) {
                    Toast.makeText(context, "Enter Amount First", Toast.LENGTH_SHORT).show();
                    tv_amount.setError("Amount");
                    return;
                }

                // As in the other dialogs, the text must parse as an int; decimals or out-of-range
                // values throw here.
                int am = Integer.parseInt(am_text);

                if (am <= 0) {
                    Toast.makeText(context, "Amount must be greater then 0", Toast.LENGTH_SHORT).show();
                    tv_amount.setError("Correct Amount");
                    return;
                }

                Utils.ShowProgressDialog((Activity) context, "Validating");
                // Fetches the latest record so the balance check uses the server's current value
                // rather than the possibly stale row.
                APICalling.CallGetUserAPI((Activity) context, model, new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String success) {

                        if (!success.equals("")) {
                            UserModel userModel1 = gson.fromJson(success, UserModel.class);
                            int tot = 0;

                            // A null, empty or non-numeric balance leaves tot at 0, and then any
                            // positive amount fails the check below.
                            if (userModel1.getBalance() != null) {
                                if (!userModel1.getBalance().equals("")) {
                                    try {
                                        tot = Integer.parseInt(userModel1.getBalance());
                                    } catch (Exception ignored) {

                                    }
                                }
                            }


                            // For example, a fetched balance of 300 with a request for 500 is
                            // refused here.
                            if (tot < am) {
                                Toast.makeText(context, "Not Have Enough Balance", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            String date = date_str;

                            // The balance argument is still the row's value from before the fetch;
                            // it is overwritten below with the computed new balance.
                            TransactionModel transactionModel = new TransactionModel("" + am, model.getUserid(), date, Utils.Get_Key(), "", Utils.Offline + "", Utils.Approved, "", Utils.Withdraw, model.getBalance());

                            if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
                                transactionModel.setTransaction_id("Withdraw By Admin");
                                transactionModel.setNote("Approved By Admin ( " + Utils.userModel.getName() + " )");

                            } else if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                                transactionModel.setTransaction_id("Withdraw By Super Admin");
                                transactionModel.setNote("Approved By Super Admin ( " + Utils.userModel.getName() + " )");

                            } else {
                                transactionModel.setTransaction_id("Withdraw By Agent");
                                transactionModel.setNote("Approved By Agent ( " + Utils.userModel.getName() + " )");

                            }
                            // The month comes from the chosen date, matching the other money
                            // dialogs.
                            transactionModel.setMonth(Utils.Get_MonthFromDate(date));

                            transactionModel.setPhoneNumber(model.getPhone());

                            // The email stands in for the phone number when the phone is empty.
                            if (model.getPhone().equals("")) {
                                transactionModel.setPhoneNumber(model.getEmail());
                            } else {
                                transactionModel.setPhoneNumber(model.getPhone());
                            }
                            transactionModel.setUserName(model.getName());
                            transactionModel.setTime(time_str);
                            transactionModel.setWithdraw_com("0");
                            transactionModel.setOffer_am("0");

                            // The destination rule is the same as in the server-balance variant:
                            // Utils.Agent for agents, otherwise the user's agent type.
                            if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                                transactionModel.setTransfer_to(Utils.Agent);
                            } else {
                                transactionModel.setTransfer_to(model.getAgent_type() + "");
                            }
                            transactionModel.setTransfer_from(Utils.User + "");
                            transactionModel.setIfsc_code("");


                            // The new balance is the fetched balance minus the amount: 300 - 100 =
                            // 200. It is written to both the row model and the transaction before
                            // any server call.
                            int tot2 = tot - am;
                            model.setBalance(tot2 + "");
                            transactionModel.setBalance("" + tot2);

                            // The balance update comes first; the transaction is only posted if
                            // this reply is non-empty. If it fails, the row model already holds
                            // the reduced value locally, but the list is not refreshed.
                            APICalling.CallUpdateUserBalanceAPI((Activity) context, model, new Common.APISuccessListener() {
                                @Override
                                public void onSuccessReceived(String success) {

                                    if (!success.equals("")) {

                                        // Uses CallAddTransactionAPI, the variant whose reply is
                                        // only tested for being non-empty; the transaction already
                                        // carries the computed balance.
                                        APICalling.CallAddTransactionAPI((Activity) context, transactionModel, new Common.APISuccessListener() {
                                            @Override
                                            public void onSuccessReceived(String success) {
                                                if (!success.equals("")) {

                                                    Utils.setToast(((Activity) context), context.getString(R.string.Withdraw_Successfully));
                                                    // The list slot is refreshed with the model that now
                                                    // holds the reduced balance.
                                                    int pos = list.indexOf(model);
                                                    if (pos != -1) {
                                                        list.set(pos, model);
                                                        notifyItemChanged(pos);
                                                    }
                                                    dialog_cate.dismiss();
                                                    Utils.HideProgressDialog((Activity) context);

                                                    // For an agent, the amount is added to the cached
                                                    // balance and saved. The agent's server balance is
                                                    // then updated, and the agent ledger entry is posted
                                                    // only after that update succeeds.
                                                    if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                                                        int ag_bal = Utils.GetINT(Utils.userModel.getBalance());
                                                        ag_bal = ag_bal + am;
                                                        Utils.userModel.setBalance(ag_bal + "");

                                                        Utils.StoreInPref((Activity) context);
                                                        Utils.StoreString((Activity) context, "User", gson.toJson(Utils.userModel));

                                                        APICalling.CallUpdateUserBalanceAPI((Activity) context, Utils.userModel, new Common.APISuccessListener() {
                                                            @Override
                                                            public void onSuccessReceived(String success) {

                                                                if (!success.equals("")) {
                                                                    // In this flow the agent's ledger entry is typed
                                                                    // Utils.Withdraw.
                                                                    TransactionModel transactionModel1 = GetAgentTransactionData(model, am + "", "Withdraw Amount From User " + model.getName(), Utils.Withdraw);

                                                                    APICalling.CallAddTransactionAPI((Activity) context, transactionModel1, new Common.APISuccessListener() {
                                                                        @Override
                                                                        public void onSuccessReceived(String success) {

                                                                        }
                                                                    });

                                                                }
                                                            }
                                                        });

                                                    }

                                                    // Same user notification as the other withdrawal
                                                    // path, sent after both the balance update and the
                                                    // transaction have succeeded.
                                                    CreateNotification2("Amount Withdraw By Admin From Your App Wallet Balance", "Approved", model.getUserid(), model.getDob());

                                                } else {
                                                    Utils.HideProgressDialog((Activity) context);
                                                }
                                            }
                                        });


                                    } else {
                                        Utils.HideProgressDialog((Activity) context);
                                    }


                                }
                            });



                        } else {
                            // An empty user lookup hides the indicator and shows the generic
                            // error; nothing else is sent.
                            Utils.HideProgressDialog((Activity) context);
                            Utils.setToast(((Activity) context), context.getString(R.string.something_went_wrong));
                        }

                    }
                });


            }
        });


    }

    /**
     * Deposit dialog in which the client computes the balance. It fetches the user, adds the
     * amount to the fetched balance, updates the balance, then posts the transaction. No title
     * text is set, so the layout's own label stays.
     */
    public void Show_Add_MoneyDilog(UserModel model, int adapterPosition) {


        LayoutInflater li = ((Activity) context).getLayoutInflater();
        View v = li.inflate(R.layout.add_amount_dialog, null);

        EditText tv_amount = v.findViewById(R.id.tv_amount);
        TextView tv_date = v.findViewById(R.id.tv_date);
        TextView tv_time = v.findViewById(R.id.tv_time);


        tv_date.setText(Utils.Get_Date());
        tv_time.setText(Utils.Get_Time());

        Dialog dialog_cate = new Dialog((Activity) context);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Select_Date(tv_date);
            }
        });
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTime(tv_time);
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
                String am_text = tv_amount.getText().toString().trim();
                String date_str = tv_date.getText().toString().trim();
                String time_str = tv_time.getText().toString().trim();


                // Blank input is refused before parsing, with an error marker on the field.
                if (am_text.equals("")) {
                    Toast.makeText(context, "Enter Amount First", Toast.LENGTH_SHORT).show();
                    tv_amount.setError("Amount");
                    return;
                }

                // The text must be a whole number in int range or Integer.parseInt throws.
                int am = Integer.parseInt(am_text);

                if (am <= 0) {
                    Toast.makeText(context, "Amount must be greater then 0", Toast.LENGTH_SHORT).show();
                    tv_amount.setError("Correct Amount");
                    return;
                }

                // An agent can only hand out money it holds: with a cached balance of 100, adding
                // 150 is refused here before any network call.
                if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                    int ag_bal = Utils.GetINT(Utils.userModel.getBalance());
                    if (ag_bal < am) {
                        Toast.makeText(context, "Not Have Enough Balance", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // This indicator is hidden on both balance and transaction failure paths and on
                // success.
                Utils.ShowProgressDialog((Activity) context, "Adding");
                APICalling.CallGetUserAPI((Activity) context, model, new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String success) {

                        if (!success.equals("")) {
                            UserModel userModel1 = gson.fromJson(success, UserModel.class);
                            // As in the withdrawal flow, a missing or unparsable balance counts as
                            // 0.
                            int tot = 0;

                            if (userModel1.getBalance() != null) {
                                if (!userModel1.getBalance().equals("")) {
                                    try {
                                        tot = Integer.parseInt(userModel1.getBalance());
                                    } catch (Exception ignored) {

                                    }
                                }
                            }


                            String date = date_str;
                            // Typed Utils.Deposit, with the rest of the constructor arguments
                            // matching the withdrawal flow.
                            TransactionModel transactionModel = new TransactionModel("" + am, model.getUserid(), date, Utils.Get_Key(), "", Utils.Offline + "", Utils.Approved, "", Utils.Deposit, model.getBalance());

                            // The role sets the "Added By" transaction id and the approval note,
                            // including the operator's name.
                            if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
                                transactionModel.setTransaction_id("Added By Admin");
                                transactionModel.setNote("Approved By Admin ( " + Utils.userModel.getName() + " )");

                            } else if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                                transactionModel.setTransaction_id("Added By Super Admin");
                                transactionModel.setNote("Approved By Super Admin ( " + Utils.userModel.getName() + " )");

                            } else {
                                transactionModel.setTransaction_id("Added By Agent");
                                transactionModel.setNote("Approved By Agent ( " + Utils.userModel.getName() + " )");

                            }
                            transactionModel.setMonth(Utils.Get_MonthFromDate(date));

                            transactionModel.setPhoneNumber(model.getPhone());

                            if (model.getPhone().equals("")) {
                                transactionModel.setPhoneNumber(model.getEmail());
                            } else {
                                transactionModel.setPhoneNumber(model.getPhone());
                            }
                            transactionModel.setUserName(model.getName());
                            transactionModel.setTime(time_str);
                            transactionModel.setWithdraw_com("0");
                            transactionModel.setOffer_am("0");

                            if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                                transactionModel.setTransfer_to(Utils.Agent);
                            } else {
                                transactionModel.setTransfer_to(model.getAgent_type() + "");
                            }
                            transactionModel.setTransfer_from(Utils.User + "");
                            transactionModel.setIfsc_code("");


                            // The new balance is the amount plus the fetched balance: 250 + 50 =
                            // 300. It is stored in the row model and in the transaction before the
                            // balance update is sent.
                            int tot2 = am + tot;
                            model.setBalance(tot2 + "");
                            transactionModel.setBalance("" + tot2);

                            APICalling.CallUpdateUserBalanceAPI((Activity) context, model, new Common.APISuccessListener() {
                                @Override
                                public void onSuccessReceived(String success) {

                                    // The transaction is recorded only after the balance update
                                    // returns a non-empty reply.
                                    if (!success.equals("")) {

                                        APICalling.CallAddTransactionAPI((Activity) context, transactionModel, new Common.APISuccessListener() {
                                            @Override
                                            public void onSuccessReceived(String success) {
                                                if (!success.equals("")) {

                                                    Utils.setToast(((Activity) context), context.getString(R.string.Added));
                                                    int pos = list.indexOf(model);
                                                    if (pos != -1) {
                                                        list.set(pos, model);
                                                        notifyItemChanged(pos);
                                                    }
                                                    dialog_cate.dismiss();
                                                    Utils.HideProgressDialog((Activity) context);

                                                    // For an agent, the cached balance drops by the
                                                    // amount given: 400 giving 150 leaves 250. It is
                                                    // saved locally, then pushed to the server, and then
                                                    // the agent ledger entry is posted.
                                                    if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                                                        int ag_bal = Utils.GetINT(Utils.userModel.getBalance());
                                                        ag_bal = ag_bal - am;
                                                        Utils.userModel.setBalance(ag_bal + "");

                                                        Utils.StoreInPref((Activity) context);
                                                        Utils.StoreString((Activity) context, "User", gson.toJson(Utils.userModel));

                                                        APICalling.CallUpdateUserBalanceAPI((Activity) context, Utils.userModel, new Common.APISuccessListener() {
                                                            @Override
                                                            public void onSuccessReceived(String success) {

                                                                if (!success.equals("")) {
                                                                    // The agent's ledger entry in this flow is typed
                                                                    // Utils.Deposit.
                                                                    TransactionModel transactionModel1 = GetAgentTransactionData(model, am + "", "Add Amount To User " + model.getName(), Utils.Deposit);

                                                                    APICalling.CallAddTransactionAPI((Activity) context, transactionModel1, new Common.APISuccessListener() {
                                                                        @Override
                                                                        public void onSuccessReceived(String success) {

                                                                        }
                                                                    });

                                                                }
                                                            }
                                                        });

                                                    }


                                                    // The user notification follows the successful
                                                    // transaction.
                                                    CreateNotification2("Amount Added By Admin In To Your App Wallet Balance", "Approved", model.getUserid(), model.getDob());

                                                } else {
                                                    Utils.HideProgressDialog((Activity) context);
                                                    // The toast prefix tells the operator which of the
                                                    // two calls failed: the transaction here, the
                                                    // balance update in the branch below.
                                                    Utils.setToast(((Activity) context), "No Add Transaction " + context.getString(R.string.something_went_wrong));
                                                }
                                            }
                                        });


                                    } else {
                                        Utils.HideProgressDialog((Activity) context);
                                        Utils.setToast(((Activity) context), "Not Update User Balance " + context.getString(R.string.something_went_wrong));
                                    }


                                }
                            });



                        } else {
                            // An empty user lookup shows the generic error message.
                            Utils.setToast(((Activity) context), context.getString(R.string.something_went_wrong));
                        }

                    }
                });

            }
        });


    }


    /**
     * Deposit dialog in which the server computes the balance. It posts one transaction through
     * CallAddTransactionAPI2 and takes the user's new balance from the reply. This is the variant
     * the row menu calls for Add Money.
     */
    public void Show_Add_MoneyDilog2(UserModel model, int adapterPosition) {


        LayoutInflater li = ((Activity) context).getLayoutInflater();
        View v = li.inflate(R.layout.add_amount_dialog, null);

        EditText tv_amount = v.findViewById(R.id.tv_amount);
        TextView tv_date = v.findViewById(R.id.tv_date);
        TextView tv_time = v.findViewById(R.id.tv_time);
        TextView tv_disclimar = v.findViewById(R.id.tv_disclimar);


        // Pre-filled with the current date and time; the pickers can change them before Continue.
        tv_date.setText(Utils.Get_Date());
        tv_time.setText(Utils.Get_Time());

        Dialog dialog_cate = new Dialog((Activity) context);
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

        tv_disclimar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Select_Date(tv_date);
            }
        });
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTime(tv_time);
            }
        });

        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_cate.dismiss();
            }
        });


        View.OnClickListener continueListener;
        v.findViewById(R.id.tv_continue).setOnClickListener(continueListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String am_text = tv_amount.getText().toString().trim();
                String date_str = tv_date.getText().toString().trim();
                String time_str = tv_time.getText().toString().trim();


                // Blank input is refused before parsing.
                if (am_text.equals("")) {
                    Toast.makeText(context, "Enter Amount First", Toast.LENGTH_SHORT).show();
                    tv_amount.setError("Amount");
                    return;
                }

                // The text must be a whole number in int range or Integer.parseInt throws.
                int am = Integer.parseInt(am_text);

                if (am <= 0) {
                    Toast.makeText(context, "Amount must be greater then 0", Toast.LENGTH_SHORT).show();
                    tv_amount.setError("Correct Amount");
                    return;
                }

                // Agents are limited by their cached balance, which is checked locally before
                // anything is sent.
                if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                    int ag_bal = Utils.GetINT(Utils.userModel.getBalance());
                    if (ag_bal < am) {
                        Toast.makeText(context, "Not Have Enough Balance", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }


                // Shown before the transaction is built; each outcome of the reply below hides it.
                Utils.ShowProgressDialog((Activity) context, "Adding");
                // Copy of the amount kept for the agent bookkeeping in the nested reply handler.
                int am1 = am;
                String date = date_str;
                // A Utils.Deposit transaction carrying the row's balance from before the deposit;
                // the server's reply supplies the new balance.
                TransactionModel transactionModel = new TransactionModel("" + am, model.getUserid(), date, Utils.Get_Key(), "", Utils.Offline + "", Utils.Approved, "", Utils.Deposit, model.getBalance());

                // The role sets the "Added By" id and the approval note, as in the other deposit
                // dialog.
                if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
                    transactionModel.setTransaction_id("Added By Admin");
                    transactionModel.setNote("Approved By Admin ( " + Utils.userModel.getName() + " )");

                } else if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                    transactionModel.setTransaction_id("Added By Super Admin");
                    transactionModel.setNote("Approved By Super Admin ( " + Utils.userModel.getName() + " )");

                } else {
                    transactionModel.setTransaction_id("Added By Agent");
                    transactionModel.setNote("Approved By Agent ( " + Utils.userModel.getName() + " )");

                }
                // Filed under the month of the chosen date.
                transactionModel.setMonth(Utils.Get_MonthFromDate(date));

                transactionModel.setPhoneNumber(model.getPhone());

                // The email stands in for the phone number when the phone is empty.
                if (model.getPhone().equals("")) {
                    transactionModel.setPhoneNumber(model.getEmail());
                } else {
                    transactionModel.setPhoneNumber(model.getPhone());
                }
                transactionModel.setUserName(model.getName());
                transactionModel.setTime(time_str);
                transactionModel.setWithdraw_com("0");
                transactionModel.setOffer_am("0");

                // Utils.Agent is the destination for agents, otherwise the user's agent type.
                if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                    transactionModel.setTransfer_to(Utils.Agent);
                } else {
                    transactionModel.setTransfer_to(model.getAgent_type() + "");
                }
                transactionModel.setTransfer_from(Utils.User + "");
                transactionModel.setIfsc_code("");


                APICalling.CallAddTransactionAPI2((Activity) context, transactionModel, new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String success) {

                        // An empty reply hides the indicator, shows an error toast and leaves the
                        // dialog open for a retry.
                        if (!success.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(success);
                                // This local holds the server's copy of the transaction and,
                                // inside this callback, hides the request object of the same name;
                                // it requires a "transaction" object in the reply.
                                TransactionModel transactionModel = gson.fromJson(jsonObject.getJSONObject("transaction").toString(), TransactionModel.class);
                                Utils.setToast(((Activity) context), context.getString(R.string.Added));

                                // The row shows the server's balance after the deposit.
                                model.setBalance(transactionModel.getBalance());
                                int pos = list.indexOf(model);
                                if (pos != -1) {
                                    list.set(pos, model);
                                    notifyItemChanged(pos);
                                }
                                dialog_cate.dismiss();
                                Utils.HideProgressDialog((Activity) context);

                                // For an agent, the cached balance is reduced by the amount at
                                // once: 600 giving 200 shows 400 until the agent-side reply
                                // replaces it.
                                if (Utils.userModel.getUser_type().equals(Utils.Agent)) {
                                    int ag_bal = Utils.GetINT(Utils.userModel.getBalance());
                                    ag_bal = ag_bal - am1;
                                    Utils.userModel.setBalance(ag_bal + "");

                                    Utils.StoreInPref((Activity) context);
                                    Utils.StoreString((Activity) context, "User", gson.toJson(Utils.userModel));

                                    // The agent's ledger entry for giving money is typed
                                    // Utils.Withdraw in this flow.
                                    TransactionModel transactionModel1 = GetAgentTransactionData(model, am1 + "", "Add Amount To User " + model.getName(), Utils.Withdraw);

                                    APICalling.CallAddTransactionAPI2((Activity) context, transactionModel1, new Common.APISuccessListener() {
                                        @Override
                                        public void onSuccessReceived(String success) {

                                            if (!success.equals("")) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(success);
                                                    TransactionModel transactionModel1 = gson.fromJson(jsonObject.getJSONObject("transaction").toString(), TransactionModel.class);

                                                    // The server's balance from the agent transaction
                                                    // replaces the local estimate and is saved; on an
                                                    // empty or malformed reply the estimate stays.
                                                    Utils.userModel.setBalance("" + transactionModel1.getBalance());

                                                    Utils.StoreInPref((Activity) context);
                                                    Utils.StoreString((Activity) context, "User", gson.toJson(Utils.userModel));
                                                } catch (Exception ignored) {

                                                }
                                            }
                                        }
                                    });

                                }


                                // Sends the user the deposit notification using the row's getDob()
                                // value as the token argument.
                                CreateNotification2("Amount Added By Admin In To Your App Wallet Balance", "Approved", model.getUserid(), model.getDob());
                            } catch (Exception e) {
                                // Parse or other failures in the success block hide the indicator
                                // and show the exception text.
                                Utils.HideProgressDialog((Activity) context);
                                Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            Utils.HideProgressDialog((Activity) context);
                            Utils.setToast(((Activity) context), "No Add Transaction " + context.getString(R.string.something_went_wrong));
                        }

                    }
                });

            }
        });


    }

    /**
     * Builds the ledger entry for the logged-in operator's own account. It always uses today's
     * date and time from Utils, the operator's user id, Utils.Online and Utils.Approved, the given
     * note and type, and the operator's cached balance at the moment it is called.
     */
    private TransactionModel GetAgentTransactionData(UserModel userModel, String am, String note, String type) {
        String date2 = Utils.Get_Date();
        // Callers have already changed Utils.userModel's balance by the amount, so this entry
        // carries the balance after the transfer, e.g. 700 after withdrawing 200 from a user while
        // holding 500.
        TransactionModel transactionModel = new TransactionModel(am, Utils.userModel.getUserid(), date2, Utils.Get_Key(), "", Utils.Online, Utils.Approved, note, type, Utils.userModel.getBalance());
        // Links the entry to the user involved as "userid/phone": user u7 with phone 12345 gives
        // "u7/12345".
        transactionModel.setTransaction_id(userModel.getUserid() + "/" + userModel.getPhone());
        // Uses the operator's email when the operator's phone is empty.
        if (Utils.userModel.getPhone().equals("")) {
            transactionModel.setPhoneNumber(Utils.userModel.getEmail());
        } else {
            transactionModel.setPhoneNumber(Utils.userModel.getPhone());
        }
        transactionModel.setUserName(Utils.userModel.getName());
        transactionModel.setTime(Utils.Get_Time());
        transactionModel.setWithdraw_com("0");
        transactionModel.setMonth(Utils.Get_MonthFromDate(date2));
        transactionModel.setOffer_am("0");
        // The destination is the operator's own agent type, and the source is fixed to
        // Utils.Agent.
        transactionModel.setTransfer_to("" + Utils.userModel.getAgent_type());
        transactionModel.setTransfer_from(Utils.Agent + "");
        transactionModel.setIfsc_code("");

        return transactionModel;

    }

    /**
     * Builds a JSON payload with NotificationType, title, msg and id and passes it, with the given
     * token, to Utils.notifiy_Single. A JSONException from put is printed and the message is not
     * sent.
     */
    public void CreateNotification2(String noti_text, String title1, String id, String token) {

        JSONObject data = new JSONObject();
        try {
            data.put("NotificationType", "Notification");
            data.put("title", title1);
            data.put("msg", noti_text);
            data.put("id", id);
            // Inside the try block, so it is only reached when all four puts succeed.
            Utils.notifiy_Single(data, ((Activity) context), token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a 12-hour time picker seeded from the current time. The chosen hour and minute are
     * formatted into the given TextView by Utils.GetTime.
     */
    private void SelectTime(TextView tvTime) {
        final Calendar myCalendar = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog((Activity) context, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The calendar is local to this call and is not read after these sets; the visible
                // text comes only from Utils.GetTime.
                myCalendar.set(Calendar.HOUR, hourOfDay);
                myCalendar.set(Calendar.MINUTE, minute);
                Utils.GetTime(hourOfDay, minute, tvTime);
            }
        }, myCalendar.get(Calendar.HOUR), myCalendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }

    /**
     * Opens a date picker that starts on today, refuses future dates, and writes the chosen day
     * into the given TextView as dd-MM-yyyy.
     */
    public void Select_Date(TextView tv_date) {
        Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog((Activity) context, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker v, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based like Calendar.MONTH, so the value is stored
                // unchanged; formatting then shows the usual one-based month with two digits.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                // Locale.US keeps the digits in Western form, whatever the device locale, so
                // Utils.Get_MonthFromDate and the server receive a consistent text.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                tv_date.setText(sdf.format(myCalendar.getTime()));

            }

        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        // The maximum is the current moment, so transactions can be backdated but not dated in the
        // future.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }


    /**
     * Admins are refused outright. Any other operator confirms, then the user's password is set to
     * Utils.DefaultPW and sent through CallUpdateUserPasswordAPI.
     */
    public void ResetUser(UserModel model, int position) {

        if (Utils.userModel.getUser_type().equals(Utils.Admin)) {
            Toast.makeText(context, "You Can't Reset Password Any User", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
            builder.setTitle("Reset User Password");
            builder.setMessage("Are You Sure You Want To Reset User Password...?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // The row model is changed before the call, so it holds the default password
                    // even if the server update fails.
                    model.setPassword(Utils.DefaultPW);
                    Utils.ShowProgressDialog((Activity) context, context.getString(R.string.Validating));
                    APICalling.CallUpdateUserPasswordAPI((Activity) context, model, new Common.APISuccessListener() {
                        @Override
                        public void onSuccessReceived(String success) {
                            Utils.HideProgressDialog((Activity) context);

                            if (!success.equals("")) {
                                // Any non-empty reply counts as success; an empty reply asks the
                                // operator to try again.
                                Utils.setToast(((Activity) context), "Successfully Reset");
                            } else
                                Utils.setToast(((Activity) context), context.getString(R.string.something_went_wrong) + "\nPlease Try Again");


                        }
                    });

                    // Closes the confirmation at once; the reply arrives later and reports through
                    // a toast.
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

    }

    /**
     * Agents and admins are refused. Other operators confirm, then the account is deleted through
     * a URL built from Utils.BASE_URL, "deleteUser/" and the user id.
     */
    public void deleteUser(UserModel model, int position) {

        if (Utils.userModel.getUser_type().equals(Utils.Agent) || Utils.userModel.getUser_type().equals(Utils.Admin)) {
            Toast.makeText(context, "You Can't Delete Any User", Toast.LENGTH_SHORT).show();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
            builder.setTitle("Delete User");
            builder.setMessage("Are You Sure You Want To Delete This User...?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    String url = Utils.BASE_URL + "deleteUser/" + model.getUserid();
                    APICalling.CallDeleteAPI((Activity) context, url, new Common.APISuccessListener() {
                        @Override
                        public void onSuccessReceived(String success) {

                            // Success requires the exact reply "Yes"; any other reply is ignored
                            // without any message.
                            if (success.equals("Yes")) {
                                // The row is found by object and removed, and notifyItemRemoved
                                // animates just that row away without rebinding the others.
                                int pos = list.indexOf(model);
                                if (pos != -1) {
                                    list.remove(pos);
                                    notifyItemRemoved(pos);
                                }
                                // When hosted in ReadUserFileActivity, the host is told of the
                                // deletion with the position captured when the menu was tapped and
                                // the deleted model.
                                if ((Activity) context instanceof ReadUserFileActivity) {
                                    ((ReadUserFileActivity) context).updatefile(position, model);
                                }

                                Toast.makeText(context, "Delete Successfully", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();


        }


    }

    /**
     * Agents and admins are refused. Other operators confirm, then the user's data is reset
     * through CallResetUserAPI, using the "resetUser/" URL and the user id passed as an extra
     * argument.
     */
    public void deleteUserData(UserModel model, int position) {


        if (Utils.userModel.getUser_type().equals(Utils.Agent) || Utils.userModel.getUser_type().equals(Utils.Admin)) {
            Toast.makeText(context, "You Can't Delete Any User", Toast.LENGTH_SHORT).show();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
            builder.setTitle("Delete User Data");
            builder.setMessage("Are You Sure You Want To Delete This User Data...?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    String url = Utils.BASE_URL + "resetUser/" + model.getUserid();
                    APICalling.CallResetUserAPI((Activity) context, url, new Common.APISuccessListener() {
                        @Override
                        public void onSuccessReceived(String success) {

                            // Only the exact reply "Yes" counts; the local balance and bonus are
                            // then set to "0" and the row is redrawn.
                            if (success.equals("Yes")) {
                                model.setBalance("0");
                                model.setBonus_balance("0");

                                int pos = list.indexOf(model);
                                if (pos != -1) {
                                    list.set(pos, model);
                                    notifyItemChanged(pos);
                                }

                                Toast.makeText(context, "Reset Successfully", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, model.getUserid());

                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();


        }


    }

    /**
     * The row count follows the shared list, so changes the owner makes to the list need a notify
     * call before they show.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds the row's views, looked up once when the row is created and reused on every bind.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_numbering, tv_date_time, tv_balance, tv_status;
        ImageView user_img, menu;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            user_img = itemView.findViewById(R.id.user_img);
            menu = itemView.findViewById(R.id.menu);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_balance = itemView.findViewById(R.id.tv_balance);
            tv_date_time = itemView.findViewById(R.id.tv_date_time);
            tv_numbering = itemView.findViewById(R.id.tv_numbering);
            // The numbering view is made visible here, whatever its visibility in the layout, so
            // every row shows its index.
            tv_numbering.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Opens a list of operator tools with a text field above it; the tapped index, not the label,
     * picks the action, so entries in arr must keep their order. The text in the field is read
     * only by the actions that need it.
     */
    private void AddTrans(UserModel model) {

        String[] arr = new String[]{"Add Trans wq", "Add Trans wupi", "Add QR", "See QR", "Add Upi Id", "See Upi Id", "Add Trans", "Update Bal", "Add result", "Cancel"};


        EditText editText = new EditText(((Activity) context));

        new androidx.appcompat.app.AlertDialog.Builder(((Activity) context))
                .setTitle("Enter")
                .setView(editText)
                .setItems(arr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int index) {

                        // Index 0 posts a pending Utils.Withdraw transaction for the typed amount,
                        // tagged "QR" and using the user's payment QR value as its transaction id.
                        if (index == 0) {
                            String text = editText.getText().toString().trim();

                            // The amount comes from Utils.GetINT on the typed text rather than
                            // Integer.parseInt.
                            int am = Utils.GetINT(text);
                            String key = Utils.Get_Key();
                            String data_time = Utils.Get_Date();

                            TransactionModel depositModel = new TransactionModel("" + am, model.getUserid(),
                                    data_time, key, "QR", "QR", Utils.Pending,
                                    "", Utils.Withdraw, "0");

                            depositModel.setTransaction_id(model.getUser_payment_qr());
                            depositModel.setMonth(Utils.Get_MonthFromDate(data_time));
                            depositModel.setPhoneNumber(model.getPhone());
                            depositModel.setUserName(model.getName());
                            depositModel.setWithdraw_com("0");
                            depositModel.setTime(Utils.Get_Time());
                            depositModel.setOffer_am("0");
                            depositModel.setTransfer_to(Utils.Admin + "");
                            depositModel.setTransfer_from(Utils.User + "");
                            depositModel.setIfsc_code("");

                            UserModel userModel = new UserModel();
                            userModel.setPhone(model.getPhone());
                            userModel.setEmail("");

                            APICalling.CallAddTransactionAPI2((Activity) context, depositModel, new Common.APISuccessListener() {
                                @Override
                                public void onSuccessReceived(String success) {
                                    if (!success.equals("")) {
                                        Utils.setToast(((Activity) context), context.getString(R.string.Withdraw_Successfully));
                                        Utils.HideProgressDialog((Activity) context);

                                    } else {
                                        Utils.HideProgressDialog((Activity) context);
                                    }
                                }
                            });

                        }
                        // Index 1 does the same as index 0 but uses the getPaytm() value as the
                        // transaction id.
                        if (index == 1) {
                            int am = Utils.GetINT(editText.getText().toString().trim());
                            String key = Utils.Get_Key();
                            String data_time = Utils.Get_Date();

                            TransactionModel depositModel = new TransactionModel("" + am, model.getUserid(),
                                    data_time, key, "Paytm", "Paytm", Utils.Pending,
                                    "", Utils.Withdraw, "0");

                            depositModel.setTransaction_id(model.getPaytm());
                            depositModel.setMonth(Utils.Get_MonthFromDate(data_time));
                            depositModel.setPhoneNumber(model.getPhone());
                            depositModel.setUserName(model.getName());
                            depositModel.setWithdraw_com("0");
                            depositModel.setTime(Utils.Get_Time());
                            depositModel.setOffer_am("0");
                            depositModel.setTransfer_to(Utils.Admin + "");
                            depositModel.setTransfer_from(Utils.User + "");
                            depositModel.setIfsc_code("");

                            UserModel userModel = new UserModel();
                            userModel.setPhone(model.getPhone());
                            userModel.setEmail("");

                            APICalling.CallAddTransactionAPI2((Activity) context, depositModel, new Common.APISuccessListener() {
                                @Override
                                public void onSuccessReceived(String success) {
                                    if (!success.equals("")) {
                                        Utils.setToast(((Activity) context), context.getString(R.string.Withdraw_Successfully));
                                        Utils.HideProgressDialog((Activity) context);

                                    } else {
                                        Utils.HideProgressDialog((Activity) context);
                                    }
                                }
                            });


                        }
                        // Index 2 only acts when the host is AllUser_Activity, which is asked to
                        // choose a QR for this user; other hosts do nothing.
                        if (index == 2) {
                            if ((Activity) context instanceof AllUser_Activity) {

                                ((AllUser_Activity) context).SelectQR(model);
                            }
                        }
                        // Index 3 shows the user's QR value, passed as the "link" extra, in
                        // FullImageActivity.
                        if (index == 3) {
                            context.startActivity(new Intent(context, FullImageActivity.class)
                                    .putExtra("link", model.getUser_payment_qr())
                            );
                        }
                        // Index 4 saves the typed text as the user's Paytm field; the update model
                        // carries only the id and that field.
                        if (index == 4) {

                            String text = editText.getText().toString().trim();

                            UserModel userModel = new UserModel();
                            userModel.setUserid(model.getUserid());
                            userModel.setPaytm(text);

                            Utils.ShowProgressDialog(((Activity) context), "Updating");
                            APICalling.CallUpdateUserAPI2(((Activity) context), userModel, new Common.APISuccessListener() {
                                @Override
                                public void onSuccessReceived(String success) {
                                    if (!success.equals("")) {
                                        Toast.makeText(((Activity) context), "Added Successfully", Toast.LENGTH_SHORT).show();
                                        Utils.HideProgressDialog(((Activity) context));

                                    } else {
                                        Utils.HideProgressDialog(((Activity) context));
                                    }

                                }
                            });
                        }
                        // Index 5 shows the stored getPaytm() value in a toast.
                        if (index == 5) {
                            Toast.makeText(context, "" + model.getPaytm(), Toast.LENGTH_SHORT).show();

                        }
                        // Index 6 records a completed deposit from text typed as
                        // id/date/time/amount.
                        if (index == 6) {

                            // Input format: id/date/time/amount
                            String text = editText.getText().toString().trim();

                            // The text is split on "/" and needs at least four parts, or indexing
                            // throws ArrayIndexOutOfBoundsException. "abc/d/t/500" gives id "abc",
                            // date "d", time "t" and amount 500.
                            String id = text.split("/")[0];
                            String date = text.split("/")[1];
                            String time = text.split("/")[2];
                            int am = Utils.GetINT(text.split("/")[3]);


                            TransactionModel transactionModel = new TransactionModel("" + am, model.getUserid(),
                                    date, Utils.Get_Key(), "", Utils.Online, Utils.Approved, "From User By UPIGateway", Utils.Deposit, "1200");
                            // A random 19-character id is set first; the typed id replaces it a
                            // few lines below.
                            transactionModel.setTransaction_id(Utils.randomAlphanumericString(19));
                            transactionModel.setPhoneNumber(model.getPhone());
                            transactionModel.setUserName(model.getName());
                            transactionModel.setTime(Utils.Get_Time());
                            transactionModel.setWithdraw_com("0");
                            transactionModel.setMonth(Utils.Get_MonthFromDate(date));
                            transactionModel.setOffer_am("0");
                            transactionModel.setTransfer_to(Utils.Admin);
                            transactionModel.setTransfer_from(Utils.User + "");
                            transactionModel.setIfsc_code("");


                            // The typed id, date, time and amount replace the earlier defaults,
                            // and the month is derived again from the typed date.
                            transactionModel.setTransaction_id(id);
                            transactionModel.setDate(date);
                            transactionModel.setTime(time);
                            transactionModel.setAmount(am + "");
                            transactionModel.setMonth(Utils.Get_MonthFromDate(date));

                            APICalling.CallAddTransactionAPI2((Activity) context, transactionModel, new Common.APISuccessListener() {
                                @Override
                                public void onSuccessReceived(String success) {
                                    if (!success.equals("")) {
                                        Toast.makeText(context, "Added Successfully", Toast.LENGTH_SHORT).show();
                                        Utils.HideProgressDialog(((Activity) context));

                                    }
                                }
                            });
                        }

                        // Index 7 sends the typed text as the user's balance, together with id,
                        // phone, an empty email, a fixed plan key and Utils.Admin as the agent
                        // type.
                        if (index == 7) {

                            String text = editText.getText().toString().trim();
                            UserModel userModel = new UserModel();
                            userModel.setPhone(model.getPhone());
                            userModel.setEmail("");
                            userModel.setUserid(model.getUserid());
                            userModel.setBalance("" + text);
                            userModel.setPlankey("27");
                            userModel.setAgent_type(Utils.Admin);


                            APICalling.CallUpdateUserBalanceAPI2((Activity) context, userModel, new Common.APISuccessListener() {
                                @Override
                                public void onSuccessReceived(String success) {
                                    // A non-empty reply shows a short confirmation; an empty one
                                    // shows nothing.
                                    if (!success.equals(""))
                                        Toast.makeText(context, "Update", Toast.LENGTH_SHORT).show();

                                }
                            });


                        }
                        // Index 8 opens Test_Add_Game_Result_Activity2 for this user id.
                        if (index == 8) {


                            context.startActivity(new Intent(context, Test_Add_Game_Result_Activity2.class)
                                    .putExtra("userid", model.getUserid())
                            );

                        }


                        // Index 9 is Cancel and closes the dialog.
                        if (index == 9) {
                            dialogInterface.dismiss();
                        }

                    }
                }).show();


    }
}
