/*
 * Fills the side menu with one text row per list string and forwards each tap to
 * MainActivity.ClickSideMenu with the row's position and its string. Rows 2, 3 and 4 ignore the
 * list string for display and show a string resource with an inline icon instead, but their taps
 * still pass the list string.
 */
package com.brarara.king_game.Adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.MainActivity;
import com.brarara.king_game.R;

import java.util.ArrayList;

/**
 * Adapter whose Context must be a MainActivity, since every tap casts it to that class.
 */
public class SideMenuAdapter extends RecyclerView.Adapter<SideMenuAdapter.MyViewHolder> {
    ArrayList<String> list;
    Context context;
    String Type = "";

    public SideMenuAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.side_menu_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {
        if (list.size() > 0) {
            final String model = list.get(i);
            // The ImageSpan replaces the single character at the fixed offset with the drawable.
            // Three spaces are appended to the resource text, and setSpan throws if the offset
            // lies beyond the built text, so any change to these strings means rechecking the
            // offsets.
            if (i == 2) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.Contact_Us) + "   ");
                ssb.setSpan(new ImageSpan(context, R.drawable.drawable_icon_support), 11, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                myViewHolder.tvname.setText(ssb, TextView.BufferType.SPANNABLE);
            } else if (i == 3) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.Contact_UsT) + "   ");
                ssb.setSpan(new ImageSpan(context, R.drawable.drawable_icon_telegram), 20, 21, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                myViewHolder.tvname.setText(ssb, TextView.BufferType.SPANNABLE);
            } else if (i == 4) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.Update_App) + "   ");
                ssb.setSpan(new ImageSpan(context, R.drawable.drawable_icon_update), 11, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                myViewHolder.tvname.setText(ssb, TextView.BufferType.SPANNABLE);
            } else {
                myViewHolder.tvname.setText(model);
            }
            // The listener captures this row's string, while the position is read fresh from the
            // holder when the tap happens.
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) context).ClickSideMenu(myViewHolder.getAdapterPosition(), model);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returning the position makes every row its own view type, so a holder is only reused for the
     * same position and rows 2 to 4 never share views with plain rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvname;

        public MyViewHolder(View view) {
            super(view);
            tvname = view.findViewById(R.id.tvname);
        }
    }
}
