/*
 * Lists individual winning entries for admin review. Each row is numbered and shows the game, the
 * winner's name and phone, the date, amount, result and bid breakdown. For a super admin, tapping
 * the winner opens their statement. A delete icon passes the entry and its current position to the
 * hosting Winner_List_Activity's Delete_UserWin.
 */
package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.AdminModule.SingleUserStatementActivity;
import com.brarara.king_game.AdminModule.Winner_List_Activity;
import com.brarara.king_game.Model.UserWinModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

/**
 * The list is held by reference, and the type field is never assigned by the constructor.
 */
public class WinnerListAdapter extends RecyclerView.Adapter<WinnerListAdapter.StudentsViewHolder> {
    Context context;
    private LayoutInflater inflater;
    ArrayList<UserWinModel> list = new ArrayList<>();
    String type = "";

    public WinnerListAdapter(Context ctx, ArrayList<UserWinModel> list) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.list = list;
    }

    @Override
    public StudentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rows, parent, false);
        StudentsViewHolder viewHolder = new StudentsViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StudentsViewHolder holder, int position) {
        if (list.size() > 0) {

            UserWinModel model = list.get(position);

            holder.tv_game_name.setText(model.getGame_name());
            // Name and phone are shown on two lines of the same view.
            holder.tv_user_name.setText(model.getUsername()+"\n"+model.getUserphone());

            holder.tv_user_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.userModel.getUser_type().equals(Utils.Super_Admin))
                        context.startActivity(new Intent(context, SingleUserStatementActivity.class).putExtra("User_ID", model.getUserid()).putExtra("userModel", model));
                }
            });

            // Prefixes the date with a red row number, so position 0 reads "1. " followed by the
            // win date.
            holder.tv_date.setText(Html.fromHtml(("<font color=#CA0517>" + (position + 1) + "</font>. "+model.getWin_date()+"")));
            holder.tv_am.setText(""+model.getWin_amount());
            holder.tv_result.setText(""+model.getGame_result());

            // For a JODI bid the win number is shown as is. Other bid types pass the second
            // character of the win number through Utils.GetWinBaharNumber, so their win numbers
            // need at least two characters. With no bid type, only number and amount are shown.
            if(model.getBid_type()!=null){
                if(model.getBid_type().equals("JODI")){
                    holder.tv_bid.setText(model.getWin_number()+"/"+model.getBit_amount()+"\n"+
                            model.getBid_type());
                }else {
                    holder.tv_bid.setText(Utils.GetWinBaharNumber(""+model.getWin_number().charAt(1))+"/"+model.getBit_amount()+"\n"+
                            model.getBid_type());
                }
            }else {
                holder.tv_bid.setText(model.getWin_number()+"/"+model.getBit_amount());
            }
            // The text finally left in tv_bid comes from getBid_am_str, with each comma turned
            // into a line break, so "12/50,34/20" shows as two lines.
            holder.tv_bid.setText(model.getBid_am_str().replace(",","\n"));



            // Set in both branches because holders are recycled and the icon must not carry over
            // between rows.
            if (Utils.userModel.getUser_type().equals(Utils.Super_Admin)) {
                holder.tv_delete.setVisibility(View.VISIBLE);
            } else {
                holder.tv_delete.setVisibility(View.GONE);
            }

            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is cast to Activity before the check, so a non-Activity context
                    // throws on tap. A delete is forwarded only when the host is
                    // Winner_List_Activity.
                    if ((Activity) context instanceof Winner_List_Activity) {
                        ((Winner_List_Activity) context).Delete_UserWin(model, holder.getAdapterPosition());
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class StudentsViewHolder extends RecyclerView.ViewHolder {

        TextView tv_game_name;
        ImageView tv_delete;
        TextView tv_user_name;
        TextView tv_bid;
        TextView tv_date;
        TextView tv_am;
        TextView tv_result;

        /**
         * Maps the cnt1 to cnt4 ids to date, user name, bid and amount, and makes the bid and
         * amount views visible once when the holder is created.
         */
        public StudentsViewHolder(View itemView) {
            super(itemView);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            tv_game_name = itemView.findViewById(R.id.tv_game_name);
            tv_user_name = itemView.findViewById(R.id.cnt2);
            tv_date = itemView.findViewById(R.id.cnt1);
            tv_date = itemView.findViewById(R.id.cnt1);
            tv_bid = itemView.findViewById(R.id.cnt3);
            tv_am = itemView.findViewById(R.id.cnt4);
            tv_result = itemView.findViewById(R.id.tv_result);

            tv_bid.setVisibility(View.VISIBLE);
            tv_am.setVisibility(View.VISIBLE);

        }
    }

}
