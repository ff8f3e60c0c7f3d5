// Stands in for the native methods of com.caldefen.securefileio.SecureData (the device's secure file library,
// native): data is sealed with AES-GCM under a key derived from the device fingerprint (12-byte IV first).
package vosstub;

import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecureDataNative {
    private SecureDataNative() {
    }

    static SecretKeySpec deviceKey() {
        byte[] k = VosWrapperNative.digest("SHA-256",
                VosWrapperNative.concat("securedata|".getBytes(), VosWrapperNative.getDeviceFingerprint(null)));
        return new SecretKeySpec(Arrays.copyOf(k, 16), "AES");
    }

    public static int encrypt(Object self, byte[] source, ArrayList<Byte> out) {
        try {
            byte[] iv = new byte[12];
            VosWrapperNative.RANDOM.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, deviceKey(), new GCMParameterSpec(128, iv));
            out.clear();
            for (byte b : iv) {
                out.add(b);
            }
            for (byte b : c.doFinal(source)) {
                out.add(b);
            }
            return 1;
        } catch (Exception e) {
            return -40104;
        }
    }

    public static int decrypt(Object self, byte[] source, ArrayList<Byte> out) {
        try {
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, deviceKey(), new GCMParameterSpec(128, Arrays.copyOf(source, 12)));
            byte[] plain = c.doFinal(source, 12, source.length - 12);
            out.clear();
            for (byte b : plain) {
                out.add(b);
            }
            return 1;
        } catch (Exception e) {
            return -40101;
        }
    }
}
