package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.AdminModule.Add_Notification_Activity;
import com.brarara.king_game.MainActivity;
import com.brarara.king_game.Model.NotificationModel;
import com.brarara.king_game.R;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.StudentsViewHolder> {

    private LayoutInflater inflater;
    Context context;
    /**
     * Set by the constructor to the caller's list reference rather than a copy.
     */
    ArrayList<NotificationModel> list = new ArrayList<>();
    String type = "";

    public NotificationAdapter(Context ctx, ArrayList<NotificationModel> m_list) {
        inflater = LayoutInflater.from(ctx);
        context = ctx;
        list = m_list;
    }

    @Override
    public StudentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.notification_row, parent, false);
        StudentsViewHolder holder = new StudentsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final StudentsViewHolder holder, int position) {
        if (list.size() > 0) {
            final NotificationModel model = list.get(position);
            holder.tv_title.setText(Html.fromHtml(model.getTitle()));
            holder.tv_msg.setText(Html.fromHtml(model.getMessage()));
            holder.tv_date.setText(model.getDate());

            // The raw message is searched, so a scheme anywhere in it triggers linkifying, and
            // Linkify.ALL then marks web, email and phone patterns in the shown text.
            if (model.getMessage().contains("https://") || model.getMessage().contains("http://")) {
                Linkify.addLinks(holder.tv_msg, Linkify.ALL);
            }

            // The position is read at tap time, so it reflects removals made since binding; the
            // cast requires the host to be an Add_Notification_Activity.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Add_Notification_Activity) context).Delete_Notification(model, holder.getAdapterPosition());
                }
            });
            holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Add_Notification_Activity) context).Edit_Notification(model, holder.getAdapterPosition());
                }
            });
            // Visibility is set on both branches so a recycled holder never keeps the previous
            // row's state; only a MainActivity host hides the admin icons.
            if ((Activity) context instanceof MainActivity) {
                holder.tv_delete.setVisibility(View.GONE);
                holder.tv_edit.setVisibility(View.GONE);
            } else {
                holder.tv_delete.setVisibility(View.VISIBLE);
                holder.tv_edit.setVisibility(View.VISIBLE);
            }

            holder.tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the linkify check, this needs the whole message to begin with the
                    // scheme, and the entire message becomes the URI; if no activity can open it,
                    // startActivity throws and the generic error toast is shown.
                    if (model.getMessage().startsWith("https://") || model.getMessage().startsWith("http://")) {
                        try {
                            Uri uri = Uri.parse(model.getMessage());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }

                    }

                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return list.size();

    }

    class StudentsViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_title, tv_msg;
        ImageView tv_delete, tv_edit;

        public StudentsViewHolder(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_msg = itemView.findViewById(R.id.tv_msg);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            tv_edit = itemView.findViewById(R.id.tv_edit);
        }

    }
}
