/*
 * Shows each integer from the given list as text in its own box, one box per entry.
 */
package com.brarara.king_game.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.R;

import java.util.ArrayList;

public class RowCountAdapters extends RecyclerView.Adapter<RowCountAdapters.StudentsViewHolder> {

    private LayoutInflater inflater;
    Context context;
    /**
     * Set in the constructor to the caller's list reference, so the item count follows that list.
     */
    ArrayList<Integer> integers = new ArrayList<>();
    String type = "";

    public RowCountAdapters(Context ctx, ArrayList<Integer> integers_list) {
        inflater = LayoutInflater.from(ctx);
        context = ctx;
        integers = integers_list;
    }

    @Override
    public StudentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.box_item_for_row_count, parent, false);
        StudentsViewHolder holder = new StudentsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final StudentsViewHolder holder, int position) {
        // Marking the holder as not recyclable keeps RecyclerView from reusing it for another
        // position.
        holder.setIsRecyclable(false);
        if (integers.size() > 0) {
            // String.valueOf turns 42 into "42" and a null entry into "null"; the empty-string
            // prefix adds nothing.
            holder.tv_row_total.setText("" + String.valueOf(integers.get(position)));
        }


    }

    @Override
    public int getItemCount() {
        return integers.size();

    }

    class StudentsViewHolder extends RecyclerView.ViewHolder {
        TextView tv_row_total;

        public StudentsViewHolder(View itemView) {
            super(itemView);
            tv_row_total = itemView.findViewById(R.id.row_total);

        }

    }
}
