/*
 * Click listener that calls finish() on the held OpenVPNPayload each time its view is clicked.
 */
package app.vpn.ui;

import android.view.View;

import net.alrolin.openvpn.OpenVPNPayload;

public final class CloseClickListener implements View.OnClickListener {

    public final OpenVPNPayload payload;

    public CloseClickListener(OpenVPNPayload payload) {
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        this.payload.finish();
    }
}
