package net.alrolin.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import app.vpn.ui.ActivityFinishTask;

import com.mikao.errorvpn.R;

import org.junit.Test;

public class ClientTest extends AppHost {

    private static int image(View item, int id) {
        return shadowOf(((ImageView) item.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithTheTableProfilesAndTheirImages() {
        addProfile("TH Ais 1", 1);
        addProfile("INDO True 2", 1);
        Spinner spinner = spinner(startClient());
        assertEquals(2, spinner.getCount());
        assertEquals(R.drawable.ic_icon_thailand, image(spinner.getAdapter().getView(0, null, spinner), R.id.spinner_image_selected));
        View dropDown = spinner.getAdapter().getDropDownView(1, null, spinner);
        assertEquals(R.drawable.ic_icon_indonesia, image(dropDown, R.id.spinner_image_selected));
        assertEquals(R.drawable.ic_bg_true, image(dropDown, R.id.spinner_image));
    }

    @Test
    public void serviceEventReachesStatusLineAndRefreshesList() {
        OpenVPNClient client = startClient();
        addProfile("US Dtac 1", 1);
        service.refreshProfiles();
        service.sendEvent(0, "PROXY_CONTEXT_EXPIRED", null);
        deliver();
        assertEquals("PROXY_CONTEXT_EXPIRED", status(client));
        assertEquals("US Dtac 1", spinner(client).getSelectedItem());
    }

    @Test
    public void finishTaskFinishesOutsideStatesOneAndFour() {
        OpenVPNClient client = startClient();
        for (int state : new int[]{OpenVPNClient.STATE_IDLE, OpenVPNClient.STATE_UPDATING, OpenVPNClient.STATE_CONNECTING}) {
            assertFalse(client.isFinishing());
            client.activityState = state;
            new ActivityFinishTask(client, client).run();
            assertEquals(OpenVPNClient.STATE_IDLE, client.activityState);
        }
        assertTrue(client.isFinishing());
    }
}
