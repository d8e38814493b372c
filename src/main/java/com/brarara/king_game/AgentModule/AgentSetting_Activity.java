/*
 * Activity where an agent edits their payment settings record and saves it to a backend through
 * Volley. On start it fetches the record by the agent ID from the intent; if one comes back it
 * fills the form and is kept in appDetailModel_globel, and whether that field is set decides if
 * saving creates a new record or updates the loaded one by its id. Three payment switches are kept
 * mutually exclusive on user clicks. A QR image is picked after a media or storage permission
 * check, uploaded as multipart with OkHttp, and its returned URL is saved through the same create
 * or update calls. Tapping the title offers to delete the record, which is then fetched again. A
 * successful create or update stores the returned record in Utils.appDetailModel and closes the
 * screen.
 */
package com.brarara.king_game.AgentModule;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.AdminModule.FullImageActivity;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.AppDetailModel;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.R;
import com.brarara.king_game.Utilities.FileUtil;
import com.brarara.king_game.Utilities.ProgressRequestBody;
import com.brarara.king_game.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state here is read and written on the main thread: Volley delivers its listeners there,
 * Firebase task listeners default to it, and the OkHttp callbacks hop back with runOnUiThread
 * before touching fields or views.
 */
public class AgentSetting_Activity extends AppCompatActivity {

