/*
 * Runs as a posted task that finishes the activity unless the client's state is updating or idle.
 * It then resets the client's state to idle on every run, so a second run of the same task closes
 * nothing.
 */
package app.vpn.ui;

import android.app.Activity;

import net.alrolin.openvpn.OpenVPNClient;

public final class ActivityFinishTask implements Runnable {

    public final OpenVPNClient client;
    public final Activity activity;

    public ActivityFinishTask(OpenVPNClient client, Activity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OpenVPNClient client = this.client;
        Activity activity = this.activity;
        int i = client.activityState;
        if (!(i == OpenVPNClient.STATE_UPDATING || i == OpenVPNClient.STATE_IDLE)) {
            activity.finish();
        }
        client.activityState = OpenVPNClient.STATE_IDLE;
    }
}
