/*
 * Every request arrives as a started intent and is dispatched on its action in onStartCommand.
 * Profile changes write the ProfileItem table, reload the in-memory list and answer with an event.
 * Events are posted to the main thread and go to whichever client is stored at that moment. A
 * request sent while no client is bound still takes effect, but its event is dropped.
 */
package net.alrolin.openvpn;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.profiles.db.ProfileDbHelper;
import app.vpn.ui.ProfileRenameTask;

/** Keeps the profile list, acts on profile and connect requests, and sends events to the bound client. */
public class OpenVPNService extends Service {

    public static final String DELETE_PROFILE = "net.alrolin.openvpn.DELETE_PROFILE";
    public static final String RENAME_PROFILE = "net.alrolin.openvpn.RENAME_PROFILE";
    public static final String ACTION_IMPORT_UPDATE = "net.alrolin.openvpn.ACTION_IMPORT_UPDATE";
    public static final String ACTION_CONNECT = "net.alrolin.openvpn.CONNECT";
    public static final String EXTRA_PROFILE = "net.alrolin.openvpn.PROFILE";
    public static final String EXTRA_NEW_NAME = "net.alrolin.openvpn.NEW_NAME";
    public static final String EXTRA_RECONNECT = "net.alrolin.openvpn.RECONNECT";
    public static final String EXTRA_FLAGS = "net.alrolin.openvpn.FLAGS";
    public static final String EXTRA_PROXY_USER = "net.alrolin.openvpn.PROXY_USER";
    public static final String EXTRA_PROXY_PASSWORD = "net.alrolin.openvpn.PROXY_PASSWORD";

    /** The ProfileItem names, as refreshProfiles() last read them. */
    public final List<String> profiles = new ArrayList<>();
    /** The profile whose tunnel is up, or null. */
    public String connectedProfile;
    /**
     * Set by the client once bound and cleared by it in onDestroy; while it is null, events are
     * dropped.
     */
    public OpenVPNClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProfileDbHelper profileDbHelper;

    public class LocalBinder extends Binder {
        public final OpenVPNService service = OpenVPNService.this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        profileDbHelper = new ProfileDbHelper(this);
        refreshProfiles();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        String profile = intent.getStringExtra(EXTRA_PROFILE);
        if (DELETE_PROFILE.equals(action)) {
            boolean deleted = profileDbHelper.deleteProfile(profile);
            // Reloaded before the event, so the client's rebuilt list no longer shows the row.
            refreshProfiles();
            sendProfileEvent(0, deleted ? "PROFILE_DELETE_SUCCESS" : "PROFILE_DELETE_FAILED", profile, null, null);
        } else if (RENAME_PROFILE.equals(action)) {
            String newName = intent.getStringExtra(EXTRA_NEW_NAME);
            // Only an existing name is renamed, and update changes every row that carries it; a
            // missing name reports failure with the old name.
            if (profileDbHelper.hasProfile(profile)) {
                ContentValues values = new ContentValues();
                values.put("name", newName);
                profileDbHelper.getWritableDatabase().update("ProfileItem", values, "name = ?", new String[]{profile});
                handler.post(new ProfileRenameTask(this, newName));
            } else {
                sendProfileEvent(0, "PROFILE_RENAME_FAILED", profile, null, null);
            }
        } else if (ACTION_IMPORT_UPDATE.equals(action)) {
            refreshProfiles();
            sendProfileEvent(0, "PROFILE_IMPORT_SUCCESS", profile, profile, null);
        } else if (ACTION_CONNECT.equals(action)) {
            connect(intent, profile);
        }
        // With START_NOT_STICKY, the system doesn't recreate the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    private void connect(Intent intent, String profile) {
        // While a tunnel is up, a new connect is ignored without an event unless it asks to
        // reconnect.
        if (connectedProfile != null && !intent.getBooleanExtra(EXTRA_RECONNECT, false)) {
            return;
        }
        if (!profileDbHelper.hasProfile(profile)) {
            sendProfileEvent(0, "CONNECT_PROFILE_MISSING", profile, null, null);
            return;
        }
        if (profileDbHelper.isDisabled(profile)) {
            sendProfileEvent(0, "CONNECT_PROFILE_DISABLED", profile, null, null);
            return;
        }
        SharedPreferences settings = getSharedPreferences(OpenVPNPayload.SETTINGS, MODE_PRIVATE);
        String user = intent.getStringExtra(EXTRA_PROXY_USER);
        // An empty user string counts as given. Only a null user, meaning a request that hasn't
        // been through the credentials screen yet, opens that screen.
        if (!settings.getString(OpenVPNPayload.PROXY_KEY, "").isEmpty() && user == null) {
            startActivity(new Intent(this, OpenVPNProxyCreds.class).putExtras(intent)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | intent.getIntExtra(EXTRA_FLAGS, 0)));
            return;
        }
        boolean up = ovpnapi.connect(profileDbHelper.getBase(profile), settings.getAll(), user,
                intent.getStringExtra(EXTRA_PROXY_PASSWORD));
        if (up) {
            // Only a successful connect records the profile; a failure leaves any earlier value in
            // place.
            connectedProfile = profile;
        }
        // With user "u", the info is "TH Ais 1 as u", which the client shows as "CONNECTED: TH Ais
        // 1 as u".
        sendProfileEvent(0, up ? "CONNECTED" : "CONNECT_FAILED", profile, null, user == null ? null : "as " + user);
    }

    public void refreshProfiles() {
        profiles.clear();
        // Ordered by id, so the list follows insertion order and a renamed row keeps its place;
        // the try closes the cursor.
        try (Cursor cursor = profileDbHelper.getReadableDatabase().rawQuery("SELECT name FROM ProfileItem ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                profiles.add(cursor.getString(0));
            }
        }
    }

    public void sendEvent(int flags, String name, String info) {
        sendProfileEvent(flags, name, info, null, null);
    }

    /** Hands the event to the bound client on the main thread; its list then selects select. */
    public void sendProfileEvent(int flags, String name, String profile, String select, String detail) {
        String info = detail == null ? profile : profile + " " + detail;
        // Posting lets any thread call this method; client is read when the task runs, not when it
        // is posted.
        handler.post(() -> {
            if (client != null) {
                client.onServiceEvent(flags, name, info, select);
            }
        });
    }
}