    ImageView ic_qr;
    EditText tv_offline_upi_id;
    ProgressDialog progressDialog;
    /**
     * Record loaded from the server for this agent, or null when none has been loaded, the fetch
     * failed, or it was just deleted. Submit and the QR upload both branch on it: null leads to
     * create-doc, non-null to update-doc with its _id. It must be non-null before
     * CallUpdateAppDetailAPI2 or CreateModel run.
     */
    AppDetailModel appDetailModel_globel;
    /**
     * Agent identifier from the launching intent's Agent_ID extra; it is the path segment of the
     * fetch URL and the key field of every record this screen builds. A missing extra leaves it
     * null, and string concatenation then puts the text null into the fetch URL.
     */
    String Agent_ID = null;
    EditText tv_min_deposit, tv_min_withdraw, tv_whatsapp, tv_gateway_upi_key;
    AppDetailModel appDetailModel;
    Activity activity;
    CheckBox checkbox;
    /**
     * Payment mode switches; the click listeners set in onCreate keep at most one of them on after
     * a user click.
     */
    Switch upi_gateway_switch, offline_switch, ind_pay_gateway_switch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_setting);

        activity = this;

        // Restores the shared current-user object only when nothing has set it yet, so a value
        // already held in Utils is kept.
        if(Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        Agent_ID = getIntent().getStringExtra("Agent_ID");
        // This dialog is separate from the one Utils.ShowProgressDialog manages; it carries the
        // horizontal progress bar during image upload and is dismissed in set_Views.
        progressDialog = new ProgressDialog(this);
        getWindow().setStatusBarColor(getResources().getColor(R.color.teal_700));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });
        // The title doubles as the entry to deleting the setting record, behind a confirmation
        // dialog.
        findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletesetting();
            }
        });

        ic_qr = (ImageView) findViewById(R.id.ic_qr);
        ind_pay_gateway_switch = (Switch) findViewById(R.id.ind_pay_gateway_switch);
        tv_gateway_upi_key = (EditText) findViewById(R.id.gateway_upi_key);
        tv_offline_upi_id = (EditText) findViewById(R.id.tv_online_upi_id);
        upi_gateway_switch = (Switch) findViewById(R.id.upi_gateway_switch);
        offline_switch = (Switch) findViewById(R.id.offline_switch);
        tv_whatsapp = (EditText) findViewById(R.id.tv_whatsapp);
        tv_min_deposit = (EditText) findViewById(R.id.tv_min_deposit);
        tv_min_withdraw = (EditText) findViewById(R.id.tv_min_withdraw);

        // Called after every view is bound because its response handler fills them. The request is
        // asynchronous, so the submit and upload handlers below can run before it finishes, while
        // appDetailModel_globel is still null and a save would therefore create.
        Get_App_DetailByKey();

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a complete record from the form: only the WhatsApp number, minimum
                // deposit and withdraw, UPI id, gateway key and the three switches come from the
                // screen; every other field is sent as an empty string, "0" or false, and key ties
                // the record to Agent_ID.
                AppDetailModel appDetailModel = new AppDetailModel();
                appDetailModel.setVideo_link("");
                appDetailModel.setTerms("");
                appDetailModel.setPrivacy_url("");
                appDetailModel.setAboutus_url("");
                appDetailModel.setApp_url("");
                appDetailModel.setApp_version("");
                appDetailModel.setWhatsappno(tv_whatsapp.getText().toString().trim());
                appDetailModel.setRef_bounus("0");
                appDetailModel.setJoining_bonus("0");
                appDetailModel.setIs_ref(false);
                appDetailModel.setRef_bounus_per("0");
                appDetailModel.setIs_ref_per(false);
                appDetailModel.setMin_bid("0");
                appDetailModel.setMin_harup_bid("0");
                appDetailModel.setMax_jodi("0");
                appDetailModel.setMax_harup("0");
                // Minimums are sent as trimmed text and are not parsed as numbers here, so an
                // empty field goes out as an empty string.
                appDetailModel.setMindeposit(tv_min_deposit.getText().toString().trim());
                appDetailModel.setMinwithdraw(tv_min_withdraw.getText().toString().trim());
                appDetailModel.setStipulated_am("0");
                appDetailModel.setIs_pay_offline(offline_switch.isChecked());
                appDetailModel.setIs_offline_withdraw(false);
                appDetailModel.setIs_online_withdraw(false);
                appDetailModel.setIs_indpay_gateway(ind_pay_gateway_switch.isChecked());
                appDetailModel.setOnlineupi(tv_offline_upi_id.getText().toString().trim());
                appDetailModel.setIs_upi_gateway(upi_gateway_switch.isChecked());
                appDetailModel.setUpi_gateway_key(tv_gateway_upi_key.getText().toString().trim());
                appDetailModel.setIndpay_api_token("");
                appDetailModel.setIndpay_marchant_id("");
                appDetailModel.setIndpay_api_pw_token("");
                appDetailModel.setIndpay_wallet_id("");
                appDetailModel.setIsphonelogin(false);
                appDetailModel.setIsgooglelogin(false);
                appDetailModel.setIsresultbtnlink(false);
                appDetailModel.setResultbtnlink("");
                appDetailModel.setCommission_5k("0");
                appDetailModel.setCommission("0");
                appDetailModel.setKey(Agent_ID);
                appDetailModel.setUpiqr("");
                appDetailModel.setTwofactorkey("");
                appDetailModel.setWithdraw_time("");

                // The form has no QR field, so the URL from the loaded record is carried over;
                // with no loaded record, or a null URL on it, the empty string set above is sent
                // instead.
                if(appDetailModel_globel != null) {
                    if(appDetailModel_globel.getUpiqr() != null)
                        appDetailModel.setUpiqr(appDetailModel_globel.getUpiqr());
                }

                // No loaded record means create; otherwise the update targets the loaded record's
                // id.
                if(appDetailModel_globel == null) {
                    CallPostAppDetailAPI2(appDetailModel);
                } else {
                    CallUpdateAppDetailAPI2(appDetailModel);
                }
            }
        });

        // Turning one payment switch on turns the other two off; turning one off changes nothing
        // else, so all three may end up off. setChecked called from code does not fire these click
        // listeners, so the three handlers never trigger one another.
        offline_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(offline_switch.isChecked()) {
                    upi_gateway_switch.setChecked(false);
                    ind_pay_gateway_switch.setChecked(false);
                }
            }
        });

        upi_gateway_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(upi_gateway_switch.isChecked()) {
                    offline_switch.setChecked(false);
                    ind_pay_gateway_switch.setChecked(false);
                }
            }
        });

        ind_pay_gateway_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(ind_pay_gateway_switch.isChecked()) {
                    offline_switch.setChecked(false);
                    upi_gateway_switch.setChecked(false);
                }
            }
        });

        // Opens the image picker if access is already granted; otherwise requests it, and
        // onRequestPermissionsResult opens the picker once the grant arrives.
        findViewById(R.id.tv_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkPermission()) {
                    select_images(101);
                } else {
                    getpermission();
                }
            }
        });
    }

    /**
     * Sends the record as JSON with a POST to create-doc. CallUpdateAppDetailAPI2 writes the same
     * field list, so a field added to one needs adding to the other for create and update to send
     * the same shape.
     */
    private void CallPostAppDetailAPI2(AppDetailModel userModel) {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("withdraw_time", userModel.getWithdraw_time());
            jsonObject.put("twofactorkey", userModel.getTwofactorkey());
            jsonObject.put("joining_bonus", userModel.getJoining_bonus());
            jsonObject.put("ref_bounus", userModel.getRef_bounus());
            jsonObject.put("key", userModel.getKey());
            jsonObject.put("commission_5k", userModel.getCommission_5k());
            jsonObject.put("commission", userModel.getCommission());
            jsonObject.put("onlineupi", userModel.getOnlineupi());
            // Concatenating with an empty string turns a null QR URL into the text null rather
            // than a JSON null or a missing key.
            jsonObject.put("upiqr", "" + userModel.getUpiqr());
            jsonObject.put("app_url", userModel.getApp_url());
            jsonObject.put("app_version", userModel.getApp_version());
            jsonObject.put("is_indpay_gateway", userModel.isIs_indpay_gateway());
            jsonObject.put("is_upi_gateway", userModel.isIs_upi_gateway());
            jsonObject.put("is_pay_offline", userModel.isIs_pay_offline());
            jsonObject.put("is_ref", userModel.isIs_ref());
            jsonObject.put("is_ref_per", userModel.isIs_ref_per());
            jsonObject.put("max_jodi", userModel.getMax_jodi());
            jsonObject.put("max_harup", userModel.getMax_harup());
            jsonObject.put("min_bid", userModel.getMin_bid());
            jsonObject.put("min_harup_bid", userModel.getMin_harup_bid());
            jsonObject.put("mindeposit", userModel.getMindeposit());
            jsonObject.put("minwithdraw", userModel.getMinwithdraw());
            jsonObject.put("ref_bounus_per", userModel.getRef_bounus_per());
            jsonObject.put("stipulated_am", userModel.getStipulated_am());
            jsonObject.put("terms", userModel.getTerms());
            jsonObject.put("upi_gateway_key", userModel.getUpi_gateway_key());

            jsonObject.put("indpay_api_token", userModel.getIndpay_api_token());
            jsonObject.put("indpay_api_pw_token", userModel.getIndpay_api_pw_token());
            jsonObject.put("indpay_marchant_id", userModel.getIndpay_marchant_id());
            jsonObject.put("indpay_wallet_id", userModel.getIndpay_wallet_id());

            jsonObject.put("video_link", userModel.getVideo_link());
            jsonObject.put("whatsappno", userModel.getWhatsappno());
            jsonObject.put("is_online_withdraw", userModel.isIs_online_withdraw());
            jsonObject.put("is_offline_withdraw", userModel.isIs_offline_withdraw());

            jsonObject.put("isphonelogin", userModel.isIsphonelogin());
            jsonObject.put("isgooglelogin", userModel.isIsgooglelogin());
            jsonObject.put("isresultbtnlink", userModel.isIsresultbtnlink());
            jsonObject.put("resultbtnlink", userModel.getResultbtnlink());
            jsonObject.put("privacy_url", userModel.getPrivacy_url());
            jsonObject.put("aboutus_url", userModel.getAboutus_url());

            // The blocking dialog is shown before the request is queued and hidden in both the
            // success and error listeners.
            String url = Utils.BASE_URL + "create-doc";
            Utils.ShowProgressDialog(activity, "Creating");
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Utils.HideProgressDialog(activity);

                            try {
                                Gson gson = new Gson();

                                // Create counts as done when the response holds a data object, not
                                // by a success flag. The message is shown either way; a missing
                                // message or unparsable data throws into the catch, which shows
                                // the generic error text instead.
                                if (response.has("data")) {
                                    Utils.setToast(activity, response.getString("message"));

                                    JSONObject jsonObject = response.getJSONObject("data");
                                    AppDetailModel appDetailModel = gson.fromJson(jsonObject.toString(), AppDetailModel.class);
                                    // The returned record replaces the app-wide copy before the
                                    // screen closes, so screens reading Utils.appDetailModel
                                    // afterwards see the saved values.
                                    Utils.appDetailModel = appDetailModel;

                                    finish();
                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                }
                            } catch (Exception e) {

                                Utils.setToast(activity, getString(R.string.something_went_wrong));
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    // Reporting the error to the user is left to Utils; nothing is retried here
                    // beyond what the retry policy does.
                    Utils.parseVolleyError(error, activity);
                    Log.e("error", error.toString());


                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    // The token is fetched from Utils when Volley asks for the headers, not when
                    // the request object is built.
                    params.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return params;

                }
            };
            // This clears the cache of the app-wide queue. The request itself is added to that
            // queue.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Timeout starts at 5000 ms with two retries and a backoff multiplier of 1, so each
            // retry doubles it: 5000, then 10000, then 20000 ms, for at most three attempts.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                    2, 1f));

            // Volley delivers both listeners on the main thread, which is why they can touch views
            // and call finish directly.
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);

        } catch (JSONException e) {

        }
    }

    /**
     * Same payload as CallPostAppDetailAPI2, sent with PUT to update-doc followed by the loaded
     * record's id. Both callers check that appDetailModel_globel is non-null before calling.
     */
    private void CallUpdateAppDetailAPI2(AppDetailModel userModel) {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("withdraw_time", userModel.getWithdraw_time());
            jsonObject.put("twofactorkey", userModel.getTwofactorkey());
            jsonObject.put("joining_bonus", userModel.getJoining_bonus());
            jsonObject.put("ref_bounus", userModel.getRef_bounus());
            jsonObject.put("key", userModel.getKey());
            jsonObject.put("commission_5k", userModel.getCommission_5k());
            jsonObject.put("commission", userModel.getCommission());
            jsonObject.put("onlineupi", userModel.getOnlineupi());
            jsonObject.put("upiqr", "" + userModel.getUpiqr());
            jsonObject.put("app_url", userModel.getApp_url());
            jsonObject.put("app_version", userModel.getApp_version());
            jsonObject.put("is_indpay_gateway", userModel.isIs_indpay_gateway());
            jsonObject.put("is_upi_gateway", userModel.isIs_upi_gateway());
            jsonObject.put("is_pay_offline", userModel.isIs_pay_offline());
            jsonObject.put("is_ref", userModel.isIs_ref());
            jsonObject.put("is_ref_per", userModel.isIs_ref_per());
            jsonObject.put("max_jodi", userModel.getMax_jodi());
            jsonObject.put("max_harup", userModel.getMax_harup());
            jsonObject.put("min_bid", userModel.getMin_bid());
            jsonObject.put("min_harup_bid", userModel.getMin_harup_bid());
            jsonObject.put("mindeposit", userModel.getMindeposit());
            jsonObject.put("minwithdraw", userModel.getMinwithdraw());
            jsonObject.put("ref_bounus_per", userModel.getRef_bounus_per());
            jsonObject.put("stipulated_am", userModel.getStipulated_am());
            jsonObject.put("terms", userModel.getTerms());
            jsonObject.put("upi_gateway_key", userModel.getUpi_gateway_key());

            jsonObject.put("indpay_api_token", userModel.getIndpay_api_token());
            jsonObject.put("indpay_api_pw_token", userModel.getIndpay_api_pw_token());
            jsonObject.put("indpay_marchant_id", userModel.getIndpay_marchant_id());
            jsonObject.put("indpay_wallet_id", userModel.getIndpay_wallet_id());

            jsonObject.put("video_link", userModel.getVideo_link());
            jsonObject.put("whatsappno", userModel.getWhatsappno());
            jsonObject.put("is_online_withdraw", userModel.isIs_online_withdraw());
            jsonObject.put("is_offline_withdraw", userModel.isIs_offline_withdraw());

            jsonObject.put("isphonelogin", userModel.isIsphonelogin());
            jsonObject.put("isgooglelogin", userModel.isIsgooglelogin());
            jsonObject.put("isresultbtnlink", userModel.isIsresultbtnlink());
            jsonObject.put("resultbtnlink", userModel.getResultbtnlink());
            jsonObject.put("privacy_url", userModel.getPrivacy_url());
            jsonObject.put("aboutus_url", userModel.getAboutus_url());

            Utils.ShowProgressDialog(activity, "Updating");

            // The id comes from the loaded record, not from the model passed in, so the model
            // being sent needs no id of its own.
            String url = Utils.BASE_URL + "update-doc/" + appDetailModel_globel.get_id();

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.PUT, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Utils.HideProgressDialog(activity);

                            try {
                                Gson gson = new Gson();

                                // Success is judged and handled as in the create call, including
                                // replacing the app-wide record and closing the screen.
                                if (response.has("data")) {
                                    Utils.setToast(activity, response.getString("message"));

                                    JSONObject jsonArray = response.getJSONObject("data");
                                    AppDetailModel appDetailModel = gson.fromJson(jsonArray.toString(), AppDetailModel.class);
                                    Utils.appDetailModel = appDetailModel;

                                    finish();
                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                }
                            } catch (Exception e) {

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
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return params;

                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                    2, 1f));

            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException e) {

        }

    }

    /**
     * Fetches the agent's record with GET on get-app-detail plus Agent_ID and, on success, makes
     * it the screen's loaded record and fills the form from it. Also called after a delete to
     * reload.
     */
    public void Get_App_DetailByKey() {
        Utils.ShowProgressDialog(activity, getString(R.string.Loading));

        JSONObject jsonObject = new JSONObject();
        try {
            String url = Utils.BASE_URL + "get-app-detail/" + Agent_ID;

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Utils.HideProgressDialog(activity);

                            try {
                                Gson gson = new Gson();

                                // Unlike create and update, success here is read from the success
                                // flag; a response without that flag throws, and the exception
                                // text is shown as a toast.
                                if (response.getBoolean("success")) {

                                    JSONObject jsonArray = response.getJSONObject("data");
                                    AppDetailModel appDetailModel = gson.fromJson(jsonArray.toString(), AppDetailModel.class);
                                    Utils.appDetailModel = appDetailModel;

                                    // The screen's record and the app-wide one become the same
                                    // object, so later changes to appDetailModel_globel, such as a
                                    // new QR URL, are visible through Utils.appDetailModel too.
                                    appDetailModel_globel = Utils.appDetailModel;
                                    set_Views(appDetailModel_globel);

                                } else {
                                    // A false flag leaves appDetailModel_globel unchanged, so
                                    // after a delete-and-reload it stays null and the next save
                                    // creates a record.
                                    Utils.setToast(activity, response.getString("message"));
                                }
                            } catch (Exception e) {
                                Log.e("ex", e.toString());
                                Utils.setToast(activity, e.toString());
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged: appDetailModel_globel keeps its value, which on
                    // first load is null, leaving the form empty and the next save a create.
                    Utils.HideProgressDialog(activity);
                    Log.e("error", error.toString());
                }
            });
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                    2, 1f));

            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {

        }


    }

    // Show Vendor Setting Data In This Function
    public void set_Views(AppDetailModel appDetailModel) {
        // Dismisses the activity's own dialog, not the one shown by Utils.ShowProgressDialog,
        // which the response handler hid already.
        progressDialog.dismiss();
        tv_whatsapp.setText(appDetailModel.getWhatsappno());
        tv_min_deposit.setText(appDetailModel.getMindeposit());
        tv_min_withdraw.setText(appDetailModel.getMinwithdraw());

        // UPI id and gateway key are written only when present, so a null keeps whatever the field
        // already shows.
        if(appDetailModel.getOnlineupi() != null)
            tv_offline_upi_id.setText(appDetailModel.getOnlineupi());

        if(appDetailModel.getUpi_gateway_key() != null)
            tv_gateway_upi_key.setText(appDetailModel.getUpi_gateway_key());

        // Switches are only turned on here, so one that is already on stays on when the record
        // says false. Because setChecked does not fire the click listeners, a record with more
        // than one flag true shows more than one switch on.
        if(appDetailModel.isIs_pay_offline())
            offline_switch.setChecked(true);

        if(appDetailModel.isIs_upi_gateway()) {
            upi_gateway_switch.setChecked(true);
        }

        if (appDetailModel.isIs_indpay_gateway()) {
            ind_pay_gateway_switch.setChecked(true);
        }

        // The QR preview and its tap handler are set only for a non-empty URL; a tap passes that
        // URL to FullImageActivity under the link extra.
        if (appDetailModel.getUpiqr() != null && !appDetailModel.getUpiqr().equals("")) {
            Glide.with(this).load(appDetailModel.getUpiqr()).into(ic_qr);
            ic_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new
                            Intent(activity, FullImageActivity.class).putExtra("link", appDetailModel.getUpiqr()));
                }
            });
        }
    }

    public void goback() {
        finish();
    }

    /**
     * Asks any app that can return an image for one; the request code comes back to
     * onActivityResult, which acts only on 101.
     */
    public void select_images(int pic) {

        Intent imgintent = new Intent();
        imgintent.setType("image/*");
        imgintent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(imgintent, pic);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // The chosen image is shown at once, before the upload, so the preview changes
                // even if the upload later fails.
                ic_qr.setImageURI(uri);
                try {
                    // FileUtil turns the content URI into a File for the multipart body; if it
                    // throws, the error is logged and nothing is uploaded.
                    File file = FileUtil.from(activity, uri);
                    uploadImage(file, "id", "user_payment_qr");
                } catch (IOException e) {
                    Log.e("sss",e.toString());

                }

            }

        }
    }

    /**
     * Uploads the file as the multipart field image and saves the returned imageUrl into the
     * setting record. OkHttp runs its callbacks off the main thread, so every dialog, toast and
     * change to appDetailModel_globel is posted with runOnUiThread.
     */
    private void uploadImage(File imageFile, String userId, String type) {
        progressDialog.setTitle("Uploading Image");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        OkHttpClient client = new OkHttpClient();

        // ProgressRequestBody reports a percentage while OkHttp writes the body on its own thread;
        // each value is posted to the horizontal bar.
        ProgressRequestBody imageBody = new ProgressRequestBody(imageFile, percentage ->
                runOnUiThread(() -> progressDialog.setProgress(percentage))
        );

        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", imageFile.getName(), imageBody)
                .build();

        Request request = new Request.Builder()
                .url("https://backend.example/api/user/upload-image-general")
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body = null;
                try {
                    // The body is read on the background thread because the read can block; a read
                    // error is logged and leaves body null.
                    body = response.body().string();
                } catch (IOException e) {
                    Log.e("upload", e.toString());
                }
                final String str_res = body;
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    // This toast follows any HTTP response; whether the server accepted the image
                    // is only known from the success flag read next.
                    Toast.makeText(activity, "Upload Success", Toast.LENGTH_SHORT).show();
                    try {
                        JSONObject jsonObject =new
                                JSONObject(str_res);
                        if(jsonObject.getBoolean("success")) {
                            String url = jsonObject.getString("imageUrl");

                            // With no loaded record, a holder carrying only the new URL is made so
                            // that CreateModel can read it and create the record from the form.
                            // With a loaded record, that object gets the URL and is sent whole, so
                            // form edits not yet saved are not part of this update.
                            if (appDetailModel_globel == null) {
                                appDetailModel_globel = new AppDetailModel();
                                appDetailModel_globel.setUpiqr(url.toString());
                                CreateModel();

                            } else {
                                appDetailModel_globel.setUpiqr(url.toString());
                                CallUpdateAppDetailAPI2(appDetailModel_globel);
                            }

                        } else {
                            // The preview set in onActivityResult stays on screen even though the
                            // record was not changed.
                            Toast.makeText(activity, "Upload Failed", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {

                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    // Network failures land here instead of onResponse; the record is left
                    // unchanged.
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Upload Failed", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    // Data Of Vendor Setting Upload If Not Available In Case Of New Agent
    private void upload(Uri urifile, String fileName) {
        // A fresh dialog replaces the shared one, so set_Views and uploadImage will afterwards
        // dismiss this new instance.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Uploading Image");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        StorageReference filename;
        // Stores the file in Firebase Storage under the app's reference, the QR folder and a key
        // from Utils.Get_Key(), then saves the download URL into the record by the same
        // create-or-update branch as uploadImage.
        filename = FirebaseStorage.getInstance().getReference(Utils.AppName_Ref).child(Utils.QRIMage).child(Utils.Get_Key());
        filename.putFile(urifile).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                // The download URL can only be asked for after the upload succeeds, hence the
                // nested listener.
                filename.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        progressDialog.dismiss();
                        if (appDetailModel_globel == null) {
                            appDetailModel_globel = new AppDetailModel();
                            appDetailModel_globel.setUpiqr(uri.toString());

                            CreateModel();

                        } else {
                            appDetailModel_globel.setUpiqr(uri.toString());
                            CallUpdateAppDetailAPI2(appDetailModel_globel);
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Error...!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                progressDialog.dismiss();

                Toast.makeText(getApplicationContext(), "Error...!", Toast.LENGTH_SHORT).show();

            }
        }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                // Percentage is bytes sent times 100 divided by the total, in long arithmetic
                // before the cast: 512 of 2048 bytes gives 25.
                progressDialog.setProgress((int) (taskSnapshot.getBytesTransferred() * 100 / taskSnapshot.getTotalByteCount()));
            }
        });


    }

    /**
     * Builds the same form-based record as the submit handler, but takes the QR URL from
     * appDetailModel_globel, which must be non-null here, and always posts a create rather than an
     * update.
     */
    private void CreateModel() {
        AppDetailModel appDetailModel = new AppDetailModel();
        appDetailModel.setVideo_link("");
        appDetailModel.setTerms("");
        appDetailModel.setPrivacy_url("");
        appDetailModel.setAboutus_url("");
        appDetailModel.setApp_url("");
        appDetailModel.setApp_version("");
        appDetailModel.setWhatsappno(tv_whatsapp.getText().toString().trim());
        appDetailModel.setRef_bounus("0");
        appDetailModel.setJoining_bonus("0");
        appDetailModel.setIs_ref(false);
        appDetailModel.setRef_bounus_per("0");
        appDetailModel.setIs_ref_per(false);
        appDetailModel.setMin_bid("0");
        appDetailModel.setMin_harup_bid("0");
        appDetailModel.setMax_jodi("0");
        appDetailModel.setMax_harup("0");
        appDetailModel.setMindeposit(tv_min_deposit.getText().toString().trim());
        appDetailModel.setMinwithdraw(tv_min_withdraw.getText().toString().trim());
        appDetailModel.setStipulated_am("0");
        appDetailModel.setIs_pay_offline(offline_switch.isChecked());
        appDetailModel.setIs_offline_withdraw(false);
        appDetailModel.setIs_online_withdraw(false);
        appDetailModel.setIs_indpay_gateway(ind_pay_gateway_switch.isChecked());
        appDetailModel.setOnlineupi(tv_offline_upi_id.getText().toString().trim());
        appDetailModel.setIs_upi_gateway(upi_gateway_switch.isChecked());
        appDetailModel.setUpi_gateway_key(tv_gateway_upi_key.getText().toString().trim());
        appDetailModel.setIndpay_api_token("");
        appDetailModel.setIndpay_marchant_id("");
        appDetailModel.setIndpay_api_pw_token("");
        appDetailModel.setIndpay_wallet_id("");
        appDetailModel.setIsphonelogin(false);
        appDetailModel.setIsgooglelogin(false);
        appDetailModel.setIsresultbtnlink(false);
        appDetailModel.setResultbtnlink("");
        appDetailModel.setCommission_5k("0");
        appDetailModel.setCommission("0");
        appDetailModel.setKey(Agent_ID);
        appDetailModel.setUpiqr("");
        appDetailModel.setTwofactorkey("");
        appDetailModel.setWithdraw_time("");

        // Replaces the empty QR value set above with the uploaded URL held in
        // appDetailModel_globel.
        appDetailModel.setUpiqr(appDetailModel_globel.getUpiqr());
        CallPostAppDetailAPI2(appDetailModel);
    }

    /**
     * From API 33 only READ_MEDIA_IMAGES is checked; below that, both external storage read and
     * write must be granted.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES  ) == PackageManager.PERMISSION_GRANTED;

        } else {
            return ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Requests with code 200, which onRequestPermissionsResult matches. The media-images check
     * runs on every API level but only picks the branch from API 33; older devices are asked for
     * both storage permissions.
     */
    public void getpermission() {

        int imagePermissionRead = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && imagePermissionRead != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 200);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked: on older devices that is the read permission, so the
        // picker opens even when write was refused.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            select_images(101);
        }
    }

    /**
     * Asks for confirmation before deleting the loaded record through APICalling and then
     * reloading it.
     */
    public void deletesetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Delete Setting");
        builder.setMessage("Are You Sure You Want To Delete This Setting...?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no loaded record there is no id to delete, so the dialog just closes.
                if (appDetailModel_globel == null) {
                    dialog.dismiss();
                    return;
                }
                String url = Utils.BASE_URL + "delete-doc/" + appDetailModel_globel.get_id();

                APICalling.CallDeleteAPI(activity, url, new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String success) {

                        // Only the exact reply Yes counts as deleted; the record is then cleared
                        // and fetched again. If the reload finds nothing, appDetailModel_globel
                        // stays null and the next save creates, while the form keeps its current
                        // values.
                        if(success.equals("Yes")) {
                            Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show();
                            appDetailModel_globel = null;
                            Get_App_DetailByKey();
                        }
                    }
                });
                // The dialog closes as soon as the request is started, without waiting for its
                // result.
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
