/*
 * Dialog button listener that runs the given Runnable on any button press, whichever button it is.
 */
package app.vpn.ui;

import android.content.DialogInterface;

public final class RunOnClickListener implements DialogInterface.OnClickListener {

    public final Runnable runnable;

    public RunOnClickListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Runnable runnable = this.runnable;
        // A null runnable makes the listener a no-op, which suits buttons that only dismiss the
        // dialog.
        if (runnable != null) {
            runnable.run();
        }
    }
}
