/*
 * Shows one row per BetModel: the red-marked message text, its jodis and amounts, and the total.
 * Row actions work on the bound model's original text. Tapping the text copies it, the palat icon
 * re-parses it through BidMsgParsingActivity.parseMessage, and the edit icon opens a dialog to
 * change the text and re-parse it. Re-parse results go only into the row's views and not into the
 * list, so rebinding the row shows the model's values again.
 */
package com.brarara.king_game.BidMessageParser;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.AdminModule.BidMsgParsingActivity;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

public class BidMsgParseAdapter extends RecyclerView.Adapter<BidMsgParseAdapter.StudentsViewHolder> {
    private LayoutInflater inflater;
    Context context;
    /**
     * The constructor replaces this with the caller's own list object, so the adapter reads
     * whatever that list holds at bind time.
     */
    ArrayList<BetModel> list = new ArrayList<>();
    String type = "";


    /**
     * The context is later cast to Activity for copying and for the dialog, so it must be an
     * Activity.
     */
    public BidMsgParseAdapter(Context context, ArrayList<BetModel> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public StudentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bid_msg_parse_row, parent, false);
        StudentsViewHolder holder = new StudentsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final StudentsViewHolder holder, int position) {
        if (list.size() > 0) {

            // The listeners below capture this model, and every bind sets them again, replacing
            // the ones left from the item the holder showed before.
            BetModel model = list.get(position);
            holder.tv_title.setText(model.highlightText);
            holder.tv_msg.setText("Jodi = " + model.jodiList.toString() + "\nAmt = " + model.amountList.toString());
            holder.tv_date.setText("Total = " + model.totalAmount);


            holder.tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.Copy_Content((Activity) context, model.originalText);
                }
            });


            holder. ic_plat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces the shown jodis, amounts and total with the JodiResult from
                    // re-parsing the original text; the highlighted title stays as it was.
                    JodiResult resultModel = BidMsgParsingActivity.parseMessage(model.originalText);
                    holder.tv_msg.setText("Jodi = " + resultModel.jodiList.toString() + "\nAmt = " + resultModel.amountList.toString());
                    holder.tv_date.setText("Total = " + resultModel.totalAmount);
                }
            });

            holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText editText = new EditText((Activity) context);
                    editText.setText(model.originalText);

                    new AlertDialog.Builder((Activity) context)
                            .setTitle("Edit Message")
                            .setView(editText)
                            .setPositiveButton("Parse", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The edited text is trimmed and parsed, but
                                    // model.originalText is not changed, so copying and the palat
                                    // icon still use the old text.
                                    String updatedText = editText.getText().toString().trim();
                                    JodiResult resultModel = BidMsgParsingActivity.parseMessage(updatedText);
                                    holder.tv_msg.setText("Jodi = " + resultModel.jodiList.toString() + "\nAmt = " + resultModel.amountList.toString());
                                    holder.tv_date.setText("Total = " + resultModel.totalAmount);


                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();


                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds the row views, looked up once for each inflated bid_msg_parse_row.
     */
    class StudentsViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_title, tv_msg;
        ImageView tv_delete, tv_edit, ic_plat;

        public StudentsViewHolder(View view) {
            super(view);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_title = view.findViewById(R.id.tv_title);
            tv_msg = view.findViewById(R.id.tv_msg);
            tv_delete = view.findViewById(R.id.tv_delete);
            tv_edit = view.findViewById(R.id.tv_edit);
            ic_plat = view.findViewById(R.id.ic_plat);


        }
    }


}
