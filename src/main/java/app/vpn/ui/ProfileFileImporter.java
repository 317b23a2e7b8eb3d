/*
 * Handles the result of the profile file chooser. When the user picks a file, it queries the
 * content resolver for the file's display name and reads the whole file into memory. It then
 * decodes the bytes as UTF-8 and hands the name and text to the client's importProfile. Read
 * failures are logged and shown as a message, and the cursor is closed on both the normal and the
 * exceptional path.
 */
package app.vpn.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import net.alrolin.openvpn.OpenVPNClient;

public final class ProfileFileImporter implements ActivityResultCallback {

    public final OpenVPNClient client;

    public ProfileFileImporter(OpenVPNClient client) {
        this.client = client;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        OpenVPNClient client = this.client;
        ActivityResult result = (ActivityResult) obj;
        Objects.requireNonNull(client);
        // -1 is Activity.RESULT_OK. A cancelled chooser falls through with nothing to import.
        if (result.getResultCode() == -1) {
            Intent intent = result.getData();
            Objects.requireNonNull(intent);
            Uri data = intent.getData();
            // The cursor is used only for the display name column. A null cursor means nothing is
            // imported and no message is shown.
            Cursor query = client.getContentResolver().query(data, null, null, null, null, null);
            if (query != null) {
                try {
                    // An empty cursor skips the import silently but still closes the cursor below.
                    if (query.moveToFirst()) {
                        // The file's display name, extension included, becomes the name passed to
                        // importProfile.
                        String string = query.getString(query.getColumnIndex("_display_name"));
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        try {
                            ByteStreams.copy(client.getContentResolver().openInputStream(data), byteArrayOutputStream);
                            // The whole file is held in memory and decoded as UTF-8 before import.
                            client.importProfile(string, new String(byteArrayOutputStream.toByteArray(), StandardCharsets.UTF_8));
                            byteArrayOutputStream.close();
                        } catch (IOException e) {
                            Log.d("OpenVPNClient", e.getMessage(), e);
                            client.showMessage(e.toString());
                        }
                    }
                } catch (Throwable th) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            // Normal path: the cursor is closed once the import attempt has finished.
            if (query != null) {
                query.close();
            }
        }
    }
}
