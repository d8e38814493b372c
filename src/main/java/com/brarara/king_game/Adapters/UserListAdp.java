/*
 * Lists users one row each, showing name and phone joined by a slash. A tap hands the selected
 * UserModel and its current adapter position back to the hosting activity. The host is identified
 * by checking the Context against a fixed set of admin and agent activity classes.
 * Add_Notification_Activity receives Category_Click together with the tapped view, and every other
 * listed screen receives Set_User. The same adapter thus serves as a user picker across many
 * screens, each reacting to the selection in its own way.
 */
package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.AdminModule.Add_Notification_Activity;
import com.brarara.king_game.AdminModule.AgentDepositHistory_Activity;
import com.brarara.king_game.AdminModule.AgentStatementForAdminActivity;
import com.brarara.king_game.AdminModule.AgentUserReportActivity;
import com.brarara.king_game.AdminModule.AgentWithdrawHistory_Activity;
import com.brarara.king_game.AdminModule.AllDepositRequest_Activity;
import com.brarara.king_game.AdminModule.AllUserBiddingHistory;
import com.brarara.king_game.AdminModule.AllWithdrawRequest_Activity;
import com.brarara.king_game.AdminModule.DeleteBiddingHistory;
import com.brarara.king_game.AdminModule.JantryHistory_Activity;
import com.brarara.king_game.AdminModule.ReferUserActivity;
import com.brarara.king_game.AdminModule.ReportActivity;
import com.brarara.king_game.AdminModule.UploadJantryActivity;
import com.brarara.king_game.AdminModule.UserReferralStatementActivity;
import com.brarara.king_game.AdminModule.UserStatementActivity;
import com.brarara.king_game.AgentModule.AgentJantryHistory_Activity;
import com.brarara.king_game.AgentModule.AgentUserStatementActivity;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;

import java.util.ArrayList;

public class UserListAdp extends RecyclerView.Adapter<UserListAdp.StudentsViewHolder> {
    /**
     * Initialised empty but replaced by the constructor's list, which is then shared with the
     * caller.
     */
    ArrayList<UserModel> list = new ArrayList<>();
    Context context;
     String type="";
    private LayoutInflater inflater;
    public UserListAdp(Context context, ArrayList<UserModel> list, String type) {
        // The LayoutInflater is taken from the given Context once and reused for every row.
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.type=type;
    }
    @Override
    public StudentsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StudentsViewHolder(this.inflater.inflate(R.layout.list_item2, viewGroup, false));
    }
    @Override
    public void onBindViewHolder(final StudentsViewHolder holder, int i) {
        if (list.size() > 0) {
            final UserModel model = list.get(i);
            // Name and phone are joined by a slash, so a user named Sam with phone 555 shows as
            // Sam/555.
            holder.tv_text.setText(model.getName()+ "/"+model.getPhone()) ;

            // The listener captures this row's model, while the position is read from the holder
            // at tap time so it tracks later list changes.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checks are separate ifs rather than else-if, so every class the Context
                    // is an instance of gets its callback; a Context matching none of them makes
                    // the tap do nothing.
                    if ((Activity) context instanceof Add_Notification_Activity){
                        ((Add_Notification_Activity) context).Category_Click(model, holder.getAdapterPosition(),view);
                    }
                    // Deposit and withdrawal request screens take the chosen user through Set_User
                    // with the model and position.
                    if ((Activity) context instanceof AllDepositRequest_Activity){
                        ((AllDepositRequest_Activity) context).Set_User( model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof AllWithdrawRequest_Activity){
                        ((AllWithdrawRequest_Activity) context).Set_User( model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof DeleteBiddingHistory){
                        ((DeleteBiddingHistory) context).Set_User(  model, holder.getAdapterPosition());
                    }if ((Activity) context instanceof JantryHistory_Activity){
                        ((JantryHistory_Activity) context).Set_User(  model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof ReportActivity){
                        ((ReportActivity) context).Set_User( model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof AgentWithdrawHistory_Activity){
                        ((AgentWithdrawHistory_Activity) context).Set_User( model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof AgentDepositHistory_Activity){
                        ((AgentDepositHistory_Activity) context).Set_User( model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof AgentUserReportActivity){
                        ((AgentUserReportActivity) context).Set_User( model, holder.getAdapterPosition());
                    }
                    // The statement screens for users, agents and referrals take the selection the
                    // same way.
                    if ((Activity) context instanceof UserStatementActivity){
                        ((UserStatementActivity) context).Set_User( model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof AgentStatementForAdminActivity){
                        ((AgentStatementForAdminActivity) context).Set_User( model, holder.getAdapterPosition());
                    } if ((Activity) context instanceof UserReferralStatementActivity){
                        ((UserReferralStatementActivity) context).Set_User( model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof ReferUserActivity){
                        ((ReferUserActivity) context).Set_User( model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof UploadJantryActivity){
                        ((UploadJantryActivity) context).Set_User( model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof AllUserBiddingHistory){
                        ((AllUserBiddingHistory) context).Set_User( model, holder.getAdapterPosition());
                    }
                    // Agent-side screens also use Set_User, so these agent activities must provide
                    // that method with the same parameters.
                    if ((Activity) context instanceof AgentJantryHistory_Activity){
                        ((AgentJantryHistory_Activity) context).Set_User( model, holder.getAdapterPosition());
                    }
                    if ((Activity) context instanceof AgentUserStatementActivity){
                        ((AgentUserStatementActivity) context).Set_User( model, holder.getAdapterPosition());
                    }
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }
    /**
     * Holder that binds only tv_text; it is the one view set in each row.
     */
    class StudentsViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tv_title;
        TextView tv_msg;
        TextView tv_text;
        public StudentsViewHolder(View view) {
            super(view);
            // tv_text is the only view this holder looks up.
            this.tv_text = (TextView) view.findViewById(R.id.tv_text);
        }
    }
}
