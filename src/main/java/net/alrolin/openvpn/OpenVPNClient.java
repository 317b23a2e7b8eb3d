/*
 * Shows the profile list that OpenVPNService keeps and turns each button into a started-service
 * request or another screen. Once the bind completes, onServiceConnected registers this activity
 * as the service's client. Each later service event arrives on the main thread through
 * onServiceEvent, which rewrites the status line and rebuilds the spinner. Profile changes never
 * edit the list directly: they write the table or send an intent, and the service reloads its list
 * and answers with an event.
 */
package net.alrolin.openvpn;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.profiles.db.ProfileDbHelper;
import app.vpn.ui.ActivityFinishTask;
import app.vpn.ui.BaseActivity;
import app.vpn.ui.CountrySpinnerAdapter;
import app.vpn.ui.FileChooserPermissionCallback;
import app.vpn.ui.ProfileDeleteListener;
import app.vpn.ui.ProfileFileImporter;
import app.vpn.ui.RunOnClickListener;
import app.vpn.ui.VersionDialogTask;
import app.vpn.ui.VpnStartTask;

import com.mikao.errorvpn.R;

/** The launcher: the profile list, the service's events in a status line, and a button for each job. */
public class OpenVPNClient extends BaseActivity implements ServiceConnection {

    /** activityState values. ActivityFinishTask, run when a connect is up, closes the screen only in STATE_CONNECTING. */
    public static final int STATE_IDLE = 1, STATE_CONNECTING = 2, STATE_UPDATING = 4;

