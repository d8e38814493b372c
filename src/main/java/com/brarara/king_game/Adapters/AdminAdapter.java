/*
 * Lists admin accounts with name, phone, password, permissions, status with plan key, registration
 * date and user type. Each row gets an options menu whose choices route to deleteUser, an edit
 * screen, ResetUser or GetUser. Each of these shows a dialog and calls an APICalling method with a
 * success callback. Delete and reset are refused when the signed-in user in Utils.userModel is an
 * agent or an admin. A successful delete removes the row locally. If the deleted account is the
 * signed-in one, it also clears stored preferences and sends the app back to login.
 */
package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.AdminModule.Create_Admin_Activity;
import com.brarara.king_game.LoginActivity;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

public class AdminAdapter extends RecyclerView.Adapter<AdminAdapter.VideoViewHolder> {
    Context context;
    LayoutInflater inflater;
    ArrayList<UserModel> list;
    /**
     * Parses the JSON reply from GetUser into a UserModel.
     */
    Gson gson = new Gson();

    public AdminAdapter(Context context, ArrayList<UserModel> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(inflater.inflate(R.layout.user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        if (list.size() > 0) {
            final UserModel model = list.get(position);
            // All account fields go into one multi-line label rather than separate views.
            holder.tv_name.setText("Name :- " + model.getName() + "\nPhone :- " + model.getPhone() + "\nPassword :- " + model.getPassword() + "\nPermissions :- " + model.getAdmin_permission());

            String st = model.getStatus();
            holder.tv_status.setText(st+"  ( "+model.getPlankey()+" )");
            holder.tv_date_time.setText(model.getRegisterdate());
            // Appending "" makes setText take the text overload rather than the int resource-id
            // overload, whatever type the user type has.
            holder.tv_balance.setText(model.getUser_type() + "");

            // Sizes are set in sp at every bind and override whatever the row layout declares.
            holder.tv_date_time.setTextSize(14);
            holder.tv_name.setTextSize(14);
            holder.tv_status.setTextSize(14);

            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be an Activity, or this cast throws ClassCastException when
                    // the menu is opened.
                    AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
                    builder.setTitle("Select Option");
                    // The `which` checks below match these labels by index, so reordering the
                    // array changes which action each label triggers.
                    String[] array = {"Delete Admin", "Update Detail", "Reset Password", "Share Detail", "Cancel"};
                    builder.setItems(array, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                deleteUser(model, holder.getAdapterPosition());
                                dialog.dismiss();
                            } else if (which == 1) {
                                // Passing the model as an extra requires UserModel to be
                                // Serializable or Parcelable; "type" set to "Update" is what the
                                // edit screen receives.
                                context.startActivity(new Intent(context, Create_Admin_Activity.class).putExtra("type", "Update").putExtra("model", model));
                            } else if (which == 2) {
                                ResetUser(model, holder.getAdapterPosition());
                            } else if (which == 3) {
                                GetUser(model);
                            } else if (which == 4) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }
            });
        }
    }

    /**
     * Fetches the account from the server again and shows its phone and password with three
     * buttons: Cancel, Share to WhatsApp, and Copy. The progress dialog is hidden first thing in
     * the callback, so it closes on both outcomes. An empty reply is treated as failure and only
     * shows a toast.
     */
    private void GetUser(UserModel model) {
        Utils.ShowProgressDialog((Activity) context, "Getting Detail");
        APICalling.CallGetUserAPI((Activity) context, model, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                Utils.HideProgressDialog((Activity) context);
                if (!success.equals("")) {
                    UserModel userModel = gson.fromJson(success, UserModel.class);
                    new androidx.appcompat.app.AlertDialog.Builder((Activity) context)
                            .setMessage("Detail is\nPhone Number :- " + userModel.getPhone() + "\nPassword :- " + userModel.getPassword())
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("Share", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (model.getEmail().equals("")) {
                                // Builds a WhatsApp chat link from a fixed country-code prefix
                                // plus the fetched phone number, with the phone and password as
                                // the prefilled message.
                                Utils.Open_WhatsApp((Activity) context, "https://wa.me/+91" + userModel.getPhone() + "?text=Hi, Your Detail is\nPhone Number :- " + userModel.getPhone() + "\nPassword :- " + userModel.getPassword());
                            } else {
                                Utils.Open_WhatsApp((Activity) context, "https://wa.me/+91" + userModel.getPhone() + "?text=Hi, Your Detail is\nPhone Number :- " + userModel.getPhone() + "\nPassword :- " + userModel.getPassword());
                            }
                        }
                    }).setNeutralButton("Copy", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the password is copied, not the phone number.
                            Utils.Copy_Content((Activity) context, userModel.getPassword());
                        }
                    }).show();
                } else {
                    Utils.setToast((Activity) context, context.getString(R.string.something_went_wrong));
                }
            }
        });
    }


    /**
     * Resets the chosen account's password to Utils.DefaultPW after a Yes/No confirmation. The
     * position argument is not used.
     */
    public void ResetUser(final UserModel model, final int position) {
        // This role gate runs before any dialog, so agents and admins only ever see a toast.
        if (Utils.userModel.getUser_type().equals(Utils.Agent) || Utils.userModel.getUser_type().equals(Utils.Admin)) {
            Toast.makeText(context, "You Can't Reset Password Any User", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
            builder.setTitle("Update User Password");
            builder.setMessage("Are You Sure You Want To Update User Password...?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The default password is written into the model before the call is made, so
                    // the in-memory model keeps it whatever the server answers.
                    model.setPassword(Utils.DefaultPW);
                    Utils.ShowProgressDialog((Activity) context, context.getString(R.string.Validating));
                    APICalling.CallUpdateUserPasswordAPI((Activity) context, model, new Common.APISuccessListener() {
                        @Override
                        public void onSuccessReceived(String success) {
                            Utils.HideProgressDialog((Activity) context);
                            if (!success.equals("")) {
                                Utils.setToast((Activity) context, "Successfully Reset");
                            } else {
                                Utils.setToast((Activity) context, context.getString(R.string.something_went_wrong) + "\nPlease Try Again");
                            }
                        }
                    });
                    // The dialog closes as soon as the request is started, without waiting for the
                    // reply.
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
    }


    /**
     * Deletes the account after confirmation. The server reply must be exactly "Yes" for anything
     * to change locally; any other reply is ignored silently.
     */
    public void deleteUser(final UserModel model, final int position) {
        if (Utils.userModel.getUser_type().equals(Utils.Agent) || Utils.userModel.getUser_type().equals(Utils.Admin)) {
            Toast.makeText(context, "You Can't Delete Any User", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
            builder.setTitle("Delete Admin");
            builder.setMessage("Are You Sure You Want To Delete This Admin...?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The user id is appended as the final path segment of the delete endpoint.
                    String url = Utils.BASE_URL + "deleteUser/" + model.getUserid();
                    APICalling.CallDeleteAPI((Activity) context, url, new Common.APISuccessListener() {
                        @Override
                        public void onSuccessReceived(String success) {
                            if (success.equals("Yes")) {
                                // The position captured when the menu was tapped is reused here.
                                // notifyItemRemoved then shifts the later rows up by one.
                                list.remove(position);
                                notifyItemRemoved(position);
                                Toast.makeText(context, "Delete Successfully", Toast.LENGTH_SHORT).show();
                                // The signed-in user is reloaded from the stored "User" JSON
                                // before the ids are compared, so the check uses the persisted
                                // account rather than the cached one.
                                Utils.userModel  = new Gson().fromJson(Utils.GetString((Activity) context, "User"), UserModel.class);
                                if (Utils.userModel.getUserid().equals(model.getUserid())) {
                                    // Preferences are cleared and the stored user blanked before
                                    // starting login. finishAffinity then closes every activity in
                                    // the task, so back cannot return to the admin screens.
                                    Utils.ClearStoreInPref((Activity) context);
                                    Utils.StoreString((Activity) context, "User", "");
                                    context.startActivity(new Intent(context, LoginActivity.class));
                                    ((Activity) context).finishAffinity();
                                    Toast.makeText(context, "Account Delete, Logout", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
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
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_status, tv_date_time, tv_balance;
        ImageView menu, user_img;

        public VideoViewHolder(View itemView) {
            super(itemView);
            user_img = itemView.findViewById(R.id.user_img);
            menu = itemView.findViewById(R.id.menu);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_balance = itemView.findViewById(R.id.tv_balance);
            tv_date_time = itemView.findViewById(R.id.tv_date_time);
        }
    }


}
