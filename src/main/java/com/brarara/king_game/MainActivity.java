/*
 * Hosts the signed-in user's main screen: a drawer side menu, a bottom navigation bar and a header
 * with balance, notification badge and a game countdown, all framing one fragment container,
 * framelayout. Navigation clicks pop the whole back stack, swap a new fragment into the container
 * and record its type in the fragment field, which onBackPressed and myReceiver test with
 * instanceof. onCreate wires the views and checks how old the saved login is. onStart reloads the
 * user and refreshes profile, balance and badge, and onResume and onPause pair the receiver that
 * refreshes them on broadcasts. After GameClick, a one-second Handler loop starts a Score thread
 * on each tick for the server time and turns the chosen game's 12-hour window into a
 * remaining-time display, until HomeText cancels it.
 */
package com.brarara.king_game;

import static androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.brarara.king_game.Adapters.SideMenuAdapter;
import com.brarara.king_game.AgentModule.AgentMainActivity;
import com.brarara.king_game.Fragments.AccountDetailFragment;
import com.brarara.king_game.Fragments.ChangePasswordFragment;
import com.brarara.king_game.Fragments.HomeFragment;
import com.brarara.king_game.Fragments.MyMatchesFragment;
import com.brarara.king_game.Fragments.NotificationFragment;
import com.brarara.king_game.Fragments.ProblemFragment;
import com.brarara.king_game.Fragments.ProfileFragment;
import com.brarara.king_game.Fragments.ResultHistoryFragment;
import com.brarara.king_game.Fragments.SelectMoneyFragment;
import com.brarara.king_game.Fragments.SingleGamePlayFragment;
import com.brarara.king_game.Fragments.StatementFragment;
import com.brarara.king_game.Fragments.WebFragment;
import com.brarara.king_game.Fragments.WinnerHistoryFragment;
import com.brarara.king_game.Fragments.WithdrawMoneyFragment;
import com.brarara.king_game.Model.AppDetailModel;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.Model.NotificationModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    DrawerLayout drawer;
    /**
     * Records which screen was last chosen. Most handlers assign a new instance that is separate
     * from the one they commit, so the field is only meaningful for the instanceof checks in
     * onBackPressed and myReceiver, not as a handle to the visible fragment.
     */
    Fragment fragment;
    ImageView porfile_image,ic_user;
    TextView tv_name,tv_noti_count,tv_username,tv_balance,tv_phone,tv_current_open,tv_left_time;
    RecyclerView RecyclerDrawe;
    Activity activity;
    ArrayList<String> option_list=new ArrayList<>();
    SideMenuAdapter sideMenuAdapter;
    /**
     * Public and static, so other classes read this same list. Get_Notification clears it before
     * each request and refills it only when the response arrives, so anything that reads it in
     * between sees it empty.
     */
    public static ArrayList<NotificationModel> notilist=new ArrayList<>();
    ImageView ic_current_open;
    boolean blink=true;
    Gson gson=new Gson();
    /**
     * Guards ShowPass so the password or phone prompt opens at most once per activity instance,
     * even though Set_Balance, which calls it, runs on every start, on broadcasts and on refresh.
     */
    boolean ispass = false;
    AppLangSessionManager appLangSessionManager;
    NetworkRequest networkRequest;
    ConnectivityManager.NetworkCallback networkCallback;
   /**
    * Handles only request code 112, the code getNotificationPermission uses. A grant needs no
    * action. A denial, or an empty result array from an interrupted request, shows a toast.
    */
   @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 112:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {

                }
                else
                {
                    Toast.makeText(this, "Permission Denied, You Not Able to Receive Notification", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * POST_NOTIFICATIONS exists only on API levels above S_V2, that is API 33 and later, so older
     * devices skip the request entirely. Any exception raised while requesting is swallowed, and
     * the result arrives later in onRequestPermissionsResult.
     */
    public void getNotificationPermission() {

        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 112);
            }
        } catch (Exception e) {

        }


    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Utils.SetLanguage runs before setContentView, so whatever it configures is in place when
        // the layout inflates and the getString labels below are read.
        super.onCreate(savedInstanceState);
        activity=this;

        Utils.SetLanguage(activity);
        appLangSessionManager = new AppLangSessionManager(getApplicationContext());

        setContentView(R.layout.activity_main);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.purple_200));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.purple_200));

        activity=this;
        // Utils.userModel is static and can be empty, for example after the process restarts, so
        // it is restored from storage before any code below reads it.
        if (Utils.userModel==null)
        {
            Utils.userModel=Utils.Get_Current_User(activity);
        }
        if (Utils.BASE_URL.equals(""))
        {
            Utils.BASE_URL=Utils.GetString(activity,Utils.BASE_URL);
        }
        // On API 33 and later the notification permission request is sent from onCreate.
        if(Build.VERSION.SDK_INT> Build.VERSION_CODES.S_V2)
        {
            if (!shouldShowRequestPermissionRationale("112"))
            {
                getNotificationPermission();
            }
        }

        if (Utils.userModel==null)
        {
            Utils.userModel=Utils.Get_Current_User(activity);
        }



        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_noti_count=(TextView)findViewById(R.id.tv_noti_count);
        tv_left_time=(TextView)findViewById(R.id.tv_left_time);

        tv_current_open=(TextView)findViewById(R.id.tv_current_open);
        ic_current_open=(ImageView)findViewById(R.id.ic_current_open);
        drawer=(DrawerLayout)findViewById(R.id.drawer);

        porfile_image=(ImageView)findViewById(R.id.porfile_image);
        ic_user=(ImageView)findViewById(R.id.ic_user);
        tv_username=(TextView)findViewById(R.id.tv_username);
        tv_phone=(TextView)findViewById(R.id.tv_phone);
        RecyclerDrawe=(RecyclerView)findViewById(R.id.RecyclerDrawe);
        // The side menu is a vertical list whose labels come from option_list; ClickSideMenu
        // handles the same positions in the same order.
        RecyclerDrawe.setLayoutManager(new LinearLayoutManager(activity));


        tv_balance=(TextView)findViewById(R.id.tv_balance);

        // This is a placeholder until Set_Balance or UpdateProfile writes the real amounts. The
        // text is HTML so that the amount can sit on a second line in its own font colour.
        tv_balance.setText(Html.fromHtml(getString(R.string.Balance)+"<br><font color=#FFD700>0 ₹</font>"));


        // The first HomeFragment is committed without a back-stack entry. The first Back press
        // therefore reaches the HomeFragment branch of onBackPressed and finishes the activity.
        fragment=new HomeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,new HomeFragment()).commit();

        findViewById(R.id.ic_nav).setOnClickListener(view->{
            drawer.openDrawer(Gravity.START);
        });
        // The order of these eleven labels fixes the positions that ClickSideMenu handles: 0 is
        // Change Password, then in turn Language, the two contact entries, Update App, How To
        // Play, Terms, Privacy Policy, About Us and Share App, and 10 is Logout.
        option_list.add(getString(R.string.Change_Password));
        option_list.add(getString(R.string.Language));
        option_list.add(getString(R.string.Contact_Us));
        option_list.add(getString(R.string.Contact_UsT));
        option_list.add(getString(R.string.Update_App));
        option_list.add(getString(R.string.How_To_Play));
        option_list.add(getString(R.string.Terms));
        option_list.add(getString(R.string.Privacy_Policy));
        option_list.add(getString(R.string.About_Us));
        option_list.add(getString(R.string.Share_App));
        option_list.add(getString(R.string.Logout));

        sideMenuAdapter=new SideMenuAdapter(option_list,activity);
        RecyclerDrawe.setAdapter(sideMenuAdapter);


        // Starts with the games icon highlighted and the header in its home state.
        SetIcontint(0);
        HomeText();

        // Every navigation handler below follows this pattern. It sets the enter, exit and pop
        // animations, pops all back-stack entries so only one chosen screen ever sits above the
        // base, then replaces the container and adds the new screen as the single entry.
        // popBackStackImmediate runs synchronously before the new transaction commits, so the pop
        // cannot undo the replace. The notification handler leaves the icon tint unchanged.
        findViewById(R.id.ic_noti).setOnClickListener(view -> {
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,new NotificationFragment()).addToBackStack("NotificationFragment").commit();
            fragment=new NotificationFragment();
        });
        // Opens result history; tint position 4 highlights ic_result.
        findViewById(R.id.nav1).setOnClickListener(view -> {
            SetIcontint(4);
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,new ResultHistoryFragment()).addToBackStack("ResultHistoryFragment").commit();
            fragment=new ResultHistoryFragment();
        });
        // Opens my matches; tint position 5 highlights ic_history.
        findViewById(R.id.nav2).setOnClickListener(view -> {
            SetIcontint(5);
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,new MyMatchesFragment()).addToBackStack("MyMatchesFragment").commit();
            fragment=new MyMatchesFragment();
        });
        // Opens winner history; tint position 6 highlights ic_winner.
        findViewById(R.id.nav3).setOnClickListener(view -> {
            SetIcontint(6);
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,new WinnerHistoryFragment()).addToBackStack("WinnerHistoryFragment").commit();
            fragment=new WinnerHistoryFragment();
        });



        // ic_user and porfile_image both open ProfileFragment with identical steps. HomeText
        // restores the header, but the icon tint stays on whichever icon was highlighted before.
        findViewById(R.id.ic_user).setOnClickListener(view -> {
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,new ProfileFragment()).addToBackStack("ProfileFragment").commit();
            fragment=new ProfileFragment();
            HomeText();

        });
        findViewById(R.id.porfile_image).setOnClickListener(view -> {
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,new ProfileFragment()).addToBackStack("ProfileFragment").commit();
            fragment=new ProfileFragment();
            HomeText();

        });

        // Opens the statement with tint position 7, the same destination and tint as llstatement.
        findViewById(R.id.nav4).setOnClickListener(view -> {
            SetIcontint(7);
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,new StatementFragment()).addToBackStack("StatementFragment").commit();
            fragment=new StatementFragment();
            HomeText();
        });

        // Opens the problem form through ContactUs, the same path as side-menu position 2.
        findViewById(R.id.nav5).setOnClickListener(view -> {
            ContactUs();
        });
        // This HomeFragment goes onto the back stack, but because fragment is set to HomeFragment,
        // onBackPressed still finishes the activity from here rather than popping the entry.
        findViewById(R.id.llgames).setOnClickListener(view -> {
            SetIcontint(0);
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,new HomeFragment()).addToBackStack("HomeFragment").commit();
            fragment=new HomeFragment();
            HomeText();
        });

        // Add money uses tint position 1.
        findViewById(R.id.lladd_money).setOnClickListener(view -> {
            SetIcontint(1);
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,new SelectMoneyFragment()).addToBackStack("SelectMoneyFragment").commit();
            fragment=new SelectMoneyFragment();
            HomeText();
        });

        // Withdraw uses tint position 2.
        findViewById(R.id.llwithdraw).setOnClickListener(view -> {
            SetIcontint(2);
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,new WithdrawMoneyFragment()).addToBackStack("WithdrawMoneyFragment").commit();
            fragment=new WithdrawMoneyFragment();
            HomeText();

        });
        // Bank details use tint position 3.
        findViewById(R.id.llbankdetail).setOnClickListener(view -> {
            SetIcontint(3);
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,new AccountDetailFragment()).addToBackStack("AccountDetailFragment").commit();
            fragment=new AccountDetailFragment();
            HomeText();

        });


        findViewById(R.id.llstatement).setOnClickListener(view -> {
            SetIcontint(7);
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,new StatementFragment()).addToBackStack("StatementFragment").commit();
            fragment=new StatementFragment();
            HomeText();

        });


        // Tapping the balance opens the same add-money screen as lladd_money, with the same tint.
        findViewById(R.id.tv_balance).setOnClickListener(view -> {
            SetIcontint(1);
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,new SelectMoneyFragment()).addToBackStack("SelectMoneyFragment").commit();
            fragment=new SelectMoneyFragment();
            HomeText();

        });


        // Set_Balance only sends an asynchronous request, so the reset to a fresh home screen
        // happens at once and the balance text changes later, whenever the response arrives.
        findViewById(R.id.ic_refresh).setOnClickListener(view -> {
            Set_Balance();
            SetIcontint(0);
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,new HomeFragment()).addToBackStack("HomeFragment").commit();
            fragment=new HomeFragment();
            HomeText();
        });
        // Describes the network wanted from the system: it must have internet capability and may
        // use Wi-Fi or cellular transport. requestNetwork then delivers the matching events to
        // networkCallback.
        networkRequest=new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        networkCallback=new ConnectivityManager.NetworkCallback()
        {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);

            }

            @Override
            public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
            }
        };

        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        connectivityManager.requestNetwork(networkRequest, networkCallback);



        // LoginTime is stored as dd-MM-yyyy. The gap to today's Utils.Get_Date is taken as a day
        // count, and 25 days or more shows the re-login prompt. A date that fails to parse also
        // shows it.
        String logintime= Utils.GetString(activity,Utils.LoginTime);
        if (!logintime.equals(""))
        {
            // Locale.US fixes the digits and format symbols so the stored string parses the same
            // whatever language the device uses.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                java.util.Date date1=sdf.parse(logintime);
                java.util.Date date2=sdf.parse(Utils.Get_Date());
                logintime=Utils.GetDayeDifference(date1,date2);
                if (Utils.GetINT(logintime)>=25)
                {
                    Utils.Show_Relogin(activity,"");
                }
            } catch (ParseException e)
            {
                Utils.Show_Relogin(activity,"");
            }
        }
        else
        {
            // With no stored login time, both token branches show the re-login prompt, so a
            // missing LoginTime always leads to it.
            if (Utils.Token.equals(""))
            {
                Utils.Show_Relogin(activity,"");
            }
            else
            {
                Utils.Show_Relogin(activity,"");
            }
        }


        try {
            // Shows re-login when BASE_URL contains "144" but the user's plandate is not "144".
            // Any exception here, such as one from a null userModel or a null plandate, logs the
            // user out instead, after a toast.
            if (Utils.BASE_URL.contains("144") && !(Utils.userModel.getPlandate().equals("144")))
            {
                Utils.Show_Relogin(activity,"");
            }
        }catch (Exception e)
        {
            Toast.makeText(activity, "Your Login Session Expire,Please Login Again", Toast.LENGTH_SHORT).show();
            LOgoutFun();
        }


        // Loads the notification list for admin id "ALL" into notilist. The request is
        // asynchronous, so the list is empty until the response arrives.
        Get_Notification("ALL");

    }

    /**
     * Re-tints all nine icons on every call so exactly one is red and the rest teal_700. The
     * positions are 0 game, 1 add money, 2 withdraw, 3 bank detail, 4 result, 5 history, 6 winner,
     * 7 statement and 8 result link. SRC_IN keeps each icon's alpha shape and replaces its colours
     * with the tint. Any other pos leaves all tints as they were.
     */
    private void SetIcontint(int pos)
    {
        if (pos==0)
        {
            ((ImageView)findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
        }
        if (pos==1)
        {
            ((ImageView)findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
        }
        if (pos==2)
        {
            ((ImageView)findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
        }
        if (pos==3)
        {
            ((ImageView)findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
        }
        if (pos==4)
        {
            ((ImageView)findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
        }
        if (pos==5)
        {
            ((ImageView)findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
        }
        if (pos==6)
        {
            ((ImageView)findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
        }
        if (pos==7)
        {
            ((ImageView)findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
        }
        if (pos==8)
        {
            ((ImageView)findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
            ((ImageView)findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.teal_700), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Re-reads the user from storage on every start and replaces the static model, so values saved
     * while the activity was away show up. Profile, app details and balance refresh only when a
     * user is stored. The badge update and the Score check run either way, and any exception,
     * including one from a null user inside UpdateNotification, becomes a toast showing the
     * exception text.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            Utils.userModel=Utils.Get_Current_User(activity);
            if (Utils.BASE_URL.equals(""))
            {
                Utils.BASE_URL=Utils.GetString(activity,Utils.BASE_URL);
            }
            if (Utils.userModel!=null)
            {
                UpdateProfile();

                // The callback does nothing with the result in either branch; only the call itself
                // takes place here.
                APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String success) {
                        if (success.equals(""))
                        {

                        }
                        else
                        {

                        }

                    }
                });
                Set_Balance();
            }
            UpdateNotification();
            GetZoneTime();
        }catch (Exception e)
        {
            Toast.makeText(activity, ""+e.toString(), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Sends the push token saved under newToken in the label preferences by putting it in the
     * model's dob field and setting plankey to "30". Set_Balance checks that value to avoid
     * resending an unchanged token. The in-memory model changes before the call, but the
     * preferences and the User JSON are written only when the API returns a non-empty result.
     */
    private void UpdateToken()
    {
        String token=getSharedPreferences("label",0).getString("newToken","");
        Utils.userModel.setDob(token);
        Utils.userModel.setPlankey("30");
        APICalling.CallUpdateUserTokenAPI(activity, Utils.userModel, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (!success.equals(""))
                {
                    Utils.StoreInPref(activity);
                    Utils.StoreString(activity,"User",gson.toJson(Utils.userModel));
                }
            }
        });
    }

    /**
     * Runs a single Score check when the activity starts. If the device date differs from the
     * server date, the Score thread shows the wrong-time dialog. The callback given here ignores
     * the returned time.
     */
    private void GetZoneTime()
    {
        SimpleDateFormat sdf=new SimpleDateFormat("hh:mm:ss a", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        String str_time=(sdf.format(new Date())).replace(".","").trim().trim().toUpperCase();

        Score score = new Score(new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String result) {
            }
        });
        score.start();


    }

    /**
     * Adds the stored Noti counter, the user's count and the ALL count. The counts are fetched one
     * after the other because the second request starts inside the first callback. For example,
     * stored 2, user 3 and all 1 give a badge of 6; a total of 0 or less hides the badge.
     */
    public void UpdateNotification2()
    {
        APICalling.GetNotiCount(activity, new Common.GetCount() {
            @Override
            public void OnCount(int count) {
                APICalling.GetNotiCount(activity, new Common.GetCount() {
                    @Override
                    public void OnCount(int other_count) {
                        int tot=Utils.GetINT(Utils.GetString(activity,"Noti"))+count+other_count;
                        if (tot>0)
                        {
                            tv_noti_count.setVisibility(View.VISIBLE);
                            tv_noti_count.setText(""+tot);
                        }
                        else
                        {
                            tv_noti_count.setVisibility(View.GONE);
                        }
                    }
                },"ALL");
            }
        },Utils.userModel.getUserid());

    }
    /**
     * Badge value is the stored Noti counter, read through Utils.GetINT, plus the server count for
     * the user's id. For example, 0 stored and 4 from the server show 4. A total of 0 or less
     * hides the badge.
     */
    public void UpdateNotification() {

        APICalling.GetNotiCount(activity, new Common.GetCount() {
            @Override
            public void OnCount(int count)
            {
                int tot=Utils.GetINT(Utils.GetString(activity,"Noti"))+count;
                if (tot>0)
                {
                    tv_noti_count.setVisibility(View.VISIBLE);
                    tv_noti_count.setText(""+tot);
                }
                else
                {
                    tv_noti_count.setVisibility(View.GONE);
                }
            }
        },Utils.userModel.getUserid());
    }


    /**
     * Handles a tap at a side-menu position; the positions follow option_list from onCreate. Every
     * path ends by closing the drawer, except the early returns in the update branch, which leave
     * the drawer open.
     */
    public void ClickSideMenu(int clickpos,String model)
    {

        // Commits the same ChangePasswordFragment instance that it stores in fragment, using the
        // shared pop-all-then-replace navigation.
        if (clickpos==0)
        {
            fragment=new ChangePasswordFragment();
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,fragment).addToBackStack("ChangePasswordFragment").commit();
        }
        if (clickpos==1)
        {
            ChooseLanguage();
        }
        if (clickpos==2)
        {
            ContactUs();
        }if (clickpos==3)
        {
            ContactUsTelegram();
        }
        if (clickpos==4)
        {
            // The server's app_version must parse as an int above 30 to proceed. For example, "31"
            // continues to the URL checks, while "30" shows the already-latest toast. A null or
            // empty app_url stops with a toast. Any exception, such as from a non-numeric version
            // or a null appDetailModel, is swallowed with no message. Below Android O nothing
            // happens after the checks pass.
            try{
                String str_db=""+Utils.appDetailModel.getApp_version();
                int app_version = Integer.parseInt(str_db);
                if (app_version>30)
                {
                    if(Utils.appDetailModel.getApp_url()==null)
                    {
                        Toast.makeText(activity, "URL not set", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else if(Utils.appDetailModel.getApp_url().equals(""))
                    {
                        Toast.makeText(activity, "URL not set", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
                    {
                        // Without the install-unknown-apps permission, opens that settings page
                        // with request code 1234 and returns. Nothing here reacts to that request
                        // code, so the download starts only when the user chooses Update App
                        // again.
                        if(!activity.getPackageManager().canRequestPackageInstalls())
                        {
                            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                                    .setData(Uri.parse(String.format("package:%s",activity.getPackageName()))),1234);
                            return;
                        }
                        else
                        {
                            // Prefixing the file name with the current time in milliseconds gives
                            // each download a distinct name. DownloadTask receives the URL through
                            // execute.
                            String destination = System.currentTimeMillis()+"_"+activity.getString(R.string.app_name)+".apk";
                            final DownloadTask download = new DownloadTask(activity,destination);
                            String url = Utils.appDetailModel.getApp_url();
                            download.execute(url);
                        }
                    }

                }
                else
                {
                    Toast.makeText(activity, "You Already Install Latest App", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e)
            {

            }

        }
        if (clickpos==5)
        {
            // Opens the video link in whatever app handles ACTION_VIEW. A null appDetailModel, or
            // no app able to handle the link, ends in the generic error toast.
            try {
                Uri uri = Uri.parse(Utils.appDetailModel.getVideo_link());
                Intent it  = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(it);
            }
            catch (Exception e)
            {
                Toast.makeText(activity, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
        // Terms, privacy and about all open WebFragment and differ only in the type argument:
        // term, privacy or about.
        if (clickpos==6)
        {
            fragment=new WebFragment();
            Bundle bundle=new Bundle();
            bundle.putString("type","term");
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,fragment).addToBackStack("WebFragment").commit();

        }
        if (clickpos==7)
        {
            fragment=new WebFragment();
            Bundle bundle=new Bundle();
            bundle.putString("type","privacy");
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,fragment).addToBackStack("WebFragment").commit();
        }
        if (clickpos==8)
        {
            fragment=new WebFragment();
            Bundle bundle=new Bundle();
            bundle.putString("type","about");
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout,fragment).addToBackStack("WebFragment").commit();
        }

        if (clickpos==9)
        {
            ShareApp();
        }

        if (clickpos==10)
        {
            LOgoutFun();
        }
        // Position 11 lies past the eleven labels added in onCreate. When that position is passed
        // in, it opens AgentMainActivity.
        if (clickpos==11)
        {
            startActivity(new Intent(activity, AgentMainActivity.class));
        }
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * Offers English or Hindi through two checkboxes that are kept mutually exclusive. The choice
     * lives in a one-element array because the inner listener classes can only capture effectively
     * final locals, while the array's element can still be changed.
     */
    private void ChooseLanguage()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        View view_devide=getLayoutInflater().inflate(R.layout.jantry_language_dialog,null);

        CheckBox check_eng=(CheckBox) view_devide.findViewById(R.id.check_eng);
        CheckBox check_hindi=(CheckBox) view_devide.findViewById(R.id.check_hindi);

        final String[] languages = {appLangSessionManager.getLanguage()};
        // Any stored language other than "en" starts with the Hindi box checked.
        if (languages[0].equals("en"))
        {
            check_eng.setChecked(true);
        }
        else
        {
            check_hindi.setChecked(true);
        }
        check_eng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                // Unchecking a box leaves languages[0] as it was, so the last box checked wins
                // even if the user then clears both.
                if (checked)
                {
                    check_hindi.setChecked(false);
                    languages[0] ="en";
                }
            }
        });
        check_hindi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                if (checked)
                {
                    check_eng.setChecked(false);
                    languages[0] ="hi";
                }
            }
        });


        builder.setView(view_devide);
        Dialog dialog= builder.create();
        builder.create().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // btn_cancel is the button that applies the choice. If the choice differs from the saved
        // language, it is saved and MainActivity restarts, so onCreate runs Utils.SetLanguage
        // again with the new setting. An unchanged choice just closes the dialog.
        view_devide.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            if (!appLangSessionManager.getLanguage().equals(languages[0]))
            {

                appLangSessionManager.setLanguage(languages[0]);
                startActivity(new Intent(activity, MainActivity.class));
                finish();
            }
            dialog.dismiss();
        });
        dialog.show();
        // The window background is made transparent so the layout's own shape shows, and the
        // dialog is centred.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Opens ProblemFragment with the shared pop-all-then-replace navigation. nav5 and side-menu
     * position 2 both come here.
     */
    private void ContactUs()
    {
        fragment=new ProblemFragment();
        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            getSupportFragmentManager().popBackStackImmediate(null,POP_BACK_STACK_INCLUSIVE);
        }
        fragmentTransaction.replace(R.id.framelayout,fragment).addToBackStack("ProblemFragment").commit();


    }
    /**
     * For agent users, the contact number comes from a fresh CallAppDetailByKeyAPI result, using
     * its whatsappno, and falls back to the cached twofactorkey when the result is empty. Other
     * users open a web link built from the cached twofactorkey. With no cached appDetailModel, num
     * stays empty. Exceptions, for example from a null agent type, are swallowed.
     */
    private void ContactUsTelegram()
    {
        try{
            String num="";
            if (Utils.appDetailModel!=null)
            {
                num=Utils.appDetailModel.getTwofactorkey();
            }
            if (Utils.userModel.getAgent_type().equals(Utils.Agent))
            {
                // finalNum copies num because the anonymous listener can only capture effectively
                // final locals.
                String finalNum = num;
                APICalling.CallAppDetailByKeyAPI(activity, new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String success) {
                        if (!success.equals(""))
                        {
                            Gson gson=new Gson();
                            AppDetailModel appDetailModel=gson.fromJson(success,AppDetailModel.class);
                            Utils.Open_telegram(activity,"tg://msg?text=" + Uri.encode("Hi")+ "&to" +appDetailModel.getWhatsappno());
                        }
                        else
                        {
                            Utils.Open_telegram(activity,"tg://msg?text=" + Uri.encode("Hi")+ "&to" +finalNum);
                        }
                    }
                });
            }
            else
            {
                Utils.Open_telegram(activity,"https://t.me/"+num);

            }
        }
        catch (Exception e)
        {

        }




    }

    /**
     * Shares a plain-text message containing the app URL and the user's refcode through the system
     * chooser. Any failure, such as a null appDetailModel, is ignored and nothing appears.
     */
    private void ShareApp()
    {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Great application");
            String shareMessage= "\nLet me recommend you this application for play game\n\n";
            shareMessage = shareMessage + "Download from here\n";
            shareMessage = shareMessage + Utils.appDetailModel.getApp_url() + "\n\n";
            shareMessage = shareMessage + "Register With My Referral Code :- "+Utils.userModel.getRefcode()+"\n\n And Get Extra Joining Bonus For Playing Game.";
            shareIntent.putExtra(Intent.EXTRA_TEXT,shareMessage);
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch(Exception e) {
        }
    }
    /**
     * Clears the session in order: the Firebase sign-out (only when a user is signed in), the
     * Google logout, the stored preferences, the saved User JSON, Admin_Uid and the app's internal
     * data. Only then does LoginActivity start. finish removes this screen, so Back cannot return
     * to it.
     */
    private void LOgoutFun()
    {

        if (FirebaseAuth.getInstance().getCurrentUser()!=null)
        {
            FirebaseAuth.getInstance().signOut();
        }

        Utils.googlelogout(activity);
        Utils.ClearStoreInPref(activity);
        Utils.StoreString(activity,"User","");
        Utils.Admin_Uid="";
        Utils.clearAppInternalData(activity);
        startActivity(new Intent(activity,LoginActivity.class));
        finish();
    }
    /**
     * Screens reached through the navigation handlers sit as a single back-stack entry, so the
     * outcome mostly depends on the fragment field. On a home screen Back finishes the activity.
     * Elsewhere it commits a fresh HomeFragment without a back-stack entry and restores the home
     * tint and header. Only with more than one entry and a non-home screen does it pop one entry
     * and return.
     */
    @Override
    public void onBackPressed() {

        if (getSupportFragmentManager().getBackStackEntryCount()> 1)
        {
            if (fragment instanceof HomeFragment)
            {

            }
            else
            {

                if (getSupportFragmentManager().getBackStackEntryCount() == 1)
                {
                    SetIcontint(0);
                    HomeText();

                }
                getSupportFragmentManager().popBackStack();
                return;
            }

        }
        if (fragment instanceof HomeFragment)
        {
            HomeText();
            finish();
        }
        else
        {
            fragment=new HomeFragment();
            SetIcontint(0);
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,new HomeFragment()).commit();
            HomeText();
        }
    }

    /**
     * Restores the home header: it shows the bottom bar, the section row and the balance block,
     * and resets the labels and icon. It also stops the countdown by removing pending callbacks
     * and nulling handler. The nulling matters because the countdown Runnable checks handler for
     * null before it reschedules itself.
     */
    private void HomeText()
    {
        findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_sec).setVisibility(View.VISIBLE);
        findViewById(R.id.llbal).setVisibility(View.VISIBLE);
        tv_current_open.setText(getString(R.string.Present));
        tv_left_time.setText("" + getString(R.string.Current_Balance));
        ic_current_open.setImageResource(R.drawable.ic_fluent_money);
        if (handler!=null)
        {
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
    }

    /**
     * Fills the drawer and header views from Utils.userModel, which callers must ensure is
     * non-null, as onStart does. An empty image URL leaves the previous pictures. The email is
     * shown when it is non-empty, otherwise the phone. The balance shows the main and bonus
     * amounts exactly as stored; for example, 120 and 30 display "120 + 30 ₹".
     */
    public void UpdateProfile()
    {
        if (!Utils.userModel.getProfileimage().equals(""))
        {
            Glide.with(activity).load(Utils.userModel.getProfileimage()).into(porfile_image);
            Glide.with(activity).load(Utils.userModel.getProfileimage()).into(ic_user);
        }
        if (Utils.userModel.getName()!=null)
        {
            tv_username.setText(Utils.userModel.getName());
            tv_name.setText(Utils.userModel.getName());
            SetTextName();
        }

        if (!Utils.userModel.getEmail().equals(""))
        {
            tv_phone.setText(Utils.userModel.getEmail());
        }
        else
        {
            tv_phone.setText(Utils.userModel.getPhone());
        }
        tv_balance.setText(Html.fromHtml(getString(R.string.Balance)+"<br><font color=#FFFFFF>"+Utils.userModel.getBalance() + " + "+Utils.userModel.getBonus_balance()+" ₹</font>"));
    }

    /**
     * Puts two lines in tv_name: the name at 1.2 times the normal size, then the phone at 0.8
     * times. Each span covers its whole part, including the trailing newline in part1.
     */
    private void SetTextName()
    {
        String part1 = Utils.userModel.getName()+" \n";
        String part2 = Utils.userModel.getPhone();

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString str_part1 = new SpannableString(part1);
        str_part1.setSpan(new RelativeSizeSpan(1.2f), 0, part1.length(), 0);
        SpannableString str_part2 = new SpannableString(part2);
        str_part2.setSpan(new RelativeSizeSpan(0.8f), 0, part2.length(), 0);
        ssb.append(str_part1);
        ssb.append(str_part2);
        tv_name.setText(ssb);
    }


    public void Update_Cursor(int pos)
    {
        SingleGamePlayFragment playFragment=new SingleGamePlayFragment();
        playFragment.Update_JodiCursor(pos);
    }

    /**
     * Refetches the user through CallUserAPI. On a non-empty result it rebuilds the balance text
     * from Utils.userModel, passing the bonus through Utils.GetINT, whereas UpdateProfile shows
     * the raw bonus string. It then decides whether to resend the push token and finally runs the
     * one-time ShowPass check. An empty result leaves everything unchanged.
     */
    public void Set_Balance()
    {
        APICalling.CallUserAPI(activity, Utils.userModel, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                if (!success.equals(""))
                {
                    tv_balance.setText(Html.fromHtml(getString(R.string.Balance)+"<br><font color=#FFFFFF>"+Utils.userModel.getBalance() + " + " +Utils.GetINT(Utils.userModel.getBonus_balance())+" ₹</font>"));

                    String token=getSharedPreferences("label",0).getString("newToken","");
                    // In effect, with plankey "30" (token already sent), UpdateToken runs only
                    // when a non-empty newToken differs from the dob field. With any other
                    // plankey, including an empty one, UpdateToken runs every time.
                    if (Utils.userModel.getPlankey().equals(""))
                    {
                        if (Utils.userModel.getPlankey().equals("30"))
                        {
                            if (!(Utils.userModel.getDob().equals(token)) && !token.equals(""))
                            {
                                UpdateToken();
                            }
                            else
                            {

                            }
                        }
                        else
                        {
                            UpdateToken();
                        }
                    }
                    else
                    {
                        if (Utils.userModel.getPlankey().equals("30"))
                        {
                            if (!(Utils.userModel.getDob().equals(token)) && !token.equals(""))
                            {
                                UpdateToken();
                            }
                            else
                            {

                            }
                        }
                        else
                        {
                            UpdateToken();
                        }
                    }

                    ShowPass();
                }

            }
        });
    }

    /**
     * Runs once per activity instance. A password equal to Utils.DefaultPW opens the
     * update-password prompt. Otherwise an empty phone opens the update-phone prompt, and only one
     * of the two prompts ever shows.
     */
    private void ShowPass()
    {
        if(ispass) return;
        ispass=true;
        if (Utils.userModel.getPassword().equals(Utils.DefaultPW))
        {
            Utils.Show_Update_Password(activity,"");
        }
        else
        {
            if (Utils.userModel.getPhone().equals(""))
            {
                Utils.Show_Update_Phone(activity,"");
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers myReceiver for "FBR-IMAGE" broadcasts while the activity is in the foreground;
        // onPause unregisters it. RECEIVER_EXPORTED lets broadcasts sent from outside the app
        // reach it.
        registerReceiver(myReceiver, new IntentFilter("FBR-IMAGE"),RECEIVER_EXPORTED );

        // When GateWay_Payment is non-empty, it is cleared first so this branch runs once per
        // value. The top back-stack entry is then popped and the balance is fetched again.
        if (!Utils.GateWay_Payment.equals(""))
        {
            Utils.GateWay_Payment="";
            getSupportFragmentManager().popBackStack();
            Set_Balance();
        }

    }

    /**
     * Reacts to each "FBR-IMAGE" broadcast by refreshing the badge and the balance, and by telling
     * a visible HomeFragment to reload its results.
     */
    public BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String receiver = intent.getStringExtra("action");

            Log.e("myReceiver","Yes Call");
            UpdateNotification();
            Set_Balance();
            // Both checks are needed: fragment records only the last chosen type, so the fragment
            // actually in the container is looked up and cast before getresult is called.
            if (fragment instanceof HomeFragment)
            {
                Fragment current=getSupportFragmentManager().findFragmentById(R.id.framelayout);
                if (current instanceof HomeFragment)
                {
                    ((HomeFragment)current).getresult();
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Switches the header to game mode: it hides the bottom bar and section row, shows the game
     * name and starts the countdown. Only the fragment field changes here and no transaction is
     * committed, so onBackPressed treats the state as non-home.
     */
    public void GameClick(GameModel model, int pos)
    {
        findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        findViewById(R.id.ll_sec).setVisibility(View.GONE);
        tv_current_open.setText(""+model.getName());
        ic_current_open.setImageResource(R.drawable.moregridgreen);
        Time_Left3(model);
        fragment=new SingleGamePlayFragment();

    }


    /**
     * Holds the countdown loop. It is null whenever no countdown runs, and Time_Left3, HomeText
     * and onDestroy rely on that null state.
     */
    Handler handler=null;
    /**
     * Starts a loop that ticks every second. Any earlier loop's pending callbacks are removed
     * first, so only one countdown runs at a time. new Handler() binds to the calling thread's
     * looper.
     */
    private void Time_Left3(GameModel gameModel)
    {
        if (handler!=null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reschedules before doing the work, so ticks stay about one second apart even
                // though each Score thread answers later. Once handler has been cleared, a run
                // neither reschedules nor starts a thread.
                if(handler!=null)
                {
                    handler.postDelayed(this,1000);
                }
                if(handler==null) return;
                // Each tick asks a new Score thread for the server time. The callback runs on the
                // UI thread, so it may set tv_left_time directly.
                Score score = new Score(new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String result) {

                        String abc="";
                        SimpleDateFormat sdf=new SimpleDateFormat("hh:mm:ss a", Locale.US);
                        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));

                        // getTime12format must hold two times separated by "-", for example
                        // "10:00:00 AM - 11:30:00 AM". Each part is trimmed and upper-cased and
                        // must match hh:mm:ss a, or the parse inside the try throws and the catch
                        // marks NO_PLAY.
                        String start_time=gameModel.getTime12format().split("-")[0].trim().toUpperCase();
                        String end_time=gameModel.getTime12format().split("-")[1].trim().toUpperCase();
                        String str_time=result;


                        // The gante value is read as a number of hours. Above 12, it selects the
                        // across-midnight handling inside the AM–AM and PM–PM branches.
                        int game_hour= Utils.GetINT(gameModel.getGante());

                        try {
                            if ( start_time.contains("AM") && end_time.contains("AM"))
                            {
                                if (game_hour>12)
                                {
                                    // the game runs past midnight: count to 11:59 PM, then on from 12:00 AM
                                    String str_end_time="11:59:00 PM";
                                    String str_start_time="12:00:00 AM";
                                    java.util.Date date1=sdf.parse(start_time);
                                    java.util.Date end_date=sdf.parse(str_end_time);
                                    java.util.Date start_date=sdf.parse(str_start_time);
                                    java.util.Date date2=sdf.parse(end_time);
                                    java.util.Date date3=sdf.parse(str_time);
                                    // Worked example with start 2:00:00 AM, end 1:00:00 AM, gante
                                    // 23 and server time 5:00:00 AM. The time falls between start
                                    // and 11:59 PM, so the remaining time is 18h59m to 11:59 PM
                                    // plus 1h from 12:00 AM to the end, which is 19h59m and shows
                                    // 19:59:00.
                                    if (date3.after(date1) && date3.before(end_date))
                                    {
                                        abc="PLAY_GAME";
                                        long result_array1=end_date.getTime()-date3.getTime();
                                        long result_array= result_array1+date2.getTime()-start_date.getTime();
                                        ShowTime(result_array);
                                    }
                                    else if (date3.after(start_date) && date3.before(date2))
                                    {
                                        abc="PLAY_GAME";
                                        ShowTime(date2.getTime()-date3.getTime());
                                    }
                                    else
                                    {
                                        abc="NO_PLAY";
                                        ShowTime(date2.getTime()-date3.getTime());
                                    }
                                }
                                else
                                {
                                    java.util.Date date1=sdf.parse(start_time);
                                    java.util.Date date2=sdf.parse(end_time);
                                    java.util.Date date3=sdf.parse(str_time);
                                    // Same-day window. For example, with start 10:00:00 AM, end
                                    // 11:30:00 AM and server time 10:45:00 AM, the game is
                                    // PLAY_GAME and shows 00:45:00. A time before start, or after
                                    // end, is NO_PLAY.
                                    if (date3.after(date1))
                                    {
                                        if (date3.before(date2))
                                        {
                                            abc="PLAY_GAME";
                                            ShowTime(date2.getTime()-date3.getTime());
                                        }
                                        else
                                        {
                                            abc="NO_PLAY";

                                            ShowTime(date2.getTime()-date3.getTime());
                                        }

                                    }
                                    else {
                                        abc="NO_PLAY";
                                        ShowTime(date2.getTime()-date3.getTime());
                                    }
                                }


                            }
                            else if ( start_time.contains("AM") && end_time.contains("PM"))
                            {
                                // An AM start with a PM end always falls within one day, so the
                                // game is open strictly after start and before end.
                                java.util.Date date1=sdf.parse(start_time);
                                java.util.Date date2=sdf.parse(end_time);
                                java.util.Date date3=sdf.parse(str_time);
                                if (date3.after(date1))
                                {
                                    if (date3.before(date2))
                                    {
                                        abc="PLAY_GAME";
                                        ShowTime(date2.getTime()-date3.getTime());
                                    }
                                    else
                                    {
                                        abc="NO_PLAY";

                                        ShowTime(date2.getTime()-date3.getTime());
                                    }

                                }
                                else {
                                    abc="NO_PLAY";
                                    ShowTime(date2.getTime()-date3.getTime());
                                }
                            }
                            else if ( start_time.contains("PM") && end_time.contains("PM"))
                            {
                                if (game_hour>12)
                                {
                                    // the game runs past midnight: count to 11:59 PM, then on from 12:00 AM
                                    String str_end_time="11:59:00 PM";
                                    String str_start_time="12:00:00 AM";
                                    java.util.Date date1=sdf.parse(start_time);
                                    java.util.Date end_date=sdf.parse(str_end_time);
                                    java.util.Date start_date=sdf.parse(str_start_time);
                                    java.util.Date date2=sdf.parse(end_time);
                                    java.util.Date date3=sdf.parse(str_time);
                                    if (date3.after(date1) && date3.before(end_date))
                                    {
                                        abc="PLAY_GAME";
                                        long result_array1=end_date.getTime()-date3.getTime();
                                        long result_array= result_array1+date2.getTime()-start_date.getTime();
                                        ShowTime(result_array);
                                    }
                                    else if (date3.after(start_date) && date3.before(date2))
                                    {
                                        abc="PLAY_GAME";
                                        ShowTime(date2.getTime()-date3.getTime());
                                    }
                                    else
                                    {
                                        abc="NO_PLAY";
                                        ShowTime(date2.getTime()-date3.getTime());
                                    }
                                }
                                else
                                {
                                    java.util.Date date1=sdf.parse(start_time);
                                    java.util.Date date2=sdf.parse(end_time);
                                    java.util.Date date3=sdf.parse(str_time);
                                    if (date3.after(date1))
                                    {
                                        if (date3.before(date2))
                                        {
                                            abc="PLAY_GAME";
                                            ShowTime(date2.getTime()-date3.getTime());}
                                        else
                                        {
                                            abc="NO_PLAY";
                                            ShowTime(date2.getTime()-date3.getTime());
                                        }

                                    }
                                    else {
                                        abc="NO_PLAY";
                                        ShowTime(date2.getTime()-date3.getTime());
                                    }
                                }

                            }
                            else if ( start_time.contains("PM") && end_time.contains("AM"))
                            {
                                // Times parse onto the same day, so the window wraps. Adding 24
                                // hours and taking the remainder turns a negative difference into
                                // the time left. For example, with end 2:00:00 AM and server time
                                // 11:00:00 PM, −21h + 24h gives 3h (03:00:00). At 1:00:00 AM, 1h +
                                // 24h gives 25h, and the remainder is 1h.
                                java.util.Date date1=sdf.parse(start_time);
                                java.util.Date date2=sdf.parse(end_time);
                                java.util.Date date3=sdf.parse(str_time);
                                // the game runs past midnight: open after the start or before the end
                                if (date3.after(date1) || date3.before(date2))
                                {
                                    abc="PLAY_GAME";
                                    ShowTime((date2.getTime()-date3.getTime()+24*60*60*1000L)%(24*60*60*1000L));
                                }
                                else {
                                    abc="NO_PLAY";
                                    ShowTime(date2.getTime()-date3.getTime());
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure or any other exception marks the game closed, so the
                            // display falls to 00:00:00 below.
                            abc="NO_PLAY";
                        }

                        // Every NO_PLAY branch above also called ShowTime, so this overwrite is
                        // what the user finally sees for a closed game.
                        if(abc.equals("NO_PLAY"))
                        {
                            tv_left_time.setText("00:00:00");
                        }
                    }
                });
                score.start();
            }
        },1000);

    }

    /**
     * Splits a duration into hours, minutes and seconds and pads each below 10 with a leading
     * zero. For example, 3,725,000 ms gives 1h 2m 5s and shows "01:02:05". Hours wrap at 24, so
     * 90,000,000 ms (25 hours) shows "01:00:00".
     */
    public void ShowTime(long milliseconds)
    {
        tv_left_time.setText(""+milliseconds);
        int seconds = (int) (milliseconds / 1000) % 60 ;
        int minutes = (int) ((milliseconds / (1000*60)) % 60);
        int hours   = (int) ((milliseconds / (1000*60*60)) % 24);
        SimpleDateFormat df = new SimpleDateFormat("mm:ss");
        String time = df.format(new Date(milliseconds));
        String mi=""+minutes;
        String se=""+seconds;
        String hr=""+hours;
        if (hours<10)
        {
            hr="0"+hours;
        }
        if (minutes<10)
        {
            mi="0"+minutes;
        }
        if (seconds<10)
        {
            se="0"+seconds;
        }

        tv_left_time.setText(hr+":"+mi+":"+se);
    }
    /**
     * Unregisters the receiver that onResume registered. The calls must stay paired, because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(myReceiver);
    }

    /**
     * Stops the countdown so no further ticks or Score threads start after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler!=null)
        {
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
    }

    /**
     * Fetches notifications for admin_id by GET on BASE_URL + "get-notif/" + admin_id, sending a
     * Bearer token, and refills notilist from the response. Errors are only logged, and notilist
     * stays empty after a failed request.
     */
    public void Get_Notification(String admin_id)
    {
        notilist.clear();
        JSONObject jsonObject=new JSONObject();
        try {


            String url=Utils.BASE_URL+"get-notif/"+admin_id;
            JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET,url,jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("response",response.toString());
                    Utils.HideProgressDialog(activity);
                    try {
                        Gson gson=new Gson();
                        // Items are added only when success is true. If parsing fails partway
                        // through "data", the items added so far stay in the list and the rest are
                        // dropped silently.
                        if (response.getBoolean("success"))
                        {
                            JSONArray jsonArray=response.getJSONArray("data");
                            for (int i=0;i<jsonArray.length();i++)
                            {
                                NotificationModel userModel=gson.fromJson(jsonArray.getJSONObject(i).toString(),NotificationModel.class);
                                notilist.add(userModel);
                            }
                        }

                    }catch (Exception e)
                    {

                    }

                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error",error.toString());
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type","application/json");
                    headers.put("Authorization","Bearer "+ Utils.GetToken(activity));
                    return headers;
                }
            };
            // Clears the whole cache of the shared request queue, not just this URL's entry, so
            // every cached response is dropped.
            AppController.getInstance().getRequestQueue().getCache().clear();
            int socketTimeout = 5000;
            // With an initial timeout of 5,000 ms, 2 retries and a backoff multiplier of 1, each
            // retry doubles the timeout, so the attempts allow 5 s, 10 s and then 20 s.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1f);
            jsonObjectRequest.setRetryPolicy(policy);
            RequestQueue queue = AppController.getInstance().getRequestQueue();
            queue.add(jsonObjectRequest);
        }catch (Exception e)
        {

        }

    }

    /**
     * A one-shot thread that reads the server time and date through DateOperation off the main
     * thread, then moves to the UI thread to compare dates and hand the time string to the
     * listener. Listeners can therefore update views directly.
     */
    class Score extends  Thread{
        Common.APISuccessListener listener;
        public Score(Common.APISuccessListener listener)
        {
            this.listener=listener;
        }

        @Override
        public void run() {
            String server_time=DateOperation.getRealTime();
            String[] currentDate = {DateOperation.getRealDate()};
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Keeps only the text before the first space, the date part, and compares it
                    // case-insensitively with Utils.Get_Date. A mismatch shows the wrong-time
                    // dialog, unless the server string contains an "e".
                    currentDate[0]=currentDate[0].split(" ")[0];
                    if (!currentDate[0].toLowerCase().equals(Utils.Get_Date().toLowerCase()))
                    {
                        if (!currentDate[0].toLowerCase().contains("e"))
                        {
                            Utils.ShowErrorTimeDialog(activity,"Current DateTime : "+currentDate[0]+"\n"+
                                    "Your Device DateTime : "+Utils.Get_Date()+"\n"+
                                    "Please Correct Your Mobile Date And Time,\n"+
                                    "Otherwise You Can Not Able To Bid In Our App.\n"+"Thank You");
                        }
                    }
                    // The listener runs even after a date mismatch, so the countdown keeps using
                    // the server time while the dialog is shown.
                    listener.onSuccessReceived(server_time);
                }
            });

        }
    }


}
