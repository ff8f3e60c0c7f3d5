/*
 * Bundles what a camera worker needs: the CameraInstance, a result sink, the main-thread handler,
 * and a worker thread and handler that are assigned later. The constructor must run on the main
 * thread, because Util.validateMainThread rejects other threads.
 */
package scan.barcode;

import com.journeyapps.barcodescanner.Util;
import com.journeyapps.barcodescanner.camera.CameraInstance;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;

import scan.barcode.l_2;

public final class CameraThreadHolder {

    public final CameraInstance barcodeView;
    public final Handler mainHandler;
    public Handler handler;
    public ResultCollector sink;
    public HandlerThread thread;
    public boolean running = false;
    public final Object lock = new Object();
    /**
     * Field initializers run before the constructor body, so e_2 and l_2 get this holder while its
     * final fields are still null.
     */
    public final c7.e_2 watchdog = new c7.e_2(4, this);
    public final l_2 dispatchLoop = new l_2(this);
    public Rect framingRect;

    public CameraThreadHolder(final CameraInstance barcodeView, final ResultCollector sink, final Handler mainHandler) {
        Util.validateMainThread();
        this.barcodeView = barcodeView;
        this.sink = sink;
        this.mainHandler = mainHandler;
    }
}
