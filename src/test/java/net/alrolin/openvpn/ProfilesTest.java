/*
 * Exercises profile import, delete and rename through the client's buttons and dialogs, and the
 * rules the tests expect from ProfileDbHelper.
 */
package net.alrolin.openvpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import app.profiles.db.ProfileDbHelper;
import app.vpn.ui.ProfileDeleteListener;

import com.mikao.errorvpn.R;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

public class ProfilesTest extends AppHost {

    @Test
    public void importStoresTheChosenFileAndListsIt() {
        OpenVPNClient client = startClient();
        // Granted up front, so the permission callback goes straight on to the file chooser.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        client.findViewById(R.id.importButton).performClick();
        deliver();
        Intent chooser = shadowOf(client).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://files/1");
        // The cursor answers every column lookup with the file's display name, "JP Ais 1.ovpn".
        shadowOf(app.getContentResolver()).setCursor(uri, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return 0; }
            public String getString(int column) { return "JP Ais 1.ovpn"; }
            public void close() { }
        });
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("remote jp".getBytes()));
        // Expected outcome: the profile is stored as "JP Ais 1" with the ".ovpn" dropped and the
        // content "remote jp", and it is selected in the list.
        shadowOf(client).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        deliver();
        assertEquals("remote jp", new ProfileDbHelper(app).getBase("JP Ais 1"));
        assertEquals("JP Ais 1", spinner(client).getSelectedItem());
    }

    @Test
    public void deleteAfterConfirmingOrReportsAMissingProfile() {
        addProfile("TH Ais 1", 1);
        OpenVPNClient client = startClient();
        client.findViewById(R.id.deleteButton).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("PROFILE_DELETE_SUCCESS: TH Ais 1", status(client));
        assertEquals(0, spinner(client).getCount());
        // The second delete of the same name goes straight to the listener, because the list is
        // empty and the button would find nothing selected.
        new ProfileDeleteListener(client, "TH Ais 1").onClick(null, DialogInterface.BUTTON_POSITIVE);
        deliver();
        assertEquals("PROFILE_DELETE_FAILED: TH Ais 1", status(client));
    }

    @Test
    public void renameOrReportsAMissingProfile() {
        addProfile("TH Ais 1", 1);
        OpenVPNClient client = startClient();
        client.findViewById(R.id.renameButton).performClick();
        // The EditText passed to setView sits in the dialog's custom container.
        ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText("TH Ais 9");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("PROFILE_RENAME_SUCCESS: TH Ais 9", status(client));
        assertEquals("TH Ais 9", spinner(client).getSelectedItem());
        // A rename of the old name, which no longer exists, must fail and report that old name.
        app.startService(new Intent(app, OpenVPNService.class).setAction(OpenVPNService.RENAME_PROFILE)
                .putExtra(OpenVPNService.EXTRA_PROFILE, "TH Ais 1").putExtra(OpenVPNService.EXTRA_NEW_NAME, "X"));
        deliver();
        assertEquals("PROFILE_RENAME_FAILED: TH Ais 1", status(client));
    }

    @Test
    public void dbHelperRules() {
        addProfile("Off", 0);
        addProfile("Twice", 1);
        addProfile("Twice", 1);
        ProfileDbHelper db = new ProfileDbHelper(app);
        // getBase of a missing name is expected to return the name itself.
        assertEquals("Gone", db.getBase("Gone"));
        // Only is_use 0 counts as disabled; a missing row isn't disabled.
        assertTrue(db.isDisabled("Off") && !db.isDisabled("Twice") && !db.isDisabled("Gone"));
        // Deleting "Twice" must remove both rows, because hasProfile is false afterwards.
        assertTrue(db.hasProfile("Twice") && db.deleteProfile("Twice") && !db.hasProfile("Twice"));
        // An upgrade from version 1 to 2 is expected to remove the remaining "Off" row.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertFalse(db.hasProfile("Off"));
    }
}
