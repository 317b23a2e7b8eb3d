/*
 * Task that marks proxy credentials as expired. It sends a PROXY_CONTEXT_EXPIRED event through the
 * credentials' service when one is set, then calls finish() on the credentials object in every
 * case.
 */
package app.vpn.ui;

import net.alrolin.openvpn.OpenVPNProxyCreds;
import net.alrolin.openvpn.OpenVPNService;

public final class ProxyCredsExpiredTask implements Runnable {

    public final OpenVPNProxyCreds proxyCreds;

    public ProxyCredsExpiredTask(OpenVPNProxyCreds proxyCreds) {
        this.proxyCreds = proxyCreds;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OpenVPNProxyCreds proxyCreds = this.proxyCreds;
        OpenVPNService openVPNService = proxyCreds.service;
        // With no service attached, no event is sent, but finish() still runs.
        if (openVPNService != null) {
            openVPNService.sendEvent(0, "PROXY_CONTEXT_EXPIRED", null);
        }
        proxyCreds.finish();
    }
}
