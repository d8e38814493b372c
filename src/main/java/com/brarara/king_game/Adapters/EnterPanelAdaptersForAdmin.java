/*
 * Shows a read-only grid of 120 betting boxes to an admin, drawing all data from one
 * EntryPanelModel whose per-box lists (getBox, getBid_user_ids, getUser_am_list) are indexed by
 * adapter position. Binding fills each cell with its label, the count of ids in its bid string and
 * any stored amount, then attaches a click handler. A click parses that box's user entries, sorts
 * them by amount and shows them with their total in a dialog. Positions 0–99 are labelled 01–100,
 * while 100–109 and 110–119 form two ten-cell groups hinted A and B.
 */
package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.Model.EntryPanelModel;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EnterPanelAdaptersForAdmin extends RecyclerView.Adapter<EnterPanelAdaptersForAdmin.StudentsViewHolder> {

    private LayoutInflater inflater;
    Context context;
    String Pre_str = "";
    String type = "";
    public boolean is = false;
    EntryPanelModel panelModel;

    /**
     * The context is used for resources and later cast to Activity for the dialog, so an Activity
     * must be passed despite the parameter name.
     */
    public EnterPanelAdaptersForAdmin(Context applicationContext, EntryPanelModel panelModel) {
        this.inflater = LayoutInflater.from(applicationContext);
        this.context = applicationContext;
        this.type = type;
        this.panelModel = panelModel;
    }

    @Override
    public StudentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.box_item_square, parent, false);
        StudentsViewHolder holder = new StudentsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final StudentsViewHolder holder, final int position) {
        // Cells set their text, hint and background only in some cases, so a reused holder could
        // keep another box's values; turning recycling off means every bound view starts fresh.
        holder.setIsRecyclable(false);
        panelModel.getBox();
        int player_numbers = 0;
        int pos = position;
        // An empty bid string leaves the count at 0. Otherwise the last character is dropped and
        // the rest split on "/": "12/34/56/" becomes "12/34/56", giving 3.
        if (!panelModel.getBid_user_ids().get(pos).equals("")) {
            String bids = panelModel.getBid_user_ids().get(pos);
            bids = bids.substring(0, bids.length() - 1);
            player_numbers = bids.split("/").length;
        }

        // Only positive amounts are written, so a box with 0 keeps an empty field.
        if (panelModel.getBox().get(pos) > 0) {
            holder.tv_edit.setText(panelModel.getBox().get(pos) + "");
        }


        // Pads single-digit labels: position 4 shows "05", position 42 shows "43".
        if (pos < 9) {
            holder.tv_box_num.setText(Html.fromHtml("0" + (pos + 1) + "  (<font color=#CA0517>" + player_numbers + "</font>)"));

        } else {
            holder.tv_box_num.setText(Html.fromHtml((pos + 1) + "  (<font color=#CA0517>" + player_numbers + "</font>)"));
        }

        // Overrides the numeric label for the A group: position 103 passes "3" to
        // Utils.GetBaharNumber and gets the red-stroke background.
        if (position > 99 && position < 110) {
            holder.tv_edit.setHint("A");
            holder.tv_box_num.setText(Html.fromHtml(Utils.GetBaharNumber((position - 100) + "") + "  (<font color=#CA0517>" + player_numbers + "</font>)"));
            holder.l1.setBackground(context.getResources().getDrawable(R.drawable.right_bottom_strock_red));
        }
        // Same for the B group from 110 on: position 115 passes "5".
        if (position > 109) {
            holder.tv_edit.setHint("B");
            holder.tv_box_num.setText(Html.fromHtml(Utils.GetBaharNumber((position - 110) + "") + "  (<font color=#CA0517>" + player_numbers + "</font>)"));
            holder.l1.setBackground(context.getResources().getDrawable(R.drawable.right_bottom_strock_red));
        }

        // The amount field is display-only, so taps reach the row's click listener instead of
        // opening an editor.
        holder.tv_edit.setEnabled(false);
        holder.tv_edit.setClickable(false);
        holder.tv_edit.setLongClickable(false);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time through getAdapterPosition; a box with no
                // entries shows a toast instead of a dialog.
                if (panelModel.getUser_am_list().get(holder.getAdapterPosition()).size() > 0) {
                    String[] names = new String[panelModel.getUser_am_list().get(holder.getAdapterPosition()).size()];
                    String comStr = "";
                    String comStr1 = "";
                    int tot = 0;
                    ArrayList<UserModel> user_list = new ArrayList<>();
                    for (int i = 0; i < panelModel.getUser_am_list().get(holder.getAdapterPosition()).size(); i++) {

                        // entry format: amount/userid/name/phone
                        String s = panelModel.getUser_am_list().get(holder.getAdapterPosition()).get(i);
                        // Each entry must have at least four parts, or indexing arr[3] throws.
                        String[] arr = s.split("/");
                        names[i] = arr[2] + "/" + arr[3] + "/" + arr[0];
                        // The total adds every entry's amount as parsed by Utils.GetINT, so it
                        // covers all entries regardless of the later sort.
                        tot = tot + Utils.GetINT(arr[0]);

                        UserModel model = new UserModel();
                        model.setUserid(arr[1]);
                        model.setBiding(arr[0]);
                        model.setName(arr[2]);
                        model.setPhone(arr[3]);
                        user_list.add(model);

                    }


                    // Orders users by amount, largest first: amounts 50, 200 and 100 are listed as
                    // 200, 100, 50; equal amounts keep their input order because Collections.sort
                    // is stable.
                    Collections.sort(user_list, new Comparator<UserModel>() {
                        @Override
                        public int compare(UserModel m1, UserModel m2) {

                            int w1 = Utils.GetINT(m1.getBiding());
                            int w2 = Utils.GetINT(m2.getBiding());

                            if (w1 > w2) {
                                return -1;
                            } else if (w1 < w2) {
                                return 1;
                            } else {
                                return 0;

                            }

                        }
                    });
                    // Numbers each user from 1 in sorted order and builds the HTML body that
                    // follows the header.
                    for (int i = 0; i < user_list.size(); i++) {

                        UserModel model = user_list.get(i);
                        comStr1 = comStr1 + (i + 1) + ".<font color=#CA0517>Name :- </font>" + model.getName() + "<br>" +
                                "<font color=#CA0517>Number :- </font>" + model.getPhone() + "<br>" +
                                "<font color=#CA0517>Amount :- </font>" + model.getBiding() + "<br>" + "<br>";

                    }

                    // The header reuses the cell's rendered label, so the box number shown
                    // includes the bidder count in parentheses.
                    comStr = comStr +
                            "<font color=#CA0517>Total :- </font>" + tot + "<br>" +
                            "<font color=#CA0517>Box Number :- </font>" + holder.tv_box_num.getText().toString() + "<br>" +
                            "<br>" + comStr1;
                    // The Cancel handler is empty; the dialog closes because negative buttons
                    // dismiss by default.
                    new AlertDialog.Builder((Activity) context)
                            .setMessage(Html.fromHtml(comStr))
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .show();


                } else {
                    Toast.makeText(context, "Zero item", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is fixed, so every list in panelModel needs at least 120 entries or binding
        // throws IndexOutOfBoundsException.
        return 120;
    }

    class StudentsViewHolder extends RecyclerView.ViewHolder {
        EditText tv_edit;
        TextView tv_box_num, tv_row_total;
        LinearLayout l1, l2;

        public StudentsViewHolder(View itemView) {
            super(itemView);
            tv_edit = (EditText) itemView.findViewById(R.id.tv_edit_num);
            tv_box_num = (TextView) itemView.findViewById(R.id.num_count);
            tv_row_total = (TextView) itemView.findViewById(R.id.row_total);
            l1 = (LinearLayout) itemView.findViewById(R.id.l1);
            l2 = (LinearLayout) itemView.findViewById(R.id.l2);
        }
    }
}
