/*
 * Binds a list of game results into rows that show the game name, the result date and the result
 * text, with the result parsed as HTML so any markup in it renders styled. Each row's delete icon
 * is forced visible. Tapping it hands the row's model and current position to Delete_Result on
 * whichever of three admin activities hosts the adapter. The adapter itself never removes items.
 */
package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.AdminModule.Add_Game_Result_Activity;
import com.brarara.king_game.AdminModule.AllResultHistory_Activity;
import com.brarara.king_game.AdminModule.Check_Add_Game_Result_Activity;
import com.brarara.king_game.Model.ResultModel;
import com.brarara.king_game.R;

import java.util.ArrayList;

public class AddGameResultAdapter extends RecyclerView.Adapter<AddGameResultAdapter.StudentsViewHolder> {
    Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list by reference, so later changes the
     * caller makes appear here once the adapter is notified.
     */
    ArrayList<ResultModel> list = new ArrayList<>();
    String type = "";

    public AddGameResultAdapter(Context context, ArrayList<ResultModel> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public StudentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentsViewHolder(inflater.inflate(R.layout.add_result_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final StudentsViewHolder holder, int position) {
        // This only guards against an empty list; RecyclerView binds positions below getItemCount
        // anyway.
        if (list.size() > 0) {
            final ResultModel model = list.get(position);

            holder.tv_game_name.setText(model.getGame_name());
            holder.cnt2.setText(Html.fromHtml(model.getResult()));
            holder.cnt1.setText(model.getResult_date());
            holder.ic_del.setVisibility(View.VISIBLE);
            holder.ic_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so a row that moved since binding reports
                    // where it is now. A context that is none of the three activities makes the
                    // tap do nothing.
                    if ((Activity) context instanceof AllResultHistory_Activity) {
                        ((AllResultHistory_Activity) context).Delete_Result(model, holder.getAdapterPosition());
                    } else if ((Activity) context instanceof Add_Game_Result_Activity) {
                        ((Add_Game_Result_Activity) context).Delete_Result(model, holder.getAdapterPosition());
                    } else if ((Activity) context instanceof Check_Add_Game_Result_Activity) {
                        ((Check_Add_Game_Result_Activity) context).Delete_Result(model, holder.getAdapterPosition());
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
        TextView tv_game_name, cnt1, cnt2;
        ImageView ic_del;

        public StudentsViewHolder(View itemView) {
            super(itemView);

            tv_game_name = itemView.findViewById(R.id.tv_game_name);
            cnt1 = itemView.findViewById(R.id.cnt1);
            cnt2 = itemView.findViewById(R.id.cnt2);
            ic_del = itemView.findViewById(R.id.ic_del);
        }
    }


}
