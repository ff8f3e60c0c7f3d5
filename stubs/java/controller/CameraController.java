// Stand-in for the camera library's lifecycle camera controller (camera device host): keeps the
// analyzer and the lifecycle it is bound to; there is no camera to open.
package controller;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.Executor;

import cache.CacheWriter;

public class CameraController {
    public final Context context;
    public final ImageAnalysis imageAnalysis = new ImageAnalysis();
    public Executor analysisExecutor;
    public CacheWriter analysisAnalyzer;
    public LifecycleOwner lifecycleOwner;
    public boolean started;

    public CameraController(Context context) {
        this.context = context;
    }

    public void onAnalyzerChanged(CacheWriter previous, CacheWriter current) {
        Log.d("CameraController", "analyzer " + (previous == null ? "set" : "replaced"));
    }

    public void startCamera(Runnable onStarted) {
        started = lifecycleOwner != null;
        Log.w("CameraController", "No camera on this host: scan a QR image instead");
        if (onStarted != null) {
            onStarted.run();
        }
    }
}
