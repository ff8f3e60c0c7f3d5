// Stand-in for the camera library's capture-session listener (camera device host).
package camera;

public interface SessionListener {
    void onSessionFinished(SessionListener listener);
}
