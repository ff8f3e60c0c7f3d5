// Stands in for the V-OS trusted storage of the device's secure engine (native, device-bound): token records
// (serial, type, seed, PIN hash, PIN tries, keys) kept as properties files under the app's files dir
// "vos_trusted/", and the tokens loaded into the trusted apps. Used by the VosWrapper / trusted-app stand-ins only.
package vosstub;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class TrustedStore {
    public static final int OK = 30000;
    public static final int ERR_NO_PIN = -30402;
    public static final int ERR_WRONG_PIN = -30401;
    public static final int ERR_PIN_EXISTS = -30403;
    public static final int ERR_LOCKED = -30303;
    public static final int ERR_NO_TOKEN = -30301;
    public static final int MAX_TRIES = 5;

    private static TrustedStore instance;
    private final File dir;
    /** Serial of the loaded token of each kind: [0] OTP, [1] PKI. */
    public final String[] loaded = new String[2];

    private TrustedStore(Context context) {
        dir = new File(context.getFilesDir(), "vos_trusted");
    }

    public static synchronized TrustedStore get(Context context) {
        File wanted = new File(context.getFilesDir(), "vos_trusted");
        if (instance == null || !instance.dir.equals(wanted)) {
            instance = new TrustedStore(context);
        }
        return instance;
    }

    public synchronized Properties read(String serial) {
        Properties p = new Properties();
        File f = new File(dir, serial + ".properties");
        if (!f.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            p.load(in);
        } catch (IOException e) {
            return null;
        }
        return p;
    }

    public synchronized void write(String serial, Properties p) {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, serial + ".properties"))) {
            p.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized boolean delete(String serial) {
        for (int i = 0; i < loaded.length; i++) {
            if (serial.equals(loaded[i])) {
                loaded[i] = null;
            }
        }
        return new File(dir, serial + ".properties").delete();
    }

    public synchronized List<String> serials() {
        List<String> out = new ArrayList<>();
        String[] names = dir.list();
        if (names != null) {
            for (String n : names) {
                if (n.endsWith(".properties")) {
                    out.add(n.substring(0, n.length() - ".properties".length()));
                }
            }
        }
        java.util.Collections.sort(out);
        return out;
    }

    public synchronized void clear() {
        for (String s : serials()) {
            delete(s);
        }
    }

    /** The record of the loaded token of a kind (0 OTP, 1 PKI), or null. */
    public synchronized Properties loadedRecord(int kind) {
        return loaded[kind] == null ? null : read(loaded[kind]);
    }

    public static String hash(String serial, String salt, String pin) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] h = md.digest((serial + ":" + salt + ":" + pin).getBytes("UTF-8"));
            return hex(h);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] unhex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /**
     * PIN check of a record under a name ("pin" for the token PIN, "pin.<n>" for a PKI function PIN): OK, or
     * ERR_NO_PIN, ERR_WRONG_PIN, ERR_LOCKED after MAX_TRIES wrong PINs in a row.
     */
    public synchronized int checkPin(String serial, String name, String pin, boolean remember) {
        Properties p = read(serial);
        if (p == null) {
            return ERR_NO_TOKEN;
        }
        String stored = p.getProperty(name);
        if (stored == null) {
            return ERR_NO_PIN;
        }
        int tries = Integer.parseInt(p.getProperty(name + ".tries", "0"));
        if (tries >= MAX_TRIES) {
            return ERR_LOCKED;
        }
        if (!stored.equals(hash(serial, name, pin))) {
            p.setProperty(name + ".tries", String.valueOf(tries + 1));
            write(serial, p);
            return tries + 1 >= MAX_TRIES ? ERR_LOCKED : ERR_WRONG_PIN;
        }
        p.setProperty(name + ".tries", "0");
        p.setProperty(name + ".remembered", String.valueOf(remember));
        write(serial, p);
        return OK;
    }

    public synchronized int storePin(String serial, String name, String pin) {
        Properties p = read(serial);
        if (p == null) {
            return ERR_NO_TOKEN;
        }
        if (p.getProperty(name) != null) {
            return ERR_PIN_EXISTS;
        }
        p.setProperty(name, hash(serial, name, pin));
        write(serial, p);
        return OK;
    }

    public synchronized int changePin(String serial, String name, String oldPin, String newPin) {
        int check = checkPin(serial, name, oldPin, false);
        if (check != OK) {
            return check;
        }
        Properties p = read(serial);
        p.setProperty(name, hash(serial, name, newPin));
        write(serial, p);
        return OK;
    }
}
