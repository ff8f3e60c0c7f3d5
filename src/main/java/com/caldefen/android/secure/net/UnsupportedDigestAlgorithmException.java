/*
 * An unchecked exception with an optional message and cause; callers need no throws clause to
 * raise it.
 */
package com.caldefen.android.secure.net;

@Deprecated
public class UnsupportedDigestAlgorithmException extends RuntimeException {

    /**
     * Fixed ID that Java serialization compares against a stream to accept it for this class.
     */
    private static final long serialVersionUID = 319558534317118022L;

    private static long[] constants;

    public UnsupportedDigestAlgorithmException() {

    }

    public UnsupportedDigestAlgorithmException(String s) {
        super(s);
    }

    public UnsupportedDigestAlgorithmException(String s, Throwable throwable) {
        super(s, throwable);
    }

    static {
        constants = new long[]{ 1502611733L, 140786591L, 2069481354L };
    }
}
