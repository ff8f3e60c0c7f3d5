// Stand-in for the camera library's provider once initialised (camera device host).
package provider;

import android.content.Context;

public final class CameraProviderHandle extends CameraProvider {
    public final Context context;

    public CameraProviderHandle(Context context) {
        this.context = context;
    }
}
