/*
 * Drives connects through the real button, service and credentials screen: a single connect,
 * refusals for disabled and missing rows, and the proxy path with its timeout and its resend.
 */
package net.alrolin.openvpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import app.profiles.db.ProfileDbHelper;

import com.mikao.errorvpn.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ConnectTest extends AppHost {

    private OpenVPNClient connect(OpenVPNClient client) {
        client.findViewById(R.id.connectButton).performClick();
        deliver();
        return client;
    }

    private OpenVPNProxyCreds credsScreen() {
        // Built from the intent the service started, so the screen carries the connect's extras.
        OpenVPNProxyCreds screen = Robolectric.buildActivity(OpenVPNProxyCreds.class, shadowOf(app).getNextStartedActivity()).setup().get();
        deliver();
        return screen;
    }

    @Test
    public void connectsOnceAndASecondConnectSendsNothing() {
        addProfile("TH Ais 1", 1);
        OpenVPNClient client = connect(startClient());
        assertEquals("CONNECTED: TH Ais 1", status(client));
        // The client was in STATE_CONNECTING, so the CONNECTED event finished it.
        assertTrue(client.isConnectionActive() && client.isFinishing());
        client.findViewById(R.id.connectButton).performClick();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void refusesADisabledOrMissingProfile() {
        addProfile("TH Ais 1", 0);
        OpenVPNClient client = connect(startClient());
        assertEquals("CONNECT_PROFILE_DISABLED: TH Ais 1", status(client));
        new ProfileDbHelper(app).deleteProfile("TH Ais 1");
        // The row is removed directly in the table. The missing check comes before the disabled
        // check, so the answer changes.
        assertEquals("CONNECT_PROFILE_MISSING: TH Ais 1", status(connect(client)));
        assertFalse(client.isConnectionActive());
    }

    @Test
    public void proxyAsksForCredentialsThenConnectsOrExpires() {
        addProfile("TH Ais 1", 1);
        app.getSharedPreferences(OpenVPNPayload.SETTINGS, 0).edit().putString(OpenVPNPayload.PROXY_KEY, "proxy:8080").commit();
        OpenVPNClient client = connect(startClient());
        OpenVPNProxyCreds screen = credsScreen();
        // Advancing the main clock by the timeout runs the expired task; the status then shows its
        // event name with no profile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OpenVPNProxyCreds.PROXY_CREDS_TIMEOUT_MS));
        assertTrue(screen.isFinishing());
        assertEquals("PROXY_CONTEXT_EXPIRED", status(client));
        connect(client);
        screen = credsScreen();
        ((EditText) screen.findViewById(R.id.proxyUser)).setText("alice");
        // The password is left empty, so "" is sent, and only the user name appears in the detail.
        screen.findViewById(R.id.proxyOk).performClick();
        deliver();
        assertEquals("CONNECTED: TH Ais 1 as alice", status(client));
    }
}
