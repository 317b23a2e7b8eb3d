/*
 * Checks that the client lists the table's rows with images picked from their names, and that
 * ActivityFinishTask keeps the screen open outside STATE_CONNECTING.
 */
package net.alrolin.openvpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import app.vpn.ui.ActivityFinishTask;

import com.mikao.errorvpn.R;

import org.junit.Test;

public class ClientTest extends AppHost {

    private static int image(View item, int id) {
        // Returns the resource id that the image view's drawable was created from.
        return shadowOf(((ImageView) item.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithTheTableProfilesAndTheirImages() {
        addProfile("TH Ais 1", 1);
        addProfile("INDO True 2", 1);
        Spinner spinner = spinner(startClient());
        assertEquals(2, spinner.getCount());
        // Expected: a "TH" name shows the Thailand flag and an "INDO" name the Indonesia flag, and
        // "True" gives the matching background in the drop-down view.
        assertEquals(R.drawable.ic_icon_thailand, image(spinner.getAdapter().getView(0, null, spinner), R.id.spinner_image_selected));
        View dropDown = spinner.getAdapter().getDropDownView(1, null, spinner);
        assertEquals(R.drawable.ic_icon_indonesia, image(dropDown, R.id.spinner_image_selected));
        assertEquals(R.drawable.ic_bg_true, image(dropDown, R.id.spinner_image));
    }

    @Test
    public void finishTaskLeavesTheScreenOpenInStatesOneAndFour() {
        OpenVPNClient client = startClient();
        // Both non-connecting states run the task once, and neither may finish the screen.
        for (int state : new int[]{OpenVPNClient.STATE_IDLE, OpenVPNClient.STATE_UPDATING}) {
            client.activityState = state;
            new ActivityFinishTask(client, client).run();
        }
        assertFalse(client.isFinishing());
    }
}
