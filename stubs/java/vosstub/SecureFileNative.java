// Stands in for the native methods of com.caldefen.securefileio.SecureFile (the device's secure file library,
// native). A secure file is "SFS1" + 16-byte salt + 12-byte IV + AES-GCM(key = PBKDF2-SHA256(password, salt)) of the
// content. An open file is held in memory and written back, encrypted, on close when it was changed.
// Errors (between -41000 and -40000): -40101 wrong password or damaged file, -40102 no such file, -40103 exists
// (O_EXCL), -40104 I/O error, -40105 bad handle, -40106 read-only.
package vosstub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.caldefen.securefileio.LogCallback;

public final class SecureFileNative {
    static final byte[] MAGIC = {'S', 'F', 'S', '1'};
    static final Map<Long, Open> open = new HashMap<>();
    static long next = 1;
    static LogCallback logCallback;

    static final class Open {
        String path;
        String password;
        boolean writable;
        boolean dirty;
        byte[] data = new byte[0];
        int length;
        long position;
    }

    private SecureFileNative() {
    }

    static byte[] seal(byte[] plain, String password) throws Exception {
        byte[] salt = new byte[16];
        byte[] iv = new byte[12];
        VosWrapperNative.RANDOM.nextBytes(salt);
        VosWrapperNative.RANDOM.nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, key(password, salt), new GCMParameterSpec(128, iv));
        byte[] body = c.doFinal(plain);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(MAGIC);
        out.write(salt);
        out.write(iv);
        out.write(body);
        return out.toByteArray();
    }

    static byte[] open(byte[] sealed, String password) throws Exception {
        if (sealed.length < 32 + 16 || !Arrays.equals(Arrays.copyOf(sealed, 4), MAGIC)) {
            throw new IllegalArgumentException("not a secure file");
        }
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.DECRYPT_MODE, key(password, Arrays.copyOfRange(sealed, 4, 20)),
                new GCMParameterSpec(128, Arrays.copyOfRange(sealed, 20, 32)));
        return c.doFinal(sealed, 32, sealed.length - 32);
    }

    static SecretKeySpec key(String password, byte[] salt) throws Exception {
        byte[] k = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 4096, 256)).getEncoded();
        return new SecretKeySpec(k, "AES");
    }

    static void log(String message) {
        if (logCallback != null) {
            logCallback.log(3, message);
        }
    }

    public static void setLogCallback(Object self, LogCallback callback) {
        logCallback = callback;
    }

    public static int encryptFileAtomically(Object self, String file, String password) {
        return encryptFile(self, file, password, file);
    }

    public static int encryptFile(Object self, String file, String password, String outfile) {
        try {
            byte[] plain = Files.readAllBytes(new File(file).toPath());
            File tmp = new File(outfile + ".sfs-tmp");
            Files.write(tmp.toPath(), seal(plain, password));
            Files.move(tmp.toPath(), new File(outfile).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return 1;
        } catch (java.nio.file.NoSuchFileException e) {
            return -40102;
        } catch (Exception e) {
            log("encrypt " + file + ": " + e);
            return -40104;
        }
    }

    public static int updateFile(Object self, String file, String oldPassword, String newPassword) {
        try {
            byte[] plain;
            try {
                plain = open(Files.readAllBytes(new File(file).toPath()), oldPassword);
            } catch (java.nio.file.NoSuchFileException e) {
                return -40102;
            } catch (Exception e) {
                return -40101;
            }
            Files.write(new File(file).toPath(), seal(plain, newPassword));
            return 1;
        } catch (Exception e) {
            return -40104;
        }
    }

    public static synchronized long nativeInit(Object self, String filename, String password, int flags, int modes) {
        File f = new File(filename);
        boolean exists = f.exists();
        if (exists && (flags & 0200) != 0 && (flags & 0100) != 0) {
            return -40103;
        }
        if (!exists && (flags & 0100) == 0) {
            return -40102;
        }
        Open o = new Open();
        o.path = filename;
        o.password = password;
        o.writable = (flags & 3) != 0;
        if (exists && (flags & 01000) == 0) {
            try {
                o.data = open(Files.readAllBytes(f.toPath()), password);
                o.length = o.data.length;
            } catch (Exception e) {
                return -40101;
            }
        } else {
            o.dirty = true;
        }
        if ((flags & 02000) != 0) {
            o.position = o.length;
        }
        long handle = next++;
        open.put(handle, o);
        return handle;
    }

    public static synchronized int nativeRead(Object self, long handle, byte[] buffer, int offset, int count) {
        Open o = open.get(handle);
        if (o == null) {
            return -40105;
        }
        int n = (int) Math.max(0, Math.min(count, o.length - o.position));
        System.arraycopy(o.data, (int) o.position, buffer, offset, n);
        o.position += n;
        return n;
    }

    public static synchronized int nativeWrite(Object self, long handle, byte[] buffer, int offset, int count) {
        Open o = open.get(handle);
        if (o == null) {
            return -40105;
        }
        if (!o.writable) {
            return -40106;
        }
        int end = (int) o.position + count;
        if (end > o.data.length) {
            o.data = Arrays.copyOf(o.data, Math.max(end, o.data.length * 2));
        }
        System.arraycopy(buffer, offset, o.data, (int) o.position, count);
        o.position = end;
        o.length = Math.max(o.length, end);
        o.dirty = true;
        return count;
    }

    public static synchronized int nativeClose(Object self, long handle) {
        Open o = open.remove(handle);
        if (o == null) {
            return -40105;
        }
        if (o.dirty && o.writable) {
            try {
                Files.write(new File(o.path).toPath(), seal(Arrays.copyOf(o.data, o.length), o.password));
            } catch (Exception e) {
                log("close " + o.path + ": " + e);
                return -40104;
            }
        }
        return 0;
    }

    public static synchronized long nativePosition(Object self, long handle) {
        Open o = open.get(handle);
        return o == null ? -40105 : o.position;
    }

    public static synchronized long nativeSize(Object self, long handle) {
        Open o = open.get(handle);
        return o == null ? -40105 : o.length;
    }

    public static synchronized int nativeSkip(Object self, long handle, long offset) {
        Open o = open.get(handle);
        if (o == null) {
            return -40105;
        }
        o.position = Math.max(0, Math.min(o.length, o.position + offset));
        return 1;
    }

    public static synchronized int nativeSeek(Object self, long handle, long offset) {
        Open o = open.get(handle);
        if (o == null) {
            return -40105;
        }
        o.position = Math.max(0, Math.min(o.length, offset));
        return 1;
    }

    public static synchronized int nativeSetSize(Object self, long handle, long size) {
        Open o = open.get(handle);
        if (o == null) {
            return -40105;
        }
        if (!o.writable) {
            return -40106;
        }
        o.data = Arrays.copyOf(o.data, (int) size);
        o.length = (int) size;
        o.position = Math.min(o.position, size);
        o.dirty = true;
        return 1;
    }
}
