/*
 * Lets an admin create and edit problem entries, each a title plus a solution, stored as children
 * of a problems node in the Firebase Realtime Database and shown newest-first in a RecyclerView.
 * One button does both jobs, and its label picks the mode. When it reads "Add", Add_Plan writes a
 * new child under a push key and then re-reads the whole list through get_Problem. Update_item
 * loads a chosen entry into the form and switches the label to "Update". Update_Cat then
 * overwrites that child by its stored key, patches the one changed row, and sets the form back to
 * add mode.
 */
package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.brarara.king_game.Adapters.ShowProblemsAdapters;
import com.brarara.king_game.Model.ProblemsModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class AddProblemsActivity extends AppCompatActivity {

    LinearLayout LL_Add_Item;
    TextView btn_add_cat;
    Activity activity;
    EditText tv_problem_title, tv_prolem_sol;
    RecyclerView recyclerView;
    DatabaseReference Problem_Ref;
    ProgressDialog progressDialog;
    ShowProblemsAdapters showProblemsAdapters;
    ArrayList<ProblemsModel> problemsModelArrayList = new ArrayList<>();
    /**
     * Index of the row being edited in problemsModelArrayList; it is only meaningful between
     * Update_item and a successful Update_Cat, and is reset to 0 afterwards.
     */
    int position = 0;
    String type = "";
    /**
     * Entry being edited; Update_Cat dereferences it, so Update_item must have run first and it is
     * null again after a successful update.
     */
    ProblemsModel Updated_Subject_Model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_problems);
        activity = this;
        progressDialog = new ProgressDialog(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Problem_Ref = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Problems);

        LL_Add_Item = findViewById(R.id.LL_Add_Item);
        LL_Add_Item.setVisibility(View.VISIBLE);
        tv_problem_title = findViewById(R.id.tv_cat_name);
        tv_prolem_sol = findViewById(R.id.tv_cut_price);
        btn_add_cat = findViewById(R.id.btn_add_cat);

        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        get_Problem();

        btn_add_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = tv_problem_title.getText().toString().trim();
                String price = tv_prolem_sol.getText().toString().trim();
                // The button label is the only mode flag: Update_item sets it to "Update" and a
                // finished update sets it back to "Add".
                if (btn_add_cat.getText().toString().equals("Update")) {
                    // Because of short-circuit &&, an empty title stops here and the solution
                    // field gets no error mark until the title is filled.
                    if (check_title(name) && check_sol(price)) {
                        Update_Cat(name, price);
                    }
                } else {
                    if (check_title(name) && check_sol(price)) {
                        Add_Plan(name, price);
                    }
                }
            }
        });
    }

    public void Add_Plan(String name, String price) {
        // push() makes a unique key on the client, so the key is known before the write and can be
        // saved inside the model itself for later updates.
        String keys = Problem_Ref.push().getKey();

        ProblemsModel classModel = new ProblemsModel(name, price, keys);
        Problem_Ref.child(keys)
                .setValue(classModel)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(activity, "Added Successfully", Toast.LENGTH_SHORT).show();
                            tv_problem_title.setText("");
                            tv_prolem_sol.setText("");
                            // Reloads the full list instead of inserting one row, so the new entry
                            // shows up in the same reversed order as the rest.
                            get_Problem();
                        }
                    }
                });


    }

    public boolean check_title(String name) {
        // Callers pass text that is already trimmed, so input made only of spaces counts as empty
        // and fails here.
        if (!name.equals("")) {
            return true;
        } else {
            tv_problem_title.setError("Required Title");
            return false;
        }

    }

    public boolean check_sol(String price) {
        if (!price.equals("")) {
            return true;
        } else {
            tv_prolem_sol.setError("Required Solution");
            return false;
        }

    }

    public void get_Problem() {
        // Clears the list before the asynchronous single read and refills it in the callback. If
        // the node has no children, no new adapter is attached.
        problemsModelArrayList.clear();
        Problem_Ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        problemsModelArrayList.add(snapshot1.getValue(ProblemsModel.class));
                    }
                    // Children arrive in key order, and push keys sort by creation time, so
                    // reversing puts the newest entry first.
                    Collections.reverse(problemsModelArrayList);
                    showProblemsAdapters = new ShowProblemsAdapters(activity, problemsModelArrayList);
                    recyclerView.setAdapter(showProblemsAdapters);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    public void Update_item(ProblemsModel classModel, int position) {
        this.position = position;
        this.Updated_Subject_Model = classModel;
        tv_problem_title.setText(classModel.getTitle());
        // String concatenation turns whatever getSolution returns into text for the EditText.
        tv_prolem_sol.setText("" + classModel.getSolution());
        btn_add_cat.setText("Update");
    }

    public void Update_Cat(String name, String price) {
        String key = Updated_Subject_Model.getKey();
        // Mutates the held model in place, so the same object is both written to the database and
        // put back into the list.
        Updated_Subject_Model.setTitle(name);
        Updated_Subject_Model.setSolution(price);
        Problem_Ref.child(key)
                .setValue(Updated_Subject_Model)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(activity, "Updated", Toast.LENGTH_SHORT).show();
                            // position indexes the reversed list the adapter shows, so only this
                            // row is replaced and redrawn rather than the whole list being
                            // reloaded.
                            problemsModelArrayList.set(position, Updated_Subject_Model);
                            showProblemsAdapters.notifyItemChanged(position);
                            position = 0;
                            Updated_Subject_Model = null;
                            btn_add_cat.setText("Add");
                            tv_problem_title.setText("");
                            tv_prolem_sol.setText("");

                        }
                    }
                });
    }
}
