/*
 * Lists reported problems and offers a support contact. On view creation it reads every child
 * under AppName_Ref/Problems once from Firebase Realtime Database, reverses the order and shows
 * the list through ShowProblemsAdapters. Tapping the support row opens WhatsApp or the in-app
 * chat, depending on whether the user is an agent and on the app detail settings.
 */
package com.brarara.king_game.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.brarara.king_game.APICalling;
import com.brarara.king_game.Adapters.ShowProblemsAdapters;
import com.brarara.king_game.ChatModule.ChatActivity;
import com.brarara.king_game.Model.AppDetailModel;
import com.brarara.king_game.Model.Common;
import com.brarara.king_game.Model.ProblemsModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class ProblemFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    Activity activity;
    View view;
    RecyclerView recyclerView;
    DatabaseReference Problem_Ref;
    /**
     * Cleared and refilled by get_Problem, which also builds a new adapter on each load.
     */
    ArrayList<ProblemsModel> problemsModelArrayList = new ArrayList<>();
    ShowProblemsAdapters showProblemsAdapters;

    public ProblemFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ProblemFragment.
     */
    public static ProblemFragment newInstance(String param1, String param2) {
        ProblemFragment fragment = new ProblemFragment();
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
        view = inflater.inflate(R.layout.fragment_problem, container, false);
        activity = getActivity();
        Problem_Ref = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Problems);
        recyclerView = view.findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        get_Problem();
        view.findViewById(R.id.rlSupport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactUs();
            }
        });
        return view;
    }

    /**
     * Agent users fetch details by key: a non-empty reply opens WhatsApp at its number, while an
     * empty reply opens chat with the cached admin key if one exists. Other users get nothing
     * without cached details; otherwise isresultbtnlink picks WhatsApp over chat. Any exception,
     * such as a null agent type failing on equals, falls back to chat when details are cached.
     */
    private void ContactUs() {
        try {
            if (Utils.userModel.getAgent_type().equals(Utils.Agent)) {
                APICalling.CallAppDetailByKeyAPI(activity, new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String success) {
                        if (!success.equals("")) {
                            Gson gson = new Gson();
                            AppDetailModel appDetailModel = gson.fromJson(success, AppDetailModel.class);
                            Utils.Open_WhatsApp(activity, "https://wa.me/+" + appDetailModel.getWhatsappno() + "?text=Hi,");
                        } else if (Utils.appDetailModel != null) {
                            startActivity(new Intent(activity, ChatActivity.class).putExtra("receiverId", Utils.appDetailModel.getKey()));
                        }
                    }
                });

            } else {
                if (Utils.appDetailModel == null) {
                    return;
                }
                if (Utils.appDetailModel.isIsresultbtnlink()) {
                    String num = "";
                    if (Utils.appDetailModel != null) {
                        num = Utils.appDetailModel.getWhatsappno();
                    }
                    Utils.Open_WhatsApp(activity, "https://wa.me/+" + num + "?text=Hi,");
                } else {
                    startActivity(new Intent(activity, ChatActivity.class).putExtra("receiverId", Utils.appDetailModel.getKey()));
                }
            }
        } catch (Exception e) {
            if (Utils.appDetailModel != null) {
                startActivity(new Intent(activity, ChatActivity.class).putExtra("receiverId", Utils.appDetailModel.getKey()));
            }

        }
    }

    public void get_Problem() {
        // Clearing before the query keeps repeated calls from appending duplicates.
        problemsModelArrayList.clear();
        // Single-value read: later database changes do not refresh the list.
        Problem_Ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing node leaves the list empty and no adapter is set.
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        ProblemsModel model = dataSnapshot.getValue(ProblemsModel.class);
                        problemsModelArrayList.add(model);
                    }
                    // Reversed so the last child the snapshot yields is shown first.
                    Collections.reverse(problemsModelArrayList);
                    showProblemsAdapters = new ShowProblemsAdapters(activity, problemsModelArrayList);
                    recyclerView.setAdapter(showProblemsAdapters);
                }
            }

            // A cancelled read is ignored, so the list stays as it was.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

}
