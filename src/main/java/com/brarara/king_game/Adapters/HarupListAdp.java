/*
 * Lists HarupModel entries, each with a label and three checkboxes. A click on a checkbox writes
 * its new checked state straight into the model object held in the list. Because the caller passes
 * that same list in, it reads the user's selections back from its own objects. The checkboxes are
 * set from the model on every bind, so a recycled row shows the state of the item it now displays.
 */
package com.brarara.king_game.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.Model.HarupModel;
import com.brarara.king_game.R;

import java.util.ArrayList;

public class HarupListAdp extends RecyclerView.Adapter<HarupListAdp.MyViewHolder> {
    public Context mContext;
    /**
     * The constructor replaces this empty list, so the caller's list is the one the adapter reads
     * and updates.
     */
    ArrayList<HarupModel> list = new ArrayList<>();
    HarupEventListener listener;

    public HarupListAdp(ArrayList<HarupModel> list, Context context, HarupEventListener listener) {
        this.list = list;
        this.mContext = context;
        this.listener = listener;
    }

    //This method is used to inflate the layout of a list item
    @Override
    public HarupListAdp.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //passing the inflater  and the resource we made
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.harup_item, parent, false);
        return new MyViewHolder(v);
    }

    //binding the data from the list to the item
    @Override
    public void onBindViewHolder(final HarupListAdp.MyViewHolder holder, int position) {
        if (list.size() > 0) {
            final HarupModel obj = list.get(position);
            // The label is "HARUP" followed by the number three times; for example, number "4"
            // shows "HARUP 444".
            holder.tv_harup.setText("Harup".toUpperCase() + " " +  obj.getNumber() + obj.getNumber() + obj.getNumber());
            // The checkboxes are set from the model before the listeners are attached, and only
            // click listeners are used. As a result, these setChecked calls never write back into
            // the model.
            holder.checkboxA.setChecked(obj.isAndar());
            holder.checkboxB.setChecked(obj.isBahar());
            holder.checkboxAB.setChecked(obj.isAndarBahar());

            // When the click arrives, isChecked already holds the toggled value, so the model
            // receives the state the user now sees.
            holder.checkboxA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    obj.setAndar(holder.checkboxA.isChecked());
                }
            });
            holder.checkboxB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    obj.setBahar(holder.checkboxB.isChecked());
                }
            });
            holder.checkboxAB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    obj.setAndarBahar(holder.checkboxAB.isChecked());
                }
            });

        }

    }


    //this method returns the number of items we have added
    @Override
    public int getItemCount() {
        return list.size();
    }

    //the class is holding the views of one item
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_harup;
        CheckBox checkboxA, checkboxB, checkboxAB;

        public MyViewHolder(View convertView) {
            super(convertView);
            tv_harup = (TextView) convertView.findViewById(R.id.tv_harup);
            checkboxA = convertView.findViewById(R.id.checkboxA);
            checkboxB = convertView.findViewById(R.id.checkboxB);
            checkboxAB = convertView.findViewById(R.id.checkboxAB);

        }
    }

    /**
     * Callback type passed to the constructor; it carries a position, the model and a text value.
     */
    public interface HarupEventListener {

        void onHarupClickEvent(int position, HarupModel harupModel, String txt);
    }
}
