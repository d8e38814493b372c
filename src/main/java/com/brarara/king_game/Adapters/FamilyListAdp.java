/*
 * Lists families from a caller-supplied list, each row showing the family's members as text on a
 * background colour chosen by position, plus a checkbox. A checkbox tap marks that family as
 * selected in its model and reports the position and model to the FamilyEventListener given at
 * construction.
 */
package com.brarara.king_game.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.Model.Family;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

public class FamilyListAdp extends RecyclerView.Adapter<FamilyListAdp.MyViewHolder> {

    ArrayList<Family> list = new ArrayList<>();
    public Context mContext;
    FamilyEventListener listener;

    public FamilyListAdp(ArrayList<Family> list, Context context, FamilyEventListener listener) {
        this.list = list;
        this.mContext = context;
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_family;
        CheckBox checkbox;
        LinearLayout item_bg;


        public MyViewHolder(View view) {
            super(view);
            tv_family = (TextView) view.findViewById(R.id.tv_family);

            checkbox = (CheckBox) view.findViewById(R.id.checkbox);

            item_bg = (LinearLayout) view.findViewById(R.id.item_bg);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.family_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (list.size() > 0) {
            final Family model = list.get(position);
            // Turns the list's bracketed text into plain words: "[Ann, Bob]" becomes "Ann  Bob",
            // with two spaces since each comma becomes a space.
            holder.tv_family.setText(model.getList().toString().replace("[", "").replace("]", "").replace(",", " "));
            // Colour is taken from Utils.colorslist by position, so that array needs at least as
            // many entries as the list.
            holder.item_bg.setBackgroundColor(mContext.getResources().getColor(Utils.colorslist[position]));
            // The listener is cleared before restoring the saved state, so setting the checkbox
            // during binding triggers no change callback.
            holder.checkbox.setOnCheckedChangeListener(null);
            holder.checkbox.setChecked(model.isIsselected());
            final int pos = position;
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This handler only ever sets selection to true; the event string is always
                    // "Click".
                    model.setIsselected(true);
                    listener.onFamilyClickEvent(pos, model, "Click");
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface FamilyEventListener {
        public void onFamilyClickEvent(int pos, Family model, String action);
    }
}
