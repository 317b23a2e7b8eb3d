/*
 * A main-looper timer of PROXY_CREDS_TIMEOUT_MS starts in onCreate and runs ProxyCredsExpiredTask
 * unless OK is pressed or the screen is destroyed first; both of these cancel it. OK resends the
 * connect intent that opened this screen, with all of its extras, plus the typed user name and
 * password.
 */
package net.alrolin.openvpn;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.EditText;

import app.vpn.ui.BaseActivity;
import app.vpn.ui.ProxyCredsExpiredTask;

import com.mikao.errorvpn.R;

/** Asks for the proxy user name and password of a connect, and sends the connect again with them. */
public class OpenVPNProxyCreds extends BaseActivity implements ServiceConnection {

    /** How long the screen waits for an answer. */
    public static final long PROXY_CREDS_TIMEOUT_MS = 60_000;

    public OpenVPNService service;
    /**
     * The timer runs on the main thread, together with the UI.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable expiredTask = new ProxyCredsExpiredTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_proxy_creds);
        EditText user = findViewById(R.id.proxyUser);
        EditText password = findViewById(R.id.proxyPassword);
        findViewById(R.id.proxyOk).setOnClickListener(v -> {
            handler.removeCallbacks(expiredTask);
            // Copying the opening intent's extras keeps the profile, reconnect and flags. A blank
            // user field still sends "", which is non-null, so the service won't ask again.
            startService(new Intent(this, OpenVPNService.class).setAction(OpenVPNService.ACTION_CONNECT).putExtras(getIntent())
                    .putExtra(OpenVPNService.EXTRA_PROXY_USER, user.getText().toString())
                    .putExtra(OpenVPNService.EXTRA_PROXY_PASSWORD, password.getText().toString()));
            finish();
        });
        handler.postDelayed(expiredTask, PROXY_CREDS_TIMEOUT_MS);
        bindService(new Intent(this, OpenVPNService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Cancelled here as well, so a pending timeout can't run once the screen is gone.
        handler.removeCallbacks(expiredTask);
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((OpenVPNService.LocalBinder) binder).service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
