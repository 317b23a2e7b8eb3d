package net.alrolin.openvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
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

/** Robolectric as the app's host: the service built and bound as Android would, and the intents started to it delivered. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected OpenVPNService service;

    protected OpenVPNClient startClient() {
        service = Robolectric.buildService(OpenVPNService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class), service.onBind(null));
        OpenVPNClient client = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        deliver();
        return client;
    }

    protected static String status(OpenVPNClient client) {
        return ((TextView) client.findViewById(R.id.statusText)).getText().toString();
    }

    protected static Spinner spinner(OpenVPNClient client) {
        return client.findViewById(R.id.profileSpinner);
    }

    protected static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** Runs what the main thread has queued, hands the intents that the app started to the service, and runs the queue again. */
    protected void deliver() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(intent, 0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to ten seconds for a worker thread's result, running the main thread's queue meanwhile. */
    protected void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected void addProfile(String name, int isUse) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("base", Base64.encode(("remote " + name).getBytes(), Base64.NO_WRAP));
        values.put("is_use", isUse);
        new ProfileDbHelper(app).getWritableDatabase().insert("ProfileItem", null, values);
    }
}
