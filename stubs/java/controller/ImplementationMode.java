// Stand-in for the camera preview's implementation modes (camera device host).
package controller;

public enum ImplementationMode {
    PERFORMANCE,
    COMPATIBLE
}
