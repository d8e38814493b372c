/*
 * Collects a deposit amount, either typed and checked against a minimum or chosen from preset
 * buttons, and sends it down a payment route. CallFragment picks the route: agents use a per-agent
 * app-detail lookup, and everyone else goes through CallFragment2. CallFragment2 parses deposit
 * time windows from the shared Utils.appDetailModel and falls back to PrimaryFun on any failure.
 * The three UPI methods show the shared progressDialog, request a payment URL, build an
 * OrderModel, store it in Utils.orderModel and open a web page activity, while CallOfflineFragment
 * swaps in PayMoneyFragment instead. onCreateView must run before any click, since it sets the
 * activity and progressDialog fields that the request and dialog paths use.
 */
package com.brarara.king_game.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.CustomWebPageActivity;
import com.brarara.king_game.MainActivity;
import com.brarara.king_game.Model.AppDetailModel;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.Model.OrderModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utilities.TimeHelper;
import com.brarara.king_game.Utils;
import com.brarara.king_game.WebPageActivity2;

import org.json.JSONObject;

public class SelectMoneyFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public SelectMoneyFragment() {
        // Required empty public constructor
    }

    View view;
    Activity activity;
    EditText tv_amount;
    TextView tv_detail;
    /**
     * Shared by the three UPI request methods: shown before each request and dismissed in both its
     * success and its error listener.
     */
    ProgressDialog progressDialog;

    public static SelectMoneyFragment newInstance(String param1, String param2) {
        SelectMoneyFragment fragment = new SelectMoneyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_select_money, container, false);
        activity = getActivity();
        // Built once per view; it has to exist before any button click, because every UPI method
        // calls show() on it.
        progressDialog=new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.Payment_Request_Initialize));

        tv_amount = (EditText) view.findViewById(R.id.tv_amount);
        tv_detail = (TextView) view.findViewById(R.id.tvdetail);

        view.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minimum is 100 when no app detail is cached or its mindeposit is null or
                // empty; otherwise the server value applies, so a mindeposit of "200" rejects an
                // entry of 150.
                String min_dep = "100";
                if (Utils.appDetailModel != null && Utils.appDetailModel.getMindeposit() != null && !Utils.appDetailModel.getMindeposit().equals("")) {
                    min_dep = Utils.appDetailModel.getMindeposit();
                }
                String coins = tv_amount.getText().toString().trim();
                if (coins.equals("")) {
                    tv_amount.setError(getString(R.string.Enter_Amount));
                    tv_amount.requestFocus();
                } else {
                    // Checks run in order, non-positive first and then below minimum: with a
                    // minimum of 100, an entry of 0 gets the valid-amount error, and 50 gets the
                    // minimum error with "100" appended.
                    int am = Utils.GetINT(coins);
                    if (am <= 0) {
                        tv_amount.setError(getString(R.string.Enter_Valid_Amount));
                        tv_amount.requestFocus();
                    } else if (am < Utils.GetINT(min_dep)) {
                        tv_amount.setError(getString(R.string.Minimum_Add_Amt) + min_dep);
                        tv_amount.requestFocus();
                    } else {
                        // Passes the trimmed text rather than the parsed number, so an accepted
                        // entry such as "0150" travels on as typed and is later parsed by
                        // Integer.parseInt as 150.
                        CallFragment("" + coins);
                    }
                }
            }
        });

        // Shows the cached minimum at once; the app-detail call below rewrites the label when it
        // returns a non-empty response.
        if (Utils.appDetailModel != null) {
            tv_detail.setText(getString(R.string.Minimum_Add_Amt) + " ₹ " + Utils.appDetailModel.getMindeposit());
        }
        APICalling.CallAppDetailAPI(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                // Only a non-empty response updates the label, and it reads the shared
                // Utils.appDetailModel again instead of parsing success here.
                if (!success.equals("")) {
                    tv_detail.setText(activity.getString(R.string.Minimum_Add_Amt) + " ₹ " + Utils.appDetailModel.getMindeposit());
                }
            }
        });

        // Preset buttons call CallFragment directly, so they skip the empty, positive and minimum
        // checks that typed amounts go through.
        view.findViewById(R.id.tv_100).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallFragment("100");
            }
        });
        view.findViewById(R.id.tv_200).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallFragment("200");
            }
        });
        view.findViewById(R.id.tv_500).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallFragment("500");
            }
        });
        view.findViewById(R.id.tv_1000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallFragment("1000");
            }
        });
        view.findViewById(R.id.tv_1500).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallFragment("1500");
            }
        });
        view.findViewById(R.id.tv_2000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallFragment("2000");
            }
        });

        return view;
    }

    /**
     * Agents fetch a fresh app-detail record: its UPI gateway flag takes priority over the offline
     * flag, and an empty response falls through to the time-window route that non-agents take
     * directly.
     */
    private void CallFragment(String number) {

        if (Utils.userModel.getAgent_type().equals(Utils.Agent)) {
            APICalling.CallAppDetailByKeyAPI(activity, new Common.APISuccessListener() {
                @Override
                public void onSuccessReceived(String success) {
                    if (!success.equals("")) {
                        Gson gson = new Gson();
                        AppDetailModel appDetailModel = gson.fromJson(success, AppDetailModel.class);
                        if (appDetailModel.isIs_upi_gateway()) {
                            CallUPIPaymentAPIForAgent(number,appDetailModel.getUpi_gateway_key());
                        } else if (appDetailModel.isIs_pay_offline()) {
                            CallOfflineFragment(number);
                        }
                    } else {
                        CallFragment2(number);
                    }
                }
            });
        } else {
            CallFragment2(number);
        }
    }

    private void CallFragment2(String number) {

        // Any failure in here, such as a null app detail, a null wallet string, fewer than six
        // parts or a window without a dash, lands in the catch and falls back to PrimaryFun. For
        // example, "k1/09:00 AM-05:00 PM/true//06:00 PM-10:00 PM/false" splits into six parts:
        // window one is enabled with key k1, and window two is disabled with an empty key.
        try {
            // Format: key1/time1/enabled1/key2/time2/enabled2
            String[] str_arr = Utils.appDetailModel.getIndpay_wallet_id().split("/");
            String time1 = "";
            String time2 = "";
            // Collects the text of each enabled window, so the timing error below can list them.
            String str = "";
            // One GameModel serves both windows; the second block overwrites the time and hour set
            // by the first.
            GameModel gameModel = new GameModel();
            if (str_arr[2].trim().equals("true")) {
                str = str + str_arr[1].trim() + "\n";
                // The window text is split on "-" into start and end, which TimeHelper.getHour
                // turns into the hour value stored on the model.
                String get_h = TimeHelper.getHour(str_arr[1].trim().split("-")[0].trim(), str_arr[1].trim().split("-")[1].trim());
                gameModel.setTime12format(str_arr[1].trim());
                gameModel.setGante(get_h);
                if (Utils.Time_Left5(gameModel).equals("PLAY_GAME")) {
                    time1 = str_arr[1].trim();
                    // The key is used untrimmed, unlike the time text, so a key made only of
                    // spaces counts as non-empty and goes to CallUPIPaymentAPIBYKey.
                    String api_key = str_arr[0];
                    if (!api_key.equals("")) {
                        CallUPIPaymentAPIBYKey(number, api_key);
                    } else {
                        PrimaryFun(number);
                    }
                }
            }

            // This is checked independently of window one, so it runs whether or not window one
            // already started a payment.
            if (str_arr[5].trim().equals("true")) {
                str = str + str_arr[4].trim();
                String get_h = TimeHelper.getHour(str_arr[4].trim().split("-")[0].trim(), str_arr[4].trim().split("-")[1].trim());
                gameModel.setTime12format(str_arr[4].trim());
                gameModel.setGante(get_h);
                if (Utils.Time_Left5(gameModel).equals("PLAY_GAME")) {
                    time2 = str_arr[4].trim();
                    String api_key = str_arr[3];
                    if (!api_key.equals("")) {
                        CallUPIPaymentAPIBYKey(number, api_key);
                    } else {
                        PrimaryFun(number);
                    }
                }
            }

            // Reached when neither window returned PLAY_GAME; if both are disabled, str is empty
            // and the dialog shows only the heading.
            if (time1.equals("") && time2.equals("")) {
                Utils.ShowErrorDialog(activity, "Please Check Deposit Timing\n" + str);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PrimaryFun(number);
        }
    }

    /**
     * Decides by the shared app detail alone: a set UPI gateway flag goes to CallUPIPaymentAPI,
     * and a cleared flag or a missing app detail goes to the offline screen.
     */
    private void PrimaryFun(String number) {
        if (Utils.appDetailModel != null) {
            if (Utils.appDetailModel.isIs_upi_gateway()) {
                CallUPIPaymentAPI(number);
            } else {
                CallOfflineFragment(number);
            }
        } else {
            CallOfflineFragment(number);
        }
    }

    /**
     * Hands the amount to PayMoneyFragment under "am" and adds the transaction to the back stack,
     * so Back returns here; getContext() must be a MainActivity or the cast throws.
     */
    private void CallOfflineFragment(String number) {
        PayMoneyFragment payMoneyFragment = new PayMoneyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("am", number);
        payMoneyFragment.setArguments(bundle);
        ((MainActivity) getContext())
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.framelayout, payMoneyFragment)
                .addToBackStack("PayMoneyFragment").commit();
    }

    /**
     * Works like CallUPIPaymentAPIBYKey, but it opens CustomWebPageActivity and also passes the
     * gateway key as an extra.
     */
    private void CallUPIPaymentAPIForAgent(String am,String upiGatewayKey){
        progressDialog.show();

        // Six random alphanumeric characters followed by the current epoch milliseconds; the same
        // id is sent with the request and stored on the order.
        String client_txn_id = Utils.randomAlphanumericString(6) + System.currentTimeMillis();
        APICalling.Call_UPI_API_ByKey(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(success);

                    // When status is false, the server's msg is shown; a missing key or a
                    // non-integer amount throws, and the catch shows the raw response instead.
                    if (jsonObject.getBoolean("status")) {

                        // The order carries the amount, user, transaction id and payment URL both
                        // at top level and inside data, with identical values.
                        OrderModel dailyOrderModel = new OrderModel();
                        dailyOrderModel.setData(new OrderModel.Data());
                        dailyOrderModel.getData().setAmount(Integer.parseInt(am));
                        dailyOrderModel.getData().setUser_id(Utils.userModel.getUserid());
                        dailyOrderModel.getData().setClient_txn_id(client_txn_id);
                        dailyOrderModel.getData().setPayment_url(jsonObject.getJSONObject("data").getString("payment_url"));

                        dailyOrderModel.setPayment_url(jsonObject.getJSONObject("data").getString("payment_url"));
                        dailyOrderModel.setAmount(Integer.parseInt(am));
                        dailyOrderModel.setUser_id(Utils.userModel.getUserid());
                        dailyOrderModel.setClient_txn_id(client_txn_id);

                        // Stored in Utils.orderModel before the activity starts, as well as passed
                        // in the intent.
                        Utils.orderModel = dailyOrderModel;
                        startActivity(new Intent(activity, CustomWebPageActivity.class)
                                .putExtra("gatewaykey",upiGatewayKey)
                                .putExtra("orderModel", dailyOrderModel));

                    } else {
                        Toast.makeText(activity, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("ggg", e.toString());
                    Toast.makeText(activity, "Error " + success, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Common.APIErrorListener() {
            @Override
            public void onErrorReceived(VolleyError error) {
                // On a network failure, no order is built and the user stays on this screen.
                Toast.makeText(activity, activity.getString(R.string.something_went_wrong_net), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }, am, client_txn_id,upiGatewayKey);
    }

    /**
     * Requests a payment from the default gateway with no key argument and opens WebPageActivity2
     * on success.
     */
    private void CallUPIPaymentAPI(String am) {

        progressDialog.show();

        String client_txn_id = Utils.randomAlphanumericString(6) + System.currentTimeMillis();
        APICalling.Call_UPI_API(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(success);

                    if (jsonObject.getBoolean("status")) {

                        OrderModel dailyOrderModel = new OrderModel();
                        dailyOrderModel.setData(new OrderModel.Data());
                        dailyOrderModel.getData().setAmount(Integer.parseInt(am));
                        dailyOrderModel.getData().setUser_id(Utils.userModel.getUserid());
                        dailyOrderModel.getData().setClient_txn_id(client_txn_id);
                        dailyOrderModel.getData().setPayment_url(jsonObject.getJSONObject("data").getString("payment_url"));

                        dailyOrderModel.setPayment_url(jsonObject.getJSONObject("data").getString("payment_url"));
                        dailyOrderModel.setAmount(Integer.parseInt(am));
                        dailyOrderModel.setUser_id(Utils.userModel.getUserid());
                        dailyOrderModel.setClient_txn_id(client_txn_id);

                        Utils.orderModel = dailyOrderModel;
                        startActivity(new Intent(activity, WebPageActivity2.class)
                                .putExtra("orderModel", dailyOrderModel));

                    } else {
                        Toast.makeText(activity, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("ggg", e.toString());
                    Toast.makeText(activity, "Error " + success, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Common.APIErrorListener() {
            @Override
            public void onErrorReceived(VolleyError error) {
                Toast.makeText(activity, activity.getString(R.string.something_went_wrong_net), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }, am, client_txn_id);
    }

    /**
     * Keyed variant used by CallFragment2 for an open time window; its response handling matches
     * CallUPIPaymentAPI.
     */
    private void CallUPIPaymentAPIBYKey(String am, String api_key) {

        progressDialog.show();

        String client_txn_id = Utils.randomAlphanumericString(6) + System.currentTimeMillis();
        APICalling.Call_UPI_API_ByKey(activity, new Common.APISuccessListener() {
            @Override
            public void onSuccessReceived(String success) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(success);

                    if (jsonObject.getBoolean("status")) {

                        OrderModel dailyOrderModel = new OrderModel();
                        dailyOrderModel.setData(new OrderModel.Data());
                        dailyOrderModel.getData().setAmount(Integer.parseInt(am));
                        dailyOrderModel.getData().setUser_id(Utils.userModel.getUserid());
                        dailyOrderModel.getData().setClient_txn_id(client_txn_id);
                        dailyOrderModel.getData().setPayment_url(jsonObject.getJSONObject("data").getString("payment_url"));

                        dailyOrderModel.setPayment_url(jsonObject.getJSONObject("data").getString("payment_url"));
                        dailyOrderModel.setAmount(Integer.parseInt(am));
                        dailyOrderModel.setUser_id(Utils.userModel.getUserid());
                        dailyOrderModel.setClient_txn_id(client_txn_id);

                        Utils.orderModel = dailyOrderModel;
                        startActivity(new Intent(activity, WebPageActivity2.class)
                                .putExtra("orderModel", dailyOrderModel));

                    } else {
                        Toast.makeText(activity, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("ggg", e.toString());
                    Toast.makeText(activity, "Error " + success, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Common.APIErrorListener() {
            @Override
            public void onErrorReceived(VolleyError error) {
                Toast.makeText(activity, activity.getString(R.string.something_went_wrong_net), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }, am, client_txn_id, api_key);
    }

}
