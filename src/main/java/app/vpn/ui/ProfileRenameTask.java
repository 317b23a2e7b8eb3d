/*
 * Task that refreshes the service's profile list and then sends a PROFILE_RENAME_SUCCESS event,
 * with profileName in both name arguments. The order lets receivers of the event see the refreshed
 * list.
 */
package app.vpn.ui;

import net.alrolin.openvpn.OpenVPNService;

public final class ProfileRenameTask implements Runnable {

    public final OpenVPNService service;
    public final String profileName;

    public ProfileRenameTask(OpenVPNService service, String profileName) {
        this.service = service;
        this.profileName = profileName;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OpenVPNService openVPNService = this.service;
        openVPNService.refreshProfiles();
        openVPNService.sendProfileEvent(0, "PROFILE_RENAME_SUCCESS", profileName, profileName, null);
    }
}
