/*
 * Shows the host's banners as image rows and lets each row open or delete its own banner. A tap on
 * the image starts FullImageActivity with the banner's URL under the "link" extra. The delete icon
 * hands the banner and its current position to Delete, which asks first and only on "Yes" removes
 * both the database child and the list entry. The list is the host's own ArrayList, so a removal
 * here shortens the host's list too.
 */
package com.brarara.king_game.Adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.firebase.database.FirebaseDatabase;
import com.brarara.king_game.AdminModule.Add_Banner_Activity;
import com.brarara.king_game.AdminModule.FullImageActivity;
import com.brarara.king_game.Model.BannerModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

/**
 * Banner images of Add_Banner_Activity, loaded from their download URLs. A tap opens the banner
 * full size. The host offers no delete, so the row deletes its banner itself, as
 * ShowProblemsAdapters does with a problem: the Banners node's child goes, and the row with it.
 */
public class BannerListAdapter extends RecyclerView.Adapter<BannerListAdapter.MyViewHolder> {
    /**
     * The host's list object itself, not a copy; each row's position indexes into it.
     */
    ArrayList<BannerModel> list;
    Add_Banner_Activity activity;

    public BannerListAdapter(ArrayList<BannerModel> list, Add_Banner_Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final BannerModel model = list.get(position);
        // Glide.with(activity) ties the image load to the host's lifecycle, so loads stop when the
        // host is destroyed.
        Glide.with(activity).load(model.getUrl()).into(holder.img);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, FullImageActivity.class).putExtra("link", model.getUrl()));
            }
        });
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than at bind time, since an earlier
                // delete shifts the rows that follow it.
                Delete(model, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Asks for confirmation, then removes AppName_Ref/Banners/<key> and the row at pos (the host's
     * listener does not follow removals).
     */
    public void Delete(BannerModel model, int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Delete Banner");
        builder.setMessage("Are You Sure You Want To Delete This Banner...?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // removeValue runs asynchronously and its outcome is not awaited, so the row goes
                // even before the server confirms.
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Banners).child(model.getKey()).removeValue();
                // Removes by index: with rows A, B and C, deleting B at pos 1 leaves A and C, and
                // C moves to position 1.
                list.remove(pos);
                // Rebinds every row, so each row's position is current again after the shift.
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
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img, del;

        public MyViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            del = itemView.findViewById(R.id.ic_del);
        }
    }
}
