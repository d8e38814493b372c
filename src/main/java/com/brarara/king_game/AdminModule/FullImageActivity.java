/*
 * Full-screen viewer that downloads the image at the "link" intent extra as a bitmap with Glide
 * and shows it in a zoomable TouchImageView. A progress dialog stays up until the load finishes,
 * fails or is cleared. The loaded bitmap is kept in a field so the share button can write it to a
 * cache file and offer it through a chooser; that button is hidden at start.
 */
package com.brarara.king_game.AdminModule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ortiz.touchview.TouchImageView;
import com.brarara.king_game.FileUtils;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

public class FullImageActivity extends AppCompatActivity {

    /**
     * Set only in onResourceReady and stays null until the download finishes, which the share
     * handler checks.
     */
    Bitmap bitmap = null;
    TouchImageView touchImageView;
    ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only the zoomable view is used; the plain ImageView is hidden.
        touchImageView = (TouchImageView) findViewById(R.id.img);
        touchImageView.setVisibility(View.VISIBLE);
        imageView = (ImageView) findViewById(R.id.img1);
        imageView.setVisibility(View.GONE);


        Utils.ShowProgressDialog(FullImageActivity.this, "Loading");
        // DiskCacheStrategy.ALL keeps both the original download and the decoded result on disk,
        // so reopening the same link can skip the network.
        Glide.with(FullImageActivity.this)
                .asBitmap()
                .load(getIntent().getStringExtra("link"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)

                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        bitmap = resource;
                        touchImageView.setImageBitmap(resource);
                        Utils.HideProgressDialog(FullImageActivity.this);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        Utils.HideProgressDialog(FullImageActivity.this);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Toast.makeText(FullImageActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        Utils.HideProgressDialog(FullImageActivity.this);
                    }

                });


        // Share is hidden here but still wired, so making the button visible is enough to enable
        // it.
        findViewById(R.id.btn_share).setVisibility(View.GONE);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Safety: Make sure image is loaded
                Bitmap shareBitmap = bitmap ;
                if (shareBitmap == null) {
                    Toast.makeText(FullImageActivity.this, "Load Image first", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Writes the bitmap as share_design.png through FileUtils and sends its URI with a
                // read grant so the receiving app can open it; any exception shows "Share failed".
                try {
                    // Save bitmap to cache and get URI
                    Uri imageUri = FileUtils.saveBitmapToCacheAndGetUri(
                            FullImageActivity.this,
                            shareBitmap,
                            "share_design.png"
                    );

                    // Share Intent
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(Intent.createChooser(shareIntent, "Share Image"));

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FullImageActivity.this, "Share failed", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


}
