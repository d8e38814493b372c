package com.brarara.king_game;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap into the cache dir and gives a content Uri of the app's FileProvider for it, so
 * another app can read it from a share intent.
 */
public class FileUtils {

    public static Uri saveBitmapToCacheAndGetUri(Context context, Bitmap bitmap, String fileName)
            throws IOException {
        // The same file name overwrites the earlier file.
        File file = new File(context.getCacheDir(), fileName);
        // The case-insensitive check makes "QR.PNG" a PNG; any other name is written as JPEG.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
        }
        return FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".provider", file);
    }
}
