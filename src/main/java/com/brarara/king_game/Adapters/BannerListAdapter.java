package com.brarara.king_game.Adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brarara.king_game.AdminModule.Add_Banner_Activity;
import com.brarara.king_game.AdminModule.FullImageActivity;
import com.brarara.king_game.Model.BannerModel;
import com.brarara.king_game.R;

import java.util.ArrayList;

/**
 * Banner images of Add_Banner_Activity, loaded from their download URLs. A tap opens the banner
 * full size. The host offers no delete, so neither does the row.
 */
public class BannerListAdapter extends RecyclerView.Adapter<BannerListAdapter.MyViewHolder> {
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
        Glide.with(activity).load(model.getUrl()).into(holder.img);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, FullImageActivity.class).putExtra("link", model.getUrl()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public MyViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
    }
}
