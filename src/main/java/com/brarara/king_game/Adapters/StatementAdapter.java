/*
 * Renders a statement of TransactionModel entries: amount, status, time and date, running balance,
 * and a label, colour and icon chosen by transaction type. The hosting activity decides the note
 * line. The admin and agent statement screens always show the note, while MainActivity clears it
 * for deposits and withdrawals and shows it for every other type. Withdrawals with an https
 * screenshot link show that image in the icon slot, and tapping it opens FullImageActivity with
 * the link. The status then colours the status text and sets the row container's weight sum.
 */
package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brarara.king_game.AdminModule.AgentStatementForAdminActivity;
import com.brarara.king_game.AdminModule.FullImageActivity;
import com.brarara.king_game.AdminModule.UserStatementActivity;
import com.brarara.king_game.AgentModule.AgentStatementForAgentActivity;
import com.brarara.king_game.MainActivity;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

public class StatementAdapter extends RecyclerView.Adapter<StatementAdapter.MyViewHolder> {
    /**
     * Backing list held directly from the caller; its size drives getItemCount.
     */
    ArrayList<TransactionModel> list;
    Context context;
    String Type = "";
    StatementEventListener cursorlistener;
    int max_jodi = 100, min_jodi = 5;
    int lastbal = 0;
    Gson gson = new Gson();

