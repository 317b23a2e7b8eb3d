/*
 * Shows the app's settings screen: the activity sets up its layout and toolbar, then puts a
 * preference fragment into a container. The fragment inflates the preferences XML and shows either
 * the whole screen or a nested screen picked by its root key.
 */
package net.alrolin.openvpn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import app.vpn.ui.BaseActivity;

import com.mikao.errorvpn.R;

public class OpenVPNPrefs extends BaseActivity {
    
    @SuppressLint("CommitTransaction")
    @Override
     public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain both the toolbar and the preferences_setting container used
        // below.
        setContentView(R.layout.layout_preferences);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Using replace rather than add means that when the activity is recreated, the new
        // fragment takes the place of any restored one in that container instead of stacking on
        // top of it.
        transaction.replace(R.id.preferences_setting, new PreferencesFragment());
        transaction.commit();
    }
    
    public static class PreferencesFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            final PreferenceManager preferenceManager = getPreferenceManager();
            // The preference manager must already be set by the fragment's own onCreate before inflation can run.
            if (preferenceManager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }

            // Inflate the preference XML and install it as the root screen
            Context context = requireContext();
            final PreferenceScreen screen = preferenceManager.inflateFromResource(context, R.xml.preferences, null);

            Preference preference = screen;
            // A non-null rootKey narrows the displayed screen to the nested PreferenceScreen that
            // has that key.
            if (rootKey != null) {
                final Preference root = screen.findPreference(rootKey);
                if (root instanceof PreferenceScreen) {
                    preference = root;
                } else {
                    // A key that is not found gives null, which also fails the instanceof test, so
                    // an absent key and a key naming an ordinary preference both end here.
                    throw new IllegalArgumentException("Preference object with key " + rootKey
                                                + " is not a PreferenceScreen");
                }
            }

            // The cast cannot fail, since preference is either the inflated root screen or a value
            // that passed the instanceof check.
            final PreferenceScreen preferenceScreen = (PreferenceScreen) preference;
            setPreferenceScreen(preferenceScreen);
        }
    } 
}
