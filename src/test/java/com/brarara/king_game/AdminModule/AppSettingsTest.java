/*
 * Checks the app settings form from the admin side and its effect on what a user may do. Tests
 * grant the seeded super admin, or a new admin, the Setting option and open the form from the
 * dashboard. They edit fields, submit, and then read the settings document stored under that
 * admin's id. The static helpers log in to the dashboard, tap a dashboard option, swap the admin
 * for a logged-in user, and answer a gallery request with a small image.
 */
package com.brarara.king_game.AdminModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarara.king_game.AppTest;
import com.brarara.king_game.LoginActivity;
import com.brarara.king_game.MainActivity;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import host.BackendServer;

// Native graphics: a picked image shown with ImageView.setImageURI is decoded from its file, which
// Robolectric's legacy graphics cannot do.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSettingsTest extends AppTest {

    /** The seeded Super_Admin, granted the given dashboard options, logged in for real. */
    static AdminMainActivity adminWith(String permissions) {
        // Rewrites the stored super admin record with the new permission list before logging in,
        // so the dashboard builds its options from it.
        JsonObject admin = BackendServer.find("users", "userid", "superadmin01").get(0);
        admin.addProperty("admin_permission", permissions);
        BackendServer.insert("users", admin);
        return dashboard(ADMIN_PHONE, ADMIN_PASSWORD);
    }

    static AdminMainActivity dashboard(String phone, String password) {
        // A phone has an ANDROID_ID (the dashboard compares it); Robolectric leaves it unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d0c0ffee42");
        AdminMainActivity main = logIn(phone, password, AdminMainActivity.class);
        // Polls until the option grid has children, because it fills after the activity has
        // started.
        waitUntil("the dashboard options", () -> ((ViewGroup) main.findViewById(R.id.optionlist)).getChildCount() > 0);
        return main;
    }

    /** Taps the dashboard option with this label. */
    static void option(Activity main, String label) {
        ViewGroup grid = main.findViewById(R.id.optionlist);
        // Matches each grid child's label text and clicks the first hit. A label that is never
        // found fails the test rather than returning quietly.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (((TextView) item.findViewById(R.id.tvCafeName)).getText().toString().equals(label)) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    /** Logs the admin out through the dashboard and a plain user in. */
    static MainActivity userAfterLogout(AdminMainActivity main) {
        click(main, R.id.ivLogout);
        // Logging out must start the login screen. Consuming that intent here keeps a later
        // nextStarted call from reading it.
        nextStarted(main, LoginActivity.class);
        // The plain user has a 1000 balance and is stored again with its extra field before
        // logging in.
        JsonObject user = addUser("user01", Utils.User, "9876543210", "pass123", 1000);
        user.addProperty("profileimage", ""); // as every sign-up path stores it
        BackendServer.insert("users", user);
        return logIn("9876543210", "pass123", MainActivity.class);
    }

    @Test
    public void minimumDepositSetByAdminIsEnforcedOnUsersDeposit() {
        AdminMainActivity main = adminWith("Setting");
        option(main, "Setting");
        Add_Basic_Detail_Activity settings = follow(main, Add_Basic_Detail_Activity.class);
        // The seeded settings show a 100 minimum deposit. Waiting for it keeps the typed value
        // from being replaced by the load.
        waitUntil("the stored settings", () -> text(settings, R.id.tv_min_deposit).equals("100"));
        type(settings, R.id.tv_min_deposit, "500");
        click(settings, R.id.sw_offline_withdraw); // withdraws online only
        click(settings, R.id.submit);
        waitUntil("the update", settings::isFinishing);
        // Settings live in the docs collection, keyed by the admin's own id.
        assertEquals("500", BackendServer.find("docs", "key", "superadmin01").get(0).get("mindeposit").getAsString());
        assertFalse(BackendServer.find("docs", "key", "superadmin01").get(0).get("is_offline_withdraw").getAsBoolean());

        MainActivity user = userAfterLogout(main);
        click(user, R.id.lladd_money);
        waitUntil("the deposit screen", () -> user.findViewById(R.id.btnConfirm) != null);
        type(user, R.id.tv_amount, "300");
        click(user, R.id.btnConfirm);
        // A 300 deposit below the 500 minimum is refused with an error on the amount field that
        // ends with the minimum. The error text doubles as the failure message.
        assertTrue(String.valueOf(((TextView) user.findViewById(R.id.tv_amount)).getError()),
                String.valueOf(((TextView) user.findViewById(R.id.tv_amount)).getError()).endsWith("500"));
    }

    @Test
    public void adminWithoutSettingsOfTheirOwnCreatesThem() {
        JsonObject admin = addUser("admin02", Utils.Admin, "9876511111", "pass123", 0);
        admin.addProperty("admin_permission", "Setting");
        BackendServer.insert("users", admin);
        AdminMainActivity main = dashboard("9876511111", "pass123");
        option(main, "Setting");
        Add_Basic_Detail_Activity settings = follow(main, Add_Basic_Detail_Activity.class);
        // An admin with no stored settings is told there are none. Submitting then creates a
        // document under that admin's own id.
        waitUntil("the answer that there are none", () -> "No App Detail Found".equals(latestToast()));
        type(settings, R.id.tv_min_deposit, "200");
        click(settings, R.id.submit);
        waitUntil("the settings created", settings::isFinishing);
        assertEquals("200", BackendServer.find("docs", "key", "admin02").get(0).get("mindeposit").getAsString());
    }

    @Test
    public void withdrawWindowPickedOnTheClockIsMirroredThroughTheWeb3Setting() {
        AdminMainActivity main = adminWith("Setting");
        option(main, "Setting");
        Add_Basic_Detail_Activity settings = follow(main, Add_Basic_Detail_Activity.class);
        waitUntil("the stored settings", () -> text(settings, R.id.tv_min_deposit).equals("100"));
        click(settings, R.id.tv_withdraw_start_time);
        TimePickerDialog clock = (TimePickerDialog) latestDialog();
        // 21:05 on the clock is shown in 12-hour form as 09:05 PM.
        clock.updateTime(21, 5);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("09:05 PM", text(settings, R.id.tv_withdraw_start_time));
        // Tapping this field also submits the form. It stores the window as the picked start, an
        // 11:59 PM end, and a further suffix the check leaves open.
        click(settings, R.id.tv_phone_login);
        waitUntil("the mirrored update", settings::isFinishing);
        assertTrue(BackendServer.find("docs", "key", "superadmin01").get(0).get("withdraw_time").getAsString()
                .startsWith("09:05 PM - 11:59 PM-"));
    }

    @Test
    public void qrImageIsCroppedUploadedAndStoredInTheSettings() throws Exception {
        AdminMainActivity main = adminWith("Setting");
        option(main, "Setting");
        Add_Basic_Detail_Activity settings = follow(main, Add_Basic_Detail_Activity.class);
        waitUntil("the stored settings", () -> text(settings, R.id.tv_min_deposit).equals("100"));
        // The media permission is granted before the upload tap, so the tap goes straight to the
        // gallery request.
        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        click(settings, R.id.tv_upload);
        pick(settings, image(settings));
        Intent crop = nextStarted(settings, CropImageActivity.class);
        // Robolectric records a started activity instead of running it, so the cropper is built
        // from its intent and its result is fed back by hand.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(settings).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The QR field ends up holding the address that the upload returned.
        waitUntil("the QR stored", () -> BackendServer.find("docs", "key", "superadmin01").get(0).get("upiqr").getAsString()
                .startsWith("https://uploads.example/api/user/uploads/"));
    }

    /** A small PNG in the app's cache, as a gallery pick hands it over. */
    static Uri image(Activity activity) throws Exception {
        // Writes an 8 by 8 bitmap as PNG at quality 100 into the cache directory and returns a
        // file Uri to it.
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the gallery request that the screen started with the picked image. */
    static void pick(Activity activity, Uri uri) {
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        // The screen must have asked for content with ACTION_GET_CONTENT. The reply is RESULT_OK,
        // carrying the picked Uri as its data.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
