/*
 * Reads the cached user JSON and counts the users whose plan key is empty. It shows that count as
 * "start___end" range labels through OptionListAdp. OptionClick opens NoUserUserActivity and
 * passes the label it is given as the "str" extra. createJson serialises the static
 * Utils.no_user_list, Utils.one_user_list and Utils.last_trans_list into one JSON object. The two
 * save methods write such an object either to the app's external files folder or to the shared
 * Downloads collection.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brarara.king_game.Adapters.OptionListAdp;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoUseListActivity extends AppCompatActivity {
    Activity activity;
    Toolbar toolbar;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    OptionListAdp optionListAdp;
    ProgressBar progressBar;
    private ArrayList<String> list_title = new ArrayList<>();
    /**
     * Used by createJson; LoadAllUsers makes its own Gson.
     */
    Gson gson = new Gson();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user);
        set_Toolbar();

        activity = this;
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        TextView textView = findViewById(R.id.tv_title);
        textView.setText("List");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        progressBar = findViewById(R.id.Progress);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        in_it();
        findViewById(R.id.add_admin).setVisibility(View.GONE);

        LoadAllUsers();

    }

    // Counts cached users without a plan key and lists them in ranges of 100
    private void LoadAllUsers() {
        // The list is cleared first, so a repeated call does not append the labels twice.
        list_title.clear();
        String str = Utils.GetString(activity, Utils.AllUsers);
        if (!str.equals("")) {
            try {
                JSONObject response = new JSONObject(str);
                Gson gson = new Gson();
                // Counts users whose plan key is the empty string.
                int c = 0;
                if (response.getBoolean("success")) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        UserModel userModel = gson.fromJson(object.toString(), UserModel.class);

                        if (userModel.getPlankey().equals("")) {
                            c++;
                        }
                    }
                    // The first label always spans all counted users, for example "0___250".
                    list_title.add("0" + "___" + c);
                    // Integer division keeps only full hundreds: c = 250 gives num = 2, so the
                    // labels "0___100" and "100___200" are added, and the last 50 fall only under
                    // the first label.
                    int num = c / 100;
                    for (int i = 0; i < num; i++) {
                        int d = i * 100;
                        int d1 = d + 100;
                        list_title.add(d + "___" + d1);
                    }
                    // The adapter from in_it holds list_title itself, so a notify is enough after
                    // filling it in place.
                    optionListAdp.notifyDataSetChanged();
                }


            } catch (Exception e) {

            }
        }

    }

    private void set_Toolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void in_it() {
        recyclerView = findViewById(R.id.RecyclerView);
        linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        optionListAdp = new OptionListAdp(activity, list_title);
        recyclerView.setAdapter(optionListAdp);
    }

    public void OptionClick(String model, int adapterPosition) {
        // The label text, such as "0___100", is the only data passed on.
        startActivity(new Intent(activity, NoUserUserActivity.class).putExtra("str", model));
    }

    public JSONObject createJson() {

        // Each element is turned into JSON by Gson and parsed back into a JSONObject, under the
        // keys "notrans", "onetrans" and "trans". An exception returns the object as filled so
        // far.
        JSONObject main_j = new JSONObject();
        try {

            JSONArray jsonArray = new JSONArray();
            JSONArray jsonArray2 = new JSONArray();
            JSONArray jsonArray3 = new JSONArray();
            for (int i = 0; i < Utils.no_user_list.size(); i++) {
                JSONObject jsonObject = new JSONObject(gson.toJson(Utils.no_user_list.get(i)));
                jsonArray.put(jsonObject);
            }
            for (int i = 0; i < Utils.one_user_list.size(); i++) {
                JSONObject jsonObject = new JSONObject(gson.toJson(Utils.one_user_list.get(i)));
                jsonArray2.put(jsonObject);
            }
            for (int i = 0; i < Utils.last_trans_list.size(); i++) {
                JSONObject jsonObject = new JSONObject(gson.toJson(Utils.last_trans_list.get(i)));
                jsonArray3.put(jsonObject);
            }


            main_j.put("notrans", jsonArray);
            main_j.put("onetrans", jsonArray2);
            main_j.put("trans", jsonArray3);
        } catch (Exception e) {

        }
        return main_j;
    }

    public File saveJsonToFile(Context context, JSONObject jsonObject) {
        // private directory
        File dir = context.getExternalFilesDir(null);

        // Adding Utils.Get_Date_Time3() to the name gives each export its own file when the values
        // differ.
        File file = new File(dir, "ts_data_" + Utils.Get_Date_Time3() + ".json");

        // Try-with-resources closes the stream. On failure the stack trace is printed and the File
        // is still returned, even though it may be missing or incomplete.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // toString(4) indents by four spaces, and getBytes uses the platform's default
            // charset.
            fos.write(jsonObject.toString(4).getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    public Uri saveJsonToDownloads(Context context, JSONObject jsonObject) {
        ContentValues values = new ContentValues();
        // MediaStore.Downloads exists only from API level 29; the display name is fixed for every
        // export.
        values.put(MediaStore.Downloads.DISPLAY_NAME, "ts_data.json");
        values.put(MediaStore.Downloads.MIME_TYPE, "application/json");

        // insert creates the Downloads entry and returns its Uri, which openOutputStream then
        // writes to.
        Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);

        try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
            os.write(jsonObject.toString(4).getBytes());
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;
    }

}
