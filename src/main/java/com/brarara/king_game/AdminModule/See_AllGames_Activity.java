/*
 * Lets a privileged user list, add, edit, delete, reorder and switch off game entries, with each
 * entry's schedule, rate, flags and image. GetAllGamesAPI loads the entries from the server into
 * the shared list, sorts them by their order value and binds them to an AllGamesAdapter with
 * drag-to-reorder attached. Update_Product or the add button open one form dialog whose submit
 * builds a GameModel and sends it to the create or update endpoint. A picked image is uploaded to
 * Firebase Storage and its link written to the Realtime Database. DialogSetOrder saves the dragged
 * order by sending one entry at a time through UpdateGameOrder.
 */
package com.brarara.king_game.AdminModule;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.AllGamesAdapter;
import com.brarara.king_game.AppController;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utilities.TimeHelper;
import com.brarara.king_game.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class See_AllGames_Activity extends AppCompatActivity {

    RecyclerView recyclerView;
    AllGamesAdapter allProductsAdapter;
    DatabaseReference GamesRef,ResultRef;
    Activity activity;
    /**
     * Count of fetched entries whose gameOff flag is true; GetAllGamesAPI compares it with the
     * number of fetched entries to decide whether the switch box shows checked.
     */
    int c=0;
    /**
     * Backing list shared with the adapter: filled by the fetch, reordered by drags, appended to
     * on add, replaced at p on update and shrunk on delete, so every change here must be followed
     * by the matching adapter notify call.
     */
    ArrayList<GameModel> list = new ArrayList<>();
    /**
     * gamedialog holds the open add/update form so the create and update responses can dismiss it
     * once the server reports success.
     */
    Dialog dialog,gamedialog;
    /**
     * Entry being edited; Update_Product sets it before opening the form, the form prefill and the
     * update branch read it, and a successful update response sets it back to null.
     */
    GameModel UpdatedproductModel;
    /**
     * Adapter position of the entry being edited, -1 when none; the update response writes the new
     * model into the list at this index.
     */
    int p=-1;
    /**
     * Kept as a field so onActivityResult can show the picked image in whichever form dialog is
     * currently open.
     */
    ImageView imageView;
    /**
     * Image chosen in the picker, null until one is picked; a non-null value makes the update
     * submit start an upload, and a finished upload sets it back to null.
     */
    Uri SelectedUri = null;
    /**
     * Shared progress dialog; upload later gives it a title and horizontal style and drives its
     * percentage.
     */
    ProgressDialog progressDialog;
    CheckBox switch_game_off;
    String User_ID;
    /**
     * Drag flags allow moving rows up and down; the swipe flags are 0, so swipe never triggers.
     */
    ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Swaps the two entries and renumbers only those two with their new indexes. Example:
            // dragging row 2 onto row 3 swaps them, then the entry now at 2 gets order "2" and the
            // one at 3 gets "3". Nothing is sent to the server until DialogSetOrder runs.
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            Collections.swap(list, from, to);
            list.get(from).setOrder(""+from);
            list.get(to).setOrder(""+to);
            allProductsAdapter.notifyItemMoved(from, to);
            // Rebinds every row between the two positions so their displayed order values match;
            // for from=2 and to=3 this is start 2, count 2.
            allProductsAdapter.notifyItemRangeChanged(Math.min(from, to), Math.abs(from-to)+1);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) { }
        @Override
        public boolean isLongPressDragEnabled() {
            return true;}

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_games);
        activity = this;

        // Restores the signed-in user when the static copy is empty; Delete_Product and
        // DialogSetOrder read its user type and would fail on null.
        if(Utils.userModel==null){
            Utils.userModel = Utils.Get_Current_User(activity);
        }
        // Requests app details with a callback that ignores the result.
        APICalling.CallAppDetailAPI(activity,success -> {

        });

        // GamesRef supplies push keys for new entries; upload and GameOnOff build the same Games
        // path again for their writes.
        GamesRef=FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games);
        ResultRef= FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.GamesResults);

        // Created once here and reused by upload.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending");
        progressDialog.setCancelable(false);
        switch_game_off = findViewById(R.id.switch_game_off);

        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Back arrow closes the screen.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.add_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Add_Product_Dialog("Add");
            }
        });
        // Opens the confirmation that saves the current row order to the server.
        findViewById(R.id.ic_set_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSetOrder();
            }
        });
        // First load; it also creates the adapter and attaches the drag helper once data arrives.
        GetAllGamesAPI();


        // The switch stays hidden, though the fetch and UpdateSwitch still set its checked state.
        findViewById(R.id.switch_game_off).setVisibility(View.GONE);

        switch_game_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.size();
            }
        });

    }
    /**
     * Clears the list and binds an empty adapter first, so the screen is empty while the request
     * runs. The GET response replaces the adapter with a sorted, filled one and attaches the drag
     * helper.
     */
    private void GetAllGamesAPI() {
        list.clear();

        allProductsAdapter=new AllGamesAdapter(this,list);
        recyclerView.setAdapter(allProductsAdapter);
        JSONObject jsonObject=new JSONObject();
        try{
            // Shown here and hidden in the success listener.
            Utils.ShowProgressDialog(activity,getString(R.string.Loading));
            String url= Utils.BASE_URL+"get-game";
            JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url,jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response",response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        Gson gson=new Gson();
                          // The server wraps results as success plus data; on false the server's
                          // message is shown instead.
                          if(response.getBoolean("success"))
                          {
                              JSONArray jsonArray=response.getJSONArray("data");
                              for (int i=0;i<jsonArray.length();i++){
                                  // Each element of data is mapped to GameModel by Gson using
                                  // matching field names.
                                  GameModel userModel=gson.fromJson(jsonArray.getJSONObject(i).toString(),GameModel.class);
                                  list.add(userModel);
                                  if(userModel.getGameOff()){
                                      c++;
                                  }
                              }
                              // Checked when the off count equals the number of fetched entries,
                              // meaning all of them are off.
                              if(c==jsonArray.length()){
                                  switch_game_off.setChecked(true);
                              }
                              else {
                                  switch_game_off.setChecked(false);
                              }

                              // Sort games by their display order
                              Collections.sort(list, new Comparator<GameModel>() {
                                  @Override
                                  public int compare(GameModel o1, GameModel o2) {
                                      // Orders are stored as strings, so they are compared as
                                      // numbers after conversion. Example: orders "2", "10", "1"
                                      // sort to 1, 2, 10, whereas string order would give "1",
                                      // "10", "2".
                                      int n1 = Utils.GetINT(o1.getOrder());
                                      int n2 = Utils.GetINT(o2.getOrder());
                                      if(n1>n2){
                                          return 1;
                                      }
                                      if(n1<n2){
                                          return -1;
                                      }
                                      return 0;
                                  }
                              });

                              // A fresh adapter over the sorted list replaces the empty one bound
                              // before the request.
                              allProductsAdapter = new AllGamesAdapter(See_AllGames_Activity.this, list);
                              recyclerView.setAdapter(allProductsAdapter);

                              // The helper uses the callback field, which swaps entries inside
                              // this list and notifies the adapter.
                              ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                              itemTouchHelper.attachToRecyclerView(recyclerView);
                          }
                          else
                          {
                              Utils.setToast(activity,response.getString("message"));
                          }
                    }catch (Exception e){
                        // Any parse failure is shown to the user as the exception text.
                        Utils.setToast(activity,e.toString());
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures are only logged.
                    Log.e("error",error.toString());

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String,String> headers=new HashMap<>();
                    headers.put("Content-Type","application/json");
                    headers.put("Authorization","Bearer "+Utils.GetToken(activity));
                    return headers;
                }
            };

            // Clearing the Volley cache keeps the GET from being answered with a stored earlier
            // response.
            AppController.getInstance().getRequestQueue().getCache().clear();
            // Timeout 5000 ms with 2 retries at the default multiplier of 1, so up to three
            // attempts, with the timeout growing to 10000 ms and then 20000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The request goes to the AppController queue whose cache was cleared above.
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);

        }catch (Exception e){

        }

    }

    /**
     * b true means switch every entry off and b false means switch them on. The question asked
     * matches b, and only the Yes button writes anything.
     */
    public void GameOnOff(boolean b){
        String message = "Are you sure you want to On All Games?";
        if(b)
        {
             message = "Are you sure you want to Off All Games?";
        }
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        for(int i=0;i<list.size();i++){
                            // Writes gameOff straight into the Realtime Database under each
                            // entry's key and mirrors it in the local model; no server API call is
                            // made here.
                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games).child(list.get(i).getKey()).child("gameOff").setValue(b);
                            list.get(i).setGameOff(b);

                        }
                        // One full refresh after the loop, because every row's flag may have
                        // changed.
                        allProductsAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // No puts the box back to the opposite of b, the state before the tap.
                        switch_game_off.setChecked(!b);
                    }
                }).show();
    }

    /**
     * Builds one form for two modes: type "Add" creates a new entry, and any other value edits
     * UpdatedproductModel and prefills the form from it. The Continue handler checks the fields,
     * turns start time plus duration into the entry's time strings and calls the create or update
     * API.
     */
    public void Show_Add_Product_Dialog(String type) {
        View v = getLayoutInflater().inflate(R.layout.add_game_dialog,null);

        imageView = v.findViewById(R.id.imageView);
        TextView tv_disclimar = v.findViewById(R.id.tv_disclimar);
        TextView tv_continue = v.findViewById(R.id.tv_continue);
        EditText tv_name = v.findViewById(R.id.tv_name);
        EditText tv_short_name = v.findViewById(R.id.tv_short_name);
        EditText tv_rate = v.findViewById(R.id.tv_rate);
        EditText tv_order = v.findViewById(R.id.tv_order);
        EditText tv_harup_rate = v.findViewById(R.id.tv_harup_rate);
        TextView tv_start_time = v.findViewById(R.id.tv_start_time);
        TextView tv_end_time = v.findViewById(R.id.tv_end_time);
        TextView tv_enter_hours = v.findViewById(R.id.tv_enter_hours);
        TextView tv_result_time = v.findViewById(R.id.tv_result_time);
        CheckBox check_sunday = v.findViewById(R.id.check_sunday);
        CheckBox check_result_off = v.findViewById(R.id.check_result_off);
        CheckBox check_game_hide = v.findViewById(R.id.check_game_hide);
        CheckBox check_night_game = v.findViewById(R.id.check_night_game);
        // This calendar is not read anywhere in the dialog.
        final Calendar myCalendar = Calendar.getInstance();

        // Without storage permission it asks for it first, and onRequestPermissionsResult opens
        // the picker if the user grants it.
        v.findViewById(R.id.tv_sel_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPermission()) {
                    getpermission();
                } else {
                    select_thumbnail();
                }
            }
        });
        // The time fields are filled through a picker as "hh:mm AM/PM" by SetTime and GetTime,
        // which is the form the submit parser expects.
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetTime(tv_start_time);
            }
        });
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetTime(tv_end_time);
            }
        });
        tv_result_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetTime(tv_result_time);
            }
        });

        if (type.equals("Add")) {
            tv_disclimar.setText("Add New Game");
            tv_continue.setText(type);
        } else {
            // Prefill runs inside try, so a missing or badly formed field stops the prefill at
            // that point without an error.
            try {
                tv_disclimar.setText("Update Game");
                tv_continue.setText(type);
                tv_name.setText(UpdatedproductModel.getName());
                tv_rate.setText(UpdatedproductModel.getRate());
                if (UpdatedproductModel.getResult_time() != null)
                    tv_result_time.setText(UpdatedproductModel.getResult_time());
                if (UpdatedproductModel.getOrder() != null)
                    tv_order.setText(UpdatedproductModel.getOrder());
                // time12 holds "start-end", so "10:00 AM-02:00 PM" splits into "10:00 AM" and
                // "02:00 PM". A value without "-" throws here and leaves the rest of the form
                // unfilled.
                tv_start_time.setText(UpdatedproductModel.getTime12().split("-")[0].trim());
                tv_end_time.setText(UpdatedproductModel.getTime12().split("-")[1].trim());
                if (UpdatedproductModel.getGante() != null)
                    tv_enter_hours.setText(UpdatedproductModel.getGante());

                if (UpdatedproductModel.getImagelink() != null) {
                    Glide.with(activity).load(UpdatedproductModel.getImagelink()).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(activity, FullImageActivity.class).putExtra("link", UpdatedproductModel.getImagelink()));
                        }
                    });
                }

                // Shows the stored duration as hours.minutes, for example gante "04" and minutes
                // "30" give "04.30".
                if (UpdatedproductModel.getMinutes() != null && UpdatedproductModel.getGante() != null) {
                    tv_enter_hours.setText(UpdatedproductModel.getGante() + "." + UpdatedproductModel.getMinutes());
                }

                check_sunday.setChecked(UpdatedproductModel.getSundayoff());
                check_result_off.setChecked(UpdatedproductModel.getResult_show());
                check_game_hide.setChecked(UpdatedproductModel.getGame_hide());

                tv_order.setText(UpdatedproductModel.getOrder());
                // The short-name field is loaded from harup_rate, which is where the submit
                // handler stores the short name.
                tv_short_name.setText(UpdatedproductModel.getHarup_rate());

            } catch (Exception e) {

            }
        }


        // The dialog is not cancelable; it closes through Cancel or a successful create or update
        // response.
        Dialog addDialog=new Dialog(activity);
        addDialog.setCancelable(false);
        addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addDialog.setContentView(v);


        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            addDialog.dismiss();
            }
        });
        v.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All inputs are read and trimmed before the checks below.
                String gorder = tv_order.getText().toString().trim();
                String name = tv_name.getText().toString().trim();
                String short_name = tv_short_name.getText().toString().trim();
                String rate = tv_rate.getText().toString().trim();
                String harup_rate = tv_harup_rate.getText().toString().trim();
                harup_rate ="10";
                int har_rate=Integer.parseInt(harup_rate);
                if(harup_rate.equals("")){
                    tv_harup_rate.setError("No Empty");
                    tv_harup_rate.requestFocus();
                }

                // Checks run in order (short name, name, rate, then times), and each failure marks
                // its field and returns focus to it.
                if(short_name.equals("")){
                    tv_short_name.setError("No Empty");
                    tv_short_name.requestFocus();
                }
                else {
                    if(name.equals("")){
                        tv_name.setError("No Empty");
                        tv_name.requestFocus();
                    }
                    else if(rate.equals("")){
                        tv_rate.setError("No Empty");
                        tv_rate.requestFocus();
                    }
                    else {
                        if(tv_start_time.getText().toString().trim().equals("")){
                            tv_start_time.setError("No Empty");
                            tv_start_time.requestFocus();
                        }
                        // The end time has to be present before any duration is worked out.
                        if(tv_end_time.getText().toString().trim().equals("")){
                            tv_end_time.setError("No Empty");
                            tv_end_time.requestFocus();
                        }
                        else {
                            // Both times are uppercased so the AM/PM tests below match however the
                            // text was entered.
                            String start=tv_start_time.getText().toString().trim().toUpperCase();
                            String end = tv_end_time.getText().toString().trim().toUpperCase();
                            GetHours(start,end);
                            // The duration string has to contain a dot and split into exactly two
                            // integer parts, hours then minutes, or the checks below reject it.
                            String get_h = TimeHelper.getHourMinuteDifference(start,end);

                            // The rate must be an integer; the check below also requires it to be
                            // above zero.
                            int r = Integer.parseInt(rate);

                            String result_time = tv_result_time.getText().toString().trim();
                            String h_text = get_h;

                            if(har_rate<=0){
                                tv_harup_rate.setError("Valid Rate");
                                tv_harup_rate.requestFocus();
                            }
                            if(r<=0){
                                tv_rate.setError("Valid Rate");
                                tv_rate.requestFocus();
                            }
                            else if(h_text.equals("")){
                                tv_enter_hours.setError("No Empty");
                                tv_enter_hours.requestFocus();
                            }
                            else if(!h_text.contains(".")){
                                tv_enter_hours.setError("No Valid,Enter Like 04.00 Or 04.30");
                                tv_enter_hours.requestFocus();
                            }


                            else {
                                // The dot is escaped because split takes a regex. Example: "04.30"
                                // gives ["04", "30"], so hh is 4 and mm is 30.
                                String arr_hh [] = h_text.split("\\.");
                                if(arr_hh!=null && arr_hh.length==2) {
                                    int hh = Integer.parseInt(arr_hh[0]);
                                    int mm = Integer.parseInt(arr_hh[1]);
                                    // A zero duration such as "00.00" is rejected.
                                    if(hh<=0 && mm<= 0){
                                        tv_enter_hours.setError("Enter Valid Time Duration");
                                        tv_enter_hours.requestFocus();
                                    }
                                    else if(hh<0 && hh>24){
                                        tv_enter_hours.setError("Enter Valid Hours");
                                        tv_enter_hours.requestFocus();
                                    }
                                    else if(mm>59){
                                        tv_enter_hours.setError("Enter Valid Minutes");
                                        tv_enter_hours.requestFocus();
                                    }
                                    else {

                                        // Parses start as a 12-hour time and adds the duration to
                                        // it to get the end time. Example: start "10:00 AM" with
                                        // hh 4 and mm 30 gives "02:30 PM", which is written back
                                        // to the end field.
                                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                                        String currentDateandTime = sdf.format(new Date()).replace(".", "").trim();
                                        try {
                                            Date date = sdf.parse(start);
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTime(date);
                                            if (hh > 0)
                                                calendar.add(Calendar.HOUR, hh);
                                            if (mm > 0)
                                                calendar.add(Calendar.MINUTE, mm);

                                            tv_end_time.setText("" + sdf.format(calendar.getTime()));
                                            String end_final = "" + sdf.format(calendar.getTime()).toUpperCase();
                                            System.out.println("Time here " + calendar.getTime());

                                            // New entries take the list size as their order, so
                                            // with five entries the new one gets "5" and sorts
                                            // last.
                                            if (type.equals("Add")) {
                                                String gote = "" + list.size();
                                                String time12 = start + "-" + end_final;
                                                // Adds a seconds part to both ends. Example: "10:00
                                                // AM" and "02:30 PM" become "10:00:00 AM-02:30:00
                                                // PM".
                                                String time12format = start.split(" ")[0] + ":00 " + start.split(" ")[1] +
                                                        "-" + end_final.split(" ")[0] + ":00 " + end_final.split(" ")[1];
                                                String time24format = "";
                                                int h12 = Integer.parseInt(start.split(":")[0]);
                                                int h2 = Integer.parseInt(end_final.split(":")[0]);
                                                // Adds 12 to the hour of each PM end. Example:
                                                // "10:00 AM" to "02:30 PM" gives "10:00:00-14:30:00
                                                // ". AM hours are copied as typed.
                                                if (start.toUpperCase().contains("AM") && end_final.toUpperCase().contains("AM")) {
                                                    time24format = "" + start.split(" ")[0] + ":00-" + end_final.split(" ")[0] + ":00 ";
                                                } else if (start.toUpperCase().contains("AM") && end_final.toUpperCase().contains("PM")) {
                                                    h2 = h2 + 12;
                                                    time24format = "" + start.split(" ")[0] + ":00-" + h2 + ":" + end_final.split(" ")[0].split(":")[1] + ":00 ";
                                                } else if (start.toUpperCase().contains("PM") && end_final.toUpperCase().contains("AM")) {
                                                    h12 = h12 + 12;
                                                    time24format = "" + h12 + ":" + start.split(" ")[0].split(":")[1] + ":00-" + end_final.split(" ")[0] + ":00 ";
                                                } else if (start.toUpperCase().contains("PM") && end_final.toUpperCase().contains("PM")) {
                                                    h12 = h12 + 12;
                                                    h2 = h2 + 12;
                                                    time24format = "" + h12 + ":" + start.split(" ")[0].split(":")[1] + ":00-" + h2 + ":" + end_final.split(" ")[0].split(":")[1] + ":00 ";
                                                }
                                                // push().getKey() makes a unique key on the device
                                                // without writing anything; it becomes the entry key
                                                // used by the server call and by any later storage
                                                // path.
                                                String key = GamesRef.push().getKey();

                                                GameModel productModel = new GameModel(key, name, time12format.toUpperCase(),
                                                        time24format.toUpperCase(), time12.toUpperCase(), rate);
                                                // A new entry starts switched on and active, with no
                                                // image link.
                                                productModel.setGameOff(false);
                                                productModel.setStatus(Utils.Active);
                                                productModel.setSundayoff(check_sunday.isChecked());
                                                productModel.setResult_show(check_result_off.isChecked());
                                                productModel.setGame_hide(check_game_hide.isChecked());
                                                productModel.setGante("" + Utils.MakeNumber2Digit(hh));
                                                productModel.setMinutes("" + Utils.MakeNumber2Digit(mm));
                                                productModel.setHarup_rate("" + short_name);
                                                productModel.setResult_time(result_time);
                                                productModel.setOrder(gote);
                                                productModel.setImagelink("");
                                                // Added to the list before the request, and shown
                                                // when the create response triggers the adapter
                                                // refresh.
                                                list.add(productModel);
                                                CallAddGamesAPI(productModel);

                                            } else {
                                                // Builds the same time strings as the add branch;
                                                // here the results are trimmed, and a fallback
                                                // copies both times as typed when neither AM nor PM
                                                // is found.
                                                String time123 = start + "-" + end_final;
                                                String time12format = start.split(" ")[0] + ":00 " + start.split(" ")[1] +
                                                        "-" + end_final.split(" ")[0] + ":00 " + end_final.split(" ")[1];
                                                String time24format = "";
                                                int h12 = Integer.parseInt(start.split(":")[0]);
                                                int h2 = Integer.parseInt(end_final.split(":")[0]);
                                                if (start.contains("AM") && end_final.contains("AM")) {
                                                    time24format = "" + start.split(" ")[0] + ":00-" + end_final.split(" ")[0] + ":00 ";

                                                } else if (start.contains("AM") && end_final.contains("PM")) {
                                                    h2 = h2 + 12;
                                                    time24format = "" + start.split(" ")[0] + ":00-" + h2 + ":" + end_final.split(" ")[0].split(":")[1] + ":00 ";

                                                } else if (start.contains("PM") && end_final.contains("AM")) {
                                                    h12 = h12 + 12;
                                                    time24format = "" + h12 + ":" + start.split(" ")[0].split(":")[1] + ":00-" + end_final.split(" ")[0] + ":00 ";

                                                } else if (start.contains("PM") && end_final.contains("PM")) {
                                                    h12 = h12 + 12;
                                                    h2 = h2 + 12;
                                                    time24format = "" + h12 + ":" + start.split(" ")[0].split(":")[1] + ":00-" + h2 + ":" + end_final.split(" ")[0].split(":")[1] + ":00 ";
                                                } else {
                                                    time24format = "" + start.split(" ")[0] + ":00-" + end_final.split(" ")[0] + ":00 ";
                                                }
                                                // Reusing the existing key makes update-game/<key>
                                                // and the image path point at the same entry.
                                                String key = UpdatedproductModel.getKey();
                                                GameModel productModel = new GameModel(key, name, time12format.trim().toUpperCase(),
                                                        time24format.trim().toUpperCase(), time123.trim().toUpperCase(), rate);
                                                // The on/off flag is carried over from the stored
                                                // entry, while the order comes from the form field
                                                // instead of the list position.
                                                productModel.setGameOff(UpdatedproductModel.getGameOff());
                                                productModel.setSundayoff(check_sunday.isChecked());
                                                productModel.setResult_show(check_result_off.isChecked());
                                                productModel.setGame_hide(check_game_hide.isChecked());
                                                productModel.setOrder("" + gorder);
                                                productModel.setStatus(Utils.Active);
                                                productModel.setGante("" + Utils.MakeNumber2Digit(hh));
                                                productModel.setMinutes("" + Utils.MakeNumber2Digit(mm));
                                                productModel.setHarup_rate("" + harup_rate);
                                                productModel.setHarup_rate("" + short_name);
                                                productModel.setResult_time(result_time);
                                                // Keeps the current link; a new upload replaces it
                                                // in the database and in this model.
                                                productModel.setImagelink(UpdatedproductModel.getImagelink());
                                                // The update request and the image upload run at the
                                                // same time. The upload changes this same model
                                                // object, which the update response then places in
                                                // the list at p.
                                                CallUpdateGamesAPI(productModel);

                                                if (SelectedUri != null) {
                                                    upload(SelectedUri, productModel, type);
                                                }

                                            }
                                        } catch (ParseException ex) {

                                        }

                                    }

                                }
                                else {
                                    // Shows the number of parts the duration split into, so a
                                    // value like "4" reports 1.
                                    tv_enter_hours.setError("No Valid,Enter Like 04.00 Or 04.30"+ arr_hh.length);
                                    tv_enter_hours.requestFocus();
                                }
                            }


                        }

                    }
                }
            }
        });

        // The window background and gravity are set after show, once the dialog window exists; the
        // dialog is then kept in gamedialog for the API responses.
        addDialog.show();
        addDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addDialog.getWindow().setGravity(Gravity.CENTER);
        gamedialog=addDialog;
    }

    /**
     * Uploads the file to Storage under Games/<key>, so a new image for the same entry goes to the
     * same path. It then asks for the download URL, writes it to the entry's imagelink field in
     * the Realtime Database and copies it into the model.
     */
    public void upload(Uri urifile,final GameModel productModel,String type) {
        progressDialog.setTitle("Uploading Image");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        final StorageReference filename= FirebaseStorage.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games).child(productModel.getKey());
        filename.putFile(urifile).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                filename.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        // The download URL is requested only after the upload succeeded, because
                        // it exists only once the file is stored.
                        String link = uri.toString();
                        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games).child(productModel.getKey()).child("imagelink").setValue(link);
                        productModel.setImagelink(link);
                        if(type.equals("Add")) {
                            list.add(productModel);
                            allProductsAdapter.notifyDataSetChanged();
                        }
                        else {
                            // The update-game answer puts this same model (now with the link) in
                            // the list at p and clears p, so only the rows are refreshed here.
                            allProductsAdapter.notifyDataSetChanged();
                        }
                        Toast.makeText(activity, "Done", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        SelectedUri=null;

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On either failure the dialog closes and SelectedUri is kept.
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
            public void onProgress(@NonNull UploadTask.TaskSnapshot snapshot) {
                // Multiplying before dividing keeps the integer percentage from dropping to 0.
                // Example: 512 of 2048 bytes gives 100*512/2048 = 25, while 512/2048 first would
                // be 0.
                progressDialog.setProgress((int) (100 * snapshot.getBytesTransferred() / snapshot.getTotalByteCount()));

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 matches select_thumbnail. The picked URI is kept until submit and shown
        // at once in the open dialog.
        if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            SelectedUri = uri;
            imageView.setImageURI(uri);
        }

    }
    public void select_thumbnail() {
        Intent imgintent = new Intent();
        imgintent.setType("image/*");
        imgintent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(imgintent, 111);
    }
    /**
     * From API 33 only READ_MEDIA_IMAGES is needed; below that both external storage read and
     * write must be granted.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED);
        } else {
            return (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Both branches use request code 200, which onRequestPermissionsResult handles.
     */
    public void getpermission() {
        int imagePermissionRead = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && imagePermissionRead != PackageManager.PERMISSION_GRANTED) {
            int REQUEST_CODE_PERMISSIONS = 200;
            String[] PERMISSIONS = {
                    Manifest.permission.READ_MEDIA_IMAGES
            };
            ActivityCompat.requestPermissions(activity,
                    PERMISSIONS,
                    REQUEST_CODE_PERMISSIONS);
        }
        else {

            String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestPermissions(permission, 200);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked: READ_MEDIA_IMAGES on API 33 and up,
        // READ_EXTERNAL_STORAGE below. A grant opens the picker right away.
        if (requestCode == 200) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                select_thumbnail();
            }
        }

    }
    /**
     * Opens a 12-hour picker that starts at the current time; the chosen time goes to GetTime,
     * which writes it into textView.
     */
    private void SetTime (TextView textView){
        final Calendar myCalendar = Calendar.getInstance();

        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                myCalendar.set(Calendar.HOUR, hourOfDay);
                myCalendar.set(Calendar.MINUTE, minute);
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");

                // The picker reports hourOfDay from 0 to 23 whatever the display mode, which
                // GetTime converts.
                GetTime(hourOfDay, minute, textView);
            }

        }, myCalendar.get(Calendar.HOUR), myCalendar.get(Calendar.MINUTE), false);



        timePickerDialog.show();
    }
    /**
     * Turns a 24-hour time into "hh:mm AM/PM" with zero padding. Examples: 0:05 gives "12:05 AM",
     * 12:00 gives "12:00 PM", 13:30 gives "01:30 PM" and 9:05 gives "09:05 AM".
     */
    private void GetTime(int hourOfDay, int minute,TextView tv) {
        String hr;
        String min;
        int hour=hourOfDay;
            String timeSet = "";
            // Noon is handled on its own so it stays "12 PM" instead of becoming 0.
            if (hour > 12) {
                hour -= 12;
                timeSet = "PM";
            } else if (hour == 0) {
                hour += 12;
                timeSet = "AM";
            } else if (hour == 12){
                timeSet = "PM";

            }
            else{
                timeSet = "AM";
            }

            if (hour < 10)
                hr = "0" + hour;
            else
                hr = String.valueOf(hour);

            if (minute < 10)
                min = "0" + minute;
            else
                min = String.valueOf(minute);

            String aTime = new StringBuilder().append(hr).append(':')
                    .append(min).append(" ").append(timeSet).toString();
            tv.setText(aTime);

    }
    /**
     * Parses both "hh:mm a" strings and passes the dates to Utils.GetTimeDifference; it returns ""
     * when either string fails to parse.
     */
    private String GetHours(String start,String end) {
        String str = "";
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");

        try {
            Date date1 = sdf.parse(start);
            Date date2 = sdf.parse(end);
            str = Utils.GetTimeDifference(date1,date2);
        } catch (ParseException e) {
        }
        return str;
    }
    /**
     * POSTs the full model to create-game. On success it dismisses the form and refreshes the
     * adapter, which shows the entry already appended by the submit handler. On failure the server
     * message is shown.
     */
    private void CallAddGamesAPI(GameModel userModel) {
        JSONObject jsonObject=new JSONObject();
        try{

            // Booleans are sent as the strings "true" or "false" because of the string
            // concatenation.
            jsonObject.put("gameOff",""+userModel.getGameOff());
            jsonObject.put("sundayoff",""+userModel.getSundayoff());
            jsonObject.put("result_show",""+userModel.getResult_show());
            jsonObject.put("game_hide",""+userModel.getGame_hide());
            jsonObject.put("gante",userModel.getGante());
            jsonObject.put("key",userModel.getKey());
            jsonObject.put("minutes",userModel.getMinutes());
            jsonObject.put("name",userModel.getName());
            jsonObject.put("rate",userModel.getRate());
            jsonObject.put("time12",userModel.getTime12());
            jsonObject.put("time12format",userModel.getTime12format());
            jsonObject.put("time24format",userModel.getTime24format());
            jsonObject.put("harup_rate",userModel.getHarup_rate());
            jsonObject.put("result_time",userModel.getResult_time());
            jsonObject.put("status",userModel.getStatus());
            jsonObject.put("order",userModel.getOrder());
            jsonObject.put("imagelink",userModel.getImagelink());
            // The outgoing body is written to the log.
            Log.e("data",jsonObject.toString());

            String url=Utils.BASE_URL+"create-game";

            JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response",response.toString());
                    Utils.HideProgressDialog(activity);
                    try{
                        Gson gson=new Gson();
                        if(response.getBoolean("success")){
                            gamedialog.dismiss();
                            allProductsAdapter.notifyDataSetChanged();
                            Utils.setToast(activity,response.getString("message"));

                        }
                        else {
                            Utils.setToast(activity,response.getString("message"));

                        }
                    }catch (Exception e){
                        Utils.setToast(activity,getString(R.string.something_went_wrong));

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    // HTTP errors are handed to Utils.parseVolleyError along with the activity.
                    Utils.parseVolleyError(error,activity);
                    Log.e("error",error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String,String> headers=new HashMap<>();
                    headers.put("Content-Type","application/json");
                    headers.put("Authorization","Bearer "+Utils.GetToken(activity));
                    return headers;
                }
            };

            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        }catch (JSONException e){

        }
    }
    /**
     * PUTs the same body to update-game/<key>. On success it swaps the submitted model into the
     * list at p, refreshes that row and clears the edit state, so p must still point at the edited
     * row when the response arrives.
     */
    private void CallUpdateGamesAPI(final GameModel userModel) {
        JSONObject jsonObject=new JSONObject();
        try{

            jsonObject.put("gameOff",""+userModel.getGameOff());
            jsonObject.put("sundayoff",""+userModel.getSundayoff());
            jsonObject.put("result_show",""+userModel.getResult_show());
            jsonObject.put("game_hide",""+userModel.getGame_hide());
            jsonObject.put("gante",userModel.getGante());
            jsonObject.put("key",userModel.getKey());
            jsonObject.put("minutes",userModel.getMinutes());
            jsonObject.put("name",userModel.getName());
            jsonObject.put("rate",userModel.getRate());
            jsonObject.put("time12",userModel.getTime12());
            jsonObject.put("time12format",userModel.getTime12format());
            jsonObject.put("time24format",userModel.getTime24format());
            jsonObject.put("harup_rate",userModel.getHarup_rate());
            jsonObject.put("result_time",userModel.getResult_time());
            jsonObject.put("status",userModel.getStatus());
            jsonObject.put("order",userModel.getOrder());
            jsonObject.put("imagelink",userModel.getImagelink());
            Log.e("data",jsonObject.toString());

            String url=Utils.BASE_URL+"update-game/"+userModel.getKey();

            JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.PUT, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response",response.toString());
                    Utils.HideProgressDialog(activity);
                    try{
                        Gson gson=new Gson();
                        if(response.getBoolean("success")){

                            // The adapter refresh must follow the set; the edit state is then
                            // reset to none.
                            list.set(p,userModel);
                            allProductsAdapter.notifyItemChanged(p);
                            UpdatedproductModel = null;
                            p=-1;
                            Utils.setToast(activity,response.getString("message"));
                            gamedialog.dismiss();
                        }
                        else {
                            Utils.setToast(activity,response.getString("message"));

                        }
                    }catch (Exception e){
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
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String,String> headers=new HashMap<>();
                    headers.put("Content-Type","application/json");
                    headers.put("Authorization","Bearer "+Utils.GetToken(activity));
                    return headers;
                }
            };

            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);
        }catch (JSONException e){

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Users whose type is Agent or Admin get a toast and cannot delete. Other users confirm, and
     * the delete request then runs with the position passed in.
     */
    public void Delete_Product(final GameModel model, final int adapterPosition) {

        if(Utils.userModel.getUser_type().equals(Utils.Agent) || Utils.userModel.getUser_type().equals(Utils.Admin)){
            Toast.makeText(activity, "You Can't Delete Any Games", Toast.LENGTH_SHORT).show();
            return;
        }


        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Delete Game");
        builder.setMessage("Are You Sure You Want To Delete This Game...?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                    CallDeleteAPI(model,adapterPosition);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sends DELETE to delete-game/<key> with the same headers. The response arrives as plain text
     * and is parsed as JSON here; on success the row at adapterPosition is removed, so that
     * position must still match the entry.
     */
    private void CallDeleteAPI(final GameModel model, final int adapterPosition) {

        JSONObject jsonObject=new JSONObject();
        try{
            Utils.ShowProgressDialog(activity,getString(R.string.Loading));
            String url= Utils.BASE_URL+"delete-game/"+model.getKey();
            StringRequest jsonObjectRequest=new StringRequest(Request.Method.DELETE, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response_) {
                    Log.e("response",response_.toString());
                    Utils.HideProgressDialog(activity);
                    try{
                        JSONObject response=new JSONObject(response_);
                        Gson gson=new Gson();
                        if(response.getBoolean("success"))
                        {
                            // Remove first, then notify, so the adapter count agrees with the list
                            // when it animates the removal.
                            list.remove(adapterPosition);
                            allProductsAdapter.notifyItemRemoved(adapterPosition);
                    }
                    else {
                        Utils.setToast(activity,response.getString("message"));
                    }
                    }catch (Exception e){
                        Utils.setToast(activity,e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.HideProgressDialog(activity);
                    // Failures hide the progress dialog and are only logged, leaving the row in
                    // place.
                    Log.e("error",error.toString());

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String,String> headers=new HashMap<>();
                    headers.put("Content-Type","application/json");
                    headers.put("Authorization","Bearer "+Utils.GetToken(activity));
                    return headers;
                }
            };
            // Same cache clearing and retry policy as the other requests.
            AppController.getInstance().getRequestQueue().getCache().clear();
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().getRequestQueue().add(jsonObjectRequest);

        }catch (Exception e){

        }

    }


    /**
     * Stores the entry and its position before opening the form, because the prefill and the
     * update response read both fields.
     */
    public void Update_Product(GameModel model, int adapterPosition) {

        UpdatedproductModel = model;
        p = adapterPosition;
        Show_Add_Product_Dialog("Update");


    }


    /**
     * Counts off entries in the current list; this local c hides the field of the same name. An
     * empty list counts as all off, since 0 equals 0, so the box is checked.
     */
    public void UpdateSwitch(){
        int c=0;
        for(int i=0;i<list.size();i++){
            if(list.get(i).getGameOff()){
                c++;
            }
        }
        if(c==list.size()){
            switch_game_off.setChecked(true);
        }
        else {
            switch_game_off.setChecked(false);
        }
    }

    /**
     * Asks for confirmation before saving order values. Agent and Admin users are turned away
     * before the dialog is shown.
     */
    public void DialogSetOrder() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Set Game Order");
        builder.setMessage("Are You Sure You Want To Set This Game Order...?");

        if(Utils.userModel.getUser_type().equals(Utils.Agent) || Utils.userModel.getUser_type().equals(Utils.Admin)){
            Toast.makeText(activity, "You Can't Update Any Games", Toast.LENGTH_SHORT).show();
            return;
        }

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Works on a copy because UpdateGameOrder removes items as it sends them, and the
                // displayed list must stay whole.
                ArrayList<GameModel> listgames = new ArrayList<>();
                listgames.addAll(list);
                Utils.ShowProgressDialog(activity,getString(R.string.Validating));
                UpdateGameOrder(listgames);
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sends one entry at a time, first entry first, carrying only key and order, and calls itself
     * again only after the previous reply, so requests never overlap. Three entries mean three
     * calls in list order, and the first failure stops the chain.
     */
    private void UpdateGameOrder(ArrayList<GameModel> listgames) {

        GameModel gameModel = new GameModel();
        gameModel.setOrder(listgames.get(0).getOrder());
        gameModel.setKey(listgames.get(0).getKey());
        listgames.remove(0);

        APICalling.CallUpdateGameAPI2(activity, gameModel, success -> {
            // A non-empty reply string counts as success; an empty one ends the chain with an
            // error toast.
            if(!success.equals("")){
                if(listgames.size()>0){

                    UpdateGameOrder(listgames);
                }
                else {
                    // The progress dialog shown by DialogSetOrder is hidden only when the copy is
                    // used up or a call fails.
                    Utils.HideProgressDialog(activity);
                    Toast.makeText(activity, "Updated Order", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Utils.HideProgressDialog(activity);
                Utils.setToast(activity,getString(R.string.something_went_wrong));
            }
        });
    }


}
