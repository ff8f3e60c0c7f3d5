// Stand-in for the camera library's future of the camera provider (camera device host): the
// provider is ready at once, and listeners run on the executor they give.
package futures;

import java.util.concurrent.Executor;

import provider.CameraProviderHandle;

public final class CameraProviderFuture {
    private final CameraProviderHandle provider;

    public CameraProviderFuture(CameraProviderHandle provider) {
        this.provider = provider;
    }

    public void addListener(Runnable listener, Executor executor) {
        executor.execute(listener);
    }

    public CameraProviderHandle get() throws java.util.concurrent.ExecutionException, InterruptedException {
        return provider;
    }
}
