/*
 * Shows a list of agent records in a RecyclerView and lets the signed-in user manage each one from
 * a per-row options menu. onBindViewHolder fills a row and wires that menu. The chosen label is
 * matched by its text and routed to helpers that show dialogs and call APICalling. On a successful
 * reply they patch the shared list in place and notify the adapter about the one changed or
 * removed row. The money dialogs build a TransactionModel from the entered amount, date and time,
 * copy the balance the server returns onto the model, and then send a push notification. Role
 * checks read the global Utils.userModel, so it must be set before any menu action runs, and the
 * context must be an Activity because it is cast to one throughout.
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
import com.brarara.king_game.AdminModule.CheckAgentMainActivity;
import com.brarara.king_game.AdminModule.CreateAgent;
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
 * Adapter whose rows are UserModel entries. Each row's menu and tap actions act directly on the
 * bound model object.
 */
public class AllAgentAdapter extends RecyclerView.Adapter<AllAgentAdapter.VideoViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter and the
     * caller share one list. The set and remove calls below therefore change the caller's list
     * too.
     */
    ArrayList<UserModel> list=new ArrayList<>();
    /**
     * Must be an Activity: every dialog, toast helper and API call below casts it with (Activity)
     * and would throw ClassCastException otherwise.
     */
    Context context;
    LayoutInflater inflater;
    /**
     * One Gson instance, reused to parse the JSON replies of the get-user and add-transaction
     * calls into model objects.
     */
    Gson gson=new Gson();

    public AllAgentAdapter(Context context, ArrayList<UserModel> list) {
        this.context = context;
        this.list = list;
        // The inflater is built once from the context and reused for every row created in
        // onCreateViewHolder.
        inflater=LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params while leaving
        // RecyclerView to attach the view itself.
        return new  VideoViewHolder(inflater.inflate(R.layout.user_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {

        // getItemCount returns list.size(), so a bind only happens while the list has rows and
        // position is within range.
        if(list.size()>0)
        {
            UserModel model=list.get(position);
            holder.tv_name.setText(model.getName());
            holder.tv_date_time.setText(model.getRegisterdate());
            // Replaces the plain name set just above with a multi-line summary of name, phone,
            // password and the three rate fields. Because it is set later, this is the text that
            // shows.
            holder.tv_name.setText("Name :- "+model.getName()+"\nPhone :- "+model.getPhone()+"\nPassword :- "+model.getPassword()+
                    "\nComm % :- "+model.getRefing()+"\nGame Rate :- "+model.getBiding()+"\nPatti % :- "+model.getWinning());
            // Html.fromHtml paints the main balance and the bonus balance in two different
            // colours, joined by "+". For example, balance 500 and bonus 20 render as "₹ 500 + ₹
            // 20", each part in its own colour.
            holder.tv_balance.setText(Html.fromHtml("<font color=#06ca25>₹ "+model.getBalance()+"</font> + <font color=#CA0517>₹ "+model.getBonus_balance()));
            // Shows the status followed by the plan key in parentheses, for example "Active  ( X
            // )" when the plan key is X.
            holder.tv_status.setText(model.getStatus()+"  ( "+model.getPlankey()+" )");
            // Fixes every text view at size 14 on each bind, so recycled rows all look the same
            // whatever the layout declares.
            holder.tv_date_time.setTextSize(14);
            holder.tv_name.setTextSize(14);
            holder.tv_balance.setTextSize(14);
            holder.tv_status.setTextSize(14);
            // Giving tv_name a listener, even an empty one, makes it clickable. Taps on the name
            // are then consumed here and do not reach the itemView listener below that opens the
            // agent screen.
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Builds the option list when the menu is tapped, not at bind time. The status check
            // therefore sees the model's current status, including changes made by an earlier
            // status update.
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] Array;

                    // The second entry is the status the agent can switch to. An Active agent is
                    // offered Utils.InActive, and any other status is offered Utils.Active.
                    if(model.getStatus().equals(Utils.Active))
                    {
                        Array=new String[]{"Delete",Utils.InActive,"Add Money","Withdraw Money","Send Notification",
                                "Share Detail","Reset Password","Delete Data","Update Detail","Cancel"};
                    }
                    else {
                        Array=new String[]{"Delete",Utils.Active,"Add Money","Withdraw Money","Send Notification",
                                "Share Detail","Update Password","Delete Data","Update Detail","Cancel"};
                    }

                    // The cast requires an Activity context. The dialog is a platform AlertDialog,
                    // while GetUser uses the androidx one.
                    AlertDialog.Builder builder=new AlertDialog.Builder((Activity)context);
                    builder.setTitle("Select Option");
                    // Each choice is dispatched by comparing the chosen label Array[i] with
                    // literal strings. If a label in the arrays above is renamed, the matching
                    // equals check here must change with it, or that option does nothing.
                    builder.setItems(Array, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            if(Array[i].equals("Share Detail"))
                            {
                                // Fetches the agent's detail from the server rather than showing
                                // the fields already held in the model.
                                GetUser(model);
                            }
                            if(Array[i].equals("Reset Password"))
                            {
                                // The helpers receive the current adapter position. When their
                                // replies arrive they look the row up again with
                                // list.indexOf(model), because the row may have moved by then.
                                ResetUser(model,holder.getAdapterPosition());
                            }

                            if(Array[i].equals("Update Detail"))
                            {
                                // Opens the create screen in "Update" mode with the whole model as
                                // an extra. Putting it in an Intent requires UserModel to be
                                // Serializable or Parcelable.
                                context.startActivity(new Intent(context, CreateAgent.class)
                                        .putExtra("type","Update").putExtra("model",model));
                            }

                            if(Array[i].equals("Send Notification"))
                            {
                                // The notification screen gets only the agent's id and name, not
                                // the full model.
                                context.startActivity(new Intent(context,Add_Notification_Activity.class).
                                        putExtra("id",model.getUserid())
                                        .putExtra("name",model.getName()));
                            }

                            if(Array[i].equals("See Bidding"))
                            {

                            }
                            if(Array[i].equals("Add Money"))
                            {
                                // Both money dialogs work on this model object and later overwrite
                                // its balance with the server's figure.
                                Show_Add_MoneyDilog(model,holder.getAdapterPosition());
                            }
                            if(Array[i].equals("Withdraw Money"))
                            {
                                Show_Withdraw_MoneyDilog(model,holder.getAdapterPosition());
                            }
                            if(Array[i].equals("Cancel"))
                            {
                                dialogInterface.dismiss();
                            }

                            if(Array[i].equals("Delete"))
                            {
                                deleteUser(model,holder.getAdapterPosition());
                            }
                            if(Array[i].equals("Delete Data"))
                            {
                                deleteUserData(model,holder.getAdapterPosition());
                            }
                            // Status change to Active. The request object carries only the user id
                            // and the new status rather than the whole record.
                            if(Array[i].equals(Utils.Active))
                            {
                                UserModel model1 = new UserModel();
                                model1.setUserid(model.getUserid());
                                model1.setStatus(Utils.Active);
                                APICalling.CallUpdateUserAPI((Activity) context, model1, new Common.APISuccessListener() {
                                    @Override
                                    public void onSuccessReceived(String success) {
                                        // The local model changes only after a non-empty reply. On
                                        // an empty reply the row keeps its old status and a toast
                                        // is shown.
                                        if (!success.equals("")) {
                                            model.setStatus(Utils.Active);
                                            // indexOf matches by equals. If the row was removed in
                                            // the meantime, pos is -1 and nothing is redrawn.
                                            int pos = list.indexOf(model);
                                            if (pos != -1) {
                                                list.set(pos, model);
                                                notifyItemChanged(pos);
                                            }
                                        } else {
                                            Utils.setToast((Activity) context, context.getString(R.string.something_went_wrong));
                                        }
                                    }
                                });
                            }
                            // Mirror of the Active branch, sending Utils.InActive instead.
                            if(Array[i].equals(Utils.InActive))
                            {
                                UserModel model1 = new UserModel();
                                model1.setUserid(model.getUserid());
                                model1.setStatus(Utils.InActive);
                                APICalling.CallUpdateUserAPI((Activity) context, model1, new Common.APISuccessListener() {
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


            // Tapping anywhere else on the row opens the agent detail screen with this model.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, CheckAgentMainActivity.class).putExtra("userModel",model));

                }
            });
        }

    }

    /**
     * Shows a progress dialog and asks the server for the agent's record. The callback hides the
     * progress dialog before either branch runs, so it never stays up. A non-empty reply is parsed
     * into a fresh UserModel and shown with Cancel, Share and Copy buttons.
     */
    private void GetUser(UserModel userModel) {
        Utils.ShowProgressDialog((Activity) context,"Getting Detail");
        APICalling.CallGetUserAPI((Activity) context, userModel, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                Utils.HideProgressDialog((Activity)context);
                if(!success.equals(""))
                {
                    // The dialog shows the phone and password from the server reply, which can
                    // differ from the copy held in the list.
                    UserModel userModel1=gson.fromJson(success,UserModel.class);
                    new androidx.appcompat.app.AlertDialog.Builder((Activity) context)
                            .setMessage("Detail is\nPhone Number :- "+userModel1.getPhone()+"\nPassword :- "+userModel1.getPassword())
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if(userModel.getEmail().equals(""))
                                    {
                                        // Share builds a chat link to the fetched phone number,
                                        // with the phone and password as the message text, and
                                        // hands it to Utils.Open_WhatsApp.
                                        Utils.Open_WhatsApp((Activity) context,"https://wa.me/+91" +userModel1.getPhone()  + "?text=Hi, Your Detail is\n" +
                                                "Phone Number :- "+userModel1.getPhone()+"\nPassword :- "+userModel1.getPassword());
                                    }
                                    else {
                                        Utils.Open_WhatsApp((Activity) context,"https://wa.me/+91" +userModel1.getPhone()  + "?text=Hi, Your Detail is\n" +
                                                "Phone Number :- "+userModel1.getPhone()+"\nPassword :- "+userModel1.getPassword());
                                    }
                                }
                            })  .setNeutralButton("Copy", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Copy puts only the password on the clipboard, not the phone
                                    // number.
                                    Utils.Copy_Content((Activity) context,userModel1.getPassword());
                                }
                            }).show();
                }
                else {
                    Utils.setToast((Activity) context,context.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * The role gate lets through only users whose type is neither Utils.Agent nor Utils.Admin.
     * After a Yes confirmation it sends the model with Utils.DefaultPW as the new password.
     */
    public void ResetUser(UserModel model,int position)
    {
        // Agents and admins are not allowed to reset passwords
        if(!Utils.userModel.getUser_type().equals(Utils.Agent) && !Utils.userModel.getUser_type().equals(Utils.Admin))
        {
            AlertDialog.Builder builder=new AlertDialog.Builder((Activity) context);
            builder.setTitle("Reset User Password");
            builder.setMessage("Are You Sure You Want To Reset User Password...?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The password is set on the local model before the call, so the model holds
                    // Utils.DefaultPW even if the server reply is empty.
                    model.setPassword(Utils.DefaultPW);
                    Utils.ShowProgressDialog((Activity) context,context.getString(R.string.Validating));
                    APICalling.CallUpdateUserPasswordAPI((Activity) context, model, new Common.APISuccessListener() {
                        @Override
                        public void onSuccessReceived(String success) {
                            Utils.HideProgressDialog((Activity) context);
                            if(!success.equals(""))
                            {
                                Utils.setToast((Activity) context,"Successfully Reset");
                            }
                            else {
                                Utils.setToast((Activity) context,context.getString(R.string.something_went_wrong)+"\nPlease Try Again");
                            }
                        }
                    });

                    // The confirm dialog closes right after the asynchronous call starts. The
                    // progress dialog covers the wait for the reply.
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
        else {
            // Reached when the signed-in user's type is Agent or Admin.
            Toast.makeText(context,"You Can't Reset Password Any User",Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Deposit form. It shows the amount dialog with today's date and time prefilled, and both can
     * be changed through the pickers. On Continue it validates the amount, sends an Approved
     * Deposit transaction and, on success, updates the row's balance and notifies the agent.
     */
    public void Show_Add_MoneyDilog(UserModel model,int position)
    {
        View v= ((Activity) context).getLayoutInflater().inflate(R.layout.add_amount_dialog,null);
        EditText tv_amount=v.findViewById(R.id.tv_amount);
        TextView tv_date=v.findViewById(R.id.tv_date);
        TextView tv_time=v.findViewById(R.id.tv_time);
        tv_date.setText(Utils.Get_Date());
        tv_time.setText(Utils.Get_Time());
        Dialog dialog_cate = new Dialog((Activity) context);
        // requestWindowFeature must run before setContentView, otherwise Android throws when the
        // feature is requested.
        dialog_cate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        // The window's default background is made transparent so only the inflated layout's own
        // background shows.
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Select_Date(tv_date);
            }
        });

        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectTime(tv_time);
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
                // Inputs are trimmed, so an amount of only spaces counts as empty and is caught by
                // the first check.
                String am_text=tv_amount.getText().toString().trim();
                String date_str=tv_date.getText().toString().trim();
                String time_str=tv_time.getText().toString().trim();
                if(am_text.equals("")) {
                    Toast.makeText(context, "Enter Amount First", Toast.LENGTH_SHORT).show();
                    tv_amount.setError("Amount");
                }
                else {
                    // Integer.parseInt takes an optionally signed decimal int. Zero and negatives
                    // pass parsing and are rejected just below, for example "0" or "-5" leads to
                    // the toast and an error on the field.
                    int am=Integer.parseInt(am_text);
                    if(!(am>0))
                    {
                        Toast.makeText(context, "Amount must be greater then 0", Toast.LENGTH_SHORT).show();
                        tv_amount.setError("Correct Amount");
                        return;
                    }
                    // The progress dialog stays up until the reply; both reply branches hide it.
                    Utils.ShowProgressDialog((Activity) context,"Adding");

                    // The amount goes in as a string, for example 250 becomes "250". The model
                    // also gets the agent's id, the chosen date, a new key from Utils.Get_Key,
                    // Offline mode, Approved status, the Deposit type and the agent's current
                    // balance.
                    TransactionModel transactionModel = new TransactionModel(am + "", model.getUserid(), date_str, Utils.Get_Key(), "", Utils.Offline + "", Utils.Approved, "", Utils.Deposit
                    , model.getBalance());

                    // The id label and the note depend on the signed-in user's role. Any type
                    // other than Admin or Super_Admin is labelled as Agent, and the note names the
                    // signed-in user.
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

                    // The month is derived from the chosen date string, so picking another date
                    // also changes the month.
                    transactionModel.setMonth(Utils.Get_MonthFromDate(date_str));
                    transactionModel.setPhoneNumber(model.getPhone());

                    // When the agent has an empty phone, the email is stored in the phone-number
                    // field instead. Otherwise the phone number set above is kept.
                    if (model.getPhone().equals("")) {
                        transactionModel.setPhoneNumber(model.getEmail());
                    } else {
                        transactionModel.setPhoneNumber(model.getPhone());
                    }
                    transactionModel.setUserName(model.getName());
                    transactionModel.setTime(time_str);
                    transactionModel.setWithdraw_com("0");
                    transactionModel.setOffer_am("0");
                    // For a deposit, transfer_to records the agent's own agent type and
                    // transfer_from records Utils.Agent.
                    transactionModel.setTransfer_to(model.getAgent_type() + "");
                    transactionModel.setTransfer_from(Utils.Agent + "");
                    transactionModel.setIfsc_code("");


                    // The reply must be a JSON object holding a "transaction" object. A missing
                    // key or malformed JSON throws and lands in the catch, which hides the
                    // progress dialog and shows a toast.
                    APICalling.CallAddTransactionAPI2((Activity) context, transactionModel, new Common.APISuccessListener() {
                        @Override
                        public void onSuccessReceived(String success) {

                            if(!success.equals(""))
                            {
                                try {
                                    JSONObject jsonObject=new JSONObject(success);
                                    TransactionModel transactionModel1=gson.fromJson(jsonObject.getJSONObject("transaction").toString(),TransactionModel.class);
                                    Utils.setToast((Activity) context,context.getString(R.string.Added));
                                    // The balance shown comes from the server's returned
                                    // transaction, not from adding the amount locally. Adding 100
                                    // to a balance of 500 shows whatever the server reports.
                                    model.setBalance(transactionModel1.getBalance());
                                    int pos = list.indexOf(model);
                                    if (pos != -1) {
                                        list.set(pos, model);
                                        notifyItemChanged(pos);
                                    }
                                    // The form and the progress dialog close only on success. On
                                    // an empty or unparseable reply the form stays open, so the
                                    // amount can be sent again.
                                    dialog_cate.dismiss();
                                    Utils.HideProgressDialog((Activity) context);
                                    // The model's getDob value is passed as the push target token
                                    // to CreateNotification2, while the user id goes into the
                                    // payload.
                                    CreateNotification2("Amount Added By Admin In To Your App Wallet Balance","Approved",
                                            model.getUserid(),model.getDob());

                                }
                                catch (Exception e){
                                    Utils.HideProgressDialog((Activity)context);
                                    Utils.setToast((Activity) context,context.getString(R.string.something_went_wrong));

                                }
                            }
                            else {
                                // An empty reply hides the progress dialog and shows a toast,
                                // leaving the form open.
                                Utils.HideProgressDialog((Activity)context);
                               Utils.setToast((Activity) context,"No Add Transaction "+context.getString(R.string.something_went_wrong));
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Withdraw form using the same layout, with the header text changed to "Withdraw Money". It
     * differs from the deposit flow in the Withdraw type, the "Withdraw By" labels, transfer_to
     * and the notification text.
     */
    public void Show_Withdraw_MoneyDilog(UserModel model,int position)
    {
        View v= ((Activity) context).getLayoutInflater().inflate(R.layout.add_amount_dialog,null);
        EditText tv_amount=v.findViewById(R.id.tv_amount);
        TextView tv_date=v.findViewById(R.id.tv_date);
        TextView tv_time=v.findViewById(R.id.tv_time);
        TextView tv_disclimaer=v.findViewById(R.id.tv_disclimar);
        // Without this line the shared layout would keep its own header text.
        tv_disclimaer.setText("Withdraw Money");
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
            public void onClick(View view) {
                Select_Date(tv_date);
            }
        });

        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectTime(tv_time);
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
                String am_text=tv_amount.getText().toString().trim();
                String date_str=tv_date.getText().toString().trim();
                String time_str=tv_time.getText().toString().trim();
                if(am_text.equals("")) {
                    Toast.makeText(context, "Enter Amount First", Toast.LENGTH_SHORT).show();
                    tv_amount.setError("Amount");
                }
                else {
                    int am=Integer.parseInt(am_text);
                    if(!(am>0))
                    {
                        Toast.makeText(context, "Amount must be greater then 0", Toast.LENGTH_SHORT).show();
                        tv_amount.setError("Correct Amount");
                        return;
                    }
                    Utils.ShowProgressDialog((Activity) context,"Validating");

                    // Same fields as the deposit but with Utils.Withdraw as the type. The agent's
                    // balance before the change is still passed in.
                    TransactionModel transactionModel = new TransactionModel(am + "", model.getUserid(), date_str, Utils.Get_Key(),
                            "", Utils.Offline + "", Utils.Approved, "", Utils.Withdraw, model.getBalance());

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
                    transactionModel.setMonth(Utils.Get_MonthFromDate(date_str));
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
                    // Unlike the deposit, transfer_to here records the signed-in user's type
                    // rather than the agent's type.
                    transactionModel.setTransfer_to(Utils.userModel.getUser_type() + "");
                    transactionModel.setTransfer_from(Utils.Agent + "");
                    transactionModel.setIfsc_code("");

                    Utils.ShowProgressDialog((Activity) context,"Validating");

                    APICalling.CallAddTransactionAPI2((Activity) context, transactionModel, new Common.APISuccessListener() {
                        @Override
                        public void onSuccessReceived(String success) {

                            if(!success.equals(""))
                            {
                                try {
                                    JSONObject jsonObject=new JSONObject(success);
                                    TransactionModel transactionModel1=gson.fromJson(jsonObject.getJSONObject("transaction").toString(),TransactionModel.class);
                                    Utils.setToast((Activity) context,context.getString(R.string.Added));

                                    // As with deposits, the new balance is whatever the server
                                    // returns in its "transaction" object.
                                    model.setBalance(transactionModel1.getBalance());
                                    int pos = list.indexOf(model);
                                    if (pos != -1) {
                                        list.set(pos, model);
                                        notifyItemChanged(pos);
                                    }
                                    dialog_cate.dismiss();
                                    Utils.HideProgressDialog((Activity) context);
                                    CreateNotification2("Amount Withdraw By Admin From Your App Wallet Balance","Approved",
                                            model.getUserid(),model.getDob());
                                }
                                catch (Exception e)
                                {
                                    Utils.HideProgressDialog((Activity)context);
                                    Utils.setToast((Activity) context,context.getString(R.string.something_went_wrong));

                                }
                            }
                            else {
                                // An empty reply only hides the progress dialog. No message is
                                // shown and the form stays open.
                                Utils.HideProgressDialog((Activity)context);
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a payload with NotificationType "Notification", title, msg and id, and sends it
     * through Utils.notifiy_Single with the id itself as the target. A JSONException from put is
     * only printed.
     */
    public void CreateNotification(String noti_text,String title1,String id)
    {
        final JSONObject data = new JSONObject();
        final String title = title1;
        final String msg = noti_text;

        try {
            data.put("NotificationType", "Notification");
            data.put("title", title);
            data.put("msg", msg);
            data.put("id",id);
            Utils.notifiy_Single(data,(Activity)context,id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as CreateNotification, but the target is the separate token argument while id
     * stays inside the payload. Both money flows use this one.
     */
    public void CreateNotification2(String noti_text,String title1,String id,String token)
    {
        final JSONObject data = new JSONObject();
        final String title = title1;
        final String msg = noti_text;

        try {
            data.put("NotificationType", "Notification");
            data.put("title", title);
            data.put("msg", msg);
            data.put("id",id);
            Utils.notifiy_Single(data,(Activity)context,token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a time picker in 12-hour view (the false argument), starting from the current hour and
     * minute. onTimeSet reports the hour in 0–23, so 3:05 PM arrives as hour 15 and minutes 5 and
     * is handed to Utils.GetTime to format into tvTime.
     */
    private void SelectTime(TextView tvTime) {
        final Calendar myCalendar = Calendar.getInstance();
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog((Activity) context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minutes) {
                myCalendar.set(Calendar.HOUR, hour);
                myCalendar.set(Calendar.MINUTE, minutes);
                Utils.GetTime(hour, minutes, tvTime);
            }
        }, myCalendar.get(Calendar.HOUR), myCalendar.get(Calendar.MINUTE), false);
        mTimePicker.show();
    }

    /**
     * Opens a date picker starting at today and writes the pick into tv_date as dd-MM-yyyy. Using
     * Locale.US keeps the digits plain ASCII on any device locale.
     */
    public void Select_Date(TextView tv_date)
    {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear and Calendar.MONTH are both zero-based, so the value passes straight
                // through; the MM pattern then prints it one-based, e.g. 0 prints as 01.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                tv_date.setText(sdf.format(myCalendar.getTime()));
            }
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog((Activity) context, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // A max date of now keeps future days from being picked, so a transaction cannot be dated
        // ahead.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Uses the same role gate as ResetUser. After a Yes confirmation it calls the delete endpoint
     * for this user and, on a "Yes" reply, removes the row from the shared list with a remove
     * animation. Any other reply changes nothing and shows no message.
     */
    public void deleteUser(UserModel model,int position)
    {

        if(!Utils.userModel.getUser_type().equals(Utils.Agent) && !Utils.userModel.getUser_type().equals(Utils.Admin))
        {
            AlertDialog.Builder builder=new AlertDialog.Builder((Activity) context);
            builder.setTitle("Delete User");
            builder.setMessage("Are You Sure You Want To Delete This Agent...?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The URL is the base URL plus "deleteUser/" plus the user id; the id is
                    // appended as it is.
                    String url=Utils.BASE_URL+"deleteUser/"+model.getUserid();
                    APICalling.CallDeleteAPI((Activity) context,url, new Common.APISuccessListener() {
                        @Override
                        public void onSuccessReceived(String success) {
                            // Only the exact reply "Yes" counts as success here, unlike the status
                            // and money calls, which accept any non-empty reply.
                            if(success.equals("Yes"))
                            {
                                int pos = list.indexOf(model);
                                if (pos != -1) {
                                    list.remove(pos);
                                    // notifyItemRemoved, rather than a full refresh, lets
                                    // RecyclerView shift the rows below and renumber their
                                    // positions.
                                    notifyItemRemoved(pos);
                                }
                                Toast.makeText(context,"Delete Successfully",Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
        else {
            Toast.makeText(context,"You Can't Delete Any User",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Uses the same role gate. It calls the resetUser endpoint for this user and, on a "Yes"
     * reply, zeroes both balances locally so the row matches without reloading. The row itself
     * stays in the list.
     */
    public void deleteUserData(UserModel model,int position)
    {

        if(!Utils.userModel.getUser_type().equals(Utils.Agent) && !Utils.userModel.getUser_type().equals(Utils.Admin))
        {
            AlertDialog.Builder builder=new AlertDialog.Builder((Activity) context);
            builder.setTitle("Delete User Data");
            builder.setMessage("Are You Sure You Want To Delete This User Data...?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String url=Utils.BASE_URL+"resetUser/"+model.getUserid();
                    APICalling.CallResetUserAPI((Activity) context,url, new Common.APISuccessListener() {
                        @Override
                        public void onSuccessReceived(String success) {
                            if(success.equals("Yes"))
                            {
                                // Both the main and bonus balance are set to "0" as strings, which
                                // the row shows as "₹ 0 + ₹ 0".
                                model.setBalance("0");
                                model.setBonus_balance("0");
                                int pos = list.indexOf(model);
                                if (pos != -1) {
                                    list.set(pos, model);
                                    notifyItemChanged(pos);
                                }

                                Toast.makeText(context,"Reset Successfully",Toast.LENGTH_SHORT).show();

                            }
                        }
                    },model.getUserid());
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
        else {
            Toast.makeText(context,"You Can't Delete Any User",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The row count follows the shared list directly, so any change made to it outside this
     * adapter must be followed by a notify call.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds one row's view references, looked up once when the row is created so each bind can
     * reuse them without calling findViewById again.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder{
        ImageView user_img,menu;
        TextView tv_name,tv_status,tv_date_time,tv_balance;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            user_img=itemView.findViewById(R.id.user_img);
            menu=itemView.findViewById(R.id.menu);
            tv_status=itemView.findViewById(R.id.tv_status);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_balance=itemView.findViewById(R.id.tv_balance);
            tv_date_time=itemView.findViewById(R.id.tv_date_time);

        }
    }
}