    /**
     * Set to STATE_CONNECTING by startConnection and to STATE_UPDATING by the version dialog, and
     * set back to STATE_IDLE on PROFILE_IMPORT_SUCCESS.
     */
    public int activityState = STATE_IDLE;
    public ActivityResultLauncher<Intent> fileChooserLauncher;
    public ProfileDbHelper profileDbHelper;
    public SharedPreferences.Editor prefsEditor;
    public double currentVersion;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; showProfiles needs it
     * set.
     */
    public OpenVPNService service;
    private Spinner profileSpinner;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_client);
        profileSpinner = findViewById(R.id.profileSpinner);
        statusText = findViewById(R.id.statusText);
        profileDbHelper = new ProfileDbHelper(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ProfileFileImporter(this));
        ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(), new FileChooserPermissionCallback(this));
        // Importing starts with the read-storage permission request, and
        // FileChooserPermissionCallback gets the answer.
        findViewById(R.id.importButton).setOnClickListener(v -> permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE));
        findViewById(R.id.deleteButton).setOnClickListener(v -> confirmDelete());
        findViewById(R.id.renameButton).setOnClickListener(v -> askRename());
        findViewById(R.id.connectButton).setOnClickListener(v -> new VpnStartTask(this).run());
        findViewById(R.id.payloadButton).setOnClickListener(v -> startActivity(new Intent(this, OpenVPNPayload.class)));
        findViewById(R.id.settingsButton).setOnClickListener(v -> startActivity(new Intent(this, OpenVPNPrefs.class)));
        try {
            // versionName must parse as a number: "2.5" gives 2.5, and a non-numeric name throws
            // NumberFormatException out of onCreate.
            currentVersion = Double.parseDouble(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The stored "update" value is compared with the double's string form, so versionName "2"
        // must be stored as "2.0"; with nothing stored, the default "" never matches and the
        // dialog is shown.
        if (!prefs.getString("update", "").equals("" + currentVersion)) {
            runOnUiThread(new VersionDialogTask(this, new StringBuilder(getString(R.string.update1))));
        }
        // Events reach this screen only after the bind completes.
        bindService(new Intent(this, OpenVPNService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Detaches only if the service still points at this instance, so a newer client that bound
        // in the meantime keeps its events.
        if (service != null && service.client == this) {
            service.client = null;
        }
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((OpenVPNService.LocalBinder) binder).service;
        service.client = this;
        showProfiles(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    /** Shows a service event in the status line and fills the list again, selecting select. */
    public void onServiceEvent(int flags, String name, String info, String select) {
        Log.d("OpenVPNClient", "event " + name + ", flags " + flags);
        // Example: name "CONNECTED" with info "TH Ais 1" shows "CONNECTED: TH Ais 1"; with null
        // info only the name shows.
        statusText.setText(info == null ? name : name + ": " + info);
        showProfiles(select);
        if ("CONNECTED".equals(name)) {
            // Closes the screen only if startConnection set STATE_CONNECTING and nothing has
            // changed it since.
            new ActivityFinishTask(this, this).run();
        } else if ("PROFILE_IMPORT_SUCCESS".equals(name)) {
            activityState = STATE_IDLE;
        }
    }

    private void showProfiles(String select) {
        // A new adapter is built from the service's list on every call, so the spinner shows what
        // refreshProfiles last read.
        profileSpinner.setAdapter(new CountrySpinnerAdapter(this, service.profiles.toArray(new String[0]), profileSpinner));
        // indexOf gives -1 for null or for a name not in the list, and Math.max turns that into 0,
        // the first entry.
        profileSpinner.setSelection(Math.max(0, service.profiles.indexOf(select)));
    }

    /** Stores the profile as UpdateProfilesTask stores a zip entry, then asks the service to refresh. */
    public void importProfile(String name, String content) {
        // Drops ".ovpn" in any case wherever it appears: "JP Ais 1.OVPN" becomes "JP Ais 1".
        String profile = name.replaceAll("\\.(?i)ovpn", "");
        // is_use 1 stores the profile as enabled; the content goes into base as Base64 without
        // line breaks.
        profileDbHelper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO ProfileItem(name, base, is_use) VALUES(?, ?, 1)",
                new Object[]{profile, Base64.encode(content.getBytes(), Base64.NO_WRAP)});
        // The service reloads its list and answers PROFILE_IMPORT_SUCCESS with the new name as
        // select, so the spinner lands on it.
        startService(request(OpenVPNService.ACTION_IMPORT_UPDATE, profile));
    }

    /** Shows the text to the user; safe from any thread. */
    public void showMessage(String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
    }

    public boolean isConnectionActive() {
        return service != null && service.connectedProfile != null;
    }

    /** Asks the service to connect the selected profile; intentFlags go on a screen that the connect opens. */
    public void startConnection(boolean reconnect, int intentFlags, Bundle extras) {
        String profile = (String) profileSpinner.getSelectedItem();
        // An empty list yields no selection, and then nothing is sent.
        if (profile == null) {
            return;
        }
        Intent intent = request(OpenVPNService.ACTION_CONNECT, profile)
                .putExtra(OpenVPNService.EXTRA_RECONNECT, reconnect).putExtra(OpenVPNService.EXTRA_FLAGS, intentFlags);
        if (extras != null) {
            // putExtras runs after the two extras above, so it overwrites keys of the same name.
            intent.putExtras(extras);
        }
        // Set before the request so that the CONNECTED event that follows closes this screen.
        activityState = STATE_CONNECTING;
        startService(intent);
    }

    private void confirmDelete() {
        String profile = (String) profileSpinner.getSelectedItem();
        if (profile != null) {
            // Cancel does nothing; only the positive button hands the name to
            // ProfileDeleteListener.
            new AlertDialog.Builder(this, R.style.CustomDialog).setMessage(getString(R.string.delete_confirm, profile))
                    .setNegativeButton(R.string.ar_cancel, null)
                    .setPositiveButton(R.string.ok, new ProfileDeleteListener(this, profile)).show();
        }
    }

    private void askRename() {
        String profile = (String) profileSpinner.getSelectedItem();
        if (profile == null) {
            return;
        }
        EditText input = new EditText(this);
        // Prefilled with the current name; the text is read when OK is pressed, not when the
        // dialog is built.
        input.setText(profile);
        new AlertDialog.Builder(this, R.style.CustomDialog).setTitle(R.string.rename).setView(input)
                .setNegativeButton(R.string.ar_cancel, null)
                .setPositiveButton(R.string.ok, new RunOnClickListener(() -> startService(request(OpenVPNService.RENAME_PROFILE, profile)
                        .putExtra(OpenVPNService.EXTRA_NEW_NAME, input.getText().toString())))).show();
    }

    private Intent request(String action, String profile) {
        return new Intent(this, OpenVPNService.class).setAction(action).putExtra(OpenVPNService.EXTRA_PROFILE, profile);
    }
}
