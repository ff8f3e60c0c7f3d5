package app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import host.keystore.AndroidKeyStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The credentials provisioning stores (token from the 2FA step, PIN, biometrics flag, push
 * provider) are read back after the app restarts, and never lie in the preferences file in clear.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoredCredentialsTest {
    private Context context;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        context = RuntimeEnvironment.getApplication();
        TaggedWrapper.sFallbackInstance = null;
    }

    @Test
    public void storedCredentialsSurviveRestartEncrypted() {
        TaggedWrapper store = TaggedWrapper.getFallbackInstance(context);
        assertNull(store.getStoredToken());
        store.saveToken("token-4711");
        ((SharedPreferences) store.payload).edit().putString("pin", "123456").apply();
        store.saveBiometricsEnabled(true);

        // A new process finds no instance and opens the file again.
        TaggedWrapper.sFallbackInstance = null;
        TaggedWrapper reopened = TaggedWrapper.getFallbackInstance(context);

        assertEquals("token-4711", reopened.getStoredToken());
        assertEquals("123456", reopened.getStoredPin());
        assertTrue(((SharedPreferences) reopened.payload).getBoolean("biometrics", false));
        String raw = context.getSharedPreferences("authentication", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(raw.contains("token-4711"));
        assertFalse(raw.contains("123456"));
    }

    @Test
    public void resetClearsCredentialsButKeepsStoreUsable() {
        TaggedWrapper store = TaggedWrapper.getFallbackInstance(context);
        store.saveToken("old");
        ((SharedPreferences) store.payload).edit().clear().apply();
        store.saveToken("new");

        TaggedWrapper.sFallbackInstance = null;
        assertEquals("new", TaggedWrapper.getFallbackInstance(context).getStoredToken());
    }
}
