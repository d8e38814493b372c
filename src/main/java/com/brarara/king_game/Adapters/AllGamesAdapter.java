package com.brarara.king_game.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.FirebaseDatabase;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.AdminModule.See_AllGames_Activity;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

/**
 * Game rows of See_AllGames_Activity: name, play window, display order and image, with edit and
 * delete handed to the host, and a per-game off switch. The host reorders rows by dragging and
 * rebinds them, so the order text follows the list.
 */
public class AllGamesAdapter extends RecyclerView.Adapter<AllGamesAdapter.MyViewHolder> {
    See_AllGames_Activity activity;
    ArrayList<GameModel> list;

    public AllGamesAdapter(See_AllGames_Activity activity, ArrayList<GameModel> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_main_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final GameModel model = list.get(position);
        holder.tv_game_name.setText(model.getName());
        holder.tv_time.setText(model.getTime12());
        holder.tv_order.setText("Order : " + model.getOrder());
        // A null or empty link clears the row's image, so a recycled row does not keep the
        // previous game's picture.
        if (model.getImagelink() != null && !model.getImagelink().equals("")) {
            Glide.with(activity).load(model.getImagelink()).into(holder.img);
        } else {
            Glide.with(activity).clear(holder.img);
            holder.img.setImageDrawable(null);
        }
        // The listener is cleared before setChecked so binding does not write to Firebase.
        holder.checkbox.setOnCheckedChangeListener(null);
        // Checked means the game is off.
        holder.checkbox.setChecked(model.getGameOff());
        holder.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // One game on or off, written to the same Games/<key>/gameOff child that the host's
            // GameOnOff writes for all games, and to the game at the backend, whose get-game the
            // players' screens read; the host then recounts its all-games box.
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games)
                    .child(model.getKey()).child("gameOff").setValue(isChecked);
            // The model is updated first, because CallUpdateGameOffAPI and UpdateSwitch read
            // getGameOff.
            model.setGameOff(isChecked);
            // The backend answer is ignored. Firebase and the backend are written separately, so
            // one can succeed while the other fails.
            APICalling.CallUpdateGameOffAPI(activity, model, success -> { });
            activity.UpdateSwitch();
        });
        // The position is read at tap time, since dragging moves rows after binding.
        holder.tv_edit.setOnClickListener(v -> activity.Update_Product(model, holder.getAdapterPosition()));
        holder.tv_delete.setOnClickListener(v -> activity.Delete_Product(model, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_game_name, tv_time, tv_order;
        ImageView img, tv_edit, tv_delete;
        CheckBox checkbox;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_game_name = itemView.findViewById(R.id.tv_game_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_order = itemView.findViewById(R.id.tv_order);
            img = itemView.findViewById(R.id.img);
            tv_edit = itemView.findViewById(R.id.tv_edit);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            checkbox = itemView.findViewById(R.id.checkbox);
        }
    }
}
