/*
 * Shows one numbered input box per list entry, where the user types an amount for that number.
 * Each edit stores the parsed amount into the shared Integer list at the row's current adapter
 * position and reports it through JodiCursorEventListener tagged Utils.Total. A keyboard Next or
 * Done action reports the position with value 0, tagged Utils.Cursor, so the listener can move
 * focus. Because the list is shared by reference, the caller can read every amount from it at any
 * time.
 */
package com.brarara.king_game.Adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

public class JodiBidListNumberAdapter extends RecyclerView.Adapter<JodiBidListNumberAdapter.MyViewHolder> {

    /**
     * The index is the number and the value is the amount typed for it. Its size sets how many
     * boxes appear.
     */
    ArrayList<Integer> list;
    Context context;
    String Type = "";
    int max_jodi = 100;
    int min_jodi = 5;
    JodiCursorEventListener cursorlistener;

    public JodiBidListNumberAdapter(ArrayList<Integer> list, Context context, JodiCursorEventListener cursorlistener) {
        this.list = list;
        this.context = context;
        this.cursorlistener = cursorlistener;
    }

    //This method is used to inflate the layout of a list item
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //passing the inflater  and the resource we made
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.jodi_boxitem, parent, false);
        return new MyViewHolder(v);
    }

    //binding the data from the list to the item
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (list.size() > 0) {
            final Integer obj = list.get(position);
            // The label comes from the position, not from the stored amount.
            holder.tv_number.setText("" + Utils.MakeNumber2Digit(position));

            holder.edt_value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty field or "0" stores 0; any other text is parsed with Utils.GetINT.
                    // For example, "00" is not equal to "0", so it goes through the parsing
                    // branch.
                    if (!editable.toString().equals("0") && !editable.toString().equals("")) {
                        // The position is read when the event fires rather than captured at bind
                        // time, so the amount goes to the row's current index.
                        list.set(holder.getAdapterPosition(), Utils.GetINT(editable.toString()));
                        cursorlistener.onJodiEvent(holder.getAdapterPosition(), Utils.GetINT(editable.toString()), Utils.Total);

                    } else if (editable.toString().equals("0") || editable.toString().equals("")) {
                        list.set(holder.getAdapterPosition(), 0);
                        cursorlistener.onJodiEvent(holder.getAdapterPosition(), 0, Utils.Total);

                    }
                }
            });
            holder.edt_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionid, KeyEvent keyEvent) {
                    // Masking removes the IME flag bits, leaving only the action id to compare.
                    switch (actionid & EditorInfo.IME_MASK_ACTION) {
                        case EditorInfo.IME_ACTION_NEXT:
                            cursorlistener.onJodiEvent(holder.getAdapterPosition(), 0, Utils.Cursor);
                            return true;
                        case EditorInfo.IME_ACTION_DONE:
                            cursorlistener.onJodiEvent(holder.getAdapterPosition(), 0, Utils.Cursor);
                            return true;
                    }
                    // Returning true for every action tells the system the event was handled, so
                    // no default editor handling follows.
                    return true;
                }
            });


        }

    }

    @Override
    public int getItemViewType(int position) {
        // With one view type per position, each holder, and the TextWatcher attached to it, stays
        // tied to a single number.
        return position;
    }


    //this method returns the number of items we have added
    @Override
    public int getItemCount() {
        return list.size();
    }

    //the class is holding the views of one item
    public class MyViewHolder extends RecyclerView.ViewHolder {
        EditText edt_value;
        TextView tv_number;

        public MyViewHolder(View convertView) {
            super(convertView);
            edt_value = convertView.findViewById(R.id.edt_value);
            tv_number = convertView.findViewById(R.id.tv_number);


        }
    }

    /**
     * txt tells the listener apart: Utils.Total carries an amount change, while Utils.Cursor asks
     * for a focus move.
     */
    public interface JodiCursorEventListener {

        void onJodiEvent(int position, int value, String txt);
    }
}
