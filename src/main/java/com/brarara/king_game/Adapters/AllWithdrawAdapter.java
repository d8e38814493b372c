/*
 * Binds a list of withdrawal transactions into RecyclerView rows and gives each row admin actions.
 * onBindViewHolder fills the row text and routes taps: the name opens WhatsApp, the amount opens a
 * user statement, and the image or content opens a full image or copies text. The row menu opens a
 * dialog whose choices delete, approve, reject or attach screenshots. Approve and reject chain
 * server calls through APICalling callbacks, edit the shared list in place, redraw the adapter and
 * ask the hosting AllWithdrawRequest_Activity to recompute its total. The context is cast to
 * Activity throughout, and to AllWithdrawRequest_Activity after delete, approve and reject.
 */
package com.brarara.king_game.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.AdminModule.AllWithdrawRequest_Activity;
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

public class AllWithdrawAdapter extends RecyclerView.Adapter<AllWithdrawAdapter.VideoViewHolder> {

    /**
     * Used for inflation, and also cast to Activity for dialogs, toasts, API calls and
     * preferences, so it must be an Activity at runtime.
     */
    Context context;
    /**
     * Holds the caller's list by reference, so removals and replacements made by the delete,
     * approve and reject callbacks also change the list the host activity totals.
     */
    ArrayList<TransactionModel> list;
    LayoutInflater inflater;
    /**
     * Turns the user record fetched during a rejection into a UserModel, and turns the agent's
     * updated profile into JSON for local storage.
     */
    Gson gson = new Gson();
    /**
     * Keeps the given list rather than a copy and creates the inflater once from the same context.
     */
    public AllWithdrawAdapter(Context context, ArrayList<TransactionModel> videoList) {
        this.context = context;
        this.list = videoList;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself; the parent is passed only
        // so withdraw_item's layout params apply.
        return new VideoViewHolder(inflater.inflate(R.layout.withdraw_item,parent,false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, @SuppressLint("RecyclerView") int position){
        // With a non-empty list the adapter position indexes it directly.
        if(list.size()>0){
            TransactionModel model = list.get(position);
            holder.name.setText(model.getTransaction_id());
            holder.phone.setText(model.getAmount()+" ₹");
            holder.phone.setText(HtmlCompat.fromHtml("<font color=#CA0517>Amount:-</font> ₹ "+model.getAmount(),HtmlCompat.FROM_HTML_MODE_LEGACY));
            // The amount view renders HTML: the labels are red font tags, and the note goes on a
            // second line after <br>. For example, amount 200 with note "Approved By Admin ( A )"
            // reads "Amount:- ₹ 200", then "Action:-Approved By Admin ( A )".
            holder.phone.setText(HtmlCompat.fromHtml("<font color=#CA0517>Amount:-</font> ₹ "+model.getAmount()+"<br><font color=#CA0517>Action:-</font>"+model.getNote(),HtmlCompat.FROM_HTML_MODE_LEGACY));

            holder.cntnt.setVisibility(View.VISIBLE);
            holder.tv_time.setText(model.getBalance());
            holder.tv_time.setText("₹ "+model.getAmount());
            holder.tv_time.setText("");
            holder.tv_status.setText(model.getStatus());
            // Date and time are joined with one space and shown at 14sp.
            holder.tv_date_time.setText(model.getDate()+" "+model.getTime());
            holder.tv_date_time.setTextSize(14);

            // The name text ends up as user name, phone and transfer target. For example, user A
            // with phone 12345 and target Bank reads "A/12345 ( Bank )".
            holder.name.setText(model.getUserName()+"/"+model.getPhoneNumber()+" ( "+model.getTransfer_to()+" )");

            // Passes a newly constructed UserModel; SetMethod chooses its branch from that
            // object's user id and sets both the content text and its tap action.
            SetMethod(holder.cntnt,model,new UserModel());

          holder.name.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  // Builds a wa.me chat link from the +91 prefix and the stored phone number as it
                  // stands, with "Hi," as the preset text.
                  Utils.Open_WhatsApp((Activity) context,"https://wa.me/+91"+model.getPhoneNumber()+"?text=Hi,");
              }
          });
          holder.phone.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  // Only a super admin opens the user's statement; for any other role the tap does
                  // nothing. The whole transaction goes in as an extra, so TransactionModel must
                  // be Serializable or Parcelable for this call to compile.
                  if(Utils.userModel.getUser_type().equals(Utils.Super_Admin)){
                      context.startActivity(new Intent(context, SingleUserStatementActivity.class)
                              .putExtra("User_ID",model.getUserId())
                              .putExtra("userModel",model)
                      );
                  }

              }
          });


          // For QR withdrawals the transaction id field holds the QR image link, so Glide loads it
          // and a tap opens it full screen. Other methods show the fixed transaction icon.
          if(model.getPayment_Method().equals("QR")){
              Glide.with(context).load(model.getTransaction_id()).into(holder.user_img);
              holder.user_img.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      context.startActivity(new Intent(context, FullImageActivity.class)
                              .putExtra("link",model.getTransaction_id())
                      );
                  }
              });
          }else {
              holder.user_img.setImageResource(R.drawable.transaction);
          }

            // Captured at bind time and handed to the screenshot hooks, whereas the delete
            // callback reads the position again when the server answers.
            int poss = holder.getAdapterPosition();

            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[]ss;
                    // The choices depend on status. Approved rows offer delete and screenshot
                    // actions. Pending and any other non-rejected status offer approve or reject.
                    if(model.getStatus().equals(Utils.Approved)){
                     ss = new String[]{"Delete", "Upload Screenshot(Camera)","Upload Screenshot(Gallery)", "See Screenshot","Cancel"};
                    }else
                    if(model.getStatus().equals(Utils.Rejected)){
                     String[]ss2 = new String[]{"Delete", "Cancel"};
                     return;
                    } else {
                     // Utils.Approved and Utils.Rejected serve both as the dialog labels and as
                     // the strings the click handler compares, so the label text must equal the
                     // status constants.
                     ss = new String[]{Utils.Approved, Utils.Rejected,"Cancel"};
                    }


                    AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
                    builder.setTitle("Select Option");
                    builder.setItems(ss, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Each choice is tested by its own if rather than else-if. Only one
                            // label can match per tap, so exactly one branch runs; "Cancel" just
                            // dismisses.
                            if(ss[i].equals("Cancel")){
                                dialogInterface.dismiss();
                            }
                            if(ss[i].equals("Delete")){
                                // Agents and admins are refused before any network call, so only
                                // the super admin or another role reaches the delete request.
                                if(Utils.userModel.getUser_type().equals(Utils.Agent) || Utils.userModel.getUser_type().equals(Utils.Admin)){
                                    Toast.makeText(context, "You Can't Delete Any Transaction", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                String    url = Utils.BASE_URL+"deleteTransaction/"+model.getKey();
                                APICalling.CallDeleteAPI((Activity) context, url, new Common.APISuccessListener() {
                                    @Override
                                    public void onSuccessReceived(String success) {

                                        // The delete API reports success as the exact string
                                        // "Yes"; any other reply leaves the list and total
                                        // untouched.
                                        if(success.equals("Yes")){
                                            // The position is read again at reply time because
                                            // earlier removals may have shifted rows. NO_POSITION
                                            // means the row is no longer bound; then nothing is
                                            // removed, but the total is still recomputed.
                                            int pos = holder.getAdapterPosition();
                                            if(pos != RecyclerView.NO_POSITION){
                                                list.remove(pos);
                                                notifyItemRemoved(pos);
                                            }
                                            ((AllWithdrawRequest_Activity)context).SetTotalAm(list);
                                        }
                                    }
                                });


                            }
                            if(ss[i].equals(Utils.Approved)){

                                // A new TransactionModel carrying only the key, note and status is
                                // sent. The row's own model gets the same note and status so the
                                // list can show them without refetching.
                                TransactionModel transactionModel = new TransactionModel();
                                transactionModel.setKey(model.getKey());

                                // The note names the approver's role and name. Any role other than
                                // admin or super admin is labelled Agent.
                                if(Utils.userModel.getUser_type().equals(Utils.Admin)){
                                    model.setNote("Approved By Admin ( "+Utils.userModel.getName()+" )");
                                    transactionModel.setNote("Approved By Admin ( "+Utils.userModel.getName()+" )");
                                }  else
                                if(Utils.userModel.getUser_type().equals(Utils.Super_Admin)){
                                    model.setNote("Approved By Super Admin ( "+Utils.userModel.getName()+" )");
                                    transactionModel.setNote("Approved By Super Admin ( "+Utils.userModel.getName()+" )");
                                }else {
                                    model.setNote("Approved By Agent ( "+Utils.userModel.getName()+" )");
                                    transactionModel.setNote("Approved By Agent ( "+Utils.userModel.getName()+" )");
                                }

                                transactionModel.setStatus(Utils.Approved);
                                // The local model is marked approved before the request is made
                                // and the dialog shown, so the row shows the new status once it is
                                // redrawn.
                                model.setStatus(Utils.Approved);

                                Utils.ShowProgressDialog((Activity) context,"Updating");
                             APICalling.CallUpdateTransactionAPI((Activity) context, transactionModel, new Common.APISuccessListener() {
                                 @Override
                                 public void onSuccessReceived(String success) {
                                     // An empty reply counts as failure; any non-empty reply
                                     // counts as success and hides the progress dialog.
                                     if(!success.equals("")){
                                         Utils.HideProgressDialog((Activity) context);
                                         // Finds the model with indexOf, which relies on
                                         // TransactionModel's equals, and stores it back. Then it
                                         // redraws every row and refreshes the host total.
                                         int pos = list.indexOf(model);
                                         if (pos != -1) list.set(pos, model);
                                         notifyDataSetChanged();
                                         ((AllWithdrawRequest_Activity)context).SetTotalAm(list);

                                         // An approving agent takes the withdrawn amount into
                                         // their own balance. For example, agent balance 500 and
                                         // request 200 give 700. This is written to preferences,
                                         // saved as JSON under "User", sent to the server, and
                                         // only after that reply is an agent transaction added.
                                         if(Utils.userModel.getUser_type().equals(Utils.Agent)){

                                             // in Agent We Create Entery For User and Agent Both
                                             int ag_bal = Utils.GetINT(Utils.userModel.getBalance());
                                             ag_bal = ag_bal + Utils.GetINT(model.getAmount());
                                             Utils.userModel.setBalance(""+ag_bal);
                                             // The local copies are updated before the server
                                             // balance call, so the stored profile already shows
                                             // the new balance whatever that call returns.
                                             Utils.StoreInPref((Activity) context);
                                             Utils.StoreString((Activity) context,"User",gson.toJson(Utils.userModel));
                                             APICalling.CallUpdateUserBalanceAPI((Activity) context, Utils.userModel, new Common.APISuccessListener() {
                                                 @Override
                                                 public void onSuccessReceived(String success) {
                                                     if(!success.equals("")){
                                                         // Records the credit as the agent's own approved
                                                         // Withdraw entry, with a note naming the user it
                                                         // came from.
                                                         TransactionModel transactionModel = GetAgentTransactionData(model,""+model.getAmount(),"Withdraw Amount From User "+model.getUserName());
                                                         APICalling.CallAddTransactionAPI((Activity) context, transactionModel, new Common.APISuccessListener() {
                                                             @Override
                                                             public void onSuccessReceived(String success) {
                                                                 if(!success.equals("")){

                                                                 }
                                                             }
                                                         });
                                                     }
                                                 }
                                             });

                                         }

                                         // Sent for every approving role once the transaction
                                         // update succeeds, through the broadcast-style
                                         // Utils.notifiy with the user's id in the payload.
                                         CreateNotification("Your Withdraw Request Approved By Admin,Check Amount in Your Bank","Approved",model.getUserId());
                                     }else {
                                         Utils.HideProgressDialog((Activity) context);
                                         Utils.setToast((Activity) context, context.getString(R.string.something_went_wrong));
                                     }
                                 }
                             });

                            }

                            // Rejecting refunds the amount in a fixed order. First the user is
                            // fetched, then the amount is added back to their balance, the balance
                            // is saved, and only then is the transaction marked rejected on the
                            // server.
                            if(ss[i].equals(Utils.Rejected)){

                                TransactionModel transactionModel = new TransactionModel();
                                transactionModel.setKey(model.getKey());

                                model.setStatus(Utils.Rejected);
                                transactionModel.setStatus(Utils.Rejected);

                                if(Utils.userModel.getUser_type().equals(Utils.Admin)){
                                    model.setNote("Rejected By Admin ( "+Utils.userModel.getName()+" )");
                                    transactionModel.setNote("Rejected By Admin ( "+Utils.userModel.getName()+" )");
                                }  else
                                if(Utils.userModel.getUser_type().equals(Utils.Super_Admin)){
                                    model.setNote("Rejected By Super Admin ( "+Utils.userModel.getName()+" )");
                                    transactionModel.setNote("Rejected By Super Admin ( "+Utils.userModel.getName()+" )");
                                }else {
                                    model.setNote("Rejected By Agent ( "+Utils.userModel.getName()+" )");
                                    transactionModel.setNote("Rejected By Agent ( "+Utils.userModel.getName()+" )");
                                }

                                UserModel userModel = new UserModel();
                                // The phone field may hold an email address; one containing "@" is
                                // looked up by email, anything else by phone.
                                if(model.getPhoneNumber().contains("@")){
                                    userModel.setEmail(model.getPhoneNumber());
                                }else {
                                    userModel.setPhone(model.getPhoneNumber());
                                }


                               Utils.ShowProgressDialog((Activity) context,"Updating");
                               APICalling.CallGetUserAPI((Activity) context, userModel, new Common.APISuccessListener() {
                                   @Override
                                   public void onSuccessReceived(String success) {
                                       if(!success.equals("")){

                                           UserModel userModel1 = gson.fromJson(success,UserModel.class);

                                           int bal = 0;
                                           // Integer.parseInt throws NumberFormatException on a
                                           // non-numeric amount or balance. A null user balance
                                           // counts as 0. For example, balance 300 and amount 200
                                           // give 500.
                                           int am = Integer.parseInt(model.getAmount());

                                           if(userModel1.getBalance()!=null){
                                               bal = Integer.parseInt(userModel1.getBalance());
                                           }
                                           bal = bal + am;

                                           model.setBalance(""+bal);

                                           userModel1.setBalance(""+bal);
                                           // The refunded balance is set on the row model, the
                                           // user record and the transaction update alike, so all
                                           // three carry the same figure.
                                           transactionModel.setBalance(""+bal);

                                           APICalling.CallUpdateUserBalanceAPI((Activity) context, userModel1, new Common.APISuccessListener() {
                                               @Override
                                               public void onSuccessReceived(String success) {
                                                   if(!success.equals("")){

                                                       // The transaction update is sent only after the
                                                       // balance update returns a non-empty reply.
                                                       APICalling.CallUpdateTransactionAPI((Activity) context, transactionModel, new Common.APISuccessListener() {
                                                           @Override
                                                           public void onSuccessReceived(String success) {
                                                               if(!success.equals("")){
                                                                   Utils.HideProgressDialog((Activity) context);
                                                                   int pos = list.indexOf(model);
                                                                   if (pos != -1) list.set(pos, model);
                                                                   notifyDataSetChanged();
                                                                   ((AllWithdrawRequest_Activity)context).SetTotalAm(list);

                                                                   // The rejection notice goes to a single recipient
                                                                   // through notifiy_Single. The token argument is read
                                                                   // from the fetched user's dob field.
                                                                   CreateNotification2("Your Withdraw Request Rejected By Admin, For More Detail Contact To Admin","Rejected",model.getUserId(),userModel1.getDob());
                                                               }else {
                                                                   // When the transaction update fails, the refund is
                                                                   // reversed: the amount is subtracted and the balance
                                                                   // sent again, with that reply ignored. For example,
                                                                   // 500 minus 200 restores 300.
                                                                   userModel1.setBalance("" + (Utils.GetINT(userModel1.getBalance()) - am));
                                                                   APICalling.CallUpdateUserBalanceAPI((Activity) context, userModel1, new Common.APISuccessListener() {
                                                                       @Override
                                                                       public void onSuccessReceived(String success) {
                                                                       }
                                                                   });
                                                                   Utils.HideProgressDialog((Activity) context);
                                                                   Utils.setToast((Activity) context, context.getString(R.string.something_went_wrong));
                                                               }
                                                           }
                                                       });
                                                   }else

                                                   {
                                                       // The user balance update failed, so the transaction
                                                       // is not updated and only an error toast is shown.
                                                       Utils.HideProgressDialog((Activity) context);
                                                       Utils.setToast((Activity) context, context.getString(R.string.something_went_wrong));
                                                   }
                                               }
                                           });


                                       }else {
                                           // An empty reply from the user lookup stops the
                                           // rejection before any balance changes are sent.
                                           Utils.HideProgressDialog((Activity) context);
                                           Utils.setToast((Activity) context, context.getString(R.string.something_went_wrong));
                                       }
                                   }
                               });

                            }

                            if(ss[i].equals("Upload Screenshot(Gallery)")) {
                                // Screenshot capture is handed to the host activity with the model
                                // and the bind-time position; under any other host the choice does
                                // nothing.
                                if((Activity) context instanceof AllWithdrawRequest_Activity){
                                    ((AllWithdrawRequest_Activity)context).SelectScreenshot(model,poss);
                                }
                            }

                            if(ss[i].equals("Upload Screenshot(Camera)")) {
                                if((Activity) context instanceof AllWithdrawRequest_Activity){
                                    ((AllWithdrawRequest_Activity)context).openCamera(model,poss);
                                }
                            }

                            if(ss[i].equals("See Screenshot")) {
                                if(model.getScreenshot().contains("https://") || model.getScreenshot().contains("http://")){
                                    context.startActivity(new Intent(context, FullImageActivity.class)
                                            .putExtra("link",model.getScreenshot())
                                    );
                                }else {
                                    Toast.makeText(context, "Not Upload Screenshot", Toast.LENGTH_SHORT).show();
                                }
                            }


                        }
                    });
                    builder.show();

                }
            
            });

            // Colour is set only for the approved, rejected and pending statuses; any other status
            // keeps the view's current text colour.
            if(model.getStatus().equals(Utils.Approved)){
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.green));
            }else if(model.getStatus().equals(Utils.Rejected)){
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
            }else if(model.getStatus().equals(Utils.Pending)){
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.c1));
            }

        }

    }

    /**
     * Writes the payment destination into the content view and sets what a tap on it does. With no
     * user id on userModel, it shows the transaction id under a method-specific label. With a user
     * id, it shows that user's saved UPI, wallet, bank or QR details instead.
     */
    private void SetMethod(TextView cntnt,TransactionModel model,UserModel userModel) {

        if(userModel.getUserid()==null){


            // The else-if chain matches exact, case-sensitive method names. Any other name,
            // including an unknown method, falls through to a plain "Transaction ID" line.
            if(model.getPayment_Method().equals("UPI")){
                cntnt.setText(HtmlCompat.fromHtml("<font color=#CA0517>Payment Method:-</font>"+model.getPayment_Method()
                        +"<br><font color=#CA0517>UPI:- </font>"+model.getTransaction_id()+"<br>",HtmlCompat.FROM_HTML_MODE_LEGACY));

            }

            else if(model.getPayment_Method().equals("Paytm")){
                cntnt.setText(HtmlCompat.fromHtml("<font color=#CA0517>Payment Method:-</font>"+model.getPayment_Method()
                        +"<br><font color=#CA0517>Paytm:- </font>"+model.getTransaction_id()+"<br>",HtmlCompat.FROM_HTML_MODE_LEGACY));

            }

            else if(model.getPayment_Method().equals("Phonepe")){
                cntnt.setText(HtmlCompat.fromHtml("<font color=#CA0517>Payment Method:-</font>"+model.getPayment_Method()
                        +"<br><font color=#CA0517>Phonepe:- </font>"+model.getTransaction_id()+"<br>",HtmlCompat.FROM_HTML_MODE_LEGACY));

            }

            else if(model.getPayment_Method().equals("GPay")){
                cntnt.setText(HtmlCompat.fromHtml("<font color=#CA0517>Payment Method:-</font>"+model.getPayment_Method()
                        +"<br><font color=#CA0517>GPay:- </font>"+model.getTransaction_id()+"<br>",HtmlCompat.FROM_HTML_MODE_LEGACY));

            }

            else if(model.getPayment_Method().equals("Bank")){
                cntnt.setText(HtmlCompat.fromHtml("<font color=#CA0517>Payment Method:-</font>"+model.getPayment_Method()
                        +"<br><font color=#CA0517>Account No:- </font>"+model.getTransaction_id(),HtmlCompat.FROM_HTML_MODE_LEGACY));

            }

            else if(model.getPayment_Method().equals("QR")){

                cntnt.setText(HtmlCompat.fromHtml("<font color=#CA0517>Payment Method:-</font>"+model.getPayment_Method()
                        +"<br><font color=#CA0517>Click To View QR No:- </font>",HtmlCompat.FROM_HTML_MODE_LEGACY));

            }
            else {

                cntnt.setText(HtmlCompat.fromHtml("<font color=#CA0517>Transaction ID:-</font>"+model.getTransaction_id(),HtmlCompat.FROM_HTML_MODE_LEGACY));
            }



            cntnt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Non-QR methods copy the transaction id; for QR the same field is a link and
                    // opens as an image.
                    if(!model.getPayment_Method().equals("QR")){
                        Utils.Copy_Content((Activity) context,model.getTransaction_id());
                    }else {

                        context.startActivity(new Intent(context, FullImageActivity.class)
                                .putExtra("link",model.getTransaction_id())
                        );
                    }

                }
            });

        }else {

            // This branch uses independent ifs. A method matching none of them leaves the previous
            // text and tap action on the view.
            if(model.getPayment_Method().equals("UPI")){
                cntnt.setText(HtmlCompat.fromHtml("<font color=#CA0517>Payment Method:-</font>"+model.getPayment_Method()
                        +"<br><font color=#CA0517>UPI:- </font>"+userModel.getUpi(),HtmlCompat.FROM_HTML_MODE_LEGACY));

                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.Copy_Content((Activity) context,userModel.getUpi() );
                    }
                });
            }

            if(model.getPayment_Method().equals("Paytm")){
                cntnt.setText(HtmlCompat.fromHtml("<font color=#CA0517>Payment Method:-</font>"+model.getPayment_Method()
                        +"<br><font color=#CA0517>Paytm:- </font>"+userModel.getPaytm(),HtmlCompat.FROM_HTML_MODE_LEGACY));

                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.Copy_Content((Activity) context,userModel.getPaytm());
                    }
                });
            }

            if(model.getPayment_Method().equals("Phonepe")){
                cntnt.setText(HtmlCompat.fromHtml("<font color=#CA0517>Payment Method:-</font>"+model.getPayment_Method()
                        +"<br><font color=#CA0517>Phonepe:- </font>"+userModel.getPhonepe(),HtmlCompat.FROM_HTML_MODE_LEGACY));

                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.Copy_Content((Activity) context,userModel.getPhonepe() );
                    }
                });
            }

            if(model.getPayment_Method().equals("GPay")){
                cntnt.setText(HtmlCompat.fromHtml("<font color=#CA0517>Payment Method:-</font>"+model.getPayment_Method()
                        +"<br><font color=#CA0517>GPay:- </font>"+userModel.getGpay(),HtmlCompat.FROM_HTML_MODE_LEGACY));

                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.Copy_Content((Activity) context,userModel.getGpay() );
                    }
                });
            }

            if(model.getPayment_Method().equals("Bank")){
                // Bank details show three labelled lines, and the copy action below joins the same
                // three values with newlines.
                cntnt.setText(HtmlCompat.fromHtml("<font color=#CA0517>Payment Method:-</font>"+model.getPayment_Method()
                        +"<br><font color=#CA0517>Account No:- </font>"+userModel.getAccountnumber()+
                        "<br><font color=#CA0517>IFSC:- </font>"+userModel.getIfsccode()+
                        "<br><font color=#CA0517>Bank Name:- </font>"+userModel.getBankname(),HtmlCompat.FROM_HTML_MODE_LEGACY));

                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.Copy_Content((Activity) context,userModel.getAccountnumber()+"\n"+userModel.getIfsccode()+"\n"+userModel.getBankname() );
                    }
                });
            }

            // The QR text carries no value; the QR link comes from the user's saved payment QR and
            // opens on tap.
            if(model.getPayment_Method().equals("QR")){

                cntnt.setText(HtmlCompat.fromHtml("<font color=#CA0517>Payment Method:-</font>"+model.getPayment_Method()
                        +"<br><font color=#CA0517>Click To View QR No:- </font>",HtmlCompat.FROM_HTML_MODE_LEGACY));


                cntnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        context.startActivity(new Intent(context, FullImageActivity.class)
                                .putExtra("link",userModel.getUser_payment_qr())
                        );
                    }
                });
            }

        }

    }

    /**
     * Builds an approved Withdraw transaction in the logged-in agent's name for the amount taken
     * from a user. Besides the amount and note, the constructor gets the agent id, today's date, a
     * new key and the agent's current balance, which the caller has already raised.
     */
    private TransactionModel GetAgentTransactionData(TransactionModel model,String am,String note) {

        String date =  Utils.Get_Date();
        TransactionModel transactionModel = new TransactionModel(am,Utils.userModel.getUserid(),date,Utils.Get_Key(),"",
                Utils.Online, Utils.Approved,note,Utils.Withdraw,Utils.userModel.getBalance());


        // Links the entry back to the user as "userId/phone", e.g. "u1/12345".
        transactionModel.setTransaction_id(model.getUserId()+"/"+model.getPhoneNumber());

        // An agent whose phone is an empty string is identified by email instead.
        if(Utils.userModel.getPhone().equals("")){
            transactionModel.setPhoneNumber(Utils.userModel.getEmail());
        }else {
            transactionModel.setPhoneNumber(Utils.userModel.getPhone());
        }

        transactionModel.setUserName(Utils.userModel.getName());
        transactionModel.setTime(Utils.Get_Time());
        transactionModel.setWithdraw_com("0");
        // The month is derived from the same date string passed to the constructor, so the two
        // always agree.
        transactionModel.setMonth(Utils.Get_MonthFromDate(date));
        transactionModel.setOffer_am("0");
        transactionModel.setTransfer_to(""+Utils.userModel.getAgent_type());
        transactionModel.setTransfer_from(""+Utils.Agent);
        transactionModel.setIfsc_code("");

        return transactionModel;
    }

    /**
     * Sends a notification to a single recipient given by the token. The payload has the same four
     * keys as CreateNotification. A JSONException from put is only printed, and then no
     * notification is sent.
     */
    public void CreateNotification2(String noti_text, String title1, String id, String token) {
        JSONObject data = new JSONObject();
        String title = title1;
        String msg = noti_text;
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
     * Builds the type, title, message and user id payload and passes it to Utils.notifiy without a
     * recipient token. Put failures are printed and skip the send.
     */
    public void CreateNotification(String noti_text, String title1, String id) {
        JSONObject data = new JSONObject();
        String title = title1;
        String msg = noti_text;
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

    @Override
    public int getItemCount() {
        // Counts every transaction, so an empty list gives zero rows and onBindViewHolder is not
        // called.
        return list.size();
    }

    /**
     * Looks up each row view once per holder. The copy icon drawn on the right of the content view
     * marks it as tappable, and the content and status views start visible.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView name,phone,cntnt,tv_status,tv_time,tv_date_time;
        ImageView user_img,menu;
        public VideoViewHolder(View view){
            super(view);
            cntnt = view.findViewById(R.id.cntnt);
            cntnt.setVisibility(View.VISIBLE);
            menu = view.findViewById(R.id.menu);

            user_img = view.findViewById(R.id.user_img);
            phone = view.findViewById(R.id.phone);
            name = view.findViewById(R.id.name);
            tv_status = view.findViewById(R.id.tv_status);
            tv_time = view.findViewById(R.id.tv_time);
            tv_date_time = view.findViewById(R.id.tv_date_time);
            cntnt.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.drawable_ic_copy,0);

            tv_status.setVisibility(View.VISIBLE);
        }
    }

}
