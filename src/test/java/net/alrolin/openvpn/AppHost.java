/*
 * Tests extend this host to run the real activities and service without a device. startClient
 * wires a directly built service into bindService, and deliver plays the system's part by feeding
 * each started intent to onStartCommand. Main-looper tasks run only when a test idles the looper,
 * so steps that post work are followed by deliver.
 */
package net.alrolin.openvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.profiles.db.ProfileDbHelper;

import com.mikao.errorvpn.R;

import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Robolectric as the app's host: the service built, bound and handed the started intents, as Android would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected OpenVPNService service;

    protected OpenVPNClient startClient() {
        service = Robolectric.buildService(OpenVPNService.class).create().get();
        // Registers this instance's binder, so the client's bindService connects to the same
        // service the tests call.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class), service.onBind(null));
        OpenVPNClient client = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        // Runs the posted onServiceConnected, which fills the spinner.
        deliver();
        return client;
    }

    protected static String status(OpenVPNClient client) {
        return ((TextView) client.findViewById(R.id.statusText)).getText().toString();
    }

    protected static Spinner spinner(OpenVPNClient client) {
        return client.findViewById(R.id.profileSpinner);
    }

    protected void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        deliver();
    }

    /** Runs the main thread's queue, hands the started intents to the service, and runs the queue again. */
    protected void deliver() {
        shadowOf(Looper.getMainLooper()).idle();
        // Intents are handed over in the order they were started, each with startId 1.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(intent, 0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to ten seconds for a worker thread, running the main thread's queue. */
    protected void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms make up the ten seconds; on timeout the loop simply ends and the
        // caller's asserts decide.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected void addProfile(String name, int isUse) {
        // Plain INSERT, so the same name can be added twice; base holds the name itself,
        // Base64-encoded.
        new ProfileDbHelper(app).getWritableDatabase().execSQL("INSERT INTO ProfileItem(name, base, is_use) VALUES(?, ?, ?)",
                new Object[]{name, Base64.encode(name.getBytes(), Base64.NO_WRAP), isUse});
    }
}
