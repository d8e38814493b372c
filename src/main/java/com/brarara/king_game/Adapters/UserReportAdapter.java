/*
 * Renders a tabular user report in which three kinds of row share one layout, chosen by each
 * entry's user id. An entry with id "Banner" becomes the column header, an entry whose id equals
 * Utils.User becomes a totals row, and every other entry is a user row with its figures and tap
 * actions. The totals are computed at bind time by walking the whole list and summing the user
 * rows, so they reflect the list as it is when that row is bound. Tapping a phone number opens
 * WhatsApp, and for a super admin, tapping the name or referral figure opens that user's statement
 * or referral screen.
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

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.AdminModule.ReferUserActivity;
import com.brarara.king_game.AdminModule.SingleUserStatementActivity;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

/**
 * The list is held by reference, so a caller that changes it must notify the adapter itself.
 */
public class UserReportAdapter extends RecyclerView.Adapter<UserReportAdapter.VideoViewHolder> {

    Context context;
    ArrayList<UserModel> list;
    LayoutInflater inflater;

    public UserReportAdapter(Context context, ArrayList<UserModel> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Caches every column view of the report row once, when the row is inflated.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        LinearLayoutCompat llcontainer;
        TextView tv_win, tv_ref, tv_bid, tv_withdraw, tv_deposit, tv_balance, tv_name, tv_phone, tv_last_login, tv_sl_no, tv_current_bal;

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
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.user_report_item, parent, false);
        VideoViewHolder holder = new VideoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // When the list is empty, nothing is bound.
        if (list.size() > 0) {
            UserModel model = list.get(position);

            // Any entry that is neither the header ("Banner") nor the totals row (Utils.User) is
            // treated as a plain user row.
            if (!model.getUserid().equals(Utils.User) && !model.getUserid().equals("Banner")) {
                // The background is reset to white because a recycled holder may have shown the
                // gray header row.
                holder.llcontainer.setBackgroundColor(context.getResources().getColor(R.color.white));
                // The serial number is the adapter position plus one, so it also counts any header
                // or totals entries placed before this row.
                holder.tv_sl_no.setText(""+(position+1));
                holder.tv_name.setText(model.getName());
                holder.tv_phone.setText(model.getPhone());
                // Cleared so that a value left in a recycled totals row does not show against a
                // single user.
                holder.tv_balance.setText("");
                holder.tv_current_bal.setText(Html.fromHtml("₹ " + model.getBalance()));

                holder.tv_bid.setText( model.getBiding()  );
                holder.tv_win.setText( model.getWinning() );
                holder.tv_deposit.setText( model.getDeposit() );
                holder.tv_withdraw.setText( model.getWithdraw() );
                holder.tv_ref.setText(""+model.getRefing());
                holder.tv_last_login.setText(""+model.getLastlogin());

                holder.tv_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a wa.me link from the phone number with a +91 prefix and a
                        // prefilled "Hi," message, then hands it to Utils.Open_WhatsApp with the
                        // context cast to Activity.
                        Utils.Open_WhatsApp((Activity) context, "https://wa.me/+91"+model.getPhone() + "?text=Hi,");
                    }
                });

                holder.tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a super admin can open the user's statement from the name. For
                        // anyone else the tap does nothing.
                        if (Utils.userModel.getUser_type().equals(Utils.Super_Admin))
                            context.startActivity(new Intent(context, SingleUserStatementActivity.class).putExtra("User_ID", model.getUserid()).putExtra("userModel", model));
                    }
                });
                holder.tv_ref.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.userModel.getUser_type().equals(Utils.Super_Admin))
                            context.startActivity(new Intent(context, ReferUserActivity.class).putExtra("userModel", model));
                    }
                });

            }else {
                if(model.getUserid().equals("Banner")){
                    // The header row gets the gray background and fixed column titles in place of
                    // figures.
                    holder.llcontainer.setBackgroundColor(context.getResources().getColor(R.color.gray_white));
                    holder.tv_sl_no.setText("Sl No.");
                    holder.tv_name.setText("Name");
                    holder.tv_phone.setText("Phone");
                    holder.tv_balance.setText("Last Bal");
                    holder.tv_bid.setText("Bidding");
                    holder.tv_win.setText("Win");
                    holder.tv_deposit.setText("Deposit");
                    holder.tv_withdraw.setText("Withdraw");
                    // In the header, the referral column is labelled "Bid Comm".
                    holder.tv_ref.setText("Bid Comm");
                    holder.tv_last_login.setText("Last Login");
                    holder.tv_current_bal.setText("Current Bal");
                }
                else if (model.getUserid().equals(Utils.User)){
                    // The totals row uses a white background and int accumulators, with each field
                    // converted through Utils.GetINT.
                    holder.llcontainer.setBackgroundColor(context.getResources().getColor(R.color.white));

                    int deposit_am=0,
                            withdraw_am=0,
                            bid_am=0,
                            win_am=0,
                            ref_am=0,
                            bal=0,
                            last_bal=0;
                    // Walks every entry but skips the header and totals entries, so only user rows
                    // are summed. For example, two users with deposits "100" and "250" show "+
                    // 350". Each bind of this row costs one pass over the list.
                    for(int i=0;i<list.size();i++){
                        UserModel userModel = list.get(i);
                        if(!list.get(i).getUserid().equals(Utils.User) &&
                                !list.get(i).getUserid().equals("Banner")) {
                            deposit_am += Utils.GetINT(userModel.getDeposit());
                            withdraw_am += Utils.GetINT(userModel.getWithdraw());
                            bid_am += Utils.GetINT(userModel.getBiding());
                            win_am += Utils.GetINT(userModel.getWinning());
                            ref_am += Utils.GetINT(userModel.getRefing());
                            bal+=Utils.GetINT(userModel.getBalance());
                            last_bal+=Utils.GetINT(userModel.getBalance());
                        }
                    }

                    // The identity columns are blanked because the totals row belongs to no single
                    // user.
                    holder.tv_sl_no.setText("");
                    holder.tv_name.setText("");
                    holder.tv_phone.setText("");
                    // Balances, bids and deposits are prefixed "+", while winnings, withdrawals
                    // and the referral column are prefixed "-".
                    holder.tv_current_bal.setText("+ "+bal);
                    holder.tv_balance.setText(""+last_bal);
                    holder.tv_bid.setText( "+ "+bid_am+"" );
                    holder.tv_win.setText( "- "+win_am );
                    holder.tv_deposit.setText( "+ "+deposit_am );
                    holder.tv_withdraw.setText( "- "+withdraw_am );
                    holder.tv_ref.setText("- "+ref_am);
                    holder.tv_last_login.setText("");
                    holder.tv_last_login.setText("0");
                }
            }

        }
    }

    /**
     * The count includes the header and totals entries along with the user rows.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

}
