/*
 * Edits the payload settings in the "settings" preferences file, which OpenVPNService.connect
 * reads, and keeps two spinner positions in a separate "spinner" file. onCreate loads every field,
 * onPause writes them all back, and setUseFile saves the use-file box at once. The check boxes and
 * their keys form two parallel arrays, so loading and saving both loop over one index.
 */
package net.alrolin.openvpn;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.vpn.ui.BaseActivity;
import app.vpn.ui.CloseClickListener;
import app.vpn.ui.ResetSettingsListener;
import app.vpn.ui.UseFileCheckListener;

import com.mikao.errorvpn.R;

/** The payload settings that the connect reads; saved when the screen is left. */
public class OpenVPNPayload extends BaseActivity {

    /**
     * Shared with OpenVPNService, which reads PROXY_KEY from this file and hands the whole map to
     * the tunnel.
     */
    public static final String SETTINGS = "settings";
    /**
     * A non-empty value makes a connect ask for proxy credentials first.
     */
    public static final String PROXY_KEY = "PROXY_KEY";
    /**
     * Index i here belongs to checks[i] in onCreate, so a new box must go in the same place in
     * both arrays.
     */
    private static final String[] CHECK_KEYS = {"PULL_KEY", "REDIRECT_KEY", "ONLINE_HOST_KEY", "FORWARD_HOST_KEY",
            "FORWARDED_FOR_KEY", "KEEP_ALIVE_KEY", "USE_DNS", "USE_DNS2", "USE_HOST", "USE_FILE"};

    public EditText hostEdit, payloadEdit, proxyEdit;
    public CheckBox pullCheck, redirectCheck, onlineHostCheck, forwardHostCheck, forwardedForCheck, keepAliveCheck,
            dnsCheck, dns2Check, useHostCheck, useFileCheck;
    public Spinner firstSpinner, secondSpinner;
    public SharedPreferences.Editor settingsEditor;
    public SharedPreferences spinnerPrefs;
    public SharedPreferences prefs;
    private CheckBox[] checks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_payload);
        SharedPreferences settings = getSharedPreferences(SETTINGS, MODE_PRIVATE);
        settingsEditor = settings.edit();
        spinnerPrefs = getSharedPreferences("spinner", MODE_PRIVATE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        hostEdit = findViewById(R.id.hostEdit);
        payloadEdit = findViewById(R.id.payloadEdit);
        proxyEdit = findViewById(R.id.proxyEdit);
        // Each assignment sets the named field and also fills the array in CHECK_KEYS order.
        checks = new CheckBox[]{pullCheck = findViewById(R.id.pullCheck), redirectCheck = findViewById(R.id.redirectCheck),
                onlineHostCheck = findViewById(R.id.onlineHostCheck), forwardHostCheck = findViewById(R.id.forwardHostCheck),
                forwardedForCheck = findViewById(R.id.forwardedForCheck), keepAliveCheck = findViewById(R.id.keepAliveCheck),
                dnsCheck = findViewById(R.id.dnsCheck), dns2Check = findViewById(R.id.dns2Check),
                useHostCheck = findViewById(R.id.useHostCheck), useFileCheck = findViewById(R.id.useFileCheck)};
        firstSpinner = findViewById(R.id.firstSpinner);
        secondSpinner = findViewById(R.id.secondSpinner);
        hostEdit.setText(settings.getString("URL_HOST_KEY", ""));
        payloadEdit.setText(settings.getString("PAYLOAD_KEY", ""));
        proxyEdit.setText(settings.getString(PROXY_KEY, ""));
        for (int i = 0; i < checks.length; i++) {
            // Every box defaults to unchecked except USE_HOST, which defaults to checked when
            // nothing is stored.
            checks[i].setChecked(settings.getBoolean(CHECK_KEYS[i], CHECK_KEYS[i].equals("USE_HOST")));
        }
        // Spinner positions come from the "spinner" file and default to position 0.
        firstSpinner.setSelection(spinnerPrefs.getInt("get1", 0));
        secondSpinner.setSelection(spinnerPrefs.getInt("get2", 0));
        // Attached after the stored state is loaded, so the setChecked calls above don't fire the
        // listener.
        useFileCheck.setOnCheckedChangeListener(new UseFileCheckListener(this));
        findViewById(R.id.resetButton).setOnClickListener(v -> new AlertDialog.Builder(this, R.style.CustomDialog)
                .setMessage(R.string.reset_confirm).setNegativeButton(R.string.ar_cancel, null)
                .setPositiveButton(R.string.ok, new ResetSettingsListener(this)).show());
        findViewById(R.id.closeButton).setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        settingsEditor.putString("URL_HOST_KEY", hostEdit.getText().toString())
                .putString("PAYLOAD_KEY", payloadEdit.getText().toString())
                .putString(PROXY_KEY, proxyEdit.getText().toString());
        for (int i = 0; i < checks.length; i++) {
            settingsEditor.putBoolean(CHECK_KEYS[i], checks[i].isChecked());
        }
        // commit writes synchronously, so a connect started right after leaving the screen reads
        // the new values.
        settingsEditor.commit();
        // Spinner positions are saved with apply, which writes in the background.
        spinnerPrefs.edit().putInt("get1", firstSpinner.getSelectedItemPosition())
                .putInt("get2", secondSpinner.getSelectedItemPosition()).apply();
    }

    /** Saves whether the profile's own file is used, and shows it on the box. */
    public void setUseFile(boolean useFile) {
        // Committed at once instead of waiting for onPause.
        settingsEditor.putBoolean("USE_FILE", useFile).commit();
        useFileCheck.setChecked(useFile);
    }
}
