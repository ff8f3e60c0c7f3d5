// Stand-in for the camera library's pending surface task of the texture preview (camera device host).
package com.caldefen.android;

public interface SurfaceTask {
    void cancel();
}
