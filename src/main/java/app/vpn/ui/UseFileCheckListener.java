/*
 * Checkbox listener that switches the payload screen between using a profile file and not. File
 * use is enabled only when the box is checked and the stored NO_FILE flag is true. Every other
 * case disables it, and a checked box without that flag also shows a long toast.
 */
package app.vpn.ui;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.mikao.errorvpn.R;

import net.alrolin.openvpn.OpenVPNPayload;

public final class UseFileCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final OpenVPNPayload payload;

    public UseFileCheckListener(OpenVPNPayload payload) {
        this.payload = payload;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        OpenVPNPayload payload = this.payload;
        // Reads the payload's checkbox, not the boolean argument. Toast length 1 is
        // Toast.LENGTH_LONG.
        if (payload.useFileCheck.isChecked()) {
            if (payload.prefs.getBoolean("NO_FILE", false)) {
                payload.setUseFile(true);
                return;
            } else {
                Toast.makeText(payload, payload.getString(R.string.use_profile), 1).show();
            }
        }
        payload.setUseFile(false);
    }
}
