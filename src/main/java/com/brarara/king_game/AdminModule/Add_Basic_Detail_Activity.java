/*
 * Lets an admin load, edit and save the app-wide settings document that belongs to the current
 * user. On start it fetches the document and fills the form through set_Views. Saving turns the
 * form back into an AppDetailModel, which is POSTed to create-doc when nothing was loaded or PUT
 * to update-doc/{_id} when a document was loaded. The field appDetailModel_globel is the shared
 * state behind that choice: it supplies the _id and keeps the uploaded QR image url across saves.
 * Several settings travel packed into single strings (withdraw_time split on "-", indpay_wallet_id
 * split on "/"), so the builders and set_Views must agree on part order. A QR image goes through a
 * permission check, the picker, the cropper and an OkHttp multipart upload, and the url it returns
 * is then saved into the document.
 */
package com.brarara.king_game.AdminModule;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.AppDetailModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utilities.FileUtil;
import com.brarara.king_game.Utilities.ProgressRequestBody;
import com.brarara.king_game.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field below is bound in onCreate before any listener or network callback can read it.
 * The builders, set_Views and the upload callback all assume onCreate has finished binding.
 */
public class Add_Basic_Detail_Activity extends AppCompatActivity {
    Switch switch_withdraw_time2, switch_withdraw_time1;
    TextView tv_acc1_start_time, tv_acc1_end_time, tv_acc2_start_time, tv_acc2_end_time;
    Switch sw_whatsapp, sw_chat;
    EditText tv_telegram, gateway_upi_key2;
    ImageView ic_qr;
    /**
     * Holds this activity as the Context for toasts, dialogs, permission checks and intents. It is
     * assigned first in onCreate because Get_App_DetailByKey and the Utils dialog helpers read it
     * right away.
     */
    Activity activity;
    TextView tv_withdraw_start_time, tv_withdraw_end_time;
    TextView tv_withdraw_start_time2, tv_withdraw_end_time2;
    Switch sw_app_close, sw_result_btn_link, sw_google_login, sw_phone_login, ind_pay_gateway_switch, sw_online_withdraw, sw_offline_withdraw, referral_bonus_switch_per, upi_gateway_switch, upi_gateway_switch2;
    EditText tv_agent_bonus_bid, tv_5k_bonus, tv_joining_bonus, tv_result_btn_link, indpay_gateway_upi_key, gateway_wallet_id;
    EditText gateway_marchant_id, gateway_pw_token;
    /**
     * Local dialog, separate from the one Utils.ShowProgressDialog manages. set_Views dismisses
     * it, and uploadImage turns it into a horizontal bar titled "Uploading Image". After one
     * upload it keeps that style and title for the rest of the activity's life.
     */
    ProgressDialog progressDialog;
    /**
     * Null until a load succeeds or an upload creates a stub. While it is null, submit creates a
     * new document. Once it is set, its _id addresses every PUT and its upiqr is copied into each
     * model built from the form, so a saved QR image is not lost on the next save.
     */
    AppDetailModel appDetailModel_globel;
    /**
     * Firebase reference to the Utils.AppName_Ref/Utils.App_Details node, built once in onCreate.
     */
    DatabaseReference AppDetailRef;
    EditText tv_min_harup_bid, tv_referral_bonus_per;
    Switch referral_bonus_switch;
    EditText tv_referral_bonus, twofactor_key;
    /**
     * tv_max_jodi_time, tv_max_harup_time and tv_specific_bid_time do not hold times in this
     * class. The save builders read the gateway api token, pw token and merchant id from them, and
     * set_Views writes those same values back, so the round trip stays consistent.
     */
    EditText tv_stipulated_am, tv_terms_url, tv_max_jodi_time, tv_max_harup_time, tv_privacy_url, tv_aboutus_url;
    EditText tv_specific_bid_time, tv_max_jodi, tv_gateway_upi_key, tv_offline_upi_id;
    Switch offline_switch;
    Uri phonepay_uri, gpay_uri;
    EditText tv_min_bid, tv_min_deposit, tv_min_withdraw, tv_app_version, tv_app_url, tv_max_housing, tv_whatsapp, tv_video_link;
    CheckBox checkbox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_basic_detail);
        activity = this;

        // Get_App_DetailByKey and every model builder call Utils.userModel.getUserid(). The shared
        // user is therefore fetched through Utils.Get_Current_User whenever the static is still
        // null, for example after the process was recreated.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }

        // Not cancelable, so it can only go away through code: set_Views or one of the upload
        // callbacks dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        AppDetailRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                .child(Utils.App_Details);

        getWindow().setStatusBarColor(getResources().getColor(R.color.teal_700));

        // Back only finishes the activity; anything typed into the form is dropped without being
        // saved.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });
        // All lookups must run before Get_App_DetailByKey below, because its response fills these
        // views through set_Views. A view left unbound here would make set_Views or a builder
        // throw.
        sw_chat = (Switch) findViewById(R.id.sw_chat);
        sw_whatsapp = (Switch) findViewById(R.id.sw_whatsapp);
        tv_telegram = (EditText) findViewById(R.id.tv_telegram);
        tv_acc1_start_time = (TextView) findViewById(R.id.tv_acc1_start_time);
        tv_acc1_end_time = (TextView) findViewById(R.id.tv_acc1_end_time);
        tv_acc2_start_time = (TextView) findViewById(R.id.tv_acc2_start_time);
        tv_acc2_end_time = (TextView) findViewById(R.id.tv_acc2_end_time);
        gateway_upi_key2 = (EditText) findViewById(R.id.gateway_upi_key2);
        upi_gateway_switch2 = (Switch) findViewById(R.id.upi_gateway_switch2);
        switch_withdraw_time2 = (Switch) findViewById(R.id.switch_withdraw_time2);
        switch_withdraw_time1 = (Switch) findViewById(R.id.switch_withdraw_time1);
        ic_qr = (ImageView) findViewById(R.id.ic_qr);
        tv_max_harup_time = (EditText) findViewById(R.id.tv_max_harup_time);
        tv_max_jodi_time = (EditText) findViewById(R.id.tv_max_jodi_time);
        tv_specific_bid_time = (EditText) findViewById(R.id.tv_specific_bid_time);

        // twofactor_key and tv_telegram both receive the two-factor key when a document loads. The
        // submit and login-button builders save tv_telegram's text, while CreateModel saves
        // twofactor_key's text.
        twofactor_key = (EditText) findViewById(R.id.twofactor_key);
        tv_withdraw_start_time = (TextView) findViewById(R.id.tv_withdraw_start_time);
        tv_withdraw_end_time = (TextView) findViewById(R.id.tv_withdraw_end_time);
        tv_withdraw_start_time2 = (TextView) findViewById(R.id.tv_withdraw_start_time2);
        tv_withdraw_end_time2 = (TextView) findViewById(R.id.tv_withdraw_end_time2);
        sw_app_close = (Switch) findViewById(R.id.sw_app_close);
        sw_result_btn_link = (Switch) findViewById(R.id.sw_result_btn_link);
        sw_google_login = (Switch) findViewById(R.id.sw_google_login);
        sw_phone_login = (Switch) findViewById(R.id.sw_phone_login);
        ind_pay_gateway_switch = (Switch) findViewById(R.id.ind_pay_gateway_switch);
        sw_online_withdraw = (Switch) findViewById(R.id.sw_online_withdraw);
        sw_offline_withdraw = (Switch) findViewById(R.id.sw_offline_withdraw);
        referral_bonus_switch_per = (Switch) findViewById(R.id.referral_bonus_switch_per);
        tv_agent_bonus_bid = (EditText) findViewById(R.id.tv_agent_bonus_bid);
        tv_5k_bonus = (EditText) findViewById(R.id.tv_5k_bonus);
        tv_joining_bonus = (EditText) findViewById(R.id.tv_joining_bonus);
        tv_privacy_url = (EditText) findViewById(R.id.tv_privacy_url);
        tv_aboutus_url = (EditText) findViewById(R.id.tv_aboutus_url);
        tv_result_btn_link = (EditText) findViewById(R.id.tv_result_btn_link);
        indpay_gateway_upi_key = (EditText) findViewById(R.id.indpay_gateway_upi_key);
        gateway_wallet_id = (EditText) findViewById(R.id.gateway_wallet_id);

        tv_min_harup_bid = (EditText) findViewById(R.id.tv_min_harup_bid);
        tv_referral_bonus_per = (EditText) findViewById(R.id.tv_referral_bonus_per);
        gateway_marchant_id = (EditText) findViewById(R.id.gateway_marchant_id);
        gateway_pw_token = (EditText) findViewById(R.id.gateway_pw_token);
        referral_bonus_switch = (Switch) findViewById(R.id.referral_bonus_switch);
        tv_referral_bonus = (EditText) findViewById(R.id.tv_referral_bonus);
        tv_stipulated_am = (EditText) findViewById(R.id.tv_stipulated_am);
        tv_max_jodi = (EditText) findViewById(R.id.tv_max_jodi);
        tv_gateway_upi_key = (EditText) findViewById(R.id.gateway_upi_key);
        // Bound to the layout id tv_online_upi_id. Its text is saved as onlineupi and set_Views
        // restores it from that key.
        tv_offline_upi_id = (EditText) findViewById(R.id.tv_online_upi_id);
        upi_gateway_switch = (Switch) findViewById(R.id.upi_gateway_switch);
        offline_switch = (Switch) findViewById(R.id.offline_switch);
        tv_max_housing = (EditText) findViewById(R.id.tv_max_housing);
        tv_min_bid = (EditText) findViewById(R.id.tv_min_bid);
        tv_video_link = (EditText) findViewById(R.id.tv_video_link);
        // Bound to the layout id tv_terms; its text is saved under the key "terms".
        tv_terms_url = (EditText) findViewById(R.id.tv_terms);
        tv_whatsapp = (EditText) findViewById(R.id.tv_whatsapp);
        tv_min_deposit = (EditText) findViewById(R.id.tv_min_deposit);
        tv_min_withdraw = (EditText) findViewById(R.id.tv_min_withdraw);
        tv_app_url = (EditText) findViewById(R.id.tv_app_url);
        tv_app_version = (EditText) findViewById(R.id.tv_app_version);

        // Fired only after every view is bound. The request is asynchronous, so
        // appDetailModel_globel stays null until it answers, and a submit pressed before then
        // takes the create path.
        Get_App_DetailByKey();

        // Main save button. It rebuilds a complete model from the form on every press, so each
        // send carries the full document, not just the fields that changed.
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing from the loaded document is reused here except the QR url, which is
                // copied in further down.
                AppDetailModel appDetailModel = new AppDetailModel();
                appDetailModel.setVideo_link(tv_video_link.getText().toString().trim());
                appDetailModel.setTerms(tv_terms_url.getText().toString().trim());
                appDetailModel.setPrivacy_url(tv_privacy_url.getText().toString().trim());
                appDetailModel.setAboutus_url(tv_aboutus_url.getText().toString().trim());
                appDetailModel.setApp_url(tv_app_url.getText().toString().trim());
                appDetailModel.setApp_version(tv_app_version.getText().toString().trim());
                appDetailModel.setWhatsappno(tv_whatsapp.getText().toString().trim());
                appDetailModel.setRef_bounus(tv_referral_bonus.getText().toString().trim());
                appDetailModel.setJoining_bonus(tv_joining_bonus.getText().toString().trim());
                // Switch states are saved as booleans; text fields are saved as trimmed strings
                // even when they hold amounts, and no numeric check is made here.
                appDetailModel.setIs_ref(referral_bonus_switch.isChecked());
                appDetailModel.setRef_bounus_per(tv_referral_bonus_per.getText().toString().trim());
                appDetailModel.setIs_ref_per(referral_bonus_switch_per.isChecked());
                appDetailModel.setMin_bid((tv_min_bid.getText().toString().trim()));
                appDetailModel.setMin_harup_bid((tv_min_harup_bid.getText().toString().trim()));
                appDetailModel.setMax_jodi((tv_max_jodi.getText().toString().trim()));
                appDetailModel.setMax_harup(tv_max_housing.getText().toString().trim());
                appDetailModel.setMindeposit(tv_min_deposit.getText().toString().trim());
                appDetailModel.setMinwithdraw(tv_min_withdraw.getText().toString().trim());
                appDetailModel.setStipulated_am(tv_stipulated_am.getText().toString().trim());

                appDetailModel.setIs_pay_offline(offline_switch.isChecked());
                appDetailModel.setIs_offline_withdraw(sw_offline_withdraw.isChecked());
                appDetailModel.setIs_online_withdraw(sw_online_withdraw.isChecked());
                appDetailModel.setIs_indpay_gateway(ind_pay_gateway_switch.isChecked());

                appDetailModel.setOnlineupi(tv_offline_upi_id.getText().toString().trim());

                appDetailModel.setIs_upi_gateway(upi_gateway_switch.isChecked());
                appDetailModel.setUpi_gateway_key(tv_gateway_upi_key.getText().toString().trim());

                // The three gateway credentials come from the fields named after times. set_Views
                // refills those same fields from indpay_api_token, indpay_marchant_id and
                // indpay_api_pw_token.
                appDetailModel.setIndpay_api_token(tv_max_jodi_time.getText().toString().trim());
                appDetailModel.setIndpay_marchant_id(tv_specific_bid_time.getText().toString().trim());
                appDetailModel.setIndpay_api_pw_token(tv_max_harup_time.getText().toString().trim());

                // This value is replaced twice below. Only the last assignment, the packed UPI
                // account string, reaches the request.
                appDetailModel.setIndpay_wallet_id(gateway_wallet_id.getText().toString().trim());

                appDetailModel.setIsphonelogin(sw_phone_login.isChecked());
                appDetailModel.setIsgooglelogin(sw_google_login.isChecked());
                appDetailModel.setResultbtnlink(tv_result_btn_link.getText().toString().trim());
                // resst ends true only when sw_whatsapp is checked and sw_chat is not. If both are
                // off it stays false. The click listeners below keep the two switches from both
                // being on.
                boolean resst = false;
                if (sw_whatsapp.isChecked()) {
                    resst = true;
                }
                if (sw_chat.isChecked()) {
                    resst = false;
                }
                // The saved isresultbtnlink therefore records the WhatsApp/chat choice, not the
                // state of sw_result_btn_link. set_Views maps this flag back onto sw_whatsapp or
                // sw_chat.
                appDetailModel.setIsresultbtnlink(resst);
                appDetailModel.setCommission_5k(tv_5k_bonus.getText().toString().trim());
                appDetailModel.setCommission(tv_agent_bonus_bid.getText().toString().trim());
                // The owner key is the current user's id. It must match the id Get_App_DetailByKey
                // uses, or a reload would not find this document.
                appDetailModel.setKey(Utils.userModel.getUserid());
                appDetailModel.setTwofactorkey(tv_telegram.getText().toString().trim());
                // Replaced a few steps below by the full six-part form, so only that later value
                // is sent.
                appDetailModel.setWithdraw_time(tv_withdraw_start_time.getText().toString().trim() + " - " +
                        tv_withdraw_end_time.getText().toString().trim());
                appDetailModel.setIndpay_wallet_id(tv_withdraw_start_time2.getText().toString().trim() + " - " +
                        tv_withdraw_end_time2.getText().toString().trim());
                // Example: first range 09:00 AM to 05:00 PM, second range 10:00 AM to 06:00 PM,
                // first switch on and second off gives "09:00 AM - 05:00 PM-10:00 AM - 06:00
                // PM-true-false". set_Views splits that on "-" into exactly six parts. Empty
                // labels still give six parts, so the positions hold even for a blank form.
                appDetailModel.setWithdraw_time(tv_withdraw_start_time.getText().toString().trim() + " - " +
                        tv_withdraw_end_time.getText().toString().trim() + "-" +

                        tv_withdraw_start_time2.getText().toString().trim() + " - " +
                        tv_withdraw_end_time2.getText().toString().trim() + "-" + switch_withdraw_time1.isChecked() + "-" +
                        switch_withdraw_time2.isChecked());
                // Starts empty so a new document sends "" instead of the text "null". When a
                // document was loaded or a stub created by the upload, its current QR url is kept
                // so saving does not erase the uploaded image.
                appDetailModel.setUpiqr("");
                if (appDetailModel_globel != null && appDetailModel_globel.getUpiqr() != null) {
                    appDetailModel.setUpiqr(appDetailModel_globel.getUpiqr());
                }

                // Example: keys "k1" and "k2", ranges 09:00 AM to 05:00 PM and 10:00 AM to 06:00
                // PM, first switch on and second off give "k1/09:00 AM - 05:00 PM/true/k2/10:00 AM
                // - 06:00 PM/false". A key containing "/" would shift every later part when
                // set_Views splits it.
                appDetailModel.setIndpay_wallet_id(tv_gateway_upi_key.getText().toString().trim() + "/"
                        + tv_acc1_start_time.getText().toString().trim() + " - " +
                        tv_acc1_end_time.getText().toString().trim() + "/" +
                        upi_gateway_switch.isChecked() + "/"
                        + gateway_upi_key2.getText().toString().trim() + "/" +
                        tv_acc2_start_time.getText().toString().trim() + " - " +
                        tv_acc2_end_time.getText().toString().trim() + "/" +
                        upi_gateway_switch2.isChecked());

                // A null appDetailModel_globel means no document was loaded, so the form creates
                // one. Otherwise the update reuses the loaded document's _id.
                if (appDetailModel_globel == null) {
                    CallPostAppDetailAPI(appDetailModel);
                } else {
                    CallUpdateAppDetailAPI(appDetailModel);
                }
            }
        });
        // Exclusion is done in click listeners, so the setChecked calls in set_Views do not
        // trigger it. Turning one switch off does not turn the other on, so both may end up off.
        sw_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sw_whatsapp.isChecked()) {
                    sw_chat.setChecked(false);
                }
            }
        });
        sw_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sw_chat.isChecked()) {
                    sw_whatsapp.setChecked(false);
                }
            }
        });

        // The three payment-method switches behave like a radio group on click: turning any one on
        // turns the other two off. Turning one off leaves all three off, which is allowed.
        offline_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (offline_switch.isChecked()) {
                    upi_gateway_switch.setChecked(false);
                    ind_pay_gateway_switch.setChecked(false);
                }
            }
        });
        upi_gateway_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (upi_gateway_switch.isChecked()) {
                    offline_switch.setChecked(false);
                    ind_pay_gateway_switch.setChecked(false);
                }
            }
        });

        ind_pay_gateway_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ind_pay_gateway_switch.isChecked()) {
                    offline_switch.setChecked(false);
                    upi_gateway_switch.setChecked(false);
                }
            }
        });

        // The withdraw modes are exclusive in the same way: checking offline clears online, and
        // the next listener does the reverse.
        sw_offline_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sw_offline_withdraw.isChecked()) {
                    sw_online_withdraw.setChecked(false);
                }
            }
        });

        sw_online_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sw_online_withdraw.isChecked()) {
                    sw_offline_withdraw.setChecked(false);
                }
            }
        });

        // The body is empty, so changes to this switch have no effect until a model is built and
        // reads isChecked().
        sw_phone_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });

        sw_google_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });

        // If storage or media permission is already granted, the picker opens with request code
        // 101. Otherwise the request is made, and onRequestPermissionsResult opens the picker once
        // the first permission is granted.
        findViewById(R.id.tv_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermission()) {
                    select_images(101);
                } else {
                    getpermission();
                }
            }
        });

        // Each of the eight time labels opens the shared picker, which writes the formatted time
        // back into that same label. These label texts later feed the packed withdraw_time and
        // wallet id strings.
        findViewById(R.id.tv_withdraw_start_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetTime(tv_withdraw_start_time);
            }
        });
        findViewById(R.id.tv_withdraw_end_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetTime(tv_withdraw_end_time);
            }
        });
        findViewById(R.id.tv_withdraw_start_time2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetTime(tv_withdraw_start_time2);
            }
        });
        findViewById(R.id.tv_withdraw_end_time2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetTime(tv_withdraw_end_time2);
            }
        });

        // The account time labels feed the time-window parts of the packed wallet id string built
        // on save.
        findViewById(R.id.tv_acc1_start_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetTime(tv_acc1_start_time);
            }
        });
        findViewById(R.id.tv_acc1_end_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetTime(tv_acc1_end_time);
            }
        });
        findViewById(R.id.tv_acc2_start_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetTime(tv_acc2_start_time);
            }
        });
        findViewById(R.id.tv_acc2_end_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetTime(tv_acc2_end_time);
            }
        });
        // These two buttons save the same form data through different update calls than submit.
        // Neither has a create fallback.
        setupGoogleLoginClick();
        setupPhoneLoginClick();

    }

    /**
     * Wires tv_google_login to build the same model as submit and send it through
     * CallUpdateAppDetailAPIOld. That call shows a toast and stops when no document was loaded,
     * instead of creating one.
     */
    private void setupGoogleLoginClick() {
        findViewById(R.id.tv_google_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This builder repeats the submit builder step by step. A new setting has to be
                // added here, in the submit builder, in setupPhoneLoginClick, in CreateModel and
                // in set_Views to survive every save path.
                AppDetailModel appDetailModel = new AppDetailModel();
                appDetailModel.setVideo_link(tv_video_link.getText().toString().trim());
                appDetailModel.setTerms(tv_terms_url.getText().toString().trim());
                appDetailModel.setPrivacy_url(tv_privacy_url.getText().toString().trim());
                appDetailModel.setAboutus_url(tv_aboutus_url.getText().toString().trim());
                appDetailModel.setApp_url(tv_app_url.getText().toString().trim());
                appDetailModel.setApp_version(tv_app_version.getText().toString().trim());
                appDetailModel.setWhatsappno(tv_whatsapp.getText().toString().trim());
                appDetailModel.setRef_bounus(tv_referral_bonus.getText().toString().trim());
                appDetailModel.setJoining_bonus(tv_joining_bonus.getText().toString().trim());
                appDetailModel.setIs_ref(referral_bonus_switch.isChecked());
                appDetailModel.setRef_bounus_per(tv_referral_bonus_per.getText().toString().trim());
                appDetailModel.setIs_ref_per(referral_bonus_switch_per.isChecked());
                appDetailModel.setMin_bid((tv_min_bid.getText().toString().trim()));
                appDetailModel.setMin_harup_bid((tv_min_harup_bid.getText().toString().trim()));
                appDetailModel.setMax_jodi((tv_max_jodi.getText().toString().trim()));
                appDetailModel.setMax_harup(tv_max_housing.getText().toString().trim());
                appDetailModel.setMindeposit(tv_min_deposit.getText().toString().trim());
                appDetailModel.setMinwithdraw(tv_min_withdraw.getText().toString().trim());
                appDetailModel.setStipulated_am(tv_stipulated_am.getText().toString().trim());

                appDetailModel.setIs_pay_offline(offline_switch.isChecked());
                appDetailModel.setIs_offline_withdraw(sw_offline_withdraw.isChecked());
                appDetailModel.setIs_online_withdraw(sw_online_withdraw.isChecked());
                appDetailModel.setIs_indpay_gateway(ind_pay_gateway_switch.isChecked());

                appDetailModel.setOnlineupi(tv_offline_upi_id.getText().toString().trim());

                appDetailModel.setIs_upi_gateway(upi_gateway_switch.isChecked());
                appDetailModel.setUpi_gateway_key(tv_gateway_upi_key.getText().toString().trim());

                appDetailModel.setIndpay_api_token(tv_max_jodi_time.getText().toString().trim());
                appDetailModel.setIndpay_marchant_id(tv_specific_bid_time.getText().toString().trim());
                appDetailModel.setIndpay_api_pw_token(tv_max_harup_time.getText().toString().trim());

                appDetailModel.setIndpay_wallet_id(gateway_wallet_id.getText().toString().trim());

                appDetailModel.setIsphonelogin(sw_phone_login.isChecked());
                appDetailModel.setIsgooglelogin(sw_google_login.isChecked());
                // Overwritten a few steps later by resst, so the sent flag again reflects the
                // WhatsApp/chat choice rather than this switch.
                appDetailModel.setIsresultbtnlink(sw_result_btn_link.isChecked());

                appDetailModel.setResultbtnlink(tv_result_btn_link.getText().toString().trim());
                boolean resst = false;
                if (sw_whatsapp.isChecked()) {
                    resst = true;
                }
                if (sw_chat.isChecked()) {
                    resst = false;
                }

                appDetailModel.setIsresultbtnlink(resst);
                appDetailModel.setCommission_5k(tv_5k_bonus.getText().toString().trim());
                appDetailModel.setCommission(tv_agent_bonus_bid.getText().toString().trim());
                appDetailModel.setKey(Utils.userModel.getUserid());

                appDetailModel.setTwofactorkey(tv_telegram.getText().toString().trim());

                // Replaced below by the six-part withdraw string, which is the value actually
                // sent.
                appDetailModel.setWithdraw_time(tv_withdraw_start_time.getText().toString().trim() + " - " +
                        tv_withdraw_end_time.getText().toString().trim());

                // This wallet id is overwritten by the packed UPI account string below before
                // sending.
                appDetailModel.setIndpay_wallet_id(tv_withdraw_start_time2.getText().toString().trim() + " - " +
                        tv_withdraw_end_time2.getText().toString().trim());

                appDetailModel.setWithdraw_time(tv_withdraw_start_time.getText().toString().trim() + " - " +
                        tv_withdraw_end_time.getText().toString().trim() + "-" +
                        tv_withdraw_start_time2.getText().toString().trim() + " - " +
                        tv_withdraw_end_time2.getText().toString().trim() + "-" +
                        switch_withdraw_time1.isChecked() + "-" +
                        switch_withdraw_time2.isChecked());

                // The QR url of the loaded document is carried over so this save does not blank
                // the stored image.
                appDetailModel.setUpiqr("");
                if (appDetailModel_globel != null && appDetailModel_globel.getUpiqr() != null) {
                    appDetailModel.setUpiqr(appDetailModel_globel.getUpiqr());
                }

                appDetailModel.setIndpay_wallet_id(tv_gateway_upi_key.getText().toString().trim() + "/"
                        + tv_acc1_start_time.getText().toString().trim() + " - " +
                        tv_acc1_end_time.getText().toString().trim() + "/" +
                        upi_gateway_switch.isChecked() + "/"
                        + gateway_upi_key2.getText().toString().trim() + "/" +
                        tv_acc2_start_time.getText().toString().trim() + " - " +
                        tv_acc2_end_time.getText().toString().trim() + "/" +
                        upi_gateway_switch2.isChecked());

                // Sent as a PUT to Utils.BASE_URL + "update-doc/" + the loaded _id. On success the
                // activity finishes.
                CallUpdateAppDetailAPIOld(appDetailModel);
            }
        });
    }

    /**
     * Wires tv_phone_login to build the same model as submit. It reads a base URL from Firebase
     * first and only then sends the update to that host through CallUpdateAppDetailAPI6000.
     */
    private void setupPhoneLoginClick() {
        findViewById(R.id.tv_phone_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same field mapping as the submit builder, including the packed withdraw and
                // wallet strings, so set_Views can read back whatever this path saves.
                AppDetailModel appDetailModel = new AppDetailModel();
                appDetailModel.setVideo_link(tv_video_link.getText().toString().trim());
                appDetailModel.setTerms(tv_terms_url.getText().toString().trim());
                appDetailModel.setPrivacy_url(tv_privacy_url.getText().toString().trim());
                appDetailModel.setAboutus_url(tv_aboutus_url.getText().toString().trim());
                appDetailModel.setApp_url(tv_app_url.getText().toString().trim());
                appDetailModel.setApp_version(tv_app_version.getText().toString().trim());
                appDetailModel.setWhatsappno(tv_whatsapp.getText().toString().trim());
                appDetailModel.setRef_bounus(tv_referral_bonus.getText().toString().trim());
                appDetailModel.setJoining_bonus(tv_joining_bonus.getText().toString().trim());
                appDetailModel.setIs_ref(referral_bonus_switch.isChecked());
                appDetailModel.setRef_bounus_per(tv_referral_bonus_per.getText().toString().trim());
                appDetailModel.setIs_ref_per(referral_bonus_switch_per.isChecked());
                appDetailModel.setMin_bid((tv_min_bid.getText().toString().trim()));
                appDetailModel.setMin_harup_bid((tv_min_harup_bid.getText().toString().trim()));
                appDetailModel.setMax_jodi((tv_max_jodi.getText().toString().trim()));
                appDetailModel.setMax_harup(tv_max_housing.getText().toString().trim());
                appDetailModel.setMindeposit(tv_min_deposit.getText().toString().trim());
                appDetailModel.setMinwithdraw(tv_min_withdraw.getText().toString().trim());
                appDetailModel.setStipulated_am(tv_stipulated_am.getText().toString().trim());

                appDetailModel.setIs_pay_offline(offline_switch.isChecked());
                appDetailModel.setIs_offline_withdraw(sw_offline_withdraw.isChecked());
                appDetailModel.setIs_online_withdraw(sw_online_withdraw.isChecked());
                appDetailModel.setIs_indpay_gateway(ind_pay_gateway_switch.isChecked());

                appDetailModel.setOnlineupi(tv_offline_upi_id.getText().toString().trim());

                appDetailModel.setIs_upi_gateway(upi_gateway_switch.isChecked());
                appDetailModel.setUpi_gateway_key(tv_gateway_upi_key.getText().toString().trim());

                appDetailModel.setIndpay_api_token(tv_max_jodi_time.getText().toString().trim());
                appDetailModel.setIndpay_marchant_id(tv_specific_bid_time.getText().toString().trim());
                appDetailModel.setIndpay_api_pw_token(tv_max_harup_time.getText().toString().trim());

                appDetailModel.setIndpay_wallet_id(gateway_wallet_id.getText().toString().trim());

                appDetailModel.setIsphonelogin(sw_phone_login.isChecked());
                appDetailModel.setIsgooglelogin(sw_google_login.isChecked());
                // Replaced by resst below, as in the other builders.
                appDetailModel.setIsresultbtnlink(sw_result_btn_link.isChecked());

                appDetailModel.setResultbtnlink(tv_result_btn_link.getText().toString().trim());
                boolean resst = false;
                if (sw_whatsapp.isChecked()) {
                    resst = true;
                }
                if (sw_chat.isChecked()) {
                    resst = false;
                }

                appDetailModel.setIsresultbtnlink(resst);
                appDetailModel.setCommission_5k(tv_5k_bonus.getText().toString().trim());
                appDetailModel.setCommission(tv_agent_bonus_bid.getText().toString().trim());
                // Owner key taken from the current user, as in the other builders.
                appDetailModel.setKey(Utils.userModel.getUserid());

                appDetailModel.setTwofactorkey(tv_telegram.getText().toString().trim());

                appDetailModel.setWithdraw_time(tv_withdraw_start_time.getText().toString().trim() + " - " +
                        tv_withdraw_end_time.getText().toString().trim());

                appDetailModel.setIndpay_wallet_id(tv_withdraw_start_time2.getText().toString().trim() + " - " +
                        tv_withdraw_end_time2.getText().toString().trim());

                appDetailModel.setWithdraw_time(tv_withdraw_start_time.getText().toString().trim() + " - " +
                        tv_withdraw_end_time.getText().toString().trim() + "-" +
                        tv_withdraw_start_time2.getText().toString().trim() + " - " +
                        tv_withdraw_end_time2.getText().toString().trim() + "-" +
                        switch_withdraw_time1.isChecked() + "-" +
                        switch_withdraw_time2.isChecked());

                appDetailModel.setUpiqr("");
                if (appDetailModel_globel != null && appDetailModel_globel.getUpiqr() != null) {
                    appDetailModel.setUpiqr(appDetailModel_globel.getUpiqr());
                }

                appDetailModel.setIndpay_wallet_id(tv_gateway_upi_key.getText().toString().trim() + "/"
                        + tv_acc1_start_time.getText().toString().trim() + " - " +
                        tv_acc1_end_time.getText().toString().trim() + "/" +
                        upi_gateway_switch.isChecked() + "/"
                        + gateway_upi_key2.getText().toString().trim() + "/" +
                        tv_acc2_start_time.getText().toString().trim() + " - " +
                        tv_acc2_end_time.getText().toString().trim() + "/" +
                        upi_gateway_switch2.isChecked());

                // The base URL for this update is read from the "Web3" node
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child("Web3").addListenerForSingleValueEvent(new ValueEventListener() {
                    // When the node is absent, nothing is sent and no message is shown. The stored
                    // string is passed through unchanged and has "update-doc/" appended directly,
                    // so it must already end with a path separator.
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            String u = snapshot.getValue(String.class);
                            CallUpdateAppDetailAPI6000(appDetailModel, u);
                        }
                    }

                    // A cancelled or denied read also ends silently: the dialog was never shown,
                    // so nothing is left spinning.
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
            }
        });
    }

    /**
     * Opens a 12-hour TimePickerDialog that starts at the current Calendar.HOUR and MINUTE. The
     * chosen hour arrives as 0–23, and GetTime turns it into the label text. Each call makes a new
     * dialog, and its listener keeps the label it was opened for.
     */
    private void SetTime(TextView textView) {
        final Calendar myCalendar = Calendar.getInstance();

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                myCalendar.set(Calendar.HOUR, selectedHour);
                myCalendar.set(Calendar.MINUTE, selectedMinute);
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                // Only GetTime decides what the label shows; it receives the raw 24-hour values
                // from the picker.
                GetTime(selectedHour, selectedMinute, textView);
            }
        }, myCalendar.get(Calendar.HOUR), myCalendar.get(Calendar.MINUTE), false);

        mTimePicker.show();
    }

    /**
     * Converts a 24-hour time to "hh:mm AM/PM". Traces: (0, 5) gives "12:05 AM", (9, 45) gives
     * "09:45 AM", (12, 30) gives "12:30 PM", (13, 5) gives "01:05 PM", (23, 59) gives "11:59 PM".
     */
    private void GetTime(int hourOfDay, int minute, TextView tv) {
        int hour = hourOfDay;
        int minutes = minute;
        String timeSet = "";
        // Hours above 12 are handled first, then midnight, then noon. Every hour 1–11 falls
        // through to AM, and hour 12 keeps its value with PM.
        if (hour > 12) {
            hour -= 12;
            timeSet = "PM";
        } else if (hour == 0) {
            hour += 12;
            timeSet = "AM";
        } else if (hour == 12)
            timeSet = "PM";
        else
            timeSet = "AM";

        String hr, min = "";
        // Zero-padding keeps both parts two digits wide. set_Views only trims these texts and
        // never parses them, so any label text round-trips unchanged.
        if (hour < 10)
            hr = "0" + hour;
        else
            hr = String.valueOf(hour);

        if (minutes < 10)
            min = "0" + minutes;
        else
            min = String.valueOf(minutes);

        // The single space before AM/PM and the ":" contain no "-" or "/", which keeps the packed
        // withdraw and wallet strings splittable.
        String aTime = hr + ":" + min + " " + timeSet;
        tv.setText(aTime);
    }

    /**
     * Sends a new settings document to Utils.BASE_URL + "create-doc". Android's JSONObject.put
     * removes a key when the value is null, so a null getter leaves its key out of the body. Only
     * upiqr is forced to a string, so a null url would be sent as the text "null".
     */
    private void CallPostAppDetailAPI(AppDetailModel userModel) {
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
            // The "" + concatenation makes upiqr always present in the body.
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
            // The dialog is shown only after the body is built, so a JSONException thrown while
            // building ends the method with nothing on screen.
            String url = Utils.BASE_URL + "create-doc";
            Utils.ShowProgressDialog(activity, "Updating");
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    com.android.volley.Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                // Success is judged by the presence of "data", not by a success
                                // flag. The returned document becomes Utils.appDetailModel for the
                                // rest of the app, and the screen closes. Without "data" the
                                // server message is shown and the form stays open for another try.
                                if (response.has("data")) {
                                    Utils.setToast(activity, response.getString("message"));
                                    JSONObject jsonObject = response.getJSONObject("data");
                                    Utils.appDetailModel = gson.fromJson(jsonObject.toString(), AppDetailModel.class);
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
                    // Utils.parseVolleyError reports the failure to the user; the log line keeps
                    // the raw error.
                    Utils.HideProgressDialog(activity);
                    Utils.parseVolleyError(error, activity);
                    Log.e("error", error.toString());
                }
            }) {
                // Headers are built when Volley sends the request, so the token is read from
                // Utils.GetToken at send time, including on retries.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));

                    return headers;
                }
            };
            // Clears the whole shared Volley cache, not only entries for this URL, before the
            // request is queued.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Initial timeout 5000 ms with up to 2 retries; a backoff multiplier of 1.0 keeps each
            // retry at 5000 ms, so at most three attempts are made. A POST that timed out is sent
            // again.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException ex) {
        }
    }

    /**
     * Sends the model as a PUT to Utils.BASE_URL + "update-doc/" + the loaded _id. Callers must
     * make sure appDetailModel_globel is set: the submit button does so by choosing this path only
     * when it is non-null, and uploadImage calls it only for a loaded document.
     */
    private void CallUpdateAppDetailAPI(AppDetailModel userModel) {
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
            // Unlike the create call, the dialog here is shown before the URL is built, and the
            // URL reads the _id of appDetailModel_globel.
            Utils.ShowProgressDialog(activity, "Updating");
            String url = Utils.BASE_URL + "update-doc/" + appDetailModel_globel.get_id();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    com.android.volley.Request.Method.PUT, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                // On success only the shared Utils.appDetailModel is refreshed,
                                // not appDetailModel_globel; that does not matter here because the
                                // activity then finishes.
                                if (response.has("data")) {
                                    Utils.setToast(activity, response.getString("message"));
                                    JSONObject jsonObject = response.getJSONObject("data");
                                    Utils.appDetailModel = gson.fromJson(jsonObject.toString(), AppDetailModel.class);
                                    finish();
                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                }
                            } catch (Exception e) {
                                // Any parse problem in the reply, such as a missing "message",
                                // ends in the generic error toast.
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
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));

                    return headers;
                }
            };
            // Same cache clearing and retry policy as the create call: up to three attempts, each
            // with a 5000 ms timeout.
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException ex) {
        }
    }

    /**
     * Loads the settings document keyed by the current user id and fills the form. The error
     * listener only hides the dialog and logs. After a network failure the form stays empty,
     * appDetailModel_globel stays null, and the next submit creates a document.
     */
    public void Get_App_DetailByKey() {
        Utils.ShowProgressDialog(activity, getString(R.string.Loading));
        // An empty JSON object is passed as the body of this GET; the user id in the path selects
        // the document.
        JSONObject jsonObject = new JSONObject();
        try {
            String url = Utils.BASE_URL + "get-app-detail/" + Utils.userModel.getUserid();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    com.android.volley.Request.Method.GET, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                // Success is judged by the boolean "success". A missing key
                                // throws, and the catch below shows the exception text as a toast.
                                if (response.getBoolean("success")) {
                                    JSONObject jsonArray = response.getJSONObject("data");
                                    Utils.appDetailModel = gson.fromJson(jsonArray.toString(), AppDetailModel.class);
                                    // The same parsed model is stored twice: Utils.appDetailModel
                                    // for other screens, and appDetailModel_globel for the
                                    // create/update decision and the QR url here.
                                    appDetailModel_globel = Utils.appDetailModel;
                                    set_Views(appDetailModel_globel);
                                } else {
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
                    Utils.HideProgressDialog(activity);
                    // No parseVolleyError here, so a failed load shows no message to the user.
                    Log.e("error", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception ex) {
        }
    }

    /**
     * Loads settings from "get-doc", which returns an array, and uses its first element. An empty
     * array makes getJSONObject(0) throw; the catch shows the exception text and leaves
     * appDetailModel_globel unchanged.
     */
    public void Get_App_Detail() {
        Utils.ShowProgressDialog(activity, getString(R.string.Loading));
        JSONObject jsonObject = new JSONObject();
        try {
            String url = Utils.BASE_URL + "get-doc";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    com.android.volley.Request.Method.GET, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    JSONObject obj = jsonArray.getJSONObject(0);
                                    Utils.appDetailModel = gson.fromJson(obj.toString(), AppDetailModel.class);
                                    // Like the keyed loader, this stores the document both
                                    // globally and as appDetailModel_globel before filling the
                                    // form.
                                    appDetailModel_globel = Utils.appDetailModel;
                                    set_Views(appDetailModel_globel);
                                } else {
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
                    Utils.HideProgressDialog(activity);
                    Log.e("error", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));
                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception ex) {
        }
    }

    /**
     * Copies a loaded model into the form. Most boolean flags only ever switch views on, so a
     * false flag leaves that switch at its layout default. The login, result-link and app-close
     * switches are set both ways. Text fields are mostly null-guarded, so a missing value keeps
     * whatever the view already showed.
     */
    public void set_Views(AppDetailModel appDetailModel) {
        // Dismisses the local dialog, not the Utils dialog; the loaders hide the Utils one
        // themselves before calling this.
        progressDialog.dismiss();
        // "" + value turns a null terms url into the visible text "null".
        tv_terms_url.setText("" + appDetailModel.getTerms());
        tv_whatsapp.setText(appDetailModel.getWhatsappno());
        tv_min_deposit.setText(appDetailModel.getMindeposit());
        tv_min_withdraw.setText(appDetailModel.getMinwithdraw());
        if (appDetailModel.getJoining_bonus() != null) {
            tv_joining_bonus.setText(appDetailModel.getJoining_bonus());
        }
        if (appDetailModel.getTwofactorkey() != null) {
            twofactor_key.setText("" + appDetailModel.getTwofactorkey());
        }
        try {
            // Trace: "09:00 AM - 05:00 PM-10:00 AM - 06:00 PM-true-false" splits into "09:00 AM ",
            // " 05:00 PM", "10:00 AM ", " 06:00 PM", "true", "false". A one-range value such as
            // "09:00 AM - 05:00 PM", as CreateModel saves, gives two parts. Index 2 then throws,
            // the first range is already set, and the rest stays as it was.
            String[] str_arr = appDetailModel.getWithdraw_time().split("-");
            tv_withdraw_start_time.setText(str_arr[0].trim());
            tv_withdraw_end_time.setText(str_arr[1].trim());
            tv_withdraw_start_time2.setText(str_arr[2].trim());
            tv_withdraw_end_time2.setText(str_arr[3].trim());

            // Only the exact text "true" turns a window switch on; anything else leaves it at its
            // default.
            if (str_arr[4].trim().equals("true")) {
                switch_withdraw_time1.setChecked(true);
            }
            if (str_arr[5].trim().equals("true")) {
                switch_withdraw_time2.setChecked(true);
            }
        } catch (Exception ee) {
        }
        if (appDetailModel.getAboutus_url() != null) {
            tv_aboutus_url.setText(appDetailModel.getAboutus_url());
        }
        if (appDetailModel.getPrivacy_url() != null) {
            tv_privacy_url.setText(appDetailModel.getPrivacy_url());
        }

        if (appDetailModel.getResultbtnlink() != null) {
            tv_result_btn_link.setText(appDetailModel.getResultbtnlink());
        }
        if (appDetailModel.getMin_harup_bid() != null) {
            tv_min_harup_bid.setText(appDetailModel.getMin_harup_bid());
        }
        // Receives the raw indpay_wallet_id, which after a submit-path save is the whole packed
        // UPI account string. CreateModel sends this field's text back unchanged.
        if (appDetailModel.getIndpay_wallet_id() != null) {
            gateway_wallet_id.setText(appDetailModel.getIndpay_wallet_id());
        }
        // The api token, merchant id and pw token fill these gateway fields here and the
        // time-named fields further down, so every builder finds them whichever set it reads.
        if (appDetailModel.getIndpay_api_token() != null) {
            indpay_gateway_upi_key.setText(appDetailModel.getIndpay_api_token());
        }
        if (appDetailModel.getIndpay_marchant_id() != null) {
            gateway_marchant_id.setText(appDetailModel.getIndpay_marchant_id());
        }

        if (appDetailModel.getIndpay_api_pw_token() != null) {
            gateway_pw_token.setText(appDetailModel.getIndpay_api_pw_token());
        }

        if (appDetailModel.getMax_harup() != null) {
            tv_max_housing.setText(appDetailModel.getMax_harup());
        }
        if (appDetailModel.getRef_bounus_per() != null) {
            tv_referral_bonus_per.setText(appDetailModel.getRef_bounus_per());
        }
        if (appDetailModel.getRef_bounus() != null) {
            tv_referral_bonus.setText(appDetailModel.getRef_bounus());
        }
        if (appDetailModel.getCommission_5k() != null) {
            tv_5k_bonus.setText(appDetailModel.getCommission_5k());
        }
        if (appDetailModel.getCommission() != null) {
            tv_agent_bonus_bid.setText(appDetailModel.getCommission());
        }
        if (appDetailModel.getStipulated_am() != null) {
            tv_stipulated_am.setText(appDetailModel.getStipulated_am());
        }
        if (appDetailModel.getMax_jodi() != null) {
            tv_max_jodi.setText(appDetailModel.getMax_jodi());
        }
        if (appDetailModel.getOnlineupi() != null) {
            tv_offline_upi_id.setText(appDetailModel.getOnlineupi());
        }
        // Overwritten below by the first part of the packed wallet string whenever that parse gets
        // that far.
        if (appDetailModel.getUpi_gateway_key() != null) {
            tv_gateway_upi_key.setText(appDetailModel.getUpi_gateway_key());
        }
        if (appDetailModel.getMin_bid() != null) {
            tv_min_bid.setText(appDetailModel.getMin_bid());
        }
        if (appDetailModel.getVideo_link() != null) {
            tv_video_link.setText(appDetailModel.getVideo_link());
        }
        if (appDetailModel.getApp_url() != null) {
            tv_app_url.setText(appDetailModel.getApp_url());
        }
        if (appDetailModel.getApp_version() != null) {
            tv_app_version.setText(appDetailModel.getApp_version());
        }
        // Flags are applied only when true; this never unchecks a switch already on in the layout.
        if (appDetailModel.isIs_pay_offline()) {
            offline_switch.setChecked(true);
        }
        if (appDetailModel.isIs_upi_gateway()) {
            upi_gateway_switch.setChecked(true);
        }
        if (appDetailModel.isIs_ref()) {
            referral_bonus_switch.setChecked(true);
        }
        if (appDetailModel.isIs_ref_per()) {
            referral_bonus_switch_per.setChecked(true);
        }
        if (appDetailModel.isIs_online_withdraw()) {
            sw_online_withdraw.setChecked(true);
        }
        if (appDetailModel.isIs_offline_withdraw()) {
            sw_offline_withdraw.setChecked(true);
        }
        if (appDetailModel.isIs_indpay_gateway()) {
            ind_pay_gateway_switch.setChecked(true);
        }
        // These are the fields the submit-path builders read the gateway credentials from.
        if (appDetailModel.getIndpay_api_token() != null) {
            tv_max_jodi_time.setText(appDetailModel.getIndpay_api_token());
        }
        if (appDetailModel.getIndpay_api_pw_token() != null) {
            tv_max_harup_time.setText(appDetailModel.getIndpay_api_pw_token());
        }
        if (appDetailModel.getIndpay_marchant_id() != null) {
            tv_specific_bid_time.setText(appDetailModel.getIndpay_marchant_id());
        }

        // The QR image is loaded only for a non-empty url. Tapping it opens FullImageActivity with
        // the url under the "link" extra.
        if (appDetailModel.getUpiqr() != null && !appDetailModel.getUpiqr().equals("")) {

            Glide.with(this)
                    .load(appDetailModel.getUpiqr())
                    .into(ic_qr);
            ic_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, FullImageActivity.class).putExtra("link", appDetailModel.getUpiqr()));
                }
            });
        }

        // These switches take the stored value directly, so both true and false are applied.
        sw_google_login.setChecked(appDetailModel.isIsgooglelogin());
        sw_phone_login.setChecked(appDetailModel.isIsphonelogin());
        sw_result_btn_link.setChecked(appDetailModel.isIsresultbtnlink());
        // sw_app_close mirrors is_offline_withdraw; no builder reads sw_app_close back.
        sw_app_close.setChecked(appDetailModel.isIs_offline_withdraw());
        // The wallet id field carries both UPI accounts: key/start - end/enabled/key2/start - end/enabled
        try {
            // Trace: "k1/09:00 AM - 05:00 PM/true/k2/10:00 AM - 06:00 PM/false" gives six parts.
            // Part 1 split on "-" gives "09:00 AM " and " 05:00 PM", which are trimmed into the
            // labels. A plain wallet id without "/" gives one part: tv_gateway_upi_key is
            // overwritten with it, index 1 throws, and the rest is skipped.
            String[] str_arr = appDetailModel.getIndpay_wallet_id().split("/");
            tv_gateway_upi_key.setText(str_arr[0].trim());
            tv_acc1_start_time.setText(str_arr[1].trim().split("-")[0].trim());
            tv_acc1_end_time.setText(str_arr[1].trim().split("-")[1].trim());
            // The first account switch is the same upi_gateway_switch that is_upi_gateway controls
            // above; either source can turn it on.
            if (str_arr[2].trim().equals("true")) {
                upi_gateway_switch.setChecked(true);
            }
            gateway_upi_key2.setText(str_arr[3].trim());
            tv_acc2_start_time.setText(str_arr[4].trim().split("-")[0].trim());
            tv_acc2_end_time.setText(str_arr[4].trim().split("-")[1].trim());
            if (str_arr[5].trim().equals("true")) {
                upi_gateway_switch2.setChecked(true);
            }
        } catch (Exception ee) {
        }

        if (appDetailModel.getTwofactorkey() != null) {
            tv_telegram.setText(appDetailModel.getTwofactorkey());
        }
        // Restores the WhatsApp/chat choice that the builders stored in isresultbtnlink: true
        // checks WhatsApp, false checks chat.
        if (appDetailModel.isIsresultbtnlink()) {
            sw_whatsapp.setChecked(true);
        } else {
            sw_chat.setChecked(true);
        }
    }


    /**
     * Finishes without saving; only the submit and login buttons persist the form.
     */
    public void goback() {
        finish();
    }

    /**
     * The request code passed in comes back in onActivityResult; this class always uses 101 for
     * the image picker.
     */
    public void select_images(int i) {
        Intent imgintent = new Intent();
        imgintent.setType("image/*");
        imgintent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(imgintent, i);
    }

    /**
     * Handles two results in sequence: the picked image (101) starts the cropper, and the cropped
     * image (203) is uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picked image is previewed at once, then handed to the crop library, which returns
        // through this same method.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            ic_qr.setImageURI(uri);
            CropImage.activity(uri)
                    .start(this);
        } else if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                ic_qr.setImageURI(resultUri);
                try {
                    // FileUtil.from turns the cropped content Uri into a File for the multipart
                    // body. An IOException is only logged, so nothing is uploaded and no message
                    // is shown.
                    File compressedFile = FileUtil.from(activity, resultUri);

                    uploadImage(compressedFile, "id", "user_payment_qr");

                } catch (IOException e) {
                    Log.e("sss", e.toString());
                }

            }

        }
    }

    /**
     * Uploads the image as multipart form data, shows byte progress, and stores the returned url
     * as the QR image of the settings document: creating the document when none was loaded, or
     * updating the loaded one.
     */
    private void uploadImage(File imageFile, String userId, String type) {
        // Progress Dialog Setup
        progressDialog.setTitle("Uploading Image");
        progressDialog.setCancelable(false);
        // ProgressDialog needs its style set before show(); changing it afterwards has no effect
        // on the displayed bar.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        OkHttpClient client = new OkHttpClient();

        // OkHttp writes the body on a background thread and the percentage callback runs there, so
        // each update is posted to the UI thread before touching the dialog.
        ProgressRequestBody imageBody = new ProgressRequestBody(
                imageFile,
                percentage -> runOnUiThread(() -> progressDialog.setProgress(percentage))
        );

        // The server receives the file under the form part name "image" with its file name.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", imageFile.getName(), imageBody)
                .build();

        Request request = new Request.Builder()
                .url("https://uploads.example/api/user/upload-image-general")
                .post(requestBody)
                .build();

        // enqueue runs the call off the main thread; both callbacks also run on a background
        // thread, so every UI step is wrapped in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The body is read once here on the background thread, because an OkHttp body can
                // be consumed only once and reading it on the main thread is not allowed.
                String str_res = response.body().string();
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    // This toast appears for any HTTP reply that reaches onResponse, whatever its
                    // status. The "success" flag below decides what happens next.
                    Toast.makeText(activity, "Upload Success", Toast.LENGTH_SHORT).show();
                    try {
                        JSONObject jsonObject = new JSONObject(str_res);
                        if (jsonObject.getBoolean("success")) {
                            String url = jsonObject.getString("imageUrl");
                            // With no loaded document, a stub model keeps the url, and CreateModel
                            // posts the whole current form together with that url. That POST
                            // finishes the activity on success.
                            if (appDetailModel_globel == null) {
                                appDetailModel_globel = new AppDetailModel();
                                appDetailModel_globel.setUpiqr(url.toString());
                                CreateModel();
                                Toast.makeText(activity, "Click On Update Button", Toast.LENGTH_SHORT).show();
                            } else {
                                // With a loaded document, the PUT sends that model with only upiqr
                                // replaced. Form edits not yet saved are not part of it, and the
                                // activity finishes on success.
                                appDetailModel_globel.setUpiqr(url.toString());
                                CallUpdateAppDetailAPI(appDetailModel_globel);
                            }
                        } else {
                            Toast.makeText(activity, "Upload Failed", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {

                    }

                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Upload Failed", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    /**
     * Builds a create body from the form for a first save that comes from an image upload. Unlike
     * the submit builder, it saves twofactor_key's text, the three gateway fields,
     * gateway_wallet_id's raw text and a single withdraw range. It needs appDetailModel_globel
     * set, because the QR url is read from it.
     */
    private void CreateModel() {
        AppDetailModel appDetailModel = new AppDetailModel();
        appDetailModel.setVideo_link(tv_video_link.getText().toString().trim());
        appDetailModel.setTerms(tv_terms_url.getText().toString().trim());
        appDetailModel.setPrivacy_url(tv_privacy_url.getText().toString().trim());
        appDetailModel.setAboutus_url(tv_aboutus_url.getText().toString().trim());
        appDetailModel.setApp_url(tv_app_url.getText().toString().trim());
        appDetailModel.setApp_version(tv_app_version.getText().toString().trim());
        appDetailModel.setWhatsappno(tv_whatsapp.getText().toString().trim());
        appDetailModel.setRef_bounus(tv_referral_bonus.getText().toString().trim());
        appDetailModel.setJoining_bonus(tv_joining_bonus.getText().toString().trim());
        appDetailModel.setIs_ref(referral_bonus_switch.isChecked());
        appDetailModel.setRef_bounus_per(tv_referral_bonus_per.getText().toString().trim());
        appDetailModel.setIs_ref_per(referral_bonus_switch_per.isChecked());
        appDetailModel.setMin_bid((tv_min_bid.getText().toString().trim()));
        appDetailModel.setMin_harup_bid((tv_min_harup_bid.getText().toString().trim()));
        appDetailModel.setMax_jodi((tv_max_jodi.getText().toString().trim()));
        appDetailModel.setMax_harup(tv_max_housing.getText().toString().trim());
        appDetailModel.setMindeposit(tv_min_deposit.getText().toString().trim());
        appDetailModel.setMinwithdraw(tv_min_withdraw.getText().toString().trim());
        appDetailModel.setStipulated_am(tv_stipulated_am.getText().toString().trim());

        appDetailModel.setIs_pay_offline(offline_switch.isChecked());
        appDetailModel.setIs_offline_withdraw(sw_offline_withdraw.isChecked());
        appDetailModel.setIs_online_withdraw(sw_online_withdraw.isChecked());
        appDetailModel.setIs_indpay_gateway(ind_pay_gateway_switch.isChecked());
        appDetailModel.setOnlineupi(tv_offline_upi_id.getText().toString().trim());

        appDetailModel.setIs_upi_gateway(upi_gateway_switch.isChecked());
        appDetailModel.setUpi_gateway_key(tv_gateway_upi_key.getText().toString().trim());
        // The gateway credentials come from the gateway fields here, not from the time-named
        // fields the other builders read.
        appDetailModel.setIndpay_api_token(indpay_gateway_upi_key.getText().toString().trim());

        appDetailModel.setIndpay_marchant_id(gateway_marchant_id.getText().toString().trim());
        appDetailModel.setIndpay_api_pw_token(gateway_pw_token.getText().toString().trim());

        appDetailModel.setIndpay_wallet_id(gateway_wallet_id.getText().toString().trim());

        appDetailModel.setIsphonelogin(sw_phone_login.isChecked());
        appDetailModel.setIsgooglelogin(sw_google_login.isChecked());
        appDetailModel.setIsresultbtnlink(sw_result_btn_link.isChecked());
        appDetailModel.setResultbtnlink(tv_result_btn_link.getText().toString().trim());

        appDetailModel.setCommission_5k(tv_5k_bonus.getText().toString().trim());
        appDetailModel.setCommission(tv_agent_bonus_bid.getText().toString().trim());
        appDetailModel.setKey(Utils.userModel.getUserid());
        appDetailModel.setTwofactorkey(twofactor_key.getText().toString().trim());
        // Only one "start - end" range is stored here, so set_Views later fills just the first
        // range and skips the window switches.
        appDetailModel.setWithdraw_time(tv_withdraw_start_time.getText().toString().trim() + " - " +
                tv_withdraw_end_time.getText().toString().trim());
        // uploadImage sets appDetailModel_globel just before calling this, so the url of the
        // just-uploaded image is sent.
        appDetailModel.setUpiqr(appDetailModel_globel.getUpiqr());
        CallPostAppDetailAPI(appDetailModel);
    }

    /**
     * On Android 13 (TIRAMISU) and later only READ_MEDIA_IMAGES is required. Earlier versions need
     * both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE granted.
     */
    public boolean checkPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int image_permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
            return image_permission == PackageManager.PERMISSION_GRANTED;
        } else {
            int storagepermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            int storage_permission2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return storagepermission == PackageManager.PERMISSION_GRANTED && storage_permission2 == PackageManager.PERMISSION_GRANTED;
        }
    }


    /**
     * Requests the same permissions checkPermission tests, with request code 200, which
     * onRequestPermissionsResult matches. The READ_MEDIA_IMAGES check result is used only on
     * Android 13 and later.
     */
    public void getpermission() {

        int image_permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && image_permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 200);
        } else {
            // Below Android 13 both storage permissions are requested together; the result
            // callback looks only at the first, READ_EXTERNAL_STORAGE.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }

    }

    /**
     * Only the first grant result decides. If it is granted, the picker opens with request code
     * 101; a denial does nothing and shows no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                select_images(101);
            }
        }

    }

    /**
     * Posts the same body as CallPostAppDetailAPI to create-doc, but without the getHeaders
     * override, so no Authorization header is added. On success it finishes without copying the
     * returned document into Utils.appDetailModel.
     */
    private void CallPostAppDetailAPIOld(AppDetailModel userModel) {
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
            String url = Utils.BASE_URL + "create-doc";
            Utils.ShowProgressDialog(activity, "Updating");
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    com.android.volley.Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                if (response.has("data")) {
                                    Utils.setToast(activity, response.getString("message"));
                                    JSONObject jsonObject = response.getJSONObject("data");
                                    // The returned document is read but not kept; only the screen
                                    // closes.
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
            });
            // Same cache clearing and 5000 ms, two-retry policy as the other calls.
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException ex) {
        }
    }

    /**
     * Same PUT as CallUpdateAppDetailAPI, except that a null appDetailModel_globel is caught and
     * shown as a generic error toast instead of reaching the URL build.
     */
    private void CallUpdateAppDetailAPIOld(AppDetailModel userModel) {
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
            // The check comes after the body is built and before any dialog is shown, so a missing
            // document produces only the toast.
            if (appDetailModel_globel == null) {
                Utils.setToast(activity, getString(R.string.something_went_wrong));
                return;
            }
            Utils.ShowProgressDialog(activity, "Updating");
            String url = Utils.BASE_URL + "update-doc/" + appDetailModel_globel.get_id();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    com.android.volley.Request.Method.PUT, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                if (response.has("data")) {
                                    Utils.setToast(activity, response.getString("message"));
                                    JSONObject jsonObject = response.getJSONObject("data");
                                    // On success the shared model is refreshed from the reply
                                    // before the screen closes.
                                    Utils.appDetailModel = gson.fromJson(jsonObject.toString(), AppDetailModel.class);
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
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));

                    return headers;
                }
            };
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException ex) {
        }
    }

    /**
     * Same PUT as CallUpdateAppDetailAPI but sent to the base URL u read from Firebase. A null
     * appDetailModel_globel is caught with a toast before anything is sent.
     */
    private void CallUpdateAppDetailAPI6000(AppDetailModel userModel, String u) {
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
            // Guard placed before the dialog so that a missing document leaves no spinner behind.
            if (appDetailModel_globel == null) {
                Utils.setToast(activity, getString(R.string.something_went_wrong));
                return;
            }
            Utils.ShowProgressDialog(activity, "Updating");
            // u is joined directly with "update-doc/" and the _id, so it must end with "/" for the
            // path to come out as base/update-doc/{id}.
            String url = u + "update-doc/" + appDetailModel_globel.get_id();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    com.android.volley.Request.Method.PUT, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                if (response.has("data")) {
                                    Utils.setToast(activity, response.getString("message"));
                                    JSONObject jsonObject = response.getJSONObject("data");
                                    // As in the other updates, the reply becomes
                                    // Utils.appDetailModel and the activity closes.
                                    Utils.appDetailModel = gson.fromJson(jsonObject.toString(), AppDetailModel.class);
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
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Utils.GetToken(activity));

                    return headers;
                }
            };
            // Same cache clearing and retry policy as the other requests: at most three attempts
            // of 5000 ms each.
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException ex) {
        }
    }

}
