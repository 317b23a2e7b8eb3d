/*
 * Tests what happens after each button of the startup version dialog. Every test goes through
 * pressOnVersionDialog: it starts the client, presses one button, waits for the next dialog to
 * close and calls deliver. The tests then check the profile database, the spinner, the latest
 * toast and the "update" preference. The success test points the ovpnapi.update system property at
 * an UpdateServer serving a temporary folder. The failure test points it at a closed port, and the
 * cancel test never sets it.
 */
package net.alrolin.openvpn;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;

import android.app.Dialog;

import androidx.preference.PreferenceManager;

import app.profiles.db.ProfileDbHelper;

import com.mikao.errorvpn.R;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppHost {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private OpenVPNClient pressOnVersionDialog(int button) throws InterruptedException {
        OpenVPNClient client = startClient();
        press(button);
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        deliver();
        return client;
    }

    @Test
    public void okFillsTheTableFromTheServer() throws Exception {
        Files.write(folder.newFile("TH Ais 1.ovpn").toPath(), "remote th".getBytes());
        // This file is empty but still counts as a profile, so the spinner is expected to hold two
        // entries.
        folder.newFile("SG Dtac 2.ovpn");
        // Port 0 lets the system choose a free port, which the next line reads back from the
        // server's address.
        HttpServer server = UpdateServer.start(folder.getRoot(), 0);
        System.setProperty("ovpnapi.update", "http://localhost:" + server.getAddress().getPort() + "/");
        OpenVPNClient client = pressOnVersionDialog(BUTTON_POSITIVE);
        server.stop(0);
        // The stored profile name is the file name without ".ovpn", and its base is the file's
        // text.
        assertEquals("remote th", new ProfileDbHelper(app).getBase("TH Ais 1"));
        assertEquals(2, spinner(client).getCount());
        // A finished update leaves "1.0" under "update". The cancel test expects no value, read
        // back as the empty default.
        assertEquals("1.0", PreferenceManager.getDefaultSharedPreferences(app).getString("update", ""));
    }

    @Test
    public void unreachableServerShowsUpdate3AndKeepsTheTable() throws Exception {
        addProfile("TH Ais 1", 1);
        // Nothing is expected to listen on local port 1, so the download fails and the table must
        // keep the profile added above.
        System.setProperty("ovpnapi.update", "http://localhost:1/");
        pressOnVersionDialog(BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.update3), ShadowToast.getTextOfLatestToast());
        assertTrue(new ProfileDbHelper(app).hasProfile("TH Ais 1"));
    }

    @Test
    public void cancelDownloadsNothing() throws Exception {
        pressOnVersionDialog(BUTTON_NEGATIVE);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("update", ""));
    }
}
