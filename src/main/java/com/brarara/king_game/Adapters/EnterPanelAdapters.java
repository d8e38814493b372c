package com.brarara.king_game.Adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.Model.EntryPanelModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

/**
 * The 120-box jantry panel for the user and agent screens: boxes 01 to 100, then Andar (A) 0-9 and
 * Bahar (B) 0-9, each showing the amount played on it. Unlike EnterPanelAdaptersForAdmin it offers
 * no per-player breakdown; the player count shows only when the host filled bid_user_ids.
 */
public class EnterPanelAdapters extends RecyclerView.Adapter<EnterPanelAdapters.StudentsViewHolder> {

    private LayoutInflater inflater;
    Context context;
    EntryPanelModel panelModel;

    public EnterPanelAdapters(Context applicationContext, EntryPanelModel panelModel) {
        this.inflater = LayoutInflater.from(applicationContext);
        this.context = applicationContext;
        this.panelModel = panelModel;
    }

    @Override
    public StudentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentsViewHolder(inflater.inflate(R.layout.box_item_square, parent, false));
    }

    @Override
    public void onBindViewHolder(final StudentsViewHolder holder, final int position) {
        // The A/B hint and background are never reset, so recycling is off.
        holder.setIsRecyclable(false);
        // A zero amount leaves the box empty so its hint shows.
        if (panelModel.getBox().get(position) > 0) {
            holder.tv_edit.setText(panelModel.getBox().get(position) + "");
        }
        String count = "";
        // When bid_user_ids is present it must have an entry for every position, like box, so at
        // least 120.
        if (panelModel.getBid_user_ids() != null && !panelModel.getBid_user_ids().get(position).equals("")) {
            // Ids are stored as "id1/id2/", so the trailing "/" is dropped before counting.
            String ids = panelModel.getBid_user_ids().get(position);
            // The substring needs a non-empty entry, which the check above ensures. For example,
            // "7/12/" becomes "7/12", which splits into 2 ids, giving "(2)" in red after the box
            // number.
            count = "  (<font color=#CA0517>" + ids.substring(0, ids.length() - 1).split("/").length + "</font>)";
        }
        // Positions 0 to 8 get a leading zero, so position 0 shows "01", position 9 shows "10" and
        // position 99 shows "100".
        if (position < 9) {
            holder.tv_box_num.setText(Html.fromHtml("0" + (position + 1) + count));
        } else {
            holder.tv_box_num.setText(Html.fromHtml((position + 1) + count));
        }
        // These overwrite the label set above. Positions 100 to 109 map to Andar digits 0 to 9 and
        // 110 to 119 to Bahar digits 0 to 9; both go through GetBaharNumber.
        if (position > 99 && position < 110) {
            holder.tv_edit.setHint("A");
            holder.tv_box_num.setText(Html.fromHtml(Utils.GetBaharNumber((position - 100) + "") + count));
            holder.l1.setBackground(context.getResources().getDrawable(R.drawable.right_bottom_strock_red));
        }
        if (position > 109) {
            holder.tv_edit.setHint("B");
            holder.tv_box_num.setText(Html.fromHtml(Utils.GetBaharNumber((position - 110) + "") + count));
            holder.l1.setBackground(context.getResources().getDrawable(R.drawable.right_bottom_strock_red));
        }
        // Display only.
        holder.tv_edit.setEnabled(false);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 100 boxes plus 10 Andar plus 10 Bahar, whatever the model holds.
        return 120;
    }

    class StudentsViewHolder extends RecyclerView.ViewHolder {
        EditText tv_edit;
        TextView tv_box_num;
        LinearLayout l1;

        public StudentsViewHolder(View itemView) {
            super(itemView);
            tv_edit = (EditText) itemView.findViewById(R.id.tv_edit_num);
            tv_box_num = (TextView) itemView.findViewById(R.id.num_count);
            l1 = (LinearLayout) itemView.findViewById(R.id.l1);
        }
    }
}
