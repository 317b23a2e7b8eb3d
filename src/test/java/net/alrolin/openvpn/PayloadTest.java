package net.alrolin.openvpn;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import com.mikao.errorvpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayloadTest extends AppHost {

    @Test
    public void prefsShowToolbarAndPreferences() {
        OpenVPNPrefs prefs = Robolectric.buildActivity(OpenVPNPrefs.class).setup().get();
        Toolbar toolbar = prefs.findViewById(R.id.toolbar);
        assertEquals("Settings", toolbar.getTitle());
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) prefs.getSupportFragmentManager().findFragmentById(R.id.preferences_setting);
        assertEquals("NO_FILE", fragment.getPreferenceScreen().getPreference(0).getKey());
    }
}
