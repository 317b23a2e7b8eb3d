package app.vpn.ui;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.charset.StandardCharsets;

/**
 * Base of every screen in the app; it adds only the update bundle key.
 */
public class BaseActivity extends AppCompatActivity {

    /** The 16-byte AES key of the profile update bundle. */
    public static final byte[] updateKey = "ErrorVPN-update!".getBytes(StandardCharsets.US_ASCII);
}
