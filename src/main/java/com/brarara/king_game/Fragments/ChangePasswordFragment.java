/*
 * Checks a password change on the device, sends it, and then updates the cached user. The three
 * checks run in a fixed order: old password, length, then confirmation. The first one that fails
 * marks its field, moves focus there and stops. The old password is compared with the one held in
 * the shared Utils.userModel, not with the server. The request carries the user's id, phone,
 * e-mail and the new password. On a non-empty reply the cached user takes the new password and is
 * stored again.
 */
package com.brarara.king_game.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.brarara.king_game.APICalling;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.Gson;

/**
 * Changes the logged-in user's password: the old one must match, the new one needs at least six
 * characters and the confirmation must repeat it. The stored user keeps the new password.
 */
public class ChangePasswordFragment extends Fragment {

    View view;
    Activity activity;
    EditText tv_old_password, tv_password, tv_confirm;

    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_change_password, container, false);
        activity = getActivity();
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        tv_old_password = view.findViewById(R.id.tv_old_password);
        tv_password = view.findViewById(R.id.tv_password);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> ChangePassword());
        return view;
    }

    private void ChangePassword() {
        // All three inputs are trimmed first, so outer spaces do not count for the comparison or
        // the length check; "abc12 " counts as five characters.
        String old_pw = tv_old_password.getText().toString().trim();
        String new_pw = tv_password.getText().toString().trim();
        String confirm_pw = tv_confirm.getText().toString().trim();
        // The old password must equal the cached user's password exactly after trimming; any
        // difference stops the change before a request is made.
        if (!old_pw.equals(Utils.userModel.getPassword())) {
            tv_old_password.setError("Old Password Not Match");
            tv_old_password.requestFocus();
            return;
        }
        // The length is counted after trimming: "12345" is rejected, while "123456" passes.
        if (new_pw.length() < 6) {
            tv_password.setError("Password must be at least 6 characters");
            tv_password.requestFocus();
            return;
        }
        // The confirmation must match the new password as typed, letter case included.
        if (!new_pw.equals(confirm_pw)) {
            tv_confirm.setError("Password Not Match");
            tv_confirm.requestFocus();
            return;
        }
        UserModel model = new UserModel();
        model.setUserid(Utils.userModel.getUserid());
        model.setPhone(Utils.userModel.getPhone());
        model.setEmail(Utils.userModel.getEmail());
        model.setPassword(new_pw);
        Utils.ShowProgressDialog(activity, "Updating");
        APICalling.CallUpdateUserPasswordAPI(activity, model, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                Utils.HideProgressDialog(activity);
                if (!success.equals("")) {
                    // The cached user takes the new password only after the server reply, so a
                    // failed request leaves the old one in place for the next check.
                    Utils.userModel.setPassword(new_pw);
                    Utils.StoreString(activity, "User", new Gson().toJson(Utils.userModel));
                    // All three fields are cleared, so a second change must start again from the
                    // new password as the old one.
                    tv_old_password.setText("");
                    tv_password.setText("");
                    tv_confirm.setText("");
                    Utils.setToast(activity, "Password Changed Successfully");
                } else {
                    Utils.setToast(activity, "Something went wrong");
                }
            }
        });
    }
}
