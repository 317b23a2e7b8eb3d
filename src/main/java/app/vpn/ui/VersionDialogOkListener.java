/*
 * Handles the positive button of the version dialog: it puts the client in STATE_UPDATING and runs
 * UpdateProfilesTask on a new thread behind a progress dialog.
 */
package app.vpn.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.mikao.errorvpn.R;

import net.alrolin.openvpn.OpenVPNClient;

public final class VersionDialogOkListener implements DialogInterface.OnClickListener {

    public final OpenVPNClient client;

    public VersionDialogOkListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        OpenVPNClient client = this.client;
        // Leaving STATE_CONNECTING means a CONNECTED event during the update won't close the
        // screen.
        client.activityState = OpenVPNClient.STATE_UPDATING;
        ProgressDialog progressDialog = ProgressDialog.show(client, null, client.getString(R.string.update2));
        new Thread(new UpdateProfilesTask(client, progressDialog)).start();
    }
}
