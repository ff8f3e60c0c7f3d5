package app.security2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.util.Base64;

import host.keystore.AndroidKeyStoreStandIn;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The device transfer id comes back from the backend RSA-OAEP (SHA-256, MGF1 SHA-256) encrypted to
 * the public key the app sent as base64EncDecPublicKey; the app decrypts it, also after a restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransferIdDecryptionTest {
    private Context context;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        context = RuntimeEnvironment.getApplication();
    }

    private static String encryptLikeBackend(String publicKeyBase64, String plain) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1",
                MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    @Test
    public void transferIdRoundTripSurvivesRestart() throws Exception {
        RsaCryptoManager manager = new RsaCryptoManager(context);
        String tid = encryptLikeBackend(manager.publicKeyBase64, "tid-0815");
        assertEquals("tid-0815", manager.decrypt(tid));

        RsaCryptoManager afterRestart = new RsaCryptoManager(context);
        assertEquals(manager.publicKeyBase64, afterRestart.publicKeyBase64);
        // The payload may arrive with its '+' turned into spaces by URL decoding.
        assertEquals("tid-0815", afterRestart.decrypt(tid.replace('+', ' ')));
    }

    @Test
    public void softwareKeyIsWrappedAndReused() throws Exception {
        context.getSharedPreferences("rsa_prefs", Context.MODE_PRIVATE).edit().putString("mode", "SOFTWARE_V2").apply();
        RsaCryptoManager manager = new RsaCryptoManager(context);
        // First run regenerates (no stored key), then stays in software mode.
        String stored = context.getSharedPreferences("rsa_prefs", Context.MODE_PRIVATE).getString("priv", null);
        assertNotEquals(null, stored);
        String tid = encryptLikeBackend(manager.publicKeyBase64, "tid-sw");

        RsaCryptoManager afterRestart = new RsaCryptoManager(context);
        assertEquals("tid-sw", afterRestart.decrypt(tid));
    }
}
