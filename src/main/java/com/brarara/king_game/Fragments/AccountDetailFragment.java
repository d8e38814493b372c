/*
 * Edits the cached user's payout fields and keeps them in step with the server. onCreateView makes
 * sure the shared Utils.userModel is loaded and fills every field from it, with null shown as
 * empty. A tap on the QR image opens an image picker. onActivityResult passes the picked file to
 * UploadQR, which posts it with OkHttp. A good reply only changes qr_url and the preview.
 * SaveDetail sends all fields plus qr_url through APICalling.CallUpdateUserAPI. It copies them
 * into the cached user and stores it only when the reply is not empty. A QR that was uploaded but
 * not saved is therefore lost when the screen closes.
 */
package com.brarara.king_game.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.brarara.king_game.APICalling;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utilities.FileUtil;
import com.brarara.king_game.Utils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The user's payout details used by withdraw requests: UPI, Paytm, PhonePe and GPay numbers, bank
 * name, account number and IFSC, and a payment QR image (tap the QR to pick one; it is uploaded to
 * the image host). Save writes them to the user's record.
 */
public class AccountDetailFragment extends Fragment {

    /**
     * Request code that lets onActivityResult tell the picker's result apart from others reaching
     * this fragment.
     */
    private static final int PICK_QR = 101;
    View view;
    Activity activity;
    EditText tv_upi, tv_paytm, tv_phonepe, tv_gp, tv_bank_name, tv_accno, tv_ifsc;
    ImageView ic_qr;
    /**
     * Holds the QR link between loading, upload and save; an empty string means there is no QR,
     * and SaveDetail sends it as it is.
     */
    String qr_url = "";

    public AccountDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account_detail, container, false);
        activity = getActivity();
        // The shared static user is loaded here first when it is still null, because every field
        // below and both save paths read from it.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        UserModel user = Utils.userModel;
        tv_upi = view.findViewById(R.id.tv_upi);
        tv_paytm = view.findViewById(R.id.tv_paytm);
        tv_phonepe = view.findViewById(R.id.tv_phonepe);
        tv_gp = view.findViewById(R.id.tv_gp);
        tv_bank_name = view.findViewById(R.id.tv_bank_name);
        tv_accno = view.findViewById(R.id.tv_accno);
        tv_ifsc = view.findViewById(R.id.tv_ifsc);
        ic_qr = view.findViewById(R.id.ic_qr);
        tv_upi.setText(Text(user.getUpi()));
        tv_paytm.setText(Text(user.getPaytm()));
        tv_phonepe.setText(Text(user.getPhonepe()));
        tv_gp.setText(Text(user.getGpay()));
        tv_bank_name.setText(Text(user.getBankname()));
        tv_accno.setText(Text(user.getAccountnumber()));
        tv_ifsc.setText(Text(user.getIfsccode()));
        // Text maps null to "", so the equals check never meets null and Glide only runs for a
        // real link.
        qr_url = Text(user.getUser_payment_qr());
        if (!qr_url.equals("")) {
            Glide.with(activity).load(qr_url).into(ic_qr);
        }
        ic_qr.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_QR));
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> SaveDetail());
        return view;
    }

    private static String Text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing Intent or an Intent without a Uri is ignored without any
        // message.
        if (requestCode == PICK_QR && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                // If turning the Uri into a File fails, no request is sent and the failure toast
                // is shown.
                UploadQR(FileUtil.from(activity, data.getData()));
            } catch (IOException e) {
                Utils.setToast(activity, "Upload Failed");
            }
        }
    }

    private void UploadQR(File imageFile) {
        Utils.ShowProgressDialog(activity, "Uploading Image");
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", imageFile.getName(), RequestBody.create(MediaType.parse("image/*"), imageFile))
                .build();
        Request request = new Request.Builder()
                .url("https://backend.example/api/user/upload-image-general")
                .post(requestBody)
                .build();
        // OkHttp runs these callbacks on a background thread, so every dialog, toast and view
        // change goes through runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The body is read before switching threads, since string() reads from the network
                // and must not run on the main thread.
                String body = response.body().string();
                activity.runOnUiThread(() -> {
                    Utils.HideProgressDialog(activity);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // Only JSON with success true and an imageUrl returns early; a false flag,
                        // a missing key or unparsable text all drop to the failure toast below.
                        if (jsonObject.getBoolean("success")) {
                            qr_url = jsonObject.getString("imageUrl");
                            Glide.with(activity).load(qr_url).into(ic_qr);
                            Utils.setToast(activity, "QR Uploaded, Save To Keep It");
                            return;
                        }
                    } catch (Exception ignored) {
                    }
                    Utils.setToast(activity, "Upload Failed");
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(() -> {
                    Utils.HideProgressDialog(activity);
                    Utils.setToast(activity, "Upload Failed");
                });
            }
        });
    }

    private void SaveDetail() {
        // A fresh model carries only the user id and the payout fields, so the update holds just
        // what this screen edits.
        UserModel model = new UserModel();
        model.setUserid(Utils.userModel.getUserid());
        model.setUpi(tv_upi.getText().toString().trim());
        model.setPaytm(tv_paytm.getText().toString().trim());
        model.setPhonepe(tv_phonepe.getText().toString().trim());
        model.setGpay(tv_gp.getText().toString().trim());
        model.setBankname(tv_bank_name.getText().toString().trim());
        model.setAccountnumber(tv_accno.getText().toString().trim());
        // The IFSC code is sent in upper case whatever the user typed.
        model.setIfsccode(tv_ifsc.getText().toString().trim().toUpperCase());
        model.setUser_payment_qr(qr_url);
        Utils.ShowProgressDialog(activity, "Updating");
        APICalling.CallUpdateUserAPI(activity, model, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                Utils.HideProgressDialog(activity);
                // An empty reply is treated as failure, and in that case the cached user is left
                // as it was.
                if (!success.equals("")) {
                    // The saved values are copied onto the cached user instead of replacing it, so
                    // fields this screen does not edit, such as the balance, stay as they were
                    // before it is stored as JSON under "User".
                    UserModel user = Utils.userModel;
                    user.setUpi(model.getUpi());
                    user.setPaytm(model.getPaytm());
                    user.setPhonepe(model.getPhonepe());
                    user.setGpay(model.getGpay());
                    user.setBankname(model.getBankname());
                    user.setAccountnumber(model.getAccountnumber());
                    user.setIfsccode(model.getIfsccode());
                    user.setUser_payment_qr(model.getUser_payment_qr());
                    Utils.StoreString(activity, "User", new Gson().toJson(user));
                    Utils.setToast(activity, "Saved");
                } else {
                    Utils.setToast(activity, "Something went wrong");
                }
            }
        });
    }
}
