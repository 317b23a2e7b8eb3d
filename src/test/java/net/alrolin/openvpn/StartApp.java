/*
 * Opens the client screen and, if an AlertDialog is showing, presses its positive button, waits
 * until the dialog shown next has closed and calls deliver. It then draws the window's decor view
 * into a bitmap and writes it to target/screenshot.png.
 */
package net.alrolin.openvpn;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The README's start. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHost {

    @Test
    public void start() throws Exception {
        OpenVPNClient client = startClient();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            press(DialogInterface.BUTTON_POSITIVE);
            // This is the latest dialog right after the press, so the await below waits on that
            // dialog and not on one shown later.
            Dialog progress = ShadowDialog.getLatestDialog();
            await(() -> !progress.isShowing());
            deliver();
        }
        View root = client.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException when the decor view has zero width or
        // height, so the view must already be laid out here.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
