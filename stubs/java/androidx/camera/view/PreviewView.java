// Stand-in for the camera library's preview view (camera device host, library not served): an
// empty frame that holds the controller and the implementation mode.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import controller.CameraController;
import controller.ImplementationMode;

public class PreviewView extends FrameLayout {
    public CameraController controller;
    public ImplementationMode implementationMode = ImplementationMode.PERFORMANCE;

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImplementationMode(ImplementationMode mode) {
        implementationMode = mode;
    }

    public void setController(CameraController controller) {
        this.controller = controller;
    }
}
