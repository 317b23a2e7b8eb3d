/*
 * Dialog listener that returns the payload screen to defaults. It clears the host, payload and
 * proxy fields and resets each checkbox together with its stored preference. It moves both
 * spinners back to their first entry and stores the cleared host text.
 */
package app.vpn.ui;

import android.content.DialogInterface;

import net.alrolin.openvpn.OpenVPNPayload;

public final class ResetSettingsListener implements DialogInterface.OnClickListener {

    public final OpenVPNPayload payload;

    public ResetSettingsListener(OpenVPNPayload payload) {
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        OpenVPNPayload payload = this.payload;
        // Only the on-screen text is cleared here. The stored URL host is overwritten at the end,
        // once the field is empty.
        payload.hostEdit.getText().clear();
        payload.payloadEdit.getText().clear();
        payload.proxyEdit.getText().clear();
        payload.pullCheck.setChecked(false);
        // commit() writes each flag synchronously, so the preferences match the unchecked boxes as
        // soon as this method returns.
        payload.settingsEditor.putBoolean("PULL_KEY", false).commit();
        payload.redirectCheck.setChecked(false);
        payload.settingsEditor.putBoolean("REDIRECT_KEY", false).commit();
        payload.onlineHostCheck.setChecked(false);
        payload.settingsEditor.putBoolean("ONLINE_HOST_KEY", false).commit();
        payload.forwardHostCheck.setChecked(false);
        payload.settingsEditor.putBoolean("FORWARD_HOST_KEY", false).commit();
        payload.forwardedForCheck.setChecked(false);
        payload.settingsEditor.putBoolean("FORWARDED_FOR_KEY", false).commit();
        payload.keepAliveCheck.setChecked(false);
        payload.settingsEditor.putBoolean("KEEP_ALIVE_KEY", false).commit();
        payload.dnsCheck.setChecked(false);
        payload.settingsEditor.putBoolean("USE_DNS", false).commit();
        payload.dns2Check.setChecked(false);
        payload.settingsEditor.putBoolean("USE_DNS2", false).commit();
        // Host usage is the one option reset to true rather than false.
        payload.useHostCheck.setChecked(true);
        payload.settingsEditor.putBoolean("USE_HOST", true).commit();
        payload.firstSpinner.setSelection(0);
        // Spinner positions go to a separate preferences object under "get1" and "get2", and are
        // saved with the asynchronous apply().
        payload.spinnerPrefs.edit().putInt("get1", 0).apply();
        payload.secondSpinner.setSelection(0);
        payload.spinnerPrefs.edit().putInt("get2", 0).apply();
        // Runs after the host field was cleared, so it stores the empty string as the URL host.
        payload.settingsEditor.putString("URL_HOST_KEY", payload.hostEdit.getText().toString()).commit();
    }
}
