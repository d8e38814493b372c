/*
 * Shows an admin the users of type User and lets them attach a payment QR image to one. LoadUsers
 * resets the shared user_list and page counter, then GetAllUserAPI requests one page at a time,
 * and each response starts the next request until page passes totalPages, after which ShowUsers
 * sorts and redraws. Searching swaps the RecyclerView's adapter between user_list and
 * search_user_list. The QR path keeps qrUserModel from SelectQR through the permission prompt, the
 * image picker (code 101), the cropper and the multipart upload, then sends the returned URL
 * through APICalling.CallUpdateUserAPI.
 */
package com.brarara.king_game.AdminModule;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.UserAdapter;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utilities.FileUtil;
import com.brarara.king_game.Utilities.ProgressRequestBody;
import com.brarara.king_game.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Admin list of every user of type User, loaded page by page from "get-all-user", newest
 * registration first, filtered in memory by name or phone. UserAdapter's "Add QR" option comes
 * back here through SelectQR: the picked image is cropped, uploaded, and its URL saved as the
 * user's user_payment_qr.
 */
public class AllUser_Activity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    Activity activity;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    UserAdapter userAdapter;
    Toolbar toolbar;
    SearchView searchView;
    MenuItem searchItem;
    SearchManager searchManager;
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    /**
     * Every page is appended here, and the adapter built in onCreate shows this same list, so
     * reloads clear it in place rather than assigning a new list.
     */
    public ArrayList<UserModel> user_list = new ArrayList<>();
    /**
     * Reused for each search: cleared before each filter, then handed to a new adapter when
     * anything matches.
     */
    private ArrayList<UserModel> search_user_list = new ArrayList<>();
    /**
     * page names the next page to request and starts at 1; totalPages is total_pages from the last
     * successful response and stays 0 until one arrives.
     */
    int page = 1, totalPages = 0;
    /**
     * The user whose QR is being replaced, kept across the permission, picker, crop and upload.
     */
    UserModel qrUserModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        activity = this;
        // Utils.userModel is a shared static field; it is read from Get_Current_User only when
        // nothing has set it yet.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        progressBar = findViewById(R.id.Progress);
        // One dialog is created here and reused for every QR upload.
        progressDialog = new ProgressDialog(activity);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("All Users");
        recyclerView = findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Created once here; SimpleSearch later replaces both this field and the RecyclerView's
        // adapter.
        userAdapter = new UserAdapter(activity, user_list);
        recyclerView.setAdapter(userAdapter);
        // ReadUserFileActivity uses the same layout and hides this button; here it is shown and
        // opens CreateUser in its "Add" mode.
        findViewById(R.id.add_admin).setVisibility(View.VISIBLE);
        findViewById(R.id.add_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 reloads the list in onActivityResult once the user is created.
                startActivityForResult(new Intent(activity, CreateUser.class).putExtra("type", "Add"), 0);
            }
        });
        LoadUsers();
    }

    /**
     * Starts a full reload: the list is emptied in place (the adapter holds it) and page 1 is
     * requested; GetAllUserAPI then chains through the remaining pages.
     */
    private void LoadUsers() {
        user_list.clear();
        userAdapter.notifyDataSetChanged();
        // The empty-list message stays hidden while loading, so it never shows over the spinner.
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // totalPages keeps the previous load's value until the first response of this load
        // overwrites it.
        page = 1;
        GetAllUserAPI();
    }

    private void GetAllUserAPI() {
        // One formatter per load, passed down the request chain to ShowUsers; it parses register
        // dates written as day-month-year with a 12-hour clock and AM/PM, using US month and
        // marker names.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
        JSONObject jsonObject = new JSONObject();
        try {
            // Asks the server only for accounts whose type is Utils.User.
            jsonObject.put("user_type", Utils.User);
            String url = Utils.BASE_URL + "get-all-user?page_no=" + page;
            // Incremented before the request is sent. With total_pages 3, requests go out for
            // pages 1, 2 and 3; after the third response page is 4, 4 <= 3 fails, and ShowUsers
            // runs.
            page++;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response", response.toString());
                            try {
                                Gson gson = new Gson();
                                // When success is false, only a toast is shown; the chain check
                                // below still runs with the old totalPages.
                                if (response.getBoolean("success")) {
                                    // optInt returns 0 when total_pages is missing, so such a
                                    // response ends the chain after this page.
                                    totalPages = response.optInt("total_pages");
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        user_list.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class));
                                    }
                                } else {
                                    Utils.setToast(activity, response.getString("message"));
                                }
                            } catch (Exception e) {
                                // A malformed page is reported by toast; rows added before the
                                // failure stay in user_list and the chain check still runs.
                                Utils.setToast(activity, e.toString());
                            }
                            // page already names the next page, so the chain runs until it passes
                            // the server's total_pages.
                            if (page <= totalPages) {
                                GetAllUserAPI();
                            } else {
                                ShowUsers(sdf);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error", error.toString());
                    // A network error, after retries, stops the chain; whatever pages already
                    // arrived are still sorted and shown.
                    ShowUsers(sdf);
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
            // Every cached response in the app-wide queue is dropped before each request is added.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // A 5 second timeout with up to 2 retries; a backoff multiplier of 1 doubles the
            // timeout on each retry, so 5 s, then 10 s, then 20 s.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Newest registration first, as in AllUserOfAgent_Activity. A date that fails to parse makes the
     * pair compare as equal.
     */
    private void ShowUsers(SimpleDateFormat sdf) {
        progressBar.setVisibility(View.GONE);
        Collections.sort(user_list, new Comparator<UserModel>() {
            public int compare(UserModel m1, UserModel m2) {
                try {
                    // m2 is parsed first so the comparison is reversed: a user registered at 10:00
                    // PM sorts above one registered at 09:00 PM on the same day.
                    return Long.compare(sdf.parse(m2.getRegisterdate()).getTime(), sdf.parse(m1.getRegisterdate()).getTime());
                } catch (Exception e) {
                    return 0;
                }
            }
        });
        userAdapter.notifyDataSetChanged();
        // The message shows only when no page added any user.
        findViewById(R.id.tv_no).setVisibility(user_list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        searchItem = menu.findItem(R.id.action_search);
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchItem.getActionView();
        // Ties the SearchView to this activity's searchable configuration from the search service.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        EditText txtSearch = searchView.findViewById(R.id.search_src_text);
        // setTextCursorDrawable with a resource id exists only from Android 10, so older devices
        // keep the default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            txtSearch.setTextCursorDrawable(R.drawable.cursor_color);
        }
        txtSearch.setHintTextColor(Color.LTGRAY);
        txtSearch.setTextColor(Color.WHITE);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);
        // The search field opens already expanded for typing, not as a collapsed icon.
        searchView.setIconified(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        SimpleSearch(query);
        // Returning false leaves the SearchView's own default submit handling in place after
        // filtering.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering runs on every keystroke, so results follow the text as it is typed.
        SimpleSearch(newText);
        return false;
    }

    /**
     * A case-insensitive substring match on name, then phone. The matches get a new adapter, so
     * user_list itself is never filtered; an empty query puts the full list back, and no match
     * keeps the current rows with a toast.
     */
    private void SimpleSearch(String newText) {
        // Both the query and the fields are trimmed and lowercased, so "  AB " and "ab" match the
        // same users.
        String text = newText.trim().toLowerCase();
        if (text.equals("")) {
            // A fresh adapter on the full list, which also undoes any earlier filtered adapter.
            userAdapter = new UserAdapter(activity, user_list);
            recyclerView.setAdapter(userAdapter);
            return;
        }
        search_user_list.clear();
        for (int i = 0; i < user_list.size(); i++) {
            // A substring match: the text 987 matches a phone of 9876543210 and also 1239870000,
            // unlike the prefix match in UserReferralStatementActivity's picker.
            if (user_list.get(i).getName().trim().toLowerCase().contains(text)
                    || user_list.get(i).getPhone().trim().toLowerCase().contains(text)) {
                search_user_list.add(user_list.get(i));
            }
        }
        if (search_user_list.size() > 0) {
            userAdapter = new UserAdapter(activity, search_user_list);
            recyclerView.setAdapter(userAdapter);
        } else {
            userAdapter.notifyDataSetChanged();
            Toast.makeText(activity, "No Person Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by UserAdapter's "Add QR" option.
     */
    public void SelectQR(UserModel model) {
        // Stored before the permission check, because the flow leaves this screen for the
        // permission prompt, picker and cropper, and uploadImage reads it only at the end.
        qrUserModel = model;
        if (checkPermission()) {
            select_images();
        } else {
            getpermission();
        }
    }

    public boolean checkPermission() {
        // From Android 13 image reading is granted by READ_MEDIA_IMAGES; earlier versions use
        // READ_EXTERNAL_STORAGE. getpermission branches the same way, so check and request name
        // the same permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        }
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void getpermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Request code 200 is the one onRequestPermissionsResult waits for.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 200);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because one permission is requested; a denial does
        // nothing and shows no message.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            select_images();
        }
    }

    public void select_images() {
        Intent imgIntent = new Intent();
        imgIntent.setType("image/*");
        imgIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(imgIntent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the CreateUser screen; a cancelled create leaves the list unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            LoadUsers();
        } else if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            // The picked image goes to the cropper; its result comes back with the cropper's
            // own request code.
            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setCropMenuCropButtonTitle("Done")
                    .setInitialCropWindowPaddingRatio(0).start(activity);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            // The URI of the cropped copy, not of the originally picked image.
            Uri resultUri = CropImage.getActivityResult(data).getUri();
            try {
                // An IOException here is only logged; the progress dialog is not yet shown, so
                // nothing is left on screen.
                File imageFile = FileUtil.from(activity, resultUri);
                uploadImage(imageFile);
            } catch (IOException e) {
                Log.e("sss", e.toString());
            }
        }
    }

    /**
     * The same multipart upload as AllWithdrawRequest_Activity's payout screenshot. On success
     * only the user id and the new URL are sent, so the update touches no other field.
     */
    private void uploadImage(File imageFile) {
        progressDialog.setTitle("Uploading Image");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Non-cancelable with a horizontal bar, so the admin sees 0 to 100 percent while the image
        // is sent.
        progressDialog.show();
        OkHttpClient client = new OkHttpClient();
        // runOnUiThread wraps the update so the dialog is changed on the main thread, whatever
        // thread reports the percentage.
        ProgressRequestBody imageBody = new ProgressRequestBody(imageFile, percentage -> runOnUiThread(() -> progressDialog.setProgress(percentage)));
        // One form part named "image", carrying the file's own name and the progress-reporting
        // body.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", imageFile.getName(), imageBody)
                .build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://backend.example/api/user/upload-image-general")
                .post(requestBody)
                .build();
        // enqueue sends asynchronously and OkHttp runs these callbacks on a background thread,
        // which is why both callbacks hop to the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The body is read here on the background thread, before switching, so no network
                // read happens on the main thread.
                String str_res = response.body().string();
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(str_res);
                        if (jsonObject.getBoolean("success")) {
                            String url = jsonObject.getString("imageUrl");
                            UserModel userModel = new UserModel();
                            userModel.setUserid(qrUserModel.getUserid());
                            userModel.setUser_payment_qr(url);
                            // A second progress dialog covers the user update after the upload
                            // dialog is dismissed.
                            Utils.ShowProgressDialog(activity, "Updating");
                            APICalling.CallUpdateUserAPI(activity, userModel, new Common.APISuccessListener() {
                                @Override
                                public void onSuccessReceived(String success) {
                                    Utils.HideProgressDialog(activity);
                                    // An empty string from the listener means the update failed.
                                    if (!success.equals("")) {
                                        // Only after the server confirms is the URL set on the
                                        // model passed to SelectQR.
                                        qrUserModel.setUser_payment_qr(url);
                                        Toast.makeText(activity, "Added Successfully", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Utils.setToast(activity, getString(R.string.something_went_wrong));
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(activity, "Upload Failed", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A reply that is not valid JSON or lacks success gives the same message
                        // as a rejected upload.
                        Toast.makeText(activity, "Upload Failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    // Network failure: the dialog is dismissed on the main thread and the QR is
                    // left unchanged.
                    Toast.makeText(activity, "Upload Failed", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }
}
