/*
 * Gives the superclass the first 25 bytes, while l() returns the full array as it was passed in.
 */
package parcel.keys;

import java.util.Arrays;

public final class Truncated25Bytes extends h {

    public final byte[] data;

    public Truncated25Bytes(final byte[] data) {
        // Arrays.copyOfRange pads inputs shorter than 25 bytes with zeros.
        super(Arrays.copyOfRange(data, 0, 25));

        this.data = data;
    }

    @Override
    public final byte[] l() {
        return data;
    }

}
