/*
 * Feeds a ListView of games from a caller's list and routes a tapped game back to the screen that
 * hosts it. Each row shows the game's name; a tap checks the context against seven admin and agent
 * activity types and calls Set_Game with the game and its index on whichever one matches. If none
 * matches, the tap does nothing.
 */
package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarara.king_game.AdminModule.AllUserBiddingHistory;
import com.brarara.king_game.AdminModule.DeleteBiddingHistory;
import com.brarara.king_game.AdminModule.JantryHistory_Activity;
import com.brarara.king_game.AdminModule.UploadJantryActivity;
import com.brarara.king_game.AdminModule.UserBiddingHistory;
import com.brarara.king_game.AdminModule.Winner_List_Activity;
import com.brarara.king_game.AgentModule.AgentJantryHistory_Activity;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.R;

import java.util.List;

/**
 * Rows are built from the list directly; getItem and getItemId return fixed values, so callers
 * must use the list and the index passed to Set_Game.
 */
public class GamesListItemAdapter extends BaseAdapter {
    Context context;
    List<GameModel> list;
    LayoutInflater inflter;

    public GamesListItemAdapter(Context applicationContext, List<GameModel> shop_list) {
        this.context = applicationContext;
        this.list = shop_list;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the passed-in view is not reused, so no settings
        // carry over from an earlier row.
        view = inflter.inflate(R.layout.list_item, null);
        TextView names = (TextView) view.findViewById(R.id.tv_text);
        LinearLayout l1 = (LinearLayout) view.findViewById(R.id.l1);
        if (list.size() > 0) {

            names.setText(list.get(i).getName());
            // l1 is hidden only in the last row; every other row keeps it visible.
            if (i == list.size() - 1) {
                l1.setVisibility(View.GONE);
            }
            // The listener captures i, so the index sent to Set_Game is the one this row was built
            // for.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The context is cast to Activity before each instanceof test, so a
                    // non-Activity context throws on click. The checks are independent ifs, each
                    // calling the matching activity's Set_Game with the same game and index.
                    if ((Activity) context instanceof AgentJantryHistory_Activity) {
                        ((AgentJantryHistory_Activity) context).Set_Game(list.get(i), i);
                    }
                    if ((Activity) context instanceof DeleteBiddingHistory) {
                        ((DeleteBiddingHistory) context).Set_Game(list.get(i), i);
                    }
                    if ((Activity) context instanceof JantryHistory_Activity) {
                        ((JantryHistory_Activity) context).Set_Game(list.get(i), i);
                    }

                    if ((Activity) context instanceof Winner_List_Activity) {
                        ((Winner_List_Activity) context).Set_Game(list.get(i), i);
                    }

                    if ((Activity) context instanceof UploadJantryActivity) {
                        ((UploadJantryActivity) context).Set_Game(list.get(i), i);
                    }

                    if ((Activity) context instanceof UserBiddingHistory) {
                        ((UserBiddingHistory) context).Set_Game(list.get(i), i);
                    }
                    if ((Activity) context instanceof AllUserBiddingHistory) {
                        ((AllUserBiddingHistory) context).Set_Game(list.get(i), i);
                    }


                }
            });
        }

        return view;
    }
}
