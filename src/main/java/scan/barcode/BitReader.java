/*
 * Reads bit fields from a byte array with the most significant bit first. bytePos and bitPos hold
 * a cursor that each readBits call advances. A read first finishes the current partial byte, then
 * takes whole bytes, then takes the leading bits of the last byte. The one-argument constructor
 * starts at bit 0 of byte 0.
 */
package scan.barcode;

public final class BitReader {

    public final byte[] data;
    public int bytePos;
    public int bitPos;

    public BitReader(final byte[] data, final int bytePos, final int bitPos) {
        this.data = data;
        this.bytePos = bytePos;
        this.bitPos = bitPos;
    }

    public BitReader(final byte[] data) {
        this.data = data;
    }

    public int available() {
        // Counts the unread bits. For example, 2 bytes with bytePos 0 and bitPos 4 leave 12.
        return 8 * (data.length - bytePos) - bitPos;
    }

    /**
     * Rejects a count below 1, above 32 or above available(). For example, with data {0xAB, 0xCD}
     * at bitPos 4, readBits(8) takes 0xB from the partial byte, moves to byte 1, then takes 0xC
     * from its top nibble and returns 0xBC.
     */
    public int readBits(int digit) {
        if (digit < 1 || digit > 32 || digit > available()) {
            throw new IllegalArgumentException(String.valueOf(digit));
        }
        int result = 0;
        if (bitPos > 0) {
            int bitOffset = 8 - bitPos;
            final int toRead = Math.min(digit, bitOffset);
            bitOffset -= toRead;
            result = (data[bytePos] & 0xFF >> 8 - toRead << bitOffset) >> bitOffset;
            digit -= toRead;
            bitPos += toRead;
            if (bitPos == 8) {
                bitPos = 0;
                bytePos++;
            }
        }
        if (digit > 0) {
            while (digit >= 8) {
                result = result << 8 | (data[bytePos] & 0xFF);
                bytePos++;
                digit -= 8;
            }
            if (digit > 0) {
                final int bitOffset = 8 - digit;
                result = result << digit | (data[bytePos] & 0xFF >> bitOffset << bitOffset) >> bitOffset;
                bitPos += digit;
            }
        }
        return result;
    }
}
