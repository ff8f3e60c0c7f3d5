// Stand-in for the camera library's surface request as the texture preview holds it (camera device host).
package core;

public interface SurfaceListener {
}