    public StatementAdapter(ArrayList<TransactionModel> list, Context context, StatementEventListener cursorlistener2) {
        this.list = list;
        this.context = context;
        this.cursorlistener = cursorlistener2;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.statement_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {
        if (list.size() > 0) {
            final TransactionModel model = list.get(i);
            // Amount is prefixed with the rupee sign, so an amount of 500 shows as ₹ 500.
            myViewHolder.tv_amount.setText("₹ " + model.getAmount());
            myViewHolder.tv_status.setText(model.getStatus());
            myViewHolder.tv_date.setText(model.getTime() + " - " + model.getDate());
            // Html.fromHtml renders the Balance resource text, then " = ", then the balance in
            // bold followed by the rupee sign; a balance of 1200 ends the line with a bold 1200 ₹.
            myViewHolder.tv_last_bal.setText(Html.fromHtml(context.getString(R.string.Balance) + " = <b>" + model.getBalance()+ " ₹"));
            myViewHolder.tv_last_bal.setVisibility(View.VISIBLE);
            // On the three statement screens the note is always filled from the model; the type
            // branches below only touch the note when the host is MainActivity.
            if ((Activity) context instanceof AgentStatementForAdminActivity || (Activity) context instanceof UserStatementActivity || (Activity) context instanceof AgentStatementForAgentActivity) {
                myViewHolder.tv_note.setText(model.getNote());
            }
            // The transaction type chooses label, colour and icon. Every comparison calls equals
            // on getTransaction_Type, so a null type throws here.
            if (model.getTransaction_Type().equals(Utils.Deposit)) {
                myViewHolder.tv_type.setText("Add Money");
                myViewHolder.tv_type.setTextColor(context.getResources().getColor(R.color.green));
                myViewHolder.tv_amount.setTextColor(context.getResources().getColor(R.color.green));
                myViewHolder.ic_type.setImageResource(R.drawable.ic_add_money);
                myViewHolder.ic_type.setColorFilter(context.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);
                // For deposits and withdrawals MainActivity blanks the note; the win, bid,
                // referral, commission and fallback branches fill it instead.
                if ((Activity) context instanceof MainActivity) {
                    myViewHolder.tv_note.setText("");
                }
            } else if (model.getTransaction_Type().equals(Utils.Withdraw)) {
                myViewHolder.tv_type.setText("Withdraw");
                myViewHolder.tv_type.setTextColor(context.getResources().getColor(R.color.red));
                myViewHolder.tv_amount.setTextColor(context.getResources().getColor(R.color.red));
                if (!model.getScreenshot().equals("") && model.getScreenshot().contains("https://")) {
                    Glide.with(context).load(model.getScreenshot()).into(myViewHolder.ic_type);
                    myViewHolder.ic_type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The link is checked again at tap time; given the outer check, the
                            // toast is reached only if the model's screenshot changes after
                            // binding.
                            if (model.getScreenshot().contains("https://")) {
                                // The extra key link carries the image address to
                                // FullImageActivity.
                                context.startActivity(new Intent(context, FullImageActivity.class).putExtra("link", model.getScreenshot()));
                            } else {
                                Toast.makeText(context, "Not Upload Screenshot", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else if (model.getScreenshot().equals("")) {
                    myViewHolder.ic_type.setImageResource(R.drawable.ic_withdraw);
                    myViewHolder.ic_type.setColorFilter(context.getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
                }
                if ((Activity) context instanceof MainActivity) {
                    myViewHolder.tv_note.setText("");
                }
            } else if (model.getTransaction_Type().equals(Utils.Win)) {
                // Win rows show the raw type string as their label, in green.
                myViewHolder.tv_type.setText(model.getTransaction_Type());
                myViewHolder.tv_type.setTextColor(context.getResources().getColor(R.color.green));
                myViewHolder.tv_amount.setTextColor(context.getResources().getColor(R.color.green));
                myViewHolder.ic_type.setImageResource(R.drawable.ic_win);
                myViewHolder.ic_type.setColorFilter(context.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);
                if ((Activity) context instanceof MainActivity) {
                    myViewHolder.tv_note.setText(model.getNote());
                }
            } else if (model.getTransaction_Type().equals("BID")) {
                // BID rows use the literal type "BID" rather than a Utils constant and show it in
                // black.
                myViewHolder.tv_type.setText(model.getTransaction_Type());
                myViewHolder.tv_type.setTextColor(context.getResources().getColor(R.color.black));
                myViewHolder.tv_amount.setTextColor(context.getResources().getColor(R.color.black));
                myViewHolder.ic_type.setImageResource(R.drawable.ic_bid);
                myViewHolder.ic_type.setColorFilter(context.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);
                if ((Activity) context instanceof MainActivity) {
                    myViewHolder.tv_note.setText(model.getNote());
                }
            } else if (model.getTransaction_Type().equals(Utils.Refferal)) {
                // Referral rows append the transaction id straight after the type with no
                // separator; an id of 42 puts 42 right after the type text.
                myViewHolder.tv_type.setText(model.getTransaction_Type() + model.getTransaction_id());
                myViewHolder.tv_type.setTextColor(context.getResources().getColor(R.color.black));
                myViewHolder.tv_amount.setTextColor(context.getResources().getColor(R.color.black));
                myViewHolder.ic_type.setImageResource(R.drawable.ic_ref);
                myViewHolder.ic_type.setColorFilter(context.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);
                if ((Activity) context instanceof MainActivity) {
                    myViewHolder.tv_note.setText(model.getNote());
                }
            } else if (model.getTransaction_Type().equals("BID_Commission")) {
                // Commission rows show only the transaction id as their label.
                myViewHolder.tv_type.setText(model.getTransaction_id());
                myViewHolder.tv_type.setTextColor(context.getResources().getColor(R.color.black));
                myViewHolder.tv_amount.setTextColor(context.getResources().getColor(R.color.black));
                myViewHolder.ic_type.setImageResource(R.drawable.transaction);
                myViewHolder.ic_type.setColorFilter(context.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);
                if ((Activity) context instanceof MainActivity) {
                    myViewHolder.tv_note.setText(model.getNote());
                }
            } else {
                // Any unmatched type shows its raw name in black with the add-money icon.
                myViewHolder.tv_type.setText(model.getTransaction_Type());
                myViewHolder.tv_type.setTextColor(context.getResources().getColor(R.color.black));
                myViewHolder.tv_amount.setTextColor(context.getResources().getColor(R.color.black));
                myViewHolder.ic_type.setImageResource(R.drawable.ic_add_money);
                myViewHolder.ic_type.setColorFilter(context.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);
                if ((Activity) context instanceof MainActivity) {
                    myViewHolder.tv_note.setText(model.getNote());
                }
            }

            // Approved is green and Rejected red, both with weight sum 4 and the delete label
            // hidden; Pending is teal with weight sum 5 and the label shown. A status matching
            // none of these keeps whatever colour and weight sum the view already had.
            if (model.getStatus().equals(Utils.Approved)) {
                myViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.green));
                myViewHolder.llcontainer.setWeightSum(4);
                myViewHolder.tv_delete.setVisibility(View.GONE);

            } else if (model.getStatus().equals(Utils.Rejected)) {
                myViewHolder.llcontainer.setWeightSum(4);
                myViewHolder.tv_delete.setVisibility(View.GONE);
                myViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
            } else if (model.getStatus().equals(Utils.Pending)) {
                myViewHolder.llcontainer.setWeightSum(5);
                myViewHolder.tv_delete.setVisibility(View.VISIBLE);
                myViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.teal_700));
            }
            // Pending withdrawals and deposits go back to weight sum 4 with the label hidden, so
            // weight sum 5 applies only to other pending types.
            if (model.getStatus().equals(Utils.Pending) && model.getTransaction_Type().equals(Utils.Withdraw)) {
                myViewHolder.llcontainer.setWeightSum(4);
                myViewHolder.tv_delete.setVisibility(View.GONE);
            } else if (model.getStatus().equals(Utils.Pending) && model.getTransaction_Type().equals(Utils.Deposit)) {
                myViewHolder.llcontainer.setWeightSum(4);
                myViewHolder.tv_delete.setVisibility(View.GONE);
            }

            // The delete label ends hidden for every row, whatever the status checks above set.
            myViewHolder.tv_delete.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    /**
     * Callback taking a position, an int and a string value; the adapter keeps the instance it is
     * given in cursorlistener.
     */
    public interface StatementEventListener {
        void onStateEvent(int pos, int add, String value);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayoutCompat llcontainer;
        TextView tv_note, tv_date, tv_type, tv_last_bal, tv_status, tv_delete, tv_amount;
        ImageView ic_type;
        EditText edt_value;

        /**
         * Each row view is looked up once here so binds avoid repeated findViewById calls.
         */
        public MyViewHolder(View view) {
            super(view);
            llcontainer = view.findViewById(R.id.llcontainer);
            tv_delete = view.findViewById(R.id.tv_delete);
            tv_note = view.findViewById(R.id.tv_note);
            tv_type = view.findViewById(R.id.tv_type);
            tv_date = view.findViewById(R.id.tv_date);
            tv_amount = view.findViewById(R.id.tv_amount);
            tv_status = view.findViewById(R.id.tv_status);
            tv_last_bal = view.findViewById(R.id.tv_last_bal);

            ic_type = view.findViewById(R.id.ic_type);
        }
    }
}
