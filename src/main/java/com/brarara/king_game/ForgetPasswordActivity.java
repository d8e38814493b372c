/*
 * Offers password help on a button press by contacting an administrator instead of resetting
 * anything locally. The press shows a progress dialog and requests the app details. A non-empty
 * reply opens a WhatsApp chat link to the stored number, with a message already filled in.
 */
package com.brarara.king_game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brarara.king_game.Model.Common;

public class ForgetPasswordActivity extends AppCompatActivity {
    Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget_password);
        activity=this;
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.ShowProgressDialog(activity,getString(R.string.Validating));
                APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String results) {
                        // The dialog is hidden before the result is checked, so it closes on both
                        // success and failure.
                        Utils.HideProgressDialog(activity);
                        if(!results.equals("")){
                            try {
                                String number="";
                                // If appDetailModel is null the number stays empty and the link
                                // holds only "+", with no number.
                                if (Utils.appDetailModel!=null){
                                    number=Utils.appDetailModel.getWhatsappno();
                                }
                                Utils.Open_WhatsApp(activity,"https://wa.me/+"+number+"?text=Hi Admin, i forget my password, help me for renew account password\nmy account number is ?");
                            }catch (Exception w){}
                        }else {
                            // An empty reply is the only case treated as a failure here.
                            Utils.setToast(activity,getString(R.string.something_went_wrong));
                        }
                    }
                });

            }
        });
    }
}
