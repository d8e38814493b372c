/*
 * Binds wallet transaction records to rows of a RecyclerView statement list, one TransactionModel
 * per row. onCreateViewHolder inflates the statement_item layout and MyViewHolder looks up its
 * child views once. onBindViewHolder then fills amount, date, balance and note, picks label,
 * colours and icon from the transaction type, and sets the status colour, the container's weight
 * sum and the delete view's visibility from the status. The adapter only reads the list it was
 * given, without copying it, so rows show changes made to that list once the adapter is notified.
 * The listener passed to the constructor is kept in cursorlistener.
 */
package com.brarara.king_game.Adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

public class AgentStatementAdapter extends RecyclerView.Adapter<AgentStatementAdapter.MyViewHolder> {


    Context context;
    String Type = "";
    int max_jodi = 100;
    int min_jodi = 5;
    Gson gson = new Gson();
    ArrayList<TransactionModel> list;
    StatementEventListener cursorlistener;

    /**
     * Keeps the caller's list and context as given; the context is used later for strings, colours
     * and drawables.
     */
    public AgentStatementAdapter(ArrayList<TransactionModel> list, Context context, StatementEventListener listener) {
        this.list = list;
        this.context = context;
        this.cursorlistener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new MyViewHolder(layoutInflater.inflate(R.layout.statement_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final @NonNull
                                 MyViewHolder holder, final int position) {

        if (list.size() > 0) {
            final TransactionModel model = list.get(position);
            holder.tv_amount.setText("₹ " + model.getAmount());
            holder.tv_status.setText(model.getStatus());
            holder.tv_date.setText(model.getTime() + " - " + model.getDate());
            // Html.fromHtml renders the bold tag, so the number shows in bold after the localized
            // Balance label, e.g. "Balance = 250 ₹" with 250 in bold.
            holder.tv_last_bal.setText(Html.fromHtml(context.getString(R.string.Balance) + " = <b>" + model.getBalance() + " ₹"));
            holder.tv_last_bal.setVisibility(View.VISIBLE);

            holder.tv_note.setText(model.getNote());

            // The transaction type decides label, colours and icon: Deposit and Withdraw get fixed
            // labels, BID_Commission shows the transaction id in place of a label, and any other
            // type shows its raw type string in black. getTransaction_Type() must not be null here
            // or equals throws.
            if (model.getTransaction_Type().equals(Utils.Deposit)) {
                holder.tv_type.setText("Add Money");
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.teal_700));
                holder.tv_amount.setTextColor(context.getResources().getColor(R.color.green));
                holder.ic_type.setImageResource(R.drawable.ic_add_money);
                // The SRC_IN colour filter tints the icon drawable to the same colour as the
                // label.
                holder.ic_type.setColorFilter(context.getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            } else if (model.getTransaction_Type().equals(Utils.Withdraw)) {
                holder.tv_type.setText("Withdraw");
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.red));
                holder.tv_amount.setTextColor(context.getResources().getColor(R.color.red));
                holder.ic_type.setImageResource(R.drawable.ic_withdraw);
                holder.ic_type.setColorFilter(context.getResources().getColor(R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
            } else if (model.getTransaction_Type().equals("BID_Commission")) {
                holder.tv_type.setText(model.getTransaction_id());
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.black));
                holder.tv_amount.setTextColor(context.getResources().getColor(R.color.black));
                holder.ic_type.setImageResource(R.drawable.transaction);
                holder.ic_type.setColorFilter(context.getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                holder.tv_type.setText(model.getTransaction_Type());
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.black));
                holder.tv_amount.setTextColor(context.getResources().getColor(R.color.black));
                holder.ic_type.setImageResource(R.drawable.ic_add_money);
                holder.ic_type.setColorFilter(context.getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
            }


            // Approved and Rejected hide the delete view and use weight sum 4; Pending shows it
            // with weight sum 5 so the extra column gets room. Any other status leaves colour,
            // weight sum and visibility as they already were on the holder.
            if (model.getStatus().equals(Utils.Approved)) {
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.green));
                holder.llcontainer.setWeightSum(4);
                holder.tv_delete.setVisibility(View.GONE);

            } else if (model.getStatus().equals(Utils.Rejected)) {
                holder.llcontainer.setWeightSum(4);
                holder.tv_delete.setVisibility(View.GONE);
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
            } else if (model.getStatus().equals(Utils.Pending)) {
                holder.llcontainer.setWeightSum(5);
                holder.tv_delete.setVisibility(View.VISIBLE);
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.teal_700));
            }

            // Runs after the status block and overrides it: a pending Withdraw or Deposit goes
            // back to weight sum 4 with delete hidden. The delete view therefore stays visible
            // only for pending rows of some other type, such as BID_Commission.
            if (model.getStatus().equals(Utils.Pending)) {
                if (model.getTransaction_Type().equals(Utils.Withdraw)) {
                    holder.llcontainer.setWeightSum(4);
                    holder.tv_delete.setVisibility(View.GONE);
                } else if (model.getTransaction_Type().equals(Utils.Deposit)) {
                    holder.llcontainer.setWeightSum(4);
                    holder.tv_delete.setVisibility(View.GONE);
                }
            }


        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView reuses a holder
        // only for the same position and bound state cannot carry over from a different row.
        return position;
    }

    /**
     * Callback shape for row events, carrying an id, the row position and a data string; the
     * constructor takes one instance and stores it in cursorlistener.
     */
    public interface StatementEventListener {
        public void onStateEvent(int id, int position, String data);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_last_bal, tv_delete, tv_note, tv_date, tv_status, tv_type, tv_amount;
        EditText edt_value;
        LinearLayoutCompat llcontainer;
        ImageView ic_type;

        /**
         * Resolves each child view once per inflated row, so binding does not repeat findViewById.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            llcontainer = itemView.findViewById(R.id.llcontainer);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_last_bal = (TextView) itemView.findViewById(R.id.tv_last_bal);
            tv_note = (TextView) itemView.findViewById(R.id.tv_note);
            ic_type = (ImageView) itemView.findViewById(R.id.ic_type);

        }

    }


}
