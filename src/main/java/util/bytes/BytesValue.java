package util.bytes;

import com.google.crypto.tink.subtle.Hex;

import java.util.Arrays;

/**
 * An immutable wrapper around a byte array
 */
public final class BytesValue {

    public final byte[] bytes;

    /**
     * Constructs a new {@code BytesValue}, copying the given byte array for immutability.
     *
     * @param bytes the array of bytes
     * @param length the number of bytes to copy
     */
    public BytesValue(final byte[] bytes, final int length) {
        // Copies only the first length bytes; a negative length throws NegativeArraySizeException,
        // and one past bytes.length throws IndexOutOfBoundsException.
        this.bytes = new byte[length];
        System.arraycopy(bytes, 0, this.bytes, 0, length);
    }

    /**
     * Creates a new instance containing a copy of the given data
     *
     * @param data the array of bytes to store as a {@code BytesValue}.
     * @return a new {@code BytesValue}
     */
    public static BytesValue of(final byte[] data) {
        // Checked explicitly so null fails with this message rather than inside the copy.
        if (data == null) {
            throw new NullPointerException("data must be non-null");
        }
        return new BytesValue(data, data.length);
    }

    @Override
    public boolean equals(final Object o) {
        // Also false for null, since instanceof fails on null.
        if (!(o instanceof BytesValue))
            return false;
        final byte[] value = ((BytesValue) o).bytes;
        return Arrays.equals(value, bytes);
    }

    @Override
    public int hashCode() {
        // Hashes contents, matching equals.
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return "Bytes(" + Hex.encode(bytes) + ")";
    }
}
