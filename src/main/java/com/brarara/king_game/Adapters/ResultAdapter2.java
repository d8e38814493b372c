/*
 * Builds each result row at bind time as a strip of equal-width TextView cells, one per string in
 * the row model's list, each followed by a 1-pixel divider. Row 0 is a header drawn white and bold
 * on a blue card. In other rows the first cell is a plain label and every later cell is bold,
 * tappable and highlighted when its trimmed text appears in the list set by ShowFamily. A tap
 * reports the cell text through ResultEventListener with type "Click".
 */
package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.Model.ResultModel;
import com.brarara.king_game.R;

import java.util.ArrayList;

public class ResultAdapter2 extends RecyclerView.Adapter<ResultAdapter2.MyViewHolder> {
    Context context;
    ArrayList<ResultModel> list = new ArrayList<>();
    /**
     * Values to highlight, paired by index with listcolor, whose entries are colour resource ids
     * passed to getColor.
     */
    ArrayList<String> list1 = new ArrayList<>();
    ArrayList<Integer> listcolor = new ArrayList<>();
    /**
     * Cell width in pixels as given to the constructor.
     */
    int widthParPath = 0;
    String Type = "";
    ResultEventListener listener;

    public ResultAdapter2(ArrayList<ResultModel> list, Context mContext, ResultEventListener eventListener, int widthparPath) {
        this.list = list;
        context = mContext;
        listener = eventListener;
        widthParPath = widthparPath;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between rows and the
        // header styling on row 0 cannot carry over to a data row.
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {
        return new ResultAdapter2.MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.game_row, viewGroup, false));
    }


    @Override

    public void onBindViewHolder(final ResultAdapter2.MyViewHolder holder, final int position) {


        if (list.size() > 0) {
            final ResultModel model = list.get(position);
            // Clearing then re-adding ll_item leaves it as the container's first child and drops
            // cells from any earlier bind, so rebinding does not duplicate columns.
            holder.container.removeAllViews();
            holder.container.addView(holder.ll_item);

            for (int i = 0; i < model.getList().size(); i++) {
                // The cast requires the Context to be an Activity; each cell is widthParPath minus
                // 3 pixels wide, so 120 gives 117-pixel cells.
                final TextView textView = new TextView((Activity) context);
                textView.setLayoutParams(new LinearLayoutCompat.LayoutParams(widthParPath - 3, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
                textView.setPadding(0, 10, 0, 10);
                textView.setText(model.getList().get(i));
                textView.setGravity(Gravity.CENTER);
                if (position == 0) {
                    textView.setTextSize(12);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    textView.setTextSize(14);
                    if (i == 0) {
                        textView.setTextColor(context.getResources().getColor(R.color.black));
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    } else {
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                        // Matching uses the trimmed text and indexOf takes the first match; with
                        // list1 ["12","21"], a cell " 21 " maps to index 1 and gets
                        // listcolor.get(1) as its background, so listcolor needs at least as many
                        // entries as list1.
                        if (list1.contains(model.getList().get(i).trim())) {
                            Log.e("cont", list1.toString() + "/" + model.getList().get(i));
                            int ind = (list1.indexOf(model.getList().get(i).trim()));
                            textView.setBackgroundColor(context.getResources().getColor(listcolor.get(ind)));
                            textView.setTextColor(context.getResources().getColor(R.color.white));
                        } else {
                            textView.setBackgroundColor(context.getResources().getColor(R.color.white));
                            textView.setTextColor(context.getResources().getColor(R.color.teal_700));
                        }
                        // A new ResultModel carries only the trimmed cell text, and the position
                        // is read when the tap happens.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ResultModel result = new ResultModel();
                                result.setResult(textView.getText().toString().trim());
                                listener.onResultClickEvent(holder.getAdapterPosition(), result, "Click");
                            }
                        });
                    }
                }

                View v_line = new View((Activity) context);

                v_line.setLayoutParams(new LinearLayoutCompat.LayoutParams(1, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
                v_line.setBackgroundColor(context.getResources().getColor(R.color.gray_white1));
                holder.container.addView(textView);
                holder.container.addView(v_line);
            }
            // Only the header row gets the blue card background; data rows keep the layout's own.
            if (position == 0) {
                holder.ll_item.setBackground(context.getResources().getDrawable(R.drawable.jodi_card_item_bg_blue));
            }


        }


    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_game1, tv_date;
        LinearLayoutCompat ll_item, container;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            container = itemView.findViewById(R.id.container);
        }
    }

    public interface ResultEventListener {
        void onResultClickEvent(final int pos, ResultModel result, String type);
    }


    /**
     * Replaces both lists with the arguments' contents without notifying, so rows already bound
     * change colour only when they are bound again.
     */
    public void ShowFamily(ArrayList<String> comparelist, ArrayList<Integer> colorlist) {
        list1.clear();
        listcolor.clear();
        list1.addAll(comparelist);
        listcolor.addAll(colorlist);
    }
}
