// Stand-in for the camera library's process camera provider (camera device host): there is no
// camera here, so the provider holds no cameras and binds nothing.
package provider;

import android.content.Context;

import futures.CameraProviderFuture;

public class CameraProvider {
    public final CameraRepository cameraRepository = new CameraRepository();
    public int operatingMode;

    public static CameraProviderFuture getInstance(Context context) {
        return new CameraProviderFuture(new CameraProviderHandle(context.getApplicationContext()));
    }

    public static void setOperatingMode(CameraProvider provider, int mode) {
        provider.operatingMode = mode;
    }

    /** The use cases bound to cameras. */
    public static final class CameraRepository {
        public int boundUseCases;

        public void unbindAll() {
            boundUseCases = 0;
        }
    }
}
