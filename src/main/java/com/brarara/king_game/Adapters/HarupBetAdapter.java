/*
 * Shows a list of placed bets, one row per TodayPlayedClassModel, with date, time, game name, bet
 * number and amount. Each row's win amount is found by scanning winlist for a result whose digit
 * matches the bet. Each row also reads the game's image link once from Firebase Realtime Database
 * at Utils.AppName_Ref/Utils.Games/<gameid>/imagelink and loads it into the row icon with Glide.
 * The first three rows get gradient backgrounds, and later rows alternate between two colours.
 * Both lists are kept by reference, so the caller's changes show after a notify call.
 */
package com.brarara.king_game.Adapters;

import android.content.Context;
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
import com.brarara.king_game.Model.TodayPlayedClassModel;
import com.brarara.king_game.Model.UserWinModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

public class HarupBetAdapter extends RecyclerView.Adapter<HarupBetAdapter.MyViewHolder> {
    /**
     * Bets to display, one row each; getItemCount returns its size.
     */
    ArrayList<TodayPlayedClassModel> list;
    /**
     * Results checked against every row. Each entry's win number is read by character index, so it
     * must be at least two characters long for "Bahar" bets.
     */
    ArrayList<UserWinModel> winlist;

    Context context;
    String Type = "";

    public HarupBetAdapter(ArrayList<TodayPlayedClassModel> list, ArrayList<UserWinModel> winlist, Context context) {
        this.list = list;
        this.context = context;
        this.winlist = winlist;

    }

    //This method is used to inflate the layout of a list item
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //passing the inflater  and the resource we made
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.play_bid_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only reuses a holder for the same
        // position it was created for.
        return position;
    }

    //binding the data from the list to the item
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (list.size() > 0) {
            final TodayPlayedClassModel obj = list.get(position);
            holder.tv_date.setText(Utils.ParseDate(obj.getBiddate()));
            holder.tv_time.setText(obj.getBidtime());
            holder.tv_name.setText(obj.getGamename());
            // A "Bahar" bet shows its stored number minus 10; for example "13" shows as "3 (B)".
            // Any other bet type shows the stored number unchanged with "(A)".
            if (obj.getBid_type().equals("Bahar")) {
                int bahar = Utils.GetINT(obj.getNumber()) - 10;
                holder.tv_bid_num.setText(bahar + " (B)");
            } else {
                holder.tv_bid_num.setText(obj.getNumber() + " (A)");
            }

            // Defaults to "0" when nothing matches. The loop covers all of winlist and a later
            // match overwrites an earlier one, so the last matching entry decides the result.
            String win_am = "0";
            for (int i = 0; i < winlist.size(); i++) {
                if (obj.getBid_type().equals("Bahar")) {
                    int bahar = Utils.GetINT(obj.getNumber()) - 10;
                    // A "Bahar" bet matches on the second character of the win number. For
                    // example, bet "13" gives 3, which matches win number "73".
                    String win_am_to = String.valueOf(winlist.get(i).getWin_number().charAt(1));
                    if (win_am_to.equals("" + bahar))
                        win_am = winlist.get(i).getWin_amount();
                } else {
                    // Other bets compare the first character with the whole stored number, so only
                    // a one-character number can match; for example, "7" matches "73".
                    String win_am_to = String.valueOf(winlist.get(i).getWin_number().charAt(0));
                    if (win_am_to.equals(obj.getNumber())) win_am = winlist.get(i).getWin_amount();
                }
            }
            holder.tv_win.setText(win_am);
            holder.tv_bid_am.setText(obj.getAmount());
            // The read is asynchronous and happens once per bind. The icon is set only later, and
            // only if the node exists; a cancelled read leaves the icon unchanged.
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                    .child(Utils.Games)
                    .child(obj.getGameid())
                    .child("imagelink")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                String url = snapshot.getValue(String.class);
                                Glide.with(context).load(url).into(holder.ic_user);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });
            // Rows 0, 1 and 2 get the red, yellow and green gradients in that order.
            if (position == 0) {
                holder.llleaderitem.setBackground(context.getResources().getDrawable(R.drawable.red_gradient));
            } else if (position == 1) {
                holder.llleaderitem.setBackground(context.getResources().getDrawable(R.drawable.yellow_gradient));
            } else if (position == 2) {
                holder.llleaderitem.setBackground(context.getResources().getDrawable(R.drawable.green_gradient));
            } else {
                // From row 3 on, colours alternate: row 3 gets c1, row 4 gets c2, and so on.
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
        /**
         * These views are looked up once per holder so that binding does not search the layout
         * again.
         */
        TextView tv_date, tv_time, tv_name, tv_bid_num, tv_bid_am, tv_win;
        ImageView ic_user;
        LinearLayoutCompat llleaderitem;

        public MyViewHolder(View convertView) {
            super(convertView);
            ic_user = convertView.findViewById(R.id.ic_user);
            tv_time = convertView.findViewById(R.id.tv_time);
            tv_date = convertView.findViewById(R.id.tv_date);
            tv_bid_am = convertView.findViewById(R.id.tv_bid_am);
            tv_name = convertView.findViewById(R.id.tv_name);
            tv_bid_num = convertView.findViewById(R.id.tv_bid_num);
            tv_win = convertView.findViewById(R.id.tv_win);
            llleaderitem = convertView.findViewById(R.id.llleaderitem);


        }
    }
}
