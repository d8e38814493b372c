/*
 * Lists bid records for an admin view, one TodayPlayedClassModel per row, showing bidder, game,
 * bid number, amount and time. onBindViewHolder formats the bid number through
 * Utils.GetWinBaharNumber and wires three taps. Delete hands the row to the hosting screen's
 * Delete_Bid, the name opens the bidder's statement only for a super admin, and the amount opens
 * that user's bidding history. The context given to the constructor must be a DeleteBiddingHistory
 * for the delete tap to work.
 */
package com.brarara.king_game.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.AdminModule.DeleteBiddingHistory;
import com.brarara.king_game.AdminModule.SingleUserStatementActivity;
import com.brarara.king_game.AdminModule.UserBiddingHistory;
import com.brarara.king_game.Model.TodayPlayedClassModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

public class AllBidHistoryAdp extends RecyclerView.Adapter<AllBidHistoryAdp.MyViewHolder> {


    Context context;
    String Type = "";
    ArrayList<TodayPlayedClassModel> list;

    public AllBidHistoryAdp(ArrayList<TodayPlayedClassModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new MyViewHolder(layoutInflater.inflate(R.layout.bid_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final @NonNull
                                 MyViewHolder holder, final int position) {

        if (list.size() > 0) {
            final TodayPlayedClassModel model = list.get(position);

            // Name and phone share one cell, on two lines.
            holder.tv_name.setText(model.getUsername() + "\n" + model.getPhone());
            holder.tv_game_name.setText(model.getGamename());
            // Bahar bids have 10 taken off their number before formatting, e.g. a stored "15" is
            // formatted from "5"; other bid types are formatted as stored. The bid type is added
            // in brackets on a second line.
            if (model.getBid_type().equals("Bahar")) {
                int ii = Utils.GetINT(model.getNumber());
                ii -= 10;
                holder.tv_bid_num.setText("" + Utils.GetWinBaharNumber(ii + "") + "\n" + "(" + model.getBid_type() + ")");
            } else {
                holder.tv_bid_num.setText("" + Utils.GetWinBaharNumber(model.getNumber() + "") + "\n" + "(" + model.getBid_type() + ")");
            }

            holder.tv_bid_am.setText(model.getAmount());
            holder.tv_date.setText(model.getBidtime());
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DeleteBiddingHistory) context).Delete_Bid(holder.getAdapterPosition(), model);
                }
            });

            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The check reads the user held in Utils.userModel; for any other user type
                    // the tap does nothing.
                    if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                        context.startActivity(new Intent(context, SingleUserStatementActivity.class).putExtra("User_ID", model.getUserid()));
                    }
                }
            });
            holder.tv_bid_am.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the name tap, this opens the bidding history for any user type.
                    context.startActivity(new Intent(context, UserBiddingHistory.class).putExtra("User_ID", model.getUserid()));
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
        // Each position gets its own view type, so a holder is reused only for the row it was
        // created for.
        return position;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_delete, tv_date, tv_bid_am, tv_name, tv_game_name, tv_bid_num;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_bid_am = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_bid_num = (TextView) itemView.findViewById(R.id.tvnumber);
            tv_game_name = (TextView) itemView.findViewById(R.id.tv_game_name);

        }

    }


}
