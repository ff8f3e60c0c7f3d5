package com.caldefen.android;

/**
 * An object used to store files and their names
 */
public final class FileEntry {
    private static long[] keys = new long[4];
    public final String name;
    public final byte[] data;

    static {
        keys[0] = 263658344L;
        keys[1] = 674852090L;
        keys[2] = 1512019393L;
        keys[3] = 270016338L;
    }

    public FileEntry(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
