/*
 * Tests the payload screen: opening from the client's button with stored values, saving on pause,
 * resetting to defaults after a confirm, closing, and the use-file box's dependence on a
 * preference in OpenVPNPrefs.
 */
package net.alrolin.openvpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import com.mikao.errorvpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PayloadTest extends AppHost {

    /**
     * The same file that OpenVPNPayload and OpenVPNService use; mode 0 is private.
     */
    private final SharedPreferences settings = app.getSharedPreferences(OpenVPNPayload.SETTINGS, 0);

    @Test
    public void opensFromTheClientWithSavedValuesAndSavesEdits() {
        settings.edit().putString("URL_HOST_KEY", "h.example").putBoolean("USE_DNS", true).commit();
        startClient().findViewById(R.id.payloadButton).performClick();
        ActivityController<OpenVPNPayload> controller = Robolectric.buildActivity(OpenVPNPayload.class, shadowOf(app).getNextStartedActivity()).setup();
        OpenVPNPayload payload = controller.get();
        assertEquals("h.example", payload.hostEdit.getText().toString());
        // USE_DNS was stored, USE_HOST is checked by default, and PULL_KEY defaults to unchecked.
        assertTrue(payload.dnsCheck.isChecked() && payload.useHostCheck.isChecked() && !payload.pullCheck.isChecked());
        payload.proxyEdit.setText("proxy:8080");
        payload.secondSpinner.setSelection(1);
        // Pausing runs onPause, which commits the fields and applies the spinner positions.
        controller.pause();
        assertEquals("proxy:8080", settings.getString(OpenVPNPayload.PROXY_KEY, ""));
        assertEquals(1, payload.spinnerPrefs.getInt("get2", 0));
    }

    @Test
    public void resetAfterConfirmingStoresDefaultsAndCloseFinishes() {
        OpenVPNPayload payload = Robolectric.buildActivity(OpenVPNPayload.class).setup().get();
        payload.hostEdit.setText("h.example");
        payload.pullCheck.setChecked(true);
        payload.useHostCheck.setChecked(false);
        payload.firstSpinner.setSelection(2);
        payload.findViewById(R.id.resetButton).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", payload.hostEdit.getText().toString());
        // A default of true here proves that the reset actually wrote PULL_KEY as false.
        assertFalse(payload.pullCheck.isChecked() || settings.getBoolean("PULL_KEY", true));
        // Likewise, the false default proves that USE_HOST was written as true.
        assertTrue(payload.useHostCheck.isChecked() && settings.getBoolean("USE_HOST", false));
        // The sum is 0 only when both values are 0, and the default 9 would make a missing get1
        // fail.
        assertEquals(0, payload.firstSpinner.getSelectedItemPosition() + payload.spinnerPrefs.getInt("get1", 9));
        payload.findViewById(R.id.closeButton).performClick();
        assertTrue(payload.isFinishing());
    }

    @Test
    public void useFileNeedsNoFileFromThePreferencesScreen() {
        OpenVPNPayload payload = Robolectric.buildActivity(OpenVPNPayload.class).setup().get();
        // Without the preference, the click is refused with the use_profile toast and the box
        // stays clear.
        payload.useFileCheck.performClick();
        assertEquals(app.getString(R.string.use_profile), ShadowToast.getTextOfLatestToast());
        assertFalse(payload.useFileCheck.isChecked());
        OpenVPNPrefs prefs = Robolectric.buildActivity(OpenVPNPrefs.class).setup().get();
        assertEquals("Settings", ((Toolbar) prefs.findViewById(R.id.toolbar)).getTitle());
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) prefs.getSupportFragmentManager().findFragmentById(R.id.preferences_setting);
        // Clicking NO_FILE on the preferences screen is what lets the next click check the box and
        // save USE_FILE.
        fragment.findPreference("NO_FILE").performClick();
        payload.useFileCheck.performClick();
        assertTrue(payload.useFileCheck.isChecked() && settings.getBoolean("USE_FILE", false));
    }
}
