/*
 * Binds TransactionModel rows into statement_item views for the admin screens: amount, status,
 * date, running balance and note, then a label, colour and icon chosen by the transaction type.
 * The type decides one colour that tints the label, the amount and the icon together. A withdrawal
 * carrying an https screenshot link swaps the tinted icon for that image and opens
 * FullImageActivity on tap. Status then picks its own text colour, and the delete column is hidden
 * on every row. Rows are read from the list passed in at bind time, and nothing is written back to
 * it.
 */
package com.brarara.king_game.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brarara.king_game.AdminModule.FullImageActivity;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

/**
 * Admin copy of StatementAdapter: the same rows, with the note always shown, since the admin
 * screens need to see where each transaction came from.
 */
public class StatementAdapterForAdmin extends RecyclerView.Adapter<StatementAdapterForAdmin.MyViewHolder> {
    ArrayList<TransactionModel> list;
    Context context;
    StatementEventListener cursorlistener;

    public StatementAdapterForAdmin(ArrayList<TransactionModel> list, Context context, StatementEventListener cursorlistener2) {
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
        // Guards list.get below. An empty list gives getItemCount zero, so no row is bound then.
        if (list.size() > 0) {
            final TransactionModel model = list.get(i);
            myViewHolder.tv_amount.setText("₹ " + model.getAmount());
            myViewHolder.tv_status.setText(model.getStatus());
            myViewHolder.tv_date.setText(model.getTime() + " - " + model.getDate());
            // The Balance string resource is followed by the balance in bold. For example, a
            // balance of 250 shows the resource text, then "= 250 ₹" with the amount part in bold.
            myViewHolder.tv_last_bal.setText(Html.fromHtml(context.getString(R.string.Balance) + " = <b>" + model.getBalance() + " ₹"));
            // Set visible on every bind, so the balance line always shows on the admin rows.
            myViewHolder.tv_last_bal.setVisibility(View.VISIBLE);
            myViewHolder.tv_note.setText(model.getNote());

            // Label, colour and icon by type. Types matching no branch get the black add-money
            // style at the end.
            int color = R.color.black;
            // Each branch calls equals on the model's type, so the type must be non-null; a null
            // type throws before any label is set.
            if (model.getTransaction_Type().equals(Utils.Deposit)) {
                myViewHolder.tv_type.setText("Add Money");
                color = R.color.green;
                myViewHolder.ic_type.setImageResource(R.drawable.ic_add_money);
            } else if (model.getTransaction_Type().equals(Utils.Withdraw)) {
                myViewHolder.tv_type.setText("Withdraw");
                color = R.color.red;
                myViewHolder.ic_type.setImageResource(R.drawable.ic_withdraw);
            } else if (model.getTransaction_Type().equals(Utils.Win)) {
                myViewHolder.tv_type.setText(model.getTransaction_Type());
                color = R.color.green;
                myViewHolder.ic_type.setImageResource(R.drawable.ic_win);
            } else if (model.getTransaction_Type().equals("BID")) {
                myViewHolder.tv_type.setText(model.getTransaction_Type());
                myViewHolder.ic_type.setImageResource(R.drawable.ic_bid);
            } else if (model.getTransaction_Type().equals(Utils.Refferal)) {
                // The label is the type with the transaction id appended directly, with no
                // separator.
                myViewHolder.tv_type.setText(model.getTransaction_Type() + model.getTransaction_id());
                myViewHolder.ic_type.setImageResource(R.drawable.ic_ref);
            } else if (model.getTransaction_Type().equals("BID_Commission")) {
                // For commission rows, the transaction id alone is the label.
                myViewHolder.tv_type.setText(model.getTransaction_id());
                myViewHolder.ic_type.setImageResource(R.drawable.transaction);
            } else {
                myViewHolder.tv_type.setText(model.getTransaction_Type());
                myViewHolder.ic_type.setImageResource(R.drawable.ic_add_money);
            }
            // One resource colour is resolved and applied to the label, the amount and the icon,
            // so the three always match.
            myViewHolder.tv_type.setTextColor(context.getResources().getColor(color));
            myViewHolder.tv_amount.setTextColor(context.getResources().getColor(color));
            // SRC_IN keeps the icon's shape and fills it with the chosen colour.
            myViewHolder.ic_type.setColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_IN);

            // A withdrawal with an uploaded payout screenshot shows the screenshot instead of the
            // icon, and a tap opens it full size.
            if (model.getTransaction_Type().equals(Utils.Withdraw) && model.getScreenshot() != null
                    && model.getScreenshot().contains("https://")) {
                // Removes the tint set just above. Otherwise SRC_IN would draw the screenshot as a
                // solid block of the type colour.
                myViewHolder.ic_type.clearColorFilter();
                // Glide loads the link asynchronously into the same view, tied to this Context.
                Glide.with(context).load(model.getScreenshot()).into(myViewHolder.ic_type);
                myViewHolder.ic_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The screenshot link is passed to the full-size screen under the "link"
                        // extra.
                        context.startActivity(new Intent(context, FullImageActivity.class).putExtra("link", model.getScreenshot()));
                    }
                });
            }

            // Colours are set only for the three known statuses. Any other status keeps the colour
            // from the layout. The status must be non-null for these equals calls.
            if (model.getStatus().equals(Utils.Approved)) {
                myViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.green));
            } else if (model.getStatus().equals(Utils.Rejected)) {
                myViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
            } else if (model.getStatus().equals(Utils.Pending)) {
                myViewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.teal_700));
            }
            // As in StatementAdapter, no row offers delete.
            myViewHolder.llcontainer.setWeightSum(4);
            // Pairs with the weight sum of 4 set just above, so the row's weights are fixed for
            // the columns that stay visible.
            myViewHolder.tv_delete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is never reused for another position, and the
        // screenshot listener set on a row stays with it.
        return position;
    }

    /**
     * Callback type the constructor accepts, carrying a position, an int and a string.
     */
    public interface StatementEventListener {
        void onStateEvent(int pos, int add, String value);
    }

    /**
     * Holds the row's views, looked up once per holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayoutCompat llcontainer;
        TextView tv_note, tv_date, tv_type, tv_last_bal, tv_status, tv_delete, tv_amount;
        ImageView ic_type;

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
