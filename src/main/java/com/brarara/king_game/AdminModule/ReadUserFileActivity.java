package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brarara.king_game.Adapters.UserAdapter;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads back the newest export that NoUserUserActivity / NoUseListActivity saved as
 * ts_data_<time>.json in the app's external files folder, and lists its "notrans" users (the users
 * without any transaction) with UserAdapter. When one of them is deleted from the list, the file is
 * rewritten without that user, so a later read shows only who is left.
 */
public class ReadUserFileActivity extends AppCompatActivity {

    Activity activity;
    RecyclerView recyclerView;
    UserAdapter userAdapter;
    public ArrayList<UserModel> user_list = new ArrayList<>();
    File file;
    JSONObject root;
    Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user);
        activity = this;
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("No Transaction User (File)");
        findViewById(R.id.add_admin).setVisibility(View.GONE);
        findViewById(R.id.Progress).setVisibility(View.GONE);
        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        userAdapter = new UserAdapter(activity, user_list);
        recyclerView.setAdapter(userAdapter);
        ReadFile();
    }

    /**
     * Picks the most recently written ts_data_*.json and loads its "notrans" array.
     */
    private void ReadFile() {
        // listFiles returns null when the folder can't be listed, hence the check below.
        File[] files = getExternalFilesDir(null).listFiles((dir, name) -> name.startsWith("ts_data_") && name.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                // The latest lastModified wins, and on equal times the first listed file is kept.
                // Because updatefile rewrites the chosen file, that file stays the newest.
                if (file == null || f.lastModified() > file.lastModified()) {
                    file = f;
                }
            }
        }
        if (file == null) {
            findViewById(R.id.tv_no).setVisibility(View.VISIBLE);
            Toast.makeText(activity, "No File Found", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // root is kept whole, so updatefile can write back every other array unchanged.
            root = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONArray jsonArray = root.getJSONArray("notrans");
            for (int i = 0; i < jsonArray.length(); i++) {
                user_list.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), UserModel.class));
            }
        } catch (Exception e) {
            Utils.setToast(activity, e.toString());
        }
        userAdapter.notifyDataSetChanged();
        findViewById(R.id.tv_no).setVisibility(user_list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by UserAdapter after it deleted a user at the server and removed the row from its own
     * list (which is user_list itself, so the remove below then finds nothing). The other arrays of
     * the file are kept as they were.
     */
    public void updatefile(int position, UserModel model) {
        user_list.remove(model);
        try {
            // Rebuilt from user_list, so the file's notrans holds exactly the rows still listed.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < user_list.size(); i++) {
                jsonArray.put(new JSONObject(gson.toJson(user_list.get(i))));
            }
            root.put("notrans", jsonArray);
            // FileOutputStream truncates the file first, and try-with-resources closes it even if
            // the write throws. getBytes() uses the platform charset, which is UTF-8 on Android
            // and so matches the UTF-8 read.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(root.toString(4).getBytes());
                fos.flush();
            }
        } catch (Exception e) {
            Log.e("updatefile", e.toString());
        }
    }
}
