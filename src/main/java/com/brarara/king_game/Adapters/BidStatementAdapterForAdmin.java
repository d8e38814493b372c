/*
 * Binds each BidModel of the given list into a bid_statement_item row and wires two taps on it. A
 * tap on the name opens SingleUserStatementActivity with the row's user id, but only when the
 * signed-in user, read from the static Utils.userModel, is Super_Admin. A tap on the total opens
 * UserBiddingHistory for that user, but only when the hosting Context is AllUserBiddingHistory.
 * Both taps therefore need the adapter to be built with an Activity, and the name tap needs
 * Utils.userModel to be set when it fires.
 */
package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.AdminModule.AllUserBiddingHistory;
import com.brarara.king_game.AdminModule.SingleUserStatementActivity;
import com.brarara.king_game.AdminModule.UserBiddingHistory;
import com.brarara.king_game.Model.BidModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

/**
 * One row per bid for the admin bid histories: who placed it, on which game and when, the bid type
 * and each number with its amount, e.g. "12(10)  34(20)", and the bid total.
 */
public class BidStatementAdapterForAdmin extends RecyclerView.Adapter<BidStatementAdapterForAdmin.MyViewHolder> {
    ArrayList<BidModel> list;
    Context context;
    StatementEventListener cursorlistener;

    public BidStatementAdapterForAdmin(ArrayList<BidModel> list, Context context, StatementEventListener cursorlistener2) {
        this.list = list;
        this.context = context;
        this.cursorlistener = cursorlistener2;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bid_statement_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int i) {
        // Guards the get below. With an empty list getItemCount is zero, so no row is bound then
        // anyway.
        if (list.size() > 0) {
            final BidModel model = list.get(i);
            // Name and phone share one view, split by a line break.
            holder.tv_name.setText(model.getUsername() + "\n" + model.getUserphone());
            holder.tv_game_name.setText(model.getGame_name());
            holder.tv_date.setText(model.getTime() + " - " + model.getDate());
            holder.tv_type.setText(model.getBid_type());
            // bid_string and bid_amount_str are parallel comma-separated lists.
            String[] nums = model.getBid_string().split(",");
            String[] ams = model.getBid_amount_str().split(",");
            String pairs = "";
            // The loop stops at the shorter array. With numbers "1,2,3" and amounts "5,6" the text
            // is "1(5)  2(6)", and the third number is left out.
            for (int j = 0; j < nums.length && j < ams.length; j++) {
                pairs = pairs + nums[j].trim() + "(" + ams[j].trim() + ")  ";
            }
            // trim drops the two spaces after the last pair.
            holder.tv_bid_num.setText(pairs.trim());
            holder.tv_total.setText("₹ " + model.getTotal());

            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The statement screen opens only for Super_Admin, as in AllBidHistoryAdp.
                    if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                        context.startActivity(new Intent(context, SingleUserStatementActivity.class).putExtra("User_ID", model.getUserid()));
                    }
                }
            });
            // From the all-users history, a tap on the total opens that user's own history.
            holder.tv_total.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast throws for a Context that is not an Activity. Any Activity other
                    // than AllUserBiddingHistory makes the tap do nothing.
                    if ((Activity) context instanceof AllUserBiddingHistory) {
                        context.startActivity(new Intent(context, UserBiddingHistory.class).putExtra("User_ID", model.getUserid()));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never hands one row's holder to
        // another position, and the click listeners set above stay with their row.
        return position;
    }

    public interface StatementEventListener {
        void onStateEvent(int pos, int val, String type);
    }

    /**
     * Caches the six text views of bid_statement_item, so binding does no lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_game_name, tv_date, tv_type, tv_bid_num, tv_total;

        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_game_name = view.findViewById(R.id.tv_game_name);
            tv_date = view.findViewById(R.id.tv_date);
            tv_type = view.findViewById(R.id.tv_type);
            tv_bid_num = view.findViewById(R.id.tv_bid_num);
            tv_total = view.findViewById(R.id.tv_total);
        }
    }
}
