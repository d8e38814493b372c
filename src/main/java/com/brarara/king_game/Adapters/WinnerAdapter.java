/*
 * Shows a list of wins, one card per entry, with the parsed win date, game name, win amount and
 * winner's name.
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

import com.brarara.king_game.Model.UserWinModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

/**
 * The list is held by reference, and the stored context is not used for inflation.
 */
public class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.MyViewHolder> {

    ArrayList<UserWinModel> list;
    Context context;
    String Type = "";

    public WinnerAdapter(ArrayList<UserWinModel> list,Context context) {
        this.list = list;
        this.context = context;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ic_user;
        TextView tv_date,tv_name,tv_game_name,tv_win;
        LinearLayoutCompat llleaderitem;
        public MyViewHolder(View view) {
            super(view);
            ic_user=view.findViewById(R.id.ic_user);
            tv_date=view.findViewById(R.id.tv_date);
            tv_name=view.findViewById(R.id.tv_name);
            tv_game_name=view.findViewById(R.id.tv_game_name);
            tv_win=view.findViewById(R.id.tv_win);
            llleaderitem=view.findViewById(R.id.llleaderitem);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and ignores viewType, so every holder has the same
        // layout.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.winner_item,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        if(list.size()>0) {
            UserWinModel model = list.get(position);

            // The raw win date is passed through Utils.ParseDate before display.
            holder.tv_date.setText(Utils.ParseDate(model.getWin_date()));
            holder.tv_game_name.setText(model.getGame_name());
            holder.tv_win.setText(model.getWin_amount());
            holder.tv_name.setText(model.getUsername());

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView never reuses a
     * holder across positions and creates a holder for each position shown.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
