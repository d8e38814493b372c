/*
 * Keeps each checkbox's state in a SparseBooleanArray keyed by adapter position, which outlives
 * view recycling: binding restores from it and user toggles write back into it. Callers read the
 * selection through isChecked, which reports false for any position never toggled. States stay
 * tied to positions, so inserting or removing list items does not move them to the shifted rows.
 */
package com.brarara.king_game.Adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each string beside a checkbox. This adapter stores the checked state per position and binds it.
 */
public class PermListAdp extends RecyclerView.Adapter<PermListAdp.StudentsViewHolder> {

    private LayoutInflater inflater;
    Context context;
    List<String> list = new ArrayList<>();
    /**
     * Holds entries only for positions the user has toggled at least once.
     */
    private final SparseBooleanArray checkedStates = new SparseBooleanArray();

    public PermListAdp(Context ctx, List<String> m_list) {
        inflater = LayoutInflater.from(ctx);
        context = ctx;
        list = m_list;
    }

    @Override
    public StudentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_ite4, parent, false);
        StudentsViewHolder holder = new StudentsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final StudentsViewHolder holder, int position) {
        if (list.size() > 0) {
            final String model = list.get(position);


            holder.tv_text.setText(model);
            holder.radio.setVisibility(View.VISIBLE);
            // Detaching the old listener first means the setChecked call that restores the saved
            // value does not run a listener and write back into checkedStates.
            holder.radio.setOnCheckedChangeListener(null);
            holder.radio.setChecked(checkedStates.get(position));
            holder.radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int pos = holder.getAdapterPosition();
                    // NO_POSITION is returned while the holder is detached or its row is pending
                    // an update; a toggle in that state is not stored.
                    if (pos != RecyclerView.NO_POSITION) {
                        checkedStates.put(pos, isChecked);
                    }
                }
            });


        }


    }

    @Override
    public int getItemCount() {
        return list.size();

    }

    /**
     * Returns false for positions with no entry; for example isChecked(3) stays false until row 3
     * is ticked.
     */
    public boolean isChecked(int position) {
        return checkedStates.get(position);
    }

    class StudentsViewHolder extends RecyclerView.ViewHolder {
        TextView tv_text;
        CheckBox radio;

        public StudentsViewHolder(View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_text);
            radio = itemView.findViewById(R.id.radio);
        }

    }
}
