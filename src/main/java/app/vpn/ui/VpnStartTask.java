/*
 * Task that starts a client connection unless one is already active.
 */
package app.vpn.ui;

import net.alrolin.openvpn.OpenVPNClient;

public final class VpnStartTask implements Runnable {

    public final OpenVPNClient client;

    public VpnStartTask(OpenVPNClient client) {
        this.client = client;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OpenVPNClient client = this.client;
        // The check keeps repeated runs of this task from starting a second connection.
        if (!client.isConnectionActive()) {
            client.startConnection(false, 65536, null);
        }
    }
}
