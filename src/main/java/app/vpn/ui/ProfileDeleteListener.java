/*
 * Dialog button listener that asks OpenVPNService to delete the named profile. It only acts when
 * the positive button is pressed.
 */
package app.vpn.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Objects;

import net.alrolin.openvpn.OpenVPNService;

public final class ProfileDeleteListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;

    public final String profileName;

    public ProfileDeleteListener(BaseActivity activity, String profileName) {
        this.activity = activity;
        this.profileName = profileName;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity activity = this.activity;
        Objects.requireNonNull(activity);
        // -1 is DialogInterface.BUTTON_POSITIVE, so negative and neutral buttons do nothing. The
        // deletion itself happens in the service, which receives the action and the profile name
        // as an extra.
        if (i == -1) {
            activity.startService(new Intent(activity, OpenVPNService.class).setAction("net.alrolin.openvpn.DELETE_PROFILE").putExtra("net.alrolin.openvpn.PROFILE", profileName));
        }
    }
}
