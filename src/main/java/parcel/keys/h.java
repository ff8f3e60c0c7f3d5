package parcel.keys;

import java.util.Arrays;

/**
 * A signing certificate's bytes, compared by content; l() gives the bytes it was made from.
 */
public abstract class h {
    public final byte[] bytes;

    public h(byte[] bytes) {
        this.bytes = bytes;
    }

    public abstract byte[] l();

    @Override
    public boolean equals(Object other) {
        return other instanceof h && Arrays.equals(((h) other).l(), l());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
