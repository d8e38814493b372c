/*
 * Builds a per-user report table for a RecyclerView from UserModel rows, where the userid field
 * also marks two special kinds of row. A row whose userid is "Banner" is drawn as the column
 * header. A row whose userid equals Utils.User is drawn as a totals row summed over all ordinary
 * rows, and every other row shows one user's figures with tap actions. The totals row reads the
 * whole list each time it is bound, so its figures follow whatever the list holds at that moment.
 * Tapping a user's name opens SingleUserStatementActivity for that user, and tapping the phone
 * opens a chat link through Utils.Open_WhatsApp.
 */
package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.AdminModule.SingleUserStatementActivity;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

public class AgentUserReportAdapter extends RecyclerView.Adapter<AgentUserReportAdapter.VideoViewHolder> {
    Context context;
    ArrayList<UserModel> list;
    LayoutInflater inflater;

    /**
     * One LayoutInflater is made from the constructor's context and reused for every row.
     */
    public AgentUserReportAdapter(Context context, ArrayList<UserModel> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder(inflater.inflate(R.layout.agent_user_report_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        if (list.size() > 0) {


            final UserModel model = list.get(position);

            // Marker rows are recognised only by their userid value, so getUserid() must not be
            // null for any row.
            if (model.getUserid().equals(Utils.User) || model.getUserid().equals("Banner")) {
                if (model.getUserid().equals("Banner")) {

                    // Header row: grey background and fixed column titles; the tv_agent_name
                    // column is titled Last Login.
                    holder.llcontainer.setBackgroundColor(context.getResources().getColor(R.color.gray_white));
                    holder.tv_sl_no.setText("Sl No.");
                    holder.tv_name.setText("Name");
                    holder.tv_phone.setText("Phone");
                    holder.tv_balance.setText("Last Bal");
                    holder.tv_bid.setText("Bidding");
                    holder.tv_win.setText("Win");
                    holder.tv_deposit.setText("Deposit");
                    holder.tv_withdraw.setText("Withdraw");
                    holder.tv_ref.setText("Referral");
                    holder.tv_agent_name.setText("Last Login");
                    holder.tv_current_bal.setText("Current Bal");
                } else if (model.getUserid().equals(Utils.User)) {
                    holder.llcontainer.setBackgroundColor(context.getResources().getColor(R.color.white));
                    // Totals are recomputed on every bind of this row by walking the whole list
                    // and skipping both marker rows. Values are strings converted with
                    // Utils.GetINT and summed as int, e.g. two users with deposits "100" and "50"
                    // give "+ 150".
                    int deposit_am = 0, withdraw_am = 0, bid_am = 0, win_am = 0, ref_am = 0, bal = 0;
                    int last_bal = 0;
                    for (int i = 0; i < list.size(); i++) {

                        UserModel userModel = list.get(i);

                        if (!list.get(i).getUserid().equals(Utils.User) && !list.get(i).getUserid().equals("Banner")) {
                            deposit_am += Utils.GetINT(userModel.getDeposit());
                            withdraw_am += Utils.GetINT(userModel.getWithdraw());
                            bid_am += Utils.GetINT(userModel.getBiding());
                            win_am += Utils.GetINT(userModel.getWinning());
                            ref_am += Utils.GetINT(userModel.getRefing());
                            bal += Utils.GetINT(userModel.getBalance());
                            // bal and last_bal add up the same balance field, so Current Bal and
                            // Last Bal show the same total, the first one with a "+ " prefix.
                            last_bal += Utils.GetINT(userModel.getBalance());
                        }

                    }

                    holder.tv_sl_no.setText("");
                    holder.tv_name.setText("");
                    holder.tv_phone.setText("");
                    holder.tv_current_bal.setText("+ " + bal);
                    holder.tv_balance.setText(last_bal + "");
                    holder.tv_bid.setText("+ " + bid_am);
                    // The sign prefixes are fixed text: bidding, deposits and balance get "+ ",
                    // winnings, withdrawals and referrals get "- ", while the numbers are plain
                    // sums of the raw values.
                    holder.tv_win.setText("- " + win_am);
                    holder.tv_deposit.setText("+ " + deposit_am);
                    holder.tv_withdraw.setText("- " + withdraw_am);
                    holder.tv_ref.setText("- " + ref_am);
                    holder.tv_agent_name.setText("");
                    // The second call replaces the empty text, so this cell ends up showing 0.
                    holder.tv_agent_name.setText("0");
                }
            } else {
                holder.llcontainer.setBackgroundColor(context.getResources().getColor(R.color.white));
                // The serial number is the adapter position plus one, counted over the whole list
                // including any marker rows before it, e.g. position 3 shows 4.
                holder.tv_sl_no.setText((position + 1) + "");
                holder.tv_name.setText(model.getName());
                holder.tv_phone.setText(model.getPhone());
                // Last Bal stays blank for individual users; only the totals row fills it.
                holder.tv_balance.setText("");
                holder.tv_current_bal.setText(Html.fromHtml("₹ " + model.getBalance()));
                holder.tv_bid.setText(model.getBiding());
                holder.tv_win.setText(model.getWinning());
                holder.tv_deposit.setText(model.getDeposit());
                holder.tv_withdraw.setText(model.getWithdraw());
                holder.tv_ref.setText(model.getRefing() + "");
                // This column, headed Last Login in the header row, shows getAgent_type() as text.
                holder.tv_agent_name.setText(model.getAgent_type() + "");


                holder.tv_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast requires the adapter's context to be an Activity. The link is
                        // built from the stored phone number after a fixed prefix, with "Hi,"
                        // added as the prefilled text parameter.
                        Utils.Open_WhatsApp((Activity) context, "https://wa.me/+91" + model.getPhone() + "?text=" +
                                "Hi,");

                    }
                });
                holder.tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes this user's id under the "User_ID" extra for the statement screen
                        // to read.
                        context.startActivity(new Intent(context, SingleUserStatementActivity.class).putExtra("User_ID", model.getUserid()));


                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the eleven text cells and the row container for one report line.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView tv_win, tv_ref, tv_bid, tv_withdraw, tv_deposit, tv_balance, tv_current_bal, tv_name, tv_phone, tv_agent_name, tv_sl_no;
        LinearLayoutCompat llcontainer;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            llcontainer = (LinearLayoutCompat) itemView.findViewById(R.id.llcontainer);
            tv_win = itemView.findViewById(R.id.tv_win);
            tv_ref = itemView.findViewById(R.id.tv_ref);
            tv_bid = itemView.findViewById(R.id.tv_bid);
            tv_withdraw = itemView.findViewById(R.id.tv_withdraw);
            tv_deposit = itemView.findViewById(R.id.tv_deposit);
            tv_balance = itemView.findViewById(R.id.tv_balance);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_agent_name = itemView.findViewById(R.id.tv_agent_name);
            tv_sl_no = itemView.findViewById(R.id.tv_sl_no);
            tv_current_bal = itemView.findViewById(R.id.tv_current_bal);

        }
    }

}
