/*
 * Shows a list of ProblemsModel entries in a RecyclerView, each as a title plus a solution text
 * whose links can be tapped. Edit and delete icons appear only when the hosting Context is an
 * AddProblemsActivity. Edit hands the model and its current position back to that activity's
 * Update_item. Delete asks for confirmation, then removes the entry from the Firebase node under
 * Utils.AppName_Ref and Utils.Problems, keyed by the model's key, and from the shared list. The
 * constructor's list is held directly, so the adapter and its caller see the same entries.
 */
package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.brarara.king_game.AdminModule.AddProblemsActivity;
import com.brarara.king_game.Model.ProblemsModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

public class ShowProblemsAdapters extends RecyclerView.Adapter<ShowProblemsAdapters.StudentsViewHolder> {
    /**
     * Backing list shared with the caller; getItemCount and every bind read it, and Delete removes
     * from it in place.
     */
    ArrayList<ProblemsModel> clientModelArrayList;
    Context context;
    String type="";
    private LayoutInflater inflater;
    public ShowProblemsAdapters(Context context, ArrayList<ProblemsModel> clientModelArrayList2) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.clientModelArrayList = clientModelArrayList2;
        this.type=type;
    }
    @Override
    public StudentsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view to its
        // parent itself.
        return new StudentsViewHolder(this.inflater.inflate(R.layout.problem_row_item, viewGroup, false));
    }
    @Override
    public void onBindViewHolder(final StudentsViewHolder holder, int i) {
        if (this.clientModelArrayList.size() > 0) {
            final ProblemsModel model = this.clientModelArrayList.get(i);
            holder.tv_amount.setText(model.getTitle());
            // Concatenating with an empty string turns the solution into text whatever type
            // getSolution returns; a null solution shows as the word null.
            holder.tv_month.setText(""+model.getSolution());
            // LinkMovementMethod lets taps on link spans inside the solution text open them.
            holder.tv_month.setMovementMethod(LinkMovementMethod.getInstance());
            // The icons are shown and wired only when the row lives in AddProblemsActivity;
            // anywhere else they are set to GONE so they take no space in the row.
            if ((Activity) context instanceof AddProblemsActivity) {
                holder.del.setVisibility(View.VISIBLE);
                holder.icedit.setVisibility(View.VISIBLE);
                holder.icedit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((Activity) context instanceof AddProblemsActivity) {
                            ((AddProblemsActivity) context).Update_item(model, holder.getAdapterPosition());
                        }
                    }
                });
                holder.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read from the holder at tap time rather than captured
                        // from the bind index, so it reflects removals made since the row was
                        // bound.
                        Delete(model, holder.getAdapterPosition());
                    }
                });
            }else {
                holder.del.setVisibility(View.GONE);
                holder.icedit.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });


        }
    }

    public void Delete( ProblemsModel model,int pos ) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
        builder.setTitle( "Delete Problem");
        builder.setMessage("Are You Sure You Want To Delete This Problem...?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The remote removal is issued without waiting for its result; the local list and
                // the view update straight away.
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Problems).child(model.getKey()).removeValue();
                clientModelArrayList.remove(pos);
                // notifyDataSetChanged rebinds every row, so each holder's position matches the
                // shortened list for the next tap.
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    @Override
    public int getItemCount() {
        return this.clientModelArrayList.size();
    }
    class StudentsViewHolder extends RecyclerView.ViewHolder {
        ImageView icedit,del;
        TextView tv_amount;
        TextView tv_month;

        public StudentsViewHolder(View view) {
            super(view);
            this.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            this.tv_month = (TextView) view.findViewById(R.id.tv_month);
            this.del = (ImageView) view.findViewById(R.id.tv_action);
            this.icedit = (ImageView) view.findViewById(R.id.icedit);

        }
    }
}
