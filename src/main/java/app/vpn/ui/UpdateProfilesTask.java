/*
 * Downloads and installs the profile update bundle for the client. The response is Base64-decoded,
 * AES-decrypted with the shared update key, and written as a temporary zip file in the app's files
 * directory. Inside one database transaction, it deletes the rows flagged is_use = 1 and inserts
 * one row per zip entry. It then commits, deletes the temp file, records the client's current
 * version, dismisses the progress dialog and tells OpenVPNService to import the update. Any
 * exception ends the open transaction uncommitted, shows an update failure message and dismisses
 * the dialog.
 */
package app.vpn.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.google.common.io.ByteStreams;
import com.mikao.errorvpn.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.alrolin.openvpn.OpenVPNClient;
import net.alrolin.openvpn.OpenVPNService;
import net.alrolin.openvpn.ovpnapi;

public final class UpdateProfilesTask implements Runnable {

    public final OpenVPNClient client;
    public final ProgressDialog progressDialog;

    public UpdateProfilesTask(OpenVPNClient client, ProgressDialog progressDialog) {
        this.client = client;
        this.progressDialog = progressDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OpenVPNClient client = this.client;
        ProgressDialog progressDialog = this.progressDialog;
        Objects.requireNonNull(client);
        try {
            // The download URL comes from ovpnapi.b().
            InputStream openStream = new URL(ovpnapi.b()).openStream();
            File file = new File(client.getFilesDir(), "temp");
            byte[] doFinal;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    ByteStreams.copy(openStream, byteArrayOutputStream);
                    SecretKeySpec secretKeySpec = new SecretKeySpec(BaseActivity.updateKey, "AES");
                    Cipher instance = Cipher.getInstance("AES");
                    // Mode 2 is Cipher.DECRYPT_MODE. The body is Base64 text with default flags,
                    // decoded before decryption, so a non-Base64 or wrongly keyed body throws and
                    // reaches the outer catch.
                    instance.init(2, secretKeySpec);
                    doFinal = instance.doFinal(Base64.decode(byteArrayOutputStream.toByteArray(), 0));
                } catch (Throwable th8) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (Throwable th9) {
                        th8.addSuppressed(th9);
                    }
                    throw th8;
                }
                // Reached only after a successful decrypt. On failure, both streams are closed by
                // the handlers and the exception is rethrown to the outer catch.
                byteArrayOutputStream.close();
            } catch (Throwable th10) {
                if (openStream != null) {
                    try {
                        openStream.close();
                    } catch (Throwable th11) {
                        th10.addSuppressed(th11);
                    }
                }
                throw th10;
            }
            if (openStream != null) {
                openStream.close();
            }
            // The decrypted bytes are written to the "temp" file so ZipInputStream can read them
            // back as an archive.
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(doFinal);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                ByteStreams.copy(byteArrayInputStream, fileOutputStream);
            } catch (Throwable th6) {
                try {
                    fileOutputStream.close();
                } catch (Throwable th7) {
                    th6.addSuppressed(th7);
                }
                throw th6;
            }
            fileOutputStream.close();
            byteArrayInputStream.close();
            SQLiteOpenHelper sQLiteOpenHelper = client.profileDbHelper;
            if (sQLiteOpenHelper != null) {
                // The transaction starts before the delete, so the old is_use rows are removed
                // only if the whole import commits.
                sQLiteOpenHelper.getWritableDatabase().beginTransaction();
                // Only rows flagged is_use = 1 are removed. Rows without that flag survive every
                // update.
                sQLiteOpenHelper.getWritableDatabase().delete("ProfileItem", "is_use = 1", null);
            }
            ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
            while (true) {
                try {
                    ZipEntry nextEntry = zipInputStream.getNextEntry();
                    if (nextEntry == null) {
                        break;
                    } else if (!nextEntry.isDirectory()) {
                        String name = nextEntry.getName();
                        ByteArrayOutputStream entryBytes = new ByteArrayOutputStream();
                        // Reads the current entry in 10240-byte chunks until read returns -1, the
                        // entry's end, without holding the whole archive in memory.
                        byte[] bArr = new byte[10240];
                        while (true) {
                            int read = zipInputStream.read(bArr);
                            if (read == -1) {
                                break;
                            }
                            entryBytes.write(bArr, 0, read);
                        }
                        // toString() decodes the entry with the platform default charset.
                        String sb2 = entryBytes.toString();
                        SQLiteDatabase writableDatabase = client.profileDbHelper.getWritableDatabase();
                        ContentValues contentValues = new ContentValues();
                        // Removes ".ovpn" in any letter case from the entry name: "Tokyo.OVPN" is
                        // stored as "Tokyo".
                        contentValues.put("name", name.replaceAll("\\.(?i)ovpn", ""));
                        // Flag 2 is Base64.NO_WRAP, so the stored text has no line breaks.
                        contentValues.put("base", Base64.encode(sb2.getBytes(), 2));
                        contentValues.put("is_use", (Integer) 1);
                        // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE. An insert that
                        // conflicts with an existing row replaces that row instead of failing.
                        writableDatabase.insertWithOnConflict("ProfileItem", null, contentValues, 5);
                    }
                } catch (Throwable th2) {
                    try {
                        zipInputStream.close();
                    } catch (Throwable th3) {
                        th2.addSuppressed(th3);
                    }
                    throw th2;
                }
            }
            zipInputStream.close();
            // Marking the transaction successful before ending it commits the delete and all
            // inserts together.
            sQLiteOpenHelper.getWritableDatabase().setTransactionSuccessful();
            sQLiteOpenHelper.getWritableDatabase().endTransaction();
            // The version is saved, the dialog dismissed and the import started only when deleting
            // the temp file succeeds.
            if (file.delete()) {
                // Stores the client's current version as a string under "update".
                client.prefsEditor.putString("update", "" + client.currentVersion).apply();
                progressDialog.dismiss();
                Intent intent = new Intent(client, OpenVPNService.class);
                intent.setAction("net.alrolin.openvpn.ACTION_IMPORT_UPDATE");
                client.startService(intent);
            }
        } catch (Exception unused) {
            if (client.profileDbHelper.getWritableDatabase().inTransaction()) {
                client.profileDbHelper.getWritableDatabase().endTransaction();
            }
            client.showMessage(client.getString(R.string.update3));
            progressDialog.dismiss();
        }
    }
}
