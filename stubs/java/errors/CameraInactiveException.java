// Stand-in for the camera library's exception of an operation cancelled because the camera control became
// inactive (camera device host).
package errors;

public final class CameraInactiveException extends Exception {
    public CameraInactiveException(String message) {
        super(message);
    }
}
