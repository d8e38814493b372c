/*
 * Checks whether a phone number belongs to an account before moving on to OTP entry. The button
 * calls LoginByPhone, which validates the field with check_login_phone and hands a UserModel to
 * CheckUserAPI. That method POSTs the phone and an empty email as JSON to the checkUser endpoint
 * through Volley. A response containing "data" is parsed into a UserModel and passed to
 * Otp_Activity3 as the "model" extra; otherwise a not-found toast is shown.
 */
package com.brarara.king_game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.brarara.king_game.Model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberActivity extends AppCompatActivity {
    Activity activity;
    EditText tv_phone;
    /**
     * Holds the user returned by the last successful check, which is the object sent to the OTP
     * screen.
     */
    UserModel userModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.purple_200));
        //set navigation bar color
        getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.purple_200));

        activity  = this;
        tv_phone = findViewById(R.id.tv_phone);

        findViewById(R.id.btn_check_acc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginByPhone();
            }
        });
    }

    private void LoginByPhone() {
        if (check_login_phone()) {
            // The value sent is trimmed, but check_login_phone measures the untrimmed text, so " "
            // followed by nine digits passes validation and sends nine digits.
            String mail = tv_phone.getText().toString().trim();
            UserModel userModel = new UserModel();
            userModel.setPhone(mail);
            userModel.setEmail("");
            CheckUserAPI(userModel);

        }
    }

    private void CheckUserAPI(UserModel userModel) {
        JSONObject object = new JSONObject();
        try {
            object.put("email",userModel.getEmail());
            object.put("phone",userModel.getPhone());

            Log.e("data",object.toString());

            String Url = Utils.BASE_URL+"checkUser";
            // The dialog is shown only after both puts succeed, so a JSONException from put leaves
            // no dialog open; each response path below hides it.
            Utils.ShowProgressDialog(activity,getString(R.string.Validating));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    Url, object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response",response.toString());
                            try{
                                Gson gson = new Gson();
                                // Success is judged only by the presence of a "data" key, whatever
                                // other fields the response has.
                                if (response.has("data")){
                                    Utils.HideProgressDialog(activity);
                                    JSONObject data = response.getJSONObject("data");
                                    // Gson maps the "data" object's keys onto UserModel fields by
                                    // name.
                                    UserModel userModel1 = gson.fromJson(data.toString(),UserModel.class);
                                    NumberActivity.this.userModel=userModel1;
                                    startActivity(new Intent(activity,Otp_Activity3.class).putExtra("model",NumberActivity.this.userModel));
                                }else{
                                    Utils.HideProgressDialog(activity);
                                    Toast.makeText(activity, "User Not Found With This Number", Toast.LENGTH_SHORT).show();
                                }

                            }catch (Exception e){
                                Utils.HideProgressDialog(activity);
                                Log.e("ex",e.toString());
                                Utils.setToast(activity,getString(R.string.something_went_wrong));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    Utils.parseVolleyError(error,activity);
                    Log.e("error",error.toString());
                }
            });

            // Empties the response cache of the queue the request is then added to.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Initial timeout 5000 ms, 2 retries, backoff multiplier 1: Volley adds timeout times
            // multiplier after each failure, so the three attempts wait 5 s, 10 s and 20 s.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,2,1
            ));

            RequestQueue queue = AppController.getInstance().getRequestQueue();
            queue.add(jsonObjectRequest);
        }catch (JSONException e){}

    }


    /**
     * Returns true only for a non-empty field of exactly ten characters, setting the matching
     * error on the field otherwise and clearing it on success.
     */
    public boolean check_login_phone() {
        String mail = tv_phone.getText().toString();

        if (mail.isEmpty()) {
            tv_phone.setError(getString(R.string.number_error));
            return false;
            }
        else if (mail.length()!=10) {
            tv_phone.setError(getString(R.string.min_ten));
            return false;
            }
        else {
            tv_phone.setError(null);          // returning true

            return true;
        }
    }
}
