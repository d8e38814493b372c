/*
 * Builds a leaderboard from every winner record in the database, reading the node once rather than
 * listening for changes. GetWin merges the records per user, adding up their win and bid amounts,
 * then sorts the users by total winnings from highest to lowest. After the list refreshes,
 * SetUsers loads profile images for up to three leading users into three fixed image views. The
 * loading label stays visible until the data arrives, and it is replaced by a "no rank" message
 * when no users result.
 */
package com.brarara.king_game.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.brarara.king_game.Adapters.LeaderBoardAdapter;
import com.brarara.king_game.Model.UserModel;
import com.brarara.king_game.Model.UserWinModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LeaderBoardFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Merged per-user totals shown by the adapter; entry i belongs to the user whose id is at
     * index i of ids_list.
     */
    ArrayList<UserWinModel> list = new ArrayList<>();
    /**
     * User ids in the same order as list, used to find an existing entry to add to.
     */
    ArrayList<String> ids_list = new ArrayList<>();
    Activity activity;

    RecyclerView RecyclerLeader;

    DatabaseReference WintRef;

    private String mParam1;
    private String mParam2;

    ImageView ic_user1, ic_user2, ic_user3;
    View view;
    /**
     * Counts distinct users added during the merge, so after GetWin it equals list.size().
     */
    int pos = 0;
    LeaderBoardAdapter leaderBoardAdapter;


    public LeaderBoardFragment() {
        // Required empty public constructor
    }

    public static LeaderBoardFragment newInstance(String param1, String param2) {
        LeaderBoardFragment fragment = new LeaderBoardFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_leader_board, container, false);
        activity = getActivity();

        WintRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers);
        ic_user1 = (ImageView) view.findViewById(R.id.ic_user1);
        ic_user2 = (ImageView) view.findViewById(R.id.ic_user2);
        ic_user3 = (ImageView) view.findViewById(R.id.ic_user3);
        RecyclerLeader = (RecyclerView) view.findViewById(R.id.RecyclerLeader);
        RecyclerLeader.setLayoutManager(new LinearLayoutManager(activity));
        leaderBoardAdapter = new LeaderBoardAdapter(list, activity);
        RecyclerLeader.setAdapter(leaderBoardAdapter);
        GetWin();
        return view;
    }

    private void GetWin() {
        // Both parallel lists and the counter are reset together so their indexes stay aligned.
        list.clear();
        ids_list.clear();
        pos = 0;
        view.findViewById(R.id.tv_loading).setVisibility(View.VISIBLE);
        // A single-value read fetches the winner node once, so later database changes do not
        // refresh this screen.
        WintRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // When the node does not exist nothing is done, and the loading label stays
                // visible.
                if (snapshot.exists()) {
                    // Sum win and bid amounts per user
                    for (DataSnapshot snapshot2 : snapshot.getChildren()) {
                        UserWinModel wintModel = snapshot2.getValue(UserWinModel.class);
                        // For a repeat user, both amounts are parsed, added and stored back as
                        // strings on the first record kept for that user; records A:100, B:50,
                        // A:30 give A:130 and B:50.
                        if (ids_list.contains(wintModel.getUserid())) {
                            int index = ids_list.indexOf(wintModel.getUserid());
                            UserWinModel userWinModel = list.get(index);
                            int am = Utils.GetINT(userWinModel.getWin_amount()) + Utils.GetINT(wintModel.getWin_amount());
                            int bid_am = Utils.GetINT(userWinModel.getBit_amount()) + Utils.GetINT(wintModel.getBit_amount());
                            userWinModel.setBit_amount("" + bid_am);
                            userWinModel.setWin_amount("" + am);
                            list.set(index, userWinModel);
                        } else {
                            ids_list.add(wintModel.getUserid());
                            list.add(wintModel);
                            pos++;
                        }

                    }
                    if (list.size() > 0) {
                        Collections.sort(list, new Comparator<UserWinModel>() {
                            @Override
                            public int compare(UserWinModel o1, UserWinModel o2) {
                                // Compares o2 to o1 so the largest total win comes first; users
                                // with equal totals keep their merge order because the sort is
                                // stable.
                                return Integer.compare(Utils.GetINT(o2.getWin_amount()), Utils.GetINT(o1.getWin_amount()));
                            }
                        });
                        leaderBoardAdapter.notifyDataSetChanged();
                        view.findViewById(R.id.tv_loading).setVisibility(View.GONE);
                        // Images are requested only after sorting, so indexes 0 to 2 are the top
                        // three by winnings.
                        SetUsers();
                    } else {
                        ((TextView) view.findViewById(R.id.tv_loading)).setText(getString(R.string.No_Rank_Found));
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Sends up to three independent single-shot lookups under the Users node, each writing to its
     * own fixed image view, so the order in which replies arrive does not matter.
     */
    private void SetUsers() {
        if (list.size() >= 1) {
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(list.get(0).getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // A user with no profile node keeps whatever image the view already shows.
                    if (snapshot.exists()) {
                        UserModel userModel = snapshot.getValue(UserModel.class);
                        Glide.with(activity).load(userModel.getProfileimage()).into(ic_user1);
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });
        }
        // Runs only when a second user exists, loading that user's image into the second slot.
        if (list.size() >= 2) {
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(list.get(1).getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        UserModel userModel = snapshot.getValue(UserModel.class);
                        Glide.with(activity).load(userModel.getProfileimage()).into(ic_user2);
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });
        }
        // Runs only when a third user exists, loading that user's image into the third slot.
        if (list.size() >= 3) {
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(list.get(2).getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        UserModel userModel = snapshot.getValue(UserModel.class);
                        Glide.with(activity).load(userModel.getProfileimage()).into(ic_user3);
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });
        }
    }


}
