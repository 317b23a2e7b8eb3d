package net.alrolin.openvpn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.vpn.ui.BaseActivity;

import b.l.b.c0;
import b.l.b.k0;
import b.p.f;
import b.p.i;
import b.p.j;

import com.mikao.errorvpn.R;

public class OpenVPNPrefs extends BaseActivity {
    
    @SuppressLint("CommitTransaction")
    @Override
     public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_preferences);
        Toolbar toolbar = findViewById(R.id.toolbar);
        H(toolbar);
        c0 _fragmentManager = y();
        k0 transaction = new b.l.b.a_2(_fragmentManager);
        transaction.e(R.id.preferences_setting, new PreferencesFragment());
        transaction.c();
    }
    
    public static class PreferencesFragment extends f {

        @Override
        public void A0(Bundle savedInstanceState, String rootKey) {
            final j preferenceManager = W;
            // W must already be set by the fragment's own onCreate before inflation can run.
            if (preferenceManager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }

            // Inflate the preference XML and install it as the root screen
            Context context = k();
            final PreferenceScreen screen;
            // The flag e stays true for the whole inflate-and-attach span. It is cleared only
            // after any pending editor changes are applied.
            preferenceManager.e = true;
            final i inflater
                = new i(context, preferenceManager);
            XmlResourceParser parser = null;
                try {
                    parser = context.getResources().getXml(R.xml.preferences);
                    screen = (PreferenceScreen) inflater.c(parser, null);
                } finally {
                    if (parser != null) {
                        parser.close(); 
                    }
                }
            screen.q(preferenceManager);
            final SharedPreferences.Editor editor = preferenceManager.d;
            if (editor != null) {
                editor.apply();
            }
            preferenceManager.e = false;

            Preference preference = screen;
            // rootKey must name a PreferenceScreen inside the inflated tree. Any other preference
            // type throws IllegalArgumentException.
            if (rootKey != null) {
                final Preference root = screen.I(rootKey);
                if (root instanceof PreferenceScreen) {
                    preference = root;
                } else {
                    throw new IllegalArgumentException("Preference object with key " + rootKey
                                                + " is not a PreferenceScreen");
                }
            }

            final PreferenceScreen preferenceScreen = (PreferenceScreen) preference;
            final j _preferenceManager = W;
            boolean changed = false;
            // The screen is swapped only when it differs from the one already held. The old root
            // is detached before the replacement.
            if (preferenceScreen != _preferenceManager.g) {
                PreferenceGroup oldRoot = _preferenceManager.g;
                if (oldRoot != null) {
                    oldRoot.u();
                }
                _preferenceManager.g = preferenceScreen;
                changed = true;
            }
            if (changed && preferenceScreen != null) {
                Y = true;
                // Message 1 is posted only when none is already queued, so repeated screen changes
                // trigger a single pending update.
                if (Z && !b0.hasMessages(1)) {
                    b0.obtainMessage(1).sendToTarget();
                }
            }
        }
    } 
}
