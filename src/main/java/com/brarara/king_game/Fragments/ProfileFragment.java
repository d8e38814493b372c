/*
 * Shows the cached user's profile and lets the name be changed. onCreateView loads the shared
 * Utils.userModel when it is null and then fills the views from it. The phone view falls back to
 * the e-mail, and the image loads only when there is a link. UpdateName sends only the user id and
 * the trimmed name through APICalling.CallUpdateUserAPI. On a non-empty reply it updates and
 * stores the cached user and, when MainActivity is the host, asks it to refresh its profile
 * display.
 */
package com.brarara.king_game.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brarara.king_game.APICalling;
import com.brarara.king_game.MainActivity;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

/**
 * The logged-in user's profile: name (editable), phone or e-mail, referral code (tap copies it)
 * and balance.
 */
public class ProfileFragment extends Fragment {

    View view;
    Activity activity;
    EditText tv_name;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        activity = getActivity();
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        UserModel user = Utils.userModel;
        tv_name = view.findViewById(R.id.tv_name);
        TextView tv_phone = view.findViewById(R.id.tv_phone);
        TextView tv_ref = view.findViewById(R.id.tv_ref);
        TextView tv_balance = view.findViewById(R.id.tv_balance);
        tv_name.setText(user.getName());
        // A null or empty phone shows the e-mail in its place, for accounts that have no phone.
        tv_phone.setText(user.getPhone() == null || user.getPhone().equals("") ? user.getEmail() : user.getPhone());
        tv_ref.setText("Referral Code : " + user.getRefcode());
        // The main balance is added to the text as it is, while the bonus goes through
        // Utils.GetINT first; both go into one line, separated by " + ".
        tv_balance.setText("Balance : " + user.getBalance() + " + " + Utils.GetINT(user.getBonus_balance()) + " ₹");
        if (user.getProfileimage() != null && !user.getProfileimage().equals("")) {
            Glide.with(activity).load(user.getProfileimage()).into((ImageView) view.findViewById(R.id.imgProfile));
        }
        // The code is read from the cached user at the moment of the tap, not at bind time, and ""
        // + turns it into a String whatever its type.
        tv_ref.setOnClickListener(v -> Utils.Copy_Content(activity, "" + Utils.userModel.getRefcode()));
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> UpdateName());
        return view;
    }

    private void UpdateName() {
        String name = tv_name.getText().toString().trim();
        // A name that is empty after trimming is refused before any request is sent.
        if (name.equals("")) {
            tv_name.setError("Enter Name");
            tv_name.requestFocus();
            return;
        }
        // Only the id and name are set, so this update carries nothing else from the profile.
        UserModel model = new UserModel();
        model.setUserid(Utils.userModel.getUserid());
        model.setName(name);
        Utils.ShowProgressDialog(activity, "Updating");
        APICalling.CallUpdateUserAPI(activity, model, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                Utils.HideProgressDialog(activity);
                if (!success.equals("")) {
                    // The cached name changes only after a non-empty reply, then the whole cached
                    // user is stored as JSON under "User".
                    Utils.userModel.setName(name);
                    Utils.StoreString(activity, "User", new Gson().toJson(Utils.userModel));
                    // The cast is guarded because this fragment may be hosted by another activity,
                    // which then gets no refresh call.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).UpdateProfile();
                    }
                    Utils.setToast(activity, "Profile Updated");
                } else {
                    Utils.setToast(activity, "Something went wrong");
                }
            }
        });
    }
}
