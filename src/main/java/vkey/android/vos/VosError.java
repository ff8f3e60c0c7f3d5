package vkey.android.vos;

/** The error code a V-OS call sets besides its result; 0 when the call succeeded. */
public class VosError {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
