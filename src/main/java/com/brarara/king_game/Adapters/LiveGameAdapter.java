/*
 * Binds a list of GameModel rows to live_game_item cards, painting each one open (green) or closed
 * (red) and routing taps. A row counts as open only when Utils.Time_Left4 returns "PLAY_GAME", the
 * model is not marked game-off, and neither date window applies: the last day of the month outside
 * 12:01–03:30 AM, or the first day between 12:01 and 09:58 AM. Tapping an open row or its arrow
 * calls LiveGameClicker and then swaps SingleGamePlayFragment into MainActivity's frame. The grid
 * icon and the jantry label open UserJantryHistory_Activity for the row's model whatever its
 * state.
 */
package com.brarara.king_game.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.Fragments.SingleGamePlayFragment;
import com.brarara.king_game.MainActivity;
import com.brarara.king_game.Model.GameModel;
import com.brarara.king_game.R;
import com.brarara.king_game.UserJantryHistory_Activity;
import com.brarara.king_game.Utilities.TimeRangeCheckerIST;
import com.brarara.king_game.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class LiveGameAdapter extends RecyclerView.Adapter<LiveGameAdapter.MyViewHolder> {
    Context context;
    /**
     * Replaced in the constructor by the caller's list reference, not a copy, so changes the
     * caller makes show up after a notify call.
     */
    ArrayList<GameModel> list = new ArrayList<>();
    String Type = "";
    /**
     * Receives the row position and model just before the play fragment is shown.
     */
    LiveGameClicker liveGameClicker;

    public LiveGameAdapter(ArrayList<GameModel> list, Context mContext, LiveGameClicker eventListener) {
        this.list = list;
        context = mContext;
        liveGameClicker = eventListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position and any state an earlier bind left on it belongs to that same row.
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {
        return new LiveGameAdapter.MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.live_game_item, viewGroup, false));
    }


    @Override

    public void onBindViewHolder(final LiveGameAdapter.MyViewHolder holder, final int position) {
        if (list.size() > 0) {
            try {
                final GameModel model = list.get(position);
                holder.tv_game_name.setText(model.getName());
                // Both day values come from the device's default Calendar, while the time windows
                // below are judged by TimeRangeCheckerIST.
                final int totalday = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
                final int currentday = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                boolean lastdayoff = false;

                boolean dis_moon = false;
                // On the month's last day the game stays closed except during 12:01–03:30 AM; for
                // example in a 30-day month, day 30 at 10:00 AM is out of range, so lastdayoff
                // becomes true and the row turns red.
                if (totalday == currentday) {
                    TimeRangeCheckerIST.Result res = TimeRangeCheckerIST.checkCurrentPosition("12:01 AM", "03:30 AM");
                    if (res.inRange) {
                        lastdayoff = false;
                    } else {
                        lastdayoff = true;
                    }
                }
                // On the 1st the opposite applies: the game is closed while the checker reports
                // 12:01–09:58 AM, and open afterwards if the other checks pass.
                if (currentday == 1) {

                    TimeRangeCheckerIST.Result res = TimeRangeCheckerIST.checkCurrentPosition("12:01 AM", "09:58 AM");
                    if (res.inRange) {
                        dis_moon = true;
                    }


                }
                // All four checks must pass for the open style; any single failure falls through
                // to the red closed branch.
                if (Utils.Time_Left4(model).equals("PLAY_GAME") && !lastdayoff && !model.getGameOff() && !dis_moon) {
                    holder.rv_main.setBackground(context.getResources().getDrawable(R.drawable.green_bg));
                    holder.ic_arrow.setImageResource(R.drawable.right_arrow);
                    holder.ic_grid.setImageResource(R.drawable.moregridgreen);
                    holder.ic_arrow.setColorFilter(context.getResources().getColor(R.color.green), android.graphics.PorterDuff.Mode.SRC_IN);

                    // The value from Utils.Time_Left3 is formatted by Utils.ShowTime and shown as
                    // the remaining time.
                    holder.tv_left_time.setText("Left Time " + Utils.ShowTime(Utils.Time_Left3(model)));

                    // The result text is only written when a value exists, so a null result leaves
                    // whatever the view already shows.
                    if (model.getResult_value() != null) {
                        holder.tv_result.setText("" + model.getResult_value());
                    }

                    holder.tv_close_off.setText(Html.fromHtml("<font color=#007332>Game Open</font>"));
                } else {
                    holder.rv_main.setBackground(context.getResources().getDrawable(R.drawable.redbg));
                    holder.ic_arrow.setImageResource(R.drawable.back_arrow);
                    holder.ic_grid.setImageResource(R.drawable.moregridred);
                    holder.ic_arrow.setColorFilter(context.getResources().getColor(R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);

                    // getTime12 must contain a hyphen; "10:00 AM-11:00 AM" becomes "10:00 AM -
                    // 11:00 AM". Without one, index 1 throws, the surrounding catch ends this
                    // bind, and the click listeners below are not attached for the row.
                    holder.tv_left_time.setText(model.getTime12().split("-")[0] + " - " + model.getTime12().split("-")[1]);

                    if (model.getResult_value() != null) {
                        holder.tv_result.setText("" + model.getResult_value());
                    }

                    holder.tv_close_off.setText(Html.fromHtml("<font color=#CA0517>Game Closed</font>"));
                }

                // The anonymous listeners need effectively final copies, so the two date flags are
                // fixed at bind time, while the PLAY_GAME and game-off checks run again on every
                // tap.
                final boolean finallastdayoff = lastdayoff;
                final boolean finalDis_moon = dis_moon;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same open test as the bind, repeated so a row that closed after it was
                        // drawn shows the toast instead of opening.
                        if (Utils.Time_Left4(model).equals("PLAY_GAME") && !finallastdayoff && !model.getGameOff() && !finalDis_moon) {
                            SingleGamePlayFragment singleGamePlayFragment = new SingleGamePlayFragment();
                            Bundle args = new Bundle();
                            args.putSerializable("model", model);
                            singleGamePlayFragment.setArguments(args);
                            // The listener is told first, with the holder's position at tap time,
                            // then the fragment replaces R.id.framelayout; the back-stack entry
                            // lets Back return to this list. The cast requires the Context passed
                            // to the constructor to be a MainActivity.
                            liveGameClicker.onGameEvent(holder.getAdapterPosition(), model);
                            ((MainActivity) context).getSupportFragmentManager().beginTransaction().setCustomAnimations(
                                    R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.framelayout, singleGamePlayFragment).addToBackStack("SingleGamePlayFragment").commit();
                        } else {
                            Toast.makeText(context, "Game close yet", Toast.LENGTH_SHORT).show();
                        }


                    }
                });
                holder.ic_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // A tap on the arrow runs the same gate and navigation as a tap on the
                        // whole row.
                        if (Utils.Time_Left4(model).equals("PLAY_GAME") && !finallastdayoff && !model.getGameOff() && !finalDis_moon) {
                            SingleGamePlayFragment singleGamePlayFragment = new SingleGamePlayFragment();
                            Bundle args = new Bundle();
                            args.putSerializable("model", model);
                            singleGamePlayFragment.setArguments(args);
                            liveGameClicker.onGameEvent(holder.getAdapterPosition(), model);
                            ((MainActivity) context).getSupportFragmentManager().beginTransaction().setCustomAnimations(
                                    R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.framelayout, singleGamePlayFragment).addToBackStack("SingleGamePlayFragment").commit();
                        } else {
                            Toast.makeText(context, "Game close yet", Toast.LENGTH_SHORT).show();
                        }

                    }
                });


                // Both the grid icon and the jantry label pass the model under "gameModel", with
                // no open or closed check.
                holder.ic_grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        context.startActivity(new Intent(context, UserJantryHistory_Activity.class)
                                .putExtra("gameModel", model));

                    }
                });
                holder.tv_see_jantry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, UserJantryHistory_Activity.class)
                                .putExtra("gameModel", model));

                    }
                });

            } catch (Exception e) {

            }


        }


    }

    /**
     * Performs the same steps as the click handlers for a given model and position: build the
     * fragment with the model as a Serializable argument, notify the listener, then replace the
     * frame and add the transaction to the back stack.
     */
    private void ClickTest(GameModel model, int adapterPosition) {
        SingleGamePlayFragment singleGamePlayFragment = new SingleGamePlayFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        singleGamePlayFragment.setArguments(args);
        liveGameClicker.onGameEvent(adapterPosition, model);
        ((MainActivity) context).getSupportFragmentManager().beginTransaction().setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.framelayout, singleGamePlayFragment).addToBackStack("SingleGamePlayFragment").commit();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each card view once when the holder is created, so binds only set content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_game_name, tv_left_time, tv_result, tv_close_off, tv_see_jantry;

        ImageView ic_arrow, ic_grid;
        RelativeLayout rv_main;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_game_name = itemView.findViewById(R.id.tv_game_name);
            tv_close_off = itemView.findViewById(R.id.tv_close_off);
            tv_see_jantry = itemView.findViewById(R.id.tv_see_jantry);
            tv_left_time = itemView.findViewById(R.id.tv_left_time);
            tv_result = itemView.findViewById(R.id.tv_result);
            ic_grid = itemView.findViewById(R.id.ic_grid);
            ic_arrow = itemView.findViewById(R.id.ic_arrow);
            rv_main = itemView.findViewById(R.id.rv_main);
        }
    }

    /**
     * Implemented by the host to learn which game was opened; it is called only on the open path,
     * just before the fragment transaction.
     */
    public interface LiveGameClicker {
        void onGameEvent(final int pos, GameModel model);
    }


}
