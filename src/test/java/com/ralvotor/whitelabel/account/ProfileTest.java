/*
 * Drives the profile screen of a logged-in account end to end, through the real form, its dialogs
 * and the server behind it. The test logs in through the Account helpers, checks the loaded
 * details, changes each field through the same widgets a user touches, and answers the gallery
 * with an in-memory PNG. After saving, it reads the account back from the server and reopens the
 * screen to confirm that the changes persisted.
 */
package com.ralvotor.whitelabel.account;

import static com.ralvotor.whitelabel.account.Account.click;
import static com.ralvotor.whitelabel.account.Account.snackbar;
import static com.ralvotor.whitelabel.account.Account.type;
import static com.ralvotor.whitelabel.account.Account.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.ssologin.SsoProfileActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * A logged-in user opens the profile from the home menu: it shows the account's details; the user edits name,
 * gender, date of birth, country and about, picks a new picture from the gallery and saves; on reopening the
 * profile the new name is there.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Reads the current text of an EditText. It casts unconditionally, so it fails with a
     * ClassCastException if the id belongs to another kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editAndSaveTheProfile() throws Exception {
        Application app = Configured.app();
        Account.logIn(app, "asha@example.com", "Secret@123");
        SsoProfileActivity profile = Account.open(SsoProfileActivity.class, new Intent(app, SsoProfileActivity.class));
        assertEquals("Asha", text(profile, R.id.firstNameET));
        // The about field is polled rather than asserted at once, so the test tolerates it being
        // filled after the screen has opened and the name is already there.
        waitFor(() -> text(profile, R.id.aboutET).equals("Reads the business pages first."));
        assertEquals("1990-07-04", text(profile, R.id.dobET));
        assertEquals("India", text(profile, R.id.countryET));

        type(profile, R.id.lastNameET, "Verma-Rao");
        type(profile, R.id.aboutET, "Markets and cricket.");
        click(profile, R.id.genderET);
        ShadowDialog.getLatestDialog().findViewById(R.id.otherTV).performClick();
        click(profile, R.id.dobET);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 here is March and the saved value becomes
        // "1991-03-09".
        date.updateDate(1991, 2, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(profile, R.id.countryET);
        Dialog countries = ShadowDialog.getLatestDialog();
        RecyclerView list = countries.findViewById(R.id.recyCountries);
        // The RecyclerView creates no child views until it is measured and laid out, and
        // getChildAt would return null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Child 1 is the second country in the list. The next assertion expects it to be the one
        // with ISO code AE.
        list.getChildAt(1).performClick();
        // The display name comes from the default locale, so the expected text is not hard-coded
        // to one language.
        assertEquals(new java.util.Locale("", "AE").getDisplayCountry(), text(profile, R.id.countryET));

        // the picture: the permission is granted, the gallery answers with an image
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        click(profile, R.id.ivProfilePic);
        // The grant is delivered by hand with request code 112, which the screen's permission
        // handling must recognise before it opens the gallery.
        profile.onRequestPermissionsResult(112, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Builds a real 60x40 PNG so that the shrinking step has valid image bytes to decode.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Makes the content resolver return these bytes for the picked URI, just as a gallery
        // provider would.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // the picked image is shrunk into the app's files before it can be sent
        waitFor(() -> app.getExternalFilesDir(null).list((dir, name) -> name.startsWith("IMG_")).length == 1);

        click(profile, R.id.btnSave);
        waitFor(() -> snackbar(profile).equals("Successfully updated"));
        // Reads the record on the server side, proving that the save reached it and did not merely
        // update the screen.
        JSONObject saved = Account.user("asha@example.com");
        assertEquals("Verma-Rao", saved.getString("last_name"));
        assertEquals("other", saved.getString("gender"));
        assertEquals("1991-03-09", saved.getString("dob"));
        assertEquals("AE", saved.getString("country_iso"));
        assertEquals("Markets and cricket.", saved.getString("about"));
        assertTrue(saved.getString("profile_image").contains("v3/sso/userimage/u1-"));

        SsoProfileActivity reopened = Account.open(SsoProfileActivity.class, new Intent(app, SsoProfileActivity.class));
        waitFor(() -> text(reopened, R.id.lastNameET).equals("Verma-Rao"));
        // The stored picture path must now point at the uploaded user image.
        assertTrue(new UserPreferences(app).getProfileImage().contains("userimage"));
    }
}
