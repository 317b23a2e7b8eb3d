/*
 * Receives the result of a storage permission request for the client. If permission was granted,
 * it starts the client's file chooser with a GET_CONTENT intent for any openable file type, with
 * an initial location and the advanced storage view requested. When permission is denied, it only
 * logs the result.
 */
package app.vpn.ui;

import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;

import java.util.Objects;

import net.alrolin.openvpn.OpenVPNClient;

public final class FileChooserPermissionCallback implements ActivityResultCallback {

    public final OpenVPNClient client;

    public FileChooserPermissionCallback(OpenVPNClient client) {
        this.client = client;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        OpenVPNClient client = this.client;
        Boolean bool = (Boolean) obj;
        Objects.requireNonNull(client);
        Log.d("OpenVPNClient", "request permission result: " + bool);
        // A null result would throw on unboxing here. A false result only leaves the log line
        // behind.
        if (bool.booleanValue()) {
            Intent intent = new Intent("android.intent.action.GET_CONTENT").addCategory("android.intent.category.OPENABLE").putExtra("android.provider.extra.INITIAL_URI", "/storage/emulated/0").putExtra("android.content.extra.SHOW_ADVANCED", true).setType("*/*");
            client.fileChooserLauncher.launch(intent, null);
        }
    }
}
