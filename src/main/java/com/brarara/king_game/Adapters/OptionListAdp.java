/*
 * Lists plain option strings and forwards a tap to the host activity. The click handler tests the
 * Context against four activity types and calls the matching activity's OptionClick with the row's
 * label and the holder's adapter position at tap time. A host of any other type gets no callback,
 * so the tap does nothing.
 */
package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.AdminModule.AdminMainActivity;
import com.brarara.king_game.AdminModule.CheckAgentMainActivity;
import com.brarara.king_game.AdminModule.NoUseListActivity;
import com.brarara.king_game.AgentModule.AgentMainActivity;
import com.brarara.king_game.R;

import java.util.ArrayList;

public class OptionListAdp extends RecyclerView.Adapter<OptionListAdp.MyViewHolder> {
    public Context mContext;
    /**
     * Replaced in the constructor by the caller's list reference, so the caller's later edits are
     * what gets shown after a notify call.
     */
    ArrayList<String> list = new ArrayList<>();

    public OptionListAdp(Context mContext, ArrayList<String> list) {
        this.mContext = mContext;
        this.list = list;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.option_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final OptionListAdp.MyViewHolder holder, final int position) {
        if (list.size() > 0) {
            final String model = list.get(position);
            holder.tvCafeName.setText(model);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each host check is a separate if; the label passed is the string bound to
                    // this row, and the position is read when the tap happens.
                    if ((Activity) mContext instanceof AdminMainActivity) {
                        ((AdminMainActivity) mContext).OptionClick(model, holder.getAdapterPosition());
                    }
                    if ((Activity) mContext instanceof AgentMainActivity) {
                        ((AgentMainActivity) mContext).OptionClick(model, holder.getAdapterPosition());
                    }
                    if ((Activity) mContext instanceof CheckAgentMainActivity) {
                        ((CheckAgentMainActivity) mContext).OptionClick(model, holder.getAdapterPosition());
                    }
                    if ((Activity) mContext instanceof NoUseListActivity) {
                        ((NoUseListActivity) mContext).OptionClick(model, holder.getAdapterPosition());
                    }


                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shows the option label bound from the list.
         */
        public AppCompatTextView tvCafeName;

        public MyViewHolder(View view) {
            super(view);
            tvCafeName = view.findViewById(R.id.tvCafeName);


        }
    }
}
