/*
 * Sets a new password for the account carried in the "model" intent extra. Submit first validates
 * the typed password. It then logs in at the "login" endpoint with the model's phone and stored
 * password to obtain a token. Next it sends the model, now holding the typed password, through
 * APICalling.CallUpdateUserPasswordAPI2 with that token. On success it returns to LoginActivity
 * and clears the task.
 */
package com.brarara.king_game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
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
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity {

    Activity activity;
    EditText tv_password;
    /**
     * Read from the "model" extra in onCreate; it must carry the phone and current password that
     * LoginPhoneAPI sends.
     */
    UserModel userModel;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.purple_200));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.purple_200));

        activity = ResetPasswordActivity.this;
        userModel = (UserModel) getIntent().getSerializableExtra("model");

        tv_password = findViewById(R.id.tv_password);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginByPhone();
            }
        });

        // Same eye-icon toggle as on the registration screen. It likewise requires the field to
        // have a right compound drawable.
        tv_password.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (tv_password.getRight() - tv_password.getCompoundDrawables()[2].getBounds().width())) {
                        if (tv_password.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
                            tv_password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_red_eye_24, 0);
                            tv_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            tv_password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_off_24, 0);
                            tv_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                    }

                }

                return false;
            }
        });
    }

    /**
     * Runs only when check_login_pw passes and shows the progress dialog. Every response path in
     * LoginPhoneAPI hides that dialog.
     */
    private void LoginByPhone() {
        if (check_login_pw()) {
            String pw = tv_password.getText().toString().trim();
            Utils.ShowProgressDialog(activity, getString(R.string.Validating));
            // The login uses the model's stored credentials, not the typed field; the typed value
            // is applied later inside the response handler.
            LoginPhoneAPI(userModel.getPhone(), userModel.getPassword(), "");
        }
    }

    /**
     * The first argument is sent under "phone" and the third under "email"; the only caller passes
     * an empty third argument.
     */
    private void LoginPhoneAPI(String email, String newpassword, String session) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", email);
            jsonObject.put("email", session);
            jsonObject.put("password", newpassword);
        } catch (JSONException e) {

        }

        String url = Utils.BASE_URL + "login";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    // A "user" key means the login was accepted; its token is needed to authorize
                    // the password update.
                    if (response.has("user")) {
                        // response contains elements
                        JSONObject jsonObject1 = response.getJSONObject("user");
                        String token = response.getString("token");
                        final UserModel userModel1 = gson.fromJson(jsonObject1.toString(), UserModel.class);
                        userModel1.setToken(token);
                        String pw = tv_password.getText().toString().trim();
                        // The new password is written into the model received through the intent,
                        // not into the freshly parsed login copy, and that model is what gets
                        // sent.
                        userModel.setPassword(pw);
                        APICalling.CallUpdateUserPasswordAPI2(activity, userModel, new Common.APISuccessListener() {
                            @Override
                            public void onSuccessReceived(String success) {
                                Utils.HideProgressDialog(activity);
                                if(!success.equals(""))
                                {
                                    Toast.makeText(activity, "Password Reset Successfully,Login Now", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(activity, LoginActivity.class));
                                    // finishAffinity clears the task so Back does not return to
                                    // the reset flow after a successful change.
                                    finishAffinity();
                                }
                                else
                                {
                                    Utils.setToast(activity, activity.getString(R.string.something_went_wrong)+"\nPlease Try Again");
                                }
                            }
                        },userModel1.getToken());
                    } else {
                        Utils.HideProgressDialog(activity);
                        Utils.setToast(activity, response.getString("message"));
                    }
                } catch (Exception e) {
                    // Covers failures such as a missing "token" or "message" key, and hides the
                    // dialog so the screen stays usable.
                    Log.e("ex", e.toString());
                    Utils.HideProgressDialog(activity);
                    Utils.setToast(activity, getString(R.string.something_went_wrong));
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.HideProgressDialog(activity);
                Utils.parseVolleyError(error, activity);
                Log.e("error", error.toString());
            }
        });

// Adding request to request queue
        AppController.getInstance().getRequestQueue().getCache().clear();
        // Same policy as registration: 5000 ms per attempt and up to two retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().getCache().clear();
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * The emptiness test uses the raw text, and the length test uses trimmed text. For example, "
     * " passes the first test but trims to length 0 and gets the min_6 error. On success any
     * earlier error is cleared.
     */
    public boolean check_login_pw() {
        if (tv_password.getText().toString().isEmpty()) {
            tv_password.setError(getString(R.string.pw_error));
            return false;
        } else if (tv_password.getText().toString().trim().length() < 6) {
            tv_password.setError(getString(R.string.min_6));

            return false;
        }
        else {
            tv_password.setError(null);
            return true;
        }
    }
}
