// Stands in for the OTP trusted app that runs inside the device's V-OS secure VM (native, device-bound).
// Tokens: loadTokenFirmware keeps a provisioned token (serial + 128-hex token) in vosstub.TrustedStore; the token
// bytes are the OTP seed. The first token of a device is its OTP token, the next its PKI token (the order the
// backend stand-in issues them in). OTPs: TOTP (RFC 6238, HMAC-SHA1, 30 s steps) over the seed, challenge /
// transaction codes: HMAC-SHA1 over the hex input with dynamic truncation. Results 30000 = ok, negative = error.
package vkey.android.vtap;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import vosstub.TrustedStore;

public class vtapTAInterface {
    public static final String VERSION = "4.8.0-standin";
    private static vtapTAInterface instance;
    private final Context context;

    private vtapTAInterface(Context context) {
        this.context = context;
    }

    public static synchronized vtapTAInterface getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new vtapTAInterface(context);
        }
        return instance;
    }

    private TrustedStore store() {
        return TrustedStore.get(context);
    }

    /** Keeps a token's firmware: 30000, or -30602 for a bad serial / token. */
    public int loadTokenFirmware(String serial, String token) {
        if (serial == null || serial.length() != 10 || token == null || !token.matches("[0-9a-fA-F]+")
                || token.length() % 2 != 0) {
            return -30602;
        }
        TrustedStore store = store();
        boolean hasOtp = false;
        for (String s : store.serials()) {
            Properties p = store.read(s);
            hasOtp |= p != null && "2".equals(p.getProperty("type")) && !s.equals(serial);
        }
        Properties p = new Properties();
        p.setProperty("type", hasOtp ? "3" : "2");
        p.setProperty("seed", token.toLowerCase());
        store.write(serial, p);
        return TrustedStore.OK;
    }

    /** The token type (2 OTP, 3 PKI), 0 when the serial has no token. */
    public int getTokenType(String serial) {
        Properties p = serial == null ? null : store().read(serial);
        return p == null ? 0 : Integer.parseInt(p.getProperty("type"));
    }

    public String[] getTokenSerials() {
        return store().serials().toArray(new String[0]);
    }

    /** Loads the token into its trusted app: 1, or -1 when it has no firmware. */
    public int loadToken(String serial) {
        int type = getTokenType(serial);
        if (type == 0) {
            return -1;
        }
        store().loaded[type == 2 ? 0 : 1] = serial;
        return 1;
    }

    public int unloadToken(String serial) {
        TrustedStore store = store();
        for (int i = 0; i < store.loaded.length; i++) {
            if (serial.equals(store.loaded[i])) {
                store.loaded[i] = null;
                return 1;
            }
        }
        return 0;
    }

    public String getLoadedSerial(int kind) {
        return store().loaded[kind];
    }

    public int removeToken(String serial) {
        return store().delete(serial) ? 1 : 0;
    }

    private String otpSerial(long vmHandle) {
        return vmHandle == 0 ? null : store().loaded[0];
    }

    public int storeUserPin(long vmHandle, String pin) {
        String serial = otpSerial(vmHandle);
        return serial == null ? TrustedStore.ERR_NO_TOKEN : store().storePin(serial, "pin", pin);
    }

    public int checkPin(long vmHandle, String pin, boolean remember) {
        String serial = otpSerial(vmHandle);
        return serial == null ? TrustedStore.ERR_NO_TOKEN : store().checkPin(serial, "pin", pin, remember);
    }

    public int checkPinSeed(long vmHandle, String pin, boolean remember, int algorithm) {
        return checkPin(vmHandle, pin, remember);
    }

    public int changePin(long vmHandle, String oldPin, String newPin) {
        String serial = otpSerial(vmHandle);
        return serial == null ? TrustedStore.ERR_NO_TOKEN : store().changePin(serial, "pin", oldPin, newPin);
    }

    public int isUserPinRegistered(long vmHandle) {
        String serial = otpSerial(vmHandle);
        Properties p = serial == null ? null : store().read(serial);
        return p != null && p.getProperty("pin") != null ? 1 : 0;
    }

    public int isPinRemembered(long vmHandle) {
        String serial = otpSerial(vmHandle);
        Properties p = serial == null ? null : store().read(serial);
        return p != null && Boolean.parseBoolean(p.getProperty("pin.remembered")) ? 1 : 0;
    }

    public String getVersion(long vmHandle) {
        return VERSION;
    }

    /** TOTP of the loaded OTP token for the time step intervalCount steps from now; interval[0] = seconds left. */
    public int generateTotp(long vmHandle, int[] interval, int intervalCount, int digits) {
        String serial = otpSerial(vmHandle);
        if (serial == null) {
            return -30405;
        }
        long now = System.currentTimeMillis() / 1000L;
        long step = now / 30 + intervalCount;
        interval[0] = (int) (30 - now % 30);
        return code(serial, ByteBuffer.allocate(8).putLong(step).array(), digits);
    }

    /** Challenge-response code over the challenge (hex); interval[0] = 0 (not time based). */
    public int generateCR(long vmHandle, String hexChallenge, int length, int[] interval, int digits) {
        String serial = otpSerial(vmHandle);
        if (serial == null) {
            return -30405;
        }
        interval[0] = 0;
        return code(serial, ("CR:" + hexChallenge.substring(0, length)).getBytes(), digits);
    }

    /** Transaction signing code over the input (hex); out[0] = seconds left in the time step it is bound to. */
    public int generateTxs(long vmHandle, String hexInput, int length, int[] out, int digits) {
        String serial = otpSerial(vmHandle);
        if (serial == null) {
            return -30405;
        }
        long now = System.currentTimeMillis() / 1000L;
        out[0] = (int) (30 - now % 30);
        return code(serial, ("TXS:" + hexInput.substring(0, length) + ":" + now / 30).getBytes(), digits);
    }

    private int code(String serial, byte[] message, int digits) {
        Properties p = store().read(serial);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(TrustedStore.unhex(p.getProperty("seed")), "HmacSHA1"));
            byte[] h = mac.doFinal(message);
            int offset = h[h.length - 1] & 0x0f;
            int binary = ((h[offset] & 0x7f) << 24) | ((h[offset + 1] & 0xff) << 16) | ((h[offset + 2] & 0xff) << 8)
                    | (h[offset + 3] & 0xff);
            int modulus = (int) Math.pow(10, digits);
            int value = binary % modulus;
            // 0 would read as a failure: the all-zero code is given as the modulus' complement
            return value == 0 ? modulus - 1 : value;
        } catch (Exception e) {
            return -30406;
        }
    }
}
