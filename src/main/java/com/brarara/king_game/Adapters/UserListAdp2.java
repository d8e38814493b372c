/*
 * Binds users into single-line rows and forwards row taps to whichever admin screen hosts the
 * list. Each row shows name, phone and bidding count, except a row named "All", which shows how
 * many other rows there are. A row tap calls Set_User, or Category_Click, on the hosting activity,
 * chosen by its runtime type, so taps do nothing unless the context is one of those activities.
 * For a super admin, a trailing icon is shown; tapping it opens the user's statement screen and
 * also builds a Bidding/Statement/Cancel chooser.
 */
package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.AdminModule.Add_Notification_Activity;
import com.brarara.king_game.AdminModule.AgentDepositHistory_Activity;
import com.brarara.king_game.AdminModule.AgentStatementForAdminActivity;
import com.brarara.king_game.AdminModule.AgentUserReportActivity;
import com.brarara.king_game.AdminModule.AgentWithdrawHistory_Activity;
import com.brarara.king_game.AdminModule.AllDepositRequest_Activity;
import com.brarara.king_game.AdminModule.AllWithdrawRequest_Activity;
import com.brarara.king_game.AdminModule.DeleteBiddingHistory;
import com.brarara.king_game.AdminModule.JantryHistory_Activity;
import com.brarara.king_game.AdminModule.ReferUserActivity;
import com.brarara.king_game.AdminModule.ReportActivity;
import com.brarara.king_game.AdminModule.SingleUserStatementActivity;
import com.brarara.king_game.AdminModule.UploadJantryActivity;
import com.brarara.king_game.AdminModule.UserBiddingHistory;
import com.brarara.king_game.AdminModule.UserReferralStatementActivity;
import com.brarara.king_game.AdminModule.UserStatementActivity;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

/**
 * The list is held by reference, so a caller that changes it after construction must notify the
 * adapter itself.
 */
public class UserListAdp2 extends RecyclerView.Adapter<UserListAdp2.StudentsViewHolder> {
    Context context;
    private LayoutInflater inflater;
    ArrayList<UserModel> list = new ArrayList<>();
    String type = "";

    /**
     * ctx is used both to inflate rows and as the tap target, and it is cast to Activity on every
     * tap, so it must be an Activity.
     */
    public UserListAdp2(Context ctx, ArrayList<UserModel> list, String type) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.list = list;
        this.type = type;
    }

    @Override
    public StudentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item3, parent, false);
        StudentsViewHolder viewHolder = new StudentsViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StudentsViewHolder holder, int position) {
        // When the list is empty, nothing is bound and the holder keeps whatever it showed before.
        if (list.size() > 0) {
            UserModel model = list.get(position);
            // The "All" entry shows list.size() - 1 on the assumption that it is the only non-user
            // entry: with six entries, one of them "All", it shows "All/ ( 5 )" with the 5 in red.
            if (model.getName().equals("All")) {
                holder.tv_text.setText(Html.fromHtml(model.getName() + "/ ( <font color=#CA0517>" + (list.size() - 1) + "</font> )"));
            } else {
                // User rows read "name/phone/ ( bidding )". Html.fromHtml is needed so the font
                // tag colours the count rather than showing as text.
                holder.tv_text.setText(Html.fromHtml(model.getName() + "/" + model.getPhone() + "/ ( <font color=#CA0517>" + model.getBiding() + "</font> )"));
            }
            // A new listener is set on each bind. The model is captured at bind time, but the
            // position is read at tap time through getAdapterPosition, so it reflects any moves
            // since binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checks are independent ifs, not else-ifs. The (Activity) cast runs
                    // before instanceof, so a non-Activity context throws ClassCastException on
                    // tap.
                    if ((Activity) context instanceof Add_Notification_Activity) {
                        ((Add_Notification_Activity) context).Category_Click(model, holder.getAdapterPosition(), view);
                    }
                    if ((Activity) context instanceof AllDepositRequest_Activity) {
                        ((AllDepositRequest_Activity) context).Set_User(model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof AllWithdrawRequest_Activity) {
                        ((AllWithdrawRequest_Activity) context).Set_User(model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof DeleteBiddingHistory) {
                        ((DeleteBiddingHistory) context).Set_User(model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof JantryHistory_Activity) {
                        ((JantryHistory_Activity) context).Set_User(model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof ReportActivity) {
                        ((ReportActivity) context).Set_User(model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof AgentWithdrawHistory_Activity) {
                        ((AgentWithdrawHistory_Activity) context).Set_User(model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof AgentDepositHistory_Activity) {
                        ((AgentDepositHistory_Activity) context).Set_User(model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof AgentUserReportActivity) {
                        ((AgentUserReportActivity) context).Set_User(model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof UserStatementActivity) {
                        ((UserStatementActivity) context).Set_User(model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof AgentStatementForAdminActivity) {
                        ((AgentStatementForAdminActivity) context).Set_User(model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof UserReferralStatementActivity) {
                        ((UserReferralStatementActivity) context).Set_User(model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof ReferUserActivity) {
                        ((ReferUserActivity) context).Set_User(model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof UploadJantryActivity) {
                        ((UploadJantryActivity) context).Set_User(model, holder.getAdapterPosition());
                    }

                }
            });

            // Visibility is set in both branches because holders are recycled, and a state left
            // from an earlier row would otherwise carry over.
            if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                holder.ic_next.setVisibility(View.VISIBLE);
            } else {
                holder.ic_next.setVisibility(View.GONE);
            }

            holder.ic_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The role is checked again at tap time, so only a super admin is taken to the
                    // statement screen here.
                    if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                        context.startActivity(new Intent(context, SingleUserStatementActivity.class).putExtra("User_ID", model.getUserid()).putExtra("userModel", model));
                    }

                    // The chooser items map by index. 0 opens UserBiddingHistory with the user id
                    // and model, 1 opens SingleUserStatementActivity with only the user id, and 2
                    // dismisses the dialog.
                    String arr[] = new String[]{"Bidding", "Statement", "Cancel"};
                    new AlertDialog.Builder((Activity) context).setTitle("Choose").setItems(arr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            if (i == 0) {
                                context.startActivity(new Intent(context, UserBiddingHistory.class).putExtra("User_ID", model.getUserid()).putExtra("userModel", model));
                            }
                            if (i == 1) {
                                context.startActivity(new Intent(context, SingleUserStatementActivity.class).putExtra("User_ID", model.getUserid()));
                            }
                            if (i == 2) {
                                dialogInterface.dismiss();
                            }

                        }
                    });


                }

            });


        }

    }

    /**
     * The row count is the full list size, including any "All" entry.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Looks up the text and icon views once per inflated row, so binding does not search the
     * layout again.
     */
    class StudentsViewHolder extends RecyclerView.ViewHolder {

        TextView tv_text;

        ImageView ic_next;

        public StudentsViewHolder(View itemView) {
            super(itemView);
            tv_text = (TextView) itemView.findViewById(R.id.tv_text);
            ic_next = itemView.findViewById(R.id.ic_next);
        }
    }

}
