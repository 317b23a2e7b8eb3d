/*
 * Task that shows the version dialog for the client. Its title is the version string followed by
 * the client's current version number, and its message is the given text. Cancel only closes the
 * dialog, while OK is handled by VersionDialogOkListener with the client.
 */
package app.vpn.ui;

import androidx.appcompat.app.AlertDialog;

import com.mikao.errorvpn.R;

import net.alrolin.openvpn.OpenVPNClient;

public final class VersionDialogTask implements Runnable {

    public final OpenVPNClient client;
    public final StringBuilder message;

    public VersionDialogTask(OpenVPNClient client, StringBuilder message) {
        this.client = client;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OpenVPNClient client = this.client;
        double version = client.currentVersion;
        AlertDialog.Builder builder = new AlertDialog.Builder(client, R.style.CustomDialog);
        builder.setTitle(client.getString(R.string.version) + " " + version);
        // The builder is read when the task runs, so text appended after the task was created
        // still appears.
        builder.setMessage(message.toString());
        builder.setNegativeButton(R.string.ar_cancel, null);
        builder.setPositiveButton(R.string.ok, new VersionDialogOkListener(client));
        builder.create().show();
    }
}
