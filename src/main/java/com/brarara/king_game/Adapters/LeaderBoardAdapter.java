/*
 * Shows a leaderboard from UserWinModel entries in list order, since the adapter does no sorting.
 * Each row shows its rank (position plus one), bet total and win total. Each row then reads the
 * user's record once from Firebase Realtime Database at Utils.AppName_Ref/Utils.Users/<userid> to
 * fill in the name and avatar. Tapping a loaded avatar opens FullImageActivity with the image link
 * under the "link" extra. The top three rows get gradients, and later rows alternate two colours.
 */
package com.brarara.king_game.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.brarara.king_game.AdminModule.FullImageActivity;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.Model.UserWinModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

public class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.MyViewHolder> {
    ArrayList<UserWinModel> list;

    Context context;
    String Type = "";

    public LeaderBoardAdapter(ArrayList<UserWinModel> list, Context context) {
        this.list = list;
        this.context = context;

    }

    //This method is used to inflate the layout of a list item
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //passing the inflater  and the resource we made
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.leaderboard_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so the asynchronous callback below always writes
        // into a holder bound to the same rank.
        return position;
    }

    //binding the data from the list to the item
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (list.size() > 0) {
            final UserWinModel obj = list.get(position);

            // Rank is 1-based: position 0 shows "1". Concatenating with "" makes the value text,
            // so setText does not treat the int as a resource id.
            holder.tv_rank.setText(""+(1+position));
            holder.tv_total_bet.setText(obj.getBit_amount());
            holder.tv_total_win.setText(obj.getWin_amount());
            // The read is asynchronous. The name and avatar appear only when the callback arrives
            // and the record exists; a cancelled read leaves them as they were.
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                    .child(Utils.Users)
                    .child(obj.getUserid())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                final UserModel userModel = snapshot.getValue(UserModel.class);
                                // getProfileimage must not be null for this check. An empty link
                                // shows the ic_person placeholder and sets no click handler.
                                if (!userModel.getProfileimage().equals("")) {
                                    Glide.with(context).load(userModel.getProfileimage()).into(holder.ic_user);
                                    holder.ic_user.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Starts the viewer from the adapter's context and
                                            // passes the profile image URL as the "link" extra.
                                            context.startActivity(new Intent(context, FullImageActivity.class).putExtra("link", userModel.getProfileimage()));
                                        }
                                    });
                                } else {
                                    holder.ic_user.setImageResource(R.drawable.ic_person);
                                }
                                holder.tv_name.setText(userModel.getName());

                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });
            // The top three rows use yellow, green and red gradients in that order.
            if (position == 0) {
                holder.llleaderitem.setBackground(context.getResources().getDrawable(R.drawable.yellow_gradient));
            } else if (position == 1) {
                holder.llleaderitem.setBackground(context.getResources().getDrawable(R.drawable.green_gradient));
            } else if (position == 2) {
                holder.llleaderitem.setBackground(context.getResources().getDrawable(R.drawable.red_gradient));
            } else {
                // From row 3 on, row 3 gets c1, row 4 gets c2, and the colours keep alternating.
                if (position % 2 == 0) {
                    holder.llleaderitem.setBackgroundColor(context.getResources().getColor(R.color.c2));
                } else {
                    holder.llleaderitem.setBackgroundColor(context.getResources().getColor(R.color.c1));
                }
            }
        }

    }


    //this method returns the number of items we have added
    @Override
    public int getItemCount() {
        return list.size();
    }

    //the class is holding the views of one item
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_rank, tv_total_bet, tv_total_win;
        ImageView ic_user;
        LinearLayoutCompat llleaderitem;

        public MyViewHolder(View convertView) {
            super(convertView);
            ic_user = convertView.findViewById(R.id.ic_user);
            tv_rank = convertView.findViewById(R.id.tv_rank);
            tv_name = convertView.findViewById(R.id.tv_name);
            tv_total_bet = convertView.findViewById(R.id.tv_total_bet);
            tv_total_win = convertView.findViewById(R.id.tv_total_win);
            llleaderitem = convertView.findViewById(R.id.llleaderitem);


        }
    }
}
