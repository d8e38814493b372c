/*
 * Shows a read-only list of bets with date, time, game name, formatted number, amount and the win
 * amount already stored on each bet. The number's format depends on the bet type: "JODI" numbers
 * appear as stored, while other types go through Utils.GetWinBaharNumber with a "(B)" or "(A)"
 * suffix. The delete icon is hidden on every row. winlist and the listener are kept, but binding
 * reads only the bet list.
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

import com.google.gson.Gson;
import com.brarara.king_game.Model.TodayPlayedClassModel;
import com.brarara.king_game.Model.UserWinModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

public class JodiBetAdapter extends RecyclerView.Adapter<JodiBetAdapter.MyViewHolder> {
    ArrayList<TodayPlayedClassModel> list;
    ArrayList<UserWinModel> winlist;

    Context context;
    String Type = "";
    Gson gson = new Gson();
    JodiBetEventListener listener;

    public JodiBetAdapter(ArrayList<TodayPlayedClassModel> list, ArrayList<UserWinModel> winlist, Context context, JodiBetEventListener listener) {
        this.list = list;
        this.context = context;
        this.winlist = winlist;
        this.listener = listener;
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
        // Every position is its own view type, so a holder is only ever rebound to the position it
        // was created for.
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

            // The type checks are exact and case-sensitive. Any type other than "JODI" or "Bahar"
            // falls through to the "(A)" branch.
            if (obj.getBid_type().equals("JODI")) {
                holder.tv_bid_num.setText(obj.getNumber());
            } else if (obj.getBid_type().equals("Bahar")) {
                // For a "Bahar" bet, 10 is subtracted before formatting; for example, stored "15"
                // is passed as "5".
                int bahar = Utils.GetINT(obj.getNumber())-10;
                holder.tv_bid_num.setText(Utils.GetWinBaharNumber("" + bahar) + " (B)");
            } else {
                holder.tv_bid_num.setText(Utils.GetWinBaharNumber("" + obj.getNumber()) + " (A)");

            }
            holder.tv_bid_am.setText(obj.getAmount());
            // Concatenating with "" turns the stored win value into text, so setText takes it as a
            // string and never as a resource id.
            holder.tv_win.setText("" + obj.getWinam());

            holder.ic_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // The icon is hidden on every row, so this list offers no delete action.
            holder.ic_del.setVisibility(View.GONE);

        }

    }


    //this method returns the number of items we have added
    @Override
    public int getItemCount() {
        return list.size();
    }

    //the class is holding the views of one item
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_time, tv_name, tv_bid_num, tv_bid_am, tv_win;
        ImageView ic_del, ic_user;
        LinearLayoutCompat llleaderitem;

        public MyViewHolder(View convertView) {
            super(convertView);
            ic_del = convertView.findViewById(R.id.ic_del);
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

    /**
     * Callback type passed to the constructor, carrying a row position, its bet and a text value.
     */
    public interface JodiBetEventListener {

        void onBetClickEvent(int position, TodayPlayedClassModel bidPlayModel, String value);
    }
}
