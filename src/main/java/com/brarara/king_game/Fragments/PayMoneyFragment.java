/*
 * Shows the deposit amount passed in the "am" argument together with a UPI id and QR image, and
 * collects a payment reference number, a payment screenshot, or both. On confirm it builds a
 * pending online deposit TransactionModel from the shared Utils.userModel. With no screenshot the
 * model goes straight to PostDepositAPI2; otherwise upload stores the image in Firebase Storage
 * first and posts with its download link. A successful post sends a notification to the admin or
 * the user's agent and pops the back stack. The picked image Uri lives in SelectedUri between the
 * picker result and the confirm tap.
 */
package com.brarara.king_game.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
import com.brarara.king_game.AppController;
import com.brarara.king_game.MainActivity;
import com.brarara.king_game.Model.AppDetailModel;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMoneyFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    View view;
    Activity activity;
    ImageView ic_qr, ic_screenshot;
    TextView tv_upi, tv_amount;
    EditText tv_upr_num;
    /**
     * Amount used for both the on-screen label and the transaction; stays "0" until onCreateView
     * reads the "am" argument.
     */
    String am = "0";
    /**
     * Horizontal progress dialog used only while a screenshot uploads; the submit step uses the
     * Utils progress dialog instead.
     */
    ProgressDialog progressDialog;

    public PayMoneyFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PayMoneyFragment.
     */
    public static PayMoneyFragment newInstance(String param1, String param2) {
        PayMoneyFragment fragment = new PayMoneyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created without newInstance, so both params
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_pay_money, container, false);
        activity = getActivity();
        progressDialog = new ProgressDialog(activity);
        tv_upi = view.findViewById(R.id.tv_upi);
        ic_qr = view.findViewById(R.id.ic_qr);
        tv_amount = view.findViewById(R.id.tv_amount);
        tv_upr_num = view.findViewById(R.id.tv_upr_num);
        ic_screenshot = view.findViewById(R.id.ic_screenshot);
        view.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String upr_id = tv_upr_num.getText().toString().trim();
                String screenshot = "";
                // At least one of reference number or screenshot is required. For example, an
                // empty reference with a picked image passes, and the transaction id is then
                // stored as an empty string.
                if (upr_id.equals("") && SelectedUri == null) {
                    tv_upr_num.setError(getString(R.string.Enter_UPR));
                    tv_upr_num.requestFocus();
                    Toast.makeText(activity, getString(R.string.Add_Payment_Screenshot), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The local content Uri is kept only for now; upload replaces it with the storage
                // download link before posting.
                if (SelectedUri != null) {
                    screenshot = SelectedUri.toString();
                }

                String date = Utils.Get_Date();
                // Positional fields: amount, user id, date, a key from Utils.Get_Key, screenshot,
                // online mode, pending status, an empty value, deposit type and the user's current
                // balance.
                TransactionModel transactionModel = new TransactionModel(am, Utils.userModel.getUserid(), date ,
                        Utils.Get_Key(), screenshot, Utils.Online,
                        Utils.Pending, "", Utils.Deposit, Utils.userModel.getBalance());
                transactionModel.setTransaction_id(upr_id);
                // Users whose phone is an empty string get their email stored in the phone field
                // instead.
                if (Utils.userModel.getPhone().equals("")) {
                    transactionModel.setPhoneNumber(Utils.userModel.getEmail());
                } else {
                    transactionModel.setPhoneNumber(Utils.userModel.getPhone());
                }
                transactionModel.setUserName(Utils.userModel.getName());
                transactionModel.setTime(Utils.Get_Time());
                transactionModel.setWithdraw_com("0");
                transactionModel.setMonth(Utils.Get_MonthFromDate(date));
                transactionModel.setOffer_am("0");
                // String concatenation turns a null agent type into the text "null" rather than
                // failing.
                transactionModel.setTransfer_to("" + Utils.userModel.getAgent_type());
                transactionModel.setTransfer_from("" + Utils.User);
                transactionModel.setIfsc_code("");
                // Without a screenshot there is nothing to upload, so the request is posted
                // directly.
                if (SelectedUri == null) {
                    PostDepositAPI2(transactionModel);
                } else {
                    upload(SelectedUri, transactionModel);
                }
            }
        });

        ic_screenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only once permission is held; otherwise a request is made and
                // onRequestPermissionsResult opens the picker after a grant.
                if (checkPermission())
                    select_thumbnail();
                else
                    getpermission();
            }
        });
        // SetDetail starts asynchronous requests that write into tv_upi and ic_qr, so those views
        // must already be bound above.
        SetDetail();
        // The amount comes from an "am" key, not from ARG_PARAM1 or ARG_PARAM2, so the caller must
        // supply arguments containing it.
        am = getArguments().getString("am");
        tv_amount.setText(" ₹ " + am);
        return view;
    }

    /**
     * Confirm is disabled while the request is in flight so repeated taps cannot submit
     * duplicates, and it is re-enabled in both branches. A non-empty reply counts as accepted.
     */
    private void PostDepositAPI2(TransactionModel userModel) {
        view.findViewById(R.id.btnConfirm).setEnabled(false);
        APICalling.CallAddTransactionAPI2(activity, userModel, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (!success.equals("")) {
                    Utils.setToast(activity, "Request Submited");
                    Utils.HideProgressDialog(activity);
                    // The notification goes out before the back stack is popped. getActivity() is
                    // cast to MainActivity, so the fragment must be hosted there.
                    SendNotification();
                    ((MainActivity) getActivity()).getSupportFragmentManager().popBackStack();
                    view.findViewById(R.id.btnConfirm).setEnabled(true);
                } else {
                    Utils.HideProgressDialog(activity);
                    view.findViewById(R.id.btnConfirm).setEnabled(true);
                }
            }
        });
    }

    /**
     * Serializes the model with Gson into a JSON body and POSTs it to BASE_URL + "addTransaction"
     * with a bearer token. The reply's "success" flag chooses between popping the screen and only
     * showing the server message. If the Gson-to-JSONObject conversion throws, the method returns
     * silently before any dialog is shown.
     */
    private void PostDepositAPI(TransactionModel userModel) {
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(gson.toJson(userModel));
            Log.e("data", jsonObject.toString());
            Utils.ShowProgressDialog(activity, getString(R.string.Validating));
            String url = Utils.BASE_URL + "addTransaction";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            Utils.HideProgressDialog(activity);
                            try {
                                Gson gson = new Gson();
                                if (response.getBoolean("success")) {
                                    Utils.setToast(activity, response.getString("message"));
                                    SendNotification();
                                    ((MainActivity) getActivity()).getSupportFragmentManager().popBackStack();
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
            // The whole shared request-queue cache is cleared, not just entries for this URL.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Each attempt has a 5000 ms timeout, with up to 2 retries at the default backoff
            // multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException e) {

        }
    }

    /**
     * Writes the chosen method label ("UPI", "Paytm", "Phonepe", "GPay" or "Bank") into the given
     * TextView and dismisses the dialog. Cancel and continue only dismiss it, and the TextView's
     * error is cleared as soon as the dialog opens.
     */
    public void ShowMethodDialog(TextView textView) {
        Dialog dialog;
        dialog = new Dialog(activity);
        Dialog dialog_cate = dialog;
        View v = getLayoutInflater().inflate(R.layout.dialog_select_payment_method, null);
        v.findViewById(R.id.tv_upi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText("UPI");
                dialog_cate.dismiss();

            }
        });

        v.findViewById(R.id.tv_paytm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText("Paytm");
                dialog_cate.dismiss();

            }
        });

        v.findViewById(R.id.tv_phonepe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText("Phonepe");
                dialog_cate.dismiss();

            }
        });

        v.findViewById(R.id.tv_gp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText("GPay");
                dialog_cate.dismiss();
            }
        });

        v.findViewById(R.id.tv_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText("Bank");
                dialog_cate.dismiss();
            }
        });

        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog_cate.dismiss();
            }
        });

        v.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog_cate.dismiss();
            }
        });

        // The no-title feature has to be requested before setContentView, or Android rejects the
        // call.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cate.setContentView(v);
        dialog_cate.show();
        // Window background and gravity are set after show(), so the dialog's window is already
        // attached.
        dialog_cate.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_cate.getWindow().setGravity(Gravity.CENTER);
        textView.setError(null);
    }


    /**
     * A null or empty agent type, or one equal to Utils.Admin, shows the admin payment details;
     * any other value shows the agent's. For example, null shows the admin QR.
     */
    private void SetDetail() {
        if (Utils.userModel.getAgent_type() != null) {
            if (!Utils.userModel.getAgent_type().equals("")) {
                if (Utils.userModel.getAgent_type().equals(Utils.Admin)) {
                    SetAdminQR();
                } else {
                    SetAgentQR();
                }
            } else {
                SetAdminQR();
            }
        } else {
            SetAdminQR();
        }

    }

    /**
     * Uses the same agent-type decision as SetDetail, but picks the notification target:
     * Utils.Admin, or the user's agent id for agent-linked users.
     */
    private void SendNotification() {
        if (Utils.userModel.getAgent_type() != null) {
            if (!Utils.userModel.getAgent_type().equals("")) {
                if (Utils.userModel.getAgent_type().equals(Utils.Admin)) {
                    CreateNotification("Add Request from " + Utils.userModel.getName(), "Add request", Utils.Admin);
                } else {
                    CreateNotification("Add Request from " + Utils.userModel.getName(), "Add request", Utils.userModel.getAgent_id());
                }
            } else {
                CreateNotification("Add Request from " + Utils.userModel.getName(), "Add request", Utils.Admin);
            }
        } else {
            CreateNotification("Add Request from " + Utils.userModel.getName(), "Add request", Utils.Admin);
        }
    }

    /**
     * Fetches app details by key and parses them into an AppDetailModel. UPI text and QR image are
     * each updated only if present, and an empty reply falls back to the admin details.
     */
    private void SetAgentQR() {
        APICalling.CallAppDetailByKeyAPI(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (!success.equals("")) {
                    Gson gson = new Gson();
                    AppDetailModel appDetailModel = gson.fromJson(success, AppDetailModel.class);
                    if (appDetailModel.getOnlineupi() != null) {
                        tv_upi.setText(appDetailModel.getOnlineupi());
                    }
                    if (appDetailModel.getUpiqr() != null) {
                        Glide.with(activity).load(appDetailModel.getUpiqr()).into(ic_qr);
                    }

                } else {
                    SetAdminQR();
                }
            }
        });
    }

    /**
     * Shows the cached Utils.appDetailModel at once, then calls CallAppDetailAPI. On a non-empty
     * reply the callback reads Utils.appDetailModel again rather than parsing the reply string.
     */
    private void SetAdminQR() {
        if (Utils.appDetailModel != null) {
            if (Utils.appDetailModel.getOnlineupi() != null) {
                tv_upi.setText(Utils.appDetailModel.getOnlineupi());
            }
            if (Utils.appDetailModel.getUpiqr() != null) {
                Glide.with(activity).load(Utils.appDetailModel.getUpiqr()).into(ic_qr);
            }
        }
        APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (!success.equals("")) {
                    if (Utils.appDetailModel != null) {
                        if (Utils.appDetailModel.getOnlineupi() != null) {
                            tv_upi.setText(Utils.appDetailModel.getOnlineupi());
                        }
                        if (Utils.appDetailModel.getUpiqr() != null) {
                            Glide.with(activity).load(Utils.appDetailModel.getUpiqr()).into(ic_qr);
                        }
                    }
                }
            }
        });
    }

    /**
     * Set by onActivityResult and cleared only after a successful upload and post, so a failed
     * upload keeps the image for another try.
     */
    Uri SelectedUri = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code passed by select_thumbnail; results without data leave the
        // previous selection unchanged.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    SelectedUri = uri;
                    ic_screenshot.setImageURI(uri);
                    ic_screenshot.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Uploads the screenshot, then fetches its download URL, stores that on the model and posts
     * the deposit. A failure at either step only closes the dialog, so no deposit is posted. The
     * dialog cannot be cancelled, which keeps the user on this screen until the upload finishes or
     * fails.
     */
    public void upload(Uri urifile, TransactionModel transactionModel) {
        progressDialog.setTitle(getString(R.string.UploadingScreenshot));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        // Storage path is AppName_Ref/PaymentScreenShot/<transaction key>, so each transaction key
        // maps to one file.
        final StorageReference filename = FirebaseStorage.getInstance().getReference(Utils.AppName_Ref).child("PaymentScreenShot").child(transactionModel.getKey());
        filename.putFile(urifile).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                filename.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        String link = uri.toString();
                        transactionModel.setScreenshot(link);
                        PostDepositAPI2(transactionModel);
                        progressDialog.dismiss();
                        SelectedUri = null;
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressDialog.dismiss();
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                progressDialog.dismiss();
            }
        }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot snapshot) {
                // Multiplying by 100 before dividing keeps integer division from truncating to 0.
                // For example, 512 of 2048 bytes gives 51200 / 2048 = 25 percent.
                progressDialog.setProgress((int) ((100 * snapshot.getBytesTransferred()) / snapshot
                        .getTotalByteCount()));
            }
        });
    }

    /**
     * Opens any app that can return an image; the result comes back to onActivityResult under
     * request code 111.
     */
    public void select_thumbnail() {
        Intent imgintent = new Intent();
        imgintent.setType("image/*");
        imgintent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(imgintent, 111);
    }

    /**
     * On API 33 and up only READ_MEDIA_IMAGES is needed; below that, both read and write external
     * storage must be granted.
     */
    public boolean checkPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED);
        } else {
            return (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * On API 33+ without media access, the request goes through the activity with code 200.
     * Otherwise the fragment requests the legacy read and write permissions with the same code.
     */
    public void getpermission() {
        int imagePermissionRead = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_MEDIA_IMAGES);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && imagePermissionRead != PackageManager.PERMISSION_GRANTED) { //ANDROID 13
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES}, 200);
        } else {
            requestPermissions(new String[]
                    {android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                // Only the first result is checked; on the legacy path that is
                // READ_EXTERNAL_STORAGE, so a denied write permission does not stop the picker. An
                // empty result array, as after a cancelled prompt, does nothing.
                if (grantResults.length > 0) {
                    boolean READ_EXTERNAL_STORAGE =
                            grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (READ_EXTERNAL_STORAGE) {
                        select_thumbnail();
                    }
                }
                break;
        }
    }

    /**
     * Builds a payload with type "Notification", title, message and target id, and hands it to
     * Utils.notifiy. A JSONException is only printed.
     */
    private void CreateNotification(String noti_text, String title1, String id) {
        JSONObject notify = new JSONObject();
        String title = title1;
        String msg = noti_text;
        JSONObject data = notify;
        try {

            data.put("NotificationType", "Notification");
            data.put("title", title);
            data.put("msg", msg);
            data.put("id", id);
            Utils.notifiy(data, activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
