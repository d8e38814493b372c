/*
 * Lets an admin pick an image on the device, upload it to Firebase Storage and record its download
 * URL in the Realtime Database banners node, while a RecyclerView lists every banner. A tap on the
 * add button checks the storage or media permission. If it is granted, select_images opens the
 * picker. If not, getpermission asks for it, and onRequestPermissionsResult opens the picker once
 * the user grants it. The picked URI returns through onActivityResult to upload, which reuses one
 * push key for both the storage file and the database entry. The child listener attached in
 * get_All_Banner then adds the new banner to the list, so nothing has to be reloaded by hand.
 */
package com.brarara.king_game.AdminModule;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.brarara.king_game.Adapters.BannerListAdapter;
import com.brarara.king_game.Model.BannerModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import java.util.ArrayList;

public class Add_Banner_Activity extends AppCompatActivity {

    DatabaseReference Banner_Ref;
    Activity activity;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    BannerListAdapter bannerListAdapter;
    /**
     * Held by bannerListAdapter as its data source, so changes made here take effect after a
     * notify call.
     */
    ArrayList<BannerModel> bannerModelArrayList = new ArrayList<>();
    TextView no_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_banner);
        activity = this;
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Banner_Ref = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Banners);
        progressDialog = new ProgressDialog(this);
        findViewById(R.id.add_banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermission()) {
                    select_images();
                } else {
                    getpermission();
                }
            }
        });
        no_tv = findViewById(R.id.no_tv);
        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        get_All_Banner();

    }

    private void get_All_Banner() {
        bannerModelArrayList.clear();
        bannerListAdapter = new BannerListAdapter(bannerModelArrayList, this);
        recyclerView.setAdapter(bannerListAdapter);
        // A child listener fires onChildAdded once for each existing banner and then again for
        // every later addition, so the database write in upload also updates this list.
        Banner_Ref.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                if (snapshot.exists()) {
                    // Newest banner goes first
                    bannerModelArrayList.add(0, new BannerModel(snapshot.getKey(), snapshot.getValue(String.class)));
                    // The list always holds at least one item right after the add, so this branch
                    // runs on every added child.
                    if (bannerModelArrayList.size() > 0) {
                        bannerListAdapter.notifyDataSetChanged();
                        no_tv.setVisibility(View.GONE);
                    }
                } else {
                    no_tv.setVisibility(View.VISIBLE);
                }
            }

            // Edits, removals and moves of banners are not applied to the list; only additions
            // are.
            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    public void select_images() {
        Intent imgintent = new Intent();
        imgintent.setType("image/*");
        imgintent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 101 is the one onActivityResult checks before it uploads the returned URI.
        startActivityForResult(imgintent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            upload(data.getData());
        }
    }

    private void upload(Uri uri) {
        progressDialog.setTitle("Uploading Image");
        // Not cancelable, so the dialog stays up until a success or failure listener below
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        // The key is generated first and used as both the storage file name and the database
        // child, which keeps the image file and its URL entry under the same key.
        String key = Banner_Ref.push().getKey();
        final StorageReference filename = FirebaseStorage.getInstance().getReference(Utils.AppName_Ref).child(Utils.Banners).child(key);

        filename.putFile(uri)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // A storage upload gives no public URL by itself, so the download URL is
                        // fetched as a second step and saved as the database value.
                        filename.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(final Uri uri) {
                                        // The dialog is dismissed and the toast shown right after
                                        // this write is started, without waiting for the write to
                                        // complete.
                                        Banner_Ref.child(key).setValue(uri.toString());
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), "Banner Uploaded Successfully", Toast.LENGTH_LONG).show();

                                    }
                                }

                        ).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Error...!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Error...!", Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Computed in long arithmetic before narrowing to int; for example, 512000
                        // of 2048000 bytes gives 51200000 / 2048000 = 25 percent.
                        long progress_percent = taskSnapshot.getBytesTransferred() * 100L / taskSnapshot.getTotalByteCount();
                        int progress = (int) progress_percent;
                        progressDialog.setProgress(progress);
                    }
                });
    }

    public boolean checkPermission() {
        // On API 33 and above, image access needs READ_MEDIA_IMAGES. Older versions check the two
        // external-storage permissions, and both must be granted.
        if (Build.VERSION.SDK_INT >= 33) {
            // 33++
            int images_p = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
            if (images_p == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            int read_p = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int write_p = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return read_p == PackageManager.PERMISSION_GRANTED && write_p == PackageManager.PERMISSION_GRANTED;
        }
    }

    public void getpermission() {
        int images_p = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
        // Uses the same API-level split as checkPermission. Request code 200 is matched in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 33 && images_p != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                    200);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // Only the first result is checked, which on API 33 and above is READ_MEDIA_IMAGES and
            // below that is the read-storage permission. On a grant the picker opens right away,
            // so the user does not have to tap the add button again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                select_images();
            }

        }
    }
}
