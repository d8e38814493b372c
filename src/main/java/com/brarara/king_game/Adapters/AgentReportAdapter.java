/*
 * Binds a list of UserModel rows into a table-like RecyclerView report, where each row's kind is
 * chosen by its user id. A row whose id is "Banner" becomes the column header, a row whose id
 * equals Utils.User becomes a totals footer, and every other row shows one member's figures. The
 * footer is computed during binding by summing the member rows of the same list, so it reflects
 * the list's contents at the moment that row is bound.
 */
package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

public class AgentReportAdapter extends RecyclerView.Adapter<AgentReportAdapter.VideoViewHolder> {


    Context context;
    LayoutInflater inflater;
    /**
     * Backing rows, held by reference from the caller; their order decides where the header and
     * footer appear, since the adapter never sorts or inserts them itself.
     */
    ArrayList<UserModel> list;

    public AgentReportAdapter(Context context, ArrayList<UserModel> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same agent_report_item layout; the three row kinds differ only in the
        // text and background set during binding.
        return new VideoViewHolder(inflater.inflate(R.layout.agent_report_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        if (list.size() > 0) {
            UserModel model = list.get((position));
            // Member row: any id other than Utils.User and "Banner". The serial number is the
            // adapter position plus one, so a member at position 3 shows "4".
            if (!model.getUserid().equals(Utils.User) && !model.getUserid().equals("Banner")) {
                holder.llcontainer.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.tv_sl_no.setText(position + 1 + "");
                holder.tv_name.setText(model.getName());
                holder.tv_phone.setText(model.getPhone());
                // Members leave the last-balance column blank and show only the current balance,
                // prefixed with a currency sign rendered through Html.fromHtml.
                holder.tv_balance.setText("");
                holder.tv_current_bal.setText(Html.fromHtml("&#8377; " + model.getBalance()));
                holder.tv_bid.setText(model.getBiding());
                holder.tv_win.setText(model.getWinning());
                holder.tv_deposit.setText(model.getDeposit());
                holder.tv_withdraw.setText(model.getWithdraw());
                holder.tv_ref.setText("" + model.getRefing());
                holder.tv_last_login.setText("" + model.getLastlogin());
                // Tapping the phone number hands a chat link built from this row's phone to
                // Utils.Open_WhatsApp; the context is cast to Activity, so the adapter must be
                // created with an Activity context.
                holder.tv_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.Open_WhatsApp((Activity) context,  "https://wa.me/+91" + model.getPhone() + "?text=Hi,");
                    }
                });
            }else if (model.getUserid().equals("Banner")){
                // Header row: fixed column titles on a gray background, so the list needs a
                // "Banner" entry wherever the header should appear.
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
                holder.tv_last_login.setText("Last Login");
                holder.tv_current_bal.setText("Current Bal");
            }else if (model.getUserid().equals(Utils.User)){
                // Footer row: each time it is bound, it loops over the whole list and sums the
                // figures of member rows only, skipping header and footer entries. Example: if
                // Utils.GetINT yields 100 and 250 for two members' deposits, the deposit column
                // shows "+ 350".
                holder.llcontainer.setBackgroundColor(context.getResources().getColor(R.color.white));
                int deposit_am = 0;
                int withdraw_am = 0;
                int bid_am = 0;
                int win_am = 0;
                int ref_am = 0;
                int bal = 0;
                int last_bal = 0;

                for (int i = 0; i < list.size(); i++) {
                    UserModel userModel = list.get(i);
                    if (!list.get(i).getUserid().equals(Utils.User) && !list.get(i).getUserid().equals("Banner")) {
                        deposit_am = deposit_am + Utils.GetINT(userModel.getDeposit());
                        withdraw_am = withdraw_am + Utils.GetINT(userModel.getWithdraw());
                        bid_am = bid_am + Utils.GetINT(userModel.getBiding());
                        win_am = win_am + Utils.GetINT(userModel.getWinning());
                        ref_am = ref_am + Utils.GetINT(userModel.getRefing());
                        bal = bal + Utils.GetINT(userModel.getBalance());
                        last_bal = last_bal + Utils.GetINT(userModel.getBalance());
                    }
                }
                holder.tv_sl_no.setText("");
                holder.tv_name.setText("");
                holder.tv_phone.setText("");
                // The prefixes mark each column's direction: current balance, bids and deposits
                // get "+", while wins, withdrawals and referrals get "-".
                holder.tv_current_bal.setText("+ " + bal);
                holder.tv_balance.setText(last_bal+"");
                holder.tv_bid.setText("+ " + bid_am);
                holder.tv_win.setText("- " + win_am);
                holder.tv_deposit.setText("+ " + deposit_am);
                holder.tv_withdraw.setText("- " + withdraw_am);
                holder.tv_ref.setText("- " + ref_am);
                holder.tv_last_login.setText("");
                holder.tv_last_login.setText("0");
            }
        }

    }


    @Override
    public int getItemCount() {
        // The count includes the header and footer entries, since they are ordinary list items.
        return list.size();
    }

    /**
     * Looks up the eleven text cells and the background container once per created holder, so
     * binding only has to set text and colour.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sl_no, tv_name, tv_phone, tv_last_login, tv_balance, tv_current_bal, tv_deposit, tv_withdraw, tv_bid, tv_win, tv_ref;
        LinearLayoutCompat llcontainer;

        public VideoViewHolder(View itemView) {
            super(itemView);
            llcontainer = itemView.findViewById(R.id.llcontainer);
            tv_win = itemView.findViewById(R.id.tv_win);
            tv_ref = itemView.findViewById(R.id.tv_ref);
            tv_bid = itemView.findViewById(R.id.tv_bid);
            tv_withdraw = itemView.findViewById(R.id.tv_withdraw);
            tv_deposit = itemView.findViewById(R.id.tv_deposit);
            tv_balance = itemView.findViewById(R.id.tv_balance);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_last_login = itemView.findViewById(R.id.tv_last_login);
            tv_sl_no = itemView.findViewById(R.id.tv_sl_no);
            tv_current_bal = itemView.findViewById(R.id.tv_current_bal);
        }
    }

}
