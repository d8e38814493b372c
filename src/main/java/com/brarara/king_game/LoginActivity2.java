/*
 * Signs a user in by phone number and password against the Firebase Realtime Database. The button
 * handler validates both fields and passes them in a UserModel to CheckUser, which queries the
 * users node by its "phone" child and compares each match's stored password with the entered one.
 * On a match, LoginAdmin routes by user type to the admin or agent home screen, after saving the
 * user to preferences, to the static Utils.userModel and to the remote "lastlogin" field. Each
 * branch of onDataChange hides the progress dialog that CheckUser shows.
 */
package com.brarara.king_game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.brarara.king_game.AdminModule.AdminMainActivity;
import com.brarara.king_game.AgentModule.AgentMainActivity;
import com.brarara.king_game.Model.UserModel;

public class LoginActivity2 extends AppCompatActivity {
    /**
     * Holds this activity so the anonymous listeners can pass it as the Context for the Utils
     * dialog, toast and preference calls.
     */
    Activity activity;
    FirebaseAuth mAuth;
    EditText tv_password, tv_number;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        activity = this;
        mAuth = FirebaseAuth.getInstance();
        tv_password = findViewById(R.id.tv_password);
        tv_number = findViewById(R.id.tv_number);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both inputs are trimmed, so surrounding spaces are dropped before the checks and
                // the query.
                String number = tv_number.getText().toString().trim();
                String pass = tv_password.getText().toString().trim();
                if (number.equals("")) {
                    tv_number.setError("Enter Phone Number");
                    tv_number.requestFocus();
                } else if (number.length() != 10) {
                    tv_number.setError("must enter 10 character");
                    tv_number.requestFocus();
                } else if (pass.equals("")) {
                    tv_password.setError("Enter Password");
                    tv_password.requestFocus();
                } else {
                    // The model only carries the entered phone and password; it is a lookup key,
                    // not the stored record.
                    UserModel userModel = new UserModel();
                    userModel.setPhone(number);
                    userModel.setPassword(pass);
                    CheckUser(userModel);
                }
            }
        });

    }

    private void CheckUser(UserModel userModel) {
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        // Reads the users node once, keeping only children whose "phone" equals the entered
        // number; the listener fires a single time.
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                .child(Utils.Users)
                .orderByChild("phone")
                .equalTo(userModel.getPhone())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A null value means no child has that phone, so the else branch reports
                        // failure.
                        if (dataSnapshot.getValue()!=null){
                            // Several records may share one phone, so each is checked in order and
                            // the first whose password matches wins.
                            for (DataSnapshot dataSnapshot1:dataSnapshot.getChildren()){
                                UserModel userModel1 = dataSnapshot1.getValue(UserModel.class);
                                if (userModel1.getPassword().equals(userModel.getPassword()))
                                {
                                    Utils.HideProgressDialog(activity);
                                    LoginAdmin(userModel1);
                                    // Returning here skips the not-found toast below, which is
                                    // reached only when the phone matched but no password did.
                                    return;
                                }
                            }
                            Toast.makeText(LoginActivity2.this, "User Not Found With This Number And Password", Toast.LENGTH_SHORT).show();
                            Utils.HideProgressDialog(activity);
                        }else{
                            Toast.makeText(LoginActivity2.this, "User Not Found With This Number And Password", Toast.LENGTH_SHORT).show();
                            Utils.HideProgressDialog(activity);
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Takes the stored record found by CheckUser and acts on its user type: the admin and agent
     * branches do the same saving steps and differ only in the screen started, and any other type
     * only shows a toast.
     */
    private void LoginAdmin(UserModel userModel) {

        if (userModel.getUser_type().equals(Utils.Admin)) {
            Utils.setToast(activity, "Login Successfully");
            Gson gson = new Gson();
            Utils.StoreInPref(activity);
            // The JSON is written before lastlogin is set just below, so the stored copy keeps the
            // record's previous lastlogin value.
            Utils.StoreString(activity, "User", gson.toJson(userModel));
            userModel.setLastlogin(Utils.Get_Date_Time());
            Utils.userModel=userModel;

            // Writes only the lastlogin child under the user's id, leaving the rest of the remote
            // record unchanged.
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                    .child(Utils.Users)
                    .child(userModel.getUserid())
                    .child("lastlogin")
                    .setValue(userModel.getLastlogin());
            startActivity(new Intent(activity, AdminMainActivity.class));
        }else if (userModel.getUser_type().equals(Utils.Agent)){
            Utils.setToast(activity, "Login Successfully");
            Gson gson = new Gson();
            Utils.StoreInPref(activity);
            Utils.StoreString(activity, "User", gson.toJson(userModel));
            userModel.setLastlogin(Utils.Get_Date_Time());
            Utils.userModel=userModel;

            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                    .child(Utils.Users)
                    .child(userModel.getUserid())
                    .child("lastlogin")
                    .setValue(userModel.getLastlogin());
            startActivity(new Intent(activity,AgentMainActivity.class));
        }
        else {
            Utils.setToast(activity, "No Any Admin Or Agent Found");
        }
        // Runs in all three branches, so this task's activities are closed even when the user is
        // neither admin nor agent.
        finishAffinity();
    }
}
